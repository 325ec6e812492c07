/*
 * Wraps the organization services (positions, roles, relations, party entities and employees) in
 * static helpers for scripts. Every method passes its arguments unchanged to one service call. It
 * returns the APIResult data when isSuccess is true, and otherwise throws NotRequiredI18nException
 * built from the result's state and cause, so callers get either data or an exception, never the
 * APIResult itself. The five service references are shared static state, filled once when the
 * class is initialized.
 */
package com.lc.ibps.platform.script.utils;

import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyPositionService;
import com.lc.ibps.org.api.IPartyRelService;
import com.lc.ibps.org.api.IPartyRoleService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.List;

public class PartyUtil {
	/**
	 * Static and shared by every caller; set only in the static block below, so every helper uses
	 * the same instances.
	 */
	private static IPartyPositionService partyPositionService;
	private static IPartyRoleService partyRoleService;
	private static IPartyRelService partyRelService;
	private static IPartyEntityService partyEntityService;
	private static IPartyEmployeeService partyEmployeeService;
	static {
		// Runs once, on first use of the class, so the beans are fetched from AppUtil at that
		// moment and each field keeps whatever that lookup returned.
		partyPositionService = AppUtil.getBean(IPartyPositionService.class);
		partyRoleService = AppUtil.getBean(IPartyRoleService.class);
		partyRelService = AppUtil.getBean(IPartyRelService.class);
		partyEntityService = AppUtil.getBean(IPartyEntityService.class);
		partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
	}
	
	/**
	 * 根据用户Id查询主岗
	 * @param userId
	 * @return
	 */
	public static PartyPositionPo getMainPostByUserId(String userId) {
		// Every helper follows this pattern: one service call, then isSuccess decides between
		// returning the data and throwing.
		APIResult<PartyPositionPo> result = partyPositionService.getMainPostByUserId(userId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			// State and cause are copied from the failed result, so the thrown exception carries
			// the service's own code and message.
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 根据用户Id查询人员的所有岗位
	 * @param userId
	 * @return
	 */
	public static List<PartyPositionPo> findPosByUserId(String userId) {
		// Returns the service's list as is; nothing here copies or filters it.
		APIResult<List<PartyPositionPo>> result = partyPositionService.findByUserId(userId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 根据用户Id查询人员的所有角色
	 * @param userId
	 * @return
	 */
	public static List<DefaultPartyRolePo> findRoleByUserId(String userId) {
		APIResult<List<DefaultPartyRolePo>> result = partyRoleService.findByUserId(userId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 判断用户是否为组织管理员
	 * @param userId
	 * @return
	 */
	public static Boolean isOrgManager(String userId) {
		// The return type is a boxed Boolean, taken straight from the result data with no
		// conversion.
		APIResult<Boolean> result = partyRelService.isOrgManager(userId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 根据别名查询子
	 * @param alias
	 * @param partyType ORG POS RO
	 * @param descendants 是否递归
	 * @return
	 */
	public static List<PartyEntityPo> findChildren(String alias, String partyType, Boolean descendants) {
		// alias, partyType and descendants pass straight through, so whether the search recurses
		// is decided by the service call.
		APIResult<List<PartyEntityPo>> result = partyEntityService.findChildren(alias, partyType, descendants);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 根据别名查询父
	 * @param alias
	 * @param partyType ORG POS RO
	 * @return
	 */
	public static List<PartyEntityPo> findParents(String alias, String partyType) {
		APIResult<List<PartyEntityPo>> result = partyEntityService.findParents(alias, partyType);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 获取直属上级
	 * @param alias
	 * @param partyType ORG POS RO
	 * @return
	 */
	public static PartyEntityPo getDirectParent(String alias, String partyType) {
		// Returns a single entity rather than the list that findParents returns.
		APIResult<PartyEntityPo> result = partyEntityService.getDirectParent(alias, partyType);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 根据ID，获得组织维度下的组织/岗位 ，不判断分类关系
	 * @param id
	 * @param partyType
	 * @return
	 */
	public static PartyEntityPo getByIdPartyType(String id, String partyType) {
		// Looks the entity up by id; getByAliasPartyType below differs only in passing an alias as
		// the key.
		APIResult<PartyEntityPo> result = partyEntityService.getByIdPartyType(id, partyType);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 根据Alias，获得组织维度下的组织/岗位，不判断分类关系
	 * @param alias
	 * @param partyType
	 * @return
	 */
	public static PartyEntityPo getByAliasPartyType(String alias, String partyType) {
		APIResult<PartyEntityPo> result = partyEntityService.getByAliasPartyType(alias, partyType);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 查询人员的下属
	 * @param employeeId
	 * @return
	 */
	public static List<PartyEmployeePo> findUnders(String employeeId) {
		// Takes an employee id, not the user id that the position and role helpers take.
		APIResult<List<PartyEmployeePo>> result = partyEmployeeService.findUnders(employeeId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 查询人员的上级
	 * @param employeeId
	 * @return
	 */
	public static List<PartyEmployeePo> findSuperiors(String employeeId) {
		// Counterpart of findUnders that calls the superiors query on the same employee service.
		APIResult<List<PartyEmployeePo>> result = partyEmployeeService.findSuperiors(employeeId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
}
