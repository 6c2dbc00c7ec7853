/*
 * Holds a GPIO identifier and its high value, fixed at construction.
 */
package com.lorratec;

public class Gpio_Info
{
	public Gpio_Info(int gpiID, int high)
	{
		id = gpiID;
		this.high = high;
	}
	
	private int id;
	private int high;
	
	public int getHigh()
	{
		return high;
	}

	public int getID()
	{
		return id;
	}	
}
