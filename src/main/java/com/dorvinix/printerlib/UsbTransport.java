/*
 * Opens a USB device connection on the first control transfer and reuses it for later ones.
 * usbManager and usbDevice are package-visible fields that must be set before the call; the opened
 * connection is kept in usbConnection.
 */
package com.dorvinix.printerlib;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public class UsbTransport {

	UsbManager usbManager;
	UsbDevice usbDevice;
	UsbDeviceConnection usbConnection =null;

	/**
	 * Returns -2 with no device, -3 if the device cannot be opened, -4 if interface 0 cannot be
	 * claimed, and otherwise the platform controlTransfer result.
	 */
	public int controlTransfer(int requestType, int request, int value,
			 int index, byte[] buffer, int length, int timeout) {

		if (null == usbDevice) {
			return -2;
		}
		else {
			if (null == usbConnection) {
				usbConnection = usbManager.openDevice(usbDevice);
			
				if(null==usbConnection){
					return -3;
				}
				
				// Claims interface 0 with force set to true; on failure the connection is closed
				// and cleared, so the next call tries again from the start.
				if(!usbConnection.claimInterface(usbDevice.getInterface(0), true)){
					usbConnection.close();
					usbConnection = null;
					return -4;
				}
			}
			return usbConnection.controlTransfer(requestType, request, value,
					index, buffer, length, timeout);
		}
	}

}
