package com.zenmelio;

import com.lorratec.ReaderException;
import com.lorratec.ReaderFactory;
import com.lorratec.SReader;
import com.lorratec.SerialReader;
import com.lorratec.SerialTransport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * SerialTransportNative is a RAW Serial Transport Implementation backed by a
 * native library.
 */
public class SerialTransportNative implements SerialTransport {
	int rate;
	private String deviceName;
	public long transportPtr;
	private boolean opened = false;

	/** Static block to load Native interface code*/
	static {
		load();
		nativeInit();
	}

	/**
	 * Private method to load appropriate lib from jar file according to OS and load it from a temp file.
	 */
	private static void load() {

		final String basePath = System.getProperty("com.zenmelio.seriallib.path");
		final String libName;
		String libname = System.getProperty("com.zenmelio.seriallib.name");
		if (libname == null)
			libname = System.mapLibraryName("SerialTransportNative");
		String os = System.getProperty("os.name");
		os = os.toLowerCase();
		String cpu = System.getProperty("os.arch");
		if (os.startsWith("mac os")) {
			os = "mac";
			cpu = "universal";
		}
		if (os.startsWith("windows")) {
			if (cpu.startsWith("") && cpu.endsWith("64")) {
				cpu = "";
			}
			os = "win";
		}
		if (cpu.startsWith("") && cpu.endsWith("86")) {
			cpu = "";
		}
		libName = os + "-" + cpu + ".lib";
		try {
			InputStream inputStream = SerialTransportNative.class.getResourceAsStream(libName);
			if (inputStream == null) {
				throw new RuntimeException("libname: "+libName+" not found");
			}
			File temp = File.createTempFile("libtmserialport", ".lib");
			temp.deleteOnExit();
			OutputStream outputStream = new FileOutputStream(temp);
			byte[] buffer = new byte[1024];
			int read = -1;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			inputStream.close();
			outputStream.close();
			System.load(temp.getAbsolutePath());
		} catch (IOException e) {
			throw new RuntimeException("Error loading "+libName);
		}
	}

	/**
	 * Private method to fix Com Port Name
	 * @param comPortName The port name.
	 * @return Formatted com port name
	 */
	private String sanitizeComPortName(String comPortName) {

		if (comPortName.toUpperCase().startsWith("")) {

			comPortName = "\\\\.\\" + comPortName;
		} else if (comPortName.toUpperCase().startsWith("")) {
			comPortName = "\\\\.\\" + comPortName.substring(1);
		}

		return comPortName;
	}

	/**
	 * nativeFlush will flush all the bytes from serial Port device
	 */
	private native int nativeFlush();

	/**
	 * Get the current baud rate
	 * @return the current baud rate
	 */
	private native int nativeGetBaudRate();

	/**
	 * nativeInit Will initialize native interface and required Objects
	 */
	private static native int nativeInit();

	/**
	 * Opens the transport.
	 */
	private native int nativeOpen();

	/**
	 * @param length The length of the data to receive 
	 * @param message input data buffer
	 * @param offset offset to the <code>message</code> array from where received data needs to be copied
	 * @param timeout time out in milliseconds
	 */
	private native int nativeReceiveBytes(int length, byte[] message,
			int offset, int timeout);

	/**
	 * 
	 * @param length length of data to send
	 * @param message data buffer to send to reader.
	 * @param offset offset to the <code>message</code> array, to fetch bytes from to send.
	 * @param timeout time out in milliseconds
	 */
	private native int nativeSendBytes(int length, byte[] message, int offset,
			int timeout);

	/**
	 * nativeSetBaudRate set the baudrate to the Port. 
	 * @param rate the baud rate to set the device to.
	 */
	private native int nativeSetBaudRate(int rate);

	/**
	 *  Shuts down the transport.
	 */
	private native int nativeShutdown();

	/**
	 * Native method nativeCreate
	 * @param deviceName
	 */
	private native int nativeCreate(String deviceName);

	/**
	 * public Constructor of SerialTransportNative
	 * @param ComPortName name of the serial port to use
	 * 
	 */
	public SerialTransportNative(String ComPortName) {
		nativeCreate(sanitizeComPortName(ComPortName));
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void flush() throws ReaderException{
		if (!opened)
			return;
		nativeFlush();
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public int getBaudRate() throws ReaderException{
		return nativeGetBaudRate();
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void open() throws ReaderException {
		if (0 != nativeOpen()) {
			throw new ReaderCommException("Couldn't open device");
		}
		opened = true;
	}

	@Override
	public void setPort(int port) throws ReaderException {
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public byte[] receiveBytes(int length, byte[] message, int offset,
			int timeout) throws ReaderException { 
		if(message == null)
			message = new byte[length + offset];
		nativeReceiveBytes(length, message, offset, timeout);
		return message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void sendBytes(int length, byte[] message, int offset, int timeout)
			throws ReaderException{
		if (0 != nativeSendBytes(length, message, offset, timeout)) {
			throw new ReaderCommException("Serial error");
		}
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void setBaudRate(int rate) throws ReaderException {
		nativeSetBaudRate(rate);
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void shutdown() throws ReaderException{
		nativeShutdown();
		opened = false;
	}

	/**
	 * ReaderFactory to create a {@link SReader} to access RFID Reader.
	 */
	public static class Factory implements ReaderFactory {
		/**
		 * {@inheritDoc}
		 * @throws ReaderException 
		 */
		@Override
		public SReader createReader(String uri) throws ReaderException {
			String path = null;
			try {
				URI u = new URI(uri);
				path = u.getPath();
			} catch (Exception ex) {
			}
			return new SerialReader(path, new SerialTransportNative(path));
			
		}
	}
}
