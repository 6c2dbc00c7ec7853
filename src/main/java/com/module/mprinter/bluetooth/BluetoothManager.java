/*
 * A lazily created singleton around the default adapter that registers one caller-supplied
 * receiver with a fixed set of connection and discovery actions. It also runs discovery with a
 * 10-second limit. scan first calls stopSearch to remove any pending timeout and stop a running
 * discovery. It then posts a new cancel task on a Handler and starts discovery. The instance keeps
 * the context from the first getInstance call.
 */
package com.module.mprinter.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public class BluetoothManager {

    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    @SuppressLint("StaticFieldLeak")
    private static BluetoothManager instance = null;
    private Context context = null;
    private BroadcastReceiver receiver = null;
    private BluetoothDevice device = null;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance, so the
     * timeout runs on that thread.
     */
    private Handler handler = new Handler();
    private IntentFilter intentFilter;

    private BluetoothManager(Context context) {
        this.context = context;
    }

    /**
     * Context arguments passed after the first call are ignored.
     */
    public static BluetoothManager getInstance(Context context) {
        if (instance==null)
            instance = new BluetoothManager(context);
        return instance;
    }

    /**
     * 注册广播接收器
     */
    public void registerReceiver(BroadcastReceiver receiver){
        // Only the latest receiver is kept, so unRegisterReceiver can unregister only that one.
        this.receiver = receiver;
        context.registerReceiver(this.receiver, getIntentFilter());
    }


    /**
     * 解除注册的广播接收器
     */
    public void unRegisterReceiver(){
        if (receiver != null){
            try{
                context.unregisterReceiver(receiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置蓝牙广播过滤器
     */
    private IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//注册广播接收信号
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        }
        return this.intentFilter;
    }

    /**
     * 取消扫描蓝牙的任务
     */
    private Runnable cancelTask;

    private void initCancelTask() {
        // Built once, so removeCallbacks in stopSearch matches the same Runnable that was posted.
        if (cancelTask == null) {
            cancelTask = new Runnable() {

                @Override
                public void run() {
                    if (bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                }
            };
        }
    }

    /**
     * 扫描蓝牙设备.
     * @return true 表示正在扫描， false 表示无法进行扫描
     */
    public boolean scan(){
        if(bluetoothAdapter == null){
            return false;
        }

        initCancelTask();

        // stopSearch returns false only if an active discovery could not be cancelled, in which
        // case no new scan starts.
        if (stopSearch()){
            return startDiscoveryWithTimeout();
        }else {
            return false;
        }
    }

    /**
     * 开始搜索,自动取消
     */
    private boolean startDiscoveryWithTimeout(){
        // Open timeout for discovery.
        if (cancelTask == null)
            return false;

        // Posted before discovery starts, so the timeout is armed even if startDiscovery fails;
        // the task then finds nothing to cancel.
        handler.postDelayed(cancelTask, 10000);

        if (!bluetoothAdapter.isDiscovering()){
            return bluetoothAdapter.startDiscovery();
        }else {
            // A discovery already running counts as success and is capped by the newly posted
            // timeout.
            return true;
        }
    }

    /**
     * 停止搜索
     */
    public synchronized boolean stopSearch(){
        if (cancelTask != null){
            // Removing the pending timeout first keeps an older timer from cutting a later scan
            // short.
            handler.removeCallbacks(cancelTask);
            return cancelDiscovery();
        }else {
            return false;
        }
    }

    /**
     * 取消搜索未来连接的设备
     * @return true 表示停止搜索成功
     */
    private boolean cancelDiscovery(){
        if (bluetoothAdapter.isDiscovering()){
            return bluetoothAdapter.cancelDiscovery();
        }else {
            // Nothing running counts as already stopped.
            return true;
        }
    }
}
