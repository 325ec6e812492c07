package com.lc.ibps.boot;

import com.lc.ibps.base.core.engine.script.IScript;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.File;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 宿主脚本引擎的替身（stand-in）：启动上下文，把每个 IScript bean 按 bean 名绑定进 Groovy，
 * 逐个执行给出的脚本文件并打印其返回值。登录上下文取自系统属性 ibps.userId、ibps.orgId、ibps.tenantId、ibps.token。
 */
public class ScriptRunner {

	public static void main(String... files) throws Exception {
		ContextUtil.setCurrentUserId(System.getProperty("ibps.userId"));
		ContextUtil.setCurrentOrgId(System.getProperty("ibps.orgId"));
		ContextUtil.setCurrentAccessToken(System.getProperty("ibps.token"));
		TenantContext.setCurrentTenantId(System.getProperty("ibps.tenantId"));
		try (AnnotationConfigApplicationContext context = start()) {
			GroovyShell shell = new GroovyShell(bind(context));
			for (String file : files) {
				System.out.println(shell.evaluate(new File(file)));
			}
		}
	}

	public static AnnotationConfigApplicationContext start() {
		return new AnnotationConfigApplicationContext(ScriptHostConfig.class);
	}

	public static Binding bind(AnnotationConfigApplicationContext context) {
		Binding binding = new Binding();
		for (Map.Entry<String, IScript> entry : context.getBeansOfType(IScript.class).entrySet()) {
			binding.setVariable(entry.getKey(), entry.getValue());
		}
		return binding;
	}
}
