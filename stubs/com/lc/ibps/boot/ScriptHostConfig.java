package com.lc.ibps.boot;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 宿主程序的替身（stand-in）：扫描 com.lc.ibps，定义数据源（系统属性 jdbc.url、jdbc.username、jdbc.password，
 * 默认内存 H2、MySQL 模式）、jdbcTemplate 与事务管理器。
 */
@Configuration
@ComponentScan("com.lc.ibps")
public class ScriptHostConfig {

	@Bean
	public DataSource dataSource() {
		return new DriverManagerDataSource(
				System.getProperty("jdbc.url", "jdbc:h2:mem:ibps;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1"),
				System.getProperty("jdbc.username", "sa"), System.getProperty("jdbc.password", ""));
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		return new DataSourceTransactionManager(dataSource);
	}

	@Bean
	public TransactionTemplate transactionTemplate(PlatformTransactionManager transactionManager) {
		return new TransactionTemplate(transactionManager);
	}
}
