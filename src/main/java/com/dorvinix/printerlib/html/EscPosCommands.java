package com.dorvinix.printerlib.html;

/**
 * The ESC/POS commands that HtmlPrinter and JsonPrintBuilder put around text, images and barcodes.
 * JsonPrintBuilder names them without the set prefix.
 */
public class EscPosCommands {

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] setAlignment(int n) {
        return new byte[]{0x1B, 0x61, (byte) n};
    }

    /** GS ! n: width times in the high nibble, height times in the low one (0x11 doubles both). */
    public static byte[] setCharacterSize(int n) {
        return new byte[]{0x1D, 0x21, (byte) n};
    }

    /** GS L nL nH: left margin in dots. */
    public static byte[] setLeftMargin(int dots) {
        return new byte[]{0x1D, 0x4C, (byte) (dots & 0xFF), (byte) ((dots >> 8) & 0xFF)};
    }

    /** GS W nL nH: print area width in dots. */
    public static byte[] setPrintAreaWidth(int dots) {
        return new byte[]{0x1D, 0x57, (byte) (dots & 0xFF), (byte) ((dots >> 8) & 0xFF)};
    }

    /** ESC ! n: print mode (0x08 bold). */
    public static byte[] setPrintMode(int n) {
        return new byte[]{0x1B, 0x21, (byte) n};
    }

    /**
     * GS k m data NUL: type 0 UPC-A, 1 UPC-E, 2 EAN13, 3 EAN8, 4 CODE39, 5 ITF, 6 CODABAR, followed
     * by a line feed.
     */
    public static byte[] printBarcode(int type, byte[] data) {
        byte[] cmd = new byte[data.length + 5];
        cmd[0] = 0x1D;
        cmd[1] = 0x6B;
        cmd[2] = (byte) type;
        System.arraycopy(data, 0, cmd, 3, data.length);
        cmd[data.length + 3] = 0x00;
        cmd[data.length + 4] = 0x0A;
        return cmd;
    }

    public static byte[] align(int n) {
        return setAlignment(n);
    }

    public static byte[] charSize(int n) {
        return setCharacterSize(n);
    }

    public static byte[] leftMargin(int dots) {
        return setLeftMargin(dots);
    }

    public static byte[] printAreaWidth(int dots) {
        return setPrintAreaWidth(dots);
    }

    public static byte[] printMode(int n) {
        return setPrintMode(n);
    }

    public static byte[] barcode(int type, byte[] data) {
        return printBarcode(type, data);
    }
}
