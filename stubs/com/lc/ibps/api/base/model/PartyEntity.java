package com.lc.ibps.api.base.model;

/**
 * 平台参与者实体模型的替身（stand-in）。
 */
public interface PartyEntity {

	String getId();

	String getName();
}
