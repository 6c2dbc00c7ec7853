/*
 * Keeps one process-wide Bluetooth manager for a label printer. getInstance creates it lazily,
 * attach registers a receiver for discovery, adapter and bond broadcasts, and startService builds
 * a BluetoothSPP link whose callbacks update connectState and connectedAddress. Every state change
 * goes through setState, which tells the ConnectStateListener; link events also reach the
 * BTConnectionListener, received bytes the DataListener, found devices the
 * DiscoveryDevicesListener, and adapter and bond changes the YPCallback. startService builds the
 * link from the context that attach stored, and before attach that context is null.
 */
package com.ralvivo.labelprinter.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.module.mprinter.bluetooth.BluetoothSPP;
import com.ralvivo.labelprinter.printer.listener.BTConnectionListener;
import com.ralvivo.labelprinter.printer.listener.ConnectStateListener;
import com.ralvivo.labelprinter.printer.listener.DataListener;
import com.ralvivo.labelprinter.printer.listener.DiscoveryDevicesListener;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.PrinterInfo;
import com.ralvivo.labelprinter.sdk.YPCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The label printer's Bluetooth side: adapter state, bonded printers, discovery and one serial
 * (SPP) link. Connect states: 0 none, 1 listening, 2 connecting, 3 connected.
 */
public class BluetoothSdkManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * Set once by getInstance; that method is synchronized so two threads can't each create a
     * manager.
     */
    private static BluetoothSdkManager instance;

    /**
     * Read once at construction and null on a device without Bluetooth, which isSupported and the
     * other adapter checks below test for.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private Context context;
    private BluetoothSPP spp;
    private BTConnectionListener connectionListener;
    private ConnectStateListener connectStateListener;
    private DataListener dataListener;
    private DiscoveryDevicesListener discoveryListener;
    private YPCallback callback;
    /**
     * STATE_LISTEN after startService or a lost or failed link, STATE_CONNECTING during connect,
     * STATE_CONNECTED once the link reports a device, STATE_NONE after stopService.
     */
    private int connectState = STATE_NONE;
    /**
     * Set only by the connected callback and cleared on disconnect or failure;
     * PrinterCommand.getModel returns it.
     */
    private String connectedAddress;

    public static synchronized BluetoothSdkManager getInstance() {
        if (instance == null) {
            instance = new BluetoothSdkManager();
        }
        return instance;
    }

    /**
     * Only the first call registers the receiver; later calls return at once, even with another
     * context. The application context is kept when there is one, since it outlives any single
     * activity.
     */
    public void attach(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * Each setter replaces the previous listener; null stops those reports, because every call
     * site checks for null first.
     */
    public void setConnectionListener(BTConnectionListener l) {
        connectionListener = l;
    }

    public void setConnectStateListener(ConnectStateListener l) {
        connectStateListener = l;
    }

    public void setDataListener(DataListener l) {
        dataListener = l;
    }

    public void setDiscoveryDevicesListener(DiscoveryDevicesListener l) {
        discoveryListener = l;
    }

    public void setCallback(YPCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the link only once; while spp is set, repeat calls, including the one inside connect,
     * change nothing.
     */
    public void startService() {
        if (spp == null) {
            spp = new BluetoothSPP(context);
            spp.setupService();
            // Empty packets are dropped, so the DataListener only ever receives at least one byte.
            spp.setOnDataReceivedListener((data, message) -> {
                if (dataListener != null && data.length > 0) dataListener.onReceiveData(data);
            });
            spp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
                @Override
                public void onDeviceConnected(String name, String address) {
                    // The address is stored before setState, so a state listener that calls
                    // getConnectedAddress already sees the new device.
                    connectedAddress = address;
                    setState(STATE_CONNECTED);
                    if (connectionListener != null) connectionListener.onBTDeviceConnected(address, name);
                }

                @Override
                public void onDeviceDisconnected() {
                    connectedAddress = null;
                    // A lost link goes back to listening rather than none, because spp is kept and
                    // can connect again.
                    setState(STATE_LISTEN);
                    if (connectionListener != null) connectionListener.onBTDeviceDisconnected();
                }

                @Override
                public void onDeviceConnectionFailed() {
                    connectedAddress = null;
                    setState(STATE_LISTEN);
                    if (connectionListener != null) connectionListener.onBTDeviceConnectFailed();
                }
            });
            setState(STATE_LISTEN);
        }
    }

    /**
     * Disconnects, then drops the link object, so the next startService or connect builds a fresh
     * one.
     */
    public void stopService() {
        disconnect();
        spp = null;
        setState(STATE_NONE);
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public boolean isSupported() {
        return adapter != null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public List<PrinterInfo> getBondedPrinters() {
        List<PrinterInfo> list = new ArrayList<>();
        // A null adapter or null bonded set gives an empty list, never null.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice d : adapter.getBondedDevices()) {
                list.add(new PrinterInfo(d.getName(), d.getAddress()));
            }
        }
        return list;
    }

    /**
     * A scan already running is cancelled first, so a new one begins; results arrive through the
     * receiver as ACTION_FOUND.
     */
    public void startDiscovery() {
        if (adapter != null) {
            if (adapter.isDiscovering()) adapter.cancelDiscovery();
            adapter.startDiscovery();
        }
    }

    public void cancelDiscovery() {
        if (adapter != null) adapter.cancelDiscovery();
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    /**
     * Makes sure the link exists, then marks CONNECTING before spp.connect so listeners see the
     * attempt; the outcome comes back through the link callbacks.
     */
    public void connect(String address) {
        startService();
        setState(STATE_CONNECTING);
        spp.connect(address);
    }

    /**
     * Does nothing before startService and sets no state itself; any change comes through the link
     * callbacks.
     */
    public void disconnect() {
        if (spp != null) spp.disconnect();
    }

    public String getConnectedAddress() {
        return connectedAddress;
    }

    public int getConnectState() {
        return connectState;
    }

    public boolean isConnected() {
        return connectState == STATE_CONNECTED;
    }

    /** Sends data over the open link; false when none is open. */
    public boolean write(byte[] data) {
        // The state is checked as well as the link: after a failed connect the state is
        // STATE_LISTEN, so write returns false without sending.
        if (spp == null || !isConnected()) {
            return false;
        }
        spp.send(data, false);
        return true;
    }

    /**
     * The only place connectState changes, so the listener hears every transition, repeats of the
     * same state included.
     */
    private void setState(int state) {
        connectState = state;
        if (connectStateListener != null) connectStateListener.onConnectStateChanged(state);
    }

    /**
     * Handles the three actions that attach registers. Adapter and bond states are mapped to
     * BTState; any other value, including the -1 default for a missing extra, leaves s null and
     * reports nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // A found device is reported only when both it and a discovery listener exist; its
                // name may be null.
                BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (d != null && discoveryListener != null) {
                    discoveryListener.onDeviceFound(new PrinterInfo(d.getName(), d.getAddress()));
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                MalibYpSdkApi.BTState s = null;
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_TURNING_ON: s = MalibYpSdkApi.BTState.AdapterEnabling; break;
                    case BluetoothAdapter.STATE_ON: s = MalibYpSdkApi.BTState.AdapterEnabled; break;
                    case BluetoothAdapter.STATE_TURNING_OFF: s = MalibYpSdkApi.BTState.AdapterDisabling; break;
                    case BluetoothAdapter.STATE_OFF: s = MalibYpSdkApi.BTState.AdapterDisabled; break;
                }
                // Adapter reports concern no particular printer, so the PrinterInfo is null.
                if (s != null && callback != null) callback.onPrinterBTState(s, null);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                MalibYpSdkApi.BTState s = null;
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    case BluetoothDevice.BOND_BONDING: s = MalibYpSdkApi.BTState.DeviceBonding; break;
                    case BluetoothDevice.BOND_BONDED: s = MalibYpSdkApi.BTState.DeviceBonded; break;
                    case BluetoothDevice.BOND_NONE: s = MalibYpSdkApi.BTState.DeviceUnbonded; break;
                }
                // Bond reports name a device, so one without EXTRA_DEVICE is dropped.
                if (s != null && callback != null && d != null) {
                    callback.onPrinterBTState(s, new PrinterInfo(d.getName(), d.getAddress()));
                }
            }
        }
    };
}
