/*
 * Wraps a Bluetooth label printer behind one shared instance: getInstance builds it once and wires
 * three inner listeners into BluetoothSdkManager, so connection events and status bytes from the
 * printer become PrinterConState and PrinterState values for the registered YPCallback. Callers
 * connect with openPrinter or openPrinterByAddress, optionally set PrinterParams, then print a
 * Bitmap, a file path or a Label through commit. A print flattens the image onto white, snaps the
 * rotation to a quarter turn, scales it with the width value capped at 48 and 8 pixels per unit,
 * then sends the parameter commands, label size and raster rows through PrinterCommand and
 * advances the paper. mConnetedPrinter and mPrinterConState are shared between the public calls
 * and the listener callbacks.
 */
package com.ralvivo.labelprinter.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.ralvivo.labelprinter.printer.bluetooth.BluetoothSdkManager;
import com.ralvivo.labelprinter.printer.command.PrinterCommand;
import com.ralvivo.labelprinter.printer.listener.BTConnectionListener;
import com.ralvivo.labelprinter.printer.listener.ConnectStateListener;
import com.ralvivo.labelprinter.printer.listener.DataListener;
import com.ralvivo.labelprinter.printer.listener.DiscoveryDevicesListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only one instance is kept, so the Context given to the first getInstance call is the one used
 * for Bluetooth attachment and for every Label that start creates.
 */
public class MalibYpSdkApi {

    private static final String TAG = "MalibYpSdkApi";
    /**
     * Lazily created by getInstance; there is no reset, so the first instance lives for the rest
     * of the process.
     */
    private static MalibYpSdkApi mMalibYpSdkApi;
    private Context mContext;
    private BluetoothSdkManager mBluetoothSdkManager;
    private PrinterConnect printerConnect;
    private ReceiveData receiveData;
    private BluetoothState bluetoothState;
    private YPCallback mYPCallBack;
    /**
     * Set by openPrinter before the connection completes, reported to the callback on connect, and
     * cleared after a failed or lost connection.
     */
    private PrinterInfo mConnetedPrinter;

    /**
     * Updated only from the listener callbacks, and only while a callback is registered, so with
     * no callback getConnState keeps its earlier value.
     */
    private PrinterConState mPrinterConState = PrinterConState.None;

    // 打印机打印参数
    private PrinterParams mPrinterParams = new PrinterParams();
    /**
     * White fill paint used when copying a bitmap onto its white background in createBitmap.
     */
    private Paint mFramePaint;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static MalibYpSdkApi getInstance(Context context) {
        if (mMalibYpSdkApi == null) {
            mMalibYpSdkApi = new MalibYpSdkApi(context);
        }
        return mMalibYpSdkApi;
    }

    private MalibYpSdkApi(Context context) {
        init(context);
    }

    /**
     * The manager is attached to the context before the three listeners are set, so every
     * connection, state and data event after this point reaches the inner classes.
     */
    private void init(Context context) {
        mContext = context;
        mBluetoothSdkManager = BluetoothSdkManager.getInstance();
        mBluetoothSdkManager.attach(context);
        printerConnect = new PrinterConnect();
        bluetoothState = new BluetoothState();
        receiveData = new ReceiveData();
        mBluetoothSdkManager.setConnectionListener(printerConnect);
        mBluetoothSdkManager.setConnectStateListener(bluetoothState);
        mBluetoothSdkManager.setDataListener(receiveData);

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(Color.WHITE);
    }

    /**
     * Produces an ARGB_8888 copy drawn over a white fill, so transparent pixels end up white in
     * the printed raster; the input bitmap is not recycled here.
     */
    private Bitmap createBitmap(Bitmap b) {
        if (b == null) {
            return null;
        }
        Bitmap temp = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(b, 0, 0, mFramePaint);
        return temp;
    }

    /**
     * The source bitmap is recycled after scaling, so callers must not use it again; filtering is
     * off, giving nearest-neighbour scaling.
     */
    private Bitmap scaleImage(Bitmap orgBitmap, int dstWidth, int dstHeight) {

        if (orgBitmap == null) {
            return null;
        }
        Bitmap dstBitmap = Bitmap.createScaledBitmap(orgBitmap, dstWidth,
                dstHeight, false);

        if (orgBitmap != null && !orgBitmap.isRecycled()) {
            orgBitmap.recycle();
        }

        return dstBitmap;
    }

    private void setPrinterPageRunNext() {

        if (isPrinterOpened()) {
            try {
                PrinterCommand.pageRunNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setPrinterPageRunNextFix() {

        if (isPrinterOpened()) {
            try {
                PrinterCommand.pageRunNextFix();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置纸张空白间隙，0-255
    private void setPrinterSpace(int space) {

        // Out-of-range values are clamped rather than rejected, so 300 becomes 255 and -4 becomes
        // 0; without a connection only an error is logged.
        if (isPrinterOpened()) {
            if (space < 0) {
                space = 0;
            }
            if (space > 255) {
                space = 255;
            }
            try {
                PrinterCommand.setSpace(space);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "未连接打印机");
        }
    }

    private void setPrinterPageRun(int run) {
        // Clamps to 0–255 the same way as setPrinterSpace, but does nothing and logs nothing when
        // no printer is connected.
        if (isPrinterOpened()) {
            if (run < 0) {
                run = 0;
            }
            if (run > 255) {
                run = 255;
            }
            try {
                PrinterCommand.setPageRun(run);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置打印浓度，0-16
    private void setPrinterChroma(int chroma) {

        // Clamped rather than rejected, so -3 is sent as 0 and 20 as 16.
        if (isPrinterOpened()) {
            if (chroma < 0) {
                chroma = 0;
            }
            if (chroma > 16) {
                chroma = 16;
            }
            try {
                PrinterCommand.setChroma(chroma);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 只接受纸张类型 0-4
    private void setPrinterPageType(int pageType) {

        if (isPrinterOpened()) {
            // Any value outside 0–4 is dropped silently and no page type command is sent.
            if (pageType != 0 && pageType != 1 && pageType != 2 && pageType != 3 && pageType != 4) {
                return;
            }
            try {
                PrinterCommand.setPageType(pageType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // type 为偏移方向标志，offset 为偏移量
    private void setSetPrinterOffsetH(int type, final int offset) {
        // The direction flag and the absolute offset are worked out from the signed offsetH in
        // setPrintParams.
        if (isPrinterOpened()) {
            try {
                PrinterCommand.setOffsetH(type, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // type 为偏移方向标志，offset 为偏移量
    private void setSetPrinterOffsetV(int type, final int offset) {
        if (isPrinterOpened()) {
            try {
                PrinterCommand.setOffsetV(type, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 按比例缩放打印
    private void printBitmap(Bitmap bitmap, double sWidth, double sHeight) {
        // Nothing is sent when no printer is connected, and the bitmap is then left as it is.
        if (!isPrinterOpened()) {

            Log.e(TAG, "未连接到打印机");
            return;
        }

        // The stored PrinterParams are resent before every print, so changes made through
        // setPrintParams take effect on the next job.
        setPrintParams();
        // The width value is capped at 48 and the height is scaled by the same ratio, 8 pixels per
        // unit; for 50 by 30, pWidth is 48, sw is 384 and sh is (int)(30*48/50)=28 times 8, giving
        // 224.
        int pWidth = (int) (sWidth < 48 ? sWidth : 48);
        int sw = pWidth * 8;
        int sh = (int) (sHeight * pWidth / sWidth) * 8;
        try {
            // scaleImage recycles the incoming bitmap, so from here on only sourceBmp is valid.
            Bitmap sourceBmp = scaleImage(bitmap, sw, sh);
            byte[] data = PrinterCommand.bitmapToBytes(PrinterCommand.convertBitmap(sourceBmp));
            int width = sourceBmp.getWidth();
            int height = sourceBmp.getHeight();

            // Printing is reported before any data goes out; the matching Printed state arrives
            // later through onReceiveData.
            if (mYPCallBack != null) {
                mYPCallBack.onPrinterState(PrinterState.Printing);
            }
            PrinterCommand.beginPrint();
            // Bytes per raster row, rounding up to whole bytes: a width of 384 gives 48, a width
            // of 385 gives 49.
            int scaleWidth = width % 8 == 0 ? (width / 8) : (width / 8 + 1);
            byte[] rasterData = PrinterCommand.toRaster(data, height, scaleWidth);
            // The cast binds before the multiplication, so a width of 50.7 is sent as 50*10=500;
            // the label uses the unscaled sizes while the raster uses the scaled pixel height.
            setPrinterLabelParam((int) sWidth * 10, (int) sHeight * 10, height + 1, 0);
            PrinterCommand.sendRaster(rasterData);

            if (!bitmap.isRecycled() & bitmap != null) {
                bitmap.recycle();
            }

            if (!sourceBmp.isRecycled() & sourceBmp != null) {
                sourceBmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These advance calls sit after the catch, so the paper is moved on even when building or
        // sending the raster threw.
        setPrinterPageRunNextFix();
        setPrinterPageRunNext();
    }

    /**
     * Failures are only printed, so a caller cannot tell whether the label size was sent.
     */
    private void setPrinterLabelParam(int labelWidth, int labelHeight, int additional, int gap) {
        try {
            PrinterCommand.setLabelParam(labelWidth, labelHeight, additional, gap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 打印位图（不缩放）
    private void printBitmapNoScale(Bitmap bitmap, double sWidth, double sHeight) {
        // Same command sequence as the scaled printBitmap, but the bitmap is sent at its own pixel
        // size and the two sizes only feed the label parameters.
        if (bitmap == null) {

            return;
        }

        if (!isPrinterOpened()) {
            Log.e(TAG, "未连接到打印机");
            return;
        }

        setPrintParams();
        try {

            byte[] data = PrinterCommand.bitmapToBytes(PrinterCommand.convertBitmap(bitmap));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (mYPCallBack != null) {
                mYPCallBack.onPrinterState(PrinterState.Printing);
            }
            PrinterCommand.beginPrint();
            int scaleWidth = width % 8 == 0 ? (width / 8) : (width / 8 + 1);
            byte[] rasterData = PrinterCommand.toRaster(data, height, scaleWidth);
            setPrinterLabelParam((int) sWidth * 10, (int) sHeight * 10, height + 1, 0);
            PrinterCommand.sendRaster(rasterData);

            if (!bitmap.isRecycled() & bitmap != null) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setPrinterPageRunNextFix();
        setPrinterPageRunNext();
    }

    // 获取打印机连接打印机信息和连接状态
    private class PrinterConnect implements BTConnectionListener {

        @Override
        public void onBTDeviceConnected(String name, String address) {
            // Hands the callback the PrinterInfo recorded by openPrinter or openPrinterByAddress,
            // which is null if the connection was started some other way.
            if (mYPCallBack != null) {
                mYPCallBack.onPrinterConState(PrinterConState.Connected, mConnetedPrinter);
                mPrinterConState = PrinterConState.Connected;
            }
        }

        @Override
        public void onBTDeviceConnectFailed() {

            if (mYPCallBack != null) {
                mYPCallBack.onPrinterConState(PrinterConState.Failed, mConnetedPrinter);
                mPrinterConState = PrinterConState.Failed;
            }

            // Cleared after the callback so the callback still receives the printer whose
            // connection failed.
            mConnetedPrinter = null;
        }

        @Override
        public void onBTDeviceDisconnected() {

            if (mYPCallBack != null) {
                mYPCallBack.onPrinterConState(PrinterConState.Disconnected, mConnetedPrinter);
                mPrinterConState = PrinterConState.Disconnected;
            }
            // As with a failure, the callback sees the printer that was lost before the field is
            // cleared.
            mConnetedPrinter = null;

        }
    }

    // 接收数据监听
    private class ReceiveData implements DataListener {

        @Override
        public void onReceiveData(byte[] data) {
            // Only the first byte is inspected, so data must hold at least one byte; codes not
            // listed here are ignored.
            switch (data[0]) {
                // 状态
                case 0x11:
                // Both status codes report READY.
                case (byte) 0xE8:
                    if (mYPCallBack == null) {
                        return;
                    }
                    mYPCallBack.onPrinterState(PrinterState.READY);
                    break;
                case 0X13:

                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.Working);
                    }
                    break;

                case (byte) 0xF0:

                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.Printed);
                    }
                    break;

                case (byte) 0xE1:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.CutError);
                    }
                    break;

                case (byte) 0xE2:

                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.CoverOpen);
                    }

                    break;
                case (byte) 0xE3:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.PrintError);
                    }

                    break;
                case (byte) 0xE4:
                // Both codes report BoxError.
                case (byte) 0xE6:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.BoxError);
                    }

                    break;
                case (byte) 0xE5:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.TimeOut);
                    }

                    break;
                case (byte) 0xE7:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.NoPage);
                    }

                    break;
                case (byte) 0xE9:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterState(PrinterState.Cancel);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 蓝牙连接状态监听
    private class BluetoothState implements ConnectStateListener {

        @Override
        public void onConnectStateChanged(int state) {
            // Only these three manager states are handled here; other values fall through without
            // effect, and connected, failed and disconnected reports come from PrinterConnect
            // instead.
            switch (state) {
                case BluetoothSdkManager.STATE_NONE:
                    if (mYPCallBack != null) {
                        // None and Linster carry no printer, while Connecting passes the printer
                        // recorded by openPrinter.
                        mYPCallBack.onPrinterConState(PrinterConState.None, null);
                        mPrinterConState = PrinterConState.None;
                    }

                    break;
                case BluetoothSdkManager.STATE_LISTEN:
                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterConState(PrinterConState.Linster, null);
                        mPrinterConState = PrinterConState.Linster;
                    }

                    break;

                case BluetoothSdkManager.STATE_CONNECTING:

                    if (mYPCallBack != null) {
                        mYPCallBack.onPrinterConState(PrinterConState.Connecting, mConnetedPrinter);
                        mPrinterConState = PrinterConState.Connecting;
                    }

                    break;
            }
        }
    }

    /**
     * Printer connection state
     */
    public enum PrinterConState {
        None,
        Linster,
        Connecting,
        Connected,
        Disconnected,
        Failed
    }

    /**
     * Printer State
     */
    public enum PrinterState {
        /**
         * getPrinterState maps status values 0 to 10 onto HavePage through RunningOK in this
         * declaration order; the remaining values come from onReceiveData and the print methods.
         */
        HavePage, NoPage, CoverOpen, CoverClose, CutOK, CutError, CutUp, CutDown,
        PageTypeOK, PageTypeError, RunningOK, RunningError, READY, Printing, Printed,
        Cancel, PrintError, TimeOut, BoxError, Working
    }

    /**
     * Bluetooth state
     */
    public enum BTState {
        AdapterEnabling,
        AdapterEnabled,
        AdapterDisabling,
        AdapterDisabled,
        DeviceBonding,
        DeviceBonded,
        DeviceUnbonded
    }

    /**
     * 开启蓝牙服务
     */
    public void startBTService() {
        if (mBluetoothSdkManager != null) {
            mBluetoothSdkManager.startService();
        }
    }

    /**
     * 关闭蓝牙服务
     */
    public void closeBTService() {
        if (mBluetoothSdkManager != null) {
            mBluetoothSdkManager.stopService();
        }
    }

    /**
     * 设置蓝牙打开或关闭
     */
    public void setBluetoothEnabled(boolean enable) {
        // Requests go straight to the adapter and are skipped when Bluetooth is not supported.
        if (mBluetoothSdkManager != null && isBluetoothSupported()) {
            if (enable) {
                mBluetoothSdkManager.getAdapter().enable();
            } else {
                mBluetoothSdkManager.getAdapter().disable();
            }
        }
    }

    /**
     * 返回是否可用
     *
     * @return
     */
    public boolean isBluetoothSupported() {
        if (mBluetoothSdkManager != null) {
            return mBluetoothSdkManager.isSupported();
        }
        return false;
    }

    /**
     * 蓝牙是否打开
     *
     * @return
     */
    public boolean isBluetoothEnabled() {
        if (mBluetoothSdkManager != null && isBluetoothSupported()) {
            return mBluetoothSdkManager.isEnabled();
        }
        return false;
    }

    /**
     * 获取Mac地址绑定的打印机
     *
     * @param address
     * @return
     */
    public PrinterInfo getBondPrinterByAddress(String address) {
        // Returns the first bonded printer whose address matches exactly, or null when Bluetooth
        // is unsupported, the address is null or nothing matches.
        if (mBluetoothSdkManager != null && mBluetoothSdkManager.isSupported()) {
            List<PrinterInfo> list = mBluetoothSdkManager.getBondedPrinters();
            if (address == null) {
                return null;
            }

            if (list != null) {
                List<PrinterInfo> listPrinter = new ArrayList<>();
                for (PrinterInfo p : list) {
                    if (p.address.equals(address)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取名称相同的绑定打印机
     *
     * @param name
     * @return
     */
    public List<PrinterInfo> getBondPrintersByName(String name) {
        if (mBluetoothSdkManager != null && mBluetoothSdkManager.isSupported()) {
            List<PrinterInfo> list = mBluetoothSdkManager.getBondedPrinters();
            // A null name returns the whole bonded list rather than an empty result.
            if (name == null) {
                return list;
            }

            if (list != null) {
                List<PrinterInfo> listPrinter = new ArrayList<>();
                for (PrinterInfo p : list) {
                    if (p.name.equals(name)) {
                        listPrinter.add(p);
                    }
                }
                // An empty list means bonded printers exist but none has exactly this name; null
                // means Bluetooth is unsupported or no list was available.
                return listPrinter;
            }
        }
        return null;
    }

    /**
     * 获取全部绑定的打印机
     *
     * @return
     */
    public List<PrinterInfo> getAllBondPrinters() {

        if (mBluetoothSdkManager != null && mBluetoothSdkManager.isSupported()) {
            return mBluetoothSdkManager.getBondedPrinters();
        }
        return null;
    }

    /**
     * 开始扫描蓝牙设备
     */
    public void startDiscovery() {
        if (mBluetoothSdkManager != null && isBluetoothSupported()) {
            mBluetoothSdkManager.startDiscovery();
        }
    }

    /**
     * 取消扫描
     */
    public void cancelDiscovery() {
        if (mBluetoothSdkManager != null && isBluetoothSupported()) {
            mBluetoothSdkManager.cancelDiscovery();
        }
    }

    /**
     * 是否正在扫描
     *
     * @return
     */
    public boolean isDiscoverying() {
        if (mBluetoothSdkManager != null && isBluetoothSupported()) {
            return mBluetoothSdkManager.isDiscovering();
        }
        return false;
    }

    /**
     * 设置蓝牙扫描监听
     *
     * @param l
     */
    public void setDiscoveryDevicesListener(DiscoveryDevicesListener l) {
        if (mBluetoothSdkManager != null && isBluetoothSupported()) {
            mBluetoothSdkManager.setDiscoveryDevicesListener(l);
        }
    }

    /**
     * 连接打印机
     *
     * @param info
     */
    public void openPrinter(PrinterInfo info) {
        // Connecting to the printer already connected does nothing; a different printer is
        // disconnected first, and a request made while another connection is still in progress is
        // dropped.
        if (info == null) {
            return;
        }

        if (mBluetoothSdkManager != null && mBluetoothSdkManager.isSupported()) {
            if (mBluetoothSdkManager != null) {
                if (mBluetoothSdkManager.getConnectedAddress() != null) {
                    if (mBluetoothSdkManager.getConnectedAddress().equals(info.address)) {
                        return;
                    } else {
                        mBluetoothSdkManager.disconnect();
                    }

                } else if (mBluetoothSdkManager.getConnectState() == BluetoothSdkManager.STATE_CONNECTING) {
                    // Returns while the manager is connecting but has no connected address yet, so
                    // a second request cannot interrupt the first.
                    return;
                }

                mBluetoothSdkManager.connect(info.address);
                // Recorded before the connection completes so PrinterConnect and BluetoothState
                // can pass it to the callback when the result arrives.
                mConnetedPrinter = info;
            }
        }
    }

    /**
     * 根据Mac连接打印机
     *
     * @param address
     */
    public void openPrinterByAddress(String address) {
        if (address == null) {
            return;
        }

        if (mBluetoothSdkManager != null && mBluetoothSdkManager.isSupported()) {
            if (mBluetoothSdkManager != null) {
                if (mBluetoothSdkManager.getConnectedAddress() != null) {
                    if (mBluetoothSdkManager.getConnectedAddress().equals(address)) {
                        return;
                    } else {
                        mBluetoothSdkManager.disconnect();
                    }

                } else if (mBluetoothSdkManager.getConnectState() == BluetoothSdkManager.STATE_CONNECTING) {
                    return;
                }
                mBluetoothSdkManager.connect(address);

                // Looks up the bonded entry for the address to fill mConnetedPrinter; if no bonded
                // entry matches, the field is left unchanged.
                List<PrinterInfo> list = getAllBondPrinters();
                for (PrinterInfo p : list) {

                    if (address.equals(p.address)) {
                        mConnetedPrinter = p;
                    }
                }
            }
        }
    }

    /**
     * 获取连接打印机信息
     *
     * @return
     */
    public PrinterInfo getPrinterInfo() {
        // Returns null while disconnected even if a printer was recorded for a connection still in
        // progress.
        if (isPrinterOpened()) {
            return mConnetedPrinter;
        }
        return null;
    }

    /**
     * 读取打印机型号
     *
     * @return
     */
    public String getPrinterModel() {
        // Returns null when disconnected or when the query throws.
        if (isPrinterOpened()) {
            try {
                return PrinterCommand.getModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取打印机连接状态
     *
     * @return
     */
    public PrinterConState getConnState() {
        // Reflects the last listener event seen while a callback was registered, not a fresh query
        // of the manager.
        return mPrinterConState;
    }

    /**
     * 读取打印机当前状态
     *
     * @return
     */
    public PrinterState getPrinterState() {
        if (isPrinterOpened()) {

            try {
                // Status values 0 to 10 each map to one state; any other value, a thrown exception
                // or no connection all fall through to RunningError.
                int state = PrinterCommand.getStatus();
                if (state == 0) {
                    return PrinterState.HavePage;  //有页

                } else if (state == 1) {
                    return PrinterState.NoPage;  //无页

                } else if (state == 2) {
                    return PrinterState.CoverOpen;//打开机盖

                } else if (state == 3) {
                    return PrinterState.CoverClose;//关闭机盖
                } else if (state == 4) {
                    return PrinterState.CutOK;//切刀正常
                } else if (state == 5) {
                    return PrinterState.CutError;//切刀异常
                } else if (state == 6) {
                    return PrinterState.CutUp;//切刀抬刀
                } else if (state == 7) {
                    return PrinterState.CutDown;//切刀落刀
                } else if (state == 8) {
                    return PrinterState.PageTypeOK;//页类型正常
                } else if (state == 9) {
                    return PrinterState.PageTypeError;//页类型异常
                } else if (state == 10) {
                    return PrinterState.RunningOK;//运行正常
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return PrinterState.RunningError;    //运行异常
    }

    /**
     * 是否已连接打印机
     *
     * @return
     */
    public boolean isPrinterOpened() {
        // Asks the manager directly, so this is current even when mPrinterConState lags behind.
        if (mBluetoothSdkManager != null) {
            return mBluetoothSdkManager.isConnected();
        }
        return false;
    }

    /**
     * 关闭连接打印机
     */
    public void closePrinter() {
        if (mBluetoothSdkManager != null && isPrinterOpened()) {
            mBluetoothSdkManager.disconnect();
        }
    }

    /**
     * 设置打印机附加参数
     *
     * @param params
     */
    public void setPrintParams(PrinterParams params) {
        // Only stored here; the values are sent to the printer at the start of the next print.
        mPrinterParams = params;
    }

    /**
     * 从打印机参数中获取参数设置并设置
     */
    private void setPrintParams() {
        // Sends chroma, gap, page type and both offsets in this order, each through a setter that
        // applies its own clamping or filtering.
        setPrinterChroma(mPrinterParams.chroma);
        setPrinterSpace(mPrinterParams.space);
        setPrinterPageType(mPrinterParams.pageType);
        // The two offsets use opposite flags for a positive value: offsetH of 5 sends type 1 with
        // 5, offsetH of -5 sends type 0 with 5, while offsetV of 5 sends type 0 with 5.
        setSetPrinterOffsetH(mPrinterParams.offsetH > 0 ? 1 : 0, Math.abs(mPrinterParams.offsetH));
        setSetPrinterOffsetV(mPrinterParams.offsetV > 0 ? 0 : 1, Math.abs(mPrinterParams.offsetV));

    }

    /**
     * 打印机获取附加参数
     *
     * @return
     */
    public PrinterParams getPrintParams() {
        return mPrinterParams;
    }

    /**
     * 设置打印机下次打印方向
     *
     * @param rotation
     */
    public void setSetPrinterBarCodeRotation(int rotation) {
        // Sent immediately instead of being kept in PrinterParams, so it must be called while a
        // printer is connected.
        if (isPrinterOpened()) {

            try {
                PrinterCommand.setBarCodeRotation(rotation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标签纸离纸
     */

    public void setPrinterRunNext() {
        // The same two advance commands that every print sends after its raster.
        setPrinterPageRunNextFix();
        setPrinterPageRunNext();
    }

    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setCallBack(YPCallback callBack) {
        // Passed on to the manager as well, so both this class and the manager report to the same
        // callback.
        mYPCallBack = callBack;
        mBluetoothSdkManager.setCallback(mYPCallBack);
    }


    /**
     * 启动打印Label
     */
    public Label start(int width, int height, int rotate) {
        // The label is built on the Context captured at the first getInstance call.
        return new Label(mContext, width, height, rotate);
    }

    /**
     * 执行打印Label
     *
     * @param label
     */
    public void commit(Label label) {
        // The label's width, height and rotate become the size and rotation arguments of the
        // scaled printBitmap.
        int width = label.width;
        int height = label.height;
        int rotate = label.rotate;
        Bitmap bmp = label.create();
        printBitmap(bmp, width, height, rotate);
    }

    // 打印位图（缩放）
    public void printBitmap(Bitmap bitmap, double sWidth, double sHeight, int rotate) {
        if (bitmap == null) {
            return;
        }

        // Negative sizes are treated as zero.
        if (sWidth < 0) {
            sWidth = 0;
        }

        if (sHeight < 0) {
            sHeight = 0;
        }

        // Rotation is snapped down to a quarter turn after wrapping: 135 becomes 90, 400 wraps to
        // 40 and becomes 0, and any negative value becomes 0.
        if (rotate >= 0) {
            rotate = rotate % 360;
            if (rotate < 90) {
                rotate = 0;
            } else if (rotate >= 90 && rotate < 180) {
                rotate = 90;
            } else if (rotate >= 180 && rotate < 270) {
                rotate = 180;
            } else if (rotate >= 270 && rotate < 360) {
                rotate = 270;
            }
        } else {
            rotate = 0;
        }

        // The caller's bitmap is only read here; the white-backed copy is what later gets rotated
        // and recycled.
        Bitmap printerBitmap = createBitmap(bitmap);

        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);

            try {
                // If rotating fails, the unrotated copy is printed instead.
                Bitmap rotated = Bitmap.createBitmap(printerBitmap, 0, 0, printerBitmap.getWidth(),
                        printerBitmap.getHeight(), matrix, false);
                printerBitmap.recycle();
                printerBitmap = rotated;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Together with the reversed arguments below, the sizes keep their order for 0 and 180
        // degrees and are exchanged for 90 and 270: rotating 90 with width 40 and height 30 prints
        // as width 30 and height 40.
        if (rotate != 90 && rotate != 270) {
            double temp = sWidth;
            sWidth = sHeight;
            sHeight = temp;
        }

        printBitmap(printerBitmap, sHeight, sWidth);
    }

    // 根据文件路径打印位图（缩放）
    public void printBitmap(String path, double sWidth, double sHeight, int rotate) {
        // Null paths and missing files are ignored, the latter with a log entry.
        if (path == null) {
            return;
        }

        if (!new File(path).exists()) {
            Log.e(TAG, "file not exists");
            return;
        }

        // If decoding fails, decodeFile returns null and the bitmap overload returns without
        // printing.
        printBitmap(BitmapFactory.decodeFile(path), sWidth, sHeight, rotate);
    }


    // 打印位图（不缩放）
    private void printBitmapNoScale(Bitmap bitmap, double sWidth, double sHeight, int rotate) {
        // Applies the same size clamping, rotation snapping, white flattening and size exchange as
        // the scaled printBitmap, then hands off to the unscaled path.
        if (bitmap == null) {
            return;
        }

        if (sWidth < 0) {
            sWidth = 0;
        }

        if (sHeight < 0) {
            sHeight = 0;
        }

        if (rotate >= 0) {
            rotate = rotate % 360;
            if (rotate < 90) {
                rotate = 0;
            } else if (rotate >= 90 && rotate < 180) {
                rotate = 90;
            } else if (rotate >= 180 && rotate < 270) {
                rotate = 180;
            } else if (rotate >= 270 && rotate < 360) {
                rotate = 270;
            }
        } else {
            rotate = 0;
        }

        Bitmap printerBitmap = createBitmap(bitmap);

        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);

            try {
                Bitmap rotated = Bitmap.createBitmap(printerBitmap, 0, 0, printerBitmap.getWidth(),
                        printerBitmap.getHeight(), matrix, false);
                printerBitmap.recycle();
                printerBitmap = rotated;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (rotate != 90 && rotate != 270) {
            double temp = sWidth;
            sWidth = sHeight;
            sHeight = temp;
        }

        // The reversed arguments here undo the swap above for 0 and 180 degrees and exchange the
        // sizes for 90 and 270.
        printBitmapNoScale(printerBitmap, sHeight, sWidth);
    }


    /**
     * 将位图旋转后绘制到源位图的指定位置并返回源位图<Bitmap>
     *
     * @param srcBitmap
     *            源位图
     * @param paramsBp
     *            要绘制的位图
     * @return
     */
    public Bitmap drawImage(Bitmap srcBitmap, Bitmap paramsBp, double x, double y, double width, double height, int rotate) {

        // Draws onto srcBitmap itself and returns it, so srcBitmap must be mutable for the Canvas
        // to accept it.
        if (srcBitmap == null || paramsBp == null) {
            return null;
        }

        Canvas srcCanvas = new Canvas(srcBitmap);

        // Only positive remainders rotate, so -90 gives -90 % 360 = -90 and the image is drawn
        // unrotated.
        if (rotate % 360 > 0) {
            Matrix matrix = new Matrix();
            // Pivots on the centre of paramsBp; the result is a new bitmap sized to the rotated
            // bounds.
            matrix.setRotate(rotate, paramsBp.getWidth() / 2, paramsBp.getHeight() / 2);

            try {
                // On failure paramsBp keeps its unrotated pixels and is drawn as is.
                paramsBp = Bitmap.createBitmap(paramsBp, 0, 0, paramsBp.getWidth(),
                        paramsBp.getHeight(), matrix, false);
            } catch (Exception e) {
                // 旋转失败时使用未旋转的位图
            }
        }

        // The image is stretched into the rectangle from (x, y) to (x + width, y + height) with no
        // paint, so it is not filtered.
        srcCanvas.drawBitmap(paramsBp, null, new RectF((float) x, (float) y,
                (float) (x + width), (float) (y + height)), null);
        return srcBitmap;
    }
}
