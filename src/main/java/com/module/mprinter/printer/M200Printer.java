/*
 * Specialises M110Printer for a 72-byte (576-dot) row. It sends a setPadding command carrying the
 * shortfall between 72 and the image's bytes per row. Multiple copies are sent as one image
 * wrapped in copy-count commands, and everything else is inherited.
 */
package com.module.mprinter.printer;

import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.util.XNvUtil;

public class M200Printer extends M110Printer {
    protected static final byte[] copyCountCommand = new byte[]{0x1F, 0x11, 0x21};
    protected static final byte[] copyEndCommand = new byte[]{0x1F, 0x11, 0x22};

    public static final int MAX_PRINT_WIDTH= 72;
    public static final int MAX_PRINT_WIDTH_DOT = MAX_PRINT_WIDTH * 8;

    @Override
    protected void sendPrintTask(PrintTask task) {
        byte[] nv = XNvUtil.img2Nv(task.bitmap, 127);

        // lines is bytes per row: a 400-dot bitmap gives 50 and a padding value of 22, while 576
        // dots or wider gives 0.
        int lines = task.bitmap.getWidth() / 8;
        if(lines < MAX_PRINT_WIDTH)
            setPadding(MAX_PRINT_WIDTH - lines);
        else
            setPadding(0);

        // As in M120Printer, more than one copy sends the image once between the count and the end
        // command; an amount of 1 or less sends it once without a count.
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
