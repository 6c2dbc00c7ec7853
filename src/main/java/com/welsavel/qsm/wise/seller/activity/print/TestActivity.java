/*
 * Test screen that sends user-entered Base64 data straight to the user's default Bluetooth
 * printer. onCreate asks SaleAndStorageBusiness for that printer; handle stores the returned
 * PrintIP as the Bluetooth address and calls connect, which opens an RFCOMM socket and keeps its
 * output stream. The Print button checks for an address and for non-empty input before
 * sendPrintData writes the decoded bytes, and onDestroy closes the stream and the socket. The
 * connected, socket and outputStream fields carry the connection state between these methods.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.pay.Base64;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity{

	private EditText contentInput;

	private SaleAndStorageBusiness business = null;
	
	/**
	 * Bluetooth hardware address of the default printer from the server; empty until handle gets
	 * data and reset to empty when the server reports none, which blocks printing.
	 */
	private String printIp = "";
	private String printName = "";
	
	/**
	 * Set only after a successful socket connect and cleared only in onDestroy; while it is true,
	 * connect returns true without reconnecting.
	 */
	private boolean connected = false;
	public BluetoothAdapter bluetoothAdapter = null;
	private Context context = null;
	private BluetoothDevice device = null;
	private BluetoothSocket socket = null;
	private OutputStream outputStream = null;
	/**
	 * Service record UUID given to the insecure RFCOMM socket factory on API 10 and later.
	 */
	private final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		contentInput = (EditText) findViewById(R.id.et_print_content);
		
		final TitleBarView tvtitle = (TitleBarView) findViewById(R.id.titleBar);
		tvtitle.setTitle("打印测试");
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		business = new SaleAndStorageBusiness(
				TestActivity.this);
		try {
			business.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				printContent(v);
			}
		});
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearContent(v);
			}
		});
	}
	
	private void printContent(View v){
		// The checks run in order, so a missing printer is reported before empty input. Print
		// never calls connect; the write depends on the connection opened from handle.
		if(StringUtil.isStringEmpty(printIp)){
			AndroidUtil.showToast( "默认打印机未设置或获取失败");
			return;
		}
		if(StringUtil.isStringEmpty(contentInput.getText().toString())){
			AndroidUtil.showToast( "打印内容不能为空");
			return;
		}
		
		sendPrintData();
	}
	private void clearContent(View v){
		contentInput.setText("");
	}
	// Decodes the Base64 input and writes the raw bytes to the printer
	private void sendPrintData() {
		 try {
			 String content = contentInput.getText().toString();
			 // Any exception from decoding or writing, including a null outputStream when no
			 // connection was made, ends in the catch and shows the failure toast.
			 byte[] b = Base64.decode(content);
			 
			 outputStream.write(b, 0, b.length);
			 outputStream.flush();
		 } catch (Exception e) {
			 e.printStackTrace();
			 AndroidUtil.showToast( "打印失败");
		 }
	}
	
	@SuppressLint("NewApi")
	public boolean connect() {
		if (StringUtil
				.isStringNotEmpty(printIp)) {
			// printIp is used as the remote device's hardware address.
			device = bluetoothAdapter.getRemoteDevice(printIp);
			
			if(device != null){
				// Replaces the server's PrintName with the name that Bluetooth reports.
				printName = device.getName();
			}
			
			if (!connected) {
				try {
					// The insecure socket call exists from API 10; older versions reach
					// createRfcommSocket by reflection on channel 1.
					if (Build.VERSION.SDK_INT >= 10) {
						socket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
					} else {
						Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
						socket = (BluetoothSocket) m.invoke(device, 1);
					}
					
					// Discovery is cancelled before connecting because an ongoing scan slows down
					// the connection.
					bluetoothAdapter.cancelDiscovery();
					// Blocks until the link is up or fails with IOException; outputStream and
					// connected are set only after it succeeds.
					socket.connect();
					outputStream = socket.getOutputStream();
					connected = true;
					return true;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					try {
						if(socket != null){
							socket.close();
						}
						if(outputStream != null){
							outputStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					try {
						if(socket != null){
							socket.close();
						}
						if(outputStream != null){
							outputStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					try {
						if(socket != null){
							socket.close();
						}
						if(outputStream != null){
							outputStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					try {
						if(socket != null){
							socket.close();
						}
						if(outputStream != null){
							outputStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return false;
				} catch (SecurityException e) {
					e.printStackTrace();
					try {
						if(socket != null){
							socket.close();
						}
						if(outputStream != null){
							outputStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return false;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					try {
						if(socket != null){
							socket.close();
						}
						if(outputStream != null){
							outputStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return false;
				}
			} else {
				// Already connected: the existing socket and stream are reused.
				return true;
			}
		} else {
			// No address yet, so nothing is opened.
			return false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The stream is closed before its socket; an IOException skips the remaining close,
			// but connected is still reset.
			if(outputStream != null){
				outputStream.close();
			}
			if(socket != null){
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		connected = false;
	}
	
	@Override
	public void handle(Object message, MessageType what) {
		try {
			if (message instanceof BusinessData) {
				
				BusinessData businessData = (BusinessData) message;
				
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// Only the default-printer action is handled; other successful replies are
					// ignored.
					if("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())){
						JSONObject data = businessData.getData().getJSONObject("Data");
						
						if(data.getBoolean("HasData")){
							printIp = data.getString("PrintIP");
							printName = data.getString("PrintName");
							// Connects as soon as the address is known; the result is ignored, and
							// a failed connect shows up later as the print failure toast.
							connect();
						}else{
							printIp = "";
							printName = "";
						}
					}
				}else{
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
