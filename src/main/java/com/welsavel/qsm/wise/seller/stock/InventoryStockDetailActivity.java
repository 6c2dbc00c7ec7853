/*
 * Shows how one product's stock is spread over branches and warehouses. query sends a request
 * built from the ProductId, BranchId and WarehouseId extras. A successful BusinessData reply for
 * ACT_QueryMerchandiseStockDetail arrives in handle, and setFormData groups its rows by
 * BranchName, adding one block per branch with one row per warehouse. Shaking the device opens the
 * help page: the accelerometer listener posts message 10 to handler, registered in onResume and
 * removed in onStop.
 */
package com.welsavel.qsm.wise.seller.stock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.StockWarehouseFormTextView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryStockDetailActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback
{
	SalesProfitBusiness salesProfitBusiness = null;;
	SaleAndStorageBusiness saleAndStorageBusiness = null;;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handler is a field initializer, so it already exists here. The listener must be created
		// before onResume registers it.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.inventory_stock_detail);
		initView();
	}
	
	private void initView()
	{
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		salesProfitBusiness = new SalesProfitBusiness(this);
		
		//标题部分
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("库存分布");
		
		query();
	}
	
	public void query(){
		try
		{
			 String ProductId = getIntent().getStringExtra("ProductId");
			 String BranchId = getIntent().getStringExtra("BranchId");
			 String WarehouseId = getIntent().getStringExtra("WarehouseId");
			 // The result does not come back from this call; it arrives later in handle. A
			 // JSONException while building the request is only printed.
			 salesProfitBusiness.queryProductStockSpreadList(ProductId, BranchId, WarehouseId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object obj, MessageType type)
	{
		try
		{
			if (obj instanceof BusinessData)
			{
				BusinessData temData = (BusinessData)obj;
				// A failed reply shows the server's RP_Message in a dialog. Objects that are not
				// BusinessData are ignored.
				if (temData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if (SalesProfitBusiness.ACT_QueryMerchandiseStockDetail.equals(temData.getActionName()))
					{
						setFormData(temData);
					}
				}
				else
				{
					sendMessageToActivity(temData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setFormData(BusinessData temData) throws JSONException
	{
		JSONArray jsonArray = temData.getData().getJSONArray(BusinessData.PARAM_DATA);
		
		String AllCountLabel = getIntent().getStringExtra("AllCountLabel");
		int StockType = getIntent().getIntExtra("StockType", 1);
		String AllCount = getIntent().getStringExtra("AllCount");
		String MainUnitName = getIntent().getStringExtra("MainUnitName");
		String UnitRatio = BusiUtil.getValueFromIntent(getIntent(), "UnitRatio");
		// An empty ratio becomes "1", so counts are shown as whole main units.
		if(StringUtil.isStringEmpty(UnitRatio)) UnitRatio = "1";//处理 后台为null的情况
		String UnitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
		// When either unit name is empty, both end up the same, and UnitName wins when present.
		// For example, UnitName "box" with MainUnitName empty sets both to "box".
		if(StringUtil.isStringEmpty(UnitName) || StringUtil.isStringEmpty(MainUnitName)) {
			if(StringUtil.isStringNotEmpty(UnitName)) MainUnitName = UnitName;
			UnitName = MainUnitName;
		}
		
		String IsDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
		
		// The map is a HashMap, so the order of branch blocks need not follow the reply's order.
		Map<String, List<JSONObject>> DefineList = reDedefineData(jsonArray);
		TextView allCountLabelLayout  = (TextView)findViewById(R.id.all_count_label);
		TextView allCountLayout  = (TextView)findViewById(R.id.all_count);
		LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
		allCountLabelLayout .setText(AllCountLabel);
		allCountLayout.setText(AllCount);
		double StockCount = 0.00;
		for (Map.Entry<String, List<JSONObject>> entry : DefineList.entrySet()) { 
			StockWarehouseFormTextView stockWarehouseFormTextView = new StockWarehouseFormTextView(this);
			String branchName = entry.getKey();
			List<JSONObject> branchList = entry.getValue();
			LinearLayout wareouseStock  = stockWarehouseFormTextView.getWareouseStockView();
			// StockCount is reset for each branch and sums the raw counts of that branch's
			// warehouses, parsed with strToDouble.
			StockCount = 0.00;
			for(int i = 0; i< branchList.size(); i++){
				JSONObject detailObj = branchList.get(i);
				//名称
				String WarehouseName = detailObj.getString("WarehouseName");
				String IsStop = detailObj.getString("IsStop");
				//库存数量
				String WarehouseStock = "0";//未知类型时为0
				MenuView menuView = new MenuView(this);
				// StockType chooses the count field: 1 available (default), 2 current, 3 inbound,
				// 4 outbound, 5 on order. Any other value keeps "0".
				switch (StockType) {
				case 1:
					//可用库存
					WarehouseStock = detailObj.getString("AvailableStockCount");
					break;
				case 2:
					//当前库存
					WarehouseStock = detailObj.getString("StockCount");
					break;
				case 3:
					//入库中
					WarehouseStock = detailObj.getString("WInStockCount");
					break;		
				case 4:
					//出库中
					WarehouseStock = detailObj.getString("WOutStockCount");
					break;
				case 5:
					//订货中
					WarehouseStock = detailObj.getString("OrderStockCount");
					break;
				}
				
				// The first warehouse row in each branch hides its divider line.
				if(i == 0) menuView.setLineVisiable(View.GONE);
				menuView.setLabel(WarehouseName);
				
				// The raw count is formatted as multi-unit text using the ratio, both unit names,
				// IsDecimal and the user's count decimal digits.
				String MainStock = StringUtil.getMultiUnitCount(UnitRatio, MainUnitName, UnitName, WarehouseStock, IsDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
				menuView.setTips(MainStock,getResources().getColor(R.color.text_color_two));
				menuView.isShowArrow(false);
				// IsStop "1" greys the row, as the header text tells the user.
				if("1".equals(IsStop)){
					menuView.setGrayBackGround();
				}
				menuView.setTipsRightVisible();
				wareouseStock.addView(menuView);
				StockCount += StringUtil.strToDouble(WarehouseStock);
			}
			// Product type 2 labels each block with its branch name. Other types use a generic
			// warehouse-list label.
			if(2 == BusiUtil.getProductType()){
				String MainStock = StringUtil.getMultiUnitCount(UnitRatio, MainUnitName, UnitName, StockCount+"", IsDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
				stockWarehouseFormTextView.setBranchAllText(branchName+"(停用的仓库已置灰)","","");
			}else{
				stockWarehouseFormTextView.setBranchAllText("仓库列表(停用的仓库已置灰)","","");
			}
			
			listView.addView(stockWarehouseFormTextView);
		}
	}
	
	/**
	 * Groups reply items by BranchName, keeping reply order within each branch. A null array gives
	 * an empty map, and an item without BranchName is skipped with its exception printed.
	 */
	public Map<String, List<JSONObject>> reDedefineData(JSONArray orderShopList)
	{
		Map<String, List<JSONObject>> listMap = new HashMap<String, List<JSONObject>>();
		if (orderShopList != null)
		{
			for (int i = 0; i < orderShopList.length(); i++)
			{
				try {
					
					JSONObject shopObject = orderShopList.getJSONObject(i);
					String defineName = shopObject.getString("BranchName");
					if (listMap.containsKey(defineName))
					{
						List<JSONObject> _shopList = listMap.get(defineName);
						_shopList.add(shopObject);
					}
					else
					{
						List<JSONObject> _shopList = new ArrayList<JSONObject>();
						_shopList.add(shopObject);
						listMap.put(defineName, _shopList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return listMap;
	}
	
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,String imageUrl)
	{
		if (imageDrawable != null)
		{
			imageView.setImageDrawable(null);
			// Clearing first makes the ImageView apply the drawable even when it is the same
			// object it already holds.
			imageView.setImageDrawable(imageDrawable);
		}
		else
		{
			// A null drawable means loading failed, so the placeholder is shown.
			imageView.setImageResource(R.drawable.no_photo);
		}
	}
	
	/**
	 * Only message 10, posted by the shake listener, acts. The help page opens only while
	 * IsOpenHelpPage is false, so repeated shakes do not stack help screens.
	 */
	Handler handler = new Handler() {  
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);  
            switch (msg.what) {    
            case 10:
            	if(!IsOpenHelpPage){
            		sharkAction(); 
            	}
            	break;  
            }  
        }  
	};  
    
	/**
	 * 当activity获取到焦点就注册
	 */
	@Override
	protected void onResume(){
		super.onResume();
		// register listener
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 当Activity失去焦点时需要取消注册
	 */
	@Override
	protected void onStop(){
		super.onStop();
		// This pairs with the registration in onResume, so the listener stays active while the
		// activity is paused but visible.
		if (sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	public void onClick(View v)
	{
	}
	/**
	 * 摇一摇执行的事件
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.StockQuery_Distribution);
		startActivity(intent);
	}
}
