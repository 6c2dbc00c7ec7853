// Stand-in for the label-printer SDK's printer interface. No Bluetooth printer is found here; a
// stand-in printer can be opened by address, and what is printed on it is kept (see LPAPI).
package com.dothantech.printer;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface IDzPrinter {
    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2, Printing, Working
    }

    enum PrintProgress {
        Connected, StartCopy, DataEnded, Success, Failed
    }

    enum ProgressInfo {
        AutoConnectFailed, DeviceFound
    }

    class PrinterAddress {
        public final String shownName;
        public final String macAddress;
        public final String addressType;

        public PrinterAddress(String shownName, String macAddress, String addressType) {
            this.shownName = shownName;
            this.macAddress = macAddress;
            this.addressType = addressType;
        }

        @Override
        public String toString() {
            return shownName + " (" + macAddress + ")";
        }
    }

    class PrinterInfo {
        public String deviceName;
        public String deviceAddress;
        public String deviceVersion;

        public String getAddress() {
            return deviceAddress;
        }
    }

    interface IDzPrinterCallback {
        void onStateChange(PrinterAddress address, PrinterState state);

        void onProgressInfo(ProgressInfo info, Object data);

        void onPrinterDiscovery(PrinterAddress address, PrinterInfo info);

        void onPrintProgress(PrinterAddress address, Object job, PrintProgress progress, Object result);
    }

    boolean init(Context context, IDzPrinterCallback callback);

    boolean init(Context context);

    void quit();

    boolean connect(PrinterAddress address);

    boolean connect(String address);

    void disconnect();

    PrinterState getPrinterState();

    PrinterInfo getPrinterInfo();

    PrinterAddress getPrinterAddress();

    boolean print(Object job, Bundle param);

    final class Factory {
        private static final LabelPrinterStandIn INSTANCE = new LabelPrinterStandIn();

        private Factory() {
        }

        public static IDzPrinter getInstance() {
            return INSTANCE;
        }

        /** No paired printer is seen by this stand-in. */
        public static List<PrinterAddress> getAllPrinters() {
            return new ArrayList<PrinterAddress>();
        }

        public static List<PrinterAddress> getAllPrinters(String name) {
            return new ArrayList<PrinterAddress>();
        }
    }
}
