/*
 * Handles the client side of a login once the server has answered. executeLogin checks the account
 * status and copies the response's Data object into static fields of LoginActivity and
 * BaseActivity and into the UserLoginInfo and LocalUserInfo singletons. It then either opens a
 * trade-selection screen or calls startMainActivity, which may stop at a bill-count screen or tip
 * dialog before saveLoginStateAndEnter saves the credentials to SharedPreferences and the
 * sys_local_user table. goMainPage, queryLoginData and executeDemoLogin each run a chain of server
 * requests, each started from the previous request's success callback, which loads permissions,
 * settings and config into UserLoginInfo before opening the main screen or calling back. Dialogs
 * and several screen starts go through the static BaseActivity.baseAct and baseContext, which must
 * point to a live activity.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.INewFunction;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述:登录/获取登陆数据
 */
public class LoginUtil {
    /**
     * Account held between startMainActivity and saveLoginStateAndEnter, because the second can
     * run later from a dialog button callback, after the first has returned.
     */
    private static String loginAccount = "";
    /**
     * Password kept for the same deferred save; saveLoginStateAndEnter writes it to
     * SharedPreferences and to LocalUserInfo.
     */
    private static String loginPassword = "";
    /**
     * Deadline string from the login response, set again on LocalUserInfo after
     * saveLoginStateAndEnter reloads the local user row.
     */
    private static String deadLine = "";

    //登陆成功前置判断&设置登录必要值
    public static void executeLogin(BaseActivity activity, JSONObject response, String mobile,
                                    String password, boolean isFromLogin) {
        // Any JSONException, such as a missing SOBId, BranchId, IsRoot or ContactCode, ends the
        // method at the catch and only prints the trace. Static fields assigned before the failing
        // read keep their new values.
        try {
            // A present, non-zero UserStatus blocks login: an alert is shown and the method
            // returns before any login state is written. A missing UserStatus counts as allowed.
            if (response.getJSONObject("Data").has("UserStatus") && response.getJSONObject("Data").getInt("UserStatus") != 0) {
                String productTypeDesc = "\u8fdb\u9500\u5b58";
                // The product-type check only changes the wording passed to the alert below.
                if (51 == BusiUtil.getProductType()) {
                    productTypeDesc = "ERP";
                }
                // IsRoot equal to 1 selects a different alert. Its second button is
                // ignoreRootDialog, which does nothing.
                if (1 == response.getJSONObject("Data").getInt("IsRoot")) {
                    BaseActivity.baseAct.alert("\u60a8\u7684\u8d26\u53f7\u5c1a\u672a\u5f00\u901a\u4e03\u8272\u7c73" + productTypeDesc + "\uff0c\u8bf7\u524d\u5f80\u4e03\u8272\u7c73SCRM\u7f51\u9875\u7aef\u8fdb\u884c\u5f00\u901a\u3002",
                            "\u5f00\u901a\u4e03\u8272\u7c73" + productTypeDesc + "\u540e\uff0c\u7cfb\u7edf\u5c06\u8d60\u9001\u4f6014\u5929\u514d\u8d39\u8bd5\u7528\u671f\u3002",
                            "\u5f00\u901a\u4e03\u8272\u7c73" + productTypeDesc, "\u77e5\u9053\u4e86", (dialog, which) -> ignoreRootDialog(dialog, which), 1);
                } else {
                    // ContactCode is required here; if it is absent, getString throws and the
                    // catch swallows it, so no alert appears.
                    String contactCode = response.getJSONObject("Data").getString("ContactCode");
                    BaseActivity.baseAct.alert("\u60a8\u7684\u8d26\u53f7\u5c1a\u672a\u6fc0\u6d3b\u4e03\u8272\u7c73" + productTypeDesc + "\uff0c\u8bf7\u8054\u7cfb\u4f01\u4e1a\u7ba1\u7406\u5458\uff08" + contactCode + "\uff09\u8fdb\u884c\u6fc0\u6d3b\u3002",
                            "", "\u6fc0\u6d3b\u4e03\u8272\u7c73" + productTypeDesc, "\u77e5\u9053\u4e86", (dialog, which) -> ignoreContactDialog(dialog, which), 1);
                }
                // Returning here leaves LoginActivity, BaseActivity and UserLoginInfo unchanged by
                // this response.
                return;
            }
            LoginActivity.cursobid = response.getJSONObject("Data").getString("SOBId");
            LoginActivity.IsCanEditData = true;
            LoginActivity.curbranchid = response.getJSONObject("Data").getString("BranchId");

            //赋值给离线状态
            BaseActivity.showOfflineView = true;

            // BalState is read only when LastBalanceTime exists; otherwise
            // BaseActivity.BalanceState keeps whatever value it had before the check below.
            if (response.getJSONObject("Data").has("LastBalanceTime")) {
                LoginActivity.LastBalanceDate = response.getJSONObject("Data").getString("LastBalanceTime");
                BaseActivity.BalanceState = response.getJSONObject("Data").getString("BalState");
            }
            if (response.getJSONObject("Data").has("IsAutoProductRelate")) {
                LoginActivity.IsAutoProductRelate = response.getJSONObject("Data").getBoolean("IsAutoProductRelate");
            }
            // LastBalSuccessTime is the only optional field reset to an empty string when absent,
            // so a value from an earlier login does not carry over.
            if (response.getJSONObject("Data").has("LastBalSuccessTime")) {
                LoginActivity.OnceBalanceTime = response.getJSONObject("Data").getString("LastBalSuccessTime");
            } else {
                LoginActivity.OnceBalanceTime = "";
            }
            if (response.getJSONObject("Data").has("IsOpenBillRedPacket")) {//是否开启发红包功能
                LoginActivity.IsOpenRedPacketed = response.getJSONObject("Data").getString("IsOpenBillRedPacket");
            }
            // ProductVersion defaults to 1 when absent and is saved as a string under
            // ProductType_Key.
            int productType = BusiUtil.getValue(response.getJSONObject("Data"), "ProductVersion", 1);
            BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(), BusiUtil.ProductType_Key, productType + "");
            if (response.getJSONObject("Data").has("RegisterTime")) {
                LoginActivity.registerdate = response.getJSONObject("Data").getString("RegisterTime");
            }

            // Both receive-pay flags are reset to false. Their keys start with the lower-cased
            // user id that UserLoginInfo holds at this point; setLoginInfo further down has not
            // yet loaded this response into it.
            BusiUtil.setSharedPreferencesValue(activity, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayMenu, false); // 回款中心工作台版本提示
            BusiUtil.setSharedPreferencesValue(activity, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayBottom, false); // 回款中心底部主菜单标识

            //结存中不允许登录
            if (BaseActivity.BalanceState.equals("2")) {
                activity.alert("\u7ba1\u7406\u5458\u6b63\u5728\u8fdb\u884c\u7ed3\u5b58\uff0c\u8bf7\u7a0d\u540e\u767b\u5f55\u7cfb\u7edf\u3002", (dialog, which) -> dismissDialog(dialog, which));
                return;
            }

            // For product type 3, IsDeadLine is forced to false in the response before
            // setLoginInfo reads it, so later deadline checks on UserLoginInfo see false.
            if (3 == BusiUtil.getProductType()) {
                response.getJSONObject("Data").put("IsDeadLine", false);
            }


            // setLoginInfo must run before the getters below and in startMainActivity, since they
            // read the values it loads from Data.
            UserLoginInfo.getInstances().setLoginInfo(response.getJSONObject("Data"));
            LocalUserInfo.getInstances(activity).setLoginName(mobile);
            UserLoginInfo.getInstances().setUserLoginName(mobile);

            UserLoginInfo.getInstances().setHomeADImageURL(BusiUtil.getValue(response.getJSONObject("Data"), "HomeADImageURL"));
            UserLoginInfo.getInstances().setHomeADURL(BusiUtil.getValue(response.getJSONObject("Data"), "HomeADURL"));

            String deadLine = BusiUtil.getValue(response.getJSONObject("Data"), "DeadLineDateStr");
            LocalUserInfo.getInstances(activity).setDeadLine(deadLine);


            // The whole response JSON is cached under the mobile number in the SP_USERLOGIN_URL
            // preferences, replacing any earlier entry for that number.
            SharedPreferences pref = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);
            // A missing TradeCode becomes -1, which sends the user to a trade-selection screen
            // instead of straight into the main flow.
            int tradeCode = response.getJSONObject("Data").has("TradeCode") ? response.getJSONObject("Data").getInt("TradeCode") : -1;
            pref.edit().putString(mobile, response.toString()).apply();

            // This branch collects the account, password and deadline as extras, so the selection
            // screen can carry on the login with them.
            if (tradeCode == -1 || StringUtil.isStringEmpty(StringUtil.intToString(tradeCode))) {
                Intent intent2 = new Intent();
                intent2.putExtra("account", mobile);
                intent2.putExtra("password", password);
                intent2.putExtra("deadline", deadLine);
                intent2.putExtra("FromLogin", true);
                // Routing: coming from login with product type 1 gives SelectTradeActivity with
                // NeedSelectProduct. Coming from login with any other type except 3 gives
                // SelectTradeForRegisterActivity with LaunchType 1. Every other case gives
                // SelectTradeActivity with LaunchType 2.
                if (isFromLogin && 3 != BusiUtil.getProductType()) {
                    if (1 == BusiUtil.getProductType()) {
                        intent2.putExtra("LaunchType", 2);
                        intent2.putExtra("NeedSelectProduct", true);
                        intent2.setClass(activity, SelectTradeActivity.class);
                    } else {
                        intent2.putExtra("LaunchType", 1);
                        intent2.setClass(activity, SelectTradeForRegisterActivity.class);
                    }
                } else {
                    intent2.putExtra("LaunchType", 2);
                    intent2.setClass(activity, SelectTradeActivity.class);
                }
                activity.startActivity(intent2);
            } else {
                // startMainActivity may only show a dialog and return, so the line after it can
                // run before the rest of the login finishes.
                startMainActivity(mobile, password, deadLine);
            }

            // LastContactId is saved on both routes, after navigation has been started.
            BusiUtil.setSharedPreferencesValue(activity, "LastContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Button listener for the balance alert; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // 跳转至支付页
    public static void goToPay(Activity activity) {
        // Opens the payment screen; the calling activity stays on the back stack.
        Intent intent = new Intent();
        intent.setClass(activity, ProductPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Stores the credentials in the static fields first, because every path that reaches
     * saveLoginStateAndEnter, including the delayed dialog callbacks, reads them from there.
     */
    public static void startMainActivity(String mobile, String password, String deadLine) {
        loginAccount = mobile;
        loginPassword = password;
        LoginUtil.deadLine = deadLine;

        // -----------------该段代码仅自由版开启----------------
        if (3 == BusiUtil.getProductType() && !BaseActivity.login_flag) {
            // The total-count limit is checked before the monthly one, so an account over both
            // limits opens DeadLineActivity without the IsMonth extra.
            if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount) {
                Intent intent = new Intent(BaseActivity.baseContext,
                        DeadLineActivity.class);
                BaseActivity.baseAct.startActivity(intent);
                return;
            } else if (UserLoginInfo.getInstances().getNowMonthBillCount() >= APPConstants.MaxMonthBillCount) {
                Intent intent = new Intent(BaseActivity.baseContext,
                        DeadLineActivity.class);
                intent.putExtra("IsMonth", true);
                BaseActivity.baseAct.startActivity(intent);
                return;
            } else if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MinBillCount && UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MiddleBillCount && !BusiUtil
                    .getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
                BusiUtil
                        .setSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                // Upgrade opens the intro page and does not continue the login. Later proceeds
                // with saveLoginStateAndEnter.
                BaseActivity.baseAct.confirm("\u514d\u8d39\u7248\u4e0a\u9650" + APPConstants.MaxBillCount + "\u5f20\u5355\u636e\uff0c\u60a8\u5373\u5c06\u8fbe\u5230\u4e0a\u9650\uff0c\u8bf7\u5c3d\u5feb\u5347\u7ea7\uff0c\u4ee5\u514d\u5f71\u54cd\u4f60\u7684\u4f7f\u7528\u3002", "\u4e13\u4e1a\u7248\u53ef\u65e0\u9650\u5f00\u5355\uff0c\u4e14\u62e5\u6709\u591a\u5458\u5de5\u534f\u4f5c\u3001\u591a\u4ed3\u5e93\u7ba1\u7406\u7b4940+\u5b9e\u7528\u529f\u80fd\u3002", "\u5355\u636e\u91cf\u5373\u5c06\u8fbe\u5230\u4e0a\u9650", "\u7acb\u5373\u5347\u7ea7", "\u7a0d\u540e", (dialog, which) -> openIntroPageFirst(dialog, which), (dialog, which) -> proceedAfterFirstTip(dialog, which));
                return;
            } else if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MiddleBillCount && UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MaxBillCount && !BusiUtil
                    .getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
                BusiUtil
                        .setSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                BaseActivity.baseAct.confirm("\u514d\u8d39\u7248\u4e0a\u9650" + APPConstants.MaxBillCount + "\u5f20\u5355\u636e\uff0c\u60a8\u5373\u5c06\u8fbe\u5230\u4e0a\u9650\uff0c\u8bf7\u5c3d\u5feb\u5347\u7ea7\uff0c\u4ee5\u514d\u5f71\u54cd\u4f60\u7684\u4f7f\u7528\u3002", "\u4e13\u4e1a\u7248\u53ef\u65e0\u9650\u5f00\u5355\uff0c\u4e14\u62e5\u6709\u591a\u5458\u5de5\u534f\u4f5c\u3001\u591a\u4ed3\u5e93\u7ba1\u7406\u7b4940+\u5b9e\u7528\u529f\u80fd\u3002", "\u5355\u636e\u91cf\u5373\u5c06\u8fbe\u5230\u4e0a\u9650", "\u7acb\u5373\u5347\u7ea7", "\u7a0d\u540e", (dialog, which) -> openIntroPageSecond(dialog, which), (dialog, which) -> proceedAfterSecondTip(dialog, which));
                return;
            }
        }
        saveLoginStateAndEnter();
    }

    /**
     * Opens the intro H5 page from the first tip. It neither dismisses the dialog nor finishes the
     * login.
     */
    private static void openIntroPageFirst(DialogInterface dialog, int which) {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/other/introducepage/index");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * The later button of the first tip finishes the login with the credentials held in the static
     * fields.
     */
    private static void proceedAfterFirstTip(DialogInterface dialog, int which) {
        saveLoginStateAndEnter();
    }

    /**
     * Same behaviour as openIntroPageFirst, wired to the second tip's upgrade button.
     */
    private static void openIntroPageSecond(DialogInterface dialog, int which) {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/other/introducepage/index");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * The later button of the second tip continues the login in the same way as the first.
     */
    private static void proceedAfterSecondTip(DialogInterface dialog, int which) {
        saveLoginStateAndEnter();
    }

    /**
     * Reads loginAccount, loginPassword and deadLine, so startMainActivity(String, String, String)
     * must have set them for this login.
     */
    private static void saveLoginStateAndEnter() {
        // 对文件操作的类对象，可以存储少量数据
        SharedPreferences pref = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        // 直接保存登录成功的参数和手机号，密码
        pref.edit().putString("Phone", loginAccount).apply();
        // The password and the remember flag are stored under keys prefixed with the account, so
        // several accounts can be remembered side by side in the same preferences file.
        pref.edit().putString(loginAccount + "PhonePassword", loginPassword).apply();
        pref.edit().putBoolean(loginAccount + "isRememberPhone", true).apply();

        // The logo URL saved for this login name is compared with the current one. The image is
        // downloaded again only when no URL was saved or the URL has changed.
        String savedUrl = pref.getString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", "");
        String curContactLogo = UserLoginInfo.getInstances().getContactLogo();

        if (StringUtil.isStringEmpty(savedUrl) || !savedUrl.equals(curContactLogo)) {
            // The new URL is saved before the download starts, so a failed download will not be
            // retried on the next login unless the URL changes again.
            pref.edit().putString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", curContactLogo).apply();
            final AsyncImageLoader asyncImageLoader = new AsyncImageLoader(BaseActivity.baseAct, BaseActivity.isHidePicture);

            // The download runs on a plain background thread; the login continues without waiting
            // for it.
            new Thread(() -> {
                // 异步获取远程图片
                asyncImageLoader.loadImageByUrlForLogo(curContactLogo, UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO", "0");
            }).start();
        }

        String unionId = UserLoginInfo.getInstances().getWXUnionId();
        // The WXUnionId, WXNickName and WXHeadImgUrl values are saved only when the union id is
        // not empty, so older saved values for this account stay when it is empty.
        if (StringUtil.isStringNotEmpty(unionId)) {
            String WXNickName = UserLoginInfo.getInstances().getWXNickName();
            String WXHeadImgUrl = UserLoginInfo.getInstances().getWXHeadImgUrl();
            pref.edit().putString(loginAccount + "WXUnionId", unionId).apply();
            pref.edit().putString(loginAccount + "WXNickName", WXNickName).apply();
            pref.edit().putString(loginAccount + "WXHeadImgUrl", WXHeadImgUrl).apply();
        }

        UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);
        // The login name is inserted as a quoted literal built by sqlLiteral, not as a bound
        // parameter; this query is run twice below.
        String sql = "select * from sys_local_user where login_name = " + sqlLiteral(loginAccount);
        // IsLastLogin is set to 1 on the singleton before the table-wide reset below. The later
        // insert or update then writes 1 only for this account, leaving every other row at 0.
        LocalUserInfo.getInstances(BaseActivity.baseAct).setIsLastLogin(1);
        LocalUserInfo.getInstances(BaseActivity.baseAct).setLoginName(loginAccount);
        LocalUserInfo.getInstances(BaseActivity.baseAct).setLoginPassword(loginPassword, null);
        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
        // 本地库【sys_local_user】业务处理
        try {
            // A null result means no row exists for this login name, which selects insert over
            // update.
            JSONObject userInfo = LoginUserDBHelper.queryJSONObject(sql,
                    null);
            LocalUserInfo.getInstances(BaseActivity.baseAct).setPwdType(1);

            String sql2 = "";
            if (userInfo == null) {
                // A new row gets a random UUID as id. The update path matches rows on the id held
                // in LocalUserInfo.
                LocalUserInfo.getInstances(BaseActivity.baseAct).setId(UUID.randomUUID().toString());
                sql2 = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(BaseActivity.baseAct).getLocalLoginInfo(),
                        "sys_local_user");
            } else {
                sql2 = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(BaseActivity.baseAct).getLocalLoginInfo(),
                        "sys_local_user", "id");
            }
            LoginUserDBHelper.exeSQL(sql2);

            // The row is reloaded into LocalUserInfo after writing. deadLine is set again
            // afterwards so the reload does not leave it with the table's value.
            LocalUserInfo.getInstances(BaseActivity.baseAct).setLocalLoginInfo(
                    LoginUserDBHelper.queryJSONObject(sql, null));
            LocalUserInfo.getInstances(BaseActivity.baseAct).setDeadLine(deadLine);

            List<String> paramlist = new LinkedList<>();
            String loginNameLiteral = sqlLiteral(UserLoginInfo.getInstances().getUserLoginName());
            JSONObject userInfo2 = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = "
                    + loginNameLiteral, null);
            // Adds the IsShowTip and IsShowTabTip columns when the row read back lacks them, then
            // sets them to 1 for this login only. Other rows get whatever value the new column
            // starts with.
            if (userInfo2 != null && !userInfo2.has("IsShowTip")) {
                paramlist.add("alter table sys_local_user add IsShowTip int ");
                paramlist.add("update sys_local_user set IsShowTip=1 where login_name = "
                        + loginNameLiteral);
            }
            if (userInfo2 != null && !userInfo2.has("IsShowTabTip")) {
                paramlist.add("alter table sys_local_user add IsShowTabTip int ");
                paramlist.add("update sys_local_user set IsShowTabTip=1 where login_name = "
                        + loginNameLiteral);
            }
            // The timestamp pattern has two spaces between date and time, e.g. "2020-01-02
            // 03:04:05"; code that parses updateDate must use the same pattern.
            paramlist.add("update sys_local_user set updateDate='"
                    + new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(System.currentTimeMillis()))
                    + "' where login_name=" + loginNameLiteral);
            // The collected statements run through a single exeSQLList call, with the column
            // additions ahead of their updates.
            LoginUserDBHelper.exeSQLList(paramlist);

        } catch (JSONException e1) {
            // Database failures are only printed; the login still continues to the deadline check
            // below.
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two alternatives differ only in getIsPay, so the prompt appears when the user is not
        // a DZ channel client, not at the deadline, not basic version and not product type 3, and
        // the deadline falls on or before today plus COUNTDOWN_DAY. A deadline exactly
        // COUNTDOWN_DAY days away compares as 0 and still prompts.
        if (!UserLoginInfo.getInstances().getIsDZChannelClient()
                && ((UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine() && !UserLoginInfo.getInstances().getIsBasicVersion() && DateUtil
                .parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())
                .compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0
                && BusiUtil.getProductType() != 3) || (
                !UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine()
                        && !UserLoginInfo.getInstances().getIsBasicVersion() && DateUtil
                        .parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())
                        .compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0
                        && BusiUtil.getProductType() != 3))) {
            String deadline = UserLoginInfo.getInstances().getDeadLineDate();
            // Go-to-pay opens the payment page without finishing the login. Continue calls
            // goMainPage.
            BaseActivity.baseAct.confirm("\u5f53\u524d\u8d26\u6237\u5c06\u4e8e\"" + deadline + "\" \u5230\u671f\uff0c\u662f\u5426\u73b0\u5728\u524d\u53bb\u7f34\u8d39?", "\u53bb\u7f34\u8d39", "\u7ee7\u7eed\u8fdb\u5165",
                    (dialog, which) -> goToPayPage(dialog, which), (dialog, which) -> goMainPageOnConfirm(dialog, which));
        } else {
            goMainPage(BaseActivity.baseAct);
        }
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any inner quote, so O'Neil
     * becomes 'O''Neil'. String.valueOf turns a null into the text 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Pay button of the renewal prompt. The main-page request chain is not started, so the login
     * stops at the payment screen.
     */
    private static void goToPayPage(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseAct, ProductPayActivity.class);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * Continue button of the renewal prompt; it starts the same request chain as when no prompt is
     * needed.
     */
    private static void goMainPageOnConfirm(DialogInterface dialog, int which) {
        goMainPage(BaseActivity.baseAct);
    }

    /**
     * Sends an empty parameter object; the caller's callback receives the response.
     */
    public static void queryAllSysConfig(SuccessCallBack successCallBack) {
        // 请求所有系统配置
        JSONObject sysConfigParams = new JSONObject();
        AsyncRequestUtil.getInstance().request(successCallBack, sysConfigParams, "User/SystemConfig/QueryAllSysConfig");
    }

    /**
     * First step of the chain QueryResource, then DataboradSettingRedis, then QueryAllSysConfig,
     * then, for non-admins, the warehouse list, then afterQueryResouse. Each request starts only
     * inside the previous success callback, so the order is fixed, and any failure callback ends
     * the chain with a toast.
     */
    public static void goMainPage(BaseActivity activity) {
        JSONObject request = new JSONObject();
        try {
            // A failed put is only printed; the request is still sent, without QueryUserId.
            request.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> onResourceQueried(activity, response),
                response -> showResourceError(response), request, "User/User/QueryResource");
    }

    /**
     * A missing Data object only skips setPermData; the chain still moves on to the settings
     * request.
     */
    private static void onResourceQueried(BaseActivity activity, JSONObject response) throws JSONException {
        try {
            JSONObject data = response.getJSONObject("Data");
            UserLoginInfo.getInstances().setPermData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject query = new JSONObject();
        query.put("Type", "1");
        // Type "1" is the only parameter sent to the DataboradSettingRedis endpoint here.
        AsyncRequestUtil.getInstance().request(response2 -> onSettingRedisLoaded(activity, response2),
                response2 -> showDataboradError(response2), query, "User/Databorad/DataboradSettingRedis");
    }

    /**
     * Data is required: its absence throws out of this callback, and no further request is made.
     */
    private static void onSettingRedisLoaded(BaseActivity activity, JSONObject response) throws JSONException {
        String data = BusiUtil.getValue(response.getJSONObject("Data"), "SettingStrFromRedis");
        UserLoginInfo.getInstances().setSettingStrFromRedis(data);

        JSONObject sysConfigParams = new JSONObject();
        // This request is made with no failure callback, unlike the earlier two steps.
        AsyncRequestUtil.getInstance().request(response1 -> onSysConfigLoaded(activity, response1),
                sysConfigParams, "User/SystemConfig/QueryAllSysConfig");
    }

    /**
     * Admins skip the warehouse-permission request; only non-admins get setUserWarehousePerm
     * filled before the main screen opens.
     */
    private static void onSysConfigLoaded(BaseActivity activity, JSONObject response) throws JSONException {
        JSONArray sysConfigPermData = response.getJSONArray("Data");
        UserLoginInfo.getInstances().setConfigData(sysConfigPermData);
        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            AsyncRequestUtil.getInstance().request(response1 -> onWarehousePermLoaded(activity, response1),
                    new JSONObject(), "User/Warehouse/QueryHasPermWarehouseListByUserId");
        } else {
            afterQueryResouse(activity);
        }
    }

    /**
     * Stores the warehouse list from Data, then opens the main screen.
     */
    private static void onWarehousePermLoaded(BaseActivity activity, JSONObject response1) throws JSONException {
        UserLoginInfo.getInstances().setUserWarehousePerm(response1.getJSONArray("Data"));
        afterQueryResouse(activity);
    }

    /**
     * Failure callback for the settings step; it shows the server's Message as a toast and the
     * chain ends here.
     */
    private static void showDataboradError(JSONObject response) throws JSONException {
        AndroidUtil.showToast((response.getString("Message")));
    }

    /**
     * Failure callback for QueryResource; it shows the server's Message, and no later request is
     * made.
     */
    private static void showResourceError(JSONObject response) throws JSONException {
        AndroidUtil.showToast((response.getString("Message")));
    }

    /**
     * startMainActivity(Activity, Intent) only sets the target class. The push extras are then
     * copied from the launching activity's intent when it carries PushType, with SaleType 2 and
     * ReportType 0 fixed.
     */
    public static void afterQueryResouse(BaseActivity activity) {
        Intent intent = new Intent();
        startMainActivity(activity, intent);
        if (activity.getIntent().hasExtra("PushType")) {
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
        // isLogin is set before the new screen starts. The current activity is finished and the
        // logout flag is cleared.
        BaseActivity.isLogin = true;
        activity.startActivity(intent);
        activity.finish();
        AndroidUtil.setIsLogout(activity, false);
        // 清空WebView缓存
        YYWebView.clear();
        YYWebView.getInstance(BaseActivity.baseContext);
        YYOtherWebView.clear();
        YYOtherWebView.getInstance(BaseActivity.baseContext);
    }

    /**
     * Runs the same request chain as goMainPage, but ends by calling successCallBack.onSuccess
     * with null instead of opening a screen. A failure leaves the callback uncalled.
     */
    public static void queryLoginData(SuccessCallBack successCallBack) {
        JSONObject request = new JSONObject();
        try {
            request.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> onResourceQueriedWithCallback(successCallBack, response),
                response -> showQueryResourceError(response), request, "User/User/QueryResource");
    }

    /**
     * Same as onResourceQueried: a missing Data object only skips setPermData.
     */
    private static void onResourceQueriedWithCallback(SuccessCallBack successCallBack, JSONObject response) throws JSONException {
        try {
            JSONObject data = response.getJSONObject("Data");
            UserLoginInfo.getInstances().setPermData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject query = new JSONObject();
        query.put("Type", "1");
        AsyncRequestUtil.getInstance().request(response1 -> onSettingRedisLoadedWithCallback(successCallBack, response1),
                response1 -> showSettingRedisError(response1), query, "User/Databorad/DataboradSettingRedis");
    }

    /**
     * Stores the settings string, then requests the system config with no failure callback.
     */
    private static void onSettingRedisLoadedWithCallback(SuccessCallBack successCallBack, JSONObject response1) throws JSONException {
        String data = BusiUtil.getValue(response1.getJSONObject("Data"), "SettingStrFromRedis");
        UserLoginInfo.getInstances().setSettingStrFromRedis(data);

        JSONObject sysConfigParams = new JSONObject();
        AsyncRequestUtil.getInstance().request(response -> onSysConfigLoadedWithCallback(successCallBack, response),
                sysConfigParams, "User/SystemConfig/QueryAllSysConfig");
    }

    /**
     * Both ends of this step, the admin branch and the warehouse branch, pass null to onSuccess,
     * so callers must not expect a response object.
     */
    private static void onSysConfigLoadedWithCallback(SuccessCallBack successCallBack, JSONObject response) throws JSONException {
        JSONArray sysConfigPermData = response.getJSONArray("Data");
        UserLoginInfo.getInstances().setConfigData(sysConfigPermData);

        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            AsyncRequestUtil.getInstance().request(response2 -> onWarehousePermLoadedWithCallback(successCallBack, response2),
                    new JSONObject(), "User/Warehouse/QueryHasPermWarehouseListByUserId");
        } else {
            successCallBack.onSuccess(null);
        }
    }

    /**
     * Non-admin end of the chain: the warehouse list is stored before the caller is notified.
     */
    private static void onWarehousePermLoadedWithCallback(SuccessCallBack successCallBack, JSONObject response2) throws JSONException {
        UserLoginInfo.getInstances().setUserWarehousePerm(response2.getJSONArray("Data"));
        successCallBack.onSuccess(null);
    }

    /**
     * Shows the settings-request error message; successCallBack is never called after this.
     */
    private static void showSettingRedisError(JSONObject response1) throws JSONException {
        AndroidUtil.showToast((response1.getString("Message")));
    }

    /**
     * Shows the QueryResource error message; successCallBack is never called after this.
     */
    private static void showQueryResourceError(JSONObject response) throws JSONException {
        AndroidUtil.showToast((response.getString("Message")));
    }

    /**
     * Demo login fills UserLoginInfo from the given response and then runs a shorter chain, with
     * no warehouse step, no saved credentials and no sys_local_user write.
     */
    public static void executeDemoLogin(BaseActivity activity, JSONObject response2, String mobile,
                                        String password, int roledescode, int tradedescode)
            throws JSONException {
        BusiUtil.setSharedPreferencesValue(activity, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayMenu, false); // 回款中心工作台版本提示
        BusiUtil.setSharedPreferencesValue(activity, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayBottom, false); // 回款中心底部主菜单标识
        UserLoginInfo.getInstances().setLoginInfo(response2.getJSONObject("Data"));
        LocalUserInfo.getInstances(activity).setLoginName(mobile);
        UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);
        JSONObject request = new JSONObject();
        try {
            request.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> onDemoResourceQueried(activity, roledescode, tradedescode, response),
                response -> showDemoResourceError(response), request, "User/User/QueryResource");
    }

    /**
     * A missing Data object only skips setPermData; the role and trade codes are passed along to
     * the final step.
     */
    private static void onDemoResourceQueried(BaseActivity activity, int roledescode, int tradedescode, JSONObject response) throws JSONException {
        try {
            JSONObject data = response.getJSONObject("Data");
            UserLoginInfo.getInstances().setPermData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject query = new JSONObject();
        query.put("Type", "1");
        AsyncRequestUtil.getInstance().request(response2 -> onDemoSettingRedisLoaded(activity, roledescode, tradedescode, response2),
                response2 -> showDemoSettingError(response2), query, "User/Databorad/DataboradSettingRedis");
    }

    /**
     * Stores the settings string, then requests the system config with an empty object and no
     * failure callback.
     */
    private static void onDemoSettingRedisLoaded(BaseActivity activity, int roledescode, int tradedescode, JSONObject response2) throws JSONException {
        String data = BusiUtil.getValue(response2.getJSONObject("Data"), "SettingStrFromRedis");
        UserLoginInfo.getInstances().setSettingStrFromRedis(data);

        JSONObject query = new JSONObject();
        AsyncRequestUtil.getInstance().request(response1 -> onDemoSysConfigLoaded(activity, roledescode, tradedescode, response1),
                query, "User/SystemConfig/QueryAllSysConfig");
    }

    /**
     * Final demo step: the selected role and trade codes and the current login_flag go to the main
     * screen as extras, and the demo activity is finished.
     */
    private static void onDemoSysConfigLoaded(BaseActivity activity, int roledescode, int tradedescode, JSONObject response1) throws JSONException {
        JSONArray sysConfigPermData = response1.getJSONArray("Data");
        UserLoginInfo.getInstances().setConfigData(sysConfigPermData);

        Intent intent = new Intent();
        startMainActivity(activity, intent);
        intent.putExtra("Is_show", BaseActivity.login_flag);
        intent.putExtra("SelectedRole", roledescode);
        intent.putExtra("SelectedTrade", tradedescode);
        BaseActivity.isLogin = true;
        activity.startActivity(intent);
        activity.finish();
        AndroidUtil.setIsLogout(activity, false);
    }

    /**
     * Shows the settings-request error for the demo chain, which then ends.
     */
    private static void showDemoSettingError(JSONObject response2) throws JSONException {
        AndroidUtil.showToast((response2.getString("Message")));
    }


    /**
     * Shows the QueryResource error for the demo chain; no later request is made.
     */
    private static void showDemoResourceError(JSONObject response) throws JSONException {
        AndroidUtil.showToast((response.getString("Message")));
    }

    /**
     * 设置跳转的主界面
     *
     * @param loginActivity
     * @param intent
     */
    public static void startMainActivity(Activity loginActivity, Intent intent) {
        // Only sets the target class; callers add extras and start the activity themselves.
        intent.setClass(loginActivity, MainWithFragmentsActivity.class);
    }

    /**
     * 主界面创建时处理通知
     *
     * @param baseAct
     */
    public static void doOnCreateMainActivity(BaseActivity baseAct) {
        // Both login_flag branches make the same call, so showNotification runs whenever the
        // activity is a MainWithFragmentsActivity that also implements INewFunction.
        if (baseAct instanceof MainWithFragmentsActivity) {
            if (BaseActivity.login_flag) {
                if (baseAct instanceof INewFunction) {
                    ((INewFunction) baseAct).showNotification();
                }
            } else {
                if (baseAct instanceof INewFunction) {
                    ((INewFunction) baseAct).showNotification();
                }
            }
        }
    }

    /**
     * Empty listener used as the second button of the activation alert; pressing it takes no
     * action of its own.
     */
    private static void ignoreContactDialog(DialogInterface dialog, int which) {

    }

    /**
     * Empty listener used as the second button of the IsRoot alert, matching ignoreContactDialog.
     */
    private static void ignoreRootDialog(DialogInterface dialog, int which) {

    }
}
