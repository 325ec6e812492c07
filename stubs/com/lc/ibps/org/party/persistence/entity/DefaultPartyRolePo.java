package com.lc.ibps.org.party.persistence.entity;

/**
 * 平台角色实体的替身（stand-in）：类型为 ROLE 的参与者实体。
 */
public class DefaultPartyRolePo extends PartyEntityPo {

	public DefaultPartyRolePo(String id, String name, String alias, String parentId) {
		super(id, name, alias, "ROLE", parentId);
	}
}
