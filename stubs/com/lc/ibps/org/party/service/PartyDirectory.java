package com.lc.ibps.org.party.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyLevelMgrService;
import com.lc.ibps.org.api.IPartyPositionService;
import com.lc.ibps.org.api.IPartyRelService;
import com.lc.ibps.org.api.IPartyRoleService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * 平台组织服务的替身（stand-in）：一个内存中的组织目录，由它自己的 add 方法填充。
 * IPartyRoleService.findByUserId 与 IPartyPositionService.findByUserId 签名相同、返回类型不同，
 * 不能由同一个类实现，所以角色服务是内部的 Roles bean，读同一个目录。
 */
@Component
public class PartyDirectory implements IPartyEntityService, IPartyPositionService, IPartyRelService, IPartyEmployeeService, IPartyLevelMgrService {
	private static final int NOT_FOUND = 404;

	private final Map<String, PartyEntityPo> entities = new LinkedHashMap<String, PartyEntityPo>();
	/** 关系：{类型, 主体 id, 对象 id}，类型为 POS、MAIN_POS、ROLE、MANAGER、SUPERIOR */
	private final List<String[]> relations = new ArrayList<String[]>();
	private final Map<String, PartyLevelPo> levels = new LinkedHashMap<String, PartyLevelPo>();

	public void addEntity(PartyEntityPo entity) {
		entities.put(entity.getId(), entity);
	}

	public void addUserPosition(String userId, String positionId, boolean main) {
		relations.add(new String[] { main ? "MAIN_POS" : "POS", userId, positionId });
	}

	public void addUserRole(String userId, String roleId) {
		relations.add(new String[] { "ROLE", userId, roleId });
	}

	public void addOrgManager(String userId, String orgId) {
		relations.add(new String[] { "MANAGER", userId, orgId });
	}

	public void addSuperior(String employeeId, String superiorId) {
		relations.add(new String[] { "SUPERIOR", employeeId, superiorId });
	}

	public PartyLevelPo getLevel(String id) {
		return levels.get(id);
	}

	private PartyEntityPo find(String key, boolean byAlias, String partyType) {
		for (PartyEntityPo entity : entities.values()) {
			if (key != null && key.equals(byAlias ? entity.getAlias() : entity.getId()) && Objects.equals(partyType, entity.getPartyType())) {
				return entity;
			}
		}
		return null;
	}

	private <T> APIResult<T> notFound(String key) {
		return APIResult.failure(NOT_FOUND, "找不到: " + key);
	}

	/** 主体 subjectId 在给定关系类型下的对象实体 */
	@SuppressWarnings("unchecked")
	<T extends PartyEntityPo> List<T> related(String subjectId, boolean reverse, String... types) {
		List<T> list = new ArrayList<T>();
		for (String[] rel : relations) {
			if (java.util.Arrays.asList(types).contains(rel[0]) && rel[reverse ? 2 : 1].equals(subjectId)) {
				list.add((T) entities.get(rel[reverse ? 1 : 2]));
			}
		}
		return list;
	}

	private <T> APIResult<T> forEmployee(String userId, T data) {
		return entities.get(userId) instanceof PartyEmployeePo ? APIResult.success(data) : notFound(userId);
	}

	@Override
	public APIResult<List<PartyEntityPo>> findChildren(String alias, String partyType, Boolean descendants) {
		PartyEntityPo parent = find(alias, true, partyType);
		if (parent == null) {
			return notFound(alias);
		}
		List<PartyEntityPo> children = new ArrayList<PartyEntityPo>();
		List<String> parentIds = new ArrayList<String>();
		parentIds.add(parent.getId());
		for (int i = 0; i < parentIds.size(); i++) {
			for (PartyEntityPo entity : entities.values()) {
				if (parentIds.get(i).equals(entity.getParentId()) && partyType.equals(entity.getPartyType())) {
					children.add(entity);
					if (Boolean.TRUE.equals(descendants)) {
						parentIds.add(entity.getId());
					}
				}
			}
		}
		return APIResult.success(children);
	}

	@Override
	public APIResult<List<PartyEntityPo>> findParents(String alias, String partyType) {
		PartyEntityPo entity = find(alias, true, partyType);
		if (entity == null) {
			return notFound(alias);
		}
		List<PartyEntityPo> parents = new ArrayList<PartyEntityPo>();
		while ((entity = find(entity.getParentId(), false, partyType)) != null) {
			parents.add(entity);
		}
		return APIResult.success(parents);
	}

	@Override
	public APIResult<PartyEntityPo> getDirectParent(String alias, String partyType) {
		PartyEntityPo entity = find(alias, true, partyType);
		return entity == null ? notFound(alias) : APIResult.success(find(entity.getParentId(), false, partyType));
	}

	@Override
	public APIResult<PartyEntityPo> getByIdPartyType(String id, String partyType) {
		PartyEntityPo entity = find(id, false, partyType);
		return entity == null ? notFound(id) : APIResult.success(entity);
	}

	@Override
	public APIResult<PartyEntityPo> getByAliasPartyType(String alias, String partyType) {
		PartyEntityPo entity = find(alias, true, partyType);
		return entity == null ? notFound(alias) : APIResult.success(entity);
	}

	@Override
	public APIResult<PartyPositionPo> getMainPostByUserId(String userId) {
		List<PartyPositionPo> main = related(userId, false, "MAIN_POS");
		return forEmployee(userId, main.isEmpty() ? null : main.get(0));
	}

	@Override
	public APIResult<List<PartyPositionPo>> findByUserId(String userId) {
		return forEmployee(userId, this.<PartyPositionPo>related(userId, false, "MAIN_POS", "POS"));
	}

	@Override
	public APIResult<Boolean> isOrgManager(String userId) {
		return forEmployee(userId, !related(userId, false, "MANAGER").isEmpty());
	}

	@Override
	public APIResult<List<PartyEmployeePo>> findUnders(String employeeId) {
		return forEmployee(employeeId, this.<PartyEmployeePo>related(employeeId, true, "SUPERIOR"));
	}

	@Override
	public APIResult<List<PartyEmployeePo>> findSuperiors(String employeeId) {
		return forEmployee(employeeId, this.<PartyEmployeePo>related(employeeId, false, "SUPERIOR"));
	}

	@Override
	public APIResult<Void> save(PartyLevelPo po) {
		levels.put(po.getId(), po);
		return APIResult.success(null);
	}

	/**
	 * 角色服务：读同一个目录
	 */
	@Component
	public static class Roles implements IPartyRoleService {
		@javax.annotation.Resource
		private PartyDirectory directory;

		@Override
		public APIResult<List<DefaultPartyRolePo>> findByUserId(String userId) {
			return directory.forEmployee(userId, directory.<DefaultPartyRolePo>related(userId, false, "ROLE"));
		}
	}
}
