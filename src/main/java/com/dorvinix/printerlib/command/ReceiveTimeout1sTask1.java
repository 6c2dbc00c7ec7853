/*
 * Matches the task0 variant except for its log text: when run, it sets last-error code 1284 and
 * clears the bound command's receiving flag.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout1sTask1 extends TimerTask
{
	final PrinterCommand printer;

	ReceiveTimeout1sTask1(PrinterCommand command)
	{
		this.printer = command;
	}

	public void run()
	{
		DebugLog.log("receivePackageInfo", "---------------1s循环结束(1)");
		PrinterErrors.setLastErrorCode(1284);
		this.printer.receiving = false;
	}
}
