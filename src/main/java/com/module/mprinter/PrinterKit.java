/*
 * A static front end for a Bluetooth printer. init stores the context and initializes
 * BluetoothKit. connect chooses an XPrinter subclass from the name prefix, attaches the stored
 * state listener, then connects either to a known MAC or to the first scanned device with exactly
 * that name. Bluetooth connection events are passed on to every subscribed
 * OnPrinterConnectStateChangeListener. The job, receipt and setting methods all dereference
 * mPrinter, so they depend on connect having run first.
 */
package com.module.mprinter;

import android.content.Context;
import android.graphics.Bitmap;

import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.bluetooth.Device;
import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.job.Job;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.printer.M110Printer;
import com.module.mprinter.printer.M120Printer;
import com.module.mprinter.printer.M200Printer;
import com.module.mprinter.printer.MPrinter;
import com.module.mprinter.printer.XPrinter;
import com.module.mprinter.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class PrinterKit {

    public static Context context;
    /**
     * Null until the first connect call, and replaced by a new instance on every connect.
     */
    public static XPrinter mPrinter;
    /**
     * Being a set, it notifies a listener subscribed twice only once, and the order of
     * notification is unspecified.
     */
    private static Set<OnPrinterConnectStateChangeListener> listeners = new HashSet<>();

    /**
     * Read only inside connect, so a change affects the next printer created, not the current one.
     */
    public static XPrinter.OnPrinterStateChangeListener mOnPrinterStateChangeListener = null;

    public interface OnPrinterConnectStateChangeListener {
        void onPrinterConnecting();

        void onPrinterConnected();

        void onPrinterDisconnected(boolean showPrompt);

        void onPrinterConnectionFailed();
    }

    public static void init(Context context) {
        PrinterKit.context = context;
        //初始化蓝牙
        BluetoothKit.init(context);
    }


    //set orientation
    public static void setOrientation(XPrinter.DirectionType directionType) {
        mPrinter.setOrientation(directionType);
    }

    //set paper type
    public static void setPaperType(XPrinter.PaperType paperType) {
        mPrinter.setPaperType(paperType);
    }


    /**
     * set print density
     * @param rate density level
     */
    public static void setRate(int rate) {
        mPrinter.setRate(rate);
    }

    /**
     * set space distance
     * @param mmDistance  distance to feed
     */
    public static void space(int mmDistance) {
        mPrinter.space(mmDistance);
    }

    /**
     * send data to printer
     */
    public static void flush() {
        mPrinter.flush();
    }


    public static void scan(BluetoothKit.OnDeviceFoundListener listener) {
        BluetoothKit.scan((device) -> filterAndNotify(listener, device));
    }

    // reports printer devices, skipping the one whose name is already stored
    private static void filterAndNotify(BluetoothKit.OnDeviceFoundListener listener, Device device) {
        // Passes only names with these prefixes. For example, "M002A" and "Q009B" pass, while
        // "P001" is dropped.
        if (device.getName().startsWith("M00") || device.getName().startsWith("Q00"))
        {
            // Hides the printer whose name PrinterInfo stores. For example, with "M002A" stored,
            // that device is skipped but "M002B" is still reported.
            if (!StringUtil.isEmpty(PrinterInfo.getName()))
            {
                if (!device.getName().equals(PrinterInfo.getName()))
                {
                    listener.onDeviceFound(device);
                }
            } else
            {
                listener.onDeviceFound(device);
            }
        }
    }

    /**
     *
     * @param width  paper width
     * @param height  receipt height
     * @param unit      scale unit
     * @param orientation    the orientation of your render image.
     */
    public static Job startJob(float width, float height, ScaleUnit unit, Orientation orientation) {
        // The cast throws ClassCastException if the current printer is not an MPrinter.
        return new Job((MPrinter) mPrinter, width, height, unit, orientation);
    }

    public static void commitReceipt(TextParam textParam, int density) {
        // Uses a fixed width of 48.0; the three-argument overload lets the caller choose the
        // width.
        Job job = new Job((MPrinter) mPrinter, 48.0F);
        Bitmap bitmap = job.getReceipt(textParam);
        mPrinter.printBitmap(bitmap, density);
    }

    public static void commitReceipt(TextParam textParam, int density, float width) {
        Job job = new Job((MPrinter) mPrinter, width);
        Bitmap bitmap = job.getReceipt(textParam);
        mPrinter.printBitmap(bitmap, density);
    }

    public static void commitJob(Job job, int density) {
        mPrinter.printBitmap(job.getPrintBitmap(), density );
    }

    public static void connect(String printerName) {
        // Checks prefixes in order. "Q002…" or "M002…" selects M110Printer, "Q009…" selects
        // M120Printer, and any other name, such as "M005X", selects M200Printer.
        if (printerName.startsWith("Q002") || printerName.startsWith("M002")) {
            mPrinter = new M110Printer();
        } else if (printerName.startsWith("Q009")) {
            mPrinter = new M120Printer();
        } else {
            mPrinter = new M200Printer();
        }
        // The listener is attached before connecting so that state changes during the connection
        // reach it. A null listener is passed on as null.
        mPrinter.setOnPrinterStateChangeListener(mOnPrinterStateChangeListener);
        String mac = BluetoothKit.getMacByName(printerName);
        if (mac != null) {
            // The two-argument overload runs the same model choice again, so the printer built
            // above is replaced by a fresh one.
            connect(printerName, mac);
        } else {
            // The scan ends only once a device name matches; this code sets no timeout.
            BluetoothKit.scan((device) -> connectToMatchingDevice(printerName, device));
        }
    }

    private static void connectToMatchingDevice(String printerName, Device device)
    {
        // Requires an exact, case-sensitive match with the requested name. The scan is cancelled
        // before the connect call.
        if (printerName.equals(device.getName()))
        {
            BluetoothKit.cancelScan();
            connect(printerName, device.getMac());
        }
    }

    //根据printerName选择打印机型号，然后连接到给定的mac
    public static void connect(String printerName, String mac) {
        if (printerName.startsWith("Q002") || printerName.startsWith("M002")) {
            mPrinter = new M110Printer();
        } else if (printerName.startsWith("Q009")) {
            mPrinter = new M120Printer();
        } else {
            mPrinter = new M200Printer();
        }
        mPrinter.setOnPrinterStateChangeListener(mOnPrinterStateChangeListener);
        // Passes each Bluetooth event to every subscriber. The name and MAC given to
        // onBluetoothConnected are not forwarded.
        mPrinter.connect(mac, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnecting() {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterConnecting();
                }
            }

            @Override
            public void onBluetoothConnected(String name, String mac) {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterConnected();
                }
            }

            @Override
            public void onBluetoothDisconnected(boolean manually) {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    // The Bluetooth flag is passed on unchanged as showPrompt.
                    listener.onPrinterDisconnected(manually);
                }
            }

            @Override
            public void onBluetoothConnectionFailed() {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterConnectionFailed();
                }
            }
        });
    }


    /**
     * get battery level
     * @param listener
     */
    public static void getBattery(XPrinter.OnBatteryCallback listener) {
        mPrinter.getBattery(listener);
    }

    public static void disconnect() {
        // Relies on PrinterInfo's flag rather than mPrinter, so if the flag is false nothing
        // happens even when a printer object exists.
        if (PrinterInfo.isConnect()) {
            BluetoothKit.disConnect();
        }
    }

    public static void subscribePrinterConnectStateListener(OnPrinterConnectStateChangeListener listener) {
        // Subscriptions last until unSubscribe is called; nothing here removes them.
        listeners.add(listener);
    }


    public static void unSubscribePrinterConnectStateListener(OnPrinterConnectStateChangeListener listener) {
        listeners.remove(listener);
    }


    /**
     * get auto power-off time
     * @param listener
     */
    public static void getPowerOffTime(XPrinter.OnPowerOffCallback listener) {
        mPrinter.getPoweroffTime(listener);
    }

    /**
     * set auto power-off time
     * @param minutes  minutes interval to power off
     */
    public static void setPowerOffTime(int minutes) {
        mPrinter.setPoweroffTime(minutes);
    }

    public static void setOnPrintCompleteListener(XPrinter.OnPrintCompleteListener listener) {
        mPrinter.setOnPrintCompleteListener(listener);
    }
    
    public static void setOnPrinterStateChangeListener(XPrinter.OnPrinterStateChangeListener listener) {
        // Only stores the listener; it is applied to a printer on the next connect call.
        mOnPrinterStateChangeListener = listener;
    }

}
