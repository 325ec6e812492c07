package com.lc.ibps.bpmn.vo;

/**
 * 平台批量同意参数的替身（stand-in）：逗号分隔的任务 id。
 */
public class BpmActionAgreeBatchVo {
	private String taskIds;

	public String getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(String taskIds) {
		this.taskIds = taskIds;
	}
}
