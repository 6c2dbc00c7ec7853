package com.telrovex.sdk.utils;

import android.graphics.Bitmap;

import com.telrovex.sdk.PrinterConstants;
import com.telrovex.sdk.PrinterInstance;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the printer's command set, whose byte codes are not in this tree. What the tree
 * does hold is done for real and sent through PrinterInstance.sendBytesData: images and labels
 * in Utils' printer image format, barcodes as Barcode builds them, and text in the printer's
 * charset. The page, density, speed, paper-feed, RFID, power and query commands send nothing;
 * queries answer null.
 */
public class PrintUtils {

    /** The connect type query; its code is not known here, so it is empty and sends nothing. */
    public static final byte[] ORDER_QUERY_CONNECT_TYPE = new byte[0];

    private static int send(byte[] data) {
        PrinterInstance printer = PrinterInstance.mPrinter;
        return printer == null || data == null ? -1 : printer.sendBytesData(data);
    }

    private static byte[] textBytes(String text) {
        String charset = PrinterInstance.mPrinter != null ? PrinterInstance.mPrinter.charsetName : "gbk";
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    private static Bitmap fit(Bitmap bitmap, int maxWidth) {
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        return bitmap;
    }

    private static void sendImage(Bitmap bitmap) {
        if (bitmap != null) {
            send(Utils.bitmap2PrinterBytes(bitmap, PrinterConstants.PAlign.ALIGN_LEFT, 0));
        }
    }

    public static void printText(String text) {
        send(textBytes(text));
    }

    /** Text at x, y: the position commands are not known, so the text goes out on its own line. */
    public static void printText(int x, int y, int a, int b, int c, String text) {
        send(textBytes(text + "\n"));
    }

    public static void printCode(Barcode barcode) {
        send(barcode.getBarcodeData());
    }

    public static void printBmp(Bitmap image, PrinterConstants.PAlign align, int maxWidth, boolean isCompress) {
        Bitmap bitmap = fit(image, maxWidth);
        send(isCompress ? Utils.compressBitmap2PrinterBytes(bitmap, align, 0)
                : Utils.bitmap2PrinterBytes(bitmap, align, 0));
    }

    public static void printColorImg2Gray(Bitmap image, PrinterConstants.PAlign align, int maxWidth, boolean isCompress) {
        send(Utils.convertGreyImg(fit(image, maxWidth), align, 0, isCompress));
    }

    public static void printBmp(int x, int y, Bitmap image) {
        if (image != null) {
            send(Utils.bitmap2PrinterBytes(image, PrinterConstants.PAlign.ALIGN_LEFTSPACE, x));
        }
    }

    public static void printLabel(Bitmap bm, int width, int height, int tw, int th) {
        sendImage(bm);
    }

    public static void printLabelPT80(Bitmap bm, int x, int y, int width, int height, int printerNum,
                                      int backNum, int qual) {
        sendImage(bm);
    }

    public static void printLabelT32(Bitmap bm, boolean isDialyr, boolean isPagecut, boolean isNextstep,
                                     int width, int height, int printNum) {
        sendImage(bm);
    }

    public static void printLabelT3280(Bitmap bm, boolean isAutoCut, boolean isNotBack, boolean isPagecut,
                                       int width, int height, int copies) {
        sendImage(bm);
    }

    public static void printLabelT600AC(Bitmap bm, int width, int height, int copies) {
        sendImage(bm);
    }

    public static void onDownImgIntoPrinter(Bitmap img, int count) {
        sendImage(img);
    }

    public static void start(int width, int height, int gap) {
    }

    public static void pringCode(int a, String type, int b, int c, int d, int e, int f, String content) {
    }

    public static void pringQr(int x, int y, int a, int b, String level, String content) {
    }

    public static void print() {
    }

    public static void calibrate() {
    }

    public static void setPrintDesity(int density) {
    }

    public static void setPrintSpeed(int speed) {
    }

    public static void setPageType(int type) {
    }

    public static void drawVerticalLine(int p, int x, int y) {
    }

    public static void onPrintDownPrinter(int count) {
    }

    public static void printRfid(String rfidData, String itemNumber) {
    }

    public static void printRfid() {
    }

    public static void powerOff() {
    }

    public static String sendFindPrint(int command) {
        return null;
    }
}
