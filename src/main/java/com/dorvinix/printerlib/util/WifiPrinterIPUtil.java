package com.dorvinix.printerlib.util;

import com.dorvinix.printerlib.DeviceInfo;

import java.net.DatagramSocket;
import java.util.Timer;

/**
 * Finds WiFi printers on the local network: BroadcastSender sends the request every 3 s to UDP
 * port 3040, BroadcastReceiver2 hands each matching reply to the handler, and BroadcastTimeoutTask
 * ends the search after the given delay.
 */
public class WifiPrinterIPUtil {

	public interface RefleshHandler {
		void deviceFound(DeviceInfo deviceInfo);
	}

	private static WifiPrinterIPUtil instance;

	volatile boolean searching = false;
	DatagramSocket socket;
	byte[] requestId = new byte[2];
	private Timer timer;

	public static synchronized WifiPrinterIPUtil getInstance() {
		if (instance == null) {
			instance = new WifiPrinterIPUtil();
		}
		return instance;
	}

	/** Searches for timeDelay milliseconds. */
	public synchronized void startSearch(int timeDelay, RefleshHandler refleshHandler) {
		cancelSearch();
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		} catch (Exception e) {
			DebugLog.error("UDPBroadcast", e.toString());
			return;
		}
		searching = true;
		new BroadcastSender(this).start();
		new BroadcastReceiver2(this, refleshHandler).start();
		timer = new Timer();
		timer.schedule(new BroadcastTimeoutTask(this), timeDelay);
	}

	public synchronized void cancelSearch() {
		searching = false;
		stopSearch();
	}

	public synchronized void stopSearch() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
}
