package com.lc.ibps.base.framework.validation.map;

import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 平台唯一性校验器的替身（stand-in）：设置放在线程局部变量里，
 * validate 通过交给它的 JdbcTemplate 在表中实际计数。
 */
@Component
public class MapUniquePropertyValidator {
	private final ThreadLocal<MapUniquePropertyValidation> validation = new ThreadLocal<MapUniquePropertyValidation>();
	private final ThreadLocal<Boolean> singleUniqueValue = new ThreadLocal<Boolean>();
	private final ThreadLocal<JdbcTemplate> jdbcTemplate = new ThreadLocal<JdbcTemplate>();

	public void setValidation(MapUniquePropertyValidation validation) {
		this.validation.set(validation);
	}

	public void setSingleUniqueValue(boolean singleUniqueValue) {
		this.singleUniqueValue.set(singleUniqueValue);
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate.set(jdbcTemplate);
	}

	@SafeVarargs
	public final MapValidationErrors validate(Map<String, Object>... datas) {
		MapUniquePropertyValidation rule = validation.get();
		if (rule == null || jdbcTemplate.get() == null) {
			throw new IllegalStateException("validation or jdbcTemplate not set on this thread");
		}
		MapValidationErrors errors = new MapValidationErrors();
		Column pk = rule.getPkProperty();
		for (Map<String, Object> data : datas) {
			for (Column column : rule.getUniqueProperties()) {
				Object value = data.get(column.getName());
				StringBuilder sql = new StringBuilder("select count(*) from ").append(rule.getTable().getName());
				sql.append(" where ").append(column.getColumnName()).append("=?");
				List<Object> args = new ArrayList<Object>();
				args.add(value);
				Object pkValue = pk == null ? null : data.get(pk.getName());
				if (pkValue != null) {
					sql.append(" and ").append(pk.getColumnName()).append("<>?");
					args.add(pkValue);
				}
				for (QueryField field : rule.getFilterProperties()) {
					sql.append(" and ").append(field.getField()).append("=?");
					args.add(field.getValue());
				}
				Integer count = jdbcTemplate.get().queryForObject(sql.toString(), Integer.class, args.toArray());
				if (count != null && count > 0) {
					if (Boolean.TRUE.equals(singleUniqueValue.get())) {
						errors.clear();
					}
					errors.add(rule.getFullName() + "[" + column.getColumnName() + "=" + value + "]已存在");
				}
			}
		}
		return errors;
	}

	public void processAfterInvoke() {
		validation.remove();
		singleUniqueValue.remove();
		jdbcTemplate.remove();
	}
}
