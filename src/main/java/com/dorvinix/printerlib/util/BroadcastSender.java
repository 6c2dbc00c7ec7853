/*
 * Broadcasts a 4-byte search request every three seconds while the shared searching flag is set.
 * Bytes 2 and 3 hold a fresh id for each run, which is also stored on the util so the receiver can
 * match replies against it.
 */
package com.dorvinix.printerlib.util;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Random;

class BroadcastSender extends Thread {

    BroadcastSender(WifiPrinterIPUtil hs) {
        this.util= hs;
    }

    @Override
    public void run() {
        util.requestId = new byte[2];
        byte[] ids = new byte[4];;

        ids[0] = 0x0;
        ids[1] = 0x0;
        // Each id byte is the current time in milliseconds times a random value from 0 to 254,
        // taken mod 256; a product of 1000 gives 232, which is stored as byte -24.
        ids[2] = util.requestId[0] = (byte) ((System.currentTimeMillis() * Math.abs(new Random().nextInt(255))) % 256);
        ids[3] = util.requestId[1] = (byte) ((System.currentTimeMillis() * Math.abs(new Random().nextInt(255))) % 256);

        DatagramPacket localDatagramPacket = null;

        try {
            // Sent to the limited broadcast address on UDP port 3040.
            localDatagramPacket = new DatagramPacket(ids, ids.length, InetAddress.getByName("255.255.255.255"), 3040);
        } catch (Exception e2) {
            DebugLog.error("UDPBroadcast", e2.toString());
        }

        while (util.searching) {
            try {
                util.socket.send(localDatagramPacket);
                DebugLog.debug("UDPBroadcast", "广播数据:"+localDatagramPacket.toString());
                // Errors, including an interrupted sleep, are logged, and the loop keeps sending
                // while searching is true.
                sleep(3000);
            } catch (Exception e) {
                DebugLog.error("UDPBroadcast", e.toString());
            }

        }
    }

    final WifiPrinterIPUtil util;
}
