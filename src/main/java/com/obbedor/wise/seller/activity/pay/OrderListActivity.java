/*
 * Shows the signed-in contact's payment order records as a paged list, and opens a detail screen
 * for a tapped row. onCreate sets up the shake listener and the title, then calls query, which
 * asks ClientPayOrderBusiness for the page at curPageIndex. The reply comes back through handle,
 * which passes the orderList array to addData to build row maps. Rows, keys, adapter and paging
 * state live in BaseListActivity and are shared with it, and initListItemKey decides which JSON
 * fields each row keeps. A shake message opens the help page, and the accelerometer listener is
 * registered only from onResume until onStop.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.BuyRecordListAdapter;
import com.obbedor.wise.seller.business.ClientPayOrderBusiness;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseListActivity{

	private String activityTag = "ReceivePayablesListActivity";
	private TitleBarView titleBar = null;
	
	/**
	 * Created in initViews, which onCreate runs before query, because query calls it.
	 */
	private ClientPayOrderBusiness payOrderBusiness;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Field initialisers run before onCreate, so messageHandler is already set when it is
		// handed to the listener.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		
		initViews();
		
		// Loads the first page at once; the result arrives later through handle.
		query();
	}
	
	private void initViews()
	{	
		payOrderBusiness = new ClientPayOrderBusiness(OrderListActivity.this);
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
    	
		titleBar.setTitle("缴费记录");
	}
	
	@Override
	public void reLoad() {
		super.reLoad();
	}
	
	@Override
	public void query() {
	
		try {
			// curPageIndex picks the page and APPConstants.PageMiddleSize sets its size. A
			// JSONException while building the request is only printed, so no rows and no error
			// appear.
			payOrderBusiness.clientPayOrderList(UserLoginInfo.getInstances().getContactId(),
					getString(R.string.order_url),curPageIndex,APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.buy_record_list;
	}

	@Override
	public void handle(Object data, MessageType msgType) {
	
		try
		{
			if(data instanceof BusinessData)
			{
				JSONObject json = ((BusinessData)data).getData();

				// A reply with STATUS "1" carries rows under DATA.orderList. Any other STATUS
				// shows MSG if present, else Message, and a reply without STATUS shows Message.
				if(json.has("STATUS"))
				{
					if("1".equals(json.getString("STATUS")))
					{
						json = json.getJSONObject("DATA");
						
						JSONArray jsonArray = json.getJSONArray("orderList");
						
						addData(jsonArray);
					}
					else if(json.has("MSG"))
					{
						alert(json.getString("MSG"));
					}
					else if(json.has("Message"))
					{
						alert(json.getString("Message"));
					}
				}
				else
				{
					alert(json.getString("Message"));
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends one map per JSON object, keeping only those keys from listItemKey that the object
	 * has, then refreshes the list and updates the paging state.
	 */
	public void addData(JSONArray listBody) throws JSONException {


		for(int i=0; i<listBody.length(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			
			for(String key : listItemKey)
			{
				if(listBody.getJSONObject(i).has(key))
				{
					Object value = listBody.getJSONObject(i).get(key);
					// JSONObject.NULL prints as "null", so such values, and literal "null"
					// strings, are stored as empty strings for the adapter.
					if(value == null || "null".equals(value.toString()))
					{
						value = "";
					}
					
					map.put(key, value);
				}
			}
			
			listData.add(map);
		}
		
		// A full page means more rows may remain. If the page size were 20, then 20 rows set
		// hasNext and 19 clear it; an exact multiple costs one more request that comes back short.
		if(listBody.length() == APPConstants.PageMiddleSize)
			hasNext = true;
		else
			hasNext = false;

		// The list is hidden around notifyDataSetChanged and shown again, so the refresh happens
		// while it is not visible.
		listView.setVisibility(View.GONE);
		
		adapter.notifyDataSetChanged(); //通知listView刷新
		
		listView.setVisibility(View.VISIBLE);
		
		
		if(curPageIndex>1)
			listView.setSelection(itemsLastIndex - visibleItemCount + 2);
		//如果结果为空，则显示没有相关的数据，去掉错误视图
		if(listView.getCount() == 1)
			setNoData(true);
		else 
			setNoData(false);
		
		// The first page goes through the base loadData. Later pages scroll back to nowItemIndex,
		// the last item before this page was added.
		if(curPageIndex==1)
		{
			loadData();
		}
		else 
			listView.setSelectionFromTop(nowItemIndex, 0);
		
		// Remembered so the next page can restore this position: with 20 rows in the adapter it
		// stores 19.
		nowItemIndex = adapter.getCount()-1;
		
		// When the base class turns paging off, the pull-down view stops offering more pages,
		// whatever the page-size check decided.
		if(!needPaging)
		{
			hasNext = false;
			mPullDownView.setNotNeedPageing();
		}
	}
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		
		BuyRecordListAdapter adapter = new BuyRecordListAdapter(OrderListActivity.this,listData);
		return adapter;
	}

	/**
	 * These keys decide which fields addData copies; any field not listed here is dropped from
	 * each row.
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
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			// Positions at or past the data size are ignored, so only rows backed by listData open
			// the detail screen.
			if(position < listData.size())
			{
				Map<String,Object> tag = listData.get(position);
				String orderNo = tag.get(BuyRecordListAdapter.PARAM_payOrderno).toString();  
				String time = BusiUtil.getValueFromMap(listData.get(position), BuyRecordListAdapter.PARAM_payDatetime);  
				if(StringUtil.isStringNotEmpty(time))
				{
					// The stored time is read as epoch milliseconds and formatted before it is
					// passed on; an empty value is passed unchanged.
					time = DateUtil.formatDateTime(new Date(Long.valueOf(time)));
				}
				String PayStatusDes = BusiUtil.getValueFromMap(listData.get(position), BuyRecordListAdapter.PARAM_payStatusDes);
				Intent it = new Intent();
				it.setClass(OrderListActivity.this, OrderDetailActivity.class);
				it.putExtra("orderNo", orderNo);
				it.putExtra("Time", time);
				it.putExtra("PayStatusDes", PayStatusDes);
				startActivity(it);
			}
	}	
	
	/**
	 * Shows either the pull-down list or the no-data view, never both.
	 */
	@Override
	public void setNoData(boolean isNull) {
		if(isNull)
		{
			this.mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}
		else {
			this.mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// sent by the sensor listener when the device is shaken
				case 10:
					if(!IsOpenHelpPage)
					{
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onStop, so shake detection runs only while the screen is
		// started; a null sensorManager disables it.
		if(sensorManager != null)
	        sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	

	public void sharkAction()
	{
		Intent it = new Intent();
		it.setClass(baseContext, HelpPageActivity.class);
		
		// Help opens only when this screen's module id is non-empty.
		if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Main_PayRecord)){
			it.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_PayRecord);
			startActivity(it);
		}
		
	}
}
