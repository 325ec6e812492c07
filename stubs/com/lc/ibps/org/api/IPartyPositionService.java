package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.List;

/**
 * 平台组织服务接口 IPartyPositionService 的替身（stand-in）：只含本模块调用的方法。
 */
public interface IPartyPositionService {

	APIResult<PartyPositionPo> getMainPostByUserId(String userId);

	APIResult<List<PartyPositionPo>> findByUserId(String userId);
}
