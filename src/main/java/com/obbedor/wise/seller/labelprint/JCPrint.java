/*
 * Activity-based helper that drives a label printer through the IDzPrinter SDK. It checks the
 * connection state, builds an options Bundle, renders text or text plus a barcode onto an
 * IAtBitmap, and sends it to print. Printer callbacks from the SDK are posted through a Handler,
 * so the toast-showing handlers run on the thread that created this object. doPrintDemo turns four
 * on/off choices into fixed sample lines. Each print call reports only whether the job was
 * accepted; the final success or failure toast arrives later through onPrintProgress.
 */
package com.obbedor.wise.seller.labelprint;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.printer.IDzPrinter;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;

public class JCPrint extends BaseActivity {
    public  JCPrint(){
    }

    public JCPrint(LabelPrintModel labelPrintModel){
        this.labelModel = labelPrintModel;
    }
    /**
     * Bound to the looper of the thread that constructs this object; every SDK callback is
     * re-posted through it.
     */
    private final Handler handler = new Handler();
    private IDzPrinter.PrinterAddress connectedAddress = null;

    private LabelPrintModel labelModel;
    private final IDzPrinter.IDzPrinterCallback printerCallback = new IDzPrinter.IDzPrinterCallback() {
        /**
         * 打印机连接状态变化的回调函数
         */
        @Override
        public void onStateChange(final IDzPrinter.PrinterAddress address, final IDzPrinter.PrinterState state) {
            // Both connected states record the address, and Disconnected reports failure. Any
            // other state, such as Connecting, is ignored.
            switch (state) {
                case Connected:
                case Connected2:
                    handler.post(() -> onPrinterConnected(address));
                    break;
                case Disconnected:
                    handler.post(() -> onConnectFailed());
                    break;
            }
        }

        /**
         * 打印机初始化过程的进度回调函数
         */
        @Override
        public void onProgressInfo(final IDzPrinter.ProgressInfo progressInfo, final Object userData) {
        }

        /**
         * 发现打印设备时的回调函数
         * @param address       扫描发现的设备地址
         * @param printerInfo   扫描发现的设备信息
         */
        @Override
        public void onPrinterDiscovery(final IDzPrinter.PrinterAddress address, final IDzPrinter.PrinterInfo printerInfo) {
        }

        /**
         * 打印状态/结果的回调函数
         */
        @Override
        public void onPrintProgress(final IDzPrinter.PrinterAddress address, final Object jobObject, final IDzPrinter.PrintProgress progress, final Object printResult) {
            // Only the final Success and Failed outcomes produce toasts; other progress values
            // fall through.
            switch (progress) {
                case Success:
                    handler.post(() -> onPrintSuccess());
                    break;
                case Failed:
                    handler.post(() -> onPrintFailed());
                    break;
            }
        }
    };

    private void onPrinterConnected(final IDzPrinter.PrinterAddress address) {
        AndroidUtil.showToastMessage(JCPrint.this, "连接成功", Toast.LENGTH_SHORT);
        // Keeps the address of the printer this object last connected to.
        connectedAddress = address;

        String showText;
        showText = IDzPrinter.Factory.getInstance().getPrinterInfo().deviceName + "\n";
        showText += IDzPrinter.Factory.getInstance().getPrinterInfo().deviceAddress;
    }

    private void onConnectFailed() {
        AndroidUtil.showToastMessage(JCPrint.this,"连接失败",Toast.LENGTH_SHORT);
    }

    private void onPrintSuccess() {
        AndroidUtil.showToastMessage(JCPrint.this,"打印成功",Toast.LENGTH_SHORT);
    }

    private void onPrinting(){
        AndroidUtil.showToastMessage(JCPrint.this,"正在打印......",Toast.LENGTH_SHORT);
    }

    private void onPrintFailed() {
        AndroidUtil.showToastMessage(JCPrint.this,"打印失败",Toast.LENGTH_SHORT);
    }

    /**
     * If the printer is not ready, only the readiness toast appears. Otherwise one copy in the
     * default direction is sent, and buildPrintOptions adds no copy or direction keys for it.
     */
    public void printText(String text, String barcode){
        if (checkPrinterReady()) {
            Bundle printOptions = buildPrintOptions(1, 0);
            if (printTextWithBarcode(text, barcode, printOptions)) {
                onPrinting();
            } else {
                onPrintFailed();
            }
        }
    }

    //演示打印：品名/属性/单位 以及零售价
    public void doPrintDemo(ArrayList<Boolean> isSelectLebelList, PrinterInstance myPrinter) {
        String productName = "山东勇闯天涯青岛啤酒"; //品名
        String props = "原木箱装";//属性
        String unitName = "250ml"; //单位

        String firstLine="";

        // Expects exactly four flags: name, attribute, unit, retail price. A null or differently
        // sized list leaves firstLine empty, so nothing prints. Attribute alone or unit alone,
        // without the name, also leaves the line empty.
        if(isSelectLebelList!=null && isSelectLebelList.size() == 4){
            if(isSelectLebelList.get(0)){//打印名称
                if(isSelectLebelList.get(1)){//打印名称，打印属性
                    firstLine = productName + "/" + props;
                    if(isSelectLebelList.get(2)){//打印名称，打印属性，打印单位
                        // With name, attribute and unit all chosen, firstLine becomes name + "/" +
                        // attribute + "  /" + unit. This is the only case that contains all three
                        // parts.
                        firstLine = firstLine + "  /" + unitName;
                    }
                }else if(isSelectLebelList.get(2)){//打印名称，不打印属性，打印单位
                    firstLine = productName + "/" + unitName;
                }
            }else if(isSelectLebelList.get(1)){//不打印名称，打印属性
                if(isSelectLebelList.get(2)){//不打印名称，打印属性，打印单位
                    firstLine = props + "/" + unitName;
                }
            }

            // The readiness check runs here only after the line is known to be empty. When it
            // fails, its toast is shown and the price is skipped.
            if (firstLine.isEmpty() && checkPrinterReady()) {
                LogUtil.w(TAG," //第一行都不打印，此时判断是否打印零售价");
                if(isSelectLebelList.get(3)) {//零售价需要打印
                    LogUtil.i(TAG," //第一行都不打印，但零售价需要打印");
                    if(printBitmapText(" $ 10.00/箱", buildPrintOptions(1, 0))){
                        onPrinting();
                    }else {
                        onPrintFailed();
                    }
                }else{
                    LogUtil.w(TAG," //第一行都不打印，零售价也不打印");
                }
            }
        }
        if(!firstLine.isEmpty()){
            LogUtil.w(TAG," 第一行需要打印，此时判断是否打印零售价,第一行打印的内容："+firstLine);
            if(isSelectLebelList.get(3)) {//如果打印零售价则另起一行打印
                LogUtil.i(TAG, " 零售价也要打印打印的零售价：$ 10.00/箱");
                // All three parts appear only in the name/attribute/unit case. That line is split
                // into two printed lines, with the price as a third. The && chain stops at the
                // first rejected job, so later lines are not sent and failure is shown.
                if(firstLine.contains(props) && firstLine.contains(unitName) && firstLine.contains(productName)){
                    if (printBitmapText(productName + "/" + props, buildPrintOptions(1, 0))
                            && printBitmapText(" /" + unitName, buildPrintOptions(1, 0))
                            && printBitmapText(" $ 10.00/箱", buildPrintOptions(1, 0))) {
                        onPrinting();
                    }else {
                        onPrintFailed();
                    }
                }else if(printBitmapText(firstLine, buildPrintOptions(1, 0))
                        && printBitmapText("$ 10.00/箱", buildPrintOptions(1, 0))){
                    onPrinting();
                }else {
                    onPrintFailed();
                }
            }else{
                if(printBitmapText(firstLine, buildPrintOptions(1, 0))){
                    onPrinting();
                }else {
                    onPrintFailed();
                }
                LogUtil.w(TAG," 零售价不打印");
            }
        }

    }

    /**
     * These options start at -1, meaning not set. buildPrintOptions adds only non-negative values,
     * so the SDK's own defaults apply.
     */
    private int printDirection = -1;
    private int printDensity = -1;  //打印的浓度
    private int printSpeed = -1; //打印的速度
    private int gapType = -1; //纸张的间隙选项

    /**
     * Builds options from the fields plus the arguments. For example, (1, 0) with all fields at -1
     * yields an empty Bundle, because direction 0 and a single copy are both omitted. A call of
     * (3, 90) would add direction 90 and 3 copies.
     */
    private Bundle buildPrintOptions(int dstCopies, int printDirection) {

        Bundle bundle = new Bundle();
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        if (printSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", printSpeed);
        }
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }

        if (printDirection != 0) {
            bundle.putInt("PRINT_DIRECTION", printDirection);
        }
        if (dstCopies > 1) {
            bundle.putInt("PRINT_COPIES", dstCopies);
        }

        return bundle;
    }

    private boolean checkPrinterReady() {
        final IDzPrinter.PrinterState state = IDzPrinter.Factory.getInstance().getPrinterState();
        // A null state counts as disconnected. Every state other than Disconnected and Connecting
        // is treated as ready.
        if (state == null || state.equals(IDzPrinter.PrinterState.Disconnected)) {
            AndroidUtil.showToastMessage(JCPrint.this,"打印机未连接",Toast.LENGTH_SHORT);
            return false;
        } else if (state.equals(IDzPrinter.PrinterState.Connecting)) {
            AndroidUtil.showToastMessage(JCPrint.this,"打印机正在连接",Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each call renders one string as a separate bitmap job and print request, so multi-line
     * output becomes several jobs. Returns whether the SDK accepted the job.
     */
    private boolean printBitmapText(String text, Bundle printOptions) {
        final IAtBitmap atBitmap = IAtBitmap.Factory.createInstance();

        final int width = 4800;
        final int height = 5000;
        atBitmap.startJob(width, height);

        atBitmap.drawText(text, 400, 500, 4000, 4000, 400, 0);

        atBitmap.endJob();

        return IDzPrinter.Factory.getInstance().print(atBitmap, printOptions);
    }

    /**
     * Text and barcode share one canvas and one print request, unlike printBitmapText, which sends
     * one string per job.
     */
    private boolean printTextWithBarcode(String text, String barcode, final Bundle printOptions) {
        final IAtBitmap atBitmap = IAtBitmap.Factory.createInstance();

        final int width = 3000;
        final int height = 2000;
        atBitmap.startJob(width, height);

        // 文本居中
        atBitmap.setItemHorizontalAlignment(1);
        atBitmap.drawText(text, 1500, 300, 0, 0, 200, 0);

        // 条码居中
        atBitmap.setItemHorizontalAlignment(1);
        atBitmap.draw1DBarcode(barcode, 60, 1500, 1000, 0, 1000, 0);

        atBitmap.endJob();

        return IDzPrinter.Factory.getInstance().print(atBitmap, printOptions);
    }
}
