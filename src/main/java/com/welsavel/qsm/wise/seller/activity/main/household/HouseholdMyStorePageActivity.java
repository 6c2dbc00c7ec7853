/*
 * Builds the seller's online-store home screen from permission checks, login flags and two server
 * summaries. onCreate inflates the layout, then init binds the view fields, logs the page visit
 * and shows or hides each menu entry and section according to menu permissions, admin status and
 * version flags. After that, the violation-audit check runs and store statistics load. The stats
 * requests fill the bound TextViews and SecondMenuView rows from async callbacks, so init must run
 * before loadShopStats; onResume repeats the load. onClick dispatches every registered view by id
 * to H5 pages, PageUtils routes, the config dialog or the guide-dismiss preference, re-checking
 * permissions at tap time.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.obbedor.wise.seller.activity.setting.config.Config;
import com.obbedor.wise.seller.activity.setting.config.ConfigPreferencesDialog;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.order.setting.MyStoreActivity;
import com.obbedor.wise.seller.views.SecondMenuView;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick, dispatching on view id, serves every view that
 * init registers with this.
 */
public class HouseholdMyStorePageActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarView titleBar = null;
    /**
     * The TextView and SecondMenuView fields are bound once in init and written later by the stats
     * callbacks in loadShopStats.
     */
    private TextView  saleAmountText= null;
    private TextView  visitCountText= null;
    private TextView  noAuditClientCountText= null;
    private TextView noExecBillCountText= null;
    private TextView  noExecMessageCountText= null;
    private SecondMenuView  netProductMenu= null;
    private SecondMenuView  clientMenu= null;
    private SecondMenuView  orderSaleMenu= null;
    /**
     * Replaced with a new dialog on each tap of guide item 6 and not read anywhere else in this
     * class.
     */
    private ConfigPreferencesDialog configDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, because init resolves every view with
        // findViewById.
        setContentView(R.layout.household_my_store_page);
        init();
        //检查违规审核
        checkViolationAudit();
        //订单商城数据
        loadShopStats();
    }

    @Override
    public void onResume() {
        // Android calls onResume after onCreate as well, so the counts are requested again
        // whenever the page comes back to the foreground.
        super.onResume();
        //订单商城数据
        loadShopStats();
    }

    /**加载订单商城统计*/
    private void loadShopStats() {
        //加载网店销售额、访客数、待审核客户、待处理订单及留言数量等数据
        AsyncRequestUtil.getInstance().request(jsonObject -> {
            // org.json getInt and getString throw JSONException when a key is missing or of the
            // wrong type. So every key below must be present in Data; only UserHeaderImage is
            // treated as optional through has().
            JSONObject data = jsonObject.getJSONObject("Data");

            // Go by the keys: noExecBillCount holds NoAuditClientCount and ends up in
            // noAuditClientCountText. noExecBillCountInt holds NoHandleOrderCount and feeds both
            // the order menu row and noExecBillCountText.
            int noExecBillCount = data.getInt("NoAuditClientCount");
            int noExecBillCountInt  = data.getInt("NoHandleOrderCount");

            int visitCount = data.getInt("TotalDayVisitUserCount");
            int noExecMessageCount = data.getInt("MessageCount");

            String saleamt = data.getString("OnlineSaleAmt");
            String UserHeaderImage = "";
            if (data.has("UserHeaderImage")){
                UserHeaderImage = data.getString("UserHeaderImage");
            }
            // The order row's pending count is set without the order permission check used at the
            // noExecBillCountText step; init already hides that row when the permission is
            // missing.
            orderSaleMenu.setRightText("待处理：" + noExecBillCountInt);

            // Without sale-trend view permission the amount shows "-". The same permission gates
            // the ll_saleamt_area tap in onClick, so the figure and its drill-down agree.
            if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {
                saleAmountText.setText(StringUtil.parseMoneySplitView(saleamt, MoneyDecimalDigits));

            }else {
                saleAmountText.setText("-");
            }
            visitCountText.setText(visitCount + "");

            //客户权限处理
            if(BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT)) {
                // Shown only with client audit permission, the same permission the audit-list tap
                // checks in onClick.
                noAuditClientCountText.setText(noExecBillCount + "");
            }else {
                noAuditClientCountText.setText("-");
            }

            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
                noExecBillCountText.setText(noExecBillCountInt+"");
            }else {
                noExecBillCountText.setText("-");
            }
            // The message count is written with no permission or flag check.
            noExecMessageCountText.setText(noExecMessageCount + "");
            //留言入口未显示时才显示头像
            if (StringUtil.isStringNotEmpty(UserHeaderImage) && (!UserLoginInfo.getInstances().getIsShowLeaveMessage() ||
                    !UserLoginInfo.getInstances().getIsAdmin() || !LoginActivity.IsCanEditData)){
                // The logo shows only when the image URL is non-empty and at least one of the
                // three message flags is false, the exact negation of the condition that shows the
                // message area below. Example: an editable admin session with leave-messages on
                // gets the message area and no logo; otherwise, given an image URL, the logo shows
                // and the message area is hidden.
                AsyncImageLoader.loadImageByPicassoForLogo(baseContext, findViewById(R.id.iv_client_logo), UserHeaderImage, AndroidUtil.getDefaultIcon());
                findViewById(R.id.rl_logo_area).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_no_message_area).setVisibility(View.GONE);
            }else {
                findViewById(R.id.rl_logo_area).setVisibility(View.GONE);
            }
        },jsonObject -> {

        },new JSONObject(),"User/OrderPlusShopIndex/GetOnlineShopData");

        // Each load registers this listener again; setOnClickListener replaces the earlier one, so
        // repeated resumes do not stack handlers.
        findViewById(R.id.ll_visit_client_area).setOnClickListener(view -> {
            //跳转访问记录页面
            PageUtils.toVisitRecord();
        });

        // The message area is made visible only when all three flags hold. Otherwise this code
        // leaves it at its current visibility, which the logo branch of the first callback may set
        // to GONE.
        if (UserLoginInfo.getInstances().getIsShowLeaveMessage() &&
                UserLoginInfo.getInstances().getIsAdmin() && LoginActivity.IsCanEditData){
            findViewById(R.id.ll_no_message_area).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no_message_area).setOnClickListener(view -> {
                //跳转留言列表页面
                PageUtils.toOrderMessageList();
            });
        }

        //加载网店商品、在线客户数
        AsyncRequestUtil.getInstance().request(jsonObject -> {
            // This second request is independent of the first, and their callbacks may arrive in
            // either order; it only writes the right-hand text of the product and client menu
            // rows.
            JSONObject data = jsonObject.getJSONObject("Data");
            int shelfProductCount = data.getInt("ShelfProductCount");
            int onlineClientCount = data.getInt("OnlineClientCount");
            netProductMenu.setRightText("已上架：" + shelfProductCount);
            clientMenu.setRightText("已激活：" + onlineClientCount);
        },jsonObject -> {

        },new JSONObject(),"User/OrderPlusShopIndex/GetOnlineShopBaseData");

    }

    /**检查违规审核状态*/
    private void checkViolationAudit() {
        //获取营业执照信息中的违规审核状态
        AsyncRequestUtil.getInstance().request(data->
        {
            JSONObject content = data.getJSONObject("Data");
            // Defaults to -1 when Data lacks ViolationAuditState, so an absent field never
            // triggers the result dialog. Only the values 2 and 3 are passed on to
            // NewFunctionUtil.
            int violationAuditState = -1;
            if (content != null && content.has("ViolationAuditState")){
                violationAuditState = content.getInt("ViolationAuditState");
            }
            if (2 == violationAuditState || 3 == violationAuditState) {
                NewFunctionUtil.showViolationAuditResult(violationAuditState);
            }
        }, err->
        {

        }, new JSONObject(),"User/OrderPlusConfig/GetBusinessLicenseInfo");
    }

    /**
     * Binds views, records the page log and applies every visibility rule. onCreate calls it
     * before any request is sent, so the async callbacks always find bound fields.
     */
    private void init(){
        //记录日志
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MP116");
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("我的网店");
        saleAmountText=findViewById(R.id.tv_today_saleamt);
        visitCountText=findViewById(R.id.tv_visit_count);
        noAuditClientCountText=findViewById(R.id.tv_no_audit_client_count);
        noExecBillCountText=findViewById(R.id.tv_no_exec_bill_count);
        noExecMessageCountText=findViewById(R.id.tv_no_exec_message_count);
        netProductMenu=findViewById(R.id.item_513);
        clientMenu=findViewById(R.id.item_3011);
        orderSaleMenu=findViewById(R.id.item_908);

        if (UserLoginInfo.getInstances().getIsOpenAppMall() && UserLoginInfo.getInstances().getIsAdmin()) {
            // The filing entry needs an admin with the app mall open, and DateUtil.compareDate
            // must return -1 for the current formatted time against a fixed cutoff. The dialog is
            // built once here and shown again on each tap.
            if (-1 == DateUtil.compareDate(DateUtil.formatDateTime(new Date()), "2024-04-01 00:00")){
                findViewById(R.id.ll_filing_area).setVisibility(View.VISIBLE);
                Dialog dialog = AndroidUtil.initDialogForFiling();
                findViewById(R.id.ll_filing_area).setOnClickListener(view -> dialog.show());
            }
        }

        //如果用户选择不再显示，此处不再显示
        String isShowKey = "MyStore_IsShow_Guide_"+ UserLoginInfo.getInstances().getUserId().toLowerCase() ;
        // The key is per user, lower-cased. For example, user id "AbC" gives
        // "MyStore_IsShow_Guide_abc". The default is true, so the guide shows until the close
        // button at iv_close_guide_menu writes false under the same key.
        Boolean isShow = BusiUtil.getSharedPreferencesValue(this,isShowKey, true);
        if (isShow){
            // Guide items get click listeners only when the guide is shown; while it is hidden
            // they are never registered.
            findViewById(R.id.guide_menu_main_1).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_2).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_3).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_4).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_5).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_6).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_7).setOnClickListener(this);
            findViewById(R.id.guide_menu_main_8).setOnClickListener(this);
            // In the basic version item 8 becomes INVISIBLE, so it keeps its space, while item 7
            // is removed and item 7_basic takes its place. onClick sends both item 8 and item
            // 7_basic to the online-settings branch.
            if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                findViewById(R.id.guide_menu_main_8).setVisibility(View.INVISIBLE);
                findViewById(R.id.guide_menu_main_7).setVisibility(View.GONE);
                findViewById(R.id.guide_menu_main_7_basic).setVisibility(View.VISIBLE);
                findViewById(R.id.guide_menu_main_7_basic).setOnClickListener(this);
            }
            findViewById(R.id.ll_guide_menu_area).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_guide_menu_area).setVisibility(View.GONE);
        }
        // The close button is registered even when the guide area starts hidden.
        findViewById(R.id.iv_close_guide_menu).setOnClickListener(this);

        findViewById(R.id.btn_preview).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        findViewById(R.id.ll_saleamt_area).setOnClickListener(this);
        findViewById(R.id.ll_no_audit_area).setOnClickListener(this);
        findViewById(R.id.ll_no_handle_area).setOnClickListener(this);

        //网店商品管理、商品管理、网店商品分类、商品标签
        boolean productMenu = false;
        // productMenu ends true if any one of the four product entries stays visible, and section
        // 1 is hidden only when all four are hidden. Example: with only label permission, item_450
        // stays and the section remains.
        if (!BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_513).setVisibility(View.GONE);
        }else {
            productMenu = true;
        }
        //商品管理
        if (!UserLoginInfo.getInstances().getPARAM_IsOpenMutiPropertyMerge() &&
             BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            // The branches are inverted compared with the netProductMenuId check. item_509 stays
            // only with product view permission and multi-property merge switched off.
            productMenu = true;
        }else{
            findViewById(R.id.item_509).setVisibility(View.GONE);
        }
        //网店商品分类
        if (BusiUtil.getPermByMenuId(MenuId.netProductClassMenuId, BusiUtil.PERM_VIEW) &&
             !UserLoginInfo.getInstances().getIsOpenOnlineProductClass() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // item_514 needs class view permission, the online product class flag off and a
            // non-basic version; failing any one of them hides it.
            productMenu = true;
        }else {
            findViewById(R.id.item_514).setVisibility(View.GONE);
        }
        //标签
        if (!BusiUtil.getPermByMenuId(MenuId.productLabelMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_450).setVisibility(View.GONE);
        }else {
            productMenu = true;
        }
        //商品信息设置无权限，需隐藏
        if (!productMenu) {
            findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
        }

        //客户管理
        boolean clientMenu= false;
        // This local clientMenu shadows the field of the same name, so the SecondMenuView field is
        // not touched here. The section holds a single entry, so it is hidden exactly when
        // item_3011 is hidden.
        if (!BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_3011).setVisibility(View.GONE);
        }else{
            clientMenu = true;
        }

        if (!clientMenu) {
            findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }

        //订单管理
        boolean orderMenu= false;
        // Like the client section, the order section has one entry and collapses together with
        // item_908.
        if (!BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_908).setVisibility(View.GONE);
        }else {
            orderMenu = true;
        }

        //订单管理无权限，需隐藏
        if (!orderMenu) {
            findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }
        //无查看权限，需隐藏
        if(!BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW)){
            // Items 805, 802 and 806 are hidden one by one, with no section-level collapse.
            findViewById(R.id.item_805).setVisibility(View.GONE);
        }
        //无查看权限，需隐藏
        if(!BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_802).setVisibility(View.GONE);
        }
        //红包权限无权限，需隐藏
        if(!BusiUtil.getPermByMenuId(MenuId.redMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_806).setVisibility(View.GONE);
        }

        //基础版不显示该入口
        if (UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.item_557).setVisibility(View.GONE);
        }

        //公告无公告查看权限不显示该菜单
        if (!BusiUtil.getPermByMenuId(MenuId.noticeMenuId, BusiUtil.PERM_VIEW))
        {
            findViewById(R.id.item_556).setVisibility(View.GONE);
        }

        //超级管理员显示
        if(UserLoginInfo.getInstances().getIsAdmin())
        {
            // The entries 562, 563, 100603 and 170100 are only ever set VISIBLE here and never
            // hidden. When their check fails they keep the visibility the layout gives them.
            findViewById(R.id.item_562).setVisibility(View.VISIBLE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.adMenuId, BusiUtil.PERM_VIEW))
        {
            findViewById(R.id.item_563).setVisibility(View.VISIBLE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.dialogAdMenuId, BusiUtil.PERM_VIEW))
        {
            findViewById(R.id.item_100603).setVisibility(View.VISIBLE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.shopVisitRecordMenuId, BusiUtil.PERM_VIEW))
        {
            findViewById(R.id.item_170100).setVisibility(View.VISIBLE);
        }

        //在线销售//根据权限显示
        boolean onlineSaleMenu= false;
        // onlineSaleMenu turns true if any of the three report entries is permitted. Section 5
        // disappears only when all three checks fail.
        if (!BusiUtil.getPermByMenuId(MenuId.netOrderReportByProductMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_130604).setVisibility(View.GONE);
        }else {
            onlineSaleMenu = true;
        }

        if (!BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_130602).setVisibility(View.GONE);
        }else {
            onlineSaleMenu = true;
        }

        if (!BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalStateMenuId, BusiUtil.PERM_VIEW)){
            findViewById(R.id.item_130603).setVisibility(View.GONE);
        }else {
            onlineSaleMenu = true;
        }

        if (!onlineSaleMenu){
            findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
        }

        //管理员可见
        boolean onlineSetting = false;
        // Section 6 holds only the admin-only item_564, so non-admins lose the whole section.
        if(!UserLoginInfo.getInstances().getIsAdmin())
        {
            findViewById(R.id.item_564).setVisibility(View.GONE);
        }else{
            onlineSetting = true;
        }

        if (!onlineSetting){
            findViewById(R.id.ll_menu_area_6).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each branch checks its permission again at tap time. Guide shortcuts stay clickable even
        // when the matching menu entry was hidden, and a denied tap shows the no-permission toast
        // instead of navigating.
        if (view.getId() == R.id.iv_close_guide_menu) {
            String key = "MyStore_IsShow_Guide_"+ UserLoginInfo.getInstances().getUserId().toLowerCase() ;
            // Persisting false under the same per-user key read in init keeps the guide hidden on
            // later visits. Hiding the area right away avoids waiting for a reload.
            BusiUtil.setSharedPreferencesValue(this,key,false);
            findViewById(R.id.ll_guide_menu_area).setVisibility(View.GONE);
        }
        //Menu-商品:网店商品管理
        else if (view.getId() == R.id.guide_menu_main_1) {
            if (BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)){
                intent = new Intent(this,H5WebActivity.class);
                intent.putExtra("IndexPath",H5Path.Net_Product_List);
                startActivity(intent);
            }else {
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
        //客户：推广网店
        else if (view.getId() == R.id.guide_menu_main_2) {
            PageUtils.toPromotionShop();
        }
        //订单：客户审核、待处理网店订单
        else if (view.getId() == R.id.guide_menu_main_3 || view.getId() == R.id.ll_no_audit_area) {
            // The guide shortcut and the pending-audit tile share one handler and one permission:
            // client audit, which also decides whether the count is shown.
            if(BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT)) {
                intent = new Intent(this,H5WebActivity.class);
                intent.putExtra("IndexPath","/basic/client/auditlist");
                startActivity(intent);
            }else {
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
        else if (view.getId() == R.id.guide_menu_main_4 || view.getId() == R.id.ll_no_handle_area) {
            // Likewise, the order shortcut and the pending-order tile both need order view
            // permission.
            if(BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
                intent = new Intent(this,H5WebActivity.class);
                intent.putExtra("IndexPath","/bill/onlinestoreorder/list");
                startActivity(intent);
            }else {
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
        //在线销售：商品销售报表
        else if (view.getId() == R.id.guide_menu_main_5) {
            if(BusiUtil.getPermByMenuId(MenuId.netOrderReportByProductMenuId, BusiUtil.PERM_VIEW)) {
                intent = new Intent(this,H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.OnlineSale_Product_Report);
                startActivity(intent);
            }else {
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
        //打开配置弹窗
        else if (view.getId() == R.id.guide_menu_main_6) {
            // A fresh dialog is created on every tap; no listener is passed (null).
            configDialog = new ConfigPreferencesDialog(baseContext, Config.HOUSEHOLD_ACTIVITY, null);
            configDialog.show();
        }
        //网店装修
        else if (view.getId() == R.id.guide_menu_main_7){
            // The edit flag is checked before admin status. When editing is not allowed, the
            // balance_sob_no_view text is shown and the method returns without checking admin.
            if (!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(baseContext,baseContext.getString(R.string.balance_sob_no_view));
                return;
            }
            if(UserLoginInfo.getInstances().getIsAdmin()) {
                //判断权限进行 装修
                intent = new Intent(this, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Online_Shop_Renovation);
                startActivity(intent);
            }else {
                //没有权限提示
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
        //网店上线设置（基础版显示 guide_menu_main_7_basic）
        else if (view.getId() == R.id.guide_menu_main_8 || view.getId() == R.id.guide_menu_main_7_basic){
            // Same two-step gate as item 7: editability first, then admin. Both the standard item
            // 8 and the basic-version replacement pass through it.
            if (!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(baseContext,baseContext.getString(R.string.balance_sob_no_view));
                return;
            }
            if(UserLoginInfo.getInstances().getIsAdmin()) {
                PageUtils.toSetOnline();
            }else {
                //没有权限提示
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
        else if (view.getId() == R.id.btn_preview) {
            //记录日志
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            // The preview tap is logged before either route is taken.
            commonBusiness.savePageLog("MB133");
            //产品类型为1且未开启公众号网店时跳转公众号网店详情
            if ((1 == BusiUtil.getProductType() && (!UserLoginInfo.getInstances().getIsOpenPublicShop()))) {
                PageUtils.toPushlicShopDetail();
            }else{
                // The cached URL key uses the contact id in lower case. When it is empty, a short
                // URL is fetched with Type 4 first, stored in UserLoginInfo and only then is
                // MyStoreActivity opened. If that request fails, nothing opens.
                String qdShopUrl = BusiUtil.getSharedPreferencesValue(baseContext, "ShopViewUrl_"+UserLoginInfo.getInstances().getContactId().toLowerCase());
                if (StringUtil.isStringEmpty(qdShopUrl)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Type", 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AsyncRequestUtil.getInstance().request(data->
                    {
                        JSONObject content = data.getJSONObject("Data");
                        // getString throws JSONException when ShortUrl is absent, and in that case
                        // the activity below is never started.
                        String ShortUrl = content.getString("ShortUrl");
                        UserLoginInfo.getInstances().setOrderShopShareUrl(ShortUrl);
                        Intent intentMyStore = new Intent();
                        intentMyStore.setClass(baseContext, MyStoreActivity.class);
                        startActivity(intentMyStore);
                    }, err->
                    {

                    }, jsonObject,"User/Product/GetShareShortUrl");
                }else{
                    // With a cached URL, MyStoreActivity opens at once and UserLoginInfo's share
                    // URL is left unchanged.
                    Intent intentMyStore = new Intent();
                    intentMyStore.setClass(baseContext, MyStoreActivity.class);
                    startActivity(intentMyStore);
                }
            }
        }
        else if(view.getId() == R.id.btn_share){
            //记录日志
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            // The share tap logs its own page code, then goes to the same promotion route as guide
            // item 2.
            commonBusiness.savePageLog("MB134");
            PageUtils.toPromotionShop();
        }
        else if(view.getId() == R.id.ll_saleamt_area){
            // Uses the same sale-trend permission that decides whether the amount is shown; 2 is
            // passed unchanged to PageUtils.toSaleTrend.
            if(BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {
                PageUtils.toSaleTrend(2);
            }
            else{
                AndroidUtil.showToastMessage(baseContext,"对不起，您没有该操作权限！");
            }
        }
    }
}
