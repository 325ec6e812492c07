package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.List;

/**
 * 平台组织服务接口 IPartyEntityService 的替身（stand-in）：只含本模块调用的方法。
 */
public interface IPartyEntityService {

	APIResult<List<PartyEntityPo>> findChildren(String alias, String partyType, Boolean descendants);

	APIResult<List<PartyEntityPo>> findParents(String alias, String partyType);

	APIResult<PartyEntityPo> getDirectParent(String alias, String partyType);

	APIResult<PartyEntityPo> getByIdPartyType(String id, String partyType);

	APIResult<PartyEntityPo> getByAliasPartyType(String alias, String partyType);
}
