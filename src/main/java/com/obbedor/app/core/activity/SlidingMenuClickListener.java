/*
 * Handles taps on the side drawer menu and a few header views of a BaseActivity, mapping each view
 * id to an activity launch, a toast, a confirm or alert dialog, a manual data sync, or a switch
 * between online and compatible mode. It reads static state kept on BaseActivity (baseAct,
 * baseContext, adUrl, suffix) and login flags on LoginActivity and UserLoginInfo, and writes some
 * of it back. The online/compatible choice is stored in shared preferences under the lowercased
 * user id plus IsOnlinePatternKey, read with a default of true, so a user with no stored value
 * counts as online. The two switch methods run as dialog callbacks. Each updates that preference,
 * the static LoginIsOnLinePattern flag, and the status label and icon, then asks the activity to
 * refresh its top area and pattern icon.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierListActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.AdActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.main.ManageBaseDataMenuActivity;
import com.obbedor.wise.seller.activity.marketing.MarketingMainActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.SystemSettingActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;

import org.json.JSONException;

/**
 * One instance is bound to one BaseActivity, whose drawer, dialogs and business helpers it drives,
 * while navigation mostly goes through the static baseContext.
 */
class SlidingMenuClickListener implements View.OnClickListener {

    /**
     * The activity that owns the drawer. This can differ from the static BaseActivity.baseAct,
     * which the home branch inspects to decide whether it can switch tabs in place.
     */
    final /* synthetic */ BaseActivity baseActivity;

    SlidingMenuClickListener(BaseActivity activity) {
        this.baseActivity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Runs before the switch, so it is reached for every click, including cases that break
        // early.
        VdsAgent.onClick(this, v);
        // Stays null for cases that never navigate. Each navigating case builds its own intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.main_sliding_menu_home:
                intent = new Intent();
                // Only admins navigate home. For anyone else the tap just closes the drawer.
                if (UserLoginInfo.getInstances().getIsAdmin()) {

                    // If the current screen is already the main screen or the customer/supplier
                    // list, the drawer is closed and the home tab (bottom button index 1) is
                    // selected in place instead of starting a new activity.
                    if ((BaseActivity.baseAct instanceof MainWithFragmentsActivity)) {
                        this.baseActivity.slidingMenu.toggle();

                        ((MainWithFragmentsActivity)BaseActivity.baseAct).getBottomBarView().performClickBottomButton(1);
                    }else if((BaseActivity.baseAct instanceof CustomSupplierListActivity)) {
                        this.baseActivity.slidingMenu.toggle();

                        ((CustomSupplierListActivity)BaseActivity.baseAct).performClickMainBottomButton();
                    }else{
                        intent.setClass(BaseActivity.baseContext, MainWithFragmentsActivity.class);

                        BaseActivity.baseContext.startActivity(intent);
                    }

                } else {
                    this.baseActivity.slidingMenu.toggle();
                }

                break;
            case R.id.main_sliding_menu_account:
                intent = new Intent();
                intent.setAction(WiseActions.AccountInfo_Action);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_pyg:
                this.baseActivity.startActivity(new Intent(BaseActivity.baseContext, MarketingMainActivity.class));
                break;
            case R.id.main_sliding_menu_sys:
                // Sync needs offline sync turned on. Otherwise the user is offered a jump to
                // system settings, and the break skips the network check below.
                if (!SynchronyUtil.isOpenSync(this.baseActivity)) {
                    this.baseActivity.confirm("开启同步后，系统将同步部分数据至本地，以便您在无网络情况下，可以使用兼容模式进行开单或查询。", "去开启", "取消", this::goToSystemSettings, null);
                    break;
                }
                new CheckNetTask().execute("");
                // The checks run in this order: demo account, settled ledger (IsCanEditData
                // false), no server connection, offline upload already running. Only when none
                // applies does a sync start.
                if (UserLoginInfo.getInstances().getLoginFlag()) {
                    Toast toa = Toast.makeText(BaseActivity.baseContext, "当前账户为演示账户，不能进行数据同步...", Toast.LENGTH_LONG);
                    if (toa instanceof Toast) {
                        VdsAgent.showToast(toa);
                    } else {
                        toa.show();
                    }
                } else if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "当前为已结存账套，无数据同步", 1);
                } else if (!JoyinWiseApplication.isServer_can_connection()) {
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "当前无法连接到服务器，请检查您的网络是否正常！", 1);
                } else if (APPConstants.isUpLoadingOffLineData) {
                    Toast toa1 = Toast.makeText(BaseActivity.baseContext, "后台正在同步，如有问题，请稍侯再试...", Toast.LENGTH_LONG);
                    if (toa1 instanceof Toast) {
                        VdsAgent.showToast(toa1);
                    } else {
                        toa1.show();
                    }
                } else {
                    // The static flags are set before checkSycData: offline data is marked
                    // pending, progress is reset to 0, and the sync is marked as started by hand.
                    DBHelper.hasOffLineData = true;
                    BaseActivity.synProgress = 0;
                    BaseActivity.hasSyncedManually = true;
                    this.baseActivity.saleAndstorageBusiness.checkSycData();
                }
                break;
            case R.id.main_sliding_menu_setting:
                intent = new Intent();
                intent.setAction(WiseActions.settingActivity_Action);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_invite:
                // The preference key carries BaseActivity.suffix, so hiding the red dot is
                // remembered per suffix.
                this.baseActivity.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseAct, "IsShowedRedDotSlideMenuInvite" + BaseActivity.suffix, false);
                intent = new Intent();
                intent.setAction(WiseActions.Invite_Action);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_integral:
                // The points screen needs the server. When it is offline the user gets a toast and
                // a new network check is started before leaving.
                if (!JoyinWiseApplication.isServer_can_connection()) {
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", 1);
                    new CheckNetTask().execute("");
                    break;
                }
                intent = new Intent();
                intent.setAction(WiseActions.Integral_Action);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_base_data:
                intent = new Intent();
                intent.setClass(BaseActivity.baseContext, ManageBaseDataMenuActivity.class);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_service:
                intent = new Intent();
                intent.setAction(WiseActions.about_Action);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.iv_main_sign:
                // A sign-in button that is not clickable makes the tap do nothing.
                if (!this.baseActivity.btn_sign.isClickable()) {
                    break;
                }
                try {
                    // canOperatePoints is evaluated again in each branch. 1 performs the sign-in,
                    // 2 reports an ended trial, 3 reports an expired account, and any other value
                    // does nothing. A JSONException is printed and logged, and the tap ends
                    // quietly.
                    if (1 == BusiUtil.canOperatePoints()) {
                        this.baseActivity.integralBusiness.sign();
                    } else if (2 == BusiUtil.canOperatePoints()) {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "您的试用期已结束，积分功能暂时无法使用，请续费后继续该操作", 1);
                    } else if (3 == BusiUtil.canOperatePoints()) {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "您的账号已到期，积分功能暂时无法使用，请续费后继续该操作", 1);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    LogUtil.e(this.baseActivity.TAG, e.toString());
                }
                break;
            case R.id.iv_ad_area:
                // A non-empty adUrl wins and is passed to AdActivity under the "AdUrl" extra.
                // Without one, a demo login (login_flag) gets a toast, and any other user is sent
                // to the payment screen.
                if (StringUtil.isStringNotEmpty(BaseActivity.adUrl)) {
                    intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, AdActivity.class);
                    intent.putExtra("AdUrl", BaseActivity.adUrl);
                    BaseActivity.baseContext.startActivity(intent);
                } else if (LoginActivity.login_flag) {
                    Toast mToast = Toast.makeText(BaseActivity.baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT);
                    if (mToast instanceof Toast) {
                        VdsAgent.showToast(mToast);
                    } else {
                        mToast.show();
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(BaseActivity.baseAct, ProductPayActivity.class);
                    this.baseActivity.startActivity(intent);
                }
                break;
            case R.id.main_sliding_menu_waring:
                // Warnings are only offered in online mode, where an absent preference counts as
                // online. A settled ledger gets an explanatory alert whose button just dismisses
                // it.
                if (BusiUtil.getSharedPreferencesValue(this.baseActivity, UserLoginInfo
                        .getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
                    if (LoginActivity.IsCanEditData) {
                        intent = new Intent(WiseActions.Precaution_Action);
                        this.baseActivity.startActivity(intent);
                    } else {
                        this.baseActivity.alert(this.baseActivity.getResources().getString(R.string.can_not_show_warning1)
                                , this.baseActivity.getResources().getString(R.string.can_not_show_warning2), null,
                                "知道了", SlidingMenuClickListener::dismissDialog, 1);
                    }
                } else{
                    AndroidUtil.showToastMessage(this.baseActivity,"兼容模式下，该功能暂不可用",1);
                }

                break;
            case R.id.ll_change_online_state:
                // A settled ledger may not switch mode at all. The short toast duration (0) here
                // differs from the 1 used elsewhere.
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "当前为已结存账套，不允许切换模式", 0);
                } else {
                    // In online mode, going to compatible mode needs offline sync turned on and
                    // the "alreadyLoadLua" preference set (default false). While that preference
                    // is unset, only a retry toast is shown. Compatible mode can always offer the
                    // switch back to online.
                    if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
                        if (SynchronyUtil.isOpenSync(this.baseActivity)) {
                            if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "alreadyLoadLua", false)) {
                                this.baseActivity.confirm("当前为在线模式", "在线模式下,您可以进行全部操作,数据保存在云端,准确不丢失.", "切换至兼容模式", "关闭", this::switchToCompatibleMode, null);
                            } else {
                                AndroidUtil.showToastMessage(BaseActivity.baseContext, "正在加载资源文件，请稍后再试", 1);
                            }
                        } else {
                            this.baseActivity.confirm("您尚未开启离线同步，开启后方可进入兼容模式，在无网络环境下进行开单或查询。",
                                    "去开启", "取消", this::goToSystemSettingsAlt, null);
                        }
                    } else {
                        this.baseActivity.confirm("当前为兼容模式", "兼容模式下,有无网络均可操作,但可能导致数据同步不及时.", "切换至在线模式", "关闭", this::switchToOnlineMode, null);
                    }
                }

                break;
        }
    }

    /**
     * Dialog button callback that only closes the dialog. It is static because it touches no
     * listener state.
     */
    static final void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Callback for the sync prompt. It opens system settings, where offline sync can be turned on.
     */
    final void goToSystemSettings(DialogInterface dialog, int id) {
        this.baseActivity.startActivity(new Intent(this.baseActivity, SystemSettingActivity.class));
    }

    /**
     * Same action as goToSystemSettings, used by the mode-switch prompt when offline sync is off.
     */
    final void goToSystemSettingsAlt(DialogInterface dialog, int id) {
        this.baseActivity.startActivity(new Intent(this.baseActivity, SystemSettingActivity.class));
    }

    /**
     * initLuaDB runs first, before the preference and the static flag mark the user as offline.
     * The activity refresh calls follow the label and icon change and end with
     * onChangeToOfflineMode.
     */
    final void switchToCompatibleMode(DialogInterface dialog, int which) {
        LuaUtil.initLuaDB();
        AndroidUtil.showToastMessage(BaseActivity.baseContext, "已切换至兼容模式", 1);
        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, false);
        BaseActivity.LoginIsOnLinePattern = false;
        ((TextView) this.baseActivity.findViewById(R.id.tv_online_state_txt)).setText("兼容模式");
        ((ImageView) this.baseActivity.findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.offline_tip);
        this.baseActivity.setTopView();
        this.baseActivity.setImmersion();
        this.baseActivity.handlePatternIcon();
        this.baseActivity.onChangeToOfflineMode();
    }

    /**
     * A network check is started, and then the switch depends on isServer_can_connection as it
     * reads at that moment. When it is false, nothing is persisted and the mode stays compatible.
     */
    final void switchToOnlineMode(DialogInterface dialog, int id) {

        new CheckNetTask().execute("");

        if (JoyinWiseApplication.isServer_can_connection()) {


            AndroidUtil.showToastMessage(BaseActivity.baseContext, "已切换至在线模式", 1);
            // The static flag, the per-user preference and the label/icon are all set to online
            // before the activity refreshes. This mirrors switchToCompatibleMode in reverse.
            BaseActivity.LoginIsOnLinePattern = true;
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
                    UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true);
            ((TextView) this.baseActivity.findViewById(R.id.tv_online_state_txt)).setText("在线模式");
            ((ImageView) this.baseActivity.findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.online_tip);
            this.baseActivity.setTopView();
            this.baseActivity.setImmersion();
            this.baseActivity.handlePatternIcon();
            this.baseActivity.onChangeToOnlineMode();
        } else {
            AndroidUtil.showToastMessage(BaseActivity.baseContext, "当前网络不可用,请检查网络后重试.", 1);
        }
    }
}
