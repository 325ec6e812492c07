package com.lc.ibps.api.base.exception;

/**
 * 平台“流程实例不唯一”异常的替身（stand-in）。
 */
public class BpmnNotUniqueException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BpmnNotUniqueException(String message) {
		super(message);
	}
}
