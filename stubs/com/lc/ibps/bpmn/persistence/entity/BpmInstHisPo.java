package com.lc.ibps.bpmn.persistence.entity;

/**
 * 平台流程历史实例的替身（stand-in）：结束后的实例。
 */
public class BpmInstHisPo extends BpmInstPo {

	public BpmInstHisPo(BpmInstPo inst) {
		super(inst.getId(), inst.getProcDefId(), inst.getBizKey(), inst.getStatus(), inst.getCreateBy());
	}
}
