/*
 * Turns a received push payload into red-dot events and an Intent that opens the matching screen.
 * excuPushData reads pushtype and productversion into fields, and for some product pushes from a
 * logged-in user it posts sticky ShowRedDotEvent events. It then builds the intent along one of
 * two paths chosen by marketingPushFlag: product pushes (0) and marketing pushes (any other
 * value). A logged-in user is sent straight to a page picked by pushType. A logged-out user gets a
 * launcher intent to a Splash activity whose package depends on productversion, with the push data
 * as extras. Push state is also copied into PushUtil static fields for pages read later.
 */
package com.welsavel.qsm.wise.seller.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.PushUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.h5.H5OtherWebActivity;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;
import com.obbedor.wise.seller.activity.help.HelpCenterActivity;
import com.obbedor.wise.seller.activity.main.AdActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.h5.PageUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Push推送的收到数据后续处理
 */
public class PushPageUtil {
    /**
     * Overwritten from the required "productversion" key on every call, so the "1" default is only
     * seen before the first call; it selects the Splash package and is passed on as an extra.
     */
    private String productVersion = "1";
    /**
     * Kept on the instance between calls: when "pushtype" is present but empty the value parsed by
     * the previous call on this object (or 0 on the first) is reused.
     */
    private int pushType = 0;
    private String logTag = "PushPageUtil";

    /**
     * Runs in a fixed order: parse the type fields, post red-dot events, build exactly one intent
     * (or none), then start it with the given context. Every JSONException or
     * NumberFormatException is caught by the outer try, so a payload with no "pushtype" or
     * "productversion" key, a non-numeric pushtype or a pageparam that is not JSON starts no
     * activity at all.
     */
    public void excuPushData(JSONObject body, final Context context, int marketingPushFlag) {
        try {
            LogUtil.d(logTag, "推送数据：" + body.toString());
            LogUtil.d(logTag, "运营推送标记：" + marketingPushFlag);

            // getString throws when the key is absent, which aborts the whole call; only a present
            // but empty value is skipped, leaving the previous pushType in place.
            if (StringUtil.isStringNotEmpty(body.getString("pushtype")))
                pushType = Integer.parseInt(body.getString("pushtype"));
            productVersion = body.getString("productversion");

            LogUtil.d(logTag, "BaseActivity.isLogin=" + BaseActivity.isLogin + "   " + "AndroidUtil.isAppRunBackground(context)=" + AndroidUtil.isAppRunBackground(context));
            // Red dots are only raised for product pushes; marketing pushes never post
            // ShowRedDotEvent.
            if (marketingPushFlag == 0){
                if (BaseActivity.isLogin
                        && (1 == pushType || 2 == pushType || 3 == pushType || 6 == pushType || pushType == 9)) {

                    // For productversion "51" every one of types 1, 2, 3, 6 and 9 marks
                    // PrecautionActivity, while other versions mark it only for type 9; the inner
                    // test repeats the outer one, so inside this branch it always holds.
                    if ("51".equals(productVersion)) {
                        if (1 == pushType || 2 == pushType || 3 == pushType || 6 == pushType ||pushType == 9)
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity"));
                    } else {
                            if (pushType == 9){
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity"));
                            }
                    }
                    // A second sticky event names the list screen for the type, so one push can
                    // post two events, e.g. type 9 posts one for PrecautionActivity and one for
                    // SaleUndersellingListActivity. Sticky posting keeps the last event of each
                    // class for subscribers that register later.
                    switch (pushType) {//需要上报预警
                        case 1:
                            EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "IOOutListActivity"));
                            break;
                        case 2:
                            EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "IOInListActivity"));
                            break;
                        case 3:
                            EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "SaleListActivity"));
                            break;
                        case 9:
                            EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "SaleUndersellingListActivity"));
                            break;
                        case 6:
                            EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "SaleOrderList"));
                            break;
                    }
                }
            }
            // Stays null only when a WXKFService marketing push hands off to PageUtils itself;
            // every other path assigns an intent before the start at the end.
            Intent intent = null;
            if (marketingPushFlag == 0) {// 普通产品推送
                String url = "";
                String yesterday = "";
                String nowday = "";
                String busiId = "";
                String busiType = "";
                // Each optional field defaults to an empty string, so later concatenations and
                // extras never see null even when the key is missing.
                if (body.has("weburl")) {
                    url = body.getString("weburl");
                }
                if (body.has("yesterday")) {
                    yesterday = body.getString("yesterday");
                }
                if (body.has("nowday")) {
                    nowday = body.getString("nowday");
                }
                if (body.has("busiid")) {
                    busiId = body.getString("busiid");
                }
                if (body.has("busitype")) {
                    busiType = body.getString("busitype");
                }
                // Type 35 is excluded because its weburl is not opened as a web page; it is passed
                // to HelpCenterActivity as HelpUrl in the switch below instead.
                if (StringUtil.isStringNotEmpty(url) && 35 != pushType) {// 有网页地址时打开网页
                    intent = new Intent();
                    // Appends the current time in milliseconds as a version parameter, using &
                    // when a query already exists, e.g. "page?a=1" becomes
                    // "page?a=1&version=<millis>" and "page" becomes "page?version=<millis>".
                    // indexOf > 0 means a "?" at position 0 is treated as no query.
                    url = url.indexOf("?") > 0 ? url + "&version=" + System.currentTimeMillis() : url + "?version=" + System.currentTimeMillis();
                    // URLs carrying flag=home_ad open AdActivity with the login's ContactId
                    // appended; the URL already has a query at this point, so & is always correct.
                    if (url.indexOf("flag=home_ad") > -1) {
                        intent.putExtra("AdUrl",
                                url + "&ContactId=" + UserLoginInfo.getInstances().getContactId());
                        intent.setClass(context, AdActivity.class);
                    } else {
                        // Any other web URL opens ProductPayActivity; Title is added only when the
                        // payload has a non-empty title.
                        intent.setClass(context, ProductPayActivity.class);
                        intent.putExtra("Url", url);
                        if (body.has("title") && StringUtil.isStringNotEmpty(body.getString("title")))
                            intent.putExtra("Title", body.getString("title"));
                    }
                } else {
                    // A logged-out user is routed through the Splash launcher of the installed
                    // variant. The package name comes from BusiUtil.isZHSMApp() and
                    // productVersion: "63" or "3" pick the free package in the first family, while
                    // "3" picks free and "51" picks order in the second family, and anything else
                    // picks the base package.
                    if (!BaseActivity.isLogin) {
                        ComponentName componentName = null;
                        if (BusiUtil.isZHSMApp()) {
                            if ("63".equals(productVersion) || "3".equals(productVersion))// 免费版
                                componentName = new ComponentName("com.obbedor.wise.seller.free", "com.obbedor.wise.seller.activity.Splash");
                            else
                                componentName = new ComponentName("com.obbedor.wise.seller", "com.obbedor.wise.seller.activity.Splash");
                        } else {
                            if ("3".equals(productVersion)) {// 免费版
                                componentName = new ComponentName("com.welsavel.qsm.wise.seller.free", "com.obbedor.wise.seller.activity.Splash");
                            } else if ("51".equals(productVersion)) {
                                componentName = new ComponentName("com.welsavel.qsm.wise.seller.order", "com.obbedor.wise.seller.activity.Splash");
                            } else {
                                componentName = new ComponentName("com.welsavel.qsm.wise.seller", "com.obbedor.wise.seller.activity.Splash");
                            }
                        }

                        // ACTION_MAIN with an explicit component starts that package's Splash
                        // activity like a normal launch.
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(componentName);
                    } else {
                        // A logged-in user gets a blank intent whose action or class is filled in
                        // by the pushType switch below.
                        intent = new Intent();
                    }
                    intent.putExtra("Productversion", productVersion);
                    intent.putExtra("PushType", pushType);
                    // This branch is only reached when marketingPushFlag is 0, so IsMarketingPush
                    // is false here.
                    intent.putExtra("IsMarketingPush", 1 == marketingPushFlag ? true : false);

                    // PushUtil is written before the target is chosen so the opened page can read
                    // the type and date from static state as well as from the extras.
                    if (BaseActivity.isLogin) {
                        /**保存当前推送的数据，在各个页面初始化时使用*/
                        PushUtil.PushType = pushType;
                        PushUtil.IsMarketingPush = 1 == marketingPushFlag ? true : false;
                        PushUtil.yesterday = yesterday;
                        LogUtil.d(logTag, "已登录");
                        // Most types open the H5 container by action with an IndexPath route;
                        // types 9, 21, 34 and 35 set an explicit activity class instead. Types
                        // with no case, and type 41 with an empty busiid, leave the intent with
                        // neither action nor class.
                        switch (pushType) {
                            case 1:// 进入出库界面
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/outstorage/list");
                                break;
                            case 2:// 进入入库界面
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/instorage/list");
                                break;
                            case 3:// 点击进入销售界面正常状态
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                if (UserLoginInfo.getInstances().getIsOpenIO()) {
                                    intent.putExtra("IndexPath", "/bill/outstorage/list");
                                } else {
                                    intent.putExtra("IndexPath", "/bill/saleV1/list");
                                }
                                break;
                            // Types 4 and 5 both pass BusiType 24, differing only in the
                            // sale-order or buy-order list route.
                            case 4:
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/saleorder/list");
                                intent.putExtra("BusiType", 24);
                                break;
                            case 5:
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/buyorder/list");
                                intent.putExtra("BusiType", 24);
                                break;
                            case 6:// 销售订单列表
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/saleorder/list");
                                intent.putExtra("routerName", "bill_saleorder_list" );
                                // routerPara is a JSON string; here it selects saleOrderType 2 for
                                // the sale order list.
                                intent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                                break;
                            case 9:// 库销比超标
                                intent.setClass(context, SaleUndersellingListActivity.class);
                                break;
                            case 15:// 经营日报
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                                intent.putExtra("routerName", "report_state_of_business");
                                // yesterday is spliced into the JSON text unescaped, e.g. "20-1"
                                // gives {"yesterday": "20-1"}; an empty value gives an empty
                                // string in the JSON.
                                intent.putExtra("routerPara","{\"yesterday\": \"" + yesterday + "\"}");
                                break;
                            case 18://销售趋势
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                // The trend report opens on the today tab; routerPath and
                                // IndexPath carry the same H5Path constant.
                                intent.putExtra("routerPara","{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
                                intent.putExtra("routerPath",H5Path.Sale_Trend_Report);
                                intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
                                break;
                            case 21:// 进入购买页
                                intent.setClass(context, ProductPayActivity.class);
                                break;
                            case 32:// 网店订单列表
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
                                break;
                            case 31:// 销售列表
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/bill/saleV1/list");
                                break;
                            case 33:// 进入审核列表界面
                            case 34:// 进入帮助中心
                            case 35:// 带地址进入帮助中心
                                // The three cases share one block and split on pushType: 34 opens
                                // the help center, 35 opens it at the weburl held back earlier,
                                // and 33 opens the client audit list like type 42.
                                if(34 == pushType){
                                    intent.setClass(context, HelpCenterActivity.class);
                                }else if(35 == pushType){
                                    intent.putExtra("HelpUrl",url);
                                    intent.setClass(context, HelpCenterActivity.class);
                                }else {
                                    intent.setAction(WiseActions.H5WebActivity_Action);
                                    intent.putExtra("IndexPath", "/basic/client/auditlist");
                                }
                                break;
                            // BillId and BillType are always added; an action is set only when
                            // busiid is non-empty and busitype is one of the listed codes.
                            case 41:// 按单据类型进入单据详情
                                intent.putExtra("BillId", busiId);
                                intent.putExtra("BillType", busiType);
                                LogUtil.d("UmengPushMessageHandler","推送接收到的参数："+ busiId + "：" + busiType);
                                // Two separate if chains test busitype, but since all the codes
                                // differ at most one branch sets the route. For example busitype
                                // "31" with busiid "88" opens /bill/saleorder/detail with BusiType
                                // 17 and SaleId "88".
                                if(StringUtil.isStringNotEmpty(busiId)){
                                    if("3".equals(busiType)){
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("BusiType", 7);
                                        intent.putExtra("IndexPath", "/bill/sale/detail");
                                        intent.putExtra("SaleId", busiId);
                                    }else if("31".equals(busiType)){
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("BusiType", 17);
                                        intent.putExtra("IndexPath", "/bill/saleorder/detail");
                                        intent.putExtra("SaleId", busiId);
                                    }else if("4".equals(busiType)){
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("routerName","bill_salereturn_detail");
                                        intent.putExtra("IndexPath", "/bill/salereturn/detail");
                                        // The return id is placed inside the routerPara JSON text
                                        // instead of its own extra.
                                        intent.putExtra("routerPara","{\"returnId\": \"" + busiId + "\"}");
                                    }else if("9001".equals(busiType)){
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("IndexPath", "/basic/clientreceive/detail");
                                        intent.putExtra("BusiType",18);
                                        intent.putExtra("ClientId",busiId);
                                    }else if("2001".equals(busiType)){
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("IndexPath", "/basic/product/shareproductdetail");
                                        intent.putExtra("BusiType",45);
                                        intent.putExtra("ProductId",busiId);
                                    }
                                    // Buy bills ("1") and buy orders ("101") pass the id as BuyId
                                    // instead of SaleId.
                                    if ("1".equals(busiType)) {
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("BusiType", 9);
                                        intent.putExtra("IndexPath", "/bill/buy/detail");
                                        intent.putExtra("BuyId", busiId);
                                    }else if ("101".equals(busiType)) {//采购订单
                                        intent.setAction(WiseActions.H5WebActivity_Action);
                                        intent.putExtra("BusiType", 11);
                                        intent.putExtra("IndexPath", "/bill/buyorder/detail");
                                        intent.putExtra("BuyId", busiId);
                                    }
                                }
                                break;
                            case 42:// 进入审核列表界面
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", "/basic/client/auditlist");
                                break;
                            default:
                                break;
                        }
                    } else {
                        /**保存当前推送的数据，在各个页面初始化时使用*/
                        PushUtil.PushType = pushType;
                        PushUtil.yesterday = yesterday;
                        PushUtil.IsMarketingPush = 1 == marketingPushFlag ? true : false;
                        // The report extras come from the stored login info, which may be from a
                        // previous session since the user is not logged in now.
                        intent.putExtra("SaleType", 2);
                        intent.putExtra("SOBId", UserLoginInfo.getInstances().getSobId());
                        // A system branch login reports across all branches, using the label 全部
                        // with an empty BranchId; otherwise the login's own branch is used.
                        if (UserLoginInfo.getInstances().getIsSysBranch()) {
                            intent.putExtra("BranchName", "全部");
                            intent.putExtra("BranchId", "");
                        } else {
                            intent.putExtra("BranchName", UserLoginInfo.getInstances()
                                    .getBranchName());
                            intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                        }
                        intent.putExtra("EndDate", yesterday);
                        intent.putExtra("ReportType", 0);
                        intent.putExtra("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
                        // The daily report (15) uses yesterday as both start and end date, while
                        // every other type starts at nowday and ends at yesterday.
                        if (pushType == 15) {
                            intent.putExtra("StartDate", yesterday);//经营日报
                        } else {
                            intent.putExtra("StartDate", nowday);//销售趋势显示的是今天
                        }
                        if (41 == this.pushType) {
                            intent.putExtra("BillId", busiId);
                            intent.putExtra("BillType", busiType);
                        }
                        // Adding CATEGORY_LAUNCHER matches the launcher entry of Splash, alongside
                        // the ACTION_MAIN set above.
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    }
                }
                LogUtil.d(logTag, "跳转页面的Action为：" + intent.getAction());
            } else {
                // Marketing pushes read their target from "path" instead of "weburl", defaulting
                // to an empty string.
                String path = "";
                if (body.has("path")) {
                    path = body.getString("path");
                }
                // A type 3 push with a path opens the versioned URL in ProductPayActivity whether
                // or not the user is logged in, using the same version-parameter rule as product
                // pushes.
                if (StringUtil.isStringNotEmpty(path) && 3 == pushType) {// 运营推送打开网页
                    intent = new Intent();
                    path = path.indexOf("?") > 0 ? path + "&version=" + System.currentTimeMillis()
                            : path + "?version=" + System.currentTimeMillis();
                    intent.setClass(context, ProductPayActivity.class);
                    intent.putExtra("Url", path);
                    intent.putExtra("IsMarketingPush", true);
                } else {
                    // The Splash package is chosen by the same rules as in the product branch.
                    if (!BaseActivity.isLogin) { // 未登录时通过启动页打开应用
                        ComponentName componentName = null;
                        if (BusiUtil.isZHSMApp()) {
                            if ("63".equals(productVersion) || "3".equals(productVersion))// 免费版
                                componentName = new ComponentName("com.obbedor.wise.seller.free",
                                        "com.obbedor.wise.seller.activity.Splash");
                            else
                                componentName = new ComponentName("com.obbedor.wise.seller",
                                        "com.obbedor.wise.seller.activity.Splash");
                        } else {
                            if ("3".equals(productVersion)) {// 免费版
                                componentName = new ComponentName("com.welsavel.qsm.wise.seller.free",
                                        "com.obbedor.wise.seller.activity.Splash");
                            } else if ("51".equals(productVersion)) {
                                componentName = new ComponentName("com.welsavel.qsm.wise.seller.order",
                                        "com.obbedor.wise.seller.activity.Splash");
                            } else {
                                componentName = new ComponentName("com.welsavel.qsm.wise.seller",
                                        "com.obbedor.wise.seller.activity.Splash");
                            }
                        }

                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(componentName);
                    } else {
                        intent = new Intent();
                    }
                    // The version extra here is keyed "ProductVersion", while the product branch
                    // uses "Productversion"; readers must use the key that matches the branch.
                    intent.putExtra("PushType", pushType);
                    intent.putExtra("IsMarketingPush", true);
                    intent.putExtra("ProductVersion", productVersion);
                    intent.putExtra("Path", path);

                    // IsMarketingPush in PushUtil is true only when the flag is exactly 1, even
                    // though the extra above is always true on this path.
                    PushUtil.Path = path;
                    PushUtil.PushType = pushType;// 推送点击后，状态
                    PushUtil.IsMarketingPush = 1 == marketingPushFlag ? true : false;

                    LogUtil.d("UmengPushMessageHandler","UmengHandle里获取的Path="+path);
                    if (BaseActivity.isLogin) {
                        LogUtil.d("UmengPushMessageHandler","进入已登录分支");
                        // For type 1 the path string itself is used as the intent action.
                        if (1 == pushType && StringUtil.isStringNotEmpty(path)) {
                            intent.setAction(path);
                        } else if (2 == pushType && StringUtil.isStringNotEmpty(path)) {// 打开web页，先关闭当前的H5页面
                            // The top activity is finished first when it is already an
                            // H5WebActivity, so the new page replaces it instead of stacking on
                            // it. The list is empty when no activity is open, so that case is
                            // checked before get(size - 1).
                            if (BaseActivity.activityList != null && !BaseActivity.activityList.isEmpty()
                                    && BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
                                BaseActivity.activityList.get(
                                        BaseActivity.activityList.size() - 1).finish();
                            }
                                // The H5 page is opened by action with the raw path as its
                                // IndexPath; no version parameter is added.
                                intent.setAction(WiseActions.H5WebActivity_Action);
                                intent.putExtra("IndexPath", path);
                        } else if (3 == pushType && StringUtil.isStringNotEmpty(path)) {// 广告
                            // As with type 2, a ProductPayActivity on top is finished first so the
                            // new page replaces it.
                            if (BaseActivity.activityList != null
                                    && BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof ProductPayActivity) {
                                BaseActivity.activityList.get(
                                        BaseActivity.activityList.size() - 1).finish();
                            }
                            path = path.indexOf("?") > 0 ? path + "&version=" + System.currentTimeMillis()
                                    : path + "?version=" + System.currentTimeMillis();
                            intent.putExtra("Url", path);
                            intent.setClass(context, ProductPayActivity.class);
                        }else if (4 == pushType) {// 进入高级功能详情选择页面
                            // pageparam is itself a JSON string; if the key is missing or not
                            // valid JSON the exception ends the call and nothing is started.
                            JSONObject pageParam = new JSONObject(body.getString("pageparam"));
                            // Type 4 only acts for product type 3; for other products, or when
                            // MoudleType is missing, the intent keeps no action and no class.
                            if (pageParam.has("MoudleType") && 3 == BusiUtil.getProductType()) {
                                if (BaseActivity.activityList != null
                                        && BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
                                    BaseActivity.activityList.get(
                                            BaseActivity.activityList.size() - 1).finish();
                                }
                                intent.setAction(WiseActions.H5OtherWebActivity_Action);
                                intent.putExtra("IndexPath", "/other/introducepage/detail");
                                intent.putExtra("BusiType", 46);
                                intent.putExtra("MoudleType", pageParam.getString("MoudleType"));
                                PushUtil.MoudleType = pageParam.getString("MoudleType");
                            }
                        } else if (5 == pushType) {// 按模块类型跳转
                            // Type 5 maps a module name to a screen; the MoudleType extra and
                            // PushUtil.MoudleType are set for any name, even one with no mapping
                            // below.
                            JSONObject pageParam = new JSONObject(body.getString("pageparam"));
                            if (pageParam.has("MoudleType")) {
                                String moudleType = pageParam.getString("MoudleType");
                                intent.putExtra("MoudleType", pageParam.getString("MoudleType"));
                                // The four configuration modules all open ConfigActivity and
                                // differ only in LaunchType: 2 MultipleWarehouse, 3 SerialNumber,
                                // 4 WriteOff and 5 AccountPeriod.
                                if ("MultipleWarehouse".equals(moudleType)) {
                                        intent.setClass(context, ConfigActivity.class);
                                        intent.putExtra("LaunchType", 2);
                                } else if ("SerialNumber".equals(moudleType)) {
                                        intent.setClass(context, ConfigActivity.class);
                                        intent.putExtra("LaunchType", 3);
                                } else if ("WriteOff".equals(moudleType)) {
                                        intent.setClass(context, ConfigActivity.class);
                                        intent.putExtra("LaunchType", 4);
                                } else if ("AccountPeriod".equals(moudleType)) {
                                        intent.setClass(context, ConfigActivity.class);
                                        intent.putExtra("LaunchType", 5);
                                } else if ("Recommended".equals(moudleType)) {
                                    String invitationFriendUrl = context.getResources().getString(R.string.invitation_friend_url);
                                    // When LogUtil.isReal() is true a fixed address is used;
                                    // otherwise the address comes from the invitation_friend_url
                                    // string resource.
                                    intent.putExtra("MainUrl",LogUtil.isReal() ? "https://app.example/activity-h5/" : invitationFriendUrl);
                                    intent.setClass(context, VueCommonActivity.class);
                                } else if ("OnlineService".equals(moudleType)) {
                                    // The online service link comes from the push path when one is
                                    // given, else from the login's online service URL; it is
                                    // opened with ACTION_VIEW.
                                    if (StringUtil.isStringEmpty(path)) {
                                        intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                                    } else {
                                        intent.setData(Uri.parse(path));
                                    }
                                    intent.setAction("android.intent.action.VIEW");
                                }else if ("WXKFService".equals(moudleType)){
                                    PageUtils.toOnlineAsk(path);
                                    // PageUtils.toOnlineAsk handles this module itself, so the
                                    // intent is cleared and nothing is started below.
                                    intent = null;
                                }else if ("BuyProduct".equals(moudleType)) {
                                    intent.setClass(context, ProductPayActivity.class);
                                }
                                PushUtil.MoudleType = moudleType;
                            }
                        }
                    } else {
                        // The logged-out branch only attaches extras for Splash to read; none of
                        // these cases chooses a target page.
                        LogUtil.d("UmengPushMessageHandler","进入未登录分支");
                        if (1 == pushType) {// 活动打开普通页面
                            intent.putExtra("Path", path);
                        } else if (2 == pushType) {// 活动打开web页
                            intent.putExtra("Path", path);
                        } else if (3 == pushType) {// 广告
                            // Only type 3 can reach here with an empty path, so the saved Path
                            // becomes "?version=<millis>".
                            path = path.indexOf("?") > 0 ? path + "&version=" + System.currentTimeMillis()
                                    : path + "?version=" + System.currentTimeMillis();
                            intent.putExtra("Path", path);
                        } else if (4 == pushType) {
                            JSONObject pageParam = new JSONObject(body.getString("pageparam"));
                            // As in the logged-in branch, the module is kept only for product type
                            // 3.
                            if (pageParam.has("MoudleType") && 3 == BusiUtil.getProductType()) {
                                intent.putExtra("MoudleType", pageParam.getString("MoudleType"));
                                PushUtil.MoudleType = pageParam.getString("MoudleType");
                            }
                        } else if (5 == this.pushType) {
                            // 保存数据，登录进入使用
                            JSONObject pageParam = new JSONObject(body.getString("pageparam"));
                            // The module name is kept both as an extra and in PushUtil.MoudleType
                            // so it survives until the user has logged in.
                            if (pageParam.has("MoudleType")) {
                                intent.putExtra("MoudleType", pageParam.getString("MoudleType"));
                                PushUtil.MoudleType = pageParam.getString("MoudleType");
                            }
                        }
                        // Makes the Splash launch intent match the launcher entry, as in the
                        // product branch.
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    }
                }
                // The intent may be null after the WXKFService hand-off, so the log checks for
                // null before reading the action.
                LogUtil.d(logTag, "跳转页面的Action为：" + (intent == null ? null : intent.getAction()));
            }

            // Null means the push was already handled elsewhere; otherwise the one intent built
            // above is started with the caller's context.
            if (intent != null)
                context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, whether from a missing JSON key, a bad number or the start itself, is
            // only printed, and the red-dot events posted before it remain in place.
            e.printStackTrace();
        }
    }
}
