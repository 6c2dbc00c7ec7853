package com.dorvinix.printerlib.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte array helpers for building and splitting printer data.
 */
public class ByteArrayUtils {

	/** Joins two arrays; a null array counts as empty. */
	public static byte[] twoToOne(byte[] first, byte[] second) {
		if (first == null) {
			return second == null ? new byte[0] : second;
		}
		if (second == null) {
			return first;
		}
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** The printer's text bytes (GBK). */
	public static byte[] stringToByte(String str) {
		if (str == null) {
			return new byte[0];
		}
		try {
			return str.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}

	/** The bytes from start to end, both included; null when start is past end. */
	public static byte[] getByteArray(byte[] data, int start, int end) {
		if (data == null || start > end || start < 0) {
			return null;
		}
		int last = Math.min(end, data.length - 1);
		if (start > last) {
			return null;
		}
		byte[] result = new byte[last - start + 1];
		System.arraycopy(data, start, result, 0, result.length);
		return result;
	}

	/** Splits data into chunks of at most size bytes. */
	public static List<byte[]> fen(byte[] data, int size) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < data.length; i += size) {
			byte[] part = new byte[Math.min(size, data.length - i)];
			System.arraycopy(data, i, part, 0, part.length);
			list.add(part);
		}
		return list;
	}

	/**
	 * Copies length bytes of src into dest at destPos and returns dest, grown when it is too short.
	 */
	public static byte[] arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		if (dest == null || dest.length < destPos + length) {
			byte[] grown = new byte[destPos + length];
			if (dest != null) {
				System.arraycopy(dest, 0, grown, 0, dest.length);
			}
			dest = grown;
		}
		System.arraycopy(src, srcPos, dest, destPos, length);
		return dest;
	}
}
