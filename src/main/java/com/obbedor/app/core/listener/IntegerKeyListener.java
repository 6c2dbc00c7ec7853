/*
 * Input listener that accepts only the digits 0–9, so signs and decimal points are rejected.
 */
package com.obbedor.app.core.listener;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 只接受整数数字的输入
 */
public class IntegerKeyListener extends NumberKeyListener {
	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		// Declaring the number class brings up a numeric keyboard for the field.
		return InputType.TYPE_CLASS_NUMBER;
	}
}
