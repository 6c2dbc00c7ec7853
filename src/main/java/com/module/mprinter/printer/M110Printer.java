/*
 * Drives a Bluetooth thermal printer with a 384-dot (48 mm at 8 dots per mm) print width.
 * printBitmap only enqueues work; a PrintThread started in the constructor takes tasks in order
 * and calls sendPrintTask, which subclasses override. Commands go out through BluetoothKit.send.
 * The byte arrays that connect hands back are decoded by ResponseParser, which writes printer
 * state to PrinterInfo and calls the registered state and print-complete listeners. Battery
 * queries leave their callback in a list that is drained when a battery reply (tag 0x04) is
 * parsed.
 */
package com.module.mprinter.printer;

import android.graphics.Bitmap;

import com.module.mprinter.PrinterInfo;
import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.util.XNvUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class M110Printer extends MPrinter implements XPrinter {

    /**
     * Command byte sequences; several setters below send them followed by a one-byte argument.
     */
    protected static byte[] batteryQuery = new byte[]{0x1F, 0x11, 0x08};
    protected static byte[] paperStateQuery = new byte[]{0x1F, 0x11, 0x11};
    protected static byte[] fwVersionQuery = new byte[]{0x1F, 0x11, 0x07};
    protected static byte[] poweroffTimeQuery = new byte[]{0x1F, 0x11, 0x0E};
    protected static byte[] poweroffTimeSet = new byte[]{0x1B, 0x4E, 0x07};
    protected static byte[] rasterHeader = new byte[]{0x1D, 0x76, 0x30, 0x00};

    protected static byte[] initCommand = new byte[]{0x1B, 0x40};
    protected static byte[] lineFeed = new byte[]{0x0A};
    protected static byte[] spaceCommand = new byte[]{0x1B, 0x4A};

    protected static byte[] densityCommand = new byte[]{0x1F, 0x11, 0x02};
    protected static byte[] paperTypeCommand = new byte[]{0x1F, 0x11};
    protected static byte[] centerAlign = new byte[]{0x1B, 0x61, 0x01};
    protected static byte[] rateCommand = new byte[]{0x1F, 0x11, 0x23};

    private static byte[] reserveCommand20 = new byte[]{0x1F, 0x11, 0x14};
    private static byte[] reserveCommand21 = new byte[]{0x1F, 0x11, 0x15};
    private static byte[] reserveCommand22 = new byte[]{0x1F, 0x11, 0x16};

    /**
     * Set while a battery query is outstanding, so repeated getBattery calls send only one query;
     * it is cleared when a battery reply is parsed.
     */
    private boolean batteryRequested;
    private boolean poweroffRequested;

    /**
     * Filled by printBitmap on the caller's thread and drained by printThread; it is created
     * without a capacity, so only Integer.MAX_VALUE bounds it.
     */
    private BlockingQueue<PrintTask> printQueue;
    private PrintThread printThread;

    private DirectionType direction = DirectionType.TYPE_0;

    /**
     * Callbacks waiting for the next battery reply; each one is called once and then removed.
     */
    private List<OnBatteryCallback> batteryCallbacks = new ArrayList<>();
    private List<OnPowerOffCallback> poweroffCallbacks = new ArrayList<>();

    private OnPrintCompleteListener printCompleteListener;
    private OnPrinterStateChangeListener stateChangeListener;

    private ResponseParser responseParser = new ResponseParser();

    private boolean initialized = false;

    /**
     * Each instance starts its own print thread right away; its loop runs until the thread is interrupted.
     */
    public M110Printer() {
        // 0.125 mm per dot matches mm2dot's factor of 8 dots per millimetre.
        dotHeight = 0.125f;
        dotWidth = 0.125f;

        // 48 mm × 8 gives 384 dots; sendPrintTask also uses 48 as the number of raster bytes per
        // row (384 / 8).
        maxWidth_mm = 48; // 最大打印宽度
        maxWidth_dot = 384; // 最大打印点宽

        printQueue = new LinkedBlockingQueue<>();
        printThread = new PrintThread();
        printThread.start();
    }

    @Override
    public int mm2dot(float mm) {
        // Rounds to the nearest dot: 48 mm gives 384, and 10.06 mm gives 80 (80.48 rounded).
        return Math.round(mm * 8);
    }

    @Override
    public void getSn(String sn) {
        PrinterInfo.setSn(sn);
    }

    @Override
    public void getBattery(OnBatteryCallback callback) {
        // Only the first caller since the last battery reply triggers a query; later callers join
        // the list and receive the same result.
        if(!batteryRequested) {
            batteryRequested = true;
            BluetoothKit.send(batteryQuery);
        }
        batteryCallbacks.add(callback);
    }

    @Override
    public void getFwVersion() {
        BluetoothKit.send(fwVersionQuery);
    }

    /**
     * Not part of XPrinter; connect calls it once a connection is made, and the reply is handled
     * by the paper-state case in ResponseParser.
     */
    public void getPaperState() {
        BluetoothKit.send(paperStateQuery);
    }

    @Override
    public void setPoweroffTime(int minutes) {
        // minutes is cast to a byte, so only its low 8 bits are sent: 300 becomes 44.
        BluetoothKit.send(poweroffTimeSet, new byte[]{(byte) minutes});
    }

    @Override
    public void getPoweroffTime(OnPowerOffCallback callback) {
        if(!poweroffRequested) {
            BluetoothKit.send(poweroffTimeQuery);
        }
        poweroffCallbacks.add(callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, int amount) {
        // Returns at once; the bitmap is converted and sent later on printThread, in the order
        // tasks were offered.
        printQueue.offer(new PrintTask(bitmap, amount)); // 将打印任务加入队列
    }

    protected void sendPrintTask(PrintTask task) {
        // The code below treats the result as four header bytes followed by getWidth()/8 bytes per
        // row.
        byte[] nv = XNvUtil.img2Nv(task.bitmap, 127);

        // 宽度不足时每行左侧补零, 补齐到最大打印宽度
        if(task.bitmap.getWidth() / 8 < maxWidth_mm){
            // Example: a 320-dot-wide bitmap has 40 bytes per row, so fillers holds 8 zero bytes,
            // each 48-byte output row is those 8 zeros followed by the 40 image bytes, and newData
            // is 48 × height + 4 bytes. The width division truncates, so a 322-dot bitmap also
            // counts as 40 bytes.
            byte[] rawData = nv;
            byte[] newData = new byte[maxWidth_mm * task.bitmap.getHeight() + 4];
            // Of the four header bytes, the first two are fixed and the last two are copied from
            // the img2Nv header.
            newData[0] = 0x30;
            newData[1] = 0x00;
            newData[2] = rawData[2];
            newData[3] = rawData[3];

            // A new byte array is zero-filled, so copying it writes blank bytes at the left of
            // each row.
            byte[] fillers = new byte[maxWidth_mm - task.bitmap.getWidth() / 8];
            int srcPos = 4;
            int destPos = 4;
            for (int i = 0; i < task.bitmap.getHeight(); i++) {
                System.arraycopy(fillers, 0, newData, destPos, fillers.length);
                System.arraycopy(rawData, srcPos, newData, destPos + fillers.length, task.bitmap.getWidth() / 8);
                destPos += maxWidth_mm;
                srcPos += task.bitmap.getWidth() / 8;
            }
            nv = newData;
        }

        // Each copy resends the init command, the raster header and the full image; an amount of 0
        // or less sends nothing.
        for (int i = 0; i < task.amount; i++) {
            BluetoothKit.send(initCommand, rasterHeader, nv);
        }
    }

    @Override
    public void connect(String data, final BluetoothKit.OnBluetoothConnectStateListener listener) {
        // Wraps the caller's listener so that PrinterInfo is updated and the firmware and paper
        // queries go out before the caller hears of the connection. The listener is dereferenced
        // in every branch, so it must not be null. The last argument to BluetoothKit.connect
        // passes each byte array it delivers to the response parser.
        BluetoothKit.connect(data, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnecting() {
                listener.onBluetoothConnecting();
            }

            @Override
            public void onBluetoothConnected(String name, String sn) {
                PrinterInfo.connected(name, sn);

                // getSn only stores the serial supplied by the connection; the firmware and paper
                // replies arrive later through parseResponse.
                getSn(sn);
                getFwVersion();
                getPaperState();

                listener.onBluetoothConnected(name, sn);
            }

            @Override
            public void onBluetoothDisconnected(boolean isNormal) {
                PrinterInfo.disconnected();

                listener.onBluetoothDisconnected(isNormal);
            }

            @Override
            public void onBluetoothConnectionFailed() {
                listener.onBluetoothConnectionFailed();
            }
        }, response -> parseResponse(response));
    }

    private void parseResponse(byte[] response) {
        responseParser.parse(response);
    }

    /**
     * One queued print job: the bitmap and the number of copies, both read by sendPrintTask.
     */
    protected class PrintTask {
        public long timestamp;
        public int amount;
        public Bitmap bitmap;

        public PrintTask(Bitmap bitmap, int amount) {
            this.bitmap = bitmap;
            this.amount = amount;
            this.timestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void setOnPrintCompleteListener(OnPrintCompleteListener completeListener) {
        printCompleteListener = completeListener;
    }

    @Override
    public void setPrintDensity(int density) {
        // density is cast to a byte, so only its low 8 bits are sent, as in setRate.
        BluetoothKit.send(densityCommand, new byte[]{(byte) density});
    }

    @Override
    public void setPaperType(PaperType paperType) {
        byte[] paper = null;
        // Only CONTINUOUS_PAPER and CLEARANCE_PAPER map to a value; LOCATION_HOLE_PAPER and
        // BLACK_LABEL_PAPER leave paper null, so nothing is sent. A null paperType throws
        // NullPointerException at the switch.
        switch (paperType) {
            case CONTINUOUS_PAPER:
                paper = new byte[]{0x0B};
                break;
            case CLEARANCE_PAPER:
                paper = new byte[]{0x0A};
                break;
        }

        if (paper != null) {
            BluetoothKit.send(paperTypeCommand, paper);
        }
    }

    @Override
    public void setOrientation(DirectionType directionType) {
        this.direction = directionType;
    }

    @Override
    public void setRate(int rate) {
        BluetoothKit.send(rateCommand, new byte[]{(byte) rate});
    }

    @Override
    public void space(int marginLine) {
        // Sends marginLine × 8 as one byte, so 3 lines send 24; 32 or more wraps around (32 × 8 =
        // 256 becomes 0).
        BluetoothKit.send(spaceCommand, new byte[]{(byte) (marginLine * 8)});
    }

    @Override
    public void flush() {
        BluetoothKit.send(lineFeed);
    }

    @Override
    public void setOnPrinterStateChangeListener(OnPrinterStateChangeListener stateListener) {
        stateChangeListener = stateListener;
    }

    /**
     * Decodes a buffer that may hold several records in a row, each made of an optional 0x1A byte,
     * a tag byte and the tag's value bytes.
     */
    private class ResponseParser {
        public void parse(byte[] response) {
            int pos = 0;
            // Stops one byte short of the end, so a trailing single byte, or a one-byte response,
            // is never parsed; an unknown tag makes parseNext return length - 1, which also ends
            // the loop.
            while (pos < response.length - 1) {
                try {
                    // parseNext returns the index just past the record it consumed.
                    pos = parseNext(response, pos);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // 数据不完整, 停止解析
                    break;
                }
            }
        }

        private int parseNext(byte[] response, int pos) {
            if (response[pos] == 0x1A) {
                pos++;
            }
            // Six of the seven known tags consume the tag plus one value byte; the firmware tag
            // consumes the tag plus four bytes.
            switch (response[pos]) {
                // BATTERY STATE
                case 0x04:
                    pos++;
                    BluetoothKit.BatteryLow batteryState = null;
                    int batteryState2 = 0;
                    // Three codes map to low-battery levels 3, 5 and 10 and are also reported to
                    // BluetoothKit.onBatteryLowResponse. Any other byte is passed through as a
                    // signed level, so 0x50 gives 80 and bytes above 0x7F give negative values.
                    switch (response[pos]) {
                        case (byte) 0xA1:
                            batteryState2 = 3;
                            batteryState = BluetoothKit.BatteryLow.BATTERY_LOW_3;
                            BluetoothKit.onBatteryLowResponse(batteryState);
                            break;

                        case (byte) 0xA2:
                            batteryState2 = 5;
                            batteryState = BluetoothKit.BatteryLow.BATTERY_LOW_5;
                            BluetoothKit.onBatteryLowResponse(batteryState);
                            break;

                        case (byte) 0xA3:
                            batteryState2 = 10;
                            batteryState = BluetoothKit.BatteryLow.BATTERY_LOW_10;
                            BluetoothKit.onBatteryLowResponse(batteryState);
                            break;

                        default:
                            batteryState2 = response[pos];
                            break;
                    }
                    // Every waiting callback gets the same value and is removed; the flag is then
                    // cleared so the next getBattery sends a fresh query.
                    Iterator<OnBatteryCallback> callbacks = batteryCallbacks.iterator();
                    while (callbacks.hasNext()) {
                        callbacks.next().onResult(batteryState2);
                        callbacks.remove();
                    }
                    batteryRequested = false;

                    pos++;
                    break;

                // 跳过一个字节的数据
                case 0x0B:
                    pos++;
                    pos++;
                    break;

                // COVER STATE
                case 0x05:
                    pos++;
                    // 0x99 is reported as cover open and 0x98 as closed. PrinterInfo.isCoverClosed
                    // is written only when a listener is registered, and any other value changes
                    // nothing.
                    if (response[pos] == (byte) 0x99) {
                        if (stateChangeListener != null) {
                            PrinterInfo.isCoverClosed = false;
                            stateChangeListener.onOpenCover();
                        }
                    } else if (response[pos] == (byte) 0x98) {
                        if (stateChangeListener != null) {
                            PrinterInfo.isCoverClosed = true;
                            stateChangeListener.onCloseCover();
                        }
                    }
                    pos++;
                    break;

                // HIGH TEMP
                case 0x03:
                    pos++;
                    // 0xA9 reports high temperature and 0xA8 its end. As with the cover,
                    // PrinterInfo.isHighTemp is written only when a listener is set, and other
                    // values are ignored.
                    switch (response[pos]) {
                        case (byte) 0xA9:
                            if (stateChangeListener != null) {
                                PrinterInfo.isHighTemp = true;
                                stateChangeListener.onHighTemp();
                            }
                            break;
                        case (byte) 0xA8:
                            if (stateChangeListener != null) {
                                PrinterInfo.isHighTemp = false;
                                stateChangeListener.onHighTempCancel();
                            }
                            break;
                    }
                    pos++;
                    break;

                // PAPER STATE
                case 0x06:
                    pos++;
                    // Only 0x88 means no paper; any other value counts as paper present. hasPaper
                    // is updated either way, but onOutOfPaper fires only while
                    // PrinterInfo.isCoverClosed is true.
                    if (response[pos] == (byte) 0x88) {
                        PrinterInfo.hasPaper = false;
                        if (PrinterInfo.isCoverClosed && stateChangeListener != null) {
                            stateChangeListener.onOutOfPaper();
                        }
                    } else {
                        PrinterInfo.hasPaper = true;
                        if (stateChangeListener != null) {
                            stateChangeListener.onInPaper();
                        }
                    }
                    pos++;
                    break;

                // PRINT COMPLETE
                case 0x0F:
                    pos++;
                    // Only the value 0x0C signals completion; any other value is consumed
                    // silently.
                    if (response[pos] == (byte) 0x0C) {
                        if (printCompleteListener != null) {
                            printCompleteListener.onComplete();
                        }
                    }
                    pos++;
                    break;

                // FW VERSION
                case 0x07:
                    pos++;
                    // The major byte and the next two are joined with dots as signed decimals, so
                    // 0x01 0x02 0x0A gives "1.2.10"; the final pos++ then skips one more byte.
                    int major = response[pos];
                    pos++;
                    StringBuilder version = new StringBuilder();
                    version.append(major);
                    for (int i = pos; i < pos + 2; i++) {
                        version.append("." + response[i]);
                    }
                    pos += 2;
                    PrinterInfo.setFwVersion(version.toString());
                    pos++;
                    break;

                default:
                    // Jumps to the last index, which makes parse's loop condition false and drops
                    // the rest of the buffer.
                    pos = response.length - 1;
                    break;
            }

            return pos;
        }
    }

    /**
     * Takes tasks one at a time, so every copy of a job is sent before the next job starts. An
     * interrupt ends the thread.
     */
    private class PrintThread extends Thread {
        @Override
        public void run() {
            // Thread.run does nothing here because no Runnable was passed to the thread.
            super.run();

            while (true) {
                try {
                    // take() blocks until a task is queued, so the thread idles without polling,
                    // and image conversion and sending happen off the thread that called
                    // printBitmap.
                    PrintTask task = printQueue.take();
                    sendPrintTask(task);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
