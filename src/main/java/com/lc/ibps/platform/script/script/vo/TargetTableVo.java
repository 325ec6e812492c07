/*
 * Holds the settings for carrying data from a source table into a target table: the linking fields
 * on both sides, the field mapping, and whether and how each source record is split into several
 * target rows. It also holds the origin records, the split sub-items and the current field values.
 * The constructors fill in larger sets of these settings, and setters can fill in the rest. verify
 * checks the settings every run needs, while verifySplit only reports whether the split settings
 * are filled in.
 */
package com.lc.ibps.platform.script.script.vo;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.Assert;

import java.util.List;
import java.util.Map;

/**
 * 目标表配置
 */
public class TargetTableVo {
	/**
	 * 不拆分
	 */
	public static final String SPLIT_MODE_NONE = "none";
	/**
	 * 根据任务数来拆分
	 */
	public static final String SPLIT_MODE_COUNT = "count";
	/**
	 * 根据字符来拆分（取来源字段的值）
	 */
	public static final String SPLIT_MODE_CHAR = "char";
	/**
	 * 关联标识(数据关联依据或带业务id)
	 */
	private String linkIdentifyField;
	/**
	 * 原单数据表
	 */
	private String sourceTableName;
	/**
	 * 目标表
	 */
	private String targetTableName;
	/**
	 * 目标表的关联字段
	 */
	private String targetIdentifyField;
	/**
	 * 原单据的拆分字段
	 */
	private String sourceSplitField;
	/**
	 * 目标表的拆分字段
	 */
	private String targetSplitField;
	/**
	 * 拆分模式：
	 * <pre>
	 * 	none：不拆分
	 * 	count：根据任务数（根据规则计算因子值）来拆分
	 * 	char：根据字符串拆分,必须字段配置splitChar属性 根据字段值拆分
	 * </pre>
	 */
	private String splitMode = SPLIT_MODE_COUNT;
	/**
	 * 分隔符（可以不填，默认','）
	 */
	private String splitChar = ",";
	/**
	 * 目标表的拆分字段值的规则
	 */
	private String targetSplitFieldValueRule;
	/**
	 * 字段映射关系(来源字段->目标字段)
	 */
	private Map<String, String> fieldRelationMap;
	/**
	 * 原始单据
	 */
	private List<OriginBizVo> originBizs;
	/**
	 * 拆分后的子项业务
	 */
	private List<MolecularitemBizVo> molecularitemBizs;
	
	/**
	 * 当前字段对应的值
	 */
	private Map<String, Object> fieldParams;
	
	/**
	 * Leaves splitMode at "count" and splitChar at ","; every other setting stays null until a
	 * setter fills it.
	 */
	public TargetTableVo() {
		
	}
	
	/**
	 * Sets only the linking and table settings, which is enough for verify once the field mapping
	 * and field values are also set; split settings keep their defaults.
	 */
	public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName, String targetIdentifyField) {
		this.linkIdentifyField = linkIdentifyField;
		this.sourceTableName = sourceTableName;
		this.targetTableName = targetTableName;
		this.targetIdentifyField = targetIdentifyField;
	}
	
	/**
	 * splitMode is taken as given, so a null here replaces the "count" default and makes
	 * verifySplit return false.
	 */
	public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName, String targetIdentifyField, String sourceSplitField, String targetSplitField, String splitMode) {
		this.linkIdentifyField = linkIdentifyField;
		this.sourceTableName = sourceTableName;
		this.targetTableName = targetTableName;
		this.targetIdentifyField = targetIdentifyField;
		this.sourceSplitField = sourceSplitField;
		this.targetSplitField = targetSplitField;
		this.splitMode = splitMode;
	}
	
	/**
	 * Same as the seven-argument form plus the value rule for the target split field; splitChar
	 * stays ",".
	 */
	public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName, String targetIdentifyField, String sourceSplitField, String targetSplitField, String splitMode, String targetSplitFieldValueRule) {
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
	 * The only constructor that replaces the default ',' separator, which only the "char" split
	 * mode uses.
	 */
	public TargetTableVo(String linkIdentifyField, String sourceTableName, String targetTableName, String targetIdentifyField, String sourceSplitField, String targetSplitField, String splitMode, String splitChar, String targetSplitFieldValueRule) {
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
	 * Each required setting is paired with its own StateEnum message and code. The four names must
	 * be non-blank and the field mapping non-empty, but fieldParams only has to be non-null, so an
	 * empty value map passes. Split settings are not checked here.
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
	 * Uses the same assertions as verify, but any exception they raise is turned into a false
	 * result. Callers can therefore test whether splitting is configured without the check
	 * aborting the run.
	 */
	public boolean verifySplit() {
		try {
			Assert.notBlank(sourceSplitField, StateEnum.ERROR_SOURCE_TABLE_SPLIT_FIELD_NULL.getText(), StateEnum.ERROR_SOURCE_TABLE_SPLIT_FIELD_NULL.getCode());
			Assert.notBlank(targetSplitField, StateEnum.ERROR_THE_TARGET_TABLE_IS_SPLIT_TO_NULL.getText(), StateEnum.ERROR_THE_TARGET_TABLE_IS_SPLIT_TO_NULL.getCode());
			Assert.notBlank(splitMode, StateEnum.ERROR_SPLIT_RULES_NULL.getText(), StateEnum.ERROR_SPLIT_RULES_NULL.getCode());
			
		} catch (Exception e) {
			// The specific StateEnum reason is dropped here; callers only learn that at least one
			// split setting is blank.
			return false;
		}
		// Reached only when both split fields and splitMode are non-blank; the mode text is not
		// compared with the SPLIT_MODE constants.
		return true;
	}
	
	public String getSplitChar() {
		return splitChar;
	}
	
	public void setSplitChar(String splitChar) {
		// A null or blank value is stored as is and does not restore the ',' default.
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
		// No check against the SPLIT_MODE constants, so any string is kept.
		this.splitMode = splitMode;
	}
	
	public String getTargetSplitFieldValueRule() {
		return targetSplitFieldValueRule;
	}
	
	public void setTargetSplitFieldValueRule(String targetSplitFieldValueRule) {
		this.targetSplitFieldValueRule = targetSplitFieldValueRule;
	}
	
	public Map<String, String> getFieldRelationMap() {
		// Returns the stored map itself, so changes a caller makes to it are seen by verify and by
		// every later reader.
		return fieldRelationMap;
	}
	
	public void setFieldRelationMap(Map<String, String> fieldRelationMap) {
		this.fieldRelationMap = fieldRelationMap;
	}
	
	public List<OriginBizVo> getOriginBizs() {
		return originBizs;
	}
	
	public void setOriginBizs(List<OriginBizVo> originBizs) {
		this.originBizs = originBizs;
	}
	
	public List<MolecularitemBizVo> getMolecularitemBizs() {
		return molecularitemBizs;
	}
	
	public void setMolecularitemBizs(List<MolecularitemBizVo> molecularitemBizs) {
		this.molecularitemBizs = molecularitemBizs;
	}
	
	public Map<String, Object> getFieldParams() {
		return fieldParams;
	}
	
	public void setFieldParams(Map<String, Object> fieldParams) {
		// Setting null here makes verify fail; an empty map is accepted.
		this.fieldParams = fieldParams;
	}
}
