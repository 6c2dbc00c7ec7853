/*
 * Shows a paged, searchable list of settlement accounts and lets the user open, add or delete one.
 * onCreate builds the title bar by permission, then reLoad resets to page one and query asks
 * BankAccountBusiness for a page filtered by keyword and branch, plus the account-set state.
 * Replies arrive in handle, which dispatches on the action name. A delete starts at a long press,
 * which stores account_id in a field, optionally checks whether payment channels use the account,
 * and confirms before removeBankAccount. A shake, reported to the handler by an accelerometer
 * listener registered in onResume and removed in onStop, opens the help page.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.BankAccountListAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算账户列表
 */
public class BankAccountListActivity extends BaseListActivity {
	private String tag = "ReceivePayablesListActivity";
	BankAccountBusiness bankAccountBusiness = null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	String searchKeyword = ""; // 搜索关键字
	TitleBarView titleBar = null;
	/**
	 * Set by onItemLongClick and read later by handle's in-use check and by the three remove
	 * callbacks, so it must be set before any of them runs.
	 */
	public String account_id; // 删除用到
	/**
	 * Passed to BusiUtil.getPermByMenuId for the view, add/edit and delete permission checks.
	 */
	private String menuId = "140201";
	/**
	 * Receives messages from the shake listener; SENSOR_SHAKE opens help only when
	 * BaseActivity.IsOpenHelpPage is false, so a second shake does not stack another help page.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onResume, which registers it with the sensor manager.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);

		// initViews must run first because query uses bankAccountBusiness, which is created there.
		initViews();

		reLoad();
	}

	private void initViews(){
		// Without view permission a toast shows and finish is requested; finish does not return
		// from this method, so the setup below still runs.
		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(BankAccountListActivity.this,getResources().getString(R.string.no_perm),1);
			this.finish();
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		bankAccountBusiness = new BankAccountBusiness(this);

		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("结算账户");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,v -> onSearchClick(v),"查询账户");

		// The keyboard's search, go or unspecified action runs the search with the current text;
		// returning true marks every editor action as handled.
		titleBar.setOnEditorFinishEvent((v,actionId,e) -> {
			if(actionId == EditorInfo.IME_ACTION_SEARCH ||
					actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
					actionId==EditorInfo.IME_ACTION_GO ){

				searchKeyword = titleBar.getSearchValue();
				reLoad();
			}
			return true;
		});

		// The add button appears only with add/edit permission.
		if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_ADD_EDIT))
			titleBar.setBtnRightSecond(R.drawable.title_add_btn,v -> onAddClick(v),"新增账户");
	}

	/**条件搜索点击事件
	 * @param view
	 */
	final void onSearchClick(View view){
		// The first tap opens the search field with its hint; a tap while it is open runs the
		// search.
		if (titleBar.getSearchIsShow())
		{
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		}else
		{
			titleBar.showSearchCondition(true, "账户名称/开户姓名/开户银行");
		}
	}


	/**新增账户点击事件
	 * @param view
	 */
	final void onAddClick(View view){
		// When IsCanEditData is false, a toast explains that the account set cannot be edited and
		// nothing opens; getBusiCanExcu is a second gate.
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(BankAccountListActivity.this, getResources().getString(R.string.balance_sob_no_edit), 0);
			return;
		}

		if(BusiUtil.getBusiCanExcu()){
			Intent intent = new Intent(this,BankAccountSaveActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void reLoad() {
		// Resets to page one and clears the old rows before querying, so page-one results are not
		// appended to earlier rows; the soft keyboard is then hidden.
		super.curPageIndex = 1;
		super.listData.clear();
		super.adapter.notifyDataSetChanged();
		query();
		AndroidUtil.hideSoftInputFromWindow(BankAccountListActivity.this);
	}

	@Override
    public void onRestart()
    {
		// The flag is cleared before reLoad so that returning to this screen reloads only once per
		// time the flag is set.
		if(super.isRunReloadOnce){
			super.isRunReloadOnce = false;
			reLoad();
		}
		super.onRestart();
    }

	@Override
	public void query() {
		try {
			String strBranchId = "";
			UserLoginInfo userLoginInfo = UserLoginInfo.getInstances();
			// Users who are neither admin nor in the system branch are restricted to their own
			// branch id; others send an empty branch id.
			if(!userLoginInfo.getIsAdmin() && !userLoginInfo.getIsSysBranch()){
				strBranchId = UserLoginInfo.getInstances().getBranchId();
			}
			// Requests page curPageIndex with PageMiddleSize rows and the trimmed keyword; the
			// reply is handled as LoadBusiness.QueryAccountList.
			bankAccountBusiness.queryAccountList(0,searchKeyword.trim(),strBranchId,curPageIndex,APPConstants.PageMiddleSize);//分页查询

			// Its reply is matched in handle by ACT_StoreReserve_GetSOBState and stored by
			// getSOBState.
			querySOBState();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	public void getSOBState(BusinessData data) throws JSONException {
		// Stores the integer under PARAM_DATA in the inherited state field.
		state = data.getData().getInt(BusinessData.PARAM_DATA);
	}

	@Override
	public int getLayout() {
		return R.layout.bank_account_list;
	}
	@Override
	public void handle(Object data, MessageType operationType) {
		try {

			if(data instanceof BusinessData){
	    		BusinessData bData = (BusinessData)data;
	        	// Successful replies are routed by action name; failures go to the else branch
	        	// below.
	        	if(bData.getData().getBoolean(BusinessData.RP_IsSuccess)){
	        		if("LoadBusiness.QueryAccountList".equals(bData.getActionName())){
	        			// Product type 1 passes the BranchId key to addData; every other type
	        			// passes an empty key.
	        			if(1 == BusiUtil.getProductType()){
							addData(bData,BankAccountListAdapter.PARAM_BranchId);
	        			}else{
	        				// For product type 2 with payEndState 3, rows of account type "1" or
	        				// "2" get IsStop "1" before display. For example, rows of types "0",
	        				// "1" and "2" leave the first row unchanged and mark the other two
	        				// stopped. A row without AccountType throws JSONException, and the
	        				// catch at the end drops the whole reply.
	        				if(2 == BusiUtil.getProductType() && 3 == payEndState){

	        					//支付宝、微信账户的停用标记置为1
	        					JSONArray ja = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
	        					int jaLen = ja.length();
	        					for (int i = 0; i < jaLen; i++) {
									if(ja.getJSONObject(i).getString(BankAccountListAdapter.PARAM_AccountType).equals("1")||
											ja.getJSONObject(i).getString(BankAccountListAdapter.PARAM_AccountType).equals("2") ){
										ja.getJSONObject(i).put(BankAccountListAdapter.PARAM_IsStop,"1");
									}
								}
								bData.getData().put(BusinessData.PARAM_DATA,ja);

							}

	        				addData(bData,"");
	        			}
	        		}else if(CommonBusiness.ACT_QueryOrderPlusConfigInfo.equals(bData.getActionName())){

						//1.取支付渠道使用的账户ID
						JSONObject jsonObject = bData.getData().getJSONObject("Data");
						// Both ids are comma-separated lists; a missing or empty value leaves its
						// array null, so its loop is skipped.
						String cdAccountId = jsonObject.has("CdAccountId")?jsonObject.getString("CdAccountId"):"";
						String otAccountId = jsonObject.has("OtAccountId")?jsonObject.getString("OtAccountId"):"";
						String[] cdAccountIds = null;
						if(StringUtil.isStringNotEmpty(cdAccountId))
							cdAccountIds = cdAccountId.split(",");
						String[] otAccountIds = null;
						if(StringUtil.isStringNotEmpty(otAccountId))
							otAccountIds = otAccountId.split(",");

						//2.判断是否被支付渠道使用
						boolean isUsed = false;
						// Matching ignores case, so for CdAccountId "A1,b2" and account_id "B2"
						// the account counts as used.
						if(cdAccountIds != null){
							for(String temp : cdAccountIds){
								if(temp.toLowerCase().equals(account_id.toLowerCase()))
									isUsed = true;
							}
						}

						if(otAccountIds != null){
							for(String temp : otAccountIds){
								if(temp.toLowerCase().equals(account_id.toLowerCase()))
									isUsed = true;
							}
						}


						//3.被使用要提示
						if(isUsed){
							// Both paths end in a confirm dialog that removes account_id; only the
							// warning text differs.
							confirm(getResources().getString(R.string.account_used_of_onlineStore), this::onDeleteUsedAccountConfirm);
						}else{
							//4.常规删除
							confirm(getResources().getString(R.string.delete_account_tip), this::onDeleteAccountConfirm);

						}

					}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bData.getActionName())){

						getSOBState(bData);

					}else if("LoadBusiness.RemoveAccount".equals(bData.getActionName())){
	        			// A removal succeeded: the server message is shown, then the list reloads
	        			// from page one.
	        			AndroidUtil.showToastMessage(this, bData.getData().getString(BusinessData.RP_Message),
	        					1);
	        			reLoad();
	        		}

	        	}else{
					//查询超时提示重试
					if("LoadBusiness.QueryAccountList".equals(bData.getActionName()) &&
							BusinessData.TimeOutCode.equals(bData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onTimeOutRetry, BankAccountListActivity::onNoOpConfirm);

					}else if(!(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bData.getActionName())))
							sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
	        	}
	        }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**删除账户确认提示事件
	 * @param dialog
	 * @param which
	 */
	final void onDeleteAccountConfirm(DialogInterface dialog, int which){
		try {
			bankAccountBusiness.removeBankAccount(account_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**删除已使用账号提示
	 * @param dialog
	 * @param which
	 */
	final void onDeleteUsedAccountConfirm(DialogInterface dialog, int which) {
		try {
			bankAccountBusiness.removeBankAccount(account_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**加载超时重试
	 * @param dialog
	 * @param which
	 */
	final void onTimeOutRetry(DialogInterface dialog, int which){
		// Shows the list again and hides the empty view before refreshing, so the retry result is
		// visible.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		this.onRefresh();
	}
	/**
	 * Cancel handler for the timeout dialog; closing the dialog is all it needs.
	 */
	static final void onNoOpConfirm(DialogInterface diag, int which){

	}
    /*
     *初始化数据Adapter事件
     * */
    @Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
    	// The adapter reads the shared listData, which reLoad clears and addData fills.
    	return 	new BankAccountListAdapter(this,listData);
    }
    
    /**
     * 初始化数据Key列表事件
     */
    @Override
	public void initListItemKey() {
    	// Registers the record fields this list uses; the click handlers read AccountId, IsSys,
    	// TotalAmt and AccountType from these rows.
    	listItemKey.add(BankAccountListAdapter.PARAM_AccountId);
    	listItemKey.add(BankAccountListAdapter.PARAM_AccountName);
    	listItemKey.add(BankAccountListAdapter.PARAM_AccountSimpleName);
    	listItemKey.add(BankAccountListAdapter.PARAM_AccountRemark);
    	listItemKey.add(BankAccountListAdapter.PARAM_InitAmt);
    	listItemKey.add(BankAccountListAdapter.PARAM_InitAmtStr);
    	listItemKey.add(BankAccountListAdapter.PARAM_AccountNumber);
    	listItemKey.add(BankAccountListAdapter.PARAM_StrIsStop);
    	listItemKey.add(BankAccountListAdapter.PARAM_IsStop);
    	listItemKey.add(BankAccountListAdapter.PARAM_DefaultOption);
    	listItemKey.add(BankAccountListAdapter.PARAM_TotalAmt);
    	listItemKey.add(BankAccountListAdapter.PARAM_BranchId);
    	listItemKey.add(BankAccountListAdapter.PARAM_BranchName);
    	listItemKey.add(BankAccountListAdapter.PARAM_IsSys);
		listItemKey.add(BankAccountListAdapter.PARAM_AccountType);
		listItemKey.add(BankAccountListAdapter.PARAM_BankAccountName);
    }

	/**
	 * 列表单个记录点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the data size are ignored. The edit screen opens through
		// AddBankAccount_Action with the id, IsSys and TotalAmt as string extras.
		if (position < listData.size()) {
			Object account_id = listData.get(position).get(BankAccountListAdapter.PARAM_AccountId);
			String IsSys = String.valueOf(listData.get(position).get(BankAccountListAdapter.PARAM_IsSys));
			String TotalAmt = BusiUtil.getValueFromMap(listData.get(position),BankAccountListAdapter.PARAM_TotalAmt);
			Intent intent = new Intent();
			intent.setAction(WiseActions.AddBankAccount_Action);
			
			intent.putExtra("account_id",account_id.toString());
			intent.putExtra("IsSys",IsSys);
			intent.putExtra("TotalAmt",TotalAmt);
			startActivity(intent);
		}
	}

	/**
	 * 列表单个记录长按事件(删除功能)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Returning true consumes the long press, so no normal click follows. During a refresh it
		// is consumed without action; permission, position, edit-lock, account-type and offline
		// failures return false.
		boolean blnIsDeleteEvent = true;
		if (getIsRefreshing()) 
			return blnIsDeleteEvent;
		
		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_DELETE))
			return false;

		if (position >= listData.size()) 
			return false;
		
		// Stored before the remaining checks, so a rejected press still replaces the previously
		// stored id.
		account_id = String.valueOf(listData.get(position).get(BankAccountListAdapter.PARAM_AccountId));
		String IsSys = String.valueOf(listData.get(position).get(BankAccountListAdapter.PARAM_IsSys));
		String AccountType = String.valueOf(listData.get(position).get(BankAccountListAdapter.PARAM_AccountType));

		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(BankAccountListActivity.this, getResources().getString(R.string.balance_sob_no_edit), 0);
			return false;
		}

		// Accounts of type "1" or "2" cannot be deleted; a type-specific toast explains why.
		if("1".equals(AccountType))
		{
			AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.delete_zfb_tip), 1);
			return false;
		}
		else if("2".equals(AccountType))
		{
			AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.delete_wx_tip), 1);
			return false;
		}
		//非线上模式不可删除
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(BankAccountListActivity.this, getResources().getString(R.string.notOnline_pattern), 0);
			return false;
		}

		//商品并且线上模式才有这个逻辑
		if(51 == BusiUtil.getProductType() && BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,true)){
				try {
					commonBusiness.queryOrderPlusConfigInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		else if("1".equals(AccountType))
		{
			AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.delete_zfb_tip), 1);
		}
		else if("2".equals(AccountType))
		{
			AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.delete_wx_tip), 1);
		}
		else
		{
			//不需要判断用过没
			confirm(getResources().getString(R.string.delete_account_tip),this::onRemoveAccountConfirm);
		}
		return blnIsDeleteEvent;
	}

	/**长按删除确认提示事件
	 * @param dialog
	 * @param which
	 */
	final void onRemoveAccountConfirm(DialogInterface dialog, int which) {
		try {
			// Its reply arrives in handle as LoadBusiness.RemoveAccount.
			bankAccountBusiness.removeBankAccount(account_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置无记录显示图片的背景
	 */
	@Override
	public void setNoData(boolean blnNoData){
		// Toggles between the pull-down list and the empty placeholder.
		if (blnNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search field and consumes the key instead of leaving the screen.
		boolean blnIsKeyDown = true;
		// 隐藏搜索按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && titleBar.getSearchIsShow())
		{
			titleBar.hideSearch();
		}else
		{
			blnIsKeyDown = super.onKeyDown(keyCode, event);
		}
		return blnIsKeyDown;
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The accelerometer is listened to only between onResume and onStop, so shakes are not
		// detected while the screen is hidden.
		if(sensorManager!=null)
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(sensorManager!=null)
			sensorManager.unregisterListener(sensorEventListener);
	}


	/**
	 * Opens the help page for the account list module.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Account_List);
		startActivity(intent);
	}
}
