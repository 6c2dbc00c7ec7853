/*
 * connect runs on its own thread. It opens an RFCOMM socket, stores the socket and its output
 * stream under this object's lock, and then stays on that thread in the read loop until the stream
 * ends. send takes the stream under the lock and writes outside it. disconnect only closes the
 * socket, which ends the read loop, and that loop then clears the fields and reports the
 * disconnect.
 */
package com.module.mprinter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A Bluetooth serial port (SPP) link to one printer for BluetoothKit: connects by address, sends
 * bytes and hands what the printer sends back to the data listener. Listeners are called on the
 * main thread.
 */
public class BluetoothSPP {

    /**
     * The well-known Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    /**
     * Bound to the main looper, so every posted listener call runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private OnDataReceivedListener dataReceivedListener;
    private BluetoothConnectionListener connectionListener;
    /**
     * Only setupService sets this, and nothing here resets it.
     */
    private boolean serviceAvailable;
    /**
     * socket and out are written together under this object's lock, by connect and by the end of
     * read.
     */
    private BluetoothSocket socket;
    private OutputStream out;

    public BluetoothSPP(Context context) {
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public void setupService() {
        serviceAvailable = true;
    }

    /** This side only connects out, so the flag for an Android peer is not used. */
    public void startService(boolean isAndroid) {
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * Each call starts a separate thread. A later successful connect replaces socket and out.
     */
    public void connect(final String address) {
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Discovery is cancelled before connecting because a running discovery slows
                    // down an RFCOMM connect.
                    adapter.cancelDiscovery();
                    s.connect();
                } catch (Exception e) {
                    // close accepts null, which covers a failure before the socket was created.
                    close(s);
                    post(() -> {
                        if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
                    });
                    return;
                }
                final BluetoothSocket connected = s;
                synchronized (BluetoothSPP.this) {
                    socket = connected;
                    try {
                        // If the stream cannot be obtained, out stays null, so send does nothing
                        // even though onDeviceConnected still fires.
                        out = connected.getOutputStream();
                    } catch (IOException e) {
                        out = null;
                    }
                }
                final String name = connected.getRemoteDevice().getName();
                post(() -> {
                    if (connectionListener != null) connectionListener.onDeviceConnected(name, address);
                });
                // Blocks this connect thread for as long as the connection lasts.
                read(connected);
            }
        }.start();
    }

    private void read(BluetoothSocket s) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                // The data is copied because buffer is reused by the next read before the posted
                // runnable runs.
                final byte[] data = Arrays.copyOf(buffer, n);
                post(() -> {
                    // The bytes are decoded with the platform's default charset.
                    if (dataReceivedListener != null) dataReceivedListener.onDataReceived(data, new String(data));
                });
            }
        } catch (IOException ignored) {
        }
        synchronized (this) {
            // Fields are cleared only if they still hold this socket, so a newer connection from a
            // later connect is not wiped.
            if (socket == s) {
                socket = null;
                out = null;
            }
        }
        close(s);
        // Reported after every read loop ends, including one ended by disconnect().
        post(() -> {
            if (connectionListener != null) connectionListener.onDeviceDisconnected();
        });
    }

    /** Writes data, followed by CR LF when crlf is set. */
    public void send(byte[] data, boolean crlf) {
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        if (o == null) {
            // Data is dropped silently when there is no stream. Write errors below are only
            // printed.
            return;
        }
        try {
            o.write(data);
            if (crlf) {
                o.write(new byte[]{0x0D, 0x0A});
            }
            o.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only closes the socket. The read thread then clears socket and out once its blocked read
     * fails.
     */
    public synchronized void disconnect() {
        close(socket);
    }

    private void close(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
