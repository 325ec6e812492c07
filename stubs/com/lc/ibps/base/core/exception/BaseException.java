package com.lc.ibps.base.core.exception;

/**
 * 平台基础异常的替身（stand-in）：带状态码的运行时异常。
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int state;

	public BaseException(int state, String message, Object... args) {
		super(args == null || args.length == 0 ? message : String.format(message, args));
		this.state = state;
	}

	public BaseException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.state = cause instanceof BaseException ? ((BaseException) cause).getState() : 500;
	}

	public int getState() {
		return state;
	}
}
