// Stand-in for the Feasycom Bluetooth serial-profile link to a printer: connecting to an address
// opens the stand-in link, and every byte sent is kept (see getSentBytes); nothing is answered.
package com.feasycom.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.ByteArrayOutputStream;

public class FscSppApiImp {
    private static FscSppApiImp instance;

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private FscSppCallbacksImp callbacks = new FscSppCallbacksImp();
    private BluetoothDevice device;
    private boolean connected;

    public static synchronized FscSppApiImp getInstance(Context context) {
        if (instance == null) {
            instance = new FscSppApiImp();
        }
        return instance;
    }

    public boolean initialize() {
        return true;
    }

    public void setCallbacks(FscSppCallbacksImp callbacks) {
        this.callbacks = callbacks;
    }

    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter == null ? null : adapter.getRemoteDevice(address);
        connected = true;
        callbacks.sppConnected(device);
        return true;
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            callbacks.sppDisconnected(device);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean send(byte[] data) {
        if (!connected || data == null) {
            return false;
        }
        synchronized (sent) {
            sent.write(data, 0, data.length);
        }
        return true;
    }

    /** Every byte sent since the link was made, in order. */
    public byte[] getSentBytes() {
        synchronized (sent) {
            return sent.toByteArray();
        }
    }
}
