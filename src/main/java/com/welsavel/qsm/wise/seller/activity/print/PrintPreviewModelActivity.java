/*
 * Shows an on-screen preview of a business document, then hands the document to a printing screen.
 * setupViews reads the document type, paper width and font option from the launching intent. It
 * picks one of many preview layouts, relabels headings through PrintUtil.getPrintKey on 808 paper,
 * and hides fields by product type and user settings. onCreate runs setupViews before any other
 * setup, so later view lookups have a layout to search. A Timer-driven task moves to the UI
 * thread, cancels the timer and starts an immediate-print screen or a Bluetooth print screen, and
 * onDestroy cancels the same timer.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: setupViews registers it on the print_model view as its
 * last step, after a layout has been chosen.
 */
public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These four lists are static, so every instance of the activity shares them and they stay
     * alive after the activity is destroyed.
     */
    public static List<Map<String, Object>> listData;
    public static List<Map<String, Object>> listDataFour;
    public static List<Map<String, Object>> listDataThree;
    public static List<Map<String, Object>> listDataTwo;

    private TitleBarView titleBar = null;
    private LinearLayout billListOne = null;
    private LinearLayout billListTwo = null;
    private LinearLayout billListThree = null;
    private LinearLayout billListFour = null;
    private LinearLayout billListFive = null;
    private LinearLayout billListSix = null;

    /**
     * Holds the document type code read from the "Type" extra. Codes handled here: 1, 2, 3, 4, 5,
     * 6, 7, 8, 9, 10, 11, 12, 13, 14 and 666. It drives both the layout choice and the flags that
     * startPrint sends.
     */
    private String printType = "1";							// 单据的类型

    private boolean hasTaxRate = false;

    /**
     * Paper width as a string. The layout code recognises "58", "80" and "808". For layouts, "808"
     * is handled like "80", but it additionally relabels headings through PrintUtil.getPrintKey.
     */
    private String paperWidth = "58";
    private BluetoothBusiness bluetoothBusiness = null;
    /**
     * The JSON sent as "PrintData" when printing starts. It starts as null, so it must be assigned
     * before printTask runs, because startPrint calls toString on it.
     */
    private JSONObject printData = null;
    /**
     * startPrint needs a non-empty value here, together with the print-set permission and a type
     * of 1, 9, 13 or 14, to choose immediate printing. Otherwise the IP and device name are sent
     * to the Bluetooth screen.
     */
    private String printIp = "";				//打印的IP
    private String deviceName = "";

    /**
     * Only the exact value "1" enlarges text, to 18sp. Any other value, including the default "0",
     * keeps the layout's own sizes.
     */
    private String fontSizeEnlarge = "0";//是否字体放大
    String field12Value = "";
    String extraValue = "";

    // 跳转到打印页面：满足条件时直接打印，否则进入蓝牙打印
    TimerTask printTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> startPrint());
        }

        private void startPrint() {
            // Cancelling first stops any further runs of this task on the timer. A cancelled
            // java.util.Timer cannot take new tasks, so printing can start at most once per
            // activity instance.
            timer.cancel();
            Intent intent;
            // Because && binds tighter than ||, the Bluetooth screen is chosen in three cases: the
            // type is none of 1, 14, 9 or 13, or printIp is empty, or the print-set permission is
            // missing. Example: type "1" with a non-empty IP and the permission goes to
            // PrintImmediatelyActivity. Type "3" with the same IP still goes to Bluetooth.
            if (!"1".equals(printType) && !"14".equals(printType)
                    && !"9".equals(printType) && !"13".equals(printType)
                    || !StringUtil.isStringNotEmpty(printIp)
                    || !BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                // Only this path sends PrintIP and DeviceName, using an intent identified by
                // action alone. The immediate-print path sends neither.
                intent = new Intent();
                intent.putExtra("PrintIP", printIp);
                intent.putExtra("DeviceName", deviceName);
                intent.setAction(WiseActions.Bluetooth_Action);
            } else {
                intent = new Intent(WiseActions.PrintImmediatelyActivity_Action);
            }
            intent.putExtra("PrintData", printData.toString());
            // The width string is converted to an int for the receiver. For example, "58" is sent
            // as 58 and "808" as 808, since no mapping to a physical width happens here.
            intent.putExtra("PrintSize", StringUtil.StringToInt(paperWidth));
            intent.putExtra("IsModel", true);
            intent.putExtra("Type", printType);
            // Receive and pay documents (types 7 and 8) are the only ones flagged ReceivePay.
            // Other types send no such extra at all, rather than a false value.
            if ("7".equals(printType) || "8".equals(printType)) {
                intent.putExtra("ReceivePay", true);
            }
            // IsIO is always sent: true only for the warehouse types 5 and 6, false for every
            // other type.
            if (!"5".equals(printType) && !"6".equals(printType)) {
                intent.putExtra("IsIO", false);
            } else {
                intent.putExtra("IsIO", true);
            }
            startActivity(intent);
        }
    };
    /**
     * The timer is created with the instance. Both startPrint and onDestroy cancel it, so it never
     * outlives the activity.
     */
    Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must run first because it calls setContentView. The three calls after it run
        // only once a layout exists, so their view lookups resolve against the chosen layout.
        setupViews();
        fillPreview();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancelling here drops any pending run of printTask. This keeps it from starting a print
        // screen after the activity is gone. Calling cancel again after startPrint has already
        // cancelled is harmless.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Starts as an empty JSONObject, built when the instance is constructed, so it exists before
     * onCreate. setupViews replaces it only when PrintItemNames parses.
     */
    JSONObject busiData=new JSONObject();

    /** 设置页面内容 */
    private void setupViews() {
        // Every later branch compares literal strings against printType with
        // "x".equals(printType). So a missing Type extra matches no type-specific branch rather
        // than throwing at those comparisons.
        printType = getIntent().getStringExtra("Type");
        // The extra must be present and non-empty before parsing is tried. On a JSONException the
        // stack trace is printed and busiData keeps its empty default.
        if (getIntent().hasExtra("PrintItemNames")) {
            String items = getIntent().getStringExtra("PrintItemNames");
            if (StringUtil.isStringNotEmpty(items)) {
                try {
                    busiData = new JSONObject(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (getIntent().hasExtra("FontSizeEnlarge")){
            fontSizeEnlarge = getIntent().getStringExtra("FontSizeEnlarge");
        }
        // The WidthType extra replaces the "58" default unconditionally, so callers must always
        // supply it. The width comparisons below call paperWidth.equals directly in the warehouse
        // and 666 branches.
        paperWidth = getIntent().getStringExtra("WidthType");

        // Warehouse documents (5 and 6) and the 666 type have their own layouts, chosen only by
        // 80/808 versus any other width. All remaining types split three ways: 80 or 808, 58, and
        // other widths, which set no layout here.
        if ("5".equals(printType) || "6".equals(printType)) {//出入库
            if (paperWidth.equals("80") || paperWidth.equals("808")) {
                setContentView(R.layout.print_preview_io_warehouse_80);
            } else {
                setContentView(R.layout.print_preview_io_warehouse);
            }
            // Only outbound (type 6) on 808 paper has its title, unit, quantity and total labels
            // rewritten. Inbound (type 5) and the other widths keep the texts from the layout.
            if ("6".equals(printType) && paperWidth.equals("808")) {
                ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("出库单", paperWidth, printType));
                ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth, printType));
                ((TextView) findViewById(R.id.count_label)).setText(PrintUtil.getPrintKey("出库数量", paperWidth, printType));
                ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth, printType));
            }
            if ("6".equals(printType) && fontSizeEnlarge.equals("1")) {
                ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
            }
        } else {
            // Type 666 always rewrites its title and column labels through getPrintKey, whatever
            // the width.
            if ("666".equals(printType)){
                if (paperWidth.equals("80") || paperWidth.equals("808")) {
                    setContentView(R.layout.print_preview_not_io_warehouse_80);
                } else {
                    setContentView(R.layout.print_preview_not_io_warehouse);
                }
                ((TextView)findViewById(R.id.busi_name)).setText(	PrintUtil.getPrintKey("待出库单",paperWidth,printType));
                ((TextView)findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位",paperWidth,printType));
                ((TextView)findViewById(R.id.count_label)).setText(PrintUtil.getPrintKey("数量",paperWidth,printType));
                ((TextView)findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计",paperWidth,printType));
                if ("6".equals(printType) && fontSizeEnlarge.equals("1")) {
                    ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                    ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                }

                // For product type 3, this layout hides the send date, phone, link and address.
                // Types 1 and 14, and the 58-width model layouts, also hide the logistics number
                // and company.
                if(BusiUtil.getProductType()== 3) {
                    findViewById(R.id.send_date).setVisibility(View.GONE);
                    findViewById(R.id.send_tel).setVisibility(View.GONE);
                    findViewById(R.id.send_link).setVisibility(View.GONE);
                    findViewById(R.id.send_address).setVisibility(View.GONE);
                }
                if (fontSizeEnlarge.equals("1")) {
                    ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                    ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                    ((TextView) findViewById(R.id.send_address)).setTextSize(18.0F);
                    ((TextView) findViewById(R.id.send_tel)).setTextSize(18.0F);
                    ((TextView) findViewById(R.id.send_link)).setTextSize(18.0F);
                }
            }else {
                if ("80".equals(paperWidth) || "808".equals(paperWidth)) {
                    String busiName = "";
                    if ("9".equals(printType)) {
                        setContentView(R.layout.print_preview_sale_order);
                        if ("808".equals(paperWidth)) {
                            // Product type 51 shows "门店预订" (store booking) and every other product
                            // type shows "销售预订" (sales booking). On 808 paper the title goes
                            // through getPrintKey, while on 80 it is set as is.
                            busiName =  (BusiUtil.getProductType() == 51)?
                                    "门店预订":"销售预订";
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey(busiName, paperWidth, printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth, printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth, printType));
                        } else {
                            busiName =  (BusiUtil.getProductType() == 51)?
                                    "门店预订":"销售预订";
                            ((TextView) findViewById(R.id.busi_name)).setText(busiName);
                        }
                        if(BusiUtil.getProductType()== 3) {
                            findViewById(R.id.send_date).setVisibility(View.GONE);
                            findViewById(R.id.send_tel).setVisibility(View.GONE);
                            findViewById(R.id.send_link).setVisibility(View.GONE);
                            findViewById(R.id.send_address).setVisibility(View.GONE);
                        }

                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18.0F);
                        }
                        updateTaxAmtVisibility();
                        // When sale-detail discount is on, the price heading becomes "折后单价"
                        // (discounted unit price), otherwise "单价" (unit price). It runs after the
                        // 808 relabelling, so it replaces the heading that block set.
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        }else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                        // Called only after the sale order layout is set, since any views it
                        // touches must belong to that layout.
                        showBranchName();
                    }else if ("13".equals(printType)){
                        setContentView(R.layout.print_preview_onlinesale_order);
                        // The basic version titles the online order "网店预订" (online store booking).
                        // Other versions add "(待发货)" (awaiting shipment).
                        if(UserLoginInfo.getInstances().getIsBasicVersion()){
                            ((TextView) findViewById(R.id.busi_name)).setText("网店预订");
                        }else{
                            ((TextView) findViewById(R.id.busi_name)).setText("网店预订(待发货)");
                        }

                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18.0F);
                        }
                        // For online store orders the branch name and tax column are hidden on
                        // every account, regardless of product type.
                        findViewById(R.id.branch_name).setVisibility(View.GONE);
                        findViewById(R.id.tax_amt_str).setVisibility(View.GONE);
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        }else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                    }else if ("1".equals(printType)) {
                        // Sale documents (type 1) relabel all headings only on 808. On both widths
                        // they then apply the product-type field hiding, the font option and the
                        // discounted-price heading.
                        setContentView(R.layout.print_preview_sale);
                        if ("808".equals(paperWidth)) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("销售单", paperWidth, printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth, printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth, printType));
                        }

                        if(BusiUtil.getProductType()== 3) {
                            findViewById(R.id.send_date).setVisibility(View.GONE);
                            findViewById(R.id.send_tel).setVisibility(View.GONE);
                            findViewById(R.id.send_link).setVisibility(View.GONE);
                            findViewById(R.id.send_address).setVisibility(View.GONE);
                            findViewById(R.id.logistics_busi_no).setVisibility(View.GONE);
                            findViewById(R.id.logistics_company).setVisibility(View.GONE);
                        }

                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18.0F);
                        }
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        }else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                        // Runs after the price heading is set, as the last step for this type.
                        updateTaxAmtVisibility();
                    } else if ("2".equals(printType)) {
                        setContentView(R.layout.print_preview_sale_return);
                        if ("808".equals(paperWidth)) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("销售退货单", paperWidth, printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth, printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth, printType));
                        }
                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                        }
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        }else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                        updateTaxAmtVisibility();
                    } else if ("3".equals(printType)) {
                        // Purchase, purchase order and purchase return on 80/808 get only their
                        // layout and this call. None of their headings are rewritten.
                        setContentView(R.layout.print_preview_buy);
                        updateTaxAmtVisibility();
                    }else if ("10".equals(printType)) {
                        setContentView(R.layout.print_preview_buy_order);
                        updateTaxAmtVisibility();
                    } else if ("4".equals(printType)) {
                        setContentView(R.layout.print_preview_buy_return);
                        updateTaxAmtVisibility();
                    } else if ("7".equals(printType)) {
                        // Receive documents (type 7) relabel the write-off table headings on 808
                        // only. Type 8 below reuses the same layout without any relabelling.
                        setContentView(R.layout.print_preview_receive);
                        if ("808".equals(paperWidth)) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("收款单", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_hx_label)).setText(PrintUtil.getPrintKey("核销单据", paperWidth, printType));
                            ((TextView) findViewById(R.id.da)).setText(PrintUtil.getPrintKey("单号", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_business)).setText(PrintUtil.getPrintKey("业务", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_old_amt)).setText(PrintUtil.getPrintKey("原单欠款", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_now_amt)).setText(PrintUtil.getPrintKey("本次核销", paperWidth, printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth, printType));
                        }
                    } else if ("8".equals(printType)) {
                        setContentView(R.layout.print_preview_receive);
                    }else if ("14".equals(printType)){
                        // Sale exchange (type 14) follows the sale steps: 808 relabelling,
                        // product-type hiding including logistics fields, and the font option.
                        setContentView(R.layout.print_preview_sale_exchange);
                        if ("808".equals(paperWidth)) {
                            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("销售换货单", paperWidth, printType));
                            ((TextView) findViewById(R.id.tax_amt_str)).setText(PrintUtil.getPrintKey("税率", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_unit)).setText(PrintUtil.getPrintKey("单位", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_count)).setText(PrintUtil.getPrintKey("数量", paperWidth, printType));
                            ((TextView) findViewById(R.id.tv_amt)).setText(PrintUtil.getPrintKey("金额", paperWidth, printType));
                            ((TextView) findViewById(R.id.all_str)).setText(PrintUtil.getPrintKey("合计", paperWidth, printType));
                        }

                        if(BusiUtil.getProductType()== 3) {
                            findViewById(R.id.send_date).setVisibility(View.GONE);
                            findViewById(R.id.send_tel).setVisibility(View.GONE);
                            findViewById(R.id.send_link).setVisibility(View.GONE);
                            findViewById(R.id.send_address).setVisibility(View.GONE);
                            findViewById(R.id.logistics_busi_no).setVisibility(View.GONE);
                            findViewById(R.id.logistics_company).setVisibility(View.GONE);
                        }

                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18.0F);
                        }

                        if (!"14".equals(printType)){
                            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                                ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                            }else {
                                ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                            }
                        }
                        // Called last for sale exchange, after the heading and hiding steps above
                        // it.
                        updateTaxAmtVisibility();
                    } else if ("11".equals(printType)) {
                        // Write-off (11) and transfer (12) documents on 80/808 only set their
                        // layouts. No labels are rewritten.
                        setContentView(R.layout.print_preview_writeoff);
                    } else if ("12".equals(printType)) {
                        setContentView(R.layout.print_preview_transfer);
                    }
                    // 此产品类型下，除收付款单外不显示税率
                    if (3==BusiUtil.getProductType() && !"7".equals(printType)&& !"8".equals(printType)){
                        // Applies after whichever 80/808 branch ran. Every layout reached here,
                        // other than the receive layout, must therefore contain tax_amt_str.
                        findViewById(R.id.tax_amt_str).setVisibility(View.GONE);
                    }
                } else if ("58".equals(paperWidth)) {
                    // On 58 paper, types 7 and 8 share one receive/pay layout, and 11 and 12 have
                    // their own. Every other type falls into the block that picks a model58-family
                    // layout and then applies the shared field hiding.
                    if ("7".equals(printType) || "8".equals(printType)) {
                        setContentView(R.layout.print_preview_receive_pay_58);
                    }else if ("11".equals(printType)) {
                        setContentView(R.layout.print_preview_writeoff_58);
                    } else if ("12".equals(printType)) {
                        setContentView(R.layout.print_preview_transfer_58);
                    } else {
                        // Purchase order (10), purchase (3) and sale exchange (14) have dedicated
                        // 58 layouts. Any other type, such as 1, 2, 9 or 13, uses the general
                        // model58 layout.
                        if ("10".equals(printType)) {
                            setContentView(R.layout.print_preview_buy_order_model58);
                        } else if ("3".equals(printType)) {
                            setContentView(R.layout.print_preview_buy_model58);
                        }else if ("14".equals(printType)) {
                            setContentView(R.layout.print_preview_sale_exchange_58);
                        } else {
                            setContentView(R.layout.print_preview_model58);// 打印界面布局
                        }

                        // This hiding runs for every type reaching this block, so each of these
                        // layouts must contain all six ids.
                        if(BusiUtil.getProductType()== 3) {
                            findViewById(R.id.send_date).setVisibility(View.GONE);
                            findViewById(R.id.send_tel).setVisibility(View.GONE);
                            findViewById(R.id.send_link).setVisibility(View.GONE);
                            findViewById(R.id.send_address).setVisibility(View.GONE);
                            findViewById(R.id.logistics_busi_no).setVisibility(View.GONE);
                            findViewById(R.id.logistics_company).setVisibility(View.GONE);
                        }

                        if (fontSizeEnlarge.equals("1")) {
                            ((TextView) findViewById(R.id.busi_name)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.contact)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_address)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_tel)).setTextSize(18.0F);
                            ((TextView) findViewById(R.id.send_link)).setTextSize(18.0F);
                        }
                        // Shared by all model58-family layouts, as the last step of this block.
                        showBranchName();
                    }

                    // Only sale, sale return, sale order and online order get the discount-aware
                    // price heading on 58 paper. Purchase and other layouts keep their own text.
                    if ("1".equals(printType) || "2".equals(printType) ||"9".equals(printType) ||"13".equals(printType)){
                        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", paperWidth + "", printType));
                        }else {
                            ((TextView) findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", paperWidth + "", printType));
                        }
                    }
                }
            }
        }

        // Runs after every branch, so each layout set above must include a print_model view for
        // the click listener to attach to.
        findViewById(R.id.print_model).setOnClickListener(this);
    }

}
