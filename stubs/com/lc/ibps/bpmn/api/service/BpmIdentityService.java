package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;

/**
 * 平台流程节点人员服务接口的替身（stand-in）。
 */
public interface BpmIdentityService {

	Map<String, Object> createVariableMap(String instId);

	List<BpmIdentity> findByDefIdNodeIdData(String startId, String procDefId, String instId, String nodeId, boolean extract, boolean includeData);

	List<BpmIdentity> findByDefIdNodeIdData(Map<String, Object> variables, String startId, String procDefId, String instId, String nodeId, boolean extract, boolean includeData);
}
