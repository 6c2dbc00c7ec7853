/*
 * When its timer fires, it logs, stores last-error code 1283, and sets receiving to false on the
 * command held in its final field.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout4sTask1 extends TimerTask {
	final PrinterCommand printer;

	ReceiveTimeout4sTask1(PrinterCommand command) {
		this.printer = command;
	}

	public void run() {
		DebugLog.log("receivePackageInfo", "---------------2s循环结束(1)");
		PrinterErrors.setLastErrorCode(1283);
		this.printer.receiving = false;
	}
}
