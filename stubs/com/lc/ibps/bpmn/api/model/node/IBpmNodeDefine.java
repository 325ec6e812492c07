package com.lc.ibps.bpmn.api.model.node;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台流程节点定义的替身（stand-in）：节点 id 与后续节点。
 */
public class IBpmNodeDefine {
	private final String nodeId;
	private final List<IBpmNodeDefine> outgoingNodeList = new ArrayList<IBpmNodeDefine>();

	public IBpmNodeDefine(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public List<IBpmNodeDefine> getOutgoingNodeList() {
		return outgoingNodeList;
	}
}
