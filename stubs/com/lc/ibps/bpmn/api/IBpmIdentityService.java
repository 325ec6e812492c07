package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 平台流程身份服务接口的替身（stand-in）。
 */
public interface IBpmIdentityService {

	APIResult<BpmIdentity> convertByUserId(String userId);
}
