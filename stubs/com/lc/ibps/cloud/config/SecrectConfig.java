package com.lc.ibps.cloud.config;

import org.springframework.stereotype.Component;

/**
 * 平台内部密钥配置的替身（stand-in）：取系统属性 ibps.inner.secret。
 */
@Component
public class SecrectConfig {

	public String getInnerSecretValue() {
		return System.getProperty("ibps.inner.secret");
	}
}
