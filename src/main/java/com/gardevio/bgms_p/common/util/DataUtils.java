/*
 * Formats a number with a DecimalFormat pattern; for example 3.14159 with ".00" gives "3.14".
 */
package com.gardevio.bgms_p.common.util;

import java.text.DecimalFormat;

/**
 * 数值处理
 */
public class DataUtils {

	// 按DecimalFormat格式保留小数，如 ".00" 保留两位
	public static String getDecimal(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}
}
