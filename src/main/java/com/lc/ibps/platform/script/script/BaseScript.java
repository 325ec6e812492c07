/*
 * Gives script beans lazily injected access to the current context and to the JDBC and MyBatis
 * template providers as protected fields for subclasses. It hands JDBC type creation and SQL batch
 * execution to the MyBatis provider. Batches are maps from string keys to lists of argument
 * arrays.
 */
package com.lc.ibps.platform.script.script;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.engine.script.IScript;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;
import com.lc.ibps.base.db.mybatis.MybatisTemplateProvider;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

public class BaseScript implements IScript{
	@Resource
	@Lazy
	protected CurrentContext currentContext;
	
	@Autowired
	@Lazy
	protected JdbcTemplateProvider jdbcTemplateProvider;
	@Autowired
	@Lazy
	protected MybatisTemplateProvider mybatisTemplateProvider;
	
	/**
	 * 创建jdbc类型
	 * @param dateType
	 * @return
	 */
	public String createJdbcType(Object dateType){
		return mybatisTemplateProvider.createJdbcType(dateType);
	}
	
	/**
	 * 执行SQL脚本在事务中
	 * @param sqls
	 */
	public void executeSqlsInTranscation(Map<String, List<Object[]>> sqls) {
		mybatisTemplateProvider.execute(sqls);
	}
	
	/**
	 * 执行SQL脚本在事务中
	 * @param sqls
	 * @param execution
	 */
	public void executeSqlsInTranscation(Map<String, List<Object[]>> sqls, Function<Void, Void> execution) {
		// The callback runs only after execute returns, so an exception from execute skips it. It
		// receives null, and its return value is ignored.
		mybatisTemplateProvider.execute(sqls);
		if(BeanUtils.isNotEmpty(execution)){
			execution.apply(null);
		}
	}
}
