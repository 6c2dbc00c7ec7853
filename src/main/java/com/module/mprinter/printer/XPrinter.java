/*
 * Contract for a connected printer. It covers connecting, queries and settings, bitmap printing
 * with a copy count, and listeners for completion and printer state. The nested callback
 * interfaces deliver asynchronous results; in M110Printer, battery callbacks are called when the
 * printer's battery reply is parsed. The enums name the paper kinds and the four right-angle
 * orientations.
 */
package com.module.mprinter.printer;

import android.graphics.Bitmap;

import com.module.mprinter.bluetooth.BluetoothKit;

public interface XPrinter {
    void connect(String address, BluetoothKit.OnBluetoothConnectStateListener listener);

    void getSn(String sn);

    void getBattery(OnBatteryCallback callback);

    void getFwVersion();

    void setPoweroffTime(int minutes);

    void getPoweroffTime(OnPowerOffCallback callback);

    void setOnPrintCompleteListener(OnPrintCompleteListener listener);

    void setPrintDensity(int density);

    void setPaperType(PaperType paperType);

    void setOrientation(DirectionType directionType);

    void setRate(int rate);

    void space(int marginLine);

    /**
     * amount is the number of copies; implementations queue the job and return before it is sent.
     */
    void printBitmap(Bitmap bitmap, int amount);

    void flush();

    void setOnPrinterStateChangeListener(OnPrinterStateChangeListener listener);

    interface OnBatteryCallback {
        void onResult(int battery);
    }

    interface OnPowerOffCallback {
        void onResult(int minutes);
    }

    interface OnPrintCompleteListener {
        void onComplete();

        void onError();
    }

    enum PaperType {CONTINUOUS_PAPER, LOCATION_HOLE_PAPER, CLEARANCE_PAPER, BLACK_LABEL_PAPER}

    enum DirectionType {TYPE_0, TYPE_90, TYPE_180, TYPE_270}

    /**
     * Each callback comes in a pair reporting a state and its reverse, except that out-of-paper
     * and in-paper fire from the same reply code.
     */
    interface OnPrinterStateChangeListener {
        void onOpenCover();

        void onCloseCover();

        void onHighTemp();

        void onHighTempCancel();

        void onOutOfPaper();

        void onInPaper();
    }
}
