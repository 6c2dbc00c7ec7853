/*
 * Drives receipt and label printing over two paths. For plain Bluetooth printers, connect opens an
 * RFCOMM socket, and the text, big-text and image methods write ESC/POS-style bytes straight to
 * its output stream. For printers whose device name marks them as SDK or cloud printers, text
 * lines are buffered in pendingLines instead. sendPrintEnd then hands those lines over in one
 * batch, either to a printer helper class or as a JSON request to the cloud print endpoint. The
 * device name, set by the constructor, setDevice or connect, picks the path, so it must be set
 * before sending. Direct writes need a successful connect first.
 */
package com.welsavel.qsm.wise.seller.business;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.module.mprinter.PrinterInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.labelprint.AMPrinter;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import com.welsavel.qsm.wise.seller.labelprint.YP1Printer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataBusiness {

    public static final byte[][] BYTE_COMMANDS = new byte[][]{};
    private final UUID sppUuid = UUID.fromString("");
    public BluetoothAdapter bluetoothAdapter = null;
    private Context context = null;
    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;
    private boolean connected = false;
    private Handler handler = new Handler();
    /**
     * Lines waiting for sendPrintEnd; only the SDK and cloud printer paths add to it.
     */
    private ArrayList pendingLines = new ArrayList<>();
    //设备名称
    private String deviceName = "";
    /**
     * Sent with each cloud print request as the printer key.
     */
    private String cloudKey = "";
    /**
     * Read by cloudPrintTemplate, which sends it with the request and uses the values 1 and 2 to
     * change the content it builds.
     */
    private int printerType= 0;

    private int reserved = 0;

    /**
     * Calls disconnect first, which here only sets connected to false because socket and stream
     * are still null, then takes the default adapter; that adapter is null on hardware without
     * Bluetooth.
     */
    public PrintDataBusiness(Context context) {
        this.context = context;
        this.disconnect();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Same setup as the one-argument constructor, also keeping the printer type, key and name that
     * later pick the print path.
     */
    public PrintDataBusiness(Context context, int printerType, String cloudKey, String deviceName) {
        this.context = context;
        this.printerType = printerType;
        this.cloudKey = cloudKey;
        this.deviceName = deviceName;
        this.disconnect();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Takes the name from the device, so a null device throws here; the name then drives routing
     * in every send method.
     */
    public void setDevice(BluetoothDevice device) {
        this.deviceName = device.getName();
        this.device = device;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Looks up the device and refreshes deviceName before the connected check, so a call while
     * already connected changes the routing name but keeps the old socket and returns true.
     */
    @SuppressLint("NewApi")
    public boolean connect(String address) {
        if (!StringUtil.isStringNotEmpty(address)) {
            return false;
        }

        this.device = this.bluetoothAdapter.getRemoteDevice(address);
        if (device != null) {
            this.deviceName = device.getName();
        }
        if (this.connected) {
            return true;
        }
        try {
            // From API level 10 an insecure RFCOMM socket to the sppUuid service record is used;
            // on older levels the hidden createRfcommSocket method is called by reflection on
            // channel 1.
            if (Build.VERSION.SDK_INT >= 10) {
                this.socket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
            } else {
                Method m = device.getClass().getMethod(
                        "createRfcommSocket", new Class[]{int.class});
                this.socket = (BluetoothSocket) m.invoke(this.device, 1);
            }

            //取消搜索
            bluetoothAdapter.cancelDiscovery();
            // connect device
            socket.connect();
            // connected is set only after the socket connects and the stream is obtained, so a
            // failure at any earlier step leaves it false.
            this.outputStream = this.socket.getOutputStream();
            this.connected = true;
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ec2) {
                ec2.printStackTrace();
            }
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ec2) {
                ec2.printStackTrace();
            }
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ec2) {
                ec2.printStackTrace();
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ec2) {
                ec2.printStackTrace();
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ec2) {
                ec2.printStackTrace();
            }
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ec2) {
                ec2.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Closes the socket, then the stream, printing rather than throwing IO errors, and sets
     * connected to false in every case; the closed objects stay in the fields until a later
     * connect replaces them.
     */
    public void disconnect() {
        LogUtil.d("PrintDataBusiness", "断开蓝牙设备连接");
        try {
            if (socket != null) {
                socket.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.connected = false;
    }

    /**
     * With text true the string is written as-is to the stream for direct Bluetooth printers; with
     * text false it goes through send(String), which buffers for SDK and cloud printers.
     */
    public void send(String str, boolean text, String msgIndx) {
        if (text) {
            // Printers matched by these name checks are fed only through the buffered path, so a
            // text-mode call for them returns without output.
            if (StringUtil.isStringNotEmpty(this.deviceName) && (BusiUtil.isPTSDKPrint(this.deviceName) || BusiUtil.isAMSDKPrint(this.deviceName) || BusiUtil.isYP1Print(this.deviceName)) ||
                    BusiUtil.isFeiECloudPrint(this.deviceName) || BusiUtil.isXinYeCloudPrint(this.deviceName)) {
                return;
            }

            // With no open stream nothing is written and only a toast is shown.
            if (!this.connected || this.outputStream == null) {
                AndroidUtil.showToast("");
            } else {
                try {
                    byte[] bytes = str.getBytes("");
                    this.outputStream.write(bytes, 0, bytes.length);
                    this.outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    AndroidUtil.showToast("");
                }
            }
        } else {
            this.send(str);
        }

    }

    /**
     * Routes one line: SDK or cloud printers by name get it queued in pendingLines, connected
     * direct printers get it written and flushed at once, and otherwise only a toast appears.
     */
    public void send(String text) {

        if (StringUtil.isStringNotEmpty(this.deviceName) && (BusiUtil.isPTSDKPrint(this.deviceName) || BusiUtil.isAMSDKPrint(this.deviceName) || BusiUtil.isYP1Print(this.deviceName) || BusiUtil.isCloudPrint(this.deviceName))) {
            // Only a trailing newline triggers the removal, and then every newline goes, e.g.
            // "A\nB\n" becomes "AB" while "A\nB" is kept whole.
            if (text.endsWith("\n")) {
                text = text.replace("\n", "");
            }
            // A line that is empty after stripping, such as a lone "\n", is dropped rather than
            // queued.
            if (StringUtil.isStringEmpty(text)) {
                return;
            }
            this.pendingLines.add(text);
        } else if (this.connected && this.outputStream != null) {
            try {
                byte[] bytes = text.getBytes("");
                this.outputStream.write(bytes, 0, bytes.length);
                this.outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                AndroidUtil.showToast("");
            }
        } else {
            AndroidUtil.showToast("");
        }
    }

    /**
     * Writes raw bytes without checking connected, so connect must already have opened
     * outputStream.
     */
    public void send(byte[] data) {
        try {
            this.outputStream.write(data, 0, data.length);
            this.outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            AndroidUtil.showToast("");
        }
    }

    /**
     * On the download callback, writes header commands chosen by msgTail (only "02", "03" and "04"
     * send any), converts the picture to 24-dot raster bytes and streams them. onSuccess runs only
     * after the full sequence; any exception is printed and the callback is never called.
     */
    public void printImageByUrl(String url, String msgTail, final PrintImageCallBack printImageCallBack) {
        ImageUtil.downloadImage(url, f -> {
            try {
                if ("02".equals(msgTail)) {
                    byte[] instructByte = new byte[]{};
                    this.outputStream.write(instructByte);
                    instructByte = new byte[]{};
                    this.outputStream.write(instructByte);
                } else if ("03".equals(msgTail)) {
                    byte[] instructByte = new byte[]{};
                    this.outputStream.write(instructByte);
                    instructByte = new byte[]{};
                    this.outputStream.write(instructByte);
                } else if ("04".equals(msgTail)) {
                    byte[] instructByte = new byte[]{};
                    this.outputStream.write(instructByte);
                    instructByte = new byte[]{};
                    this.outputStream.write(instructByte);
                }
                //读取下载的本地图片
                InputStream inputStream = new FileInputStream(f);
                // available() is taken as the whole file size so the file is read with one call.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();

                // A file that does not decode yields a null bitmap, so RasterBytes stays null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                byte[] RasterBytes = null;
                if (bitmap != null) {

                    //参数：24针
                    RasterBytes = RemotePrinter.ConvertImage(VAR.PrinterType.PT_DOT24, bitmap);
                }
                byte[] regrBytes = null;
                // Joins the raster bytes after a null first array, then fen is given a size of
                // 1024 and its pieces are written in order.
                regrBytes = ByteArrayUtils.twoToOne(regrBytes, RasterBytes);
                List<byte[]> priBytes = ByteArrayUtils.fen(regrBytes, 1024);

                for (int i = 0; i < priBytes.size(); i++) {

                    byte[] byfffa = priBytes.get(i);
                    int le = byfffa.length;

                    this.outputStream.write(priBytes.get(i));
                    try {
                        // Paces the writes at 280 ms per piece, so a 10-piece image adds 2.8 s
                        // before the page feed.
                        Thread.sleep(280);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //每打印一页执行一次
                byte[] newPage = {0x0C};
                // Byte 0x0C is the form feed ending the page; the 8 s wait then runs before
                // onSuccess is reported.
                this.outputStream.write(newPage);
                try {
                    Thread.sleep(8 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                printImageCallBack.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public interface PrintImageCallBack {
        void onSuccess();
    }

    /**
     * Like printImageByUrl but with no header commands or form feed: the image is redrawn to the
     * requested size, encoded by draw2PxPoint and written with 100 ms between pieces.
     */
    public void printImageForCode(String url, final PrintImageCallBack printImageCallBack, int height, int width) {
        ImageUtil.downloadImage(url, f -> {
            try {
                //读取下载的本地图片
                InputStream inputStream = new FileInputStream(f);
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                byte[] RasterBytes = null;
                if (bitmap != null) {
                    //按照给定的指定的宽高距压缩
                    Bitmap scaledBitmap = compressPic(bitmap, (height == 0) ? bitmap.getHeight() : height, (width == 0) ? bitmap.getWidth() : width);
                    RasterBytes = draw2PxPoint(scaledBitmap);
                }
                List<byte[]> priBytes = ByteArrayUtils.fen(RasterBytes, 1024);
                for (int i = 0; i < priBytes.size(); i++) {
                    this.outputStream.write(priBytes.get(i));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                printImageCallBack.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 图片压缩
     *
     * @param bitmap
     * @param desHeight 指定压缩后的高度
     * @param desWidth  指定压缩后的宽度
     * @return
     */
    public static Bitmap compressPic(Bitmap bitmap, int desHeight, int desWidth) {

        //获得图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //定义预转换成的图片的宽度，高度
        int newWidth = desWidth;
        int newHeight = desHeight;
        // The target has exactly the requested size, so the source is stretched without keeping
        // its aspect ratio; a 200x100 image asked for as 100x100 is squeezed sideways.
        Bitmap targetBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(targetBmp);
        //背景填充为白色
        targetCanvas.drawColor(0xffffffff);
        // The white fill drawn first means transparent source pixels end up white, which px2Byte
        // reads as no dot.
        targetCanvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, newWidth, newHeight), null);
        return targetBmp;
    }

    /**
     * 转灰度
     *
     * @param x
     * @param y
     * @param bitmap
     * @return
     */
    public static byte px2Byte(int x, int y, Bitmap bitmap) {
        byte b;
        // Coordinates beyond the right or bottom edge count as white, which pads the last 24-row
        // band when the height is not a multiple of 24.
        if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int pixel = bitmap.getPixel(x, y);

            // Red, green and blue are taken from the ARGB int; alpha is ignored.
            int gray = toGray((pixel & 0x00ff0000) >> 16, (pixel & 0x0000ff00) >> 8,
                    (pixel & 0x000000ff));
            // Threshold at mid gray: pure red (255,0,0) gives gray 76 and prints a dot, while gray
            // 200 prints nothing.
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
        } else {
            b = 0;
        }

        return b;
    }


    /**
     * 像素点转字节
     *
     * @param bitmap
     * @return
     */
    public byte[] draw2PxPoint(Bitmap bitmap) throws IOException {
        //用来存储转换后的 bitmap 数据，多出的5000字节用来存储指令和换行符
        int w = 0;
        // One bit per pixel plus 5000 spare bytes for commands, e.g. 384x48 gives 2304+5000=7304
        // bytes; the whole buffer is returned, so bytes after the last line feed stay zero.
        byte[] data = new byte[bitmap.getWidth() * bitmap.getHeight() / 8 + 5000];
        // ESC 3 0 sets line spacing to zero so consecutive 24-dot bands print without gaps.
        data[w++] = 0x1B;
        data[w++] = 0x33;
        data[w++] = (byte) 0x00;
        // Comparing the int counter with this float rounds the band count up: height 48 gives 2
        // bands, height 50 gives 3.
        float height = (bitmap.getHeight() / 24f);
        for (int j = 0; j < height; j++) {
            // Each band starts with ESC * 33 (24-dot double density) and the width as low and high
            // bytes, e.g. width 384 gives nL 128 and nH 1.
            data[w++] = 0x1B;
            data[w++] = 0x2A;
            data[w++] = 33;
            data[w++] = (byte) (bitmap.getWidth() % 256); //nL
            data[w++] = (byte) (bitmap.getWidth() / 256); //nH
            //对于每一行，逐列打印
            for (int i = 0; i < bitmap.getWidth(); i++) {
                //每列数据分三次传输
                for (int k = 0; k < 3; k++) {
                    //每次传输八个像素点，即一个字节
                    for (int l = 0; l < 8; l++) {
                        //将要传输的数据左移一位
                        data[w] = (byte) (data[w] << 1);
                        //取出图片一个像素点的data，
                        byte px = px2Byte(i, j * 24 + k * 8 + l, bitmap);
                        //深色像素点为1，否则为0
                        data[w] += (px);
                    }
                    // Three bytes per column cover 24 rows with the top pixel in the high bit; at
                    // width 384 a band holds 5 header bytes, 1152 image bytes and a line feed.
                    w++;
                }
            }
            // The line feed moves the paper past the band just sent.
            data[w++] = 0x0A;
        }
        return data;
    }

    /**
     * 灰度
     *
     * @param r
     * @param g
     * @param b
     * @return
     */
    private static int toGray(int r, int g, int b) {
        // Weighted luma sum: white (255,255,255) gives 255 and black gives 0.
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }


    // 将缓存的内容交给对应的打印机打印
    public void sendPrintEnd(int printerCount) {
        // The connection tests are part of each condition, so a JCPrinter-named device that is not
        // connected falls through to the later name checks; if nothing matches, the buffered lines
        // are not sent.
        if (BusiUtil.isPTSDKPrint(this.deviceName) && JCPrinter.isPrinterConnected()) {
            JCPrinter.printTemplate(this.pendingLines, this.deviceName, printerCount);
        } else if (BusiUtil.isAMSDKPrint(this.deviceName) && PrinterInfo.isConnect()) {
            AMPrinter.printTemplate(this.pendingLines, this.deviceName, printerCount);
        } else if (BusiUtil.isYP1Print(this.deviceName)) {
            YP1Printer.printTemplate(this.pendingLines, this.deviceName, printerCount);
        } else if (BusiUtil.isCloudPrint(this.deviceName)) {
            cloudPrintTemplate(this.pendingLines);
        }
    }

    /**
     * Joins the buffered lines with newlines into one Content string and posts it with cloudKey
     * and printerType. It returns true once the request is queued, before any reply arrives.
     */
    public boolean cloudPrintTemplate(ArrayList list) {
        JSONObject jsonData = new JSONObject();
        String string = "";
        if (1 == printerType){
            string = "";
        }

        for (int i = 0; i < list.size(); i++) {

            String lineStr = list.get(i).toString();

            if (2 == printerType){
                lineStr = "" + lineStr + "";
            }
            string = string + lineStr + "\n";
            // Logs each line with its index as it is added.
            LogUtil.d(BusiUtil.Log_Tag, "" + i + list.get(i).toString() + "\n");
        }

        string = string + "";
        try {
            jsonData.put("", cloudKey);
            jsonData.put("Content", string);
            jsonData.put("PrinterType", printerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 异步提交打印请求
        AsyncRequestUtil.getInstance().request(
                response -> cloudPrintOnResponse(response),
                error -> cloudPrintOnErrorResponse(error),
                jsonData, "User/CloudPrint/PrintData");
        return true;
    }

    /**
     * A successful reply only shows a toast.
     */
    private static void cloudPrintOnResponse(JSONObject jsonObject) throws JSONException {
        AndroidUtil.showToast("");
    }

    private static void cloudPrintOnErrorResponse(JSONObject errorJson) throws JSONException {
    }

    /**
     * Goes through send(String), so the padding follows the same buffer-or-write routing as text.
     */
    public void printTab() {
        String tabSpace = StringUtil.formatPrintStr(" ", 4);
        this.send(tabSpace);
    }

    //设置大字体
    public void setBigText() {
        // Writes the large-font bytes without checking connected, so outputStream must already be
        // open.
        try {
            byte[] largeFontBytes = new byte[]{};
            this.outputStream.write(largeFontBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置大字体
    public void sendBigText(String value) {
        // The value is placed between the large-font and normal-font bytes in one flush, so text
        // sent afterwards follows the normal-font bytes.
        if (this.connected && this.outputStream != null) {
            try {
                byte[] largeFontBytes = new byte[]{};
                this.outputStream.write(largeFontBytes);
                byte[] bytes = value.getBytes("");
                this.outputStream.write(bytes, 0, bytes.length);

                byte[] commonFontBytes = new byte[]{};
                this.outputStream.write(commonFontBytes);
                this.outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                AndroidUtil.showToast("");
            }
        } else {
            AndroidUtil.showToast("");
        }
    }

    /**
     * Queues the stripped line for SDK printers and both cloud printer kinds; otherwise writes the
     * given command bytes, the text and BYTE_COMMANDS[3] directly.
     */
    public void send(String str , byte[] instructByte) {

        if (BusiUtil.isPTSDKPrint(this.deviceName) || BusiUtil.isAMSDKPrint(this.deviceName) || BusiUtil.isYP1Print(this.deviceName)) {
            if (str.endsWith("\n")) {
                str = str.replace("\n", "");
            }
            if (StringUtil.isStringEmpty(str)) {
                return;
            }
            this.pendingLines.add(str);
        }else if(BusiUtil.isFeiECloudPrint(this.deviceName)){
            if (str.endsWith("\n")) {
                str = str.replace("\n", "");
            }
            if (StringUtil.isStringEmpty(str)) {
                return;
            }
            // == compares array identity, so only a caller passing the BYTE_COMMANDS[4] object
            // itself gets the wrapped form; an equal copy does not.
            if(instructByte == BYTE_COMMANDS[4]) {
                this.pendingLines.add("" + str + "");
            }else {
                this.pendingLines.add(str);
            }
        }else if(BusiUtil.isXinYeCloudPrint(this.deviceName)){
            if (str.endsWith("\n")) {
                str = str.replace("\n", "");
            }
            if (StringUtil.isStringEmpty(str)) {
                return;
            }
            if(instructByte == BYTE_COMMANDS[4]) {
                this.pendingLines.add("" + str + "");
            }else {
                this.pendingLines.add(str);
            }
        } else {
            // Unlike send(String), this branch returns right after the toast when there is no
            // connection.
            if (!this.connected || this.outputStream == null) {
                AndroidUtil.showToast("");
                return;
            }
            try {
                // The command goes before the text and BYTE_COMMANDS[3] after it, all sent in one
                // flush.
                this.outputStream.write(instructByte);
                byte[] bytes = str.getBytes("");
                this.outputStream.write(bytes, 0, bytes.length);

                this.outputStream.write(BYTE_COMMANDS[3]);
                this.outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                AndroidUtil.showToast("");
            }
        }

    }
}
