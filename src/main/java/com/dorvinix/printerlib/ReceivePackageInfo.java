package com.dorvinix.printerlib;

/**
 * One reply packet decoded by PrinterPacketUtil.parseReceivePackage: its type (25 status, 32 with
 * content), the result code (17 to 22), the printer state bits, the content and the CRC.
 */
public class ReceivePackageInfo {
	public int packageType;
	public int result;
	public boolean isConnect;
	public boolean isMoneyBoxOpen;
	public boolean isCoverOpen;
	public boolean isPaperDeplenish;
	public boolean isPaperDeplenishLater;
	public boolean isKnifeError;
	public boolean isOtherError;
	public byte[] contentData;
	public byte[] CRC;
}
