/*
 * Drives a Bluetooth printer over an RFCOMM socket. connect opens the socket and keeps its output
 * stream. send writes text encoded as GBK, optionally wrapped in command bytes. The image methods
 * turn a bitmap into raster rows on a background thread. Devices whose name contains "B11" take a
 * separate route: text lines collect in printLines and go to JCPrinter once the marker
 * "JCPrintEnd" arrives. The stream-based methods write to outputStream, so connect has to succeed
 * first; disconnect closes the socket and stream and clears the connected flag.
 */
package com.obbedor.wise.seller.business;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.print.JCPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Holds one connection at a time in its fields, and the image threads write to the same
 * outputStream that send uses.
 */
public class PrintDataBusiness {

    //蓝牙打印指令
    public final static byte[][] BYTE_COMMANDS = {
            // 复位打印机
            {0x1b, 0x40},
            // 标准ASCII字体
            {0x1b, 0x4d, 0x00},
            // 压缩ASCII字体
            {0x1b, 0x4d, 0x01},
            // 字体不放大
            {0x1d, 0x21, 0x00},
            // 宽高加倍
            {0x1d, 0x21, 0x11},
            // 取消加粗模式
            {0x1b, 0x45, 0x00},
            // 选择加粗模式
            {0x1b, 0x45, 0x01},
            //取消倒置
            {0x1b, 0x7b, 0x00},
            //选择倒置
            {0x1b, 0x7b, 0x01},
            //取消黑白反显
            {0x1d, 0x42, 0x00},
            //选择黑白反显
            {0x1d, 0x42, 0x01},
            {0x1b, 0x56, 0x00},
            {0x1b, 0x56, 0x01},
            {0x1b, 0x69},
            {0x1c, 0x57, 0x01},
            {0x1c, 0x57, 0x00},
            {0x0c},
            {0x1C, 0x76, 0x01},
            {0x1C, 0x76, 0x00},
            //默认行间距
            {0x1b, 0x32}
    };

    /**
     * Used only for showing Toasts.
     */
    private Context context = null;

    /**
     * The default adapter, fetched once in the constructor. It is public, so callers can read it
     * directly.
     */
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set by connect from the given address. send and getDeviceName read its name, so they depend
     * on connect having been called with a non-empty address first.
     */
    private BluetoothDevice bluetoothDevice = null;
    private BluetoothSocket bluetoothSocket = null;
    private OutputStream outputStream = null;

    /**
     * Becomes true only after the socket connects and its stream is obtained, and disconnect sets
     * it back to false. While it is true, connect still switches bluetoothDevice to the new
     * address but returns true without opening a new socket.
     */
    private boolean connected = false;

    //蓝牙打印串口服务UUID
    private final UUID serialPortServiceUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    /**
     * Bound to the thread that constructs this object. The image threads post their failure Toasts
     * through it, because a Toast needs a looper thread.
     */
    private Handler handler = new Handler();

    /**
     * Lines queued for B11 devices. send passes the whole list, including the JCPrintEnd marker
     * itself, to JCPrinter.printTemplate.
     */
    private ArrayList printLines = new ArrayList();

    public String getDeviceName() {
        return bluetoothDevice.getName();
    }

    public PrintDataBusiness(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns false for an empty address. Otherwise it resolves the device, and if not already
     * connected it opens a socket, cancels discovery, connects and caches the output stream. Each
     * caught exception closes whatever was opened and returns false, and connected stays false.
     */
    @SuppressLint("NewApi")
    public boolean connect(final String selectedAddress) {
        if (StringUtil.isStringNotEmpty(selectedAddress)) {
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(selectedAddress);

            if (!connected) {

                // B11 devices also get JCPrinter opened by name before the socket attempt; the
                // socket below is still opened for them.
                if(StringUtil.isStringNotEmpty(bluetoothDevice.getName())&&bluetoothDevice.getName().contains("B11")){
                    JCPrinter.openPrinter(bluetoothDevice.getName());
                }

                try {
                    // Below GINGERBREAD_MR1 the insecure socket call is unavailable, so
                    // createRfcommSocket is reached by reflection with argument 1. The reflective
                    // exceptions caught below come from that branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        bluetoothSocket = bluetoothDevice.
                                createInsecureRfcommSocketToServiceRecord(serialPortServiceUuid);
                    } else {
                        bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(bluetoothDevice, 1);
                    }

                    // Discovery is cancelled before connecting because an active scan slows the
                    // connection attempt.
                    bluetoothAdapter.cancelDiscovery();
                    bluetoothSocket.connect();
                    outputStream = bluetoothSocket.getOutputStream();

                    connected = true;

                    return true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                    try {
                        if (bluetoothSocket != null)
                            bluetoothSocket.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    try {
                        if (bluetoothSocket != null)
                            bluetoothSocket.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    try {
                        if (bluetoothSocket != null)
                            bluetoothSocket.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (bluetoothSocket != null)
                            bluetoothSocket.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    try {
                        if (bluetoothSocket != null)
                            bluetoothSocket.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    try {
                        if (bluetoothSocket != null)
                            bluetoothSocket.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Closes the socket before the stream. If closing the socket throws, the stream close is
     * skipped, but connected is still cleared; the fields keep their old objects.
     */
    public void disconnect() {
        LogUtil.d("PrintDataBusiness", "断开蓝牙设备连接");
        try {
            if (bluetoothSocket != null)
                bluetoothSocket.close();
            if (outputStream != null)
                outputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        connected = false;
    }

    /**
     * For B11 devices, newlines become spaces, non-empty text is queued, and the queue prints when
     * the marker arrives and JCPrinter reports a connection. For other devices, the marker is
     * dropped and the text is written as GBK and flushed, with a Toast on failure or when not
     * connected.
     */
    public void send(String data) {
        if(bluetoothDevice.getName().contains("B11")){

            // Keeps each call as one queued line; for example, "A\nB" is queued as "A B".
            if(data.contains("\n")){
                data=data.replace("\n", " ");
            }

            if (!StringUtil.isStringEmpty(data)) {
                printLines.add(data);
                // If JCPrinter is not connected when the marker arrives, nothing prints and the
                // lines stay queued.
                if(data.equals("JCPrintEnd")&&JCPrinter.isPrinterConnected()){
                    JCPrinter.printTemplate(printLines);
                }

            }
        }else{
            if(!data.equals("JCPrintEnd")){
                if (connected && outputStream != null) {
                    try {
                        // GBK gives one byte per ASCII character and two per Chinese character, so
                        // "A中" becomes 3 bytes.
                        byte[] bytes = data.getBytes("gbk");
                        outputStream.write(bytes, 0, bytes.length);
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same as send(String) for B11 devices. For others, it writes printway, then the GBK text,
     * then BYTE_COMMANDS[3] (the entry commented 字体不放大), all in one flush, so the size returns to
     * unenlarged after this text.
     */
    public void send(String data,byte[] printway) {
        if(bluetoothDevice.getName().contains("B11")){

            if(data.contains("\n")){
                data=data.replace("\n", " ");
            }

            if (!StringUtil.isStringEmpty(data)) {
                printLines.add(data);
                if(data.equals("JCPrintEnd")&&JCPrinter.isPrinterConnected()){
                    JCPrinter.printTemplate(printLines);
                }

            }
        }else{
            // Here the connection check comes before the marker check, so a JCPrintEnd sent while
            // disconnected still shows the Toast, unlike in send(String).
            if (connected && outputStream != null) {
                if(!data.equals("JCPrintEnd")){
                    try {
                        outputStream.write(printway);
                        byte[] bytes = data.getBytes("gbk");
                        outputStream.write(bytes, 0, bytes.length);
                        outputStream.write(BYTE_COMMANDS[3]);
                        outputStream.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * onSuccess runs on the worker thread after printing. Errors never reach it; they only raise a
     * Toast.
     */
    public interface PrintImageCallBack {
        void onSuccess();
    }

    /**
     * Prints the picture at url (a bill rendered by the server) and feeds the page, on a thread of
     * its own; the callback follows the print. templateCode adds no command here.
     */
    public void printImageByUrl(String url, String templateCode, final PrintImageCallBack printImageCallBack) {
        // Runs on a new thread, so the download and the pauses don't block the caller.
        new Thread(() -> {
            Bitmap bitmap = AsyncImageLoader.getBitmap(url);
            try {
                // A null bitmap skips the image, but the feed, the wait and the callback below
                // still run.
                if (bitmap != null) {
                    writeImage(bitmap, 280L);
                }
                // 每打印一页执行一次
                outputStream.write(new byte[]{0x0C});
                // Because of this wait, the callback arrives at least 8000 ms after the last
                // write.
                Thread.sleep(8 * 1000);
                printImageCallBack.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Prints the picture at url scaled to height x width (0 keeps the picture's own), on a thread
     * of its own; the callback follows the print.
     */
    public void printImageForCode(String url, final PrintImageCallBack printImageCallBack, int height, int width) {
        new Thread(() -> {
            Bitmap bitmap = AsyncImageLoader.getBitmap(url);
            try {
                if (bitmap != null) {
                    // A zero size keeps the bitmap's own value; for example, width 384 and height
                    // 0 on a 500x300 picture scale it to 384x300. Chunks pause 100 ms here versus
                    // 280 ms in printImageByUrl, and no page feed or extra wait follows.
                    writeImage(Bitmap.createScaledBitmap(bitmap, (width == 0) ? bitmap.getWidth() : width,
                            (height == 0) ? bitmap.getHeight() : height, true), 100L);
                }
                printImageCallBack.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Sends the picture as 24-dot bit-image rows (ESC * 33), a dark pixel as a set bit, in chunks
     * of 1024 bytes with a pause after each.
     */
    private void writeImage(Bitmap bitmap, long pause) throws IOException, InterruptedException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The buffer holds 3 header bytes, then for each 24-row band 5 command bytes, 3 bytes per
        // column and 1 closing byte (6 + width*3). For example, width 384 and height 50 give 3
        // bands and 3 + 3*1158 = 3477 bytes.
        byte[] data = new byte[3 + (height + 23) / 24 * (6 + width * 3)];
        int w = 0;
        // 行间距为0
        data[w++] = 0x1B;
        data[w++] = 0x33;
        data[w++] = 0x00;
        // The last band may extend past the bottom, and those positions stay as unset bits.
        for (int row = 0; row < height; row += 24) {
            data[w++] = 0x1B;
            data[w++] = 0x2A;
            data[w++] = 33;
            // Width is sent low byte first: 384 gives 128 then 1.
            data[w++] = (byte) (width % 256);
            data[w++] = (byte) (width / 256);
            for (int x = 0; x < width; x++) {
                // Three bytes per column, top to bottom. Within each byte, the first row ends up
                // in the top bit because b shifts left before each row is ORed in.
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int l = 0; l < 8; l++) {
                        int y = row + k * 8 + l;
                        b <<= 1;
                        if (y < height) {
                            int pixel = bitmap.getPixel(x, y);
                            // Luminance uses the 0.299/0.587/0.114 weights, and alpha is ignored.
                            // Pure red (255,0,0) gives 76, which is below 128, so it prints as a
                            // set bit.
                            int gray = (int) (0.299 * ((pixel >> 16) & 0xff) + 0.587 * ((pixel >> 8) & 0xff) + 0.114 * (pixel & 0xff));
                            if (gray < 128) {
                                b |= 1;
                            }
                        }
                    }
                    data[w++] = (byte) b;
                }
            }
            data[w++] = 0x0A;
        }
        // Sent in 1024-byte pieces with a sleep after each; 3477 bytes go out as 1024, 1024, 1024
        // and 405.
        for (int i = 0; i < data.length; i += 1024) {
            outputStream.write(data, i, Math.min(1024, data.length - i));
            Thread.sleep(pause);
        }
    }
}
