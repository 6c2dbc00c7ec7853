/*
 * Builds the stock-management tab of the main screen and decides which of its menu items and areas
 * each account may see. onCreateView inflates the layout, initViews wires the click targets, and
 * updateMenuVisibility then hides items by product type, account flags and per-menu view
 * permissions. sendRequestToServer asks the host activity to refresh its IO and SN state, sends
 * asynchronous requests whose handlers write counts and totals into menu items, and then
 * recomputes visibility. The IO and SN success callbacks show or hide the related items again. A
 * tap on the guide tip adds a guide panel to the window, and popupWindowShowing tracks that panel
 * for the host and for onResume.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.welsavel.qsm.wise.seller.views.PopupWindowFlowMenuView;
import com.obbedor.wise.seller.views.SecondMenuView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainManageStockFragment extends MainBaseFragment implements  View.OnClickListener  {

    /**
     * Flow menus found inside guideView; they are assigned only in showGuidePopupWindow, and
     * onResume resets them while the guide is marked as showing.
     */
    private PopupWindowFlowMenuView buyOrderMenuPopup;
	private PopupWindowFlowMenuView outInMenuPopup;
	private MainTopBarView topBarView;
    private View guideView;
    private View rootView;
    /**
     * Built once when the fragment is constructed, from the lowercased user id, so each user has a
     * separate flag for dismissing the product tip.
     */
    private String productTipCloseKey = "ProductTipCloseKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();
    /**
     * Created on the first guide tap and reused for every later tap; hidePopupWindow tolerates it
     * still being null.
     */
    private ContentPad contentPad = null;
    /**
     * Set true after a guide tap and cleared by hidePopupWindow or by either close handler of the
     * guide.
     */
    private boolean popupWindowShowing = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored in rootView before updateMenuVisibility runs, because that
        // method and every response handler look their items up through this field.
        rootView = inflater.inflate(R.layout.main_manage_stock_fragment, container, false);
		initViews(rootView);

		updateMenuVisibility(rootView);
        return rootView;
    }

    /*
    * 根据系统设置的，进行权限的处理，隐藏部分
    * */
	private void updateMenuVisibility(View view){
		// Product type 3 shows two extra items; other types leave them as the layout sets them.
		if (3 ==  BusiUtil.getProductType())
		{
			rootView.findViewById(R.id.item_116).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.item_115).setVisibility(View.VISIBLE);
		}

		// buyVisible and stockVisible start false and become true when any item in their section
		// is kept; proVisible and saleVisible start true and are cleared when their section is
		// ruled out.
		boolean buyVisible = false;
		boolean proVisible = true;
		boolean saleVisible = true;
		boolean stockVisible = false;


		// Product type 3 and the basic version drop the whole first area at once. Otherwise each
		// of the three quick entries is tested separately, and saleVisible ends true if any one of
		// them is kept.
		if (3 ==  BusiUtil.getProductType() ||
				UserLoginInfo.getInstances().getIsBasicVersion()){
			rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
			saleVisible = false;
		}
		else {
			if (2 ==  BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
				//非系统版主账号不能查看
				rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
				saleVisible = false;
			}else if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId,BusiUtil.PERM_VIEW)){
			}
			else{
				rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
				saleVisible = false;
			}
			// An out or in entry sets saleVisible back to true even after entry 1_1 cleared it.
			// For example, a type-1 account without buy-order permission but with IO open and out
			// permission loses 1_1 and keeps the area.
			if (UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.outMenuId,BusiUtil.PERM_VIEW)){
				saleVisible = true;
			}
			else{
				rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
			}
			if (UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.inMenuId,BusiUtil.PERM_VIEW)){
				saleVisible = true;
			}
			else{
				rootView.findViewById(R.id.ll_menu_area_1_3).setVisibility(View.GONE);
			}
			if (!saleVisible){
				rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
			}
		}

		//商品

		if (BusiUtil.getPermByMenuId(MenuId.productMenuId,BusiUtil.PERM_VIEW)){
			//商品tip
			if (!BusiUtil.getSharedPreferencesValue(getContext(),productTipCloseKey,false)) {
				rootView.findViewById(R.id.iv_product_tip_close).setOnClickListener(this);
				rootView.findViewById(R.id.ll_product_tip_area).setVisibility(View.VISIBLE);
			}
			else{
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.findViewById(R.id.item_501).
						getLayoutParams();
				param.topMargin = AndroidUtil.dip2px(getContext(),10);
				rootView.findViewById(R.id.item_501).setLayoutParams(param);
			}
		}
		else{
			rootView.findViewById(R.id.item_501).setVisibility(View.GONE);
			proVisible = false;
		}
		if (!proVisible){
			rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
		}

		// These five items are decided only for product types 51 and 1, and every condition also
		// requires type 51, so type 1 hides all five. For any other type the items are left
		// untouched, but area 21 is still hidden because viewItemVisible stays false.
		boolean viewItemVisible = false;
		//网店、标签需要权限
		if (51 ==  BusiUtil.getProductType()
				|| 1 ==  BusiUtil.getProductType() ){
			if (BusiUtil.getPermByMenuId(MenuId.netProductMenuId,BusiUtil.PERM_VIEW) &&
					51 ==  BusiUtil.getProductType()){
				viewItemVisible = true;
			}
			else{
				rootView.findViewById(R.id.item_513).setVisibility(View.GONE);
			}

			// The online product class item also requires the account's online product class
			// switch to be off.
			if (BusiUtil.getPermByMenuId(MenuId.netProductClassMenuId,BusiUtil.PERM_VIEW) &&
					!UserLoginInfo.getInstances().getIsOpenOnlineProductClass() &&
					51 ==  BusiUtil.getProductType()){
				viewItemVisible = true;
			}
			else{
				rootView.findViewById(R.id.item_514).setVisibility(View.GONE);
			}

			if (BusiUtil.getPermByMenuId(MenuId.productLabelMenuId,BusiUtil.PERM_VIEW) &&
					51 ==  BusiUtil.getProductType()){
				viewItemVisible = true;
			}
			else{
				rootView.findViewById(R.id.item_450).setVisibility(View.GONE);
			}

			if (UserLoginInfo.getInstances().getIsAdmin() &&
					51 ==  BusiUtil.getProductType()){
				viewItemVisible = true;
			}
			else{
				rootView.findViewById(R.id.item_451).setVisibility(View.GONE);
			}

			// Item 509 needs the multi-property merge switch to be off, product view permission
			// and type 51.
			if (!UserLoginInfo.getInstances().getPARAM_IsOpenMutiPropertyMerge() &&
					BusiUtil.getPermByMenuId(MenuId.productMenuId,BusiUtil.PERM_VIEW) &&
					51 ==  BusiUtil.getProductType()){
				viewItemVisible = true;
			}
			else{
				rootView.findViewById(R.id.item_509).setVisibility(View.GONE);
			}
		}

		if (!viewItemVisible){
			rootView.findViewById(R.id.ll_menu_area_21).setVisibility(View.GONE);
		}

		//进货隐藏条件
        if (2 ==  BusiUtil.getProductType()&&!UserLoginInfo.getInstances().getIsSysBranch()){
			rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
		}
		else{
			// && binds tighter than ||, so the test reads (not type 3 and no buy-order permission)
			// or basic version. A type-3 account that is not basic therefore keeps items 701 and
			// 107 whatever its permissions.
			if (3 !=  BusiUtil.getProductType()
					&& !BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId,BusiUtil.PERM_VIEW)
					|| UserLoginInfo.getInstances().getIsBasicVersion()){
				rootView.findViewById(R.id.item_701).setVisibility(View.GONE);
			}
			else{
				buyVisible = true;
			}
			if (3 !=  BusiUtil.getProductType()
					&& !BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId,BusiUtil.PERM_VIEW)
					|| UserLoginInfo.getInstances().getIsBasicVersion()){
				rootView.findViewById(R.id.item_107).setVisibility(View.GONE);
			}
			else{
				buyVisible = true;
			}

			// Purchase, purchase return and supplier items depend only on their own view
			// permission, whatever the product type.
			if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId,BusiUtil.PERM_VIEW)){
				rootView.findViewById(R.id.item_103).setVisibility(View.GONE);
			}
			else{
				buyVisible = true;
			}

			if (!BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId,BusiUtil.PERM_VIEW)){
				rootView.findViewById(R.id.item_104).setVisibility(View.GONE);
			}
			else{
				buyVisible = true;
			}

			if (!BusiUtil.getPermByMenuId(MenuId.supplierMenuId,BusiUtil.PERM_VIEW)){
				rootView.findViewById(R.id.item_302).setVisibility(View.GONE);
			}
			else{
				buyVisible = true;
			}
			if (!buyVisible){
				rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
			}
		}
		boolean invVisible = false;
		// Item 105 depends only on its view permission and is the one inventory item the basic
		// version can keep.
		if (!BusiUtil.getPermByMenuId(MenuId.invMenuId,BusiUtil.PERM_VIEW)){
			rootView.findViewById(R.id.item_105).setVisibility(View.GONE);
		}else{
			invVisible = true;
		}

		// The basic version hides five items here without setting invVisible, so area 4 then
		// survives only through item 105.
		if (UserLoginInfo.getInstances().getIsBasicVersion()){
			rootView.findViewById(R.id.item_106).setVisibility(View.GONE);
			rootView.findViewById(R.id.item_111).setVisibility(View.GONE);
			rootView.findViewById(R.id.item_112).setVisibility(View.GONE);
			rootView.findViewById(R.id.item_117).setVisibility(View.GONE);
			rootView.findViewById(R.id.item_118).setVisibility(View.GONE);
		}
		else {
			//调拨单
			if (3 !=  BusiUtil.getProductType()
					&& !BusiUtil.getPermByMenuId(MenuId.transferMenuId,BusiUtil.PERM_VIEW)){
				rootView.findViewById(R.id.item_106).setVisibility(View.GONE);
			}else{
				invVisible = true;
			}//出库单
			// Type 3 keeps the out and in items whatever the IO flag; other types need IO open and
			// the matching view permission.
			if (3 !=  BusiUtil.getProductType()
					&& !(UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.outMenuId,BusiUtil.PERM_VIEW))){
				rootView.findViewById(R.id.item_111).setVisibility(View.GONE);
			}else{
				invVisible = true;
			}
			//入库单
			if (3 !=  BusiUtil.getProductType()
					&& !(UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.inMenuId,BusiUtil.PERM_VIEW))){
				rootView.findViewById(R.id.item_112).setVisibility(View.GONE);
			}else{
				invVisible = true;
			}
		}

		if (!invVisible){
			rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
		}

		//库存
		if (!BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId,BusiUtil.PERM_VIEW)){
			rootView.findViewById(R.id.item_109).setVisibility(View.GONE);
		}
		else {
			stockVisible = true;
		}
		if (3 !=  BusiUtil.getProductType()
				&& UserLoginInfo.getInstances().getIsOpenSN() && BusiUtil.getPermByMenuId(MenuId.snMenuId,BusiUtil.PERM_VIEW)){
			stockVisible = true;
		}
		else{
			rootView.findViewById(R.id.item_110).setVisibility(View.GONE);
		}
		//保质期
		if (UserLoginInfo.getInstances().getIsOpenQPB() && BusiUtil.getPermByMenuId(MenuId.qpbMenuId,BusiUtil.PERM_VIEW)){
			rootView.findViewById(R.id.item_916).setVisibility(View.VISIBLE);
			stockVisible = true;
		}
		else{
			rootView.findViewById(R.id.item_916).setVisibility(View.GONE);
		}
		//保质期跟踪
		if (UserLoginInfo.getInstances().getIsOpenQPB() &&
				BusiUtil.getPermByMenuId(MenuId.qpbtrackMenuId,BusiUtil.PERM_VIEW)){
			rootView.findViewById(R.id.item_919).setVisibility(View.VISIBLE);
			stockVisible = true;
		}
		else{
			rootView.findViewById(R.id.item_919).setVisibility(View.GONE);
		}
		if (!stockVisible){
			rootView.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
		}

		// Hides entry 1_1 for these accounts even when the basic-version branch above hid only its
		// parent area.
		if (2 ==  BusiUtil.getProductType()
				&&!UserLoginInfo.getInstances().getIsSysBranch()){
			rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
		}
		LogUtil.d("MainStock", saleVisible + "：" + proVisible + ":" + buyVisible + ":" + stockVisible);
		// The no-permission area replaces the menus only when all six section flags are false; a
		// single kept item in any section keeps the normal area.
		if (!saleVisible && !proVisible && !viewItemVisible && !buyVisible && !invVisible && !stockVisible){
			//全无权限菜单
			view.findViewById(R.id.ll_no_perm_area).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_has_perm_area).setVisibility(View.GONE);
		}
		else{
			view.findViewById(R.id.ll_no_perm_area).setVisibility(View.GONE);
			view.findViewById(R.id.ll_has_perm_area).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void sendRequestToServer()
	{
        // The fragment must be hosted by MainWithFragmentsActivity; any other host makes this cast
        // throw ClassCastException.
        final MainWithFragmentsActivity curActivity =  (MainWithFragmentsActivity)getActivity();

        curActivity.queryIOState();
        curActivity.queryIsOpenSn();

        //查询单据
		if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId,BusiUtil.PERM_VIEW) ||
		        BusiUtil.getPermByMenuId(MenuId.outMenuId,BusiUtil.PERM_VIEW) ||
				BusiUtil.getPermByMenuId(MenuId.inMenuId,BusiUtil.PERM_VIEW)){
			AsyncRequestUtil.getInstance().request(MainManageStockFragment.this::handleBuyCountData,
					MainManageStockFragment::onBuyCountDataError,
		            new JSONObject(), "User/Dataindex/BuyCountData");
		}

        //库存权限
		if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId,BusiUtil.PERM_VIEW) && BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
			AsyncRequestUtil.getInstance().request(MainManageStockFragment.this::handleStockAmtData,
					MainManageStockFragment::onStockAmtDataError,
					new JSONObject(), "User/Dataindex/StockAmtData");
		}

        if (BusiUtil.getPermByMenuId(MenuId.qpbMenuId,BusiUtil.PERM_VIEW)) {
            //保质期
            AsyncRequestUtil.getInstance().request(MainManageStockFragment.this::handleQpbNearCountData,
                    MainManageStockFragment::onQpbDataError,
                    new JSONObject(), "User/Dataindex/QpbNearCountData");
        }
		if (BusiUtil.getPermByMenuId(MenuId.netProductMenuId,BusiUtil.PERM_VIEW)){
			//网店
			AsyncRequestUtil.getInstance().request(MainManageStockFragment.this::handleShelfProductCountData,
					MainManageStockFragment::onOnlineShopDataError,
					new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopBaseData");
		}

        // Visibility is recomputed right after the requests are sent, without waiting for their
        // responses, so it uses the account flags as they stand at this moment.
        updateMenuVisibility(rootView);
	}

    private static void onOnlineShopDataError(JSONObject jsonObject) throws JSONException {
	}

    private static void onQpbDataError(JSONObject jsonObject) throws JSONException {
	}

    /**
     * Reads the three counts as strings and appends the unit 笔 to each. A missing key makes
     * getString throw JSONException, and in that case no label is updated.
     */
    private void handleBuyCountData(JSONObject response) throws JSONException {
        final JSONObject data = response.getJSONObject("Data");

        final String buyOrderCount=  data.getString("BuyOrderCount");
        final String outStorageCount=  data.getString("OutStorageCount");
        final String inStorageCount=  data.getString("InStorageCount");


        final TextView buyCountTxt =  (TextView)rootView.findViewById(R.id.tv_buyorder_count);
        buyCountTxt.setText(buyOrderCount + "笔");
        final TextView outCountTxt =  (TextView)rootView.findViewById(R.id.tv_not_out_count);
        outCountTxt.setText(outStorageCount + "笔");
        final TextView inCountTxt =  (TextView)rootView.findViewById(R.id.tv_not_in_count);
        inCountTxt.setText(inStorageCount + "笔");
    }

    private static void onStockAmtDataError(JSONObject response) throws JSONException {
	}

    /**
     * Writes the stock total only when ProductAmt is present and non-empty, formatted with the
     * user's price decimal digits; otherwise the item's right text keeps its previous value.
     */
    private void handleStockAmtData(JSONObject response) throws JSONException {
        final JSONObject data = response.getJSONObject("Data");

        final SecondMenuView stockMenuView =  (SecondMenuView)rootView.findViewById(R.id.item_109);
        if (data.has("ProductAmt") && StringUtil.isStringNotEmpty(data.getString("ProductAmt"))){
            final String valStr =StringUtil.parseMoneySplitView(data.getString("ProductAmt"), UserLoginInfo.getInstances().getPriceDecimalDigits());
            stockMenuView.setRightText("库存总额：" + valStr);
        }
    }

    private static void onBuyCountDataError(JSONObject jsonObject) throws JSONException {
	}

    /**
     * Writes the near-expiry batch count only when Count is present, non-empty and above zero. A
     * count of 0 leaves the earlier text in place instead of clearing it.
     */
    private void handleQpbNearCountData(JSONObject response) throws JSONException {
        final JSONObject data = response.getJSONObject("Data");

        final SecondMenuView qpbMenuView =  (SecondMenuView)rootView.findViewById(R.id.item_916);
        if (data.has("Count") && StringUtil.isStringNotEmpty(data.getString("Count")) &&
                data.getInt("Count")>0){
            qpbMenuView.setRightText(data.getString("Count") + "个批次临期");
        }
    }

    /**
     * ShelfProductCount is read with getInt, so a missing or non-numeric value throws. The count
     * is written to item 513 even when that item is hidden.
     */
    private void handleShelfProductCountData(JSONObject response) throws JSONException {
        final JSONObject data = response.getJSONObject("Data");
        final int shelfProductCount = data.getInt("ShelfProductCount");

        final SecondMenuView qpbMenuView =  (SecondMenuView)rootView.findViewById(R.id.item_513);
        qpbMenuView.setRightText("已上架：" + shelfProductCount);
    }	
	
	/**
	 * While the guide is marked as showing, its two flow menus are reset, but only for accounts
	 * that are neither type 3 nor basic. The out and in items are then shown again when IO and
	 * permissions allow; this step only shows items and never hides them.
	 */
	@Override
	public void onResume()
	{
		//hide softkeyboard
		AndroidUtil.hideSoftInputFromWindow(getActivity());
		if (popupWindowShowing){
			if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
				buyOrderMenuPopup.resetMenu();
				outInMenuPopup.resetMenu();
			}
		}
		if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
			if (UserLoginInfo.getInstances().getIsOpenIO() &&
					BusiUtil.getPermByMenuId(MenuId.outMenuId,BusiUtil.PERM_VIEW)
					) {
				rootView.findViewById(R.id.item_111).setVisibility(View.VISIBLE);
			}
			if (UserLoginInfo.getInstances().getIsOpenIO() &&
					BusiUtil.getPermByMenuId(MenuId.inMenuId,BusiUtil.PERM_VIEW)) {
				rootView.findViewById(R.id.item_112).setVisibility(View.VISIBLE);
			}
		}

		super.onResume();
	}
	
    /**
     * Type 51 recolors the first area. topBarView is taken from the host activity, and four click
     * targets are routed to onClick.
     */
    private void initViews(View contentView) {
        if (51 == BusiUtil.getProductType() )
        {
            contentView.findViewById(R.id.ll_menu_area_1).setBackgroundColor(getResources().getColor(R.color.order_home_top_bg));
        }

        topBarView = ((MainWithFragmentsActivity) getActivity()).getTopBarView();
        contentView.findViewById(R.id.ll_guide_tip).setOnClickListener(this);
        contentView.findViewById(R.id.ll_menu_area_1_1).setOnClickListener(this);
        contentView.findViewById(R.id.ll_menu_area_1_2).setOnClickListener(this);
        contentView.findViewById(R.id.ll_menu_area_1_3).setOnClickListener(this);
	}

   
	@Override
    public void initTop() {
    }

    /**
     * Unlike updateMenuVisibility, this sets the out and in items and their quick entries both
     * ways, so it can show again items hidden earlier. It is skipped for type 3 and the basic
     * version. getView() and rootView refer to the same view once onCreateView has returned it.
     */
    @Override
    public void handleQueryIOStateOnSuccess(BusinessData bs) throws JSONException {
        super.handleQueryIOStateOnSuccess(bs);

        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                getView().findViewById(R.id.item_111).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.item_111).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
            }
            if (UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
                getView().findViewById(R.id.item_112).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_menu_area_1_3).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.item_112).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_menu_area_1_3).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the static BaseActivity.isOpenSn flag rather than the user-info SN switch, and it does
     * not check the product type, so type 3 can show item 110 here.
     */
    @Override
    public void handleQuerySnOnSuccess(BusinessData bs) throws JSONException {
        super.handleQuerySnOnSuccess(bs);

        if (BaseActivity.isOpenSn && BusiUtil.getPermByMenuId(MenuId.snMenuId,BusiUtil.PERM_VIEW)) {
            getView().findViewById(R.id.item_110).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_110).setVisibility(View.GONE);
        }
    }
	
	public boolean popupWindowIsShow(){
		return popupWindowShowing;
	}
	
	/**
	 * Hides the panel only if one was ever created, and clears the showing flag in every case.
	 */
	public void hidePopupWindow(){
        if (contentPad != null){
            contentPad.hidden();
        }
        popupWindowShowing = false;
	}

	@Override
	public void onClick(View view) {
		// Records page log MB511 on every guide tap, before the panel is built.
		if (view.getId() == R.id.ll_guide_tip) {
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB511");

            if (contentPad == null)
                contentPad = new ContentPad(getContext());

            // guideView is cleared first so that a previous tap's view is never reused. The basic
            // version gets the reduced guide layout.
            guideView = null;
			if (view.getId() == R.id.ll_guide_tip) {
				if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                    guideView = contentPad.setupForLayout(R.layout.main_stock_guide_layout_base);
				} else {
                    guideView = contentPad.setupForLayout(R.layout.main_stock_guide_layout);
				}
			}
			// The panel is posted to the UI thread. The showing flag and outside-touch setting are
			// applied right after posting, not after the panel appears.
			if (guideView != null) {
                getActivity().runOnUiThread(this::showGuidePopupWindow);
                popupWindowShowing = true;
                contentPad.setOutsideTouchEnable(true);
            }
		} else if(view.getId() == R.id.ll_menu_area_1_1) {
            PageUtils.toBuyOrderList();
		}else if(view.getId() == R.id.ll_menu_area_1_2) {//进销存主页-出库单
            PageUtils.toOutList();
		}else if(view.getId() == R.id.ll_menu_area_1_3) {//进销存主页-入库单
			PageUtils.toInList();
		}else if (view.getId() == R.id.iv_product_tip_close){
			BusiUtil.setSharedPreferencesValue(getContext(),productTipCloseKey,true);
			rootView.findViewById(R.id.ll_product_tip_area).setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.findViewById(R.id.item_501).
					getLayoutParams();
			param.topMargin = AndroidUtil.dip2px(getContext(),10);
			rootView.findViewById(R.id.item_501).setLayoutParams(param);
		}
	}

    /**
     * Adds guideView straight to the window manager as a full-screen, non-focusable application
     * panel anchored at the bottom, using the bottom slide animation. The flow-menu fields are
     * filled from guideView here, which is why onResume can reset them only after a guide has been
     * shown. The background alpha of 160 out of 255 leaves the screen behind partly visible.
     */
    private void showGuidePopupWindow() {
        buyOrderMenuPopup = (PopupWindowFlowMenuView)guideView.findViewById(R.id.guide_item_111);
        outInMenuPopup = (PopupWindowFlowMenuView)guideView.findViewById(R.id.guide_item_112);

        Context context = getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);

        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = R.style.popwin_bottom_anim_style;
        guideView.findViewById(R.id.iv_close_tip).setOnClickListener(this::onCloseTipClick);
        guideView.findViewById(R.id.ll_out).setOnClickListener(this::onOutClick);
        guideView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
        windowManager.addView(guideView, layoutParams);
    }

    /**
     * The close icon and the area outside the panel both hide the panel and clear the flag,
     * leaving the flow menus as they are.
     */
    private void onCloseTipClick(View view) {
        contentPad.hidden();
        popupWindowShowing = false;
    }

    private void onOutClick(View view) {
        contentPad.hidden();
        popupWindowShowing = false;
    }

}
