package com.lc.ibps.api.base.exception;

/**
 * 平台“流程实例无任务”异常的替身（stand-in）。
 */
public class BpmnNotTaskException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BpmnNotTaskException(String message) {
		super(message);
	}
}
