// Stand-in for the label-printer SDK's printer service: opening a printer by address connects to
// this stand-in; each print is kept in printedJobs and reported as done.
package com.dothantech.printer;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LabelPrinterStandIn implements IDzPrinter {
    /** Every job printed, in order: the job object (an IAtBitmap or LPAPI page) and its parameters. */
    public static final List<Object[]> printedJobs = new ArrayList<Object[]>();

    private final List<IDzPrinterCallback> callbacks = new ArrayList<IDzPrinterCallback>();
    private PrinterState state = PrinterState.Disconnected;
    private PrinterAddress address;

    @Override
    public boolean init(Context context, IDzPrinterCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return true;
    }

    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void quit() {
        disconnect();
        callbacks.clear();
    }

    @Override
    public boolean connect(PrinterAddress printerAddress) {
        if (printerAddress == null) {
            return false;
        }
        address = printerAddress;
        // Any non-null address connects at once and only Connected is reported, with no Connecting
        // step; unlike a real printer link, no device is reached.
        setState(PrinterState.Connected);
        return true;
    }

    @Override
    public boolean connect(String printerAddress) {
        return printerAddress != null && connect(new PrinterAddress(printerAddress, printerAddress, "SPP"));
    }

    @Override
    public void disconnect() {
        if (address != null) {
            setState(PrinterState.Disconnected);
            address = null;
        }
    }

    private void setState(PrinterState newState) {
        state = newState;
        for (IDzPrinterCallback c : new ArrayList<IDzPrinterCallback>(callbacks)) {
            c.onStateChange(address, newState);
        }
    }

    @Override
    public PrinterState getPrinterState() {
        return state;
    }

    @Override
    public PrinterInfo getPrinterInfo() {
        if (address == null) {
            return null;
        }
        PrinterInfo info = new PrinterInfo();
        info.deviceName = address.shownName;
        info.deviceAddress = address.macAddress;
        return info;
    }

    @Override
    public PrinterAddress getPrinterAddress() {
        return address;
    }

    @Override
    public boolean print(Object job, Bundle param) {
        if (address == null) {
            return false;
        }
        printedJobs.add(new Object[] {job, param});
        // Success is reported at once and alone, with none of the other progress steps.
        for (IDzPrinterCallback c : new ArrayList<IDzPrinterCallback>(callbacks)) {
            c.onPrintProgress(address, job, PrintProgress.Success, null);
        }
        return true;
    }
}
