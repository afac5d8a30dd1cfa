/*
 * Small emptiness and membership checks on strings and string arrays.
 */
package com.drataro.sdk.common.util;

public class StringUtil {
	/**
	 * Exact, case-sensitive match against each element; an empty array gives false.
	 */
	public static boolean isContain(String mString, String[] checks) {
		boolean result = false;
		for (String check : checks) {
			if (check.equals(mString)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @param mString
	 * @return true if the string is null or empty
	 */

	public static boolean isEmpty(String mString) {
		if (mString == null || "".equals(mString))
			return true;

		return false;
	}

	/**
	 * True as soon as any element is null or ""; an empty array gives false.
	 */
	public static boolean isEmptyArr(String[] checks) {
		boolean result = false;
		for (String check : checks) {
			if (isEmpty(check)) {
				result = true;
				break;
			}
		}
		return result;
	}

}
