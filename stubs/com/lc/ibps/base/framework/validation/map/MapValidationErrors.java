package com.lc.ibps.base.framework.validation.map;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台校验错误集的替身（stand-in）。
 */
public class MapValidationErrors {
	private final List<String> errors = new ArrayList<String>();

	public void add(String error) {
		errors.add(error);
	}

	public void clear() {
		errors.clear();
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}

	public int getState() {
		return StateEnum.ILLEGAL_MAP_VALIDATE.getCode();
	}

	@Override
	public String toString() {
		return String.join(";", errors);
	}
}
