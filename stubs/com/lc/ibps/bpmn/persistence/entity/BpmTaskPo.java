package com.lc.ibps.bpmn.persistence.entity;

/**
 * 平台流程任务的替身（stand-in）：id、所属实例、节点、执行人。
 */
public class BpmTaskPo {
	private final String id;
	private final String procInstId;
	private final String nodeId;
	private final String assignee;

	public BpmTaskPo(String id, String procInstId, String nodeId, String assignee) {
		this.id = id;
		this.procInstId = procInstId;
		this.nodeId = nodeId;
		this.assignee = assignee;
	}

	public String getId() {
		return id;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getAssignee() {
		return assignee;
	}
}
