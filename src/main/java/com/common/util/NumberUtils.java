/*
 * Null-tolerant arithmetic and parsing helpers. Null operands count as zero, null or empty strings
 * parse to zero, and division by zero returns null instead of Infinity or NaN.
 */
package com.common.util;

public class NumberUtils {

	public static Double division(Double num1, Double num2) {
		if (num1 == null) {
			num1 = 0D;
		}
		if (num2 == null) {
			num2 = 0D;
		}
		// Only a divisor of zero gives null.
		if (num2.doubleValue() == 0) {
			return null;
		}
		// E.g. division(null, 4.0) gives 0.0, while division(3.0, null) gives null because the
		// divisor became zero.
		return num1 / num2;
	}

	public static Double sub(Double num1, Double num2) {
		if (num1 == null) {
			num1 = 0D;
		}
		if (num2 == null) {
			num2 = 0D;
		}
		return num1 - num2;
	}

	public static Double addition(Double num1, Double num2) {
		if (num1 == null) {
			num1 = 0D;
		}
		if (num2 == null) {
			num2 = 0D;
		}
		return num1 + num2;
	}

	public static Double toDouble(Number num) {
		if (num == null) {
			// Unlike the String overloads, a null Number stays null rather than becoming zero.
			return null;
		}
		return num.doubleValue();
	}

	public static Double toDouble(String str) {
		if (str == null || str.length() == 0) {
			return 0D;
		}
		// Only null or empty text counts as zero; other text that is not a number throws
		// NumberFormatException.
		return Double.valueOf(str);
	}

	public static Integer toInteger(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}
		return Integer.valueOf(str);
	}

	public static Long toLong(String str) {
		if (str == null || str.length() == 0) {
			return 0l;
		}
		return Long.valueOf(str);
	}
}
