// Stand-in for the label-printer SDK's drawing API: opening a printer by address connects to the
// stand-in printer (IDzPrinter.Factory); a job's drawing calls are kept as text lines and the
// committed job is handed to that printer, which keeps it.
package com.dothantech.lpapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.List;

public class LPAPI {
    public interface Callback extends IDzPrinter.IDzPrinterCallback {
    }

    public static final class Factory {
        private Factory() {
        }

        public static LPAPI createInstance() {
            return new LPAPI(null);
        }

        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final IDzPrinter printer = IDzPrinter.Factory.getInstance();
    private final List<String> calls = new ArrayList<String>();

    private LPAPI(Callback callback) {
        printer.init(null, callback);
    }

    public boolean openPrinterByAddressSync(IDzPrinter.PrinterAddress address) {
        return printer.connect(address);
    }

    public boolean openPrinterByAddress(IDzPrinter.PrinterAddress address) {
        return printer.connect(address);
    }

    public boolean openPrinterByAddress(String address) {
        return printer.connect(address);
    }

    public boolean openPrinter(String name) {
        return printer.connect(name);
    }

    public void closePrinter() {
        printer.disconnect();
    }

    public void quit() {
        printer.disconnect();
    }

    public String getPrinterName() {
        IDzPrinter.PrinterInfo info = printer.getPrinterInfo();
        return info == null ? "" : info.deviceName;
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return printer.getPrinterState();
    }

    public boolean isPrinterOpened() {
        return printer.getPrinterState() != IDzPrinter.PrinterState.Disconnected;
    }

    /** The drawing calls of the current job, one text line each. */
    public List<String> getDrawCalls() {
        return calls;
    }

    private boolean add(String call) {
        calls.add(call);
        return true;
    }

    public boolean startJob(double width, double height, int orientation) {
        calls.clear();
        return add("startJob(" + width + "," + height + "," + orientation + ")");
    }

    public void abortJob() {
        calls.clear();
    }

    public boolean commitJob() {
        return commitJobWithParam(null);
    }

    public boolean commitJobWithParam(Bundle param) {
        // The printer is handed a copy of the text lines, not a rendered label image as the SDK
        // sends, and the job is cleared even when print answers false.
        boolean sent = printer.print(new ArrayList<String>(calls), param);
        calls.clear();
        return sent;
    }

    public void setItemHorizontalAlignment(int alignment) {
        add("setItemHorizontalAlignment(" + alignment + ")");
    }

    public void setItemOrientation(int orientation) {
        add("setItemOrientation(" + orientation + ")");
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight) {
        return add("drawText(" + text + "," + x + "," + y + "," + width + "," + height + "," + fontHeight + ")");
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight,
            int fontStyle) {
        return add("drawText(" + text + "," + x + "," + y + "," + width + "," + height + "," + fontHeight + ","
                + fontStyle + ")");
    }

    public boolean draw1DBarcode(String text, int type, double x, double y, double width, double height,
            double textHeight) {
        return add("draw1DBarcode(" + text + "," + type + "," + x + "," + y + "," + width + "," + height + ")");
    }

    public boolean draw2DQRCode(String text, double x, double y, double width) {
        return add("draw2DQRCode(" + text + "," + x + "," + y + "," + width + ")");
    }

    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        return add("drawBitmap(" + x + "," + y + "," + width + "," + height + ")");
    }

    public boolean drawImage(String path, double x, double y, double width, double height) {
        return add("drawImage(" + path + "," + x + "," + y + "," + width + "," + height + ")");
    }

    public boolean drawRectangle(double x, double y, double width, double height, double lineWidth) {
        return add("drawRectangle(" + x + "," + y + "," + width + "," + height + ")");
    }

    public boolean drawLine(double x1, double y1, double x2, double y2, double lineWidth) {
        return add("drawLine(" + x1 + "," + y1 + "," + x2 + "," + y2 + ")");
    }

    /**
     * Height that the text takes in a box of the given width (millimetres): lines of fontHeight,
     * counted at one character per fontHeight of width.
     */
    public double measureFontHeight(String text, double x, double y, double width, double height,
            double fontHeight, int fontStyle) {
        // An estimate from the character count, not a measurement with the real font as in the
        // SDK: a width of 30 with fontHeight 4 fits 7 characters a line, so 15 characters take 3
        // lines and give 12.
        int perLine = Math.max(1, (int) (width / fontHeight));
        int lines = Math.max(1, (text.length() + perLine - 1) / perLine);
        return lines * fontHeight;
    }
}
