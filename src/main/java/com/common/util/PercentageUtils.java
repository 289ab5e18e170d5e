/*
 * Formats numbers as percentage strings with DecimalFormat. A null or zero numerator or
 * denominator gives a zero result without dividing.
 */
package com.common.util;

import java.text.DecimalFormat;

public class PercentageUtils {

	public static String percentage(Number num1, Number num2) {
		if (num1 == null || num1.doubleValue() == 0) {
			return "00.00%";
		}
		if (num2 == null || num2.doubleValue() == 0) {
			return "00.00%";
		}
		// E.g. percentage(1, 4) gives 0.25, formatted as "25.00%".
		return new DecimalFormat("0.00%").format(num1.doubleValue() / num2.doubleValue());
	}

	public static String percentage(Number num1, Number num2, String figure) {
		if (num1 == null || num1.doubleValue() == 0) {
			// figure is a DecimalFormat pattern, used for the zero result too.
			return new DecimalFormat(figure).format(0);
		}
		if (num2 == null || num2.doubleValue() == 0) {
			return new DecimalFormat(figure).format(0);
		}
		return new DecimalFormat(figure).format(num1.doubleValue() / num2.doubleValue());
	}

	public static String percentage(Number num1) {
		if (num1 == null) {
			return "00.00%";
		}
		// num1 is already a fraction, e.g. 0.125 gives "12.50%".
		return new DecimalFormat("0.00%").format(num1.doubleValue());
	}
}
