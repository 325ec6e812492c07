package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;

/**
 * 平台参与者实体的替身（stand-in）：id、名称、别名、类型（ORG/POS/ROLE）、父 id。
 */
public class PartyEntityPo implements PartyEntity {
	private String id;
	private String name;
	private String alias;
	private String partyType;
	private String parentId;

	public PartyEntityPo() {
	}

	public PartyEntityPo(String id, String name, String alias, String partyType, String parentId) {
		this.id = id;
		this.name = name;
		this.alias = alias;
		this.partyType = partyType;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getPartyType() {
		return partyType;
	}

	public String getParentId() {
		return parentId;
	}
}
