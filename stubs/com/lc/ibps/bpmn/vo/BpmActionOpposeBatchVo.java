package com.lc.ibps.bpmn.vo;

/**
 * 平台批量反对参数的替身（stand-in）：逗号分隔的任务 id。
 */
public class BpmActionOpposeBatchVo {
	private String taskIds;

	public String getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(String taskIds) {
		this.taskIds = taskIds;
	}
}
