/*
 * Parses a reader response frame in GetData, keeping its length byte, status code, payload and
 * final two bytes for the accessors to return afterwards.
 */
package com.daltavel.api.cls;

public class R2000DataCmdReturn {
	private byte[] crc;

	private int dataLength;
	private int statusCode = -1;
	private byte[] payload;
	private byte singleByte;

	public byte[] Data() {
		return this.payload;
	}

	public int DataLength() {
		return this.dataLength;
	}

	public void GetData(byte[] f) {
		if (f == null || f.length < 5) {
			throw new IllegalArgumentException("Response frame too short");
		}
		this.crc = new byte[2];
		byte h = f[0];
		byte l = f[1];
		this.dataLength = l & 0xFF;
		// Five header bytes precede the data, so a length byte of 10 needs at least 15 frame
		// bytes.
		if (this.dataLength > f.length - 5) {
			throw new IllegalArgumentException("Response data length exceeds frame length");
		}
		byte r = f[2];
		this.statusCode = (f[3] << 8 | f[4]);
		// A single data byte is also kept for SData; a zero length leaves payload null.
		if (this.dataLength == 1) {
			this.singleByte = f[5];
			this.payload = new byte[1];
			this.payload[0] = this.singleByte;
		} else if (this.dataLength > 1) {
			this.payload = new byte[this.dataLength];
			System.arraycopy(f, 5, this.payload, 0, this.dataLength);
		} else {
			this.singleByte = 0;
			this.payload = null;
		}
		this.crc[0] = f[f.length - 2];
		this.crc[1] = f[f.length - 1];
	}

	public byte SData() {
		return this.singleByte;
	}

	public R2000Command.R2000CmdSatus Status() {
		return R2000Command.R2000CmdSatus.valueOf(this.statusCode);
	}
}
