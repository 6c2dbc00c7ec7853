/*
 * Drives a USB-attached printer. The constructor builds a PrinterCommand with a USB transport and
 * a UsbPrinterConnection set up with the context, a vendor id and interface 0. open attaches that
 * connection, opens it and reads the printer type. After that, the send, receive, status and cache
 * methods forward to the same command object. Static helpers turn HTML or JSON into print bytes,
 * and error codes come from the shared PrinterErrors record.
 */
package com.dorvinix.printerlib;

import android.content.Context;

import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.connection.UsbPrinterConnection;
import com.dorvinix.printerlib.html.HtmlPrinter;
import com.dorvinix.printerlib.html.JsonPrintBuilder;
import com.dorvinix.printerlib.util.BitmapPrinter;
import com.dorvinix.printerlib.util.DebugLog;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class UsbPrinter {
	  private PrinterCommand printer;	  
	  private UsbPrinterConnection usbDriver;
	  private Context context;
	  private VAR.PrinterType printerType=VAR.PrinterType.PT_THERMAL;
	  private boolean initialized=false;

	public UsbPrinter(Context context) {
		this.context=context;
		// The command object starts with no address; its connection is supplied later, in open,
		// through setConnection.
		printer=new PrinterCommand(VAR.TransType.TRANS_USB, null);
		usbDriver = new UsbPrinterConnection();
		usbDriver.setContext(context);
		usbDriver.setVendorId(7072);
		usbDriver.setInterfaceNumber(0);
	}

	/** 将HTML String解析为要打印的数据 */
	public static byte[] html2PrintData(String html) throws XmlPullParserException, IOException{
		return HtmlPrinter.getInstance().parseHtml(html);
	}

	/** 将JSON字符串解析为打印数据 */
	public static byte[] JSON2PrintData(String json) throws JSONException, IOException {
		return JsonPrintBuilder.getInstance().convert(json);
	}

	/** 获取usb打印机的状态 */
	public byte[] getUsbPrinterStatus(int length) {
		// Passes length to readBytes and returns its result; null only when no command object
		// exists.
		if (this.printer != null) {
			return this.printer.readBytes(length);
		}
		return null;
	}
	/**  关闭USB连接 */
	public boolean close() {
		return printer != null && printer.close();
	}
	/**  USB连接下，打印机是否已连接 */
	public boolean isConnected() {
		return printer.isSocketConnected();
	}
	public boolean continueSendData() {
		return printer != null && printer.startPrint();
	}
	/**  USB连接下，结束发送数据 */
	public boolean finishSendData() {
		return printer != null && printer.waitPrintFinish();
	}
	/** USB连接下，发送数据到打印机.返回-1表示参数错误。*/
	public int sendData(byte[] data) {
		if (this.printer == null || data == null) {
			return -1;
		}
		return printer.writeInChunks(data, 512, 0);
	}
	/** USB连接下，接收打印机返回的数据. */
	public int recvData(byte[] buf) {
		return printer.readWithRetry(buf);
	}
	/** USB连接下，开始发送数据 */
	public boolean startSendData() {
		return printer != null && printer.checkAndPrepare();
	}
	/**  USB连接下，清除预存储的数据 */
	public boolean cleanPrinterCache() {
		return printer != null && printer.clearCache();
	}
	/**  USB连接下，获取打印机类型 */
	public VAR.PrinterType getPrinterType() {
		return printerType;
	}
	/** 打开USB打印机并读取打印机类型。
	 * 读取类型失败时关闭连接并返回false。
	 */
	public boolean open(int delay,boolean usbSync) {
		// delay is used as the permission retry count, and the connection is attached here so it
		// is in place before openTransport runs.
		usbDriver.setPermissionRetries(delay);
		this.printer.setConnection(this.usbDriver);
		boolean open = printer.openTransport(usbSync);
		if (open){
			int type = 0xff;
			if(usbSync){
				type = printer.queryStatusCode();	//查询类型
			}else{
				type = printer.handshake();	//查询类型
			}

			// Accepts 0, 1, 2 and 4; type 4 uses values()[type - 1], which is values()[3], so 5 is
			// rejected here, unlike in RemotePrinter.open. Example: 1 gives values()[1], 3 fails.
			if (type >= 0 && type <=2 || type==4) {	//类型4按values()[3]处理
				printerType = (type == 4) ? VAR.PrinterType.values()[type - 1] : VAR.PrinterType.values()[type];
				BitmapPrinter.active = true;
				DebugLog.info("-----Remote--open","获取类型成功");
			} else {	//读取打印机中存储的类型失败
				// On failure the USB transport is closed, false is returned and only the message
				// in PrinterErrors is updated.
				open = false;
				printer.close();
				DebugLog.info("----Remote--open","获取类型失败");
				PrinterErrors.setLastErrorMessage("获取打印机类型失败");    //UI
			}
		}
		return open;
	}
	/** USB连接下，获取打印机最后错误码 */
	public int getLastErrorCode(){
		return PrinterErrors.getLastErrorCode();
	}
}
