package com.ralvivo.labelprinter.printer.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralvivo.labelprinter.printer.bluetooth.BluetoothSdkManager;

/**
 * Stand-in for the label printer's command set, whose byte codes are not in this tree. The image
 * path does its work: the label is turned black and white, packed eight dots to a byte a row at a
 * time and written to the Bluetooth link. The setting, label and paper-feed commands send nothing.
 * The printer's model and status can't be asked, so getModel gives the connected address and
 * getStatus -1 (not known).
 */
public class PrinterCommand {

    public static void setSpace(int space) {
    }

    public static void setPageRun(int run) {
    }

    public static void setChroma(int chroma) {
    }

    public static void setPageType(int pageType) {
    }

    /** type gives the direction, offset the amount. */
    public static void setOffsetH(int type, int offset) {
    }

    public static void setOffsetV(int type, int offset) {
    }

    public static void setBarCodeRotation(int rotation) {
    }

    public static void setLabelParam(int labelWidth, int labelHeight, int additional, int gap) {
    }

    public static void pageRunNext() {
    }

    public static void pageRunNextFix() {
    }

    public static void beginPrint() {
    }

    /** The bitmap in black and white: a dot is black when its grey level is below half. */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = grey < 128 && Color.alpha(p) > 127 ? Color.BLACK : Color.WHITE;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One byte a dot, row by row: 1 black, 0 white. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            data[i] = (byte) ((pixels[i] & 0xFFFFFF) == 0 ? 1 : 0);
        }
        return data;
    }

    /** Packs the dots of each of height rows into bytesPerRow bytes, the leftmost dot in the top bit. */
    public static byte[] toRaster(byte[] data, int height, int bytesPerRow) {
        int width = height == 0 ? 0 : data.length / height;
        byte[] raster = new byte[height * bytesPerRow];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (data[y * width + x] != 0) {
                    raster[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return raster;
    }

    public static void sendRaster(byte[] raster) {
        BluetoothSdkManager.getInstance().write(raster);
    }

    public static String getModel() {
        return BluetoothSdkManager.getInstance().getConnectedAddress();
    }

    public static int getStatus() {
        return -1;
    }
}
