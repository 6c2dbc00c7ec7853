/*
 * Wraps one Bluetooth SPP link to a printer behind a shared PrinterInstance. The constructor
 * starts the FscSppApiImp once and forwards its events to the static listeners, and packetReceived
 * keeps each incoming packet in returnData. Drawing and label methods check that the shared
 * instance still exists and hand their arguments to PrintUtils. The sendBytesData family cuts raw
 * bytes into fixed-size chunks, sleeps between them and obeys the static stop and pause flags.
 * Query methods clear returnData, send a command, then poll that field for up to one second, so
 * they depend on the callback thread filling it while the caller waits.
 */
package com.telrovex.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.feasycom.bean.BluetoothDeviceWrapper;
import com.feasycom.controler.FscSppApiImp;
import com.feasycom.controler.FscSppCallbacksImp;
import com.telrovex.sdk.utils.Barcode;
import com.telrovex.sdk.utils.PrintUtils;
import com.telrovex.sdk.utils.XLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor is private and getPrinterInstance hands back the object held in mPrinter. The
 * SPP API, both listeners, the flags and the reply buffer are static, so they outlive any one
 * instance.
 */
public class PrinterInstance {
    public String charsetName = "gbk";
    /**
     * Set by getPrinterInstance and cleared by closeConnection. Many instance methods test it, so
     * a caller still holding an instance after closeConnection gets false or null instead of a
     * send.
     */
    public static PrinterInstance mPrinter;

    /**
     * Receives each event the constructor's callback overrides. It is read at the moment of each
     * event, so it can be set or replaced before or after an instance exists.
     */
    private static PutySppCallbacksImp sppCallbacks;
    /**
     * Receives found devices only, called after sppCallbacks has seen the same device.
     */
    private static DeviceFoundImp deviceFoundListener;
    /**
     * Created and initialized on the first construction and kept through closeConnection. Later
     * instances reuse this object and only register a new callback on it.
     */
    private static FscSppApiImp sppApi;

    /**
     * Filled from buffer[0] of each non-empty packet as a signed byte, so a first byte of 0x80 or
     * above reads as negative, for example 0x80 gives -128.
     */
    public static int cacheNumber; // 返回状态的数据第一位是打印机缓存的数量
    /**
     * While true, the chunk loop of each send method spins after its current chunk until this
     * clears or isstopwritedata is set. No shown method resets it, so the caller that sets it must
     * clear it.
     */
    public static volatile boolean ispausewritedata = false;
    /**
     * Checked after each chunk's delay and inside the pause spin. When true the send returns -3
     * and the remaining data stays unsent. Nothing here clears it, so while it stays true each
     * multi-chunk send stops after its first chunk.
     */
    public static volatile boolean isstopwritedata = false;
    /**
     * Written on the callback thread by packetReceived. Queries set it to null, send, and take the
     * first non-empty value seen within 1000 ms as the reply, so any packet arriving in that
     * window ends the wait, whether or not it answers the query.
     */
    public static volatile byte[] returnData;

    public static void setDeviceFoundImp(DeviceFoundImp imp) {
        deviceFoundListener = imp;
    }

    public static void setPutySppCallbacksImp(PutySppCallbacksImp imp) {
        sppCallbacks = imp;
    }

    /**
     * Returns null until the first getPrinterInstance has built the API.
     */
    public static FscSppApiImp getConnectDevice() {
        return sppApi;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. The Context is
     * used only when an instance is built; later calls ignore it.
     */
    public static synchronized PrinterInstance getPrinterInstance(
            Context context) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance(context);
        }
        return mPrinter;
    }

    /**
     * Registers a new anonymous callback on the shared API on every construction, so after
     * closeConnection and a new getPrinterInstance the callback belonging to the newest instance
     * is the one set here.
     */
    private PrinterInstance(Context context) {
        // Because sppApi is static and survives closeConnection, initialize runs only on the very
        // first construction.
        if (sppApi == null) {
            sppApi = FscSppApiImp.getInstance(context);
            sppApi.initialize();
        }

        sppApi.setCallbacks(new FscSppCallbacksImp() {
            @Override
            public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
                // Either listener may be null. The full listener is told first, then the
                // found-device listener, with the same device and rssi.
                if (sppCallbacks != null) {
                    sppCallbacks.sppDeviceFound(device, rssi);
                }
                if (deviceFoundListener != null) {
                    deviceFoundListener.sppDeviceFound(device, rssi);
                }
            }

            @Override
            public void startScan() {
                if (sppCallbacks != null) {
                    sppCallbacks.startScan();
                }
            }

            @Override
            public void stopScan() {
                if (sppCallbacks != null) {
                    sppCallbacks.stopScan();
                }
            }

            @Override
            public void sppConnected(BluetoothDevice device) {
                if (sppCallbacks != null) {
                    sppCallbacks.sppConnected(device);
                }
            }

            @Override
            public void sppDisconnected(BluetoothDevice device) {
                if (sppCallbacks != null) {
                    sppCallbacks.sppDisconnected(device);
                }
            }

            @Override
            public void connectProgressUpdate(BluetoothDevice device,
                                              int progress) {
                if (sppCallbacks != null) {
                    sppCallbacks.connectProgressUpdate(device, progress);
                }
            }

            // Progress and packet are passed on unchanged; nothing in this class records them.
            @Override
            public void sendPacketProgress(BluetoothDevice device,
                                           int progress, byte[] packet) {
                if (sppCallbacks != null) {
                    sppCallbacks.sendPacketProgress(device, progress, packet);
                }
            }

            @Override
            public void packetReceived(byte[] buffer, String hexString,
                                       String string) {
                // The listener is called before returnData changes, so a listener that reads
                // returnData inside this call still sees the previous packet.
                if (sppCallbacks != null) {
                    sppCallbacks.packetReceived(buffer, hexString, string);
                }
                returnData = buffer;
                // An empty packet still replaces returnData but leaves cacheNumber unchanged. The
                // polling loops skip it because they require a length above zero.
                if (buffer.length > 0) {
                    cacheNumber = buffer[0];
                }
            }

            @Override
            public void otaProgressUpdate(int state, int percent) {
                if (sppCallbacks != null) {
                    sppCallbacks.otaProgressUpdate(state, percent);
                }
            }

            @Override
            public void atCommandCallBack(String atCmd, String Ret, String RetVal) {
                if (sppCallbacks != null) {
                    sppCallbacks.atCommandCallBack(atCmd, Ret, RetVal);
                }
            }
        });
    }

    /**
     * A base listener whose methods have empty bodies, so an app overrides only the events it
     * needs and passes the object to setPutySppCallbacksImp.
     */
    public static class PutySppCallbacksImp {

        /**
         * 扫描到设备
         *
         * @param device 设备
         * @param rssi   信号
         */
        public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
        }

        /**
         * 开始扫描
         */
        public void startScan() {
        }

        /**
         * 停止扫描
         */
        public void stopScan() {
        }

        /**
         * 已连接
         *
         * @param device 设备
         */
        public void sppConnected(BluetoothDevice device) {
        }

        /**
         * 断开连接
         *
         * @param device 设备
         */
        public void sppDisconnected(BluetoothDevice device) {
        }

        /**
         * 连接进度
         *
         * @param device   设备
         * @param progress 进度
         */
        public void connectProgressUpdate(BluetoothDevice device, int progress) {
        }

        /**
         * 发送数据包大小
         *
         * @param device 设备
         * @param state  状态
         * @param packet 数据包
         */
        public void sendPacketProgress(BluetoothDevice device, int state,
                                       byte[] packet) {
        }

        /**
         * 返回数据
         *
         * @param buffer Buffer
         * @param hex    十六进制值
         * @param string 文字
         */
        public void packetReceived(byte[] buffer, String hex, String string) {
        }

        /**
         * Ota升级进度
         *
         * @param state   状态
         * @param percent 进度
         */
        public void otaProgressUpdate(int state, int percent) {
        }

        /**
         * At返回状态
         *
         * @param atCmd  当前命令
         * @param Ret    状态
         * @param RetVal 返回值
         */
        public void atCommandCallBack(String atCmd, String Ret, String RetVal) {
        }
    }

    /**
     * 发现设备接口
     */
    public interface DeviceFoundImp {
        /**
         * Called only from the sppDeviceFound override in the constructor's callback, after
         * sppCallbacks.
         */
        void sppDeviceFound(BluetoothDeviceWrapper device, int rssi);
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        // Disconnects only when the API exists, then clears mPrinter in either case. sppApi itself
        // is kept, so a later getPrinterInstance reuses it without calling initialize.
        if (sppApi == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            sppApi.disconnect();
        }
        mPrinter = null;

    }

    /**
     * 发送打印开头指令
     *
     * @param a 打印宽
     * @param b 高
     * @param c 间距
     * @return Boolean
     */
    public boolean start(int a, int b, int c) {
        // The three values go straight to PrintUtils.start. The result is false on both branches,
        // so the log line is the only sign of a missing instance.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.start(a, b, c);
        }
        return false;
    }

    /**
     * 编辑打印内容
     *
     * @param a 打印x
     * @param b y
     * @param t 打印内容
     * @return Boolean
     */

    public boolean pringText(int a, int b, int c, int d, int e, String t) {
        // The five numbers and the text pass through unchecked; as with start, the result is false
        // whichever branch runs.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.printText(a, b, c, d, e, t);
        }
        return false;
    }


    /**
     * 打印条形码
     *
     * @param a content长度
     * @return Boolean
     */
    public boolean pringCode(int a, String b, int c, int d, int e, int f, int g, String t) {
        // All eight arguments pass through in order, and the result is false on both branches.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.pringCode(a, b, c, d, e, f, g, t);
        }
        return false;
    }

    /**
     * 打印二维码
     *
     * @param a x
     * @param b y
     * @param t 打印内容
     * @return Boolean
     */
    public boolean pringQr(int a, int b, int c, int d, String t, String o) {
        // The QR arguments pass through unchanged, and false is returned on both branches.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.pringQr(a, b, c, d, t, o);
        }
        return false;
    }

    /**
     * 打印图形
     *
     * @param a x
     * @param b y
     * @return Boolean
     */
    public boolean pringBmp(int a, int b, Bitmap t) {
        // The bitmap is not checked for null before PrintUtils.printBmp receives it.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.printBmp(a, b, t);
        }
        return false;
    }

    /**
     * With no instance nothing is sent and nothing is logged; the result is false either way.
     */
    public boolean print() {
        if (mPrinter == null) {
        } else {
            PrintUtils.print();
        }
        return false;
    }

    public boolean calibrate() {
        if (mPrinter == null) {
        } else {
            PrintUtils.calibrate();
        }
        return false;
    }

    /**
     * Unlike the methods above, this group returns true once the call reaches PrintUtils and false
     * only when mPrinter is null. Whether the printer accepted the data is not checked.
     */
    public boolean printText(String text) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printText(text);
        return true;
    }

    public boolean printCode(byte codeType, int moduleWidth, int height,
                             int hriPosition, String codeContent) {
        if (mPrinter == null) {
            return false;
        }

        // No range checks are made on type, width, height or position before PrintUtils.printCode
        // receives the Barcode.
        Barcode barcode = new Barcode(codeType, moduleWidth, height,
                hriPosition, codeContent);
        PrintUtils.printCode(barcode);

        return true;
    }

    /**
     * Image, alignment, maxWidth and isCompress go to PrintUtils.printBmp unchanged; the image is
     * not checked for null here, unlike in onDownImgIntoPrinter.
     */
    public boolean printImage(Bitmap image, PrinterConstants.PAlign align, int maxWidth,
                              boolean isCompress) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printBmp(image, align, maxWidth, isCompress);
        return true;
    }

    public boolean printColorImg2Gray(Bitmap img, PrinterConstants.PAlign alignType,
                                      int maxWidth, boolean isCompress) {

        if (mPrinter == null) {
            return false;
        }

        PrintUtils.printColorImg2Gray(img, alignType, maxWidth, isCompress);
        return true;
    }

    public boolean setPrintDesity(int density) {
        if (mPrinter == null) {
            return false;
        }
        // Accepts 0 to 14 inclusive. A density of 15 or -1 returns false without sending anything.
        if (density < 0 || density > 14) {
            return false;
        }
        PrintUtils.setPrintDesity(density);
        return true;
    }

    public boolean setPrintSpeed(int speed) {
        if (mPrinter == null) {
            return false;
        }
        // Accepts 0 to 4 inclusive; 5 returns false before PrintUtils is reached.
        if (speed < 0 || speed > 4) {
            return false;
        }
        PrintUtils.setPrintSpeed(speed);
        return true;
    }

    public boolean setPageType(int type) {
        if (mPrinter == null) {
            return false;
        }
        // Only 0, 1 and 2 pass; 3 or -1 returns false.
        if (type > 2 || type < 0) {
            return false;
        }
        PrintUtils.setPageType(type);
        return true;
    }

    public boolean drawLine(int p, int x, int y) {
        if (mPrinter == null) {
            return false;
        }
        // Only negative values are rejected. Zero is allowed for each argument, there is no upper
        // bound, and the values go to PrintUtils.drawVerticalLine.
        if (p < 0 || x < 0 || y < 0) {
            return false;
        }
        PrintUtils.drawVerticalLine(p, x, y);
        return true;
    }

    public boolean onPrintDownPrinter(int count) {
        if (mPrinter == null) {
            return false;
        }
        // Accepts the eight values 0 to 7; 8 returns false.
        if (count < 0 || count > 7) {
            return false;
        }

        PrintUtils.onPrintDownPrinter(count);
        return true;
    }

    public boolean onDownImgIntoPrinter(Bitmap img, int count) {
        if (mPrinter == null) {
            return false;
        }
        // The checks run in order (missing instance, null bitmap, count outside 0 to 7), and each
        // returns false before PrintUtils is reached.
        if (img == null) {
            return false;
        }
        if (count < 0 || count > 7) {
            return false;
        }

        PrintUtils.onDownImgIntoPrinter(img, count);
        return true;
    }

    /**
     * Both strings pass through unchecked. The no-argument printRfid below calls a different
     * PrintUtils overload.
     */
    public boolean printRfid(String rfidData, String itemNumber) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printRfid(rfidData, itemNumber);
        return true;
    }

    public String findPrinterInfo(int command) {
        // Cleared before the instance check, so even a call that returns null discards any reply
        // still held.
        returnData = null;
        if (mPrinter == null) {
            return null;
        }

        // The double negative passes exactly 0x41 through 0x46 inclusive. For example, 0x43 goes
        // to PrintUtils.sendFindPrint, while 0x40 or 0x47 yields null.
        if (!(command < 0X41 || command > 0X46)) {
            return PrintUtils.sendFindPrint(command);
        }

        return null;
    }


    /****
     *  获取软件版本号
     *  @return
     */
    public String getQueryVersion() {
        // Cleared first so that a packet left over from an earlier exchange cannot be taken as
        // this query's answer.
        returnData = null;

        byte[] command = new byte[]{(byte) 0x1D, (byte) 0x49, (byte) 0x41}; //版本号获取
        // One retry after 100 ms. If the second send also fails, the method returns an empty
        // string without waiting for a reply.
        if (!sppApi.send(command)) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!sppApi.send(command)) {
                return "";
            }
        }

        // Polls the volatile returnData in a tight loop with no sleep until a non-empty packet
        // arrives or more than 1000 ms have passed. The calling thread stays busy for that whole
        // time.
        long startTime = System.currentTimeMillis();
        while (true) {
            long usedTime = System.currentTimeMillis() - startTime;
            if (usedTime > 1000) {
                break;
            }
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }

        String version = "";
        if (returnData != null && returnData.length > 0) {
            // Decodes with the platform default charset. When the text starts with an underscore,
            // every underscore is removed, not only the first, so "_V1_2" becomes "V12".
            version = new String(returnData, 0, returnData.length);
            if (!TextUtils.isEmpty(version)) {
                if (version.toUpperCase().startsWith("_")) {
                    version = version.replace("_", "");
                }
            }
        }
        // Cleared again so the next query starts empty. A timeout leaves version as the empty
        // string.
        returnData = null;
        return version;
    }

    /****
     *  查询是否可升级
     *  @return
     */
    public boolean isSupportUpgrade() {
        returnData = null;

        byte[] command =
                new byte[]{(byte) 0x1D, (byte) 0x49, (byte) 0x40};//蓝牙信息，查询是否可升级
        // Same single retry as getQueryVersion, but a second failed send returns false.
        if (!sppApi.send(command)) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!sppApi.send(command)) {
                return false;
            }
        }


        // Same one-second busy poll as getQueryVersion.
        long startTime = System.currentTimeMillis();
        while (true) {
            long usedTime = System.currentTimeMillis() - startTime;
            if (usedTime > 1000) {
                break;
            }
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }

        String version = "";

        if (returnData != null && returnData.length > 0) {
            version = new String(returnData, 0, returnData.length);
        }

        returnData = null;

        if (TextUtils.isEmpty(version)) {
            return false;
        }

        // Keeps only the digits and compares them as one number. "V1.0.2" gives "102", which is at
        // least 101, so true; "V1.0.0" gives "100" and false. A reply with no digits gives an
        // empty string and false, and a digit run too long for a long makes Long.valueOf throw
        // NumberFormatException.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(version);
        String output = m.replaceAll("").trim();

        Log.i("获取到设备数据111", version + "   " + output);

        if (!output.isEmpty() && Long.valueOf(output) >= 101) {
            return true;
        } else {
            return false;
        }
    }

    public int[] getPrintV() {
        returnData = null;
        byte[] command = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x48, (byte) 0x02, (byte) 0x00, (byte) 0x32, (byte) 0x30};
        // The count returned by sendBytesData is not checked; the poll runs whether or not the
        // command went out.
        sendBytesData(command);
        long startTime = System.currentTimeMillis();

        while (true) {
            long usedTime = System.currentTimeMillis() - startTime;
            if (usedTime > 1000) {
                break;
            }
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }

        // Stays {0, 0} when no reply, or only a one-byte reply, arrives within the second. Each
        // byte is copied as a signed value, so 0xC8 becomes -56.
        int[] array = new int[2];

        if (returnData != null && returnData.length >= 2) {
            array[0] = returnData[0];
            array[1] = returnData[1];
        }
        return array;
    }


    /**
     * Although static, it sends through mPrinter, so an instance must exist when it is called.
     */
    public static int queryConnectStatus() {
        returnData = null;
        mPrinter.sendBytesData(PrintUtils.ORDER_QUERY_CONNECT_TYPE);//状态查询

        long startTime = System.currentTimeMillis();
        while (true) {
            long usedTime = System.currentTimeMillis() - startTime;
            if (usedTime > 1000) {
                break;
            }
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }

        if (returnData != null && returnData.length >= 2) {
            int iCover = returnData[0];
            int iBattery = returnData[1];

            // Builds a bit mask from the first two bytes. Bit 0 is set when iCover is exactly 1
            // and bit 1 when iBattery is exactly 1, so {1, 1} gives 3, {0, 1} gives 2, and a byte
            // value such as 2 sets nothing. No reply, or fewer than two bytes, returns 0, the same
            // as a reply of {0, 0}.
            int returnValue = 0;

            if (iCover == 1) {
                returnValue |= 0x01;
            }
            if (iBattery == 1) {
                returnValue |= 0x02;
            }

            return returnValue;
        }
        return 0;
    }

    /**
     * 关机
     */
    public boolean powerOff() {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.powerOff();
        return true;
    }

    /**
     * rfid写入打印
     */
    public boolean printRfid() {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printRfid();
        return true;
    }

    //打印标签
    public boolean printLabel(Bitmap bm, int width,
                              int height) {
        if (mPrinter == null) {
            return false;
        }
        // tw and th are fixed at 1; the five-argument overload passes the caller's values instead.
        PrintUtils.printLabel(bm, width, height,1, 1);
        return true;
    }

    //PT80打印标签
    public boolean printLabelPT80(Bitmap bm, int x, int y, int width,
                                  int height, int nPrinterNum, int nBackNum, int nQual) {
        if (mPrinter == null) {
            return false;
        }
        // All eight values go to PrintUtils in the same order, with no range checks on the counts
        // or nQual.
        PrintUtils.printLabelPT80(bm, x, y, width, height,nPrinterNum, nBackNum, nQual);
        return true;
    }

    //打印标签
    public boolean printLabel(Bitmap bm, int width,
                              int height, int tw, int th) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printLabel(bm, width, height, tw, th);
        return true;
    }

    //打印标签，Handler未使用
    public boolean printLabel(Bitmap bm, int width,
                              int height, int tw, int th, Handler mHandler) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printLabel(bm, width, height, tw, th);
        return true;
    }

    /**
     * 标签打印带切刀功能
     *
     * @param mbitmap    图片
     * @param isDialyr   Y动切刀：true  -打印后不自动切刀：false
     * @param isPagecut  是否切刀：true
     * @param isNextstep true 代表是否回退
     * @param LableWitdh 标签的宽度
     * @param LableHight 标签的高度
     * @param iPrintNum  打印的张数
     * @return
     */
    public boolean printLabelT32(Bitmap mbitmap, boolean isDialyr, boolean isPagecut, boolean isNextstep, int LableWitdh, int LableHight, int iPrintNum) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printLabelT32(mbitmap, isDialyr, isPagecut, isNextstep, LableWitdh, LableHight, iPrintNum);
        return true;
    }

    //T3280打印D8+切刀功能
    public boolean printLabelT3280(Bitmap bm, boolean iIsAutoCut, boolean isNotBack, boolean isPagecut, int LableWitdh,
                                   int LableHight, int iCopes) {
        if (mPrinter == null) {
            return false;
        }
        // The flag order differs from printLabelT32: here the auto-cut flag is followed by
        // isNotBack and then isPagecut.
        PrintUtils.printLabelT3280(bm, iIsAutoCut, isNotBack, isPagecut, LableWitdh, LableHight, iCopes);
        return true;
    }

    //T600AC打印Five的新功能C8+切刀功能
    public boolean printLabelT6000AC(Bitmap bm, int LableWitdh, int LableHight, int iCopes) {
        if (mPrinter == null) {
            return false;
        }
        PrintUtils.printLabelT600AC(bm, LableWitdh, LableHight, iCopes);
        return true;
    }


    /**
     * 发送数据给打印机
     *
     * @return 返回已经写过的字节数
     */

    public int sendBytesData(byte[] srcData) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (srcData == null || srcData.length == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        int totalBytes = 0; //返回已经写过的字节数

        // Data goes out in 512-byte chunks plus a remainder. 1300 bytes give maxpackage 2, chunks
        // at offsets 0 and 512, then a final 276-byte send. Data shorter than 512 bytes skips the
        // loop and goes out in one call.
        int packageSize = 512;

        Log.d("10000", "分包大小:" + packageSize);
        int maxpackage = srcData.length / packageSize; //最大包
        // The same ArrayByte buffer is refilled for each chunk. The remainder gets its own array
        // sized to what is left, which is zero bytes when the length is a multiple of 512.
        byte[] ArrayByte = new byte[packageSize]; //用于存放分包的byte组
        byte[] ArrayByteLast = new byte[(srcData.length) - (maxpackage * packageSize)]; //用于存放分包后Srcdata最后的byte

        if (maxpackage >= 1) {
            for (int i = 0; i <= maxpackage - 1; i++) {
                // 把需要发送的byte分成packagesize长的包，用于循环发送
                System.arraycopy(srcData, i * packageSize, ArrayByte, 0,
                        packageSize);
                if (!sppApi.send(ArrayByte)) {
                    return -3;
                }
                // Each full chunk is followed by 60 ms, then the stop check and the pause spin.
                // The remainder send gets none of these checks, only the 55 ms wait below.
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isstopwritedata) {
                    return -3;
                }
                // Spins without sleeping while paused and leaves only when pause clears or stop is
                // set. A stop here returns -3, although the chunks already sent stay sent.
                while (ispausewritedata) {
                    if (isstopwritedata) {
                        return -3;
                    }
                }
            }
            System.arraycopy(srcData, maxpackage * packageSize,
                    ArrayByteLast, 0, srcData.length - (maxpackage * packageSize));
            if (!sppApi.send(ArrayByteLast)) {
                return -3;
            }
        } else {
            if (!sppApi.send(srcData)) {
                return -3;
            }
        }
        // This 55 ms wait follows every successful send path, single-call sends included, before
        // the length is returned.
        try {
            Thread.sleep(55);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns -1 with no SPP API and -2 for null or empty data. Returns -3 when stopped or
        // when any send fails. Otherwise it returns srcData.length.
        totalBytes = srcData.length;
        return totalBytes;
    }

    /**
     * Same chunking and return codes as sendBytesData, but with 100 ms after each 512-byte chunk
     * and 100 ms after the last send. For 1300 bytes that is two chunk waits plus the final one,
     * 300 ms of sleep.
     */
    public int sendBytesData80DC(byte[] srcData) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (srcData == null || srcData.length == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        int totalBytes = 0; //返回已经写过的字节数

        int packageSize = 512;

        Log.d("10000", "分包大小:" + packageSize);
        int maxpackage = srcData.length / packageSize; //最大包
        byte[] ArrayByte = new byte[packageSize]; //用于存放分包的byte组
        byte[] ArrayByteLast = new byte[(srcData.length) - (maxpackage * packageSize)]; //用于存放分包后Srcdata最后的byte

        if (maxpackage >= 1) {
            for (int i = 0; i <= maxpackage - 1; i++) {
                // 把需要发送的byte分成packagesize长的包，用于循环发送
                System.arraycopy(srcData, i * packageSize, ArrayByte, 0,
                        packageSize);
                if (!sppApi.send(ArrayByte)) {
                    return -3;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isstopwritedata) {
                    return -3;
                }
                while (ispausewritedata) {
                    if (isstopwritedata) {
                        return -3;
                    }
                }
            }
            System.arraycopy(srcData, maxpackage * packageSize,
                    ArrayByteLast, 0, srcData.length - (maxpackage * packageSize));
            if (!sppApi.send(ArrayByteLast)) {
                return -3;
            }
        } else {
            if (!sppApi.send(srcData)) {
                return -3;
            }
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        totalBytes = srcData.length;
        return totalBytes;
    }

    /**
     * Same flow with 1024-byte chunks, 10 ms after each chunk and no wait after the last send. For
     * example, 3000 bytes go as two 1024-byte chunks and a 952-byte remainder.
     */
    public int sendFiveBytesDataT6000AC(byte[] srcData) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (srcData == null || srcData.length == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        int totalBytes = 0; //返回已经写过的字节数

        int packageSize = 1024;

        Log.d("10000", "分包大小:" + packageSize);
        // Start and end timestamps in the log bracket the whole transfer.
        Log.i("打印数据开始发送", "" + System.currentTimeMillis());
        int maxpackage = srcData.length / packageSize; //最大包
        byte[] ArrayByte = new byte[packageSize]; //用于存放分包的byte组
        byte[] ArrayByteLast = new byte[(srcData.length) - (maxpackage * packageSize)]; //用于存放分包后Srcdata最后的byte

        if (maxpackage >= 1) {
            for (int i = 0; i <= maxpackage - 1; i++) {
                // 把需要发送的byte分成packagesize长的包，用于循环发送
                System.arraycopy(srcData, i * packageSize, ArrayByte, 0,
                        packageSize);
                if (!sppApi.send(ArrayByte)) {
                    return -3;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isstopwritedata) {
                    return -3;
                }
                while (ispausewritedata) {
                    if (isstopwritedata) {
                        return -3;
                    }
                }
            }
            System.arraycopy(srcData, maxpackage * packageSize,
                    ArrayByteLast, 0, srcData.length - (maxpackage * packageSize));
            if (!sppApi.send(ArrayByteLast)) {
                return -3;
            }
        } else {
            if (!sppApi.send(srcData)) {
                return -3;
            }
        }
        Log.i("打印数据发送结束", "" + System.currentTimeMillis());
        totalBytes = srcData.length;
        return totalBytes;
    }

    //T3280打印标签
    public int sendFiveBytesDataT3280(byte[] srcData) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (srcData == null || srcData.length == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        int totalBytes = 0; //返回已经写过的字节数

        int packageSize = 512;
        Log.d("10000", "分包大小:" + packageSize);
        Log.i("打印数据开始发送", "" + System.currentTimeMillis());

        // From here the chunks are 1024 bytes, so the 512 above only reaches the log line. A 50 ms
        // wait follows each chunk and also the last send.
        packageSize = 1024;
        int maxpackage = srcData.length / packageSize; //最大包
        byte[] ArrayByte = new byte[packageSize]; //用于存放分包的byte组
        byte[] ArrayByteLast = new byte[(srcData.length) - (maxpackage * packageSize)]; //用于存放分包后Srcdata最后的byte

        if (maxpackage >= 1) {
            for (int i = 0; i <= maxpackage - 1; i++) {
                // 把需要发送的byte分成packagesize长的包，用于循环发送
                System.arraycopy(srcData, i * packageSize, ArrayByte, 0,
                        packageSize);
                if (!sppApi.send(ArrayByte)) {
                    return -3;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isstopwritedata) {
                    return -3;
                }
                while (ispausewritedata) {
                    if (isstopwritedata) {
                        return -3;
                    }
                }
            }
            System.arraycopy(srcData, maxpackage * packageSize,
                    ArrayByteLast, 0, srcData.length - (maxpackage * packageSize));
            if (!sppApi.send(ArrayByteLast)) {
                return -3;
            }
        } else {
            if (!sppApi.send(srcData)) {
                return -3;
            }
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("打印数据发送结束", "" + System.currentTimeMillis());
        totalBytes = srcData.length;
        return totalBytes;
    }

    /**
     * Same chunk size and waits as sendBytesData (512 bytes, 55 ms after each chunk and after the
     * last send), plus start and end log lines.
     */
    public int sendFiveBytesDataT3200(byte[] srcData) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (srcData == null || srcData.length == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        int totalBytes = 0; //返回已经写过的字节数
        int packageSize = 512;

        Log.d("10000", "分包大小:" + packageSize);
        Log.i("打印数据开始发送", "" + System.currentTimeMillis());
        int maxpackage = srcData.length / packageSize; //最大包
        byte[] ArrayByte = new byte[packageSize]; //用于存放分包的byte组
        byte[] ArrayByteLast = new byte[(srcData.length) - (maxpackage * packageSize)]; //用于存放分包后Srcdata最后的byte

        if (maxpackage >= 1) {
            for (int i = 0; i <= maxpackage - 1; i++) {
                // 把需要发送的byte分成packagesize长的包，用于循环发送
                System.arraycopy(srcData, i * packageSize, ArrayByte, 0,
                        packageSize);
                if (!sppApi.send(ArrayByte)) {
                    return -3;
                }
                try {
                    Thread.sleep(55);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isstopwritedata) {
                    return -3;
                }
                while (ispausewritedata) {
                    if (isstopwritedata) {
                        return -3;
                    }
                }
            }
            System.arraycopy(srcData, maxpackage * packageSize,
                    ArrayByteLast, 0, srcData.length - (maxpackage * packageSize));
            if (!sppApi.send(ArrayByteLast)) {
                return -3;
            }
        } else {
            if (!sppApi.send(srcData)) {
                return -3;
            }
        }
        try {
            Thread.sleep(55);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("打印数据发送结束", "" + System.currentTimeMillis());
        totalBytes = srcData.length;
        return totalBytes;
    }

    public int sendFiveBytesData(byte[] srcData) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (srcData == null || srcData.length == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        int totalBytes = 0; //返回已经写过的字节数
        int packageSize = 512;

        Log.d("10000", "分包大小:" + packageSize);
        Log.i("打印数据开始发送", "" + System.currentTimeMillis());
        // Chunks are 500 bytes, not the 512 logged above. 1300 bytes give two 500-byte chunks and
        // a 300-byte remainder, with 20 ms after each chunk and no wait at the end.
        packageSize = 500;
        int maxpackage = srcData.length / packageSize; //最大包
        byte[] ArrayByte = new byte[packageSize]; //用于存放分包的byte组
        byte[] ArrayByteLast = new byte[(srcData.length) - (maxpackage * packageSize)]; //用于存放分包后Srcdata最后的byte

        if (maxpackage >= 1) {
            for (int i = 0; i <= maxpackage - 1; i++) {
                // 把需要发送的byte分成packagesize长的包，用于循环发送
                System.arraycopy(srcData, i * packageSize, ArrayByte, 0,
                        packageSize);
                if (!sppApi.send(ArrayByte)) {
                    return -3;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isstopwritedata) {
                    return -3;
                }
                while (ispausewritedata) {
                    if (isstopwritedata) {
                        return -3;
                    }
                }
            }
            System.arraycopy(srcData, maxpackage * packageSize,
                    ArrayByteLast, 0, srcData.length - (maxpackage * packageSize));
            if (!sppApi.send(ArrayByteLast)) {
                return -3;
            }
        } else {
            if (!sppApi.send(srcData)) {
                return -3;
            }
        }
        Log.i("打印数据发送结束", "" + System.currentTimeMillis());
        totalBytes = srcData.length;
        return totalBytes;
    }

    //打印标签
    public boolean printT20Label(Bitmap bm, int width, int height) {
        if (mPrinter == null) {
            return false;
        }
        // Makes the same PrintUtils call as the three-argument printLabel, with tw and th fixed at
        // 1.
        PrintUtils.printLabel(bm, width, height,1, 1);
        return true;
    }

    /**
     * 初始化打印机
     * 初始化打印机,在执行其他操作之前必须发送此指令,以恢复默认设置
     */
    public void initPrinter() {
        byte[] command = new byte[]{(byte) 0x1B, (byte) 0x40};
        // The result of sendBytesData is discarded, so a missing API shows only in the log.
        sendBytesData(command);
    }

    /**
     * 设置左边距
     */
    public void setLeftMargin(int dot) {
        // The dot count goes as a low byte then a high byte, so 300 dots gives 44 and 1. Only 0 to
        // 65535 fit these two bytes unchanged.
        byte[] command = new byte[]{(byte) 0x1D, (byte) 0x4C, (byte) (dot % 256), (byte) (dot / 256)};
        sendBytesData(command);
    }


    public boolean getPrintState() {
        // Reads sppApi with no instance or null check, so it depends on a first getPrinterInstance
        // having created the API.
        return sppApi.isConnected();
    }

    /**
     * Packs the listed arrays into packets of at most 512 bytes without splitting any array, so an
     * array longer than 512 bytes goes out as its own larger packet.
     */
    public int sendBytesData2(ArrayList<byte[]> StringList) {
        if (sppApi == null) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        }
        if (StringList == null || StringList.size() == 0) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        }
        ArrayList<byte[]> sendList = new ArrayList<>();
        byte[] tempByte = new byte[0];
        int tempIntForSendList = 0;

        // 把小包合并成不超过512字节的包
        for (byte[] s : StringList) {
            // For sizes 300, 300 and 100, adding the second 300 would make 600, so the first
            // packet closes at 300 and the next two join as 400, giving two sends.
            if (s.length + tempIntForSendList > 512) {
                sendList.add(tempByte);
                tempByte = new byte[0];
                tempIntForSendList = 0;
            }
            tempIntForSendList += s.length;
            // Each append copies the packet built so far into a new array, so tempIntForSendList
            // always equals tempByte.length.
            byte[] byte_3 = new byte[tempByte.length + s.length];
            System.arraycopy(tempByte, 0, byte_3, 0, tempByte.length);
            System.arraycopy(s, 0, byte_3, tempByte.length, s.length);
            tempByte = byte_3;
        }

        // The last packet is queued only when non-empty. A list made only of empty arrays sends
        // nothing and still returns the list size.
        if (tempByte.length > 0) {
            sendList.add(tempByte);
        }

        // Each packet is followed by 20 ms, then the same stop and pause checks as sendBytesData.
        // A failed send returns -3.
        for (byte[] lst : sendList) {
            if (!sppApi.send(lst)) {
                return -3;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isstopwritedata) {
                return -3;
            }
            while (ispausewritedata) {
                if (isstopwritedata) {
                    return -3;
                }
            }
        }
        // Returns the number of input arrays, not bytes or packets: the three-array example
        // returns 3 after two sends.
        return StringList.size();
    }


}
