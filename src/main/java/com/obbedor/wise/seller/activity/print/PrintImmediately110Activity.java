/*
 * Prints one bill on a printer reached through Bluetooth, either as a server-rendered image or as
 * formatted text lines built from a sale bill's JSON. onCreate picks the source from the intent,
 * ensureBluetoothOpen and startPrint make sure Bluetooth is on and the bill data is present,
 * connectPrinter connects on a worker thread, and onConnectResult starts printThread, whose
 * runPrintTask prints the image or runs printBusiData. After printing, the bill is logged and
 * marked printed through SaleAndStorageBusiness. billDetail is shared state: it can come from a
 * sticky PrintEvent, the PrintData extra, or the sale query answered in handle. Most paths end by
 * calling finish.
 */
package com.obbedor.wise.seller.activity.print;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即打印 蓝牙打印连接
 *
 */
public class PrintImmediately110Activity extends BaseActivity implements View.OnClickListener {

    CommonBusiness commonBusiness = null;
    /**
     * Parsed from the PrintItemNames extra in onCreate; printBusiData reads its TopTitle,
     * IsEnlargeFont, BottomTitle and FieldN switches, so the text print path needs this to be
     * non-null.
     */
    JSONObject printItemConfig = null;//打印项配置
    BusinessData businessData = null;
    /**
     * Static, so it is shared by every instance of this activity; handle sets it from the
     * RP_IsSuccess flag of the latest BusinessData it receives.
     */
    public static boolean isSuccess = false;
    private SaleAndStorageBusiness saleStorageBusiness = null;
    // 需要打印的信息
    private JSONObject billDetail = null;
    private BluetoothBusiness bluetoothBusiness = null;
    private PrintDataBusiness printDataBusiness = null; // 打印
    /**
     * Filled from the intent in onCreate, but printBusiData reads ShareMiniUrl and ShopMiniUrl
     * from the intent again into locals of the same names, so these fields are not what it uses.
     */
    private String shareMiniUrl = "";
    private String shopMiniUrl = "";
    /**
     * A non-empty value selects the image print path in both startPrint and runPrintTask; it is
     * set from the intent or from the server reply for width types 8 to 13.
     */
    private String printImageUrl = "";
    private String templateCode = "";
    private String widthType = "";
    /**
     * Bill type as numeric text; it picks the log entry in insertPrintLog and the BillType code
     * sent to setPrinted, and only "1" leads to a sale query in querySaleById.
     */
    private String printType = "1";

    /**
     * Address handed to PrintDataBusiness.connect; deviceName is passed to each BusiUtil.sleep
     * call between print blocks.
     */
    String printIp = "";
    String deviceName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_immediately_110);
        // Keeps the screen on for as long as this activity is shown, while the connect and print
        // steps run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //注册 EventBus
        EventBus.getDefault().register(this);
        // By this point EventBus registration has delivered any sticky PrintEvent to
        // receivePrintData, so billDetail may already hold a bill before any intent extra is read.
        printIp = getIntent().getStringExtra("PrintIP");
        deviceName = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        bluetoothBusiness = new BluetoothBusiness(PrintImmediately110Activity.this);
        printDataBusiness = new PrintDataBusiness(PrintImmediately110Activity.this);

        commonBusiness = new CommonBusiness(this);
        // getStringExtra returns null when the extra is absent, which replaces the "1" default of
        // printType with null.
        printType = getIntent().getStringExtra("Type");
        widthType = getIntent().getStringExtra("WidthType");
        // 版式打印
        if (getIntent().hasExtra("PrintImageUrl") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("PrintImageUrl"))) {
            // An image URL supplied in the intent wins over every other source; the template code
            // is derived from the same WidthType extra.
            printImageUrl = getIntent().getStringExtra("PrintImageUrl");
            templateCode = BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType"));
        } else if ("8".equals(widthType) || "9".equals(widthType)
                || "10".equals(widthType) || "11".equals(widthType)
                || "12".equals(widthType) || "13".equals(widthType)) {
            try {
                JSONObject param = new JSONObject();
                param.put("BusiId", getIntent().getStringExtra("BusiId"));
                param.put("BusiType", BusiUtil.getWebPrintBusiTypeByType(getIntent().getStringExtra("Type")));
                param.put("TemplateCode", BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType")));
                // Width types 8 to 13 with no image URL in the intent ask the server for a
                // rendered bill image. A failed response, or an exception while building the
                // request, shows a message and closes the screen.
                AsyncRequestUtil.getInstance().request((JSONObject result) -> {
                    printImageUrl = result.getJSONObject("Data").getString("PrintImageUrl");
                    templateCode = BusiUtil.getTemplateCodeByWidthType(getIntent().getStringExtra("WidthType"));
                    // On success this continues through the Bluetooth check and printer connection.
                    ensureBluetoothOpen();
                }, (JSONObject response) -> {
                    showErrorMessage(response);
                    finish();
                }, param, "User/Print/GetPrintReportImage");
            } catch (Exception e) {
                AndroidUtil.showToastMessage(PrintImmediately110Activity.this, "打印数据获取失败", Toast.LENGTH_LONG);
                finish();
            }
            // Returning here skips the ensureBluetoothOpen call below, because for these width
            // types it runs from the success callback once the image URL is known.
            return;
        } else if (getIntent().hasExtra("PrintItemNames")) {
            try {
                // A malformed PrintItemNames string only logs the exception and leaves
                // printItemConfig null, which later makes printBusiData fail.
                printItemConfig = new JSONObject(getIntent().getStringExtra("PrintItemNames"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareMiniUrl = getIntent().getStringExtra("ShareMiniUrl");
            shopMiniUrl = getIntent().getStringExtra("ShopMiniUrl");
        }

        // Reached for the direct image URL case, the PrintItemNames case, and when none of the
        // branches above matched.
        ensureBluetoothOpen();
    }

    /**
     * 确保蓝牙开启
     */
    private void ensureBluetoothOpen() {
        // When Bluetooth is off, printing does not continue here; onActivityResult with request
        // code 1 calls startPrint on RESULT_OK and closes the screen otherwise.
        if (!bluetoothBusiness.isOpen()) {
            bluetoothBusiness.openBluetooth(PrintImmediately110Activity.this);
        } else {
            startPrint();
        }
    }

    /**
     * 开始打印
     */
    private void startPrint() {
        // Sources are tried in a fixed order: image URL, then the PrintData extra, then a server
        // query by BusiId. If none applies, nothing further happens and the screen stays open.
        if (StringUtil.isStringNotEmpty(printImageUrl)) {   // 模板打印
            connectPrinter();
        } else if (getIntent().hasExtra("PrintData")) {
            String PrintData = getIntent().getStringExtra("PrintData");
            try {
                // An empty PrintData leaves billDetail as it was, for example holding the bill
                // delivered by the sticky PrintEvent, and the connection still proceeds.
                if (StringUtil.isStringNotEmpty(PrintData)) {
                    billDetail = new JSONObject(PrintData);
                }
                connectPrinter();
            } catch (JSONException e) {
                // A parse failure stops here without connecting or closing the screen.
                e.printStackTrace();
            }
        } else if (getIntent().hasExtra("BusiId")) {
            // The bill arrives later through handle, which calls connectPrinter when the sale
            // query succeeds.
            querySaleById(getIntent().getStringExtra("BusiId"));
        }
    }

    private void connectPrinter() {
        // Checked again because connectPrinter is also reached from handle, after a server round
        // trip during which Bluetooth may have been turned off.
        if (bluetoothBusiness.isOpen()) {
            new Thread() {
                @Override
                public void run() {
                    boolean result = false;
                    try {
                        // The connect is retried once, and only when the first attempt returns
                        // false. It runs on this thread; the result is shown on the UI thread.
                        result = printDataBusiness.connect(printIp);
                        if (!result) {
                            result = printDataBusiness.connect(printIp);
                        }
                    } catch (Exception ignored) {
                        // A connect that throws, e.g. a device out of range, counts as failed.
                    }
                    final boolean connected = result;
                    runOnUiThread(() -> onConnectResult(connected));
                }
            }.start();
        } else {
            // 提示请打开系统蓝牙
            findViewById(R.id.tips).setVisibility(View.GONE);
            findViewById(R.id.tips1).setVisibility(View.GONE);
            AndroidUtil.showToastMessage(PrintImmediately110Activity.this, "系统蓝牙已关闭，无法连接打印设备", Toast.LENGTH_LONG);
        }
    }

    private void onConnectResult(boolean result) {
        // The spinning animation on iv_load starts on both outcomes, so it also runs behind the
        // failure dialog until the screen closes.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.sync_round);
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        animation.setInterpolator(lin);
        findViewById(R.id.iv_load).startAnimation(animation);
        if (result) {
            //提示按连接设备
            findViewById(R.id.tips).setVisibility(View.VISIBLE);
            findViewById(R.id.tips1).setVisibility(View.VISIBLE);
            // printThread is one Thread object, and a Thread can only be started once, so this
            // success path must run at most once per activity instance.
            printThread.start();
        } else {
            //提示设备连接失败
            findViewById(R.id.tips).setVisibility(View.GONE);
            findViewById(R.id.tips1).setVisibility(View.GONE);
            // Closing the dialog through its button calls finish; the tip views are hidden again
            // after that call.
            alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备",
                    (DialogInterface dialog, int which) -> {
                        finish();
                        findViewById(R.id.tips).setVisibility(View.GONE);
                        findViewById(R.id.tips1).setVisibility(View.GONE);
                    });
        }
    }

    private void querySaleById(String BusiId) {
        try {
            // Only printType "1" sends a query, so a BusiId-only intent of any other type never
            // reaches connectPrinter.
            if ("1".equals(printType)) {
                saleStorageBusiness.querySaleById(BusiId, "", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object business, MessageType messageType) {
        try {
            //获取本次请求 businessData
            if (business instanceof BusinessData) {
                businessData = (BusinessData) business;//获取 businessData
                // RP_IsSuccess decides the branch; a missing key throws JSONException, which is
                // only logged, so the screen neither prints nor closes.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    isSuccess = true;
                    // Only the sale-by-id action continues to the printer; any other successful
                    // BusinessData only sets isSuccess.
                    if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(businessData.getActionName())) {
                        //销售单详情
                        billDetail = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        connectPrinter();
                    }
                } else {
                    isSuccess = false;
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the only one handled; RESULT_OK resumes at startPrint, while any other
        // result code closes the screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startPrint();
            } else {
                finish();
            }
        }
    }

    /**
     * Created with the activity and started from onConnectResult; runPrintTask runs on this
     * thread, away from the UI thread.
     */
    Thread printThread = new Thread(this::runPrintTask);

    private void runPrintTask() {
        // The image path returns right after asking PrintDataBusiness to print; logging and the
        // printed mark for it happen in onImagePrinted.
        if (StringUtil.isStringNotEmpty(printImageUrl)) {   // 模板打印
            printImage();
        } else {
            try {
                // Exceptions from printBusiData are caught and close the screen without the log
                // or the printed mark below. The code-image request may also still be
                // pending when this returns.
                printBusiData();
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> AndroidUtil.showToast("打印失败"));
                finish();
                return;
            }
            //标记已打印
            if (!getIntent().hasExtra("IsModel") || !"1".equals(getIntent().getStringExtra("IsModel"))) {
                // billDetail must be non-null here, since its toString is logged before any null
                // check; IsModel "1" skips logging and marking entirely.
                LogUtil.d("PrintImmediately110Activity", "打印的参数为：" + billDetail.toString());
                String billNo = BusiUtil.getValue(billDetail, "BusiNo");
                String BusiId = BusiUtil.getValue(billDetail, "BusiId");
                // For types 1 and 9 a bill without BusiId falls back to SaleId and SaleNo, so a
                // bill carrying only SaleId and SaleNo is still marked printed.
                if (StringUtil.isStringEmpty(BusiId) && ("1".equals(printType) || "9".equals(printType))) { //预订销售
                    BusiId = BusiUtil.getValue(billDetail, "SaleId");
                    billNo = BusiUtil.getValue(billDetail, "SaleNo");
                }

                if ("1".equals(printType)) {
                    new CommonBusiness(baseAct).insertLog("2", "打印销售单：", BusiId, billNo, "");
                }

                String BillType = "";
                // These comparisons parse printType as an integer, so it must be numeric text
                // here. Mapping: 1 gives "1", 2 gives "2", 9 gives "3", 5 or 6 give "4", and any
                // other type leaves BillType empty.
                if (1 == Integer.parseInt(printType)) {
                    BillType = "1";
                } else if (2 == Integer.parseInt(printType)) {
                    BillType = "2";
                } else if (9 == Integer.parseInt(printType)) {
                    BillType = "3";
                } else if (5 == Integer.parseInt(printType) || 6 == Integer.parseInt(printType)) {
                    BillType = "4";
                }

                // The printed mark is sent only when an id was found in the bill, either as BusiId
                // or as SaleId.
                if (StringUtil.isStringNotEmpty(BusiId)) {
                    saleStorageBusiness.setPrinted("1", BusiId, billNo, BillType);
                }
            }
        }
    }

    /**
     * 打印图片
     */
    private void printImage() {
        // The bill image is fetched by URL and printed with the template code; onImagePrinted is
        // the completion callback.
        printDataBusiness.printImageByUrl(printImageUrl, templateCode, PrintImmediately110Activity.this::onImagePrinted);
    }

    private void onImagePrinted() {
        try {
            // Waits two seconds on whatever thread invoked the callback before logging, marking
            // and closing the screen.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String BusiId = "";
        String BusiNo = "";
        // For a model print (IsModel "1") BusiId and BusiNo stay empty and no log entry is
        // written.
        if (!"1".equals(getIntent().getStringExtra("IsModel"))) {
            BusiId = getIntent().getStringExtra("BusiId");
            BusiNo = getIntent().getStringExtra("BusiNo");
            insertPrintLog(BusiId, BusiNo);
        }

        String BillType = "";
        if ("1".equals(printType)) { // 销售单
            BillType = "1";
        } else if ("2".equals(printType)) {  // 退货单
            BillType = "2";
        } else if ("9".equals(printType)) {//预定单
            BillType = "3";
        } else if ("5".equals(printType) || "6".equals(printType)) {   //5入库单、6出库单
            BillType = "4";
        }

        // Unlike runPrintTask, this calls setPrinted without checking BusiId, so a model print
        // passes empty id and number strings.
        saleStorageBusiness.setPrinted("1", BusiId, BusiNo, BillType);
        finish();
    }

    /**
     * 留痕方法
     *
     */
    private void insertPrintLog(String BusiId, String BusiNo) {
        // No entry is written without a bill number. printType is parsed to pick the log code and
        // label; for example type 5 writes code "12" with the stock-in bill label, and types
        // outside 1 to 10 write nothing.
        if (StringUtil.isStringNotEmpty(BusiNo)) {
            switch (Integer.parseInt(printType)) {
                case 1:
                    new CommonBusiness(baseAct).insertLog("2", "打印销售单：", BusiId, BusiNo, "");
                    break;
                case 2:
                    new CommonBusiness(baseAct).insertLog("3", "打印销售退货单：", BusiId, BusiNo, "");
                    break;
                case 3:
                    new CommonBusiness(baseAct).insertLog("4", "打印进货单：", BusiId, BusiNo, "");
                    break;
                case 4:
                    new CommonBusiness(baseAct).insertLog("5", "打印进货退货单：", BusiId, BusiNo, "");
                    break;
                case 5:
                    new CommonBusiness(baseAct).insertLog("12", "打印入库单：", BusiId, BusiNo, "");
                    break;
                case 6:
                    new CommonBusiness(baseAct).insertLog("13", "打印出库单：", BusiId, BusiNo, "");
                    break;
                case 7:
                    new CommonBusiness(baseAct).insertLog("17", "打印收款单：", BusiId, BusiNo, "");
                    break;
                case 8:
                    new CommonBusiness(baseAct).insertLog("18", "打印付款单：", BusiId, BusiNo, "");
                    break;
                case 9:
                    // Type 9 always uses log code "41"; only the label text depends on
                    // BusiUtil.getProductType.
                    if (BusiUtil.getProductType() == 51) {
                        new CommonBusiness(baseAct).insertLog("41", "打印门店预订：", BusiId, BusiNo, "");
                    } else {
                        new CommonBusiness(baseAct).insertLog("41", "打印销售预订：", BusiId, BusiNo, "");
                    }
                    break;
                case 10:
                    new CommonBusiness(baseAct).insertLog("40", "打印进货预订：", BusiId, BusiNo, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 监听 onClick
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Sends the sale bill to the printer block by block: header, item table, totals, payment,
     * debt, creator and print info, delivery, signature, optional codes and footer. A missing
     * required key throws, and runPrintTask then shows a failure toast and closes the screen.
     */
    public void printBusiData() throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // TopTitle, IsEnlargeFont and BottomTitle are read with getString, so all three keys must
        // exist in printItemConfig; PayCode is optional.
        final String TopTitle = printItemConfig.getString("TopTitle");
        // 是否放大字体
        final String IsEnlargeFont = printItemConfig.getString("IsEnlargeFont");
        final String BottomTitle = printItemConfig.getString("BottomTitle");
        String PayCode = "";
        if (printItemConfig.has("PayCode")) {
            PayCode = printItemConfig.getString("PayCode");
        }
        // A switch missing from the configuration defaults to "1", so every optional block absent
        // from the config is printed.
        final String Field1 = printItemConfig.has("Field1") ? printItemConfig.getString("Field1") : "1";
        final String Field2 = printItemConfig.has("Field2") ? printItemConfig.getString("Field2") : "1";
        final String Field3 = printItemConfig.has("Field3") ? printItemConfig.getString("Field3") : "1";
        final String Field4 = printItemConfig.has("Field4") ? printItemConfig.getString("Field4") : "1";
        final String Field5 = printItemConfig.has("Field5") ? printItemConfig.getString("Field5") : "1";
        final String Field6 = printItemConfig.has("Field6") ? printItemConfig.getString("Field6") : "1";
        final String Field7 = printItemConfig.has("Field7") ? printItemConfig.getString("Field7") : "1";
        final String Field8 = printItemConfig.has("Field8") ? printItemConfig.getString("Field8") : "1";
        final String Field9 = printItemConfig.has("Field9") ? printItemConfig.getString("Field9") : "1";
        final String Field10 = printItemConfig.has("Field10") ? printItemConfig.getString("Field10") : "1";
        final String Field11 = printItemConfig.has("Field11") ? printItemConfig.getString("Field11") : "1";
        final String Field12 = printItemConfig.has("Field12") ? printItemConfig.getString("Field12") : "1";
        final String Field13 = printItemConfig.has("Field13") ? printItemConfig.getString("Field13") : "1";
        final String Field14 = printItemConfig.has("Field14") ? printItemConfig.getString("Field14") : "1";
        final String Field15 = printItemConfig.has("Field15") ? printItemConfig.getString("Field15") : "1";
        final String Field16 = printItemConfig.has("Field16") ? printItemConfig.getString("Field16") : "1";
        final String Field17 = printItemConfig.has("Field17") ? printItemConfig.getString("Field17") : "1";
        final String Field18 = printItemConfig.has("Field18") ? printItemConfig.getString("Field18") : "1";
        final String Field19 = printItemConfig.has("Field19") ? printItemConfig.getString("Field19") : "1";
        final String Field20 = printItemConfig.has("Field20") ? printItemConfig.getString("Field20") : "1";
        final String Field21 = printItemConfig.has("Field21") ? printItemConfig.getString("Field21") : "1";
        final String Field22 = printItemConfig.has("Field22") ? printItemConfig.getString("Field22") : "1";
        final String Field23 = printItemConfig.has("Field23") ? printItemConfig.getString("Field23") : "1";
        final String Field24 = printItemConfig.has("Field24") ? printItemConfig.getString("Field24") : "1";
        final String Field25 = printItemConfig.has("Field25") ? printItemConfig.getString("Field25") : "1";
        final String Field26 = printItemConfig.has("Field26") ? printItemConfig.getString("Field26") : "1";
        final String Field27 = printItemConfig.has("Field27") ? printItemConfig.getString("Field27") : "1";
        // Each line of the top title is centred on its own; with enlarged font the centring width
        // drops from 69 to 34 and BYTE_COMMANDS[4] is sent with the text.
        if (StringUtil.isStringNotEmpty(TopTitle)) {
            String[] txts = TopTitle.split("\n");
            for (String s : txts) {
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 34, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 69, false) + "\n");
                }
            }
        }

        // The title line is fixed to "sale bill" wording whatever printType is.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("销售单", 69, false) + "\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        String ClientName = BusiUtil.getValue(billDetail, "ClientName");
        String SaleNo = BusiUtil.getValue(billDetail, "SaleNo");
        String SaleUserName = BusiUtil.getValue(billDetail, "SaleUserName");
        // With enlarged font the client name is sent without its label and followed by a separate
        // newline; otherwise it is padded to 23 like the bill number and handler lines after it.
        if (IsEnlargeFont.equals("1")) {
            printDataBusiness.send(ClientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStr("客户：" + ClientName, 23));
        }
        printDataBusiness.send(StringUtil.formatPrintStr("单号：" + SaleNo, 23));
        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + SaleUserName, 23));

        BusiUtil.sleep(deviceName);

        printDataBusiness.send("\n");

        String SaleDate = BusiUtil.getValue(billDetail, "SaleDate");
        // Only the first ten characters of SaleDate are printed, so SaleDate must hold at least
        // ten characters or substring throws and the print is abandoned.
        printDataBusiness.send(StringUtil.formatPrintStr("业务日期：" + SaleDate.substring(0, 10), 23));

        if ("1".equals(Field1)) {
            String BillType = BusiUtil.getValue(billDetail, "BillType");
            // BillType "0" prints as retail; any other value, including an empty one, prints as
            // wholesale.
            String BillTypeName = "0".equals(BillType) ? "零售" : "批发";
            printDataBusiness.send(StringUtil.formatPrintStr("销售类型：" + BillTypeName, 23));
        }

        final String stockName = billDetail.getString("WarehouseName");
        // The warehouse line is printed only when multi-warehouse mode is off, and WarehouseName
        // must exist in the bill since getString runs before the check.
        if ("1".equals(Field2) && StringUtil.isStringNotEmpty(stockName) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            printDataBusiness.send(StringUtil.formatPrintStr("出库仓库：" + stockName, 23));
        }

        printDataBusiness.send("\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        // The price heading reads as discounted unit price only for sale bills (printType "1")
        // with line discounts enabled; the item loop uses the same condition to pick
        // DiscountPrice.
        final String priceStr = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && printType.equals("1") ? "折后单价" : "单价";
        String isOpenTaxRate = "0";
        boolean isTax = false;
        try {
            isOpenTaxRate = billDetail.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both header layouts fill 69 columns to match the separator: with tax 23+13+13+7+13,
        // without tax 30+13+13+13.
        if ("1".equals(Field15) && "1".equals(isOpenTaxRate)) {//商品栏显示配置
            isTax = true;
            printDataBusiness.send(
                    StringUtil.formatPrintStrToCenterNew("商品", 23, true)
                            + StringUtil.formatPrintStrToCenterNew("数量", 13, true)
                            + StringUtil.formatPrintStrToCenterNew(priceStr.trim(), 13, true)
                            + StringUtil.formatPrintStrToCenterNew("税率", 7, true)
                            + StringUtil.formatPrintStrToCenterNew("金额", 13, true));
        } else {
            isTax = false;
            printDataBusiness.send(
                    StringUtil.formatPrintStrToCenterNew("商品", 30, true)
                            + StringUtil.formatPrintStrToCenterNew("数量", 13, true)
                            + StringUtil.formatPrintStrToCenterNew(priceStr.trim(), 13, true)
                            + StringUtil.formatPrintStrToCenterNew("金额", 13, true));
        }
        printDataBusiness.send("\n");

        String SalePrice;
        // SaleDetails must be present; an empty array prints just the header and a zero-line
        // table.
        JSONArray SaleDetails = billDetail.getJSONArray("SaleDetails");
        int k = SaleDetails.length();
        for (int i = 0; i < k; i++) {
            JSONObject detail = SaleDetails.getJSONObject(i);
            String productName = detail.getString("ProductName");
            String productForm = detail.getString("ProductForm");
            String unitName = detail.getString("UnitName");
            String propertyList = detail.getString("PropertyList");
            String barCode = detail.getString("BarCode");
            String productCount = detail.getString("SaleCount");
            // Only lines flagged IsDecimal 1 get their count reformatted with the user's count
            // decimal digits; others print SaleCount as given.
            if (1 == detail.getInt("IsDecimal")) {
                productCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(detail.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String ProductAmt = StringUtil.parseMoneyEdit(detail.getString("SaleAmt"), MoneyDecimalDigits);
            String TaxRate = detail.getString("TaxRate");
            //商品条码开关
            if ("1".equals(Field13) && StringUtil.isStringNotEmpty(barCode)) {
                printDataBusiness.send(PrintUtil.getBarcodeCmd(barCode, printDataBusiness.getDeviceName()));
                printDataBusiness.send("\n");
            }
            //商品型号开关
            if ("1".equals(Field9)) {
                // If propertyList already starts with "/", it is appended with no extra separator.
                // Name "A", form "B" and properties "/x" give "A/B/x", while properties "x/y" give
                // "A/B/x/y".
                if (propertyList.startsWith("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                }
            }
            //商品编号
            if ("1".equals(Field10) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【"+barCode+"】"+productName;
            }
            int strLen = 0;
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && printType.equals("1")) {  //产品返回是否使用开单明细折扣
                if (detail.has(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                    SalePrice = StringUtil.parseMoneyEdit(detail.getString(SaleModifyDataAdapter.PARAM_DiscountPrice), MoneyDecimalDigits);
                } else {
                    SalePrice = StringUtil.parseMoneyEdit(detail.getString("SalePrice"), MoneyDecimalDigits);
                }
            } else {
                SalePrice = StringUtil.parseMoneyEdit(detail.getString("SalePrice"), MoneyDecimalDigits);
            }
            //主动换行
            String str = (i + 1) + "." + productName;
            try {
                // Width is measured in GBK bytes, where a Chinese character takes two and ASCII
                // one. Example: "1." plus 12 Chinese characters is 26 bytes, so it wraps in the
                // 23-wide tax layout but fits in the 30-wide layout.
                strLen = str.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // When the numbered name fits the first column, the whole row is one send; otherwise
            // the name goes on its own line and the values follow under a blank first column.
            if (isTax) {
                if (strLen <= 23) {
                    printDataBusiness.send(StringUtil.formatPrintStr(str, 23)
                            + StringUtil.formatPrintStrToCenterNew(productCount + unitName, 13, true)
                            + StringUtil.formatPrintStrToCenterNew(SalePrice, 13, true)
                            + StringUtil.formatPrintStrToCenterNew(TaxRate + "%", 7, true)
                            + StringUtil.formatPrintStrToCenterNew(ProductAmt, 13, true)
                    );
                } else {
                    printDataBusiness.send(str + "\n");
                    printDataBusiness.send(StringUtil.formatPrintStr("", 23)
                            + StringUtil.formatPrintStrToCenterNew(productCount + unitName, 13, true)
                            + StringUtil.formatPrintStrToCenterNew(SalePrice, 13, true)
                            + StringUtil.formatPrintStrToCenterNew(TaxRate + "%", 7, true)
                            + StringUtil.formatPrintStrToCenterNew(ProductAmt, 13, true)
                    );
                }
                printDataBusiness.send("\n");
            } else {
                // The large-text layout uses columns 22+10+10+10 and sends BYTE_COMMANDS[4] with
                // each row; the normal layout uses 30+13+13+13.
                if (UserLoginInfo.getInstances().getIsPrintBigText()) {
                    // 大文本打印
                    if (strLen <= 22) {
                        printDataBusiness.send(StringUtil.formatPrintStr(str, 22)
                                + StringUtil.formatPrintStrToCenterNew(productCount + unitName, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(SalePrice, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(ProductAmt, 10, true)
                        , PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(str + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                        printDataBusiness.send(StringUtil.formatPrintStr("", 22)
                                + StringUtil.formatPrintStrToCenterNew(productCount + unitName, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(SalePrice, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(ProductAmt, 10, true)
                        , PrintDataBusiness.BYTE_COMMANDS[4]);
                    }
                } else {
                    if (strLen <= 30) {
                        printDataBusiness.send(StringUtil.formatPrintStr(str, 30)
                                + StringUtil.formatPrintStrToCenterNew(productCount + unitName, 13, true)
                                + StringUtil.formatPrintStrToCenterNew(SalePrice, 13, true)
                                + StringUtil.formatPrintStrToCenterNew(ProductAmt, 13, true)
                        );
                    } else {
                        printDataBusiness.send(str + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                        printDataBusiness.send(StringUtil.formatPrintStr("", 30)
                                + StringUtil.formatPrintStrToCenterNew(productCount + unitName, 13, true)
                                + StringUtil.formatPrintStrToCenterNew(SalePrice, 13, true)
                                + StringUtil.formatPrintStrToCenterNew(ProductAmt, 13, true)
                        );
                    }
                }
                printDataBusiness.send("\n");
            }
            // 显示有效期
            if ("1".equals(Field14) && UserLoginInfo.getInstances().getIsOpenQPB() && detail.has("QPBRecords") && StringUtil.isStringNotEmpty(detail.getString("QPBRecords")) && detail.getJSONArray("QPBRecords") != null) {
                BusiUtil.sleep(deviceName);
                // Shelf-life lines print only when Field14 and the QPB setting are on and
                // QPBRecords is non-empty; each record prints ProductionDate padded to 30 followed
                // by QPBDays.
                final JSONArray QPBRecords = detail.getJSONArray("QPBRecords");
                final int m = QPBRecords.length();
                for (int j = 0; j < m; j++) {
                    final JSONObject itemDetailObj = QPBRecords.getJSONObject(j);
                    final String ProductionDate = BusiUtil.getValue(itemDetailObj, "ProductionDate");
                    final String QPBDays = BusiUtil.getValue(itemDetailObj, "QPBDays");
                    printDataBusiness.send(StringUtil.formatPrintStr(ProductionDate, 30) + QPBDays + "\n");
                }
            }
            BusiUtil.sleep(deviceName);
        }

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));// 下划线

        // The totals row follows the same column widths as the header chosen above, leaving the
        // price and tax columns blank and filling ProductCount and SaleAmt.
        if (isTax) {
            printDataBusiness.send(
                    StringUtil.formatPrintStr("合计", 23)
                            + StringUtil.formatPrintStrToCenterNew(billDetail.getString("ProductCount"), 13, true)
                            + StringUtil.formatPrintStrToCenterNew("", 13, true)
                            + StringUtil.formatPrintStrToCenterNew("", 7, true)
                            + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(billDetail.getString("SaleAmt"), MoneyDecimalDigits), 13, true)

            );
        } else {
            if (UserLoginInfo.getInstances().getIsPrintBigText()) {
                // 大文本打印
                printDataBusiness.send(
                        StringUtil.formatPrintStr("合计", 22)
                                + StringUtil.formatPrintStrToCenterNew(billDetail.getString("ProductCount"), 10, true)
                                + StringUtil.formatPrintStrToCenterNew("", 10, true)
                                + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(billDetail.getString("SaleAmt"), MoneyDecimalDigits), 10, true)
                , PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send(
                        StringUtil.formatPrintStr("合计", 30)
                                + StringUtil.formatPrintStrToCenterNew(billDetail.getString("ProductCount"), 13, true)
                                + StringUtil.formatPrintStrToCenterNew("", 13, true)
                                + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(billDetail.getString("SaleAmt"), MoneyDecimalDigits), 13, true)
                );
            }
        }
        printDataBusiness.send("\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));// 下划线

        String productAmtDetail = "";
        // showLine groups lines: each group sets it when it prints something, and the check after
        // the group adds one newline and resets it so the next group starts on a fresh line.
        boolean showLine = false;
        // 商品金额明细
        // 折扣率
        if ("1".equals(Field3)) {
            // The rate line is built first and replaced by the discount amount when DiscountType
            // is 1; a bill without DiscountType counts as type 0 and prints the rate.
            productAmtDetail = "折扣率：" + billDetail.getString("DiscountRate") + "%";
            int disType = billDetail.has("DiscountType") ? billDetail.getInt("DiscountType") : 0;
            if (1 == disType) {// 折扣额
                productAmtDetail = "折扣额：" + StringUtil.parseMoneyEdit(billDetail.getString("DisAmt"), MoneyDecimalDigits);
            }
            printDataBusiness.send(StringUtil.formatPrintStr(productAmtDetail, 23));
            showLine = true;
        }
        if ("1".equals(Field4)) {
            // The tax amount line needs both Field4 and IsOpenTaxRate "1".
            if ("1".equals(isOpenTaxRate)) {
                productAmtDetail = "折后税额：" + StringUtil.parseMoneyEdit(billDetail.getString("TaxAmt"), MoneyDecimalDigits);
                printDataBusiness.send(StringUtil.formatPrintStr(productAmtDetail, 23));
                showLine = true;
            }
        }

        if ("1".equals(Field5)) {
            // 添加附加金额信息
            productAmtDetail = "其他费用：" + StringUtil.parseMoneyEdit(billDetail.getString("OtherFee"), MoneyDecimalDigits);
            printDataBusiness.send(StringUtil.formatPrintStr(productAmtDetail, 23));
            showLine = true;
        }

        if (showLine) {
            printDataBusiness.send("\n");
            BusiUtil.sleep(deviceName);
            showLine = false;
        }

        if ("1".equals(Field12)) {
            // 添加红包信息
            if (StringUtil.isStringNotEmpty(billDetail.getString("RedPacket")) && 0 != StringUtil.strToDouble(billDetail.getString("RedPacket"))) {
                printDataBusiness.send(
                        "红包抵扣：" + StringUtil.parseMoneyEdit(billDetail.getString("RedPacket"), MoneyDecimalDigits)
                );
                printDataBusiness.send("\n");
            }
        }
        // 抹零
        String FractionAmt = billDetail.getString("FractionAmt");
        // The rounding-off line has no config switch: it prints whenever FractionAmt is non-empty
        // and not zero.
        if (StringUtil.isStringNotEmpty(FractionAmt) && 0 != StringUtil.strToDouble(FractionAmt)) {
            printDataBusiness.send(StringUtil.formatPrintStr("抹零：" + StringUtil.parseMoneyEdit(FractionAmt, MoneyDecimalDigits), 23));
            showLine = true;
        }

        // 扣除订金
        String DeductDeposit = billDetail.getString("DeductDeposit");
        // The deposit deduction prints only with Field16 on and a non-zero amount, though
        // DeductDeposit itself must exist since it is read unconditionally.
        if (StringUtil.isStringNotEmpty(DeductDeposit) && "1".equals(Field16)) {
            if (0 != StringUtil.strToDouble(DeductDeposit)) {
                printDataBusiness.send(StringUtil.formatPrintStr("扣除订金：" + StringUtil.parseMoneyEdit(DeductDeposit, MoneyDecimalDigits), 23));
                showLine = true;
            }
        }
        if ("1".equals(Field17)) {
            printDataBusiness.send(StringUtil.formatPrintStr("应收金额：" + StringUtil.parseMoneyEdit(billDetail.getString("FAReceAmt"), MoneyDecimalDigits), 23));
            showLine = true;
        }
        if (showLine) {
            printDataBusiness.send("\n");
            BusiUtil.sleep(deviceName);
            showLine = false;
        }

        // 分开收款
        JSONArray accountList = null;
        // With AccountList present, each account gets its own name and amount lines; otherwise the
        // single AccountName and ReceAmt of the bill are used.
        if ("1".equals(Field6)) {
            if (billDetail.has("AccountList")) {
                accountList = billDetail.getJSONArray("AccountList");
            }
            if (accountList != null) {
                for (int i = 0, j = accountList.length(); i < j; i++) {
                    String accountName = accountList.getJSONObject(i).getString("AccountName");
                    int strLen = 0;
                    try {
                        strLen = accountName.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Names over 23 GBK bytes are sent unpadded so they are not cut; shorter ones
                    // are padded to 23 bytes so the two lines sit side by side.
                    if (strLen > 23) {
                        printDataBusiness.send("结算账户：" + accountName);
                        printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), MoneyDecimalDigits));
                    } else {
                        printDataBusiness.send(StringUtil.formatPrintStr("结算账户：" + accountName, 23));
                        printDataBusiness.send(StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), MoneyDecimalDigits), 23));
                    }
                    printDataBusiness.send("\n");
                }
            } else {
                String accountName = billDetail.getString("AccountName");
                int strLen = 0;
                try {
                    strLen = accountName.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (strLen > 23) {
                    printDataBusiness.send("结算账户：" + accountName);
                    printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(billDetail.getString("ReceAmt"), MoneyDecimalDigits));
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStr("结算账户：" + billDetail.getString("AccountName"), 23));
                    printDataBusiness.send(StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(billDetail.getString("ReceAmt"), MoneyDecimalDigits), 23));
                }
                printDataBusiness.send("\n");
            }
            BusiUtil.sleep(deviceName);
        }

        // The combined received total appears only with more than one account, and accountList is
        // non-null only when Field6 is on and AccountList exists.
        if (accountList != null && accountList.length() > 1) {
            printDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(billDetail.getString("ReceAmt"), MoneyDecimalDigits) + "\n");
        }

        // Each trade or refund field has its own try, so a bad value in one does not stop the
        // others from printing.
        try {
            if (billDetail.has("TradeNo") && StringUtil.isStringNotEmpty(billDetail.getString("TradeNo"))) {
                printDataBusiness.send("收款流水号: " + billDetail.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (billDetail.has("TradeTime") && StringUtil.isStringNotEmpty(billDetail.getString("TradeTime"))) {
                printDataBusiness.send("收款时间: " + billDetail.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (billDetail.has("RefundNo") && StringUtil.isStringNotEmpty(billDetail.getString("RefundNo"))) {
                printDataBusiness.send("退款流水号: " + billDetail.getString("RefundNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (billDetail.has("RefundTime") && StringUtil.isStringNotEmpty(billDetail.getString("RefundTime"))) {
                printDataBusiness.send("退款时间: " + billDetail.getString("RefundTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BusiUtil.sleep(deviceName);

        if ("1".equals(Field19)) {
            printDataBusiness.send(StringUtil.formatPrintStr("本单欠款：" + StringUtil.parseMoneyEdit(billDetail.getString("ThisReceivables"), MoneyDecimalDigits), 23));
            showLine = true;
        }
        if ("1".equals(Field8)) {
            printDataBusiness.send(StringUtil.formatPrintStr("累计欠款：" + StringUtil.parseMoneyEdit(billDetail.getString("TotalReceiveAmt"), MoneyDecimalDigits), 23));
            showLine = true;
        }
        if (showLine) {
            printDataBusiness.send("\n");
            showLine = false;
        }

        // 业务描述
        if ("1".equals(Field20)) {
            printDataBusiness.send(StringUtil.formatPrintStr("制单人：" + billDetail.getString("CreateUserName"), 23));
            showLine = true;
        }

        if ("1".equals(Field21)) {
            printDataBusiness.send("制单时间：" + billDetail.getString("CreateDate"));
            showLine = true;
        }
        if (showLine) {
            printDataBusiness.send("\n");
            BusiUtil.sleep(deviceName);
            showLine = false;
        }
        if ("1".equals(Field22)) {
            // The printed count is the stored PrintCount plus one, so it includes the copy being
            // printed now.
            printDataBusiness.send(StringUtil.formatPrintStr("打印次数：" + (StringUtil.StringToInt(billDetail.getString("PrintCount")) + 1) + "次", 23));
            showLine = true;
        }
        if ("1".equals(Field23)) {
            printDataBusiness.send("打印时间：" + CommonUtil.getNowDateStr());
            showLine = true;
        }
        if (showLine) {
            printDataBusiness.send("\n");
            showLine = false;
        }

        if ("1".equals(Field7)) {
            printDataBusiness.send("整单备注：" + StringUtil.replaceNullStr(billDetail.getString("SaleRemark")) + "\n");
        }

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        BusiUtil.sleep(deviceName);
        // 送货信息
        if ("1".equals(Field11) && (StringUtil.isStringNotEmpty(billDetail.getString("ReceDate"))
                || StringUtil.isStringNotEmpty(billDetail.getString("ClientTel"))
                || StringUtil.isStringNotEmpty(billDetail.getString("ClientLink"))
                || StringUtil.isStringNotEmpty(billDetail.getString("ReceAddress")))) {
            // The delivery block needs Field11 and at least one non-empty value among ReceDate,
            // ClientTel, ClientLink and ReceAddress; inside it, each key is printed only if
            // present.
            if (billDetail.has("ReceDate")) {
                printDataBusiness.send("送货日期：" + StringUtil.replaceNullStr(billDetail.getString("ReceDate")) + "\n");
            }
            if (billDetail.has("ClientLink")) {
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStr(StringUtil.replaceNullStr(billDetail.getString("ClientLink")), 23), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStr("客户联系人：" + StringUtil.replaceNullStr(billDetail.getString("ClientLink")), 23));
                }
                showLine = true;
            }
            if (billDetail.has("ClientTel")) {
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send("" + StringUtil.replaceNullStr(billDetail.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(billDetail.getString("ClientTel")));
                }
                showLine = true;
            }
            if (showLine) {
                printDataBusiness.send("\n");
            }
            if (billDetail.has("ReceAddress")) {
                String ReceAddress = billDetail.getString("ReceAddress");
                if (IsEnlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(ReceAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(ReceAddress) + "\n");
                }
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        }
        //签名
        if ("1".equals(Field24)) {
            //是否启用客户签收字段
            if (IsEnlargeFont.equals("1")) {
                printDataBusiness.send("客户签名__________________\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send("客户签名__________________\n");
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        }

        //电子单据码、小程序商城码
        JSONArray imageList = new JSONArray();
        // Up to three codes are collected with Type 1 for the share link, 2 for the pay code and 3
        // for the shop link, each adding a 23-wide centred caption to codeName.
        String codeName = "";
        if ("1".equals(Field25)) {
            String shareMiniUrl = getIntent().getStringExtra("ShareMiniUrl");
            if (StringUtil.isStringNotEmpty(shareMiniUrl)) {
                imageList.put(new JSONObject().put("Type", 1).put("ImageUrl", shareMiniUrl));
                codeName = StringUtil.formatPrintStrToCenterNew("扫描可查看电子单据", 23, true);
            }
        }
        if ("1".equals(Field27) && StringUtil.isStringNotEmpty(PayCode)) {
            imageList.put(new JSONObject().put("Type", 2).put("ImageUrl", PayCode));
            codeName += StringUtil.formatPrintStrToCenterNew("收款码", 23, true);
        }
        if ("1".equals(Field26)) {
            String shopMiniUrl = getIntent().getStringExtra("ShopMiniUrl");
            if (StringUtil.isStringNotEmpty(shopMiniUrl)) {
                imageList.put(new JSONObject().put("Type", 3).put("ImageUrl", shopMiniUrl));
                codeName += StringUtil.formatPrintStrToCenterNew("扫描访问小程序商城", 23, true);
            }
        }

        // With no codes selected, the footer is printed straight away; otherwise it waits for the
        // merged image request below.
        if (imageList.length() > 0) {
            JSONObject param = new JSONObject();
            try {
                param.put("ImageList", imageList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String finalCodeName = codeName;
            // The server returns one image URL for all the codes; an empty URL skips the image and
            // prints the footer only. An error response only shows its message, so neither the
            // footer nor finish runs on that path.
            AsyncRequestUtil.getInstance().request((JSONObject result) -> {
                final String ImageUrl = result.getJSONObject("Data").getString("ImageUrl");
                if (StringUtil.isStringNotEmpty(ImageUrl)) {
                    // The height passed grows with the code count: two codes give 2 × 260 = 520.
                    // Captions and the footer are printed from the completion callback, after the
                    // image.
                    printDataBusiness.printImageForCode(ImageUrl, () -> {
                        if (StringUtil.isStringNotEmpty(finalCodeName)) {
                            printDataBusiness.send(finalCodeName + "\n");
                        }
                        printFooter(BottomTitle);
                    }, 220, imageList.length() * 260);
                } else {
                    printFooter(BottomTitle);
                }
            }, PrintImmediately110Activity::showErrorMessage, param, "User/Common/GenOneImg");
        } else {
            printFooter(BottomTitle);
        }
    }

    /**
     * Shows the Message field of a failed response as a toast; a response without Message throws
     * JSONException to the caller.
     */
    private static void showErrorMessage(JSONObject result) throws JSONException {
        AndroidUtil.showToast(result.getString("Message"));
    }

    private static void ignoreResponse(JSONObject response) throws JSONException {
    }

    /**
     * Ends every text print path: separator, each BottomTitle line centred to 69, trailing blank
     * lines, then a success toast and finish.
     */
    private void printFooter(String bottomTitle) {
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] bottomTxts = bottomTitle.split("\n");
            for (String bottomInfo : bottomTxts) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(bottomInfo, 69, false) + "\n");
            }
        }

        BusiUtil.sleep(deviceName);
        printDataBusiness.send("\n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        AndroidUtil.showToast("打印成功");
        finish();
    }

    /**
     * Pads with spaces up to len GBK bytes and returns longer text unchanged. Example: "客户" is 4
     * bytes, so len 6 appends two spaces.
     */
    public String formatPrintStr(String strContent, int len) {
        int strLen = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(strContent);
        try {
            strLen = strContent.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (strLen < len) {
            int l = len - strLen;
            for (int i = 0; i < l; i++) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    // 下划线
    public String formatRepeatedPrintStr(String strContent, int iCount) {
        // Repeats strContent iCount times and ends with a newline; iCount 0 yields just the
        // newline.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < iCount; i++) {
            sb.append(strContent);
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Unregistering before super.onDestroy stops EventBus from delivering further PrintEvents to
     * this finished instance.
     */
    @Override
    public void onDestroy() {
        //反注册 EventBus
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * 接收粘性事件中的单据打印数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void receivePrintData(PrintEvent printEvent) {
        // As a sticky subscriber this also receives the last posted PrintEvent during registration
        // in onCreate; the event is not removed here, so it stays available to later
        // registrations.
        billDetail = printEvent.getBillDetail();
    }

}
