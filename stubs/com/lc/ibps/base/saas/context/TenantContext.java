package com.lc.ibps.base.saas.context;

/**
 * 平台租户上下文的替身（stand-in）：当前线程的租户 id。
 */
public class TenantContext {
	private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<String>();

	public static String getCurrentTenantId() {
		return TENANT_ID.get();
	}

	public static void setCurrentTenantId(String tenantId) {
		TENANT_ID.set(tenantId);
	}
}
