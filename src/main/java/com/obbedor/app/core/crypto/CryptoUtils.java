/*
 * Returns the MD5 digest of the text, which is used as a preference key suffix.
 */
package com.obbedor.app.core.crypto;

import com.obbedor.app.core.security.MD5;

/**
 * 把用户、账套等标识摘要成偏好设置键的后缀（与 BaseActivity 的后缀相同，MD5）
 */
public class CryptoUtils {
	public static String encrypt(String text) {
		return MD5.md5(text);
	}
}
