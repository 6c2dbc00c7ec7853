package com.ralvivo.labelprinter.sdk;

/**
 * Reports of the label printer's connection, Bluetooth and print state.
 */
public interface YPCallback {

    void onPrinterConState(MalibYpSdkApi.PrinterConState state, PrinterInfo printerInfo);

    void onPrinterBTState(MalibYpSdkApi.BTState state, PrinterInfo printerInfo);

    void onPrinterState(MalibYpSdkApi.PrinterState state);
}
