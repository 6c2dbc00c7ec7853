/*
 * When run, it logs, stores last-error code 20529, and then clears the receiving flag on the
 * command passed to its constructor.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout4sTask2 extends TimerTask {
	final PrinterCommand printer;

	ReceiveTimeout4sTask2(PrinterCommand command) {
		this.printer = command;
	}

	public void run() {
		DebugLog.log("receivePackageInfo", "---------------2s循环结束(2)");
		PrinterErrors.setLastErrorCode(20529);
		this.printer.receiving = false;
	}
}
