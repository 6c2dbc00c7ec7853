/*
 * Declares what each concrete transport must supply: opening, closing and checking the link, a
 * timeout in milliseconds, writing a buffer and three ways of reading into one.
 */
package com.dorvinix.printerlib.connection;

/**
 * The transport a PrinterCommand talks through (WiFi, Bluetooth or USB).
 */
public abstract class PrinterConnection {

    public abstract int read(byte[] buffer);

    public abstract int readWhenReady(byte[] buffer, int minBytesExpected);

    public abstract int readAvailable(byte[] buffer, boolean isFirstRead);

    public abstract void setTimeout(int timeoutMillis);

    public abstract int getTimeout();

    public abstract boolean open();

    public abstract boolean isConnected();

    public abstract boolean close();

    public abstract int write(byte[] buffer);
}
