/*
 * Routes taps on the sliding-menu items, the sign-in icon, the ad area and the online-state row by
 * view id. Most branches build an Intent, either by class or by an action name from
 * ActivityClassNames, and start it from the static BaseActivity.baseContext; a few start it from
 * the wrapped activity instead. The sync item and the mode row read shared static flags from
 * LoginActivity and AppConfig and the application's isOnline. The mode row's confirm dialog hands
 * control to SwitchToCompatModeListener or SwitchToOnlineModeListener, which reach back to the
 * screen through this listener's activity field.
 */
package com.obbedor.app.core.activity;

import com.obbedor.app.core.bean.UserLoginInfo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.AdActivity;
import com.obbedor.wise.seller.activity.main.CustomMainActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.main.ManageBaseDataMenuActivity;
import com.obbedor.wise.seller.activity.marketing.MarketingMainActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.IntegralSignActivity;

class MainMenuClickListener implements View.OnClickListener {

    /**
     * This is the activity whose sliding menu, views, sync business object and confirm dialog the
     * branches use. The mode-switch listeners also reach it through this field.
     */
    final BaseActivity activity;

    MainMenuClickListener(BaseActivity baseact) {
        activity = baseact;
    }

    public void onClick(View view) {
        Intent intent;
        // Ids not matched by any case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.main_sliding_menu_home:
                // The owner (admin) always gets CustomMainActivity. Salesmen already on a main
                // screen just toggle the menu instead of opening another one.
                if (UserLoginInfo.getInstances().getIsAdmin()) {
                    intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, CustomMainActivity.class);
                    BaseActivity.baseContext.startActivity(intent);
                } else {
                    Intent intent1 = new Intent();
                    // The check reads the static baseAct, not this listener's own activity field,
                    // so it tests the screen that BaseActivity last recorded.
                    if ((BaseActivity.baseAct instanceof MainWithFragmentsActivity)) {
                        activity.slidingMenu.toggle();
                    } else {
                        intent1.setClass(BaseActivity.baseContext, MainWithFragmentsActivity.class);
                        BaseActivity.baseContext.startActivity(intent1);
                    }
                }
                break;
            case R.id.main_sliding_menu_base_data:
                intent = new Intent();
                intent.setClass(BaseActivity.baseContext, ManageBaseDataMenuActivity.class);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_pyg:
                // Unlike most branches, this one starts the activity from the wrapped activity
                // rather than from baseContext.
                Intent intentpyg = new Intent(BaseActivity.baseContext, MarketingMainActivity.class);
                activity.startActivity(intentpyg);
                break;

            case R.id.main_sliding_menu_sys:
                // A connection check is started first. The tests below still read the
                // isOnline value as it stands now.
                new ConnectionChecker().execute("");

                // Checked in order: demo account (matched against show_username), IsCanEditData
                // false, not online, isDebug already set. Only the first match shows a
                // message, and a sync starts only if none match.
                if (UserLoginInfo.getInstances().getUserLoginName().equals(activity.getResources().getString(R.string.show_username)))
                    Toast.makeText(BaseActivity.baseContext, "当前账户为演示账户，不能进行数据同步...", Toast.LENGTH_LONG).show();
                else if (!LoginActivity.IsCanEditData)
                    AndroidUtil.showToast(BaseActivity.baseContext, "当前为已结存账套，无数据同步", 1);
                else if (!JoyinWiseApplication.isOnline()) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "当前无法连接到服务器，请检查您的网络是否正常！", 1);
                } else if (AppConfig.isDebug) {
                    Toast.makeText(BaseActivity.baseContext, "后台正在同步，如有问题，请稍侯再试...", Toast.LENGTH_LONG).show();
                } else {
                    // These steps set the shared sync state before checkSycData runs. Offline data
                    // is flagged, the progress counter restarts at 0 so SyncProgressHandler polls
                    // from the start, and hasSyncedManually marks the sync as started by the user.
                    DBHelper.hasOffLineData = true;
                    BaseActivity.synProgress = 0;
                    BaseActivity.hasSyncedManually = true;
                    // This is the same entry point SyncTimerTask calls on its schedule. The
                    // isDebug branch above keeps a second sync from starting while one is marked
                    // as in progress.
                    activity.saleAndstorageBusiness.checkSycData();
                }

                break;
            case R.id.main_sliding_menu_account:
                intent = new Intent();
                // An Intent with only an action is resolved by the system through intent filters,
                // so the target activity must declare this action string.
                intent.setAction(ActivityClassNames.accountInfoActivity);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_integral:
                // When offline, show a message, recheck the connection, and stay on this
                // screen.
                if (!JoyinWiseApplication.isOnline()) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！",1);
                    new ConnectionChecker().execute("");
                    break;
                }
                intent = new Intent();
                intent.setAction(ActivityClassNames.integralActivity);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_service:
                intent = new Intent();
                intent.setAction(ActivityClassNames.aboutActivity);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_setting:
                intent = new Intent();
                intent.setAction(ActivityClassNames.settingActivity);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_invite:
                //小红点
                activity.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
                AppCommonHelper.setPrefBoolean(BaseActivity.baseAct, "IsShowedRedDotSlideMenuInvite" + BaseActivity.suffix, false);

                intent = new Intent();
                intent.setAction(ActivityClassNames.inviteActivity);
                BaseActivity.baseContext.startActivity(intent);
                break;
            case R.id.main_sliding_menu_waring:
                intent = new Intent();
                break;
            case R.id.iv_main_sign:
                intent = new Intent();
                intent.setClass(BaseActivity.baseContext, IntegralSignActivity.class);
                // The result comes back to the wrapped activity's onActivityResult under request
                // code 1001.
                activity.startActivityForResult(intent, 1001);
                break;
            case R.id.iv_ad_area:
                // A non-empty adUrl opens that page in AdActivity. Otherwise the ad area acts as a
                // payment entry, and login_flag turns that into a refusal message.
                if (FormatUtil.isValidText(BaseActivity.adUrl)) {
                    intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, AdActivity.class);
                    intent.putExtra("AdUrl", BaseActivity.adUrl);
                    BaseActivity.baseContext.startActivity(intent);
                } else {
                    if (!LoginActivity.login_flag) {
                        intent = new Intent();
                        intent.setClass(BaseActivity.baseAct, ProductPayActivity.class);
                        activity.startActivity(intent);
                    } else
                        Toast.makeText(BaseActivity.baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_change_online_state:
                // Switching modes is refused while IsCanEditData is false.
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "当前为已结存账套，不允许切换模式", Toast.LENGTH_SHORT);
                    break;
                }

                // The stored mode defaults to true, meaning online, when the key is missing, so a
                // fresh install shows the online-mode dialog.
                if (AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)) {
                    // The switch listener receives this listener rather than the activity, and it
                    // reaches the activity's views through menuListener.activity.
                    activity.confirm("当前为在线模式", "在线模式下,您可以进行全部操作,数据保存在云端,准确不丢失.", "切换至兼容模式", "关闭", new SwitchToCompatModeListener(this), null);
                } else {
                    activity.confirm("当前为兼容模式", "兼容模式下,有无网络均可操作,但可能导致数据同步不及时.", "切换至在线模式", "关闭", new SwitchToOnlineModeListener(this), null);
                }
                break;
            default:
                break;
        }
    }


}
