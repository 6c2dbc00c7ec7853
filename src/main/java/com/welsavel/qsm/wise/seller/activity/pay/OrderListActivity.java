/*
 * Lists the logged-in contact's payment records page by page on top of BaseListActivity. query
 * requests page curPageIndex of PageMiddleSize rows, and handle accepts only the
 * Pay_QueryOrderList response and passes its orderList to addData. A tap opens OrderDetailActivity
 * with that row's order number, time and status text. Separately, an accelerometer listener
 * created in onCreate posts to sharkHandler, which opens the help page for this module. The
 * listener is registered in onResume and removed in onStop.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.BuyRecordListAdapter;
import com.welsavel.qsm.wise.seller.business.ClientPayOrderBusiness;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseListActivity{

	  	private ClientPayOrderBusiness payOrderBusiness;
	  	/**
	  	 * Bound to the looper of the thread that creates the activity, so sharkAction runs there;
	  	 * the help page is skipped while BaseActivity.IsOpenHelpPage is set.
	  	 */
	  	Handler sharkHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 10: shake message from the sensor listener
				if (msg.what == 10 && !BaseActivity.IsOpenHelpPage) {
					sharkAction();
				}
			}
		};
		private String listActivityName = "ReceivePayablesListActivity";
		private TitleBarView titleBar = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate and before any onResume, which is where the listener gets
		// registered.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		loadNextPage();
		query();
	}
	

	/**
	 * Only sets up the business helper and the title; it must precede query, which uses
	 * payOrderBusiness.
	 */
	private void loadNextPage(){
		payOrderBusiness = new ClientPayOrderBusiness(this);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("缴费记录");
	}
	
	@Override
	public void reLoad() {
		super.reLoad();
	}
	

	
	@Override
	public void query(){
		try {
			payOrderBusiness.clientPayOrderList(UserLoginInfo.getInstances().getContactId(),
					               getString(R.string.buy_product_html)+"svt/ProductInteraction.shtml",
					               this.curPageIndex,APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.buy_record_list;
	}

	@Override
	public void handle(Object data, MessageType type) {
		try {
			if(data instanceof BusinessData)
			{
				final BusinessData businessData = (BusinessData)data;
				JSONObject json = businessData.getData();
				// Responses for other actions are ignored. For this one, "1" in STATUS means
				// success, and on failure MSG is preferred over Message.
				if ("Pay_QueryOrderList".equals(businessData.getActionName())) {
					if(json.has("STATUS")) {
						if ("1".equals(json.getString("STATUS"))) {
							addData(json.getJSONObject("DATA").getJSONArray("orderList"));
						} else {
							
							if (json.has("MSG")) {
								alert(json.getString("MSG"));
							}
							else if (json.has("Message")) {
								alert(json.getString("Message"));
							}
						}
					}else {
						alert(json.getString("Message"));
					}
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Copies each row's listItemKey fields into a map, leaving out keys the row lacks and storing
	 * "" for null or the text "null". It then refreshes the list and the paging state.
	 */
	public void addData(JSONArray ja) throws JSONException{
		for(int i = 0;i<ja.length();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			for (String s:listItemKey)
			{
				if (ja.getJSONObject(i).has(s))
				{
					Object o = ja.getJSONObject(i).get(s);
				
					if (o != null && !"null".equals(o.toString()))
					{
						map.put(s, o);
					}
					else
						map.put(s, "");
				}
			}
			listData.add(map);
		}
		// A full page suggests more rows: with PageMiddleSize rows received hasNext becomes true,
		// with fewer it becomes false, so a last page that is exactly full still leaves hasNext
		// true.
		if(ja.length() == APPConstants.PageMiddleSize){
			hasNext = true;
		}else{
			hasNext = false;
		}
		this.listView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		this.listView.setVisibility(View.VISIBLE);
		if (curPageIndex > 1)
		{
			listView.setSelection(itemsLastIndex - visibleItemCount+2);
		}
		// The list is treated as empty when the ListView reports exactly one row, not zero.
		if (listView.getCount() == 1)
			setNoData(true);
		else 
			setNoData(false);
		if (curPageIndex ==1)
			loadData();
		else
			listView.setSelectionFromTop(nowItemIndex,0);
		// Remembered so the next page can be scrolled to where this one ended.
		nowItemIndex = adapter.getCount()-1;
		// When paging is turned off, this overrides the page-size check above and tells the
		// pull-down view not to page.
		if(!needPaging){
			hasNext = false;
			mPullDownView.setNotNeedPageing();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new BuyRecordListAdapter(this,listData);
	}

	/**
	 * Only these seven keys are copied from each JSON row in addData.
	 */
	@Override
	public void initListItemKey() {
		listItemKey.add(BuyRecordListAdapter.PARAM_payMoney);
		listItemKey.add(BuyRecordListAdapter.PARAM_payDatetime);
		listItemKey.add(BuyRecordListAdapter.PARAM_payOrderno);
		listItemKey.add(BuyRecordListAdapter.PARAM_payContentUser);
		listItemKey.add(BuyRecordListAdapter.PARAM_payStatus);
		listItemKey.add(BuyRecordListAdapter.PARAM_payType);
		listItemKey.add(BuyRecordListAdapter.PARAM_payStatusDes);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps at positions at or past listData.size() are ignored.
		if (position >= listData.size())
			return;
		String orderNo = listData.get(position).get(BuyRecordListAdapter.PARAM_payOrderno).toString();
		String time = BusiUtil.getValueFromMap(listData.get(position), BuyRecordListAdapter.PARAM_payDatetime);
		// The stored time must be epoch milliseconds written as a decimal number, because
		// Long.valueOf throws on anything else; an empty value is passed on unformatted.
		if (StringUtil.isStringNotEmpty(time))
		{
			time = DateUtil.formatDateTime(new Date(Long.valueOf(time)));
		}
		
		String payStatusDes = BusiUtil.getValueFromMap(listData.get(position), BuyRecordListAdapter.PARAM_payStatusDes);
		Intent intent = new Intent();
	 	intent.setClass(this, OrderDetailActivity.class);
	 	
	 	intent.putExtra("orderNo", orderNo);
	 	intent.putExtra("Time", time);
	 	intent.putExtra("PayStatusDes", payStatusDes);
		startActivity(intent);
	}


	@Override
	public void setNoData(boolean needShow) {
		if (needShow) {
			this.mPullDownView.setVisibility(View.GONE);
			this.llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			this.mPullDownView.setVisibility(View.VISIBLE);
			this.llNoDataRoot.setVisibility(View.GONE);
		}
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {//注册监听器  
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(  
                    Sensor.TYPE_ACCELEROMETER),  
                    SensorManager.SENSOR_DELAY_NORMAL);  
            //第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率  
        }  
	}


	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {//取消监听器  
            sensorManager.unregisterListener(sensorEventListener);  
        } 
	}
	/**
	 * The intent is built before the check, but nothing starts when the Main_PayRecord module id
	 * is empty.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext,HelpPageActivity.class);
		String moduleId = HelpCenterModuleIdConstant.Main_PayRecord;
		if (StringUtil.isStringEmpty(moduleId))
			return;
		intent.putExtra("ModuleId", moduleId);
	
		startActivity(intent);
	}


}
