/*
 * Drives a printer over a Bluetooth RFCOMM socket: open() connects to the device at the configured
 * address, write() pushes bytes through a lazily created DataOutputStream, and the three read
 * methods pull replies through a DataInputStream wrapped around the same socket. The socket, the
 * remembered socket and the device address are static, so every instance shares one connection and
 * the address from the most recent constructor call. Failures are recorded through
 * PrinterErrors.setLastErrorCode and signalled by return values. open() must succeed before
 * reading or writing, and close() clears the streams and both sockets.
 */
package com.dorvinix.printerlib.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

/**
 * This class is used control Bluetooth printer
 */
public class BluetoothPrinterConnection extends PrinterConnection {

    /**
     * Shared by all instances; each read and write method checks it for null and refuses to work
     * until open() has succeeded.
     */
    static BluetoothSocket socket;
    /**
     * Holds the socket after a successful open(); close() clears it together with socket.
     */
    static BluetoothSocket selectSocket;
    static String deviceAddress = "";
    /**
     * Milliseconds that readWhenReady polls for the first byte, 6000 by default; it checks every
     * 100 ms, so 6000 gives 61 checks.
     */
    public int timeout = 6000;
    private DataInputStream inputStream;
    private DataOutputStream outputStream;
    /**
     * Running total of bytes counted by outputStream, used by write() to work out how many bytes
     * each call added. close() resets it because a new stream starts counting from zero.
     */
    private int bytesWritten = 0;
    private byte[] buffer = new byte[1024];
    int pending = 0;

    /**
     * set mac address
     *
     * @param mac
     */
    public BluetoothPrinterConnection(String mac) {
        // Stored in a static field, so this also changes the address that open() uses for any
        // other instance.
        deviceAddress = mac;
    }

    @Override
    public int read(byte[] buffer) {
        // Records error 8195 and returns 0 when no connection is open.
        if (socket == null) {
            PrinterErrors.setLastErrorCode(8195);
            return 0;
        }
        if (inputStream == null) {
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                DebugLog.error("Exception", ":::::" + e.getMessage());
                return -1;
            }
        }

        try {
            int bytesRemaining;
            // Reads only when bytes are already waiting, so the call does not block; with nothing
            // buffered it returns -1 and records error 8197.
            if (inputStream.available() > 0) {
                bytesRemaining = inputStream.read(buffer);
            } else {
                bytesRemaining = -1;
            }
            // Dropping the wrapper makes the next call wrap the socket's input stream again.
            inputStream = null;
            if (bytesRemaining < 0) {
                PrinterErrors.setLastErrorCode(8197);
            }
            return bytesRemaining;
        } catch (IOException e) {
            PrinterErrors.setLastErrorCode(4101);
            e.printStackTrace();
            if (socket != null) {
                //如果发生异常时，我们捕获异常，并在关闭Socket
                try {
                    // On a read failure the stream and the socket are closed, and -1 is returned.
                    inputStream.close();
                    socket.close();
                    inputStream = null;
                } catch (IOException e1) {
                    PrinterErrors.setLastErrorCode(4101);
                    e1.printStackTrace();
                }
            }
            return -1;
        }
    }

    @Override
    public int readWhenReady(byte[] buffer, int minBytesExpected) {
        if (socket == null) {
            PrinterErrors.setLastErrorCode(8195);
            return 0;
        }
        int bytes = 0;
        try {
            DataInputStream stream = new DataInputStream(socket.getInputStream());
            // Polls available() every 100 ms for up to timeout/100 + 1 rounds, stopping early once
            // any byte arrives; with the default 6000 that is 61 checks, about six seconds.
            for (int i = 0; i <= timeout / 100; ++i) {
                bytes = stream.available();
                if (bytes > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }

            }
            // wait while more data keeps arriving and fewer than expected bytes are available
            int lastAvailable = 0;
            // Keeps waiting 500 ms at a time while the count is still changing and below
            // minBytesExpected. For example, with minBytesExpected 64 and counts of 10, 30, 30 on
            // successive checks, it waits twice and stops when the count repeats at 30; a count of
            // 64 or more stops it at once.
            while (bytes > 0 && (bytes = stream.available()) != lastAvailable && minBytesExpected > bytes) {
                lastAvailable = bytes;
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                }

            }
            if (bytes > 0) {
                // A single read takes what is buffered, up to buffer.length, so it may still
                // return fewer than minBytesExpected.
                bytes = stream.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            PrinterErrors.setLastErrorCode(8197);
        }
        // Zero or fewer bytes, including a timeout with nothing received, records error 8197.
        if (bytes <= 0) {
            PrinterErrors.setLastErrorCode(8197);
        }
        return bytes;
    }

    @Override
    public int readAvailable(byte[] buffer, boolean isFirstRead) {
        if (socket == null) {
            PrinterErrors.setLastErrorCode(8195);
            return -1;
        }
        if (inputStream == null) {
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                DebugLog.error("Exception", ":::::" + e.getMessage());
                return -2;
            }
        }

        try {
            int bytesRemaining;
            // The first read is non-blocking and returns 0 when nothing is waiting. Later reads
            // block in read() until data arrives or the stream ends, which returns -1 and records
            // 8197.
            if (isFirstRead) {
                if (inputStream.available() <= 0) {
                    bytesRemaining = 0;
                } else {
                    bytesRemaining = inputStream.read(buffer);
                }
            } else {
                bytesRemaining = inputStream.read(buffer);
            }
            if (bytesRemaining < 0) {
                PrinterErrors.setLastErrorCode(8197);
            }
            return bytesRemaining;
        } catch (IOException e) {
            PrinterErrors.setLastErrorCode(4101);
            e.printStackTrace();
            if (socket != null) {
                //如果发生异常时，我们捕获异常，并在关闭Socket
                try {
                    inputStream.close();
                    socket.close();
                    inputStream = null;
                } catch (IOException e1) {
                    PrinterErrors.setLastErrorCode(4101);
                    e1.printStackTrace();
                }
            }
            // Return codes for readAvailable: -1 no socket, -2 the input stream could not be
            // obtained, -3 a read failed and the stream and socket were closed.
            return -3;
        }
    }

    @Override
    public void setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    @Override
    public boolean open() {

        // Closes any current connection first, which clears the static socket fields before a new
        // socket is created.
        close();
        if (selectSocket != null) {
            try {
                selectSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Looks up the remote device by the static address set by the most recent constructor
        // call.
        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        //打开socket连接
        try {
            socket = device.createRfcommSocketToServiceRecord(uuid);
            // Pauses 500 ms after creating the socket and before connect(), which blocks until the
            // link is made or throws IOException.
            Thread.sleep(500);
            if (socket != null)
                socket.connect();
        } catch (IOException e) {
            // A failed connect records 8193, closes the half-made socket and leaves socket null,
            // so later calls refuse to run.
            PrinterErrors.setLastErrorCode(8193);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            socket = null;
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (socket != null) {
            selectSocket = socket;
            return true;
        } else {
            PrinterErrors.setLastErrorCode(8193);
            return false;
        }

    }

    @Override
    public boolean isConnected() {
        if (socket != null) {
            // Reports BluetoothSocket.isConnected() and logs the result; a null socket counts as
            // disconnected.
            if (socket.isConnected()) {
                DebugLog.print("isConnected", "----------连接");
                return true;
            } else {
                DebugLog.print("isConnected", "----------断开连接");
                return false;
            }
        }
        DebugLog.print("isConnected", "----------断开连接");
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the byte array held in buffer when the object is collected.
        releaseBuffer();
        super.finalize();
    }

    @Override
    public synchronized boolean close() {
        // Reset because the next write creates a new DataOutputStream whose size() starts at zero.
        bytesWritten = 0;
        try {
            if (socket != null) {
                if (outputStream != null) {
                    // Pending output is flushed and given 200 ms to go out before the socket is
                    // closed.
                    outputStream.flush();
                    Thread.sleep(200);
                }
                socket.close();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            PrinterErrors.setLastErrorCode(8194);
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the streams and both static sockets are cleared even when
            // closing failed. The return value is true only when a socket existed and closed
            // without error.
            inputStream = null;
            outputStream = null;
            selectSocket = null;
            socket = null;
        }
        return false;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int write(byte[] buffer) {
        if (socket == null) {
            PrinterErrors.setLastErrorCode(8195);
            return -1;
        }

        //绑定输出的数据流
        if (outputStream == null) {
            try {
                outputStream = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
        }

        //use the output stream to send data
        try {
            outputStream.write(buffer);
            outputStream.flush();

            // DataOutputStream.size() counts every byte written through this stream, so
            // subtracting the previous total gives this call's count; for example, totals of 100
            // before and 120 after give 20. An empty array gives 0 and records error 8196.
            int writed = outputStream.size() - bytesWritten;
            bytesWritten += writed;
            if (writed <= 0) {
                PrinterErrors.setLastErrorCode(8196);
            }
            return writed;
        } catch (IOException e) {
            // Return codes for write: -1 no socket, -2 the output stream could not be obtained, -3
            // closing after a failed write also failed, -4 the write failed and the stream and
            // socket were closed.
            try {
                //关闭输出流
                outputStream.close();

                socket.close();

                outputStream = null;
            } catch (IOException ex) {
                PrinterErrors.setLastErrorCode(8196);
                ex.printStackTrace();
                return -3;
            }
            PrinterErrors.setLastErrorCode(8196);
            e.printStackTrace();
            return -4;
        }
    }

    public void releaseBuffer() {
        buffer = null;
    }

}
