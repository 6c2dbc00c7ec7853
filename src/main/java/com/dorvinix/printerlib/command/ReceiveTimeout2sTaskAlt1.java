package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout2sTaskAlt1 extends TimerTask {
	final PrinterCommand printer;

	ReceiveTimeout2sTaskAlt1(PrinterCommand command) {
		this.printer = command;
	}

	public void run() {
		DebugLog.log("receivePackageInfo", "---------------2s循环结束(1)");
		// Identical to ReceiveTimeout4sTask1, including code 1283. The code is set before
		// receiving is cleared.
		PrinterErrors.setLastErrorCode(1283);
		this.printer.receiving = false;
	}
}
