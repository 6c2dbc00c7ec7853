/*
 * Holds one RFCOMM connection to a Bluetooth serial printer and writes text to it. connect opens a
 * socket to the device at a given address on the Serial Port Profile UUID and keeps the socket's
 * output stream. print writes GBK-encoded text through that stream, and disconnect closes both.
 * The three methods share the device, socket, stream and connected flag as instance state, so
 * print sends only after a successful connect and otherwise shows a toast.
 */
package com.obbedor.wise.seller.request;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.obbedor.app.core.common.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothPrinter {
    private Context context = null;
    public BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;
    /**
     * Becomes true only after socket.connect and getOutputStream have both succeeded; print checks
     * it before writing, and connect checks it to reuse an open link.
     */
    private boolean connected = false;
    // 串口服务(SPP)的UUID
    private final  UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    

    public  BluetoothPrinter(Context c){
        context = c;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
    }
    
    /**
     * Returns true when a new link opens. Returns false when opening fails with any of the caught
     * exceptions, which include reflection and security errors as well as IOException.
     */
    @SuppressLint("NewApi")  
    public boolean connect(String address) {  
    	boolean flag = false;
        // This runs outside the try, so an invalid address throws IllegalArgumentException to the
        // caller. While connected to the same address the old socket is kept and true is
        // returned; a different address closes the old connection first.
        if (connected && device != null && !device.getAddress().equalsIgnoreCase(address)) {
            disconnect();
        }
        device = bluetoothAdapter.getRemoteDevice(address);
        if(!connected){
            Method m;
            try {
                // API level 10 and up use the public insecure RFCOMM call with the SPP UUID. Older
                // systems call the hidden createRfcommSocket(int) by reflection on channel 1, and
                // the reflection exceptions caught below come from that path.
                if (Build.VERSION.SDK_INT >= 10) {
                	socket = device.createInsecureRfcommSocketToServiceRecord(serialPortUuid);
                }else{
                	// 旧版本系统通过反射创建RFCOMM套接字
                	m = device.getClass().getMethod(
    				        "createRfcommSocket", new Class[] {int.class});
                	socket = (BluetoothSocket) m.invoke(device,Integer.valueOf(1));
                }
                // Discovery is cancelled first because an active scan slows down or breaks an
                // RFCOMM connect. socket.connect then blocks until it connects or throws
                // IOException.
                bluetoothAdapter.cancelDiscovery();
                socket.connect();
                outputStream = socket.getOutputStream();
                connected = true;
                flag = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                try {
                    if(socket != null){
                        socket.close();
                    }
                    if(outputStream != null){
                        outputStream.close();
                    }
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                flag = false;
            } catch (IllegalAccessException e) {
            	e.printStackTrace();
                try {
                    if(socket != null){
                        socket.close();
                    }
                    if(outputStream != null){
                        outputStream.close();
                    }
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                
                flag = false;
            } catch (InvocationTargetException e) {
            	e.printStackTrace();
                try {
                    if(socket != null){
                        socket.close();
                    }
                    if(outputStream != null){
                        outputStream.close();
                    }
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                
                flag = false;
            } catch (IOException e) {
            	e.printStackTrace();
                try {
                    if(socket != null){
                        socket.close();
                    }
                    if(outputStream != null){
                        outputStream.close();
                    }
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                
                flag = false;
            } catch (SecurityException e) {
            	e.printStackTrace();
                try {
                    if(socket != null){
                        socket.close();
                    }
                    if(outputStream != null){
                        outputStream.close();
                    }
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                
                flag = false;
            } catch (NoSuchMethodException e) {
            	e.printStackTrace();
                try {
                    if(socket != null){
                        socket.close();
                    }
                    if(outputStream != null){
                        outputStream.close();
                    }
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                
                flag = false;
			}  
        }else{
            flag = true;
        }
        return flag;  
    }  

    public void disconnect() {
        LogUtil.info("PrintDataBusiness", "断开蓝牙设备连接");
        // The flag is cleared first, so print stops at once. If socket.close throws, the stream
        // close is skipped and the error is only printed.
        connected = false;
        try {
            if(socket != null)
                socket.close();
            if(outputStream != null)
                outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    

    public void print(String msg){
        if(connected && outputStream!=null){
            try {
                // GBK uses two bytes per Chinese character and one per ASCII character, so "打印A"
                // becomes 5 bytes. An unsupported charset raises UnsupportedEncodingException,
                // which is an IOException, so it ends in the same failure toast.
                byte[] data = msg.getBytes("gbk");//这里的编码方式根据你的需求不同改变
                outputStream.write(data, 0, data.length);
                outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
      }  
    }else{
    	Toast.makeText(context, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
    } 

  } 

}
