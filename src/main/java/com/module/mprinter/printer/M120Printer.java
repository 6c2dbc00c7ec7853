/*
 * Specialises M110Printer for a 48-byte (384-dot) row. Rather than padding rows itself, it sends a
 * setPadding command carrying the shortfall between 48 and the image's bytes per row. Multiple
 * copies are sent as one image wrapped in copy-count commands. Queueing and response parsing come
 * unchanged from M110Printer.
 */
package com.module.mprinter.printer;

import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.util.XNvUtil;

public class M120Printer extends M110Printer {
    protected static final byte[] copyCountCommand = new byte[]{0x1F, 0x11, 0x21};
    protected static final byte[] copyEndCommand = new byte[]{0x1F, 0x11, 0x22};

    public static final int MAX_PRINT_WIDTH = 48;
    public static final int MAX_PRINT_WIDTH_DOT = MAX_PRINT_WIDTH * 8;

    @Override
    protected void sendPrintTask(PrintTask task) {
        byte[] nv = XNvUtil.img2Nv(task.bitmap, 127);

        int lines = task.bitmap.getWidth() / 8;
        // lines is bytes per row: a 320-dot bitmap gives 40 and a padding value of 8, while 384
        // dots or wider gives 0.
        if(lines < MAX_PRINT_WIDTH) {
            setPadding(MAX_PRINT_WIDTH - lines);
        } else {
            setPadding(0);
        }

        // With more than one copy, the count (the low 8 bits of amount) is placed before the
        // raster data and copyEndCommand after it, so the image is sent once. An amount of 1 or
        // less sends the image once without a count.
        if (task.amount > 1) {
            BluetoothKit.send(initCommand);
            BluetoothKit.send(copyCountCommand, new byte[]{(byte) task.amount}, rasterHeader, nv, copyEndCommand);
        } else {
            BluetoothKit.send(initCommand, rasterHeader, nv);
        }
    }

    private void setPadding(int padding) {
        BluetoothKit.send(new byte[]{0x1F, 0x11, 0x24, (byte) padding});
    }
}
