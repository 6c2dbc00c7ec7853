/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes it back. Both directions
 * share two lookup tables built once in the static block: encodeTable maps a 6-bit value to its
 * character, and decodeTable maps an ASCII character to its 6-bit value or -1. encode works on
 * 3-byte groups and pads the final 1 or 2 bytes. decode first removes whitespace, rejects any
 * length that is not a multiple of 4, and treats the last 4 characters separately to handle
 * padding. Malformed input makes decode return null instead of throwing.
 */
package com.obbedor.wise.seller.activity.pay;

public final class Base64 {
	private static final char[] encodeTable;

	private static final byte[] decodeTable;

	private static final char padding = '=';

	static {
		// Covers ASCII only. Every slot starts at -1 so that any character outside A–Z, a–z, 0–9,
		// '+' and '/' reads as invalid, including '='.
		decodeTable = new byte[128];
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}
		decodeTable['+'] = (byte) 62;
		decodeTable['/'] = (byte) 63;

		// The inverse of decodeTable, e.g. encodeTable[0] = 'A', encodeTable[26] = 'a',
		// encodeTable[52] = '0'.
		encodeTable = new char[64];
		for (int i = 0; i <= 25; i++) {
			encodeTable[i] = (char) ('A' + i);
		}
		for (int i = 26, j = 0; i <= 51; i++, j++) {
			encodeTable[i] = (char) ('a' + j);
		}
		for (int i = 52, j = 0; i <= 61; i++, j++) {
			encodeTable[i] = (char) ('0' + j);
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';

	}

	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	private static boolean isPadding(char ch) {
		return ch == padding;
	}

	private static boolean isBase64Char(char ch) {
		// The ch < 128 test must come first, because decodeTable has only 128 slots.
		return (ch < 128 && decodeTable[ch] != -1);
	}

	/**
	 * Returns null for null input and "" for an empty array; otherwise the output length is 4 *
	 * ceil(n / 3), e.g. 5 bytes give 8 characters.
	 */
	public static String encode(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int bitlen = bytes.length * 8;
		if (bitlen == 0) {
			return "";
		}
		// left is 0, 8 or 16: the bits in the trailing 0, 1 or 2 bytes that do not fill a 3-byte
		// group.
		int left = bitlen % 24;
		int chunk = bitlen / 24;
		chunk = (left == 0) ? chunk : chunk + 1;
		char[] chars = new char[chunk * 4];
		int pos = 0;
		int chunkNum = bitlen / 24;
		int index = 0;
		byte b1 = 0;
		byte b2 = 0;
		byte b3 = 0;
		int a1 = 0;
		int a2 = 0;
		int a3 = 0;
		int a4 = 0;
		int a5 = 0;
		int a6 = 0;
		for (int i = 0; i < chunkNum; i++) {
			b1 = bytes[index++];
			b2 = bytes[index++];
			b3 = bytes[index++];
			// Worked example for "Man" (77, 97, 110): a3 = 19 → 'T', a2<<4|a4 = 1<<4|6 = 22 → 'W',
			// a1<<2|a5 = 1<<2|1 = 5 → 'F', a6 = 46 → 'u', giving "TWFu".
			a1 = b2 & 0xf;
			a2 = b1 & 0x3;
			// Java bytes are signed, so a shift keeps the sign bits. XOR with the mask clears
			// them, keeping the index in 0..63; e.g. b1 = -1 gives (byte)(-1 ^ 0xc0) = 63.
			a3 = (b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2)
					: (byte) ((b1 >> 2) ^ 0xc0);
			a4 = (b2 & 0xffffff80) == 0 ? (byte) (b2 >> 4)
					: (byte) ((b2 >> 4) ^ 0xf0);
			a5 = (b3 & 0xffffff80) == 0 ? (byte) (b3 >> 6)
					: (byte) ((b3 >> 6) ^ 0xfc);
			a6 = b3 & 0x3f;
			chars[pos++] = encodeTable[a3];
			chars[pos++] = encodeTable[a2 << 4 | a4];
			chars[pos++] = encodeTable[a1 << 2 | a5];
			chars[pos++] = encodeTable[a6];
		}
		if (left == 8) {
			// One byte is left: its top 6 bits make the first character and its low 2 bits,
			// shifted, make the second. E.g. 77 gives "TQ==".
			b1 = bytes[index];
			a2 = b1 & 0x3;
			a3 = (b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2)
					: (byte) ((b1 >> 2) ^ 0xc0);
			chars[pos++] = encodeTable[a3];
			chars[pos++] = encodeTable[a2 << 4];
			chars[pos++] = padding;
			chars[pos++] = padding;
		} else if (left == 16) {
			// Two bytes are left: 16 bits fill three characters, with 2 zero bits at the end, plus
			// one '='.
			b1 = bytes[index];
			b2 = bytes[index + 1];
			a1 = b2 & 0xf;
			a2 = b1 & 0x3;
			a3 = (b1 & 0xffffff80) == 0 ? (byte) (b1 >> 2)
					: (byte) ((b1 >> 2) ^ 0xc0);
			a4 = (b2 & 0xffffff80) == 0 ? (byte) (b2 >> 4)
					: (byte) ((b2 >> 4) ^ 0xf0);
			chars[pos++] = encodeTable[a3];
			chars[pos++] = encodeTable[a2 << 4 | a4];
			chars[pos++] = encodeTable[a1 << 2];
			chars[pos++] = padding;
		}
		return new String(chars);
	}

	/**
	 * Compacts the non-whitespace characters to the front of the same array and returns their
	 * count; anything after that count is stale and must be ignored.
	 */
	private static int stripWhitespace(char[] chars) {
		int pos = 0;
		if (chars != null) {
			for (int i = 0; i < chars.length; i++) {
				if (!isWhitespace(chars[i])) {
					chars[pos++] = chars[i];
				}
			}
		}
		return pos;
	}

	/**
	 * Returns null for null input, a length not divisible by 4 after stripping whitespace, a
	 * character outside the alphabet, misplaced padding, or padding whose leftover bits are not
	 * zero.
	 */
	public static byte[] decode(String value) {
		if (value == null) {
			return null;
		}
		char[] chars = value.toCharArray();
		int len = stripWhitespace(chars);
		if (len % 4 != 0) {
			return null;
		}
		int mark = len / 4;
		if (mark == 0) {
			return new byte[0];
		}
		// Allocated for full groups; if the last group is padded, it is replaced by a shorter copy
		// further down.
		byte[] bytes = new byte[3 * mark];
		int resultnum = 0;
		int destnum = 0;
		// All groups except the last must be 4 alphabet characters, since '=' may only appear in
		// the final group.
		for (int i = 0; i < mark - 1; i++) {
			char ch1 = chars[resultnum++];
			if (!isBase64Char(ch1)) {
				return null;
			}
			char ch2 = chars[resultnum++];
			if (!isBase64Char(ch2)) {
				return null;
			}
			char ch3 = chars[resultnum++];
			if (!isBase64Char(ch3)) {
				return null;
			}
			char ch4 = chars[resultnum++];
			if (!isBase64Char(ch4)) {
				return null;
			}
			byte b1 = decodeTable[ch1];
			byte b2 = decodeTable[ch2];
			byte b3 = decodeTable[ch3];
			byte b4 = decodeTable[ch4];
			bytes[destnum++] = (byte) (b1 << 2 | b2 >> 4);
			bytes[destnum++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
			bytes[destnum++] = (byte) (b3 << 6 | b4);
		}
		// process the last four characters
		char ch1 = chars[resultnum++];
		if (!isBase64Char(ch1)) {
			return null;
		}
		char ch2 = chars[resultnum++];
		if (!isBase64Char(ch2)) {
			return null;
		}
		byte b1 = decodeTable[ch1];
		byte b2 = decodeTable[ch2];
		char ch3 = chars[resultnum++];
		char ch4 = chars[resultnum++];
		// check for last 3 bytes
		if (isBase64Char(ch3) && isBase64Char(ch4)) {
			// No padding: the last group decodes to 3 bytes, just like the loop above.
			byte b3 = decodeTable[ch3];
			byte b4 = decodeTable[ch4];
			bytes[destnum++] = (byte) (b1 << 2 | b2 >> 4);
			bytes[destnum++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
			bytes[destnum++] = (byte) (b3 << 6 | b4);
		} else if (isPadding(ch3) && isPadding(ch4)) {
			// With "==" only the top 2 bits of b2 are data; e.g. "TQ==" has b2 = 16, so the low 4
			// bits are zero and the result is 19<<2 | 16>>4 = 77.
			if ((b2 & 0xf) != 0)// last four bits in last byte not zero.
			{
				return null;
			}
			byte[] tmp = new byte[3 * mark - 2];
			System.arraycopy(bytes, 0, tmp, 0, 3 * (mark - 1));
			tmp[destnum++] = (byte) (b1 << 2 | b2 >> 4);
			bytes = tmp;
		} else if (!isPadding(ch3) && isPadding(ch4)) {
			if (!isBase64Char(ch3)) {
				return null;
			}
			byte b3 = decodeTable[ch3];
			// With one '=', the 18 data bits give 2 bytes; the 2 unused low bits of b3 must be
			// zero, or the text is rejected.
			if ((b3 & 3) != 0)// last two bits in last byte not zero.
			{
				return null;
			}
			byte[] tmp = new byte[3 * mark - 1];
			System.arraycopy(bytes, 0, tmp, 0, 3 * (mark - 1));
			tmp[destnum++] = (byte) (b1 << 2 | b2 >> 4);
			tmp[destnum++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
			bytes = tmp;
		} else {
			return null;
		}
		return bytes;
	}

}
