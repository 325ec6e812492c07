package com.lc.ibps.bpmn.api;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 平台流程历史实例服务接口的替身（stand-in）。
 */
public interface IBpmInstHisService {

	APIResult<APIPageList<BpmInstHisPo>> query4Script(QueryFilter filter);
}
