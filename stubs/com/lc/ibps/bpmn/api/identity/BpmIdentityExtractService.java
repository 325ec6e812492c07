package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * 平台流程人员提取服务接口的替身（stand-in）。
 */
public interface BpmIdentityExtractService {

	List<BpmIdentity> extractUser(List<BpmIdentity> identities);
}
