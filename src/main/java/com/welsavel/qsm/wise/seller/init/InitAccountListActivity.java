/*
 * Shows a paged, searchable list of opening bank account balances on top of BaseListActivity.
 * onCreate first creates the business objects and the title bar, then query() asks
 * BankAccountBusiness for the page at curPageIndex filtered by searchKey. The reply comes back
 * through handle(), which appends rows with addData, grouping them by branch when the product type
 * is 2. A timeout offers a retry dialog, and any other failure shows the server's message. Tapping
 * a row opens an H5 detail page for that account. A shake opens the Init_Account help page while
 * the screen is visible.
 */
package com.welsavel.qsm.wise.seller.init;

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
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 期初账户
 */
public class InitAccountListActivity extends BaseListActivity {

	BankAccountBusiness bankAccountBusiness = null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Only messages with what == 10 trigger the help page, and IsOpenHelpPage prevents opening it
	 * twice.
	 */
	Handler sharkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(10 == msg.what) {
				if(!IsOpenHelpPage){
					sharkAction();
				}
			}
		}
	};
	
	private String tag="InitAccountListActivity";
	/**
	 * Empty until the user searches; whatever it holds is sent unchanged with every page query.
	 */
	private String searchKey="";
	private TitleBarView titleBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		// Must run before query(), which calls bankAccountBusiness; if the order were reversed,
		// that field would still be null.
		loadNextPage();
		query();
	}
	
	private void loadNextPage() {
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		bankAccountBusiness = new BankAccountBusiness(this);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("期初账户余额");
		
		// The same button serves two steps: the first press reveals the search box, and a press
		// while it is shown runs the search.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, view -> onSearchClick(view), "查询账户");
		titleBar.getSearchEditText().setOnEditorActionListener((view, actionId, event) -> onSearchEditorAction(view, actionId, event));
	}
	
	private void onSearchClick(View view) {
		if(titleBar.getSearchIsShow()) {
			searchKey = titleBar.getSearchValue();
			reLoad();
		} else {
			titleBar.showSearchCondition(true, "账户名称、银行名称");
		}
	}
	
	/**
	 * Enter (IME_NULL), Search and Go all run the search; returning false lets the editor continue
	 * its default handling.
	 */
	private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL ||
				actionId == EditorInfo.IME_ACTION_GO) {
			searchKey = titleBar.getSearchValue();
			reLoad();
		}
		return false;
	}
	
	/**
	 * 刷新数据
	 */
	@Override
	public void reLoad() {
		super.reLoad();
	}
	
	/**
	 * 查询数据
	 */
	@Override
	public void query() {
		try{	
			// The JSONException is caught here so that super.query() below still runs even when
			// the request could not be built.
			bankAccountBusiness.queryInitAccountList(searchKey, curPageIndex, APPConstants.PageMiddleSize);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_init_account_list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Taps during a refresh are ignored, and so are positions past listData, such as rows the
		// list adds beyond the data.
		if(getIsRefreshing()){
			return;
		}
		if (position >= listData.size())
			return;
		Object accountId = listData.get(position).get(InitBankAccountListAdapter.PARAM_AccountId);
		Intent intent = new Intent();
		intent.putExtra("account_id", accountId.toString());
		intent.setAction(WiseActions.H5WebActivity_Action);
		intent.putExtra("IndexPath", "/basic/account/detail");
		// Tells the H5 page which kind of business record it is showing; the account id is passed
		// as a string.
		intent.putExtra("BusiType", 6);
		startActivity(intent);
	}
	
	/**
	 * Success and failure are both matched by action name; a failure that is not a timeout of this
	 * query, whatever its action, shows RP_Message in a dialog.
	 */
	@Override
	public void handle(Object o,MessageType action) {
		try{ 
			if(o instanceof BusinessData){
				BusinessData BD=(BusinessData)o;
				if(BD.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("LoadBusiness.QueryInitAccountList".equals(BD.getActionName())){
						// With product type 2 the rows are grouped by BranchId, which matches the
						// branch header rows the adapter draws; otherwise an empty key is passed
						// and no grouping key is used.
						if (BusiUtil.getProductType() == 2)
							addData(BD, InitBankAccountListAdapter.PARAM_BranchId);
						else
							addData(BD, "");
					}
				} else{
					if("LoadBusiness.QueryInitAccountList".equals(BD.getActionName())
							&& BusinessData.TimeOutCode.equals(BD.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								(dialog, which) -> onRetryConfirm(dialog, which),
								(dialog, which) -> onCancelConfirm(dialog, which));
						
					} else {
						sendMessageToActivity(BD.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private static void onCancelConfirm(DialogInterface dialog, int which) { }
	
	/**
	 * Retry restores the list and hides the empty view before refreshing, so the list is visible
	 * again while the reload runs.
	 */
	private void onRetryConfirm(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new InitBankAccountListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// These are the adapter's PARAM key names registered with the base list class, so each
		// must match a key the adapter reads.
		listItemKey.add(InitBankAccountListAdapter.PARAM_AccountId);
		listItemKey.add(InitBankAccountListAdapter.PARAM_AccountName);	
		listItemKey.add(InitBankAccountListAdapter.PARAM_AccountSimpleName);
		listItemKey.add(InitBankAccountListAdapter.PARAM_AccountRemark);
		listItemKey.add(InitBankAccountListAdapter.PARAM_InitAmt);
		listItemKey.add(InitBankAccountListAdapter.PARAM_InitAmtStr);
		listItemKey.add(InitBankAccountListAdapter.PARAM_AccountNumber);
		listItemKey.add(InitBankAccountListAdapter.PARAM_StrIsStop);
		listItemKey.add(InitBankAccountListAdapter.PARAM_IsStop);
		listItemKey.add(InitBankAccountListAdapter.PARAM_DefaultOption);
		listItemKey.add(InitBankAccountListAdapter.PARAM_TotalAmt);
		listItemKey.add(InitBankAccountListAdapter.PARAM_BranchName);
		listItemKey.add(InitBankAccountListAdapter.PARAM_BranchId);		
	}
	
	@Override
	public void setNoData(boolean isNoData){
		// Switches between the pull-down list and the empty placeholder; exactly one of them is
		// visible at a time.
		if(isNoData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	//点击返回键判断如果查询输入框显示就让他关闭，关闭之后不做操作，还在列表页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search box and consumes the key; only when no search is shown
		// does it fall through to normal back handling.
		switch (keyCode) {	
		case KeyEvent.KEYCODE_BACK:
			if(titleBar.getSearchIsShow()){
				titleBar.hideSearch();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager != null){
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Same as the other screens' shake action, but it opens the Init_Account help module.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext,HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Account);
		startActivity(intent);
	}
}
