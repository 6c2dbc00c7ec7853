/*
 * Builds a device identifier from one of three sources in priority order. getUniqueId first tries
 * the MAC address of the interface that owns the first up, non-loopback IPv4 address. If that
 * yields nothing usable, it takes a SHA-256 hex digest of the Widevine DRM device ID when the
 * platform is above API 18. Otherwise it falls back to a digit string built from Build field
 * lengths. The MAC and Widevine helpers catch their own failures and return fallback values
 * instead of propagating them.
 */
package com.welsavel.qsm.app.core.common;

import android.media.MediaDrm;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;

public class UniqueIdUtil {

    /**
     * Interfaces are walked in enumeration order, returning the first address that is not loopback
     * and has no colon in its text form, which excludes IPv6. The method returns null when no
     * address matches or enumeration fails.
     */
    private static InetAddress findLocalInetAddress() {
        InetAddress address = null;
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                if (!nif.isUp()) {
                    continue;
                }
                for (Enumeration inet = nif.getInetAddresses();
                     inet.hasMoreElements(); ) {
                    InetAddress ip = (InetAddress) inet.nextElement();
                    if (!ip.isLoopbackAddress() &&
                            ip.getHostAddress().indexOf(':') < 0) {
                        return ip;
                    }
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Each byte becomes two lowercase hex digits plus a colon, and the trailing colon is then cut,
     * so bytes 0x0a and 0x1b give 0a:1b. Any lookup miss or exception returns 02:00:00:00:00:00,
     * which getUniqueId treats as no MAC.
     */
    private static String getMacAddress() {
        try {
            InetAddress ip = findLocalInetAddress();
            if (ip != null) {
                NetworkInterface network = NetworkInterface.getByInetAddress(ip);
                if (network != null) {
                    byte[] mac = network.getHardwareAddress();
                    if ((mac != null) && (mac.length > 0)) {
                        StringBuilder out = new StringBuilder();
                        for (byte b : mac) {
                            out.append(String.format("%02x:", b));
                        }
                        out.setLength(out.length() - 1);
                        return out.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF stops
     * negative bytes from sign-extending, so -1 gives FF. An empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            int value = bytes[i] & 0xFF;
            hexChars[(i * 2)] = hexDigits[(value >>> 4)];
            hexChars[(i * 2 + 1)] = hexDigits[(value & 0xF)];
        }
        return new String(hexChars);
    }

    /**
     * Appends the last decimal digit of the length of each of fifteen Build fields, giving a
     * fifteen-digit string; for example, a 12-character MODEL contributes 2.
     */
    public static String getPseudoID() {
        String shortId = "";
        shortId = shortId + (Build.BOARD.length() % 10);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, the length of the bracketed text form of SUPPORTED_ABIS is used instead
            // of CPU_ABI.
            shortId = shortId + (Arrays.deepToString(Build.SUPPORTED_ABIS).length() % 10);
        } else {
            shortId = shortId + (Build.CPU_ABI.length() % 10);
        }
        shortId = shortId + (Build.DEVICE.length() % 10);
        shortId = shortId + (Build.DISPLAY.length() % 10);
        shortId = shortId + (Build.HOST.length() % 10);
        shortId = shortId + (Build.ID.length() % 10);
        shortId = shortId + (Build.MANUFACTURER.length() % 10);
        shortId = shortId + (Build.BRAND.length() % 10);
        shortId = shortId + (Build.MODEL.length() % 10);
        shortId = shortId + (Build.PRODUCT.length() % 10);
        shortId = shortId + (Build.BOOTLOADER.length() % 10);
        shortId = shortId + (Build.HARDWARE.length() % 10);
        shortId = shortId + (Build.TAGS.length() % 10);
        shortId = shortId + (Build.TYPE.length() % 10);
        shortId = shortId + (Build.USER.length() % 10);

        return shortId;
    }

    public static String getUniqueId() {
        String uniqueId = getMacAddress();
        // An empty result or the fallback MAC triggers the next sources; the Widevine digest is
        // used only above API 18 and only when it is non-empty, otherwise the pseudo ID is used.
        if (uniqueId == null || uniqueId.equals("") || uniqueId.equals("02:00:00:00:00:00")) {
            if (Build.VERSION.SDK_INT > 18 && getWidevineId() != null && !getWidevineId().equals("")) {
                uniqueId = getWidevineId();
            } else {
                uniqueId = getPseudoID();
            }
        }
        return uniqueId;
    }

    /**
     * 获取widevineDeviceUniqueId
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getWidevineId() {
        // These two longs form the UUID passed to MediaDrm; if construction or the property read
        // throws, the catch block returns an empty string.
        UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
        String wvId = "";
        MediaDrm wvDrm = null;
        try {
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            // The raw ID is hashed with SHA-256 and hex-encoded, so a successful result is 64
            // uppercase hex characters.
            byte[] wvIdByte = wvDrm.getPropertyByteArray("deviceUniqueId");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(wvIdByte);
            wvId = bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            wvId = "";
        } finally {
            // On Android P and later the DRM object is closed, and on older levels it is released;
            // either happens only if construction succeeded.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                if (wvDrm != null) {
                    wvDrm.close();
                }
            } else {
                if (wvDrm != null) {
                    wvDrm.release();
                }
            }
        }
        return wvId;
    }


}
