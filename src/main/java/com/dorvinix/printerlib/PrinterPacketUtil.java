/*
 * Frames outgoing data into checksummed packets, and checks and decodes reply packets and single
 * status bytes. A packet is a 0x1a marker, a type byte, an index byte, a two-byte little-endian
 * length equal to payload plus 4, the payload, then the CRC-32 of everything before it, stored low
 * byte first. parseReceivePackage applies the same CRC layout to a reply before it reads the
 * result and flag bytes, so both directions share one checksum format.
 */
package com.dorvinix.printerlib;

import com.dorvinix.printerlib.util.DebugLog;

import java.util.List;
import java.util.zip.CRC32;

public class PrinterPacketUtil {

	/**
	 * 从状态字节解析出状态信息
	 * 
	 */
	public static PrinterStatusInfo parsePrinterStatus(byte b) {
		PrinterStatusInfo info = new PrinterStatusInfo();
		info.isPaperDeplenish = ((b) & 0x01) == 0x01;
		info.isOverHeat = ((b >> 1) & 0x01) == 0x01;
		info.isCoverOpen = ((b >> 2) & 0x01) == 0x01;
		info.isKnifeError = ((b >> 3) & 0x01) == 0x01;
		info.isRecBufferError = ((b >> 4) & 0x01) == 0x01;
		info.isFinshTaskFlag = ((b >> 5) & 0x01) == 0x01;
		info.isHadPrinterError = ((b >> 6) & 0x01) == 0x01;
		info.isPrinting = ((b >> 7) & 0x01) == 0x01;

		return info;
	}

	public static boolean containsPackage(List<ReceivePackageInfo> list,
			ReceivePackageInfo item) {
		// A null list or null item gives false rather than an exception; otherwise matching relies
		// on ReceivePackageInfo's equals.
		if (list == null || item == null) {
			return false;
		}
		return list.contains(item);
	}

	/**
	 * Same framing as buildPacketWithType with the type byte fixed at 23. Example: a 3-byte
	 * payload gives a 12-byte packet with length field 7 in bytes 3 and 4 (0x07, 0x00) and the CRC
	 * in bytes 8 to 11.
	 */
	public static byte[] buildPacket(byte[] data, int index) {
		byte[] sendData = new byte[data.length + 9];
		int type = 23;
		// The length field counts the payload plus the 4 CRC bytes but not the 5 header bytes, and
		// only its low 16 bits are written.
		int length = 4 + data.length;

		sendData[0] = 0x1a;
		sendData[1] = (byte) type;
		// Only the low 8 bits of index are kept, so index 256 is sent as 0.
		sendData[2] = (byte) index;
		sendData[3] = (byte) (length & 0xff);
		sendData[4] = (byte) ((length >> 8) & 0xff);

		System.arraycopy(data, 0, sendData, 5, data.length);

		CRC32 crc = new CRC32();
		try {
			// The CRC covers the header and payload, i.e. every byte except the four trailing CRC
			// slots, which are still zero at this point.
			crc.update(sendData, 0, sendData.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValue = crc.getValue();

		DebugLog.debug("addHeadMessage", "-------------- 包序号：" + index);
		DebugLog.debug("addHeadMessage", "-------------- crc：" + crcValue);

		// The 32-bit CRC value is written least significant byte first, matching how
		// parseReceivePackage reassembles it.
		sendData[data.length + 5] = (byte) (crcValue & 0xff);
		sendData[data.length + 6] = (byte) ((crcValue >> 8) & 0xff);
		sendData[data.length + 7] = (byte) ((crcValue >> 16) & 0xff);
		sendData[data.length + 8] = (byte) ((crcValue >> 24) & 0xff);
		return sendData;
	}

	/**
	 * Builds the same frame as buildPacket but lets the caller choose the type byte; type is cut
	 * to its low 8 bits.
	 */
	public static byte[] buildPacketWithType(byte[] data, int index, int type) {
		byte[] sendData = new byte[data.length + 9];
		int length = 4 + data.length;

		sendData[0] = 0x1a;
		sendData[1] = (byte) type;
		sendData[2] = (byte) index;
		sendData[3] = (byte) (length & 0xff);
		sendData[4] = (byte) ((length >> 8) & 0xff);

		System.arraycopy(data, 0, sendData, 5, data.length);

		CRC32 crc = new CRC32();
		try {
			crc.update(sendData, 0, sendData.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValue = crc.getValue();

		DebugLog.debug("addHeadMessage", "-------------- 包序号：" + index);
		DebugLog.debug("addHeadMessage", "-------------- crc：" + crcValue);

		sendData[data.length + 5] = (byte) (crcValue & 0xff);
		sendData[data.length + 6] = (byte) ((crcValue >> 8) & 0xff);
		sendData[data.length + 7] = (byte) ((crcValue >> 16) & 0xff);
		sendData[data.length + 8] = (byte) ((crcValue >> 24) & 0xff);
		return sendData;
	}

	/**
	 * Returns null when the trailing CRC does not match, or when the packet's index byte is
	 * neither the expected index nor 0xff. Input shorter than 7 bytes ends in an
	 * ArrayIndexOutOfBoundsException on the index or flag reads.
	 */
	public static ReceivePackageInfo parseReceivePackage(byte[] data, int index) {
		int length = data.length;
		CRC32 crc = new CRC32();
		try {
			crc.update(data, 0, length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		long crcValue = crc.getValue();
		// Rebuilds the received CRC little-endian; masking with 0xffL keeps each byte unsigned, so
		// a byte 0x80 adds 128, not -128.
		long receiveCRC = data[length - 4] & 0xffL;
		receiveCRC += (data[length - 3] & 0xffL) << 8;
		receiveCRC += (data[length - 2] & 0xffL) << 16;
		receiveCRC += (data[length - 1] & 0xffL) << 24;

		if (crcValue != receiveCRC) {
			return null;
		}

		// data[2] is compared unsigned against index, so only an index from 0 to 255 can match;
		// 0xff in the packet matches any index.
		if((data[2] & 0xff) != index && data[2] != (byte)0xff){
			return null;
		}
		ReceivePackageInfo info = null;
		info = new ReceivePackageInfo();
		// Defaults to type 25 and switches to 32 only for a result-0 reply that carries content.
		info.packageType = 25;
		
		// Byte 6 holds seven flags in bits 0 to 6; bit 7 is ignored.
		info.isConnect = (data[6] & 1) == 1;
		info.isMoneyBoxOpen = ((data[6] >> 1) & 1) == 1;
		info.isCoverOpen = ((data[6] >> 2) & 1) == 1;
		info.isPaperDeplenish = ((data[6] >> 3) & 1) == 1;
		info.isPaperDeplenishLater = ((data[6] >> 4) & 1) == 1;
		info.isKnifeError = ((data[6] >> 5) & 1) == 1;
		info.isOtherError = ((data[6] >> 6) & 1) == 1;
		
		// Byte 5 picks the result: 0 to 5 map to 17 to 22, and any other value leaves result at
		// its field default.
		switch (data[5]) {
		case 0:
			info.result = 17;
			// Content is the bytes between offset 7 and the CRC, so a 15-byte reply yields 4
			// content bytes (offsets 7 to 10).
			if (length > 11) {
				byte[] contentData = null;

				contentData = new byte[length - 11];

				for (int i = 7; i < length - 4; i++) {
					contentData[i - 7] = data[i];
				}
				info.contentData = contentData;
				info.packageType = 32;
			}
			break;
		case 1:
			info.result = 18;
			break;
		case 2:
			info.result = 19;
			break;
		case 3:
			info.result = 20;
			break;
		case 4:
			info.result = 21;
			break;
		case 5:
			info.result = 22;
			break;
		}

		// The raw CRC bytes are kept in received order next to the decoded fields.
		info.CRC = new byte[4];
		info.CRC[0] = data[length - 4];
		info.CRC[1] = data[length - 3];
		info.CRC[2] = data[length - 2];
		info.CRC[3] = data[length - 1];

		return info;
	}
}
