/*
 * Shows a preview of a document before printing and hands the assembled print data to a Bluetooth
 * printing screen. onCreate reads the print type, printer type and optional sale order type from
 * the launching Intent and asks SaleAndStorageBusiness for the settings of that print type.
 * initViews binds the list containers that the print type needs. initData parses the "PrintData"
 * extra and picks a form-and-list filler by print type, or loads details by "BusiId" instead.
 * printTimerTask sends printData with paper and font settings to the Bluetooth action, and
 * onDestroy cancels its timer.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to 1, which initData maps to a reservation title; it is replaced only when the
     * Intent carries "SaleOrderType".
     */
    private int saleOrderType = 1;
    /**
     * Public and static, so these lists are shared by every instance and readable outside the
     * activity; initData replaces listData on each call, while listDataTwo to listDataFour are
     * recreated only for print types "11" and "14".
     */
    public static List<Map<String, Object>> listData;
    public static List<Map<String, Object>> listDataTwo;
    public static List<Map<String, Object>> listDataThree;
    public static List<Map<String, Object>> listDataFour;
    public static boolean isSuccess;
    String remarkText;
    private String payTypeName;
    String noteText;
    private String productionDateMode;
    double totalCount = 0;
    double notOutCount = 0;
    CommonBusiness commonBusiness = null;
    /**
     * Sent to the printing screen as "PrintSize".
     */
    int paperWidth = 58;
    boolean isIO = false;
    JSONObject busiData = null;
    JSONObject printData2 = new JSONObject();
    String header = "";
    String footer = "";
    /**
     * Kept as a string and forwarded unchanged as "FontSizeEnlarge".
     */
    String fontSizeEnlarge = "0";
    private TitleBarView titleBarView = null;
    private String sourceActivity = "";
    private int printerType = 0;
    private BluetoothBusiness bluetoothBusiness = null;
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    private JSONObject busiData2 = null;
    private LinearLayout itemContainer = null;   //商品列表容器
    private LinearLayout productListTwo = null;   //商品列表容器
    private LinearLayout productListThree = null;   //商品列表容器
    private LinearLayout productListFour = null;   //商品列表容器
    private LinearLayout billListOne = null;   //订单列表容器
    private LinearLayout billListLayout = null;   //订单列表容器
    private boolean hasTax = false;

    private JSONObject printData = null;
    /**
     * Overwritten in onCreate from the "Type" extra; string codes such as "11", "12", "14", "7"
     * and "8" choose layouts, fillers and extras.
     */
    private String printType = "1";//打印类型

    private boolean isPrintEnabled = true;

    private boolean printBarCode = false;
    private boolean printPC = false;

    private boolean printProductionDate = false;

    private String printTitle = "";

    // 停止计时器并把打印数据交给蓝牙打印页面
    TimerTask printTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer tasks run on the timer's background thread, so the Intent is built and started
            // on the UI thread.
            PrintPreviewActivity.this.runOnUiThread(() -> sendPrintData());
        }

        private void sendPrintData() {
            // Cancelling the timer first stops any further scheduled runs from launching the
            // printing screen again.
            PrintPreviewActivity.this.printTimer.cancel();
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);
            if (PrintPreviewActivity.this.printData.toString() != null) {
                intent.putExtra("PrintData", PrintPreviewActivity.this.printData.toString());
            }
            // Only types "7" and "8" add "ReceivePay"; for example type "7" sends ReceivePay true,
            // while type "1" omits the extra.
            if ("7".equals(PrintPreviewActivity.this.printType) || "8".equals(PrintPreviewActivity.this.printType)) {
                intent.putExtra("ReceivePay", true);
            }
            intent.putExtra("PrintSize", PrintPreviewActivity.this.paperWidth);
            intent.putExtra("IsIO", PrintPreviewActivity.this.isIO);
            // Reads the printer type again from the launching Intent, defaulting to 0, rather than
            // from the printerType field; both come from the same extra.
            intent.putExtra("PrinterType", PrintPreviewActivity.this.getIntent().getIntExtra("PrinterType", 0));
            intent.putExtra("FontSizeEnlarge", PrintPreviewActivity.this.fontSizeEnlarge);
            PrintPreviewActivity.this.startActivity(intent);
        }
    };
    /**
     * Shared by printTimerTask and onDestroy; once cancelled, a java.util.Timer cannot schedule
     * new tasks.
     */
    Timer printTimer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        printType = getIntent().getStringExtra("Type");
        printerType = getIntent().getIntExtra("PrinterType", 0);
        // The hasExtra check and the default of 1 both keep the field's initial value when the
        // extra is absent.
        if (getIntent().hasExtra("SaleOrderType")) {
            saleOrderType = getIntent().getIntExtra("SaleOrderType", 1);
        }

        // A JSONException while loading settings is only logged, so the activity still opens.
        try {
            saleAndStorageBusiness.getSettingByUserIdAndType(printType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here discards a pending print task, so it cannot start the printing screen
        // after this activity is destroyed.
        printTimer.cancel();
        super.onDestroy();
    }

    private void initViews() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        TextView printText = (TextView) findViewById(R.id.tv_print_text);
        printText.setText("打印");
        titleBarView.setBtnRightFirst(R.drawable.title_print_set, view -> onPrintSetClick(view), "打印设置");
        // Type "11" uses two bill lists, "14" uses four product lists, and every other type uses
        // the single product_List; containers that are not bound stay null.
        if ("11".equals(printType)) {
            billListOne = (LinearLayout) findViewById(R.id.bill_list_one);
            billListLayout = (LinearLayout) findViewById(R.id.bill_list_two);
        } else if ("14".equals(printType)) {
            itemContainer = (LinearLayout) findViewById(R.id.product_List_1);
            productListTwo = (LinearLayout) findViewById(R.id.product_List_2);
            productListThree = (LinearLayout) findViewById(R.id.product_List_3);
            productListFour = (LinearLayout) findViewById(R.id.product_List_4);
        } else {
            itemContainer = (LinearLayout) findViewById(R.id.product_List);
        }
    }

    private void onPrintSetClick(View view) {
        PageUtils.toPrintSetPage(printType);
    }

    private void initData() {
        titleBarView.setTitle("打印预览");
        findViewById(R.id.print_model).setOnClickListener(view -> onPrintModelClick(view));
        // Example: SaleOrderType 1 with product type 51 gives "门店预订", and with any other product
        // type gives "销售预订"; an order type such as 2 gives "线上订单".
        if (saleOrderType == 1) {
            this.printTitle = "销售预订";
            if (BusiUtil.getProductType() == 51) {
                this.printTitle = "门店预订";
            }
        } else {
            this.printTitle = "线上订单";
        }
        sourceActivity = getIntent().getStringExtra("classType");
        bluetoothBusiness = new BluetoothBusiness(this);
        // Replaces the instance created in onCreate.
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        listData = new ArrayList<>();
        printData = new JSONObject();
        // "PrintData" takes precedence over "BusiId"; with neither extra, nothing is filled.
        if (getIntent().hasExtra("PrintData")) {
            try {
                busiData2 = new JSONObject(getIntent().getStringExtra("PrintData"));
                // Branch order matters: "11" is checked before isIO, and an "IsPay" extra wins
                // over type "14", so a type-14 Intent carrying "IsPay" shows the receive/pay form.
                // Only the "11" branch skips refreshPrintFields.
                if ("11".equals(printType)) {
                    listDataTwo = new ArrayList<>();
                    showWriteOffFormData();
                    fillWriteOffList();
                } else if (isIO) {
                    showIOFormData();
                    refreshPrintFields();
                    fillIoList();
                } else if ("12".equals(printType)) {
                    showTransferFormData();
                    refreshPrintFields();
                    fillTransferList();
                } else if (getIntent().hasExtra("IsPay")) {
                    showReceivePayFormData();
                    refreshPrintFields();
                } else if ("14".equals(printType)) {
                    listDataTwo = new ArrayList<>();
                    listDataThree = new ArrayList<>();
                    listDataFour = new ArrayList<>();
                    showFormData();
                    refreshPrintFields();
                    fillMultiItemList();
                } else {
                    showFormData();
                    refreshPrintFields();
                    fillItemList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (getIntent().hasExtra("BusiId")) {
            loadDetail(getIntent().getStringExtra("BusiId"));
        }
    }

    /**
     * The print-model button starts printing directly through startPrint.
     */
    private void onPrintModelClick(View view) {
        startPrint();
    }

}
