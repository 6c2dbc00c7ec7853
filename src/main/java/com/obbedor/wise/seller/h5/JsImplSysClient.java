/*
 * Exposes native Android features to page script running in the app's WebViews: each method marked
 * @JavascriptInterface can be called from JavaScript, and the other methods are helpers for them.
 * Bridge calls arrive off the UI thread, so screen changes are posted with runOnUiThread. Results
 * go back by loading a "javascript:" URL into the WebView of the activity at the end of
 * BaseActivity.activityList, which the code treats as the top screen. State is shared through the
 * mCommonBus object passed in at construction (activities, WebViews, title bar, pending callback
 * name), the UserLoginInfo singleton, shared preferences reached through BusiUtil, and static
 * fields on BaseActivity and H5WebActivity. Flows that deliver a later result, such as scanning,
 * photo taking, contact picking and location, store the page's callback name on the bus before
 * starting the native screen. Calls that lack a runtime permission request it and return, so the
 * page has to call again once it is granted.
 */
package com.obbedor.wise.seller.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.ShareBean;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MapUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.NotificationUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.security.DesSecurity;
import com.obbedor.app.core.share.SendBillUtil;
import com.obbedor.app.core.share.ShareUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.h5.H5OtherWebActivity;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.MenuBean;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;
import com.obbedor.wise.seller.activity.help.HelpCenterActivity;
import com.obbedor.wise.seller.activity.location.LocationActivity;
import com.obbedor.wise.seller.activity.marketing.MarketingMainActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewModelActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewTDActivity;
import com.obbedor.wise.seller.activity.print.PrintSelectListViewActivity;
import com.obbedor.wise.seller.activity.report.profit.ProfitReportActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.app.core.common.event.ReloadEvent;
import com.obbedor.wise.seller.order.setting.MyStoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现 js 与 android 的系统交互
 * <p>
 * > 发送请求入口
 */
public class JsImplSysClient extends JsImplBase {
  private String TAG = "JsImplSysClient";

  /**
   * The bus handed to the base class is what every method here reaches as mCommonBus to find the
   * current H5 activity, its WebView and its title bar.
   */
  public JsImplSysClient(CommonBus commonBus) {
    super(commonBus);
  }

  /**
   * 设置用户登录信息
   *
   * @param info 用户登录信息
   */
  @JavascriptInterface
  public void setLoginInfo(String info) {
    // The whole page string is parsed and given to the UserLoginInfo singleton in one call.
    // Malformed JSON only prints a stack trace and leaves the stored login info as it was. The
    // same singleton supplies the ids that sendRequest adds to every request.
    try {
      LogUtil.show(TAG, "js设置用户信息:" + info);
      JSONObject infoJson = new JSONObject(info);
      UserLoginInfo.getInstances().setLoginInfo(infoJson);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 向服务器发起请求
   * <p>
   * 原生会在请求参数中添加如下参数
   * <p>
   * | 字段名              | 是否必填 | 类型      | 重复性  | 描述         |
   * | ------------------ | ------- | ---------- | ------ | ----------- |
   * | TransId            |  否     |  String    |  单条   | 接口 id      |
   * | TransNo            |  是     |  String    |  单条   | 请求唯一码（响应内容中会携带此唯一码） |
   * | ContactId          |  是     |  String    |  单条   | 用户 id      |
   * | SOBId              |  是     |  String    |  单条   | 帐套 id      |
   * | BranchId           |  是     |  String    |  单条   | 分店 id      |
   * | IsOpenMultiProperty |  是	     |  String    |  单条   | 是否开启多属性款 "1":是,"0":否|
   * | CreateUserId      |  是	     |  String    |  单条   | 创建人 id     |
   * | IsAdmin           |  是	     |  String    |  单条   | 是否管理员 "1":是,"0":否|
   * | LoginUserId       |  是	     |  String    |  单条   | 当前登录人id  |
   * | LoginUserBranchId |  是	     |  String    |  单条   | 当前登录人分店id    |
   *
   * @param param     json 参数
   * @param urlString 请求地址
   */
  @JavascriptInterface
  public void sendRequest(String param, String urlString) {
    // Starts as an empty object, so if param is not valid JSON the request is still sent, with {}
    // as its body and an empty TransNo.
    JSONObject jsonObject = new JSONObject();
    String transNo = "";
    try {
      jsonObject = new JSONObject(param);
      // TransNo is required: getString throws when it is missing, control jumps to the catch
      // below, and none of the login fields that follow are added, although the parsed page
      // parameters are still sent.
      transNo = jsonObject.getString("TransNo");
      Log.e(TAG, urlString + "：原始请求参数：" + jsonObject.toString());
      // BranchId and CreateUserId are filled from the login info only when the page did not send
      // them, so a page may target another branch or creator. ContactId, SOBId, IsAdmin and the
      // LoginUser fields are always overwritten with the logged-in user's values.
      if (!jsonObject.has("BranchId")) {
        jsonObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
      }
      jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
      jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
      // Boolean settings are sent as the strings "1" and "0", not as JSON booleans; setConfig type
      // 14 is what changes this flag at run time.
      jsonObject.put("IsOpenMultiProperty", UserLoginInfo.getInstances().getIsOpenMultiProperty() ? "1" : "0");

      if (!jsonObject.has("CreateUserId")) {
        jsonObject.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
      }
      jsonObject.put("IsAdmin", UserLoginInfo.getInstances().getIsAdmin() ? "1" : "0");
      // 非 Admin 添加 PermFlag
      if (!UserLoginInfo.getInstances().getIsAdmin()) {
        jsonObject.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
      }
      jsonObject.put("LoginUserId", UserLoginInfo.getInstances().getUserId());
      jsonObject.put("LoginUserBranchId", UserLoginInfo.getInstances().getBranchId());
      // 去掉 SearchKey 两端空格
      if (jsonObject.has("SearchKey")) {
        jsonObject.put("SearchKey", jsonObject.getString("SearchKey").trim());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (urlString.contains("api/")) {
      urlString = urlString.substring(urlString.indexOf("api/") + 4);
    }
    if (urlString.contains("V1/")) {
      urlString = urlString.substring(urlString.indexOf("V1/") + 3);
    }
    // The logged URL adds APPConstants.WEB_ROOT in front of the relative path only for the log;
    // the request call below receives urlString without it.
    Log.e(TAG, APPConstants.WEB_ROOT + urlString + "：请求参数：" + jsonObject.toString());
    try {
      // These four TransIds replace the whole address with JoyinWiseApplication.sale_pay_url, so
      // the path cut out above is thrown away for them. Any other TransId, or none, keeps the
      // relative path.
      if (jsonObject.has("TransId")) {
        if (jsonObject.getString("TransId").equals("kxBarcodeLogic") ||
            jsonObject.getString("TransId").equals("getPayEndDateLogic")
            || jsonObject.getString("TransId").equals("queryOrderStateByBussinessIdLogic")
            || jsonObject.getString("TransId").equals("kxNewOrderLogic")) {
          urlString = JoyinWiseApplication.sale_pay_url;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // transNo is assigned inside the try block and so is not effectively final; this copy is what
    // the anonymous callback may capture.
    final String finalTransNo = transNo;
    // Failure and success go through the same handleRequest, so the page receives both through
    // onAjaxSuccess and has to read the result body to tell them apart.
    AsyncRequestUtil.getInstance().request(new ResultCallBack() {
      @Override
      public void onError(JSONObject failRet) throws JSONException {
        handleRequest(failRet);
      }

      @Override
      public void onSuccess(JSONObject result) throws JSONException {
        handleRequest(result);
      }

      private void handleRequest(JSONObject resultJson) throws JSONException {
        // Writing the request's TransNo into the reply lets the page match replies to requests
        // when several are in flight and come back in any order.
        resultJson.put("TransNo", finalTransNo);
        // 转译特殊字符
        String dataStr = resultJson.toString().replace("\\", "\\\\").replace("\'", "\\\'");
        // For TransNo "T1" and body {"Ok":1} this builds
        // javascript:onAjaxSuccess('T1','{"Ok":1}'). Every % in the whole URL is then written as
        // %25, because a javascript: URL is percent-decoded before it runs, so "50%" reaches the
        // page as "50%" again.
        String resultString = String.format("javascript:onAjaxSuccess('%s',\'%s\')", finalTransNo, dataStr).replaceAll("%", "%25");
        // The reply goes to the WebView of the class found at the end of the activity list when
        // the response arrives; any other top activity falls back to the YYWebView, the same as
        // H5WebActivity.
        if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
          // h5 Webview
          mCommonBus.getYYWebView().loadUrl(resultString);
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
          mCommonBus.getYYOtherWebView().loadUrl(resultString);
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
          // h5 Webview
          mCommonBus.getCommonWebView().loadUrl(resultString);
        } else {
          // h5 Webview
          mCommonBus.getYYWebView().loadUrl(resultString);
        }
      }
    }, jsonObject, urlString);
  }

  /********************************************
   * 系统方法
   **************************************/

  /**
   * 标记销售电话是否已经领取
   */
  @JavascriptInterface
  public void setSaleHasReceive() {
    // The flag is kept per user: the lower-cased user id is joined with the SaleHasReceive suffix,
    // so another user on the same device has a separate key. Only true is ever written here.
    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.SaleHasReceive, true);
  }

  /**
   * 去往往来单位界面
   */
  @JavascriptInterface
  public void toPartnerList() {
    // The list screen is found through the WiseActions action string rather than a class;
    // operateParam "Custom" and the two boolean extras configure it. After starting it, the old H5
    // page is closed through the YYWebView singleton.
    Intent intent = new Intent();
    intent.setAction(WiseActions.CustomSupplierList_Action);
    intent.putExtra("operateParam", "Custom");
    intent.putExtra("HideTopMenu", true);
    intent.putExtra("isFromMenu", true);
    BaseActivity.baseContext.startActivity(intent);
    // 关闭旧的 H5页面
    YYWebView.getInstance(BaseActivity.baseContext).closeH5Activity();
  }

  /**
   * H5跳往其他参数功能设置页
   */
  @JavascriptInterface
  public void toFunSettingPage() {
    // Started from BaseActivity.baseContext rather than from the bus activity, so the H5 page
    // stays open underneath.
    Intent intent = new Intent(BaseActivity.baseContext, ConfigMainActivity.class);
    BaseActivity.baseContext.startActivity(intent);
  }

  /**
   * 设置缓存数据
   *
   * @param param json 参数 {‘DataKey’:'',"DataValue":""}
   */
  @JavascriptInterface
  public void setDataCache(String param) {
    // DataKey and DataValue are both required; the log line already calls getString on them, so a
    // missing key throws before anything is saved. Values written here are read back by
    // getDataCacheByKey.
    try {
      JSONObject jsonObject = new JSONObject(param);
      LogUtil.d("JsImplSysClient", "设置缓存数据：" + jsonObject.getString("DataKey") + "：" + jsonObject.getString("DataValue"));
      BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, jsonObject.getString("DataKey"), jsonObject.getString("DataValue"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * h5跳往原生体验计划界面
   */
  @JavascriptInterface
  public void toTSPage() {
    // Opens the native MarketingMainActivity from the shared base context; no data goes from the
    // page to the new screen.
    Intent intent = new Intent(BaseActivity.baseContext, MarketingMainActivity.class);
    BaseActivity.baseContext.startActivity(intent);
  }

  /**
   * 通过key获取缓存数据
   *
   * @param key 原生缓存数据的key
   */
  @JavascriptInterface
  public String getDataCacheByKey(String key) {
    // Reads the shared preference stored under the given key, such as one written by setDataCache,
    // and hands the string straight back to the page.
    return BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, key);
  }

  /**
   * 获取综合版的网络连接状况
   */
  @JavascriptInterface
  public String getNetworkState() {
    // The connection state is returned as the string "1" or "0", not as a boolean, so the page
    // compares against those strings.
    if (JoyinWiseApplication.isServer_can_connection()) {
      return "1";
    } else {
      return "0";
    }
  }

  /**
   * 跳转原生预览图片界面JsonParameter
   *
   * @param imageUrl 图片地址
   */
  @JavascriptInterface
  public void gotoPreviewImage(String imageUrl) {
    // Despite its name the argument is a JSON object parsed with fastjson, not a bare URL; both
    // ImageUrl and CanDownload are expected in it, and CanDownload decides whether the preview
    // offers a download.
    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(imageUrl);
    String url = json.getString("ImageUrl");
    boolean canDownload = json.getBoolean("CanDownload");
    Intent intent = new Intent(BaseActivity.baseContext, PreviewImageActivity.class);
    intent.putExtra("ImageUrl", url);
    intent.putExtra("CanDownload", canDownload);
    BaseActivity.baseContext.startActivity(intent);
  }

  /**
   * 原生关闭 H5页面
   */
  @JavascriptInterface
  public void closePage() {
    // The two reload flags make list screens reload once when shown again, and mIndexPath is
    // cleared so the next H5WebActivity does not reuse the old route. Both are set before any
    // activity is finished.
    LogUtil.e("JsImplSysClient", "ClosePage");
    BaseListActivity.isRunReloadOnce = true;
    BaseTabListActivity.isRunReloadOnce = true;
    H5WebActivity.mIndexPath = "";
    // When an H5WebActivity is on top, every H5WebActivity in the list is finished, not just the
    // top one. For the other two H5 activity types only the instance held on the bus is finished.
    // If none of the three is on top, only the flags above change.
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      // h5 Webview
      int activitySize = BaseActivity.activityList.size();
      for (int i = 0; i < activitySize; i++) {
        if (BaseActivity.activityList.get(i) instanceof H5WebActivity) {
          BaseActivity.activityList.get(i).finish();
        }
      }
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().finish();
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
      mCommonBus.getCommonActivity().finish();
    }
  }

  /**
   * 关闭电子发送账单页面返回原生查询账单列表
   */
  @JavascriptInterface
  public void closeRelatePage() {
    // The bus activity is finished first, then a ReloadEvent is posted on the default EventBus so
    // its subscribers, such as the bill list, reload their data.
    mCommonBus.getActivity().finish();
    EventBus.getDefault().post(new ReloadEvent());
  }

  /**
   * 设置 toolbar 按钮等相关信息
   *
   * @param data Json 参数，包含 title、buttonList、moreMenu、backListener
   */
  @JavascriptInterface
  public void putDataToTitleBar(String data) {
    // Each UI change is posted separately to the UI thread, and posts run in the order they are
    // made, so removeAllButton always runs before the title and new buttons are applied.
    LogUtil.d("putDataToTitleBar", data);
    // Without a title bar on the bus the method returns at once, so the back listener below is not
    // reset either.
    if (mCommonBus.getH5tvTitle() == null) {
      return;
    }
    BaseActivity.baseAct.runOnUiThread(mCommonBus.getH5tvTitle()::removeAllButton);
    // The data is parsed with Gson; malformed JSON throws out of this method, since there is no
    // catch here.
    JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
    // 设置标题
    if (jsonObject.has("title") && StringUtil.isStringNotEmpty(jsonObject.get("title").getAsString())) {
      BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.getH5tvTitle().setTitle(jsonObject.get("title").getAsString()));
    }
    // 显示的按钮
    if (jsonObject.has("buttonList")) {
      // Each entry needs menuTitle, an int menuIcon and menuClickListener, a script fragment. On
      // click, "javascript:" plus that fragment is loaded into the WebView chosen by the top
      // activity at the time this method ran. For example "save()" runs javascript:save().
      for (JsonElement jsonElement : jsonObject.getAsJsonArray("buttonList")) {
        JsonObject object = jsonElement.getAsJsonObject();
        MenuBean menuBean = null;
        if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
          // h5 Webview
          menuBean = new MenuBean(object.get("menuTitle").getAsString(),
              object.get("menuIcon").getAsInt(), v -> mCommonBus.getYYWebView().loadUrl("javascript:" + object.get("menuClickListener").getAsString()));
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
          menuBean = new MenuBean(object.get("menuTitle").getAsString(),
              object.get("menuIcon").getAsInt(), v -> mCommonBus.getYYOtherWebView().loadUrl("javascript:" + object.get("menuClickListener").getAsString()));
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
          menuBean = new MenuBean(object.get("menuTitle").getAsString(),
              object.get("menuIcon").getAsInt(), v -> mCommonBus.getCommonWebView().loadUrl("javascript:" + object.get("menuClickListener").getAsString()));
        }
        // menuBean is reassigned inside the loop, so this copy gives the lambda a value it is
        // allowed to capture.
        MenuBean finalMenuBean = menuBean;
        BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.getH5tvTitle().showButton(finalMenuBean));
      }
    }
    // 折叠的按钮
    if (jsonObject.has("moreMenu")) {
      // Folded menu entries carry no icon. Each click runs its script and then closes the menu,
      // and the whole list is handed to the title bar once, after the loop.
      JsonArray jsonElements = jsonObject.getAsJsonArray("moreMenu");
      List<MenuBean> menuBeans = new ArrayList<>();
      for (JsonElement jsonElement : jsonElements) {
        JsonObject object = jsonElement.getAsJsonObject();
        MenuBean menuBean = null;
        if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
          // h5 Webview
          menuBean = new MenuBean(object.get("menuTitle").getAsString(), v -> {
            mCommonBus.getYYWebView().loadUrl("javascript:" + object.get("menuClickListener").getAsString());
            mCommonBus.getH5tvTitle().dismissMoreMenus();
          });
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
          menuBean = new MenuBean(object.get("menuTitle").getAsString(), v -> {
            mCommonBus.getYYOtherWebView().loadUrl("javascript:" + object.get("menuClickListener").getAsString());
            mCommonBus.getH5tvTitle().dismissMoreMenus();
          });
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
          menuBean = new MenuBean(object.get("menuTitle").getAsString(), v -> {
            mCommonBus.getCommonWebView().loadUrl("javascript:" + object.get("menuClickListener").getAsString());
            mCommonBus.getH5tvTitle().dismissMoreMenus();
          });
        }
        menuBeans.add(menuBean);
      }
      BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.getH5tvTitle().setMore(menuBeans));
    }
    // 返回的方法
    if (jsonObject.has("backListener") && StringUtil.isStringNotEmpty(jsonObject.get("backListener").getAsString())) {
      LogUtil.d("H5WebActivity", "设置js返回方法：" + jsonObject.get("backListener").getAsString());
      mCommonBus.setBackListenerName(jsonObject.get("backListener").getAsString());
    } else {
      mCommonBus.setBackListenerName("goback");
    }

  }

  /**
   * 隐藏更多按钮
   */
  @JavascriptInterface
  public void dismissMore() {
    // Only an H5WebActivity or H5OtherWebActivity on top gets the menu closed; with a
    // VueCommonActivity on top nothing happens.
    if (mCommonBus.getH5tvTitle() == null) {
      return;
    }
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      // h5 Webview
      mCommonBus.getActivity().runOnUiThread(mCommonBus.getH5tvTitle()::dismissMoreMenus);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().runOnUiThread(mCommonBus.getH5tvTitle()::dismissMoreMenus);
    }
  }

  /**
   * 清除所有按钮
   */
  @JavascriptInterface
  public void removeAllButton() {
    // Same activity check as dismissMore; with any other activity on top the buttons stay.
    if (mCommonBus.getH5tvTitle() == null) {
      return;
    }
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      // h5 Webview
      mCommonBus.getActivity().runOnUiThread(mCommonBus.getH5tvTitle()::removeAllButton);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().runOnUiThread(mCommonBus.getH5tvTitle()::removeAllButton);
    }
  }

  /**
   * 隐藏键盘
   */
  @JavascriptInterface
  public void hideKeyboard() {
    LogUtil.d("JsImplSysClient", "调用隐藏键盘方法");
    // The soft input is toggled after a 100 ms delay on a Timer thread. The task cancels its own
    // timer, so the timer's thread ends after this single run and each call creates a new one.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        timer.cancel();
        InputMethodManager imm = (InputMethodManager) mCommonBus.getActivity().getSystemService(Context
            .INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }, 100);
  }

  /**
   * 打印
   *
   * @param type 1：销售开单，2：销售退货，3：采购入库，4：采购退货，5：库存移库，6：库存盘点
   */
  @JavascriptInterface
  public void printData(String data, int type) {
    // BackIsNeedReload is set before the data is parsed, so even malformed data marks the H5 page
    // for reload on back.
    LogUtil.show("printData=", data);
    try {
      H5WebActivity.BackIsNeedReload = true;
      // Data and type are set on the shared print utility before printData is called, so they must
      // be set in this order and a later call replaces both.
      JSONObject jsonObject = new JSONObject(data);
      mCommonBus.getPrintUtil().setPrintData(jsonObject);
      mCommonBus.getPrintUtil().setType(type);
      mCommonBus.getPrintUtil().printData();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 本地打印
   *
   * @param data        打印的数据
   * @param type        1：销售开单，2：销售退货，3：采购入库，4：采购退货，5：库存移库，6：库存盘点
   */
  @JavascriptInterface
  public void printDataNew(String data, int type, int pinterType, String PinterSN) {
    // Unlike printData, printer type and serial number are also set, printDataBefore is called
    // instead of printData, and BackIsNeedReload is left alone.
    LogUtil.show("printDataNew=", data);
    try {
      JSONObject jsonObject = new JSONObject(data);
      mCommonBus.getPrintUtil().setPrintData(jsonObject);
      mCommonBus.getPrintUtil().setType(type);
      mCommonBus.getPrintUtil().setPinterType(pinterType);
      mCommonBus.getPrintUtil().setPinterSN(PinterSN);
      mCommonBus.getPrintUtil().printDataBefore();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 展示短 Toast 提示
   *
   * @param msg 提示文案
   */
  @JavascriptInterface
  public void showToast(String msg) {
    // The toast is posted to whichever activity is last in the list but is shown with the base
    // context, so this works with any top activity type.
    BaseActivity.activityList.get(BaseActivity.activityList.size() - 1).runOnUiThread(() -> AndroidUtil.showToastMessage(BaseActivity.baseContext, msg));
  }

  /**
   * 显示菊花等待框
   *
   * @param msg 提示文案
   */
  @JavascriptInterface
  public void showWaitView(final String msg) {
    // Only an H5WebActivity or H5OtherWebActivity on top shows the dialog; an empty or null msg
    // falls back to the default loading text.
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().runOnUiThread(() -> {
        if (StringUtil.isStringNotEmpty(msg)) {
          BaseActivity.baseAct.sendMessageToActivity(msg, MessageType.SHOW_PROGRESS_BAR);
        } else {
          BaseActivity.baseAct.sendMessageToActivity("正在加载⋯⋯", MessageType.SHOW_PROGRESS_BAR);
        }
      });
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().runOnUiThread(() -> {
        if (StringUtil.isStringNotEmpty(msg)) {
          BaseActivity.baseAct.sendMessageToActivity(msg, MessageType.SHOW_PROGRESS_BAR);
        } else {
          BaseActivity.baseAct.sendMessageToActivity("正在加载⋯⋯", MessageType.SHOW_PROGRESS_BAR);
        }
      });
    }
  }

  /**
   * 关闭菊花等待框
   *
   * @param msg 提示文案
   */
  @JavascriptInterface
  public void closeWaitView(final String msg) {
    // The msg argument is not read; both branches send a fixed message through
    // sendMessageToActivity.
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().runOnUiThread(() -> BaseActivity.baseAct.sendMessageToActivity("正在加载⋯⋯", MessageType.SHOW_PROGRESS_BAR));
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().runOnUiThread(() -> BaseActivity.baseAct.sendMessageToActivity("正在加载⋯⋯", MessageType.SHOW_PROGRESS_BAR));
    }
  }

  /**
   * 打印日志
   *
   * @param shopType 日志内容
   */
  @JavascriptInterface
  public void printLog(final String shopType) {
    // The page's text is logged under the tag "ShowToastMsg", only when non-empty and only when
    // one of the two H5 activity types is on top.
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().runOnUiThread(() -> {
        if (StringUtil.isStringNotEmpty(shopType)) {
          LogUtil.d("ShowToastMsg", shopType);
        }
      });
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().runOnUiThread(() -> {
        if (StringUtil.isStringNotEmpty(shopType)) {
          LogUtil.d("ShowToastMsg", shopType);
        }
      });
    }
  }

  /**
   * 打开扫描二维码界面并获取返回参数
   * <p>
   * 参数多个
   * | 字段名           | 是否必填 | 类型      | 重复性  | 描述                 |
   * | --------        | ------- | ---------- | ------ | -------             |
   * |isOpenMultiWarehouse | 是   	  | 文本        | 单条     | 是否开启多仓库 |
   * |scanHint         | 否  	    | 文本        | 单条     | 扫描描述              |
   * |jsFunctionName   | 否      | 文本        | 单条     | 回调 js 方法名      |
   * </p>
   *
   * @param param Json 参数 {‘scanHint’:'',"jsFunctionName":""}
   */
  @JavascriptInterface
  public void scanBarCode(String param) {
    LogUtil.d(TAG, "扫描请求参数：" + param);
    // From API 23, a missing camera or storage permission causes both to be requested under
    // request code 200 and the method returns, so no scan starts on this call.
    if (Build.VERSION.SDK_INT >= 23) {
      if (mCommonBus.getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
          mCommonBus.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        mCommonBus.getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        return;
      }
    }
    // fastjson is used here; an empty or missing scanHint is replaced by the default hint text,
    // and Searchkey is always sent as true.
    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(param);
    Intent intent = new Intent(WiseActions.Scan_Action);
    intent.putExtra("ScanHint", StringUtil.isStringNotEmpty(jsonObject.getString("scanHint")) ? jsonObject.getString("scanHint") : "支持扫描条形码（如商品条码、单号条码）");
    intent.putExtra("Searchkey", true);
    // getBooleanValue yields false when isOpenMultiWarehouse is absent, so the flag is optional in
    // practice.
    intent.putExtra("IsMultiWarehouse", jsonObject.getBooleanValue("isOpenMultiWarehouse"));
    // Calls less than a second apart are dropped, with the last time kept in a static field on
    // BaseActivity. Opening at 5000 ms ignores a call at 5600 ms (600 is not over 1000) but
    // accepts one at 6100 ms. A value of 0 means nothing has been opened yet. The callback name is
    // only stored when the scan really starts, so a dropped call leaves the previous callback in
    // place; the result comes back under request code 1.
    long nowTime = System.currentTimeMillis();
    if (0 == BaseActivity.lastShowScanTime || nowTime - BaseActivity.lastShowScanTime > 1000) {
      BaseActivity.lastShowScanTime = nowTime;
      mCommonBus.getActivity().startActivityForResult(intent, 1);
      mCommonBus.setJsFunctionName(jsonObject.getString("jsFunctionName"));
    }
  }

  /**
   * 原生编辑发送账单页面
   *
   * @param data        JSON 数据
   * @param sendBillType 发送类型
   */
  @JavascriptInterface
  public void sendBill(String data, int sendBillType) {
    // The raw string is parsed with Gson and handed whole to a new SendBillUtil together with the
    // bus activity and send type; each call builds its own helper.
    LogUtil.d("sendBill", data);
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    SendBillUtil sendBillUtil = new SendBillUtil(mCommonBus.getActivity(), sendBillType, jsonObject);
    sendBillUtil.sendBill();
  }

  /**
   * 打开帮助中心
   *
   * @param url 帮助中心地址
   */
  @JavascriptInterface
  public void toHelpPage(String url) {
    // The intent is only started when an H5WebActivity or H5OtherWebActivity is on top; otherwise
    // it is built and dropped without any message.
    Intent intent = new Intent();
    intent.setClass(BaseActivity.baseContext, HelpCenterActivity.class);
    intent.putExtra("HelpUrl", url);
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    }
  }

  /**
   * 打开帮助中心(带名称)
   *
   * @param param 帮助中心信息参数 ({"HelpUrl":"","HelpTitle":""})
   */
  @JavascriptInterface
  public void toHelpPageForJson(String param) {
    // Both HelpUrl and HelpTitle are read with get(...).getAsString(), so both keys are expected.
    // As in toHelpPage, the page only opens over the two H5 activity types.
    Intent intent = new Intent();
    intent.setClass(BaseActivity.baseContext, HelpCenterActivity.class);
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(param).getAsJsonObject();
    intent.putExtra("HelpUrl", jsonObject.get("HelpUrl").getAsString());
    intent.putExtra("HelpTitle", jsonObject.get("HelpTitle").getAsString());
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    }
  }

  /**
   * 打开原生付款页面
   */
  @JavascriptInterface
  public void toPayPage() {
    // Opens the pay screen with no extras, started from whichever of the two H5 activities is on
    // top.
    Intent intent = new Intent();
    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    }
  }

  /**
   * 打开付款页面-到期付款使用-立即付款跳原生
   */
  @JavascriptInterface
  public void toPayCloudServerPage() {
    // Delegates to PageUtils.toBuyCloudServer; this bridge method adds no parameters of its own.
    PageUtils.toBuyCloudServer();
  }

  /**
   * 免费续费-跳转原生-订购界面
   */
  @JavascriptInterface
  public void toFreePayPage() {
    // The same pay screen as toPayPage, but with IsShow set to true and started from baseAct, so
    // it opens whatever activity is on top.
    Intent intent = new Intent(BaseActivity.baseAct, ProductPayActivity.class);
    intent.putExtra("IsShow", true);
    BaseActivity.baseAct.startActivity(intent);
  }

  /**
   * 提供h5功能跳转原生升级提示功能
   *
   * @param param json 参数，UpgradeType 待升级的模块  {"UpdateProductVersion":1,"IsOpenQuickSale":1,"IsOpenClothing":1,"IsOpenHousehold":1,"IsOpenHardware":1}
   */
  @JavascriptInterface
  public void upgradeProduct(String param) {
    try {
      // UpdateProductVersion is required; if it is missing getInt throws and neither the dialog
      // nor the pay page appears. The four module flags default to 0.
      JSONObject jsonObject = new JSONObject(param);
      int resultType = 0;
      int UpdateProductVersion = jsonObject.getInt("UpdateProductVersion");
      int IsOpenQuickSale = jsonObject.has("IsOpenQuickSale") ? jsonObject.getInt("IsOpenQuickSale") : 0;
      int IsOpenClothing = jsonObject.has("IsOpenClothing") ? jsonObject.getInt("IsOpenClothing") : 0;
      int IsOpenHousehold = jsonObject.has("IsOpenHousehold") ? jsonObject.getInt("IsOpenHousehold") : 0;
      int IsOpenHardware = jsonObject.has("IsOpenHardware") ? jsonObject.getInt("IsOpenHardware") : 0;


      //判断是否有升级功能权限
      if (UpdateProductVersion == BusiUtil.getProductType() && IsOpenQuickSale == 1 && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
        resultType = 1;
      } else if (UpdateProductVersion == BusiUtil.getProductType() && IsOpenClothing == 1 && UserLoginInfo.getInstances().getIsOpenClothing()) {
        resultType = 1;
      } else if (UpdateProductVersion == BusiUtil.getProductType() && IsOpenHousehold == 1 && UserLoginInfo.getInstances().getIsOpenHousehold()) {
        resultType = 1;
      } else if (UpdateProductVersion == BusiUtil.getProductType() && IsOpenHardware == 1 && UserLoginInfo.getInstances().getIsOpenHardware()) {
        resultType = 1;
      } else if ((UpdateProductVersion == BusiUtil.getProductType() && IsOpenQuickSale == 1 && !UserLoginInfo.getInstances().getIsOpenQuickSale())
          || (UpdateProductVersion == BusiUtil.getProductType() && IsOpenClothing == 1 && !UserLoginInfo.getInstances().getIsOpenClothing())
          || (UpdateProductVersion == BusiUtil.getProductType() && IsOpenHousehold == 1 && !UserLoginInfo.getInstances().getIsOpenHousehold())
          || (UpdateProductVersion == BusiUtil.getProductType() && IsOpenHardware == 1 && !UserLoginInfo.getInstances().getIsOpenHardware())) {
        resultType = 0;
      }
      // A result of 0 on a product type other than 3 for a user who has paid shows the
      // contact-support alert instead of the pay page. For example a paid user on type 2 asking
      // for a module not yet open gets the alert, while an unpaid user, or any user on type 3,
      // gets ProductPayActivity.
      if (resultType == 0 && 3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsPay()) {
        String messageStr = "请联系客服进行升级。";
        // Confirming the alert opens the online support screen through PageUtils.toOnlineAsk.
        BaseActivity.baseAct.alert(messageStr, "", "友情提醒", "联系客服", (dialog, which) -> {
          //联系客服
          PageUtils.toOnlineAsk();
        }, 1, true);
      } else {
        // All five request values are passed on unchanged, so the pay screen sees the same module
        // flags the page sent, with 0 for any that were missing.
        Intent intent = new Intent(BaseActivity.baseAct, ProductPayActivity.class);
        intent.putExtra("UpdateProductVersion", UpdateProductVersion);
        intent.putExtra("IsOpenQuickSale", IsOpenQuickSale);
        intent.putExtra("IsOpenClothing", IsOpenClothing);
        intent.putExtra("IsOpenHousehold", IsOpenHousehold);
        intent.putExtra("IsOpenHardware", IsOpenHardware);
        BaseActivity.baseAct.startActivity(intent);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取当前是否是生产环境
   *
   * @return 是否是生产环境，true:是，false:否
   */
  @JavascriptInterface
  public boolean getIsProduction() {
    // Returns LogUtil.isReal() directly; the page receives a JavaScript boolean rather than the
    // "1"/"0" strings used by other getters.
    return LogUtil.isReal();
  }

  /**
   * 打电话
   *
   * @param phone 电话号码
   */
  @JavascriptInterface
  public void callPhone(String phone) {
    // From API 23 the CALL_PHONE permission is requested under request code 300 when missing and
    // the method returns, so the dialer opens only on a later call.
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 300);
        return;
      }
    }
    // ACTION_DIAL with a tel: URI fills in the number in the dialer without placing the call;
    // FLAG_ACTIVITY_NEW_TASK runs it as its own task.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
      mCommonBus.getCommonActivity().startActivity(intent);
    }
  }

  /**
   * 打开短信回话界面
   *
   * @param phone 电话号码
   */
  @JavascriptInterface
  public void sendMessage(String phone) {
    // The smsto: URI puts the number in as the recipient; the activity is started from the bus
    // activity regardless of which screen is on top.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
    mCommonBus.getActivity().startActivity(intent);
  }

  /**
   * 打开短信回话界面
   *
   * @param text 文本信息
   */
  @JavascriptInterface
  public void sendCard(String text) {
    // The message text goes in the sms_body extra, and the SMS app is chosen by the MIME type
    // rather than a URI, so no recipient is filled in.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.putExtra("sms_body", text);
    intent.setType("vnd.android-dir/mms-sms");
    mCommonBus.getActivity().startActivity(intent);
  }

  /**
   * 从手机通讯录选择人员信息
   */
  @JavascriptInterface
  public void selectUserInfoFromPhoneBook(String data) {
    // From API 23, READ_CONTACTS is requested under request code 10001 when missing and the method
    // returns without opening the picker.
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 10001);
        return;
      }
    }
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    // callbackFunction is required and is stored before the picker starts. Picking from the phones
    // data URI returns a single phone row, which the bus activity receives under request code 5.
    mCommonBus.setJsFunctionName(jsonObject.get("callbackFunction").getAsString());
    Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/data/phones"));
    mCommonBus.getActivity().startActivityForResult(intent, 5);
  }

  /**
   * 根据页面 path 与类名跳转页面
   */
  @JavascriptInterface
  public void toPage(String param) {
    // Delegates to PageUtils.toPage with the bus and the raw parameter string, which selects the
    // page from its path and class name.
    PageUtils.toPage(mCommonBus, param);
  }

  /**
   * 打开相机或选择照片或裁剪
   */
  @JavascriptInterface
  public void takePhoto(String data) {
    // canUploadNum, callBack and imgUrl are all required. An empty imgUrl starts a new capture for
    // up to canUploadNum images; otherwise the existing image is reopened and needCropper "1"
    // turns cropping on, with any other value turning it off.
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    LogUtil.d("takePhoto", data);
    int canUploadNum = jsonObject.get("canUploadNum").getAsInt();
    // 回调方法
    mCommonBus.setJsFunctionName(jsonObject.get("callBack").getAsString());
    if (StringUtil.isStringEmpty(jsonObject.get("imgUrl").getAsString())) {
      // 新拍摄
      mCommonBus.getActivity().takePhoto(canUploadNum);
    } else {
      mCommonBus.getActivity().takePhoto(canUploadNum, jsonObject.get("needCropper").getAsString().equals("1"), jsonObject.get("imgUrl").getAsString());
    }
  }

  /**
   * 分享功能-分享微信好友，微信朋友圈，QQ好友，短信
   *
   * @param data Json {"callbackFunction": "shareSuccess","ShareType":0,"ShareTitle":"分享标题","ShareContent":"分享内容","InvitationUrl":"https:www.baidu.com","ImgUrl":"图标 url"}
   */
  @JavascriptInterface
  public void shareStore(String data) {
    // ShareType selects the channel: 0 and 3 go to the two WeChart share helpers, 1 to
    // shareToQQFriend and 2 to SMS, and any other value does nothing. ShareTitle and ShareContent
    // are required, while the callback, image and link default to empty strings.
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    LogUtil.d("shareStore", data);
    int type = jsonObject.get("ShareType").getAsInt();
    String title = jsonObject.get("ShareTitle").getAsString();
    String content = jsonObject.get("ShareContent").getAsString();
    String callback = jsonObject.has("callbackFunction") ? jsonObject.get("callbackFunction").getAsString() : "";
    String imgUrl = jsonObject.has("ImgUrl") ? jsonObject.get("ImgUrl").getAsString() : "";
    String url = jsonObject.has("InvitationUrl") ? jsonObject.get("InvitationUrl").getAsString() : "";
    switch (type) {
      case 0:
        shareToWeChartFriend(title, content, url, imgUrl, callback);
        break;
      case 1:
        shareToQQFriend(title, content, url, imgUrl, callback);
        break;
      case 2:
        // An empty phone makes shareBySMS open the compose screen without a recipient, and only
        // the content is used; title, link, image and callback are dropped for this channel.
        shareBySMS("", content);
        break;
      case 3:
        shareToWeChartMFriend(title, content, url, imgUrl, callback);
        break;
      default:
        break;
    }
  }

  /**
   * 设置配置参数：客户等级、多仓库等
   *
   * @param data JSON 参数，ConfigType：1：设置客户等级功能；2：设置多仓库功能；3：设置Key-Value(LoginInfo)；5：设置成本分摊；6：设置开单赠送；7：设置提成
   */
  @JavascriptInterface
  public void setConfig(String data) {
    // ConfigType is required; types 4 and any value not listed match no case and are ignored. For
    // the on/off types, ConfigValue 1 turns a feature on and any other number turns it off.
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    LogUtil.d("setConfig", data);
    switch (jsonObject.get("ConfigType").getAsInt()) {
      case 1:
        //设置客户等级：1时开启客户等级,否则关闭客户等级
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          //开启客户等级
          UserLoginInfo.getInstances().setIsOpenClientRank(true);
          //设置三种客户等级的分界点
          UserLoginInfo.getInstances().setClientRankRate1(jsonObject.get("Value1").getAsDouble());
          UserLoginInfo.getInstances().setClientRankRate2(jsonObject.get("Value2").getAsDouble());
          UserLoginInfo.getInstances().setClientRankRate3(jsonObject.get("Value3").getAsDouble());
        } else {
          //关闭客户等级
          UserLoginInfo.getInstances().setIsOpenClientRank(false);
        }
        break;
      case 2:
        //设置多仓库：1时开启多仓库功能,否则关闭多仓库功能
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenMultiWarehouse(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenMultiWarehouse(false);
        }
        break;
      case 3:
        //设置Key-Value(修改内存中的loginData值)
        String code = jsonObject.get("ConfigCode").getAsString();
        String value = jsonObject.get("ConfigValueStr").getAsString();

        if ("IsOpenClientRFMAnalysis".equals(code)) {
          UserLoginInfo.getInstances().setIsOpenClientRFMAnalysis(value);
          break;
        }
        JSONObject loginData = UserLoginInfo.getInstances().getLoginData();
        try {
          loginData.put(code, value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        UserLoginInfo.getInstances().setLoginInfo(loginData);
        break;
      case 5:
        //设置成本分摊开关
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenCostSharing(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenCostSharing(false);
        }
        break;
      case 6:
        //设置开单赠送
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenBillGift(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenBillGift(false);
        }
        break;
      case 7:
        //设置提成
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenRoyalty(true);
          UserLoginInfo.getInstances().setRoyaltyIsExpire(false);
        } else {
          UserLoginInfo.getInstances().setIsOpenRoyalty(false);
        }
        break;
      case 8:
        //设置云打印POS机
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenCloudPrint_POS(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenCloudPrint_POS(false);
          if ("3".equals(BusiUtil.getPrintType(BaseActivity.baseContext))) {
            // 之前是云打印机，清空之前的缓存
            BusiUtil.setPrintType(BaseActivity.baseContext, "");
            BusiUtil.setCloudPrinter(BaseActivity.baseContext, 0, "", "", "2");
          }
        }
        break;
      case 9:
        //设置云打印临时纸
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenCloudPrint_Temp(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenCloudPrint_Temp(false);
          if ("2".equals(BusiUtil.getPrintType(BaseActivity.baseContext))) {
            // 之前是云打印机，清空之前的缓存
            BusiUtil.setPrintType(BaseActivity.baseContext, "");
            BusiUtil.setCloudPrinter(BaseActivity.baseContext, 0, "", "", "1");
          }
        }
        break;
      case 10:
        //设置QPB
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenQPB(true);
          UserLoginInfo.getInstances().setIsOpenIO(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenQPB(false);
        }
        break;
      case 11:
        //设置ClientVisitDistance,保存文本值
        String distanceValue = jsonObject.get("ConfigValue").getAsString();
        UserLoginInfo.getInstances().setClientVisitDistance(distanceValue);
        break;
      case 12:
        //设置OpenVisitPhoto,保存文本值
        String openVisitPhotoValue = jsonObject.get("ConfigValue").getAsString();
        UserLoginInfo.getInstances().setClientVisitNeedPhoto(openVisitPhotoValue);
        break;
      case 13:
        //设置ClientVisitPhotoType,保存文本值
        String visitTypeValue = jsonObject.get("ConfigValue").getAsString();
        UserLoginInfo.getInstances().setClientVisitPhotoType(visitTypeValue);
        break;
      case 14:
        //设置多属性
        if (1 == jsonObject.get("ConfigValue").getAsInt()) {
          UserLoginInfo.getInstances().setIsOpenMultiProperty(true);
        } else {
          UserLoginInfo.getInstances().setIsOpenMultiProperty(false);
        }
        break;
    }
  }

  /**
   * 调用系统短信分享
   *
   * @param phone 手机号码
   * @param text  短信内容
   */
  public void shareBySMS(String phone, String text) {
    // Public but not marked @JavascriptInterface, so the page can only reach it through
    // shareStore. A non-empty phone becomes the recipient of an smsto: intent; an empty one opens
    // a compose screen chosen by MIME type with only the text.
    if (StringUtil.isStringNotEmpty(phone)) {
      Uri smsToUri = Uri.parse("smsto:" + phone);
      Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
      sendIntent.putExtra("sms_body", text);
      BaseActivity.baseAct.startActivity(sendIntent);
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.putExtra("sms_body", text);
      intent.setType("vnd.android-dir/mms-sms");
      BaseActivity.baseAct.startActivity(intent);
    }
  }


  /******************************************
   * 分享相关
   ********************************************/
  private void shareToQQFriend(String title, String content, String url, String imgUrl, String callback) {
    // An empty image URL is replaced by the user's contact logo, or by a fixed default image when
    // that is empty too. The page's callback runs only on completion, in the top activity's
    // WebView; errors and cancels send nothing back.
    if (!StringUtil.isStringNotEmpty(imgUrl)) {
      if (StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo())) {
        imgUrl = UserLoginInfo.getInstances().getContactLogo();
      } else {
        imgUrl = "https://assets.example/vant/default_contact_logo.png";
      }
    }
    ShareUtil.shareToQQFriend(title, content, url, imgUrl, new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(callback)) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", callback));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", callback));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", callback));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    });
  }


  /**
   * 分享微信小程序分享窗口，不需要分享弹框
   */
  @JavascriptInterface
  public void shareMiniProgram(String data) {
    // From API 23, missing storage write permission is requested under request code 400 and the
    // method returns. imgUrlStr, miniProgramTitle, pageUrl and callback are read from the data;
    // the callback name is read when sharing completes and is run only if non-empty.
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    LogUtil.d("分享到小程序", data);
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    String imgUrl = jsonObject.get("imgUrlStr").getAsString();
    ShareUtil.shareMiniProgram(jsonObject.get("miniProgramTitle").getAsString(), "", imgUrl, jsonObject.get("pageUrl").getAsString(), new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(jsonObject.get("callback").getAsString())) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    }, true);
  }

  /**
   * 自有的微信小程序分享
   */
  @JavascriptInterface
  public void shareSelfMiniProgram(String data) {
    // Same flow and keys as shareMiniProgram, but sent through ShareUtil.shareSelfMiniProgram.
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    LogUtil.d("分享到小程序", data);
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    String imgUrl = jsonObject.get("imgUrlStr").getAsString();
    ShareUtil.shareSelfMiniProgram(jsonObject.get("miniProgramTitle").getAsString(), "", imgUrl, jsonObject.get("pageUrl").getAsString(), new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(jsonObject.get("callback").getAsString())) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    }, true);
  }


  /**
   * 账单的微信小程序分享
   */
  @JavascriptInterface
  public void shareMiniProgramForBill(String data) {
    // Identical to shareMiniProgram except that the last argument to ShareUtil.shareMiniProgram is
    // false instead of true.
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    LogUtil.d("分享到小程序", data);
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    String imgUrl = jsonObject.get("imgUrlStr").getAsString();
    ShareUtil.shareMiniProgram(jsonObject.get("miniProgramTitle").getAsString(), "", imgUrl, jsonObject.get("pageUrl").getAsString(), new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(jsonObject.get("callback").getAsString())) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", jsonObject.get("callback").getAsString()));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    }, false);
  }


  /**
   * 分享微信朋友圈：显示指定图片
   */
  @JavascriptInterface
  public void shareImageToWeComment(String data) {
    // The data is parsed into a ShareBean, whose title, content and image URL go to the share
    // call; its callBack runs in the top activity's WebView only on completion.
    LogUtil.d("JsImplSysClient", "分享到朋友圈参数：" + data);
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    ShareBean shareBean = ShareBean.objectFromData(data);
    ShareUtil.shareImageToWeChartMFriend(shareBean.getTitle(), shareBean.getContent(), shareBean.getImgUrl(), new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(shareBean.getCallBack())) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    });
  }

  /**
   * 分享图文到微信朋友圈
   */
  @JavascriptInterface
  public void shareTextAndImageToWeComment(String data) {
    // Unlike the other share methods, the callback runs at once on the UI thread, before the share
    // is started and whatever its outcome. The share call itself takes no listener.
    LogUtil.d("JsImplSysClient", "分享图文到朋友圈参数：" + data);
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    ShareBean shareBean = ShareBean.objectFromData(data);
    BaseActivity.baseAct.runOnUiThread(() -> {
      if (StringUtil.isStringNotEmpty(shareBean.getCallBack())) {
        if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
          // h5 Webview
          mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
          mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
          mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
        }
      }
      ShareUtil.shareTextAndImageToWeChartMFriend(shareBean.getTitle(), shareBean.getContent(), shareBean.getImgUrl());
    });
  }

  /**
   * 分享图片给微信好友
   *
   * @param data 分享参数
   */
  @JavascriptInterface
  public void shareImageToWeChartFriend(String data) {
    // Same ShareBean flow as shareImageToWeComment, sent through shareImageToWeChartFriend;
    // storage permission is requested under code 400 first when missing.
    LogUtil.d("JsImplSysClient", "分享到微信好友参数：" + data);
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    ShareBean shareBean = ShareBean.objectFromData(data);
    ShareUtil.shareImageToWeChartFriend(shareBean.getTitle(), shareBean.getContent(), shareBean.getImgUrl(), new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(shareBean.getCallBack())) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", shareBean.getCallBack()));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    });
  }

  /**
   * 分享微信好友：无图片
   */
  @JavascriptInterface
  public void shareToWeChartFriend(String data) {
    // Title, Content and Url are required; the image and callback are passed empty, so the
    // contact-logo fallback applies and no script runs after sharing.
    try {
      JSONObject jsonObject = new JSONObject(data);
      shareToWeChartFriend(jsonObject.getString("Title"), jsonObject.getString("Content"), jsonObject.getString("Url"), "", "");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 分享微信朋友圈：无图片
   */
  @JavascriptInterface
  public void shareToWeChartMFriend(String data) {
    // Same keys as shareToWeChartFriend(String), delegating to the five-argument overload with an
    // empty image and callback.
    try {
      JSONObject jsonObject = new JSONObject(data);
      shareToWeChartMFriend(jsonObject.getString("Title"), jsonObject.getString("Content"), jsonObject.getString("Url"), "", "");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 微信分享面板显示后
   *
   * @param title    分享标题
   * @param content  分享描述
   * @param url      分享链接
   * @param imgUrl   分享图片的 url
   * @param callback 分享成功的回调
   */
  private void shareToWeChartFriend(String title, String content, String url, String imgUrl, String callback) {
    // The image fallback is the same as in shareToQQFriend: contact logo first, then the fixed
    // default image.
    if (!StringUtil.isStringNotEmpty(imgUrl)) {
      if (StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo())) {
        imgUrl = UserLoginInfo.getInstances().getContactLogo();
      } else {
        imgUrl = "https://assets.example/vant/default_contact_logo.png"; //默认头像地址;
      }
    }
    ShareUtil.shareToWeChartFriend(title, content, url, imgUrl, new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(callback)) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", callback));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", callback));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", callback));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    });
  }

  /**
   * Marked as a bridge method and public, unlike its friend-share counterpart, so the page can
   * also call it with the five values directly; callback is final so the listener can capture it.
   */
  @JavascriptInterface
  public void shareToWeChartMFriend(String title, String content, String url, String imgUrl, final String callback) {
    if (!StringUtil.isStringNotEmpty(imgUrl)) {
      if (StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getContactLogo())) {
        imgUrl = UserLoginInfo.getInstances().getContactLogo();
      } else {
        imgUrl = "https://assets.example/vant/default_contact_logo.png"; //默认头像地址;
      }
    }
    ShareUtil.shareToWeChartMFriend(title, content, url, imgUrl, new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (StringUtil.isStringNotEmpty(callback)) {
          if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
            // h5 Webview
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", callback));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
            mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", callback));
          } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
            mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", callback));
          }
        }
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override
      public void onCancel(Platform platform, int i) {

      }
    });
  }

  /**
   * 隐藏标题栏
   */
  @JavascriptInterface
  public void hideTitleBar() {
    // The static flag changes at once on the bridge thread, while the bar itself is hidden later
    // on the UI thread.
    H5WebActivity.isHideTitle = true;
    BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.hideTitleBar());
  }

  /**
   * 显示标题栏
   */
  @JavascriptInterface
  public void showTitleBar() {
    // Mirrors hideTitleBar: the static flag is cleared first, then the bar is shown on the UI
    // thread.
    H5WebActivity.isHideTitle = false;
    BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.showTitleBar());
  }


  /**
   * 在线客服
   */
  @JavascriptInterface
  public void toOnlineAsk() {
    // Opens online support through PageUtils.toOnlineAsk without a question id.
    PageUtils.toOnlineAsk();
  }

  /**
   * 在线客服questionId
   *
   * @param url 在线客服 questionId
   */
  @JavascriptInterface
  public void toOnlineAskHasUrl(String url) {
    // Passes the page's value on to the PageUtils.toOnlineAsk overload that takes it.
    PageUtils.toOnlineAsk(url);
  }

  /**
   * 使用浏览器打开地址
   *
   * @param url 需要打开的 url
   */
  @JavascriptInterface
  public void openBrowser(String url) {
    // Any URI the page passes is opened with ACTION_VIEW, so the system picks the handler by its
    // scheme, which for an http link is a browser.
    Intent intent = new Intent();
    intent.setData(Uri.parse(url));//Url 就是你要打开的网址
    intent.setAction(Intent.ACTION_VIEW);
    BaseActivity.baseAct.startActivity(intent); //启动浏览器
  }

  /**
   * 新手引导：跳转到主页引导 toGuidePage
   */
  @JavascriptInterface
  public void toUserGuide() {
    // The guide screen is found through the InitMenu action string, not a class.
    Intent intent = new Intent();
    intent.setAction(WiseActions.InitMenu_Action);
    BaseActivity.baseAct.startActivity(intent);
  }


  /**
   * h5请求打印设置-原生打印设置
   */
  @JavascriptInterface
  public void toPrintSetting() {
    // Opens the native printer selection list; the H5 page stays underneath and gets no result
    // back.
    Intent intent = new Intent(BaseActivity.baseAct, PrintSelectListViewActivity.class);
    BaseActivity.baseAct.startActivity(intent);
  }


  /**
   * 跳转产品介绍页
   */
  @JavascriptInterface
  public void toProductInt() {
    // IndexPath tells the new H5WebActivity which page route to load.
    Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
    intent.putExtra("IndexPath", "/other/introducepage/index");
    BaseActivity.baseAct.startActivity(intent);
  }

  /**
   * 跳转原生-升级到生鲜
   */
  @JavascriptInterface
  public void toFoodProductInt() {
    Intent intent = new Intent(BaseActivity.baseAct, ProductPayActivity.class);

    // upgradeType is 1 for product type 2, 51 for type 51 and 0 for any other type.
    String url = BaseActivity.baseContext.getResources().getString(R.string.domain);
    int upgradeType = 0;
    if (2 == BusiUtil.getProductType()) {
      upgradeType = 1;
    } else if (51 == BusiUtil.getProductType()) {
      upgradeType = 51;
    }
    url += "FunctionalIntroduceMobileController/upgradeToFood.htm?UpgradeToProductVersion=" + upgradeType;
    // The query string already contains "?", so this check always appends "&". For product type 2
    // with QPB on, the result ends in
    // upgradeToFood.htm?UpgradeToProductVersion=1&ContactId=...&ClientSystem=Android&UserId=...&CurProductVersion=2&IsOpenQPB=1.
    if (url.contains("?")) {
      url += "&";
    } else {
      url += "?";
    }
    url += "ContactId=" + UserLoginInfo.getInstances().getContactId()
        + "&ClientSystem=Android&UserId=" + UserLoginInfo.getInstances().getUserId()
        + "&CurProductVersion=" + BusiUtil.getProductType()
        + "&IsOpenQPB=" + (UserLoginInfo.getInstances().getIsOpenQPB() ? 1 : 0);

    intent.putExtra("Url", url);
    BaseActivity.baseAct.startActivity(intent);
  }

  /**
   * 提供h5功能免费更新至中药版功能，跳转原生订购界面
   */
  @JavascriptInterface
  public void toFreeUpdateZYPayPage() {
    Intent intent = new Intent();
    // The version is passed as the string "1", not as an int, and the screen only opens over one
    // of the two H5 activity types.
    intent.putExtra("UpdateToProductVersion", "1");
    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    }
  }

  /**
   * 跳转原生订购界面：1、帮助视频包购买
   */
  @JavascriptInterface
  public void toBuyPage(String url) {
    Intent intent = new Intent();
    // Url and IsPay are added only for a non-empty url; an empty or null url opens the plain pay
    // screen.
    if (StringUtil.isStringNotEmpty(url)) {
      intent.putExtra("Url", url);
      intent.putExtra("IsPay", true);
    }
    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    }
  }

  /**
   * 跳转原生指定网页界面WebUrl
   */
  @JavascriptInterface
  public void toWebPage(String param) {
    try {
      // WebUrl is required and is shown in ProductPayActivity through its Url extra; a missing key
      // throws and nothing opens.
      JSONObject jsonObject = new JSONObject(param);
      Intent intent = new Intent();
      intent.putExtra("Url", jsonObject.getString("WebUrl"));
      intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
      if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
        mCommonBus.getActivity().startActivity(intent);
      } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
        mCommonBus.getOtherActivity().startActivity(intent);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 跳到发送账单页面
   */
  @JavascriptInterface
  public void sendClientReceive(String param) {
    try {
      LogUtil.d("JsImplSysClient", "分享账单参数：" + param);
      JSONObject jsonObject = new JSONObject(param);
      Intent intent = new Intent();
      // All eight keys read below are required; any missing one throws before startActivity, so
      // nothing opens. IsOverduePay is passed on under the lower-case key isoverduepay.
      intent.putExtra("classType", "SendBillTimeActivity");
      //客户信息
      intent.putExtra("ClientId", jsonObject.getString("ClientId"));
      intent.putExtra("ClientName", jsonObject.getString("ClientName"));
      intent.putExtra("ClientCode", jsonObject.getString("ClientCode"));
      intent.putExtra("StartDate", jsonObject.getString("StartDate"));
      intent.putExtra("EndDate", jsonObject.getString("EndDate"));
      intent.putExtra("RadType", jsonObject.getInt("RadType"));
      intent.putExtra("ModelType", jsonObject.getInt("ModelType"));
      intent.putExtra("isoverduepay", jsonObject.getBoolean("IsOverduePay"));
      intent.setClass(BaseActivity.baseContext, SendBillActivity.class);
      if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
        mCommonBus.getActivity().startActivity(intent);
      } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
        mCommonBus.getOtherActivity().startActivity(intent);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 跳转微信
   */
  @JavascriptInterface
  public void openWX() {
    // Starts an explicit launcher component of another app in a new task, started from whichever
    // of the three H5 activity types is on top.
    Intent intent = new Intent();
    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setComponent(cmp);
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
      mCommonBus.getActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      mCommonBus.getOtherActivity().startActivity(intent);
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
      mCommonBus.getCommonActivity().startActivity(intent);
    }
  }

  // 已下载完成的图片数量
  private int nowSaveImageCount = 0;

  /**
   * 保存图片到图库
   *
   * @param param {"ProductImageUrl":"","callbackFunction":""}
   */
  @JavascriptInterface
  public void saveImgsToPhotoAlbum(String param) {
    // The counter is reset for each call, so it only counts download callbacks for this batch of
    // images.
    nowSaveImageCount = 0;
    LogUtil.d(TAG, "保存分享图片参数：" + param);
    if (Build.VERSION.SDK_INT >= 23) {
      if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
        return;
      }
    }
    try {
      JSONObject jsonObject = new JSONObject(param);
      final String callbackFunction = jsonObject.getString("callbackFunction");
      // The page joins the image URLs with "!@#", so "a.jpg!@#b.jpg" gives two URLs.
      String[] gridItemList = jsonObject.getString("ProductImageUrl").split("!@#");
      //保存最后一张到相册
      ImageUtil.saveImageToWXGallery(BaseActivity.baseContext, ImageUtil.getBitmap(BaseActivity.baseContext, R.drawable.share_image_end));
      for (int i = gridItemList.length - 1; i >= 0; i--) {
        try {
          // The sleep blocks the calling bridge thread, so three images keep this method busy for
          // about 1.5 seconds before it returns.
          Thread.sleep(500);  //这里暂停 500毫秒，避免高速写入无法正常存入
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        ImageUtil.downloadImageForShare(gridItemList[i], img -> {
          nowSaveImageCount++;
          // The batch is done when the callback count reaches the number of URLs, whatever order
          // the downloads finish in. The page's callback always goes to the YYWebView, whichever
          // activity is on top.
          if (nowSaveImageCount == gridItemList.length) { //最后一张图下载完毕后
            try {
              Thread.sleep(500);  //这里暂停 500毫秒，避免高速写入无法正常存入
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            //保存第一张到相册
            ImageUtil.saveImageToWXGallery(BaseActivity.baseContext, ImageUtil.getBitmap(BaseActivity.baseContext, R.drawable.share_image_start));

            //调用js 回调
            BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", callbackFunction)));
          }
        });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Key and Value are both required; the pair is handed to UserLoginInfo.setDataByKey, and a parse
   * error prints a stack trace and stores nothing.
   */
  @JavascriptInterface
  public void setLoginDataByKey(String param) {
    try {
      JSONObject jsonObject = new JSONObject(param);
      String key = jsonObject.getString("Key");
      String value = jsonObject.getString("Value");
      UserLoginInfo.getInstances().setDataByKey(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only EventId is read from the parameter; a missing key throws, and no event is logged.
   */
  @JavascriptInterface
  public void insertGrowingIOLog(String param) {
    try {
      JSONObject jsonObject = new JSONObject(param);
      String eventId = jsonObject.getString("EventId");
      AndroidUtil.insertGrowingLog(eventId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Landscape returns "1", and portrait or any other orientation returns "2".
   */
  @JavascriptInterface
  public String getScreenType() {
    int rotationVal = BaseActivity.baseContext.getResources().getConfiguration().orientation;
    if (rotationVal == Configuration.ORIENTATION_LANDSCAPE) {
      //横屏
      return "1";
    } else if (rotationVal == Configuration.ORIENTATION_PORTRAIT) {
      //竖屏
      return "2";
    } else {
      //未知
      return "2";
    }
  }

  /**
   * Flips the orientation and returns the new one in getScreenType's codes: landscape becomes
   * portrait with the title shown and "2" returned, portrait becomes landscape with the title
   * hidden and "1" returned. Exceptions are swallowed, so the return value reports the requested
   * orientation even if a step failed. An undefined orientation returns "2" and changes nothing.
   */
  @JavascriptInterface
  @SuppressLint("SourceLockedOrientationActivity")
  public String changeScreenType() {
    int rotationVal = BaseActivity.baseContext.getResources().getConfiguration().orientation;
    if (rotationVal == Configuration.ORIENTATION_LANDSCAPE) {
      try {
        BaseActivity.baseAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
          mCommonBus.getOtherActivity().showTitle();
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
          mCommonBus.getCommonActivity().showTitle();
        } else {
          mCommonBus.getActivity().showTitle();
        }
      } catch (Exception e) {

      }
      return "2";
    } else if (rotationVal == Configuration.ORIENTATION_PORTRAIT) {
      try {
        BaseActivity.baseAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
          mCommonBus.getOtherActivity().hideTitle();
        } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
          mCommonBus.getCommonActivity().hideTitle();
        } else {
          mCommonBus.getActivity().hideTitle();
        }
      } catch (Exception e) {

      }
      return "1";
    }
    return "2";
  }


  /**
   * Returns the chosen WebView's height in pixels; a view that has not been laid out yet reports
   * 0. Any top activity other than the two named types uses the YYWebView.
   */
  @JavascriptInterface
  public int getWebviewHeight() {
    if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
      return mCommonBus.getYYOtherWebView().getHeight();
    } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
      return mCommonBus.getCommonWebView().getHeight();
    } else {
      return mCommonBus.getYYWebView().getHeight();
    }

  }

  /**
   * The int Type is passed to NotificationUtil.OpenNotificationSetting; parse errors are dropped
   * without a log.
   */
  @JavascriptInterface
  public void checkNotificationEnable(String param) {
    try {
      JSONObject jsonObject = new JSONObject(param);
      int type = jsonObject.getInt("Type");
      NotificationUtil.OpenNotificationSetting(BaseActivity.baseContext, type);
    } catch (JSONException e) {

    }
  }

  /**
   * Returns the print type stored by setPrintType or setCloudPrinter, as a string.
   */
  @JavascriptInterface
  public String getPrintType() {
    return BusiUtil.getPrintType(BaseActivity.baseContext);
  }

  @JavascriptInterface
  public String getPrinterSN() {
    return BusiUtil.getPrinterSN(BaseActivity.baseContext);
  }

  @JavascriptInterface
  public void setPrintType(String printType) {
    BusiUtil.setPrintType(BaseActivity.baseContext, printType);
  }

  /**
   * The stored int is turned into a string by concatenation, so 0 becomes "0".
   */
  @JavascriptInterface
  public String getPrinterType() {
    return "" + BusiUtil.getPrinterType(BaseActivity.baseContext);
  }

  /**
   * PrinterType is optional: missing or empty gives 0. Type, SN and PrinterName are required. For
   * example {"Type":"1","SN":"X","PrinterName":"P"} stores printer type 0 for Type "1".
   */
  @JavascriptInterface
  public void setCloudPrinter(String param) {
    LogUtil.d("JsImplSysClient", "设置云打印机：" + param);
    try {
      JSONObject jsonObject = new JSONObject(param);
      int printerType = jsonObject.has("PrinterType") && StringUtil.isStringNotEmpty(jsonObject.getString("PrinterType")) ?
          jsonObject.getInt("PrinterType") : 0;
      String Type = jsonObject.getString("Type");
      String SN = jsonObject.getString("SN");
      String printerName = jsonObject.getString("PrinterName");
      BusiUtil.setCloudPrinter(BaseActivity.baseContext, printerType, SN, printerName, Type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public String getPrintSetting(String param) {
    // Always returns a JSON string. If parsing fails partway, only the fields put before the
    // failure are returned, for example {"PrintType":"..."} when Type is missing, or {} when param
    // is not JSON.
    JSONObject returnData = new JSONObject();
    try {
      JSONObject jsonObject = new JSONObject(param);
      returnData.put("PrintType", BusiUtil.getPrintType(BaseActivity.baseContext));
      String printerTypeId = jsonObject.getString("Type");
      // An empty Type is derived from the current print type: "2" gives printer slot "1" and "3"
      // gives slot "2", while any other print type leaves it empty.
      if (StringUtil.isStringEmpty(printerTypeId)) {
        // 按当前打印方式取对应类型的打印机
        String printTypeValue = BusiUtil.getPrintType(BaseActivity.baseContext);
        if ("2".equals(printTypeValue)) {
          // 云打印临时纸
          printerTypeId = "1";
        } else if ("3".equals(printTypeValue)) {
          // 云打印POS机
          printerTypeId = "2";
        }
      }
      // The general printer is the default; a slot's own type and serial number replace it only
      // when that slot's stored type is not 0. With slot "1" and a stored temp type of 5, the temp
      // printer is returned, while a temp type of 0 keeps the general printer.
      int printerType = BusiUtil.getPrinterType(BaseActivity.baseContext);
      String printSN = BusiUtil.getPrinterSN(BaseActivity.baseContext);
      if ("1".equals(printerTypeId) && BusiUtil.getTempPrinterType(BaseActivity.baseContext) != 0) {
        printerType = BusiUtil.getTempPrinterType(BaseActivity.baseContext);
        printSN = BusiUtil.getTempPrinterSN(BaseActivity.baseContext);
      } else if ("2".equals(printerTypeId) && BusiUtil.getPOSPrinterType(BaseActivity.baseContext) != 0) {
        printerType = BusiUtil.getPOSPrinterType(BaseActivity.baseContext);
        printSN = BusiUtil.getPOSPrinterSN(BaseActivity.baseContext);
      }
      returnData.put("PrinterType", printerType);
      returnData.put("PrinterSN", printSN);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return returnData.toString();
  }

  /**
   * 跳转到我的小店
   */
  @JavascriptInterface
  public void toOpenMyStore(String param) {
    // Url is required and is passed to MyStoreActivity, started from the base context.
    try {
      JSONObject jsonObject = new JSONObject(param);
      String shareUrl = jsonObject.getString("Url");

      Intent intent = new Intent();
      intent.setClass(BaseActivity.baseContext, MyStoreActivity.class);
      intent.putExtra("Url", shareUrl);
      BaseActivity.baseContext.startActivity(intent);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * 跳转到利润表
   */
  @JavascriptInterface
  public void toProfitReport(String param) {
    // Both date keys must be present, though either may be empty, in which case that bound is not
    // sent to the report.
    try {
      JSONObject jsonObject = new JSONObject(param);
      String startDate = jsonObject.getString("BusiStartDate");
      String endDate = jsonObject.getString("BusiEndDate");

      Intent intent = new Intent();
      intent.setClass(BaseActivity.baseContext, ProfitReportActivity.class);

      if (StringUtil.isStringNotEmpty(startDate)) {
        intent.putExtra("StartTimeInMilli", DateUtil.getLongByDateStr(startDate));
      }
      if (StringUtil.isStringNotEmpty(endDate)) {
        // A ten-character end date with no time gets " 23:59:59" appended, so the end covers the
        // whole of that day before conversion to milliseconds.
        if (10 == endDate.length()) {
          endDate += " 23:59:59";
        }
        intent.putExtra("EndTimeInMilli", DateUtil.getLongByDateStr(endDate));
      }
      intent.putExtra("ReportType", 6);
      BaseActivity.baseAct.startActivity(intent);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 到期提醒弹框
   */
  @JavascriptInterface
  public void showPayDialog() {
    // Paid users see the renew wording and others the buy wording; the confirm button opens
    // ProductPayActivity and the later button only closes the dialog.
    String deadLineDate = UserLoginInfo.getInstances().getDeadLineDate();
    //提示文字
    String messageStr = "你的账户已于\"" + String.format("%s", deadLineDate) + "\" 到期，请先购买！";
    String buttonStr = "立即购买";
    if (UserLoginInfo.getInstances().getIsPay()) {
      messageStr = "你的账户已于\"" + String.format("%s", deadLineDate) + "\" 到期，请先续费！";
      buttonStr = "立即续费";
    }
    BaseActivity.baseAct.confirm("账号已到期", messageStr, buttonStr, "稍后", (dialog, which) -> {
      //立即付款
      Intent intent = new Intent(BaseActivity.baseContext, ProductPayActivity.class);
      BaseActivity.baseAct.startActivity(intent);
    }, (dialog, which) -> {
      //稍后处理
    });
  }

  /**
   * 打开SCRM
   */
  @JavascriptInterface
  public void openSCRM() {

    // If the app is installed, its splash activity is started in a new task with the login name
    // and contact id as extras; otherwise its download page opens with ACTION_VIEW. If building
    // the DesSecurity object throws, the two extras are skipped but the app is still started.
    if (AndroidUtil.checkAppIsExist("com.yingyuntech.scrm")) {
      Intent intent = new Intent();
      ComponentName cn = new ComponentName("com.yingyuntech.scrm", "com.yingyuntech.scrm.business.SplashActivity");
      intent.setComponent(cn);
      intent.setAction(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      try {
        DesSecurity desSecurity = new DesSecurity(BaseActivity.baseContext.getResources().getString(R.string.des_key), APPConstants.initVec);
        intent.putExtra("UserLoginName", UserLoginInfo.getInstances().getUserLoginName());
        intent.putExtra("ContactId", UserLoginInfo.getInstances().getContactId());
      } catch (Exception e) {
        e.printStackTrace();
      }

      BaseActivity.baseAct.startActivity(intent);
    } else {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("https://scrm.example/download.html"));
      BaseActivity.baseAct.startActivity(intent); //启动浏览器
    }
  }

  @JavascriptInterface
  public String getClipboardData() {
    // Returns the text of the first clip item, or "" when there is no clipboard service, no clip
    // or no text.
    ClipboardManager cm = (ClipboardManager) BaseActivity.baseContext.getSystemService(Context.CLIPBOARD_SERVICE);
    if (null != cm) {
      // 获取剪贴板数据
      ClipData clipData = cm.getPrimaryClip();
      if (null != clipData) {
        ClipData.Item item = clipData.getItemAt(0);
        if (null != item && null != item.getText()) {
          return item.getText().toString();
        }
      }
    }
    return "";
  }

  /**
   * 设置客户位置
   *
   * @param data JSON {'currentLoc':”(客户位置信息，如果为空直接为空字符串”，若有客户位置，定位这个位置，否则直接定位到当前位置)”}
   */
  @JavascriptInterface
  public void setClientLocation(String data) {
    // 1. 打开定位界面
    if (Build.VERSION.SDK_INT >= 23) {
      // From API 23 the fine location permission is requested under request code 100 when missing,
      // and the method returns without opening the map.
      if (mCommonBus.getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        mCommonBus.getActivity().requestPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        return;
      }
    }

    // 2. 设置客户位置
    LogUtil.d("SetLocation", data);
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    //设置回调函数
    mCommonBus.setJsFunctionName(jsonObject.get("callbackFunction").getAsString());

    Intent intent = new Intent(mCommonBus.getActivity(), LocationActivity.class);
    // Only an object value for currentLoc is passed on as a JSON string; an empty string or any
    // other value sends no loc extra, so the screen starts from the current position.
    if (jsonObject.get("currentLoc").isJsonObject()) {
      intent.putExtra("loc", jsonObject.get("currentLoc").getAsJsonObject().toString());
    }
    mCommonBus.getActivity().startActivityForResult(intent, 4);
  }


  /**
   * 导航
   *
   * @param data JSON
   */
  @JavascriptInterface
  public void navClientLocation(String data) {
    // Same permission check as setClientLocation. title, latitude and longitude are read as
    // strings and handed to MapUtil.turnToGDMap.
    if (Build.VERSION.SDK_INT >= 23) {
      if (mCommonBus.getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        mCommonBus.getActivity().requestPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        return;
      }
    }
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    String title = jsonObject.get("title").getAsString();
    String latitude = jsonObject.get("latitude").getAsString();
    String longitude = jsonObject.get("longitude").getAsString();
    MapUtil.turnToGDMap(mCommonBus.getActivity(), title, latitude, longitude);
  }

  /**
   * 开始定位
   *
   * @param locationType 定位类型
   */
  @JavascriptInterface
  public void startLocation(String locationType) {
    // 1. 打开定位界面
    if (Build.VERSION.SDK_INT >= 23) {
      if (mCommonBus.getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        mCommonBus.getActivity().requestPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        return;
      }
    }
    // The type is stored on the bus activity before locating begins, even when no location client
    // exists and nothing is started.
    mCommonBus.getActivity().locationType = locationType;
    // The options ask for one high-accuracy, latest fix with the sign-in purpose; they are applied
    // only when the activity already has a location client.
    AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
    locationClientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
    locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    locationClientOption.setOnceLocation(true);
    locationClientOption.setOnceLocationLatest(true);
    //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
    if (null != mCommonBus.getActivity().mlocationClient) {
      mCommonBus.getActivity().mlocationClient.setLocationOption(locationClientOption);
      mCommonBus.getActivity().mlocationClient.stopLocation();
      mCommonBus.getActivity().mlocationClient.startLocation();
    }
  }

  /**
   * 打开扫描界面
   *
   * @param options {Hint:"提示描述",CallBack:""}
   */
  @JavascriptInterface
  public void showScanArea(String options) {
    // Empty options open the scan area with an empty hint and callback; otherwise both Hint and
    // CallBack are required.
    String hint = "";
    String callback = "";
    if (StringUtil.isStringNotEmpty(options)) {
      JsonParser jsonParser = new JsonParser();
      JsonObject jsonObject = jsonParser.parse(options).getAsJsonObject();
      hint = jsonObject.get("Hint").getAsString();
      callback = jsonObject.get("CallBack").getAsString();
    }
    mCommonBus.getActivity().beforeShowScan(hint, callback);
  }

  @JavascriptInterface
  public void hideScanArea() {
    // Hides the scan area through the bus activity; no state in this class changes.
    mCommonBus.getActivity().hideScan();
  }

  @JavascriptInterface
  public void setOnlyPhoto(String onlyPhoto) {
    // Stores the page's string as is in a static field on BaseActivity, so it applies to every
    // screen until changed.
    BaseActivity.onlyPhoto = onlyPhoto;
  }


  /**
   * 预览我的小店
   */
  @JavascriptInterface
  public void previewMyStore() {
    // The cached URL is looked up under "ShopViewUrl_" plus the lower-cased contact id. When it is
    // empty, a share short URL is requested with Type 4 and saved with setOrderShopShareUrl before
    // the store opens; on error only the server Message is toasted. A non-empty value opens the
    // store at once.
    if (StringUtil.isStringEmpty(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "ShopViewUrl_" + UserLoginInfo.getInstances().getContactId().toLowerCase()))) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("Type", 4);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      AsyncRequestUtil.getInstance().request(result -> {
        UserLoginInfo.getInstances().setOrderShopShareUrl(result.getJSONObject("Data").getString("ShortUrl"));
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseContext, MyStoreActivity.class);
        BaseActivity.baseAct.startActivity(intent);
      }, error -> {
        AndroidUtil.showToast(error.getString("Message"));
      }, jsonObject, "User/Product/GetShareShortUrl");
    } else {
      Intent intent = new Intent();
      intent.setClass(BaseActivity.baseContext, MyStoreActivity.class);
      BaseActivity.baseAct.startActivity(intent);
    }
  }

  @JavascriptInterface
  public void setScanInputFocus() {
    // Passes the call through to the bus activity's setScanInputFocus.
    mCommonBus.getActivity().setScanInputFocus();
  }

  /**
   * 关闭摄像头
   */
  @JavascriptInterface
  public void stopCamera() {
    // The camera is stopped only when the bus activity's scanType is 1; any other scan type
    // ignores the call.
    if (1 == mCommonBus.getActivity().scanType) {
      mCommonBus.getActivity().stopCamera();
    }
  }

  /**
   * 打开摄像头
   */
  @JavascriptInterface
  public void startCamera() {
    // Mirrors stopCamera: starts the camera only when scanType is 1.
    if (1 == mCommonBus.getActivity().scanType) {
      mCommonBus.getActivity().startCamera();
    }
  }


  /**
   * 提交意见反馈
   */
  @JavascriptInterface
  public void toFeedbackAdd() {
    // SaleType is 2 for paid users and 1 otherwise; for an unpaid user the URL ends with
    // &SaleType=1&UserPhone= followed by the contact code.
    Intent intent = new Intent(BaseActivity.baseContext, ProductPayActivity.class);
    intent.putExtra("IsFeedBackAdd", true);
    intent.putExtra("Url", new StringBuilder()
        .append(BaseActivity.baseContext.getResources().getString(R.string.feedback_html))
        .append("add4mobile.htm?IsFromNativeList=0")
        .append("&ContactId=").append(UserLoginInfo.getInstances().getContactId())
        .append("&UserId=").append(UserLoginInfo.getInstances().getUserId())
        .append("&ProductType=").append(BusiUtil.getProductType())
        .append("&AppId=").append(BusiUtil.getAppId())
        .append("&SaleType=").append(UserLoginInfo.getInstances().getIsPay() ? 2 : 1)
        .append("&UserPhone=").append(UserLoginInfo.getInstances().getContactCode())
        .toString());
    BaseActivity.baseAct.startActivity(intent);
  }


    /**
     * 保存图片
     * @param param {"ImageUrl":"","callbackFunction":""}
     */
    @JavascriptInterface
    public void saveImageToLocal(String param) {
      // Downloads a single ImageUrl after the same storage permission check as
      // saveImgsToPhotoAlbum; callbackFunction is required and runs in the YYWebView on the UI
      // thread once the download reports back.
      LogUtil.d(TAG, "保存分享图片参数：" + param);
      if (Build.VERSION.SDK_INT >= 23) {
        if (BaseActivity.baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 400);
          return;
        }
      }
      try {
        JSONObject jsonObject = new JSONObject(param);
        final String callbackFunction = jsonObject.getString("callbackFunction");
        ImageUtil.downloadImageForShare(jsonObject.getString("ImageUrl"),img -> {
          //调用js 回调
          BaseActivity.baseAct.runOnUiThread(() -> mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", callbackFunction)));
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  /**
   * 是否开启系统通知
   */
  @JavascriptInterface
  public int isOpenSysNotification() {
    // Returns 1 or 0 as an int, not a boolean or string.
    if (NotificationUtil.isNotificationEnabled(BaseActivity.baseContext)) {
      return 1;
    }else {
      return 0;
    }
  }

  /**
   * 前往开启系统通知
   */
  @JavascriptInterface
  public void goToOpenSysNotification() {
    NotificationUtil.gotoSet(BaseActivity.baseContext);
  }

  /**
   * 保存页面打开
   */
  @JavascriptInterface
  public void savePageLog(String param) {
      // A new CommonBusiness is built on the current base activity for each call, and the raw
      // parameter is passed to savePageLog.
      CommonBusiness commonBusiness = new CommonBusiness(BaseActivity.baseAct);
      commonBusiness.savePageLog(param);
  }


  @JavascriptInterface
  public void setIsAllowMultiple(String param) {
    // Only "1" turns the static flag on; any other value, including null, turns it off.
    if("1".equals(param)){
      H5WebActivity.IsAllowMultiple=true;
    }else{
      H5WebActivity.IsAllowMultiple=false;
    }
  }


  /**
   * 带设置参数的打印预览，支持热敏打印
   */
  @JavascriptInterface
  public void toPrintPreviewPageForSet(String param) {
    try {
      LogUtil.d(TAG,"打印预览请求参数：" + param);
      JSONObject jsonObject = new JSONObject(param);
      // Type, WidthType and SettingData are required; the other fields are optional and default to
      // empty strings.
      String type = jsonObject.getString("Type");
      String widthType = jsonObject.getString("WidthType");
      JSONObject printItemNames = jsonObject.getJSONObject("SettingData");
      String header = printItemNames.has("TopTitle") ? printItemNames.getString("TopTitle") : "";
      String footer = printItemNames.has("BottomTitle") ? printItemNames.getString("BottomTitle") : "";
      String ShareMiniUrl = jsonObject.has("ShareMiniUrl") && StringUtil.isStringNotEmpty(jsonObject.getString("ShareMiniUrl")) ? jsonObject.getString("ShareMiniUrl") : "";
      String ShopMiniUrl = jsonObject.has("ShopMiniUrl") && StringUtil.isStringNotEmpty(jsonObject.getString("ShopMiniUrl")) ? jsonObject.getString("ShopMiniUrl") : "";
      String DeviceIP = jsonObject.has("DeviceIP") ? jsonObject.getString("DeviceIP") : "";
      String DeviceName = jsonObject.has("DeviceName") ? jsonObject.getString("DeviceName") : "";
      // The page's width codes 1 to 7 become the stored width strings, for example "2" becomes
      // "58" and "5" becomes "880". Any other value passes through unchanged, so "8" to "13" reach
      // the check further down as given.
      if ("1".equals(widthType)) {
        widthType = "80";
      } else if ("2".equals(widthType)) {
        widthType = "58";
      } else if ("3".equals(widthType)) {
        widthType = "808";
      } else if ("4".equals(widthType)) {
        widthType = "800";
      } else if ("5".equals(widthType)) {
        widthType = "880";
      } else if ("6".equals(widthType)) {
        widthType = "881";
      } else if ("7".equals(widthType)) {
        widthType = "110";
      }

      Intent intent = new Intent();
      intent.putExtra("Type", type);
      intent.putExtra("header", header);
      intent.putExtra("footer", footer);
      // FontSizeEnlarge is "1" unless SettingData holds a non-empty IsEnlargeFont.
      intent.putExtra("FontSizeEnlarge", printItemNames.has("IsEnlargeFont") && StringUtil.isStringNotEmpty(printItemNames.getString("IsEnlargeFont")) ? printItemNames.getString("IsEnlargeFont") : "1");
      intent.putExtra("IsModel", "1");
      intent.putExtra("WidthType", widthType);
      intent.putExtra("DeviceIP", DeviceIP);
      intent.putExtra("DeviceName", DeviceName);
      intent.putExtra("PrintItemNames", printItemNames.toString());

      // Routing by width: "800", "880" and "881" open PrintPreviewAFActivity, "110" opens it with
      // the mini-code images, "8" to "13" open PrintPreviewTDActivity, and everything else, such
      // as "80", "58" or "808", opens PrintPreviewModelActivity.
      if (widthType.equals("800") || widthType.equals("880") || widthType.equals("881")) {
        intent.setClass(BaseActivity.baseContext, PrintPreviewAFActivity.class);
        BaseActivity.baseAct.startActivity(intent);
      } else if(widthType.equals("110")){
        intent.setClass(BaseActivity.baseContext, PrintPreviewAFActivity.class);
        intent.putExtra("ShareMiniUrl", "https://images.example/miniprogram/images/share_mini_code.png");
        intent.putExtra("ShopMiniUrl", "https://images.example/miniprogram/images/shop_mini_code.png");
        // With a public shop or product type 51, the preview only opens after the mini-program
        // image request succeeds, and ShopMiniUrl is replaced by the returned QRCodeImageUrl. On
        // error only a toast appears and the preview does not open.
        if (UserLoginInfo.getInstances().getIsOpenPublicShop() || 51 == BusiUtil.getProductType()) {
          // 获取小程序码图片
          JSONObject postJson = new JSONObject();
          try {
            postJson.put("Type", "4");
            postJson.put("HideLoading", "1");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          AsyncRequestUtil.getInstance().request(result -> {
            intent.putExtra("ShopMiniUrl", result.getJSONObject("Data").getString("QRCodeImageUrl"));
            BaseActivity.baseAct.startActivity(intent);
          }, error -> {
            AndroidUtil.showToast(error.getString("Message"));
          }, postJson, "User/Product/GetShareMiniProgramImg");
        }else {
          BaseActivity.baseAct.startActivity(intent);
        }
      } else if(widthType.equals("8") || widthType.equals("9")  || widthType.equals("10")
          || widthType.equals("11") || widthType.equals("12") || widthType.equals("13")){
        // Only types 1, 2 and 9 pass on the four optional image flags, each only when SettingData
        // holds a non-empty value.
        if ("1".equals(type) || "2".equals(type) || "9".equals(type)) {

            // 图片的宽高此处不需要传入，只传入状态值即可

            //IsShowBillMPCode
            if(printItemNames.has("IsShowBillMPCode") && StringUtil.isStringNotEmpty(printItemNames.getString("IsShowBillMPCode"))){
              intent.putExtra("IsShowBillMPCode", printItemNames.getString("IsShowBillMPCode"));
            }

          //IsShowMallMPCode
            if(printItemNames.has("IsShowMallMPCode") && StringUtil.isStringNotEmpty(printItemNames.getString("IsShowMallMPCode"))){
              intent.putExtra("IsShowMallMPCode", printItemNames.getString("IsShowMallMPCode"));
            }

            //IsShowCustomImage
            if(printItemNames.has("IsShowCustomImage") && StringUtil.isStringNotEmpty(printItemNames.getString("IsShowCustomImage"))){
              intent.putExtra("IsShowCustomImage", printItemNames.getString("IsShowCustomImage"));
            }
            //CustomImageUrl
            if(printItemNames.has("CustomImageUrl") && StringUtil.isStringNotEmpty(printItemNames.getString("CustomImageUrl"))){
              intent.putExtra("CustomImageUrl", printItemNames.getString("CustomImageUrl"));
            }
        }

        intent.setClass(BaseActivity.baseContext, PrintPreviewTDActivity.class);

        BaseActivity.baseAct.startActivity(intent);
      }else {
        intent.setClass(BaseActivity.baseContext, PrintPreviewModelActivity.class);
        BaseActivity.baseAct.startActivity(intent);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * 提供h5分享图片到其它平台功能
   *
   * @param data Json {"callbackFunction": "shareSuccess","ShareType":1,"ImgUrl":"图片 url"}
   */
  @JavascriptInterface
  public void shareImage(String data) {
    // ShareType is required and only 1 is handled, sharing the image to a QQ friend and running
    // callbackFunction on completion; any other type does nothing.
    JsonParser jsonParser = new JsonParser();
    JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
    LogUtil.d("shareStore", data);
    int shareType = jsonObject.get("ShareType").getAsInt();
    String callback = jsonObject.has("callbackFunction") ? jsonObject.get("callbackFunction").getAsString() : "";
    String imgUrl = jsonObject.has("ImgUrl") ? jsonObject.get("ImgUrl").getAsString() : "";

    switch (shareType) {
      case 1:
        //分享QQ好友
        ShareUtil.shareImageToQQFriend(imgUrl, new PlatformActionListener() {
          @Override
          public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (StringUtil.isStringNotEmpty(callback)) {
              if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
                // h5 Webview
                mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s()", callback));
              } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
                mCommonBus.getYYOtherWebView().loadUrl(String.format("javascript:%s()", callback));
              } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
                mCommonBus.getCommonWebView().loadUrl(String.format("javascript:%s()", callback));
              }
            }
          }

          @Override
          public void onError(Platform platform, int i, Throwable throwable) {

          }

          @Override
          public void onCancel(Platform platform, int i) {

          }
        });
        break;
      default:
        break;
    }
  }


}
