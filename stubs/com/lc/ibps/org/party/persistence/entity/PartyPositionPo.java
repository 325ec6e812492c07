package com.lc.ibps.org.party.persistence.entity;

/**
 * 平台岗位实体的替身（stand-in）：类型为 POS 的参与者实体。
 */
public class PartyPositionPo extends PartyEntityPo {

	public PartyPositionPo(String id, String name, String alias, String parentId) {
		super(id, name, alias, "POS", parentId);
	}
}
