/*
 * Turns a successful server login response into app state and opens the right home screen.
 * executeLogin copies fields from the response's "Data" object into static LoginActivity and
 * UpdateDBActivity fields and the UserLoginInfo and LocalUserInfo singletons. It then either
 * blocks entry during a balance run, offers renewal for an expired account, sends the user to
 * trade selection, or continues to startMainActivity. startMainActivity saves credentials and
 * WeChat details, writes the local sys_local_user record and may warn about an upcoming deadline
 * before goMainPage launches the admin or staff main screen. executeDemoLogin is a shorter path
 * that skips the expiry and local-database steps, and doOnCreateMainActivity is called by the main
 * screens themselves to drive sync prompts.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.message.MessageUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.db.SqlBuilder;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.CustomMainActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.order.main.OrderCustomMainActivity;
import com.obbedor.wise.seller.order.main.OrderMainActivity;
import com.obbedor.wise.seller.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
    /**
     * Warning window in days: startMainActivity prompts for payment when the deadline falls within
     * this many days from now. It is a mutable static, so changing it affects every later login.
     */
    public static int COUNTDOWN_DAY = 7; //到期前提醒的天数

    /**
     * 执行登录
     * @param activity
     * @param dataJson
     * @param account
     * @param password
     */
    public static void executeLogin(final BaseActivity activity, final JSONObject dataJson, final String account, final String password) {
        // Any missing required key (SOBId, BranchId, NowBillCount, RegisterTime, HomeADImageURL,
        // HomeADURL, DeadLineDateStr, IsDeadLine) throws JSONException. That stops the rest of the
        // method, and the static fields already assigned keep their new values.
        try {
            // Cleared on every login so the Lua setup is redone for the newly logged-in account.
            BusiUtil.setSharedPreferencesValue(activity, "alreadyInitLua", false);
            LoginActivity.cursobid = dataJson.getJSONObject("Data").getString("SOBId");
            LoginActivity.IsCanEditData = true;
            LoginActivity.curbranchid = dataJson.getJSONObject("Data").getString("BranchId");

            // Set before any branch is taken, so it stays true even when the balance check below
            // stops the login.
            BaseActivity.showOfflineView = true;
            final String NowBillCount = dataJson.getJSONObject("Data").getString("NowBillCount");

            // BalState is read only when LastBalanceTime exists; otherwise
            // UpdateDBActivity.BalanceState keeps whatever value an earlier login left in it.
            if(dataJson.getJSONObject("Data").has("LastBalanceTime")) {
                LoginActivity.LastBalanceDate = dataJson.getJSONObject("Data")
                        .getString("LastBalanceTime");
                UpdateDBActivity.BalanceState = dataJson.getJSONObject("Data")
                        .getString("BalState");
            }

            if(dataJson.getJSONObject("Data").has("IsAutoProductRelate")){
                LoginActivity.IsAutoProductRelate = dataJson.getJSONObject("Data").getBoolean("IsAutoProductRelate");
            }
            // Reset to an empty string when absent, so a value from a previous account does not
            // carry over. IsAutoProductRelate and IsOpenRedPacketed above are not reset this way.
            if(dataJson.getJSONObject("Data").has("LastBalSuccessTime")){
                LoginActivity.OnceBalanceTime = dataJson.getJSONObject("Data").getString("LastBalSuccessTime");
            }else{
                LoginActivity.OnceBalanceTime = "";
            }

            if(dataJson.getJSONObject("Data").has("IsOpenBillRedPacket")){
                String IsOpen = dataJson.getJSONObject("Data").getString("IsOpenBillRedPacket");
                LoginActivity.IsOpenRedPacketed = IsOpen;
            }

            LoginActivity.registerdate = dataJson.getJSONObject("Data").getString("RegisterTime");

            //重新设置过期时间判断标识为false、重新进行是否过期判断
            BusiUtil.setSharedPreferencesValue(activity, APPConstants.IsReadReceivePayMenu,false);
            // Both read flags go back to false so the expiry and renewal reminders are evaluated
            // again for this session.
            BusiUtil.setSharedPreferencesValue(activity, APPConstants.IsReadReceivePayBottom,false);


            // "2" means a balance or reverse-balance run is in progress. The user only sees a
            // notice whose button dismisses the dialog, and no user info is stored.
            if (UpdateDBActivity.BalanceState.equals("2")) {
                activity.alert("管理员正在进行结存/反结存，请稍后登录系统。", LoginUtil::dismissDialog);
            } else {
                // Product type 2 never counts as expired: IsDeadLine is overwritten to false
                // before the Data object is handed to UserLoginInfo.
                if(2 == BusiUtil.getProductType()){
                    dataJson.getJSONObject("Data").put("IsDeadLine", false);
                }
                UserLoginInfo.getInstances().setLoginInfo(dataJson.getJSONObject("Data")); // 存储登陆的用户信息

                //存储当前账号信息
                LocalUserInfo.getInstances(activity).setLoginName(account);
                UserLoginInfo.getInstances().setUserLoginName(account);

                //闪屏广告相关信息
                UserLoginInfo.getInstances().setHomeADImageURL(dataJson.getJSONObject("Data").getString("HomeADImageURL"));
                UserLoginInfo.getInstances().setHomeADURL(dataJson.getJSONObject("Data").getString("HomeADURL"));
                String DeadLineDateStr = dataJson.getJSONObject("Data").getString("DeadLineDateStr");
                LocalUserInfo.getInstances(activity).setDeadLine(DeadLineDateStr);

                SharedPreferences sharedPreferences = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Activity.MODE_PRIVATE);
                int tradeCode = -1;
                if(dataJson.getJSONObject("Data").has("TradeCode")){
                    tradeCode = dataJson.getJSONObject("Data").getInt("TradeCode");
                }
                // Caches the whole response JSON under the account name, so each account keeps its
                // own last login response.
                sharedPreferences.edit().putString(account, dataJson.toString()).apply();

                // Expired-account branch. Product type 2 is already excluded by the override
                // above, and is checked again here.
                if (dataJson.getJSONObject("Data").getBoolean("IsDeadLine") &&
                        2 != BusiUtil.getProductType()) {
                    String end_date = DateUtil.format(LocalUserInfo.getInstances(activity).getDeadLine());
                    // Paying accounts, except product type 51, get the image dialog with "contact
                    // support" and "renew" buttons. Everyone else gets a plain confirm that still
                    // lets them continue into the app.
                    if (UserLoginInfo.getInstances().getIsPay() && BusiUtil.getProductType() != 51) {
                        MessageUtil.showImageConfirm(activity, "该账户已到期",
                                String.format("该账号已于%s日到期，如需继续使用，请前往续费。", end_date),
                                "联系客服", "去续费", R.drawable.alert_pay,
                                v -> callCustomerService(activity, v),
                                v -> goToPayFromView(activity, v)
                                ,false);
                    }else{
                        activity.confirm("当前账户已到期，请缴费后重新登录使用!", "去缴费", "继续进入",
                                (dialog, which) -> goToPayOnConfirm(activity, dialog, which)
                                ,
                                (dialog, which) -> startMainActivityOnConfirm(activity, account, password, DeadLineDateStr, NowBillCount, dialog, which));
                    }
                } else {
                    // The user goes straight to the main flow only when the server sent TradeCode.
                    // With no TradeCode, tradeCode stays -1 and the user must first pick a trade
                    // on SelectTradeActivity, which receives the credentials and deadline along
                    // with LaunchType 2.
                    if (tradeCode != -1 && !StringUtil.isStringEmpty(StringUtil.intToString(tradeCode))) {
                        startMainActivity(activity, account, password, DeadLineDateStr, NowBillCount);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("FromLogin", true);
                        intent.putExtra("account", account);
                        intent.putExtra("password",password);
                        intent.putExtra("deadline",DeadLineDateStr);
                        intent.putExtra("LaunchType",2);
                        intent.setClass(activity, SelectTradeActivity.class);
                        activity.startActivity(intent);
                    }
                }
                //存储最后登陆用户id
                BusiUtil.setSharedPreferencesValue(activity, "LastContactId", UserLoginInfo.getInstances().getContactId());
            }
        } catch (JSONException e) {
            // A parse failure is only printed, so the user stays on the current screen with no
            // message.
            e.printStackTrace();
        }

    }

    /**
     * 关闭对话框
     * @param dialog
     * @param which
     */
    final static void dismissDialog(DialogInterface dialog, int which){
        // Used as the only button handler of the balance-in-progress alert; it just closes the
        // dialog.
        dialog.dismiss();
    }
    /**
     * 联系客服
     * @param activity
     * @param v
     */
    final static void callCustomerService(BaseActivity activity,View v){
        // Dials the support number from UserLoginInfo's KFTel through an
        // android.intent.action.CALL intent with a tel: URI.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + UserLoginInfo.getInstances().getKFTel()));
        activity.startActivity(intent);

        //从微信入口页面进入时finish当前页面
        if(activity instanceof WXEntryActivity
                || activity instanceof com.obbedor.wise.seller.free.wxapi.WXEntryActivity
                || activity instanceof com.obbedor.wise.seller.order.wxapi.WXEntryActivity
                || activity instanceof com.obbedor.wise.seller.manystores.wxapi.WXEntryActivity){
            // When the dialog was shown from one of the four WeChat entry activities, that
            // activity is closed after the call is started.
            activity.finish();
        }
    }


    /**
     * 去续费
     * @param activity
     * @param v
     */
    final static void goToPayFromView(BaseActivity activity,View v){
        // Opens the payment screen, then closes the activity when it is one of the WeChat entry
        // variants, the same way callCustomerService does.
        goToPay(activity);

        //从微信入口页面进入时finish当前页面
        if(activity instanceof WXEntryActivity
                || activity instanceof com.obbedor.wise.seller.free.wxapi.WXEntryActivity
                || activity instanceof com.obbedor.wise.seller.order.wxapi.WXEntryActivity
                || activity instanceof com.obbedor.wise.seller.manystores.wxapi.WXEntryActivity){
            activity.finish();
        }
    }


    /**
     * 继续进入点击监听
     * @param activity
     * @param account
     * @param password
     * @param deadline
     * @param NowBillCount
     * @param dialog
     * @param which
     */
    final static void startMainActivityOnConfirm(BaseActivity activity,String
            account, String password,String deadline,String NowBillCount, DialogInterface dialog, int which){
        // Adapts the dialog listener signature to startMainActivity; the dialog and button index
        // are ignored.
        startMainActivity(activity, account,
                password, deadline, NowBillCount);
    }

    /**
     * 去续费接口
     * @param activity
     * @param dialog
     * @param which
     */
    final static void goToPayOnConfirm(BaseActivity activity,DialogInterface dialog, int which){
        // Listener form of goToPay used by the expired-account confirm; the dialog arguments are
        // ignored.
        goToPay(activity);
    }

    /**
     * 去续费
     * @param activity
     */
    public static void goToPay(Activity activity){
        // Starts ProductPayActivity without finishing the caller, so backing out of payment
        // returns to the login screen.
        Intent intent = new Intent();
        intent.setClass(activity, ProductPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles single quotes so a value can sit inside a quoted SQL literal. For example,
        // O'Neil becomes O''Neil. A null input returns null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 进入主页面
     */
    public static void startMainActivity(final BaseActivity activity, String account,
                                         String password, String deadline, final String NowBillCount) {
        // The phone, password and a remember flag are stored in the general preferences, with keys
        // prefixed by the account. For example, account 138 gives the key 138PhonePassword.
        final SharedPreferences sp = activity.getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
        sp.edit().putString("Phone",account).apply();
        sp.edit().putString(account+"PhonePassword",password).apply();
        sp.edit().putBoolean(account + "isRememberPhone", true).apply();

        String preContactLogo = sp.getString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", "");
        String curContactLogo = UserLoginInfo.getInstances().getContactLogo();
        // The logo is cached again only when no URL is stored yet or the stored URL differs from
        // the one in the current login info.
        if(StringUtil.isStringEmpty(preContactLogo) || !preContactLogo.equals(curContactLogo)){
            // 先存头像url，再异步缓存头像
            sp.edit().putString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo",
                    curContactLogo).apply();
            // The new URL is written first, so the next login sees it as unchanged even while the
            // download below is still running.
            final String finalContactLogo = curContactLogo;
            final AsyncImageLoader imageloader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
            // The image download runs on a plain background thread so it does not block the login
            // flow. It saves under the login name plus _Circle_LOGO.
            new Thread(() -> {
                imageloader.loadImageByUrlForLogo(finalContactLogo, UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO", "0");
            }).start();
        }

        final String weiXinId = UserLoginInfo.getInstances().getWXUnionId();
        // WeChat union id, nickname and avatar URL are saved per account only when a union id is
        // present; otherwise the old values are left in place.
        if (StringUtil.isStringNotEmpty(weiXinId)) { // 存在微信id
            final String nickName = UserLoginInfo.getInstances().getWXNickName();
            final String wxHeadImgUrl = UserLoginInfo.getInstances().getWXHeadImgUrl();

            sp.edit().putString(account + "WXUnionId", weiXinId).apply();
            sp.edit().putString(account + "WXNickName",nickName).apply();
            sp.edit().putString(account + "WXHeadImgUrl",wxHeadImgUrl).apply();
        }

        // The empty database, the main database and the Lua database are set up in this order
        // before the local user table is touched below.
        activity.initEmptyDB();
        DBHelper.initDB();
        LuaUtil.initLuaDB();

        //处理本地数据库存储（是否已经进行同步提示以及指引）
        UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);
        // Finds this account's row in sys_local_user by login name. The same query is run twice
        // below: once to decide between insert and update, and once to reload the saved row.
        String LoginSql = "select * from sys_local_user where login_name"
                + " = '" + escapeSql(account) + "'";

        // Marks this account as the last login in the in-memory record that getLocalLoginInfo
        // later turns into the insert or update.
        LocalUserInfo.getInstances(activity).setIsLastLogin(1);

        // 存储登陆后的账号密码信息
        LocalUserInfo.getInstances(activity).setLoginName(account);
        LocalUserInfo.getInstances(activity).setLoginPassword(password, null);

        // 登陆别的账户之前，把之前登陆的账户信息设置为非上次登陆账户
        String UpdateLastSql = "update sys_local_user set is_last_login=0";
        // Clears is_last_login on every row before this account's row is written. In the reverse
        // order, the write setting it to 1 would be wiped out.
        LoginUserDBHelper.exeSQL(UpdateLastSql);
        try {
            JSONObject loginLocalData = LoginUserDBHelper.queryJSONObject(LoginSql,
                    null);

            LocalUserInfo.getInstances(activity).setPwdType(1);

            String sql;
            // With no existing row, a new UUID becomes the id and a row is inserted. Otherwise the
            // existing id is reused and the row is updated by id.
            if (loginLocalData == null) {
                LocalUserInfo.getInstances(activity).setId(
                        UUID.randomUUID().toString());
                sql = SqlBuilder.buildInsertJSON(
                        LocalUserInfo.getInstances(activity).getLocalLoginInfo(),
                        "sys_local_user");
            } else {
                LocalUserInfo.getInstances(activity).setId(loginLocalData.getString("id"));
                sql = SqlBuilder.buildUpdateJSON(
                        LocalUserInfo.getInstances(activity).getLocalLoginInfo(),
                        "sys_local_user", "id");
            }
            LoginUserDBHelper.exeSQL(sql);

            // Reloads the stored row so LocalUserInfo reflects exactly what the table holds. The
            // deadline is then set again from the server value.
            loginLocalData = LoginUserDBHelper.queryJSONObject(LoginSql, null);
            LocalUserInfo.getInstances(activity).setLocalLoginInfo(loginLocalData);
            LocalUserInfo.getInstances(activity).setDeadLine(deadline); // 设置帐号到期时间
            List<String> loginSql = new LinkedList<String>();
            // Columns IsShowTip and IsShowTabTip are added to the table when missing and set to 1
            // for this user, so the guide tips are shown. The check only runs when this user's row
            // exists.
            JSONObject sysUserInfo = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = '" + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'", null);
            //是否已显示过指引--如果没有该列就新增，并默认设置为显示（1为显示）--此处是主界面的提示
            if (sysUserInfo != null && sysUserInfo.has("IsShowTip") == false)
            {
                loginSql.add("alter table sys_local_user add IsShowTip int ");
                loginSql.add("update sys_local_user set IsShowTip=1 where login_name = '" + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'");
            }
            //是否已显示过指引--如果没有该列就新增，并默认设置为显示（1为显示）--此处是任务主界面的提示
            if (sysUserInfo != null && sysUserInfo.has("IsShowTabTip") == false)
            {
                loginSql.add("alter table sys_local_user add IsShowTabTip int ");
                loginSql.add("update sys_local_user set IsShowTabTip=1 where login_name = '" + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'");
            }
            Long curTime = System.currentTimeMillis();
            // The timestamp uses a year-month-day pattern with two spaces before the time and is
            // written to updateDate. The list runs as one batch through exeSQLList.
            String updateTime = new SimpleDateFormat(
                    "yyyy-MM-dd  HH:mm:ss").format(new Date(curTime));
            loginSql.add("update sys_local_user set updateDate='" + updateTime + "' where login_name='" + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'");

            LoginUserDBHelper.exeSQLList(loginSql);
        } catch (JSONException e) {
            // Database or JSON failures are only printed. The deadline check and navigation below
            // still run.
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both halves of this condition match whether or not the account pays, so it comes down to
        // four points. The account is not expired, the deadline falls within COUNTDOWN_DAY days of
        // now, and the product type is not 2. For example, with a 7-day window, a deadline 5 days
        // away shows the renew-or-continue prompt, while one 10 days away goes straight to
        // goMainPage.
        if ((UserLoginInfo.getInstances().getIsPay() &&
                    !UserLoginInfo.getInstances().getIsDeadLine() &&
                    LocalUserInfo.getInstances(activity).getDeadLine().compareTo(DateUtil.addDay(new Date(), COUNTDOWN_DAY)) <= 0 && BusiUtil.getProductType() != 2) ||
                (!UserLoginInfo.getInstances().getIsPay() &&
                        !UserLoginInfo.getInstances().getIsDeadLine() &&
                        LocalUserInfo.getInstances(activity).getDeadLine().compareTo(DateUtil.addDay(new Date(), COUNTDOWN_DAY)) <= 0 && BusiUtil.getProductType() != 2)) {
            activity.confirm("当前账户将于\"" + DateUtil.format(LocalUserInfo.getInstances(activity).getDeadLine()) + "\" 到期，是否现在前去缴费?",
                    "去缴费", "继续进入", (dialog, which) -> goToPayOnDialog(activity, dialog, which),
                    (dialog, which) -> goMainPageOnConfirm(activity, dialog, which));
        } else {
            goMainPage(activity);
        }
    }

    /**
     * 到期设置去续费监听
     * @param activity
     * @param dialog
     * @param which
     */
    final static void goToPayOnDialog(BaseActivity activity,DialogInterface dialog, int which){
        // Opens ProductPayActivity without entering the main page; the login screen stays
        // underneath.
        Intent intent = new Intent();
        intent.setClass(activity, ProductPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 到期后前去主页面
     * @param activity
     * @param dialog
     * @param which
     */
    final static void goMainPageOnConfirm(BaseActivity activity,DialogInterface dialog, int which){
        // The "continue" button of the near-deadline prompt enters the main page as if no warning
        // had been shown.
        goMainPage(activity);
    }

    public static void goMainPage(BaseActivity activity)
    {
        // Resets the static SysTimes counter for the new session.
        BaseActivity.SysTimes = 0;
        Intent intent = new Intent();
        // Only picks the target screen; the intent is started further down, after the extras are
        // added.
        startMainActivity(activity,intent);
        // 放入本次登陆的用户对应的离线标识
        BusiUtil.setSharedPreferencesValue(activity, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, BaseActivity.LoginIsOnLinePattern);

        // When the login screen was opened from a push notification, its report details are copied
        // onto the main-screen intent, with SaleType 2 and ReportType 0.
        if(activity.getIntent().hasExtra("PushType")){
            intent.putExtra("SaleType", 2);
            intent.putExtra("StartDate", activity.getIntent().getStringExtra("StartDate"));
            intent.putExtra("SOBId", activity.getIntent().getStringExtra("SOBId"));
            intent.putExtra("BranchName", activity.getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", activity.getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", activity.getIntent().getStringExtra("EndDate"));
            intent.putExtra("ReportType", 0);
            intent.putExtra("ContactLogo", activity.getIntent().getStringExtra("ContactLogo"));
            intent.putExtra("PushType", activity.getIntent().getStringExtra("PushType"));
        }
        // Login state is set both in memory and in the saved content before the main screen
        // starts. The login screen is then finished so back navigation does not return to it.
        BaseActivity.isLogin = true;
        activity.saveContent("true", "hasLogin");
        activity.startActivity(intent);
        activity.finish();
        // 登录重置退出标识
        AndroidUtil.setIsLogout(activity, false);
    }

    /**
     * 执行登录（体验账号）
     * @param activity
     * @param dataJson
     * @param account
     * @param password
     * @param vmode
     * @param vtradecode
     */
    public static void executeDemoLogin(BaseActivity activity,final JSONObject dataJson, final String account, final String password, int vmode, int vtradecode) throws JSONException {

        //重新设置过期时间判断标识为false、重新进行是否过期判断
        BusiUtil.setSharedPreferencesValue(activity, APPConstants.IsReadReceivePayMenu,false);
        BusiUtil.setSharedPreferencesValue(activity, APPConstants.IsReadReceivePayBottom,false);

        // The demo path stores the login info but skips the balance, expiry, trade-selection and
        // local-database steps of executeLogin.
        UserLoginInfo.getInstances().setLoginInfo(dataJson.getJSONObject("Data")); // 存储登陆的用户信息
        LocalUserInfo.getInstances(activity).setLoginName(account);

        UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);

        Intent intent = new Intent();
        startMainActivity(activity,intent);

        // The demo account is always put into online mode, and that choice is saved under the
        // lowercased user id plus IsOnlinePatternKey.
        BaseActivity.LoginIsOnLinePattern = true;
        BusiUtil.setSharedPreferencesValue(activity, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, BaseActivity.LoginIsOnLinePattern);
        // The role and trade chosen for the demo go to the main screen as SelectedRole and
        // SelectedTrade.
        intent.putExtra("Is_show", BaseActivity.login_flag);
        intent.putExtra("SelectedRole", vmode);
        intent.putExtra("SelectedTrade",vtradecode);

        BaseActivity.isLogin = true;
        activity.saveContent("true", "hasLogin");
        activity.startActivity(intent);
        activity.finish();
        // 登录重置退出标识
        AndroidUtil.setIsLogout(activity, false);
    }


    public static void startMainActivity(Activity activity, Intent intent) {
        // The route depends on two flags. Admins go to OrderMainActivity for product type 51,
        // otherwise MainWithFragmentsActivity. Staff go to OrderCustomMainActivity for type 51,
        // otherwise to whatever handles the CustomMain action.
        if (UserLoginInfo.getInstances().getIsAdmin()) { // 管理员
            if(BusiUtil.getProductType() == 51) {
                intent.setClass(activity, OrderMainActivity.class);
            }else {
                intent.setClass(activity, MainWithFragmentsActivity.class);
            }
        } else { // 员工
            if(BusiUtil.getProductType() == 51) {
                intent.setClass(activity, OrderCustomMainActivity.class);
            }else {
                intent.setAction(WiseActions.CustomMain_Action);
            }
        }
    }


    /**
     * 作为界面创建时调用的后处理
     */
    public static void doOnCreateMainActivity(BaseActivity activity){
        // Only the four main screen classes run this; any other activity returns without doing
        // anything.
        if((activity instanceof MainWithFragmentsActivity || activity instanceof CustomMainActivity
                || activity instanceof OrderMainActivity
                || activity instanceof OrderCustomMainActivity)){
            // The online or compatibility mode toast appears only on first show and only when
            // login_flag is false.
            if(BaseActivity.isFirstShow){
                if(!BaseActivity.login_flag){
                    if(BusiUtil.isOnlinePattern()){
                       AndroidUtil.showToast("当前为在线模式");
                    }else{
                        AndroidUtil.showToast("当前为兼容模式");
                    }
                }

            }
            // When login_flag is true, the sync checks below are skipped entirely and only the
            // notification is shown.
            if (BaseActivity.login_flag) { // 检测通知方式
                if(activity instanceof INewFunction)
                    ((INewFunction)activity).showNotification();
            } else {

                // 判断是否是第一次登录,并且未开启同步

                if (UserLoginInfo.getInstances().getIsFirstLogin()
                        && !SynchronyUtil.isOpenSync(activity)) {

                    // First login with sync not yet open: sync is stored as off and the screen's
                    // first-login guide runs.
                    SynchronyUtil.setOpenSync(activity, false);

                    if(activity instanceof INewFunction)
                        ((INewFunction)activity).firstLogin();

                } else if (!SynchronyUtil.hasOpenSyncRec(activity)) {// 无开启同步的记录

                    // 显示开启提示界面
                    SynchronyUtil.getInstance().showOpenSyncDialog(activity);

                } else {
                    // A sync preference exists, so notifications are shown. If sync is on, the
                    // current-version database decides the next step: when it exists, only
                    // unsynced data is checked; when it does not, a full first sync starts.
                    if(activity instanceof INewFunction)
                        ((INewFunction)activity).showNotification();

                    // 已开启同步
                    if (SynchronyUtil.isOpenSync(activity)) {

                        SynchronyUtil.setOpenSync(activity, true);

                        // 如果当前版本数据库存在则检测未同步数据，否则首次同步
                        if (AndroidUtil.getNowVersionDBIsExist()) {
                            SynchronyUtil.checkHasNoSyncData(activity);
                        } else {
                            SynchronyUtil.getInstance().firstSync(activity);
                        }

                    }
                }
            }
        }
    }
}
