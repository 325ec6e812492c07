package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import java.util.List;

/**
 * 平台组织服务接口 IPartyEmployeeService 的替身（stand-in）：只含本模块调用的方法。
 */
public interface IPartyEmployeeService {

	APIResult<List<PartyEmployeePo>> findUnders(String employeeId);

	APIResult<List<PartyEmployeePo>> findSuperiors(String employeeId);
}
