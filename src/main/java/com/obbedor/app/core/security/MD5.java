/*
 * Returns the MD5 digest that StringUtil.getMD5Str computes for str.
 */
package com.obbedor.app.core.security;

import com.obbedor.app.core.common.StringUtil;

/**
 * MD5 摘要（十六进制小写）
 */
public class MD5 {
	public static String md5(String str) {
		return StringUtil.getMD5Str(str);
	}
}
