/*
 * Base for the script tests. It starts the application context once through ScriptRunner, binds
 * the script beans into a Groovy Binding and keeps a JdbcTemplate, all in static fields, so every
 * test class in the JVM shares them. Subclasses fetch beans by their binding name, run Groovy
 * snippets against the binding, rebuild tables, build ordered maps and read rows. After each test
 * the user, org, access token and tenant are cleared, so thread-bound state does not leak into the
 * next test.
 */
package com.lc.ibps.platform.script;

import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.boot.ScriptRunner;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试基类：像 runner 一样启动上下文并绑定脚本 bean（整个测试 JVM 共用一个上下文）。
 */
public abstract class ScriptTestSupport {
	protected static AnnotationConfigApplicationContext context;
	protected static Binding binding;
	protected static JdbcTemplate jdbc;

	@BeforeAll
	static void startHost() {
		// The null check turns every call after the first into a no-op; the context is never
		// closed here.
		if (context == null) {
			context = ScriptRunner.start();
			binding = ScriptRunner.bind(context);
			jdbc = context.getBean(JdbcTemplate.class);
		}
	}

	@AfterEach
	void signOut() {
		signIn(null, null);
		ContextUtil.setCurrentAccessToken(null);
		TenantContext.setCurrentTenantId(null);
	}

	protected static void signIn(String userId, String orgId) {
		ContextUtil.setCurrentUserId(userId);
		ContextUtil.setCurrentOrgId(orgId);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bean(String name) {
		// Unchecked cast: a wrong type fails with ClassCastException where the caller assigns the
		// result, and an unknown name fails with Groovy's MissingPropertyException.
		return (T) binding.getVariable(name);
	}

	/** 用绑定好的脚本 bean 执行一段 Groovy */
	protected static Object groovy(String script) {
		// Each call compiles in a fresh shell over the shared binding. Locals declared with def
		// stay inside the snippet, while assignments without def would be written into the
		// binding.
		return new GroovyShell(binding).evaluate(script);
	}

	/** 重建一张表，列都是 varchar(64)，除非写明类型 */
	protected static void table(String name, String columns) {
		// Dropping first lets tests recreate the same table name empty, whatever an earlier test
		// left behind.
		jdbc.execute("drop table if exists " + name);
		jdbc.execute("create table " + name + "(" + columns + ")");
	}

	/** 按给出顺序的 Map：键, 值, 键, 值... */
	@SuppressWarnings("unchecked")
	protected static <V> Map<String, V> map(Object... keyValues) {
		// LinkedHashMap keeps argument order, which sets the iteration order of field, where and
		// parameter maps. No arguments gives an empty map; an odd count throws
		// ArrayIndexOutOfBoundsException when it reads the last value.
		Map<String, V> map = new LinkedHashMap<String, V>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], (V) keyValues[i + 1]);
		}
		return map;
	}

	protected static List<Map<String, Object>> rows(String sql, Object... args) {
		return jdbc.queryForList(sql, args);
	}
}
