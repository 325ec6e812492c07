/*
 * Builds SQL text from table names, column maps and condition maps, then either runs queries at
 * once or collects insert, update and delete statements for later execution. The write builders
 * bind values through #{pN} placeholders and merge each statement into a caller-supplied map keyed
 * by SQL text. The wrappers without that map create a fresh one and pass it to
 * executeSqlsInTranscation. Query methods bind values with ? and return rows as column-name maps
 * through jdbcTemplateProvider. setUsersBySubTableField reuses queryDataForList to turn user ids
 * stored in a child table into BpmIdentity entries.
 */
package com.lc.ibps.platform.script.script;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.platform.script.utils.BpmnUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Service;

/**
 * In the statement maps passed between these methods, each key is SQL text with #{pN}
 * placeholders. Each value lists one Object[] per row to apply, where index N fills #{pN}. Table
 * and column names go into the text as given; only values are bound.
 */
@Service
public class JdbcScript extends BaseScript {
	
	/**
	 * 执行SQL操作(包括主表和子表) 主键默认取 ID_
	 * <pre>
	 * 如果sql没有增删改则需要用queryDataForList
	 * </pre>
	 * @param busValue
	 * @param tableName
	 * @param valMap
	 */
	public void updateDataByBusValue(String busValue,String tableName,Map<String,Object> valMap){
		// A null key makes the builder fall back to ID_, and the statement is executed within this
		// call.
		updateDataByBusKeyAndValue(null,busValue, tableName, valMap);
	}
	
	/**
	 * 
	 * @param busValue
	 * @param tableName
	 * @param valMap
	 */
	public void updateDataByBusValue2(String busValue,String tableName,Map<String,Object> valMap){
		// Routes through updateDataByBusKeyAndValue2, which builds the same pNum statement as
		// updateDataByBusKeyAndValue before executing it.
		updateDataByBusKeyAndValue2(null,busValue, tableName, valMap);
	}
	
	/**
	 * 组装更新SQL(包括主表和子表) 主键默认取 ID_,数据存在sqls里
	 * <pre>
	 * 如果sql没有增删改则需要用queryDataForList
	 * </pre>
	 * @param busValue
	 * @param tableName
	 * @param valMap
	 * @param sqls
	 */
	public void updateDataByBusValue(String busValue,String tableName,Map<String,Object> valMap,Map<String, List<Object[]>> sqls){
		// Only adds to the caller's map and runs nothing, so several builders can fill one map
		// before a single executeSqlsInTranscation call.
		updateDataByBusKeyAndValue(null,busValue, tableName, valMap, sqls);
	}
	
	/**
	 * 自动生成的sql,组装 主键默认取 ID_
	 * <pre>
	 * 1.busKey 主键字段名,不传默认为ID_
	 * 2.busValue 主键值
	 * </pre>
	 * @param busKey
	 * @param busValue
	 * @param tableName
	 * @param valMap
	 */
	public void updateDataByBusKeyAndValue(String busKey,String busValue,String tableName,Map<String,Object> valMap){
		// LinkedHashMap keeps the statements in the order they were built.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		updateDataByBusKeyAndValue(busKey,busValue,tableName,valMap,sqls);
		executeSqlsInTranscation(sqls);
	}
	
	/**
	 * 修改 使用 pNum方式,各个字段用逗号隔开
	 * @param busKey
	 * @param busValue
	 * @param tableName
	 * @param valMap
	 */
	public void updateDataByBusKeyAndValue2(String busKey,String busValue,String tableName,Map<String,Object> valMap){
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		updateDataByBusKeyAndValue(busKey,busValue,tableName,valMap,sqls);
		executeSqlsInTranscation(sqls);
	}
	
	/**
	 * 修改
	 * @param busKey
	 * @param busValue
	 * @param tableName
	 * @param valMap
	 * @param sqls
	 */
	public void updateDataByBusKeyAndValue(String busKey,String busValue,String tableName,Map<String,Object> valMap,Map<String, List<Object[]>> sqls){
		// An empty map adds no statement, so the wrappers pass an empty map on to execution.
		if(BeanUtils.isEmpty(valMap)){
			return;
		}
		// One slot more than the map size: the last slot holds busValue for the where placeholder.
		Object[] objs = new Object[valMap.size()+1];
		if(StringUtil.isBlank(busKey)){
			busKey="ID_";
		}
		StringBuilder field = new StringBuilder();
		//sql 参数命名规则为pnum
		int count =0;
		// Example: valMap {name=a, age=3}, busKey null and busValue x give "update T set
		// name=#{p0},age=#{p1} where ID_=#{p2}" with args [a, 3, x]. The column order follows the
		// map's iteration order.
		for (Iterator<Map.Entry<String, Object>> it=valMap.entrySet().iterator();it.hasNext();) {
			Map.Entry<String, Object> obj = it.next();
			objs[count]=obj.getValue();
			field.append(obj.getKey());
			field.append("=#{p");
			field.append(count);
			field.append("},");
			count++;
		}
		// Drops the trailing comma; the loop always ran at least once because empty maps returned
		// early.
		field.setLength(field.length()-1);
		objs[count]=busValue;
		StringBuilder updateSql=new StringBuilder();
		updateSql.append("update ");
		updateSql.append(tableName);
		updateSql.append(" set ");
		updateSql.append(field);
		updateSql.append(" where ");
		updateSql.append(busKey);
		updateSql.append("=#{p");
		updateSql.append(count);
		updateSql.append("}");
		String sql = updateSql.toString();
		List<Object[]> args = new ArrayList<Object[]>();
		args.add(objs);
		// Identical SQL text (same table, the same columns in the same order, the same key)
		// appends this row to the existing list. Any other text gets its own entry.
		sqls.merge(sql, args, CollUtil::unionAll);
	}
	
	/**
	 * 执行SQL操作(包括主表和子表)
	 * <pre>
	 * 字段值中的pk_会自动替换为生成的主键,curName_会自动替换为当前组织名称
	 * 例如insert into plat_resource_hit(id_,name,testName,orgName)
	            values('pk_','张三','testClass','curName_');
	 * </pre>
	 * @param tableName  表名称
	 * @param valMap  sql 字段名称   字段值
	 */
	public void addDataByBusKey(String tableName, Map<String, Object> valMap) {
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		addDataByBusKey(tableName, valMap,sqls);
		executeSqlsInTranscation(sqls);
	}
	
	/**
	 * 添加sql
	 * @param tableName
	 * @param valMap
	 * @param sqls
	 */
	public void addDataByBusKey(String tableName, Map<String, Object> valMap,Map<String, List<Object[]>> sqls) {
		// An empty map adds nothing and does not fetch an id.
		if(BeanUtils.isEmpty(valMap)){
			return;
		}
		StringBuilder addSql=new StringBuilder("(");
		StringBuilder field=new StringBuilder("(");
		Object[] objs = new Object[valMap.size()];
		int count =0;
		for (Iterator<Map.Entry<String, Object>> it=valMap.entrySet().iterator();it.hasNext();) {
			Map.Entry<String, Object> obj = it.next();
			field.append(obj.getKey()).append(",");
			//值用参数绑定,避免值中含单引号等字符时破坏SQL;空值存为NULL
			addSql.append("#{p").append(count).append("},");
			// Turning any CharSequence into a String lets indexOfValue's String check also find
			// tokens that arrive as StringBuilder and similar.
			objs[count++]=obj.getValue() instanceof CharSequence ? obj.getValue().toString() : obj.getValue();
		}
		field.setLength(field.length()-1);
		field.append(")");
		addSql.setLength(addSql.length()-1);
		addSql.append(")");
		
		// An id is generated on every call, even when no value holds pk_.
		String unId=UniqueIdUtil.getId();
	    // Only the first value containing pk_ is rewritten, and only its first occurrence. A
	    // second pk_ field keeps the literal text.
	    int pkIndex=indexOfValue(objs, "pk_");
		 //第一步，找到含"pk"的值的索引
        if(pkIndex>-1){
        	objs[pkIndex]=StrUtil.replaceFirst((String) objs[pkIndex], "pk_", unId);
        }   
        // The curName_ rule works the same way: first matching value, first occurrence.
        int curNameIndex=indexOfValue(objs, "curName_");
		 //找到"curName_"的索引,替换为当前组织名称
       if(curNameIndex>-1){
    	   //组织信息
    	   PartyEntity org = currentContext.getCurrentOrg();
    	   String orgName="";
    	   // With no current org the token is replaced by an empty string.
    	   if(BeanUtils.isNotEmpty(org)){
    		   orgName=org.getName();
    	   }
    	   objs[curNameIndex]=StrUtil.replaceFirst((String) objs[curNameIndex], "curName_", orgName);
       }   
	    
		// Example: {id_=pk_, name=x, org=curName_} gives "insert into T(id_,name,org) values
		// (#{p0},#{p1},#{p2})" with args [new id, x, org name].
		StringBuilder insertSql=new StringBuilder("insert into ").append(tableName);
		insertSql.append(field).append(" values ").append(addSql);
		List<Object[]> args = new ArrayList<Object[]>();
		args.add(objs);
		sqls.merge(insertSql.toString(), args, CollUtil::unionAll);
	}
	
	/**
	 * 第一个含有key的字符串值的索引,没有时为-1
	 * @param objs
	 * @param key
	 * @return
	 */
	private int indexOfValue(Object[] objs, String key) {
		for (int i=0;i<objs.length;i++) {
			// Null and non-String values fail the instanceof check and are skipped.
			if (objs[i] instanceof String && ((String) objs[i]).contains(key)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 删除SQL,条件只能用 and
	 * <pre>
	 * 参数值多个使用英文逗号分隔 
	 * </pre>
	 * @param tableName   表名称
	 * @param whereParams  sql 字段名称   字段值
	 * @param condition 比较符号,默认为=,为like时值前后加%,为in或字段值用逗号隔开时值用括号包裹(=按in,like不拆分)
	 */
	public void deleteDataBySql(String tableName, Map<String,Object> whereParams, String condition) {
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		deleteDataBySql(tableName, whereParams, condition,sqls);
		executeSqlsInTranscation(sqls);
	}
	
	/**
	 * 组装删除sql,数据存在sqls里
	 * @param tableName
	 * @param whereParams
	 * @param condition
	 * @param sqls
	 */
	public void deleteDataBySql(String tableName, Map<String,Object> whereParams, String condition,Map<String, List<Object[]>> sqls) {
		
		// With an empty condition map the method throws, so it never builds a delete without a
		// where condition.
		if(BeanUtils.isEmpty(whereParams)){
			//提示
			throw new BaseException(StateEnum.ERROR_SQL_WHERE_CLAUSES_NULL.getCode(), StateEnum.ERROR_SQL_WHERE_CLAUSES_NULL.getText());
		}
		StringBuilder sqlBuilder = new StringBuilder("delete ");
		sqlBuilder.append(" FROM ").append(tableName);
		// A blank condition defaults to "="; a non-blank one is only trimmed and then inserted
		// verbatim as the operator.
		if (StringUtil.isBlank(condition)) {
			condition = "=";
		}
		//去空格 防止多个空格连在一起执行报错
		condition=condition.trim();
		List<Object[]> valuess=new ArrayList<Object[]>();
		List<Object> values = new ArrayList<Object>();
		//固定成1=1,后续条件统一用 and 拼接
		sqlBuilder.append(" where 1=1 ");
		// Copying into a LinkedHashMap keeps the source map's iteration order, which fixes the
		// placeholder numbering.
		Map<String, Object>  linkedParams=new LinkedHashMap<String, Object>(whereParams);
		Set<Map.Entry<String, Object>> entrySet = linkedParams.entrySet();
	
		for (Map.Entry<String, Object> entry : entrySet) {
			sqlBuilder.append(" AND ");
			String fieldName = entry.getKey();
			Assert.notBlank(fieldName, StateEnum.ERROR_FIELD_NULL.getText(), StateEnum.ERROR_FIELD_NULL.getCode());
			// A null value fails here. An empty string passes and is bound as is.
			Assert.notNull(entry.getValue(), StateEnum.ERROR_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
			String fieldValue  = entry.getValue().toString();
			//值用逗号隔开且比较符为=时按in处理
			sqlBuilder.append(fieldName).append(" ").append(fieldValue.indexOf(",") > -1 && "=".equals(condition) ? "in" : condition).append(" ");
			// One placeholder is used when the value has no comma, or the condition is like (whole
			// value wrapped in %), unless the condition is in. Otherwise the value is split on
			// commas into a parenthesised list.
			if ((fieldValue.indexOf(",") == -1 || "like".equalsIgnoreCase(condition)) && !"in".equalsIgnoreCase(condition)) {
				// Numbering by values.size() keeps placeholder indexes unique and in order across
				// all fields.
				sqlBuilder.append(" #{p").append(values.size()).append("}");
				if ("like".equalsIgnoreCase(condition)) {
					values.add(StringUtil.build("%", fieldValue, "%"));
				} else {
					values.add(fieldValue);
				}
			} else {
				StringBuilder holders = new StringBuilder();
				// String.split drops trailing empty items, so "a,b," yields two placeholders.
				for (String item : fieldValue.split(",")) {
					holders.append("#{p").append(values.size()).append("},");
					values.add(item);
				}
				holders.setLength(holders.length()-1);
				sqlBuilder.append("(").append(holders).append(")");
			}
		}
		valuess.add(values.toArray());
		// All values of this delete form a single argument row under its SQL text.
		sqls.merge(sqlBuilder.toString(), valuess, CollUtil::unionAll);
	}
	
	
	/**
	 * 查询--等于
	 * <pre>
	 * 
	 * 插入数据库中的参数值多个使用英文逗号分隔 
	 * </pre>
	 * @param tableName  表名称
	 * @param queryParams  查询sql字段名称集合 
	 * 如果为null,查所有
	 * @param whereParams   查询条件参数, sql 字段名称   字段值(查询条件)
	 * 多个用and
	 * @param groupParams 分组sql字段名称集合
	 * @return 返回查询数据
	 */
	public List<Map<String,Object>> queryDataForList(String tableName,List<String> queryParams,Map<String,String> whereParams,List<String> groupParams) {
		// Runs immediately. Every condition is an equality joined by AND, and values are bound
		// with ? in map order.
		StringBuilder sqlBuilder = new StringBuilder("select ");
		
		// A null or empty column list selects every column.
		if (BeanUtils.isEmpty(queryParams)) {
			sqlBuilder.append("* ");
		} else {
			for (String string : queryParams) {
				sqlBuilder.append(string).append(",");
			}
			sqlBuilder.setLength(sqlBuilder.length()-1);
			sqlBuilder.append(" ");
		}
		sqlBuilder.append(" FROM ").append(tableName);
		
		List<String> values = new ArrayList<String>();
		// With no conditions the statement has no where clause and returns every row of the table,
		// optionally grouped.
		if (BeanUtils.isNotEmpty(whereParams)) {
			sqlBuilder.append(" where 1=1 ");
			Map<String, String>  linkedParams=new LinkedHashMap<String, String>(whereParams);
			Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				sqlBuilder.append(" AND ");
				String fieldName = entry.getKey();
				Assert.notBlank(fieldName, StateEnum.ERROR_FIELD_NULL.getText(), StateEnum.ERROR_FIELD_NULL.getCode());
				String fieldValue  = entry.getValue();
				// Blank values are rejected, so this method cannot match empty strings.
				Assert.notBlank(fieldValue, StateEnum.ERROR_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				values.add(fieldValue);
				// Commas are not split here: "a,b" is compared as one literal value.
				sqlBuilder.append(fieldName).append("=? ");
			}
		}
		if (BeanUtils.isNotEmpty(groupParams)) {
			sqlBuilder.append(" GROUP BY ");
			Iterator<String> iterator = groupParams.iterator();
			while (iterator.hasNext()) {
				String groupBy = iterator.next();
				sqlBuilder.append(groupBy);
				if (iterator.hasNext()) {
					sqlBuilder.append(",");
				}
			}
		}
		// Each row becomes a map from column label to value.
		return jdbcTemplateProvider.query(new ColumnMapRowMapper(), sqlBuilder.toString(), values.toArray());
	}
	

	/**
	 * 查询--可以有不等于
	 * <pre>
	 * 插入数据库中的参数值多个使用英文逗号分隔 
	 * </pre>
	 * @param tableName  表名称
	 * @param queryParams  查询sql字段名称集合 
	 * 如果为null,查所有
	 * @param whereParams   查询条件参数, sql 字段名称   字段值(查询条件)
	 * 多个用and
	 * 如果字段值用逗号隔开或condition为in,值用括号包裹(=按in,like不拆分);condition为like时值前后加%
	 * @param groupParams 分组sql字段名称集合
	 * @param condition 比较
	 * @return 返回查询数据
	 */
	public List<Map<String,Object>> queryListDataByCondition(String tableName,List<String> queryParams,
			Map<String,String> whereParams,List<String> groupParams,String condition) {
		StringBuilder sqlBuilder = new StringBuilder("select ");
		
		// A blank condition defaults to "=", and the trimmed text is used verbatim as the
		// operator.
		if (StringUtil.isBlank(condition)) {
			condition = "=";
		}
		//去空格 防止多个空格连在一起执行报错
		condition=condition.trim();
		
		if (BeanUtils.isEmpty(queryParams)) {
			sqlBuilder.append("* ");
		} else {
			for (String string : queryParams) {
				sqlBuilder.append(string).append(",");
			}
			sqlBuilder.setLength(sqlBuilder.length()-1);
			sqlBuilder.append(" ");
		}
		sqlBuilder.append(" FROM ").append(tableName);
		
		List<String> values = new ArrayList<String>();
		if (BeanUtils.isNotEmpty(whereParams)) {
			sqlBuilder.append(" where 1=1 ");
			Map<String, String>  linkedParams=new LinkedHashMap<String, String>(whereParams);
			Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
			
			for (Map.Entry<String, String> entry : entrySet) {
				sqlBuilder.append(" AND ");
				String fieldName = entry.getKey();
				Assert.notBlank(fieldName, StateEnum.ERROR_FIELD_NULL.getText(), StateEnum.ERROR_FIELD_NULL.getCode());
				String fieldValue  = entry.getValue();
				Assert.notBlank(fieldValue, StateEnum.ERROR_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				
				// Example: {code=a,b} with condition "=" gives "code in (?,?)" and values [a, b].
				// With like, the same value gives "code like ?" bound to %a,b%, since like is
				// never split.
				if ((fieldValue.indexOf(",") == -1 || "like".equalsIgnoreCase(condition)) && !"in".equalsIgnoreCase(condition)) {
					if ("like".equalsIgnoreCase(condition)) {
						values.add(StringUtil.build("%", fieldValue, "%"));
						sqlBuilder.append(fieldName).append(" ").append(condition).append(" ").append("?");
					} else {
						values.add(fieldValue);
						sqlBuilder.append(fieldName).append(" ").append(condition).append(" ").append("?");
					}
				} else {
					values.addAll(Arrays.asList(fieldValue.split(",")));
					// For a comma list, only "=" is rewritten to in; any other condition keeps its
					// text before the parenthesised list.
					sqlBuilder.append(fieldName).append(" ").append("=".equals(condition) ? "in" : condition).append(" (").append(String.join(",", Collections.nCopies(fieldValue.split(",").length, "?"))).append(")");
				}
			}				
		}
		if (BeanUtils.isNotEmpty(groupParams)) {
			sqlBuilder.append(" GROUP BY ");
			Iterator<String> iterator = groupParams.iterator();
			while (iterator.hasNext()) {
				String groupBy = iterator.next();
				sqlBuilder.append(groupBy);
				if (iterator.hasNext()) {
					sqlBuilder.append(",");
				}
			}
		}
		return jdbcTemplateProvider.query(new ColumnMapRowMapper(), sqlBuilder.toString(), values.toArray());
	}
	
	
	/**
	 * 求和
	 * @param tableName 表名
	 * @param field 求和字段
	 * @param whereParams where后条件
	 * @return int求和后的值  
	 */
	public  int sum(String tableName, String field, Map<String, String> whereParams){
		// The table and field must be non-blank; blank conditions fail later inside the loop.
		Assert.notBlank(tableName, StateEnum.ERROR_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TABLE_NAME_NULL.getCode());
		Assert.notBlank(field, StateEnum.ERROR_STATISTICS_FIELD_NULL.getText(), StateEnum.ERROR_STATISTICS_FIELD_NULL.getCode());

		StringBuilder sqlBuilder = new StringBuilder("select ");
		// The alias sum is the key the result is read back by.
		sqlBuilder.append(" SUM(").append(field).append(") as sum FROM ").append(tableName);

		List<String> values = new ArrayList<String>();
		if (BeanUtils.isNotEmpty(whereParams)) {
			sqlBuilder.append(" where 1=1 ");
			Map<String, String>  linkedParams=new LinkedHashMap<String, String>(whereParams);
			Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				sqlBuilder.append(" AND ");
				String fieldName = entry.getKey();
				Assert.notBlank(fieldName, StateEnum.ERROR_FIELD_NULL.getText(), StateEnum.ERROR_FIELD_NULL.getCode());
				String fieldValue  = entry.getValue();
				Assert.notBlank(fieldValue, StateEnum.ERROR_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				values.add(fieldValue);
				// Conditions are equality only, joined by AND, in the order of the copied map.
				sqlBuilder.append(fieldName).append("=?");
			}	
		}
		// The aggregate query yields one row even when nothing matches; SUM is then null.
		Map<String, Object> sumMap = jdbcTemplateProvider.queryForMap(sqlBuilder.toString(), values.toArray());
		if (BeanUtils.isNotEmpty(sumMap.get("sum"))) {
		  // The value passes through its String form into a double and is truncated, so 12.7
		  // becomes 12; an empty result returns 0.
		  return Double.valueOf(String.valueOf(sumMap.get("sum"))).intValue();
		}
		return 0;
	}
	
	
	/**
	 *  更新
	 * @param tableName              表名
	 * @param updateMap  需要更新的字段
	 * @param whereMap   where子句中的条件语
	 */
	public  void updateData(String tableName, Map<String, Object> updateMap, Map<String, Object> whereMap) {
		Map<String, List<Object[]>> sqls=new LinkedHashMap<String, List<Object[]>>();
		updateData(tableName, updateMap, whereMap, sqls);
		executeSqlsInTranscation(sqls);
	}
	
	/**
	 * 更新
	 * @param tableName
	 * @param updateMap
	 * @param whereMap
	 * @param sqls
	 */
	public  void updateData(String tableName, Map<String, Object> updateMap, Map<String, Object> whereMap,Map<String, List<Object[]>> sqls) {
		// If either map is empty the method returns without adding a statement, so an update never
		// runs without a where condition from the map.
		if(BeanUtils.isEmpty(updateMap)){
			return;
		}
		if(BeanUtils.isEmpty(whereMap)){
			return;
		}
		int size=updateMap.size();
		size+=whereMap.size();
		// The placeholder counter runs on from the set values into the where values, so indexes
		// never clash.
		Object[] objs = new Object[size+1];
		StringBuilder field = new StringBuilder();
		int count =0;
		for (Iterator<Map.Entry<String, Object>> it=updateMap.entrySet().iterator();it.hasNext();) {
			Map.Entry<String, Object> obj = it.next();
			field.append(obj.getKey()).append("=#{p").append(count).append("}").append(",");
			objs[count]=obj.getValue();
			count++;
		}
		field.setLength(field.length()-1);
		
		StringBuilder where = new StringBuilder(" 1=1 ");
		for (Iterator<Map.Entry<String, Object>> it=whereMap.entrySet().iterator();it.hasNext();) {
			Map.Entry<String, Object> obj = it.next();
			where.append(" AND ").append(obj.getKey()).append("=#{p").append(count).append("}");
			objs[count]=obj.getValue();
			count++;
		}
		
		StringBuilder updateSql=new StringBuilder();
		updateSql.append("update ");
		updateSql.append(tableName);
		updateSql.append(" set ");
		updateSql.append(field);
		updateSql.append(" where ");
		updateSql.append(where);
		
		String sql = updateSql.toString();
		List<Object[]> args = new ArrayList<Object[]>();
		args.add(objs);
		sqls.merge(sql, args, CollUtil::unionAll);
	}
	
	/**
	 * 
	 * 根据主表主键值查询子表字段中的用户id,转换为处理人信息（非单用户时多个用户id使用逗号分隔）
	 * 
	 * @param subTable 子表表名
	 * @param field 子表字段
	 * @param pk 主表主键值
	 * @param fk 主键关联字段
	 * @param isSingle 是否单用户
	 * 
	 * @return Set<BpmIdentity>处理人信息
	 */
	public  Set<BpmIdentity> setUsersBySubTableField(String subTable, String field, String pk,String fk, boolean isSingle) {
		// All four arguments must be non-blank before the sub table is queried.
		Set<BpmIdentity> result = new HashSet<BpmIdentity>();
		Assert.notBlank(subTable, "传递的子表表名为空！");
		Assert.notBlank(field, "子表字段为空！");
		Assert.notBlank(pk, "主表主键值为空！");
		Assert.notBlank(fk, "子表关联主表的外键字段为空！");
		List<String> queryParams = new ArrayList<String>();
		queryParams.add(field);
		Map<String, String> whereParams = new HashMap<String, String>();
		whereParams.put(fk, pk);
		// Selects only the given field from rows whose fk column equals pk, using
		// queryDataForList's equality matching.
		List<Map<String, Object>> fromDatas = queryDataForList(subTable, queryParams, whereParams, null);
		BpmIdentity bpmIdentity = null;
		for (Map<String, Object> r : fromDatas) {
			// A null cell becomes an empty string and is skipped.
			String userId = Objects.toString(r.get(field), "");
			// In single mode the whole cell is converted as one id, even if it holds commas.
			if (isSingle && StringUtil.isNotEmpty(userId)) {
				bpmIdentity = BpmnUtil.convertByUserId(userId);
				result.add(bpmIdentity);
			}
			if (!isSingle && StringUtil.isNotEmpty(userId)) {
				if (userId.indexOf(",") == -1) {
					bpmIdentity = BpmnUtil.convertByUserId(userId);
					result.add(bpmIdentity);
				} else {
					// In multi mode each comma-separated part is converted on its own.
					String[] aryUser = userId.split(",");
					for (String id : aryUser) {
						bpmIdentity = BpmnUtil.convertByUserId(id);
						result.add(bpmIdentity);
					}
				}
			}
		}
		// Entries collect in a HashSet, so the returned order is not tied to row order.
		return result;
	}


}
