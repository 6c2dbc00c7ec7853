package com.ralvivo.labelprinter.printer.listener;

import com.ralvivo.labelprinter.sdk.PrinterInfo;

/**
 * Receives each printer that Bluetooth discovery finds.
 */
public interface DiscoveryDevicesListener {

    void onDeviceFound(PrinterInfo printerInfo);
}
