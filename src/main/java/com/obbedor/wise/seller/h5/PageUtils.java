/*
 * Turns navigation requests from the rest of the seller app into Android intents, mostly for
 * H5WebActivity, which receives the page route in the IndexPath extra along with any BusiType,
 * record ID, routerName, routerPara or routerPath it needs. Many methods first ask
 * BusiUtil.getPermByMenuId for a menu permission and only show a toast when it is refused; others
 * gate on UserLoginInfo flags, the product type or nothing at all. toIONotOutDetail,
 * toIONotInDetail and toOpenCloudPrintPos query the server through AsyncRequestUtil and choose the
 * page inside the response callback, so the page opens after the call has returned. The WeChat
 * helpers pick an app ID from BusiUtil.getAppId and isZHSMApp and send an opensdk request.
 * turnToWebList and turnToWebAdd map an integer typeid to a route and return true only after
 * starting an activity.
 */
package com.obbedor.wise.seller.h5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.activity.h5.H5OtherWebActivity;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.main.MyStorePageActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.report.buy.BuyReportActivity;
import com.obbedor.wise.seller.activity.report.employeesale.EmployeeSaleReportActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static navigation helpers. Most open a page in H5WebActivity by putting its route in the
 * IndexPath extra, sometimes with routerName, routerPara (a JSON string), routerPath or BusiType.
 * They start activities through the static BaseActivity.baseAct, so that field must be set when
 * they are called.
 */
public class PageUtils {

    /**
     * Uses the activity held by commonBus both to build and to start the intent, unlike the other
     * methods, which start from BaseActivity.baseAct.
     */
    public static void toPage(CommonBus commonBus, String indexPath) {
        // Only IndexPath is put on this intent, with no BusiType or router extras. Because the
        // intent is both built and started from commonBus.getActivity(), this method works even
        // when BaseActivity.baseAct is unset.
        Intent intent = new Intent(commonBus.getActivity(), H5WebActivity.class);
        intent.putExtra("IndexPath", indexPath);
        commonBus.getActivity().startActivity(intent);
    }

    /**
     * 跳转到采购订单详情
     *
     * @param buyId
     */
    public static void toBuyOrderDetail(String buyId) {
        // Guarded methods check the menu permission before building any intent. When it is denied
        // only a toast appears and nothing starts.
        if (!BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
            // Most guarded methods below show this same refusal text; only the two cloud print
            // methods use a shorter wording. After the toast the method returns, so no intent is
            // created.
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        // baseContext only supplies the package for the explicit H5WebActivity component; the
        // start itself is issued through baseAct at the end of the method.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/buyorder/detail");
        // Each bill detail route here sends its own BusiType number next to its ID: 11 for buy
        // orders, 10 for buy returns, 9 for buy bills, 17 for sale orders and 7 for sale bills.
        intent.putExtra("BusiType", 11);
        // The BuyId key is also used by toBuyDetail; only IndexPath and BusiType separate a buy
        // order detail from a buy bill detail.
        intent.putExtra("BuyId", buyId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到采购退货详情
     *
     * @param returnId
     */
    public static void toBuyReturnDetail(String returnId) {
        // The gate is buyReturnMenuId, not buyMenuId, so viewing buy returns and viewing buy bills
        // are granted independently.
        if (!BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/buyreturn/detail");
        // BusiType 10 goes with a plain ReturnId extra. The sale return detail sends its ID only
        // inside routerPara instead, so the two return pages do not read the ID the same way.
        intent.putExtra("BusiType", 10);
        intent.putExtra("ReturnId", returnId);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到购买云服务页面
     */
    public static void toBuyCloudServer() {
        // Opens the native ProductPayActivity rather than an H5 page. The IsBuyCloudServer flag is
        // the only extra, and no permission is checked.
        Intent intent = new Intent(BaseActivity.baseContext, ProductPayActivity.class);
        intent.putExtra("IsBuyCloudServer", true);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 下载最新版本
     */
    public static void toDownloadQSM() {
        // Implicit VIEW intent: the system picks the app that handles the URL, which may be
        // outside this app.
        Intent intent = new Intent();
        // This string is the value of Intent.ACTION_VIEW, so the intent is the standard view
        // intent with no component set.
        intent.setAction("android.intent.action.VIEW");
        // The download address is fixed in the code; no user, app ID or version information is
        // appended to it.
        intent.setData(Uri.parse("https://www.vendor.example/xiazai.html"));
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到采购单详情
     *
     * @param buyId
     */
    public static void toBuyDetail(String buyId) {
        // This is the buyMenuId view check; toBuyAdd checks the same menu with PERM_ADD, and
        // toBuyList opens the buy list with no check.
        if(!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)){
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // BusiType is put before IndexPath here, unlike toBuyOrderDetail; extras are stored by
        // key, so their order has no effect on the page.
        intent.putExtra("BusiType", 9);
        intent.putExtra("IndexPath", "/bill/buy/detail");
        intent.putExtra("BuyId", buyId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 在线客服
     */
    public static void toOnlineAsk() {
        // Passes an empty URL so the stored online service URL is used.
        toOnlineAsk("");
    }

    /**
     * 在线客服
     */
    public static void toOnlineAsk(String worksUrl) {
        // An empty worksUrl falls back to the online service URL stored in UserLoginInfo. The
        // no-argument overload passes an empty string, so it always takes this fallback.
        if (StringUtil.isStringEmpty(worksUrl)) {
            // If the stored URL is empty as well, nothing stops the call: the customer service
            // request below is still built and sent with that empty url.
            worksUrl = UserLoginInfo.getInstances().getOnlineServiceUrl();
        }
        // The first matching condition decides the app ID. Any combination not listed keeps the
        // default, including app ID "2" without ZHSM. openMiniProgram repeats the same chain, so
        // both must change together or the two WeChat calls register under different app IDs.
        String appId = "<WX_APP_ID_DEFAULT>";
        // BusiUtil.getAppId() and isZHSMApp() are read again in every condition instead of once.
        // Example: app ID "22" with isZHSMApp false fails the first test and takes the second
        // branch.
        if ("22".equals(BusiUtil.getAppId()) && BusiUtil.isZHSMApp()) {
            appId = "<WX_APP_ID_22_ZHSM>";
        } else if ("22".equals(BusiUtil.getAppId()) && !BusiUtil.isZHSMApp()) {
            appId = "<WX_APP_ID_22>";
        } else if ("2".equals(BusiUtil.getAppId()) && BusiUtil.isZHSMApp()) {
            appId = "<WX_APP_ID_2_ZHSM>";
        } else if ("302".equals(BusiUtil.getAppId())) {
            // Code 302 does not look at isZHSMApp, so both values of that flag take this branch.
            appId = "<WX_APP_ID_302>";
        }
        // A new IWXAPI is created for the selected appId on every call; no instance is kept
        // between calls.
        final IWXAPI api = WXAPIFactory.createWXAPI(BaseActivity.baseContext, appId);
        // 微信版本需支持拉起客服会话
        if (api.getWXAppSupportAPI() >= 671090490) {
            // The request carries two fields: corpId, fixed in the code, and url, which is either
            // the argument or the stored fallback chosen above.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "<WECOM_CORP_ID>"; //企业ID
            req.url = worksUrl; //客户服务会话的url
            // sendReq hands the request to the WeChat app. Its return value is not read, so this
            // method gives the caller no sign of whether the chat opened.
            api.sendReq(req);
        } else {
            // Shown instead of any request whenever getWXAppSupportAPI() reports a level below the
            // threshold in the condition; no fallback page is opened.
            AndroidUtil.showToast("当前版本不支持拉起客服会话");
        }
    }

    /**
     * 打开小程序，正式环境打开正式版，否则打开开发版
     *
     * @param path 作为 u 参数传给小程序页面 pages/browser/index
     */
    public static void openMiniProgram(String path) {
        // Same app ID selection as toOnlineAsk; keep the two chains identical.
        String appId = "<WX_APP_ID_DEFAULT>";
        if ("22".equals(BusiUtil.getAppId()) && BusiUtil.isZHSMApp()) {
            appId = "<WX_APP_ID_22_ZHSM>";
        } else if ("22".equals(BusiUtil.getAppId()) && !BusiUtil.isZHSMApp()) {
            appId = "<WX_APP_ID_22>";
        } else if ("2".equals(BusiUtil.getAppId()) && BusiUtil.isZHSMApp()) {
            appId = "<WX_APP_ID_2_ZHSM>";
        } else if ("302".equals(BusiUtil.getAppId())) {
            // As in toOnlineAsk, 302 wins whatever isZHSMApp returns, and any app ID with no
            // matching branch keeps the default value.
            appId = "<WX_APP_ID_302>";
        }
        // A new IWXAPI is created for each call, as in toOnlineAsk. Unlike that method, no
        // supported API level is checked before the request is sent.
        final IWXAPI api = WXAPIFactory.createWXAPI(BaseActivity.baseContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName names the mini program to launch. It is the same for every app ID chosen above;
        // only the registering app changes.
        req.userName = "<MINI_PROGRAM_ORIGINAL_ID>";
        // The page path is set only for a non-empty path, and path is appended after "u=" exactly
        // as given. For example, "abc" yields "pages/browser/index?u=abc". An empty path leaves
        // req.path unset.
        if (StringUtil.isStringNotEmpty(path)) {
            req.path = "pages/browser/index?u=" + path;
        }
        // In the opensdk, type 0 is the release build and 1 the development build. Only
        // LogUtil.isReal() environments open the release mini program.
        if (LogUtil.isReal()) {
            req.miniprogramType = 0;
        } else {
            req.miniprogramType = 1;
        }
        // The request is sent whether or not req.path was set, so an empty path still launches the
        // mini program.
        api.sendReq(req);
    }

    /**
     * 跳转到浏览器
     */
    public static void toOpenBrowser(String url) {
        // Implicit VIEW intent for the given url; the handling app is chosen by the system.
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction("android.intent.action.VIEW");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到收付款首页
     */
    public static void toMobilePayIndex() {
        // Route only: no permission check, no BusiType. The path constant comes from H5Path, like
        // the other constant-based routes here.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.Mobile_Pay_Index);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到多规格设置页
     */
    public static void toMultiPropertySet() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.Multi_Property_Set);
        // BusiType 48 is the only extra besides the route, and no menu permission is checked
        // before it opens.
        intent.putExtra("BusiType", 48);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到扫码登录首页
     */
    public static void toQpbIndex() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Opens the basic_qpb_config route with no extras. The scan-code list routes in
        // turnToWebList 914 to 916 send BusiType 21 instead.
        intent.putExtra("IndexPath", H5Path.basic_qpb_config);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到销售订单详情
     *
     * @param saleId
     */
    public static void toSaleOrderDetail(String saleId) {
        // The sale order detail is gated by saleOrderMenuId, separate from saleMenuId used for
        // sale bill details.
        if (!BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/saleorder/detail");
        // SaleId is also the key used by toSaleDetail and toOnlineSaleOrderDetail; the three pages
        // differ in route and BusiType: 17 here, 7 and 8 there.
        intent.putExtra("SaleId", saleId);
        intent.putExtra("BusiType", 17);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到销售退货详情
     *
     * @param returnId
     */
    public static void toSaleReturnDetail(String returnId) {
        // The same saleReturnMenuId view check also guards toSaleReturnList.
        if (!BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // The route is sent twice: once as the routerName bill_salereturn_detail and once as
        // IndexPath, and both are present on the same intent.
        intent.putExtra("routerName", "bill_salereturn_detail");
        intent.putExtra("IndexPath", "/bill/salereturn/detail");
        // routerPara is a JSON string built by concatenation: returnId "R1" gives {"returnId":
        // "R1"}. This page gets no BusiType, unlike the other bill details here.
        intent.putExtra("routerPara", "{\"returnId\": \"" + returnId + "\"}");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到店内调货详情
     *
     * @param tranId
     */
    public static void toTransferDetail(String tranId) {
        // View permission on transferMenuId; toTransferAdd checks the same menu with PERM_ADD.
        if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Like the sale return detail, this page gets a routerName and routerPara but no BusiType
        // and no plain ID extra.
        intent.putExtra("routerName", "product_transfer_detail");
        intent.putExtra("IndexPath", H5Path.Transfer_Detail);
        // Same JSON pattern as the sale return detail: tranId "5" gives {"tranId": "5"}.
        intent.putExtra("routerPara", "{\"tranId\": \"" + tranId + "\"}");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到H5打印机设置页
     */
    public static void toPrintSetPage(String printBusiType) {
        //产品类型为1且未开通线上店时，打印业务类型13跳转到网店首页
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // In the web shop branch no routerName or routerPara is set, so printBusiType is not
        // passed on.
        if ("13".equals(printBusiType) && 1 == BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            // Example: printBusiType "13" with product type 1 and no public shop opens the web
            // shop index. "14" with product type 1, or "13" with a public shop open, goes to the
            // print setting page instead.
            intent.putExtra("IndexPath", H5Path.Webshop_Index);
        } else {
            // The print setting route is addressed both by routerName and by IndexPath, as the
            // other router-based pages in this class are.
            intent.putExtra("routerName", "setting_print_setting");
            intent.putExtra("IndexPath", H5Path.PRINT_SET_PAGE);
            // printBusiType is placed between quotes unchanged. For "13" the result is
            // {"PrintBusiType": "13"}, and a null value becomes the text "null".
            intent.putExtra("routerPara", "{\"PrintBusiType\": \"" + printBusiType + "\"}");
        }
        // One start serves both branches, since the branches differ only in the extras they put.
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到销售退货列表
     */
    public static void toSaleReturnList() {
        // The list shares saleReturnMenuId view permission with toSaleReturnDetail, so a user sees
        // both or neither.
        if (!BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Route only; turnToWebList case 102 opens the same list without this permission check.
        intent.putExtra("IndexPath", "/bill/salereturn/list");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到新增店内调货
     */
    public static void toTransferAdd() {
        // Adding a transfer requires PERM_ADD, not PERM_VIEW.
        if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId,
                BusiUtil.PERM_ADD)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Only the route is sent; the transfer list itself is reached through turnToWebList case
        // 106 with the H5Path Transfer_List constant.
        intent.putExtra("IndexPath", H5Path.Transfer_Add);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到销售单详情
     *
     * @param saleId
     */
    public static void toSaleDetail(String saleId) {
        // Sale bill details need saleMenuId view permission; toSaleAdd checks the same menu with
        // PERM_ADD.
        if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // BusiType 7 with the SaleId key identifies a sale bill, against 17 for a sale order and 8
        // for an online store order.
        intent.putExtra("BusiType", 7);
        intent.putExtra("IndexPath", "/bill/sale/detail");
        intent.putExtra("SaleId", saleId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到商品详情
     */
    public static void toProductDetail(String productId) {
        // The product menu view check is the same one toShareProduct makes first; toAddProduct and
        // toScanAddProduct need PERM_ADD_EDIT on this menu instead.
        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // The route goes out as routerName basic_product_detail plus IndexPath, with the ID only
        // inside routerPara and no BusiType.
        intent.putExtra("routerName", "basic_product_detail");
        intent.putExtra("IndexPath", "/basic/product/detail");
        // productId "P9" gives {"productId": "P9"}. This route takes the ID only inside
        // routerPara, whereas toShareProductDetail passes ProductId as a plain extra.
        intent.putExtra("routerPara", "{\"productId\": \"" + productId + "\"}");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到盘点单详情
     *
     * @param takBillId
     */
    public static void toInvDetail(String takBillId) {
        // invMenuId view permission is shared with toInvList; toAddInvTak opens the add page
        // without any check.
        if (!BusiUtil.getPermByMenuId(MenuId.invMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/invtak/detail");
        // BusiType 22 for the stock take detail; the add page sends 23 with the same TakBillId
        // key.
        intent.putExtra("BusiType", 22);
        intent.putExtra("TakBillId", takBillId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到盘点单列表
     */
    public static void toInvList() {
        // Same invMenuId view gate as toInvDetail; turnToWebList case 105 opens this list without
        // it.
        if (!BusiUtil.getPermByMenuId(MenuId.invMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/invtak/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到已出库详情
     *
     * @param ioId
     */
    public static void toIOOutDetail(String ioId) {
        // Both out-storage detail methods use outMenuId view permission, but only the waiting-out
        // one asks the server before opening.
        if (!BusiUtil.getPermByMenuId(MenuId.outMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/outstorage/alreadyoutdetail");
        // BusiType 12 with IOId for the already-out page; the waiting-out page uses 29 with the
        // same key.
        intent.putExtra("BusiType", 12);
        intent.putExtra("IOId", ioId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到待出库详情
     *
     * @param ioId
     */
    public static void toIONotOutDetail(String ioId) {
        if (!BusiUtil.getPermByMenuId(MenuId.outMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        // The request body carries only IOId. A JSONException is printed, and the request is still
        // sent with whatever preTag holds.
        JSONObject preTag = new JSONObject();
        try {
            preTag.put("IOId", ioId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The detail page opens only inside the response callback, after the server reports
        // WriteBack 0 and an IOState other than 0. Any other combination shows the
        // shipped/cancelled toast instead. ioId is captured by the lambda and reused for the
        // extra.
        AsyncRequestUtil.getInstance().request(jsonObject -> {
            // If Data, WriteBack or IOState is missing or not a number, the getter throws inside
            // this callback, and neither the page nor the toast is shown here.
            JSONObject object = jsonObject.getJSONObject("Data");
            // Example: WriteBack 0 with IOState 2 opens the page; WriteBack 1, or WriteBack 0 with
            // IOState 0, shows the toast.
            if (object.getInt("WriteBack") == 0 && object.getInt("IOState") != 0) {
                // The intent is built only inside the callback, so BaseActivity.baseAct is read
                // when the response arrives, not when toIONotOutDetail was called.
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/bill/outstorage/waitoutdetail");
                intent.putExtra("BusiType", 29);
                // ioId is the method argument captured by the lambda, not a value read from the
                // response.
                intent.putExtra("IOId", ioId);
                BaseActivity.baseAct.startActivity(intent);
            } else {
                AndroidUtil.showToast("该单已出库/已撤销");
            }
        }, preTag, "User/IO/QueryIOOUTDetail");
    }

    /**
     * 跳转到待入库详情
     *
     * @param ioId
     */
    public static void toIONotInDetail(String ioId) {
        // The in-storage details use inMenuId, separate from the outMenuId check on the
        // out-storage pages.
        if (!BusiUtil.getPermByMenuId(MenuId.inMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        // The request body carries only IOId, as in toIONotOutDetail.
        JSONObject preTag = new JSONObject();
        try {
            preTag.put("IOId", ioId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same rule as the out-storage detail: the page opens only for WriteBack 0 and a non-zero
        // IOState. Otherwise the received/cancelled toast is shown.
        AsyncRequestUtil.getInstance().request(jsonObject -> {
            JSONObject object = jsonObject.getJSONObject("Data");
            // Same test as the out-storage callback: WriteBack 0 with IOState 0 is treated like a
            // non-zero WriteBack and only shows the toast.
            if (object.getInt("WriteBack") == 0 && object.getInt("IOState") != 0) {
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/bill/instorage/waitindetail");
                // BusiType 30 for the waiting-in page, against 13 for the already-in page below.
                intent.putExtra("BusiType", 30);
                intent.putExtra("IOId", ioId);
                BaseActivity.baseAct.startActivity(intent);
            } else {
                AndroidUtil.showToast("该单已入库/已撤销");
            }
        }, preTag, "User/IO/QueryIOINDetail");
    }

    /**
     * 跳转到已入库详情
     *
     * @param ioId
     */
    public static void toIOInDetail(String ioId) {
        // The already-in page needs only the inMenuId view permission; no server request is made
        // before opening it.
        if (!BusiUtil.getPermByMenuId(MenuId.inMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/instorage/alreadyindetail");
        // BusiType 13 with IOId; unlike toIONotInDetail, the page opens at once with no server
        // check of the bill state.
        intent.putExtra("BusiType", 13);
        intent.putExtra("IOId", ioId);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到收支单详情
     *
     * @param capitalId
     */
    public static void toIncomeAndPayDetail(String capitalId, String incomeAndPayType) {
        if (!BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/incomeandpay/detail");
        intent.putExtra("BusiType", 14);
        // incomeAndPayType is passed through unchanged as a String extra next to CapitalId;
        // BusiType stays 14 whatever type is given.
        intent.putExtra("IncomeAndPayType", incomeAndPayType);
        intent.putExtra("CapitalId", capitalId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到收款单详情
     *
     * @param id
     */
    public static void toReceiveDetail(String id) {
        // The gate here is clientReceiveMenuId, the same menu toClientReceiveList checks, whereas
        // toReceiveList checks receiveMenuId.
        if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/clientreceive/billdetailpaylist");
        // BusiType 15 with the generic Id key; toPayDetail uses 16 with the same key.
        intent.putExtra("BusiType", 15);
        intent.putExtra("Id", id);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到收款列表
     */
    public static void toReceiveList() {
        // The receipt list checks receiveMenuId; turnToWebList case 2031 opens the same route
        // without any check.
        if (!BusiUtil.getPermByMenuId(MenuId.receiveMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/clientreceive/receivelist");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到付款列表
     */
    public static void toPayList() {
        // payMenuId view permission; toPayDetail checks supplierPayMenuId instead, so the list and
        // its details are granted separately.
        if (!BusiUtil.getPermByMenuId(MenuId.payMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Same route as turnToWebList case 2041, which has no permission check.
        intent.putExtra("IndexPath", "/basic/supplierrepay/paylist");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到账户转帐详情
     *
     * @param tranId
     */
    public static void toAccountTranDetail(String tranId) {
        // Account transfer details are gated by their own menu ID in MenuId.
        if (!BusiUtil.getPermByMenuId(MenuId.accountTranMunuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/transfer/detail");
        // BusiType 35 with a plain TranId extra; toTransferDetail passes its tranId only inside
        // routerPara.
        intent.putExtra("BusiType", 35);
        intent.putExtra("TranId", tranId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到开通H5POS云打印设置
     */
    public static void toOpenCloudPrintPos() {
        // Requires PERM_SET on the print setting menu rather than PERM_VIEW, and shows its own
        // toast text.
        if (!BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
            AndroidUtil.showToast("您无此操作权限！");
            return;
        }
        // Once cloud POS printing is flagged as opened, the list page is shown without a server
        // round trip.
        if (UserLoginInfo.getInstances().getIsOpenCloudPrint_POS()) {
            // Only the route is sent; the same list route is also one of the two targets of the
            // server check below.
            Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.CloudPrint_POS_List);
            BaseActivity.baseAct.startActivity(intent);
        } else {
            // Page 1 with Rp 1 asks for a single row. Only whether the List array is empty
            // matters: at least one entry opens the POS list page, and an empty list opens the POS
            // index page.
            JSONObject object = new JSONObject();
            try {
                object.put("IsPos", 1);
                object.put("Page", 1);
                object.put("Rp", 1);
                // The request is issued inside the try after the three puts, so if a put threw, no
                // request would be sent and no page would open.
                AsyncRequestUtil.getInstance().request(jsonObject -> {
                    // Both outcomes open H5WebActivity; the list length decides only which
                    // IndexPath is put.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    // Example: a List with 3 entries opens the POS list page and an empty List
                    // opens the POS index page. A missing List throws before startActivity, so
                    // nothing opens.
                    if (data.getJSONArray("List").length() > 0) {
                        intent.putExtra("IndexPath", H5Path.CloudPrint_POS_List);
                    } else {
                        intent.putExtra("IndexPath", H5Path.CloudPrint_POS_Index);
                    }
                    BaseActivity.baseAct.startActivity(intent);
                }, object, "User/CloudPrint/QueryPrintList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到开通H5云打印模板设置
     */
    public static void toOpenCloudPrintTemp() {
        // Same PERM_SET requirement as toOpenCloudPrintPos.
        if (!BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
            AndroidUtil.showToast("您无此操作权限！");
            return;
        }
        // Unlike toOpenCloudPrintPos, there is no opened-state flag and no server query: the
        // template index always opens once PERM_SET is held.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.CloudPrint_Temp_Index);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到付款单详情
     *
     * @param id
     */
    public static void toPayDetail(String id) {
        if (!BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/supplierrepay/billdetailpaylist");
        // BusiType 16 with the Id key, matching the shape of toReceiveDetail, which uses 15.
        intent.putExtra("BusiType", 16);
        intent.putExtra("Id", id);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到客户应收账
     *
     * @param clientId
     */
    public static void toClientReceiveDetail(String clientId) {
        // No permission check here, unlike toClientReceiveList. BusiType 18 with ClientId selects
        // the client's receivable account.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/clientreceive/detail");
        intent.putExtra("BusiType", 18);
        intent.putExtra("ClientId", clientId);
        BaseActivity.baseAct.startActivity(intent);
    }
    /**
     * 跳转到共享商品详情
     *
     * @param productId
     */
    public static void toShareProductDetail(String productId) {
        // No permission check. ProductId is a plain extra with BusiType 45, whereas
        // toProductDetail passes its ID only in routerPara.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/product/shareproductdetail");
        intent.putExtra("BusiType", 45);
        intent.putExtra("ProductId", productId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /***
     * 跳转到供应商应付账
     *
     * @param supplierId
     */
    public static void toSupplierPayDetail(String supplierId) {
        // No permission check; BusiType 19 with SupplierId is the supplier counterpart of the
        // client receivable page with 18.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/supplierrepay/detail");
        intent.putExtra("BusiType", 19);
        intent.putExtra("SupplierId", supplierId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到客户详情页
     *
     * @param clientId
     */
    public static void toClientDetail(String clientId) {
        // BusiType 3 with ClientId; the supplier detail below sends 4 with SupplierId. Neither
        // checks a menu permission.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/client/detail");
        intent.putExtra("BusiType", 3);
        intent.putExtra("ClientId", clientId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到供应商详情页
     *
     * @param supplierId
     */
    public static void toSupplierDetail(String supplierId) {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/supplier/detail");
        // BusiType 4 pairs with the SupplierId key; both pages share the /basic/ route prefix and
        // no permission check.
        intent.putExtra("BusiType", 4);
        intent.putExtra("SupplierId", supplierId);
        BaseActivity.baseAct.startActivity(intent);
    }

    /***
     * 跳转到线上店订单详情
     *
     * @param saleId
     */
    public static void toOnlineSaleOrderDetail(String saleId) {
        // Online store order details need view permission on the order sale menu, a different menu
        // from saleOrderMenuId.
        if (!BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/onlinestoreorder/detail");
        // BusiType 8 with SaleId, the same ID key as the sale bill and sale order details.
        intent.putExtra("BusiType", 8);
        intent.putExtra("SaleId", saleId);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到新增商品
     */
    public static void toAddProduct() {
        // Adding a product requires PERM_ADD_EDIT on the product menu.
        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/product/add");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到扫码新增商品，无相机权限时先申请权限
     */
    public static void toScanAddProduct() {
        // The camera permission is checked before the menu permission, and only on API 23 or
        // later, where runtime permissions exist. If the permission is missing, this call only
        // requests it under request code 100 and returns, so no page opens on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions is asynchronous; the answer is delivered to the activity's
            // onRequestPermissionsResult with request code 100, and this method returns
            // immediately without waiting for it.
            BaseActivity.baseAct.requestPermissions(new String[]{Manifest.permission.CAMERA},
                    100);
            // Returning here means the product menu permission is not checked on this call, even
            // if it would be refused.
            return;
        }

        // Reached only when the camera permission is already held or the OS is below API 23.
        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // The scan add route comes from H5Path; the plain add route used by toAddProduct is
        // written inline.
        intent.putExtra("IndexPath", H5Path.Product_Scan_Add);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到共享商品
     */
    public static void toShareProduct() {
        // The product view check runs before any online shop check, so a user without it gets the
        // refusal toast and never sees the settings dialog.
        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        // The online shop settings are checked only for product type 51. Any value other than 1 in
        // isSetPayWay or isSetWarehouse counts as missing. The branch for both missing must stay
        // first, because each single-setting branch below would also match that case and name only
        // one setting.
        if (51 == BusiUtil.getProductType()) {
            // Example: isSetPayWay 0 and isSetWarehouse 0 name both settings here; 1 and 0 name
            // only the warehouse; 1 and 1 skip all three dialogs and open the share list.
            if (1 != BaseActivity.isSetPayWay && 1 != BaseActivity.isSetWarehouse) {
                // Confirming opens toSetOnline and cancelling does nothing. The return keeps the
                // share list closed until both flags equal 1.
                BaseActivity.baseAct.confirm("你的网店设置未完善，请先完善网店设置。",
                        "<font color = '#FF0000'>网店缺失必要的出库仓库和支付方式</font>，前往网店设置？",
                        "友情提醒", "网店设置", "取消", (dialog, which) -> {
                            toSetOnline();
                        }, (dialog, which) -> {
                        });
                return;
            } else if (1 != BaseActivity.isSetPayWay) {
                // Reached only when the first branch failed, so isSetWarehouse is already 1 and
                // only the payment way is named.
                BaseActivity.baseAct.confirm("你的网店设置未完善，请先完善网店设置。",
                        "<font color = '#FF0000'>网店缺失必要的支付方式</font>，前往网店设置？",
                        "友情提醒", "网店设置", "取消", (dialog, which) -> {
                            toSetOnline();
                        }, (dialog, which) -> {
                        });
                return;
            } else if (1 != BaseActivity.isSetWarehouse) {
                // Reached only with isSetPayWay equal to 1, so this dialog names only the missing
                // warehouse.
                BaseActivity.baseAct.confirm("你的网店设置未完善，请先完善网店设置。",
                        "<font color = '#FF0000'>网店缺失必要的出库仓库</font>，前往网店设置？",
                        "友情提醒", "网店设置", "取消", (dialog, which) -> {
                            toSetOnline();
                        }, (dialog, which) -> {
                        });
                return;
            }
        }
        // Reached for any product type other than 51, or for type 51 when both flags equal 1.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/product/shareproductlist");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到网店设置
     */
    public static void toSetOnline() {
        // This method and the next two start from BaseActivity.baseContext rather than baseAct.
        // toShareProduct's confirm dialogs call this one on the positive button.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/other/setting/settingonline");
        BaseActivity.baseContext.startActivity(intent);
    }
    /**
     * 跳转到系统重置信息页面
     */
    public static void toSysReset() {
        // Only the route constant is sent; no permission or admin flag is checked before the
        // system reset page opens.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.SYS_RESET_INDEX);
        BaseActivity.baseContext.startActivity(intent);
    }

    /**
     * 跳转到通道码设置页面
     */
    public static void toPromotionShop() {
        // Same route as turnToWebList case 558 when that case takes no app market redirect.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.WX_QQ_Index);
        BaseActivity.baseContext.startActivity(intent);
    }

    /**
     * 跳转到新增盘点单界面
     */
    public static void toAddInvTak(String takBillId, String takStatus) {
        // No permission check. takBillId and takStatus are forwarded unchanged with BusiType 23;
        // turnToWebAdd 105 opens the same route without them.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/invtak/add");
        intent.putExtra("BusiType", 23);
        intent.putExtra("TakBillId", takBillId);
        intent.putExtra("TakStatus", takStatus);
        BaseActivity.baseAct.startActivity(intent);

    }

    /**
     * 跳转到新增客户界面
     */
    public static void toAddClient() {
        // Adding a client needs PERM_ADD_EDIT on clientMenuId, the same level toAddProduct needs
        // on the product menu.
        if (!BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/client/add");
        BaseActivity.baseAct.startActivity(intent);

    }

    /**
     * 跳转到员工列表界面
     */
    public static void toUserList() {
        // Gated only by the admin flag, not by a menu permission.
        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/user/list");
        BaseActivity.baseAct.startActivity(intent);

    }

    /**
     * 跳转到收支对账页
     */
    public static void toMoneyClear() {
        if (!BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.Money_Clear);
        BaseActivity.baseAct.startActivity(intent);

    }

    /**
     * 跳转到业绩报告页
     */
    public static void toBusiReport() {
        if (!BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        // Same route as turnToWebList case 130306, which opens it without this busiReportMenuId
        // check.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
        BaseActivity.baseAct.startActivity(intent);

    }

    /**
     * 拜访列表
     */
    public static void toClientVisitList() {
        if (!BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        // Same route as turnToWebList case 100701, which opens it without the clientVisitMenuId
        // check.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.Client_Visit_List);
        BaseActivity.baseAct.startActivity(intent);

    }

    /**
     * 跳转到新增员工的界面，产品类型为3时跳转到功能介绍页
     */
    public static void toUserAdd() {
        // Product type 3 sees the MoreSalesMan intro page instead of the add form, the same
        // mapping turnToWebList uses for 510.
        if (3 == BusiUtil.getProductType()) {
            // This intro intent is built from baseAct and targets H5WebActivity, whereas
            // turnToWebList case 510 opens the same MoreSalesMan intro in H5OtherWebActivity.
            Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
            intent.putExtra("IndexPath", "/other/introducepage/detail");
            intent.putExtra("MoudleType", "MoreSalesMan");
            intent.putExtra("BusiType", 46);
            BaseActivity.baseAct.startActivity(intent);
        } else {
            // Any product type other than 3 gets the real add form, with no admin or menu
            // permission check.
            Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/user/add");
            BaseActivity.baseAct.startActivity(intent);
        }
    }


    /**
     * 封装跳转H5的方法，先关闭已打开的 H5OtherWebActivity
     *
     * @param mIndexPath
     */
    public static void toH5OtherWebPage(String mIndexPath) {
        // Every open H5OtherWebActivity is removed from BaseActivity.activityList and finished
        // before the new one starts, so the page opened below replaces the ones that were open.
        for (Activity activity : BaseActivity.activityList) {
            // Only H5OtherWebActivity instances are matched; H5WebActivity and other pages in the
            // list stay open.
            if (activity instanceof H5OtherWebActivity) {
                BaseActivity.activityList.remove(activity);
                // The activity is removed from the list before finish is called, so it is already
                // out of the list when it closes.
                activity.finish();
            }
        }
        // The new intent is created after the loop, so the instance it starts is not one of those
        // just finished.
        Intent intent = new Intent(BaseActivity.baseContext, H5OtherWebActivity.class);
        // The path is written to the static H5WebActivity.mIndexPath as well as to the IndexPath
        // extra. The static value is overwritten on each call, so it holds the path of the latest
        // call to this method until other code changes it.
        H5WebActivity.mIndexPath = mIndexPath;
        // The same path is put in the extra, so the new page can read it either from its intent or
        // from the static field.
        intent.putExtra("IndexPath", mIndexPath);
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到RFM
     */
    public static void toClientRFM() {
        // Same route as turnToWebList case 130601; no permission check either way.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/report/rfm/index");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到账户列表
     */
    public static void toAccountList() {
        // Same route as turnToWebList case 505, also opened without a permission check.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/account/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 查询库存跳转
     */
    public static void toStockCount() {
        // Same route as turnToWebList case 109, which skips this querystockcountMenuId check.
        if (!BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/querystock/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 客户应收账跳转，应收账款列表
     */
    public static void toClientReceiveList() {
        if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId,
                BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Same route as turnToWebList 203, and as 210 for product types other than 3; those cases
        // check no permission.
        intent.putExtra("IndexPath", "/basic/clientreceive/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 客户应收账跳转，新增收款
     */
    public static void toClientReceiveAdd() {
        // No permission check; turnToWebAdd case 203 opens the same add route.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/clientreceive/add");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 供应商应付账跳转，供应商付款记录列表
     */
    public static void toSupplierPayList() {
        // Same route as turnToWebList cases 204 and 904.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/supplierrepay/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 供应商应付账跳转，新增供应商付款
     */
    public static void toSupplierPayAdd() {
        // Same route as turnToWebAdd case 204; neither checks a permission.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/supplierrepay/add");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 资金流向跳转
     */
    public static void toFoudFlow() {
        // Same route as turnToWebList case 205.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/fundsflow/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 收支单列表跳转
     */
    public static void toInComeAndPayList() {
        // Same route as turnToWebList case 201.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/incomeandpay/list");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 采购单列表跳转
     */
    public static void toBuyList() {
        // Same route as turnToWebList case 103.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/buy/list");
        BaseActivity.baseAct.startActivity(intent);
    }
    /**
     * 新增采购单跳转
     */
    public static void toBuyAdd() {
        // Checks PERM_ADD on buyMenuId, while toBuyList opens the list without any check.
        if(!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_ADD)){
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Same route as turnToWebAdd case 103, which opens it without this PERM_ADD check.
        intent.putExtra("IndexPath", "/bill/buy/add");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 销售趋势跳转
     */
    public static void toSaleTrend(int source) {
        // The routerPara strings below are fixed literals, so no caller value is inserted into the
        // JSON.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // routerPath and IndexPath both carry the sale trend path.
        intent.putExtra("routerPath", H5Path.Sale_Trend_Report);
        // Source 1 sends IsShopOrder "0", source 2 sends "1", and any other source omits
        // IsShopOrder. All three send IsFromHome "1" and the same default tab.
        if (1 == source) {
            intent.putExtra("routerPara", "{\"IsShopOrder\": \"0\",\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
        } else if (2 == source) {
            intent.putExtra("routerPara", "{\"IsShopOrder\": \"1\",\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
        } else {
            intent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
        }
        // IndexPath is put last, after routerPath and routerPara; extras are keyed, so this order
        // has no effect on what the page receives.
        intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 销售订单列表跳转
     */
    public static void toSaleOrderList() {
        // Same route as turnToWebList case 700 for product types other than 3.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/saleorder/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 采购订单列表跳转
     */
    public static void toBuyOrderList() {
        // Same route as turnToWebList case 701 for product types other than 3.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/buyorder/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 线上订单列表跳转
     */
    public static void toOnlineSaleOrderList(int type) {
        // Example: type 1 sends routerPath plus saleOrderType "2" and ShowAllBill "1"; type 0
        // sends routerName bill_saleorder_list with saleOrderType "2" only.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Type 1 routes by routerPath and adds ShowAllBill "1". Any other type routes by
        // routerName without it. Both send saleOrderType "2" and the same IndexPath.
        if (1 == type) {
            intent.putExtra("routerPara", "{\"saleOrderType\": \"2\",\"ShowAllBill\": \"1\"}");
            // routerPath here repeats the IndexPath value set after the branch.
            intent.putExtra("routerPath", "/bill/saleorder/list");
        } else {
            intent.putExtra("routerName", "bill_saleorder_list");
            intent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
        }
        // Both branches share this IndexPath, so only the router extras tell the two entry points
        // apart.
        intent.putExtra("IndexPath", "/bill/saleorder/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 销售单列表跳转
     */
    public static void toSaleList() {
        // Same route as turnToWebList case 101.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/saleV1/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 新增车销仓库
     */
    public static void toCarWarehouseAdd() {
        // Admin-only, like toUserList.
        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", H5Path.Car_Warehouse_Add);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 新增销售单跳转
     */
    public static void toSaleAdd() {
        // PERM_ADD on saleMenuId; turnToWebAdd case 101 opens the same add route without checking
        // it.
        if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_ADD)) {
            AndroidUtil.showToast("对不起，您没有该操作权限！");
            return;
        }
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Route only; no BusiType or client is preselected by this method.
        intent.putExtra("IndexPath", "/bill/sale/add");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到入库单列表
     */
    public static void toInList() {
        // Same route as turnToWebList 901, and 112 for product types other than 3.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/instorage/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到出库单列表
     */
    public static void toOutList() {
        // Same route as turnToWebList 900, and 111 for product types other than 3.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/outstorage/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到采购退货单列表
     */
    public static void toBuyReturnList() {
        // Same route as turnToWebList case 104.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/buyreturn/list");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到进货统计
     */
    public static void toBuyReport() {
        // A native report activity opened with no extras and no permission check.
        Intent intent = new Intent(BaseActivity.baseContext, BuyReportActivity.class);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到库存周转分析
     */
    public static void toStockTrunoverAnalysis() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Same route shape as the report cases in turnToWebList, but written inline rather than
        // taken from H5Path.
        intent.putExtra("IndexPath", "/report/stock/stockturnoveranalysis");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到库存持有分析
     */
    public static void toStockKeepAnalysis() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Route only, with no permission check, like the turnover analysis above.
        intent.putExtra("IndexPath", "/report/stock/stockkeepanalysis");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到核销单列表
     */
    public static void toWriteOffList() {
        Intent intent = new Intent();
        // Resolved by the action alone, with no extras.
        intent.setAction(WiseActions.ClearanceList_Action);
        // No extras are added, so the resolved activity gets a bare intent.
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到客户待审核列表
     */
    public static void toClientAuditList() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/client/auditlist");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到线上店订单列表
     */
    public static void toOnlineOrderList() {
        // Same route as turnToWebList case 908 when that case takes no web shop redirect.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到促销消息列表
     */
    public static void toMessageList() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Same route as turnToWebList case 807.
        intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到畅销商品分析
     */
    public static void toBestSaleProductAnalysis() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Route only; turnToWebList 130501 opens a best-sale report through an H5Path constant
        // instead.
        intent.putExtra("IndexPath", "/report/sale/productbestselleranalysis");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到滞销商品分析
     */
    public static void toUnsaleableProductAnalysis() {
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        // Route only; turnToWebList 130502 uses an H5Path constant for the unsalable report.
        intent.putExtra("IndexPath", "/report/sale/productunsalableanalysis");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到员工业务报表
     */
    public static void toEmployeeBusiReport() {
        // Native activity with no extras, like toBuyReport.
        Intent intent = new Intent(BaseActivity.baseContext, EmployeeSaleReportActivity.class);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到商家信息设置页面
     */
    public static void toShopInfoSet() {
        // Route only, opened without any permission or admin check.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/bill/sale/shopinfo");
        BaseActivity.baseAct.startActivity(intent);
    }


    /**
     * 跳转到分享商品快速调价页面
     */
    public static void toPriceSet(int priceType, int favType, String unitList, String specialPriceList, String salePriceList) {
        // This page opens in H5OtherWebActivity, but unlike toH5OtherWebPage it does not finish
        // instances that are already open.
        Intent intent = new Intent(BaseActivity.baseContext, H5OtherWebActivity.class);
        // BusiType 50 is sent as an int, while the two type arguments below are sent as strings.
        intent.putExtra("IndexPath", "/basic/product/sharespecialprice");
        intent.putExtra("BusiType", 50);
        // The ints go out as String extras: priceType 2 becomes "2", so the page reads them as
        // strings.
        intent.putExtra("PriceType", priceType + "");
        intent.putExtra("FavType", favType + "");
        // unitList and the two price lists are forwarded unchanged as String extras; a null
        // argument is stored as a null value under its key.
        intent.putExtra("UnitListStr", unitList);
        intent.putExtra("SpecialPriceList", specialPriceList);
        intent.putExtra("SalePriceList", salePriceList);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到应用市场应用详情页
     */
    public static void toPushlicShopDetail() {
        // These three extras match the app market redirect used in turnToWebList, for example in
        // case 450.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("routerName", "basic_appmarket_appDetail");
        intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
        // TemplateType "19" is a fixed literal, the same value the turnToWebList redirects send.
        intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 跳转到报表页面
     */
    public static void toReportChart(String tab) {  //指定默认选中的报表类型tab
        // The route is given both as routerName report_dashboard and as IndexPath, with the tab
        // only inside routerPara.
        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
        intent.putExtra("routerName", "report_dashboard");
        // An empty tab gives {"tab": ""}, the same routerPara that turnToWebList sends for 130999.
        intent.putExtra("routerPara", "{\"tab\": \"" + tab + "\"}");
        // Example: toReportChart("sale") sends {"tab": "sale"} with this IndexPath; a null tab
        // becomes the text "null" between the quotes.
        intent.putExtra("IndexPath", H5Path.Chart_Report_Index);
        BaseActivity.baseAct.startActivity(intent);
    }

    /**
     * 通过typeid跳转到H5列表页面
     *
     * @return typeid 无对应页面时返回 false
     */
    public static boolean turnToWebList(int typeid) {
        // Most cases add extras to this action-based intent. Cases that open an intro page, the
        // guide or the native store page replace it with an explicit intent before adding any
        // extras, so nothing from the action intent carries over.
        Intent intent = new Intent(WiseActions.H5WebActivity_Action);
        // Each case matches one exact value and ends in break or return, so the order of the cases
        // has no effect: 1010 would not reach case 101.
        switch (typeid) {
            case 101:
                // Same route as toSaleList.
                intent.putExtra("IndexPath", "/bill/saleV1/list");
                break;
            case 102:
                intent.putExtra("IndexPath", "/bill/salereturn/list");
                break;
            case 103:
                intent.putExtra("IndexPath", "/bill/buy/list");
                break;
            case 104:
                intent.putExtra("IndexPath", "/bill/buyreturn/list");
                break;
            case 105:
                intent.putExtra("IndexPath", "/bill/invtak/list");
                break;
            case 106:
                // The transfer list route comes from H5Path; the transfer detail and add routes
                // used elsewhere do too.
                intent.putExtra("IndexPath", H5Path.Transfer_List);
                break;
            case 107:
                //产品类型为3时跳转到功能介绍页
                if (3 == BusiUtil.getProductType()) {
                    // Product type 3 gets the feature intro page in H5OtherWebActivity, with
                    // BusiType 46 and a MoudleType naming the module, instead of the real list.
                    // The same rule repeats for 111, 112, 208, 210, 507, 510, 700 and 701.
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    // MoudleType selects which module the intro page describes; here it is
                    // SaleBuyOrder.
                    intent.putExtra("MoudleType", "SaleBuyOrder");
                } else {
                    intent.putExtra("IndexPath", "/bill/buyorder/salebuyorder");
                }
                break;
            case 111:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    // Cases 111 and 112 share MoudleType OutInStorage, so product type 3 sees the
                    // same intro for both out and in storage.
                    intent.putExtra("MoudleType", "OutInStorage");
                } else {
                    intent.putExtra("IndexPath", "/bill/outstorage/list");
                }
                break;
            case 112:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    // Same intro module as case 111; only the non-intro branch route differs
                    // between the two cases.
                    intent.putExtra("MoudleType", "OutInStorage");
                } else {
                    intent.putExtra("IndexPath", "/bill/instorage/list");
                }
                break;
            case 113:
                // Cases 113 to 118 always open the intro page, whatever the product type.
                intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("MoudleType", "ClientRank");
                intent.putExtra("BusiType", 46);
                break;
            case 114:
                intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("BusiType", 46);
                intent.putExtra("MoudleType", "ProductPackage");
                break;
            case 115:
                intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("BusiType", 46);
                intent.putExtra("MoudleType", "ProductDT");
                break;
            case 116:
                intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("BusiType", 46);
                intent.putExtra("MoudleType", "MergeProcess");
                break;
            case 117:
                intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("BusiType", 46);
                intent.putExtra("MoudleType", "Assembly");
                break;
            case 118:
                intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("BusiType", 46);
                intent.putExtra("MoudleType", "BorrowLend");
                break;
            case 203:
                // Same route as toClientReceiveList, without its permission check.
                intent.putExtra("IndexPath", "/basic/clientreceive/list");
                break;
            case 204:
                intent.putExtra("IndexPath", "/basic/supplierrepay/list");
                break;
            case 205:
                // Same route as toFoudFlow.
                intent.putExtra("IndexPath", "/basic/fundsflow/list");
                break;
            case 206:
                intent.putExtra("IndexPath", "/basic/transfer/list");
                break;
            case 208:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("MoudleType", "SaleInvoice");
                    intent.putExtra("BusiType", 46);
                } else {
                    // Outside product type 3, the sale invoice list opens through the action
                    // intent like the plain cases.
                    intent.putExtra("IndexPath", "/bill/saleinvoice/list");
                }
                break;
            case 209:  //费用分摊
                // An opened cost sharing feature goes to its list; otherwise the index page opens.
                if (UserLoginInfo.getInstances().getIsOpenCostSharing()) {
                    // Example: with getIsOpenCostSharing() true the list opens; false opens the
                    // index page. turnToWebAdd 209 opens the add route whatever this flag says.
                    intent.putExtra("IndexPath", "/bill/costsharing/list");
                } else {
                    intent.putExtra("IndexPath", "/bill/costsharing/index");
                }
                break;
            case 210:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    intent.putExtra("MoudleType", "AccountPeriod");
                } else {
                    // Outside product type 3, case 210 opens the same receivable list as case 203.
                    intent.putExtra("IndexPath", "/basic/clientreceive/list");
                }
                break;
            case 301:
                intent.putExtra("IndexPath", "/basic/client/list");
                break;
            case 302:
                intent.putExtra("IndexPath", "/basic/supplier/list");
                break;
            case 303:
                // The set page needs royalty both opened and not expired. An expired royalty falls
                // back to the index page, the same as an unopened one.
                if (UserLoginInfo.getInstances().getIsOpenRoyalty()
                        && !UserLoginInfo.getInstances().getRoyaltyIsExpire()) {
                    // Example: opened and not expired gives the set page; opened but expired, or
                    // not opened at all, gives the index page.
                    intent.putExtra("IndexPath", "/basic/royalty/set");
                } else {
                    intent.putExtra("IndexPath", "/basic/royalty/index");
                }
                break;
            case 450:
                //产品类型为1且未开通线上店时跳转到应用市场详情
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    // Product type 1 without a public shop is sent to the app market detail with
                    // TemplateType 19. The same redirect recurs in 509, 513, 514, 556, 558, 562,
                    // 802, 805, 806 and 130602 to 130604, so changing the rule means changing
                    // every copy.
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    // The route is sent both as routerName basic_appmarket_appDetail and as
                    // IndexPath, as toPushlicShopDetail does.
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    // Product type 1 with a public shop, and every other product type, reach the
                    // label index.
                    intent.putExtra("IndexPath", H5Path.Product_Label_Index);
                }
                break;
            case 451:
                // No redirect check applies to 451, unlike 450 just above.
                intent.putExtra("IndexPath", H5Path.Product_Relate_Index);
                break;
            case 505:
                intent.putExtra("IndexPath", "/basic/account/list");
                break;
            case 506:
                intent.putExtra("IndexPath", "/basic/branch/list");
                break;
            case 507:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    // MoudleType is spelled MultiWatehouse here and passed exactly as written.
                    intent.putExtra("MoudleType", "MultiWatehouse");
                } else {
                    intent.putExtra("IndexPath", "/basic/warehouse/list");
                }
                break;
            case 509:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    // Without the redirect, the auto merge index opens through the action intent.
                    intent.putExtra("IndexPath", H5Path.Product_AutoMerge_Index);
                }
                break;
            case 510:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("MoudleType", "MoreSalesMan");
                    intent.putExtra("BusiType", 46);
                } else {
                    // Same list route as toUserList, but without its admin check.
                    intent.putExtra("IndexPath", "/basic/user/list");
                }
                break;
            case 511:
                // Route only, no permission or product type check.
                intent.putExtra("IndexPath", "/basic/role/list");
                break;
            case 512:
                // Route only, no permission or product type check.
                intent.putExtra("IndexPath", "/basic/salesman/list");
                break;
            case 513:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.Net_Product_List);
                }
                break;
            case 514:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.Net_Product_Class_Index);
                }
                break;
            case 515:
                // Same list route family as toCarWarehouseAdd, which is admin-only; this list has
                // no check.
                intent.putExtra("IndexPath", H5Path.Car_Warehouse_List);
                break;
            case 555:
                // Route only; no log is saved for 555, unlike 557 and 563.
                intent.putExtra("IndexPath", "/bill/gift/index");
                break;
            case 556:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    // Product type 1 with a public shop, or any other type, reaches the notice
                    // list.
                    intent.putExtra("IndexPath", H5Path.Notice_List);
                }
                break;
            case 557:
                // The page log is saved before the intent is set up, so it is recorded whichever
                // page opens.
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB816");
                // Case 557 has no redirect check, so the self mini program index always opens
                // after the log.
                intent.putExtra("IndexPath", H5Path.Self_MiniProgram_Index);
                break;
            case 558:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    // Same route as toPromotionShop when no redirect applies.
                    intent.putExtra("IndexPath", H5Path.WX_QQ_Index);
                }
                break;
            case 559:
                // Route only; no log or redirect check for 559.
                intent.putExtra("IndexPath", H5Path.LIVEVIDEO_INDEX);
                break;
            case 560:
                //已开通的行业版跳转到对应的升级产品详情，否则跳转到升级产品列表
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB10009");
                // The first opened edition in this order wins: QuickSale, Clothing, Household,
                // then Hardware. Each sends its own upgradeProduct value, and only accounts with
                // none of them reach the upgrade list.
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    // Example: QuickSale and Clothing both opened yields upgradeProduct "7",
                    // because the QuickSale test is made first.
                    intent.putExtra("routerName", "other_productintroduce_detail");
                    intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
                    intent.putExtra("routerPara", "{\"upgradeProduct\": \"7\"}");
                } else if (UserLoginInfo.getInstances().getIsOpenClothing()) {
                    intent.putExtra("routerName", "other_productintroduce_detail");
                    intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
                    intent.putExtra("routerPara", "{\"upgradeProduct\": \"8\"}");
                } else if (UserLoginInfo.getInstances().getIsOpenHousehold()) {
                    intent.putExtra("routerName", "other_productintroduce_detail");
                    intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
                    intent.putExtra("routerPara", "{\"upgradeProduct\": \"9\"}");
                } else if (UserLoginInfo.getInstances().getIsOpenHardware()) {
                    intent.putExtra("routerName", "other_productintroduce_detail");
                    intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
                    intent.putExtra("routerPara", "{\"upgradeProduct\": \"10\"}");
                } else {
                    // Only accounts with none of the four editions opened reach the upgrade
                    // product list, and they get no routerName or routerPara.
                    intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_LIST);
                }
                break;
            case 561:
                // Route only; case 560 above sends QuickSale users to its upgrade detail instead
                // of this index.
                intent.putExtra("IndexPath", H5Path.QuickSale_Index);
                break;
            case 562:
                // Logged before the redirect check, so users sent to the app market are counted
                // too.
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB815");
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.Online_Shop_Renovation);
                }
                break;
            case 563:
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB814");
                // The log is saved first, then the ad management index always opens with no
                // redirect check.
                intent.putExtra("IndexPath", H5Path.AdManage_Index);
                break;
            case 564:
                // Same route as toSetOnline, started here through baseAct.
                intent.putExtra("IndexPath", "/other/setting/settingonline");
                break;
            case 565:
                // Logged in both branches below.
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB817");
                // Without a public shop the H5 web shop index opens. With one, the intent is
                // replaced by the native MyStorePageActivity with no extras.
                if (!UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    // Example: no public shop gives the H5 web shop index; with a public shop the
                    // native store page opens.
                    intent.putExtra("IndexPath", H5Path.Webshop_Index);
                } else {
                    // MyStorePageActivity gets no IndexPath; it is started by the same
                    // startActivity call at the end of the method as the H5 cases.
                    intent = new Intent(BaseActivity.baseAct, MyStorePageActivity.class);
                }
                break;
            case 700:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    intent.putExtra("MoudleType", "SaleOrder");
                } else {
                    intent.putExtra("IndexPath", "/bill/saleorder/list");
                }
                break;
            case 701:
                if (3 == BusiUtil.getProductType()) {
                    intent = new Intent(BaseActivity.baseAct, H5OtherWebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("MoudleType", "BuyOrder");
                    intent.putExtra("BusiType", 46);
                } else {
                    intent.putExtra("IndexPath", "/bill/buyorder/list");
                }
                break;
            case 801:  //设置指南
                // Unlike the other non-intro cases, this builds an explicit H5WebActivity intent
                // instead of using the action intent.
                intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                // Only IndexPath is set on this explicit intent; no BusiType or router extras are
                // added.
                intent.putExtra("IndexPath", "/other/guide/index");
                break;
            case 802:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    // Without the redirect, the list route comes from H5Path; turnToWebAdd 802
                    // opens the matching add page with no redirect.
                    intent.putExtra("IndexPath", H5Path.TC_Activity_List);
                }
                break;
            case 805:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.TJ_Activity_List);
                }
                break;
            case 806:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.Order_Red_List);
                }
                break;
            case 807:
                intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
                break;
            case 900:
                // Same route as case 111 for product types other than 3, but without its intro
                // check.
                intent.putExtra("IndexPath", "/bill/outstorage/list");
                break;
            case 901:
                intent.putExtra("IndexPath", "/bill/instorage/list");
                break;
            case 902:
                // needSend is set in both branches; only the target list depends on whether IO is
                // opened.
                intent.putExtra("needSend", true);
                // Example: IO opened gives the out-storage list and IO not opened the sale list;
                // both carry needSend true.
                if (UserLoginInfo.getInstances().getIsOpenIO()) {
                    intent.putExtra("IndexPath", "/bill/outstorage/list");
                } else {
                    intent.putExtra("IndexPath", "/bill/saleV1/list");
                }
                break;
            case 904:
                intent.putExtra("IndexPath", "/basic/supplierrepay/list");
                break;
            case 905:
                intent.putExtra("IndexPath", "/basic/clientreceive/list");
                // Case 905 opens the same receivable list as 203 but adds BusiType 25.
                intent.putExtra("BusiType", 25);
                break;
            case 907:
                // Same route and routerPara as the non-1 branch of toOnlineSaleOrderList.
                intent.putExtra("IndexPath", "/bill/saleorder/list");
                intent.putExtra("routerName", "bill_saleorder_list");
                intent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                break;
            case 908:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    // This redirect goes to the web shop index, not to the app market page that
                    // 802 and the other redirect cases use.
                    intent.putExtra("IndexPath", H5Path.Webshop_Index);
                } else {
                    intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
                }
                break;
            case 909:
                intent.putExtra("IndexPath", "/bill/querystock/neg");
                break;
            case 914:
                // 914 and 915 differ only in the State extra; 916 sends no State.
                intent.putExtra("IndexPath", "/basic/qpb/list");
                // State is sent as a String: "2" here and "3" in 915, always with BusiType 21.
                intent.putExtra("State", "2");
                intent.putExtra("BusiType", 21);
                break;
            case 915:
                intent.putExtra("IndexPath", "/basic/qpb/list");
                intent.putExtra("State", "3");
                intent.putExtra("BusiType", 21);
                break;
            case 916:
                intent.putExtra("IndexPath", "/basic/qpb/list");
                intent.putExtra("BusiType", 21);
                break;

            //报表
            case 130101:
                // From here to 130701, the report cases put only IndexPath, except the redirect
                // cases 130602 to 130604 and the router-based 130999.
                intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
                break;
            case 130102:
                intent.putExtra("IndexPath", H5Path.Product_SaleRank_Report);
                break;
            case 130103:
                intent.putExtra("IndexPath", H5Path.Client_SaleRate_Report);
                break;
            case 130104:
                intent.putExtra("IndexPath", H5Path.Sale_Detail_Report);
                break;
            case 130105:
                intent.putExtra("IndexPath", H5Path.Sale_Gift_Report);
                break;
            case 130106:
                intent.putExtra("IndexPath", H5Path.Sale_Return_Report);
                break;
            case 130107:
                intent.putExtra("IndexPath", H5Path.SaleOrder_Product_Report);
                break;
            case 130108:
                intent.putExtra("IndexPath", H5Path.SaleDetail_Bill_Report);
                break;
            case 130201:
                intent.putExtra("IndexPath", H5Path.Buy_Trend_Report);
                break;
            case 130202:
                intent.putExtra("IndexPath", H5Path.Product_Buy_Rank_Report);
                break;
            case 130203:
                intent.putExtra("IndexPath", H5Path.Supplier_BuyRate_Report);
                break;
            case 130204:
                intent.putExtra("IndexPath", H5Path.Buy_Gift_Report);
                break;
            case 130205:
                intent.putExtra("IndexPath", H5Path.BuyDetail_Bill_Report);
                break;
            case 130301:
                intent.putExtra("IndexPath", H5Path.Sale_Buy_Report);
                break;
            case 130302:
                intent.putExtra("IndexPath", H5Path.Product_Stock_Chanage_Report);
                break;
            case 130303:
                intent.putExtra("IndexPath", H5Path.Stock_Turn_Analyse_Report);
                break;
            case 130304:
                intent.putExtra("IndexPath", H5Path.Stock_Keep_Analyse_Report);
                break;
            case 130305:
                intent.putExtra("IndexPath", H5Path.Warehouse_Stock_Report);
                break;
            case 130306:
                // Same route as toBusiReport, but reached here without its busiReportMenuId check.
                intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                break;
            case 130401:
                intent.putExtra("IndexPath", H5Path.Em_Report);
                break;
            case 130402:
                intent.putExtra("IndexPath", H5Path.IncomeAndPay_Tread_Report);
                break;
            case 130403:
                intent.putExtra("IndexPath", H5Path.IncomeAndPay_Rate_Report);
                break;
            case 130501:
                intent.putExtra("IndexPath", H5Path.Product_Best_Sale_Report);
                break;
            case 130502:
                intent.putExtra("IndexPath", H5Path.Product_Unable_Sale_Report);
                break;
            case 130503:
                intent.putExtra("IndexPath", H5Path.Product_Price_Tread_Report);
                break;
            case 130504:
                intent.putExtra("IndexPath", H5Path.Product_Hot_Report);
                break;
            case 130601:
                // Same route as toClientRFM.
                intent.putExtra("IndexPath", "/report/rfm/index");
                break;
            case 130602:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.OnlineSale_Ana_Report);
                }
                break;
            case 130603:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.OnlineSale_State_Report);
                }
                break;
            case 130604:
                if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                    intent.putExtra("routerName", "basic_appmarket_appDetail");
                    intent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                    intent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                } else {
                    intent.putExtra("IndexPath", H5Path.OnlineSale_Product_Report);
                }
                break;
            // These later cases are out of numeric order, but a switch matches each value exactly,
            // so they work like the cases above.
            case 109:
                intent.putExtra("IndexPath", "/bill/querystock/list");
                break;
            case 201:
                intent.putExtra("IndexPath", "/basic/incomeandpay/list");
                break;
            case 501:
                intent.putExtra("IndexPath", "/basic/product/list");
                break;
            case 919:
                // Route only for 919; the other qpb cases 914 to 916 also send BusiType 21, this
                // one does not.
                intent.putExtra("IndexPath", "/basic/qpb/tracklist");
                break;
            case 2031:
                // Same route as toReceiveList, without its receiveMenuId check.
                intent.putExtra("IndexPath", "/basic/clientreceive/receivelist");
                break;
            case 2041:
                // Same route as toPayList, without its payMenuId check.
                intent.putExtra("IndexPath", "/basic/supplierrepay/paylist");
                break;
            case 100103:
                intent.putExtra("IndexPath", H5Path.Sale_Exchange_List);
                break;
            case 100701:
                intent.putExtra("IndexPath", H5Path.Client_Visit_List);
                break;
            case 130609:
                // Route only, no log or redirect check.
                intent.putExtra("IndexPath", "/basic/qsmscrm/index");
                break;
            case 130701:
                intent.putExtra("IndexPath", H5Path.Money_Clear);
                break;
            case 130999:
                // The tab is empty here, which matches toReportChart("").
                intent.putExtra("routerName", "report_dashboard");
                // routerPara is a fixed literal here, so no tab value is chosen by the caller.
                intent.putExtra("routerPara", "{\"tab\": \"\"}");
                intent.putExtra("IndexPath", H5Path.Chart_Report_Index);
                break;
            case 170101:   // 客户路线
                // Route only; client routes have no product type or shop check.
                intent.putExtra("IndexPath", "/basic/clientroute/list");
                break;
            // An unknown typeid returns false without starting anything or saving a page log.
            default:
                return false;
        }
        // Every handled typeid reaches this point, so true is returned only after startActivity
        // has been called.
        BaseActivity.baseAct.startActivity(intent);
        return true;
    }


    /**
     * 通过typeid跳转到H5功能的新增页面
     *
     * @param typeid
     * @return typeid 无对应页面时返回 false
     */
    public static boolean turnToWebAdd(int typeid) {
        // This method checks no menu permission; it only maps typeid to an add path. It shares its
        // typeid numbering with turnToWebList: for example, 101 is the sale list there and the
        // sale add page here.
        Intent intent = new Intent(WiseActions.H5WebActivity_Action);
        switch (typeid) {
            case 101:
                // Same route as toSaleAdd, which also checks PERM_ADD on saleMenuId before
                // opening.
                intent.putExtra("IndexPath", "/bill/sale/add");
                break;
            case 102:
                intent.putExtra("IndexPath", "/bill/salereturn/add");
                break;
            case 103:
                intent.putExtra("IndexPath", "/bill/buy/add");
                break;
            case 104:
                intent.putExtra("IndexPath", "/bill/buyreturn/add");
                break;
            case 105:
                // Only IndexPath is sent; toAddInvTak opens the same route with BusiType 23 and
                // the TakBillId and TakStatus extras.
                intent.putExtra("IndexPath", "/bill/invtak/add");
                break;
            case 201://收支
                // turnToWebList 201 opens the matching income and pay list.
                intent.putExtra("IndexPath", "/basic/incomeandpay/add");
                break;
            case 203://收款
                intent.putExtra("IndexPath", "/basic/clientreceive/add");
                break;
            case 204://付款
                intent.putExtra("IndexPath", "/basic/supplierrepay/add");
                break;
            case 206://转账
                intent.putExtra("IndexPath", "/basic/transfer/add");
                break;
            case 209://费用分摊
                // Opened whatever getIsOpenCostSharing() returns, unlike turnToWebList 209, which
                // picks list or index by that flag.
                intent.putExtra("IndexPath", "/bill/costsharing/add");
                break;
            case 301://新增客户
                // Same route as toAddClient, but without its PERM_ADD_EDIT check on clientMenuId.
                intent.putExtra("IndexPath", "/basic/client/add");
                break;
            case 302://新增供应商
                intent.putExtra("IndexPath", "/basic/supplier/add");
                break;
            case 501://新增商品
                // Same route as toAddProduct, but without its PERM_ADD_EDIT check.
                intent.putExtra("IndexPath", "/basic/product/add");
                break;
            case 505://新增账户
                intent.putExtra("IndexPath", "/basic/account/add");
                break;
            case 506://新增店铺
                intent.putExtra("IndexPath", "/basic/branch/add");
                break;
            case 507://新增仓库
                // Opened for every product type; turnToWebList 507 shows the intro page to product
                // type 3 instead of the warehouse list.
                intent.putExtra("IndexPath", "/basic/warehouse/add");
                break;
            case 700://销售订单
                intent.putExtra("IndexPath", "/bill/saleorder/add");
                break;
            case 701://采购订单
                intent.putExtra("IndexPath", "/bill/buyorder/add");
                break;
            case 802:
                // The add pages for 802 and 805 have no app market redirect, unlike their list
                // cases in turnToWebList.
                intent.putExtra("IndexPath", H5Path.TC_Activity_Add);
                break;
            case 805:
                intent.putExtra("IndexPath", H5Path.TJ_Activity_Add);
                break;
            // An unmapped typeid returns false and starts nothing, including ids that only
            // turnToWebList handles.
            default:
                return false;
        }
        // Reached by every mapped typeid after exactly one IndexPath extra has been put on the
        // action intent.
        BaseActivity.baseAct.startActivity(intent);
        return true;
    }

}
