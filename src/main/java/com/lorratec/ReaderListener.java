/*
 * Callbacks SReader fires for each tag read, exception and GPIO event.
 */
package com.lorratec;

public interface ReaderListener
{
	void TagReadData(TagData data);
	void ReaderException(Exception e);
	void ReaderGPIO(Gpio_Info gpioInfo);
}
