/*
 * Base checked exception for reader errors, carrying only a message.
 */
package com.lorratec;

public class ReaderException extends Exception
{

	public ReaderException(String message)
	{
		super(message);
	}
}
