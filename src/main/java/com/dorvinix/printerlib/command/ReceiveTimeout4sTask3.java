/*
 * When its timer fires, it records last-error code 20515 and sets receiving to false on the
 * PrinterCommand it was built with.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

import java.util.TimerTask;

class ReceiveTimeout4sTask3 extends TimerTask
{
	final PrinterCommand printer;

	ReceiveTimeout4sTask3(PrinterCommand command)
	{
		this.printer = command;
	}

	public void run()
	{
		DebugLog.log("receivePackageInfo", "---------------2s循环结束(3)");
		PrinterErrors.setLastErrorCode(20515);
		this.printer.receiving = false;
	}
}
