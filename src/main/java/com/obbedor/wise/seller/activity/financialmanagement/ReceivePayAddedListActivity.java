/*
 * Shows a paged list of debt records for one contact: added debts, collected or paid debts, or
 * discounts, picked by the static type and isPay values read from the launching intent. query()
 * reads the sliding filter menu and the title search text, then sends one request through
 * SalesProfitBusiness. handle() takes the reply, reshapes it with buildListData and hands it to
 * the base list. Tapping a row opens the matching bill screen after a permission check. A long
 * press can void a collect or pay record through FinanacialManagementBusiness, and the void reply
 * reloads the list.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReceivePayAddedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款新增
 * 
 *
 */
public class ReceivePayAddedListActivity extends BaseListActivity {

	/**
	 * Static, so every instance of this screen shares it; onCreate and onRestart re-read it from
	 * the intent so a second instance does not leave its value behind.
	 */
	public static boolean isPay = false;//是否付款
	/**
	 * Also static and shared. query() sends it, and the row click and long press handlers use it
	 * to choose their branch.
	 */
	public static String type = "1";//单据类型,1-增加欠款,2-收回/支付欠款,3-优惠
	SalesProfitBusiness salesProfitBusiness = null;
	private View menuView = null;
	FinanacialManagementBusiness financialManagementBusiness = null;
	
	/**
	 * "2" is also set in initViews when a business date range arrives from the intent, so the
	 * first query() uses the full filter rather than the code search.
	 */
	String queryMode = "1";//查询标识1、查询单个；2、查询全部
	String searchValue = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// type is set before the base class creates, while isPay is read only after it; any base
		// code run during creation sees this intent's type.
		type = getIntent().getStringExtra("Type");
		super.onCreate(savedInstanceState); 
		
		isPay = getIntent().getBooleanExtra("is_pay", false);
		
		initViews();
		query();
	}
	
	@Override
	public void onRestart() {
		// 恢复本页面自己的单据类型和付款标识，须在父类的重新加载之前
		type = getIntent().getStringExtra("Type");
		isPay = getIntent().getBooleanExtra("is_pay", false);
		super.onRestart();
	}
	
	@Override
	public void reLoad() {
		// Both date checks compare the strings character by character, which orders them correctly
		// only when both share one zero-padded format; equal dates give 0 and pass.
		String createStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
		if(StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate)){
			if(createStartDate.compareTo(createEndDate)>=1){
				alert("制单开始日期不能大于制单结束日期");
				return;
			}
		}
		String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
		String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
		if(StringUtil.isStringNotEmpty(saleStartDate) && StringUtil.isStringNotEmpty(saleEndDate)){
			if(saleStartDate.compareTo(saleEndDate)>=1){
				alert("业务开始日期不能大于业务结束日期");
				return;
			}
		}
		// super.reLoad() runs only when both ranges are valid; an invalid range shows the alert
		// and leaves the current list as it is.
		super.reLoad();
	}

	private void initViews() {
		// menuView must be set here before anything reads a filter view; query() in onCreate runs
		// after initViews for this reason.
		slidingMenu = this.initSlidingMenu(R.layout.receive_pay_added_list_menu);
		menuView = slidingMenu.getMenu();

		TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
		// Only the receivable add-debt case changes the operator picker's view type; the other
		// titles leave the picker as the layout defines it.
		if ("1".equals(type)) {
			if (isPay)
				title.setTitle("增加应付欠款");
			else {
				title.setTitle("增加应收欠款");
				SearchDropDownView operatorView = (SearchDropDownView) menuView.findViewById(R.id.operator_user);
				operatorView.setViewType("55");
			}
		} else if ("2".equals(type)){
			if (isPay)
				title.setTitle("支付欠款");
			else
				title.setTitle("收回欠款");
		}else if("3".equals(type)){
			title.setTitle("优惠");
		}
		
		title.setBtnRightFirst(R.drawable.title_search_btn, v -> onSearchClicked(title, v), "搜索往来单位");
		
		salesProfitBusiness = new SalesProfitBusiness(this);
		financialManagementBusiness = new FinanacialManagementBusiness(ReceivePayAddedListActivity.this);
		// 筛选
		title.setBtnRightSecond(R.drawable.title_filter_btn, this::onShowMenuClicked, "单据搜索");
		
		// 完成、清空
		LinearLayout ll = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		// The row container and the finish button share one listener, so both run
		// onShowAllClicked.
		ll.setOnClickListener(finishClickListener);
		ll.setAddStatesFromChildren(true);
		Button btnFinish = (Button) menuView.findViewById(R.id.finish_btn);
		btnFinish.setOnClickListener(finishClickListener);
		menuView.findViewById(R.id.clear_btn).setOnClickListener(this::onClearClicked);

		// 带入业务日期
		((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText(getIntent().getStringExtra("StartDate"));
		((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText(getIntent().getStringExtra("EndDate"));
		// With either business date passed in, queryMode becomes "2" so the first query applies
		// those dates instead of a code search.
		if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("StartDate")) || StringUtil.isStringNotEmpty(getIntent().getStringExtra("EndDate")))
			queryMode = "2";
	}

	/**
	 * The first tap only opens the search box. A tap while it is open takes its text as
	 * searchValue, switches to single-code mode and reloads.
	 */
	final void onSearchClicked(TitleBarView title,View v){
		//搜索框展开或缩放
		if(title.getSearchIsShow()){
			searchValue = title.getSearchValue();
			queryMode = "1";
			reLoad();
		}else{
			title.showSearchCondition(true,"编号");
		}
	}
	
	final void onShowMenuClicked(View v){
		slidingMenu.showMenu();
	}
	
	final void onClearClicked(View v){
		clearSearchConditions();
	}
	
	/**
	 * Clears every filter but does not reload, and the write-back filter goes back to "0" rather
	 * than empty. The user must press finish to query again.
	 */
	void clearSearchConditions() {
		((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.create_user)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).setText("0");
		((EditText) menuView.findViewById(R.id.remark)).setText("");
		
	}

	/**
	 * Request code 4 fills the operator picker and 5 fills the creator picker, both from the
	 * returned Id and Name. A null result or a reply without Id leaves the pickers as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (4 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			} else if (5 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
		}
	}

	//查询所有纪录
	final void onShowAllClicked(View v){
		// The finish button clears the search text and switches to full-filter mode, so the menu's
		// dates, users, remark and write-back state decide the result.
		queryMode = "2";
		searchValue = "";
		reLoad();
	}
	
	/**
	 * A field initializer runs when the object is built, before onCreate, so this listener is
	 * already non-null when initViews attaches it.
	 */
	private View.OnClickListener finishClickListener = this::onShowAllClicked;

	@Override
	public int getLayout() {
		return R.layout.receive_pay_added_list;
	}

	@Override
	public void query() {
		// All filters are read from the menu on each call; the picker fields send their selected
		// ids while the dates send their text.
		String writeBackState = ((SearchDropDownView) menuView.findViewById(R.id.write_back_search)).getText();
		String createStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate)).getText();
		String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText();
		String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText();
		String createUserId = ((SearchDropDownView) menuView.findViewById(R.id.create_user)).getSelectValue();
		String businessUserId = ((SearchDropDownView) menuView.findViewById(R.id.operator_user)).getSelectValue();
		// Single quotes are stripped and the text is trimmed, so a remark such as " it's " goes
		// out as "its".
		String remark = ((TextView) menuView.findViewById(R.id.remark)).getText().toString().replace("'", "").trim();
		String contactId = getIntent().getStringExtra("ContactId");
		
		try {
			// isPay becomes the direction flag: "2" for payables, "1" for receivables. The request
			// also carries the current page index and APPConstants.PageMiddleSize.
			salesProfitBusiness.queryReceivePayAdd(queryMode,searchValue,type,isPay?"2":"1",
					contactId,createStartDate, createEndDate,saleStartDate, saleEndDate,businessUserId,createUserId,
					remark, writeBackState, curPageIndex, APPConstants.PageMiddleSize, "","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// super.query() runs even when building the request throws, so the base list's own query
		// step still happens.
		super.query();
	}

	@Override
	public void handle(Object msg, MessageType type) {
		try {
			if (msg instanceof BusinessData) {
				BusinessData busiData = (BusinessData) msg;
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if(SalesProfitBusiness.ACT_ReceiveAndPay_queryReceivePayAdd.equals(busiData.getActionName())){
						// The server puts its rows under PARAM_DATA as an object holding "list".
						// That entry is replaced by the flat array from buildListData before
						// addData reads it.
						JSONArray listData = buildListData(busiData);
						busiData.getData().put(BusinessData.PARAM_DATA, listData);
						addData(busiData,ReceivePayAddedListDataAdapter.PARAM_BusinessDate);
						
						// A successful query closes the filter menu if it is open, so the user
						// sees the results.
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();
						}
					}else if("tenementBusiness.removeReceivePay".equals(busiData.getActionName())){
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
						reLoad();
					}
				} else {
					// Only a timed-out list query offers a retry dialog. Every other failure,
					// including a failed void, just shows the server's message.
					if(SalesProfitBusiness.ACT_ReceiveAndPay_queryReceivePayAdd.equals(busiData.getActionName()) 
							&& BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",this::refreshAfterDialog,ReceivePayAddedListActivity::onDialogCancel);
					}else{
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry from the timeout dialog: the list is shown again, the empty-state view is hidden and
	 * the base refresh runs.
	 */
	final void refreshAfterDialog(DialogInterface v, int which){
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	/**
	 * Cancel does nothing, so the list stays in whatever state the timeout left it.
	 */
	static final void onDialogCancel(DialogInterface v, int which){
		
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		
		return new ReceivePayAddedListDataAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// The keys here match those buildListData writes for each row, so the base list can map
		// each JSON row to an adapter entry.
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BusinessCode);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BusinessDate);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BusinessName);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BusinessType);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_FavAmt);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_Payment);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_Receivables);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_WriteBack);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_HasPerm);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BusinessUserId);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_BranchId);
		listItemKey.add(ReceivePayAddedListDataAdapter.PARAM_CreateUserId);
	}

	/**
	 * 点击条目跳转数据
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Taps during a refresh, or on a position past the loaded rows, are ignored.
		if (getIsRefreshing() || position >= listData.size())
			return;
		//判断局部权限
		boolean hasPerm = BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessUserId).toString()
				, listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_CreateUserId).toString()
				,listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BranchId).toString());
		// The business user, creator and branch ids from the row decide whether this user may view
		// another person's bill; if not, a toast is shown and nothing opens.
		if(!hasPerm){
			AndroidUtil.showToastMessage(ReceivePayAddedListActivity.this, this.getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
			return;
		}
		
		if ("1".equals(type)) {
			// For added debts, the row's business type picks the detail screen: 2 sale, 3 sale
			// return, 4 receipt, 5 purchase, 6 purchase return, 7 payment, 21 sale order. For
			// example, a row with businesstype "5" opens BuyDetail_Action with its id as BuyId.
			int businessType = StringUtil.StringToInt(listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessType).toString());
			Object businessId = null;
			Intent intent = new Intent();
			switch (businessType) {
				case 2://销售单
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction(WiseActions.SaleDetail_Action);
					intent.putExtra("SaleId", businessId.toString());
					intent.putExtra("canNotDel", true);
					intent.putExtra("WriteBack", listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_WriteBack).toString());
					intent.putExtra("SaleNo", listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessCode).toString());
					break;
				case 3://销售退货单
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction(WiseActions.SaleReturnDetail_Action);
					intent.putExtra("ReturnId", String.valueOf(businessId).toString());
					intent.putExtra(ReturnedSaleListDataAdapter.PARAM_SaleNo, String.valueOf(listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessCode)));
					break;
				case 4://收款单
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction(WiseActions.ReceivePayAdd_Action);
					intent.putExtra("BusiId", businessId.toString());
					intent.putExtra("WriteBack", listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_WriteBack).toString());
					intent.putExtra("ContactName", getIntent().getStringExtra("ContactName"));
					intent.putExtra("ContactId", getIntent().getStringExtra("ContactId"));
					// Receipt rows pass the contact from this screen's own intent and the current
					// isPay to the detail screen.
					intent.putExtra("is_pay", isPay);
					//优惠
					if ("3".equals(type)) {
						intent.putExtra("CanOperate", false);
						intent.putExtra("PrintBills", true);
					}
					break;
				case 5: //进货单
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction(WiseActions.BuyDetail_Action);
					intent.putExtra("BuyId", businessId.toString());
					intent.putExtra("WriteBack", String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack)));
					intent.putExtra(PurchasedListDataAdapter.PARAM_IOState, "");
					break;
				case 6: //进货退货单
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction(WiseActions.BuyReturnDetail_Action);
					intent.putExtra("ReturnId", businessId.toString());
					intent.putExtra(PurchasedListDataAdapter.PARAM_IOState, "");
					break;
				case 7: //付款单
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction(WiseActions.ReceivePayAdd_Action);
					intent.putExtra("BusiId", businessId.toString());
					intent.putExtra("is_pay", isPay);
					break;
				case 21:
					businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
					intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
					intent.putExtra("SaleId", businessId.toString());
					intent.putExtra("canNotDel", true);
					intent.putExtra("WriteBack", listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_WriteBack).toString());
					intent.putExtra("SaleNo", listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessCode).toString());
					break;
			}
			// Every bill opened from this list is flagged ReceivePay, including any business type
			// that is not listed above.
			intent.putExtra("ReceivePay", true);
			startActivity(intent);
		} else if ("2".equals(type) || "3".equals(type)) {
			// Collect/pay and discount rows all open the receive/pay detail screen. Discounts open
			// with CanOperate false and PrintBills true.
			Object businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId);
			Intent intent = new Intent();
			intent.setAction(WiseActions.ReceivePayAdd_Action);
			intent.putExtra("BusiId", businessId.toString());
			intent.putExtra("WriteBack", listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_WriteBack).toString());
			intent.putExtra("is_pay", isPay);
			//优惠
			if ("3".equals(type)) {
				intent.putExtra("CanOperate", false);
				intent.putExtra("PrintBills", true);
			}
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Returning false during a refresh, on an out-of-range row or when canChangeStore() fails
		// lets the long press go unhandled.
		if (getIsRefreshing() || position >= listData.size() || !canChangeStore())
			return false;//刷新时不处理长按

		//判断局部权限
		String writeBackBUid = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessUserId).toString();
		String writeBackCUid = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_CreateUserId).toString();
		
		// Two checks must both pass: the write-off permission for this row's creator and business
		// user, then write-back permission on the pay or receive menu chosen by isPay.
		boolean hasPerm = BusiUtil.getWriteOffOtherBillPerm(writeBackCUid,writeBackBUid);

		boolean writeBackPerm = false;
		if (hasPerm) {
			if(this.isPay)
				writeBackPerm = BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_WB);
			else
				writeBackPerm = BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_WB);
		}
		
		if(!(hasPerm && writeBackPerm)){
			AndroidUtil.showToastMessage(ReceivePayAddedListActivity.this,"您没有作废该单据的权限",Toast.LENGTH_SHORT);
			// Returning true marks the long press as handled, so the list does not also deliver a
			// click on the row.
			return true;
		}
		
		// Only collect/pay records can be voided from here, after canWriteBack accepts the row's
		// write-back state, data editing is allowed and the user confirms.
		if ("2".equals(type)) {
			if (!canWriteBack(String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack))))
				return false;
			
			if (!LoginActivity.IsCanEditData) {
				AndroidUtil.showToastMessage(this,this.getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
				return false;
			}
			
			String message = "确定作废该单据吗？";
			confirm(message, (dialog, which) -> removeReceivePay(position, dialog, which));
		}else if("3".equals(type)){//优惠
			// Discount rows pass the same checks but are not voided; the toast sends the user to
			// the collect or pay menu chosen by isPay.
			if (!canWriteBack(String.valueOf(listData.get(position).get(SaleListDataAdapter.PARAM_WriteBack))))
				return false;
			
			if (!LoginActivity.IsCanEditData) {
				AndroidUtil.showToastMessage(this,this.getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
				return false;
			}
			
			if(isPay){
				AndroidUtil.showToastMessage(this,"作废付款单据请在“支付欠款”菜单下操作",Toast.LENGTH_LONG);
			}else{
				AndroidUtil.showToastMessage(this,"作废收款单据请在“收回欠款”菜单下操作",Toast.LENGTH_LONG);
			}
		}
		return true;
	}

	/**
	 * Sends the direction flag ("2" pay, "1" receive) and the row's business id. The reply comes
	 * back through handle, which shows its message and reloads.
	 */
	final void removeReceivePay(int position, DialogInterface v, int which) {
		try {
			String businessId = listData.get(position).get(ReceivePayAddedListDataAdapter.PARAM_BusinessId).toString();
			financialManagementBusiness.removeReceivePay(isPay?"2":"1",
					businessId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter menu and consumes the key; only with the menu closed
		// does the base class handle it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			boolean flag = false;
			if(slidingMenu.isMenuShowing()){
				slidingMenu.toggle();
				flag = true;
			}
			
			if(flag)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setNoData(boolean isNoData){
		// The pull-down list and the empty-state view are always shown one at a time.
		if(isNoData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	private JSONArray buildListData(BusinessData busiData) throws JSONException {
		// An empty "list" gives an empty array; a missing PARAM_DATA object or "list" array throws
		// JSONException, which handle catches.
		JSONArray retArr = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("list");
		JSONArray data = new JSONArray();
		int len = retArr.length();
		for (int i = 0; i < len; i++) {
			JSONObject employee = new JSONObject();
			JSONObject tmp = retArr.getJSONObject(i);
			
			// Each row copies the lowercase server fields into the adapter's keys. The value read
			// for "businesstype" is what onItemClick later turns into an int to pick a screen.
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BusinessCode,BusiUtil.getValue(tmp, "businesscode"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BusinessDate,BusiUtil.getValue(tmp, "businessdatestring"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BusinessId,BusiUtil.getValue(tmp, "businessid"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BusinessName,BusiUtil.getValue(tmp, "businessname"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BusinessType,BusiUtil.getValue(tmp, "businesstype"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_FavAmt,BusiUtil.getValue(tmp, "favamt"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_Payment,BusiUtil.getValue(tmp, "payment"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_Receivables,BusiUtil.getValue(tmp, "receivables"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_WriteBack,BusiUtil.getValue(tmp, "writeback"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BusinessUserId,BusiUtil.getValue(tmp, "businessuserid"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_BranchId,BusiUtil.getValue(tmp, "branchid"));
			employee.put(ReceivePayAddedListDataAdapter.PARAM_CreateUserId,BusiUtil.getValue(tmp, "createuserid"));
			
			data.put(employee);
		}

		return data;
	}
}
