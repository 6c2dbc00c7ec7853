/*
 * Builds an SReader; SReader.create passes it the whole URI string.
 */
package com.lorratec;

public interface ReaderFactory {
    public SReader createReader(String portName) throws ReaderException;
}
