/*
 * Holds the settings for a query-then-update step: a query table with its alias, selected fields,
 * grouping fields and condition, and an update table with its alias, update values, where
 * parameters and linking condition. verify() asserts only the two table names and two aliases,
 * throwing at the first one missing. The lists, maps and conditions are left for callers to check.
 */
package com.lc.ibps.platform.script.script.vo;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.Assert;

import java.util.List;
import java.util.Map;

public class BusinessTargetTableVo {

    private String queryTableName;//查询表名
    private String queryAlias;//查询别名
    private List<String> queryParams;//查询参数字段
    private List<String> groupParams;//查询分组字段
    private String updateTableName;//更新表名
    private String updateAlias;//更新表别名
    private Map<String, Object> updateMap;//更新参数
    private Map<String, Object> whereParams;//更新where过滤条件字段
    private String queryCondition;//查询条件
    private String updateCondition;//更新的关联字段

    /**
     * Leaves every field null, so verify() fails on updateTableName until the setters run.
     */
    public BusinessTargetTableVo() {
    }

    /**
     * Sets the six string settings only. queryParams, groupParams, updateMap and whereParams stay
     * null, and verify() does not check them.
     */
    public BusinessTargetTableVo(String queryTableName, String queryAlias, String updateTableName, String updateAlias, String queryCondition, String updateCondition) {
        this.queryTableName = queryTableName;
        this.queryAlias = queryAlias;
        this.updateTableName = updateTableName;
        this.updateAlias = updateAlias;
        this.queryCondition = queryCondition;
        this.updateCondition = updateCondition;
    }

    /**
     * Order of checks: update table name, update alias, query table name, query alias; the first
     * null or blank one throws with its StateEnum text and code. Neither condition string is
     * checked.
     */
    public void verify() {
        Assert.notBlank(updateTableName, StateEnum.ERROR_UPDATE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_UPDATE_TABLE_NAME_NULL.getCode());
        Assert.notBlank(updateAlias, StateEnum.ERROR_UPDATE_TABLE_ALIAS_NAME_NULL.getText(), StateEnum.ERROR_UPDATE_TABLE_ALIAS_NAME_NULL.getCode());

        //目标查询数据不能为空 可以是有关系的表名
        Assert.notBlank(queryTableName, StateEnum.ERROR_LOOKUP_TABLE_NAME_NULL.getText(), StateEnum.ERROR_LOOKUP_TABLE_NAME_NULL.getCode());
        Assert.notBlank(queryAlias, StateEnum.ERROR_LOOKUP_TABLE_ALIAS_NAME_NULL.getText(), StateEnum.ERROR_LOOKUP_TABLE_ALIAS_NAME_NULL.getCode());
    }

    /**
     * The accessors below store and return values as given, with no checks, so values changed
     * after verify() are not validated again.
     */
    public String getQueryTableName() {
        return queryTableName;
    }

    public void setQueryTableName(String queryTableName) {
        this.queryTableName = queryTableName;
    }

    public String getQueryAlias() {
        return queryAlias;
    }

    public void setQueryAlias(String queryAlias) {
        this.queryAlias = queryAlias;
    }

    public List<String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(List<String> queryParams) {
        this.queryParams = queryParams;
    }

    public List<String> getGroupParams() {
        return groupParams;
    }

    public void setGroupParams(List<String> groupParams) {
        this.groupParams = groupParams;
    }

    public String getUpdateTableName() {
        return updateTableName;
    }

    public void setUpdateTableName(String updateTableName) {
        this.updateTableName = updateTableName;
    }

    public String getUpdateAlias() {
        return updateAlias;
    }

    public void setUpdateAlias(String updateAlias) {
        this.updateAlias = updateAlias;
    }

    public Map<String, Object> getUpdateMap() {
        return updateMap;
    }

    public void setUpdateMap(Map<String, Object> updateMap) {
        this.updateMap = updateMap;
    }

    public Map<String, Object> getWhereParams() {
        return whereParams;
    }

    public void setWhereParams(Map<String, Object> whereParams) {
        this.whereParams = whereParams;
    }

    public String getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(String queryCondition) {
        this.queryCondition = queryCondition;
    }

    public String getUpdateCondition() {
        return updateCondition;
    }

    public void setUpdateCondition(String updateCondition) {
        this.updateCondition = updateCondition;
    }
}
