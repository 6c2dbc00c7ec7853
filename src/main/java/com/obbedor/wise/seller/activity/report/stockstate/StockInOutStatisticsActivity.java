/*
 * Shows one product's stock in/out statistics, taking every figure and label from extras of the
 * launching Intent rather than loading any data. onCreate creates the shake listener, inflates the
 * layout and runs initViews, which works out the in-transit flag and then fills the product header
 * and the stock rows. The rows shown depend on product type, the IsAllTime extra, the inherited
 * IsOpenIO flag, multi-warehouse mode and price permissions. Tapping the stock_running row passes
 * the same extras on to a stock-running screen, and shaking the phone while the screen is resumed
 * opens a help page.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/**
 * 商品出入库统计
 **/
public class StockInOutStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Menu id passed to BusiUtil.getPermByMenuId in onClick to check the stock-detail permission;
     * it is static and not final, so every instance reads the same value.
     */
    public static String stockReportMenuId = "100305";
    /**
     * Set once in initViews and read by initStockData when it builds the available-stock tip, so
     * it must be set before initStockData runs.
     */
    private boolean showInTransitStock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shakeHandler is a field initializer, so it already exists here; the listener must be
        // assigned before onResume registers it with the sensor manager.
        sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
        setContentView(R.layout.stock_in_out_statistics);
        initViews();
    }

    private void initViews() {
        // True only when data cannot be edited and the product type is not 2; initStockData shows
        // the on-stock row under the same condition.
        showInTransitStock = !LoginActivity.IsCanEditData
                && BusiUtil.getProductType() != 2;

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("商品出入库统计");
        findViewById(R.id.stock_running).setOnClickListener(this);
        // The header is filled before the stock rows; initStockData may later change the
        // visibility of init_stock_count again, and its setting wins.
        initProductInfo();

        initStockData();
    }

    private void initProductInfo() {
        String productName = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        // Stored in a field rather than a local because the image click listener reads it later,
        // when the user taps.
        productImageUrl = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
        String productForm = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
        String propStr = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
        TextView tvProductName = (TextView) findViewById(R.id.product_name);
        ImageView ivProductImage =(ImageView) findViewById(R.id.product_image);

        ivProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showProductImage(productImageUrl);
            }
        });
        TextView tvDuration = (TextView) findViewById(R.id.duration);
        // For product type 2 the property list is dropped, so the title shows only the name and
        // form.
        if(BusiUtil.getProductType() == 2){
            propStr = "";
        }
        // Empty parts are skipped along with their slash: name "Tea", form "Box" and empty
        // properties give "Tea/Box".
        tvProductName.setText(productName +( StringUtil.isStringEmpty(productForm) ? "" : "/"+productForm)
                +(StringUtil.isStringEmpty(propStr)? "" : "/"+propStr));
        tvDuration.setText(duration);

        AsyncImageLoader asyncImageLoader = new AsyncImageLoader(StockInOutStatisticsActivity.this, isHidePicture);
        // Picasso loads the image only for a non-empty URL; otherwise the image view keeps
        // whatever the layout gives it.
        if (StringUtil.isStringNotEmpty(productImageUrl)) {
            asyncImageLoader.loadDrawableByPicasso(ivProductImage,productImageUrl, R.drawable.no_photo);
        }

        String branchName =  BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String warehouseName =  BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
        final LinearLayout branchLL = (LinearLayout)findViewById(R.id.branchLL);
        TextView tvName = (TextView)findViewById(R.id.branch);
        TextView tvWarehouseName = (TextView)findViewById(R.id.warehousename);
         // The branch test reduces to "system branch, or permission to look at other branches"; it
         // only matters for product type 1.
         if(1 == BusiUtil.getProductType()
                 && (UserLoginInfo.getInstances().getIsSysBranch() || (!UserLoginInfo.getInstances().getIsSysBranch()
                 && BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)))){
            branchLL.setVisibility(View.VISIBLE);
            // Note the double negative: this branch runs when the branch name is empty, and shows
            // the "all stores" label.
            if(!StringUtil.isStringNotEmpty(branchName)){
                tvName.setText("全部门店");
            }else {
                tvName.setText(branchName);
            }
             if(!StringUtil.isStringNotEmpty(warehouseName)){
                 tvWarehouseName.setText("全部仓库");
             }else {
                 tvWarehouseName.setText(warehouseName);
             }
        }else if(BusiUtil.getProductType() == 0){
             // Type 0 hides the branch row but still shows the warehouse, with the "all
             // warehouses" label when the name is empty.
             branchLL.setVisibility(View.GONE);
             if(!StringUtil.isStringNotEmpty(warehouseName)){
                 tvWarehouseName.setText("全部仓库");
             }else {
                 tvWarehouseName.setText(warehouseName);
             }
        }else{
             // Any other type hides both branch and warehouse; init stock count stays visible only
             // for type 2.
             branchLL.setVisibility(View.GONE);
            findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
            if(2 != BusiUtil.getProductType())
            {
                findViewById(R.id.init_stock_count).setVisibility(View.GONE);
            }
        }

    }

    private void initStockData() {
        String isDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
        String stockCount = BusiUtil.getValueFromIntent(getIntent(), "StockCount");
        // Each count string is formatted with the IsDecimal flag and the user's count decimal
        // digits before display, and the same call is repeated for every count below.
        stockCount = StringUtil.getCountByUnit(stockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
        String costPrice = BusiUtil.getValueFromIntent(getIntent(), "ProductCost");
        String allAmt = BusiUtil.getValueFromIntent(getIntent(), "ProductAmt");
        final String LSPrice = BusiUtil.getValueFromIntent(getIntent(), "ProductSaleAmt");
        String initStockCount = BusiUtil.getValueFromIntent(getIntent(), "InitStockCount");
        initStockCount = StringUtil.getCountByUnit(initStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
        String outputStockCount = BusiUtil.getValueFromIntent(getIntent(), "OutputStockCount");
        outputStockCount = StringUtil.getCountByUnit(outputStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
        String inputStockCount = BusiUtil.getValueFromIntent(getIntent(), "InputStockCount");
        inputStockCount = StringUtil.getCountByUnit(inputStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
        String wInCount = BusiUtil.getValueFromIntent(getIntent(), "WInStockCountStr");
        wInCount = StringUtil.getCountByUnit(wInCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());

        String wOutCount = BusiUtil.getValueFromIntent(getIntent(), "WOutStockCountStr");
        wOutCount = StringUtil.getCountByUnit(wOutCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());

        String availableStock = BusiUtil.getValueFromIntent(getIntent(), "AvailableStockStr");
        availableStock = StringUtil.getCountByUnit(availableStock,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());


        String orderStock = BusiUtil.getValueFromIntent(getIntent(), "OrderStockCountStr");
        orderStock = StringUtil.getCountByUnit(orderStock,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());

        // Defaults to true when the extra is absent, so the all-time layout is the fallback.
        Boolean IsAllTime = getIntent().getBooleanExtra("IsAllTime",true);
        String productUnit = BusiUtil.getValueFromIntent(getIntent(), "UnitName");

        final FormEditText et_stock_count = (FormEditText) findViewById(R.id.stock_count);

        // Default second line of the tip dialog; the branches below may move it into the first
        // line or clear it.
        stockCheckTip = "若您希望进行库存自检，可摇一摇手机查看更多帮助。";
        // The formula text is chosen by IsOpenIO (0 or 1) and multi-warehouse mode. If IsOpenIO is
        // neither value, no branch runs and the tip stays at its earlier value, which is the empty
        // field default here.
        if(BaseActivity.IsOpenIO == 1 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
            availableStockTip = "可用库存=当前存货+待入库数量-待出库数量";
        }else if(BaseActivity.IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
            // With IO off and one warehouse there is no formula, so the shake hint becomes the
            // main text. When in-transit stock applies, it is replaced by "available = current
            // stock".
            availableStockTip = stockCheckTip;
            stockCheckTip = "";
            if(showInTransitStock)
                availableStockTip = "可用库存=当前存货";
        }else if(BaseActivity.IsOpenIO == 0 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
            availableStockTip = "可用库存=当前存货-锁库量";
        }
        else if(BaseActivity.IsOpenIO == 1 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
            availableStockTip = "可用库存=当前存货+待入库数量-待出库数量-锁库量";
        }
        // Appends the in-transit term to whichever formula was picked above.
        if(showInTransitStock)
            availableStockTip+="+在途库存";
        findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads both tip fields when tapped, so it shows the values they hold after
                // initStockData has finished.
                alert(availableStockTip,stockCheckTip,"提示","知道了",null,1);
            }
        });
        final FormEditText et_cur_stock_count = (FormEditText) findViewById(R.id.cur_stock_count);
        final FormEditText cost_price = (FormEditText) findViewById(R.id.cost_price);
        final FormEditText all_amt = (FormEditText) findViewById(R.id.all_amt);
        final FormEditText all_sale_amt = (FormEditText) findViewById(R.id.all_sale_amt);
        final FormEditText init_stock_count = (FormEditText) findViewById(R.id.init_stock_count);
        final FormEditText out_count = (FormEditText) findViewById(R.id.out_count);
        final FormEditText in_count = (FormEditText) findViewById(R.id.in_count);
        final FormEditText await_out_count = (FormEditText) findViewById(R.id.awaiting_out_stock);
        final FormEditText await_in_count = (FormEditText) findViewById(R.id.awaiting_in_stock);
        final MenuView  order_stock_count = (MenuView) findViewById(R.id.order_stock_count);
        final FormEditText cost_price2 = (FormEditText) findViewById(R.id.cost_price2);

        // The order stock row is made visible only in multi-warehouse mode; the specified-time
        // branch below hides it again.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            findViewById(R.id.order_stock_count).setVisibility(View.VISIBLE);
        }

        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            // Without a cost price, "0" is shown; the sale amount below has no such default and is
            // set as received.
            cost_price.setText(StringUtil.isStringEmpty(costPrice) ? "0" : costPrice);
            cost_price2.setText(StringUtil.isStringEmpty(costPrice) ? "0" : costPrice);
            all_amt.setText(StringUtil.isStringEmpty(allAmt) ? "0" : allAmt);
        }else{
            // Without the cost permission, all three cost fields show the no-permission text
            // instead of values.
            cost_price2.setNoPermText();
            cost_price.setNoPermText();
            all_amt.setNoPermText();
        }

        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
            all_sale_amt.setText(LSPrice);
        }else{
            all_sale_amt.setNoPermText();
        }
        // The unit name is simply concatenated: count "5" and unit "kg" display as "5kg".
        init_stock_count.setText(initStockCount + productUnit);
        out_count.setText(outputStockCount + productUnit);
        in_count.setText(inputStockCount + productUnit);

        // The all-time view shows the stock, cost, amount and sale rows. A specified period shows
        // only the period's in/out counts and the second cost field.
        if (IsAllTime) {
            //全部时间
            et_stock_count.setVisibility(View.VISIBLE);
            cost_price.setVisibility(View.VISIBLE);
            all_amt.setVisibility(View.VISIBLE);
            // Init stock count is made visible for every type except 2 here, even if
            // initProductInfo hid it.
            if(2 != BusiUtil.getProductType())
            {
                init_stock_count.setVisibility(View.VISIBLE);
            }
            cost_price2.setVisibility(View.GONE);
            et_cur_stock_count.setVisibility(View.VISIBLE);
            out_count.setTopLineVisiable(true);
            all_sale_amt.setVisibility(View.VISIBLE);
            ((MenuView) findViewById(R.id.order_stock_count)).setTips(orderStock + productUnit, getResources().getColor(R.color.detail_content));
            ((MenuView) findViewById(R.id.order_stock_count)).isShowArrow(false);
        } else {
            //指定时间
            et_stock_count.setVisibility(View.GONE);
            // The wrapping stock-count container is hidden too, not just the field inside it.
            findViewById(R.id.fl_stock_count).setVisibility(View.GONE);
            cost_price.setVisibility(View.GONE);
            all_amt.setVisibility(View.GONE);
            init_stock_count.setVisibility(View.GONE);
            cost_price2.setVisibility(View.VISIBLE);
            et_cur_stock_count.setVisibility(View.GONE);
            out_count.setTopLineVisiable(false);
            all_sale_amt.setVisibility(View.GONE);
            findViewById(R.id.order_stock_count).setVisibility(View.GONE);
        }

        // With IO on or multi-warehouse, the first row shows available stock and the current stock
        // moves to its own row.
        if (IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            //显示可用库存、库存数量、待入库、待出库
            et_stock_count.setLabel("可用库存");
            et_stock_count.setText(availableStock + productUnit);
            et_cur_stock_count.setText(stockCount + productUnit);

            // Re-reads the same extra with the same default, so this always equals IsAllTime.
            boolean IsAllTime1 = true;
            if(getIntent().hasExtra("IsAllTime")){
                IsAllTime1 = getIntent().getBooleanExtra("IsAllTime",true);
            }

            LogUtil.d("12345666",IsAllTime1+"123");
            LogUtil.d("12345777",UserLoginInfo.getInstances().getIsOpenMultiWarehouse()+"123");
            // Awaiting in/out rows need both all-time and IsOpenIO == 1; multi-warehouse with IO
            // off hides them.
            if(IsAllTime1 && IsOpenIO == 1){
                await_out_count.setVisibility(View.VISIBLE);
                await_in_count.setVisibility(View.VISIBLE);
                await_in_count.setText(wInCount + productUnit);
                await_out_count.setText(wOutCount + productUnit);
            } else {
                await_out_count.setVisibility(View.GONE);
                await_in_count.setVisibility(View.GONE);
            }

        } else {
            // Without IO or multi-warehouse, only the plain stock count is shown and the extra
            // rows are hidden.
            et_stock_count.setLabel("库存数量");
            et_stock_count.setText(stockCount + productUnit);
            et_cur_stock_count.setVisibility(View.GONE);
            await_out_count.setVisibility(View.GONE);
            await_in_count.setVisibility(View.GONE);
        }
        if(!LoginActivity.IsCanEditData
                && BusiUtil.getProductType() != 2) {
            // Shows the OnStock extra in its own row for non-editable data on non-type-2 products.
            MenuView mv = (MenuView) findViewById(R.id.stock_among_sobs);
            mv.setVisibility(View.VISIBLE);
            mv.setTips(getIntent().getStringExtra("OnStock") + productUnit, getResources().getColor(R.color.detail_content));
            mv.isShowArrow(false);
            mv.setPadding();
            // This overrides the label set in either branch above, so this case always shows
            // available stock in the first row.
            et_stock_count.setLabel("可用库存");
            et_stock_count.setText(availableStock + productUnit);
        }
    }

    /**
     * Field initializers run before onCreate, so the image URL starts empty until initProductInfo
     * sets it.
     */
    String productImageUrl = "";
    String availableStockTip = "";
    String stockCheckTip = "";
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.stock_running) {
            // Without the stock-detail permission for the report menu, a toast is shown and
            // nothing is started.
            if (!BusiUtil.getPermByMenuId(stockReportMenuId,BusiUtil.PERM_STOCK_DETAIL)) {
                AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                return;
            }
            Intent intent = new Intent();
            String startTime = BusiUtil.getValueFromIntent(getIntent(), "StartTime");
            String endTime = BusiUtil.getValueFromIntent(getIntent(), "EndTime");
            String productId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
            String productName = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
            String barcode = BusiUtil.getValueFromIntent(getIntent(), "Barcode");
            String unitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
            String productImage = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
            // Branch, warehouse and SOB ids and names are read with getStringExtra directly, and
            // may be null if the caller did not send them.
            String branchId = getIntent().getStringExtra("BranchId");
            String warehouseId = getIntent().getStringExtra("WarehouseId");
            String branchName = getIntent().getStringExtra("BranchName");
            String warehouseName = getIntent().getStringExtra("WarehouseName");
            String SOBId = getIntent().getStringExtra("SOBId");
            String isDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");

            String productForm = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
            String propStr = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");

            // Duration is taken from the on-screen text, which initProductInfo set from the
            // Duration extra.
            TextView tvDuration = (TextView) findViewById(R.id.duration);
            intent.putExtra("ProductForm",productForm);
            intent.putExtra("PropertyList",propStr);
            intent.putExtra("ProductName", productName);
            intent.putExtra("Barcode", barcode);
            intent.putExtra("Duration",tvDuration.getText().toString());
            intent.putExtra("ProductId", productId);
            // StartTime and EndTime are forwarded under the keys StartDate and EndDate, which the
            // stock-running screen receives.
            intent.putExtra("StartDate", startTime);
            intent.putExtra("EndDate", endTime);
            intent.putExtra("UnitName", unitName);
            intent.putExtra("ProductImg", productImage);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("BranchName", branchName);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("WarehouseName", warehouseName);
            intent.putExtra("SOBId", SOBId);
            intent.putExtra("IsDecimal", isDecimal);
            // The target is resolved through the action, not an explicit class.
            intent.setAction(WiseActions.StockRunning_Action);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager is inherited; if it is null, no listener is registered and shaking does
        // nothing.
        if (sensorManager != null) {// 注册监听器
            // Registers the accelerometer each time the screen resumes, at the normal delay rate.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // 1.参数是1，表示监听加速度传感器
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered in onStop, pairing with the registration in onResume so that a stopped
        // screen receives no shake events.
        if (sensorManager != null) {// 取消监听器
             sensorManager.unregisterListener(sensorEventListener);
         }
    }

    // 更新ui
    Handler shakeHandler = new Handler() {
        // Created with the no-argument constructor, so it runs on the looper of the thread that
        // built the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE: {
                    // Shakes are ignored while the inherited IsOpenHelpPage flag is set, so no
                    // help page is opened while that flag is true.
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
                }
            }
        }
    };

    /**
     * Opens HelpPageActivity with the in/out statistics module id, and starts nothing when that id
     * constant is empty.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Report_Out_In_Statistics)) {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Out_In_Statistics);
            startActivity(intent);
        }
    }
}
