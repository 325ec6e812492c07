package com.lc.ibps.bpmn.persistence.entity;

/**
 * 平台流程实例的替身（stand-in）：id、流程定义、业务主键、状态、发起人。
 */
public class BpmInstPo {
	private String id;
	private String procDefId;
	private String bizKey;
	private String status;
	private String createBy;

	public BpmInstPo() {
	}

	public BpmInstPo(String id, String procDefId, String bizKey, String status, String createBy) {
		this.id = id;
		this.procDefId = procDefId;
		this.bizKey = bizKey;
		this.status = status;
		this.createBy = createBy;
	}

	public String getId() {
		return id;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public String getBizKey() {
		return bizKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateBy() {
		return createBy;
	}
}
