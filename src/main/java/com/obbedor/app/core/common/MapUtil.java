package com.obbedor.app.core.common;

import java.util.Map;

/**
 * 空值安全地从 Map 中取字符串（AppCommonHelper.getMapString）
 */
public class MapUtil {
	public static String getMapString(Map<String, ?> map, String key) {
		return AppCommonHelper.getMapString(map, key);
	}

	public static String getString(Map<String, ?> map, String key) {
		return AppCommonHelper.getMapString(map, key);
	}
}
