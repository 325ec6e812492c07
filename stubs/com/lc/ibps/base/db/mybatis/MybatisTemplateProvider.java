package com.lc.ibps.base.db.mybatis;

import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 平台 MybatisTemplateProvider 的替身（stand-in）：把 #{pN} 占位符换成 ?（取参数数组第 N 个元素），
 * 再交给 JdbcTemplateProvider 在一个事务里执行。
 */
@Component
public class MybatisTemplateProvider {
	private static final Pattern PARAM = Pattern.compile("#\\{p(\\d+)\\}");

	@Resource
	private JdbcTemplateProvider jdbcTemplateProvider;

	public void execute(Map<String, List<Object[]>> sqls) {
		Map<String, List<Object[]>> jdbcSqls = new LinkedHashMap<String, List<Object[]>>();
		for (Map.Entry<String, List<Object[]>> entry : sqls.entrySet()) {
			List<Integer> indexes = new ArrayList<Integer>();
			Matcher matcher = PARAM.matcher(entry.getKey());
			while (matcher.find()) {
				indexes.add(Integer.valueOf(matcher.group(1)));
			}
			List<Object[]> argsList = null;
			if (entry.getValue() != null) {
				argsList = new ArrayList<Object[]>();
				for (Object[] args : entry.getValue()) {
					Object[] jdbcArgs = new Object[indexes.size()];
					for (int i = 0; i < jdbcArgs.length; i++) {
						jdbcArgs[i] = args[indexes.get(i)];
					}
					argsList.add(jdbcArgs);
				}
			}
			jdbcSqls.put(matcher.replaceAll("?"), argsList);
		}
		jdbcTemplateProvider.executeSqlsInTranscation(jdbcSqls);
	}

	public String createJdbcType(Object value) {
		if (value instanceof Integer || value instanceof Short) {
			return "INTEGER";
		}
		if (value instanceof Long) {
			return "BIGINT";
		}
		if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
			return "DECIMAL";
		}
		if (value instanceof Date) {
			return "TIMESTAMP";
		}
		return "VARCHAR";
	}
}
