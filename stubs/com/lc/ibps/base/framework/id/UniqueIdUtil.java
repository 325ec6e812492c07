package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 平台 ID 生成器的替身（stand-in）：递增的唯一数字串。
 */
public class UniqueIdUtil {
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000);

	public static String getId() {
		return String.valueOf(SEQ.incrementAndGet());
	}
}
