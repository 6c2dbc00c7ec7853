/*
 * Builds printer byte commands for a one-dimensional barcode or a two-dimensional code from
 * settings kept in the instance's fields. Constructors and setters fill in the type, module width,
 * height, HRI position, content and charset, and getBarcodeData then picks a path by type. Most
 * types go straight to encodeBarcode, which writes three 0x1D setting commands and a 0x1D 0x6B
 * header. Type 0x49 first rewrites the content with code-set switches and packed digit pairs, and
 * types 0x64 to 0x66 go to encodeQrCode.
 */
package com.telrovex.sdk.utils;

import java.io.UnsupportedEncodingException;

public class Barcode {
    /**
     * Chooses the path in getBarcodeData: 0x48 and 0x49 are followed by a length byte, 0x64 to
     * 0x66 use encodeQrCode, and any other value is sent alone after the header.
     */
    private byte type;
    private String content;

    //模块宽度
    private int moduleWidth;
    //条码高度
    private int height;
    //HRI 打印位置
    private int hriPosition;
    /**
     * Both encoders use this to turn content into bytes. An empty name falls back to the platform
     * default, and an unsupported name makes the encoder print the stack trace and return null.
     */
    private String charset = "gbk";

    //构造函数
    public Barcode(byte type) {
        this.type = type;
    }

    public Barcode(byte type, int moduleWidth, int height, int hriPosition) {
        this.type = type;
        this.moduleWidth = moduleWidth;
        this.height = height;
        this.hriPosition = hriPosition;
    }

    //构造函数
    public Barcode(byte type, int moduleWidth, int height, int hriPosition, String content) {
        this.type = type;
        this.moduleWidth = moduleWidth;
        this.height = height;
        this.hriPosition = hriPosition;
        this.content = content;
    }

    /**
     * Byte arguments are widened with their sign, so a height given as (byte) 200 is stored as -56
     * and encodeBarcode uses its default height.
     */
    public void setBarcodeParam(byte moduleWidth, byte height, byte hriPosition) {
        this.moduleWidth = moduleWidth;
        this.height = height;
        this.hriPosition = hriPosition;
    }

    //设置打印内容
    public void setBarcodeContent(String content) {
        this.content = content;
    }

    public void setBarcodeContent(String content, String charset) {
        this.content = content;
        this.charset = charset;
    }

    /**
     * Returns null when the charset is unsupported. Content must not be null, since every path
     * reads its length or its bytes.
     */
    public byte[] getBarcodeData() {

        byte[] result = null;
        switch (type) {
            case 0x48:
                // The length byte is the character count, which matches the bytes sent only when
                // each character takes one byte in the charset.
                result = encodeBarcode(content, type, (byte) content.length());
                break;
            case 0x49: //CODE128
                byte[] tmpByte = new byte[1024];
                int tmpLength = content.length();
                int n;
                // n starts at the character count and stays equal to temp: it gains 2 for each
                // code-set switch and loses 1 for each merged digit pair.
                n = tmpLength;

                char[] tempC = content.toCharArray();
                boolean inA = false;
                boolean inC = false;
                boolean inB = false;
                // 已处于C码集时沿用上次的判断结果
                boolean TheLastISC = false;
                int temp = 0;
                for (int i = 0; i < tmpLength; i++) {
                    byte data = (byte) tempC[i];
                    // Control characters need code set A, so '{' 'A' is written on entering it;
                    // later control characters in a row stay in A.
                    if (data >= 0x00 && data <= 0x1F) {
                        if (i == 0 || !inA) {
                            tmpByte[temp++] = 0x7B;
                            tmpByte[temp++] = 0x41;
                            inC = false;
                            inA = true;
                            inB = false;
                            n += 2;
                        }
                        tmpByte[temp++] = data;
                    } else {
                        if (data >= 0x30 && data <= 0x39) {
                            if (!inC) {
                                // Before entering code set C, look at the next eight characters. C
                                // is chosen only when all of them exist and are digits, which is
                                // nine digits in a row counting this one; reaching the end first
                                // gives false.
                                for (int j = 1; j < 9; j++) {
                                    if (i + j != tmpLength) {
                                        if (!isNum((byte) tempC[i + j])) {
                                            TheLastISC = false;
                                            break;
                                        } else if (j == 8) {
                                            TheLastISC = true;
                                        }
                                    } else {
                                        TheLastISC = false;
                                        break;
                                    }
                                }
                            }

                            // Once in C, the flag keeps its last value (true), so later digits
                            // stay in C without a new look-ahead.
                            if (TheLastISC) {
                                if (!inC) {
                                    tmpByte[temp++] = 0x7B;
                                    tmpByte[temp++] = 0x43;
                                    n += 2;
                                    inC = true;
                                    inA = false;
                                    inB = false;
                                }
                                // 连续两个数字合并为一个C码字符
                                if (i != tmpLength - 1 && isNum((byte) tempC[i + 1])) {
                                    // Two digits become one byte holding their two-digit value,
                                    // e.g. '4' '7' gives 47, and i skips the second digit. A lone
                                    // last digit falls through to code set B.
                                    tmpByte[temp++] = (byte) (((data - 0x30) * 10) + ((byte) tempC[i + 1] - 0x30));
                                    n--;
                                    i += 1;
                                    continue;
                                }
                            }
                        }
                        // Everything else, including a digit that code set C does not take, goes
                        // in code set B, which is switched in with '{' 'B' only when not already
                        // active.
                        if (!inB) {
                            tmpByte[temp++] = 0x7B;
                            tmpByte[temp++] = 0x42;
                            n += 2;
                            inA = false;
                            inC = false;
                            inB = true;
                        }
                        tmpByte[temp++] = data;
                    }
                }
                // Example: "AB123456789" gives {B A B {C 12 34 56 78 {B 9, so n = 11 + 2 + 2 + 2 -
                // 4 = 13, matching the bytes written.
                result = encodeBarcode(new String(tmpByte, 0, n), type, (byte) n);
                break;
            case 0x64:
            case 0x65:
            case 0x66:
                result = encodeQrCode(content, type, moduleWidth, height, hriPosition);
                break;
            default:
                result = encodeBarcode(content, type);
                break;
        }

        return result;
    }

    /**
     * Encode barcode data
     *
     * @param content Barcode content
     * @param type    Barcode type and following parameter bytes
     * @return Encoded barcode data
     */
    private byte[] encodeBarcode(String content, byte... type) {
        byte[] contentBytes;
        try {
            if (!"".equals(charset))
                contentBytes = content.getBytes(charset);
            else
                contentBytes = content.getBytes();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Initialize barcode data buffer
        byte[] data = new byte[13 + contentBytes.length];

        // The fixed part is eleven bytes plus the type bytes, so when only one type byte is passed
        // the last array byte stays 0.
        int index = 0;
        // Set barcode width
        data[index++] = 0x1D;
        data[index++] = 0x77;
        // Out-of-range values fall back to defaults: width 2 outside 2 to 6, height 0xA2 outside 1
        // to 255, and HRI 0 outside 0 to 3.
        if (moduleWidth >= 2 && moduleWidth <= 6) {
            data[index++] = (byte) moduleWidth;
        } else {
            data[index++] = 0x02;
        }

        data[index++] = 0x1D;
        data[index++] = 0x68;
        if (height >= 0x01 && height <= 0xFF) {
            data[index++] = (byte) height;
        } else {
            data[index++] = (byte) 0xA2;
        }

        data[index++] = 0x1D;
        data[index++] = 0x48;
        if (hriPosition >= 0 && hriPosition <= 3) {
            data[index++] = (byte) hriPosition;
        } else {
            data[index++] = 0x00;
        }

        data[index++] = 0x1D;
        data[index++] = 0x6B;

        for (int i = 0; i < type.length; i++) {
            data[index++] = type[i];
        }
        for (int i = 0; i < contentBytes.length; i++) {
            data[index++] = contentBytes[i];
        }

        return data;
    }

    /**
     * Encode two-dimensional code data
     *
     * @param content Code content
     * @param type    Code type (0x64 - 0x66)
     * @return Encoded code data
     */
    private byte[] encodeQrCode(String content, byte type, int cSize, int eLevel, int model) {
        byte[] contentBytes;

        try {
            if (!"".equals(charset))
                contentBytes = content.getBytes(charset);
            else
                contentBytes = content.getBytes();
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            return null;
        }
        // Initialize barcode data buffer

        byte[] data = new byte[8 + 2 + contentBytes.length];

        int index = 0;

        data[index++] = 0x1D;
        data[index++] = 0x5A;
        // Maps types 0x64, 0x65 and 0x66 to 0, 1 and 2.
        data[index++] = (byte) (type - 100);

        data[index++] = 0x1B;
        data[index++] = 0x5A;

        // These are the module width, height and HRI fields as passed in by getBarcodeData, sent
        // without range checks.
        data[index++] = (byte) cSize;
        data[index++] = (byte) eLevel;
        data[index++] = (byte) model;
        // The length is written low byte first: 300 bytes gives 0x2C, then 0x01.
        data[index++] = (byte) (contentBytes.length % 256);
        data[index++] = (byte) (contentBytes.length / 256);

        System.arraycopy(contentBytes, 0, data, index, contentBytes.length);
        return data;
    }

    /**
     * Whether the byte is an ASCII digit
     */
    public static boolean isNum(byte b) {
        return (b >= 0x30 && b <= 0x39);
    }
}
