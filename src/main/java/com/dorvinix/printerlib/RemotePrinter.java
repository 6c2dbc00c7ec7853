/*
 * Wraps a printer reached over a chosen transport. The constructor records the transport type and
 * address and builds a command object for the default thermal type. open connects through that
 * object and reads the printer type, and the send, receive, status and cache methods forward to
 * the same object, most returning false, -1 or null when it is absent. Static helpers turn images,
 * HTML and JSON into print bytes or run the WiFi IP search without an instance. Error codes are
 * read from the shared PrinterErrors record.
 */
package com.dorvinix.printerlib;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.command.Dot24PrinterCommand;
import com.dorvinix.printerlib.command.Dot9PrinterCommand;
import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.command.ThermalPrinterCommand;
import com.dorvinix.printerlib.html.HtmlPrinter;
import com.dorvinix.printerlib.html.JsonPrintBuilder;
import com.dorvinix.printerlib.util.BitmapPrinter;
import com.dorvinix.printerlib.util.DebugLog;
import com.dorvinix.printerlib.util.WifiPrinterIPUtil;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class RemotePrinter {
	private PrinterCommand printer = null;
	/**
	 * Reported by getPrinterType; holds the type chosen in the constructor until open replaces it
	 * with what the printer reports.
	 */
	private VAR.PrinterType printerType=VAR.PrinterType.PT_THERMAL;
	private VAR.TransType transType=VAR.TransType.TRANS_WIFI;
	/**
	 * The constructor always overwrites this before selectPrinter uses it.
	 */
	private String address="192.168.43.250:9100";

	/**  按打印机类型，将图片转换为对应的打印数据 */
	public static byte[] ConvertImage(VAR.PrinterType printerType, Bitmap bmp) {
		PrinterCommand p = createPrinter(printerType);
		if (p != null) {
			return p.convertBitmap(bmp);
		}
		return null;
	}

	/**  按打印机类型，将图片转换为对应的打印数据(图片路径) */
	public static byte[] ConvertImage(VAR.PrinterType printerType, String imagePath) {
		PrinterCommand p = createPrinter(printerType);
		if (p != null) {
			return p.convertText(imagePath);
		}
		return null;
	}

	/**
	 *   将JSON字符串解析为打印数据。
	 * @param json JSON格式的字符串
	 * @return 打印数据
	 */
	public static byte[] JSON2PrintData(String json) throws JSONException, IOException {
		return JsonPrintBuilder.getInstance().convert(json);
	}

	/**
	 * 返回获取到的打印机型号
	 *
	 * @return 打印机型号
	 */
	public String getPrinterModel(){
		return printer.getReceivedText();
	}

	/**
	 * 关闭打印机端口
	 * @return 是否成功
	 */
	public boolean close() {
		// False when there is no command object, otherwise whatever the command's close reports.
		return printer != null && printer.close();
	}

	/**
	 * 标识此打印机是否已经连接成功
	 * @return 是否成功
	 */
	public boolean isConnected() {
		return printer != null && printer.isSocketConnected();
	}


	/** 开始发送数据，与finishSendData配合使用。 */
	public boolean startSendData() {
		return printer != null && printer.checkAndPrepare();
	}

	/** 继续发送数据 */
	public boolean continueSendData() {
		return printer != null && printer.startPrint();
	}

	/**
	 * 结束发送数据
	 */
	public boolean finishSendData() {
		return printer != null && printer.waitPrintFinish();
	}

	/**
	 * 向打印机传送数据,参数错误时返回-1
	 * @param data 打印数据
	 */
	public int sendData(byte[] data) {
		if (printer == null || data == null) {
			return -1;
		}
		// Null data or a missing command object returns -1 before anything is written; otherwise
		// the value from writeInChunks is returned unchanged.
		return printer.writeInChunks(data, 512, 0);
	}

	/**
	 * 查询打印机端返回的数据
	 * @param buf 用于接收返回数据
	 * @return 数据字节数
	 */
	public int recvData(byte[] buf) {
		return printer.readWithRetry(buf);
	}

	/**
	 * 查询打印机当前状态
	 * @return 打印机当前状态
	 */
	public PrinterStatusInfo getPrinterStatus() {
		if (printer != null) {
			// Only the first byte of the status reply is decoded, through
			// PrinterPacketUtil.parsePrinterStatus; a null reply gives null.
			byte[] status = printer.queryStatus();
			if (status != null) {
				return PrinterPacketUtil.parsePrinterStatus(status[0]);
			}
		}
		return null;
	}

	/**
	 * 清除已存储的打印数据
	 * @return 是否成功执行命令
	 */
	public boolean cleanPrinterCache() {
		return printer != null && printer.clearCache();
	}

	/** 获取打印机类型 */
	public VAR.PrinterType getPrinterType() {
		return printerType;
	}

	/**
	 * 获取最近一次的错误码,若返回ERROR_CODE_65535则表示不明错误
	 */
	public int getLastErrorCode() {
		// Reads the shared PrinterErrors value, so it can reflect an error recorded by another
		// printer instance.
		return PrinterErrors.getLastErrorCode();
	}

	/** 获取Wifi打印机的IP */
	public static void getWifiPrinterIP(int timeDelay, WifiPrinterIPUtil.RefleshHandler refleshHandler) {
		WifiPrinterIPUtil.getInstance().startSearch(timeDelay, refleshHandler);
	}

	/** 取消Wifi打印机的IP的获取 */
	public static void cancelGetWifiPrinterIP() {
		WifiPrinterIPUtil.getInstance().cancelSearch();
	}

	/** 将HTML String解析为要打印的数据 */
	public static byte[] html2PrintData(String html) throws XmlPullParserException, IOException {
		return HtmlPrinter.getInstance().parseHtml(html);
	}


	/* 连接打印机并读取打印机类型 */
	public boolean open(boolean isDirect) {
		// isDirect picks how the type is read after connecting: queryStatusCode when true,
		// handshake when false.
		boolean open = printer.openTransport(isDirect);
		if (open){
			int type = -1;
			if(isDirect){
				type = printer.queryStatusCode();	//查询类型
			}else{
				type = printer.handshake();	//查询类型
			}

			// Accepted types are 0, 1, 2, 4 and 5: 0 to 2 index PrinterType.values() directly, and
			// 4 or 5 both become values()[3]. Example: 2 picks values()[2], while 3 or -1 fail.
			if (type >= 0 && type <=2 || type==4 || type==5) {	//类型4和5都按values()[3]处理
				printerType=(type==4 || type==5)? VAR.PrinterType.values()[3] : VAR.PrinterType.values()[type];
				// Sets BitmapPrinter's static active flag on each successful type read.
				BitmapPrinter.active = true;
				DebugLog.info("-----Remote--open","获取类型成功");
			} else {	//读取打印机中存储的类型失败
				// A failed type read closes the transport that was just opened and returns false;
				// only the message is stored, and the error code is left as it was.
				open = false;
				printer.close();
				DebugLog.info("----Remote--open","获取类型失败");
				PrinterErrors.setLastErrorMessage("获取打印机类型失败");    //UI
			}
		}
		return open;
	}

	@Override
	protected void finalize() throws Throwable {
		clearPrinter();
		super.finalize();
	}

	private void clearPrinter() {
		if (printer != null) {
			printer = null;
		}
	}

	/**  根据打印机类型，创建对应的打印对象 */
	private boolean selectPrinter(VAR.PrinterType type) {
		// printerType is updated before the switch, so it changes even when false is returned.
		printerType=type;
		switch (type) {
			case PT_THERMAL:
				if (printer instanceof ThermalPrinterCommand)
					return true;
				printer = null;
				printer = new ThermalPrinterCommand(transType,address);
				break;
			case PT_DOT9:
				if (printer instanceof Dot9PrinterCommand)
					return false;
				printer = null;
				printer = new Dot9PrinterCommand(transType,address);
				break;
			case PT_DOT24:
				if (printer instanceof Dot24PrinterCommand)
					return true;
				printer = null;
				printer = new Dot24PrinterCommand(transType,address);
				break;
			default:
				return false;
		}
		return true;
	}

	/**  根据打印机类型，创建对应的打印转换器 */
	private static PrinterCommand createPrinter(VAR.PrinterType printerType) {
		// Converter objects get a fixed WiFi transport and address because here they are only used
		// for conversion and are never opened.
		PrinterCommand p = null;
		switch (printerType) {
			case PT_THERMAL:
				p = new ThermalPrinterCommand(VAR.TransType.TRANS_WIFI,"192.168.43.250:9100");
				break;
			case PT_DOT9:
				p = new Dot9PrinterCommand(VAR.TransType.TRANS_WIFI,"192.168.43.250:9100");
				break;
			case PT_DOT24:
				p = new Dot24PrinterCommand(VAR.TransType.TRANS_WIFI,"192.168.43.250:9100");
				break;
			default:
		}
		return p;
	}

	public RemotePrinter(VAR.TransType transType,String address) {
		this.transType=transType;
		this.address=address;
		// Always builds a ThermalPrinterCommand, since printerType still holds its PT_THERMAL
		// initializer at this point.
		selectPrinter(printerType);
	}
}
