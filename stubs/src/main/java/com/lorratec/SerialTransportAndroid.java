// Stand-in for the reader SDK's Android serial-port transport (a device driver not in the tree). No serial reader is
// attached here: opening it fails as a device that is not there, and nothing is sent or received.
package com.lorratec;

import com.zenmelio.ReaderCommException;

public class SerialTransportAndroid implements SerialTransport {
    @Override
    public void flush() throws ReaderException {
    }

    @Override
    public void open() throws ReaderException {
        throw new ReaderCommException("Couldn't open device");
    }

    @Override
    public void shutdown() throws ReaderException {
    }

    @Override
    public void setPort(int port) throws ReaderException {
    }

    @Override
    public int getBaudRate() throws ReaderException {
        return 0;
    }

    @Override
    public void setBaudRate(int rate) throws ReaderException {
    }

    @Override
    public void sendBytes(int length, byte[] message, int offset, int timeoutMillis) throws ReaderException {
        throw new ReaderCommException("Serial error");
    }

    @Override
    public byte[] receiveBytes(int length, byte[] message, int offset, int timeoutMillis) throws ReaderException {
        throw new ReaderCommException("Timeout");
    }
}
