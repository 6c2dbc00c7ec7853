/*
 * Runs the listening side of a UDP printer search. While the shared searching flag is set, it
 * blocks on the util's socket and keeps only replies whose bytes 2 and 3 echo the request id
 * chosen by BroadcastSender. From each reply it unpacks a MAC address, an IPv4 address and a type
 * string at fixed offsets, then passes them to the handler on this thread.
 */
package com.dorvinix.printerlib.util;

import com.dorvinix.printerlib.DeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;

class BroadcastReceiver2 extends Thread {

    BroadcastReceiver2(WifiPrinterIPUtil hs, WifiPrinterIPUtil.RefleshHandler refleshhandler) {
        this.util = hs;
        this.refreshHandler = refleshhandler;
    }

    @Override
    public void run() {
        byte[] data = new byte[256];
        DatagramPacket datagrampacket = new DatagramPacket(data, data.length);
        // The flag is checked only between receives, so a blocked receive must return or fail
        // before the thread can end.
        while (util.searching) {
            try {
                // Clearing the id bytes before each receive stops a packet shorter than four bytes
                // from matching on data left over from an earlier one.
                data[2] = 0;
                data[3] = 0;
                util.socket.receive(datagrampacket);
                if (data[2] == util.requestId[0] && data[3] == util.requestId[1]) {
                    // Forcing the last byte to zero guarantees the type scan from offset 32 stops
                    // inside the buffer, so the type is at most 223 bytes.
                    data[255] = 0;

                    StringBuffer macBuffer = new StringBuffer();
                    int k;    //mac 起始位置
                    for (k = 14; k < 20; k++) {

                        // toHexString drops leading zeros, so a "0" is prepended: byte 0x0A appears as "0a".
                        if ((data[k] & 255) < 0x10) {
                            macBuffer.append('0');
                        }
                        macBuffer.append(Integer.toHexString(data[k] & 255));

                        if (k != 19) {
                            macBuffer.append(":");
                        }
                    }

                    StringBuffer localStringBuffer = new StringBuffer();
                    // Bytes 20 to 23 are written as unsigned decimals, so 0xC0 0xA8 0x01 0x0A
                    // becomes 192.168.1.10.
                    for (k = 20; k < 24; k++) {
                        localStringBuffer.append(data[k] & 255);
                        if (23 != k) {
                            localStringBuffer.append(".");
                        }
                    }
                    int m = 0;
                    while (data[m + 32] != 0) {
                        m += 1;
                    }
                    DeviceInfo dei = new DeviceInfo();
                    dei.ip = localStringBuffer.toString();
                    // The type bytes are decoded with the platform default charset.
                    dei.type = new String(data, 32, m);
                    dei.mac = macBuffer.toString();
                    DebugLog.debug("UDPBroadcast", "接收广播mac:" + dei.mac);
                    DebugLog.debug("UDPBroadcast", "接收广播数据 ip:" + dei.ip);
                    DebugLog.debug("UDPBroadcast", "类型：" + dei.type);

                    // Called once per matching reply, so a device that answers repeated broadcasts
                    // is reported each time.
                    refreshHandler.deviceFound(dei);
                }
            } catch (IOException e) {

                // Receive errors are printed, and the loop retries while searching stays true.
                e.printStackTrace();
            }
        }
    }

    final WifiPrinterIPUtil util;
    final WifiPrinterIPUtil.RefleshHandler refreshHandler;
}
