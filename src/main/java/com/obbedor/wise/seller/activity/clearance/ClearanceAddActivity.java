/*
 * Lets the user build one clearance (write-off) record that pays off one set of bills against
 * another and submits it to the server. On start, initViews wires the widgets and initField fires
 * the queries for bill number, defaults, clients and suppliers. Their replies come back through
 * handle(), which routes each by action name to a filler method. The user picks the type, store,
 * handler and the two bill lists in child screens, and onActivityResult applies each result to the
 * shared state: billType, oneBillList, twoBillList and isLocked. Saving runs onSaveClick, then an
 * optional client check, then submitSave, then saveService's checks, then saveClearance. A
 * successful reply triggers the settings query that decides whether to offer printing before the
 * screen closes.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearanceAddActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so every instance shares one list; this class only clears it, on start, in goBack
	 * and after a successful save.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	
	/**
	 * The editable text views inside the three contact spinners; their focusability is switched
	 * off while a picked contact is written in, then switched back on.
	 */
	AutoCompleteTextView csEdit=null;
	AutoCompleteTextView supplierEdit=null;
	AutoCompleteTextView supplierEditTwo=null;
	/**
	 * Only SENSOR_SHAKE messages are acted on, and only while BaseActivity.IsOpenHelpPage is
	 * false, so a shake cannot stack a second help page; any other message is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage){
                    sharkAction();
            	}
				break;
			}
		}
	};
	
	private SaleAndStorageBusiness saleAndStorageBusiness=null;
	private ClearanceBusiness clearanceBusiness=null;
	private DropDownView userDropDown=null;
	private DropDownView typeDropDown =null;
	
	private TitleBarView titleBar=null;
	private FormEditText billNoEdit = null;
	
	/**
	 * Set from the handler picker result, but saveService reads the handler from
	 * userDropDown.getSelectValue(), not from this field.
	 */
	private String selectedUserId = "";
	
	private FormCanEditSpinner csSpinner = null;
	private FormCanEditSpinner supplierSpinner = null;
	private FormCanEditSpinner supplierSpinnerTwo = null;
	
	/**
	 * Set true by submitSave and set back to false by every failed check in saveService and by a
	 * failed save reply; after a successful save it stays true, so further taps only show the
	 * duplicate-submit toast.
	 */
	boolean isSaving = false;
	
	/**
	 * "0" means advance receipts against receivables (client), "1" means advance payments against
	 * payables (supplier), and any other value (the code tests "2") means receivables against
	 * payables (client plus second supplier).
	 */
	private String billType = "0";
	
	/**
	 * Hold the bill objects returned by the bill picker, one array per side; the row builders add
	 * a ThisWoAmt key to each, and saveService tags and sends them as the detail list.
	 */
	JSONArray oneBillList = new JSONArray();
	JSONArray twoBillList = new JSONArray();
	
	/**
	 * Becomes true once any bill is picked and is never set back in this class, so the store and
	 * type pickers stay blocked even after every bill is removed.
	 */
	private boolean isLocked = false;
	/**
	 * Filled from the WOId in the save reply and passed to the print preview as BusiId.
	 */
	String savedWoId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearance_save);
		// initViews also starts the network queries, so their replies can only arrive after the
		// views they fill exist.
		initViews();
	}
	
	/**
	 * Start as the login branch and are replaced by the store picker result; the branch is sent
	 * with the save, the bill pickers and the handler picker.
	 */
	private String branchId = "";
	private String branchName = "";
	
	private void initViews(){
		saleAndStorageBusiness = new SaleAndStorageBusiness(ClearanceAddActivity.this);
		clearanceBusiness = new ClearanceBusiness(ClearanceAddActivity.this);
		
		// Clears the static list left by any earlier instance before this screen starts.
		listData.clear();
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// The right title button is the save action and the left one goes through the same
		// unsaved-data check as the hardware back key.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick,"保存");
		titleBar.setBtnLeftOnClickListener(this::onBackClick);
		
		csSpinner = (FormCanEditSpinner)findViewById(R.id.csId);
		csSpinner.setShowStop("1");
		csSpinner.setContactSearch();
		csEdit = csSpinner.getValueView();
		
		supplierSpinner = (FormCanEditSpinner)findViewById(R.id.supplierId);
		supplierSpinnerTwo = (FormCanEditSpinner)findViewById(R.id.supplierId_two);
		supplierSpinner.setContactSearch();
		supplierSpinnerTwo.setContactSearch();
		supplierSpinner.setShowStop("1");
		supplierSpinnerTwo.setShowStop("1");
		
		supplierEdit = supplierSpinner.getValueView();
		supplierEditTwo = supplierSpinnerTwo.getValueView();
		
		storesDropDown = (DropDownView) findViewById(R.id.stores);
		storesDropDown.setOnClickListener(this);
		
		// Every contact spinner is scoped to the login branch at first; a store pick later
		// rescopes all three.
		branchId = UserLoginInfo.getInstances().getBranchId();
		branchName = UserLoginInfo.getInstances().getBranchName();
		storesDropDown.setText(branchId, branchName);
		csSpinner.setBranchId(branchId);
		supplierSpinner.setBranchId(branchId);
		supplierSpinnerTwo.setBranchId(branchId);
		
		userDropDown = (DropDownView)findViewById(R.id.clearanceUser);
		userDropDown.setOnClickListener(this);
		
		typeDropDown =  (DropDownView)findViewById(R.id.clearanceType);
		
		// The store picker is shown only when a system-branch account runs with product type 1;
		// otherwise the branch stays the login branch.
		if(UserLoginInfo.getInstances().getIsSysBranch() && (1 == BusiUtil.getProductType())){
			storesDropDown.setVisibility(View.VISIBLE);
			typeDropDown.setFirstLineVisiable(true);
		}else{
			storesDropDown.setVisibility(View.GONE);
			typeDropDown.setFirstLineVisiable(false);
		}
		
		//产品类型为1且不是总店账号时，不设置点击事件
		if(1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
			// With no click listener attached, the type stays at its default "0" for this account.
			typeDropDown.setArrawVisible(false);
		}else{
			typeDropDown.setOnClickListener(this);
		}
		
		
		findViewById(R.id.add_bill_one).setOnClickListener(this);
		findViewById(R.id.add_bill_two).setOnClickListener(this);
		
		// The label matches the initial billType "0", so the type widget starts consistent with
		// the state.
		typeDropDown.setText("预收冲应收");
		
		billNoEdit=(FormEditText)findViewById(R.id.BillNo);
		// Fires the queries whose replies fill the bill number, default contacts and contact lists
		// through handle().
		initField();
		
		String userName = UserLoginInfo.getInstances().getUserName();
		userDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);
		
		findViewById(R.id.ll_show_more).setOnClickListener(this);
		
		titleBar.setTitle("新增核销");
		// Puts the starting focus on et_empty instead of one of the input fields.
		findViewById(R.id.et_empty).requestFocus();
		
		if(UserLoginInfo.getInstances().getIsDeadLine()){
			showTimeoutDialog();
		}
	}
	
	final void onSaveClick(View v){//保存
		
		// The client-ownership check runs for every type that uses a client. The supplier-only
		// type "1" saves without it.
		if(!billType.equals("1")){
			validateClientThenSave();
		}else
			submitSave();
	}
	
	final void onBackClick(View v){//标题栏 -> 返回按钮
		checkDiscardAndFinish();
	}
	
	private ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(ClearanceAddActivity.this);
	
	/**
	 * Looks the client up by the text in csSpinner. A name the server does not know is saved as
	 * is, after reset() clears the helper's old data. A known client must pass isBranchOK for the
	 * current branch, and a user without the LookOtherClient permission is blocked when the client
	 * has an assigned user other than the current one. Each blocked path returns before
	 * submitSave, so isSaving stays false and the user can fix the client and save again.
	 */
	private void validateClientThenSave(){
		clientBusiUserUtil.queryClientInfoByName(csSpinner.getText(), js -> {
			if(!js.getJSONObject("Data").getBoolean("ClientIsExist")){
				clientBusiUserUtil.reset();
				submitSave();
				return;
			}
			
			clientBusiUserUtil.setData(js.getJSONObject("Data"));
			
			if(!clientBusiUserUtil.isBranchOK(branchId)){
				showToastMessage("该客户与其他门店客户重复，请修改");
				return;
			}
			
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
				if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()){
					alert("您暂无权限为该客户开单");
					return;
				}
			}
			
			submitSave();
			
		});
	}
	/**
	 * Guards against a second tap while a save is in flight; isSaving is set before saveService
	 * runs, so even a fast double tap reaches saveService only once.
	 */
	private void submitSave(){
		if (isSaving){
			AndroidUtil.showToastMessage(baseContext, getString(R.string.register_same_submit_tip), 1);
		} else	{
			isSaving = true;
			saveService();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Any result without an intent, such as a picker closed with back, leaves every field as
		// it was.
		if(null == data)
			return;
		
		// Store picker result, sent with request code 0 from onClick. The client list is reloaded
		// for the new branch and its reply arrives in initClient.
		if(0 == requestCode && 1 == resultCode){
			branchId = data.getStringExtra("SelectedId");
			branchName = data.getStringExtra("Name");
			
			try {
				saleAndStorageBusiness.queryCustomerList(branchId,"1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A system-branch account that switches to a branch other than its own is forced back
			// to type "0", with the matching titles and spinners.
			if(UserLoginInfo.getInstances().getIsSysBranch()&&!branchId.equals(UserLoginInfo.getInstances().getBranchId())){
				billType = "0";
				typeDropDown.setText("0", "预收冲应收");
				
				((TextView)findViewById(R.id.tv_select_title_one)).setText("选择预收单据");
				((TextView)findViewById(R.id.tv_select_title_two)).setText("选择应收单据");
				
				csSpinner.setVisibility(View.VISIBLE);
				supplierSpinner.setVisibility(View.GONE);
				
				findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
			}

			storesDropDown.setText(branchName, true);

			// The handler and all contacts belonged to the old branch, so they are cleared. An
			// empty handler then fails the required-field check in saveService until a new one is
			// picked.
			userDropDown.setText("", "");
			
			csSpinner.setBranchId(branchId);
			csSpinner.setText("","");
			supplierSpinner.setBranchId(branchId);
			supplierSpinner.setText("","");
			supplierSpinnerTwo.setBranchId(branchId);
			supplierSpinnerTwo.setText("","");
		}else if(3 == requestCode){
			// Handler picker result, sent with request code 3 from onClick.
			selectedUserId = data.getStringExtra("Id");
			String name = data.getStringExtra("Name");
			
			userDropDown.setText(selectedUserId, name);
		}else if(18 == requestCode && 30 == resultCode){//选择核销类型
			String id = data.getStringExtra("Id");
			
			if(!id.equals(billType)){
				billType = id;
				typeDropDown.setText(data.getStringExtra("Name"));
				if("0".equals(id)){
					((TextView)findViewById(R.id.tv_select_title_one)).setText("选择预收单据");
					((TextView)findViewById(R.id.tv_select_title_two)).setText("选择应收单据");
					csSpinner.setVisibility(View.VISIBLE);
					supplierSpinner.setVisibility(View.GONE);
					findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
				}else if("1".equals(id)){
					((TextView)findViewById(R.id.tv_select_title_one)).setText("选择预付单据");
					((TextView)findViewById(R.id.tv_select_title_two)).setText("选择应付单据");
					csSpinner.setVisibility(View.GONE);
					supplierSpinner.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
				}else{
					((TextView)findViewById(R.id.tv_select_title_one)).setText("选择应收单据");
					((TextView)findViewById(R.id.tv_select_title_two)).setText("选择应付单据");
					csSpinner.setVisibility(View.VISIBLE);
					supplierSpinner.setVisibility(View.GONE);
					findViewById(R.id.ll_supplier_two).setVisibility(View.VISIBLE);
				}
				oneBillList = new JSONArray();
				twoBillList = new JSONArray();
				
				((LinearLayout)findViewById(R.id.listViewOne)).removeAllViews();
				((LinearLayout)findViewById(R.id.listViewTwo)).removeAllViews();
				
				// Both lists are now empty, so this hides both list panels and totals and clears
				// their tip texts.
				updateListVisibility();
			}

		} else if (15 == requestCode && 1 == resultCode) {// 选择收/付款单

			try {
				oneBillList = new JSONArray(data.getStringExtra("BillList"));

				fillOneBillList();

				updateFieldStates();

			} catch (JSONException e) {

				e.printStackTrace();

			}

		} else if (20 == requestCode && 1  == resultCode) {// 选择收/付款单

			try {

				twoBillList = new JSONArray(data.getStringExtra("BillList"));

				fillTwoBillList();

				updateFieldStates();

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}else if(11 == requestCode){//选择供应商
			if(resultCode == 2){//新增
				if(data.getBooleanExtra("IsFromSearchButton", false)){
					// The second supplier spinner is the active one only when billType is "2";
					// otherwise the first is.
					final FormCanEditSpinner supplierSpinner=(FormCanEditSpinner)findViewById(
							billType.equals("2")?R.id.supplierId_two:R.id.supplierId);
					
					
					// Runs 100 ms later on the view's queue. It focuses the field, moves the
					// cursor to the end, forces the keyboard open, then writes the text back and
					// places the cursor at the end of it again.
					supplierSpinner.postDelayed(() -> {
						supplierSpinner.getValueView().requestFocus();
						Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getValueView().getText().toString().length());
						InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
						supplierSpinner.setText(supplierSpinner.getText()); 
						Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getText().length());
					}, 100);
				}
				
			}else{
				if(data.hasExtra("RelateId")){
					supplierEdit.setFocusable(false);
					supplierEdit.setFocusableInTouchMode(false);
					supplierEditTwo.setFocusable(false);
					supplierEditTwo.setFocusableInTouchMode(false);
					
					((FormCanEditSpinner)findViewById(R.id.supplierId)).setText(
							data.getStringExtra("RelateId"),data.getStringExtra("RelateName"));
					((FormCanEditSpinner)findViewById(R.id.supplierId_two)).setText(
							data.getStringExtra("RelateId"),data.getStringExtra("RelateName"));
					
					supplierEdit.setFocusableInTouchMode(true);
					supplierEdit.setFocusable(true);
					
					supplierEditTwo.setFocusableInTouchMode(true);
					supplierEditTwo.setFocusable(true);
					//由搜索按钮触发时自动弹出键盘
					if(data.getBooleanExtra("IsFromSearchButton", false)){
						final FormCanEditSpinner supplierSpinner=(FormCanEditSpinner)findViewById(
								billType.equals("2")?R.id.supplierId_two:R.id.supplierId);
						
						supplierSpinner.postDelayed(()->{
							supplierSpinner.getValueView().requestFocus();
							InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
							Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getValueView().getText().toString().length());
						}, 100) ;
					}
				}
			}
		}else if(10 == requestCode){//选择客户
			if(resultCode == 2){//新增
				if(data.getBooleanExtra("IsFromSearchButton", false)){
					csSpinner.postDelayed(()->{
						csSpinner.getValueView().requestFocus();
						Selection.setSelection(csSpinner.getValueView().getText(), csSpinner.getValueView().getText().toString().length());
						InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(csSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
						csSpinner.setText(csSpinner.getText()); 
						Selection.setSelection(csSpinner.getValueView().getText(), csSpinner.getText().length());
					}, 100);
				}
			}else{
				if(data.hasExtra("RelateId")){
					csEdit.setFocusable(false);
					csEdit.setFocusableInTouchMode(false);
					csSpinner.setText(data.getStringExtra("RelateId"),data.getStringExtra("RelateName"));
					csEdit.setFocusable(true);
					csEdit.setFocusableInTouchMode(true);
					//由搜索按钮触发时自动弹出键盘
					if(data.getBooleanExtra("IsFromSearchButton", false)){
						csEdit.postDelayed(() -> {
							csSpinner.getValueView().requestFocus();
							Selection.setSelection(csSpinner.getValueView().getText(), csSpinner.getValueView().getText().toString().length());
							InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(csSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
						}, 100);
					}
				}
			}
		}
		
	}
	
	/**
	 * Once either list has a bill, the type and store widgets are frozen and isLocked is set. For
	 * type "0" the client is frozen and for "1" the supplier. For the mixed type the client is
	 * frozen only when list one has bills and the second supplier only when list two has bills,
	 * since each list was picked for its own contact. Nothing here ever unfreezes a widget.
	 */
	private void updateFieldStates() {
		
		if ("0".equals(billType)) {
			
			if (oneBillList.length() > 0 || twoBillList.length() > 0) {
				
				isLocked = true;
				
				typeDropDown.setState(false, false);
				typeDropDown.setArrawVisible(false);
				
				storesDropDown.setState(false, false);
				storesDropDown.setArrawVisible(false);
				
				csSpinner.setState(false, false);

			}

		} else if ("1".equals(billType)) {

			if (oneBillList.length() > 0 || twoBillList.length() > 0) {
				
				isLocked = true;
				
				typeDropDown.setState(false, false);
				typeDropDown.setArrawVisible(false);
				
				storesDropDown.setState(false, false);
				storesDropDown.setArrawVisible(false);
				
				supplierSpinner.setState(false, false);

			}

		} else {

			if (oneBillList.length() > 0 || twoBillList.length() > 0) {
				
				isLocked = true;
				
				typeDropDown.setState(false, false);
				typeDropDown.setArrawVisible(false);
				
				storesDropDown.setState(false, false);
				storesDropDown.setArrawVisible(false);
			}
			
			if(oneBillList.length() > 0){
				csSpinner.setState(false, false);
			}
			
			if(twoBillList.length() > 0){
				supplierSpinnerTwo.setState(false, false);
			}

		}
	}
	
	/**
	 * Shows or hides each list panel with its total row based on whether that list has entries; an
	 * empty list also has its tip text cleared.
	 */
	private void updateListVisibility(){
		if(oneBillList.length() > 0){
			findViewById(R.id.listViewOne).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_total_one).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.listViewOne).setVisibility(View.GONE);
			findViewById(R.id.ll_total_one).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_bill_one_tip)).setText("");
		}
		
		if(twoBillList.length() > 0){
			findViewById(R.id.listViewTwo).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_total_two).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.listViewTwo).setVisibility(View.GONE);
			findViewById(R.id.ll_total_two).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_bill_two_tip)).setText("");
		}
	}
	
	/**
	 * Rebuilds every row of list one from oneBillList. Each row shows the bill number, or the type
	 * text when the number is empty, then the unpaid amount formatted with MoneyDecimalDigits and
	 * an editable amount for this write-off. Edits are written straight back into the JSON object
	 * at the row's index, so the array stays the single source for totals and saving.
	 */
	void fillOneBillList() throws JSONException{
		updateListVisibility();
		LinearLayout ll = (LinearLayout)findViewById(R.id.listViewOne);
		ll.removeAllViews();
		
		for (int i = 0, s = oneBillList.length(); i < s; i++) {

			View listItem = this.getLayoutInflater().inflate(
					R.layout.clearance_bill_list_item, null);

			final JSONObject js = oneBillList.getJSONObject(i);

			final String busId = js
					.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);

			// The divider above a row is hidden for the first row only.
			if (i == 0)
				listItem.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				listItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			TextView billNoTv = (TextView) listItem.findViewById(R.id.billNo);
			if (StringUtil.isStringNotEmpty(js
					.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo))) {
				billNoTv.setText(js
						.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
			} else {
				billNoTv.setText(js
						.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			}

			TextView tv_nowoAmt = (TextView) listItem.findViewById(R.id.tv_nowoAmt);
			tv_nowoAmt.setText(StringUtil.parseMoneyView(js.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt), MoneyDecimalDigits));

			// Defaults this write-off to the full unpaid amount only when no value exists yet. A
			// value the user typed therefore survives the rebuild that follows removing another
			// bill. Example: NoWOAmt "150.00" with no ThisWoAmt starts at "150.00".
			if (!oneBillList.getJSONObject(i).has(
					SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)) {
				oneBillList.getJSONObject(i).put(
						SelectReceivePayListDataAdapter.PARAM_ThisWoAmt,
						js.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt));
			}

			final EditText et_nowwoamt = (EditText) listItem
					.findViewById(R.id.et_nowwoAmt);

			// The watcher captures the position; rows are rebuilt on every removal, so the
			// position keeps pointing at the matching object in the current array.
			final int index = i;
			
			et_nowwoamt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					try {

						String thisWoAmt = et_nowwoamt.getText().toString();

						// A rejected entry, such as "abc", shows a toast and removes ThisWoAmt.
						// The total then skips that bill, and saveService reports the amount as
						// empty until a valid number is typed.
						if (!StringUtil.isInputNumberAllowZero(thisWoAmt)) {
							
							AndroidUtil.showToastMessage(baseContext,"请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", 1);
							
							oneBillList.getJSONObject(index).remove(
									SelectReceivePayListDataAdapter.PARAM_ThisWoAmt);
							
						} else {
							
							oneBillList
									.getJSONObject(index)
									.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt,
											et_nowwoamt.getText().toString());
						}

						FormEditText fet = (FormEditText) findViewById(R.id.fet_total_amt_one);

						// The displayed total is what saveService later compares between the two
						// lists, so it must be refreshed on every edit.
						fet.setText(sumThisWoAmt(oneBillList));

					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			});
			// The watcher is attached before this setText, so setting the text runs it once. That
			// validates the starting value and writes the total.
			et_nowwoamt.setText(oneBillList.getJSONObject(i).getString(
					SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			
			// Deleting asks for confirmation first; the bill is removed by its BusiId only if the
			// user confirms.
			listItem.findViewById(R.id.ll_delete).setOnClickListener(v -> confirmRemoveOneBill(busId, v));
			
			if (js.has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
				et_nowwoamt.setText(js.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			}

			ll.addView(listItem);
		}
		
		((FormEditText)findViewById(R.id.fet_total_amt_one)).setText(sumThisWoAmt(oneBillList));
	}
	
	final void confirmRemoveOneBill(final String busId, View v) {

		String tip = "确认移除该单据?";
		confirm(tip, (dialog, which) -> removeOneBill(busId, dialog, which));

	}
	
	final void removeOneBill(String busId, DialogInterface dialog, int which) {

		try {
			removeBillByType(1,busId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a new array that keeps every entry whose BusiId differs from busId, so duplicates of
	 * that id are all dropped. It then replaces the chosen list and rebuilds its rows. type 1
	 * means list one and any other value means list two; the locks set by updateFieldStates are
	 * not lifted.
	 */
	void removeBillByType(int type,String busId) throws JSONException{
		JSONArray tjs = null;
		
		JSONObject js = null;
		
		JSONArray nl = new JSONArray();
		
		if(1 == type)
			tjs = oneBillList;
		else
			tjs = twoBillList;
		
		for (int i = 0, s = tjs.length(); i < s; i++) {
			js = tjs.getJSONObject(i);

			if (!busId.equals(js.getString(SelectReceivePayListDataAdapter.PARAM_BusiId))) {
				nl.put(js);
			}

		}

		if(1 == type){
			oneBillList = nl;
			fillOneBillList();
		}else{
			twoBillList = nl;
			fillTwoBillList();
		}
	}
	
	/**
	 * Mirrors fillOneBillList for the second list and its total field. Here the watcher does its
	 * work in onTextChanged instead of afterTextChanged; both run on each edit, including the
	 * setText that loads the starting value.
	 */
	void fillTwoBillList() throws JSONException{
		updateListVisibility();
		LinearLayout ll = (LinearLayout)findViewById(R.id.listViewTwo);
		ll.removeAllViews();
		
		for (int i = 0, s = twoBillList.length(); i < s; i++) {

			View listItem = this.getLayoutInflater().inflate(
					R.layout.clearance_bill_list_item, null);

			final JSONObject js = twoBillList.getJSONObject(i);

			final String busId = js
					.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);

			if (i == 0)
				listItem.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				listItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			TextView billNoTv = (TextView) listItem.findViewById(R.id.billNo);
			if (StringUtil.isStringNotEmpty(js
					.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo))) {
				billNoTv.setText(js
						.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
			} else {
				billNoTv.setText(js
						.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			}


			TextView tv_nowoAmt = (TextView) listItem.findViewById(R.id.tv_nowoAmt);
			tv_nowoAmt.setText(StringUtil.parseMoneyView(js.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt), MoneyDecimalDigits));


			final EditText et_nowwoamt = (EditText) listItem
					.findViewById(R.id.et_nowwoAmt);

			// Same default as list one: a missing ThisWoAmt starts at the full unpaid amount, and
			// an existing value is kept across rebuilds.
			if (!twoBillList.getJSONObject(i).has(
					SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)) {
				twoBillList.getJSONObject(i).put(
						SelectReceivePayListDataAdapter.PARAM_ThisWoAmt,
						js.getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt));
			}

			final int index = i;

			et_nowwoamt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					try {

						String thisWoAmt = et_nowwoamt.getText().toString();

						if (!StringUtil.isInputNumberAllowZero(thisWoAmt)) {

							AndroidUtil.showToastMessage(baseContext,"请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", 1);
							
							twoBillList.getJSONObject(index).remove(
									SelectReceivePayListDataAdapter.PARAM_ThisWoAmt);
							
						} else {

							twoBillList
									.getJSONObject(index)
									.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt,
											et_nowwoamt.getText().toString());
						}

						FormEditText fet = (FormEditText) findViewById(R.id.fet_total_amt_two);

						fet.setText(sumThisWoAmt(twoBillList));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			et_nowwoamt.setText(twoBillList.getJSONObject(i).getString(
					SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			
			listItem.findViewById(R.id.ll_delete).setOnClickListener(v -> confirmRemoveTwoBill(busId, v));

			if (js.has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
				et_nowwoamt.setText(js.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			}

			ll.addView(listItem);
		}
		
		((FormEditText)findViewById(R.id.fet_total_amt_two)).setText(sumThisWoAmt(twoBillList));
	}
	
	final void confirmRemoveTwoBill(final String busId, View v) {

		String tip = "确认移除该单据?";
		confirm(tip, (dialog, which) -> removeTwoBill(busId, dialog, which));

	}
	final void removeTwoBill(String busId, DialogInterface dialog, int which) {

		try {
			removeBillByType(2,busId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets today's date without a time and fires four queries: bill number, system defaults for
	 * the login branch, clients and suppliers. The client list is scoped to the login branch only
	 * for product type 1 and otherwise queried with an empty branch id. A JSONException while
	 * building any request stops the rest of the queries.
	 */
	public void initField(){
		try {
			((DropDownView)findViewById(R.id.clearanceDate)).setText(CommonUtil.getNowDateStr());
			((DropDownView)findViewById(R.id.clearanceDate)).setShowHMS(false);
			String linkid = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Clearance,linkid,sobId);
			saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			String qryBranchId = "";
			if(1 == BusiUtil.getProductType())
				qryBranchId = UserLoginInfo.getInstances().getBranchId();
			saleAndStorageBusiness.queryCustomerList(qryBranchId,"1");
			saleAndStorageBusiness.querySupplier();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds ThisWoAmt over the entries that have it and skips the rest. Each amount goes through
	 * strToDouble and then BigDecimal.valueOf, which uses the double's decimal form, and
	 * toPlainString avoids exponent notation. Example: "100" and "50.5" give 100.0 + 50.5 =
	 * "150.5"; an empty list gives "0".
	 */
	private String sumThisWoAmt(JSONArray list) throws JSONException{
		BigDecimal total = BigDecimal.ZERO;
		for(int i=0,s=list.length();i<s;i++){
			JSONObject js = list.getJSONObject(i);
			if(js.has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt))
				total = total.add(BigDecimal.valueOf(StringUtil.strToDouble(js.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)).doubleValue()));
		}
		return total.toPlainString();
	}

	/**
	 * Fills the bill number field from the BillNo inside the reply's Data object.
	 */
	public void initSaleNo(BusinessData data) throws JSONException {
		String strSaleNo = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		billNoEdit.setText(strSaleNo);
	}

	public void goBack(){
		listData.clear();
		finish();
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure: the contact for the type, a
	 * non-empty list one, the second supplier for type "2", a non-empty list two, then every
	 * bill's amount. After those come equal totals and a handler. Each failure shows a message and
	 * sets isSaving back to false, so the save can be retried. For types other than "0" and "1"
	 * this first check looks only at the client.
	 */
	public void saveService(){
		try {
			
			if("0".equals(billType)){
				if(StringUtil.isStringEmpty(csSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext,"请输入/选择客户", 1);
					isSaving = false;
					return;
				}
			}else if("1".equals(billType)){
				if(StringUtil.isStringEmpty(supplierSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext,"请输入/选择供应商", 1);
					isSaving = false;
					return;
				}
			}else{
				if(StringUtil.isStringEmpty(csSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext,"请输入/选择客户", 1);
					isSaving = false;
					return;
				}
			}
			
			//单据编号
			String billNo=((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			
			// The prompt names the bills list one needs for the current type, matching that
			// section's title.
			if(oneBillList.length() == 0){
				String tip = "";
				if("0".equals(billType))
					tip = "选择预收单据";
				else if("1".equals(billType))
					tip = "选择预付单据";
				else
					tip = "选择应收单据";
				
				isSaving = false;
				alert(tip);
				
			}else if("2".equals(billType) && StringUtil.isStringEmpty(supplierSpinnerTwo.getText())){//应收应付
				AndroidUtil.showToastMessage(baseContext,"请输入/选择供应商", 1);
				isSaving = false;
				
			}else{
				if(twoBillList.length() == 0){
					String tip = "";
					
					if("0".equals(billType))
						tip = "选择应收单据";
					else if("1".equals(billType))
						tip = "选择应付单据";
					else
						tip = "选择应付单据";

					isSaving = false;
					alert(tip);
					
					return;
				}
				
				//检验单据
				String thisWoAmt = "";
				String noWoAmt = "";
				
				// Every bill in list one needs a present, valid amount no larger than its unpaid
				// amount. Zero is accepted. Example: ThisWoAmt "120" against NoWOAmt "100.00"
				// gives 120 > 100 and stops the save.
				for(int i=0,s=oneBillList.length();i<s;i++){
				
					if(oneBillList.getJSONObject(i).has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
						thisWoAmt = oneBillList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt);
						noWoAmt = oneBillList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt);
					}else{
						thisWoAmt = "";
						noWoAmt = "";
					}
					
					if(StringUtil.isStringEmpty(thisWoAmt)){
						
						isSaving = false;
						alert("本次核销不能为空");
						
						return;
					}
					
					//兼容0
					if(!StringUtil.isInputNumberAllowZero(thisWoAmt)){
						
						isSaving = false;
						alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
						
						return;
					}else if(StringUtil.strToDouble(thisWoAmt.trim()) > StringUtil.strToDouble(noWoAmt.trim())){
						
						isSaving = false;
						alert("本次核销金额不能大于未核销金额");
						
						return;
					}
					
				}
				
				// Applies the same amount checks to list two.
				for(int i=0,s=twoBillList.length();i<s;i++){
				
					if(twoBillList.getJSONObject(i).has(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)){
						thisWoAmt = twoBillList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt);
						noWoAmt = twoBillList.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_NoWOAmt);
					}else{
						thisWoAmt = "";
						noWoAmt = "";
					}
					
					if(StringUtil.isStringEmpty(thisWoAmt)){
						
						isSaving = false;
						alert("本次核销不能为空");
						
						return;
					}
					
					//兼容0
					if(!StringUtil.isInputNumberAllowZero(thisWoAmt)){
						
						isSaving = false;
						alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
						
						return;
					}else if(StringUtil.strToDouble(thisWoAmt.trim()) > StringUtil.strToDouble(noWoAmt.trim())){
						
						isSaving = false;
						alert("本次核销金额不能大于未核销金额");
						
						return;
					}
					
				}
				
				// Reads the totals from the displayed fields, which the row watchers and fill
				// methods keep equal to sumThisWoAmt of each list.
				String totalAmtOne = ((FormEditText)findViewById(R.id.fet_total_amt_one)).getText();
				String totalAmtTwo = ((FormEditText)findViewById(R.id.fet_total_amt_two)).getText();
				
				// The totals are compared as numbers parsed from their displayed text, so "150.0"
				// and "150" count as equal. The totals are summed as decimals, so equal amounts match.
				if(StringUtil.strToDouble(totalAmtOne.trim()).doubleValue() != StringUtil.strToDouble(totalAmtTwo.trim()).doubleValue()){
					isSaving = false;
					alert("核销金额合计必须相等");
					return;
				}
				
				//单据日期
				String billDate=((DropDownView)findViewById(R.id.clearanceDate)).getText();
				
				// The handler is a required field. Validator returns CanExecute and, on failure,
				// the ErrorMsg shown to the user.
				JSONArray validateFieldArray = new JSONArray();
	        	validateFieldArray.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true)
	        			.put(Validator.Param_Value, userDropDown.getSelectValue())
	        			.put(Validator.Param_FieldType,2));
	        	
	        	JSONObject validateResult = Validator.validatorData(validateFieldArray);
	        	
	        	if(!validateResult.getBoolean(Validator.Param_CanExecute)){
	        		isSaving = false;
	        		alert(validateResult.getString(Validator.Param_ErrorMsg));
	        		return;
	        	}
				
				//客商ID
				String clientId = "";
				String supplierId = "";
				
				String wOKind = "";
				
				// The type is sent as WOKind: "0" becomes "1" with only a client, "1" becomes "2"
				// with only a supplier, and anything else becomes "3" with the client and the
				// second supplier; the unused id is sent empty. The ids come from each spinner's
				// getText().
				if("0".equals(billType)){
					wOKind = "1";
					clientId = csSpinner.getText();
				}else if("1".equals(billType)){
					wOKind = "2";
					supplierId = supplierSpinner.getText();
				}else{
					wOKind = "3";
					clientId = csSpinner.getText();
					supplierId = supplierSpinnerTwo.getText();
				}
				
				//经手人
				String billMan = userDropDown.getSelectValue();
				
				// List two's total is sent as the record total; the check above has already made
				// it numerically equal to list one's.
				String totalThisWoAmt = ((FormEditText)findViewById(R.id.fet_total_amt_two)).getText();
				
				//备注
				String requestRemark=((FormRemarkEditText)findViewById(R.id.woRemark)).getText();

				// Both lists go into one detail array. DetailType marks the side ("1" or "2"), and
				// Ext1 is the 0-based position within that side. Example: two bills in list one
				// and one in list two give Ext1 0, 1, then 0. The objects are tagged in place, so
				// a retry after a failed save overwrites the same keys with the same values.
				JSONArray detailList = new JSONArray();
				
				int index = 0;
				
				for(int i=0,s=oneBillList.length();i<s;i++){
					
					final JSONObject js = oneBillList.getJSONObject(i);
					
					js.put(SelectReceivePayListDataAdapter.PARAM_DetailType,"1");
					js.put(SelectReceivePayListDataAdapter.PARAM_Ext1,index++);
					
					detailList.put(js);
				}
				
				index = 0;
				
				for(int i=0,s=twoBillList.length();i<s;i++){
					
					final JSONObject js = twoBillList.getJSONObject(i);
					
					js.put(SelectReceivePayListDataAdapter.PARAM_DetailType,"2");
					js.put(SelectReceivePayListDataAdapter.PARAM_Ext1,index++);
					
					detailList.put(js);
				}
				
				// Asynchronous; the reply arrives in handle() under ACT_Clearance_AddClearance.
				clearanceBusiness.saveClearance(billNo, branchId, wOKind, clientId, supplierId, billMan, 
						billDate, totalThisWoAmt, requestRemark, detailList.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads NowPrint from SettingData only when HasData is true and otherwise treats it as "0".
	 * The print prompt appears only when NowPrint is "1" and the user has print permission on
	 * clearanceMenuId. Every path, including both dialog buttons, ends by closing this screen.
	 */
	private void showPrintConfirm(BusinessData data) throws JSONException{

		JSONObject jo = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasData = jo.getBoolean("HasData");//true 返回数据；false：不返回数据

		String nowPrint = "0"; //1:提示打印单据；0，不提示打印单据
		if(hasData){
			JSONObject objSetttingData = jo.getJSONObject("SettingData");
			nowPrint = objSetttingData.getString("NowPrint");
		}

		if("1".equals(nowPrint) && BusiUtil.getPermByMenuId(clearanceMenuId,BusiUtil.PERM_PRINT)){
			String sureTip = "立即打印该单据吗？";
			confirm(sureTip,"确定","取消",this::openPrintPreview,this::finishAfterPrintCancel);
		}else{
			finish();
		}
	}

	/**
	 * Opens the print preview for the record just saved, pointing it at the detail screen class
	 * and passing Type "11", the same type string used for the settings query. Then this screen
	 * closes.
	 */
	final void openPrintPreview(DialogInterface dialog, int which) {
		
		Intent newintent = new Intent(this,PrintPreviewActivity.class);
		newintent.putExtra("classType",ClearanceDetailActivity.class.getName());
		newintent.putExtra("BusiId", savedWoId);
		newintent.putExtra("Type", "11");
		startActivity(newintent);
		finish();
	}

	final void finishAfterPrintCancel(DialogInterface dialog, int which) {
		
		finish();
	}


	
	/**
	 * Successful replies are routed by action name, and a successful action not listed here is
	 * ignored. Failed replies show the server message in a dialog, except the two save failures
	 * handled specially below, which return before that dialog.
	 */
	@Override
	public void handle(Object responseData, MessageType messageType) {
		
		try{
		if(responseData instanceof BusinessData){
			BusinessData responseJSONData = (BusinessData) responseData;

			if (responseJSONData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
				if (SaleAndStorageBusiness.ACT_QueryBillNoByType
						.equals(responseJSONData.getActionName())) {
					initSaleNo(responseJSONData);
				} else if("ACT_getSettingByUserIdAndType"
						.equals(responseJSONData.getActionName())){
					showPrintConfirm(responseJSONData);
				} else if ("ACT_querySystemAllDefault"
						.equals(responseJSONData.getActionName())) {
					initDefaultValues(responseJSONData.getData().getJSONObject("Data"));
				} else if(SaleAndStorageBusiness.ACT_QueryCustomerList
						.equals(responseJSONData.getActionName())){
					initClient(responseJSONData);
				} else if(SaleAndStorageBusiness.ACT_QuerySupplier
						.equals(responseJSONData.getActionName())){
					initSupplier(responseJSONData);
				} else if (ClearanceBusiness.ACT_Clearance_AddClearance.equals(
						responseJSONData.getActionName())) {
					JSONObject js = responseJSONData.getData();
					Toast toast=Toast.makeText(ClearanceAddActivity.this, js.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
					if(!(toast instanceof Toast)) {
					    toast.show();
					}else {
					    VdsAgent.showToast(toast);
					}
					// Keeps the new record id for the print preview. afterSaveSuccess then asks
					// for the print setting, and that reply comes back here as
					// ACT_getSettingByUserIdAndType.
					savedWoId = js.getJSONObject(BusinessData.PARAM_DATA).getString("WOId");
					afterSaveSuccess();
				}
			} else {
				if (ClearanceBusiness.ACT_Clearance_AddClearance.equals(
						responseJSONData.getActionName())) {
					// A failed save clears the guard so the user can correct the data and submit
					// again.
					isSaving = false;

					// The server lists the affected ids in updateinitamtcsid, each followed by
					// ';'. The last character is dropped before splitting, so "a;b;" becomes "a;b"
					// and then ["a", "b"]. After the user acknowledges the alert, those bills are
					// taken out of both lists.
					if(BusiUtil.getValue(responseJSONData.getData().getJSONObject("Data"),"isupdateinitamtflag",0) == 1){
						String isupdateinitcsidString = responseJSONData.getData().getJSONObject("Data").getString("updateinitamtcsid");
						isupdateinitcsidString = isupdateinitcsidString.substring(0,isupdateinitcsidString.length()-1);
						final String[] busIds = isupdateinitcsidString.split(";");
						String msg = responseJSONData.getData().getJSONObject("Data").getString("isupdateinitamt");
						alert(msg,"确定", (dialog, which) -> removeSavedBills(busIds, dialog, which));
						return;
					}else if(BusiUtil.getValue(responseJSONData.getData().getJSONObject("Data"),"issaveerrortipflag",0) == 1){
						String msg = responseJSONData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("issaveerrortip");
						AndroidUtil.showToastMessage(ClearanceAddActivity.this, msg, 1);
						((DropDownView)findViewById(R.id.clearanceDate)).setTextColor(Color.RED);
						((DropDownView)findViewById(R.id.clearanceDate)).addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,int after) {
								
							}
							
							@Override
							public void afterTextChanged(Editable s) {
								((DropDownView)findViewById(R.id.clearanceDate)).setTextColor(Color.parseColor("#434350"));
							}
						});
						return;
					}
				}
				sendMessageToActivity(responseJSONData.getData().getString(BusinessData.RP_Message),
						MessageType.SHOW_DIALOG);

			}

		}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every id from both lists, matching on the literal "busiid" key, and rebuilds both
	 * lists' rows once per id. Example: two ids cause four rebuilds.
	 */
	final void removeSavedBills(String[] busIds,DialogInterface dialog, int which) {

		try {
			
			for(String busId : busIds){
				
				JSONArray tjs = null;
				
				JSONObject js = null;
				
				JSONArray nl = new JSONArray();
				
				tjs = oneBillList;
				
				for (int i = 0, s = tjs.length(); i < s; i++) {
					js = tjs.getJSONObject(i);
					if (!busId.equals(js.getString("busiid"))) {
						nl.put(js);
					}

				}

				oneBillList = nl;
				fillOneBillList();
				
				tjs = twoBillList;
				
				nl = new JSONArray();
				
				for (int i = 0, s = tjs.length(); i < s; i++) {
					js = tjs.getJSONObject(i);

					if (!busId.equals(js.getString("busiid"))) {
						nl.put(js);
					}

				}
				
				twoBillList = nl;
				fillTwoBillList();
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	
	}

	/**
	 * Clears the shared list and sets the static BaseListActivity.isRunReloadOnce flag. It then
	 * asks for the type "11" settings, whose reply decides the print prompt. isSaving is left
	 * true, so the record cannot be submitted twice.
	 */
	private void afterSaveSuccess(){
		listData.clear();
		BaseListActivity.isRunReloadOnce = true;
		try {
			saleAndStorageBusiness.getSettingByUserIdAndType("11");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Turns the supplier reply into [id, name] pairs and gives the same array to both supplier
	 * spinners, so they offer identical choices.
	 */
	public void initSupplier(BusinessData data) throws JSONException{
           JSONArray customerList=data.getData().getJSONArray(BusinessData.PARAM_DATA);
           
           String[][] supplierArr = new String[customerList.length()][2];
           
           for(int i=0,s=customerList.length();i<s;i++){
        	   String[] supplierInfo = new String[2];
        	   JSONObject js = customerList.getJSONObject(i);
        	   supplierInfo[0] = js.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
        	   supplierInfo[1] = js.getString(PurchasedModifyDataAdapter.PARAM_SupplierName);
        	   supplierArr[i] = supplierInfo;
           }
        	   
           supplierSpinner.setDataArray(supplierArr);
           supplierSpinnerTwo.setDataArray(supplierArr);
	}
	
	/**
	 * Turns the client reply into [id, name] pairs for the client spinner. After a store change
	 * this reply replaces the choices with that branch's clients.
	 */
	public void initClient(BusinessData data) throws JSONException{
      JSONArray clientList=data.getData().getJSONArray(BusinessData.PARAM_DATA);
      
      String[][] clientArr = new String[clientList.length()][2];
      
      for(int i=0,s=clientList.length();i<s;i++){
   	   String[] customerInfo = new String[2];
   	   JSONObject js = clientList.getJSONObject(i);
   	   customerInfo[0] = js.getString(CustomListDataAdapter.PARAM_CustomId);
   	   customerInfo[1] = js.getString(CustomListDataAdapter.PARAM_CustomName);
   	   clientArr[i] = customerInfo;
   	   }
      	   
		csSpinner.setDataArray(clientArr);
	}

	/**
	 * Assigned in initViews; the store picker shows the selected branch and is blocked once
	 * isLocked is set.
	 */
	private DropDownView storesDropDown= null; 
	/**
	 * Pre-fills the client and both supplier spinners with the first entry of each default list. A
	 * missing or empty list clears the field instead. All three spinners are rescoped to the login
	 * branch here.
	 */
	private void initDefaultValues(JSONObject dfData){
		/**
		 * 赋初始值
		 */
		try {
			csSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
			csSpinner.setIsSelectContact(true);
			csSpinner.setClickable(true);
			if(dfData.has("DefaulstClientList")){
				JSONArray clientList=dfData.getJSONArray("DefaulstClientList");
				if(clientList.length()>0){
					JSONObject js=clientList.getJSONObject(0);
					csSpinner.setText(js.getString("ClientId") ,js.getString("ClientName"));
				}else{
					csSpinner.setText("" ,"");
				}
			}else{
				csSpinner.setText("" ,"");
			}
			
			supplierSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
			supplierSpinner.setIsSelectContact(true);
			supplierSpinner.setClickable(true);
			
			supplierSpinnerTwo.setBranchId(UserLoginInfo.getInstances().getBranchId());
			supplierSpinnerTwo.setIsSelectContact(true);
			supplierSpinnerTwo.setClickable(true);
			
			//供应商默认值
			if(dfData.has("DefaulstSupplierList")){
				JSONArray supplierList=dfData.getJSONArray("DefaulstSupplierList");
				
				if(supplierList.length()>0){
					JSONObject js=supplierList.getJSONObject(0);
					supplierSpinner.setText(js.getString("SupplierId"),js.getString("SupplierName"));
					supplierSpinnerTwo.setText(js.getString("SupplierId"),js.getString("SupplierName"));
				}else{
					supplierSpinner.setText("","");
					supplierSpinnerTwo.setText("","");
				}
			}else{
				supplierSpinner.setText("","");
				supplierSpinnerTwo.setText("","");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}

	/**
	 * The back key is consumed and goes through the same unsaved-data check as the title bar's
	 * back button; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			checkDiscardAndFinish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Only picked bills count as unsaved data; with both lists empty the screen closes at once.
	 * The cancel button has no listener, so it does nothing beyond the dialog's own handling.
	 */
	private void checkDiscardAndFinish(){
		ClearanceAddActivity activity = ClearanceAddActivity.this;
		
		if (oneBillList.length() > 0 || twoBillList.length() > 0){
			confirm("您的数据未保存，确定离开?", "确定", "取消", activity::finishOnConfirm, null);
		} else {
			finish();
		}
	}

	final void finishOnConfirm(DialogInterface dialog, int which){
		finish();
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// The instrumentation call runs before the click is handled, on every click.
		VdsAgent.onClick(this, v);
		int i = v.getId();
		if (i == R.id.stores) {
			// The store and type pickers are ignored once bills are picked, since the bills belong
			// to the current branch and type.
			if (!isLocked) {
			    Intent intent = new Intent();
	            intent.putExtra("SelectedId", branchId);
	            intent.putExtra("Name", branchName);
	            intent.putExtra("ClassType", "com.obbedor.wise.seller.free.action.ClearanceAddActivity");
	            intent.setAction(WiseActions.CommonSelect_Action);
	            startActivityForResult(intent, 0);
			}

		} else if (i == R.id.clearanceType) {
			if (!isLocked) {
				Intent intent = new Intent();
				intent.setAction("com.obbedor.wise.seller.free.action.ClearanceBusiTypeSelectActivity");
				intent.putExtra("Id",billType);
				intent.putExtra("BranchId", branchId);
				intent.putExtra("AddBill",1);
				startActivityForResult(intent, 18);
			}

		} else if (i == R.id.add_bill_one) {
			Intent intent = new Intent();
			intent.putExtra("WODate", ((DropDownView) findViewById(R.id.clearanceDate))
					.getText());
			intent.setAction("com.obbedor.wise.seller.free.action.SelectReceivePayListActivity");
			// The Type sent to the bill picker depends on the side and the billType. List one uses
			// "3", "4" or "1" for types "0", "1" and the mixed type. Receivables use "1" and
			// payables use "2" wherever they appear. A blank contact stops the launch with a
			// toast.
			if ("0".equals(billType)) {
				intent.putExtra("Type", "3");
				intent.putExtra("ClientName", csSpinner.getText());
				if (StringUtil.isStringEmpty(csSpinner.getText())) {
					AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
					return;
				}
			} else if ("1".equals(billType)) {
				intent.putExtra("Type", "4");
				intent.putExtra("SupplierName", supplierSpinner.getText());
				if (StringUtil.isStringEmpty(supplierSpinner.getText())) {
					AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
					return;
				}
			} else {
				intent.putExtra("Type", "1");
				intent.putExtra("ClientName", csSpinner.getText());
				if (StringUtil.isStringEmpty(csSpinner.getText())) {
					AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
					return;
				}
			}

			intent.putExtra("BranchId", branchId);
			// Sends the current picks so the picker can show them; its reply replaces list one in
			// full.
			intent.putExtra("BillList", oneBillList.toString());
			startActivityForResult(intent, 15);
		} else if (i == R.id.add_bill_two) {
			Intent intent = new Intent();
			intent.putExtra("WODate", ((DropDownView) findViewById(R.id.clearanceDate))
					.getText());
			intent.setAction("com.obbedor.wise.seller.free.action.SelectReceivePayListActivity");
			if ("0".equals(billType)) {
				intent.putExtra("Type", "1");
				intent.putExtra("ClientName", csSpinner.getText());
				if (StringUtil.isStringEmpty(csSpinner.getText())) {
					AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
					return;
				}
			} else if ("1".equals(billType)) {
				intent.putExtra("Type", "2");
				intent.putExtra("SupplierName", supplierSpinner.getText());
				if (StringUtil.isStringEmpty(supplierSpinner.getText())) {
					AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
					return;
				}
			} else {
				intent.putExtra("Type", "2");
				intent.putExtra("ClientName", csSpinner.getText());
				intent.putExtra("SupplierName", supplierSpinnerTwo.getText());
				// For the mixed type the second list needs the second supplier, and the client
				// name is sent along with it.
				if (StringUtil.isStringEmpty(supplierSpinnerTwo.getText())) {
					AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
					return;
				}
			}

			intent.putExtra("BranchId", branchId);
			intent.putExtra("BillList", twoBillList.toString());
			startActivityForResult(intent, 20);
		} else if (i == R.id.ll_show_more) {
			// The show-more row hides itself once the hidden info section is shown.
			findViewById(R.id.ll_show_more).setVisibility(View.GONE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
		} else if (i == R.id.clearanceUser) {
			// The handler picker gets the current selection and the branch; its reply, request 3,
			// updates userDropDown.
			Intent intent1 = new Intent();
			intent1.putExtra("SelectedId", userDropDown.getSelectValue());
			intent1.putExtra("ActionType", "3");
			intent1.putExtra("SelectType", "1");
			intent1.putExtra("BranchId", branchId);
			intent1.putExtra("VerifyWarehousePerm", userDropDown.getVerifyWarehousePerm());
			intent1.putExtra("ClassType", WiseActions.SaleAdd_Action);
			intent1.setAction(WiseActions.CommonHasHeadSelect_Action);
			startActivityForResult(intent1, 3);
		}
	}

    @Override
    protected void onResume(){
    	super.onResume();
    	// The accelerometer listener is registered when the screen resumes and removed in onStop;
    	// nothing is registered if the base class left sensorManager null.
    	if(sensorManager != null){//注册监听器
	        sensorManager.registerListener(sensorEventListener, sensorManager.
	                getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	        //第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
    	}
    }

    @Override
    protected void onStop(){
    	super.onStop();
    	if(sensorManager != null){//取消监听器
    		sensorManager.unregisterListener(sensorEventListener);
    	}
    }

    //应用场景（摇晃手机获取启动帮助页面的意图）
    public void sharkAction(){
    	// A shake opens the help page only when the product type is 51; for any other product type
    	// the shake does nothing.
    	Intent intent = new Intent();
    	if(BusiUtil.getProductType() == 51){
    		intent.setClass(baseContext, HelpPageActivity.class);
        	intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_Add);
            startActivity(intent);
    	}
    }
	
}
