/*
 * Shows one product's stock in and out figures for a period, reading every value from the
 * launching intent's extras. The product type, edit permission, in/out flag (IsOpenIO),
 * multi-warehouse flag and all-time flag decide which rows are shown and how they are labelled.
 * onCreate ties the shake listener to the handler, then initViews fills the product header before
 * the stock counts. Tapping the running row passes the same product, place and period extras on to
 * the stock running screen, if the menu permission allows it. While the screen is in front, shake
 * events reach the handler, which opens the help page.
 */
package com.welsavel.qsm.wise.seller.activity.report.stockstate;

import android.content.Intent;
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
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;

/**
 * 商品出入库统计明细的展示
 */
public class StockInOutStatisticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Menu id that onClick checks together with PERM_STOCK_DETAIL before it opens the running
     * screen.
     */
    public static String stockReportMenuId = "100305";

    /* 相关图片操作 */
    String imageUrl = "";

    /* 界面显示的库存tip */
    String stockTip = "";
    /**
     * Second text of the tip dialog. It is cleared in the case where in/out is off and there is
     * one warehouse, because its text moves into stockTip.
     */
    String tipMessage= "";
    /* 记录调用Shark业务 */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 10 leads to the help page, and it is ignored while IsOpenHelpPage
            // is true.
            super.handleMessage(msg);
            if (msg.what == 10) { /* 调用查看帮助界面 */
                if (!IsOpenHelpPage)
                    sharkAction();
            }
        }
    };
    /**
     * 不可编辑数据且产品类型不为3时显示在途库存
     */
    private boolean showOnWayStock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before onResume registers it. It posts to this activity's
        // handler.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.stock_in_out_statistics);
        initViews();
    }

    private void initViews() {
        // Must be set before fillStockCounts runs, because that method adds the in-transit suffix
        // to the tip from this flag.
        showOnWayStock = (!LoginActivity.IsCanEditData && BusiUtil.getProductType() != 3);
        /* 设置标题 */
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("商品出入库统计");
        findViewById(R.id.stock_running).setOnClickListener(this);

        //显示商品基本信息及库存信息
        fillProductInfo();
        fillStockCounts();
    }

    private void fillProductInfo() {
        String productName = BusiUtil.getValueFromIntent(getIntent(),
                "ProductName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        imageUrl = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
        String productForm = BusiUtil.getValueFromIntent(getIntent(),
                "ProductForm");
        String productProperty = BusiUtil.getValueFromIntent(getIntent(),
                "PropertyList");

        TextView textProductName = findViewById(R.id.product_name);
        ImageView productImage = findViewById(R.id.product_image);
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the tap happens, so it uses the URL fillProductInfo took
                // from ProductImg, even if that URL is empty.
                showProductImage(imageUrl);
            }
        });
        TextView textDuration = findViewById(R.id.duration);

        //产品类型为3时不显示属性
        if (BusiUtil.getProductType() == 3)
            productProperty = "";
        // Joins name, form and property with "/" and skips empty parts. For example, name "Tea",
        // empty form and property "Red" give "Tea/Red". Type 3 has already blanked the property.
        textProductName.setText(productName
                + (StringUtil.isStringEmpty(productForm) ? "" : "/"
                + productForm)
                + (StringUtil.isStringEmpty(productProperty) ? "" : "/"
                + productProperty));
        textDuration.setText(duration);
        /**是否显示图片**/
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);

        // With an empty URL nothing is loaded, so the view keeps the image from the layout.
        if (StringUtil.isStringNotEmpty(imageUrl)) {
            asyncImageLoader.loadDrawableByPicasso(productImage, imageUrl, R.drawable.no_photo);
        }

        String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
        LinearLayout branchLL = findViewById(R.id.branchLL);
        TextView branchTV = findViewById(R.id.branch);
        TextView warehouseTV = findViewById(R.id.warehousename);

        //产品类型为2且可查看门店时，显示门店和仓库
        if (2 == BusiUtil.getProductType()
                && (UserLoginInfo.getInstances()
                .getIsSysBranch() || !UserLoginInfo
                .getInstances().getIsSysBranch()
                && BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch))) {
            // Because && binds tighter than ||, the condition reads: type 2 and (system branch, or
            // not system branch with the look-other-branch permission). An empty branch or
            // warehouse name falls back to an "all" label.
            branchLL.setVisibility(View.VISIBLE);

            //有门店处理门店
            if (StringUtil.isStringNotEmpty(branchName)) {
                branchTV.setText(branchName);
            } else {
                branchTV.setText("全部门店");
            }

            //有仓库处理仓库
            if (StringUtil.isStringNotEmpty(warehouseName)) {
                warehouseTV.setText(warehouseName);
            } else {
                warehouseTV.setText("全部仓库");
            }
        }

        //产品类型为1时只显示仓库文字
        else if (1 == BusiUtil.getProductType()) {
            // Type 1 hides the branch row but keeps the warehouse row, with the same "all
            // warehouses" fallback.
            branchLL.setVisibility(View.GONE);
            if (StringUtil.isStringNotEmpty(warehouseName)) {
                warehouseTV.setText(warehouseName);
            } else {
                warehouseTV.setText("全部仓库");
            }
        }

        //其他情况不显示门店跟仓库
        else {
            // Other types hide both rows. The initial stock row is hidden here for every type
            // except 3, but fillStockCounts runs later and sets that row's visibility again from
            // isAllTime.
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
            if (3 != BusiUtil.getProductType())
                findViewById(R.id.init_stock_count).setVisibility(View.GONE);
        }
    }

    private void fillStockCounts() {
        // Each count below goes through getCountByUnit using IsDecimal and the user's decimal
        // digits. The unit name is added only when the text is shown.
        String isDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
        String stockCount = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "StockCount"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String costPrice = BusiUtil.getValueFromIntent(getIntent(), "ProductCost");
        String costPrice2 = BusiUtil.getValueFromIntent(getIntent(), "ProductAmt");
        String costPrice3 = BusiUtil.getValueFromIntent(getIntent(), "ProductSaleAmt");
        String initStockCount = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "InitStockCount"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String outCount = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "OutputStockCount"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String inCount = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "InputStockCount"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String wInStockCountStr = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "WInStockCountStr"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String wOutStockCountStr = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "WOutStockCountStr"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String availableStockStr = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "AvailableStockStr"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String orderStockCountStr = StringUtil.getCountByUnit(
                BusiUtil.getValueFromIntent(getIntent(), "OrderStockCountStr"), isDecimal,
                UserLoginInfo.getInstances().getCountDecimalDigits());

        // Defaults to true when the extra is missing, so the full breakdown is the default view.
        boolean isAllTime = getIntent().getBooleanExtra("IsAllTime", true);
        String unit = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
        FormEditText stockCountFET = findViewById(R.id.stock_count);
        tipMessage = "若您希望进行库存自检，可摇一摇手机查看更多帮助。";
        // The tip formula depends on IsOpenIO (1 or 0) and the multi-warehouse flag. Any other
        // IsOpenIO value leaves stockTip as "", and only the shake hint shows.
        if (BaseActivity.IsOpenIO == 1 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            stockTip = "可用库存=当前存货+待入库数量-待出库数量";
        } else if (BaseActivity.IsOpenIO == 0
                && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            // Single warehouse with in/out off: the shake hint becomes the main text and the
            // second line is emptied. If in-transit stock is shown, the formula replaces the hint.
            stockTip = tipMessage;
            tipMessage="";
            if (showOnWayStock) {
                stockTip = "可用库存=当前存货";
            }
        } else if (BaseActivity.IsOpenIO == 0
                && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            stockTip = "可用库存=当前存货-锁库量";
        } else if (BaseActivity.IsOpenIO == 1
                && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            stockTip = "可用库存=当前存货+待入库数量-待出库数量-锁库量";
        }
        // Example: IsOpenIO 1, one warehouse, in-transit shown gives "可用库存=当前存货+待入库数量-待出库数量+在途库存".
        if (showOnWayStock) {
            stockTip += "+在途库存";
        }
        findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields when the tap happens, so the dialog shows their final values.
                alert(stockTip,tipMessage, "友情提醒",
                        "知道了",null,1);
            }
        });
        FormEditText stockCountFET1 = findViewById(R.id.cur_stock_count);
        FormEditText amoutFET1 = findViewById(R.id.cost_price);
        FormEditText amoutFET2 = findViewById(R.id.all_amt);
        FormEditText amoutFET3 = findViewById(R.id.all_sale_amt);
        FormEditText initCount = findViewById(R.id.init_stock_count);
        FormEditText outCountTV = findViewById(R.id.out_count);
        FormEditText inCountTV = findViewById(R.id.in_count);
        FormEditText awaitingOutStock = findViewById(R.id.awaiting_out_stock);
        FormEditText awaitingInStock = findViewById(R.id.awaiting_in_stock);
        MenuView orderStockCountView = findViewById(R.id.order_stock_count);
        FormEditText amoutFET4 = findViewById(R.id.cost_price2);
        // The locked-stock row appears only with multiple warehouses. The period branch below
        // hides it again when the period is not all time.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
            findViewById(R.id.order_stock_count).setVisibility(View.VISIBLE);

        //成本价
        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            // An empty cost shows "0". The unit cost fills both cost_price and cost_price2, and
            // isAllTime later decides which one is visible.
            amoutFET1.setText(StringUtil.isStringEmpty(costPrice) ? "0" : costPrice);
            amoutFET4.setText(StringUtil.isStringEmpty(costPrice) ? "0" : costPrice);
            amoutFET2.setText(StringUtil.isStringEmpty(costPrice2) ? "0" : costPrice2);
        } else {
            amoutFET1.setNoPermText();
            amoutFET4.setNoPermText();
            amoutFET2.setNoPermText();
        }
        //零售价
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
            // The retail total is shown as received, with no "0" fallback, unlike the cost fields.
            amoutFET3.setText(costPrice3);
        } else {
            amoutFET3.setNoPermText();
        }
        // The initial, out and in counts are always filled. Only their visibility changes with the
        // period.
        initCount.setText(initStockCount + unit);
        outCountTV.setText(outCount + unit);
        inCountTV.setText(inCount + unit);

        // All time shows the full breakdown: stock, cost, total amount, initial stock (not for
        // type 3), current stock, retail total and locked stock.
        if (isAllTime) {
            stockCountFET.setVisibility(View.VISIBLE);// 商品库存数量
            amoutFET1.setVisibility(View.VISIBLE);// cost_price
            amoutFET2.setVisibility(View.VISIBLE);// all_amt
            //产品类型为3时不显示期初项
            if (3 != BusiUtil.getProductType())
                initCount.setVisibility(View.VISIBLE);
            amoutFET4.setVisibility(View.GONE); // cost_price2
            stockCountFET1.setVisibility(View.VISIBLE);// 当前库存数量
            outCountTV.setTopLineVisiable(true); //出库数量
            amoutFET3.setVisibility(View.VISIBLE); //零售总额

            ((MenuView)findViewById(R.id.order_stock_count))
                    .setTips(orderStockCountStr + unit,
                            getResources().getColor(R.color.detail_content));
            ((MenuView)findViewById(R.id.order_stock_count)).isShowArrow(false);

        } else { //非全部时间时不显示库存统计的详细信息
            // For a limited period only the unit cost (cost_price2) and the in/out counts remain.
            // The out row loses its top line because the rows above it are gone.
            stockCountFET.setVisibility(View.GONE);// 商品库存数量
            findViewById(R.id.fl_stock_count).setVisibility(View.GONE);
            amoutFET1.setVisibility(View.GONE);// cost_price
            amoutFET2.setVisibility(View.GONE);// all_amt
            initCount.setVisibility(View.GONE);
            amoutFET4.setVisibility(View.VISIBLE); // cost_price2
            stockCountFET1.setVisibility(View.GONE);// 当前库存数量
            outCountTV.setTopLineVisiable(false); //出库数量
            amoutFET3.setVisibility(View.GONE); //零售总额
            findViewById(R.id.order_stock_count).setVisibility(View.GONE);
        }

        // With in/out on or multiple warehouses, the first row shows available stock and the
        // second shows current stock. Otherwise one row shows plain stock quantity.
        if (IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) { // 这两个功能打开显示可用库存，否则显示库存数量
            stockCountFET.setLabel("可用库存");
            stockCountFET.setText(availableStockStr + unit);
            stockCountFET1.setText(stockCount + unit);

            // Re-reads IsAllTime with the same default of true, so it always matches isAllTime
            // above.
            boolean isAllTime_ = true;
            if (getIntent().hasExtra("IsAllTime")) {
                isAllTime_ = getIntent().getBooleanExtra("IsAllTime", true);
            }
            LogUtil.d("12345666", isAllTime_ + "123");
            LogUtil.d("12345777", UserLoginInfo.getInstances().getIsOpenMultiWarehouse() + "123");
            // The pending in and pending out rows need both all time and in/out on. With multiple
            // warehouses alone they stay hidden.
            if (isAllTime_ && IsOpenIO == 1) {
                awaitingOutStock.setVisibility(View.VISIBLE);
                awaitingInStock.setVisibility(View.VISIBLE);
                awaitingInStock.setText(wInStockCountStr + unit);
                awaitingOutStock.setText(wOutStockCountStr + unit);
            } else {
                awaitingOutStock.setVisibility(View.GONE);
                awaitingInStock.setVisibility(View.GONE);
            }
        } else {
            stockCountFET.setLabel("库存数量");
            stockCountFET.setText(stockCount + unit);
            stockCountFET1.setVisibility(View.GONE);
            awaitingOutStock.setVisibility(View.GONE);
            awaitingInStock.setVisibility(View.GONE);
        }
        //显示在途库存
        if (!LoginActivity.IsCanEditData && BusiUtil.getProductType() != 3) {
            // Same condition as showOnWayStock. It shows the in-transit row and forces the first
            // row back to available stock, overriding the "库存数量" label the else branch may have
            // set.
            MenuView stockAmongSobs = findViewById(R.id.stock_among_sobs);
            stockAmongSobs.setVisibility(View.VISIBLE);
            stockAmongSobs.setTips(StringUtil.getCountByUnit(
                    BusiUtil.getValueFromIntent(getIntent(), "OnStock"), isDecimal,
                    UserLoginInfo.getInstances().getCountDecimalDigits()) + unit,
                    getResources().getColor(R.color.detail_content));
            stockAmongSobs.isShowArrow(false);
            stockAmongSobs.setPadding();
            stockCountFET.setLabel("可用库存");
            stockCountFET.setText(availableStockStr + unit);
        }
    }

    @Override
    public void onClick(View v) {
        // The only view that uses this listener is the stock running row.
        if (v.getId() == R.id.stock_running) {
            /* 若该模块无权限，则不能进行操作 */
            if (!BusiUtil.getPermByMenuId(stockReportMenuId,
                    BusiUtil.PERM_STOCK_DETAIL)) {
                AndroidUtil.showToastMessage(StockInOutStatisticsActivity.this,
                        getResources().getString(R.string.no_perm),
                        1);
                return;
            }

            // Forwards the product and place extras. StartTime and EndTime are renamed to
            // StartDate and EndDate, and Duration is taken from the text on screen. The branch and
            // warehouse values come straight from getStringExtra, so they may be null.
            Intent intent = new Intent();
            String startDate = BusiUtil.getValueFromIntent(getIntent(),
                    "StartTime");
            String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndTime");
            String productId = BusiUtil.getValueFromIntent(getIntent(),
                    "ProductId");
            String productName = BusiUtil.getValueFromIntent(getIntent(),
                    "ProductName");
            String toolsCode = BusiUtil.getValueFromIntent(getIntent(),
                    "Barcode");
            String unitName = BusiUtil.getValueFromIntent(getIntent(),
                    "UnitName");
            String imgUrl = BusiUtil.getValueFromIntent(getIntent(),
                    "ProductImg");
            String branchId = getIntent().getStringExtra("BranchId");
            String warehouseId = getIntent().getStringExtra("WarehouseId");
            String branchName = getIntent().getStringExtra("BranchName");
            String warehouseName = getIntent().getStringExtra("WarehouseName");
            String SOBId = getIntent().getStringExtra("SOBId");
            String isDecimal = BusiUtil.getValueFromIntent(getIntent(),
                    "IsDecimal");
            String productForm = BusiUtil.getValueFromIntent(getIntent(),
                    "ProductForm");
            String productProperty = BusiUtil.getValueFromIntent(getIntent(),
                    "PropertyList");
            TextView durationStr = findViewById(R.id.duration);
            intent.putExtra("ProductForm", productForm);
            intent.putExtra("PropertyList", productProperty);
            intent.putExtra("ProductName", productName);
            intent.putExtra("Barcode", toolsCode);
            intent.putExtra("Duration", durationStr.getText().toString());
            intent.putExtra("ProductId", productId);
            intent.putExtra("StartDate", startDate);
            intent.putExtra("EndDate", endDate);
            intent.putExtra("UnitName", unitName);
            intent.putExtra("ProductImg", imgUrl);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("BranchName", branchName);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("WarehouseName", warehouseName);
            intent.putExtra("SOBId", SOBId);
            intent.putExtra("IsDecimal", isDecimal);
            intent.setAction(WiseActions.StockRunning_Action);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on stop, so shakes are heard only while the screen
        // is shown. Without a sensor manager nothing is registered.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 执行 shark 动作 打开帮助界面
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        // With an empty module id the help page is not started.
        if (StringUtil
                .isStringEmpty(HelpCenterModuleIdConstant.Report_Out_In_Statistics)) {
            return;
        }
        intent.putExtra("ModuleId",
                HelpCenterModuleIdConstant.Report_Out_In_Statistics);
        startActivity(intent);
    }
}
