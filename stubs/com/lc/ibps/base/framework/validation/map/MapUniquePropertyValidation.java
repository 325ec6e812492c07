package com.lc.ibps.base.framework.validation.map;

import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 平台唯一性校验规则的替身（stand-in）：表、主键、名称与要唯一的列（可带筛选字段）。
 */
public class MapUniquePropertyValidation {
	private Table table;
	private Column pkProperty;
	private String name;
	private String fullName;
	private Column[] uniqueProperties;
	private QueryField[] filterProperties;

	public static MapUniquePropertyValidation createMapUniquePropertyValidation(Table table, Column pkProperty, String name, String fullName, Column[] uniqueProperties) {
		return createMapUniquePropertyValidation(table, pkProperty, name, fullName, uniqueProperties, new QueryField[0]);
	}

	public static MapUniquePropertyValidation createMapUniquePropertyValidation(Table table, Column pkProperty, String name, String fullName, Column[] uniqueProperties, QueryField[] filterProperties) {
		MapUniquePropertyValidation validation = new MapUniquePropertyValidation();
		validation.table = table;
		validation.pkProperty = pkProperty;
		validation.name = name;
		validation.fullName = fullName;
		validation.uniqueProperties = uniqueProperties;
		validation.filterProperties = filterProperties == null ? new QueryField[0] : filterProperties;
		return validation;
	}

	public Table getTable() {
		return table;
	}

	public Column getPkProperty() {
		return pkProperty;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public Column[] getUniqueProperties() {
		return uniqueProperties;
	}

	public QueryField[] getFilterProperties() {
		return filterProperties;
	}
}
