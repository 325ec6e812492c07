/*
 * Builds parameterised SQL from table names and field maps, reads current rows through
 * jdbcTemplate, and queues insert, update and delete statements for batch execution. Most write
 * operations come in pairs: one overload creates a LinkedHashMap from SQL text to argument rows,
 * fills it through the other overload, and hands it to executeSqlsInTranscation; the other appends
 * to a map the caller owns, so several operations can be collected and run together. Statements
 * with identical text are combined with CollUtil.unionAll, so their argument rows accumulate as
 * one batch. Other members look up workflow task ids, run uniqueness checks through
 * MapUniquePropertyValidator, parse JSON field values and produce UUIDs. The two nested value
 * classes describe copy and archive targets for the table-to-table copy methods.
 */
package com.lc.ibps.platform.script.script;

import cn.hutool.core.collection.CollUtil;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.exception.BpmnNotTaskException;
import com.lc.ibps.api.base.exception.BpmnNotUniqueException;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.base.core.engine.script.IScript;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;
import com.lc.ibps.base.db.table.colmap.MapRowMapper;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.framework.validation.map.MapUniquePropertyValidation;
import com.lc.ibps.base.framework.validation.map.MapUniquePropertyValidator;
import com.lc.ibps.base.framework.validation.map.MapValidationErrors;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.IBpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.platform.script.utils.BpmnUtil;
import com.lc.ibps.platform.script.utils.ReplaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ScriptImpl implements IScript {

	/**
	 * Used for every read in this class (source rows, current target rows, sums, list queries). It
	 * is also handed to the uniqueness validator in both validation methods.
	 */
	@Resource
	@Lazy
	private JdbcTemplate jdbcTemplate;

	/**
	 * Read only by addDataByBusKey, which takes the current organisation's name from it.
	 */
	@Resource
	@Lazy
	protected CurrentContext currentContext;

	/**
	 * Receives every statement map built here, through the two executeSqlsInTranscation methods.
	 */
	@Autowired
	@Lazy
	protected JdbcTemplateProvider jdbcTemplateProvider;

	/**
	 * Each key is SQL text with ? placeholders and each Object[] in its list is one set of bind
	 * values for that text. The map is a LinkedHashMap wherever this class creates it, so
	 * statements keep the order in which they were first queued.
	 */
	public void executeSqlsInTranscation(Map<String, List<Object[]>> sqls) {
		jdbcTemplateProvider.executeSqlsInTranscation(sqls);
	}

	/**
	 * Same hand-off as above, with a callback that is passed unchanged to jdbcTemplateProvider.
	 */
	public void executeSqlsInTranscation(Map<String, List<Object[]>> sqls, Function<Void, Void> execution) {
		jdbcTemplateProvider.executeSqlsInTranscation(sqls, execution);
	}

	/**
	 * 判断day是否符合时间范围
	 * @param day
	 * @param v
	 * @param exp
	 * @return
	 */
	public boolean jugeValue(int day,int v,String exp) {
		// An empty or null operator is treated as "=". Only ">", "<" and "=" are recognised; any
		// other operator leaves flag false. Example: day 5, v 3, ">" gives true; the same values
		// with ">=" give false.
		if(StringUtil.isEmpty(exp)) {
			exp="=";
		}
		boolean flag = false;
		if(">".equals(exp)) {
			if(day>v) {
				flag = true;
			}
		}else if("<".equals(exp)) {
			if(day<v) {
				flag = true;
			}
		}else if("=".equals(exp)) {
			if(day==v) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Passes a null busKey, which updateDataByBusKeyAndValue turns into the ID_ column.
	 */
	public void updateDataByBusValue(String busValue, String tableName,  Map<String, Object> valMap){
		updateDataByBusKeyAndValue(null,busValue,tableName, valMap);
	}

	public void updateDataByBusValue(String busValue, String tableName,  Map<String, Object> valMap, Map<String, List<Object[]>> sqls){
		updateDataByBusKeyAndValue(null,busValue,tableName, valMap, sqls);
	}

	/**
	 * Queues into a fresh map and runs it at once, so this update executes on its own.
	 */
	public void updateDataByBusKeyAndValue(String busKey, String busValue, String tableName,  Map<String, Object> valMap){
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		updateDataByBusKeyAndValue(busKey, busValue, tableName, valMap, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Builds one UPDATE whose SET list follows valMap's iteration order and whose WHERE compares
	 * busKey with busValue. The bind array is sized valMap.size()+1, with the map values first and
	 * busValue in the last slot. Example: valMap {NAME_:"a", QTY_:2}, busValue "x", no busKey
	 * gives "update T set  NAME_=?, QTY_=? where ID_=?" with arguments ["a", 2, "x"]. An empty or
	 * null valMap queues nothing.
	 */
	public void updateDataByBusKeyAndValue(String busKey, String busValue, String tableName,  Map<String, Object> valMap, Map<String, List<Object[]>> sqls){
		StringBuffer updateSql = new StringBuffer();
		if (BeanUtils.isEmpty(valMap)) {
			return;
		}
		Object[] objs = new Object[valMap.size()+1];

		// A blank key column falls back to ID_.
		if (StringUtil.isBlank(busKey)) {
			busKey = "ID_";
		}
		String field = "";
		int count = 0;
		Iterator<Map.Entry<String, Object>> it = valMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> obj = it.next();
			// Each pass prepends ", ", so the text begins with a stray comma that is removed after
			// the loop.
			field = field + ", " + obj.getKey() + "=?";
			objs[count] = obj.getValue();
			count = count+1;
		}
		// count now equals valMap.size(), so busValue lands in the extra slot reserved for the
		// WHERE placeholder.
		objs[count] = busValue;
		// replaceFirst removes only the leading comma and leaves the separators between
		// assignments. "," has no special meaning as a regex, so it matches literally.
		field = field.replaceFirst(",", "");
		updateSql.append("update " + tableName + " set " + field + " where "+busKey+"=?");
		String sql = updateSql.toString();
		List<Object[]> args = new ArrayList<>();
		args.add(objs);
		// If the same SQL text is already queued, this row is appended to its argument list
		// instead of replacing it.
		sqls.merge(sql, args, CollUtil::unionAll);
	}

	/**
	 * 通用新增数据库数据
	 * tableName:表名
	 * @param valMap
	 * 存入字段名称与值对应关系
	 */
	public void addDataByBusKey(String tableName,  Map<String, Object> valMap){
		// Runs this single insert immediately through its own map.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		addDataByBusKey(tableName, valMap, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * 通用新增数据库数据
	 * tableName:表名
	 * @param valMap
	 * 存入字段名称与值对应关系
	 */
	public void addDataByBusKey(String tableName,  Map<String, Object> valMap, Map<String, List<Object[]>> sqls){
		// Builds one INSERT whose columns and placeholders follow valMap's iteration order. String
		// values may carry two placeholder tokens that are replaced before binding. A null valMap
		// throws NullPointerException at size(); an empty one queues nothing.
		String addSql = "";
		String field = "";
		// One id is generated per call, before the empty check, and every "pk_" token in this row
		// receives that same id.
		String unId=UniqueIdUtil.getId();
		if (valMap.size() == 0) {
			return;
		}
		List<Object> values = new ArrayList<>();
		// 生成增加sql语句的键值,值用参数绑定
		Iterator<Map.Entry<String, Object>> it = valMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> obj = it.next();
			field = field + ", " + obj.getKey();
			addSql = addSql + ',' + "?";
			// CharSequence values are turned into String here, so the token replacement below,
			// which tests for String, also covers builders and other CharSequence types.
			values.add(obj.getValue() instanceof CharSequence ? obj.getValue().toString() : obj.getValue());
		}
		addSql = addSql + ")";
		field = field + ")";
		// Turns the leading comma into the opening parenthesis. Example: keys ID_ and ORG_ give ",
		// ID_, ORG_)" and then "( ID_, ORG_)".
		field = field.replaceFirst(",", "(");
		// Same conversion for the placeholders: ",?,?)" becomes "(?,?)", so the statement reads
		// "insert into T( ID_, ORG_) values (?,?)".
		addSql = addSql.replaceFirst(",", "(");
		// When no organisation is available, orgName stays "" and "curName_" tokens are removed
		// rather than filled.
		PartyEntity org=currentContext.getCurrentOrg();
		String orgName="";
		if (BeanUtils.isNotEmpty(org)) {
			orgName=org.getName();
		}
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) instanceof String) {
				// Replaces every occurrence, including inside longer strings. Example: "pk_"
				// becomes the generated id, and "Dept curName_" becomes "Dept " followed by the
				// organisation name. "pk_" is replaced first.
				values.set(i, ((String) values.get(i)).replace("pk_", unId).replace("curName_", orgName));
			}
		}
		addSql = "insert into " + tableName + field + " values " + addSql;
		List<Object[]> args = new ArrayList<>();
		args.add(values.toArray());
		sqls.merge(addSql, args, CollUtil::unionAll);
	}

	/**
	 * Runs this single delete at once through its own map.
	 */
	public void deleteDataBySql(String tableName, Map<String, Object> whereParams, String condition){
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		deleteDataBySql(tableName, whereParams, condition, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Builds "delete FROM table where 1=1" followed by one AND clause per whereParams entry, using
	 * condition as the operator for all of them. The statement is queued only when whereParams is
	 * non-empty, so this method never queues a DELETE without a WHERE clause.
	 */
	public void deleteDataBySql(String tableName, Map<String, Object> whereParams, String condition, Map<String, List<Object[]>> sqls){
		StringBuilder sqlBuilder = new StringBuilder("delete ");
		sqlBuilder.append("FROM ").append(tableName);
		// An empty condition means equality, and it also drives the comma-list handling below.
		if (StringUtil.isEmpty(condition)) {
			condition="=";
		}
		List<Object[]> valuess = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		if (BeanUtils.isNotEmpty(whereParams)) {
			sqlBuilder.append(" where 1=1 ");
			// Copying into a LinkedHashMap fixes one iteration order, so clauses and bind values
			// are produced in the same order.
			Map<String, Object> linkedParams = new LinkedHashMap<>(whereParams);
			final Set<Map.Entry<String, Object>> entrySet = linkedParams.entrySet();
			for (final Map.Entry<String, Object> entry : entrySet) {
				sqlBuilder.append("AND ");
				final String fieldName = entry.getKey();
				// A blank column name or a null value aborts with an Assert exception before
				// anything is queued.
				Assert.notBlank(fieldName,  StateEnum.ERROR_FIELD_NULL.getText() , StateEnum.ERROR_FIELD_NULL.getCode());
				Assert.notNull(entry.getValue(),  StateEnum.ERROR_FIELD_VALUE_NULL.getText() , StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				final String fieldValue = entry.getValue().toString();
				// A single placeholder is used when the operator is not "in" and either the value
				// has no comma or the operator is "like". Every other case splits the value on
				// commas and emits a parenthesised placeholder list.
				if ((fieldValue.indexOf(",")==-1 || "like".equalsIgnoreCase(condition)) && !"in".equalsIgnoreCase(condition)) {
					if ("like".equalsIgnoreCase(condition)) {
						// The value is wrapped in % on both sides, so "like" always matches
						// substrings. Example: "ab" is bound as "%ab%".
						values.add("%"+fieldValue+"%");
						sqlBuilder.append(fieldName+ " ").append( condition+ " ").append("?");
					}else {
						values.add(fieldValue);
						sqlBuilder.append(fieldName+ " ").append( condition+ " ").append("?");
					}
				}else {
					values.addAll(Arrays.asList(fieldValue.split(",")));
					// With "=" the operator becomes "in". Example: {ID_:"a,b"} with condition null
					// gives "ID_ in (?,?)" bound to "a" and "b". Condition "in" with the single
					// value "a" gives "ID_ in (?)". Any other operator, for example "not in", is
					// kept as written.
					sqlBuilder.append(fieldName+ " ").append( ("=".equals(condition) ? "in" : condition)+ " ").append("(").append(String.join(",", Collections.nCopies(fieldValue.split(",").length, "?"))).append(")");
				}
			}
			// All clauses share one bind array, so the whole delete is one argument row.
			valuess.add(values.toArray());
			sqls.merge(sqlBuilder.toString(), valuess, CollUtil::unionAll);
		}
	}

	public void syncNumberDataBySql(String identify, String sourceTableName, String sourceIdentifyField, String sourceLinkField,
			String targetTableName, String targetIdentifyField, Map<String, String> params, boolean isIncrease) {
		// Runs the computed updates at once through its own map.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		syncNumberDataBySql(identify, sourceTableName, sourceIdentifyField, sourceLinkField, targetTableName, targetIdentifyField, params, isIncrease, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Reads source rows by identify, then for each row adds or subtracts its numeric fields to or
	 * from the matching target row and queues the resulting absolute values as an UPDATE. params
	 * maps source column to target column, and the entry whose target is targetIdentifyField gives
	 * the key used to find the target row. Example: params {QTY:QTY_, GID:ID_},
	 * targetIdentifyField ID_; source QTY 3, GID g1; target g1 holds QTY_ 10. With isIncrease the
	 * update sets QTY_=13 where ID_=g1, otherwise 7.
	 */
	public void syncNumberDataBySql(String identify, String sourceTableName, String sourceIdentifyField, String sourceLinkField,
			String targetTableName, String targetIdentifyField, Map<String, String> params, boolean isIncrease, Map<String, List<Object[]>> sqls) {

		Assert.notBlank(identify, StateEnum.ERROR_DATA_ID_NULL.getText(), StateEnum.ERROR_DATA_ID_NULL.getCode());
		Assert.notBlank(sourceTableName, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		Assert.notBlank(sourceIdentifyField, StateEnum.ERROR_SOURCE_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_ID_FIELD_NULL.getCode());
		Assert.notBlank(targetTableName, StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getCode());
		Assert.notBlank(targetIdentifyField, StateEnum.ERROR_TARGET_TABLE_IDENTITY_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_IDENTITY_FIELD_NULL.getCode());
		Assert.notEmpty(params, StateEnum.ERROR_FIELD_LIST_NULL.getText(), StateEnum.ERROR_FIELD_LIST_NULL.getCode());


		// A LinkedHashMap copy gives one fixed entry order that is reused when building SQL,
		// collecting values and indexing in the later loops.
		Map<String, String> linkedParams = new LinkedHashMap<>(params);
		StringBuilder sourceSelectSql = new StringBuilder("select ");
		StringBuilder targetSelectSql = new StringBuilder("select ");
		StringBuilder targetUpdateSql = new StringBuilder("update ").append(targetTableName).append(" set ");
		final Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
		for (final Map.Entry<String, String> entry : entrySet) {
			String sourceField = entry.getKey();
			Assert.notBlank(sourceField, StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getCode());
			String targetField = entry.getValue();
			Assert.notBlank(targetField, StateEnum.ERROR_TARGET_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_FIELD_NULL.getCode());

			sourceSelectSql.append(sourceField).append(",");

			// The key column is left out of SET and the target SELECT because it appears only in
			// the WHERE clause.
			if (!targetIdentifyField.equals(targetField)) {
				targetUpdateSql.append(targetField).append("=?").append(",");
				targetSelectSql.append(targetField).append(",");
			}
		}
		// Drops the trailing comma from the column lists; the UPDATE is trimmed the same way two
		// lines down.
		sourceSelectSql.setLength(sourceSelectSql.length() - 1);
		targetSelectSql.setLength(targetSelectSql.length() - 1);

		targetUpdateSql.setLength(targetUpdateSql.length() - 1);

		sourceSelectSql.append(" from ").append(sourceTableName).append(" where ").append(sourceIdentifyField).append("=?");
		targetSelectSql.append(" from ").append(targetTableName).append(" where ").append(targetIdentifyField).append("=?");
		targetUpdateSql.append(" where ").append(targetIdentifyField).append("=?");

		// One source row can produce one update row; several source rows give several argument
		// rows for the same statement.
		List<Map<String, Object>> result = jdbcTemplate.queryForList(sourceSelectSql.toString(), new Object[] { identify });
		if (BeanUtils.isNotEmpty(result)) {
			List<Object[]> valueses = new ArrayList<>();
			for (Map<String, Object> data : result) {
				List<Object> values = new ArrayList<>();
				Object identifyValue = null;
				for (final Map.Entry<String, String> entry : entrySet) {
					String sourceField = entry.getKey();
					String targetField = entry.getValue();
					Object value = data.get(sourceField);
					// The key value is held back and appended last, matching the single WHERE
					// placeholder at the end of the UPDATE.
					if (targetIdentifyField.equals(targetField)) {
						identifyValue = value;
						continue;
					}
					// Empty source values become 0, so a missing amount leaves the target value
					// unchanged.
					values.add(BeanUtils.isEmpty(value) ? 0 : value);
				}
				values.add(identifyValue);

				// Spring's queryForMap throws when the target query returns no row or more than
				// one, so exactly one target row must match the key.
				Map<String, Object> primaryData = jdbcTemplate.queryForMap(targetSelectSql.toString(), new Object[] { identifyValue });
				// i walks the values list, which holds only non-key fields in entry order, so it
				// advances only for those entries.
				int i = 0;
				for (final Map.Entry<String, String> entry : entrySet) {
					String targetField = entry.getValue();

					Object value = primaryData.get(targetField);
					if (!targetIdentifyField.equals(targetField)) {
						String busValue = values.get(i).toString();
						// Chooses integer or decimal arithmetic from the source value. The integer
						// branch also needs the stored target value to parse as an Integer; a
						// stored "10.5" would make Integer.valueOf throw. Example: source "2.5"
						// with stored 10 gives 12.5 on increase.
						if (StringValidator.isInteger(busValue)) {
							Integer diffValue = Integer.valueOf(busValue);
							Integer dbValue = Integer.valueOf(BeanUtils.isEmpty(value) ? "0" : value.toString());
							if (isIncrease) {
								values.set(i, dbValue + diffValue);
							} else {
								values.set(i, dbValue - diffValue);
							}
						} else {
							Double diffValue = Double.valueOf(busValue);
							Double dbValue = Double.valueOf(BeanUtils.isEmpty(value) ? "0.0000" : value.toString());
							if (isIncrease) {
								values.set(i, dbValue + diffValue);
							} else {
								values.set(i, dbValue - diffValue);
							}
						}
						i++;
					}
				}

				// Each row's array now holds the new absolute values followed by the key value.
				valueses.add(values.toArray());
			}
			// All rows are queued under one UPDATE text, so they run as one batch.
			sqls.merge(targetUpdateSql.toString(), valueses, CollUtil::unionAll);
		}
	}

	public void syncNumberDataBySql(String identify, String sourceTableName, String sourceTableIdentifyField,
			String sourceIdentifyField, String targetTableName, String targetIdentifyField,
			Map<String, String> identifyFieldMap, Map<String, String> params, boolean isIncrease,
			TargetTableVo... tableVos) {
		// Runs the updates, and any inserts queued for missing target rows, at once through one
		// map.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		syncNumberDataBySql(identify, sourceTableName, sourceTableIdentifyField, sourceIdentifyField, targetTableName, targetIdentifyField, identifyFieldMap, params, isIncrease, sqls, tableVos);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Composite-key version. identifyFieldMap maps source columns to the target columns that
	 * identify a row, and params maps source columns to numeric target columns. For each source
	 * row, the matching target row is found by all key columns and the numeric columns are updated
	 * by the source amounts. When no target row matches, the source row is copied through
	 * syncDataBySql with tableVos instead.
	 */
	public void syncNumberDataBySql(String identify, String sourceTableName, String sourceTableIdentifyField,
			String sourceIdentifyField, String targetTableName, String targetIdentifyField,
			Map<String, String> identifyFieldMap, Map<String, String> params, boolean isIncrease, Map<String, List<Object[]>> sqls,
			TargetTableVo... tableVos) {
		Assert.notBlank(identify, StateEnum.ERROR_DATA_ID_NULL.getText(), StateEnum.ERROR_DATA_ID_NULL.getCode());
		Assert.notBlank(sourceTableName, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		Assert.notBlank(sourceIdentifyField, StateEnum.ERROR_SOURCE_TABLE_ASSOCIATED_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_ASSOCIATED_FIELD_NULL.getCode());
		Assert.notBlank(targetTableName, StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getCode());
		Assert.notBlank(targetIdentifyField, StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NULL.getCode());
		Assert.notEmpty(identifyFieldMap, StateEnum.ERROR_FIELD_ASSOCIATION_LIST_NULL.getText(), StateEnum.ERROR_FIELD_ASSOCIATION_LIST_NULL.getCode());
		Assert.notEmpty(params, StateEnum.ERROR_FIELD_LIST_NULL.getText(), StateEnum.ERROR_FIELD_LIST_NULL.getCode());

		Map<String, String> identifyFieldMapParams = new LinkedHashMap<>(identifyFieldMap);
		Map<String, String> paramsParamsPrimary =new LinkedHashMap<>(params);
		Map<String, String> paramsParams = new LinkedHashMap<>(params);
		// Key mappings are added after the params entries. A source column present in both keeps
		// its params position but takes the key target.
		paramsParams.putAll(identifyFieldMapParams);

		StringBuilder sourceSelectSql = new StringBuilder("select ");
		// The source row's own identifier is selected first so it can be passed to syncDataBySql
		// when no target row exists.
		sourceSelectSql.append(sourceTableIdentifyField).append(",");
		StringBuilder targetSelectSql = new StringBuilder("select ");
		StringBuilder targetUpdateSql = new StringBuilder("update ").append(targetTableName).append(" set ");
		final Set<Map.Entry<String, String>> entrySet = paramsParams.entrySet();
		for (final Map.Entry<String, String> entry : entrySet) {
			String sourceField = entry.getKey();
			Assert.notBlank(sourceField, StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getCode());
			String targetField = entry.getValue();
			Assert.notBlank(targetField, StateEnum.ERROR_TARGET_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_FIELD_NULL.getCode());

			sourceSelectSql.append(sourceField).append(",");

			// Target columns that act as keys are left out of SET and of the target SELECT; they
			// appear only in the WHERE clause.
			if(!identifyFieldMapParams.containsValue(targetField)) {
				targetUpdateSql.append(targetField).append("=?").append(",");
				targetSelectSql.append(targetField).append(",");
			}
		}
		sourceSelectSql.setLength(sourceSelectSql.length() - 1);
		targetSelectSql.setLength(targetSelectSql.length() - 1);

		targetUpdateSql.setLength(targetUpdateSql.length() - 1);

		sourceSelectSql.append(" from ").append(sourceTableName).append(" where ").append(sourceIdentifyField).append("=?");
		targetSelectSql.append(" from ").append(targetTableName).append(" where ");
		targetUpdateSql.append(" where ");

		Collection<String> identifyFieldMapParamsSet = identifyFieldMapParams.values();
		for (String targetField : identifyFieldMapParamsSet) {
			// Each key column adds "col=?  and ". Removing the last five characters drops the
			// final " and ". Example: keys A and B give "where A=?  and B=? ".
			targetSelectSql.append(targetField).append("=? ").append(" and ");
			targetUpdateSql.append(targetField).append("=? ").append(" and ");
		}
		targetSelectSql.setLength(targetSelectSql.length() - 5);
		targetUpdateSql.setLength(targetUpdateSql.length() - 5);

		List<Map> result = jdbcTemplate.query(sourceSelectSql.toString(), new Object[] { identify }, new MapRowMapper());
		if (BeanUtils.isNotEmpty(result)) {
			List<Object[]> valueses = new ArrayList<>();
			for (Map<String, Object> data : result) {

				// Key values follow identifyFieldMap's key order, matching the WHERE placeholders
				// of both the SELECT and the UPDATE. Empty values are bound as 0.
				List<Object> identifyFieldMapParamsValues = new ArrayList<>();
				Set<String> identifyFieldMapParamsKeySet = identifyFieldMapParams.keySet();
				for (String sourceField : identifyFieldMapParamsKeySet) {
					Object value = data.get(sourceField);
					identifyFieldMapParamsValues.add(BeanUtils.isEmpty(value) ? 0 : value);
				}
				// One value per paramsParams key. When no params target is also a key column, the
				// row is the params values followed by the key values, which lines up with the SET
				// placeholders and then the WHERE placeholders.
				List<Object> paramsParamsValues = new ArrayList<>();
				Set<String> paramsParamsKeySet = paramsParams.keySet();
				for (String sourceField : paramsParamsKeySet) {
					Object value = data.get(sourceField);
					paramsParamsValues.add(BeanUtils.isEmpty(value) ? 0 : value);
				}

				List<Map> primaryDatas = jdbcTemplate.query(targetSelectSql.toString(), identifyFieldMapParamsValues.toArray() , new MapRowMapper());
				// No target row: this source row is copied into new rows through syncDataBySql,
				// into the same sqls map, and contributes no UPDATE row. That source row's
				// identifier must be non-null for toString.
				if (BeanUtils.isEmpty(primaryDatas)) {
					 syncDataBySql(sourceTableName, sourceTableIdentifyField, data.get(sourceTableIdentifyField).toString(), sqls, tableVos);
					continue;
				}

				// Only the first matching target row supplies stored values, even if several rows
				// share the key.
				Map<String, Object> primaryData = primaryDatas.get(0);

				final Set<Map.Entry<String, String>> entrySetPrimary = paramsParamsPrimary.entrySet();

				int i = 0;
				// i counts every params entry, and params entries come first in
				// paramsParamsValues, so position i holds the source amount for this entry.
				for (final Map.Entry<String, String> entry : entrySetPrimary) {
					String targetField = entry.getValue();

					Object value = primaryData.get(targetField);
					// An entry whose target is targetIdentifyField keeps the raw source value.
					// Every other entry is replaced by the stored value plus or minus the source
					// amount, using integer or decimal arithmetic as in the single-key version.
					if (!targetIdentifyField.equals(targetField) && paramsParamsPrimary.containsValue(targetField)) {
						String busValue = paramsParamsValues.get(i).toString();
						if (StringValidator.isInteger(busValue)) {
							Integer diffValue = Integer.valueOf(busValue);
							Integer dbValue = Integer.valueOf(BeanUtils.isEmpty(value) ? "0" : value.toString());
							if (isIncrease) {
								paramsParamsValues.set(i, dbValue + diffValue);
							} else {
								paramsParamsValues.set(i, dbValue - diffValue);
							}
						} else {
							Double diffValue = Double.valueOf(busValue);
							Double dbValue = Double.valueOf(BeanUtils.isEmpty(value) ? "0.0000" : value.toString());
							if (isIncrease) {
								paramsParamsValues.set(i, dbValue + diffValue);
							} else {
								paramsParamsValues.set(i, dbValue - diffValue);
							}
						}
					}
					i++;
				}

				valueses.add(paramsParamsValues.toArray());
			}
			// Merged even when every row fell back to inserts, in which case an empty argument
			// list is attached to the UPDATE text.
			sqls.merge(targetUpdateSql.toString(), valueses, CollUtil::unionAll);
		}

	}

	/**
	 * 校验是否重复数据 （字段动态匹配）
	 * @param table 数据库表
	 * @param pkProperty 主键字段
	 * @param name 字段名
	 * @param fullName 错误提示字段名
	 * @param uniqueProperties 唯一性检验字段
	 * @param singleUniqueValue 是否允许此字段相同
	 * @param datas 检验数据 (json格式,支持多条)
	 * @return
	 */
	public Void validation(Table table, Column pkProperty, String name, String fullName, Column[] uniqueProperties, boolean singleUniqueValue, Map<String, Object>... datas) {
		// The validator is fetched from the application context for each call, then configured
		// with this table definition and jdbcTemplate. Every exception, including the
		// NotRequiredI18nException raised for validation errors, leaves the method wrapped in a
		// BaseException. processAfterInvoke runs in finally on success and failure alike. The
		// return type is Void, so the result is always null.
		MapUniquePropertyValidator validator = AppUtil.getBean(MapUniquePropertyValidator.class);
		try {
			MapUniquePropertyValidation validation = MapUniquePropertyValidation.createMapUniquePropertyValidation(table, pkProperty, name, fullName, uniqueProperties);
			validator.setValidation(validation);
			validator.setSingleUniqueValue(singleUniqueValue);
			validator.setJdbcTemplate(jdbcTemplate);
			final MapValidationErrors errors = validator.validate(datas);
			if (null != errors && errors.hasError()) {
				throw new NotRequiredI18nException(errors.getState(), errors.toString());
			}
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			validator.processAfterInvoke();
		}
		return null;
	}

	/**
	 * 校验是否重复数据 （字段动态匹配）
	 * @param table 数据库表
	 * @param pkProperty 主键字段
	 * @param name 字段名
	 * @param fullName 错误提示字段名
	 * @param uniqueProperties 检验是否存在数据唯一性字段
	 * @param filterProperties 过滤条件字段
	 * @param singleUniqueValue 是否允许此字段相同
	 * @param datas 检验数据 (json格式,支持多条)
	 * @return
	 */
	public Void validation(Table table, Column pkProperty, String name, String fullName, Column[] uniqueProperties, QueryField[] filterProperties, boolean singleUniqueValue, Map<String, Object>... datas) {
		// Same flow with extra filter conditions passed into the validation definition. Errors are
		// raised as BaseException and then wrapped again by the catch block.
		MapUniquePropertyValidator validator = AppUtil.getBean(MapUniquePropertyValidator.class);
		try {
			MapUniquePropertyValidation validation = MapUniquePropertyValidation.createMapUniquePropertyValidation(table, pkProperty, name, fullName, uniqueProperties, filterProperties);
			validator.setValidation(validation);
			validator.setSingleUniqueValue(singleUniqueValue);
			validator.setJdbcTemplate(jdbcTemplate);
			final MapValidationErrors errors = validator.validate(datas);
			if (null != errors && errors.hasError()) {
				throw new BaseException(errors.getState(), errors.toString());
			}
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			validator.processAfterInvoke();
		}
		return null;
	}

	/**
	 * Finds the single process instance whose business key is bizId, then returns the ids of that
	 * instance's tasks available to userId, joined with commas. Example: tasks t1 and t2 give
	 * "t1,t2". The result is "" when either query succeeds with no data. A failed service result
	 * raises NotRequiredI18nException with its state and cause.
	 */
	public String getBpmTaskIds(String bizId, String userId) {
		if (StringUtil.isBlank(userId)) {
			// A blank user id means the user bound to the current request context.
			userId = ContextUtil.getCurrentUserId();
		}
		List<String> taskIds = new ArrayList<>();
		IBpmInstService bpmInstService = AppUtil.getBean(IBpmInstService.class);

		APIRequest request = new APIRequest();
		// A null page means the instance query is not paged, so every instance with this business
		// key is counted.
		request.setRequestPage(null);
		request.addParameters("Q^BIZ_KEY_^S", bizId);
		APIResult<APIPageList<BpmInstPo>> instResult = bpmInstService.query(request);

		if (instResult.isSuccess() && BeanUtils.isNotEmpty(instResult.getData())) {
			// More than one instance for a business key is rejected, and an empty result list
			// raises BpmnNotTaskException.
			if (instResult.getData().getDataResult().size() > 1) {
				throw new BpmnNotUniqueException(StateEnum.ERROR_BPMN_INSTANCE_NO_UNIQUE.getText());
			}
			if (instResult.getData().getDataResult().size() == 0) {
				throw new BpmnNotTaskException(StateEnum.ERROR_BPMN_INSTANCE_NO_TASK.getText());
			}
			BpmInstPo inst = instResult.getData().getDataResult().get(0);
			IBpmTaskService bpmTaskService = AppUtil.getBean(IBpmTaskService.class);

			// The same request object is reused; clear() removes the instance filter before the
			// task filters are added.
			request.clear();
			request.addParameters("userId", userId);
			request.addParameters("Q^PROC_INST_ID_^S", inst.getId());
			APIResult<APIPageList<BpmTaskPo>> taskResult = bpmTaskService.queryByUserId(request);

			if (taskResult.isSuccess() && BeanUtils.isNotEmpty(taskResult.getData())) {
				List<BpmTaskPo> tasks = taskResult.getData().getDataResult();
				for (BpmTaskPo task : tasks) {
					taskIds.add(task.getId());
				}
			} else if (taskResult.isFailed()) {
				throw new NotRequiredI18nException(taskResult.getState(), taskResult.getCause());
			}
		} else if (instResult.isFailed()) {
			throw new NotRequiredI18nException(instResult.getState(), instResult.getCause());
		}
		return String.join(",", taskIds);
	}

	public String syncDataBySql(String targetTableName, Map<String, Object> params, String sourceSubTableName, String targetSubTableName,
			String sourceIdentifyField, String targetSubIdentify, String targetSubIdentifyField,
			Map<String, String> subParams) {
		// Runs the master insert and child inserts at once and returns the master id.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		String result = syncDataBySql(targetTableName, params, sourceSubTableName, targetSubTableName, sourceIdentifyField, targetSubIdentify, targetSubIdentifyField, subParams, sqls);
		executeSqlsInTranscation(sqls);
		return result;
	}

	/**
	 * Copies a master record and its child rows. params holds the master's column values and is
	 * inserted into targetTableName. Rows of sourceSubTableName linked by sourceIdentifyField are
	 * copied into targetSubTableName through subParams, each with a new id in targetSubIdentify
	 * and the master id in targetSubIdentifyField. Both inserts are queued only when child rows
	 * exist, but the master id is returned in every case.
	 */
	public String syncDataBySql(String targetTableName, Map<String, Object> params, String sourceSubTableName, String targetSubTableName,
			String sourceIdentifyField, String targetSubIdentify, String targetSubIdentifyField,
			Map<String, String> subParams, Map<String, List<Object[]>> sqls) {

		Assert.notBlank(targetTableName, StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getCode());
		Assert.notEmpty(params, StateEnum.ERROR_MAIN_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_MAIN_TABLE_FIELD_NULL.getCode());
		Assert.notBlank(sourceSubTableName, StateEnum.ERROR_SOURCE_TABLE_CHILD_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_CHILD_TABLE_NAME_NULL.getCode());
		Assert.notBlank(targetSubTableName, StateEnum.ERROR_TARGET_TABLE_CHILD_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_CHILD_TABLE_NAME_NULL.getCode());
		Assert.notBlank(sourceIdentifyField, StateEnum.ERROR_SOURCE_CHILD_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_CHILD_TABLE_ID_FIELD_NULL.getCode());
		Assert.notBlank(targetSubIdentify, StateEnum.ERROR_TARGET_CHILD_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_CHILD_TABLE_ID_FIELD_NULL.getCode());
		Assert.notBlank(targetSubIdentifyField, StateEnum.ERROR_TARGET_CHILD_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_CHILD_TABLE_ID_FIELD_NULL.getCode());
		Assert.notEmpty(subParams, StateEnum.ERROR_FIELD_ASSOCIATION_LIST_NULL.getText(), StateEnum.ERROR_FIELD_ASSOCIATION_LIST_NULL.getCode());

		// A missing or empty id is generated and written into the caller's params map, so the
		// caller sees the id afterwards and the master INSERT includes it.
		if (!params.containsKey(sourceIdentifyField) || BeanUtils.isEmpty(params.get(sourceIdentifyField))) {
			params.put(sourceIdentifyField, UniqueIdUtil.getId());
		}
		Object id = params.get(sourceIdentifyField);
		StringBuilder majorSql = new StringBuilder();
		StringBuilder majorFieldSql = new StringBuilder();
		StringBuilder majorParamSql = new StringBuilder();
		Object[] paramObjects = new Object[params.size()];
		final Set<Entry<String, Object>> paramsEntry = params.entrySet();
		int i = 0;
		for (Entry<String, Object> entry : paramsEntry) {
			majorFieldSql.append(entry.getKey()).append(",");
			majorParamSql.append("?").append(",");
			paramObjects[i++] = entry.getValue();
		}
		majorFieldSql.setLength(majorFieldSql.length() - 1);
		majorParamSql.setLength(majorParamSql.length() - 1);
		// Example: params {ID_:"m1", NAME_:"x"} gives "insert into T (ID_,NAME_) values(?,?)" with
		// arguments ["m1", "x"], in params' iteration order.
		majorSql.append("insert into ").append(targetTableName).append(" (").append(majorFieldSql).append(") values(").append(majorParamSql).append(")");

		StringBuilder subSelectSql = new StringBuilder("select ");
		final Set<String> subParamsKeySet = subParams.keySet();
		for (String key : subParamsKeySet) {
			subSelectSql.append(key).append(",");
		}
		subSelectSql.setLength(subSelectSql.length() - 1);
		subSelectSql.append(" from ").append(sourceSubTableName).append(" where ").append(sourceIdentifyField).append("=?");

		// Child rows are selected by the master id in the source child table's
		// sourceIdentifyField, the same column name used as the master id key in params.
		List<Map<String, Object>> fromDatas = jdbcTemplate.queryForList(subSelectSql.toString(), id);

		if (BeanUtils.isNotEmpty(fromDatas)) {
			StringBuilder subFieldSql = new StringBuilder();
			StringBuilder subParamSql = new StringBuilder();
			List<Object[]> paramObjectsList = new ArrayList<>();
			List<Map<String, Object>> toDatas = new ArrayList<>();

			final Set<Entry<String, String>> subParamsSet = subParams.entrySet();
			boolean hasSubFieldSqlText = false;
			for (Map<String, Object> fromData : fromDatas) {
				// A HashMap is used here, so column order comes from hashing. Every row has the
				// same key set, inserted in the same order.
				Map<String, Object> toData = new HashMap<>();
				toData.put(targetSubIdentify, UniqueIdUtil.getId());
				toData.put(targetSubIdentifyField, id);
				for (Entry<String, String> entry : subParamsSet) {
					toData.put(entry.getValue(), fromData.get(entry.getKey()));
				}
				Object[] toDataObjects = new Object[toData.size()];
				final Set<Entry<String, Object>> toDataEntry = toData.entrySet();
				int j = 0;
				for (Entry<String, Object> entry : toDataEntry) {
					// The column list is taken from the first row only; later rows contribute
					// values in their own map's iteration order.
					if (!hasSubFieldSqlText) {
						subFieldSql.append(entry.getKey()).append(",");
						subParamSql.append("?").append(",");
					}
					toDataObjects[j++] = entry.getValue();
				}
				hasSubFieldSqlText = true;

				paramObjectsList.add(toDataObjects);
				toDatas.add(toData);
			}

			StringBuilder subSql = new StringBuilder();
			subFieldSql.setLength(subFieldSql.length() - 1);
			subParamSql.setLength(subParamSql.length() - 1);
			subSql.append("insert into ").append(targetSubTableName).append(" (").append(subFieldSql).append(") values(").append(subParamSql).append(")");

			List<Object[]> paramObjectList = new ArrayList<>();
			paramObjectList.add(paramObjects);
			
			// The master insert is queued before the child insert, so in a fresh map it executes
			// first.
			sqls.merge(majorSql.toString(), paramObjectList, CollUtil::unionAll);
			sqls.merge(subSql.toString(), paramObjectsList, CollUtil::unionAll);
		}

		return params.get(sourceIdentifyField).toString();
	}

	/**
	 * Runs the generated inserts at once through its own map.
	 */
	public void syncDataBySql(String sourceTableName, String sourceTableIdentifyField, String sourceTableIdentifyFieldValue, TargetTableVo... tableVos) {
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		syncDataBySql(sourceTableName, sourceTableIdentifyField, sourceTableIdentifyFieldValue, sqls, tableVos);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * For each TargetTableVo, copies rows of its source table linked to
	 * sourceTableIdentifyFieldValue into its target table with fresh ids. A row can optionally be
	 * split into several rows. The split is either by a count held in a field or by separating a
	 * field's text on splitChar.
	 */
	public void syncDataBySql(String sourceTableName, String sourceTableIdentifyField, String sourceTableIdentifyFieldValue, Map<String, List<Object[]>> sqls, TargetTableVo... tableVos) {
		Assert.notBlank(sourceTableName, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		Assert.notBlank(sourceTableIdentifyField, StateEnum.ERROR_SOURCE_TABLE_IDENTIFICATION_FIELD_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_IDENTIFICATION_FIELD_NAME_NULL.getCode());
		Assert.notBlank(sourceTableIdentifyFieldValue, StateEnum.ERROR_SOURCE_TABLE_ID_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_ID_FIELD_VALUE_NULL.getCode());
		// The varargs array itself must be non-empty; each element is then checked by verify().
		Assert.notEmpty(tableVos, StateEnum.ERROR_OPERATION_TABLE_ARRAY_NULL.getText(), StateEnum.ERROR_OPERATION_TABLE_ARRAY_NULL.getCode());

		for (TargetTableVo tableVo : tableVos) {
			tableVo.verify();
			String linkIdentifyField0 = tableVo.getLinkIdentifyField();
			String sourceTableName0 = tableVo.getSourceTableName();
			String targetTableName0 = tableVo.getTargetTableName();
			String targetIdentifyField0 = tableVo.getTargetIdentifyField();
			Map<String, String> fieldRelationMap0 = tableVo.getFieldRelationMap();
			Map<String, Object> fieldParams0 = tableVo.getFieldParams();
			// Split handling is on only when both split fields and a split mode are set;
			// verifySplit reports that without throwing.
			boolean split = tableVo.verifySplit();
			String sourceSplitField0 = tableVo.getSourceSplitField();
			String targetSplitField0 = tableVo.getTargetSplitField();
			String splitMode0 = tableVo.getSplitMode();
			String splitChar0 = tableVo.getSplitChar();
			String targetSplitFieldValueRule0 = tableVo.getTargetSplitFieldValueRule();

			StringBuilder selectSql = new StringBuilder("select ");
			final Set<String> fieldRelationMap0KeySet = fieldRelationMap0.keySet();
			for (String key : fieldRelationMap0KeySet) {
				selectSql.append(key).append(",");
			}
			selectSql.setLength(selectSql.length() - 1);

			selectSql.append(" from ").append(sourceTableName0);
			selectSql.append(" where ").append(linkIdentifyField0).append("=?");

			// All tables are linked by the same value passed to this method, through each vo's own
			// link column.
			List<Map<String, Object>> fromDatas = jdbcTemplate.queryForList(selectSql.toString(), new Object[] { sourceTableIdentifyFieldValue });
			if (BeanUtils.isNotEmpty(fromDatas)) {
				StringBuilder subFieldSql = new StringBuilder();
				StringBuilder subParamSql = new StringBuilder();
				List<Object[]> paramObjectsList = new ArrayList<>();
				List<Map<String, Object>> toDatas = new ArrayList<>();

				final Set<Entry<String, String>> fieldRelationMap0Set = fieldRelationMap0.entrySet();
				boolean hasSubFieldSqlText = false;
				for (Map<String, Object> fromData : fromDatas) {
					// Column order in each row is fixed: the new id first, then fieldParams
					// defaults, then mapped source values. A mapped target column overrides a
					// default of the same name. The id is therefore always at index 0, which the
					// split copies rely on.
					Map<String, Object> toData = new LinkedHashMap<>();
					toData.put(targetIdentifyField0, UniqueIdUtil.getId());

					toData.putAll(fieldParams0);

					for (Entry<String, String> entry : fieldRelationMap0Set) {
						toData.put(entry.getValue(), fromData.get(entry.getKey()));
					}

					Object[] toDataObjects = new Object[toData.size()];
					final Set<Entry<String, Object>> toDataEntry = toData.entrySet();
					int j = 0;
					int splitValueIdx = -1;
					int targetValueIdx = -1;
					for (Entry<String, Object> entry : toDataEntry) {
						if (!hasSubFieldSqlText) {
							subFieldSql.append(entry.getKey()).append(",");
							subParamSql.append("?").append(",");
						}
						toDataObjects[j++] = entry.getValue();

						// Split columns are matched case-insensitively against the row's keys,
						// which are target column names and fieldParams keys. The later toData.get
						// uses an exact match, so sourceSplitField must match such a key exactly.
						if (split && sourceSplitField0.equalsIgnoreCase(entry.getKey())) {
							splitValueIdx = j - 1;
						}
						if (split && targetSplitField0.equalsIgnoreCase(entry.getKey())) {
							targetValueIdx = j - 1;
						}
					}

					paramObjectsList.add(toDataObjects);
					toDatas.add(toData);

					Object splitValue = toData.get(sourceSplitField0);
					// Count mode: a value N in the split field becomes N rows, each with 1 in the
					// split field and its own rule-rendered value in targetSplitField. Example: 3
					// gives the existing row, rendered with index 1, plus two copies rendered with
					// indexes 2 and 3, each copy with a new id.
					if (split && BeanUtils.isNotEmpty(splitValue) && TargetTableVo.SPLIT_MODE_COUNT.equalsIgnoreCase(splitMode0)) {

						// Count mode needs the value rule; a row with a non-empty split value and
						// no rule aborts the whole call.
						if (StringUtil.isBlank(targetSplitFieldValueRule0)) {
							throw new BaseException(StateEnum.ERROR_SYSTEM_TARGETSPLITFIELDVALUERULE_REQURIED.getCode(), StateEnum.ERROR_SYSTEM_TARGETSPLITFIELDVALUERULE_REQURIED.getText());
						}

						String patternVariableAll = "\\{\\{(.*?)\\}\\}";
						Map<String, String> allMap = StringFormater.transferKeyAndToReplace(targetSplitFieldValueRule0, patternVariableAll);
						// If the rule holds no {{...}} placeholder, no split happens and the row
						// is kept as read.
						if (BeanUtils.isNotEmpty(allMap)) {
							long idx = 1;
							Map<String, String> valueMap = ReplaceUtil.getReplaceMap(toData, allMap, idx);
							String targetSplitFieldValue = StringFormater.replaceByMap(targetSplitFieldValueRule0, valueMap, patternVariableAll);

							// The split value must parse as a long; values of 1 or less produce no
							// copies.
							long longSplitValue = Long.valueOf(splitValue.toString());

							toDataObjects[splitValueIdx] = 1;
							toData.put(sourceSplitField0, 1);

							toDataObjects[targetValueIdx] = targetSplitFieldValue;
							toData.put(targetSplitField0, targetSplitFieldValue);
							for (long k = 1; k < longSplitValue; k++) {
								valueMap = ReplaceUtil.getReplaceMap(toData, allMap, k + 1);
								targetSplitFieldValue = StringFormater.replaceByMap(targetSplitFieldValueRule0, valueMap, patternVariableAll);

								// Copies start from the existing row as already adjusted, so they
								// share its defaults and mapped values and differ only in id and
								// split fields.
								Map<String, Object> copyToData = BeanUtils.copy(toData);
								Object[] copyToDataObjects = BeanUtils.copy(toDataObjects);

								copyToDataObjects[0] = UniqueIdUtil.getId();
								copyToData.put(targetIdentifyField0, copyToDataObjects[0]);

								copyToDataObjects[splitValueIdx] = 1;
								copyToData.put(targetSplitField0, 1);

								copyToDataObjects[targetValueIdx] = targetSplitFieldValue;
								copyToData.put(targetSplitField0, targetSplitFieldValue);

								paramObjectsList.add(copyToDataObjects);
								toDatas.add(copyToData);
							}
						}
					} else if (split && BeanUtils.isNotEmpty(splitValue) && TargetTableVo.SPLIT_MODE_CHAR.equalsIgnoreCase(splitMode0)) {
						String stringSplitValue = splitValue.toString();
						// Char mode: String.split treats splitChar as a regular expression, so
						// characters such as "|" or "." need escaping. Example: "a,b,c" with ","
						// gives the existing row with "a" and two copies with "b" and "c", each
						// copy with a new id.
						String[] stringSplitValueArray = stringSplitValue.split(splitChar0);

						int idx = 0;
						// The first part replaces the value at the split field's position in the
						// bind row, and is also stored under targetSplitField in the map.
						toDataObjects[splitValueIdx] = stringSplitValueArray[idx];
						toData.put(targetSplitField0, stringSplitValueArray[idx]);
						idx++;
						for (int k = 1; k < stringSplitValueArray.length; k++) {
							Map<String, Object> copyToData = BeanUtils.copy(toData);
							Object[] copyToDataObjects = BeanUtils.copy(toDataObjects);

							copyToDataObjects[0] = UniqueIdUtil.getId();
							copyToData.put(targetIdentifyField0, copyToDataObjects[0]);

							copyToDataObjects[splitValueIdx] = stringSplitValueArray[idx];
							copyToData.put(targetSplitField0, stringSplitValueArray[idx]);

							paramObjectsList.add(copyToDataObjects);
							toDatas.add(copyToData);

							idx++;
						}
					}
					// From here on the column list is fixed. Every row has the same LinkedHashMap
					// key order, so values line up with it.
					hasSubFieldSqlText = true;
				}

				StringBuilder subSql = new StringBuilder();
				subFieldSql.setLength(subFieldSql.length() - 1);
				subParamSql.setLength(subParamSql.length() - 1);
				subSql.append("insert into ").append(targetTableName0).append(" (").append(subFieldSql).append(") values(").append(subParamSql).append(")");

				// Vos with the same target table and columns produce identical INSERT text, so
				// their rows merge into one batch.
				sqls.merge(subSql.toString(), paramObjectsList, CollUtil::unionAll);
			}
		}
	}

	public void archiveDataBySql(ArchiveTargetTableVo... tableVos) {
		// Runs the archive inserts at once through its own map.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		archiveDataBySql(sqls, tableVos);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * For each ArchiveTargetTableVo, reads every master row matching the given identifier, then
	 * copies the child rows linked to each master row into the target table with new ids. A target
	 * column can optionally be overwritten by a value rendered from a rule.
	 */
	public void archiveDataBySql(Map<String, List<Object[]>> sqls, ArchiveTargetTableVo... tableVos) {
		Assert.notEmpty(tableVos, StateEnum.ERROR_OPERATION_TABLE_ARRAY_NULL.getText(), StateEnum.ERROR_OPERATION_TABLE_ARRAY_NULL.getCode());

		for (ArchiveTargetTableVo tableVo : tableVos) {
			tableVo.verify();

			String sourceMajorTableName = tableVo.getSourceMajorTableName();
			String sourceMajorIdentifyField = tableVo.getSourceMajorIdentifyField();
			String sourceMajorIdentifyFieldValue = tableVo.getSourceMajorIdentifyFieldValue();

			StringBuilder majorSql = new StringBuilder("select * from ").append(sourceMajorTableName).append(" where ").append(sourceMajorIdentifyField).append("=?");

			// SELECT * is used so that the master identifier column can be read from each row to
			// link children.
			List<Map> oldObjs = jdbcTemplate.query(majorSql.toString(), new Object[] { sourceMajorIdentifyFieldValue }, new MapRowMapper());
			if (BeanUtils.isNotEmpty(oldObjs)) {
				String linkIdentifyField0 = tableVo.getLinkIdentifyField();
				String sourceTableName0 = tableVo.getSourceTableName();
				String targetTableName0 = tableVo.getTargetTableName();
				String targetIdentifyField0 = tableVo.getTargetIdentifyField();
				Map<String, String> fieldRelationMap0 = tableVo.getFieldRelationMap();
				Map<String, Object> fieldParams0 = tableVo.getFieldParams();
				// Override is on only when both override fields and the rule are set;
				// verifyOverride reports that without throwing.
				boolean override = tableVo.verifyOverride();
				String targetOverrideField0 = tableVo.getTargetOverrideField();
				String targetOverrideFieldValueRule0 = tableVo.getTargetOverrideFieldValueRule();

				for (Map oldObj : oldObjs) {
					// The child SELECT is rebuilt for each master row with identical text; only
					// its bound link value changes.
					StringBuilder selectSql = new StringBuilder("select ");
					final Set<String> fieldRelationMap0KeySet = fieldRelationMap0.keySet();
					for (String key : fieldRelationMap0KeySet) {
						selectSql.append(key).append(",");
					}
					selectSql.setLength(selectSql.length() - 1);

					selectSql.append(" from ").append(sourceTableName0);
					selectSql.append(" where ").append(linkIdentifyField0).append("=?");

					List<Map> fromDatas = jdbcTemplate.query(selectSql.toString(), new Object[] {oldObj.get(sourceMajorIdentifyField)}, new MapRowMapper());
					if (BeanUtils.isNotEmpty(fromDatas)) {
						StringBuilder subFieldSql = new StringBuilder();
						StringBuilder subParamSql = new StringBuilder();
						List<Object[]> paramObjectsList = new ArrayList<>();
						List<Map<String, Object>> toDatas = new ArrayList<>();

						final Set<Entry<String, String>> fieldRelationMap0Set = fieldRelationMap0.entrySet();
						boolean hasSubFieldSqlText = false;
						for (Map fromData : fromDatas) {
							Map<String, Object> toData = new LinkedHashMap<>();
							// Same row layout as in syncDataBySql: the new id first, then
							// defaults, then mapped values.
							toData.put(targetIdentifyField0, UniqueIdUtil.getId());

							toData.putAll(fieldParams0);

							for (Entry<String, String> entry : fieldRelationMap0Set) {
								toData.put(entry.getValue(), fromData.get(entry.getKey()));
							}

							Object[] toDataObjects = new Object[toData.size()];
							final Set<Entry<String, Object>> toDataEntry = toData.entrySet();
							int j = 0;
							int overrideValueIdx = -1;
							for (Entry<String, Object> entry : toDataEntry) {
								if (!hasSubFieldSqlText) {
									subFieldSql.append(entry.getKey()).append(",");
									subParamSql.append("?").append(",");
								}
								toDataObjects[j++] = entry.getValue();

								if (override && targetOverrideField0.equalsIgnoreCase(entry.getKey())) {
									overrideValueIdx = j - 1;
								}
							}

							paramObjectsList.add(toDataObjects);
							toDatas.add(toData);

							// The value tested is the one already in the row under
							// targetOverrideField. When it is empty, the override is skipped for
							// this row.
							Object overrideValue = toData.get(targetOverrideField0);
							if (override && BeanUtils.isNotEmpty(overrideValue)) {
								if (StringUtil.isBlank(targetOverrideFieldValueRule0)) {
									throw new BaseException(StateEnum.ERROR_SYSTEM_TARGETSPLITFIELDVALUERULE_REQURIED.getCode(), StateEnum.ERROR_SYSTEM_TARGETSPLITFIELDVALUERULE_REQURIED.getText());
								}

								String patternVariableAll = "\\{\\{(.*?)\\}\\}";
								Map<String, String> allMap = StringFormater.transferKeyAndToReplace(targetOverrideFieldValueRule0, patternVariableAll);

								if (BeanUtils.isNotEmpty(allMap)) {
									// The rule is rendered against this row's values. If the rule
									// has no {{...}} placeholder, the column keeps its copied
									// value.
									Map<String, String> valueMap = ReplaceUtil.getReplaceMap(toData, allMap);
									String targetOverrideFieldValue = StringFormater.replaceByMap(targetOverrideFieldValueRule0, valueMap, patternVariableAll);

									toDataObjects[overrideValueIdx] = targetOverrideFieldValue;
									toData.put(targetOverrideField0, targetOverrideFieldValue);
								}
							}
							hasSubFieldSqlText = true;
						}

						StringBuilder subSql = new StringBuilder();
						subFieldSql.setLength(subFieldSql.length() - 1);
						subParamSql.setLength(subParamSql.length() - 1);
						subSql.append("insert into ").append(targetTableName0).append(" (").append(subFieldSql).append(") values(").append(subParamSql).append(")");

						// Each master row's children queue under the same INSERT text, so all
						// master rows end up in one batch.
						sqls.merge(subSql.toString(), paramObjectsList, CollUtil::unionAll);
					}
				}
			}
		}
	}

	public String getActionStatus(String busKey) {
		// Delegates directly to BpmnUtil.
		return BpmnUtil.getActionStatus(busKey);
	}

	public String getUuid() {
		// Random UUID from the JDK.
		return UUID.randomUUID().toString();
	}

	public String uuid() {
		// Random UUID from Hutool's UUID class.
		return cn.hutool.core.lang.UUID.randomUUID().toString();
	}

	/**
	 * Pulls one field from a JSON value. A JSON object gives that field's string, a JSON array
	 * gives the field from its first element, and any other text is returned unchanged. A missing
	 * field or an empty array gives "". Example: '[{"name":"a"},{"name":"b"}]' with "name" gives
	 * "a".
	 */
	public String singleParse(String fieldValue, String fieldName) {
		if(JsonUtil.isJsonObject(fieldValue)) {
			return formatResult(JsonUtil.getString(JSONObject.fromObject(fieldValue), fieldName));
		} else if(JsonUtil.isJsonArray(fieldValue)) {
			List<Map> list = JsonUtil.getDTOList(fieldValue, Map.class);
			if(BeanUtils.isNotEmpty(list)) {
				return formatResult(Objects.toString(list.get(0).get(fieldName), ""));
			} else {
				return "";
			}
		} else {
			return fieldValue;
		}
	}

	/**
	 * Returns several values by type. "string" splits the text on commas. "json" collects the
	 * distinct non-empty string values of fieldName from a JSON array; other value types are
	 * ignored. Any other type gives an empty list. Example: '[{"k":"x"},{"k":"x"},{"k":2}]' with
	 * "k" gives ["x"].
	 */
	public List<String> mutiParse(String fieldValue, String fieldName, String type) {
		if("string".equalsIgnoreCase(type)) {
			String[] arr = fieldValue.split(",");
			// Arrays.asList returns a fixed-size list, so callers cannot add or remove items.
			return Arrays.asList(arr);
		} else if("json".equalsIgnoreCase(type)) {
			Set<String> result = new HashSet<>();
			if(JsonUtil.isJsonObject(fieldValue)) {
				// A single JSON object is rejected because "json" mode expects an array.
				throw new BaseException(StateEnum.ERROR_PARAMETER_DATA_FORMAT_JSON.getCode(), StateEnum.ERROR_PARAMETER_DATA_FORMAT_JSON.getText());
			}
			if(JsonUtil.isJsonArray(fieldValue)) {
				List<Map> list = JsonUtil.getDTOList(fieldValue, Map.class);
				for (Map map : list) {
					Object value = map.get(fieldName);
					if(value instanceof String && StringUtil.isNotEmpty((CharSequence) value)) {
						result.add(value.toString());
					}
				}
			}
			// The HashSet removes duplicates but does not keep the array's order.
			return new ArrayList<>(result);
		} else {
			// Collections.emptyList() is immutable.
			return Collections.emptyList();
		}
	}

	/**
	 * Turns null or empty text into "".
	 */
	private String formatResult(String result) {
		return StringUtil.isEmpty(result) ? "" : result;
	}


	/**
	 * Builds "select cols FROM table [where 1=1 AND c=? ...] [GROUP BY g1,g2]". Every filter is an
	 * equality bound as text, and an empty queryParams selects *. Example: queryParams [A, SUM(B)
	 * s], where {C:"1"}, group [A] gives "select A,SUM(B) s FROM T where 1=1 AND C=?  GROUP BY A"
	 * bound to ["1"].
	 */
	public List<Map<String, Object>> queryDataForList(String tableName, List<String> queryParams, Map<String, String> whereParams, List<String> groupParams) {
		final StringBuilder sqlBuilder = new StringBuilder("select ");

		if (BeanUtils.isEmpty(queryParams)) {
			sqlBuilder.append("* ");
		}else {
			for (String string : queryParams) {
				sqlBuilder.append(string).append(",");
			}
			sqlBuilder.setLength(sqlBuilder.length() - 1);
			sqlBuilder.append(" ");
		}
		
		sqlBuilder.append("FROM ").append(tableName);
		List<String> values = new ArrayList<>();
		if (BeanUtils.isNotEmpty(whereParams)) {
			
			sqlBuilder.append(" where 1=1 ");
			// The copy fixes one iteration order so that clauses and bound values stay aligned.
			Map<String, String> linkedParams = new LinkedHashMap<>(whereParams);
			final Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
			for (final Map.Entry<String, String> entry : entrySet) {
				sqlBuilder.append("AND ");
				final String fieldName = entry.getKey();
				Assert.notBlank(fieldName,  StateEnum.ERROR_FIELD_NULL.getText() , StateEnum.ERROR_FIELD_NULL.getCode());
				final String fieldValue = entry.getValue();
				// Blank filter values abort the query through Assert.
				Assert.notBlank(fieldValue,  StateEnum.ERROR_FIELD_VALUE_NULL.getText() , StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				values.add(fieldValue);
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

		return jdbcTemplate.queryForList(sqlBuilder.toString(),values.toArray());
	}

	/**
	 * Same query shape as queryDataForList, but every filter uses one shared operator, with the
	 * comma and like handling of deleteDataBySql. Example: {S:"a,b"} and no condition give "S in
	 * (?,?)"; {N:"x"} with "like" gives "N like ?" bound to "%x%".
	 */
	public List<Map<String, Object>> queryListDataByCondition(String tableName, List<String> queryParams, Map<String, String> whereParams, List<String> groupParams, String condition){
		final StringBuilder sqlBuilder = new StringBuilder("select ");
		if (StringUtil.isEmpty(condition)) {
			condition="=";
		}
		if (BeanUtils.isEmpty(queryParams)) {
			sqlBuilder.append("* ");
		}else {
			for (String string : queryParams) {
				sqlBuilder.append(string).append(",");
			}
			sqlBuilder.setLength(sqlBuilder.length() - 1);
			sqlBuilder.append(" ");
		}

		sqlBuilder.append("FROM ").append(tableName);
		List<String> values = new ArrayList<>();
		if (BeanUtils.isNotEmpty(whereParams)) {

			sqlBuilder.append(" where 1=1 ");
			Map<String, String> linkedParams = new LinkedHashMap<>(whereParams);
			final Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
			for (final Map.Entry<String, String> entry : entrySet) {
				sqlBuilder.append("AND ");
				final String fieldName = entry.getKey();
				Assert.notBlank(fieldName,  StateEnum.ERROR_FIELD_NULL.getText() , StateEnum.ERROR_FIELD_NULL.getCode());
				final String fieldValue = entry.getValue();
				Assert.notBlank(fieldValue,  StateEnum.ERROR_FIELD_VALUE_NULL.getText() , StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				// Single placeholder unless the operator is "in", or the value contains a comma
				// and the operator is not "like".
				if ((fieldValue.indexOf(",")==-1 || "like".equalsIgnoreCase(condition)) && !"in".equalsIgnoreCase(condition)) {
					if ("like".equalsIgnoreCase(condition)) {
						values.add("%"+fieldValue+"%");
						sqlBuilder.append(fieldName+ " ").append( condition+ " ").append("?");
					}else {
						values.add(fieldValue);
						sqlBuilder.append(fieldName+ " ").append( condition+ " ").append("?");
					}
				}else {
					values.addAll(Arrays.asList(fieldValue.split(",")));
					// With "=" a comma list becomes "in"; other operators are kept as written
					// before the parenthesised placeholders.
					sqlBuilder.append(fieldName+ " ").append( ("=".equals(condition) ? "in" : condition)+ " ").append("(").append(String.join(",", Collections.nCopies(fieldValue.split(",").length, "?"))).append(")");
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

		return jdbcTemplate.queryForList(sqlBuilder.toString(),values.toArray());
	}

	/**
	 * Returns the named column from the first row of an equality query, or null when there are no
	 * rows. The value is cast to String, so a non-text column raises ClassCastException.
	 */
	public String getFieldValue(String tableName, List<String> queryParams, Map<String, String> whereParams, String fieldName){
		String fieldValue = null;
		final List<Map<String, Object>> listData=queryDataForList(tableName, queryParams, whereParams, null);
		if (BeanUtils.isNotEmpty(listData)) {
			Map<String, Object> statusMap = listData.get(0);
			if (BeanUtils.isNotEmpty(statusMap)) {
				fieldValue=(String) statusMap.get(fieldName);
			}
		}
		return fieldValue; 
	}

	/**
	 * Returns SUM(field) over rows matching all equality filters, truncated to int. Example: a sum
	 * of 12.7 gives 12, and -3.5 gives -3. No matching rows give a NULL sum, which returns 0.
	 */
	public int sum(String tableName, String field, Map<String, String> whereParams) {
		//1.编写SQL语句
		Assert.notBlank(tableName,  StateEnum.ERROR_TABLE_NAME_NULL.getText() , StateEnum.ERROR_TABLE_NAME_NULL.getCode());
		Assert.notBlank(field,  StateEnum.ERROR_STATISTICS_FIELD_NULL.getText() , StateEnum.ERROR_STATISTICS_FIELD_NULL.getCode());
		final StringBuilder sqlBuilder = new StringBuilder("select ");
		// The total is read back through the alias "sum".
		sqlBuilder.append("SUM(").append(field).append(") as sum").append(" FROM ").append(tableName);
		List<String> values = new ArrayList<>();
		if (BeanUtils.isNotEmpty(whereParams)) {

			sqlBuilder.append(" where 1=1 ");
			Map<String, String> linkedParams = new LinkedHashMap<>(whereParams);
			final Set<Map.Entry<String, String>> entrySet = linkedParams.entrySet();
			for (final Map.Entry<String, String> entry : entrySet) {
				sqlBuilder.append("AND ");
				final String fieldName = entry.getKey();
				Assert.notBlank(fieldName,  StateEnum.ERROR_FIELD_NULL.getText() , StateEnum.ERROR_FIELD_NULL.getCode());
				final String fieldValue = entry.getValue();
				Assert.notBlank(fieldValue,  StateEnum.ERROR_FIELD_VALUE_NULL.getText() , StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				values.add(fieldValue);
				sqlBuilder.append(fieldName).append("=?");
			}
		}
		
		List<Map<String,Object>> listData=jdbcTemplate.queryForList(sqlBuilder.toString(),values.toArray());

		// An aggregate without GROUP BY always returns exactly one row, so index 0 exists.
		Map<String, Object> sumMap = listData.get(0);
		if (BeanUtils.isNotEmpty(sumMap.get("sum"))) {
			// Parsing through Double accepts both integer and decimal results before intValue
			// truncates toward zero.
			return Double.valueOf(String.valueOf(sumMap.get("sum"))).intValue();
		}else {
			return 0;
		}
	}

	public void updateData(String tableName, Map<String, Object> updateMap, Map<String, Object> whereMap){
		// Runs this single update at once through its own map.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		updateData(tableName, updateMap, whereMap, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Builds "update table set a=?, b=? where 1=1 AND c=? ...", with updateMap values bound first
	 * and whereMap values after them. An empty updateMap queues nothing. An empty or null whereMap
	 * leaves only "1=1", which matches every row of the table. Example: {S_:"done"} and {ID_:"7"}
	 * give "update T set  S_=? where  1=1 AND ID_=?" with ["done", "7"].
	 */
	public void updateData(String tableName, Map<String, Object> updateMap, Map<String, Object> whereMap, Map<String, List<Object[]>> sqls){

		StringBuffer updateSql = new StringBuffer();
		if (BeanUtils.isEmpty(updateMap)) {
			return;
		}
		int size=updateMap.size();
		if (BeanUtils.isNotEmpty(whereMap)) {
			size += whereMap.size();
		}
		// The array is sized for both maps so that the WHERE values follow the SET values in one
		// row.
		Object[] objs = new Object[size];

		String field = "";
		int count = 0;
		Iterator<Map.Entry<String, Object>> it = updateMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> obj = it.next();
			field = field + ", " + obj.getKey() + "=?";
			objs[count] = obj.getValue();
			count = count+1;
		}
		field = field.replaceFirst(",", "");
		String where=" 1=1";
		if (BeanUtils.isNotEmpty(whereMap)) {
			Iterator<Map.Entry<String, Object>> it1 = whereMap.entrySet().iterator();
			while (it1.hasNext()) {
				Map.Entry<String, Object> obj = it1.next();
				where = where+ " AND " + obj.getKey() + "=?";
				objs[count] = obj.getValue();
				count = count+1;
			}
		}
		updateSql.append("update " + tableName + " set " + field + " where "+where);
		String sql = updateSql.toString();
		List<Object[]> args = new ArrayList<>();
		args.add(objs);
		sqls.merge(sql, args, CollUtil::unionAll);
	}

	public void sumNumUpdateBySql(String sumTable, List<String> queryParams, Map<String, String> whereParams, List<String> groupParams, Map<String, String> getFieldMap, String updateTable, Map<String, String> updateWhereMap) {
		// Runs the queued updates at once through its own map.
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		sumNumUpdateBySql(sumTable, queryParams, whereParams, groupParams, getFieldMap, updateTable, updateWhereMap, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Runs a list query on sumTable, usually an aggregate with GROUP BY, and turns each result row
	 * into one UPDATE of updateTable. getFieldMap maps a result column to the column it sets, and
	 * updateWhereMap's values name the WHERE columns. Placeholders are bound by position, SET
	 * first and WHERE after. Each argument row holds one value per getFieldMap entry, read from
	 * the result column named by its key.
	 */
	public void sumNumUpdateBySql(String sumTable, List<String> queryParams, Map<String, String> whereParams, List<String> groupParams, Map<String, String> getFieldMap, String updateTable, Map<String, String> updateWhereMap, Map<String, List<Object[]>> sqls) {
		Assert.notBlank(updateTable, StateEnum.ERROR_UPDATE_TABLE_NULL.getText(), StateEnum.ERROR_UPDATE_TABLE_NULL.getCode());
		Assert.notBlank(sumTable, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		StringBuilder targetUpdateSql = new StringBuilder("update ").append(updateTable).append(" set ");
		List<Map<String, Object>> listData;
		// A null filter map and an empty one build the same query, so both branches behave alike.
		if (BeanUtils.isEmpty(whereParams)) {
			listData=queryDataForList(sumTable, queryParams, null, groupParams);
		}else {
			listData=queryDataForList(sumTable, queryParams, whereParams, groupParams);
		}
		LinkedHashMap<String, String> fieldParams = new LinkedHashMap<String, String>(getFieldMap);
		final Set<Entry<String, String>> entrySet = fieldParams.entrySet();
		for (final Map.Entry<String, String> entry : entrySet) {
			String getUpdateField = entry.getValue();
			// Entries with an empty target column add no SET clause.
			if (StringUtil.isNotEmpty(getUpdateField)) {
				targetUpdateSql.append(getUpdateField).append("=?").append(",");
			}
		}
		targetUpdateSql.setLength(targetUpdateSql.length() - 1);
		targetUpdateSql.append(" where ");
		Map<String, String> identifyFieldMapParams = new LinkedHashMap<>(updateWhereMap);
		Collection<String> identifyFieldMapParamsSet = identifyFieldMapParams.values();
		for (String targetField : identifyFieldMapParamsSet) {
			// WHERE clauses are joined with " and ", and the last five characters are trimmed, as
			// in the composite-key sync.
			targetUpdateSql.append(targetField).append("=? ").append(" and ");
		}
		targetUpdateSql.setLength(targetUpdateSql.length() - 5);
		// Nothing is queued when the sum query returns no rows.
		if (BeanUtils.isNotEmpty(listData)) {
			List<Object[]> valueses = new ArrayList<>();
			for (Map<String, Object> data : listData) {
				List<Object> values = new ArrayList<>();
				for (final Map.Entry<String, String> entry : entrySet) {
					final String getSourceField = entry.getKey();						
					final Object value = data.get(getSourceField);
					values.add(value);//目标字段赋值
				}
				valueses.add(values.toArray());
			}
			sqls.merge(targetUpdateSql.toString(), valueses, CollUtil::unionAll);
		}	
	}

	public void calculationDataBySql(String pkValue, String sourceTable, String sourceIdentifyField, String originalTable,
			Map<String, String> params, Map<String, String> updateParams) {
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		// Runs the computed updates at once through its own map.
		calculationDataBySql(pkValue, sourceTable, sourceIdentifyField, originalTable, params, updateParams, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Adds source amounts to rows of originalTable. params maps source columns to the key columns
	 * of originalTable, and updateParams maps source columns to the numeric columns to change.
	 * Source rows are read where sourceIdentifyField equals pkValue. The sign of each source
	 * amount sets the direction. Example: stored 10 and source -4 give 6; source 4 gives 14.
	 * Source rows with no matching target row are skipped.
	 */
	public void calculationDataBySql(String pkValue, String sourceTable, String sourceIdentifyField, String originalTable,
			Map<String, String> params, Map<String, String> updateParams, Map<String, List<Object[]>> sqls) {

		Assert.notBlank(pkValue, StateEnum.ERROR_PRIMARY_KEY_DATA_IDENTIFIER_NULL.getText(), StateEnum.ERROR_PRIMARY_KEY_DATA_IDENTIFIER_NULL.getCode());
		Assert.notBlank(sourceTable, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		Assert.notBlank(originalTable, StateEnum.ERROR_ORIGINAL_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_ORIGINAL_TABLE_ID_FIELD_NULL.getCode());
		Map<String, String> identifyFieldMapParams = new LinkedHashMap<>(params);
		Map<String, String> paramsParamsPrimary =new LinkedHashMap<>(updateParams);
		Map<String, String> paramsParams = new LinkedHashMap<>(updateParams);
		// Key mappings are appended after the numeric ones, so the argument row holds the new
		// numeric values followed by the key values.
		paramsParams.putAll(identifyFieldMapParams);

		StringBuilder sourceSelectSql = new StringBuilder("select ");
		StringBuilder targetSelectSql = new StringBuilder("select ");
		StringBuilder targetUpdateSql = new StringBuilder("update ").append(originalTable).append(" set ");
		final Set<Map.Entry<String, String>> entrySet = paramsParams.entrySet();
		for (final Map.Entry<String, String> entry : entrySet) {
			String sourceField = entry.getKey();
			Assert.notBlank(sourceField, StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getCode());
			String targetField = entry.getValue();
			Assert.notBlank(targetField, StateEnum.ERROR_ORIGINAL_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_ORIGINAL_TABLE_FIELD_NULL.getCode());

			sourceSelectSql.append(sourceField).append(",");

			// Key columns are kept out of SET and appear only in the WHERE clause.
			if(!identifyFieldMapParams.containsValue(targetField)) {
				targetUpdateSql.append(targetField).append("=?").append(",");
				targetSelectSql.append(targetField).append(",");
			}
		}
		sourceSelectSql.setLength(sourceSelectSql.length() - 1);
		targetSelectSql.setLength(targetSelectSql.length() - 1);

		targetUpdateSql.setLength(targetUpdateSql.length() - 1);

		sourceSelectSql.append(" from ").append(sourceTable).append(" where ").append(sourceIdentifyField).append("=?");
		targetSelectSql.append(" from ").append(originalTable).append(" where ");
		targetUpdateSql.append(" where ");

		Collection<String> identifyFieldMapParamsSet = identifyFieldMapParams.values();
		for (String targetField : identifyFieldMapParamsSet) {
			targetSelectSql.append(targetField).append("=? ").append(" and ");
			targetUpdateSql.append(targetField).append("=? ").append(" and ");
		}
		targetSelectSql.setLength(targetSelectSql.length() - 5);
		targetUpdateSql.setLength(targetUpdateSql.length() - 5);
		// Every source row for pkValue may produce one argument row.
		List<Map> result = jdbcTemplate.query(sourceSelectSql.toString(), new Object[] { pkValue }, new MapRowMapper());
		if (BeanUtils.isNotEmpty(result)) {
			List<Object[]> valueses = new ArrayList<>();
			for (Map<String, Object> data : result) {

				List<Object> identifyFieldMapParamsValues = new ArrayList<>();
				Set<String> identifyFieldMapParamsKeySet = identifyFieldMapParams.keySet();
				for (String sourceField : identifyFieldMapParamsKeySet) {
					Object value = data.get(sourceField);
					identifyFieldMapParamsValues.add(BeanUtils.isEmpty(value) ? 0 : value);
				}
				List<Object> paramsParamsValues = new ArrayList<>();
				Set<String> paramsParamsKeySet = paramsParams.keySet();
				for (String sourceField : paramsParamsKeySet) {
					Object value = data.get(sourceField);
					paramsParamsValues.add(BeanUtils.isEmpty(value) ? 0 : value);
				}
				// The target row is looked up by all key columns, with empty key values bound as
				// 0.
				List<Map> primaryDatas = jdbcTemplate.query(targetSelectSql.toString(), identifyFieldMapParamsValues.toArray() , new MapRowMapper());
				if(BeanUtils.isNotEmpty(primaryDatas)) {
					Map<String, Object> primaryData = primaryDatas.get(0);
					final Set<Map.Entry<String, String>> entrySetPrimary = paramsParamsPrimary.entrySet();
					int i = 0;
					for (final Map.Entry<String, String> entry : entrySetPrimary) {
						String targetField = entry.getValue();
						Object value = primaryData.get(targetField);
						// i walks updateParams entries, which occupy the first positions of
						// paramsParamsValues.
						String busValue = paramsParamsValues.get(i).toString();
						// Integer arithmetic is used when the source amount is an integer string,
						// otherwise Double. In both branches the amount is added to the stored
						// value, with empty stored values read as 0.
						if (StringValidator.isInteger(busValue)) {
							Integer diffValue = Integer.valueOf(busValue);
							Integer dbValue = Integer.valueOf(BeanUtils.isEmpty(value) ? "0" : value.toString());
							if (diffValue<0) {
								paramsParamsValues.set(i, dbValue + diffValue);
							} else {
								paramsParamsValues.set(i, dbValue + diffValue);
							}
						} else {
							Double diffValue = Double.valueOf(busValue);
							Double dbValue = Double.valueOf(BeanUtils.isEmpty(value) ? "0.0000" : value.toString());
							if (diffValue<0) {
								paramsParamsValues.set(i, dbValue + diffValue);
							} else {
								paramsParamsValues.set(i, dbValue + diffValue);
							}
						}
						i++;
					}
					valueses.add(paramsParamsValues.toArray());
				}
			}
			// Merged even if no source row found a target, in which case the UPDATE text gets an
			// empty argument list.
			sqls.merge(targetUpdateSql.toString(), valueses, CollUtil::unionAll);
		}

	}

	public void insertHisDataBySql(String targetIdentifyField0, String sourceTable, Map<String, String> whereFieldMap,
			String insertTable, Map<String, String> getFieldMap,
			Map<String, String> fieldValueMap, String changeValueField,String type,String fangshi,
			String typeValue,boolean ischange) {
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		insertHisDataBySql(targetIdentifyField0, sourceTable, whereFieldMap, insertTable, getFieldMap, fieldValueMap, changeValueField, type, fangshi, typeValue, ischange, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Copies matching source rows into insertTable using the INSERT ... SET form. Mapped source
	 * columns come first, then the fixed values from fieldValueMap. With ischange, a positive
	 * value in changeValueField is written as "+value", and the columns named by type and fangshi
	 * receive typeValue and a fixed literal. A negative value is written unchanged with a
	 * different literal in fangshi, and zero changes nothing.
	 */
	public void insertHisDataBySql(String targetIdentifyField0, String sourceTable, Map<String, String> whereFieldMap,
			String insertTable, Map<String, String> getFieldMap,
			Map<String, String> fieldValueMap, String changeValueField,String type,String fangshi,
			String typeValue,boolean ischange, Map<String, List<Object[]>> sqls) {
		Assert.notBlank(sourceTable, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		Assert.notBlank(insertTable, StateEnum.ERROR_ORIGINAL_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_ORIGINAL_TABLE_ID_FIELD_NULL.getCode());

		Map<String, String> fieldParams = new LinkedHashMap<>(getFieldMap);
		final Set<Entry<String, String>> entrySet = fieldParams.entrySet();
		StringBuilder sourceSelectSql = new StringBuilder("select ");
		StringBuilder targetInsertSql = new StringBuilder("insert into ").append(insertTable).append(" set ");
		for (Map.Entry<String, String> entry : entrySet) {
			String sourceField = entry.getKey();
			Assert.notBlank(sourceField, StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getCode());
			String targetField = entry.getValue();
			Assert.notBlank(targetField, StateEnum.ERROR_ORIGINAL_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_ORIGINAL_TABLE_FIELD_NULL.getCode());

			sourceSelectSql.append(sourceField).append(",");
			// Each mapped target column gets one SET placeholder, in getFieldMap order.
			targetInsertSql.append(targetField).append("=?").append(",");   
		}

		Map<String, String> linkedFieldValueMap = new LinkedHashMap<>(fieldValueMap);
		final Set<Entry<String, String>> fieldValueSet = linkedFieldValueMap.entrySet();
		for (Map.Entry<String, String> entry : fieldValueSet) {
			String targetField = entry.getKey();
			// Fixed-value columns follow the mapped columns, so bind values must follow the same
			// order.
			targetInsertSql.append(targetField).append("=?").append(",");
		}
		sourceSelectSql.setLength(sourceSelectSql.length() - 1);
		targetInsertSql.setLength(targetInsertSql.length() - 1);
		// "where 1=1" lets each filter be appended as " AND col=?" without a special case for the
		// first one.
		sourceSelectSql.append(" from ").append(sourceTable).append(" where 1=1");
		List<String> values = new ArrayList<>();
		if (BeanUtils.isNotEmpty(whereFieldMap)) {

			Map<String, String> linkedParams = new LinkedHashMap<>(whereFieldMap);
			final Set<Map.Entry<String, String>> paramesSet = linkedParams.entrySet();
			for (final Map.Entry<String, String> entry : paramesSet) {
				sourceSelectSql.append(" AND ");
				final String fieldName = entry.getKey();
				Assert.notBlank(fieldName,  StateEnum.ERROR_FIELD_NULL.getText() , StateEnum.ERROR_FIELD_NULL.getCode());
				final String fieldValue = entry.getValue();
				Assert.notBlank(fieldValue,  StateEnum.ERROR_FIELD_VALUE_NULL.getText() , StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				values.add(fieldValue);
				sourceSelectSql.append(fieldName).append("=?");
			}
		}
		final List<Map<String, Object>> listData=jdbcTemplate.queryForList(sourceSelectSql.toString(),values.toArray());
		// The map lives outside the row loop and is refilled for each source row. Keys are
		// replaced in place, so the column order set by the first row is kept.
		Map<String, Object> toData = new LinkedHashMap<>();
		if(BeanUtils.isNotEmpty(listData)) {
			List<Object[]> paramObjectsList = new ArrayList<>();
			for (Map<String, Object> fromData : listData) {
				List<Object> valuesList = new ArrayList<>(); 
				Map<String, Object> changeToData = new LinkedHashMap<>();
				for (final Map.Entry<String, String> entry : entrySet) {
					toData.put(entry.getValue(), fromData.get(entry.getKey()));
				}
				for (Map.Entry<String, String> entry : fieldValueSet) {
					toData.put(entry.getKey(), entry.getValue());
				}
				if (ischange) {
					Set<Entry<String, Object>> toDataEntry = toData.entrySet();
					for (Entry<String, Object> entry : toDataEntry) {
						String key = entry.getKey();
						Object value = entry.getValue();
						// Empty values are read as "0" before the comparison, so an empty change
						// field ends in the zero case and is left alone.
						if (BeanUtils.isEmpty(value)) {
							value="0";
						}
						if (key.equalsIgnoreCase(changeValueField)) {
							Integer busValue=0;
							Double doubleValue=0.0;
							// Integer text is parsed into busValue and any other text into
							// doubleValue; the unused one stays 0, so a single comparison covers
							// both. Example: "5" gives busValue 5 and is written as "+5".
							if (StringValidator.isInteger(value.toString())){
								busValue=Integer.valueOf(BeanUtils.isEmpty(value) ? "0" : value.toString());
							}else {
								doubleValue=Double.valueOf(BeanUtils.isEmpty(value) ? "0" : value.toString());
							}
							if (busValue>0 || doubleValue>0.0) {
								// The "+" prefix turns the value into text, for example "+5".
								changeToData.put(changeValueField, "+"+value);
								changeToData.put(type, typeValue);
								changeToData.put(fangshi, "pcrk");
							}else if ( busValue<0 || doubleValue<0.0) {
								changeToData.put(changeValueField, value);
								changeToData.put(type, typeValue);
								changeToData.put(fangshi, "pcck");
							}
						}
					}
				}
				if(BeanUtils.isNotEmpty(changeToData)) {
					toData.putAll(changeToData);
				}
				final Set<Entry<String, Object>> toDataArry = toData.entrySet();
				for (Map.Entry<String, Object> entryArry : toDataArry) {
					Object value = entryArry.getValue();
					// Empty values are bound as 0 in every column, not only numeric ones.
					valuesList.add(BeanUtils.isEmpty(value) ? 0 : value);
				}
				paramObjectsList.add(valuesList.toArray());
			}
			// Every source row becomes one argument row of the same INSERT.
			sqls.merge(targetInsertSql.toString(), paramObjectsList, CollUtil::unionAll);
		}
	}

	public void insertOrUpdateDataBySql(String sourceTable, Map<String, String> whereFieldMap, String insertTable,
			Map<String, String> getFieldMap, Map<String, String> fieldValueMap, boolean isAdd){
		Map<String, List<Object[]>> sqls=new LinkedHashMap<>();
		insertOrUpdateDataBySql(sourceTable, whereFieldMap, insertTable, getFieldMap, fieldValueMap, isAdd, sqls);
		executeSqlsInTranscation(sqls);
	}

	/**
	 * Copies matching source rows into insertTable as inserts when isAdd is true, or as updates of
	 * insertTable when it is false. The update uses the same whereFieldMap columns and values as
	 * the source query. Column order is the getFieldMap targets, then the fieldValueMap keys.
	 * Example: getFieldMap {A:X}, fieldValueMap {S:"1"}, where {ID_:"9"}, isAdd false gives
	 * "update T set X=?,S=? where 1=1 AND ID_=?" bound to [a, "1", "9"].
	 */
	public void insertOrUpdateDataBySql(String sourceTable, Map<String, String> whereFieldMap, String insertTable,
			Map<String, String> getFieldMap, Map<String, String> fieldValueMap, boolean isAdd, Map<String, List<Object[]>> sqls){
		Assert.notBlank(sourceTable, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
		Assert.notBlank(insertTable, StateEnum.ERROR_ORIGINAL_TABLE_ID_FIELD_NULL.getText(), StateEnum.ERROR_ORIGINAL_TABLE_ID_FIELD_NULL.getCode());
		Map<String, String> fieldParams = new LinkedHashMap<>(getFieldMap);
		final Set<Entry<String, String>> entrySet = fieldParams.entrySet();
		StringBuilder sourceSelectSql = new StringBuilder("select ");
		StringBuilder subParamSql = new StringBuilder();
		StringBuilder targetInsertSql = new StringBuilder("insert into ").append(insertTable).append(" ( ");
		StringBuilder targetUpdateSql = new StringBuilder("update ").append(insertTable).append(" set ");
		for (Map.Entry<String, String> entry : entrySet) {
			String sourceField = entry.getKey();
			Assert.notBlank(sourceField, StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_FIELD_NULL.getCode());
			String targetField = entry.getValue();
			Assert.notBlank(targetField, StateEnum.ERROR_TARGET_TABLE_FIELD_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_FIELD_NULL.getCode());

			sourceSelectSql.append(sourceField).append(",");
			targetInsertSql.append(targetField).append(",");   
			targetUpdateSql.append(targetField).append("=?").append(",");
			subParamSql.append("?").append(",");
		}

		Map<String, String> linkedFieldValueMap = new LinkedHashMap<>(fieldValueMap);
		final Set<Entry<String, String>> fieldValueSet = linkedFieldValueMap.entrySet();
		for (Map.Entry<String, String> entry : fieldValueSet) {
			String targetField = entry.getKey();
			targetInsertSql.append(targetField).append(",");
			subParamSql.append("?").append(",");
			targetUpdateSql.append(targetField).append("=?").append(",");
		}
		sourceSelectSql.setLength(sourceSelectSql.length() - 1);
		targetInsertSql.setLength(targetInsertSql.length() - 1);
		subParamSql.setLength(subParamSql.length() - 1);
		targetUpdateSql.setLength(targetUpdateSql.length() - 1);
		sourceSelectSql.append(" from ").append(sourceTable).append(" where 1=1");
		targetUpdateSql.append(" where 1=1");
		List<String> values = new ArrayList<>();
		if (BeanUtils.isNotEmpty(whereFieldMap)) {

			Map<String, String> linkedParams = new LinkedHashMap<>(whereFieldMap);
			final Set<Map.Entry<String, String>> paramesSet = linkedParams.entrySet();
			for (final Map.Entry<String, String> entry : paramesSet) {
				sourceSelectSql.append(" AND ");
				final String fieldName = entry.getKey();
				Assert.notBlank(fieldName,  StateEnum.ERROR_FIELD_NULL.getText() , StateEnum.ERROR_FIELD_NULL.getCode());
				final String fieldValue = entry.getValue();
				Assert.notBlank(fieldValue,  StateEnum.ERROR_FIELD_VALUE_NULL.getText() , StateEnum.ERROR_FIELD_VALUE_NULL.getCode());
				values.add(fieldValue);
				sourceSelectSql.append(fieldName).append("=?");
				// The update's WHERE reuses the source filter's column names, so insertTable must
				// have those columns too.
				targetUpdateSql.append(" AND ").append(fieldName).append("=?");
			}
		}
		final List<Map<String, Object>> listData=jdbcTemplate.queryForList(sourceSelectSql.toString(),values.toArray());
		// Shared across rows and refilled each time; the key order set by the first row fixes the
		// column order.
		Map<String, Object> toData = new LinkedHashMap<>();
		if(BeanUtils.isNotEmpty(listData)) {
			List<Object[]> paramObjectsList = new ArrayList<>();
			for (Map<String, Object> fromData : listData) {
				List<Object> valuesList = new ArrayList<>(); 
				for (final Map.Entry<String, String> entry : entrySet) {
					toData.put(entry.getValue(), fromData.get(entry.getKey()));
				}
				for (Map.Entry<String, String> entry : fieldValueSet) {
					toData.put(entry.getKey(), entry.getValue());
				}
				final Set<Entry<String, Object>> toDataArry = toData.entrySet();
				for (Map.Entry<String, Object> entryArry : toDataArry) {
					Object value = entryArry.getValue();
					valuesList.add(BeanUtils.isEmpty(value) ? 0 : value);
				}
				if (!isAdd) {
					// For updates, each row's values are followed by the filter values so that the
					// WHERE placeholders are bound.
					valuesList.addAll(values);
				}
				paramObjectsList.add(valuesList.toArray());
			}
			// The INSERT is completed here even when the update path is the one queued.
			targetInsertSql.append(") values(").append(subParamSql).append(")");
			if (isAdd) {
				sqls.merge(targetInsertSql.toString(), paramObjectsList, CollUtil::unionAll);
			}else {
				sqls.merge(targetUpdateSql.toString(), paramObjectsList, CollUtil::unionAll);	
			}
		}
	}

	/**
	 * 同步表信息VO
	 *
	 */
	@Deprecated
	public static class TargetTableVo {

		/**
		 * Count mode: the split field holds a number N, and the row is expanded into N rows.
		 */
		public static final String SPLIT_MODE_COUNT = "count";

		/**
		 * Char mode: the split field holds text that is separated on splitChar, giving one row per
		 * part.
		 */
		public static final String SPLIT_MODE_CHAR = "char";

		private String linkIdentifyField;//source表与target表联动字段（id,referenceId)
		private String sourceTableName;//=source表名
		private String targetTableName;//=target表名
		/**
		 * Target column that receives a freshly generated id for every inserted row, including
		 * split copies.
		 */
		private String targetIdentifyField;//id

		/**
		 * Looked up among the row's target-side keys: target column names and fieldParams keys.
		 */
		private String sourceSplitField;
		private String targetSplitField;
		/**
		 * Count mode is the default when no mode is given.
		 */
		private String splitMode = TargetTableVo.SPLIT_MODE_COUNT;
		/**
		 * Passed to String.split, so it is a regular expression; the default is a comma.
		 */
		private String splitChar = ",";
		/**
		 * Template with {{...}} placeholders rendered for each split row; it must be set for count
		 * mode.
		 */
		private String targetSplitFieldValueRule;
		private Map<String, String> fieldRelationMap;//字段映射 source字段 -> target字段
		private Map<String, Object> fieldParams;//默认赋值字段

		/**
		 * Leaves both maps null, so verify() fails until setFieldRelationMap and setFieldParams
		 * are called.
		 */
		public TargetTableVo() {
			super();
		}

		/**
		 * Leaves the split fields null, so verifySplit() returns false and rows are copied without
		 * splitting.
		 */
		public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName,
				String targetIdentifyField) {
			super();
			this.linkIdentifyField = linkIdentifyField;
			this.sourceTableName = sourceTableName;
			this.targetTableName = targetTableName;
			this.targetIdentifyField = targetIdentifyField;
		}

		/**
		 * splitChar keeps its comma default and the value rule stays null, so count mode aborts on
		 * any row with a split value.
		 */
		public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName,
				String targetIdentifyField, String sourceSplitField, String targetSplitField, String splitMode) {
			super();
			this.linkIdentifyField = linkIdentifyField;
			this.sourceTableName = sourceTableName;
			this.targetTableName = targetTableName;
			this.targetIdentifyField = targetIdentifyField;
			this.sourceSplitField = sourceSplitField;
			this.targetSplitField = targetSplitField;
			this.splitMode = splitMode;
		}

		public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName,
				String targetIdentifyField, String sourceSplitField, String targetSplitField, String splitMode,
				String targetSplitFieldValueRule) {
			super();
			this.linkIdentifyField = linkIdentifyField;
			this.sourceTableName = sourceTableName;
			this.targetTableName = targetTableName;
			this.targetIdentifyField = targetIdentifyField;
			this.sourceSplitField = sourceSplitField;
			this.targetSplitField = targetSplitField;
			this.splitMode = splitMode;
			this.targetSplitFieldValueRule = targetSplitFieldValueRule;
		}

		/**
		 * Sets every option except the two maps, which still have to be supplied through their
		 * setters.
		 */
		public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName,
				String targetIdentifyField, String sourceSplitField, String targetSplitField, String splitMode, String splitChar,
				String targetSplitFieldValueRule) {
			super();
			this.linkIdentifyField = linkIdentifyField;
			this.sourceTableName = sourceTableName;
			this.targetTableName = targetTableName;
			this.targetIdentifyField = targetIdentifyField;
			this.sourceSplitField = sourceSplitField;
			this.targetSplitField = targetSplitField;
			this.splitMode = splitMode;
			this.splitChar = splitChar;
			this.targetSplitFieldValueRule = targetSplitFieldValueRule;
		}

		/**
		 * Rejects blank table and column names and an empty relation map. fieldParams may be empty
		 * but not null.
		 */
		public void verify() {
			Assert.notBlank(linkIdentifyField, StateEnum.ERROR_TABLE_RELATED_FIELDS_NULL.getText(), StateEnum.ERROR_TABLE_RELATED_FIELDS_NULL.getCode());
			Assert.notBlank(sourceTableName, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
			Assert.notBlank(targetTableName, StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getCode());
			Assert.notBlank(targetIdentifyField, StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL.getCode());

			Assert.notEmpty(fieldRelationMap, StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL.getText(), StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL.getCode());
			Assert.notNull(fieldParams, StateEnum.ERROR_FIELD_DATA_MAP_NULL.getText(), StateEnum.ERROR_FIELD_DATA_MAP_NULL.getCode());
		}

		/**
		 * Converts the Assert failures into false, so a partly configured split turns splitting
		 * off instead of failing. It does not check splitChar or the value rule.
		 */
		public boolean verifySplit() {
			try {
				Assert.notBlank(sourceSplitField, StateEnum.ERROR_SOURCE_TABLE_SPLIT_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_SPLIT_FIELD_NULL.getCode());
				Assert.notBlank(targetSplitField, StateEnum.ERROR_THE_TARGET_TABLE_IS_SPLIT_TO_NULL.getText(), StateEnum.ERROR_THE_TARGET_TABLE_IS_SPLIT_TO_NULL.getCode());
				Assert.notBlank(splitMode, StateEnum.ERROR_SPLIT_RULES_NULL.getText(), StateEnum.ERROR_SPLIT_RULES_NULL.getCode());

				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public String getSplitChar() {
			return splitChar;
		}

		public void setSplitChar(String splitChar) {
			this.splitChar = splitChar;
		}

		public String getLinkIdentifyField() {
			return linkIdentifyField;
		}

		public void setLinkIdentifyField(String linkIdentifyField) {
			this.linkIdentifyField = linkIdentifyField;
		}

		public String getSourceTableName() {
			return sourceTableName;
		}

		public void setSourceTableName(String sourceTableName) {
			this.sourceTableName = sourceTableName;
		}

		public String getTargetTableName() {
			return targetTableName;
		}

		public void setTargetTableName(String targetTableName) {
			this.targetTableName = targetTableName;
		}

		public String getTargetIdentifyField() {
			return targetIdentifyField;
		}

		public void setTargetIdentifyField(String targetIdentifyField) {
			this.targetIdentifyField = targetIdentifyField;
		}

		public String getSourceSplitField() {
			return sourceSplitField;
		}

		public void setSourceSplitField(String sourceSplitField) {
			this.sourceSplitField = sourceSplitField;
		}

		public String getTargetSplitField() {
			return targetSplitField;
		}

		public void setTargetSplitField(String targetSplitField) {
			this.targetSplitField = targetSplitField;
		}

		public String getSplitMode() {
			return splitMode;
		}

		public void setSplitMode(String splitMode) {
			this.splitMode = splitMode;
		}

		public String getTargetSplitFieldValueRule() {
			return targetSplitFieldValueRule;
		}

		public void setTargetSplitFieldValueRule(String targetSplitFieldValueRule) {
			this.targetSplitFieldValueRule = targetSplitFieldValueRule;
		}

		public Map<String, String> getFieldRelationMap() {
			return fieldRelationMap;
		}

		public void setFieldRelationMap(Map<String, String> fieldRelationMap) {
			this.fieldRelationMap = fieldRelationMap;
		}

		public Map<String, Object> getFieldParams() {
			return fieldParams;
		}

		public void setFieldParams(Map<String, Object> fieldParams) {
			this.fieldParams = fieldParams;
		}

	}

	/**
	 * Describes one archive copy: rows of a master table matching one identifier select which rows
	 * of sourceTableName are copied into targetTableName. A target column can optionally be
	 * overwritten by a rendered rule. Deprecated like TargetTableVo.
	 */
	@Deprecated
	public static class ArchiveTargetTableVo {

		private String sourceMajorTableName;//=主表表名
		private String sourceMajorIdentifyField;//(id)=主表主键字段
		private String sourceMajorIdentifyFieldValue;//=主表主键字段值

		private String linkIdentifyField;//source表与target表联动字段（id,referenceId)
		private String sourceTableName;//=source表名
		private String targetTableName;//=target表名
		private String targetIdentifyField;//id主键字段

		/**
		 * Only checked by verifyOverride; the value tested for overriding is read from
		 * targetOverrideField in the copied row.
		 */
		private String sourceOverrideField;//来源表覆盖字段
		private String targetOverrideField;// 目标表覆盖字段
		private String targetOverrideFieldValueRule;// 目标表覆盖值生成规则 "{{字段名}}"

		private Map<String, String> fieldRelationMap;//字段映射 source字段 -> target字段
		private Map<String, Object> fieldParams;//默认赋值字段

		/**
		 * Leaves both maps null, so verify() fails until they are set.
		 */
		public ArchiveTargetTableVo() {
			super();
		}

		/**
		 * Does not set fieldRelationMap or fieldParams; both must be set through their setters
		 * before verify() succeeds.
		 */
		public ArchiveTargetTableVo(String sourceMajorTableName, String sourceMajorIdentifyField, String sourceMajorIdentifyFieldValue, String linkIdentifyField, String sourceTableName,
				String targetTableName, String targetIdentifyField, String sourceOverrideField, String targetOverrideField, String targetOverrideFieldValueRule) {
			super();
			this.sourceMajorTableName = sourceMajorTableName;
			this.sourceMajorIdentifyField = sourceMajorIdentifyField;
			this.sourceMajorIdentifyFieldValue = sourceMajorIdentifyFieldValue;

			this.linkIdentifyField = linkIdentifyField;
			this.sourceTableName = sourceTableName;
			this.targetTableName = targetTableName;
			this.targetIdentifyField = targetIdentifyField;
			this.sourceOverrideField = sourceOverrideField;
			this.targetOverrideField = targetOverrideField;
			this.targetOverrideFieldValueRule = targetOverrideFieldValueRule;
		}

		/**
		 * All master and copy identifiers must be non-blank and the relation map non-empty;
		 * fieldParams may be empty but not null.
		 */
		public void verify() {
			Assert.notBlank(sourceMajorTableName, StateEnum.ERROR_SOURCE_MASTER_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_MASTER_TABLE_NAME_NULL.getCode());
			Assert.notBlank(sourceMajorIdentifyField, StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_NULL.getCode());
			Assert.notBlank(sourceMajorIdentifyFieldValue, StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_VALUE_NULL.getCode());

			Assert.notBlank(linkIdentifyField, StateEnum.ERROR_TABLE_RELATED_FIELDS_NULL.getText(), StateEnum.ERROR_TABLE_RELATED_FIELDS_NULL.getCode());
			Assert.notBlank(sourceTableName, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
			Assert.notBlank(targetTableName, StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getCode());
			Assert.notBlank(targetIdentifyField, StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL.getCode());

			Assert.notEmpty(fieldRelationMap, StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL.getText(), StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL.getCode());
			Assert.notNull(fieldParams, StateEnum.ERROR_FIELD_DATA_MAP_NULL.getText(), StateEnum.ERROR_FIELD_DATA_MAP_NULL.getCode());
		}

		/**
		 * Returns false instead of throwing when any override setting is blank, which turns
		 * overriding off for this vo.
		 */
		public boolean verifyOverride() {
			try {

				Assert.notBlank(sourceOverrideField, StateEnum.ERROR_SOURCE_TABLE_OVERRIDE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_OVERRIDE_FIELD_NULL.getCode());
				Assert.notBlank(targetOverrideField, StateEnum.ERROR_TARGET_TABLE_COVERAGE_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_COVERAGE_NULL.getCode());
				Assert.notBlank(targetOverrideFieldValueRule, StateEnum.ERROR_COVERAGE_RULE_NULL.getText(), StateEnum.ERROR_COVERAGE_RULE_NULL.getCode());

				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public String getSourceMajorIdentifyFieldValue() {
			return sourceMajorIdentifyFieldValue;
		}

		public void setSourceMajorIdentifyFieldValue(String sourceMajorIdentifyFieldValue) {
			this.sourceMajorIdentifyFieldValue = sourceMajorIdentifyFieldValue;
		}

		public String getSourceMajorTableName() {
			return sourceMajorTableName;
		}

		public void setSourceMajorTableName(String sourceMajorTableName) {
			this.sourceMajorTableName = sourceMajorTableName;
		}

		public String getSourceMajorIdentifyField() {
			return sourceMajorIdentifyField;
		}

		public void setSourceMajorIdentifyField(String sourceMajorIdentifyField) {
			this.sourceMajorIdentifyField = sourceMajorIdentifyField;
		}

		public String getLinkIdentifyField() {
			return linkIdentifyField;
		}

		public void setLinkIdentifyField(String linkIdentifyField) {
			this.linkIdentifyField = linkIdentifyField;
		}

		public String getSourceTableName() {
			return sourceTableName;
		}

		public void setSourceTableName(String sourceTableName) {
			this.sourceTableName = sourceTableName;
		}

		public String getTargetTableName() {
			return targetTableName;
		}

		public void setTargetTableName(String targetTableName) {
			this.targetTableName = targetTableName;
		}

		public String getSourceOverrideField() {
			return sourceOverrideField;
		}

		public void setSourceOverrideField(String sourceOverrideField) {
			this.sourceOverrideField = sourceOverrideField;
		}

		public String getTargetOverrideField() {
			return targetOverrideField;
		}

		public void setTargetOverrideField(String targetOverrideField) {
			this.targetOverrideField = targetOverrideField;
		}

		public String getTargetOverrideFieldValueRule() {
			return targetOverrideFieldValueRule;
		}

		public void setTargetOverrideFieldValueRule(String targetOverrideFieldValueRule) {
			this.targetOverrideFieldValueRule = targetOverrideFieldValueRule;
		}

		public String getTargetIdentifyField() {
			return targetIdentifyField;
		}

		public void setTargetIdentifyField(String targetIdentifyField) {
			this.targetIdentifyField = targetIdentifyField;
		}

		public Map<String, String> getFieldRelationMap() {
			return fieldRelationMap;
		}

		public void setFieldRelationMap(Map<String, String> fieldRelationMap) {
			this.fieldRelationMap = fieldRelationMap;
		}

		public Map<String, Object> getFieldParams() {
			return fieldParams;
		}

		public void setFieldParams(Map<String, Object> fieldParams) {
			this.fieldParams = fieldParams;
		}

	}
}
