/*
 * Keeps the state of the current printer in static fields: its name, MAC, serial, firmware
 * version, connection flag and paper, cover and temperature flags. connected(name, mac) records
 * identity and sets the flag, while disconnected() clears the flag, name and versions and nulls
 * the serial. The MAC is not touched on disconnect. PrinterKit reads the name to filter scan
 * results and reads the flag before disconnecting.
 */
package com.module.mprinter;

public class PrinterInfo
{
	/**
	 * Starts as an empty string, and disconnected() restores it to empty.
	 * PrinterKit.filterAndNotify takes an empty name to mean that no printer is stored, so every
	 * printer-like device is reported.
	 */
	private static String name = "";
	private static String fwVersion;
	private static String hwVersion;

	public final static String M110 = "M110";
	public final static String M3 = "M3";

	public final static int STATE_NULL = 0x00;
	public final static int STATE_UPDATE = 0x01;
	public final static int STATE_PASS = 0x02;

	public static boolean hasPaper = true;
	public static boolean isCoverClosed = true;
	public static boolean isHighTemp = false;

	private static boolean connected;
	private static String mac;
	/**
	 * Holds a preset value until setSn or disconnected() replaces it. After disconnected() it is
	 * null, so getSn callers must handle null.
	 */
	private static String sn = "M002C-18X000007";

	public static boolean isConnect() {
		return connected;
	}

	public static void setConnect(boolean connected) {
		PrinterInfo.connected = connected;
	}

	/**
	 * Sets all three fields in one call, but leaves the serial and firmware version as they were.
	 */
	public static void connected(String name, String mac) {
		PrinterInfo.name = name;
		PrinterInfo.mac = mac;
		PrinterInfo.connected = true;
	}

	/**
	 * The MAC is kept, so getMac still returns the last address after a disconnect. The firmware
	 * version becomes "" rather than null.
	 */
	public static void disconnected() {
		PrinterInfo.connected = false;
		PrinterInfo.name = "";
		PrinterInfo.fwVersion = "";
		PrinterInfo.hwVersion = "";
		PrinterInfo.sn = null;
	}

	public static void setMac(String mac) {
		PrinterInfo.mac = mac;
	}

	public static String getMac() {
		return mac;
	}

	public static String getSn() {
		return sn;
	}

	public static void setSn(String sn) {
		PrinterInfo.sn = sn;
	}

	public static void setName(String name) {
		PrinterInfo.name = name;
	}

	public static String getName() {
		return name;
	}

	public static String getFwVersion() {
		return fwVersion;
	}

	public static void setFwVersion(String fwVersion) {
		PrinterInfo.fwVersion = fwVersion;
	}
}
