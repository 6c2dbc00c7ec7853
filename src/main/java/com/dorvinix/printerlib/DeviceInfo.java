package com.dorvinix.printerlib;

/**
 * A WiFi printer that answered the search broadcast.
 */
public class DeviceInfo {
	public String ip;
	public String mac;
	public String type;
}
