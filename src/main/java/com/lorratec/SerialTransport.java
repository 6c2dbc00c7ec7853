/*
 * Byte-level transport a reader talks through: open, flush and shutdown, port and baud-rate
 * settings, and timed sends and receives using a buffer and offset.
 */
package com.lorratec;

public interface SerialTransport {
  void flush() throws ReaderException;

  void open() throws ReaderException;

  void shutdown() throws ReaderException;

  void setPort(int port) throws ReaderException;

  int getBaudRate() throws ReaderException;

  void setBaudRate(int rate) throws ReaderException;

  void sendBytes(int length, byte[] message, int offset, int timeoutMillis) throws ReaderException;

  byte[] receiveBytes(int length, byte[] message, int offset, int timeoutMillis) throws ReaderException;
}
