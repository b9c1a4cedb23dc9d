/*
 * Small collection helpers: a typed ArrayList factory and a null-tolerant empty check.
 */
package com.zalroro.hrcloudsp.common;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtil {

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}

	/**
	 * null 或没有元素时为空。
	 */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
