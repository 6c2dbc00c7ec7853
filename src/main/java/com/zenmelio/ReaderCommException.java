package com.zenmelio;

import com.lorratec.ReaderException;

/**
 * Thrown when communication with the reader device fails.
 */
public class ReaderCommException extends ReaderException {
	/**
	 * Creates the exception.
	 * @param message the error message.
	 */
	public ReaderCommException(String message) {
		super(message);
	}
}
