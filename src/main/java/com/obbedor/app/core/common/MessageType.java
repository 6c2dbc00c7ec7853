/*
 * Message kinds with fixed integer codes, where getDesc returns the code. A static map built from
 * values() turns a code back into its constant. The codes have gaps, so fromInteger returns null
 * for unused ones such as 5 or 6.
 */
package com.obbedor.app.core.common;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
	ERROR_TIMEOUT(1),ERROR_NO_NETWORK(2),
	CLOSE_PROGRESS_BAR(3),SHOW_PROGRESS_BAR(4),
	ERROR_NETWORK(7),
	ERROR_INTERNAL(8),
	SHOW_DIALOG(13),
	SUCCEED(14),
	FAIL(15),
	LOGIN_TIMEOUT(16),
	SOB_CHANGE(17),
	NO_PERMISSION(18),
	OTHER_LOGIN(19),
	NO_ACTION(20),
	SHOW_TOAST(21),
	ReLoginAlert(22),
	BalanceIng(23);

	private final int code;
	private static final Map<Integer,MessageType> typesByCode;
	
	static {
		typesByCode = new HashMap<Integer,MessageType>();
		for (MessageType type : MessageType.values()) {
			typesByCode.put(type.getDesc(), type);
		}
	}

	private MessageType(int code) {
		this.code = code;
	}

	public int getDesc() {
		return code;
	}

	public static MessageType fromInteger(int desc) {
		return typesByCode.get(desc);
	}

}
