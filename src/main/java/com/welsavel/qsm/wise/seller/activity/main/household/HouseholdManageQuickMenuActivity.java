/*
 * Builds a screen of quick-menu entries grouped into sections, and shows each entry only when the
 * logged-in user has view permission and any needed feature switch in UserLoginInfo is on.
 * onCreate inflates the layout and logs the page visit. It then sets each item's visibility and
 * each section container's visibility, and gathers every item view into quickMenuItems. It marks
 * the items whose menu ids are saved for this user in the local database, and only then calls
 * queryIOState. Later, handle receives business replies, and a successful ACT_Query_IO_State reply
 * can reveal the outbound and inbound items after the screen is built. Leaving through the title
 * bar's left button or the back key sets result code 1 and finishes the activity.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.QuickMenuItem;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseholdManageQuickMenuActivity extends BaseActivity {

	/**
	 * Assigned in onCreate from R.id.titleBar; it is used only to set the title and the
	 * left-button listener.
	 */
	private TitleBarView 		titleBar = null;
	/**
	 * Holds every quick-menu item view, whether visible or hidden, in the order it is filled at
	 * the end of onCreate. markSavedQuickMenuItems scans this list, so the list must be filled
	 * before that method runs.
	 */
	List<QuickMenuItem> quickMenuItems = new LinkedList<QuickMenuItem>();


	/**
	 * Reacts to business replies. Every path reaches super.handle exactly once: failed replies
	 * call it and return early, and all other paths, including JSON errors, fall through to the
	 * final call.
	 */
	@Override
	public void handle(Object msg, MessageType msgTag) {

		try {

			if(msg instanceof BusinessData) {

				BusinessData businessData = (BusinessData)msg;

				// getBoolean throws JSONException if the success flag is missing; the outer catch
				// takes it and control still reaches super.handle below.
				boolean isSuccess = businessData.getData().getBoolean(BusinessData.RP_IsSuccess);
				// A failed reply goes to the base class and returns here, so the I/O-state branch
				// never acts on an unsuccessful response.
				if (!isSuccess) {
					super.handle(msg, msgTag);
					return;
				}

				if(CommonBusiness.ACT_Query_IO_State.equals(businessData.getActionName())){
					try {
						// Any failure reading the nested data object or its IsOpenIO field is
						// swallowed by the inner catch. The item visibility then stays as onCreate
						// left it.
						IsOpenIO = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("IsOpenIO");
						// Only the value 1 changes anything, and it only reveals items. Any other
						// value leaves both items in whatever state onCreate gave them; nothing is
						// hidden here.
						if(1==IsOpenIO){
							if(BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)){
								findViewById(R.id.item_111).setVisibility(View.VISIBLE);
								// The stock section container is shown as well, because onCreate
								// hides ll_menu_5 when none of its items were allowed at that
								// time. Revealing an item inside a hidden container would have no
								// visible effect.
								findViewById(R.id.ll_menu_5).setVisibility(View.VISIBLE);
							}
							if(BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)){
								// Same rule as the outbound item: inbound needs its own view
								// permission, and it also forces the stock section container
								// visible.
								findViewById(R.id.item_112).setVisibility(View.VISIBLE);
								findViewById(R.id.ll_menu_5).setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached by successful replies of any action and after a caught JSONException, so base
		// handling runs once per message.
		super.handle(msg, msgTag);
	}

	/**
	 * Builds the whole screen synchronously. It sets visibilities, collects item views, marks the
	 * saved ones, and then starts the I/O-state query. The response to that query is handled later
	 * in handle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.household_quick_menu_select);

        CommonBusiness commonBusiness = new CommonBusiness(
				BaseActivity.baseAct);
		// Records a page visit under this page code through the shared CommonBusiness helper,
		// using the static BaseActivity.baseAct as its context.
		commonBusiness.savePageLog("MP113");

		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("编辑常用功能");
		titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 is the same value onKeyDown returns on back. Either way out, the
				// caller receives the same code.
				setResult(1);
				finish();
			}
		});

		String channelName = AndroidUtil.getChannelName(this);
		// 华为渠道审核期间隐藏该功能
		if ("华为".equals(channelName) && UserLoginInfo.getInstances().getAppIsChecking()) {
			// Only this one item is affected, and only when both conditions hold. Otherwise its
			// visibility comes from the layout.
			findViewById(R.id.item_807).setVisibility(View.GONE);
		}

		// Each section follows the same pattern. Every item is set VISIBLE or GONE explicitly, and
		// a group flag becomes true if any item in the section is shown. The flag then decides the
		// section container. For example, if only the client permission is granted here, pmGroup1
		// is true and ll_menu_1 stays visible with just item_301 inside.
		boolean pmGroup1 = false;
		if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_501).setVisibility(View.VISIBLE);
			pmGroup1 = true;
		}else{
			findViewById(R.id.item_501).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.pjMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_110401).setVisibility(View.VISIBLE);
			pmGroup1 = true;
		}else{
			findViewById(R.id.item_110401).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_301).setVisibility(View.VISIBLE);
			pmGroup1 = true;
		}else{
			findViewById(R.id.item_301).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_302).setVisibility(View.VISIBLE);
			pmGroup1 = true;
		}else{
			findViewById(R.id.item_302).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_505).setVisibility(View.VISIBLE);
			pmGroup1 = true;
		}else{
			findViewById(R.id.item_505).setVisibility(View.GONE);
		}
		// Unlike the others in this section, this item depends on the admin flag rather than a
		// menu permission.
		if (UserLoginInfo.getInstances().getIsAdmin()) {
			findViewById(R.id.item_507).setVisibility(View.VISIBLE);
			pmGroup1 = true;
		}else{
			findViewById(R.id.item_507).setVisibility(View.GONE);
		}
		// Hiding the container when no item was shown avoids leaving an empty section on screen.
		if(pmGroup1){
			findViewById(R.id.ll_menu_1).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_1).setVisibility(View.GONE);
		}

		// 网络订货
		boolean pmGroup2 = false;
		if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_908).setVisibility(View.VISIBLE);
			pmGroup2 = true;
		}else{
			findViewById(R.id.item_908).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_513).setVisibility(View.VISIBLE);
			pmGroup2 = true;
		}else{
			findViewById(R.id.item_513).setVisibility(View.GONE);
		}
		if(pmGroup2){
			findViewById(R.id.ll_menu_2).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_2).setVisibility(View.GONE);
		}

		// 销售管理
		boolean pmGroup3 = false;
		if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_700).setVisibility(View.VISIBLE);
			pmGroup3 = true;
		}else{
			findViewById(R.id.item_700).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_101).setVisibility(View.VISIBLE);
			pmGroup3 = true;
		}else{
			findViewById(R.id.item_101).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_102).setVisibility(View.VISIBLE);
			pmGroup3 = true;
		}else{
			findViewById(R.id.item_102).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_100103).setVisibility(View.VISIBLE);
			pmGroup3 = true;
		}else{
			findViewById(R.id.item_100103).setVisibility(View.GONE);
		}
		if(pmGroup3){
			findViewById(R.id.ll_menu_3).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_3).setVisibility(View.GONE);
		}

		// 采购管理
		boolean pmGroup4 = false;
		// The purchase-order item needs three things: a product type other than 3, a non-basic
		// version, and the view permission. For example, a basic-version user with full
		// permissions still gets item_701 hidden, and that item alone does not set pmGroup4.
		if(3 != BusiUtil.getProductType()){
			if(!UserLoginInfo.getInstances().getIsBasicVersion()){
				if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
					findViewById(R.id.item_701).setVisibility(View.VISIBLE);
					pmGroup4 = true;
				}else{
					findViewById(R.id.item_701).setVisibility(View.GONE);
				}
			}else{
				//简约版不显示采购订单
				findViewById(R.id.item_701).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_701).setVisibility(View.GONE);
		}
		// These two purchase items skip the product-type and version checks and depend only on
		// permission. One of them alone is enough to show ll_menu_4.
		if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_103).setVisibility(View.VISIBLE);
			pmGroup4 = true;
		}else{
			findViewById(R.id.item_103).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_104).setVisibility(View.VISIBLE);
			pmGroup4 = true;
		}else{
			findViewById(R.id.item_104).setVisibility(View.GONE);
		}
		if(pmGroup4){
			findViewById(R.id.ll_menu_4).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_4).setVisibility(View.GONE);
		}

		// 库存管理
		boolean pmGroup5 = false;
		if (BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_105).setVisibility(View.VISIBLE);
			pmGroup5 = true;
		}else{
			findViewById(R.id.item_105).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_106).setVisibility(View.VISIBLE);
			pmGroup5 = true;
		}else{
			findViewById(R.id.item_106).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
			// The outbound item also needs the I/O switch from UserLoginInfo. If the switch is off
			// here, handle may still reveal the item later when the server reports IsOpenIO as 1.
			if(UserLoginInfo.getInstances().getIsOpenIO()){
				findViewById(R.id.item_111).setVisibility(View.VISIBLE);
				pmGroup5 = true;
			}else{
				findViewById(R.id.item_111).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_111).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
			if(UserLoginInfo.getInstances().getIsOpenIO()){
				findViewById(R.id.item_112).setVisibility(View.VISIBLE);
				pmGroup5 = true;
			}else{
				findViewById(R.id.item_112).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_112).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_190131).setVisibility(View.VISIBLE);
			pmGroup5 = true;
		}else{
			findViewById(R.id.item_190131).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_109).setVisibility(View.VISIBLE);
			pmGroup5 = true;
		}else{
			findViewById(R.id.item_109).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.snMenuId, BusiUtil.PERM_VIEW)) {
			// Items guarded by a feature switch need both the permission and the switch. With the
			// permission but the switch off, the item is hidden and does not count toward
			// pmGroup5.
			if(UserLoginInfo.getInstances().getIsOpenSN()){
				findViewById(R.id.item_110).setVisibility(View.VISIBLE);
				pmGroup5 = true;
			}else{
				findViewById(R.id.item_110).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_110).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.QPBMenuId, BusiUtil.PERM_VIEW)) {
			if(UserLoginInfo.getInstances().getIsOpenQPB()){
				findViewById(R.id.item_916).setVisibility(View.VISIBLE);
				pmGroup5 = true;
			}else{
				findViewById(R.id.item_916).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_916).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.qpbtrackMenuId, BusiUtil.PERM_VIEW)) {
			if(UserLoginInfo.getInstances().getIsOpenQPB()){
				findViewById(R.id.item_919).setVisibility(View.VISIBLE);
				pmGroup5 = true;
			}else{
				findViewById(R.id.item_919).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_919).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.costAdjustmentMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_110601).setVisibility(View.VISIBLE);
			pmGroup5 = true;
		}else{
			findViewById(R.id.item_110601).setVisibility(View.GONE);
		}

		// This decision uses only the state at creation time. handle can later turn ll_menu_5 on,
		// but nothing turns it back off.
		if(pmGroup5){
			findViewById(R.id.ll_menu_5).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_5).setVisibility(View.GONE);
		}

		//售后服务
		boolean pmGroup6 = false;
		if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_180101).setVisibility(View.VISIBLE);
			pmGroup6 = true;
		}else{
			findViewById(R.id.item_180101).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_180201).setVisibility(View.VISIBLE);
			pmGroup6 = true;
		}else{
			findViewById(R.id.item_180201).setVisibility(View.GONE);
		}
		if(pmGroup6){
			findViewById(R.id.ll_menu_6).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_6).setVisibility(View.GONE);
		}

		// 账务管理
		boolean pmGroup7 = false;
		if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_203).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_203).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_2031).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_2031).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_204).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_204).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_2041).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_2041).setVisibility(View.GONE);
		}

		if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_201).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_201).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_206).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_206).setVisibility(View.GONE);
		}

		if (BusiUtil.getPermByMenuId(MenuId.saleInvoiceMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_208).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_208).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.buyInvoiceMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_120501).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_120501).setVisibility(View.GONE);
		}

		if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW)) {
			// The clearance item also needs the write-off switch, and the cost-sharing item below
			// needs its own switch. Either one alone can make the finance section visible.
			if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
				findViewById(R.id.item_207).setVisibility(View.VISIBLE);
				pmGroup7 = true;
			}else{
				findViewById(R.id.item_207).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_207).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW)) {
			if(UserLoginInfo.getInstances().getIsOpenCostSharing()){
				findViewById(R.id.item_209).setVisibility(View.VISIBLE);
				pmGroup7 = true;
			}else{
				findViewById(R.id.item_209).setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.item_209).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.fundFlowMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_205).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_205).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.royaltyMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.item_303).setVisibility(View.VISIBLE);
			pmGroup7 = true;
		}else{
			findViewById(R.id.item_303).setVisibility(View.GONE);
		}
		if(pmGroup7){
			findViewById(R.id.ll_menu_7).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_7).setVisibility(View.GONE);
		}

		//数据统计
		if(BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW)){
			// The statistics items are only ever made visible here and never set to GONE, and no
			// section container is toggled for them. Without the permission, each keeps the
			// visibility given in the layout.
			findViewById(R.id.item_805).setVisibility(View.VISIBLE);
		}
		if (BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW)){
			findViewById(R.id.item_802).setVisibility(View.VISIBLE);
		}

		// Every id added below must be a QuickMenuItem in the layout, or the cast throws. Items
		// are added whether or not they are visible, so hidden entries are also matched against
		// saved menu ids.
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_700));//新销售开单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_101));//老销售开单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_102));//销售退货开单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_701));//采购订单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_103));//采购入库
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_104));//采购退货
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_105));//库存查询
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_106));//库存调拨
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_109));//库存盘点
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_110));//序列号管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_111));//出库单管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_112));//入库单管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_201));//收付款单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_203));//客户收款单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_2031));//收款单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_204));//供应商付款单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_2041));//付款单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_205));//资金流水
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_206));//账户划拨
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_207));//对账清账
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_208));//销售开票
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_120501));//采购开票
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_209));//费用分摊
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_301));//客户管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_302));//供应商管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_303));//提成管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_501));//商品管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_505));//账户管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_507));//操作员权限
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_513));//网络商品管理
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_802));//提成明细
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_805));//统计分析
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_807));
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_908));//网络订单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_916));
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_919));
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_110601));//成本调整单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_100103));//销售换货
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_190131));//配送发货
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_180101));//安装单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_180201));//维修单
		quickMenuItems.add((QuickMenuItem)findViewById(R.id.item_110401));

		// Must run after quickMenuItems is filled; called on an empty list, it would mark nothing.
		markSavedQuickMenuItems();
		// Started last, so a reply reaching handle finds the views already configured and can only
		// reveal items on top of that state.
		queryIOState();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back press sets result 1 and finishes, and the key event is still passed to the base
		// implementation below.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			setResult(1);
			finish();
        }

    	return super.onKeyDown(keyCode, event);
    }

	// 标记当前用户已保存到本地的常用功能
	private void markSavedQuickMenuItems() {

         try {
			// Reads the saved menu ids for the current user. The user id is lowercased on both
			// sides, so the match ignores case. getUserId must not return null, or toLowerCase
			// throws before the query runs.
			JSONArray localMenuData = LoginUserDBHelper.queryJSONArray("select MenuId from Local_User_QuickMenu where lower(userId) ='"+UserLoginInfo.getInstances().getUserId().toLowerCase()+"'", null);
			 // An empty result marks nothing and leaves every item in its default state.
			 if(localMenuData.length()>0){
				 for(int i=0,j=localMenuData.length();i<j;i++){
					 JSONObject menu = localMenuData.getJSONObject(i);
					 // getString throws JSONException when a row lacks MenuId. The catch below
					 // then ends the whole scan, leaving later rows unprocessed.
					 String s = menu.getString("MenuId");
					 // Linear search over all collected items for each saved row. With r rows and
					 // k items, this costs up to r times k comparisons.
					 for(int m=0,n=quickMenuItems.size();m<n;m++){
						 QuickMenuItem quickMenuItem =  quickMenuItems.get(m);
						 // The comparison is case-sensitive, unlike the user-id match in the
						 // query. For example, with saved ids A and B, where only A equals some
						 // item's getMenuId, exactly one item gets setIsAdd.
						 if(s.equals(quickMenuItem.getMenuId())){
							 quickMenuItem.setIsAdd();
							 // Stops at the first item with the matching id, so if two items share
							 // a menu id, only the earlier one in quickMenuItems is marked.
							 // Duplicate saved rows call setIsAdd again on the same item.
							 break;
						 }
					 }
				 }
			 }

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
