package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 平台流程实例服务接口的替身（stand-in）。
 */
public interface IBpmInstService {

	APIResult<Void> start(APIRequest request);

	APIResult<APIPageList<BpmInstPo>> query(APIRequest request);

	APIResult<String> getActionStatus(String bizKey);
}
