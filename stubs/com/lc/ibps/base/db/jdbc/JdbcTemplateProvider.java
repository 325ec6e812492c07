package com.lc.ibps.base.db.jdbc;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 平台 JdbcTemplateProvider 的替身（stand-in）：在 Spring JDBC 上查询，并在一个事务里执行一批 SQL。
 */
@Component
public class JdbcTemplateProvider {
	@Resource
	private JdbcTemplate jdbcTemplate;
	@Resource
	private TransactionTemplate transactionTemplate;

	public <T> List<T> query(RowMapper<T> rowMapper, String sql, Object... args) {
		return jdbcTemplate.query(sql, rowMapper, args);
	}

	public Map<String, Object> queryForMap(String sql, Object... args) {
		return jdbcTemplate.queryForMap(sql, args);
	}

	public void executeSqlsInTranscation(Map<String, List<Object[]>> sqls) {
		executeSqlsInTranscation(sqls, null);
	}

	/**
	 * 每条语句按每个参数数组执行一次（参数列表为 null 时无参执行一次），回调也在同一事务中
	 */
	public void executeSqlsInTranscation(Map<String, List<Object[]>> sqls, Function<Void, Void> execution) {
		transactionTemplate.executeWithoutResult(status -> {
			for (Map.Entry<String, List<Object[]>> entry : sqls.entrySet()) {
				if (entry.getValue() == null) {
					jdbcTemplate.update(entry.getKey());
					continue;
				}
				for (Object[] args : entry.getValue()) {
					jdbcTemplate.update(entry.getKey(), args);
				}
			}
			if (execution != null) {
				execution.apply(null);
			}
		});
	}
}
