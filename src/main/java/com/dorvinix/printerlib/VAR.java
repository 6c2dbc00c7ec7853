package com.dorvinix.printerlib;

/**
 * The printer kinds and transports that RemotePrinter and the commands select by.
 */
public class VAR {

	/**
	 * Codes 0 to 2 read from the printer index the first three; codes 4 and 5 map to the fourth,
	 * which has no command of its own.
	 */
	public enum PrinterType {
		PT_THERMAL, PT_DOT9, PT_DOT24, PT_OTHER
	}

	public enum TransType {
		TRANS_WIFI, TRANS_BT, TRANS_USB
	}
}
