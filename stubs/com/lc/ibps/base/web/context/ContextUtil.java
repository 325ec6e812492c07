package com.lc.ibps.base.web.context;

/**
 * 平台登录上下文的替身（stand-in）：当前线程的用户、组织与访问令牌。
 */
public class ContextUtil {
	private static final ThreadLocal<String> USER_ID = new ThreadLocal<String>();
	private static final ThreadLocal<String> ORG_ID = new ThreadLocal<String>();
	private static final ThreadLocal<String> ACCESS_TOKEN = new ThreadLocal<String>();

	public static String getCurrentUserId() {
		return USER_ID.get();
	}

	public static void setCurrentUserId(String userId) {
		USER_ID.set(userId);
	}

	public static String getCurrentOrgId() {
		return ORG_ID.get();
	}

	public static void setCurrentOrgId(String orgId) {
		ORG_ID.set(orgId);
	}

	public static String getCurrentAccessToken() {
		return ACCESS_TOKEN.get();
	}

	public static void setCurrentAccessToken(String token) {
		ACCESS_TOKEN.set(token);
	}
}
