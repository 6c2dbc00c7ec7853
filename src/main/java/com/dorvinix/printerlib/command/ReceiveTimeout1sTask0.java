/*
 * When run, it logs a receive-loop message, sets last-error code 1284, and clears the receiving
 * flag of the command it was constructed with.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout1sTask0 extends TimerTask
{
	final PrinterCommand printer;

	ReceiveTimeout1sTask0(PrinterCommand command)
	{
		this.printer = command;
	}

	public void run()
	{
		DebugLog.log("receivePackageInfo", "---------------1s循环结束(0)");
		PrinterErrors.setLastErrorCode(1284);
		this.printer.receiving = false;
	}
}
