/*
 * When run, it records last-error code 20545 and then sets receiving to false on the
 * PrinterCommand passed to its constructor.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout1sTask2 extends TimerTask {
	final PrinterCommand printer;

	ReceiveTimeout1sTask2(PrinterCommand command) {
		this.printer = command;
	}

	public void run() {
		DebugLog.log("receivePackageInfo", "---------------1s循环结束(2)");
		PrinterErrors.setLastErrorCode(20545);
		this.printer.receiving = false;
	}
}
