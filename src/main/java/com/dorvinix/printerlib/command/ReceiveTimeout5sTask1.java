/*
 * When run, it logs, sets last-error code 20513, and then clears the receiving flag of the command
 * held in its final field.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout5sTask1 extends TimerTask {
	final PrinterCommand printer;

	ReceiveTimeout5sTask1(PrinterCommand command) {
		this.printer = command;
	}

	public void run() {
		DebugLog.log("receivePackageInfo", "---------------5s循环结束(1)");
		PrinterErrors.setLastErrorCode(20513);
		this.printer.receiving = false;
	}
}
