/*
 * Callback for Bluetooth connection outcomes: connected with the device address and name,
 * disconnected, or failed.
 */
package com.ralvivo.labelprinter.printer.listener;

/**
 * @description 蓝牙连接监听回调
 */
public interface BTConnectionListener {
    void onBTDeviceConnected(String address, String name);

    void onBTDeviceDisconnected();

    void onBTDeviceConnectFailed();
}
