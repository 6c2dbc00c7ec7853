package com.dorvinix.printerlib.util;

public class StringUtil {

	/**
	 * Splits str at each occurrence of the separator, taken literally.
	 */
	public static String[] split(String str, String separator) {
		return str.split(java.util.regex.Pattern.quote(separator));
	}
}
