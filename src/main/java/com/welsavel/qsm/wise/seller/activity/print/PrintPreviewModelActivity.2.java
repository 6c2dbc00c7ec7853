/*
 * Renders a print-template preview filled with fixed sample values, choosing layouts and label
 * text by the string code in printType and the paper width in paperWidth. initView binds the list
 * containers and sets the sample labels, and a 58 mm pass then overwrites some of them. initData
 * reads the header, footer and device values from the launching Intent, resets the static sample
 * lists and calls the loading and filling helpers for the chosen type. initView must run before
 * initData, because initData calls setTitle on titleBar, which only initView looks up.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 打印模板预览
 */
public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener {
    // 打印数据
    JSONObject busiData = new JSONObject();
    // 标题栏
    private TitleBarView titleBar = null;
    /**
     * String code for the document type; both init methods branch on it with equals, so it must
     * not be null. Codes that no branch names, such as "1", take the general product-list path.
     */
    private String printType = "1";
    // 商品列表1
    private LinearLayout headerLayout = null;
    // 商品列表2
    private LinearLayout bodyLayout = null;
    // 商品列表3
    private LinearLayout footerLayout = null;
    // 商品列表4
    private LinearLayout productArea4Layout = null;
    // 核销单两个模板  左边单据列表
    private LinearLayout billListOne = null;
    // 核销单两个模板 右边收款方式、核销情况列表
    private LinearLayout billListTwo = null;
    // 是否含有商品税率
    private boolean hasTaxRate = false;
    // 纸张的宽度
    private String paperWidth = "58";
    // 蓝牙打印的service
    private BluetoothBusiness bluetoothBusiness = null;
    /**
     * Rebuilt by each initData call, which stores the Intent's header and footer under the keys
     * "Header" and "Footer".
     */
    private JSONObject printData = null;
    /**
     * Read from the Intent extra "DeviceIP" in initData; deviceName comes from "DeviceName" the
     * same way.
     */
    private String printIp = "";
    private String deviceName = "";
    // 为"1"时客户名前不显示"客户："
    private String fontSizeEnlarge = "0";
    String field12Value = "";
    String extraValue = "";
    /**
     * Static, so these lists are shared by every instance; each initData call replaces all four
     * with new empty lists before any sample rows are loaded.
     */
    public static List<Map<String, Object>> listData;
    public static List<Map<String, Object>> listDataTwo;
    public static List<Map<String, Object>> listDataThree;
    public static List<Map<String, Object>> listDataFour;
    Timer timer = new Timer();

    /**
     * @Description:初始化界面
     */
    private void initView() {
        // Must be found before initData runs, since initData sets the title on this view.
        titleBar = findViewById(R.id.titleBar);
        // The right-hand title button calls onPrintSetClick, which either closes this screen or
        // opens the print settings page.
        titleBar.setBtnRightFirst(R.drawable.title_print_set, this::onPrintSetClick, "打印设置");

        // 核销单
        if ("11".equals(printType)) {
            // For code "11" only the two bill lists are bound, so headerLayout stays null on this
            // path.
            billListOne = findViewById(R.id.bill_list_one);
            billListTwo = findViewById(R.id.bill_list_two);
        } else if ("14".equals(printType)) {
            // Code "14" binds four separate product areas instead of the single list used by the
            // other types.
            headerLayout = findViewById(R.id.product_List_1);
            bodyLayout = findViewById(R.id.product_List_2);
            footerLayout = findViewById(R.id.product_List_3);
            productArea4Layout = findViewById(R.id.product_List_4);
        } else {
            // Every code except "11" and "14" uses the one product_List container as headerLayout.
            headerLayout = findViewById(R.id.product_List);
        }
        // 调拨单模板
        if ("12".equals(printType)) {
            ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey("调拨单", paperWidth, printType));
            ((TextView) findViewById(R.id.out_warehouse)).setText(PrintUtil.getPrintKey("出库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
            ((TextView) findViewById(R.id.in_warehouse)).setText(PrintUtil.getPrintKey("入库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("分店", "仓库一"));
            ((TextView) findViewById(R.id.busi_no)).setText(PrintUtil.getPrintKey("单号", paperWidth, printType) + "：DBD20140716001");
        } else if ("13".equals(printType)) {
            ((TextView) findViewById(R.id.order_date)).setText(PrintUtil.getPrintKey("下单日期", paperWidth, printType) + "：2018-1-26");
            // Code "13" hides the operator line, and its order date is labelled through
            // getPrintKey.
            findViewById(R.id.operate_user).setVisibility(View.GONE);
        } else if ("9".equals(printType) || "10".equals(printType)) {

        } else {
            // Only reached for codes other than "12", "13", "9" and "10"; those four never touch
            // this view here, although the 58 mm pass below still may.
            TextView textView = findViewById(R.id.warehouse);
            // 出库仓库
            if ("1".equals(printType) || "4".equals(printType)) {
                // The outbound warehouse line is written only when multi-warehouse is off and the
                // product type is not 3; otherwise the view keeps whatever text the layout gives
                // it.
                if (!(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) && BusiUtil.getProductType()!=3) {
                    // 未开启多仓库时显示默认仓库，已开启多仓库时不显示
                    textView.setText(PrintUtil.getPrintKey("出库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
                // 结算账户
                ((TextView) findViewById(R.id.account)).setText(PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
            }
            // 销售换货单
            if ("14".equals(printType)) {
                // The same product-type test as for codes "1" and "4": the warehouse line is
                // skipped when the type is 3, but the account line is always set.
                if(BusiUtil.getProductType()!=3){
                    textView.setText(PrintUtil.getPrintKey("仓库", paperWidth, printType) +"："+ BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
                // 结算账户
                ((TextView) findViewById(R.id.account)).setText(PrintUtil.getPrintKey("结算账户", paperWidth, printType) +"："+ "现金");
            } else if ("2".equals(printType) || "3".equals(printType)) {
                // 入库仓库
                textView.setText(PrintUtil.getPrintKey("入库仓库", paperWidth, printType) + "：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                // 结算账户
                ((TextView) findViewById(R.id.account)).setText(PrintUtil.getPrintKey("结算账户", paperWidth, printType) + "：现金");
            } else if ("5".equals(printType)) {
                ((TextView) findViewById(R.id.contact)).setText("供应商：鑫隆商贸");
                ((TextView) findViewById(R.id.busi_name)).setText("入库单");
                ((TextView) findViewById(R.id.busi_no)).setText("单号：RKD20140716001");
                ((TextView) findViewById(R.id.count_label)).setText("入库数量");
            } else if ("6".equals(printType) || "666".equals(printType)) {
                ((TextView) findViewById(R.id.contact)).setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth, printType)) + "鑫隆商贸");
                ((TextView) findViewById(R.id.busi_name)).setText(PrintUtil.getPrintKey(printType.equals("6") ? "出库单" : "待出库单", paperWidth, printType));
                ((TextView) findViewById(R.id.busi_no)).setText(PrintUtil.getPrintKey("单号", paperWidth, printType) + "：CKD20140716001");
            } else if ("7".equals(printType)) {
                ((TextView) findViewById(R.id.busi_name)).setText("" + PrintUtil.getPrintKey("收款单", paperWidth, printType));
                ((TextView) findViewById(R.id.contact)).setText(PrintUtil.getPrintKey("客户：", paperWidth, printType) + "鑫隆商贸");
                ((TextView) findViewById(R.id.busi_no)).setText(PrintUtil.getPrintKey("单号", paperWidth, printType) + "：SKD20140716001");
                ((TextView) findViewById(R.id.cur_amt)).setText(PrintUtil.getPrintKey("本次实收", paperWidth, printType) + "：430");
                ((TextView) findViewById(R.id.tv_hx)).setText(PrintUtil.getPrintKey("合计核销", paperWidth, printType) + "：200");
                ((TextView) findViewById(R.id.tv_yf)).setText(PrintUtil.getPrintKey("本次预收", paperWidth, printType) + "：230");
                ((TextView) findViewById(R.id.all_amt_two)).setText("200");
            } else if ("8".equals(printType)) {
                ((TextView) findViewById(R.id.busi_name)).setText("付款单");
                ((TextView) findViewById(R.id.contact)).setText("供应商：鑫隆商贸");
                ((TextView) findViewById(R.id.busi_no)).setText("单号：FKD20140716001");
                ((TextView) findViewById(R.id.cur_amt)).setText("本次实付：430");
                ((TextView) findViewById(R.id.tv_hx)).setText("合计核销：200");
                ((TextView) findViewById(R.id.tv_yf)).setText("本次预付：230");
                ((TextView) findViewById(R.id.all_amt_two)).setText("200");
            } else if ("11".equals(printType)) {
                // 业务类型
                ((TextView) findViewById(R.id.busiType)).setText("业务类型：预收冲应收");
                ((TextView) findViewById(R.id.busi_name)).setText("核销单");
                ((TextView) findViewById(R.id.client)).setText(PrintUtil.getPrintKey("客户：", paperWidth, printType) + "鑫隆商贸");
                ((TextView) findViewById(R.id.busi_no)).setText("单号：HXD20140716001");
                ((TextView) findViewById(R.id.all_amt_one)).setText("1.00");
                ((TextView) findViewById(R.id.all_amt_two)).setText("1.00");
            }
        }
        // Runs after the first pass, so on 58 mm paper these plain labels replace the getPrintKey
        // ones. For example, with code "2" the warehouse line is first built from
        // getPrintKey("入库仓库"), then overwritten here with the fixed prefix "入库仓库：". Transfer code
        // "12" is left out of this pass.
        if ("58".equals(paperWidth) && !"12".equals(printType)) {
            TextView warehouse = findViewById(R.id.warehouse);
            // 客户
            TextView contact = findViewById(R.id.contact);
            // 业务类型名称
            TextView busiName = findViewById(R.id.busi_name);
            // 单号
            TextView busiNo = findViewById(R.id.busi_no);
            // 业务日期
            TextView busiDate = findViewById(R.id.busi_date);
            // 结算账户
            TextView account = findViewById(R.id.account);
            TextView oderAmt = findViewById(R.id.oderAmt);
            // A standalone if, not part of the chain below; the codes cannot match twice, so at
            // most one branch applies.
            if ("1".equals(printType)) {
                busiName.setText("销售单");
                contact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth, printType)) + "鑫隆商贸");
                busiNo.setText("单号：XSD20140716001");
                if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType()!=3) {
                    // 未开启多仓库时显示默认仓库，已开启多仓库时不显示
                    warehouse.setText("出库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
            }
            if ("14".equals(printType)) {
                busiName.setText("销售换货单");
                contact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth, printType)) + "鑫隆商贸");
                busiNo.setText("单号：XHD20140716001");
                if(BusiUtil.getProductType()!=3){
                    warehouse.setText("仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
                }
            } else if ("9".equals(printType)) {
                // The title switches on product type 51; the warehouse line is hidden for this
                // code.
                busiName.setText(BusiUtil.getProductType() == 51 ? "门店预订" : "销售预订");
                contact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth, printType)) + "鑫隆商贸");
                busiNo.setText("单号：XDD20140716001");
                warehouse.setVisibility(View.GONE);
            } else if ("13".equals(printType)) {
                // 基础版
                if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                    busiName.setText("网店预订");
                } else {
                    busiName.setText("网店预订(待发货)");
                }
                contact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth, printType)) + "鑫隆商贸");
                busiNo.setText("单号：WD20180116001");
                // Unlike codes "9" and "10", code "13" forces the warehouse line visible with a
                // fixed shipping-warehouse text.
                warehouse.setVisibility(View.VISIBLE);
                warehouse.setText("发货仓库：默认仓库");

                // The business date is labelled through getPrintKey, while most other labels in
                // this pass use fixed text.
                busiDate.setText(PrintUtil.getPrintKey("业务日期", paperWidth, printType) + "：2018-1-26");
            } else if ("10".equals(printType)) {
                busiName.setText("进货预订");
                contact.setText("供应商：鑫隆商贸");
                busiNo.setText("单号：JDD20140716001");
                warehouse.setVisibility(View.GONE);
                // Code "10" hides both the warehouse and settlement-account lines, so neither
                // shows on a 58 mm preview.
                account.setVisibility(View.GONE);
            } else if ("2".equals(printType)) {
                busiName.setText("销售退货单");
                contact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户：", paperWidth, printType)) + "鑫隆商贸");
                busiNo.setText("单号：XTD20140716001");
                warehouse.setText("入库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
            } else if ("3".equals(printType)) {
                busiName.setText("进货单");
                contact.setText("供应商：鑫隆商贸");
                busiNo.setText("单号：JHD20140716001");
                // 入库仓库
                warehouse.setText("入库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
            } else if ("4".equals(printType)) {
                busiName.setText("进货退货单");
                contact.setText("供应商：鑫隆商贸");
                busiNo.setText("单号：JTD20140716001");
                // 出库仓库
                warehouse.setText("出库仓库：" + BusiUtil.getNowVersionStr("总部", "默认仓库"));
            } else if ("11".equals(printType)) {
                // 业务类型
                ((TextView) findViewById(R.id.busiType)).setText("业务类型：预收冲应收");
                busiName.setText("核销单");
                ((TextView) findViewById(R.id.client)).setText(PrintUtil.getPrintKey("客户：", paperWidth, printType) + "鑫隆商贸");
                busiNo.setText("单号：HXD20140716001");
            }

        }
    }

    /**
     * 标题栏头右侧文字按钮点击
     *
     * @param view view
     */
    private void onPrintSetClick(View view) {
        // When the extra "IsModel" is "1", the screen only closes; otherwise it opens the print
        // settings page for the current printType, then closes. Both paths finish this activity.
        if ("1".equals(getIntent().getStringExtra("IsModel"))) {
            // 销售开单跳过来的，直接结束
            finish();
        } else {
            PageUtils.toPrintSetPage(printType);
            finish();
        }
    }

    /**
     * Fills the preview: it resets the shared lists, applies the Intent's header and footer, then
     * picks a loading and filling sequence by printType before a final fillPreviewData.
     */
    private void initData() {
        titleBar.setTitle("打印预览");
        bluetoothBusiness = new BluetoothBusiness(this);
        // A new object on each call, so a header or footer from an earlier call is never carried
        // over.
        printData = new JSONObject();
        // 预览数据列表
        listData = new ArrayList<>();
        listDataTwo = new ArrayList<>();
        listDataThree = new ArrayList<>();
        listDataFour = new ArrayList<>();

        printIp = BusiUtil.getValueFromIntent(getIntent(), "DeviceIP");
        deviceName = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");
        // Either extra may be missing; JSONObject.put with a null value removes the key, so a
        // missing header leaves no "Header" entry.
        String header = getIntent().getStringExtra("header");
        String footer = getIntent().getStringExtra("footer");
        try {
            printData.put("Header", header);
            printData.put("Footer", footer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView headerTxt = findViewById(R.id.header);
        // An empty header hides its line. The footer is shown or hidden explicitly in both cases,
        // while a non-empty header keeps the layout's default visibility.
        if (StringUtil.isStringEmpty(header)) {
            headerTxt.setVisibility(View.GONE);
        } else {
            headerTxt.setText(header);
        }
        TextView footerTxt = findViewById(R.id.footer);
        if (StringUtil.isStringNotEmpty(footer)) {
            footerTxt.setText(footer);
            footerTxt.setVisibility(View.VISIBLE);
        } else {
            footerTxt.setVisibility(View.GONE);
        }

        // Codes "11", "12" and "14" each take their own sequence and skip the shared steps in the
        // else branch.
        if ("11".equals(printType)) {
            loadSampleData();
            showWriteOffItems();
        } else if ("12".equals(printType)) {
            loadProductPreviewData();
            // Codes "12" and "14" share fillPreview2 but add their items differently: transfer
            // items for "12", the four product areas for "14".
            fillPreview2();
            addTranItems();
        } else if ("14".equals(printType)) {
            loadProductListData();
            fillPreview2();
            showProductAreas();
        } else {
            // 收付款单
            if ("7".equals(printType) || "8".equals(printType)) {
                // For codes "7" and "8", the write-off setting decides whether the bill list and
                // write-off info are shown; billListOne is rebound to ll_bill_list in both cases.
                if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                    billListOne = findViewById(R.id.ll_bill_list);
                    findViewById(R.id.ll_bill).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_hx_info).setVisibility(View.VISIBLE);
                    loadSampleDataWithDetail();
                    showWriteOffList();
                } else { //不启用核销的业务单据，
                    billListOne = findViewById(R.id.ll_bill_list);
                    findViewById(R.id.ll_bill).setVisibility(View.GONE);
                    findViewById(R.id.ll_hx_info).setVisibility(View.GONE);
                    // With write-off off, listData is replaced by a new empty list, so no bill
                    // rows exist when the later fill steps run.
                    listData = new ArrayList<>();
                }

            } else {
                // 进销存单据
                loadProductPreviewData();
            }


            // 填充预览页面的数据结构
            fillPreview2();
            // 手工出入库 特殊处理
            if ("5".equals(printType) || "6".equals(printType) || "666".equals(printType)) {
                // Codes "5", "6" and "666" use the in/out item layout; "7" and "8" add no items,
                // and every other code gets the product list in area 1.
                addIoItems();
            }
            // 收付款单不加商品列表
            else if ("7".equals(printType) || "8".equals(printType)) {

            } else {
                // 商品列表
                addMerchantItemsToArea1();
            }
        }
        // 模板填充数据
        fillPreviewData();

    }

}
