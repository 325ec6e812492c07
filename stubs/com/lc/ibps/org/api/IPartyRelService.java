package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 平台组织服务接口 IPartyRelService 的替身（stand-in）：只含本模块调用的方法。
 */
public interface IPartyRelService {

	APIResult<Boolean> isOrgManager(String userId);
}
