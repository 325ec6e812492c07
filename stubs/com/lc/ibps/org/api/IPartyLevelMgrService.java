package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;

/**
 * 平台组织服务接口 IPartyLevelMgrService 的替身（stand-in）：只含本模块调用的方法。
 */
public interface IPartyLevelMgrService {

	APIResult<Void> save(PartyLevelPo po);
}
