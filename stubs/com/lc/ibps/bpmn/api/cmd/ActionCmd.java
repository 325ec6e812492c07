package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台流程动作命令的替身（stand-in）：变量、传递变量、各节点的执行人。
 */
public class ActionCmd {
	private final Map<String, Object> variables = new HashMap<String, Object>();
	private final Map<String, Object> transitVars = new HashMap<String, Object>();
	private final Map<String, List<BpmIdentity>> bpmIdentities = new HashMap<String, List<BpmIdentity>>();

	public Object getVariable(String key) {
		return variables.get(key);
	}

	public void addVariable(String key, Object value) {
		variables.put(key, value);
	}

	public Object getTransitVars(String key) {
		return transitVars.get(key);
	}

	public void addTransitVars(String key, Object value) {
		transitVars.put(key, value);
	}

	public Map<String, List<BpmIdentity>> getBpmIdentities() {
		return bpmIdentities;
	}
}
