package com.lc.ibps.base.core.exception;

/**
 * 平台“无需国际化”异常的替身（stand-in）：消息原样给出。
 */
public class NotRequiredI18nException extends BaseException {
	private static final long serialVersionUID = 1L;

	public NotRequiredI18nException(int state, String message) {
		super(state, message);
	}
}
