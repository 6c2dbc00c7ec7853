/*
 * Talks to a printer over a PrinterConnection, either with plain writes or in a duplex mode that
 * uses framed packets. The packets built here are 0x1A, a type byte, a sequence byte, a
 * little-endian length counting the content plus four CRC bytes, the content, and a little-endian
 * CRC32 of all bytes before it. writeInChunks and startPrint pass chunks to sendPackets, which
 * waits on receivePackets for each acknowledgement and records where to resume. checkAndPrepare
 * and startPrint check status, clear the cache, reset the sequence and send a start command;
 * waitPrintFinish polls status. The sequence number and pending list are static, so all instances
 * share them.
 */
package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.PrinterPacketUtil;
import com.dorvinix.printerlib.PrinterStatusInfo;
import com.dorvinix.printerlib.ReceivePackageInfo;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.connection.BluetoothPrinterConnection;
import com.dorvinix.printerlib.connection.PrinterConnection;
import com.dorvinix.printerlib.connection.UsbPrinterConnection;
import com.dorvinix.printerlib.connection.WifiPrinterConnection;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printerlib.util.DebugLog;
import com.dorvinix.printerlib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.zip.CRC32;

public class PrinterCommand {

	public int bufferSize = 3 * 1024;
	public byte[] buffer = null;
	/**
	 * Every exchange goes through this connection. The constructor sets it for Wi-Fi and
	 * Bluetooth, and setConnection can set it later; any other transport type leaves it null.
	 */
	private PrinterConnection transport = null;
	/**
	 * Shared by two retry schemes: sendPackets resets it and allows ten resends, while clearCache
	 * and queryStatus count recursive retries up to three.
	 */
	private int retryCount = 0;// 重发次数计数器
	private FinishCallback callback = null;
	/**
	 * Static, so every instance uses the same counter. incrementSequence cycles it through 1 to
	 * 253, and resetSequence sets it to 0. receivePackets accepts only replies carrying this value
	 * or 0xFF.
	 */
	private static int sequenceNumber;// 包序号
	/**
	 * Holds the regular sequence number while a one-off exchange runs under a random one.
	 * sendPackets also stores the next number here when it returns, and startPrint and
	 * waitPrintFinish restore from it.
	 */
	private static int savedSequenceNumber;
	/**
	 * Static list of chunks from the last interrupted sendPackets run; pendingIndex, which is per
	 * instance, says where startPrint should resume.
	 */
	private static List pendingPackets;// 待发送的数据包
	private int pendingIndex = 0;// 待发送的数据包开始下标
	/**
	 * Milliseconds to sleep after each acknowledged chunk; writeInChunks sets it and sendPackets
	 * reads it.
	 */
	private int sendDelay = 0;// 处理数据时每包之间的发送延迟
	/**
	 * Loop condition of receivePackets. It is package-visible, and the timeout tasks are given
	 * this instance; the loop otherwise ends only when a read reports -1, -2 or -3.
	 */
	boolean receiving = true;// 接收数据的标识
	/**
	 * These flags, down to printFinished, record which preparation and completion steps have
	 * succeeded. A repeated startPrint call skips the finished steps, and checkAndPrepare and
	 * waitPrintFinish clear some of them before they start.
	 */
	private boolean resetDone = false;
	private boolean cacheCleared = false;
	private boolean sendStarted = false;
	private boolean statusChecked = false;
	private boolean printerReady = false;
	private boolean prepared = false;
	private boolean sendComplete = false;
	private boolean printFinished = false;
	/**
	 * Set when sendPackets stopped because a reply reported a printer status error. It decides how
	 * savedSequenceNumber is stepped back after a failed status command.
	 */
	private boolean hadError = false;
	/**
	 * True only after switchToDuplex receives an acknowledgement. It selects framed sending in
	 * writeInChunks and gates every status and print-control method.
	 */
	private boolean duplexEnabled = false;// 双向通信标志
	/**
	 * True only while writeInChunks is running sendPackets. While it is set, receivePackets skips
	 * replies of type 32 and does not count them.
	 */
	private boolean cacheMode = false;
	/**
	 * Text taken from byte nine onward of the last handshake or queryStatusCode reply.
	 */
	private String receivedText;// 接收的文本

	public interface FinishCallback{
		public void onFinish();
	}

	/**
	 * For TRANS_WIFI, params is split on a colon into host and port, and a port that is not a
	 * number makes Integer.parseInt throw NumberFormatException. For TRANS_BT, params goes to the
	 * Bluetooth connection unchanged.
	 */
	public PrinterCommand(VAR.TransType type, String params) {
		switch (type) {
		case TRANS_WIFI: {//Wifi
			String[] wifi = StringUtil.split(params, ":");
			transport = new WifiPrinterConnection(wifi[0], Integer.parseInt(wifi[1]));
			break;
		}
		case TRANS_BT://蓝牙连接方式
			transport = new BluetoothPrinterConnection(params);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 设置PrinterConnection
	 * @param conn PrinterConnection连接实例化对象
	 */
	public void setConnection(PrinterConnection conn){
		this.transport = conn;
	}
	
	/**
	 * 设置完成回调
	 * @param fin FinishCallback接口实例化对象
	 */
	public void setCallback(FinishCallback fin){
		this.callback = fin;
	}
	
	/**
	 * Returns false when no connection is set; otherwise it returns whatever the connection's
	 * close reports.
	 */
	public boolean close(){
		if(transport!=null){
			return transport.close();
		}
		return false;
	}
	
	/**
	 * 打开连接
	 * @param b 是否切换成双向
	 * @return 是否连接成功(并且切换双向成功)
	 */
	public boolean openTransport(boolean b) {
		boolean errorCode = openSocket();
		if (b) {
			if (errorCode) {
				errorCode = switchToDuplex();//切换到双向模式
				if (!errorCode) {
					PrinterErrors.setLastErrorCode(1793);
				}
				DebugLog.logInfo("TJmCmdBase-openTrans", "切换结果：" + errorCode);
			}
		} else {
			duplexEnabled = false;
		}
		DebugLog.logInfo("TJmCmdBase-openTrans", "打开连接结果（socket和切换操作都完成）：" + errorCode);
		return errorCode;
	}
	
	/**
	 * 字节写数据
	 * @param data 发送的字节
	 * @return 发送的数据长度
	 */
	public synchronized int writeBytes(byte[] data){
		int len = 0;
		if (transport != null) {
			len = transport.write(data);
		}
		return len;
	}
	
	/**
	 * 发送数据
	 * @param data 待发送的数据
	 * @param num 分包大小
	 * @param delay 延时发送
	 * @return 发送成功的字节数（-1：普通模式下发送超过10K）
	 */
	public synchronized int writeInChunks(byte[] data, int num, int delay) {
		if (!duplexEnabled) {
			if (data.length > 10 * 1024) {
				PrinterErrors.setLastErrorMessage("数据太大，在10K以内");
				PrinterErrors.setLastErrorCode(3);
				return -1;
			}
			return writeBytes(data);
		}
		List fenData = new ArrayList();
		sendDelay = delay;
		if (num == 0) {
			fenData.add(data);
		} else {
			fenData = ByteArrayUtils.fen(data, num);
		}
		sendComplete = false;
		// Makes receivePackets ignore type-32 packets while it waits for chunk acknowledgements;
		// sendPackets clears the flag when it returns.
		cacheMode = true;
		int sentLen = sendPackets(fenData, 0);
		// sendPackets counts only payload bytes, with the 9 framing bytes removed. Equality with
		// data.length therefore means every chunk was acknowledged.
		if (sentLen == data.length) {
			sendComplete = true;
		}
		return sentLen;

	}
	
	/**
	 * 重置包序号
	 * @return 是否成功
	 */
	private boolean resetSequence(){
		boolean errorCode = false;

		byte[] resetPackage = new byte[9];
		resetPackage[0] = (byte) 0x1A;
		resetPackage[1] = (byte) 0x17;
		// The sequence byte is fixed at 0xFF rather than taken from the current counter.
		resetPackage[2] = (byte) 0xFF;
		resetPackage[3] = (byte) 0x04;
		resetPackage[4] = (byte) 0x00;

		CRC32 crc32 = new CRC32();
		try {
			// The CRC covers the five header bytes, and its four bytes fill the rest of the
			// packet, lowest byte first.
			crc32.update(resetPackage, 0, resetPackage.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		long crcValue = crc32.getValue();
		resetPackage[5] = (byte) (crcValue & 0xFF);
		resetPackage[6] = (byte) (crcValue >> 8 & 0xFF);
		resetPackage[7] = (byte) (crcValue >> 16 & 0xFF);
		resetPackage[8] = (byte) (crcValue >> 24 & 0xFF);
		
		int writeLen = this.transport.write(resetPackage);
		DebugLog.logInfo("TJmCmdBase-openTrans", "发送重置包序号指令长度："+writeLen);
		String errMsg;
		if (writeLen == resetPackage.length) {
			// 接收响应包
			List packages = this.receivePackets(false, 1);
			if (packages != null && !packages.isEmpty()) {
				Iterator iterator = packages.iterator();
				while (iterator.hasNext()) {
					ReceivePackageInfo recInfo = (ReceivePackageInfo) iterator.next();
					switch (recInfo.packageType) {
					case 25:
						// Returns at once, so the status code that reportStatusError set is not
						// overwritten by 1031.
						if (this.reportStatusError(recInfo)) {//给异常赋值
							return false;
						}
						if (recInfo.result == 17) {
							DebugLog.logInfo("TJmCmdBase-reset", "接收到应答重置序号成功");
							// sendPackets maps only negative values to 1, so the next packet after
							// a reset goes out with sequence 0, and its acknowledgement moves the
							// counter to 1.
							sequenceNumber = 0;
							errorCode = true;
						}
						break;
					default:
						DebugLog.log("resetPackage", "包类型不对");
						continue;
					}
				}
			}else {
				errMsg = "打印机无响应";
				PrinterErrors.setLastErrorMessage(errMsg);
			}
		} else {
			errMsg = "发送错误";
			PrinterErrors.setLastErrorMessage(errMsg);
		}
		if (!errorCode) {
			int errCode = 1031;
			PrinterErrors.setLastErrorCode(errCode);
		}
		DebugLog.logInfo("TJmCmdBase-openTrans", "重置操作完成结果：" + errorCode);
		return errorCode;
	}
	
	/**
	 * 发送包(阻塞直到结束)
	 * @param packets 包集合
	 * @param l 从哪个位置开始
	 * @return 发送的字节个数
	 */
	private synchronized int sendPackets(List packets, int l) {
		// 初始化重发次数计数器
		retryCount = 0;

		if(sequenceNumber<0){
			sequenceNumber = 1;
		}
		
		// 没有连接对象
		if (this.transport == null) {
			// Callers compare the result with an expected length, so -1 always counts as a failed
			// send.
			return -1;
		}
		int total = 0;

		for (int i = l; i < packets.size(); i++) {
			// Cleared for every chunk, so it reflects only the chunk that ended the loop.
			hadError = false;
			// 把待发送的数据封包并写数据
			byte[] pack = PrinterPacketUtil.buildPacket((byte[]) packets.get(i), sequenceNumber);
			int writeLen = this.transport.write(pack);
			// Framing adds 9 bytes, 5 of header and 4 of CRC. A 100-byte chunk must therefore
			// write 109 bytes, or else sending stops with resume index i and code 16449.
			int packLen = ((byte[]) packets.get(i)).length + 9;
			PrinterPacketUtil.buildPacket((byte[]) packets.get(i), sequenceNumber);
			if (writeLen != packLen) {
				setPendingPackets(packets, i);
				int errCode = 16449;
				DebugLog.log("TjmCmdBase-sendData", "-------------- 发送不出去,包序号：" + sequenceNumber + "包位置：" + i);
				PrinterErrors.setLastErrorMessage("发送错误");
				PrinterErrors.setLastErrorCode(errCode);
				break;
			} else {
				DebugLog.logInfo("TjmCmdBase-sendData", "---------- 发送数据包成功:" + writeLen);
				// 接收数据,到了一定的字节或者秒数,则停止接收
				List packages = this.receivePackets(false, 1);
				if (packages != null && (!packages.isEmpty())) {
					ReceivePackageInfo rec = (ReceivePackageInfo) packages.get(0);
					// 校验接收包是是否错误
					boolean packResult = checkPackageResult(rec);
					if (packResult) {//这个码16进制0x11表示命令执行成功，可以发送后续包
						// An acknowledged packet can still report printer status flags. In that
						// case the chunk counts as delivered, so the resume index is i + 1 and the
						// sequence advances, but its bytes are not added to the total.
						if (reportStatusError(rec)) {//给打印机状态赋值
							hadError = true;
							setPendingPackets(packets, i + 1);
							incrementSequence();
							break;
						}
						retryCount = 0;
						// 计算成功发送的数据长度(去掉9字节的包头和校验)
						writeLen = writeLen - 9;
						total += writeLen;
						incrementSequence();
						DebugLog.log("TjmCmdBase-sendData", "-------------- 成功发送,包序号：" + sequenceNumber + "包位置：" + i);
						if (sendDelay != 0) {
							try {
								Thread.sleep((long) sendDelay);
							} catch (InterruptedException ee) {
								ee.printStackTrace();
							}
						}
					} else {
						// 发送数据错误的包,尝试重发
						if (retryCount < 10) {
							// For result 20, the receive-buffer-full case in checkPackageResult, a
							// status error stops sending at this same chunk; without one, the loop
							// waits 500 ms before resending.
							if (rec.result == 20) {
								// 判断打印机状态,是否断电,开盖等
								if (reportStatusError(rec)) {//给打印机状态赋值
									hadError = true;
									setPendingPackets(packets, i);
									break;
								} else {
									try {
										Thread.sleep(500L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							retryCount++;
							DebugLog.log("TjmCmdBase-sendData", "-------------- 再次发送传输错误的数据包："
									+ retryCount + "次");
							i--;
						} else {
							DebugLog.log("TjmCmdBase-sendData", "-------------- 3次失败,包序号："
									+ sequenceNumber + "包位置：" + i);
							setPendingPackets(packets, i);
							break;
						}
					}
				} else {
					// No reply was parsed, so sending resumes at this same chunk. Code 1281
					// replaces only the value 65535, so a code already set while receiving, such
					// as 1285 for a failed read, is kept.
					setPendingPackets(packets, i);
					DebugLog.log("TjmCmdBase-sendData", "-------------- 没有接收到应答,包序号："
							+ sequenceNumber + "包位置：" + i);
					if (PrinterErrors.getLastErrorCode() == 65535) {
						PrinterErrors.setLastErrorCode(1281);
					}
					PrinterErrors.setLastErrorMessage("打印机无响应");
					break;
				}
			}
		}
		if (retryCount != 0) {
			// 记录重发失败后,恢复计数器
			retryCount = 0;
		}
		// Clears cacheMode and stores the next sequence number to use; startPrint and
		// waitPrintFinish restore it from here.
		cacheMode = false;
		savedSequenceNumber = sequenceNumber;
		return total;
	}
	
	/**
	 * 接收后续信息
	 * @param b 是否接收多个包
	 * @param i 接收到指定数量的包后停止
	 * @return 接收到的包
	 */
	private List receivePackets(boolean b, int i) {
		List packageList = new ArrayList();
		// This local buffer hides the public buffer field; the received data is collected only
		// here.
		byte[] buffer = new byte[1024];
		byte[] tempBuffer = new byte[1024];
		int len = 0;// buffer中已有数据的长度
		int packageCount = 0;// 已接收的包数量

		// 设置标志
		receiving = true;
		// 秒表1:等待首次收到数据
		Timer t01 = new Timer();
		// Arms the 7-second wait for the first byte. It is cancelled as soon as any read returns
		// data.
		t01.schedule(new ReceiveTimeout5sTask1(this), 7000L);
		// 秒表2:数据不完整时等待后续数据
		Timer t02 = new Timer();
		// 是否从新的包头开始接收
		boolean firstPack = true;
		while (receiving) {
			int readLen = 0;
			// A positive count means new bytes. Zero and any value other than -1, -2 or -3 simply
			// loop to read again.
			readLen = this.transport.readAvailable(tempBuffer, true);
			if (readLen > 0) {
				// 收到新数据,说明打印机还在,则清除秒表1
				DebugLog.log("receivePackageInfo", "收到数据:" + readLen + "字节");
				if (t01 != null) {
					t01.cancel();
					t01.purge();
					t01 = null;
				}
				// 判断一下是否是连续的包
				if (!firstPack) {
					// 非连续包收到数据,说明打印机还在,则清除这个秒表2
					if (t02 != null) {
						t02.cancel();
						t02.purge();
						t02 = null;
					}
				}

				int offset = 0;
				// Header search at the start of a new packet. Non-0x1A bytes are zeroed one at a
				// time, and a 0x1A not followed by 0x18 is zeroed together with the next byte. For
				// example, 05 1A 07 1A 18 zeroes the first three bytes and finds the header at
				// offset 3.
				if (firstPack) {
					// 查找包头 1A 18,将前面的数据清空
					int pos = 0;
					boolean headerFound = false;
					while (pos < readLen) {
						if (tempBuffer[pos] != 0x1A) {
							tempBuffer[pos] = (byte) 0x00;
							pos++;
							continue;
						}
						if (pos + 1 < readLen && tempBuffer[pos + 1] == 0x18) {
							// 找到了包头
							offset = pos;
							headerFound = true;
							break;
						}
						// A lone 0x1A as the last byte ends the search with pos equal to readLen -
						// 1.
						if (pos + 1 >= readLen) {
							// 1A 是最后一个字节
							break;
						}
						// 找到了 不是 1A 18 开始的数据 清空
						tempBuffer[pos] = (byte) 0x00;
						tempBuffer[pos + 1] = (byte) 0x00;
						// 继续找
						pos += 2;
					}
					// This read had no header and is dropped by the continue. The timer is
					// re-armed for 1 s when a trailing 0x1A ended the read, since the next byte
					// may be 0x18, and for 5 s otherwise.
					if (!headerFound) {
						if (t01 == null) {
							t01 = new Timer();
						}
						if (pos + 1 == readLen) {
							t01.schedule(new ReceiveTimeout1sTask0(this), 1000L);
						} else {
							t01.schedule(new ReceiveTimeout5sTask2(this), 5000L);
						}
						continue;
					}
				}
				// Shifts the data so the header sits at index 0 and zeroes the vacated tail. With
				// offset 3 and readLen 10, bytes 3 to 9 move to 0 to 6, and positions 7 to 9 are
				// cleared.
				if (offset > 0) {
					// 去掉offset之前的所有数据
					tempBuffer = ByteArrayUtils.arraycopy(tempBuffer, offset, tempBuffer, 0,
							readLen - offset);
					for (int j = 0; j < offset; j++) {
						// 将不要的数据给清空
						tempBuffer[readLen - 1 - j] = (byte) 0x00;
					}
				}
				// 合并为新包
				int packSize = readLen - offset;
				// Appends the new bytes after the len bytes left over from earlier reads; the
				// returned array replaces buffer.
				buffer = ByteArrayUtils.arraycopy(tempBuffer, 0, buffer, len, packSize);
				// 复制之后总包大小
				int len1 = len + packSize;
				while (true) {
					// Five bytes or fewer cannot hold a complete header, so the loop waits 1 s.
					// firstPack becomes false so the next read is appended without a header
					// search.
					if (len1 <= 5) {
						// 数据不足一个包头,等待后续数据
						if (t02 == null) {
							t02 = new Timer();
						}
						t02.schedule(new ReceiveTimeout1sTask2(this), 1000L);
						firstPack = false;
						break;
					}
					// Drops leading bytes one at a time until the buffer starts with 1A 18.
					if (buffer[0] != (byte) 0x1A) {
						DebugLog.log("TjmCmdBase-receive", "----------包头第一个字节出错");
						//将无效字节清除
						buffer = ByteArrayUtils.getByteArray(buffer, 1, len1 - 1);
						len1--;
						continue;
					}
					if (buffer[1] != (byte) 0x18) {
						DebugLog.log("TjmCmdBase-receive", "----------包头第二个字节出错");
						//将无效字节清除
						buffer = ByteArrayUtils.getByteArray(buffer, 1, len1 - 1);
						len1--;
						continue;
					}
					// The length field is little-endian in bytes 3 and 4. For example, 07 00 gives
					// 7, so the whole packet is 12 bytes.
					int Psize = (buffer[3] & 0xFF) + (buffer[4] & 0xFF) * 256;
					// A reply carrying another sequence number, and not 0xFF, is skipped as Psize
					// + 5 bytes. For example, len1 20 and Psize 7 skip 12 bytes and leave 8, which
					// are parsed next. A remainder of 1 to 5 bytes waits 4 s for more data, and an
					// empty buffer waits 4 s for a new header.
					if (((int) buffer[2] & 0x000000FF) != sequenceNumber && buffer[2] != (byte) 0xFF) {
						// 包序号不对,丢弃该包
						Psize += 5;
						if (len1 >= Psize) {
							for (int j = 0; j < Psize; j++) {
								buffer[j] = 0;
							}
						}
						buffer = ByteArrayUtils.getByteArray(buffer, Psize, len1 - 1);
						if (buffer == null) {
							buffer = new byte[1024];
						}
						int rest = len1 - Psize;
						if (rest < 0) {
							len1 = 0;
						} else {
							len1 = rest;
						}
						if (len1 > 5) {
							continue;
						}
						if (len1 != 0) {
							if (t02 == null) {
								t02 = new Timer();
							}
							t02.schedule(new ReceiveTimeout4sTask1(this), 4000L);
							firstPack = false;
							break;
						}
						if (t01 == null) {
							t01 = new Timer();
						}
						t01.schedule(new ReceiveTimeout4sTask2(this), 4000L);
						firstPack = true;
						break;
					}
					// More than one packet is held. For example, len1 20 with Psize 7 means a
					// 12-byte packet followed by 8 more bytes.
					if (Psize < len1 - 5) {
						// buffer中不止一个包
						ReceivePackageInfo recv = PrinterPacketUtil.parseReceivePackage(
								ByteArrayUtils.getByteArray(buffer, 0, Psize + 4), sequenceNumber);
						if (recv == null) {
							receiving = false;
							break;
						}
						// 缓存模式下的缓存包不加入列表
						if (!cacheMode || recv.packageType != 32) {
							// A packet that containsPackage already finds in the list is not added
							// again but is still counted toward i.
							if (!PrinterPacketUtil.containsPackage(packageList, recv)) {
								packageList.add(recv);
							}
							packageCount++;
							if (!b || packageCount >= i) {
								receiving = false;
								break;
							}
						}
						Psize += 5;
						buffer = ByteArrayUtils.getByteArray(buffer, Psize, len1 - 1);
						if (buffer == null) {
							buffer = new byte[1024];
							len1 = 0;
							continue;
						}
						len1 -= Psize;
						continue;
					}
					// The packet is incomplete, so the bytes held so far are kept and the loop
					// waits 1 s for the rest.
					if (Psize > len1 - 5) {
						// 包不完整,继续接收数据
						if (t02 == null) {
							t02 = new Timer();
						}
						t02.schedule(new ReceiveTimeout1sTask1(this), 1000L);
						firstPack = false;
						break;
					}
					// 完整的包
					ReceivePackageInfo recv = PrinterPacketUtil.parseReceivePackage(
							ByteArrayUtils.getByteArray(buffer, 0, Psize + 4), sequenceNumber);
					if (recv == null) {
						receiving = false;
						firstPack = true;
						break;
					}
					if (!cacheMode || recv.packageType != 32) {
						if (!PrinterPacketUtil.containsPackage(packageList, recv)) {
							packageList.add(recv);
						}
						packageCount++;
						if (!b || packageCount >= i) {
							receiving = false;
							firstPack = true;
							break;
						}
					}
					Psize += 5;
					buffer = ByteArrayUtils.getByteArray(buffer, Psize, len1 - 1);
					// When getByteArray yields null, nothing is left after the packet, so the
					// buffer is replaced and a 4 s wait for a new header is armed.
					if (buffer == null) {
						buffer = new byte[1024];//清空buf
						if (t01 == null) {
							t01 = new Timer();
						}
						t01.schedule(new ReceiveTimeout4sTask3(this), 4000L);
						firstPack = true;
						len1 = 0;
						break;
					}
					len1 -= Psize;
					firstPack = true;
				}
				// Carries the count of unparsed bytes into the next read, where new data is
				// appended after them.
				len = len1;
			} else if (readLen == -1 || readLen == -2 || readLen == -3) {
				PrinterErrors.setLastErrorCode(1285);
				break;
			}
		}
		// Cancels both timers on every exit so no scheduled task outlives this call.
		if (t01 != null) {
			t01.cancel();
		}
		if (t02 != null) {
			t02.cancel();
		}
		return packageList;
	}
	
	/**
	 * 检查发送的包结果
	 * @param recv 返回包内容
	 * @return 是否正确应答
	 */
	private boolean checkPackageResult(ReceivePackageInfo recv) {
		boolean errorCode = false;
		if (recv.result == 18) {
			String msg = "数据包错误";
			int errCode = 16465;
			PrinterErrors.setLastErrorMessage(msg);
			PrinterErrors.setLastErrorCode(errCode);
		} else if (recv.result == 19) {
			PrinterErrors.setLastErrorMessage("数据校验错误");
			PrinterErrors.setLastErrorCode(16466);
		} else if (recv.result == 20) {
			PrinterErrors.setLastErrorMessage("打印机接收缓冲区满");
			PrinterErrors.setLastErrorCode(16467);
		} else if (recv.result == 21) {
			PrinterErrors.setLastErrorMessage("打印机接收数据超时");
			PrinterErrors.setLastErrorCode(16468);
		} else if (recv.result == 22 || recv.result == 17) {
			errorCode = true;
		}
		return errorCode;
	}
	
	/**
	 * 设置待发送的数据包
	 * @param packets 包集合
	 * @param index 开始下标
	 */
	private synchronized void setPendingPackets(List packets, int index) {
		pendingPackets = packets;
		pendingIndex = index;
	}
	
	/**
	 * 打开 Socket
	 * @return Socket打开状态
	 */
	private boolean openSocket() {
		boolean errorCode = false;
		if (this.transport != null) {
			errorCode = this.transport.open();
			DebugLog.logInfo("TJmCmdBase-openSocket", "打开socket连接：" + errorCode);
		}
		if (!errorCode) {
			int errCode = 1;
			PrinterErrors.setLastErrorCode(errCode);
			PrinterErrors.setLastErrorMessage("打印机连接失败");
		}
		return errorCode;
	}
	
	/**
	 * 设置异常信息
	 * @param rec 打印机返回包内容
	 * @return (是否返回状态异常)是否有异常
	 */
	private boolean reportStatusError(ReceivePackageInfo rec) {
		boolean hasError = false;
		String msg = null;
		if (!rec.isConnect) {
			int errCode = 24577;
			msg = "打印机未联机";
			PrinterErrors.setLastErrorCode(errCode);
			hasError = true;
		} else if (rec.isMoneyBoxOpen) {
			int errCode = 24578;
			msg = "钱箱打开";
			PrinterErrors.setLastErrorCode(errCode);
			hasError = true;
		} else if (rec.isCoverOpen) {
			int errCode = 24579;
			msg = "上盖打开";
			PrinterErrors.setLastErrorCode(errCode);
			hasError = true;
		} else if (rec.isPaperDeplenish) {
			int errCode = 24580;
			msg = "纸尽";
			PrinterErrors.setLastErrorCode(errCode);
			hasError = true;
		} else if (rec.isKnifeError) {
			int errCode = 24581;
			msg = "切刀故障";
			PrinterErrors.setLastErrorCode(errCode);
			hasError = true;
		} else if (rec.isOtherError) {
			int errCode = 24582;
			msg = "打印机过热";
			PrinterErrors.setLastErrorCode(errCode);
			hasError = true;
		}
		if (msg != null) {
			PrinterErrors.setLastErrorMessage(msg);
		}
		return hasError;
	}
	
	/**
	 * 发送开始指令
	 * @return 发送是否成功
	 */
	private synchronized boolean sendStartCommand() {
		List packets = new ArrayList();
		packets.add(getStartBytes());
		int sentLen = sendPackets(packets, 0);
		return (sentLen == getStartBytes().length);
	}
	
	/**
	 * 发送查询状态指令
	 * @return 发送是否成功
	 */
	private synchronized boolean sendStatusCommand() {
		List packets = new ArrayList();
		packets.add(getStatusBytes());
		int sentLen = sendPackets(packets, 0);
		return (sentLen == getStatusBytes().length);
	}
	
	/**
	 * 获取开始指令
	 * @return "开始指令"-原始字节数组
	 */
	private byte[] getStartBytes() {
		return new byte[] { 0x1B, 0x1D, 0x1E, 0x05, 0x06, 0x1B, 0x1D, 0x1F };
	}
	
	/**
	 * 获取发送查询状态指令
	 * @return "发送查询状态指令"-原始字节数组
	 */
	private byte[] getStatusBytes() {
		return new byte[] { 0x1B, 0x1D, 0x1E, 0x05, 0x07, 0x1B, 0x1D, 0x1F };
	}
	
	/**
	 * 递增包里序号
	 */
	private void incrementSequence() {
		if(sequenceNumber<253){
			sequenceNumber++;
		}else{
			sequenceNumber = 1;
		}
	}
	
	/**
	 * Compares four-digit year strings lexicographically, so it returns true only while the device
	 * clock reads 2013 or an earlier year.
	 */
	public boolean isOutdatedYear(){
		String defTime = "2013";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        String nowTime = simpleDateFormat.format(date);
        if(nowTime.compareTo(defTime)>0) return false;
        else return true;
	}

	/**
	 * 回收callback
	 */
	public void clearCallback(){
		if(callback!=null)callback = null;
	}
	
	public byte[] convertBitmap(Bitmap convertBitmap){
		return null;
	}
	
	public byte[] convertText(String text){
		return null;
	}

	/**
	 * 读取数据
	 * @return 读取到的字节
	 */
	public byte[] readBytes(int flag){
		if(transport instanceof UsbPrinterConnection){
			return ((UsbPrinterConnection)transport).readStatus(flag);
		}
		return null;
	}
	
	/**
	 * Sends a 19-byte packet of type 0x14 under a random sequence number and reads one reply. A
	 * type-32 reply means success. Type-25 results 18 to 21 retry recursively while retryCount is
	 * below 3, and result 22 retries with no limit. Result 17 with a status error returns false at
	 * once. Every other failure leaves code 1794.
	 */
	public boolean clearCache(){//清除打印机缓存
		if (!this.duplexEnabled) {
			PrinterErrors.setLastErrorMessage("未开启防丢单功能，无法使用");
			PrinterErrors.setLastErrorCode(65534);
			return false;
		}
		
		this.cacheCleared = false;
		
		
		Random rand = new Random();
		// The current number is saved and a random one from 0 to 253 is used for this single
		// exchange. receivePackets filters replies by sequenceNumber, so the random number must
		// stay current until the reply is read. It is restored once the reply has been read.
		PrinterCommand.savedSequenceNumber = PrinterCommand.sequenceNumber;
		PrinterCommand.sequenceNumber = rand.nextInt(254);// 包流水号
		
		// 19 bytes are 5 header bytes, 10 content bytes and 4 CRC bytes; the length byte 0x0E is
		// 14, the content plus the CRC.
		byte[] clearPack = new byte[19];
		clearPack[0] = (byte) 0x1A;
		clearPack[1] = (byte) 0x14;// 包类型
		clearPack[2] = (byte) PrinterCommand.sequenceNumber;// 包流水号
		clearPack[3] = (byte) 0x0E;// 包内容有效长度
		clearPack[4] = (byte) 0x00;

		byte[] content = new byte[10];
		content[0] = (byte) 0x10;// 打印机设置功能
		content[1] = (byte) 0x14;// 打印机防丢单设置
		content[2] = (byte) 0x08;// 数据类型
		content[3] = (byte) 0x01;// 长度
		content[4] = (byte) 0x03;
		content[5] = (byte) 0x14;// 中转防丢单
		content[6] = (byte) 0x01;// 长度
		content[7] = (byte) 0x06;
		content[8] = (byte) 0x02;// 打印机固件防丢单
		content[9] = (byte) 0x08;// 设置清除

		for (int i = 0; i < content.length; i++) {
			clearPack[5 + i] = content[i];
		}

		CRC32 crc32 = new CRC32();
		try {
			// The CRC covers the first 15 bytes and is stored in bytes 15 to 18.
			crc32.update(clearPack, 0, clearPack.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValue = crc32.getValue();
		clearPack[15] = (byte) (crcValue & 0xFF);
		clearPack[16] = (byte) (crcValue >> 8 & 0xFF);
		clearPack[17] = (byte) (crcValue >> 16 & 0xFF);
		clearPack[18] = (byte) (crcValue >> 24 & 0xFF);

		String errMsg;
		boolean result = false;
		int writeLen = this.transport.write(clearPack);
		if (writeLen == clearPack.length) {// 发送OK
			// 接收响应包
			List packages = this.receivePackets(false, 1);
			// The regular number is restored before any recursive retry, so the retry saves the
			// regular number rather than this random one.
			PrinterCommand.sequenceNumber = PrinterCommand.savedSequenceNumber;
			if (packages != null && !packages.isEmpty()) {
				Iterator iterator = packages.iterator();
				receiveLoop:
				while (iterator.hasNext()) {
					ReceivePackageInfo recInfo = (ReceivePackageInfo) iterator
							.next();
					// Type 32 is the success reply for this request, and type 25 carries a result
					// code.
					switch (recInfo.packageType) {
					case 32:
						DebugLog.log("缓存", "清除缓存成功");
						cacheCleared = true;
						result = true;
						break;
					case 25:
						switch (recInfo.result) {
						case 18:
							if (retryCount < 3) {
								retryCount++;
								DebugLog.log("TjmCmdBase-sendData",
										"----------再次发送传输错误的数据包："
												+ retryCount + "次");
								return clearCache();
							} else {
								DebugLog.log("TjmCmdBase-sendData",
										"-------------- 3次失败,包序号："
												+ sequenceNumber);
								errMsg = "数据包错误";
								PrinterErrors.setLastErrorMessage(errMsg);
								break receiveLoop;
							}
						case 19:
							if (retryCount < 3) {
								retryCount++;
								DebugLog.log("TjmCmdBase-sendData",
										"----------再次发送传输错误的数据包："
												+ retryCount + "次");
								return clearCache();
							} else {
								DebugLog.log("TjmCmdBase-sendData",
										"-------------- 3次失败,包序号："
												+ sequenceNumber);
								errMsg = "数据校验错误";
								PrinterErrors.setLastErrorMessage(errMsg);
								break receiveLoop;
							}
						case 20:
							if (retryCount < 3) {
								retryCount++;
								DebugLog.log("TjmCmdBase-sendData",
										"----------再次发送传输错误的数据包："
												+ retryCount + "次");
								return clearCache();
							} else {
								DebugLog.log("TjmCmdBase-sendData",
										"-------------- 3次失败,包序号："
												+ sequenceNumber);
								errMsg = "接收缓冲区满";
								PrinterErrors.setLastErrorMessage(errMsg);
								break receiveLoop;
							}
						case 21:
							if (retryCount < 3) {
								retryCount++;
								DebugLog.log("TjmCmdBase-sendData",
										"----------再次发送传输错误的数据包："
												+ retryCount + "次");
								return clearCache();
							} else {
								DebugLog.log("TjmCmdBase-sendData",
										"-------------- 3次失败,包序号："
												+ sequenceNumber);
								errMsg = "数据接收超时";
								PrinterErrors.setLastErrorMessage(errMsg);
								break receiveLoop;
							}
						case 22:// 包序号错误
							// Result 22 retries with a fresh random number without counting the
							// attempt.
							return clearCache();
						default:
							// Returns before code 1794 is set, so the status code from
							// reportStatusError remains the last error.
							if(recInfo.result==17 && reportStatusError(recInfo)){//给打印机状态赋值
								return false;
							}
							break;
						}
						break;
					default:
						continue;
					}
				}
			}else {
				errMsg = "打印机无响应";
				PrinterErrors.setLastErrorMessage(errMsg);
			}
		} else {
			errMsg = "发送错误";
			PrinterErrors.setLastErrorMessage(errMsg);
		}
		if (!result) {
			int errCode = 1794;
			PrinterErrors.setLastErrorCode(errCode);
		}
		// 恢复包流水号
		PrinterCommand.sequenceNumber = PrinterCommand.savedSequenceNumber;
		return result;
	}
	
	/**
	 * Tries up to 11 reads with 500 ms sleeps between them, about 5.5 s in all. It returns the
	 * first positive count, or the last read result. An interrupted sleep does not count as an
	 * attempt.
	 */
	public int readWithRetry(byte[] tempBuffer) {
		int readLen = 0;
		if ( this.transport != null) {
			int i = 0;
			while ( i <= 10) {
				readLen = this.transport.readAvailable(tempBuffer, true);
				if (readLen > 0 )
					break;
				try {
					Thread.sleep(500L);
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return readLen;
	}
	
	/**
	 * Runs one stage per call. Until prepared is set, it checks status, clears the cache, resets
	 * the sequence and sends the start command, then returns without sending data. Next it resends
	 * pending chunks until sendComplete. Finally it sends the status command and polls until
	 * printing stops.
	 */
	public synchronized boolean startPrint(){//开始打印指令
		if (!this.duplexEnabled) {
			PrinterErrors.setLastErrorMessage("未开启防丢单功能，无法使用");
			PrinterErrors.setLastErrorCode(65534);
			return false;
		}
		
		// A Wi-Fi connection is always closed and reopened after a 500 ms pause. A Bluetooth
		// connection is reopened only when it is not connected, and other connections are left as
		// they are.
		if(this.transport instanceof WifiPrinterConnection){// wifi先关闭再重新连接
			this.transport.close();
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			boolean opn = openSocket();
			if (!opn){
				PrinterErrors.setLastErrorMessage("打印机连接失败");
				return false;
			}
		} else if(this.transport instanceof BluetoothPrinterConnection){
			
			//蓝牙未连接时重新打开
			if(!this.isSocketConnected()){
				boolean opn = openSocket();
				if (!opn){
					PrinterErrors.setLastErrorMessage("打印机连接失败");
					return false;
				}
			}
		}
		
		if(!this.prepared){
			//检查打印机状态，并发送清除缓存、重置包序号和开始指令
			if(!this.printerReady){
				// When the last error is 1797, the code set when an earlier check found an
				// unfinished job, the cache is cleared and a status command is sent. A 1 s wait
				// follows before the status is read.
				if(PrinterErrors.getLastErrorCode()==1797){
					if(!cacheCleared){
						this.cacheCleared = clearCache();
						if(!cacheCleared) return false;
					}
					this.statusChecked = this.sendStatusCommand();
					if(!this.statusChecked){
						return false;
					}else {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				byte[] tempBuffer = this.queryStatus();
				if(tempBuffer==null) {
					// Replaces the 1796 that queryStatus leaves with 28737.
					PrinterErrors.setLastErrorCode(28737);
					this.printerReady = false;
					return false;
				}
				// Only the first content byte of the status reply is parsed.
				PrinterStatusInfo statusInfo = PrinterPacketUtil.parsePrinterStatus(tempBuffer[0]);
				if(statusInfo.isCoverOpen){
					PrinterErrors.setLastErrorMessage("上盖打开");
					PrinterErrors.setLastErrorCode(24579);
					this.printerReady = false;
					return false;
				}
				if(statusInfo.isPaperDeplenish){
					PrinterErrors.setLastErrorMessage("纸尽");
					PrinterErrors.setLastErrorCode(24580);
					this.printerReady = false;
					return false;
				}
				if(statusInfo.isKnifeError){
					PrinterErrors.setLastErrorMessage("切刀故障");
					PrinterErrors.setLastErrorCode(24581);
					return false;
				}
				if(statusInfo.isPrinting){
					PrinterErrors.setLastErrorMessage("有未完成的打印任务");
					PrinterErrors.setLastErrorCode(1797);
					this.printerReady = false;
					return false;
				}
				// Marks the check as done, so a later call that failed further on does not query
				// status again.
				this.printerReady = true;
			}
			
			// Each step runs only while its flag is false, so a later call resumes at the step
			// that failed. A failed cache clear sets code 1795, and a failed reset sets 16497.
			if(!this.cacheCleared){
				this.cacheCleared = clearCache();
				if(!this.cacheCleared){
					PrinterErrors.setLastErrorCode(1795);
					return false;
				}
			}
			if(!this.resetDone){//重置包序号
				this.resetDone = this.resetSequence();
				if(!this.resetDone){
					PrinterErrors.setLastErrorCode(16497);
					return false;
				}
			}
			if(!this.sendStarted){
				this.sendStarted = this.sendStartCommand();
				if(!this.sendStarted){
					return false;
				}
			}
			this.prepared = true;
			return prepared;
		}
		// Once prepared, this resends the chunks recorded by the last interrupted sendPackets,
		// starting at pendingIndex. With no recorded list it returns false.
		if(!this.sendComplete){
			//继续发送未发送完的数据包
			if(pendingPackets!=null){
				int sentLen = sendPackets(pendingPackets, this.pendingIndex);
				int totalLen = 0;
				for(int i=this.pendingIndex; i< pendingPackets.size(); i++){
					totalLen += ((byte[])pendingPackets.get(i)).length;
				}
				if(sentLen==totalLen){
					this.sendComplete = true;
					return true;
				}
				this.sendComplete = false;
				return false;
			}
			this.sendComplete = false;
			return false;
		}
		if(!this.printFinished){
			if(!this.statusChecked){
				// Restores the next sequence number that sendPackets stored, since the
				// random-number exchanges in between may have changed the counter.
				sequenceNumber = savedSequenceNumber;
				this.statusChecked = this.sendStatusCommand();
				if(!this.statusChecked){
					// After an acknowledged packet that reported a status error, sendPackets has
					// already advanced the counter. This steps it back, for example from 6 to 5,
					// so the next call resends the status command with the same number.
					if(this.hadError){
						savedSequenceNumber = sequenceNumber-1;
					}else savedSequenceNumber = sequenceNumber;
					return false;
				}
			}
			// Polls once a second, at most 61 times. It returns true when printing stops without
			// isHadPrinterError, and false with code 2049 when that flag is set. A paper, cover,
			// knife or overheat error while printing returns false. If the job is still printing
			// after the last poll, it also returns true.
			if(!this.printerReady){//检查打印机状态
				int j=0;
				while(j<=60){
					j++;
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					byte[] tempBuffer = this.queryStatus();
					if(tempBuffer==null){
						this.printerReady = false;
						this.printFinished = false;
						return false;
					}
					PrinterStatusInfo statusInfo = PrinterPacketUtil.parsePrinterStatus(tempBuffer[0]);
					if(!statusInfo.isPrinting){//已经打印完毕
						this.printerReady = true;
						this.printFinished = true;
						if(statusInfo.isHadPrinterError){
							PrinterErrors.setLastErrorMessage("打印途中出现错误");
							PrinterErrors.setLastErrorCode(2049);
							return false;
						}
						return true;
					}else {//还在打印中检查打印机是否有错误
						if(statusInfo.isPaperDeplenish){
							PrinterErrors.setLastErrorMessage("纸尽");
							PrinterErrors.setLastErrorCode(24580);
							return false;
						}
						if(statusInfo.isCoverOpen){
							PrinterErrors.setLastErrorMessage("上盖打开");
							PrinterErrors.setLastErrorCode(24579);
							return false;
						}
						if(statusInfo.isKnifeError){
							PrinterErrors.setLastErrorMessage("切刀故障");
							PrinterErrors.setLastErrorCode(24581);
							return false;
						}
						if(statusInfo.isOverHeat){
							PrinterErrors.setLastErrorMessage("打印机过热");
							PrinterErrors.setLastErrorCode(24582);
							return false;
						}
						continue;
					}
				}
				//这里还在打印中
				DebugLog.log("finishSendData", "正在打印");
				return true;
			}
		}
		// Reached when every stage has already succeeded; it returns true without any I/O.
		return true;
	}
	
	/**
	 * Sends a 12-byte status query of type 0x13 under a random sequence number and returns the
	 * content of the type-32 reply. Type-25 results 18 to 21 retry recursively while retryCount is
	 * below 3, result 22 retries with no limit, and result 17 is skipped. A null result leaves
	 * code 1796.
	 */
	public byte[] queryStatus() {
		if (!this.duplexEnabled) {
			PrinterErrors.setLastErrorMessage("未开启防丢单功能，无法使用");
			PrinterErrors.setLastErrorCode(65534);
			return null;
		}

		// A random number is swapped in and the saved one restored once the reply is read, as in clearCache.
		Random rand = new Random();
		PrinterCommand.savedSequenceNumber = PrinterCommand.sequenceNumber;
		PrinterCommand.sequenceNumber = rand.nextInt(254);// 包流水号
		byte[] content = new byte[3];
		content[0] = (byte) 0x10;// 打印机设置功能
		content[1] = (byte) 0x04;// 打印机状态
		content[2] = (byte) 0x10;// 查询当前状态数据包

		byte[] statusPack = new byte[12];
		statusPack[0] = (byte) 0x1A;
		statusPack[1] = (byte) 0x13;// 包类型
		statusPack[2] = (byte) PrinterCommand.sequenceNumber;// 包流水号
		// The length is computed as 3 content bytes plus 4 CRC bytes, which gives 7,
		// little-endian.
		statusPack[3] = (byte) ((content.length + 4) & 0x000000ff);// 包有效内容长度
		statusPack[4] = (byte) (((content.length + 4) >> 8) & 0x000000ff);// 包有效内容长度

		for (int i = 0; i < content.length; i++) {
			statusPack[5 + i] = content[i];
		}

		CRC32 crc32 = new CRC32();
		try {
			crc32.update(statusPack, 0, statusPack.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValue = crc32.getValue();
		statusPack[8] = (byte) (crcValue & 0xFF);
		statusPack[9] = (byte) ((crcValue >> 8) & 0xFF);
		statusPack[10] = (byte) ((crcValue >> 16) & 0xFF);
		statusPack[11] = (byte) ((crcValue >> 24) & 0xFF);

		int writeLen = this.transport.write(statusPack);

		byte[] status = null;
		String msg;
		if (writeLen == statusPack.length) {// 发送OK

			int i1 = 0;
			// This loop body runs exactly once.
			while (i1 < 1) {
				i1++;
				// 接收响应包
				List packages = this.receivePackets(false, 1);
				PrinterCommand.sequenceNumber = PrinterCommand.savedSequenceNumber;
				if (packages != null && !packages.isEmpty()) {
					Iterator iterator = packages.iterator();
					receiveLoop:
					while (iterator.hasNext()) {
						ReceivePackageInfo recInfo = (ReceivePackageInfo) iterator
								.next();
						switch (recInfo.packageType) {
						case 32:
							status = recInfo.contentData;
							// Resets retryCount after a successful reply, so the next query starts
							// with a fresh three-retry budget.
							this.retryCount = 0;
							break;
						case 25:
							switch (recInfo.result) {
							case 17:
								// This continue acts on the enclosing while loop, so it moves on
								// to the next received packet.
								continue;
							case 18:
								if (this.retryCount < 3) {
									this.retryCount++;
									return this.queryStatus();
								} else {
									msg = "数据包错误";
									PrinterErrors.setLastErrorMessage(msg);
									break receiveLoop;
								}
							case 19:
								if (this.retryCount < 3) {
									this.retryCount++;
									return this.queryStatus();
								} else {
									msg = "数据校验错误";
									PrinterErrors.setLastErrorMessage(msg);
									break receiveLoop;
								}
							case 20:
								if (this.retryCount < 3) {
									this.retryCount++;
									return this.queryStatus();
								} else {
									msg = "接收缓冲区满";
									PrinterErrors.setLastErrorMessage(msg);
									break receiveLoop;
								}
							case 21:
								if (this.retryCount < 3) {
									this.retryCount++;
									return this.queryStatus();
								} else {
									msg = "数据接收超时";
									PrinterErrors.setLastErrorMessage(msg);
									break receiveLoop;
								}
							case 22:// 包序号错误
								return this.queryStatus();
							}
							break;
						default:
							continue;
						}
					}
				}else{
					msg = "打印机无响应";
					PrinterErrors.setLastErrorMessage(msg);
				}
			}
		} else {
			msg = "发送错误";
			PrinterErrors.setLastErrorMessage(msg);
		}
		if(status == null){
			PrinterErrors.setLastErrorCode(1796);
		}
		// Restores the regular number on every path, including a failed write, where the restore
		// after receiving never ran.
		sequenceNumber = savedSequenceNumber;
		return status;
	}
	
	/**
	 * Socket 是否连接状态
	 * @return Socket是否连接状态
	 */
	public boolean isSocketConnected(){
		if(this.transport!=null) return transport.isConnected();
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		transport = null;
		buffer = null;
		super.finalize();
	}
	
	/**
	 * Sends an unframed command carrying four random bytes and expects a raw reply. Reply byte 0
	 * is the result, byte 1 must be at least 4, bytes 2 to 5 must equal the little-endian CRC32 of
	 * the random bytes, and any bytes from 9 on become receivedText. Failures return -1: code 1281
	 * for no write or no data, 1029 when byte 1 is below 4, and 1282 for a short reply or a CRC
	 * mismatch.
	 */
	public int handshake(){
		byte[] backBuffer = new byte[128];
		
		Random rand = new Random();
		byte[] randNumber = new byte[4];
		for(int i=0;i<=3;i++){
			randNumber[i] = (byte)(Math.abs(rand.nextInt(255))*System.currentTimeMillis()%256L);
		}
		
		byte[] handshake = new byte[]{0x1b, 0x1d, 0x1e, 0x04, 0x0f, 0x04,(byte)  randNumber[0], (byte)  randNumber[1], (byte)  randNumber[2], (byte)  randNumber[3], 0x1b,0x1d,0x1f};
		
		CRC32 crc32 = new CRC32();
		try {
			// The CRC covers the four random bytes only, not the command around them.
			crc32.update(randNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValue = crc32.getValue();
		
		int writeLen = writeBytes(handshake);
		try {
			Thread.sleep(800L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int returnByte;
		if(writeLen>1){
			int readLen = readWithRetry(backBuffer);
			
			if(readLen>=2){
				byte passA = backBuffer[0];
				byte lengthH = backBuffer[1];
				// backBuffer[1] is a signed byte, so values 0x80 to 0xFF compare as less than 4.
				if(lengthH>=0x04){
					if(readLen>=6){
						// 应答中的随机数CRC
						long crcRev = (0x00000000000000FFL& backBuffer[2])|(0x000000000000FF00L& (backBuffer[3]<<8))|(0x0000000000FF0000L&(backBuffer[4]<<16))|(0x00000000FF000000L&(backBuffer[5]<<24));
						if(crcRev==crcValue){
							// With 12 bytes read, the 3 bytes from index 9 onward become
							// receivedText.
							int dataLen = readLen - 9;
							if(readLen>9){
								byte[] receivedData = new byte[dataLen];
								for(int i=0;i<dataLen;i++){
									receivedData[i] = backBuffer[9+i];
								}
								receivedText = new String(receivedData);
							}
							// Returns the first reply byte as a signed value; for example, 0xF0
							// returns -16.
							returnByte = passA;
						}else{
							PrinterErrors.setLastErrorCode(1282);
							returnByte = -1;
						}
					}else{
						PrinterErrors.setLastErrorCode(1282);
						returnByte = -1;
					}
				}else{
					PrinterErrors.setLastErrorCode(1029);
					returnByte = -1;
				}
			}else{
				PrinterErrors.setLastErrorCode(1281);
				returnByte = -1;
			}
		}else{
			PrinterErrors.setLastErrorCode(1281);
			returnByte = -1;
		}
		return returnByte;
	}

	/**
	 * Sends a 13-byte packet of type 0x16 with four random bytes under a random sequence number.
	 * Two CRCs are computed: one over the frame for sending, and one over the four random bytes to
	 * check the echo in the reply. Only a type-32 reply with result 17 is kept, and result 22
	 * retries recursively. After a kept reply the regular counter is restored and advanced.
	 */
	public int queryStatusCode() {
		Random rand = new Random();
		byte[] randNumber = new byte[4];
		for(int i=0;i<=3;i++){
			randNumber[i] = (byte)(Math.abs(rand.nextInt(255))*System.currentTimeMillis()%256L);
		}

		PrinterCommand.savedSequenceNumber = PrinterCommand.sequenceNumber;
		PrinterCommand.sequenceNumber = rand.nextInt(254);// 包流水号
		
		byte[] randomPack = new byte[13];
		randomPack[0] = (byte) 0x1A;
		randomPack[1] = (byte) 0x16;// 包类型
		randomPack[2] = (byte) PrinterCommand.sequenceNumber;// 包流水号
		randomPack[3] = (byte) 0x08;// 包内容有效长度
		randomPack[4] = (byte) 0x00;

		for (int i = 0; i < 4; i++) {
			randomPack[5 + i] = randNumber[i];
		}

		CRC32 crc32 = new CRC32();
		try {
			crc32.update(randomPack, 0, randomPack.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		long crcValue = crc32.getValue();
		
		CRC32 crc32ForRandom = new CRC32();
		try {
			// The CRC over the random bytes, offsets 5 to 8, is what the reply must echo in its
			// content bytes 2 to 5.
			crc32ForRandom.update(randomPack, 5, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValueForRandom = crc32ForRandom.getValue();
		
		randomPack[9] = (byte) (crcValue & 0xFF);
		randomPack[10] = (byte) (crcValue >> 8 & 0xFF);
		randomPack[11] = (byte) (crcValue >> 16 & 0xFF);
		randomPack[12] = (byte) (crcValue >> 24 & 0xFF);
		
		int writeLen;
		if(this.transport!=null) writeLen = this.transport.write(randomPack);
		else{
			return -1;
		}
		
		if (writeLen == randomPack.length) {// 发送OK
			boolean result = false;
			ReceivePackageInfo r = null;
			List packages;
			int returnCode = 0;
			int i = 0;
			while (++i <= 1) {
				// 接收响应包
				packages = this.receivePackets(false, 1);
				PrinterCommand.sequenceNumber = PrinterCommand.savedSequenceNumber;

				// receivePackets always returns a list, so no null check is needed before
				// iterating.
				Iterator iterator = packages.iterator();
				while (iterator.hasNext()) {
					ReceivePackageInfo recInfo = (ReceivePackageInfo) iterator
							.next();
					switch (recInfo.packageType) {
					case 32:
						switch (recInfo.result) {
						case 17:
							// 状态正确
							r = recInfo;
							result = true;
							break;
						case 22:
							return queryStatusCode();
						default:
							result = false;
							break;
						}
						break;
					default:
						break;
					}
				}
				if (result)
					break;
			}
			sequenceNumber = savedSequenceNumber;
			// A kept reply counts as a used sequence number, so the regular counter moves on by
			// one.
			if(result) incrementSequence();
			if(r!=null){
				// r is assigned only when the result is 17, so this branch guards a case that the
				// loop above never produces.
				if(r.result!=17){
					PrinterErrors.setLastErrorCode(1029);
					return -1;
				}
				byte[] backBuffer = r.contentData;
				if(backBuffer==null){
					PrinterErrors.setLastErrorCode(1029);
					return -1;
				}
				int buffLen = backBuffer.length;
				
				if(buffLen>=6){
					byte lengthH = backBuffer[1];
					if(lengthH>=0x04){
						// 应答中的随机数CRC
						long crcRev = (0x00000000000000FFL& backBuffer[2])|(0x000000000000FF00L& (backBuffer[3]<<8))|(0x0000000000FF0000L&(backBuffer[4]<<16))|(0x00000000FF000000L&(backBuffer[5]<<24));
						if(crcRev==crcValueForRandom){
							int dataLen = buffLen - 9;
							if(buffLen>9){
								byte[] receivedData = new byte[dataLen];
								for(int k=0;k<dataLen;k++){
									receivedData[k] = backBuffer[9+k];
								}
								receivedText = new String(receivedData);
							}
							// The content layout matches handshake: byte 0, sign-extended, is
							// returned, byte 1 must be at least 4, and bytes 2 to 5 hold the
							// echoed CRC.
							returnCode = backBuffer[0];
						}else{
							PrinterErrors.setLastErrorCode(1282);
							returnCode = -1;
						}
					}else{
						PrinterErrors.setLastErrorCode(1282);
						returnCode = -1;
					}
				}else{
					PrinterErrors.setLastErrorCode(1282);
					returnCode = -1;
				}
			}else{
				PrinterErrors.setLastErrorCode(1281);
				returnCode = -1;
			}
			return returnCode;
		} else {
			PrinterErrors.setLastErrorCode(1029);
			return -1;
		}
	}
	
	/**
	 * Sends a 10-byte packet of type 0x15 with one content byte under a random sequence number. A
	 * type-25 reply with result 17 succeeds, and result 22 retries recursively with no limit. A
	 * failed write or a missing reply closes the connection. The outcome is stored in
	 * duplexEnabled.
	 */
	public boolean switchToDuplex() {
		Random rand = new Random();
		PrinterCommand.savedSequenceNumber = PrinterCommand.sequenceNumber;
		PrinterCommand.sequenceNumber = rand.nextInt(254);// 包流水号

		byte[] content = new byte[1];
		content[0] = (byte) 0x01;// 防丢单

		byte[] duplxPack = new byte[10];
		duplxPack[0] = (byte) 0x1A;
		duplxPack[1] = (byte) 0x15;// 包类型
		duplxPack[2] = (byte) PrinterCommand.sequenceNumber;// 包流水号
		duplxPack[3] = (byte) (content.length + 4);// 包有效内容长度
		duplxPack[4] = (byte) 0x00;

		for (int i = 0; i < content.length; i++) {
			duplxPack[5 + i] = content[i];
		}

		CRC32 crc32 = new CRC32();
		try {
			crc32.update(duplxPack, 0, duplxPack.length - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long crcValue = crc32.getValue();

		// The CRC covers the first 6 bytes, the header and one content byte, and fills bytes 6 to
		// 9.
		duplxPack[6] = (byte) (crcValue & 0xFF);
		duplxPack[7] = (byte) (crcValue >> 8 & 0xFF);
		duplxPack[8] = (byte) (crcValue >> 16 & 0xFF);
		duplxPack[9] = (byte) (crcValue >> 24 & 0xFF);

		int writeLen = this.transport.write(duplxPack);
		String errMsg;

		boolean result = false;
		if (writeLen == duplxPack.length) {
			// 接收响应包
			List packages = this.receivePackets(false, 1);
			PrinterCommand.sequenceNumber = PrinterCommand.savedSequenceNumber;
			if (packages != null && !packages.isEmpty()) {
				Iterator iterator = packages.iterator();
				// receivePackets with b false stops after the first counted packet, so this loop
				// sees at most one reply.
				while (iterator.hasNext()) {
					ReceivePackageInfo recInfo = (ReceivePackageInfo) iterator
							.next();
					if (recInfo.packageType == 25) {
						switch (recInfo.result) {
						case 17:
							// 切换双向成功
							DebugLog.logInfo("TJmCmdBase-openTrans", "切换双向成功");
							result = true;
							break;
						case 22:
							result = this.switchToDuplex();
							break;
						}
					} else {
						continue;
					}
				}
			} else {
				errMsg = "打印机无响应";
				PrinterErrors.setLastErrorMessage(errMsg);
				this.transport.close();
			}
		} else {
			errMsg = "发送错误";
			PrinterErrors.setLastErrorMessage(errMsg);
			this.transport.close();
		}
		// 恢复包流水号
		PrinterCommand.sequenceNumber = PrinterCommand.savedSequenceNumber;
		this.duplexEnabled = result;
		return result;
	}
	
	/**
	 * Wraps up to 10 bytes in an unframed command with no acknowledgement; more than 10 bytes
	 * returns 0 with nothing written. The result is a 7-byte prefix, the data and a 3-byte
	 * trailer; for example, 4 data bytes give 14 bytes, with the data at 7 to 10.
	 */
	public int sendWrapped(byte[] data) {
		int dataLen = data.length;
		if (dataLen > 10) {
			return 0;
		}
		byte[] writeData = new byte[9 + data.length + 1];
		writeData[0] = 0x1b;
		writeData[1] = 0x1d;
		writeData[2] = 0x1e;
		writeData[3] = 0x04;
		writeData[4] = 0x18;
		writeData[5] = 0x00;
		// The low four bits hold the data length, which is enough because the length is at most
		// 10.
		writeData[6] = (byte) (0x0f & data.length);
		System.arraycopy(data, 0, writeData, 7, data.length);
		writeData[writeData.length - 3] = 0x1b;
		writeData[writeData.length - 2] = 0x1d;
		writeData[writeData.length - 1] = 0x1f;
		int writeLen = 0;
		if (this.transport != null)
			writeLen = this.transport.write(writeData);
		return writeLen;
	}
	
	public String getReceivedText() {
		return receivedText;
	}

	/**
	 * Clears the completion flags, reconnects if needed, and sends the status command with the
	 * current sequence number. It then polls queryStatus once a second, at most 61 times. It
	 * returns true when printing stops without isHadPrinterError, or when the job is still
	 * printing after the last poll. It returns false on a failed query or on a paper, cover, knife
	 * or overheat error.
	 */
	public synchronized boolean waitPrintFinish(){//等待最后的打印结束
		if (!this.duplexEnabled) {
			PrinterErrors.setLastErrorMessage("未开启防丢单功能，无法使用");
			PrinterErrors.setLastErrorCode(65534);
			return false;
		}
		this.printFinished = false;
		this.statusChecked = false;
		this.printerReady = false;
		if(!isSocketConnected()){
			boolean opn = openSocket();
			if (!opn){
				PrinterErrors.setLastErrorMessage("打印机连接失败");
				return false;
			}
		}
		this.statusChecked = this.sendStatusCommand();
		if(!this.statusChecked){
			// As in startPrint, when hadError is set the saved number is set one below the current
			// counter, for example 5 when the counter reads 6.
			if(this.hadError){
				savedSequenceNumber = sequenceNumber-1;
			}else savedSequenceNumber = sequenceNumber;
			return false;
		}
		int j=0;
		while(j<=60){
			j++;
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			byte[] tempBuffer = this.queryStatus();
			if(tempBuffer==null){
				this.printerReady = false;
				this.printFinished = false;
				return false;
			}
			PrinterStatusInfo statusInfo = PrinterPacketUtil.parsePrinterStatus(tempBuffer[0]);
			if(!statusInfo.isPrinting){//已经打印完毕
				this.printerReady = true;
				this.printFinished = true;
				if(statusInfo.isHadPrinterError){
					PrinterErrors.setLastErrorMessage("打印途中出现错误");
					PrinterErrors.setLastErrorCode(2049);
					return false;
				}
				return true;
			}else {//还在打印中检查打印机是否有错误
				if(statusInfo.isPaperDeplenish){
					PrinterErrors.setLastErrorMessage("纸尽");
					PrinterErrors.setLastErrorCode(24580);
					return false;
				}
				if(statusInfo.isCoverOpen){
					PrinterErrors.setLastErrorMessage("上盖打开");
					PrinterErrors.setLastErrorCode(24579);
					return false;
				}
				if(statusInfo.isKnifeError){
					PrinterErrors.setLastErrorMessage("切刀故障");
					PrinterErrors.setLastErrorCode(24581);
					return false;
				}
				if(statusInfo.isOverHeat){
					PrinterErrors.setLastErrorMessage("打印机过热");
					PrinterErrors.setLastErrorCode(24582);
					return false;
				}
				continue;
			}
		}
		//这里还在打印中
		DebugLog.log("finishSendData", "正在打印");
		return true;
	}
	
	/**
	 * Clears every preparation flag and runs the whole sequence once, in order: status check,
	 * cache clear, sequence reset and start command. Because the reset comes just before the start
	 * command, the start command goes out with sequence 0. Unlike startPrint it does not
	 * reconnect, and a failed query returns false with the 1796 that queryStatus left.
	 */
	public synchronized boolean checkAndPrepare(){//检查状态，并完成发送其他指令
		if (!this.duplexEnabled) {
			PrinterErrors.setLastErrorMessage("未开启防丢单功能，无法使用");
			PrinterErrors.setLastErrorCode(65534);
			return false;
		}
		this.prepared = false;
		this.printerReady = false;
		this.resetDone = false;
		this.cacheCleared = false;
		this.sendStarted = false;
		
		byte[] tempBuffer = this.queryStatus();
		if(tempBuffer==null) return false;
		PrinterStatusInfo statusInfo = PrinterPacketUtil.parsePrinterStatus(tempBuffer[0]);
		if(statusInfo.isCoverOpen){
			PrinterErrors.setLastErrorMessage("上盖打开");
			PrinterErrors.setLastErrorCode(24579);
			return false;
		}
		if(statusInfo.isPaperDeplenish){
			PrinterErrors.setLastErrorMessage("纸尽");
			PrinterErrors.setLastErrorCode(24580);
			return false;
		}
		if(statusInfo.isKnifeError){
			PrinterErrors.setLastErrorMessage("切刀故障");
			PrinterErrors.setLastErrorCode(24581);
			return false;
		}
		if(statusInfo.isPrinting){
			PrinterErrors.setLastErrorMessage("有未完成的打印任务");
			PrinterErrors.setLastErrorCode(1797);
			return false;
		}
		this.printerReady = true;
		
		this.cacheCleared = this.clearCache();
		if(!this.cacheCleared){
			DebugLog.log("preSendData", "清除不成功");
			return false;
		}
		this.resetDone = this.resetSequence();
		if(!this.resetDone){
			DebugLog.log("preSendData", "重置不成功");
			return false;
		}
		this.sendStarted = this.sendStartCommand();
		if(!this.sendStarted){
			DebugLog.log("preSendData", "发送开始指令不成功");
		}
		// prepared follows the start command's result, so startPrint's data stage runs only after
		// this has succeeded.
		this.prepared = this.sendStarted;
		return prepared;
	}
	
}
