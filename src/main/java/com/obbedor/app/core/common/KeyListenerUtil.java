/*
 * Gives an input field a listener that accepts only the ten decimal digits.
 */
package com.obbedor.app.core.common;

import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;

/**
 * 输入框的按键限制
 */
public class KeyListenerUtil {
	/** 手机号：只收数字 */
	public static KeyListener phoneKeyListener() {
		return DigitsKeyListener.getInstance("0123456789");
	}
}
