/*
 * Drives an RFID reader over a length-prefixed, CRC-16 framed byte protocol, with a second TCP
 * link on port 8091 for GPIO input and output. Each command builds a Message starting 0xFF and a
 * command byte, then sendMessage fills in the length and CRC. receiveMessage reads one reply frame
 * back into the same buffer, and most callers then check the status at offset 3. The cached
 * readMode gates most commands: while it is 1 (real-time mode) they throw before sending. Three
 * optional background threads feed listeners with tag reports or GPI changes, and they share the
 * synchronized receive path with the command methods.
 */
package com.lorratec;

import com.zenmelio.ReaderCommException;
import com.zenmelio.SerialTransportNative;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialReader extends SReader {

    private static Queue<Message> queue = new LinkedBlockingQueue<Message>();

    /**
     * Main link to the reader. Connect opens it and ShutDown closes it and sets it to null.
     */
    private SerialTransport transport = null;
    /**
     * Separate TCP link used only for GPIO. It is opened lazily by init_gpio and kept only while
     * the Receive listener runs.
     */
    private SerialTransportTCP gpioTransport = null;

    String uri = null;
    /**
     * Baud rate applied in Connect after the transport is opened.
     */
    int rate = 115200;
    /**
     * Cached reader mode: 0 for command mode, 1 for real-time mode. Nearly every command throws
     * while this is 1, so only getRealTimeParam, getReadMode (via Connect) and setReadMode refresh
     * it.
     */
    int readMode = 0;

    ReadStart realTimeThread = null;
    /**
     * Timeout in milliseconds passed to every send and receive made by the command methods.
     */
    int timeout = 3000;

    /**
     * GPI listener thread. It sets this field back to null itself when its loop ends.
     */
    Receive thread = null;
    ReadTagGPI gpi_thread = null;
    private boolean connected = false;

    final short preset = (short) 0xFFFF;
    final short polynomial = (short) 0x8408;

    public SerialReader(String uri, SerialTransport transport) {
        this.transport = transport;
        this.uri = uri;
    }

    /**
     * Computes a reflected CRC-16 (polynomial 0x8408, initial value 0xFFFF, no final XOR) over the
     * first len bytes. XOR with 0xFFFF8408 yields a negative int whose low 16 bits equal uCrc16 ^
     * 0x8408, and adding 65536 brings it back into range, so the result is always 0..65535.
     */
    private int calcCrc(byte[] b, int len) {
        int uCrc16, i, j;
        int ucFlg;
        uCrc16 = 0xffff;
        for (i = 0; i < len; i++) {
            uCrc16 = uCrc16 ^ (((int) b[i]) & 0xff);
            if (uCrc16 < 0)
                uCrc16 += 65536;
            for (j = 0; j < 8; j++) {
                ucFlg = uCrc16 & 0x0001;
                if (1 == ucFlg) {
                    uCrc16 >>= 1;
                    uCrc16 ^= 0xFFFF8408;
                    if (uCrc16 < 0)
                        uCrc16 += 65536;
                } else {
                    uCrc16 >>= 1;
                    if (uCrc16 < 0)
                        uCrc16 += 65536;
                }
            }
        }
        return 65535 & uCrc16;
    }

    /**
     * Opens the GPIO link to the same uri on port 8091. The flush discards any bytes already
     * waiting, so the first 7-byte GPI frame Receive reads starts on a frame boundary.
     */
    private void init_gpio() throws ReaderException {
        gpioTransport = new SerialTransportTCP(uri);
        gpioTransport.setPort(8091);
        gpioTransport.open();
        gpioTransport.flush();
    }

    /**
     * Returns null unless the reply echoes command 0x21 (33) at offset 2 and has status 0 at
     * offset 3. The twelve fields are then read in order from offset 4, one byte each.
     */
    private ReaderInfo parseReaderInfo(Message m) {
        byte[] data = m.data;
        if (data[2] != 33 || data[3] != (byte) 0x00)
            return null;

        ReaderInfo info = new ReaderInfo();
        m.readIndex = 4;
        info.versionH = (byte) m.getu8();
        info.versionL = (byte) m.getu8();
        info.type = (byte) m.getu8();
        info.tr_type = (byte) m.getu8();
        info.maxFre = (byte) m.getu8();
        info.minFre = (byte) m.getu8();
        info.power = (byte) m.getu8();
        info.scntm = m.getu8();
        info.ant = m.getu8();
        info.reserved = m.getu8();
        info.reserved_a = m.getu8();
        info.checkAnt = m.getu8();

        return info;
    }

    /**
     * Reads one frame into m.data: first the length byte, then that many following bytes at offset
     * 1. Synchronized on the reader, so a background thread and a command cannot interleave the
     * bytes of two frames. A zero length byte reads nothing more and checks the CRC over the
     * length byte alone.
     */
    private synchronized void receiveMessage(int timeout, Message m) throws ReaderException {
        // Read the len.
        transport.receiveBytes(1, m.data, 0, timeout);
        int Len = ((int) m.data[0] & 0xff);
        // Then get the rest of the message.
        if (0 != Len)
            transport.receiveBytes(Len, m.data, 1, timeout);

        //check crc
        int crc = calcCrc(m.data, Len + 1);
        // Running the CRC over the payload together with its two trailing CRC bytes (low byte
        // first) leaves a remainder of 0 for an intact frame, so any nonzero value means
        // corruption.
        if (crc != 0) {
            throw new SReaderCommException("收到的数据CRC校验错误");
        }
    }

    /**
     * Finishes and sends a frame. Byte 0 must equal the number of bytes after itself: the
     * writeIndex bytes already written, plus 2 CRC bytes, minus the length byte. For example,
     * Inventry_stop writes 0xFF and 0x93, so writeIndex is 3: byte 0 becomes 4, the CRC covers
     * bytes 0-2, and 5 bytes are sent.
     */
    private synchronized void sendMessage(int timeout, Message m) throws ReaderException {
        m.data[0] = (byte) (m.writeIndex + 1);
        int crc = calcCrc(m.data, m.writeIndex);
        // CRC is appended low byte first, which is the order receiveMessage's zero-residue check
        // relies on.
        m.setu8(crc & 0xff);
        m.setu8((crc >> 8) & 0xff);

        int length = m.writeIndex;
        transport.sendBytes(length, m.data, 0, timeout);
    }

    /**
     * One request/reply exchange. The reply overwrites the request in the same buffer, and a
     * nonzero status at offset 3 becomes a ReaderCodeException. On return, readIndex is 4, the
     * first data byte after the status.
     */
    private synchronized Message sendTimeout(int timeout, Message m) throws ReaderException {
        sendMessage(timeout, m);
        receiveMessage(timeout, m);

        m.readIndex = 3;
        int status = m.getu8();
        if (status != 0) {
            throw new ReaderCodeException(status);
        }

        return m;
    }

    /**
     * Turns a tag-report frame into a TagData and hands it to the read listeners. Frames with 0xEE
     * at offset 2 and 0x28 at offset 3 are dropped.
     */
    private void tagDataParse(Message __m) {
        if (0xEE == __m.getu8at(2) && 0x28 == __m.getu8at(3))
            return;
        __m.readIndex = 4;
        // Offset 4 is an antenna bit mask, mapped by antParse to an antenna number.
        int ant = antParse(__m.getu8());
        int RSSI = 0;
        // In mode 0 an RSSI byte follows the antenna. In real-time mode there is none, so RSSI is
        // reported as 1 and the EPC length sits one byte earlier.
        if (readMode == 0)
            RSSI = __m.getu8();
        else
            RSSI = 1;
        // EPC length in bytes, then the EPC itself, then one byte passed to TagData as crc.
        int f = __m.getu8();
        byte[] epc = new byte[f];
        __m.getbytes(epc, f);

        int crc = __m.getu8();

        notifyReadListners(new TagData(ant, RSSI, f, crc, epc));
    }

    @Override
    public void BlockErase(Gen2.BlockErase blockErase, byte[] epcData, Gen2.Select filter) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        if (epcData == null && filter == null)
            throw new SReaderCommException("epcData与filter不能同时为null");

        if (blockErase == null)
            throw new SReaderCommException("Gen2.BlockErase参数不能为空");

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(7);

        if (epcData != null) {
            // EPC length goes on the wire in 16-bit words, so a 12-byte EPC is sent as 6.
            m.setu8((epcData.length) / 2);
            m.setbytes(epcData);
            m.setu8(blockErase.bank.rep);
            m.setu8(blockErase.wordPtr);
            m.setu8(blockErase.len);
            m.setu32(blockErase.accessPassword);
        } else {
            m.setu8(0xff);
            m.setu8(blockErase.bank.rep);
            m.setu8(blockErase.wordPtr);
            m.setu8(blockErase.len);
            m.setu32(blockErase.accessPassword);
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }

        this.sendMessage(timeout, m);
        this.receiveMessage(timeout, m);

        int status = m.getu8at(3);

        if (status != 0) {
            throw new ReaderCodeException(status);
        }
    }

    /**
     * Opens the main link on port 8090, applies the baud rate and flushes stale input before the
     * first command. connected is set before getReadMode, so a failure in that query still leaves
     * the reader marked connected and ShutDown will close it. In command mode the heartbeat time
     * is then set to 1.
     */
    @Override
    public void Connect() throws ReaderException {
        if (connected)
            return;
        transport.setPort(8090);
        transport.open();
        transport.setBaudRate(rate);
        transport.flush();
        connected = true;
        readMode = getReadMode();
        if (readMode == 0) {
            this.setHeartBeatTime(1);
        }
    }

    @Override
    public void Gpi_Listeners_start() throws ReaderException { // 启动接收gpi信息的线程
        if (transport instanceof SerialTransportNative)
            throw new ReaderCommException("此连接方式不支持此功能");
        if (transport instanceof SerialTransportAndroid)
            throw new ReaderCommException("此连接方式不支持此功能");
        if (gpioTransport == null) {
            init_gpio();
        }

        if (thread == null && gpioTransport != null) {

            thread = new Receive();
            thread.setStop(true);
            thread.start();

        }

    }

    @Override
    public void Gpi_Listeners_stop() throws ReaderException { // 停止接收gpi信息的线程
        if (thread != null) {
            thread.interrupt();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
            thread = null;
        }
        if (gpioTransport != null) {
            gpioTransport.shutdown();
            gpioTransport = null;
        }

    }

    @Override
    public void Inventry(Gen2.InventryValue inventry, Gen2.Select filter)
            throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        if (inventry == null)
            throw new SReaderCommException("第一个参数不能为空");

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(1);

        m.setu8(inventry.q);
        m.setu8(inventry.session);

        // 设置掩码
        if (filter != null) {
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }
        // 设置tid
        if (inventry.isTID) {
            m.setu8(inventry.adrTID);
            m.setu8(inventry.lenTID);
        }

        if (inventry.isTarget) {
            m.setu8(inventry.target);
            int ant = 0;
            // Antenna number 1-4 becomes 0x80-0x83. Any other value sends 0.
            if (1 == inventry.ant)
                ant = 0x80;
            else if (2 == inventry.ant)
                ant = 0x81;
            else if (3 == inventry.ant)
                ant = 0x82;
            else if (4 == inventry.ant)
                ant = 0x83;
            m.setu8(ant);
            m.setu8(inventry.scanTime);
        }

        sendMessage(timeout, m);

        for (; ; ) {
            receiveMessage(timeout, m);
            int stat = m.getu8at(3);
            // Status 0xF8 is reported to the exception listeners and the frame is skipped.
            if (0xF8 == stat) {
                notifyReaderExceptionListeners(new ReaderCodeException(stat));
                continue;
            } else if (1 == stat || 2 == stat)
                break;
            // Status 4 is reported to the exception listeners, but its frame is still parsed as
            // tag data below, as are frames with any other status.
            if (4 == stat)
                notifyReaderExceptionListeners(new ReaderCodeException(stat));

            tagDataParse(m);
        }
    }

    @Override
    public void Inventry_stop() throws ReaderException {
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x93);
        this.sendMessage(timeout, m);

    }

    @Override
    public void KillTag(byte[] epcData, int accessPassword, Gen2.Select filter)
            throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (epcData == null && filter == null)
            throw new SReaderCommException("epcData与filter不能同时为null");

        // Zero is rejected before anything is sent, as LockTag does for its password.
        if (accessPassword == 0) {
            throw new SReaderCommException("销毁密码不能为0");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(5);

        if (epcData != null) {
            m.setu8((epcData.length) / 2);
            m.setbytes(epcData);
            m.setu32(accessPassword);
        } else {
            m.setu8(0xff);
            m.setu32(accessPassword);
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }

        this.sendMessage(timeout, m);
        this.receiveMessage(timeout, m);

        int status = m.getu8at(3);

        if (status != 0) {
            throw new ReaderCodeException(status);
        }
    }

    @Override
    public void LockTag(Gen2.LockBank lockBank, int lockType,
                        int accessPassword, byte[] epcData, Gen2.Select filter)
            throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (epcData == null && filter == null)
            throw new SReaderCommException("epcData与filter不能同时为null");

        if (accessPassword == 0) {
            throw new SReaderCommException("访问密码不能为0");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(6);

        if (epcData != null) {
            m.setu8((epcData.length) / 2);
            m.setbytes(epcData);
            m.setu8(lockBank.rep);
            m.setu8(lockType);
            m.setu32(accessPassword);
        } else {
            m.setu8(0xff);
            m.setu8(lockBank.rep);
            m.setu8(lockType);
            m.setu32(accessPassword);
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }

        this.sendMessage(timeout, m);
        this.receiveMessage(timeout, m);

        int status = m.getu8at(3);

        if (status != 0) {
            throw new ReaderCodeException(status);
        }
    }

    @Override
    public TagData ReadSingleEPC() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x0F);

        sendTimeout(timeout, m);

        m.readIndex = 4;

        int ant = antParse(m.getu8());
        int RSSI = m.getu8();

        int f = m.getu8();
        byte[] epc = new byte[f];
        m.getbytes(epc, f);

        int crc = m.getu8();

        return new TagData(ant, RSSI, f, crc, epc);
    }

    @Override
    public byte[] ReadSingleTag(byte[] accessPassword, Gen2.ReadData readData, Gen2.Select filter) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (readData == null) {
            throw new SReaderCommException("ReadData不能为null");
        }

        if (accessPassword == null && filter == null) {
            throw new SReaderCommException("epcData与filter不能同时为null");
        }

        Message m = new Message();

        m.setu8(0xff);
        m.setu8(2);

        if (accessPassword != null) {
            m.setu8((accessPassword.length) / 2);
            m.setbytes(accessPassword);
            m.setu8(readData.bank.rep);
            System.out.println("bank :" + readData.bank.rep);
            m.setu8(readData.wordPtr);
            m.setu8(readData.len);
            m.setu32(0);
        } else {
            m.setu8(0xff);
            m.setu8(readData.bank.rep);
            m.setu8(readData.wordPtr);
            m.setu8(readData.len);
            m.setu32(0);
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }

        this.sendMessage(timeout, m);
        this.receiveMessage(timeout, m);

        int status = m.getu8at(3);
        if (status != 0) {
            throw new ReaderCodeException(status);
        }

        // Byte 0 counts the bytes after it: byte 1, command, status, data and 2 CRC bytes, so
        // subtracting 5 leaves the data length. A length byte of 9 gives 4 data bytes, read from
        // offset 4.
        int len = m.getu8at(0) - 5;

        m.readIndex = 4;

        byte[] res = new byte[len];

        m.getbytes(res, len);

        return res;
    }

    @Override
    public void ReadTagGPIStart() {
        if (gpi_thread != null)
            return;
        gpi_thread = new ReadTagGPI();
        gpi_thread.start();
    }

    @Override
    public void ReadTagGPIStop() {
        if (gpi_thread != null) {
            gpi_thread.setStop(false);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            gpi_thread = null;
        }

    }

    @Override
    public void RealTimeReadStart() {
        if (realTimeThread == null) {
            realTimeThread = new ReadStart();
            realTimeThread.start();
        }
    }

    @Override
    public void RealTimeReadStop() {
        if (realTimeThread != null) {
            realTimeThread.setMode(false);
            realTimeThread.interrupt();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            realTimeThread = null;
        }
    }

    @Override
    public void ShutDown() {
        if (connected) {
            if (realTimeThread != null) {
                this.RealTimeReadStop();
                realTimeThread = null;
            }
            if (thread != null) {
                try {
                    Gpi_Listeners_stop();
                    thread = null;
                } catch (Exception e) {
                }
            }
            if (gpi_thread != null) {
                this.ReadTagGPIStop();
            }
            connected = false;
            try {
                if (transport != null)
                    transport.shutdown();
                if (gpioTransport != null)
                    gpioTransport.shutdown();
            } catch (ReaderException e) {
            }
            transport = null;
            gpioTransport = null;
        }
    }

    @Override
    public void WriteEPC(Gen2.WriteData writeData) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (writeData.WordLen != writeData.data.length / 2)
            throw new SReaderCommException("传入长度与实际数据不符");

        Message m = new Message();

        m.setu8(0xff);
        m.setu8(4);

        m.setu8(writeData.WordLen);
        m.setu32(writeData.accessPassword);
        m.setbytes(writeData.data);

        sendMessage(timeout, m);
        receiveMessage(timeout, m);

        int stat = m.getu8at(3);
        if (stat != 0)
            throw new ReaderCodeException(stat);
    }

    @Override
    public void WriteMemory(byte[] epcData, Gen2.WriteData writeData,
                            Gen2.Select filter) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (writeData == null)
            throw new SReaderCommException("writeData不能为null");
        if (epcData == null && filter == null)
            throw new SReaderCommException("epcData与filter不能同时为null");

        if (writeData.WordLen != writeData.data.length / 2)
            throw new SReaderCommException("传入长度与实际数据不符");

        Message m = new Message();

        m.setu8(0xff);
        m.setu8(3);

        // WriteMemory writes the data word count first, ahead of the EPC or 0xFF slot, unlike the
        // other addressed commands.
        m.setu8(writeData.WordLen);
        if (epcData != null) {
            m.setu8((epcData.length) / 2);
            m.setbytes(epcData);
            m.setu8(writeData.bank.rep);
            m.setu8(writeData.WordPtr);
            m.setbytes(writeData.data);
            m.setu32(writeData.accessPassword);
        } else {
            m.setu8(0xff);
            m.setu8(writeData.bank.rep);
            m.setu8(writeData.WordPtr);
            m.setbytes(writeData.data);
            m.setu32(writeData.accessPassword);
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }
        System.out.println("m :" + m.writeIndex);
        sendMessage(timeout, m);
        receiveMessage(timeout, m);

        int stat = m.getu8at(3);
        if (stat != 0)
            throw new ReaderCodeException(stat);
    }

    /**
     * Formats each byte as two uppercase hex digits, so {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public String epcString_test(byte[] epc) {
        StringBuilder sb = new StringBuilder(epc.length * 2);
        for (byte b : epc) //Array to loop over
            sb.append(String.format("%02X", b & 0xff));
        return new String(sb);
    }

    @Override
    public int getCacheTagLength() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x71);

        sendTimeout(timeout, m);

        // Single byte at offset 4, the first data byte after the status.
        return m.getu8at(4);
    }

    @Override
    public int getCacheTagNum() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x74);

        sendTimeout(timeout, m);

        // Cached tag count is a big-endian 16-bit value at offsets 4-5.
        return m.getu16at(4);
    }

    @Override
    public int getHeartBeatTime() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x78);
        // A zero argument byte queries the value. The matching setters send 0x80 | value instead,
        // so the high bit marks a write.
        m.setu8(0);
        sendTimeout(timeout, m);
        m.readIndex = 4;
        return m.getu8();
    }

    @Override
    public int[] getPortReadPower() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x94);
        sendTimeout(timeout, m);
        int power[] = new int[4];
        // A reply whose length byte is 6 is read as one value at offset 4 and copied to all four
        // ports. Any other length is read as four per-port values.
        if (0x06 == m.getu8at(0)) {
            power[0] = m.getu8at(4);
            power[1] = power[0];
            power[2] = power[0];
            power[3] = power[0];
        } else {
            m.readIndex = 4;
            power[0] = m.getu8();
            power[1] = m.getu8();
            power[2] = m.getu8();
            power[3] = m.getu8();
        }
        return power;
    }

    @Override
    public int getReadMode() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x77);

        sendMessage(timeout, m);
        // Frames whose command echo at offset 2 is not 0x77 are read and discarded, so a tag
        // report arriving in between does not break the query.
        do {
            receiveMessage(timeout, m);
            m.readIndex = 2;
        } while (0x77 != m.getu8());
        int stat = m.getu8();
        if (stat != 0)
            throw new ReaderCodeException(stat);

        readMode = m.getu8at(4);

        return readMode;
    }

    @Override
    public ReaderInfo getReaderInfo() throws ReaderException {
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x21);

        sendMessage(timeout, m);
        do {
            receiveMessage(timeout, m);
            m.readIndex = 2;
        } while (0x21 != m.getu8());

        int stat = m.getu8();
        if (stat != 0)
            throw new ReaderCodeException(stat);
        return parseReaderInfo(m);
    }

    @Override
    public RealTimeParam getRealTimeParam() throws ReaderException {
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x77);
        sendMessage(timeout, m);
        do {
            receiveMessage(timeout, m);
            m.readIndex = 2;
        } while (0x77 != m.getu8());

        // Checks the status byte. The mode is read at offset 4.
        int stat = m.getu8();
        if (stat != 0)
            throw new ReaderCodeException(stat);

        m.readIndex = 4;
        int mode = m.getu8();
        readMode = mode;
        if (0 == mode)
            return null;

        int protocol = m.getu8();

        int ReadPauseTime = m.getu8();

        int FilterTime = m.getu8();

        int q = m.getu8();

        int session = m.getu8();

        int bank = m.getu8();

        int mask_adr = m.getu16();

        int mask_len = m.getu8();

        byte[] mask_data = new byte[mask_len];
        m.getbytes(mask_data, mask_len);

        // The mask occupies a fixed 32-byte area starting at offset 14, so skipping the unused
        // remainder puts adr_tid at offset 46 and len_tid at 47 whatever mask_len is.
        m.readIndex += (32 - mask_len);

        int adr_tid = m.getu8();

        int len_tid = m.getu8();

        boolean isTID = false;
        if (len_tid > 0)
            isTID = true;

        boolean isSelect = false;
        if (mask_len > 0) {
            isSelect = true;
        }

        Gen2.Select select = new Gen2.Select(Gen2.Bank.getBank(bank), mask_adr,
                mask_len, mask_data);

        RealTimeParam params = new RealTimeParam(protocol, ReadPauseTime,
                FilterTime, q, session, isTID, adr_tid,
                len_tid, isSelect, select);
        readMode = mode;
        return params;
    }

    @Override
    public int getRetryTimes() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x7B);
        m.setu8(0);
        sendTimeout(timeout, m);

        return m.getu8at(4);
    }

    @Override
    public int getReturnLoss() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x6E);
        m.setu8(0);

        sendTimeout(timeout, m);
        m.readIndex = 4;
        return m.getu8();
    }

    @Override
    public String getSerialNO() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x4C);

        sendTimeout(timeout, m);
        m.readIndex = 4;
        // Four big-endian bytes shown as lowercase hex without leading zeros, so 00 12 AB CD gives
        // "12abcd".
        return Integer.toHexString(m.getu32());
    }

    @Override
    public int getWritePower() throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x7A);

        sendTimeout(timeout, m);
        return m.getu8at(4);
    }

    @Override
    public void setAntenna(int[] ants) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (ants.length <= 0) {
            throw new SReaderCommException("至少要设置一根天线");
        }

        int ant = 0;
        for (int i = 0; i < ants.length; i++) {

            if (1 == ants[i])
                ant = ant | 1;
            else if (2 == ants[i])
                ant = ant | 2;
            else if (3 == ants[i])
                ant = ant | 4;
            else if (4 == ants[i])
                ant = ant | 8;
        }
        System.out.println("ant :" + ant);
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x3F);

        m.setu8(ant);

        sendTimeout(timeout, m);

    }

    @Override
    public void setCheckAnt(int flag) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x66);
        m.setu8(flag);

        sendTimeout(timeout, m);
    }

    @Override
    public void setDRM(boolean success) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x90);

        // High bit set plus bit 0 for the flag, so true sends 0x81 and false sends 0x80.
        int drm = (0x80 | (success ? 1 : 0));

        m.setu8(drm);

        sendTimeout(timeout, m);
    }

    @Override
    public void setGPO(int flag, int pulse, int times) throws ReaderException {
        if (transport instanceof SerialTransportNative)
            throw new ReaderCommException("此连接方式不支持此功能");
        if (transport instanceof SerialTransportAndroid)
            throw new ReaderCommException("此连接方式不支持此功能");

        if (gpioTransport == null) {
            init_gpio();
        }

        byte[] ints = new byte[8];
        ints[0] = (byte) 0xFF;
        ints[1] = 0x03;
        ints[2] = (byte) 0xB2;
        ints[3] = (byte) flag;
        ints[4] = (byte) pulse;
        ints[5] = (byte) times;
        ints[6] = 0x00;
        ints[7] = 0x00;
        gpioTransport.sendBytes(8, ints, 0, 1000);

        // keep the GPIO connection open only while the GPI listener runs
        if (thread == null) {
            gpioTransport.shutdown();
            gpioTransport = null;
        }
    }

    @Override
    public void setHeartBeatTime(int time) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x78);
        // time is ORed with 0x80 and written as one byte, so only its low 7 bits reach the reader
        // intact.
        m.setu8(0x80 | time);
        sendTimeout(timeout, m);
    }

    @Override
    public void setPortReadPower(int[] power) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        if (power.length != 4) {
            throw new SReaderCommException("数组长度必须为4");
        }
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x2F);
        m.setu8(power[0]);
        m.setu8(power[1]);
        m.setu8(power[2]);
        m.setu8(power[3]);
        sendTimeout(timeout, m);
    }

    @Override
    public void setProfile(int flag) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (flag > 3 || flag < 0) {
            throw new SReaderCommException("参数超出范围：0~3");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x7F);
        // Range 0-3 is checked first, so the byte sent is 0x80-0x83.
        m.setu8(0x80 | flag);
        sendTimeout(timeout, m);
    }

    @Override
    public void setReadMode(int mode) throws ReaderException {
        if (mode > 1 || mode < 0) {
            throw new SReaderCommException("参数非法:0~1");
        }
        if (readMode == 0)
            this.setHeartBeatTime(1);
        // Switching to command mode asks the real-time thread to stop before this command waits
        // for its reply, since both read from the same link.
        if (mode == 0)
            this.RealTimeReadStop();

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x76);
        m.setu8(mode);
        sendMessage(timeout, m);
        // Tag reports still streaming in are read and discarded until a frame echoes 0x76.
        do {
            receiveMessage(timeout, m);
            m.readIndex = 2;
        } while (0x76 != m.getu8());
        int stat = m.getu8();
        if (stat != 0)
            throw new ReaderCodeException(stat);
        // The cache changes only after the reader reports status 0.
        readMode = mode;

        if (mode == 0) {
            this.RealTimeReadStop();
        }

    }

    @Override
    public void setReaderAnt16(int[] ants) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        if (ants.length < 1)
            throw new SReaderCommException("天线数组不能为空");
        int ant1 = 0x00, ant2 = 0x00;
        for (int i = 0; i < ants.length; i++) {
            switch (ants[i]) {
                case 1:
                    ant2 = ant2 | 0x01;
                    break;
                case 2:
                    ant2 = ant2 | 0x02;
                    break;
                case 3:
                    ant2 = ant2 | 0x04;
                    break;
                case 4:
                    ant2 = ant2 | 0x08;
                    break;
                case 5:
                    ant2 = ant2 | 0x10;
                    break;
                case 6:
                    ant2 = ant2 | 0x20;
                    break;
                case 7:
                    ant2 = ant2 | 0x40;
                    break;
                case 8:
                    ant2 = ant2 | 0x80;
                    break;
                case 9:
                    ant1 = ant1 | 0x01;
                    break;
                case 10:
                    ant1 = ant1 | 0x02;
                    break;
                case 11:
                    ant1 = ant1 | 0x04;
                    break;
                case 12:
                    ant1 = ant1 | 0x08;
                    break;
                case 13:
                    ant1 = ant1 | 0x10;
                    break;
                case 14:
                    ant1 = ant1 | 0x20;
                    break;
                case 15:
                    ant1 = ant1 | 0x40;
                    break;
                case 16:
                    ant1 = ant1 | 0x80;
                    break;
            }

        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x3F);

        m.setu8(1);
        m.setu8(ant1);
        m.setu8(ant2);
        sendTimeout(timeout, m);
    }

    @Override
    public void setReaderPower(int power) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x2F);

        m.setu8(power);
        sendTimeout(timeout, m);
    }

    @Override
    public void setRealTimeParam(RealTimeParam params, Gen2.Select filter)
            throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        if (params == null) {
            throw new SReaderCommException("参数非法");
        }
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x75);

        m.setu8(params.protocol);
        m.setu8(params.ReadPauseTime);
        m.setu8(params.FilterTime);
        m.setu8(params.q);
        m.setu8(params.session);

        if (filter != null) {
            m.setu8(filter.bank.rep);
            m.setu16(filter.maskAdr);
            m.setu8(filter.maskLen);
            m.setbytes(filter.MaskData);
        }

        if (params.isTID) {
            m.setu8(params.adrTID);
            m.setu8(params.lenTID);
        }

        sendTimeout(timeout, m);
    }

    @Override
    public void setRegion(Region region) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }
        System.out.println("region :" + region.ordinal());
        int _region = ReaderRegion.getRegion(region);

        int maxFre = ReaderRegion.getRegionMaxFre(region);

        int minFre = ReaderRegion.getRegionMinFre(region);

        System.out.println("max: " + maxFre + " min:" + minFre);
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x22);

        // Region code and maximum-frequency value are combined into one byte with OR, and the
        // minimum frequency follows in its own byte.
        m.setu8(_region | maxFre);
        m.setu8(minFre);
        sendTimeout(timeout, m);
    }

    @Override
    public void setRetryTimes(int retry) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (retry > 7 || retry < 0) {
            throw new SReaderCommException("重试次数超出范围:0~7");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x7B);
        // Retry count 0-7 becomes 0x80-0x87. getRetryTimes sends 0 to read it back.
        m.setu8(0x80 | retry);
        sendTimeout(timeout, m);
    }

    @Override
    public void setReturnLoss(int returnLoss) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        if (returnLoss > 20 || returnLoss < 0) {
            throw new SReaderCommException("参数非法:0~20");
        }
        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x6E);
        // Range is 0-20, sent as 0x80-0x94.
        m.setu8(0x80 | returnLoss);
        sendTimeout(timeout, m);
    }

    @Override
    public void setScanTime(int time) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x25);
        m.setu8(time);
        sendTimeout(timeout, m);
    }

    @Override
    public void setTagLength(int len) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        // Only 0 and 1 are accepted; the empty branch lets them through.
        if (0 == len || 1 == len) {

        } else
            throw new SReaderCommException("参数非法:0~1");

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x70);
        m.setu8(len);
        sendTimeout(timeout, m);
    }

    @Override
    public void setWritePower(int scope, int block) throws ReaderException {
        if (1 == readMode) {
            throw new SReaderCommException("当前读写器属于实时模式，不支持此命令");
        }

        Message m = new Message();
        m.setu8(0xff);
        m.setu8(0x79);
        // Scope 0 sends 0 and block is ignored. Otherwise the two are ORed into one byte.
        if (scope == 0)
            m.setu8(0);
        else
            m.setu8(scope | block);

        sendTimeout(timeout, m);
    }

    /**
     * Byte buffer with separate write and read cursors. Multi-byte values are big-endian both
     * ways. Reads and writes are not bounds-checked beyond what the array itself enforces.
     */
    static class Message {
        byte[] data;
        int writeIndex;
        int readIndex;

        Message() {
            // 256 bytes holds any frame, since the length byte can announce at most 255 further
            // bytes.
            this(256);
        }

        Message(int capacity) {
            data = new byte[capacity];
            // Writing starts at 1 because byte 0 is reserved for the length that sendMessage fills
            // in.
            writeIndex = 1;
        }

        void getbytes(byte[] dst, int cnt) {
            System.arraycopy(data, readIndex, dst, 0, cnt);
            readIndex += cnt;
        }

        short gets16() {
            short i = (short) getu16at(readIndex);
            readIndex += 2;
            return i;
        }

        int getu16() {
            int i = getu16at(readIndex);
            readIndex += 2;
            return i;
        }

        int getu16at(int ptr) {
            return ((data[ptr + 0] & 0xFF) << 8)
                    | ((data[ptr + 1] & 0xFF) << 0);
        }

        int getu24() {
            int i = getu24at(readIndex);
            readIndex += 3;
            return i;
        }

        int getu24at(int ptr) {
            return ((data[ptr + 0] & 0xFF) << 16)
                    | ((data[ptr + 1] & 0xFF) << 8)
                    | ((data[ptr + 2] & 0xFF) << 0);
        }

        int getu32() {
            int i = getu32at(readIndex);
            readIndex += 4;
            return i;
        }

        int getu32at(int ptr) {
            return ((data[ptr + 0] & 0xFF) << 24)
                    | ((data[ptr + 1] & 0xFF) << 16)
                    | ((data[ptr + 2] & 0xFF) << 8)
                    | ((data[ptr + 3] & 0xFF) << 0);

        }

        int getu8() {
            int i = getu8at(readIndex++);
            return i;
        }

        int getu8at(int ptr) {
            // Masking yields 0..255 instead of a negative sign-extended byte.
            return (((data[ptr] & 0xFF) << 0) << 0);
        }

        void setbytes(byte[] b) {
            // A null array writes nothing, so a filter with null MaskData adds no mask bytes.
            if (null != b) {
                setbytes(b, 0, b.length);
            }
        }

        void setbytes(byte[] src, int offset, int cnt) {
            System.arraycopy(src, offset, data, writeIndex, cnt);
            writeIndex += cnt;
        }

        void setu16(int i) {
            data[writeIndex++] = (byte) (((i >> 8) & 0xFF) >> 0);
            data[writeIndex++] = (byte) (((i >> 0) & 0xFF) >> 0);
        }

        void setu32(int i) {
            data[writeIndex++] = (byte) (((i >> 24) & 0xFF) >> 0);
            data[writeIndex++] = (byte) (((i >> 16) & 0xFF) >> 0);
            data[writeIndex++] = (byte) (((i >> 8) & 0xFF) >> 0);
            data[writeIndex++] = (byte) (((i >> 0) & 0xFF) >> 0);
        }

        void setu8(int i) {
            data[writeIndex++] = (byte) ((i & 0xFF) >> 0);
        }
    }

    /**
     * Real-time reading loop: each frame received with a 2000 ms timeout is parsed and sent to the
     * read listeners. A "Timeout" exception just retries; any other ends the loop after notifying
     * the exception listeners.
     */
    class ReadStart extends Thread {
        int time = 2000;
        /**
         * Volatile so RealTimeReadStop's write is seen by the looping thread without other
         * synchronization.
         */
        volatile boolean isStart = true;

        @Override
        public void run() {
            while (isStart) {
                Message m = new Message();
                try {
                    receiveMessage(time, m);
                    tagDataParse(m);
                } catch (ReaderException e) {
                    if (e.getMessage().equals("Timeout")) {
                        continue;
                    } else {
                        notifyReaderExceptionListeners(e);
                        break;
                    }

                }
            }
            System.out.println("SerialReader.ReadStart.run() end");
        }

        public void setMode(boolean isStart) {
            this.isStart = isStart;
        }

    }

    /**
     * Same receive-and-parse loop as ReadStart, with a 1000 ms timeout. Errors other than
     * "Timeout" end it silently, without notifying listeners.
     */
    public class ReadTagGPI extends Thread {
        volatile boolean isStart = true;

        @Override
        public void run() {
            while (isStart) {
                Message m = new Message();
                try {
                    receiveMessage(1000, m);
                    tagDataParse(m);
                } catch (ReaderException e) {
                    if (e.getMessage().equals("Timeout")) {
                        continue;
                    } else
                        break;
                }
            }
            System.out.println("SerialReader.ReadTagGPI.run() end");
        }

        /**
         * Despite its name, this stores the argument as the loop flag: passing false ends the loop
         * after the current receive.
         */
        public void setStop(boolean isStart) {
            this.isStart = isStart;
        }

    }


    /**
     * Reads 7-byte frames from the GPIO link. Frames with 0 at offset 3 are skipped, others become
     * Gpio_Info(offset 3, offset 4) for the GPIO listeners. Any exception ends the loop; a
     * "Timeout" one is also reported to the exception listeners.
     */
    public class Receive extends Thread {
        boolean isStart = true;

        @Override
        public void run() {
            while (isStart) {
                try {
                    byte[] ints = new byte[256];
                    gpioTransport.receiveBytes(7, ints, 0, timeout);
                    if (ints[3] == 0)
                        continue;
                    byte flag = ints[3];
                    byte statue = ints[4];

                    // 回调
                    Gpio_Info info = new Gpio_Info(flag, statue);
                    notifyGpioListeners(info);

                } catch (Exception e) {

                    System.out.println(e.getMessage());
                    if (e.getMessage().equals("Timeout")) {
                        notifyReaderExceptionListeners(e);
                    }
                    break;
                }
            }
            System.out.println("gpi 线程退出");
            // Clears the outer reference so a later Gpi_Listeners_start can start a new listener.
            // setGPO checks this field to decide whether to close the GPIO link.
            thread = null;
        }

        public void setStop(boolean isStart) {
            this.isStart = isStart;
        }

    }


    /**
     * Maps a single-bit antenna mask to its number: 1, 2, 4, 8 give 1-4. Zero or a mask with
     * several bits set gives 0.
     */
    private int antParse(int ant) {
        int _ant = 0;
        switch (ant) {
            case 1:
                _ant = 1;
                break;
            case 2:
                _ant = 2;
                break;
            case 4:
                _ant = 3;
                break;
            case 8:
                _ant = 4;
                break;
            default:
                break;
        }
        return _ant;
    }

}
