// Stand-in for the label printer SDK's Bluetooth printer: opening the connection reaches the
// stand-in printer, which is always ready (status 0); the page set-up, drawing and print calls it
// is sent are kept as text lines (see getCommands) and each printed page in printedPages.
package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PrinterInstance {
    public static PrinterInstance mPrinter;

    /** Every printed page: the commands of that page, in order. */
    public static final List<List<String>> printedPages = new ArrayList<List<String>>();

    private final BluetoothDevice device;
    private final Handler handler;
    private final List<String> commands = new ArrayList<String>();
    private boolean connected;

    private PrinterInstance(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    public static synchronized PrinterInstance getPrinterInstance(BluetoothDevice device, Handler handler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance(device, handler);
        }
        return mPrinter;
    }

    public boolean openConnection() {
        connected = true;
        return true;
    }

    public void closeConnection() {
        connected = false;
    }

    /** 0 when connected and ready, -1 when not connected. */
    public int getCurrentStatus() {
        return connected ? 0 : -1;
    }

    public List<String> getCommands() {
        return commands;
    }

    public int pageSetup(PrinterConstants.LablePaperType paperType, int width, int height) {
        commands.clear();
        commands.add("pageSetup(" + paperType + "," + width + "," + height + ")");
        return 0;
    }

    public int drawText(int x, int y, int width, int height, PrinterConstants.PAlign horizontal,
            PrinterConstants.PAlign vertical, String text, PrinterConstants.LableFontSize size, int bold,
            int underline, int reverse, int deleteLine, PrinterConstants.PRotate rotate) {
        commands.add("drawText(" + x + "," + y + "," + text + "," + size + "," + rotate + ")");
        return 0;
    }

    public int drawBarCode(int x, int y, int width, int height, PrinterConstants.PAlign horizontal,
            PrinterConstants.PAlign vertical, int start, int end, String text, PrinterConstants.PBarcodeType type,
            int lineWidth, int barHeight, PrinterConstants.PRotate rotate) {
        commands.add("drawBarCode(" + x + "," + y + "," + text + "," + type + "," + rotate + ")");
        return 0;
    }

    public int print(PrinterConstants.PRotate rotate, int copies) {
        if (!connected) {
            return -1;
        }
        commands.add("print(" + rotate + "," + copies + ")");
        printedPages.add(new ArrayList<String>(commands));
        commands.clear();
        return 0;
    }
}
