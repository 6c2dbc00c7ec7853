/*
 * A static Bluetooth helper that handles device discovery, lookups among bonded devices, one
 * serial connection through BluetoothSPP, and a queued sender. init must run before anything else,
 * because every other method uses the adapter, the queue, spp or the context that it sets.
 * Outgoing byte arrays are offered to a shared queue, and a background thread takes them one at a
 * time and hands each to spp.send in arrival order. connect routes spp callbacks to the caller's
 * listeners and keeps the connected and connecting flags current. Discovery results go from the
 * registered broadcast receiver to whatever listener scan stored.
 */
package com.module.mprinter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothKit {

    /**
     * Null when the device has no Bluetooth adapter; most methods here call it without a null
     * check.
     */
    private static BluetoothAdapter adapter;

    private static BluetoothSPP spp;
    private static OnDeviceFoundListener deviceFoundListener;

    private static Context context;

    /**
     * Unbounded, so offer in send never blocks and never rejects a packet.
     */
    private static LinkedBlockingQueue<byte[]> dataQueue;
    private static SendThread sendThread;

    private static boolean running = true;
    private static boolean connected;
    /**
     * Also true while a requested disconnect is in progress, which makes the disconnect callback
     * clear the queue and report true to the listener.
     */
    private static boolean connecting;

    /**
     * Holds the packet the send thread took most recently; it is shared across the class rather
     * than local to the loop.
     */
    private static byte[] pendingData;

    private static class SendThread extends Thread {
        @Override
        public void run() {
            super.run();
            // take blocks until a packet arrives, so the loop idles without spinning while the
            // queue is empty.
            while (running) {
                try {
                    pendingData = dataQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (pendingData != null) {
                    spp.send(pendingData, false);
                }
            }
        }
    }

    /**
     * The queue is created before the thread starts because run calls take at once. context is
     * assigned before registerDiscoveryReceiver because that method registers through the field.
     */
    public static void init(Context ctx) {

        context = ctx;
        adapter = BluetoothAdapter.getDefaultAdapter();

        dataQueue = new LinkedBlockingQueue<>();
        sendThread = new SendThread();
        sendThread.start();

        registerDiscoveryReceiver();
        spp = new BluetoothSPP(ctx);
    }

    public static boolean isBluetoothAvailable() {
        return adapter != null && !adapter.getAddress().equals(null);
    }

    public static boolean isBluetoothEnable() {
        if (null != adapter) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the adapter is off, so the old listener stays cleared or unchanged.
     * cancelScan runs first so that a scan already in progress is stopped before the new listener
     * takes over.
     */
    public static void scan(OnDeviceFoundListener l) {
        if (adapter.isEnabled()) {
            cancelScan();
            deviceFoundListener = l;
            adapter.startDiscovery();
        }
    }

    /**
     * Returns the address of the first bonded device whose name matches, or null if none does;
     * unnamed devices are skipped.
     */
    public static String getMacByName(String name){
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for(BluetoothDevice device : bondedDevices){
            if(device.getName() != null && device.getName().equals(name)){
                return device.getAddress();
            }
        }
        return null;
    }

    public static String getNameByMac(String mac){
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for(BluetoothDevice device : bondedDevices){
            if(device.getAddress().equals(mac)){
                return device.getName();
            }
        }
        return null;
    }

    public static void connect(
            String address,
            OnBluetoothConnectStateListener connectStateListener,
            OnDataReceivedListener rl)
    {
        if (connected) {
            disConnect();
        }
        // Set before the attempt so that a disconnect during it reports true and drops any queued
        // packets.
        connecting = true;

        // The service is set up only once; later connects reuse it and only replace the listeners.
        if (!spp.isServiceAvailable()) {
            spp.setupService();
            spp.startService(false);
        }
        spp.setOnDataReceivedListener(
                (data, message) -> notifyDataReceived(rl,data, message));
        spp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String name, String address) {
                connectStateListener.onBluetoothConnected(name, address);
                connecting = false;
                connected = true;
            }

            @Override
            public void onDeviceDisconnected() {
                connectStateListener.onBluetoothDisconnected(connecting);
                if (connecting) {
                    dataQueue.clear();
                }
                connecting = false;
                connected = false;
            }

            @Override
            public void onDeviceConnectionFailed() {
                connectStateListener.onBluetoothConnectionFailed();
            }
        });
        connectStateListener.onBluetoothConnecting();
        spp.connect(address);
    }

    private static void notifyDataReceived(
            OnDataReceivedListener rl, byte[] data, String message) {
        rl.onDataReceived(data);
    }

    public static void disConnect() {
        dataQueue.clear();
        // Marks the drop as requested, so onDeviceDisconnected clears the queue again and passes
        // true to the listener.
        connecting = true;
        spp.disconnect();
    }

    public static void cancelScan() {
        deviceFoundListener = null;
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    public static void send(byte[] data) {
        dataQueue.offer(data);
    }

    /**
     * Joins all arrays into one packet, which is queued as a single item, e.g. {1,2} and {3}
     * become {1,2,3}.
     */
    public static void send(byte[]... data) {
        send(concatArrays(data));
    }

    private static void notifyDeviceFound(Device device) {
        if (null != deviceFoundListener) {
            deviceFoundListener.onDeviceFound(device);
        }
    }

    private static void registerDiscoveryReceiver() {
        IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(discoveryReceiver, intent);
    }

    /**
     * First sums the lengths, then copies each array at a running offset. For lengths 2 and 3, a
     * 5-byte array gets the first at offset 0 and the second at offset 2.
     */
    private static byte[] concatArrays(byte[]... args) {
        int length = 0;

        for (byte[] arg : args) {
            length += arg.length;
        }
        byte[] result = new byte[length];

        int offset = 0;
        for (byte[] arg : args) {
            System.arraycopy(arg, 0, result, offset, arg.length);
            offset += arg.length;
        }
        return result;
    }

    /**
     * 电量过低响应
     */
    public static void onBatteryLowResponse(BatteryLow low) {

    }

    /**
     * Of the registered actions, only ACTION_FOUND is acted on; the rest arrive and are ignored.
     */
    private static BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                notifyDeviceFound(new Device(
                        bluetoothDevice.getAddress(),bluetoothDevice.getName(), rssi));
            }
        }
    };

    /**
     * Drops packets still waiting in the queue; a packet the send thread has already taken is
     * unaffected.
     */
    public static void clean() {
        dataQueue.clear();
    }

    public enum BatteryLow {
        BATTERY_LOW_10,
        BATTERY_LOW_5,
        BATTERY_LOW_3;
    }

    public interface OnDeviceFoundListener {
        void onDeviceFound(Device device);
    }

    public interface OnBluetoothConnectStateListener {
        void onBluetoothConnected(String name, String address);

        void onBluetoothConnecting();

        /**
         * Receives the value of connecting at the moment of the disconnect.
         */
        void onBluetoothDisconnected(boolean erConnect);

        void onBluetoothConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data);
    }
}
