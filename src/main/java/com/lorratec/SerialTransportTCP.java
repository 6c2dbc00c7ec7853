/*
 * Each call to open makes a new socket and connects it with a three-second limit. sendBytes writes
 * and flushes at once, and receiveBytes blocks until exactly the requested number of bytes has
 * arrived. Because port starts at 0, setPort must run before open. Once shutdown or a failed open
 * has cleared the socket, send and receive throw "Serial error".
 */
package com.lorratec;

import com.zenmelio.ReaderCommException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;

/**
 * The reader's frames over a TCP connection: host from the reader's URI, port set by the caller (SerialReader uses
 * 8090 for commands and 8091 for GPIO). A receive that times out throws "Timeout", which the read threads skip.
 */
public class SerialTransportTCP implements SerialTransport {
    private final String host;
    /**
     * Read only when open runs, so a later setPort has no effect on a connection that is already
     * open.
     */
    private int port;
    /**
     * Only stored and returned. A TCP socket has no baud rate, so setBaudRate does not change the
     * link.
     */
    private int rate = 115200;
    private Socket socket;

    public SerialTransportTCP(String host) {
        this.host = host;
    }

    @Override
    public void flush() throws ReaderException {
        if (socket == null)
            return;
        try {
            // Drops only bytes that are already buffered. available() does not block, so bytes
            // that arrive after the loop are still there for the next receive.
            InputStream in = socket.getInputStream();
            while (in.available() > 0)
                in.skip(in.available());
        } catch (IOException e) {
            throw new ReaderCommException(e.getMessage());
        }
    }

    @Override
    public void open() throws ReaderException {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 3000);
        } catch (IOException e) {
            // Cleared so that later calls fail with "Serial error" instead of using a socket that
            // never connected.
            socket = null;
            throw new ReaderCommException("Couldn't open device");
        }
    }

    @Override
    public void shutdown() throws ReaderException {
        if (socket == null)
            return;
        try {
            socket.close();
        } catch (IOException e) {
            throw new ReaderCommException(e.getMessage());
        } finally {
            // Cleared in finally, so a close that throws still leaves the transport closed.
            socket = null;
        }
    }

    @Override
    public void setPort(int port) throws ReaderException {
        this.port = port;
    }

    @Override
    public int getBaudRate() throws ReaderException {
        return rate;
    }

    @Override
    public void setBaudRate(int rate) throws ReaderException {
        this.rate = rate;
    }

    @Override
    public void sendBytes(int length, byte[] message, int offset, int timeoutMillis) throws ReaderException {
        if (socket == null)
            throw new ReaderCommException("Serial error");
        try {
            socket.getOutputStream().write(message, offset, length);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new ReaderCommException("Serial error");
        }
    }

    @Override
    public byte[] receiveBytes(int length, byte[] message, int offset, int timeoutMillis) throws ReaderException {
        if (socket == null)
            throw new ReaderCommException("Serial error");
        // For a null buffer the array is sized so the data lands at offset. For example, length 5
        // and offset 2 give a 7-byte array that is filled at indexes 2 to 6.
        if (message == null)
            message = new byte[length + offset];
        try {
            // The timeout applies to each read call, not to the whole loop, so a slow trickle of
            // bytes can take longer than timeoutMillis in total.
            socket.setSoTimeout(timeoutMillis);
            InputStream in = socket.getInputStream();
            int got = 0;
            while (got < length) {
                int n = in.read(message, offset + got, length - got);
                // A return of -1 means the peer closed the stream. Without this check the loop
                // would never end.
                if (n < 0)
                    throw new ReaderCommException("Connection closed");
                got += n;
            }
        } catch (SocketTimeoutException e) {
            // Any bytes read before the timeout are lost to the caller, because nothing is
            // returned.
            throw new ReaderCommException("Timeout");
        } catch (IOException e) {
            throw new ReaderCommException(e.getMessage());
        }
        return message;
    }

    /** Creates a SerialReader for tcp://host: the reader and its GPIO link both reach that host. */
    public static class Factory implements ReaderFactory {
        @Override
        public SReader createReader(String uri) throws ReaderException {
            String host;
            try {
                // Only the host is taken from the URI. A parse failure is rethrown as a
                // ReaderException.
                host = new URI(uri).getHost();
            } catch (Exception ex) {
                throw new ReaderException(ex.getMessage());
            }
            return new SerialReader(host, new SerialTransportTCP(host));
        }
    }
}
