package com.dorvinix.printerlib;

/**
 * Printer state decoded from one status byte by PrinterPacketUtil.parsePrinterStatus.
 */
public class PrinterStatusInfo {
	public boolean isPaperDeplenish;
	public boolean isOverHeat;
	public boolean isCoverOpen;
	public boolean isKnifeError;
	public boolean isRecBufferError;
	public boolean isFinshTaskFlag;
	public boolean isHadPrinterError;
	public boolean isPrinting;
}
