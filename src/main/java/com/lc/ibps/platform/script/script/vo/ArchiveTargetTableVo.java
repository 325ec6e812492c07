/*
 * Holds the settings for an archive step: a source master table with its identifying field and
 * value, a linking field, source and target tables, override settings, a field mapping and values
 * to insert. verify() asserts the required settings and throws at the first one missing.
 * verifyOverride() checks the three override settings separately and answers with a boolean
 * instead of throwing, so a missing override setting does not stop the rest.
 */
package com.lc.ibps.platform.script.script.vo;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.Assert;

import java.util.Map;

public class ArchiveTargetTableVo{
    private String sourceMajorTableName;                //源服务主表名
    private String sourceMajorIdentifyField;            //源主表的来源业务的主表标识字段;
    private String sourceMajorIdentifyFieldValue;       //源服务主表的来源业务的主表标识字段值;
    private String linkIdentifyField;                   //根据源来源服务表查询到的字段去从该表查询那些记录需要归档;
    private String sourceTableName;                     //源归档服务表名
    private String targetTableName;                     //目标归档服务表名
    private String targetIdentifyField;                 //目标归档服务表关联归档服务字段
    private String sourceOverrideField;                 //源服务表的覆盖字段
    private String targetOverrideField;                 //目标服务表的覆盖字段
    private String targetOverrideFieldValueRule;        //来源字段覆盖到的规则

    /**
     * Must be non-empty for verify() to pass.
     */
    private Map<String,String> fieldRelationMap;        //字段对应键值对
    /**
     * Only has to be non-null for verify(); an empty map passes.
     */
    private Map<String,Object> fieldParams;             //需要插入到目标的值

    /**
     * Leaves every field null, so verify() fails until the setters fill in the required values.
     */
    public ArchiveTargetTableVo() {
    }

    /**
     * Sets the ten string settings but leaves both maps null; verify() still needs
     * setFieldRelationMap and setFieldParams to be called first.
     */
    public ArchiveTargetTableVo(String sourceMajorTableName, String sourceMajorIdentifyField, String sourceMajorIdentifyFieldValue, String linkIdentifyField, String sourceTableName, String targetTableName, String targetIdentifyField, String sourceOverrideField, String targetOverrideField, String targetOverrideFieldValueRule) {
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
     * The checks run in the order shown, and the first null or blank value makes Assert throw with
     * that field's StateEnum text and code. Only one missing setting is reported per call, and the
     * three override fields are not checked here.
     */
    public void verify() {
        Assert.notBlank(sourceMajorTableName, StateEnum.ERROR_SOURCE_MASTER_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_MASTER_TABLE_NAME_NULL.getCode());
        Assert.notBlank(sourceMajorIdentifyField, StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_NULL.getCode());
        Assert.notBlank(sourceMajorIdentifyFieldValue, StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_VALUE_NULL.getText(), StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_VALUE_NULL.getCode());
        Assert.notBlank(linkIdentifyField, StateEnum.ERROR_SOURCE_TABLE_ASSOCIATED_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_ASSOCIATED_FIELD_NULL.getCode());
        Assert.notBlank(sourceTableName, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_NAME_NULL.getCode());
        Assert.notBlank(targetTableName, StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_NAME_NULL.getCode());
        Assert.notBlank(targetIdentifyField, StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL.getCode());
        // notEmpty here against notNull on the next line: fieldRelationMap needs at least one
        // entry, while fieldParams may be empty.
        Assert.notEmpty(fieldRelationMap, StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL.getText(), StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL.getCode());
        Assert.notNull(fieldParams, StateEnum.ERROR_FIELD_DATA_MAP_NULL.getText(), StateEnum.ERROR_FIELD_DATA_MAP_NULL.getCode());
    }

    /**
     * 与verify分开，覆盖相关字段不全时不进行覆盖，返回false
     */
    public boolean verifyOverride() {
        // Any exception from the three asserts turns into false, so true needs all three values
        // set. For example, with both override fields set but a blank rule, the result is false
        // and nothing is thrown.
        try {
            Assert.notBlank(sourceOverrideField, StateEnum.ERROR_SOURCE_TABLE_OVERRIDE_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_OVERRIDE_FIELD_NULL.getCode());
            Assert.notBlank(targetOverrideField, StateEnum.ERROR_TARGET_TABLE_COVERAGE_NULL.getText(), StateEnum.ERROR_TARGET_TABLE_COVERAGE_NULL.getCode());
            Assert.notBlank(targetOverrideFieldValueRule, StateEnum.ERROR_COVERAGE_RULE_NULL.getText(), StateEnum.ERROR_COVERAGE_RULE_NULL.getCode());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The accessors below store and return values as given. None of them re-runs a check, so a
     * value changed after verify() is not validated again.
     */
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

    /**
     * Returns the stored map itself, so changes made through it also change what verify() sees.
     */
    public Map<String, String> getFieldRelationMap() {
        return fieldRelationMap;
    }

    public void setFieldRelationMap(Map<String, String> fieldRelationMap) {
        this.fieldRelationMap = fieldRelationMap;
    }

    /**
     * Returns the stored map itself; entries added through it land in this object's fieldParams.
     */
    public Map<String, Object> getFieldParams() {
        return fieldParams;
    }

    public void setFieldParams(Map<String, Object> fieldParams) {
        this.fieldParams = fieldParams;
    }
}
