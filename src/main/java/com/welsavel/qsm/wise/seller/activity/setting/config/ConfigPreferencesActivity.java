/*
 * Shows and edits account-wide system settings: negative inventory, minimum sale price check,
 * default full collection and payment, customer and supplier sharing, price and quantity decimal
 * places, and the common unit count. Each row reads its current value from the UserLoginInfo
 * singleton when the screen is built. A click sends the chosen value to
 * User/SystemConfig/SaveSysConfig through AsyncRequestUtil, with the request body from
 * ConfigUtil.getRqJson. Only the response callback writes the new value back into UserLoginInfo
 * and redraws the row, so the cache and the screen follow what the server accepted. The
 * multi-choice rows share the dialog field, which their callbacks dismiss.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 偏好设置及参数
 */
@SuppressLint("DefaultLocale")
public class ConfigPreferencesActivity extends BaseActivity {
    /**
     * Holds the most recently created options dialog. Every unit and decimal callback dismisses
     * whatever this field points to when its response arrives, so opening another dialog before a
     * response returns changes which dialog is closed.
     */
    private ConfigPreferencesDialog dialog;

    /**
     * Needs only the caller's Activity because no extras are passed; every value shown comes from
     * UserLoginInfo.
     */
    public static void launchActivity(Activity parent) {
        parent.startActivity(new Intent(parent, ConfigPreferencesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_preferences);
        setupViews();
    }

    /**
     * The two sharing rows are bound only when getProductType() returns 2, which is also when
     * their container is made visible. For any other product type their click listeners are never
     * set.
     */
    private void setupViews() {
        bindTitleBar();
        bindAllowNegative();  // 是否允许负库存
        bindCheckLowSale(); // 是否检查最低售价
        bindSaleAutoComplete(); // 默认全额收款（销售）
        bindBuyAutoComplete();  // 默认全额付款（采购）
        if (BusiUtil.getProductType() == 2) {
            findViewById(R.id.ll_chain_config).setVisibility(View.VISIBLE);
            bindShareClient();
            bindShareSuppliers();
        }
        bindPriceDecimal();
        bindNumberDecimal();
        bindStapleUnit();
    }

    private void bindStapleUnit() {
        TextView tv = (TextView) findViewById(R.id.tv_staple_unit);
        // The count is formatted with %d, so a stored 3 reads "3个". The class-level DefaultLocale
        // suppression covers this format call, which has no explicit Locale.
        tv.setText(String.format("%d个", UserLoginInfo.getInstances().getCommonUnitNumber()));
        findViewById(R.id.rl_staple_unit).setOnClickListener(v -> showStapleUnitDialog(tv, v));
    }

    /**
     * Array position decides the saved value: the first listener sends ONE, and so on up to FOUR.
     * The order therefore has to match the order of options ConfigPreferencesDialog shows for
     * STAPLE_UNIT. Each listener captures tv so the callback can update this row.
     */
    private void showStapleUnitDialog( TextView tv, View view) {
        dialog = new ConfigPreferencesDialog(ConfigPreferencesActivity.this, Config.STAPLE_UNIT, new View.OnClickListener[] {
            v -> requestStapleUnitOne( tv, v),
            v -> requestStapleUnitTwo( tv, v),
            v -> requestStapleUnitThree( tv, v),
            v -> requestStapleUnitFour( tv, v)
        });
        dialog.show();
    }

    /**
     * Only sends the request. The label, the cached count and the dialog change inside the
     * response callback, not here.
     */
    private void requestStapleUnitOne( final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onStapleUnitOneSaved( tv, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.ONE), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Copies the saved choice locally: it sets the label to the same "%d个" form bindStapleUnit
     * uses, caches 1 as the common unit count, and closes the shared dialog.
     */
    private void onStapleUnitOneSaved(final TextView tv, JSONObject response) throws JSONException {
        tv.setText("1个");
        UserLoginInfo.getInstances().setCommonUnitNumber(1);
        dialog.dismiss();

    }

    private void requestStapleUnitTwo( final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onStapleUnitTwoSaved( tv, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.TWO), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Sets the label and cached count to 2, closes the shared dialog and confirms with a toast.
     * The three- and four-unit callbacks below follow the same steps with their own numbers.
     */
    private void onStapleUnitTwoSaved(final TextView tv, JSONObject response) throws JSONException {
        tv.setText("2个");
        UserLoginInfo.getInstances().setCommonUnitNumber(2);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestStapleUnitThree( final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request( response -> onStapleUnitThreeSaved( tv, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.THREE), "User/SystemConfig/SaveSysConfig");
    }

    private void onStapleUnitThreeSaved(final TextView tv, JSONObject response) throws JSONException {
        tv.setText("3个");
        UserLoginInfo.getInstances().setCommonUnitNumber(3);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestStapleUnitFour( final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onStapleUnitFourSaved( tv, response),
                ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.FOUR), "User/SystemConfig/SaveSysConfig");
    }

    private void onStapleUnitFourSaved(final TextView tv, JSONObject response) throws JSONException {
        tv.setText("4个");
        UserLoginInfo.getInstances().setCommonUnitNumber(4);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：数量小数位
     */
    private void bindNumberDecimal() {
        TextView tv = (TextView) findViewById(R.id.tv_number_decimal);
        // Same "%d位" pattern as the price row; for example, a cached value of 3 shows "3位".
        tv.setText(String.format("%d位", UserLoginInfo.getInstances().getCountDecimalDigits()));
        findViewById(R.id.rl_number_decimal).setOnClickListener(v -> showNumberDecimalDialog(tv, v));
    }


    /**
     * Offers only three choices, so the first button saves TWO. Unlike the unit dialog, index 0
     * here means 2 decimal places.
     */
    private void showNumberDecimalDialog(final TextView tv, View view) {
        dialog = new ConfigPreferencesDialog(ConfigPreferencesActivity.this, Config.NUMBER_DECIMAL, new View.OnClickListener[] {
            v -> requestNumberDecimalTwo(tv, v),
            v -> requestNumberDecimalThree(tv, v),
            v -> requestNumberDecimalFour(tv, v)
        });
        dialog.show();
    }

    private void requestNumberDecimalTwo(final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onNumberDecimalTwoSaved( tv, response),
                ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.TWO), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * The label text matches the "%d位" form from bindNumberDecimal, so the row reads the same
     * after the screen is rebuilt from the cache.
     */
    private void onNumberDecimalTwoSaved( TextView tv, JSONObject response) throws JSONException {
        tv.setText("2位");
        UserLoginInfo.getInstances().setCountDecimalDigits(2);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestNumberDecimalThree( TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onNumberDecimalThreeSaved( tv, response),
                ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.THREE), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Caches 3 as the quantity decimal digits that other screens read from UserLoginInfo, then
     * closes the dialog and shows a toast.
     */
    private void onNumberDecimalThreeSaved( TextView tv, JSONObject response) throws JSONException {
        tv.setText("3位");
        UserLoginInfo.getInstances().setCountDecimalDigits(3);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestNumberDecimalFour(final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onNumberDecimalFourSaved( tv, response),
                ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.FOUR), "User/SystemConfig/SaveSysConfig");
    }

    private void onNumberDecimalFourSaved( TextView tv, JSONObject response) throws JSONException {
        tv.setText("4位");
        UserLoginInfo.getInstances().setCountDecimalDigits(4);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：价格小数位
     */
    private void bindPriceDecimal() {
        // Reads the price precision, which is kept apart from the quantity precision, so the two
        // rows can hold different values.
        TextView tv = (TextView) findViewById(R.id.tv_price_decimal);
        tv.setText(String.format("%d位", UserLoginInfo.getInstances().getPriceDecimalDigits()));
        findViewById(R.id.rl_price_decimal).setOnClickListener(v -> showPriceDecimalDialog(tv, v));
    }

    /**
     * Three options mapped in order to TWO, THREE and FOUR, the same layout as the quantity
     * dialog, but sent under the PRICE_DECIMAL key.
     */
    private void showPriceDecimalDialog(final TextView tv, View view) {
        dialog = new ConfigPreferencesDialog(ConfigPreferencesActivity.this, Config.PRICE_DECIMAL,new View.OnClickListener[]{
                v -> requestPriceDecimalTwo(tv, v),
                v -> requestPriceDecimalThree(tv, v),
                v -> requestPriceDecimalFour( tv, v)
        });
        dialog.show();
    }

    /**
     * The callback closes over tv, so it updates the label that was passed in when the dialog was
     * built.
     */
    private void requestPriceDecimalTwo(final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onPriceDecimalTwoSaved(tv, response),
                ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.TWO), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Writes PriceDecimalDigits, not CountDecimalDigits; apart from that field it matches the
     * quantity callback.
     */
    private void onPriceDecimalTwoSaved(TextView tv, JSONObject response) throws JSONException {
        tv.setText("2位");
        UserLoginInfo.getInstances().setPriceDecimalDigits(2);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestPriceDecimalThree( TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onPriceDecimalThreeSaved( tv, response),
                ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.THREE), "User/SystemConfig/SaveSysConfig");
    }

    private void onPriceDecimalThreeSaved( TextView tv, JSONObject response) throws JSONException {
        tv.setText("3位");
        UserLoginInfo.getInstances().setPriceDecimalDigits(3);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    private void requestPriceDecimalFour(final TextView tv, View view) {
        AsyncRequestUtil.getInstance(this).request(response -> onPriceDecimalFourSaved( tv, response),
                ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.FOUR), "User/SystemConfig/SaveSysConfig");
    }

    private void onPriceDecimalFourSaved( TextView tv, JSONObject response) throws JSONException {
        tv.setText("4位");
        UserLoginInfo.getInstances().setPriceDecimalDigits(4);
        dialog.dismiss();
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：供应商共享
     */
    private void bindShareSuppliers() {
        ImageButton ib = (ImageButton) findViewById(R.id.ib_share_suppliers);
        // Only the enabled state is drawn at bind time. The disabled state keeps the background
        // from the layout, while the save callback always sets either able or unable explicitly.
        if (UserLoginInfo.getInstances().getIsShareSupplier()) {
            ib.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ib.setOnClickListener(v -> toggleShareSuppliers(ib, v));
    }

    private void toggleShareSuppliers(final ImageButton ib, View view) {
        // The value to send is the negation of the cached flag at click time; for example, a
        // cached true sends CLOSE. The cache changes only in the callback, so clicks made before a
        // response arrives all compute the same value.
        final boolean enable = !UserLoginInfo.getInstances().getIsShareSupplier();
        AsyncRequestUtil.getInstance(this).request(response -> onShareSuppliersSaved(enable, ib, response),
                ConfigUtil.getRqJson(Config.SHARE_SUPPLIERS, enable ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig");
    }

    /**
     * enable is the value captured at click time, so the cache and the icon are set to what was
     * sent rather than being read again.
     */
    private void onShareSuppliersSaved(boolean enable, ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsShareSupplier(enable);
        ib.setBackground(getResources().getDrawable(enable ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：客户共享
     */
    private void bindShareClient() {
        ImageButton ib = (ImageButton) findViewById(R.id.ib_share_client);
        // Same bind pattern as the supplier row, but it reads the customer-sharing flag.
        if (UserLoginInfo.getInstances().getIsShareCustomer()) {
            ib.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ib.setOnClickListener(v -> toggleShareClient(ib, v));
    }

    private void toggleShareClient(final ImageButton ib, View view) {
        // Flips the cached customer-sharing flag into OPEN or CLOSE for SHARE_CLIENT. The cache is
        // updated only when the response arrives.
        final boolean enable = !UserLoginInfo.getInstances().getIsShareCustomer();
        AsyncRequestUtil.getInstance(this).request( response -> onShareClientSaved(enable, ib, response),
                ConfigUtil.getRqJson(Config.SHARE_CLIENT, enable ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig");
    }

    private void onShareClientSaved(boolean enable, ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsShareCustomer(enable);
        ib.setBackground(getResources().getDrawable(enable ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：默认采购付款
     */
    private void bindBuyAutoComplete() {
        ImageButton ib = (ImageButton) findViewById(R.id.ib_buy_auto_complete_amt);
        // Reflects the default full payment on purchases. Only the enabled case sets the able
        // drawable here.
        if (UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt()) {
            ib.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ib.setOnClickListener(v -> toggleBuyAutoComplete(ib, v));
    }

    private void toggleBuyAutoComplete(final ImageButton ib, View view) {
        // Negates the cached purchase flag to choose OPEN or CLOSE for BUY_AUTO_COMPLETE_AMT.
        final boolean enable = !UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt();
        AsyncRequestUtil.getInstance(this).request(response -> onBuyAutoCompleteSaved(enable, ib, response),
                ConfigUtil.getRqJson(Config.BUY_AUTO_COMPLETE_AMT, enable ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig");
    }

    private void onBuyAutoCompleteSaved(boolean enable, ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsOpenAutoCompleteBuyReceiveAmt(enable);
        ib.setBackground(getResources().getDrawable(enable ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：默认销售收款
     */
    private void bindSaleAutoComplete() {
        ImageButton ib = (ImageButton) findViewById(R.id.ib_sale_auto_complete_amt);
        // Reflects the default full collection on sales, using the same able-only drawing as the
        // other toggles.
        if (UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt()) {
            ib.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ib.setOnClickListener(v -> toggleSaleAutoComplete(ib, v));
    }

    private void toggleSaleAutoComplete(final ImageButton ib, View view) {
        // Negates the cached sales flag to choose OPEN or CLOSE for SALE_AUTO_COMPLETE_AMT.
        final boolean enable = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();
        AsyncRequestUtil.getInstance(this).request(response -> onSaleAutoCompleteSaved(enable, ib, response),
                ConfigUtil.getRqJson(Config.SALE_AUTO_COMPLETE_AMT, enable ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig");
    }

    private void onSaleAutoCompleteSaved(boolean enable, ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(enable);
        ib.setBackground(getResources().getDrawable(enable ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：是否检查最低售价
     */
    private void bindCheckLowSale() {
        ImageButton ib = (ImageButton) findViewById(R.id.ib_check_low_sale);
        if (UserLoginInfo.getInstances().getIsCheckSalePrice()) {
            ib.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ib.setOnClickListener(v -> toggleCheckLowSale(ib, v));
    }

    private void toggleCheckLowSale(final ImageButton ib, View view) {
        // Negates the cached minimum-price-check flag; for example, a cached false sends OPEN.
        final boolean enable = !UserLoginInfo.getInstances().getIsCheckSalePrice();
        AsyncRequestUtil.getInstance(this).request(response -> onCheckLowSaleSaved(enable, ib, response),
                ConfigUtil.getRqJson(Config.CHECK_LOW_SALE, enable ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig");
    }

    private void onCheckLowSaleSaved(boolean enable, ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsCheckSalePrice(enable);
        ib.setBackground(getResources().getDrawable(enable ? R.drawable.able : R.drawable.unable));
        showToastMessage("系统设置更新成功");

    }

    /**
     * 描述：是否允许负库存
     */
    private void bindAllowNegative() {
        ImageButton ib = (ImageButton) findViewById(R.id.ib_allow_negative);
        if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
            ib.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ib.setOnClickListener(v -> onAllowNegativeClick(ib, v));
    }

    /**
     * The two directions are handled differently. Turning the setting off sends CLOSE at once.
     * Turning it on first shows a warning about cost price and gross margin errors, and only the
     * continue choice leads to confirmAllowNegative.
     */
    private void onAllowNegativeClick(final ImageButton ib, View view) {
        if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
            AsyncRequestUtil.getInstance(this).request(response -> ConfigPreferencesActivity.this.onAllowNegativeClosed(ib, response),
                    ConfigUtil.getRqJson(Config.ALLOW_NEGATIVE, ConfigValue.CLOSE),
                    "User/SystemConfig/SaveSysConfig");
        } else {
            confirm("提示",
                    "开启负库存后，若出现负库存，将会导致该商品的成本价计算出现偏差，进而导致销售毛利的统计不准确。出现偏差后可手动更正，请至网页端系统设置中查看处理方法",
                    "继续开启", "取消", (dialog, which) -> confirmAllowNegative(ib, dialog, which), null);
        }
    }

    /**
     * Writes false directly instead of negating, because this callback is reached only from the
     * branch where the cached flag was true.
     */
    private void onAllowNegativeClosed(ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsAllowNegativeInventory(false);
        ib.setBackground(getResources().getDrawable(R.drawable.unable));
        showToastMessage("系统设置更新成功");

    }

    /**
     * Always sends OPEN, because the only path here is the continue button of the confirm dialog
     * from onAllowNegativeClick.
     */
    private void confirmAllowNegative( final ImageButton ib, DialogInterface dialog, int which) {
        AsyncRequestUtil.getInstance(this).request(response -> onAllowNegativeOpened(ib, response),
                ConfigUtil.getRqJson(Config.ALLOW_NEGATIVE, ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Caches true and shows the able drawable only after the server response, so cancelling the
     * confirm dialog leaves the setting untouched.
     */
    private void onAllowNegativeOpened(ImageButton ib, JSONObject response) throws JSONException {
        UserLoginInfo.getInstances().setIsAllowNegativeInventory(true);
        ib.setBackground(getResources().getDrawable(R.drawable.able));
        showToastMessage("系统设置更新成功");
    }

    /**
     * 描述：绑定标题栏
     */
    private void bindTitleBar() {
        TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
        title.setTitle("偏好设置及参数");
    }
}
