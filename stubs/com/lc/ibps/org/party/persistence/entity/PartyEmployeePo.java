package com.lc.ibps.org.party.persistence.entity;

/**
 * 平台员工实体的替身（stand-in）：类型为 EMPLOYEE 的参与者实体。
 */
public class PartyEmployeePo extends PartyEntityPo {

	public PartyEmployeePo(String id, String name, String alias, String parentId) {
		super(id, name, alias, "EMPLOYEE", parentId);
	}
}
