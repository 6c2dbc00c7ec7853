/*
 * Paged list of the opening balances of bank accounts, built on BaseListActivity. query() asks
 * BankAccountBusiness for one page using searchText, curPageIndex and PageMiddleSize. The reply
 * arrives later in handle() as BusinessData, and successful rows are appended with addData. A
 * timeout reply offers a retry that refreshes the list, and any other failure shows the server
 * message. Tapping a row opens the account editor with its id and total. A shake opens the help
 * page with the Init_Account module id unless one is already open.
 */
package com.obbedor.wise.seller.activity.init;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BankAccountListAdapter;
import com.obbedor.wise.seller.adapter.InitBankAccountListAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class InitAccountListActivity extends BaseListActivity {
	private String tag="InitAccountListActivity";
	BankAccountBusiness accountBusiness=null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Filter text sent with every page query. It starts empty, and reLoad after a search makes the
	 * list use the new value.
	 */
	String searchText = "";
	TitleBarView titleBar=null;
	
    Handler sharkHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
				case SENSOR_SHAKE: // 摇一摇
					if(!IsOpenHelpPage)
						sharkAction();
					break;
				default:
					break;
			}
		}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		initViews();
		// Must run after initViews, because query uses accountBusiness, which is created there.
		query();

	}

	private void initViews() {
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		accountBusiness=new BankAccountBusiness(this);	
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);

		titleBar.setTitle("期初账户余额");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick, "查询账户");

		titleBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Action id 0 is accepted along with Search and Go, so keyboards that report no
				// specific action also start a search. Returning false leaves the editor's default
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||actionId == 0|| actionId ==EditorInfo.IME_ACTION_GO) {
					searchText = titleBar.getSearchValue();
					reLoad();
		        }
				return false;
			}
		});
	}

	/**
	 * The first tap only reveals the search field; a tap while it is shown reads its text and
	 * reloads the list.
	 */
	final void onSearchClick(View v) {
		if (titleBar.getSearchIsShow()) {
			this.searchText = titleBar.getSearchValue();
			reLoad();
			return;
		}
		titleBar.showSearchCondition(true, "账户名称、银行名称");
	}
	
	@Override
	public void reLoad() {
		
		super.reLoad();
	}
	
	@Override
	public void query(){
		// A JSONException while building the request is printed, and the base query still runs
		// afterwards.
		try {
			accountBusiness.queryInitAccountList(searchText,curPageIndex,APPConstants.PageMiddleSize);				
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		super.query();
	}
	
	@Override
	public int getLayout() {
		return R.layout.bank_account_list;
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Taps are ignored while a refresh is running. Positions past the loaded rows are ignored
		// too, so with 10 rows a tap reported at position 10 does nothing.
		if(!getIsRefreshing()){
			if(position<listData.size()){
				Object accountId = listData.get(position).get(InitBankAccountListAdapter.PARAM_AccountId);
				Intent it = new Intent();
				it.setAction(WiseActions.AddBankAccount_Action);
				it.putExtra("TotalAmt", BusiUtil.getValueFromMap(listData.get(position), BankAccountListAdapter.PARAM_TotalAmt));
				// Each row must hold an AccountId, since toString is called on it directly.
				it.putExtra("account_id", accountId.toString());
				it.putExtra("CanOperate", true);
				startActivity(it);
			}
		}
	}
	

	@Override
	public void handle(Object data, MessageType type) {
		try{
			if(data instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)data;
		        // Success replies are only used for the QueryInitAccountList action. Replies for
		        // other actions are dropped.
		        if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("LoadBusiness.QueryInitAccountList".equals(busiData.getActionName()))
					{
						// Product type 1 passes the branch id key to addData, and other types pass
						// an empty string.
						if(1==BusiUtil.getProductType())
							addData(busiData, InitBankAccountListAdapter.PARAM_BranchId);
						else
							addData(busiData, "");
					}
			    }else{
			    	// A failed account query that carries the timeout code asks whether to retry.
			    	// Every other failure shows the server's message in a dialog.
			    	if("LoadBusiness.QueryInitAccountList".equals(busiData.getActionName()) 
							&& BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState)))
					{
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",this::onTimeoutRetry,InitAccountListActivity::onTimeoutCancel);						
					}else{
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
			    }
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onTimeoutRetry(DialogInterface p, int id) {
		// The raw values 0 and 8 are View.VISIBLE and View.GONE, so the list is shown again before
		// onRefresh reloads it.
		mPullDownView.setVisibility(0);
		llNoDataRoot.setVisibility(8);
		onRefresh();
	}

	static final void onTimeoutCancel(DialogInterface p, int id) {
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new InitBankAccountListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// Keys of the row fields the list keeps; onItemClick later reads AccountId from each row.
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
		// Shows either the pull-down list or the empty-state view, never both.
		if(isNoData)
		{
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else
		{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press closes an open search field, and only a later press goes to the
			// default back handling.
			if(titleBar.getSearchIsShow()){
				titleBar.hideSearch();
				return true;
			}else
				return super.onKeyDown(keyCode, event);
		}else
			return super.onKeyDown(keyCode, event);
	}	
	
	protected void onResume() {
        super.onResume();
        // The listener is registered for the accelerometer on every resume and unregistered in
        // onStop.
        if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
    }
    protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
       
    /**
	 * 摇一摇
	 */
	public void sharkAction(){
		// Opens the help page in the account context; the shake handler calls it only when no help
		// page is flagged open.
		Intent intent = new Intent();
		intent.setClass(baseContext,
				com.obbedor.wise.seller.activity.help.HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Account);
		startActivity(intent);
	}
}
