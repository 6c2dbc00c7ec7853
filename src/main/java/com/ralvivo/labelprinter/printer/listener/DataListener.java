package com.ralvivo.labelprinter.printer.listener;

/**
 * Receives bytes sent back from the printer, one array per call.
 */
public interface DataListener {

    /**
     * 来自打印机的数据回调方法
     *
     * @param data 数据
     */
    void onReceiveData(byte[] data);

}
