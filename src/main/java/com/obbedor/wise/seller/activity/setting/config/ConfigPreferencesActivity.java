/*
 * Shows the seller's preference settings screen and keeps each control in step with the shared
 * UserLoginInfo singleton and the server. The setup methods read the current values from
 * UserLoginInfo into labels and switch backgrounds, then attach click listeners. A switch tap or a
 * dialog option builds a request body with ConfigUtil.getRqJson and posts it to the save-config
 * URL through AsyncRequestUtil. UserLoginInfo, the on-screen label or drawable and the toast are
 * updated only inside the request callback, so the stored value stays as it was until that
 * callback runs. The choice dialogs share one dialog field, which every option callback dismisses.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * Suppresses the lint warning for the String.format calls below, which format counts without an
 * explicit Locale.
 */
@SuppressLint("DefaultLocale")
public class ConfigPreferencesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every setup method looks up its views
        // with findViewById.
        setContentView(R.layout.activity_config_preferences);
        initViews();
    }

    /**
     * Wires every setting in turn. The two sharing switches belong to the chain section, which is
     * made visible and given listeners only when the product type is 1. For any other product
     * type, that section keeps whatever visibility the layout gives it, and its switches have no
     * listeners.
     */
    private void initViews() {
        setupTitleBar();
        setupAllowNegative();
        setupCheckLowSale();
        setupAutoCompleteSaleAmt();
        setupAutoCompleteBuyAmt();
        if(BusiUtil.getProductType() == 1){
            findViewById(R.id.ll_chain_config).setVisibility(View.VISIBLE);
            setupShareClient();
            setupShareSuppliers();
        }
        setupPriceDecimal();
        setupNumberDecimal();
        setupStapleUnit();
    }

    /**
     * Shows the stored common unit number with a 个 suffix, so 2 becomes "2个", and opens the
     * four-option dialog when the row is tapped.
     */
    private void setupStapleUnit() {
        TextView tvStapleUnit = findViewById(R.id.tv_staple_unit);
        tvStapleUnit.setText(String.format("%d个", UserLoginInfo.getInstances().getCommonUnitNumber()));
        findViewById(R.id.rl_staple_unit).setOnClickListener(v -> ConfigPreferencesActivity.this.showStapleUnitDialog(tvStapleUnit, v));
    }

    /**
     * Holds the most recently shown choice dialog. Each show method replaces it, and each option
     * callback dismisses whatever it holds when the save returns, so it must be assigned before
     * any option can be tapped.
     */
    private ConfigPreferencesDialog dialog;
    /**
     * Passes four listeners in the order ConfigPreferencesDialog binds them for STAPLE_UNIT, btn_1
     * through btn_4, so tapping btn_3 runs setStapleUnitThree.
     */
    void showStapleUnitDialog(TextView tvStapleUnit, View v) {
        dialog = new ConfigPreferencesDialog(this, Config.STAPLE_UNIT,
                new View.OnClickListener[] {
                        v1 -> ConfigPreferencesActivity.this.setStapleUnitOne(tvStapleUnit, v1),
                        v12 -> ConfigPreferencesActivity.this.setStapleUnitTwo(tvStapleUnit, v12),
                        v13 -> ConfigPreferencesActivity.this.setStapleUnitThree(tvStapleUnit, v13),
                        v14 -> ConfigPreferencesActivity.this.setStapleUnitFour(tvStapleUnit, v14)});
        dialog.show();
    }

    /**
     * Saves a unit number of 1 to the server. Only when the callback runs does it update the
     * label, store 1 in UserLoginInfo, close the dialog and show the success toast. The three
     * methods after it differ only in the number.
     */
    void setStapleUnitOne(TextView tvStapleUnit, View v) {
        AsyncRequestUtil.getInstance(this).request(result -> {
            String msg = "1个";
            tvStapleUnit.setText(msg);
            UserLoginInfo.getInstances().setCommonUnitNumber(1);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.ONE), APPUrl.URL_SaveSysConfig);
    }

    void setStapleUnitTwo(TextView tvStapleUnit, View v) {
        AsyncRequestUtil.getInstance(this).request(result -> {
            String msg = "2个";
            tvStapleUnit.setText(msg);
            UserLoginInfo.getInstances().setCommonUnitNumber(2);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.TWO), APPUrl.URL_SaveSysConfig);
    }

    void setStapleUnitThree(TextView tvStapleUnit, View v) {
        AsyncRequestUtil.getInstance(this).request(result -> {
            String msg = "3个";
            tvStapleUnit.setText(msg);
            UserLoginInfo.getInstances().setCommonUnitNumber(3);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.THREE), APPUrl.URL_SaveSysConfig);
    }

    void setStapleUnitFour(TextView tvStapleUnit, View v) {
        AsyncRequestUtil.getInstance(this).request(result -> {
            String msg = "4个";
            tvStapleUnit.setText(msg);
            UserLoginInfo.getInstances().setCommonUnitNumber(4);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.STAPLE_UNIT, ConfigValue.FOUR), APPUrl.URL_SaveSysConfig);
    }

    /**
     * Follows the same pattern as the unit row, but the label shows the count decimal digits with
     * a 位 suffix, so 3 becomes "3位".
     */
    private void setupNumberDecimal() {
        TextView tvNumberDecimal = findViewById(R.id.tv_number_decimal);
        tvNumberDecimal.setText(String.format("%d位", UserLoginInfo.getInstances().getCountDecimalDigits()));
        findViewById(R.id.rl_number_decimal).setOnClickListener(v -> ConfigPreferencesActivity.this.showNumberDecimalDialog(tvNumberDecimal, v));
    }

    /**
     * Gives only three listeners because the decimal layout offers 2, 3 and 4. The dialog binds
     * index 0 to btn_2, 1 to btn_3 and 2 to btn_4, so tapping btn_4 runs setNumberDecimalFour and
     * sends ConfigValue.FOUR, whose value is 4.
     */
    void showNumberDecimalDialog(TextView tvNumberDecimal, View v) {
        dialog = new ConfigPreferencesDialog(this, Config.NUMBER_DECIMAL,
                new View.OnClickListener[] {
                        v12 -> ConfigPreferencesActivity.this.setNumberDecimalTwo(tvNumberDecimal, v12),
                        v13 -> ConfigPreferencesActivity.this.setNumberDecimalThree(tvNumberDecimal, v13),
                        v14 -> ConfigPreferencesActivity.this.setNumberDecimalFour(tvNumberDecimal, v14)
                }
        );
        dialog.show();
    }

    /**
     * Posts NUMBER_DECIMAL with value 2. Once the callback runs, it mirrors 2 into the label and
     * UserLoginInfo's count digits before closing the shared dialog. The Three and Four variants
     * follow the same steps.
     */
    void setNumberDecimalTwo(TextView tvNumberDecimal, View v) {
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            String msg = "2位";
            tvNumberDecimal.setText(msg);
            UserLoginInfo.getInstances().setCountDecimalDigits(2);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.TWO), APPUrl.URL_SaveSysConfig);
    }

    void setNumberDecimalThree(TextView tvNumberDecimal, View v) {
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            String msg = "3位";
            tvNumberDecimal.setText(msg);
            UserLoginInfo.getInstances().setCountDecimalDigits(3);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.THREE), APPUrl.URL_SaveSysConfig);
    }

    void setNumberDecimalFour(TextView tvNumberDecimal, View v) {
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            String msg = "4位";
            tvNumberDecimal.setText(msg);
            UserLoginInfo.getInstances().setCountDecimalDigits(4);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.NUMBER_DECIMAL, ConfigValue.FOUR), APPUrl.URL_SaveSysConfig);
    }

    /**
     * Reads the price digits from UserLoginInfo and opens the same three-option decimal dialog
     * under the PRICE_DECIMAL config.
     */
    private void setupPriceDecimal() {
        TextView tvPriceDecimal = findViewById(R.id.tv_price_decimal);
        tvPriceDecimal.setText(String.format("%d位", UserLoginInfo.getInstances().getPriceDecimalDigits()));
        findViewById(R.id.rl_price_decimal).setOnClickListener(v -> ConfigPreferencesActivity.this.showPriceDecimalDialog(tvPriceDecimal, v));
    }

    void showPriceDecimalDialog(TextView tvPriceDecimal, View v) {
        dialog = new ConfigPreferencesDialog(ConfigPreferencesActivity.this, Config.PRICE_DECIMAL,
                new View.OnClickListener[] {
                        v12 -> ConfigPreferencesActivity.this.setPriceDecimalTwo(tvPriceDecimal, v12),
                        v13 -> ConfigPreferencesActivity.this.setPriceDecimalThree(tvPriceDecimal, v13),
                        v14 -> ConfigPreferencesActivity.this.setPriceDecimalFour(tvPriceDecimal, v14)
                }
        );
        dialog.show();
    }

    /**
     * Sends PRICE_DECIMAL with value 2 and updates the label, UserLoginInfo's price digits and the
     * dialog only in the callback. The next two methods use 3 and 4.
     */
    void setPriceDecimalTwo(TextView tvPriceDecimal, View v) {
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            String msg = "2位";
            tvPriceDecimal.setText(msg);
            UserLoginInfo.getInstances().setPriceDecimalDigits(2);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.TWO), APPUrl.URL_SaveSysConfig);
    }

    void setPriceDecimalThree(TextView tvPriceDecimal, View v) {
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            String msg = "3位";
            tvPriceDecimal.setText(msg);
            UserLoginInfo.getInstances().setPriceDecimalDigits(3);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.THREE), APPUrl.URL_SaveSysConfig);
    }

    void setPriceDecimalFour(TextView tvPriceDecimal, View v) {
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            String msg = "4位";
            tvPriceDecimal.setText(msg);
            UserLoginInfo.getInstances().setPriceDecimalDigits(4);
            dialog.dismiss();
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.PRICE_DECIMAL, ConfigValue.FOUR), APPUrl.URL_SaveSysConfig);
    }

    /**
     * Shows the able drawable when supplier sharing is on; when it is off, the layout's own
     * background is left as it is. Every switch below uses the same read-then-listen pattern.
     */
    private void setupShareSuppliers() {
        ImageButton ibShareSuppliers = findViewById(R.id.ib_share_suppliers);
        if(UserLoginInfo.getInstances().getIsShareSupplier()){
            ibShareSuppliers.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibShareSuppliers.setOnClickListener(v -> ConfigPreferencesActivity.this.toggleShareSuppliers(ibShareSuppliers, v));
    }

    /**
     * Computes the target state as the opposite of the stored flag before sending, so a stored
     * false gives open = true and sends ConfigValue.OPEN (1). The stored flag and drawable change
     * only in the callback, so a second tap before it runs computes the same target again.
     */
    void toggleShareSuppliers(ImageButton ibShareSuppliers, View v) {
        boolean open = !UserLoginInfo.getInstances().getIsShareSupplier();
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            UserLoginInfo.getInstances().setIsShareSupplier(open);
            ibShareSuppliers.setBackground(getResources().getDrawable(open ? R.drawable.able : R.drawable.unable));
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.SHARE_SUPPLIERS, (open ? ConfigValue.OPEN : ConfigValue.CLOSE)), APPUrl.URL_SaveSysConfig);
    }

    private void setupShareClient() {
        ImageButton ibShareClient = findViewById(R.id.ib_share_client);
        if(UserLoginInfo.getInstances().getIsShareCustomer()){
            ibShareClient.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibShareClient.setOnClickListener(v -> ConfigPreferencesActivity.this.toggleShareClient(ibShareClient, v));
    }

    /**
     * Works like the supplier toggle but for customer sharing, under Config.SHARE_CLIENT.
     */
    void toggleShareClient(ImageButton ibShareClient, View v) {
        boolean open = !UserLoginInfo.getInstances().getIsShareCustomer();
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            UserLoginInfo.getInstances().setIsShareCustomer(open);
            ibShareClient.setBackground(getResources().getDrawable(open ? R.drawable.able : R.drawable.unable));
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.SHARE_CLIENT, (open ? ConfigValue.OPEN : ConfigValue.CLOSE)), APPUrl.URL_SaveSysConfig);
    }

    private void setupAutoCompleteBuyAmt() {
        ImageButton ibBuyAutoCompleteAmt = findViewById(R.id.ib_buy_auto_complete_amt);
        if(UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt()){
            ibBuyAutoCompleteAmt.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibBuyAutoCompleteAmt.setOnClickListener(v -> ConfigPreferencesActivity.this.toggleAutoCompleteBuyAmt(ibBuyAutoCompleteAmt, v));
    }

    /**
     * Flips the purchase auto-complete amount flag: it sends CLOSE (0) when the flag is on and
     * OPEN (1) when it is off, then stores the new value and swaps the drawable in the callback.
     */
    void toggleAutoCompleteBuyAmt(ImageButton ibBuyAutoCompleteAmt, View v) {
        boolean open = !UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt();
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            UserLoginInfo.getInstances().setIsOpenAutoCompleteBuyReceiveAmt(open);
            ibBuyAutoCompleteAmt.setBackground(getResources().getDrawable(open ? R.drawable.able : R.drawable.unable));
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.BUY_AUTO_COMPLETE_AMT, (open ? ConfigValue.OPEN : ConfigValue.CLOSE)), APPUrl.URL_SaveSysConfig);
    }

    private void setupAutoCompleteSaleAmt() {
        ImageButton ibSaleAutoCompleteAmt = findViewById(R.id.ib_sale_auto_complete_amt);
        if(UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt()){
            ibSaleAutoCompleteAmt.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibSaleAutoCompleteAmt.setOnClickListener(v -> ConfigPreferencesActivity.this.toggleAutoCompleteSaleAmt(ibSaleAutoCompleteAmt, v));
    }

    /**
     * Works like the purchase toggle but for sales, sent under SALE_AUTO_COMPLETE_AMT and stored
     * in the sale flag.
     */
    void toggleAutoCompleteSaleAmt(ImageButton ibSaleAutoCompleteAmt, View v) {
        boolean open = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(open);
            ibSaleAutoCompleteAmt.setBackground(getResources().getDrawable(open ? R.drawable.able : R.drawable.unable));
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.SALE_AUTO_COMPLETE_AMT, (open ? ConfigValue.OPEN : ConfigValue.CLOSE)), APPUrl.URL_SaveSysConfig);
    }

    private void setupCheckLowSale() {
        ImageButton ibCheckLowSale = findViewById(R.id.ib_check_low_sale);
        if(UserLoginInfo.getInstances().getIsCheckSalePrice()){
            ibCheckLowSale.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibCheckLowSale.setOnClickListener(v -> ConfigPreferencesActivity.this.toggleCheckLowSale(ibCheckLowSale, v));
    }

    /**
     * Toggles the low sale price check. open is fixed before the request, so the value sent and
     * the value stored in the callback always match.
     */
    void toggleCheckLowSale(ImageButton ibCheckLowSale, View v) {
        boolean open = !UserLoginInfo.getInstances().getIsCheckSalePrice();
        AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
            UserLoginInfo.getInstances().setIsCheckSalePrice(open);
            ibCheckLowSale.setBackground(getResources().getDrawable(open ? R.drawable.able : R.drawable.unable));
            showToastMessage("系统设置更新成功");
        }, ConfigUtil.getRqJson(Config.CHECK_LOW_SALE, (open ? ConfigValue.OPEN : ConfigValue.CLOSE)), APPUrl.URL_SaveSysConfig);
    }

    private void setupAllowNegative() {
        ImageButton ibAllowNegative = findViewById(R.id.ib_allow_negative);
        if(UserLoginInfo.getInstances().getIsAllowNegativeInventory()){
            ibAllowNegative.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibAllowNegative.setOnClickListener(v -> ConfigPreferencesActivity.this.toggleAllowNegative(ibAllowNegative, v));
    }

    /**
     * Unlike the other switches, the two directions take different paths: turning negative
     * inventory off is sent at once, while turning it on goes through a confirm dialog.
     */
    void toggleAllowNegative(ImageButton ibAllowNegative, View v) {
        if(UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
            AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
                UserLoginInfo.getInstances().setIsAllowNegativeInventory(false);
                ibAllowNegative.setBackground(getResources().getDrawable(R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, ConfigUtil.getRqJson(Config.ALLOW_NEGATIVE, ConfigValue.CLOSE), APPUrl.URL_SaveSysConfig);
        } else {
            // Enabling negative inventory requires confirmation first
            confirm("提示", "开启负库存后，若出现负库存，将会导致该商品的成本价计算出现偏差，" +
                            "进而导致销售毛利的统计不准确。出现偏差后可手动更正，请至网页端系统设置中查看处" +
                            "理方法", "继续开启"
                    , "取消"
                    , (dialog, i) -> AsyncRequestUtil.getInstance(ConfigPreferencesActivity.this).request(result -> {
                                // Runs only after the confirm's continue button is chosen and the
                                // save callback fires. The lambda's dialog parameter is the
                                // confirm dialog's interface; it shadows the activity's dialog
                                // field, which is not touched here. The cancel button gets a null
                                // listener, so no request is sent from it.
                                UserLoginInfo.getInstances().setIsAllowNegativeInventory(true);
                                ibAllowNegative.setBackground(getResources().getDrawable(R.drawable.able));
                                showToastMessage("系统设置更新成功");

                    }, ConfigUtil.getRqJson(Config.ALLOW_NEGATIVE, ConfigValue.OPEN), APPUrl.URL_SaveSysConfig)
                    , null);
        }
    }

    private void setupTitleBar() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("偏好设置及参数");
    }

    /**
     * Starts the screen with an Intent that carries no extras, because every value shown is read
     * from UserLoginInfo when the screen is created.
     */
    public static void launchActivity(Activity context) {
        Intent localIntent = new Intent(context, ConfigPreferencesActivity.class);
        context.startActivity(localIntent);
    }
}
