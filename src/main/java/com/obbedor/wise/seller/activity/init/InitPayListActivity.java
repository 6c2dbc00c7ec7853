/*
 * Lists suppliers with their opening payable balances, page by page, with a title-bar search, a
 * tap that opens the supplier's detail, and a phone shake that opens a help page. onCreate builds
 * the views and calls query, which asks SupplierBusiness for page curPageIndex. The reply comes
 * back through handle, which either appends rows, offers a retry on timeout, or shows the server's
 * message. The accelerometer listener posts shakes to messageHandler while registered: it is added
 * in onResume and removed in onStop.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierDetailActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.InitSupplierListDataAdapter;
import com.obbedor.wise.seller.business.SupplierBusiness;

import java.util.Map;

import org.json.JSONException;

public class InitPayListActivity extends BaseListActivity{
	
	private String tag = "InitPayListActivity";
	SupplierBusiness supplierBusiness = null;
	String searchKey = "";
	TitleBarView titleBar = null;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// messageHandler is a field initializer, so it is already assigned when this listener is
		// built in onCreate.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
	    initViews();
	    this.query();
	} 
	
	private void initViews(){
		supplierBusiness = new SupplierBusiness(this);
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("期初应付欠款");
		
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,
				this::onSearchClick, "查询供应商");
	}
	
	final void onSearchClick(View source) {
		// The first tap only opens the search box. A tap while the box is open takes its text as
		// searchKey and reloads the list through reLoad.
		if(titleBar.getSearchIsShow()){ 
			searchKey = titleBar.getSearchValue();
			reLoad();
		}
		else{ 
			titleBar.showSearchCondition(true,"名称、联系人、联系电话");
		}
	}

	@Override
	public void query(){
		try {
			// searchKey and curPageIndex pick the page; PageMiddleSize is the number of rows per
			// page. A JSONException is only printed, and super.query still runs.
			supplierBusiness.queryInitSupplier(searchKey, curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}
	
	@Override
	public int getLayout(){
		return R.layout.init_custom_supplier_list;
	}
	
	@Override
	public void handle(Object data,MessageType messageType) {

		try {
			if(data instanceof BusinessData){
				BusinessData mBusinessData = (BusinessData)data;
				// The RP_IsSuccess flag in the reply's JSON picks the branch. If the flag is
				// missing, getBoolean throws a JSONException, which is caught at the bottom of the
				// method.
				boolean bln = mBusinessData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(bln){
					if (SupplierBusiness.ACT_QueryInitSupplier.equals
							(mBusinessData.getActionName())) { 
						
						// Only replies for ACT_QueryInitSupplier add rows; a successful reply for
						// any other action is ignored.
						addData(mBusinessData,"");
					}
				}
				else{
					// A timeout on the supplier query offers a retry dialog. Every other failure
					// shows the message the reply carries.
					if (SupplierBusiness.ACT_QueryInitSupplier.equals
							(mBusinessData.getActionName())&&
							BusinessData.TimeOutCode.equals(mBusinessData.getData().getString(BusinessData.RequstState))) { 
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消",
				            	this::onRetryClick, InitPayListActivity::onCancelClick); 
					}
					else{
						sendMessageToActivity(mBusinessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	} 
	
	final void onRetryClick(DialogInterface arg0, int arg1) {
		// Retry shows the list again and hides the empty view before refreshing, so the reloaded
		// rows are visible.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	static final void onCancelClick(DialogInterface arg0, int arg1) { }
	
	@Override
	public ArrayAdapter<Map<String,Object>> getListDataAdapter(){
		return new InitSupplierListDataAdapter(this, this.listData);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		try {
			// Taps are ignored during a refresh, while listData may be changing under the
			// position.
			if(!this.getIsRefreshing()){
				Object CSId = this.listData.get(position).get(InitSupplierListDataAdapter.PARAM_SupplierId);
				Intent intent = new Intent();
				intent.setClass(InitPayListActivity.this, CustomSupplierDetailActivity.class);
				// CSId and TotalAmt come from the tapped row through toString. A missing value
				// throws a NullPointerException, which the catch below prints, and no screen
				// opens.
				intent.putExtra("CSId", CSId.toString());
				intent.putExtra("is_custom", false); 
				intent.putExtra("CanOperate", true);
				intent.putExtra("TotalAmt", this.listData.get(position).get(InitSupplierListDataAdapter.PARAM_InitPayAmt).toString());
				startActivity(intent);
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	@Override
	public void initListItemKey() {
		// Cleared first so repeated calls don't add keys twice. These are the fields kept from
		// each reply row; onItemClick reads the SupplierId and InitPayAmt fields.
		listItemKey.clear();		
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierName);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierId);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_InitPayAmt);   
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierCode);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_ClassName);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierLink);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierTel);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierFax);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierEmail);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_PayablesStr);//欠款
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back closes an open search box instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(titleBar.getSearchIsShow()){
				titleBar.hideSearch();
				bRet = true;
			}else{
				bRet = super.onKeyDown(keyCode, event);
			}
		}else{
			bRet = super.onKeyDown(keyCode, event);
		} 
		return bRet;
	}

	@Override
	public void setNoData(boolean bln) {
		// true means there are no rows: the list is hidden and the empty view is shown.
		if(bln){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}
		else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE); 
		}
	}

    Handler messageHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		
    		case SENSOR_SHAKE: 
    			// A shake opens help only while IsOpenHelpPage is false, so repeated shakes don't
    			// stack help pages.
    			if(!IsOpenHelpPage)
    			sharkAction();
    			break; 	
    			
    		default:
    			break;

    		}
    	}
    };

    @Override
    protected void onResume() {
    	super.onResume();
    	// Paired with the unregister in onStop, so shakes are detected only between these two
    	// lifecycle calls.
    	if(sensorManager != null){
    		sensorManager.registerListener(
    				sensorEventListener,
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
    public void sharkAction() {
		Intent openHelpPage = new Intent();
		openHelpPage.setClass(baseContext, HelpPageActivity.class);
		// ModuleId picks the Init_Pay help topic for this screen.
		openHelpPage.putExtra("ModuleId",HelpCenterModuleIdConstant.Init_Pay);
		startActivity(openHelpPage);
	}
}
