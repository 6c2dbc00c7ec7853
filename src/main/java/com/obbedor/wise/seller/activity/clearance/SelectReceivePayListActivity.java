/*
 * Shows a paged, filterable server list of bills of one kind (the kind comes from the "Type"
 * extra) and lets the user tick some of them, then returns the ticked bills to the caller as a
 * JSON string. onCreate runs initViews, which reads the intent extras, builds the sliding filter
 * menu and the business objects, and may start a chain of customer and account-period requests;
 * reLoad checks the date ranges before the base class calls query, and the results come back
 * asynchronously in handle. handle marks rows already in selectBillList as checked before adding
 * them to listData. Item clicks and select-all flip the IsCheck value in listData, and
 * refreshSelectSum and refreshSelectAllButton keep the total label and the button text in step.
 * The overdue-only switch is kept as a Boolean tag on the iv_is_show_period_state_img view, which
 * query, resetFilter, togglePeriodState and the date pickers all read.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.financialmanagement.ReceiveAddActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.adapter.StockRunningAdapter;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择应收/应付/预收/预付单据
 *
 */
public class SelectReceivePayListActivity extends BaseListActivity implements View.OnClickListener {
	SaleAndStorageBusiness saleStorageBusiness = null;
	/**
	 * Issues the list query; it is created in initViews, so query must not run before onCreate has
	 * called initViews.
	 */
	private ClearanceBusiness clearanceBusiness = null;
	/**
	 * Keyword sent (trimmed) by query; it is set by the search key, by scan results and by the
	 * text watcher, and cleared by the menu finish button.
	 */
	String searchKey = "";
	/**
	 * Root of the sliding filter menu, from which every filter widget is read; it stays null until
	 * initViews runs.
	 */
	private View menuView = null;
	/**
	 * Overwritten from the "Type" extra in initViews; it drives the title, the total label, the
	 * adapter and the query. getBillTypeName and the title treat any value other than "1", "2" or
	 * "3", null included, like the last case.
	 */
	private String billType = "1";
	private String clientName = "";//客户名称
	private String supplierName = "";//供应商名称
	/**
	 * Current selection as JSON objects keyed by BusiId; it is seeded from the "BillList" extra,
	 * used by handle to pre-check loaded rows, and rebuilt by collectSelectedBills.
	 */
	public JSONArray selectBillList = new JSONArray();
	/**
	 * Due date used by the overdue filter; it comes from the "AccountDate" extra or from the
	 * GetOverDuePayDate response, is written into the sale end date by togglePeriodState, and is
	 * returned to the caller.
	 */
	String accountDate; //账期日期
	/**
	 * True when every non-header row is checked; it is flipped by the select-all button,
	 * recomputed by refreshSelectAllButton and cleared by setNoData.
	 */
	private boolean selectAll = false;
	
	public EditText et_key;
	/**
	 * Set from the IsOnlyShowOverdueBill extra in initViews; when that extra is true, query
	 * replaces it with the menu switch's tag before each request.
	 */
	boolean onlyShowOverdue = false; //仅显示逾期单据
	
	@Override
	public int getLayout() {
		return R.layout.select_receive_pay_list;
	}

	@Override
	public void query() {
		try {
			String saleStartDate = ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
			String saleEndDate = ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
			String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
			String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
			String busiUser = ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).getSelectValue();
			String createUser = ((SearchDropDownView)menuView.findViewById(R.id.create_user)).getSelectValue();
			String branchId = getIntent().getStringExtra("BranchId");
			String WODate=getIntent().getStringExtra("WODate");
			// The tag is seeded in initViews and later set by initPeriodState and
			// togglePeriodState, so it always holds a Boolean for this cast; when the extra is
			// false, onlyShowOverdue keeps the false value it got in initViews.
			if(getIntent().getBooleanExtra("IsOnlyShowOverdueBill",false))
			{
				onlyShowOverdue = (Boolean) menuView.findViewById(R.id.iv_is_show_period_state_img).getTag();
			}
			
				// Sends curPageIndex with PageMinSize, the same page size that initViews puts in
				// nowPageSize.
				clearanceBusiness.queryReceivePayList(searchKey.trim(),branchId,billType,clientName,supplierName,saleStartDate,
					saleEndDate,createStartDate,createEndDate,busiUser,createUser,
					onlyShowOverdue,curPageIndex, APPConstants.PageMinSize,WODate);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter is given billType so that rows can be drawn for the current bill kind.
		return new SelectReceivePayListDataAdapter(this, listData,billType);
	}
	
	@Override
	public void initListItemKey() {
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiDateStr);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiId);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiNo);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiType);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_NoWOAmt);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_HasWOAmt);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_WOAmt);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_ProductNameStr);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiUserId);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_IsCheck);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_CreateUserId);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BranchId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before the menu lookups below and before reLoad, because menuView and
		// the business objects are created there.
		super.onCreate(savedInstanceState);
		initViews();
		
		// For product type 1, when the user's branch is not the system branch, the operator
		// selector gets select type "1".
		if (1 == BusiUtil.getProductType()
				&& !UserLoginInfo.getInstances().getIsSysBranch()){
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setSelectType("1");
		}
		
		if("1".equals(billType)||"3".equals(billType))
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setViewType("55");
		
		// First load. initViews may also have started a customer detail request whose chain ends
		// in another reLoad from handle.
		reLoad();
	}
	
	private String getBillTypeName()
	{
		String billTypeName = "";
		
		if("1".equals(billType))
		{
			billTypeName = "应收";
		}
		else if("2".equals(billType))
		{
			billTypeName = "应付";
		}else if("3".equals(billType))
		{
			billTypeName = "预收";
		}else
			billTypeName = "预付";
		return billTypeName;
	}
	
	private void initViews()
	{
		// Read first because the label and the title below both depend on it; a missing extra
		// leaves billType null.
		billType = getIntent().getStringExtra("Type");
		
		((TextView)findViewById(R.id.tv_select_info)).setText("已选"+getBillTypeName()+"合计 "+ StringUtil.parseMoneySplitView("0",MoneyDecimalDigits));
		TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		onlyShowOverdue = getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false);
		
		try {
			// If this throws, the assignment is skipped and selectBillList keeps its initial empty
			// array; the error is only logged.
			selectBillList = new JSONArray(getIntent().getStringExtra("BillList"));
			if(selectBillList.length()>0)
			{
				// Sums the NoWOAmt of the bills passed in, e.g. "100" and "50.5" give 150.5, shown
				// with MoneyDecimalDigits. An entry without NoWOAmt throws and leaves the zero
				// label.
				double sumSum=0;
				int listLength=selectBillList.length();
				for(int i=0;i<listLength;i++)
				{
					String nwoAmt=selectBillList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString();
					sumSum=sumSum+ StringUtil.strToDouble(nwoAmt);
				}
				((TextView)findViewById(R.id.tv_select_info)).setText("已选"+getBillTypeName()+"合计 "+StringUtil.parseMoneySplitView(sumSum+"",MoneyDecimalDigits));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(getIntent().hasExtra("ClientName"))
			clientName = getIntent().getStringExtra("ClientName");
		if(getIntent().hasExtra("SupplierName"))
			supplierName = getIntent().getStringExtra("SupplierName");
		
		findViewById(R.id.btn_select_all).setOnClickListener(this);

		if("1".equals(billType))
			titleBarView.setTitle("选择应收单");
		else if("2".equals(billType))
			titleBarView.setTitle("选择应付单");
		else if("3".equals(billType))
			titleBarView.setTitle("选择预收单");
		else
			titleBarView.setTitle("选择预付单");
		
		nowPageSize = APPConstants.PageMinSize;
		// The menu is built here, and the switch tag is seeded from IsFromOverdueActivity so that
		// the Boolean casts in query and resetFilter have a value even when initPeriodState never
		// runs.
		slidingMenu = initSlidingMenu(R.layout.select_receive_pay_list_menu);
		menuView = slidingMenu.getMenu();
		menuView.findViewById(R.id.iv_is_show_period_state_img).setTag(getIntent().getBooleanExtra("IsFromOverdueActivity", false));
		
		
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		clearanceBusiness = new ClearanceBusiness(this);
		
		// Right title buttons: the first confirms the selection, the second opens the filter menu.
		titleBarView.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onConfirm(v);
			}
		}, "确认选择");
		titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onFilterClick(v);
			}
		}, "搜索");
		
		// Both the container and the menu's finish button run finishClickListener, which clears
		// the keyword and reloads with the menu filters. finishClickListener is a field
		// initializer, so it is already set when onCreate runs. setAddStatesFromChildren lets the
		// container show its child's pressed state.
		LinearLayout buttonLayout = (LinearLayout)menuView.findViewById(R.id.ll_finish_btn);
		buttonLayout.setOnClickListener(finishClickListener);
		buttonLayout.setAddStatesFromChildren(true);
		Button finishButton = (Button)menuView.findViewById(R.id.finish_btn);
		finishButton.setOnClickListener(finishClickListener);
		
		LinearLayout searchLayout = (LinearLayout)findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		et_key = (EditText) findViewById(R.id.search_key);
		// Typing only swaps the scan and clear buttons; a query starts only when the box becomes
		// empty, and then the keyword is reset and the full list reloads.
		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(StringUtil.isStringEmpty(et_key.getText().toString()))
				{
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					reLoad();
				}
				else
				{
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The search, go and enter actions (enter arrives as IME_NULL) submit the keyword.
		// isSearching blocks repeat submits until handle or reLoad clears it, and returning false
		// lets the default handling continue.
		et_key.setOnEditorActionListener((v, actionId, event) -> {
			if ((actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
					&& !isSearching) {
				searchKey = et_key.getText().toString();
				isSearching = true;
				reLoad();
			}
			return false;
		});
		findViewById(R.id.btn_clear).setOnClickListener(v -> onClearKeyClick(v));
		findViewById(R.id.btn_bar).setOnClickListener(v -> onScanClick(v));
		menuView.findViewById(R.id.clear_btn).setOnClickListener(v -> onResetClick(v));

		//是否仅含逾期账期的功能
		if(onlyShowOverdue && UserLoginInfo.getInstances().getIsOpenAccountPeriod())//是否开启账期
		{
			if(!getIntent().getBooleanExtra("HasComeBillSelectActivity", false))
			{
				String clientId = getIntent().getStringExtra("ClientId");
				try {
					new CustomBusiness(this).queryCustomDetail(clientId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else
			{
				accountDate = getIntent().getStringExtra("AccountDate");
				initPeriodState();
			}
		}
	}
	
	@Override
	public void reLoad() {
		String createStartDate = ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
		if((StringUtil.isStringNotEmpty(createStartDate))&&(StringUtil.isStringNotEmpty(createEndDate))&&createStartDate.compareTo(createEndDate)>=1)
		{
			alert("制单开始日期不能大于制单结束日期");
			isSearching = false;
		}else
		{
			String saleStartDate = ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
			String saleEndDate = ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
			if((StringUtil.isStringNotEmpty(saleStartDate))&&(StringUtil.isStringNotEmpty(saleEndDate))&&saleStartDate.compareTo(saleEndDate)>=1)
			{
				alert("业务开始日期不能大于业务结束日期");
				isSearching = false;
			}else
			super.reLoad();
		}
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if(data instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)data;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{

					if (ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(busiData
							.getActionName())) {
						
						JSONObject json=busiData.getData().getJSONObject("Data");
						// When IsExist is true, each returned row whose BusiId matches any entry
						// in selectBillList gets IsCheck true; the inner loop stops at the first
						// match. The marked array then replaces PARAM_DATA before addData reads
						// it.
						if(json.getBoolean("IsExist"))
						{
							hasData=true;
							JSONArray list=json.getJSONArray("List");
							int listLength=list.length();
							for(int i=0;i<listLength;i++)
							{
								int selectLength=selectBillList.length();
								for(int j=0;j<selectLength;j++)
								{
									if(list.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId)
											.equals(
									selectBillList.getJSONObject(j).getString(SelectReceivePayListDataAdapter.PARAM_BusiId)))	
									{
										list.getJSONObject(i).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
										break;
									}
									
								}
							}
							busiData.getData().put(BusinessData.PARAM_DATA,list);
							addData(busiData,SelectReceivePayListDataAdapter.PARAM_BusiDateStr);
							// Moves focus off the search box, closes the filter menu if it is
							// open, and reattaches the select-all listener that setNoData removes
							// on empty results.
							findViewById(R.id.request_focus).requestFocus();
							if(slidingMenu.isMenuShowing())
							{
								slidingMenu.toggle();
							}
							isSearching = false;
							findViewById(R.id.btn_select_all).setOnClickListener(this);
							refreshSelectAllButton();
							refreshSelectSum();
						}else
						{
							// hasData false makes setNoData show the no_contacts_data_img picture
							// instead of the plain no-data one.
							hasData=false;
							isSearching = false;
							setNoData(true);
						}
						
					} else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData
							.getActionName()))
					{
						state = busiData.getData().getInt(BusinessData.PARAM_DATA);
					}else if ("SaleAndStorageBusiness.ACT_Sale_removeSale".equals(busiData
							.getActionName())) {
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message),1);
						reLoad();
					} else if ("ACT_Sale_WriteBackSale".equals(busiData
							.getActionName())) {
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message),1);
						reLoad();
					}else if("tenementBusiness.QueryReceivePayables".equals(busiData.getActionName()))
					{
						// Only the first item of the receivables list is checked:
						// accountperiodstate 1 fetches the overdue due date, any other value just
						// loads the list.
						JSONObject billInfo = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("list").getJSONObject(0);
						if(billInfo.getInt("accountperiodstate")==1)
							new SalesProfitBusiness(this).getOverDuePayDate(getIntent().getStringExtra("ClientId"));
						else
							reLoad();
					} else if(SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(busiData.getActionName()))
					{
						// Last step of the chain started in initViews (customer detail, then
						// receivables, then due date): it stores the date, sets up the period
						// controls and loads the list.
						accountDate = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("accountperioddate");
						initPeriodState();
						reLoad();
					}else if("CustomBusiness.QueryCustomDetail".equals(busiData.getActionName()))
					{
						JSONObject customInfo = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						// Stored in the static ReceiveAddActivity.clientInfo, which
						// initPeriodState reads to decide whether to hide the overdue switch.
						ReceiveAddActivity.clientInfo = customInfo;
						
						//存在逾期账期
						if(customInfo.has("APId")
								&& customInfo.getString("IsDelAP").equals("0"))
						{
							String branchId = getIntent().getStringExtra("BranchId");
							String clientId = getIntent().getStringExtra("ClientId");
							FinanacialManagementBusiness finanacialManagementBusiness = new FinanacialManagementBusiness(this);
							finanacialManagementBusiness.queryReceivePayables("1", branchId, "1", "", "", "1", "", 1, APPConstants.PageMiddleSize,"","","","",clientId,"1");
						}else
						{
							reLoad();
						}
							
					}
				}
				else
				{
					// A timed-out list query offers a retry dialog. A failed due-date request
					// still loads the list. A failed customer-detail request shows nothing; any
					// other failure shows the server message in a dialog.
					if (ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(busiData
							.getActionName())&&BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryClick, SelectReceivePayListActivity::onCancelClick);
					} else if(SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(busiData.getActionName()))
					{
						reLoad();
					}
					else if(!"CustomBusiness.QueryCustomDetail".equals(busiData.getActionName()))
						sendMessageToActivity(busiData.getData()
								.getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					
					isSearching = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the finish controls in the filter menu; it clears the keyword and reloads.
	 */
	private View.OnClickListener finishClickListener = v -> onClearSearchClick(v);


	/**
	 * Opens a read-only detail screen for row i. It does nothing while a refresh is running or
	 * when i is past the end of listData, and shows a toast when BusiUtil denies access for the
	 * row's operator, creator and branch.
	 */
	public void goToBillDetail(int i) {

		if (getIsRefreshing())
			return;

		boolean isNeedLeft = false;

		if(i<listData.size()){

			if(BusiUtil.getLocalUserCanLookOtherBill(
					listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_BusiUserId).toString(),
					listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_CreateUserId).toString(),
					listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_BranchId).toString()
					)){
				if (listData.get(i)
						.containsKey(SelectReceivePayListDataAdapter.PARAM_BusiId)) {
					final String busiType = listData.get(i)
							.get(SelectReceivePayListDataAdapter.PARAM_BusiType).toString();
					String busiId = "";
					String busiNo = "";
					// For busiType "0", busiId and busiNo stay empty.
					if(!"0".equals(busiType)){
						busiId = BusiUtil.getValueFromMap(
								listData.get(i), SelectReceivePayListDataAdapter.PARAM_BusiId);
						busiNo = BusiUtil.getValueFromMap(
								listData.get(i), SelectReceivePayListDataAdapter.PARAM_BusiNo);
					}

					Intent intent = new Intent();

					// When IsOpenIO is 1, types 14 and 21 open the in-detail screen and types 15
					// and 20 open the out-detail screen, using the row's ioid instead of BusiId.
					// When IsOpenIO is not 1, these four types match no later branch, so nothing
					// opens.
					if(("14".equals(busiType)||"21".equals(busiType))&& IsOpenIO==1){
						//进出仓
						busiId = BusiUtil.getValueFromMap(listData.get(i),
								StockRunningAdapter.PARAM_ioid);
						intent.putExtra(IOInListDataAdapter.PARAM_IOId, busiId);
						intent.setAction(WiseActions.IOInDetail_Action);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}else if(("15".equals(busiType)||"20".equals(busiType))&& IsOpenIO==1){
						//进出仓
						busiId = BusiUtil.getValueFromMap(listData.get(i),
								StockRunningAdapter.PARAM_ioid);
						intent.putExtra(IOInListDataAdapter.PARAM_IOId, busiId);
						intent.setAction(WiseActions.IOOutDetail_Action);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}else if ("1".equals(busiType)){
						intent.putExtra("BuyId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("BuyNo", busiNo);
						intent.putExtra("CanOperate",false);
						intent.setAction(WiseActions.BuyDetail_Action);
						startActivity(intent);
					}else if ("3".equals(busiType)) {
						intent.putExtra("SaleId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("SaleNo", busiNo);
						intent.putExtra("CanOperate",false);
						intent.setAction(WiseActions.SaleDetail_Action);
						startActivity(intent);
					}else if("2".equals(busiType)){
						intent.setAction(WiseActions.BuyReturnDetail_Action);
						intent.putExtra("CanOperate",false);
						intent.putExtra("ReturnId",busiId);
						startActivity(intent);
					}else if("4".equals(busiType))
					{
						intent.putExtra("ReturnId",busiId);
						intent.putExtra("CanOperate",false);
						intent.setAction(WiseActions.SaleReturnDetail_Action);
						startActivity(intent);
					}else if("5".equals(busiType)){
						// Type 5 passes IsWriteBack and a TakBillId extra instead of the
						// CanOperate flag that the other branches pass.
						intent.setAction(WiseActions.InventoryCountsDetail_Action);
						intent.putExtra("IsWriteBack", "0");
						intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId, busiId);
						startActivity(intent);
					}else if("6".equals(busiType)){
						// Types 6 and 8 to 11 open nothing; busiNo is replaced by a label that the
						// alert after the chain shows.
						isNeedLeft = true;
						busiNo = "组装拆卸";
					}else if("7".equals(busiType)){
						intent.setAction(WiseActions.TransferDetail_Action);
						intent.putExtra("TranId",busiId);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}else if("8".equals(busiType)){
						isNeedLeft = true;
						busiNo = "借入";
					}else if("9".equals(busiType)){
						isNeedLeft = true;
						busiNo = "借出";
					}else if("10".equals(busiType)){
						isNeedLeft = true;
						busiNo = "借入归还";
					}else if("11".equals(busiType)){
						isNeedLeft = true;
						busiNo = "借出归还";
					}else if("12".equals(busiType)){
						intent.setAction(WiseActions.SaleDetail_Action);
						intent.putExtra("SaleId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("SaleNo", busiNo);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}else if("13".equals(busiType))
					{
						intent.putExtra("BuyId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("BuyNo", busiNo);
						intent.putExtra("CanOperate",false);
						intent.setAction(WiseActions.BuyDetail_Action);
						startActivity(intent);
					}else if("24".equals(busiType))
					{
						intent.setAction(WiseActions.ReceivePayAdd_Action);
						intent.putExtra("BusiId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("is_pay", false);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}
					else if("25".equals(busiType))
					{
						intent.setAction(WiseActions.ReceivePayAdd_Action);
						intent.putExtra("BusiId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("is_pay", true);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}
					else if("22".equals(busiType))
					{
						intent.setAction(WiseActions.IncomeAndPaySave_Action);
						intent.putExtra("Id", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("is_in", true);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}
					else if("23".equals(busiType))
					{
						intent.setAction(WiseActions.IncomeAndPaySave_Action);
						intent.putExtra("Id", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("is_in", false);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}
					else if("31".equals(busiType)){
						intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
						intent.putExtra("SaleId", busiId);
						intent.putExtra("WriteBack", "0");
						intent.putExtra("SaleNo", busiNo);
						intent.putExtra("CanOperate",false);
						startActivity(intent);
					}

					// Shown only for the types that set isNeedLeft; product type 51 selects which
					// of the two web addresses the message gives.
					if (isNeedLeft) {
						if(BusiUtil.getProductType() == 51)
							alert(busiNo + "功能请在软件网页版中查看。\n（网页版登录地址：http://portal-a.example/）");
						else
							alert(busiNo + "功能请在软件网页版中查看。\n（网页版登录地址：http://portal-b.example/）");
					}
				}
			}else{
				AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), 1);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			if(resultCode == 222) {
				String barCode = data.getStringExtra("Barcode");
				// setText fires the text watcher, which only swaps the buttons for a non-empty
				// code; the explicit reLoad then runs the search.
				et_key.setText(barCode);
				searchKey = et_key.getText().toString();
				reLoad();
			} else if (requestCode == 0) {// 扫码回来
				if (resultCode == RESULT_OK) {
					String barCode = data.getStringExtra("SCAN_RESULT");
					et_key.setText(barCode);
					searchKey = et_key.getText().toString();
					reLoad();
				}
			}
			else if(4==requestCode)
			{
				if (data.hasExtra("Id"))
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(
							data.getStringExtra("Id"), data.getStringExtra("Name"));
			}
			else if(5==requestCode && data.hasExtra("Id"))
			{
				((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(
						data.getStringExtra("Id"), data.getStringExtra("Name"));
			}
		}
	}
	
	/**
	 * Clears the six filters but does not reload; the change applies on the next search or finish
	 * tap. If the overdue switch is on, performClick turns it off through its click listener.
	 */
	void resetFilter()
	{
		((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");
		((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
		//重置时关闭仅显示逾期单据
		if(getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false))
		{
			ImageView openPeriodImage = ((ImageView)menuView.findViewById(R.id.iv_is_show_period_state_img));
			if((Boolean)openPeriodImage.getTag())
				openPeriodImage.performClick();
		}
	}
	
	/**
	 * Totals the NoWOAmt of checked rows, skipping rows that carry PARAM_ShowHead; e.g. checked
	 * rows of 30 and 12.5 give 42.5. It counts only the rows now in listData, so once a page
	 * loads, the total no longer includes the sum initViews computed from the BillList extra.
	 */
	private void refreshSelectSum() {
		double cwoAmt = 0.00;
		int listLength=listData.size();
		for(int i=0;i<listLength;i++)
		{
			if(listData.get(i).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck))
			{
				if(Boolean.parseBoolean(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
						&&!listData.get(i).containsKey(BusinessData.PARAM_ShowHead)){
					cwoAmt+= StringUtil.strToDouble(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString());
				}
			}
		}
		((TextView)findViewById(R.id.tv_select_info)).setText("已选"+getBillTypeName()+"合计 "+ StringUtil.parseMoneySplitView(cwoAmt+"",MoneyDecimalDigits));
	}
	
	/**
	 * Rebuilds selectBillList from the checked non-header rows in listData. The old array is kept
	 * only so that each bill still selected carries over its ThisWoAmt, matched by BusiId;
	 * previously selected bills that are not in listData are dropped.
	 */
	void collectSelectedBills()
	{
		JSONArray prevBillList = selectBillList;
		selectBillList = new JSONArray();
		try {
			int listLength=listData.size();
			
			 for(int j=0; j<listLength; j++){
				 Map<String,Object> map=listData.get(j);
				 	if(map.containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck)
							&&Boolean.parseBoolean(map.get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
							&&!listData.get(j).containsKey(BusinessData.PARAM_ShowHead))
					{
				 		JSONObject json =new JSONObject();
						json.put(SelectReceivePayListDataAdapter.PARAM_BusiId,map.get(SelectReceivePayListDataAdapter.PARAM_BusiId));
						json.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, String.valueOf(map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo)));
						json.put(SelectReceivePayListDataAdapter.PARAM_BusiType, map.get(SelectReceivePayListDataAdapter.PARAM_BusiType).toString());
						// The date is stored under PARAM_BusiDate, taken from the row's
						// BusiDateStr value.
						json.put(SelectReceivePayListDataAdapter.PARAM_BusiDate, map.get(SelectReceivePayListDataAdapter.PARAM_BusiDateStr).toString());
						json.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString());
						json.put(SelectReceivePayListDataAdapter.PARAM_HasWOAmt, map.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString());
						json.put(SelectReceivePayListDataAdapter.PARAM_NoWOAmt, map.get(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString());
						json.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString());
		
						
						 for(int i=0; i<prevBillList.length(); i++){  
							    JSONObject tmpJson=prevBillList.getJSONObject(i);  
							    if(map.get(SelectReceivePayListDataAdapter.PARAM_BusiId).toString().equals(tmpJson.getString(SelectReceivePayListDataAdapter.PARAM_BusiId)))
							    {
							    	json.putOpt(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, tmpJson.opt(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
							    	break;
							    }
							}
						
						selectBillList.put(json);
					}
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installed as the back handler only by initPeriodState. It returns result code 0 with the
	 * overdue flag and due date, so the caller can restore the filter; no bill list is sent.
	 */
	final void onTitleBackClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("IsOnlyShowOverdueBillRecord",onlyShowOverdue);
		intent.putExtra("AccountDate", accountDate);
		setResult(0,intent);
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position<listData.size())
		{
			if(listData.get(position).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck))
			{
				if(Boolean.parseBoolean(listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString()))
					listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, false);
				else
					listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
			}else
				listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
			adapter.notifyDataSetChanged();
			refreshSelectAllButton();
			refreshSelectSum();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_select_all:
			// Writes the new value to every row, header rows included; the refresh methods skip
			// rows with PARAM_ShowHead.
			selectAll = !selectAll;
			int listLength = listData.size();
			for(int i=0;i<listLength;i++)
			{
				listData.get(i).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, selectAll);
			}
			adapter.notifyDataSetChanged();
			if(selectAll)
				((Button)findViewById(R.id.btn_select_all)).setText("取消全选");
			else
				((Button)findViewById(R.id.btn_select_all)).setText("全选");
			
			refreshSelectSum();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the keyboard, rebuilds the selection from the checked rows, and returns it with result
	 * code 1 as a JSON string under "BillList". The overdue flag and due date are added only when
	 * the caller asked for overdue bills; with nothing checked it shows a toast and stays open.
	 */
	final void onConfirm(View btnRight) {
		et_key.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(et_key.getWindowToken(),0);
		
		collectSelectedBills();
		if(selectBillList.length()>0)
		{
			Intent intent = new Intent();
			intent.putExtra("BillList", selectBillList.toString());
			
			if(getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false))
			{
				intent.putExtra("IsOnlyShowOverdueBillRecord",onlyShowOverdue);
				intent.putExtra("AccountDate", accountDate);
			}
				
			
			setResult(1,intent);
			finish();
		}
		else
		{
			AndroidUtil.showToastMessage(baseContext,"请选择单据",1);
		}
	}
	
	final void onFilterClick(View v) {
		et_key.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(et_key.getWindowToken(),0);
		slidingMenu.showMenu();
	}
	
	final void onClearKeyClick(View v) {
		et_key.setText("");
	}
	
	final void onScanClick(View v) {
		// Request code 0 matches the scan branch in onActivityResult.
		Intent scanIntent = new Intent(WiseActions.Scan_Action);
		scanIntent.putExtra("ScanHint", "请扫描 单据编号");
		scanIntent.putExtra("Searchkey", true);
		startActivityForResult(scanIntent, 0);
	}
	
	final void onResetClick(View v) {
		resetFilter();
	}
	
	final void onClearSearchClick(View v) {
		searchKey = "";
		reLoad();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Chooses the empty-list picture in setNoData; it starts true and is set by each list reply in
	 * handle.
	 */
	private boolean hasData = true;

	@Override
	public void setNoData(boolean noData) {

		// When there is no data, the select-all button is reset and its listener removed so it
		// cannot flip an empty list; handle reattaches it on the next non-empty reply.
		if(noData){
			mPullDownView.setVisibility(View.GONE);
			if(!hasData){
				llNoDataRoot.setBackgroundResource(R.drawable.no_contacts_data_img);
			}else{
				llNoDataRoot.setBackgroundResource(R.drawable.no_data_img);
			}
			llNoDataRoot.setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.btn_select_all)).setText("全选");
			((Button)findViewById(R.id.btn_select_all)).setOnClickListener(null);
			selectAll = false;
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Retry from the timeout dialog: shows the list again and refreshes.
	 */
	final void onRetryClick(DialogInterface dialog,int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	static final void onCancelClick(DialogInterface dialog, int which) {
	}
	
	/**
	 * Reveals the overdue switch, forces its tag to false, and wires the switch and both sale-date
	 * fields. It then turns the switch on with performClick according to the intent (on when the
	 * extra is missing) and sets a back handler that returns the period state. The last check
	 * hides the row when account periods are off or the stored customer has no active period;
	 * hiding does not change the tag.
	 */
	private void initPeriodState()
	{
		final ImageView isShowPeriodStateImage = (ImageView)menuView.findViewById(R.id.iv_is_show_period_state_img);
		final SearchDropDownView startDate = (SearchDropDownView)menuView.findViewById(R.id.saleStartDate);
		final SearchDropDownView endDate = (SearchDropDownView)menuView.findViewById(R.id.saleEndDate);
		
		menuView.findViewById(R.id.rl_is_show_period_state).setVisibility(View.VISIBLE);
		isShowPeriodStateImage.setTag(false);
		isShowPeriodStateImage.setOnClickListener(v -> togglePeriodState(isShowPeriodStateImage,startDate,endDate,v));
		startDate.findViewById(R.id.ll_main).setOnClickListener(v -> showStartDatePicker(isShowPeriodStateImage,startDate,v));
		endDate.findViewById(R.id.ll_main).setOnClickListener(v -> showEndDatePicker(isShowPeriodStateImage,endDate,v));
		
		if(getIntent().getBooleanExtra("HasComeBillSelectActivity", false))
		{
			if(getIntent().getBooleanExtra("IsOnlyShowOverdueBillRecord", true))
				isShowPeriodStateImage.performClick();
		}else
		{
			if(getIntent().getBooleanExtra("IsFromOverdueActivity", true))
				isShowPeriodStateImage.performClick();
		}
		
		((TitleBarView)findViewById(R.id.titleBar)).setBtnLeftOnClickListener(v -> onTitleBackClick(v));
		
		if(!UserLoginInfo.getInstances().getIsOpenAccountPeriod() || (ReceiveAddActivity.clientInfo != null
				&&(!ReceiveAddActivity.clientInfo.has("APId")
				||!BusiUtil.getValue(ReceiveAddActivity.clientInfo, "IsDelAP").equals("0"))))//未开启或未开启该客户账期
			menuView.findViewById(R.id.rl_is_show_period_state).setVisibility(View.GONE);
	}
	
	/**
	 * Turning the switch off only changes the image and the tag, and leaves the dates as they are.
	 * Turning it on clears the start date and sets the end date to accountDate, and query sends
	 * the tag as the overdue flag.
	 */
	final void togglePeriodState(final ImageView isShowPeriodStateImage,final SearchDropDownView startDate,final SearchDropDownView endDate, final View v) {
		if((Boolean)isShowPeriodStateImage.getTag())
		{
			isShowPeriodStateImage.setImageResource(R.drawable.unable);
			isShowPeriodStateImage.setTag(false);
		}else
		{
			startDate.setText("");
			endDate.setText(accountDate);
			isShowPeriodStateImage.setImageResource(R.drawable.able);
			isShowPeriodStateImage.setTag(true);
		}
	}
	
	/**
	 * Choosing a date by hand first turns the overdue switch off, because its date range no longer
	 * applies; the picker type depends on whether the SDK is HONEYCOMB or newer.
	 */
	static final void showEndDatePicker(final ImageView isShowPeriodStateImage,final SearchDropDownView endDate, final View v) {
		if((Boolean)isShowPeriodStateImage.getTag())
			isShowPeriodStateImage.performClick();
		
		if(AndroidUtil.getSDKVersion()>= Build.VERSION_CODES.HONEYCOMB)
		{
			endDate.showTimePickerDialog();
		}
		else
			endDate.showDatePick();
	}
	
	/**
	 * Same rule as the end-date picker: an active overdue switch is turned off before the
	 * start-date picker opens.
	 */
	static final void showStartDatePicker(final ImageView isShowPeriodStateImage,final SearchDropDownView startDate, final View v) {
		if((Boolean)isShowPeriodStateImage.getTag())
			isShowPeriodStateImage.performClick();
		
		if(AndroidUtil.getSDKVersion()>= Build.VERSION_CODES.HONEYCOMB)
			startDate.showTimePickerDialog();
		else
			startDate.showDatePick();
	}
	
	/**
	 * Sets the button to 取消全选 only when every non-header row is checked; the first unchecked row
	 * sets 全选 and ends the scan. An empty list leaves the button as it is, and a list of only
	 * header rows counts as all selected.
	 */
	private void refreshSelectAllButton()
	{
		if(listData.size()>0)
		{
			int listLength=listData.size();
			boolean isAll=true;
			for(int i=0;i<listLength;i++)
			{
				if((!listData.get(i).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck)||
						!Boolean.parseBoolean(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString()))
						&&!listData.get(i).containsKey(BusinessData.PARAM_ShowHead))
				{
					isAll=false;
					((Button)findViewById(R.id.btn_select_all)).setText("全选");
					selectAll = false;
					break;
				}
			}
			if(isAll)
			{
				selectAll = true;
				((Button)findViewById(R.id.btn_select_all)).setText("取消全选");
			}
		}
	}
}
