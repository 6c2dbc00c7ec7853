/*
 * When its timer fires, it records last-error code 20514 and clears receiving on the
 * PrinterCommand given to its constructor.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout5sTask2 extends TimerTask
{
	final PrinterCommand printer;

	ReceiveTimeout5sTask2(PrinterCommand command)
	{
		this.printer = command;
	}

	public void run()
	{
		DebugLog.log("receivePackageInfo", "---------------5s循环结束(2)");
		PrinterErrors.setLastErrorCode(20514);
		this.printer.receiving = false;
	}
}
