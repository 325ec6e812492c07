package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.vo.BpmActionAgreeBatchVo;
import com.lc.ibps.bpmn.vo.BpmActionOpposeBatchVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 平台流程任务服务接口的替身（stand-in）。
 */
public interface IBpmTaskService {

	APIResult<APIPageList<BpmTaskPo>> queryByUserId(APIRequest request);

	APIResult<Void> agreeBatch(BpmActionAgreeBatchVo vo);

	APIResult<Void> agreeBatchAsync(BpmActionAgreeBatchVo vo);

	APIResult<Void> opposeBatch(BpmActionOpposeBatchVo vo);
}
