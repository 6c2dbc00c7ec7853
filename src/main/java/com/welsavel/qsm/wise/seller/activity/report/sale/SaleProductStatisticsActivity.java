/*
 * Shows the sales statistics screen for one product. Most labels are filled straight from extras
 * the caller put on the launching Intent. It also asks ReportBusiness for a sales trend chart and
 * checks whether the sales tax rate is switched on. Replies come back through handle, which adds
 * the line chart or shows or hides the output tax field. Tapping the sales running entry forwards
 * the same extras to a detail list. Shaking the phone opens help: the accelerometer listener is
 * registered in onResume and removed in onStop, and it posts to messageHandler. A guide dialog
 * appears on the first visit for each app version.
 */
package com.welsavel.qsm.wise.seller.activity.report.sale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.NewWizard3Dialog;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.SaleLineChart;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleProductStatisticsActivity extends BaseActivity implements
        View.OnClickListener {
    // 首次进入本页面的标记键
    public static String PARAM_IS_FIRST_TO_MAIN = "IS_FIRST_TO_MAIN_SPSA";

    /**
     * Receives messages from the sensor listener created in onCreate. Only what == 10 is acted on,
     * and only while the inherited IsOpenHelpPage flag is false, so a shake does nothing while
     * help is already showing.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 摇一摇打开帮助页
            if (msg.what == 10 && !IsOpenHelpPage) {
                sharkAction();
            }
        }
    };

    /**
     * Stays null unless showFirstRunWizard decides this is a first visit. dismissWizard is only
     * wired to a view inside this dialog, so it never runs while the field is still null.
     */
    private NewWizard3Dialog wizardDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited sensorEventListener must be set here, before onResume passes it to
        // registerListener.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

        setContentView(R.layout.sale_product_statistics);

        // Every value shown and every request made depends on getIntent() extras, so the layout
        // must be set before initView looks up its views.
        initView();
    }

    /**
     * 说明：控件显示数据
     */
    private void initView() {

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("商品销售统计");

        //销售流水
        findViewById(R.id.sale_running).setOnClickListener(this);

        // Fills the header from extras, then the figures, then sends the chart request. The guide
        // dialog and the tax-rate query come last.
        initProductInfo();

        initSaleFigures();
        //商品销售走势图
        queryProductSaleChart();

        //显示首次引导
        showFirstRunWizard();
        //查询销售税率
        querySaleTaxRateIsOpenAndValue();

        //销售毛利的公式提示
        String message = UserLoginInfo.getInstances().getIsOpenCostSharing() ?
                "销售毛利=销售额-（成本价+单位分摊成本）×销售量"
                : "销售毛利=销售额-成本价×销售量";
        // The formula text is chosen once, when the screen opens, from the cost-sharing setting
        // and kept by the click lambda. A setting changed later is not picked up until the
        // activity is recreated.
        View tipImg = findViewById(R.id.iv_tip);
        tipImg.setOnClickListener(view -> {
            showProfitFormulaTip(message, view);
        });

    }

    /**
     * 显示毛利的公式和提示
     */
    private void showProfitFormulaTip(String message, View view) {
        alert(message, "若您希望进行销售毛利自检，可返回销售报表页面摇一摇手机查看更多帮助。",
                "提示", "知道了", null,
                1);
    }

    /**
     * 说明：控件显示产品数据
     */
    private void initProductInfo() {
        // The name, duration and image are read from extras. ProductForm and PropertyList may be
        // missing, so the name joins only the parts that are not empty.
        String productName = BusiUtil.getValueFromIntent(getIntent(),
                "ProductName");
        String Duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        String productImg = BusiUtil
                .getValueFromIntent(getIntent(), "ProductImg");
        // 可能为空
        String ProductForm = BusiUtil.getValueFromIntent(getIntent(),
                "ProductForm");
        // 可能为空
        String PropertyList = BusiUtil.getValueFromIntent(getIntent(),
                "PropertyList");

        // 商品名称
        TextView productNameTV = (TextView) findViewById(R.id.product_name);
        // 商品图片
        ImageView productImageTV = (ImageView) findViewById(R.id.product_image);
        //日期
        TextView durationTV = (TextView) findViewById(R.id.duration);

        // For product type 3 the property list is cleared, so only the form is added to the name.
        // Example: name "Tea", form "Box", properties "Red" gives "Tea/Box/Red"; with type 3 it
        // gives "Tea/Box". With an empty form and other types it gives "Tea/Red".
        int productType = BusiUtil.getProductType();
        if (productType == 3) {
            PropertyList = "";
        }

        productNameTV.setText(productName
                + (StringUtil.isStringEmpty(ProductForm) ? "" : "/"
                + ProductForm)
                + (StringUtil.isStringEmpty(PropertyList) ? "" : "/"
                + PropertyList));//拼接商品名称


        // This label is read again in onClick and forwarded as the Duration extra, so what is
        // shown here is what the detail list receives.
        durationTV.setText(Duration);

        //图片处理
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);
        // With no image URL the view keeps its layout drawable, and no preview click is attached.
        // When loading fails, loadDrawableByPicasso is given no_photo as its fallback.
        if (StringUtil.isStringNotEmpty(productImg)) {
            final String img = productImg;
            // 点击图片预览大图
            productImageTV.setOnClickListener(v -> previewProductImage(img, v));
            asyncImageLoader.loadDrawableByPicasso(productImageTV, productImg, R.drawable.no_photo);
        }

        String branchName = BusiUtil.getValueFromIntent(getIntent(),
                "BranchName");//从上一个页面获取门店名称
        String warehouseName = BusiUtil.getValueFromIntent(getIntent(),
                "WarehouseName");//从上一个页面获取仓库名称

        //网店销售统计显示销售范围
        String SaleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
        //销售范围
        LinearLayout sale_Range_ll = (LinearLayout) findViewById(R.id.sale_Range_ll);
        TextView tv_sale_range = (TextView) findViewById(R.id.sale_range);
        // The sale range row is shown only for product type 51. "2" shows the store label, "1" the
        // online-shop label, and any other value shows the label for all.
        if (BusiUtil.getProductType() == 51) {
            sale_Range_ll.setVisibility(View.VISIBLE);
            if (SaleRange.equals("2")) {
                tv_sale_range.setText("门店");
            } else if (SaleRange.equals("1")) {
                tv_sale_range.setText("网店");
            } else {
                tv_sale_range.setText("全部");
            }
        }

        //门店
        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        //门店
        TextView branch = (TextView) findViewById(R.id.branch);
        //仓库
        TextView warehousename = (TextView) findViewById(R.id.warehousename);
        //单店的产品类型为2
        if (2 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
            // The branch row shows only for product type 2 when the login says it is a system
            // branch. Type 2 without that flag falls through to the last else. Empty names fall
            // back to the labels for all stores and all warehouses.
            branchLL.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(branchName)) {
                branch.setText(branchName);
            } else {
                branch.setText("全部门店");
            }
            //仓库
            if (StringUtil.isStringNotEmpty(warehouseName)) {
                warehousename.setText(warehouseName);
            } else {
                warehousename.setText("全部仓库");
            }
        }
        // 统锁的产品类型为3,
        else if (3 == BusiUtil.getProductType()) {
            // Product type 3 hides both the branch row and the warehouse row, so neither name is
            // used.
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.warehousenameLL).setVisibility(View.GONE);

        } else {
            //非单店
            branchLL.setVisibility(View.GONE);
            //仓库
            if (StringUtil.isStringNotEmpty(warehouseName)) {
                // In every other case the branch row is hidden and the warehouse label still
                // shows, with the all-warehouses text when no name was passed.
                warehousename.setText(warehouseName);
            } else {
                warehousename.setText("全部仓库");
            }
        }

    }

    private void previewProductImage(String img, View v) {
        showProductImage(img);
    }

    /**
     * 说明：控件显示销售数据
     */
    private void initSaleFigures() {

        // 销售量
        String isDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
        String SaleCount = BusiUtil.getValueFromIntent(getIntent(), "SaleCount");
        // The raw count is reformatted from the IsDecimal extra and the decimal digits from the
        // login. The same rule is applied to the return count below, so both figures share one
        // format.
        SaleCount = StringUtil.getCountByUnit(SaleCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());

        // 销售额
        String SaleAmt = BusiUtil.getValueFromIntent(getIntent(), "SaleAmt");
        // 平均销售额
        String SaleAverage = BusiUtil.getValueFromIntent(getIntent(), "SaleAverage");
        // 销售利润
        String SaleProfit = BusiUtil.getValueFromIntent(getIntent(), "SaleProfit");
        // 销售利润率
        String SaleProfitRate = BusiUtil.getValueFromIntent(getIntent(), "SaleProfitRate");
        // 退货数量
        String ReturnCount = BusiUtil.getValueFromIntent(getIntent(), "ReturnCount");
        ReturnCount = StringUtil.getCountByUnit(ReturnCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());

        // 退货额
        String ReturnAmt = BusiUtil.getValueFromIntent(getIntent(), "ReturnAmt");
        // A missing return amount is shown as "0" instead of an empty field.
        if (StringUtil.isStringEmpty(ReturnAmt)) {
            ReturnAmt = "0";
        }

        // 单位
        String UnitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
        // 销项税额
        String TaxAmt = BusiUtil.getValueFromIntent(getIntent(), "TaxAmt");

        FormEditText saleCount = (FormEditText) findViewById(R.id.sale_count);
        FormEditText saleAmt = (FormEditText) findViewById(R.id.sale_amt);
        FormEditText saleAverageAmt = (FormEditText) findViewById(R.id.sale_average_amt);
        FormEditText returnCount = (FormEditText) findViewById(R.id.return_count);
        FormEditText saleProfit = (FormEditText) findViewById(R.id.sale_profit);
        FormEditText saleProfitRate = (FormEditText) findViewById(R.id.sale_profit_rate);
        FormEditText returnAmt = (FormEditText) findViewById(R.id.return_amt);
        //销项税额
        FormEditText taxAmt = (FormEditText) findViewById(R.id.tax_amt);

        saleCount.setText(SaleCount + UnitName);// 销售量
        saleAmt.setText(SaleAmt);// 销售额
        saleAverageAmt.setText(SaleAverage);// 平均销售额

        // Profit and profit rate need the cost-price permission. Without it the rate shows "-" and
        // the profit field shows its no-permission text. With it, a rate that converts to null
        // becomes "0", so the field reads "0%".
        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {//有成本价权限
            saleProfit.setText(SaleProfit);// 销售利润
            saleProfitRate.setText(StringUtil.replaceNullStr(
                    StringUtil.doubleStrToStr(SaleProfitRate), "0")
                    + "%");// 销售利润率
        } else {
            saleProfitRate.setText("-");
            saleProfit.setNoPermText();
        }

        // A null return count becomes "0" before the unit is added. Example: null with unit "pcs"
        // shows "0pcs".
        returnCount.setText(StringUtil.replaceNullStr(ReturnCount, "0")
                + UnitName);// 退货量
        returnAmt.setText(ReturnAmt);// 退货额
        taxAmt.setText(TaxAmt);
    }


    //第3个：商品销售走势

    private void queryProductSaleChart() {


        // The chart request uses the same date range, warehouse, branch, accounting period and
        // sale range that produced the figures above, so the trend matches them.
        String StartDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        String EndDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
        String WarehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        String ProductId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
        // 门店Id
        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");//从上一个页面获取
        // 会计期间ID
        String SOBId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");

        // 销售范围
        String SaleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");

        ReportBusiness b = new ReportBusiness(this);

        // A JSONException while building the request is only printed. No chart is added and the
        // rest of the screen still shows.
        try {
            b.queryProductSaleChartReport(ProductId, StartDate, EndDate, WarehouseId, branchId, SOBId, SaleRange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(final Object msg, final MessageType which) {
        try {
            // Handles replies by action name. Anything that is not BusinessData skips this block,
            // but every message is still passed to super.handle at the end.
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                // When RP_IsSuccess is false, the server's RP_Message is shown as a dialog,
                // whatever the action was.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) { // 请求成功

                    if ("ACT_ProductSaleChartReport".equals(businessData.getActionName())) {
                        JSONObject Data = businessData.getData().getJSONObject(
                                BusinessData.PARAM_DATA);

                        // Each successful chart reply builds a new SaleLineChart from the Data
                        // object and adds it to chart_view.
                        SaleLineChart saleLineChart = new SaleLineChart(this);

                        saleLineChart.initLineChart(Data);
                        // 销售走势折线图
                        LinearLayout chartsLL = (LinearLayout) findViewById(R.id.chart_view);
                        chartsLL.addView(saleLineChart);
                    } else if ("ACT_Config_TaxRate_Sale".equals(businessData.getActionName())) {
                        // The value is kept in the inherited isOpenSaleTaxRate field. Only
                        // ConfigValue 1 shows the output tax field; any other value hides it.
                        isOpenSaleTaxRate = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        if (1 == isOpenSaleTaxRate) {
                            findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tax_amt).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A missing RP_Message or a parse error is caught below and only printed.
                    this.sendMessageToActivity(
                            businessData.getData().getString(
                                    BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the local handling, even when a JSONException was caught, so the base class
        // still sees every message.
        super.handle(msg, which);
    }

    @Override
    public void onClick(View view) {
        // Only sales running has a case here; clicks from other views are ignored.
        int ViewID = view.getId();
        switch (ViewID) {
            case R.id.sale_running:
                //销售流水
                Intent intent = new Intent();
                // 开始日期
                String StartDate = BusiUtil.getValueFromIntent(getIntent(),
                        "StartDate");
                // 结束日期
                String EndDate = BusiUtil.getValueFromIntent(getIntent(),
                        "EndDate");
                // 商品Id
                String ProductId = BusiUtil.getValueFromIntent(getIntent(),
                        "ProductId");
                // 商品名称
                String ProductName = BusiUtil.getValueFromIntent(getIntent(),
                        "ProductName");
                // 商品条码
                String Barcode = BusiUtil
                        .getValueFromIntent(getIntent(), "Barcode");
                // 商品单位
                String UnitName = BusiUtil.getValueFromIntent(getIntent(),
                        "UnitName");
                // 商品图片
                String ProductImg = BusiUtil.getValueFromIntent(getIntent(),
                        "ProductImg");
                // 门店Id
                String branchId = BusiUtil.getValueFromIntent(getIntent(),
                        "BranchId");
                // 会计期间ID
                String SOBId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
                // 是否选择全部门店仓库
                String IsAll = BusiUtil.getValueFromIntent(getIntent(), "IsAll");
                // 时间区间
                TextView Duration = (TextView) findViewById(R.id.duration);
                // 仓库Id
                String WarehouseId = BusiUtil.getValueFromIntent(getIntent(),
                        "WarehouseId");
                // 门店名称
                String BranchName = BusiUtil.getValueFromIntent(getIntent(),
                        "BranchName");
                // 仓库名称
                String WarehouseName = BusiUtil.getValueFromIntent(getIntent(),
                        "WarehouseName");

                //是否小数
                String IsDecimal = BusiUtil.getValueFromIntent(getIntent(),
                        "IsDecimal");

                // 可能为空
                String ProductForm = BusiUtil.getValueFromIntent(getIntent(),
                        "ProductForm");
                // 可能为空
                String PropertyList = BusiUtil.getValueFromIntent(getIntent(),
                        "PropertyList");

                //网店销售统计显示销售范围
                String SaleRange = BusiUtil.getValueFromIntent(getIntent(),
                        "SaleRange");

                // The extras received by this screen are copied to the detail list under the same
                // keys, so it can run the same query. Any new filter extra must be added both here
                // and where this screen is launched.
                intent.putExtra("ProductForm", ProductForm);
                intent.putExtra("PropertyList", PropertyList);

                intent.putExtra("WarehouseName", WarehouseName);// 仓库名称
                intent.putExtra("BranchName", BranchName);// 门店名称

                intent.putExtra("ProductName", ProductName);// 商品名称

                intent.putExtra("Barcode", Barcode);// 商品条码
                // Duration comes from the label set in initProductInfo, not from the extra, though
                // both hold the same text.
                intent.putExtra("Duration", Duration.getText().toString());// 时间区间
                intent.putExtra("ProductId", ProductId);// 商品Id
                intent.putExtra("StartDate", StartDate);// 开始日期
                intent.putExtra("EndDate", EndDate);// 结束日期
                intent.putExtra("UnitName", UnitName);// 商品单位
                intent.putExtra("WarehouseId", WarehouseId);// 仓库Id
                intent.putExtra("ProductImg", ProductImg);// 商品图片
                intent.putExtra("IsAll", IsAll);// 是否选择了全部门店仓库

                intent.putExtra("BranchId", branchId);// 门店Id
                intent.putExtra("SOBId", SOBId);// 会计期间Id
                intent.putExtra("IsDecimal", IsDecimal);
                intent.putExtra("SaleRange", SaleRange);
                // The target is found by action, not by class, so the detail list activity must
                // declare this action in its intent filter.
                intent.setAction(WiseActions.SaleProductDetailList_Action);
                startActivity(intent);

                break;
            default:
                break;
        }

    }

    /**
     * 显示首次进入本页面的 向导
     */
    private void showFirstRunWizard() {

        // 当前版本第一次进入时显示向导
        SharedPreferences settings = getSharedPreferences(
                APPConstants.SharedPreferences_URL, 0);

        // A missing key reads as false, which means a first visit. Because the key includes the
        // version name, the guide shows again after each version change.
        boolean isFirstToMain = settings.getBoolean(suffix
                        + PARAM_IS_FIRST_TO_MAIN
                        + AndroidUtil.getAppVersionName(this),
                false);

        if (!isFirstToMain) {

            // The flag is saved before the dialog is shown. The guide will not show again on this
            // version even if the user leaves before closing it.
            settings.edit()
                    .putBoolean(
                            suffix + PARAM_IS_FIRST_TO_MAIN
                                    + AndroidUtil.getAppVersionName(this), true)
                    .commit();

            // The dialog closes when its all_ll view is tapped, through dismissWizard.
            wizardDialog = NewWizard3Dialog.createDialog(SaleProductStatisticsActivity.this,
                    0, 20);
            wizardDialog.findViewById(R.id.all_ll).setOnClickListener(v -> dismissWizard(v));
            wizardDialog.show();
        }
    }

    /**
     * 消失wizard
     */
    private void dismissWizard(View v) {
        wizardDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shake listener is active only while the screen is resumed. If the inherited
        // sensorManager is null, shaking does nothing.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop stops shake messages once the screen is no longer visible, so
        // help cannot open from a page in the background.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Reached only from messageHandler. It opens the help page with the sales statistics module id
     * so that help starts on this topic.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Sale_Statistics);

        startActivity(intent);
    }

}
