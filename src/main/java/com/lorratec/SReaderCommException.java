package com.lorratec;

/**
 * This exception is thrown when an error occurs in the communication
 * with the Reader.
 */
public class SReaderCommException extends ReaderException {

  protected SReaderCommException(String message) {
    super(message);
  } 
}
