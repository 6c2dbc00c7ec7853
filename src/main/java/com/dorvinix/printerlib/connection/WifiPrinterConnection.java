/*
 * Drives a network printer over a plain TCP socket to the host and port given to the constructor.
 * open() connects with a 5 s limit and a 5 s read timeout, write() sends bytes through a lazily
 * created DataOutputStream, and the read methods pull replies through a DataInputStream, both
 * wrapped around the current socket. Errors are recorded through PrinterErrors.setLastErrorCode
 * and signalled by return values. open() must succeed before reading or writing, and close()
 * flushes, closes and forgets the socket and streams.
 */
package com.dorvinix.printerlib.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.util.DebugLog;

/**
 * This class is used control WiFi printer
 */
public class WifiPrinterConnection extends PrinterConnection {
    /**
     * The socket, the streams and bytesWritten all belong to each instance.
     */
    private Socket socket;
    /**
     * These defaults are replaced by the constructor arguments.
     */
    private String host = "192.168.43.250";
    private int port = 9100;
    private DataOutputStream outputStream = null;
    private DataInputStream inputStream = null;
    /**
     * Running total of bytes counted by outputStream, used by write() to find each call's share;
     * reset by close().
     */
    private int bytesWritten = 0;

    /**
     * set connect server param
     *
     * @param host
     * @param port
     */
    public WifiPrinterConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public int read(byte[] buffer) {
        if (socket == null) {
            // Without an open socket, records error 4099 and returns 0.
            PrinterErrors.setLastErrorCode(4099);
            return 0;
        }

        if (inputStream == null) {
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }

        int bytesRemaining = 0;
        try {
            // Blocks until data arrives, the stream ends or the 5 s socket timeout set in open()
            // runs out; a timeout throws and takes the error path below.
            bytesRemaining = inputStream.read(buffer);
            // The wrapper is dropped so the next call wraps the socket's input stream again.
            inputStream = null;
            // End of stream (-1) or nothing read records error 4101, but the count is still
            // returned.
            if (bytesRemaining <= 0) {
                PrinterErrors.setLastErrorCode(4101);
            }
        } catch (IOException e) {
            PrinterErrors.setLastErrorCode(4101);
            e.printStackTrace();
            if (socket != null) {
                try {
                    // On a read error the input side is shut down and the socket closed. The
                    // socket field is kept, and 0 is returned, the same value as when there is no
                    // socket.
                    socket.shutdownInput();
                    inputStream.close();
                    socket.close();
                    inputStream = null;
                } catch (IOException ex) {
                    PrinterErrors.setLastErrorCode(4101);
                    ex.printStackTrace();
                }
            }
            return 0;
        }
        return bytesRemaining;
    }

    @Override
    public int readWhenReady(byte[] buffer, int minBytesExpected) {
        // Not supported here; it always returns 0.
        return 0;
    }

    @Override
    public int readAvailable(byte[] buffer, boolean isFirstRead) {
        if (socket == null) {
            PrinterErrors.setLastErrorCode(4099);
            return -2;
        }
        if (inputStream == null) {
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }


        int bytesRemaining = 0;
        try {
            // The first read is non-blocking and returns 0 when nothing is waiting; later reads
            // block up to the 5 s socket timeout. Return codes: -2 no socket, -1 stream not
            // obtained, -3 the read failed and the socket was closed.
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
                PrinterErrors.setLastErrorCode(4101);
            }
        } catch (IOException e) {
            PrinterErrors.setLastErrorCode(4101);
            e.printStackTrace();
            if (socket != null) {
                try {
                    socket.shutdownInput();
                    inputStream.close();
                    socket.close();
                    inputStream = null;
                } catch (IOException ex) {
                    PrinterErrors.setLastErrorCode(4101);
                    ex.printStackTrace();
                }
            }
            return -3;
        }
        return bytesRemaining;
    }

    @Override
    public void setTimeout(int timeoutMillis) {
        //will be not implemented
    }

    @Override
    public boolean open() {
        // Closing first shuts down a socket left open by this instance before it is replaced.
        close();
        try {
            socket = new Socket();
            // No-delay sends short command writes at once rather than holding them to batch;
            // keep-alive lets TCP notice a dead link on an idle connection.
            socket.setTcpNoDelay(true);
            // Reads block at most 5000 ms before throwing, the same value getTimeout() reports.
            socket.setSoTimeout(5000);
            socket.setKeepAlive(true);
            // Connect gives up after 5000 ms; any failure records 4097 and returns false.
            socket.connect(new InetSocketAddress(host, port), 5000);
        } catch (UnknownHostException e) {
            PrinterErrors.setLastErrorCode(4097);
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            PrinterErrors.setLastErrorCode(4097);
            e.printStackTrace();
            return false;
        }
        return socket.isConnected();
    }

    @Override
    public boolean isConnected() {
        String errorInfo;
        if (socket != null) {
            try {
                // Sends one byte of TCP urgent data as a probe, so each check puts a byte on the
                // wire. A failure to send, or a null socket, is logged and reported as
                // disconnected.
                socket.sendUrgentData(0xFF);
                return true;
            } catch (Exception ex) {
                errorInfo = "无连接";
            }
        } else {
            errorInfo = "wifiSocket is null";
        }
        DebugLog.error("WiFi---isConnected", errorInfo);
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        releaseResources();
        super.finalize();
    }

    @Override
    public synchronized boolean close() {
        // With no socket there is nothing to close, and the result is still true.
        if (socket != null) {
            try {
                if (outputStream != null) {
                    // Output is flushed and given 200 ms before closing, then 500 ms more after
                    // it.
                    outputStream.flush();
                    Thread.sleep(200);
                }
                socket.close();
                Thread.sleep(500);
            } catch (IOException e) {
                // On a close failure the method returns false without clearing the socket, streams
                // or byte count.
                PrinterErrors.setLastErrorCode(4098);
                e.printStackTrace();
                return false;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // Also reached after an interrupted sleep, so the fields are cleared on that path too.
            bytesWritten = 0;
            inputStream = null;
            outputStream = null;
            socket = null;
        }
        return true;
    }

    @Override
    public int getTimeout() {
        return 5000;
    }

    @Override
    public int write(byte[] buffer) {

        if (socket == null) {
            PrinterErrors.setLastErrorCode(4099);
            return -1;
        }

        if (outputStream == null) {
            try {
                outputStream = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
        }

        int bytesRemaining = 0;
        try {
            outputStream.write(buffer);
            outputStream.flush();
            // This local shadows the field: size() counts every byte written through the stream,
            // so the difference from the running total is this call's count; totals of 50 then 80
            // give 30.
            int bytesWritten = outputStream.size() - this.bytesWritten;
            this.bytesWritten += bytesWritten;
            bytesRemaining = bytesWritten;
        } catch (IOException e) {
            e.printStackTrace();
            {
                //如果发生异常时，我们捕获异常，并在关闭Socket
                try {
                    // On a write error the output side is shut down and the socket closed. The
                    // result is -3 if closing failed and -4 otherwise, and both record 4100.
                    socket.shutdownOutput();
                    outputStream.close();
                    socket.close();
                    outputStream = null;

                } catch (IOException ex) {
                    PrinterErrors.setLastErrorCode(4100);
                    ex.printStackTrace();
                    return -3;
                }
                PrinterErrors.setLastErrorCode(4100);
                return -4;
            }
        }

        // An empty array yields 0, which records 4100 and is returned.
        if (bytesRemaining > 0) {
            return bytesRemaining;
        } else {
            PrinterErrors.setLastErrorCode(4100);
            return bytesRemaining;
        }
    }

    public void releaseResources() {
        //will be not implemented
    }
}
