package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * 平台流程委托任务的替身（stand-in）：执行人与任务定义 key。
 */
public class BpmDelegateTask {
	private final List<BpmIdentity> executors;
	private final String taskDefinitionKey;

	public BpmDelegateTask(List<BpmIdentity> executors, String taskDefinitionKey) {
		this.executors = executors;
		this.taskDefinitionKey = taskDefinitionKey;
	}

	public List<BpmIdentity> getExecutors() {
		return executors;
	}

	public String getTaskDefinitionKey() {
		return taskDefinitionKey;
	}
}
