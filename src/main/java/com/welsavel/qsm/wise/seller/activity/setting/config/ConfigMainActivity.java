/*
 * Builds a settings screen that shows which business features are on and lets the user change
 * several store-wide options. Row visibility is first decided in initViews from the login profile
 * and the product type. The right-hand labels, and some of the visibility, are then re-read from
 * UserLoginInfo on every onResume. Each editable option follows the same path: a switch tap or
 * dialog choice sends a User/SystemConfig/SaveSysConfig request built by ConfigUtil.getRqJson.
 * Only that request's response callback updates the cached UserLoginInfo value and the on-screen
 * text or icon, then shows a toast. All choice dialogs share the single preferencesDialog field.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary rows open other screens through onClick; switch and choice rows get their listeners in
 * the init methods called from initViews.
 */
public class ConfigMainActivity extends BaseActivity {

    /**
     * Summary rows whose right-hand text is filled by refreshSwitchStates; they are assigned in
     * initViews and read on every resume.
     */
    private SelectView ioView;
    private SelectView multiWarehouseView;
    private SelectView multiPropertyView;
    private SelectView snView;
    private SelectView writeOffView;
    private SelectView accountPeriodView;
    private SelectView clientRankPriceView;
    private SelectView oddView;
    private SelectView quickSaleView;
    private SelectView saleDetailDiscountView;
    /**
     * Holds whichever choice dialog was opened last. Every save callback for staple unit, decimals
     * and lower-sale type dismisses this field, so opening a new dialog replaces the one those
     * callbacks close.
     */
    private ConfigPreferencesDialog preferencesDialog;
    /**
     * Assigned in initLowerSaleType, which initViews reaches through initCheckLowSale. The
     * lower-sale callbacks write to it, so they depend on that setup having run first.
     */
    private TextView lowerSaleTypeText = null;

    /**
     * Refuses to open the screen and shows a toast when LoginActivity.IsCanEditData is false.
     * baseContext is used because this static method has no instance of its own.
     */
    public static void launchActivity(Activity activity) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
            return;
        }
        activity.startActivity(new Intent(activity, ConfigMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page visit under the identifier MP109 before the layout is inflated.
        new CommonBusiness(baseAct).savePageLog("MP109");
        setContentView(R.layout.activity_config_main);
        // initViews must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the labels from UserLoginInfo each time the screen comes to the foreground.
        // Values changed while another screen was on top therefore show up without recreating the
        // activity. It relies on the fields set in initViews during onCreate.
        refreshSwitchStates();
    }

    private void initViews() {
        ((TitleBarView)findViewById(R.id.titleBar)).setTitle("功能设置");
        // In the basic version the negative-stock row gets a different title and description.
        if (UserLoginInfo.getInstances().getIsBasicVersion()) {
            ((TextView)findViewById(R.id.tv_negative_title)).setText("允许负库存销售");
            ((TextView)findViewById(R.id.tv_negative_content)).setText("开启后支持无库存销售");
        }
        ioView = (SelectView) findViewById(R.id.sv_io);
        // ioView starts hidden when QPB is on or in the basic version. refreshSwitchStates may
        // show it again when getIsOpenIO is true and getIsOpenQPB is false.
        if(UserLoginInfo.getInstances().getIsOpenQPB() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            ioView.setVisibility(View.GONE);
        }
        multiWarehouseView = (SelectView) findViewById(R.id.sv_multi_warehouse);
        multiPropertyView = (SelectView) findViewById(R.id.sv_multi_property);
        snView = (SelectView) findViewById(R.id.sv_sn);
        writeOffView = (SelectView) findViewById(R.id.sv_hx);
        accountPeriodView = (SelectView) findViewById(R.id.sv_zq);
        clientRankPriceView = (SelectView) findViewById(R.id.sv_cl);
        oddView = (SelectView) findViewById(R.id.sv_odd);
        quickSaleView = (SelectView)findViewById(R.id.sv_qpb);
        saleDetailDiscountView = (SelectView)findViewById(R.id.sv_sale_detail_discount);

        // Product type 3 hides four rows; the value is only compared here. refreshSwitchStates
        // later recomputes multiPropertyView's visibility, so this hide lasts only while none of
        // its four flags is set.
        if(3 == BusiUtil.getProductType()){
            clientRankPriceView.setVisibility(View.GONE);
            oddView.setVisibility(View.GONE);
            saleDetailDiscountView.setVisibility(View.GONE);
            multiPropertyView.setVisibility(View.GONE);
        }

        // The basic version hides the multi-warehouse, write-off and client rank price rows, plus
        // the base section header and its two divider lines.
        if (UserLoginInfo.getInstances().getIsBasicVersion()) {
            multiWarehouseView.setVisibility(View.GONE);
            writeOffView.setVisibility(View.GONE);
            clientRankPriceView.setVisibility(View.GONE);
            findViewById(R.id.view_base_top_line).setVisibility(View.GONE);
            findViewById(R.id.view_base_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.tv_base).setVisibility(View.GONE);
        }
        // quickSaleView's visibility follows getIsOpenQuickSale, while its label in
        // refreshSwitchStates follows getIsOpenQPB.
        if (UserLoginInfo.getInstances().getIsOpenQuickSale()){
            quickSaleView.setVisibility(View.VISIBLE);
        }else {
            quickSaleView.setVisibility(View.GONE);
        }
        // 初始化开关
        initAllowNegative();
        initCheckLowSale();
        initSaleAutoComplete();
        initBuyAutoComplete();
        // The chain config section with the two sharing switches is shown and wired only when the
        // product type is 2. Otherwise their init methods never run and those buttons get no
        // listener.
        if (BusiUtil.getProductType() == 2) {
            findViewById(R.id.ll_chain_config).setVisibility(View.VISIBLE);
            initShareClient();
            initShareSuppliers();
        }
        // These three numeric settings read their current value once, here. Later changes reach
        // the screen through the save callbacks, not through refreshSwitchStates.
        initPriceDecimal();
        initDecimalDigits();
        initStapleUnit();
    }

    /**
     * Each flag maps to either the enabled label or an empty string, so a row with no text means
     * that feature is off.
     */
    private void refreshSwitchStates() {
        if (UserLoginInfo.getInstances().isOpenClientRankPrice()) {
            clientRankPriceView.setText("已开启");
        } else {
            clientRankPriceView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenIO()) {
            ioView.setText("已开启");
        } else {
            ioView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            multiWarehouseView.setText("已开启");
        } else {
            multiWarehouseView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenMultiProperty()) {
            multiPropertyView.setText("已开启");
        } else {
            multiPropertyView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenSN()) {
            snView.setText("已开启");
        } else {
            snView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            writeOffView.setText("已开启");
        } else {
            writeOffView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
            accountPeriodView.setText("已开启");
        } else {
            accountPeriodView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenQPB()){
            quickSaleView.setText("已开启");
        } else {
            quickSaleView.setText("");
        }

        // oddProcess 1 and 2 drop the fen or jiao fraction, and 3 and 4 round to jiao or yuan. Any
        // other value, for example 0, leaves the row blank.
        int oddProcess = UserLoginInfo.getInstances().getOddProcess();
        if (oddProcess == 1) {
            oddView.setText("抹掉零头“分”");
        } else if (oddProcess == 2) {
            oddView.setText("抹掉零头“角”");
        } else if (oddProcess == 3) {
            oddView.setText("四舍五入到“角”");
        } else if (oddProcess == 4) {
            oddView.setText("四舍五入到“元”");
        } else {
            oddView.setText("");
        }

        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
            saleDetailDiscountView.setText("已开启");
        } else {
            saleDetailDiscountView.setText("");
        }

        // Only ioView's visibility is forced here: QPB on hides it, IO on shows it, and with both
        // off the visibility set in initViews is kept.
        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
            ioView.setVisibility(View.GONE);
        } else if (UserLoginInfo.getInstances().getIsOpenIO()) {
            ioView.setVisibility(View.VISIBLE);
        }

        // multiPropertyView is shown when any of these four flags is on. This overrides the
        // product type 3 hide from initViews.
        if (UserLoginInfo.getInstances().getIsOpenQuickSale()
                || UserLoginInfo.getInstances().getIsOpenClothing()
                || UserLoginInfo.getInstances().getIsOpenHousehold()
                || UserLoginInfo.getInstances().getIsOpenHardware()) {
            multiPropertyView.setVisibility(View.VISIBLE);
        } else {
            multiPropertyView.setVisibility(View.GONE);
        }

        // snView is shown when the household flag or getIsOpenSN is true. With both false it is
        // hidden on every resume.
        if (UserLoginInfo.getInstances().getIsOpenHousehold()
                || UserLoginInfo.getInstances().getIsOpenSN()) {
            snView.setVisibility(View.VISIBLE);
        } else {
            snView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id. ConfigActivity rows open its matching launcher, the
     * mobile pay, multi-property and QPB rows go to PageUtils pages, and any other id does
     * nothing. sv_tax and sv_mobile_pay have no field and are matched by id only.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.sv_cl) {
            // 商品价格设置
            ConfigActivity.launchActivityForCL(this);

        } else if (view.getId() == R.id.sv_odd) {

            // 精度设置（去零头）
            ConfigActivity.launchActivityForOdd(this);

        } else if (view.getId() == R.id.sv_sale_detail_discount) {
            // Sale detail discount opens its own ConfigActivity screen; the result is seen here
            // only through refreshSwitchStates on return.
            ConfigActivity.launchActivityForSaleDetailDiscount(this);

        } else if (view.getId() == R.id.sv_io) {

            // 进销存单据设置
            ConfigActivity.launchActivityForIO(this);

        } else if (view.getId() == R.id.sv_multi_warehouse) {

            // 多仓库设置
            ConfigActivity.launchActivityForMultiWarehouse(this);

        } else if (view.getId() == R.id.sv_sn) {

            // 序列号设置
            ConfigActivity.launchActivityForSN(this);

        } else if (view.getId() == R.id.sv_hx) {
            // 应收应付核销
            ConfigActivity.launchActivityForHX(this);

        } else if (view.getId() == R.id.sv_zq) {
            // 账期设置
            ConfigActivity.launchActivityForZQ(this);

        } else if (view.getId() == R.id.sv_tax) {
            ConfigActivity.launchActivityForTax(this);

        } else if (view.getId() == R.id.sv_mobile_pay) {
            PageUtils.toMobilePayIndex();
        } else if (view.getId() == R.id.sv_multi_property) {
            // 多属性规格设置
            PageUtils.toMultiPropertySet();
        } else if(R.id.sv_qpb == view.getId()){
            // The QPB row leaves for a PageUtils page; its label is refreshed from getIsOpenQPB
            // when this screen resumes.
            PageUtils.toQpbIndex();
        }
    }

    /**
     * 常用单位设置
     */
    private void initStapleUnit() {
        // Formats the cached common unit count with the unit suffix; for example, 3 becomes 3个.
        TextView tvStapleUnit = (TextView) findViewById(R.id.tv_staple_unit);
        tvStapleUnit.setText(String.format("%d个", UserLoginInfo.getInstances().getCommonUnitNumber()));
        findViewById(R.id.rl_staple_unit).setOnClickListener(v -> showStapleUnitDialog(tvStapleUnit, v));
    }

    private void showStapleUnitDialog(TextView tvStapleUnit, View v) {
        // Listeners are passed in order one to four. Each sends its own ConfigValue, and the
        // matching callback writes the same number. Keep the array order, the request value and
        // the cached number in step when adding a choice.
        preferencesDialog = new ConfigPreferencesDialog(baseContext, Config.STAPLE_UNIT,
                new View.OnClickListener[]{
                        view -> requestStapleUnitOne(tvStapleUnit, view),
                        view -> requestStapleUnitTwo(tvStapleUnit, view),
                        view -> requestStapleUnitThree(tvStapleUnit, view),
                        view -> requestStapleUnitFour(tvStapleUnit, view)});
        preferencesDialog.show();
    }

    private void requestStapleUnitOne(TextView tvStapleUnit, View view) {
        // The request carries the STAPLE_UNIT key with ConfigValue.ONE. The label and cache change
        // only inside the callback, so if it never runs both stay as they were and the dialog
        // stays open.
        AsyncRequestUtil.getInstance(baseContext).request(response -> onStapleUnitOneSaved(tvStapleUnit, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.ONE), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Writes the label and cache, closes whatever preferencesDialog currently refers to, then
     * toasts; the response JSON is not read.
     */
    private void onStapleUnitOneSaved(TextView tvStapleUnit, JSONObject json) throws JSONException {
        tvStapleUnit.setText("1个");
        UserLoginInfo.getInstances().setCommonUnitNumber(1);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestStapleUnitTwo(TextView tvStapleUnit, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onStapleUnitTwoSaved(tvStapleUnit, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.TWO), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Same order as the one-unit callback, with the number 2 written to both the label and
     * setCommonUnitNumber.
     */
    private void onStapleUnitTwoSaved(TextView tvStapleUnit, JSONObject json) throws JSONException {
        tvStapleUnit.setText("2个");
        UserLoginInfo.getInstances().setCommonUnitNumber(2);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestStapleUnitThree(TextView tvStapleUnit, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onStapleUnitThreeSaved(tvStapleUnit, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.THREE), "User/SystemConfig/SaveSysConfig");
    }

    private void onStapleUnitThreeSaved(TextView tvStapleUnit, JSONObject json) throws JSONException {
        tvStapleUnit.setText("3个");
        UserLoginInfo.getInstances().setCommonUnitNumber(3);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestStapleUnitFour(TextView tvStapleUnit, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onStapleUnitFourSaved(tvStapleUnit, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.FOUR), "User/SystemConfig/SaveSysConfig");
    }

    private void onStapleUnitFourSaved(TextView tvStapleUnit, JSONObject json) throws JSONException {
        tvStapleUnit.setText("4个");
        UserLoginInfo.getInstances().setCommonUnitNumber(4);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 数量小数位数设置
     */
    private void initDecimalDigits() {
        // Shows the cached quantity decimal count with the 位 suffix; for example, 2 becomes 2位.
        TextView tvNumberDecimal = (TextView) findViewById(R.id.tv_number_decimal);
        tvNumberDecimal.setText(String.format("%d位", UserLoginInfo.getInstances().getCountDecimalDigits()));
        findViewById(R.id.rl_number_decimal).setOnClickListener(v -> showNumberDecimalDialog(tvNumberDecimal, v));
    }

    private void showNumberDecimalDialog(TextView tvNumberDecimal, View v) {
        // Offers only 2, 3 and 4 digits; the first listener maps to ConfigValue.TWO. No choice in
        // this dialog can set 1 or 0 digits, though the initial label shows whatever the cache
        // holds.
        preferencesDialog = new ConfigPreferencesDialog(baseContext, Config.NUMBER_DECIMAL,
                new View.OnClickListener[]{
                        view -> requestNumberDecimalTwo(tvNumberDecimal, view),
                        view -> requestNumberDecimalThree(tvNumberDecimal, view),
                        view -> requestNumberDecimalFour(tvNumberDecimal, view)});
        preferencesDialog.show();
    }

    private void requestNumberDecimalTwo(TextView tvNumberDecimal, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onNumberDecimalTwoSaved(tvNumberDecimal, response),
                ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.TWO), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Follows the staple unit callbacks: label, then the cache through setCountDecimalDigits, then
     * dismiss and toast.
     */
    private void onNumberDecimalTwoSaved(TextView tvNumberDecimal, JSONObject json) throws JSONException {
        tvNumberDecimal.setText("2位");
        UserLoginInfo.getInstances().setCountDecimalDigits(2);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestNumberDecimalThree(TextView tvNumberDecimal, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onNumberDecimalThreeSaved(tvNumberDecimal, response),
                ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.THREE), "User/SystemConfig/SaveSysConfig");
    }

    private void onNumberDecimalThreeSaved(TextView tvNumberDecimal, JSONObject json) throws JSONException {
        tvNumberDecimal.setText("3位");
        UserLoginInfo.getInstances().setCountDecimalDigits(3);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestNumberDecimalFour(TextView tvNumberDecimal, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onNumberDecimalFourSaved(tvNumberDecimal, response),
                ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.FOUR), "User/SystemConfig/SaveSysConfig");
    }

    private void onNumberDecimalFourSaved(TextView tvNumberDecimal, JSONObject json) throws JSONException {
        tvNumberDecimal.setText("4位");
        UserLoginInfo.getInstances().setCountDecimalDigits(4);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 价格小数位数设置
     */
    private void initPriceDecimal() {
        // Price decimals follow the quantity decimals flow but write setPriceDecimalDigits and use
        // the PRICE_DECIMAL key.
        TextView tvPriceDecimal = (TextView) findViewById(R.id.tv_price_decimal);
        tvPriceDecimal.setText(String.format("%d位", UserLoginInfo.getInstances().getPriceDecimalDigits()));
        findViewById(R.id.rl_price_decimal).setOnClickListener(v -> showPriceDecimalDialog(tvPriceDecimal, v));
    }

    private void showPriceDecimalDialog(TextView tvPriceDecimal, View v) {
        // Same 2-to-4 choice set as the quantity dialog, under its own key, and it replaces
        // preferencesDialog just like the other dialogs.
        preferencesDialog = new ConfigPreferencesDialog(baseContext, Config.PRICE_DECIMAL,
                new View.OnClickListener[]{
                        view -> requestPriceDecimalTwo(tvPriceDecimal, view),
                        view -> requestPriceDecimalThree(tvPriceDecimal, view),
                        view -> requestPriceDecimalFour(tvPriceDecimal, view)});
        preferencesDialog.show();
    }

    private void requestPriceDecimalTwo(TextView tvPriceDecimal, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onPriceDecimalTwoSaved(tvPriceDecimal, response),
                ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.TWO), "User/SystemConfig/SaveSysConfig");
    }

    private void onPriceDecimalTwoSaved(TextView tvPriceDecimal, JSONObject json) throws JSONException {
        tvPriceDecimal.setText("2位");
        UserLoginInfo.getInstances().setPriceDecimalDigits(2);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestPriceDecimalThree(TextView tvPriceDecimal, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onPriceDecimalThreeSaved(tvPriceDecimal, response),
                ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.THREE), "User/SystemConfig/SaveSysConfig");
    }

    private void onPriceDecimalThreeSaved(TextView tvPriceDecimal, JSONObject json) throws JSONException {
        tvPriceDecimal.setText("3位");
        UserLoginInfo.getInstances().setPriceDecimalDigits(3);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestPriceDecimalFour(TextView tvPriceDecimal, View view) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onPriceDecimalFourSaved(tvPriceDecimal, response),
                ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.FOUR), "User/SystemConfig/SaveSysConfig");
    }

    private void onPriceDecimalFourSaved(TextView tvPriceDecimal, JSONObject json) throws JSONException {
        tvPriceDecimal.setText("4位");
        UserLoginInfo.getInstances().setPriceDecimalDigits(4);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 初始化多门店共享供应商开关
     */
    private void initShareSuppliers() {
        // The button gets the enabled drawable only here. When sharing is off, the layout's own
        // background is left in place until a toggle callback sets the off drawable.
        final ImageButton ibShareSuppliers = (ImageButton) findViewById(R.id.ib_share_suppliers);
        if (UserLoginInfo.getInstances().getIsShareSupplier()) {
            ibShareSuppliers.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibShareSuppliers.setOnClickListener(v -> toggleShareSuppliers(ibShareSuppliers, v));
    }

    private void toggleShareSuppliers(ImageButton ibShareSuppliers, View v) {
        // The target state is the inverse of the cached flag at tap time. The cache flips only in
        // the callback, so two taps before the first response both send the same value.
        boolean isOpen = !UserLoginInfo.getInstances().getIsShareSupplier();
        AsyncRequestUtil.getInstance(baseContext).request(response -> onShareSuppliersSaved(isOpen, ibShareSuppliers, response),
                ConfigUtil.getRqJson(Config.SHARE_SUPPLIERS, isOpen ? ConfigValue.OPEN : ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Stores the requested state and swaps the drawable to match, so the icon and the cache agree
     * after each callback.
     */
    private void onShareSuppliersSaved(boolean isOpen, ImageButton ibShareSuppliers, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsShareSupplier(isOpen);
        ibShareSuppliers.setBackground(getResources().getDrawable(isOpen ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 初始化多门店共享客户开关
     */
    private void initShareClient() {
        // Customer sharing works the same way as supplier sharing, using the SHARE_CLIENT key and
        // the customer flag.
        final ImageButton ibShareClient = (ImageButton) findViewById(R.id.ib_share_client);
        if (UserLoginInfo.getInstances().getIsShareCustomer()) {
            ibShareClient.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibShareClient.setOnClickListener(v -> toggleShareClient(ibShareClient, v));
    }

    private void toggleShareClient(ImageButton ibShareClient, View v) {
        // The requested value comes from getIsShareCustomer at tap time and is captured in isOpen
        // for the callback.
        boolean isOpen = !UserLoginInfo.getInstances().getIsShareCustomer();
        AsyncRequestUtil.getInstance(baseContext).request(response -> onShareClientSaved(isOpen, ibShareClient, response),
                ConfigUtil.getRqJson(Config.SHARE_CLIENT, isOpen ? ConfigValue.OPEN : ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
    }

    private void onShareClientSaved(boolean isOpen, ImageButton ibShareClient, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsShareCustomer(isOpen);
        ibShareClient.setBackground(getResources().getDrawable(isOpen ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 初始化采购自动收付开关
     */
    private void initBuyAutoComplete() {
        // Purchase auto-payment switch; it uses the same toggle pattern, keyed by
        // BUY_AUTO_COMPLETE_AMT.
        final ImageButton ibAutoCompleteC = (ImageButton) findViewById(R.id.ib_buy_auto_complete_amt);
        if (UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt()) {
            ibAutoCompleteC.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibAutoCompleteC.setOnClickListener(v -> toggleBuyAutoComplete(ibAutoCompleteC, v));
    }

    private void toggleBuyAutoComplete(ImageButton ibAutoCompleteC, View v) {
        boolean isOpen = !UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt();
        AsyncRequestUtil.getInstance(baseContext).request(response -> onBuyAutoCompleteSaved(isOpen, ibAutoCompleteC, response),
                ConfigUtil.getRqJson(Config.BUY_AUTO_COMPLETE_AMT, isOpen ? ConfigValue.OPEN : ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
    }

    private void onBuyAutoCompleteSaved(boolean isOpen, ImageButton ibAutoCompleteC, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsOpenAutoCompleteBuyReceiveAmt(isOpen);
        ibAutoCompleteC.setBackground(getResources().getDrawable(isOpen ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 初始化销售自动收款开关
     */
    private void initSaleAutoComplete() {
        // Sales auto-receipt switch; it uses the same toggle pattern, keyed by
        // SALE_AUTO_COMPLETE_AMT.
        final ImageButton ibAutoCompleteSale = (ImageButton) findViewById(R.id.ib_sale_auto_complete_amt);
        if (UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt()) {
            ibAutoCompleteSale.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibAutoCompleteSale.setOnClickListener(v -> toggleSaleAutoComplete(ibAutoCompleteSale, v));
    }

    private void toggleSaleAutoComplete(ImageButton ibAutoCompleteSale, View v) {
        boolean isOpen = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();
        AsyncRequestUtil.getInstance(baseContext).request(response -> onSaleAutoCompleteSaved(isOpen, ibAutoCompleteSale, response),
                ConfigUtil.getRqJson(Config.SALE_AUTO_COMPLETE_AMT, isOpen ? ConfigValue.OPEN : ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
    }

    private void onSaleAutoCompleteSaved(boolean isOpen, ImageButton ibAutoCompleteSale, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(isOpen);
        ibAutoCompleteSale.setBackground(getResources().getDrawable(isOpen ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 初始化检查低于售价开关
     */
    private void initCheckLowSale() {
        // The lower-price behaviour row depends on this switch, so initLowerSaleType runs at the
        // end of this method and sets up that row's visibility, text field and listener.
        final ImageButton ibCheckLowerSalePrice = (ImageButton) findViewById(R.id.ib_check_low_sale);
        if (UserLoginInfo.getInstances().getIsCheckSalePrice()) {
            ibCheckLowerSalePrice.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibCheckLowerSalePrice.setOnClickListener(v -> toggleCheckLowSale(ibCheckLowerSalePrice, v));
        initLowerSaleType();
    }

    private void toggleCheckLowSale(ImageButton ibCheckLowerSalePrice, View v) {
        boolean isOpen = !UserLoginInfo.getInstances().getIsCheckSalePrice();
        AsyncRequestUtil.getInstance(baseContext).request(response -> onCheckLowSaleSaved(isOpen, ibCheckLowerSalePrice, response),
                ConfigUtil.getRqJson(Config.CHECK_LOW_SALE, isOpen ? ConfigValue.OPEN : ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Turning the check on reveals the behaviour row. Turning it off hides the row at once and
     * sends a second request that resets LOWER_SALE_TYPE to ZERO. That request's callback later
     * switches the text and cache to prompt-only mode.
     */
    private void onCheckLowSaleSaved(boolean isOpen, ImageButton ibCheckLowerSalePrice, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsCheckSalePrice(isOpen);
        ibCheckLowerSalePrice.setBackground(getResources().getDrawable(isOpen ? R.drawable.able : R.drawable.unable));
        if (isOpen) {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.VISIBLE);
        } else {
            AsyncRequestUtil.getInstance(baseContext).request(this::onLowerSaleTypeNoteSaved,
                    ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ZERO), "User/SystemConfig/SaveSysConfig");
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.GONE);
        }
        showToastMessage("系统设置更新成功");
    }

    /**
     * No dialog is open on this path, so unlike onLowerSaleTypeZeroSaved it neither dismisses nor
     * toasts.
     */
    private void onLowerSaleTypeNoteSaved(JSONObject json) throws JSONException {
        lowerSaleTypeText.setText("仅提示，允许继续开单");
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);
    }

    /**
     * Visibility follows the check flag. The text follows getIsNotAllowBillForLowerSalePrice: 0
     * means prompt only, and any other value, for example 1, means billing is blocked.
     */
    private void initLowerSaleType() {
        if (UserLoginInfo.getInstances().getIsCheckSalePrice()) {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.GONE);
        }
        lowerSaleTypeText = (TextView) findViewById(R.id.tv_lower_sale_type);
        if (UserLoginInfo.getInstances().getIsNotAllowBillForLowerSalePrice() == 0) {
            lowerSaleTypeText.setText("仅提示，允许继续开单");
        } else {
            lowerSaleTypeText.setText("提示，不允许继续开单");
        }
        findViewById(R.id.rl_lower_sale_type).setOnClickListener(this::showLowerSaleTypeDialog);
    }

    private void showLowerSaleTypeDialog(View v) {
        // Two choices: the first listener sends ZERO (prompt only) and the second sends ONE (block
        // billing); the callbacks write the matching 0 or 1.
        preferencesDialog = new ConfigPreferencesDialog(baseContext, Config.LOWER_SALE_TYPE, new View.OnClickListener[]{
                this::requestLowerSaleTypeZero, this::requestLowerSaleTypeOne});
        preferencesDialog.show();
    }

    private void requestLowerSaleTypeZero(View view) {
        AsyncRequestUtil.getInstance(baseContext).request(this::onLowerSaleTypeZeroSaved,
                ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ZERO), "User/SystemConfig/SaveSysConfig");
    }

    private void onLowerSaleTypeZeroSaved(JSONObject json) throws JSONException {
        lowerSaleTypeText.setText("仅提示，允许继续开单");
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestLowerSaleTypeOne(View view) {
        AsyncRequestUtil.getInstance(baseContext).request(this::onLowerSaleTypeOneSaved,
                ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ONE), "User/SystemConfig/SaveSysConfig");
    }

    private void onLowerSaleTypeOneSaved(JSONObject json) throws JSONException {
        lowerSaleTypeText.setText("提示，不允许继续开单");
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(1);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 初始化允许负库存销售开关
     */
    private void initAllowNegative() {
        // As with the other switches, only the on state sets a drawable here, and the tap listener
        // decides the direction from the cache.
        final ImageButton ibAllowNegativeInventory = (ImageButton) findViewById(R.id.ib_allow_negative);
        if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
            ibAllowNegativeInventory.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibAllowNegativeInventory.setOnClickListener(v -> toggleAllowNegative(ibAllowNegativeInventory, v));
    }

    private void toggleAllowNegative(ImageButton ibAllowNegativeInventory, View v) {
        // Turning the option off sends the request right away. Turning it on first shows a confirm
        // dialog warning that negative stock skews cost price and gross margin. Only the listener
        // passed to confirm sends the OPEN request; the final argument is null.
        if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
            AsyncRequestUtil.getInstance(baseContext).request(response -> onAllowNegativeOffSaved(ibAllowNegativeInventory, response),
                    ConfigUtil.getRqJson(Config.ALLOW_NEGATIVE, ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
        } else {
            confirm("友情提醒", "开启负库存后，若出现负库存，将会导致该商品的成本价计算出现偏差，进而导致销售毛利的统计不准确。出现偏差后可手动更正，请至网页端系统设置中查看处理方法", "继续开启", "取消", (dialog, which) -> onNegativeConfirmed(ibAllowNegativeInventory, dialog, which), null);
        }
    }

    private void onAllowNegativeOffSaved(ImageButton ibAllowNegativeInventory, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsAllowNegativeInventory(false);
        ibAllowNegativeInventory.setBackground(getResources().getDrawable(R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * The dialog and button index are not read; invoking this listener always sends OPEN.
     */
    private void onNegativeConfirmed(ImageButton ibAllowNegativeInventory, DialogInterface d, int which) {
        AsyncRequestUtil.getInstance(baseContext).request(response -> onAllowNegativeOnSaved(ibAllowNegativeInventory, response),
                ConfigUtil.getRqJson(Config.ALLOW_NEGATIVE, ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Only here does the cache become true, so backing out of the confirm dialog leaves the switch
     * and icon off.
     */
    private void onAllowNegativeOnSaved(ImageButton ibAllowNegativeInventory, JSONObject json) throws JSONException {
        UserLoginInfo.getInstances().setIsAllowNegativeInventory(true);
        ibAllowNegativeInventory.setBackground(getResources().getDrawable(R.drawable.able));
        showToastMessage("系统设置更新成功");
    }
}
