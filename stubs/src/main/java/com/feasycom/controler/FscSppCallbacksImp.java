// Stand-in for the Feasycom Bluetooth SDK's serial-profile callbacks (empty bodies to override).
package com.feasycom.controler;

import android.bluetooth.BluetoothDevice;

import com.feasycom.bean.BluetoothDeviceWrapper;

public class FscSppCallbacksImp {
    public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
    }

    public void startScan() {
    }

    public void stopScan() {
    }

    public void sppConnected(BluetoothDevice device) {
    }

    public void sppDisconnected(BluetoothDevice device) {
    }

    public void connectProgressUpdate(BluetoothDevice device, int progress) {
    }

    public void sendPacketProgress(BluetoothDevice device, int progress, byte[] packet) {
    }

    public void packetReceived(byte[] buffer, String hexString, String string) {
    }

    public void otaProgressUpdate(int state, int percent) {
    }

    public void atCommandCallBack(String atCmd, String ret, String retVal) {
    }
}
