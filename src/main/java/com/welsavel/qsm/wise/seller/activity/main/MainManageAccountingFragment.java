/*
 * Builds the accounting home tab. It inflates a layout, hides each menu entry the user may not
 * view, collapses sections left empty, and shows a no-permission area when all four sections are
 * hidden. sendRequestToServer asks the host activity to refresh business state and then, if
 * receivable or payable viewing is allowed, fetches arrears counts into the two summary tiles. A
 * guide tile opens a full-screen panel added straight to the WindowManager, and popupShowing and
 * contentPad are shared by onClick, the close handlers and hidePopupWindow so the host can query
 * and dismiss it. Every call to getActivity() is cast to MainWithFragmentsActivity, so the
 * fragment only works inside that activity.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-管理财务
 */
public class MainManageAccountingFragment extends MainBaseFragment implements  View.OnClickListener{

    /**
     * Created lazily on the first guide click and reused after that; hidePopupWindow checks for
     * null because the guide may never have been opened.
     */
    private ContentPad contentPad =null;

    private MainBottomBarWithFragmentsView bottomBarView;
    private MainTopBarView topBarView;
    private View guideView ;

    /**
     * Set true as soon as the guide is queued for display, and set false by either close handler
     * or by hidePopupWindow; popupWindowIsShow reports it.
     */
    private boolean popupShowing = false ;

    /**
     * Kept after inflation because setupViews, updateArrearsView and onResume all look up child
     * views through it.
     */
    private View rootView ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.main_manage_accounting_fragment,container,false);

        // Must run after rootView is assigned, since setupViews reads it; it colours
        // ll_menu_area_1, which applyPermissionVisibility may then hide.
        setupViews();

        applyPermissionVisibility(rootView);

        return rootView;
    }

    /**
     * Each section flag starts false and turns true when any entry in that section stays visible,
     * and a section container is hidden only when none of its entries do. For example, a user with
     * only receive permission keeps item_2031, so area 2 stays while area 1 is hidden.
     */
    private void applyPermissionVisibility(View rootView) {

        //应收应付区块
        boolean hasMenu1Permission = false;

        //应收账款视图
        if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
            // Permissions are read from BusiUtil on every call, so each new view reflects the
            // current rights.
            rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
        }  else {
            hasMenu1Permission = true;
        }

        //应付账款视图
        if (!BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
        }  else {
            hasMenu1Permission = true;
        }

        if (!hasMenu1Permission){
            //应收应付暂无权限
            rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
        }

        //收付款区块
        boolean hasMenu2Permission = false;

        //客户应收 视图
        if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
            // Uses the same menu ids as ll_menu_area_1_1 and ll_menu_area_1_2, so these items
            // follow the receivable and payable tiles.
            rootView.findViewById(R.id.item_203).setVisibility(View.GONE);
        } else {
            hasMenu2Permission = true;
        }

        //供应商应付 视图
        if (!BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_204).setVisibility(View.GONE);
        }else {
            hasMenu2Permission = true;
        }

        //收款 视图
        if (!BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_2031).setVisibility(View.GONE);
        }else {
            hasMenu2Permission = true;
        }

        //付款 视图
        if (!BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_2041).setVisibility(View.GONE);
        }else {
            hasMenu2Permission = true;
        }

        if (!hasMenu2Permission){
            //收付款暂无权限
            rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }

        //收入支出区块
        boolean hasMenu3Permission = false;

        //收入支出 视图
        if (!BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_201).setVisibility(View.GONE);
        } else {
            hasMenu3Permission = true;
        }

        //转账 视图
        if (!BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_206).setVisibility(View.GONE);
        }else {
            hasMenu3Permission = true;
        }

        //销售发票 视图
        if (!BusiUtil.getPermByMenuId(MenuId.saleInvoiceMenuId, BusiUtil.PERM_VIEW) || UserLoginInfo.getInstances().getIsBasicVersion()) {
            // The basic version hides sales invoices whatever the permission says.
            rootView.findViewById(R.id.item_208).setVisibility(View.GONE);
        }else {
            hasMenu3Permission = true;
        }

        //核销 视图
        if (3 != BusiUtil.getProductType()) {
            // For any product type other than 3, write-off needs both view permission and
            // write-off turned on for the user.
            if (!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW) || !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                rootView.findViewById(R.id.item_207).setVisibility(View.GONE);
            }else {
                hasMenu3Permission = true;
            }
        }else {
            // For product type 3, the section counts as permitted without a clearance check, and
            // item_207 keeps its layout visibility.
            hasMenu3Permission = true;
        }

        //费用分摊 视图
        if (!BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenCostSharing()) {
            // The entry is hidden only when view permission is missing and cost sharing is on; in
            // every other case it is forced visible and the section counts. For example, missing
            // permission with cost sharing off leaves it visible.
            rootView.findViewById(R.id.item_209).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.item_209).setVisibility(View.VISIBLE);
            hasMenu3Permission = true;
        }

        if (!hasMenu3Permission){
            //收入支出暂无权限
            rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }

        //资金流水与提成区块
        boolean hasMenu4Permission = false;

        //资金流水 视图
        if (!BusiUtil.getPermByMenuId(MenuId.fundFlowMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_205).setVisibility(View.GONE);
        } else {
            hasMenu4Permission = true;
        }

        //提成 视图
        if (!BusiUtil.getPermByMenuId(MenuId.royaltyMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenRoyalty()) {
            // Follows the same rule as cost sharing: hidden only when royalty view permission is
            // missing and royalty is on.
            rootView.findViewById(R.id.item_303).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.item_303).setVisibility(View.VISIBLE);
            hasMenu4Permission = true;
        }

        if (!hasMenu4Permission){
            //资金流水与提成暂无权限
            rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
        }

        // Swaps to the no-permission area only when all four section flags stayed false.
        if(!hasMenu1Permission && !hasMenu2Permission && !hasMenu3Permission && !hasMenu4Permission) {

            //四个区块都没有权限时，提示没有查看权限
            rootView.findViewById(R.id.ll_no_perm_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_has_perm_area).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.ll_no_perm_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_has_perm_area).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initTop() {
    }


    /**
     * 刷新首页各个控件的值
     */
    @Override
    public void sendRequestToServer(){
        //查询当前用户业务状态
        ((MainWithFragmentsActivity)getActivity()).queryIOState();

        // queryIOState has already been called, so business state refreshes even when this early
        // return skips the arrears request; without either permission, area 1 is hidden anyway.
        if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)
                && !BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            return;
        }

        // Sends an empty JSON body, and on success passes the response to updateArrearsView.
        AsyncRequestUtil.getInstance().request((response) -> {
            updateArrearsView(response);
        } ,MainManageAccountingFragment::onRequestError , new JSONObject() ,
                "User/Dataindex/ReceiveAndRepayCountData");
    }

    /**
     * Does nothing, so on failure the tiles keep whatever text they had before.
     */
    private static void onRequestError(JSONObject errorResponse) throws JSONException {

    }


    /**
     * Reads Data.SupplierArrearsCount and Data.ClientArrearsCount as strings; a missing key makes
     * getJSONObject or getString throw JSONException. For example, ClientArrearsCount "5" is shown
     * as "5位".
     */
    private void updateArrearsView(JSONObject response) throws JSONException {
        JSONObject dataObj = response.getJSONObject("Data");
        String mSupplierArrearsCount = dataObj.getString("SupplierArrearsCount");
        String mClientArrearsCount = dataObj.getString("ClientArrearsCount");
        ((TextView) rootView.findViewById(R.id.tv_client_receive_amt)).setText(mClientArrearsCount + "位");
        // The client title follows the account-period flag, the same flag onClick uses to choose
        // the list filter.
        if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
            ((TextView) rootView.findViewById(R.id.tv_client_receive_title)).setText("逾期欠款客户");
        } else {
            ((TextView) rootView.findViewById(R.id.tv_client_receive_title)).setText("欠款客户");
        }
        ((TextView) rootView.findViewById(R.id.tv_supplier_pay_amt)).setText(mSupplierArrearsCount + "位");
    }

    @Override
    public void redrawView(){
        super.redrawView();
    }




    @Override
    public void onResume() {

        // The add capability of item_209 is recomputed on every resume, so returning to the tab
        // picks up the current flag and permission.
        super.onResume();

        //费用分摊 视图
        if (UserLoginInfo.getInstances().getIsOpenCostSharing() && BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_ADD)) {
            ((SecondMenuView) rootView.findViewById(R.id.item_209)).setCanAdd(true);
        } else {
            ((SecondMenuView) rootView.findViewById(R.id.item_209)).setCanAdd(false);
        }

    }

    private void setupViews() {
        // Only product type 51 changes the background of the top section.
        if (51 == BusiUtil.getProductType()) {
            //产品类型为51时更换顶部区块背景色
            rootView.findViewById(R.id.ll_menu_area_1).setBackgroundColor(getResources().getColor(R.color.order_home_top_bg));
        }

        // The bottom bar is cached here because handleQueryIOStateOnSuccess uses it, so setupViews
        // has to run before that callback arrives.
        bottomBarView = ((MainWithFragmentsActivity)getActivity()).getBottomBarView();
        topBarView = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        // The guide tile and the two top tiles all go to onClick, which dispatches on view id.
        rootView.findViewById(R.id.ll_guide_tip).setOnClickListener(this);

        //应收账款点击事件
        rootView.findViewById(R.id.ll_menu_area_1_1).setOnClickListener(this);
        //应付账款点击事件
        rootView.findViewById(R.id.ll_menu_area_1_2).setOnClickListener(this);
    }


    /**
     *查询当前用户业务状态成功后的处理
     *  @throws JSONException  失败抛出异常
     */
    @Override
    public void handleQueryIOStateOnSuccess(BusinessData busiData) throws JSONException {
        // The parent's handling runs first, and then the bottom bar buttons are reset for this
        // tab.
        super.handleQueryIOStateOnSuccess(busiData);
        bottomBarView.setManageGoodsBottomButton();
    }


    public boolean popupWindowIsShow(){

        return popupShowing ;
    }

    /**
     * Hides the pad only if it was ever created, but clears the flag either way.
     */
    public void hidePopupWindow(){
        if(null != contentPad) {
            contentPad.hidden();
        }
        popupShowing = false ;
    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ll_guide_tip) {
            // Records a page log before the guide is built.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB722");
            if(null == contentPad){
                contentPad = new ContentPad(getContext());
            }
            // Cleared on each click; setupForLayout inflates the guide layout into the pad and
            // returns the view that showGuidePopup adds to the window.
            guideView = null;
            int resId = 0;
            if(view.getId() == R.id.ll_guide_tip) {
                resId = R.layout.main_accounting_guide_layout;
                guideView = contentPad.setupForLayout(resId);
            }
            // The basic version drops the write-off row from the guide.
            if (UserLoginInfo.getInstances().getIsBasicVersion()){
                guideView.findViewById(R.id.ll_writeoff).setVisibility(View.GONE);
            }
            // 显示引导弹窗
            if(null != guideView ) {
                // The window add is posted with runOnUiThread, while popupShowing is set at once
                // instead of after the view is attached.
                getActivity().runOnUiThread(this::showGuidePopup);
                popupShowing = true ;
                contentPad.setOutsideTouchEnable(true);
            }
        }else if(view.getId() == R.id.ll_menu_area_1_1) {
            //判断是否打开客户应收款权限
            if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                // Checks the permission again at click time, even though applyPermissionVisibility
                // normally hides this tile without it.
                AndroidUtil.showToast("对不起，您没有该操作权限！");
                return;
            }
            Intent intent0 = new Intent(BaseActivity.baseContext, H5WebActivity.class);
            intent0.putExtra("IndexPath", "/basic/clientreceive/list");
            // With the account period on, the H5 list opens with BusiType 36 and PeriodState "1";
            // otherwise it uses BusiType 49 with no period filter.
            if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
                intent0.putExtra("BusiType", 36);
                //1：逾期欠款客户
                intent0.putExtra("PeriodState", "1");
            } else {
                intent0.putExtra("BusiType", 49);
            }
            getActivity().startActivity(intent0);
        }else if(view.getId() == R.id.ll_menu_area_1_2) {
            // Navigation to the supplier payable list is left to PageUtils.
            PageUtils.toSupplierPayList();
        }
    }

    /**
     * Builds full-screen, non-focusable panel parameters anchored to the bottom with a slide
     * animation style, wires both close targets, and adds guideView to the WindowManager.
     */
    private void showGuidePopup() {
        Context context = getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.windowAnimations = R.style.popwin_bottom_anim_style;
        guideView.findViewById(R.id.iv_close_tip).setOnClickListener(this::closePopupFromCloseTip);
        guideView.findViewById(R.id.ll_out).setOnClickListener(this::closePopupFromOutside);
        // An alpha of 160 out of 255 makes the panel background about 63% opaque.
        guideView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
        windowManager.addView(guideView, params);
    }


    /**
     * Hides the pad and clears the flag the host reads through popupWindowIsShow.
     */
    private void closePopupFromCloseTip(View view){
        contentPad.hidden();
        popupShowing = false ;
    }

    /**
     * Does the same as the close icon, but is bound to the outer area ll_out.
     */
    private void closePopupFromOutside(View view){
        contentPad.hidden();
        popupShowing = false ;
    }


}
