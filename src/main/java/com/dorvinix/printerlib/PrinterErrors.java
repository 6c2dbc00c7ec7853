/*
 * Holds one record of the most recent printer error as a static code and message pair, plus the
 * integer error code constants the library uses. Callers store values with setLastErrorCode and
 * setLastErrorMessage and read them back through the getters. The two fields are set
 * independently, so updating one leaves the other as it was. RemotePrinter and UsbPrinter both
 * read and write this one shared record.
 */
package com.dorvinix.printerlib;

public final class PrinterErrors {
	/** 最近一次的错误码 */
	private static int lastErrorCode = PrinterErrors.ERROR_CODE_65535;
	/**
	 * Default message paired with the unknown-error code; it is not reset when the code changes.
	 */
	private static String lastErrorMessage = "未知错误";

	/**
	 * The constant names carry the decimal form of their hex values, e.g. 0x5021 is 20513, and the
	 * codes fall into groups by their high byte (0x50xx, 0x10xx, 0x04xx and so on).
	 */
	public static final int ERROR_CODE_20513 = 0x5021;
	public static final int ERROR_CODE_20514 = 0x5022;
	public static final int ERROR_CODE_20515 = 0x5023;
	public static final int ERROR_CODE_20529 = 0x5031;
	public static final int ERROR_CODE_20545 = 0x5041;

	public static final int ERROR_CODE_1 = 0x0001;
	public static final int ERROR_CODE_2 = 0x0002;
	public static final int ERROR_CODE_3 = 0x0003;

	public static final int ERROR_CODE_4097 = 0x1001;

	public static final int ERROR_CODE_1028 = 0x0404;

	public static final int ERROR_CODE_1029 = 0x0405;
	public static final int ERROR_CODE_1030 = 0x0406;

	public static final int ERROR_CODE_4098 = 0x1002;

	public static final int ERROR_CODE_1031 = 0x0407;

	public static final int ERROR_CODE_4099 = 0x1003;

	public static final int ERROR_CODE_1032 = 0x0408;

	public static final int ERROR_CODE_4100 = 0x1004;

	public static final int ERROR_CODE_1033 = 0x0409;

	public static final int ERROR_CODE_2049 = 0x0801;

	public static final int ERROR_CODE_4101 = 0x1005;

	public static final int ERROR_CODE_1281 = 0x0501;
	public static final int ERROR_CODE_28737 = 0x7041;
	public static final int ERROR_CODE_1282 = 0x0502;
	public static final int ERROR_CODE_12289 = 0x3001;
	public static final int ERROR_CODE_1283 = 0x0503;
	public static final int ERROR_CODE_16385 = 0x4001;
	public static final int ERROR_CODE_16386 = 0x4002;
	public static final int ERROR_CODE_8193 = 0x2001;
	public static final int ERROR_CODE_16387 = 0x4003;

	public static final int ERROR_CODE_1284 = 0x0504;
	public static final int ERROR_CODE_1285 = 0x0505;
	public static final int ERROR_CODE_24577 = 0x6001;
	public static final int ERROR_CODE_24578 = 0x6002;
	public static final int ERROR_CODE_24579 = 0x6003;
	public static final int ERROR_CODE_24580 = 0x6004;
	public static final int ERROR_CODE_24581 = 0x6005;
	public static final int ERROR_CODE_24582 = 0x6006;
	public static final int ERROR_CODE_16449 = 0x4041;
	public static final int ERROR_CODE_16465 = 0x4051;
	public static final int ERROR_CODE_16466 = 0x4052;
	public static final int ERROR_CODE_16467 = 0x4053;

	public static final int ERROR_CODE_16468 = 0x4054;
	public static final int ERROR_CODE_16497 = 0x4071;
	public static final int ERROR_CODE_12290 = 0x3002;
	public static final int ERROR_CODE_12291 = 0x3003;
	public static final int ERROR_CODE_12292 = 0x3004;
	public static final int ERROR_CODE_12293 = 0x3005;
	public static final int ERROR_CODE_8194 = 0x2002;
	public static final int ERROR_CODE_8195 = 0x2003;
	public static final int ERROR_CODE_8196 = 0x2004;
	public static final int ERROR_CODE_8197 = 0x2005;

	public static final int ERROR_CODE_1793 = 0x0701;
	public static final int ERROR_CODE_1794 = 0x0702;
	public static final int ERROR_CODE_1795 = 0x0703;
	public static final int ERROR_CODE_1796 = 0x0704;
	public static final int ERROR_CODE_1797 = 0x0705;

	/**
	 * 0xFFFE, one below the unknown-error code, is a separate code and is not the default.
	 */
	public static final int ERROR_CODE_65534 = 0xFFFE;
	/**
	 * 未知错误
	 */
	public static final int ERROR_CODE_65535 = 0xFFFF;
	/**
	 * Returns whatever was stored last, or 0xFFFF if nothing has been stored yet in this process.
	 */
	public static int getLastErrorCode() {
		return lastErrorCode;
	}



	/**
	 * Overwrites the shared code without touching the message, so a caller that wants the two to
	 * agree must also call setLastErrorMessage.
	 */
	public static void setLastErrorCode(int lastErrorCode) {
		PrinterErrors.lastErrorCode = lastErrorCode;
	}


	public static void setLastErrorMessage(String lastErrorMessage) {
		PrinterErrors.lastErrorMessage = lastErrorMessage;
	}

	/**
	 * Returns the default message until some caller sets one; RemotePrinter.open and
	 * UsbPrinter.open set it when the printer type cannot be read.
	 */
	public static String getLastErrorMessage() {
		return lastErrorMessage;
	}

}
