/*
 * Drives a USB printer through Android's UsbManager: open() finds the first attached device whose
 * vendor id matches, asks for permission if it is not held, and polls for the grant. Reads, writes
 * and control transfers then open the device lazily on first use, claim an interface and move data
 * by bulk or control transfer. setContext and setVendorId must be called before open(), and
 * setPermissionRetries decides how long open() waits. setInterfaceNumber should be set before the
 * first transfer, since the claim is made only when the connection is created. close() drops the
 * device, after which read, write and control transfers return -2 until open() runs again.
 */
package com.dorvinix.printerlib.connection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * This class is used control USB printer
 */
public class UsbPrinterConnection extends PrinterConnection {

    /**
     * Fetched again by each open() and set to null by close().
     */
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private Context context;
    private int vendorId;
    private int ioTimeout;
    /**
     * Number of 1 ms waits that open() allows for the permission grant; left at 0, open() checks
     * hasPermission once without waiting.
     */
    private int permissionRetries;
    /**
     * Index of the interface that read, readAvailable and write claim and search for endpoints.
     */
    private int interfaceNumber;

    //Used for USB permission
    boolean mPermissionGot = false;
    /**
     * Both flags are set together, and only when requestUsbPermission finds permission already
     * held.
     */
    boolean mPermissionChecked = false;

    /**
     * Opens the device on demand like the other transfer methods but claims interface 0, not
     * interfaceNumber; later calls reuse the connection, so whichever method creates it decides
     * which interface is claimed. Returns -2 without a device, -3 if openDevice fails, -4 if the
     * claim fails, otherwise the result of UsbDeviceConnection.controlTransfer.
     */
    public int controlTransfer(int requesttype, int request, int value, int index,
                               byte[] buffer, int length, int timeout) {
        if (device == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(device.getInterface(0), true)) {
                // A failed claim closes and forgets the connection, so the next call tries opening
                // again.
                connection.close();
                connection = null;
                return -4;
            }
        }
        return connection.controlTransfer(requesttype, request, value, index, buffer, length,
                timeout);
    }

    @Override
    public int read(byte[] buffer) {
        if (device == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(device.getInterface(interfaceNumber), true)) {
                connection.close();
                connection = null;
                return -4;
            }
        }
        UsbInterface usbInterface = device.getInterface(interfaceNumber);
        if (usbInterface == null) {
            return -5;
        }
        UsbEndpoint usbEndpoint = null;
        // Picks the inbound endpoint (direction 0x80, USB_DIR_IN); if there are several, the last
        // one found wins.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            if (usbInterface.getEndpoint(i).getDirection() == 0x80) {
                usbEndpoint = usbInterface.getEndpoint(i);
            }
        }
        // Beyond the opening steps, -5 means no interface and -6 no inbound endpoint. Otherwise
        // bulkTransfer returns its byte count, or a negative value on failure, after waiting at
        // most 10000 ms.
        if (usbEndpoint == null) {
            return -6;
        } else {
            return connection.bulkTransfer(usbEndpoint, buffer, buffer.length, 10000);
        }
    }

    @Override
    public int readWhenReady(byte[] buffer, int minBytesExpected) {
        // Not supported over USB; it always returns 0.
        return 0;
    }

    /**
     * isFirstRead is not consulted, so every call reads the same way.
     */
    @Override
    public int readAvailable(byte[] buffer, boolean isFirstRead) {
        if (device == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(device.getInterface(interfaceNumber), true)) {
                connection.close();
                connection = null;
                return -4;
            }
        }
        UsbInterface usbInterface = device.getInterface(interfaceNumber);
        if (usbInterface == null) {
            return -5;
        }
        UsbEndpoint usbEndpoint = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            if (usbInterface.getEndpoint(i).getDirection() == 0x80) {
                usbEndpoint = usbInterface.getEndpoint(i);
            }
        }
        if (usbEndpoint == null) {
            return -6;
        } else {
            // A timeout of 0 makes bulkTransfer wait without limit, unlike the 10000 ms in read.
            return connection.bulkTransfer(usbEndpoint, buffer, buffer.length, 0);
        }
    }

    @Override
    public void setTimeout(int timeoutMillis) {
        //will be not implemented
    }

    /**
     * set Context param
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean open() {
        // Assumes setContext has been called; a null context fails here.
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Takes the first device with a matching vendor id and requests permission for it; with no
        // match, device keeps whatever value it already had.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId) {
                this.device = device;
                requestUsbPermission();
                break;
            }
        }
        //根据权限的检测结果，返回是否打开了设备
        waitForPermission(permissionRetries);
        // Success is decided by isConnected(), which checks permission only; a false result
        // closes, which clears the device.
        if (isConnected()) {
            return true;
        } else {
            close();
            return false;
        }
    }

    /**
     * When user does not grant usb permission to the current application
     * this function has to wait for a while to give user a Permission Dialog
     * to show up and wait for user to authorize
     *
     */
    protected boolean waitForPermission(int retries) {
        if (device == null) return false;
        int i;
        // Each retry sleeps 1 ms, so retries roughly sets a wait in milliseconds: 3000 retries
        // give about three seconds before giving up, while a grant ends the loop at the next
        // check.
        for (i = 0; i < retries; i++) {
            if (usbManager.hasPermission(device)) {
                //PERMISSION GRANTED
                return true;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 请求USB权限
     */
    private void requestUsbPermission() {
        if (device == null) return;
        String ACTION_USB_PERMISSION = "com.dorvinix.android.USB_PERMISSION";
        IntentFilter mFilter = new IntentFilter(ACTION_USB_PERMISSION);
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
        // requestPermission shows the system dialog and returns at once; open() learns the answer
        // by polling hasPermission in waitForPermission.
        if (!usbManager.hasPermission(device)) {
            usbManager.requestPermission(device, mPermissionIntent);
        } else {
            //already has permission on startup
            mPermissionGot = true;
            mPermissionChecked = true;
        }
    }

    /**
     * set Vendor id
     *
     * @param vendorId
     */
    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public boolean isConnected() {
        if (device == null) {
            return false;
        }
        // True whenever the app holds permission for the found device, whether or not a
        // UsbDeviceConnection has been opened yet.
        boolean result = usbManager.hasPermission(device);
        return result ? true : false;
    }

    /**
     * set PermissionRetries
     *
     * @param permissionRetries
     */
    public void setPermissionRetries(int permissionRetries) {
        this.permissionRetries = permissionRetries;
    }

    @Override
    public boolean close() {
        // Clearing device makes later transfers return -2; the return value is true only if an
        // opened connection was closed.
        usbManager = null;
        device = null;
        if (connection != null) {
            connection.close();
            connection = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getTimeout() {
        //will be not implemented
        return 0;
    }

    @Override
    public int write(byte[] buffer) {

        if (device == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(device.getInterface(interfaceNumber), true)) {
                connection.close();
                connection = null;
                return -4;
            }
        }

        UsbInterface usbInterface = device.getInterface(interfaceNumber);
        if (usbInterface == null) {
            return -5;
        }
        UsbEndpoint usbEndpoint = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            // Picks the outbound endpoint (direction 0, USB_DIR_OUT). bulkTransfer sends the whole
            // array and returns the count sent or a negative value, waiting at most 10000 ms.
            if (usbInterface.getEndpoint(i).getDirection() == 0) {
                usbEndpoint = usbInterface.getEndpoint(i);
            }
        }
        if (usbEndpoint == null) {
            return -6;
        } else {
            return connection.bulkTransfer(usbEndpoint, buffer, buffer.length, 10000);
        }
    }

    /**
     * set InterfaceNumber
     *
     * @param interfaceNumber
     */
    public void setInterfaceNumber(int interfaceNumber) {
        this.interfaceNumber = interfaceNumber;
    }


    /**
     * Reads one status byte from the printer with a control transfer
     *
     * @param isFirstRead timeout of the control transfer
     * @return null or byte[]
     */
    public byte[] readStatus(int isFirstRead) {
        // Returns null without permission or when the control transfer yields no byte. Otherwise
        // it returns a one-byte array filled by a request of type 161, request 1, value 0 and
        // index 0, with the argument used as the transfer timeout.
        byte[] hoststatus = (isConnected()) ? new byte[1] : null;
        if (hoststatus != null) {
            if (controlTransfer(161, 1, 0, 0,
                    hoststatus, 1, isFirstRead) <= 0) {
                hoststatus = null;
            }
        }
        return hoststatus;
    }

    /**
     * set IoTimeout
     *
     * @param ioTimeout
     */
    public void setIoTimeout(int ioTimeout) {
        this.ioTimeout = ioTimeout;
    }

}
