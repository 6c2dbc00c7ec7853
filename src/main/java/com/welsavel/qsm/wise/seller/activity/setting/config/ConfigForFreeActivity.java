/*
 * Shows the feature-settings screen, where the user toggles sale auto-complete of receipts and the
 * below-cost sale check, and picks how a below-cost sale is handled. Each change posts a
 * ConfigType/ConfigValue pair built by ConfigUtil to User/SystemConfig/SaveSysConfig. Only inside
 * that request's result callback does it update the cached flag in UserLoginInfo and the on-screen
 * state. Switching the check off also saves the handling type as 0, and the handling row is
 * visible only while the check is on. The handling type is chosen in a ConfigPreferencesDialog
 * whose two buttons lead to the allow and block save paths.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能设置
 */
public class ConfigForFreeActivity extends BaseActivity {

    /**
     * Latest handling-type dialog. It is assigned on each row tap and dismissed from the save
     * callbacks, so those callbacks rely on onLowerSaleTypeClick having run first.
     */
    private ConfigPreferencesDialog preferencesDialog;
    private TextView lowerSaleTypeText = null;

    /**
     * 启动当前的活动
     *
     * @param activity 父活动
     */
    public static void launchActivity(Activity activity) {
        // Refuses to open the screen while data may not be added, changed or deleted, and shows a
        // toast instead.
        if (!LoginActivity.IsCanEditData) {//如果不能增、改、删数据
            AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
            return;
        }
        activity.startActivity(new Intent(activity, ConfigForFreeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonBusiness(baseAct).savePageLog("MP109");
        setContentView(R.layout.activity_config_for_free);
        initTitleBar();
        initSaleAutoCompleteButton();
        // Both init methods look up views, so they must run after setContentView.
        initLowerSaleSection();
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("功能设置");
    }

    /**
     * 初始化销售自动完成收款
     */
    private void initSaleAutoCompleteButton() {
        final ImageButton autoCompleteBtn = (ImageButton) findViewById(R.id.ib_sale_auto_complete_amt);
        // Only the enabled look is applied here; when the flag is off, the button keeps the
        // background the layout gives it.
        if (UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt()) {
            autoCompleteBtn.setBackground(getResources().getDrawable(R.drawable.able));
        }
        autoCompleteBtn.setOnClickListener(view -> onSaleAutoCompleteClick(autoCompleteBtn, view));
    }

    private void onSaleAutoCompleteClick(ImageButton autoCompleteBtn, View view) {
        // The target is the inverse of the cached flag. Because the cache changes only in the
        // callback, two taps before a reply both send the same value.
        final boolean newVal = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();

        AsyncRequestUtil.getInstance(this).request(
                result -> {
                    UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(newVal);
                    autoCompleteBtn.setBackground(getResources().getDrawable(newVal ? R.drawable.able : R.drawable.unable));
                    showToastMessage("系统设置更新成功");
                },
                ConfigUtil.getRqJson(Config.SALE_AUTO_COMPLETE_AMT, newVal ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig"
        );
    }

    /**
     * Only sv_mobile_pay is handled; clicks from any other view fall through and do nothing.
     */
    public void onClick(View _view) {
        switch (_view.getId()) {
            case R.id.sv_mobile_pay://开启云账户
                PageUtils.toMobilePayIndex();
                break;
        }
    }


    /**
     * 初始化售价低于进价设置
     */
    private void initLowerSaleSection() {
        final ImageButton showTipBtn = (ImageButton) findViewById(R.id.ib_check_low_sale);
        if (UserLoginInfo.getInstances().getIsCheckSalePrice()) {
            showTipBtn.setBackground(getResources().getDrawable(R.drawable.able));
        }
        showTipBtn.setOnClickListener(view -> onCheckLowSaleClick(showTipBtn, view));

        if (UserLoginInfo.getInstances().getIsCheckSalePrice()) {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.GONE);
        }

        lowerSaleTypeText = (TextView) findViewById(R.id.tv_lower_sale_type);
        // 0 means warn but allow the bill. Any other value is shown as warn and block, which
        // matches the 1 sent by onSelectRestrictClick.
        if (UserLoginInfo.getInstances().getIsNotAllowBillForLowerSalePrice() == 0) {
            lowerSaleTypeText.setText("仅提示，允许继续开单");
        } else {
            lowerSaleTypeText.setText("提示，不允许继续开单");
        }

        findViewById(R.id.rl_lower_sale_type).setOnClickListener(view -> onLowerSaleTypeClick(view));
    }

    private void onCheckLowSaleClick(ImageButton showTipBtn, View view) {
        final boolean newVal = !UserLoginInfo.getInstances().getIsCheckSalePrice();

        AsyncRequestUtil.getInstance(baseContext).request(
                result -> {
                    UserLoginInfo.getInstances().setIsCheckSalePrice(newVal);
                    showTipBtn.setBackground(getResources().getDrawable(newVal ? R.drawable.able : R.drawable.unable));
                    if (newVal) {
                        findViewById(R.id.ll_lower_sale_type).setVisibility(View.VISIBLE);
                    } else {
                        // Turning the check off also saves the handling type as 0, so it falls
                        // back to allow. The row is hidden at once without waiting for this second
                        // reply, and the toast below reflects only the first save.
                        AsyncRequestUtil.getInstance(baseContext).request(
                                result2 -> onLowerSaleTypeNoRestrictSaved(result2),
                                ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ZERO),
                                "User/SystemConfig/SaveSysConfig"
                        );

                        findViewById(R.id.ll_lower_sale_type).setVisibility(View.GONE);
                    }

                    showToastMessage("系统设置更新成功");
                },
                ConfigUtil.getRqJson(Config.CHECK_LOW_SALE, newVal ? ConfigValue.OPEN : ConfigValue.CLOSE),
                "User/SystemConfig/SaveSysConfig"
        );
    }

    /**
     * Runs when the reset to 0 returns and brings the label and cached value in line, without a
     * toast of its own.
     */
    private void onLowerSaleTypeNoRestrictSaved(JSONObject result2) throws JSONException {
        lowerSaleTypeText.setText("仅提示，允许继续开单");
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);
    }

    private void onLowerSaleTypeClick(View view) {
        // Listener order matters. For LOWER_SALE_TYPE, ConfigPreferencesDialog wires index 0 to
        // btn_1 and index 1 to btn_2, so btn_1 saves 0 (allow) and btn_2 saves 1 (block). A new
        // dialog replaces the field on every tap.
        preferencesDialog = new ConfigPreferencesDialog(baseContext, Config.LOWER_SALE_TYPE, new View.OnClickListener[]{
                view1 -> onSelectNoRestrictClick(view1),
                view1 -> onSelectRestrictClick(view1)
        });
        preferencesDialog.show();
    }

    /**
     * 选择不限制继续销售
     */
    private void onSelectNoRestrictClick(View view) {
        AsyncRequestUtil.getInstance(baseContext).request(
                result -> onNoRestrictSaved(result),
                ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ZERO),
                "User/SystemConfig/SaveSysConfig"
        );
    }

    /**
     * 选择不限制继续销售后的后续代码
     *
     * @param result 远程调用所返回的结构，用不着不用理
     */
    private void onNoRestrictSaved(JSONObject result) throws JSONException {
        lowerSaleTypeText.setText("仅提示，允许继续开单");
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);
        // Closes the dialog held in the field, which is the one opened most recently.
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }


    /**
     * 选择不能继续销售
     */
    private void onSelectRestrictClick(View view) {
        AsyncRequestUtil.getInstance(baseContext).request(
                result -> onRestrictSaved(result),
                ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ONE),
                "User/SystemConfig/SaveSysConfig");
    }

    /**
     * 选择限制不能继续销售后的后续代码
     *
     * @param result 远程调用所返回的结构，用不着不用理
     */
    private void onRestrictSaved(JSONObject result) throws JSONException {
        lowerSaleTypeText.setText("提示，不允许继续开单");
        // 1 marks that a below-cost bill may not continue; initLowerSaleSection reads any non-zero
        // value the same way.
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(1);
        preferencesDialog.dismiss();
        showToastMessage("系统设置更新成功");
    }
}
