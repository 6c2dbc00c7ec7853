/*
 * Shows the history of a single serial number: a product header and a paged list of the business
 * documents it passed through, each openable in its own detail screen. onCreate sets up the shake
 * listener, then initViews checks view permission and binds the views. initData reads the serial
 * and product extras and starts the first query, which asks SaleAndStorageBusiness for one page of
 * track records. The response reaches handle, which fills the header and passes the nested list
 * rows to the inherited addData. onItemClick checks permissions per row and maps the row's
 * business type to a detail Intent. Shaking the device opens a help page while the accelerometer
 * listener is registered between onResume and onStop.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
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
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.RunningListAdapter;
import com.obbedor.wise.seller.adapter.TrackSnAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列号跟踪
 */
public class TrackSnActivity extends BaseListActivity {
	
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	
	CommonBusiness commonBusiness = null;
	
	private TitleBarView titleBarView = null;
	
	private TextView productNameView = null;
	
	private TextView productFormView = null;

	private TextView attributeView = null;

	private TextView unitView = null;
	
	private TextView serialNoView = null;
	
	private TextView serialStateView = null;
	
	private TextView remarkView = null;
	
	private ImageView productImageView = null;
	
	private String serialId = "";
	
	private String productId = "";
	
	private String serialState = "";
	
	private String serialNo = "";
	
	private String serialRemark = "";
	
	private String permMenuId = "100306";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Field initializers run before onCreate, so handler already exists here. Shake events are
		// delivered to it as SENSOR_SHAKE messages.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		
		initViews();
		initData();
	}
	
	private void initViews(){
		// Without view permission on menu 100306 a toast is shown and finish is called. finish
		// only schedules the close, so initViews and initData still run to the end.
		if(!BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
		}
		
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		
		productNameView = (TextView) findViewById(R.id.productName);
		unitView = (TextView) findViewById(R.id.unit);
		serialNoView = (TextView) findViewById(R.id.serialNo);
		
		productFormView = (TextView) findViewById(R.id.product_form);
		attributeView = (TextView) findViewById(R.id.attribute);
		
		productImageView = (ImageView) findViewById(R.id.product_image);
		// The listener reads imageUrl at click time, so it shows whatever handle last stored;
		// before any response arrives that value is "".
		productImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProductImage(imageUrl);
			}
		});
		serialStateView = (TextView) findViewById(R.id.serialState);
		
		remarkView = (TextView) findViewById(R.id.remark);
	}
	
	/**
	 * Filled by handle from the response's image field and read by the product image's click
	 * listener.
	 */
	String imageUrl = "";

	private void initData(){
		
		commonBusiness = new CommonBusiness(this);
		saleAndStorageBusiness  = new SaleAndStorageBusiness(this);
		
		serialId = this.getIntent().getStringExtra("SerialId");
		productId = this.getIntent().getStringExtra("ProductId");
		serialState = this.getIntent().getStringExtra("SerialState");
		// "1" gives the shipped-out text and styling, and "0" the in-stock ones. Any other value,
		// including a null extra, leaves the state view as the layout defines it.
		if("1".equals(serialState))
		{
			serialStateView.setText("已出库");
			serialStateView.setBackgroundResource(R.drawable.out_bg);
			serialStateView.setTextColor(baseAct.getResources().getColor(R.color.text_color_five));
		}
		else if("0".equals(serialState))
		{
			serialStateView.setText("在库");
			serialStateView.setBackgroundResource(R.drawable.in_bg);
			serialStateView.setTextColor(baseAct.getResources().getColor(R.color.text_color_seven));
		}
		
		serialNo = this.getIntent().getStringExtra("SerialNo");
		serialRemark = this.getIntent().getStringExtra("SerialRemark");
		
		titleBarView.setTitle("序列号跟踪");
		
		// The first page is requested as soon as the extras are read. serialId and productId are
		// null if the caller did not supply them.
		query();
	}
	
	/**
	 * Only SENSOR_SHAKE is handled. A shake while a help page is already open (IsOpenHelpPage) is
	 * ignored, so help pages do not stack.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{	
			super.handleMessage(msg);
			switch (msg.what)
			{  
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};

	@Override
	public int getLayout() {
		return R.layout.sn_track_list;
	}
	
	@Override
	public void query()
	{
		try {
			// Requests page curPageIndex with PageMiddleSize rows. A JSONException while building
			// the request is only printed.
			saleAndStorageBusiness.querySnAllTrack( serialId, productId, curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base query runs after the request in every case, even when building the request
		// threw.
		super.query();
	}
	
	@Override
	public void reLoad() {
		super.reLoad();
	}
	
	@Override
	public void handle(Object viewData, MessageType messageType){
		try{
			if(viewData instanceof BusinessData)
			{
				BusinessData bd = (BusinessData)viewData;
					// The response is matched by the action name
					// "SaleAndStorageBusiness.queryAllSn" and a true success flag. Header fields
					// are read with getString, so a missing key throws a JSONException that is
					// printed, and the list is then not filled.
					if("SaleAndStorageBusiness.queryAllSn".equals(bd.getActionName()) && bd.getData().getBoolean(BusinessData.RP_IsSuccess))
					{
						JSONObject origJsonObject = bd.getData().getJSONObject(BusinessData.PARAM_DATA);

						String productName = origJsonObject.getString(TrackSnAdapter.PARAM_ProductName);

						String productForm = origJsonObject.getString(TrackSnAdapter.PARAM_ProductForm);
						String property = origJsonObject.getString(TrackSnAdapter.PARAM_PropertyList);
						property = BusiUtil.formatPropertyList(property);
						
						// Joins the name, form and formatted properties with "/", skipping empty
						// parts. Example: name "Phone", empty form and property "Red" give
						// "Phone/Red".
						productNameView.setText(productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(property) ? "" : ("/" + property)));
						
						imageUrl = origJsonObject.getString(TrackSnAdapter.PARAM_ProductImg);
						if(StringUtil.isStringNotEmpty(imageUrl))
						{
							new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(productImageView, imageUrl, R.drawable.no_photo);
						}

						String unitName = origJsonObject.getString(TrackSnAdapter.PARAM_UnitName);
						unitView.setText(unitName);
						serialNoView.setText(serialNo);
						remarkView.setText(StringUtil.replaceNullStr(serialRemark));

						// The rows sit under the response's Data.List, and this moves that array
						// up to the top-level "Data" key before addData is called, along with the
						// BusiDate key.
						bd.getData().put("Data", bd.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List"));
						addData(bd, TrackSnAdapter.PARAM_BusiDate);
					}else if("SaleAndStorageBusiness.queryAllSn".equals(bd.getActionName()) && BusinessData.TimeOutCode.equals(bd.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mPullDownView.setVisibility(View.VISIBLE);
								llNoDataRoot.setVisibility(View.GONE);
								onRefresh();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}else
						sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);		
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new TrackSnAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// These keys name the fields kept from each response row in listData. onItemClick later
		// reads BusiId, BusiType, HasWarehousePerm, BranchId, CreateUserId and BusiUserId from
		// them.
		listItemKey.add(TrackSnAdapter.PARAM_BusiDate);
		listItemKey.add(TrackSnAdapter.PARAM_BusiId);
		listItemKey.add(TrackSnAdapter.PARAM_BusiNo);
		listItemKey.add(TrackSnAdapter.PARAM_BusiType);
		listItemKey.add(TrackSnAdapter.PARAM_CreateDate);
		listItemKey.add(TrackSnAdapter.PARAM_WarehouseName);
		listItemKey.add(TrackSnAdapter.PARAM_BranchName);
		listItemKey.add(TrackSnAdapter.PARAM_SerialState);
		listItemKey.add(TrackSnAdapter.PARAM_WriteBack);
		listItemKey.add(TrackSnAdapter.PARAM_StrBusiType);
		listItemKey.add(TrackSnAdapter.PARAM_BranchId);
		listItemKey.add(TrackSnAdapter.PARAM_CreateUserId);
		listItemKey.add(RunningListAdapter.PARAM_BusiUserId);
        listItemKey.add(TrackSnAdapter.PARAM_HasWarehousePerm);
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		
		// Taps are ignored while a refresh is running. A position past the end of listData also
		// returns without action.
		if(this.getIsRefreshing())
			return;

		if(position >= listData.size()){
			return;
		}

        // Boolean.parseBoolean is true only for "true" in any letter case, so every other value
        // denies access with a toast.
        boolean hasWarehouse = Boolean.parseBoolean(listData.get(position).get(TrackSnAdapter.PARAM_HasWarehousePerm).toString());
        if(!hasWarehouse){
            AndroidUtil.showToastMessage(this, "对不起，您当前无权限查看该单据", 1);
            return;
        }

		String busiId = "";
		if(listData.get(position).containsKey(TrackSnAdapter.PARAM_BusiId))
			busiId = listData.get(position).get(TrackSnAdapter.PARAM_BusiId).toString();
		// Rows without a BusiId, or with an empty one, cannot be opened and are ignored.
		if(StringUtil.isStringEmpty(busiId))
			return;
		
		int busiType = StringUtil.StringToInt(listData.get(position).get(TrackSnAdapter.PARAM_BusiType).toString());
		
        String branchId = BusiUtil.getValueFromMap(listData.get(position), RunningListAdapter.PARAM_BranchId);
        String billLocalId = BusiUtil.getValueFromMap(listData.get(position), RunningListAdapter.PARAM_CreateUserId);
        String busiUserId = BusiUtil.getValueFromMap(listData.get(position), RunningListAdapter.PARAM_BusiUserId);
        // Types 1, 2, 3, 4, 5, 7, 20 and 21 also require that the local user may view bills made
        // by others, judged from the bill's user, creator and branch. Types 12 and 13 skip this
        // check.
        if (1 == busiType || 2 == busiType || 3 == busiType || 4 == busiType|| 5 == busiType
        || 7 == busiType || 20 == busiType || 21 == busiType) {
            if (!BusiUtil.getLocalUserCanLookOtherBill(busiUserId, billLocalId, branchId)) {
                //当前用户不能查看其他人单据
                AndroidUtil.showToastMessage(baseAct, getString(R.string.no_perm_see_bill), 1);
                return;
            }
        }
		Intent intent = new Intent();
		String unsupportFeature = "";
		boolean  isAlert = false;

		// Types that have a detail screen start an Intent and mostly pass CanOperate false. Types
		// 6 and 8 to 11 only set isAlert and a feature name, and any other value does nothing.
		switch(busiType)
		{
		case 1:
			intent.setAction(WiseActions.BuyDetail_Action);
			intent.putExtra("BuyId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		case 2:
			intent.setAction(WiseActions.BuyReturnDetail_Action);
			intent.putExtra("ReturnId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		case 3:
			intent.setAction(WiseActions.SaleDetail_Action);
			intent.putExtra("SaleId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		case 4:
			intent.setAction(WiseActions.SaleReturnDetail_Action);
			intent.putExtra("ReturnId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		case 5:
			// The inventory count screen gets IsWriteBack "2" and the bill id under the adapter's
			// TakBillId key, with no CanOperate flag.
			intent.putExtra("IsWriteBack", "2");
			intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId, busiId);
			intent.setAction(WiseActions.InventoryCountsDetail_Action);
			startActivity(intent);
			break;
		case 6:
			isAlert = true;
			unsupportFeature = "组装拆卸";
			break;
		case 7:
			intent.setAction(WiseActions.TransferDetail_Action);
			intent.putExtra("TranId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		case 8:
			isAlert = true;
			unsupportFeature = "借入";
			break;
		case 9:
			isAlert = true;
			unsupportFeature = "借出";
			break;
		case 10:
			isAlert = true;
			unsupportFeature = "借入归还";
			break;
		case 11:
			isAlert = true;
			unsupportFeature = "借出归还";
			break;
		case 12:
			// Types 12 and 13 reuse the sale and purchase detail screens with WriteBack "2"
			// instead of CanOperate false.
			intent.setAction(WiseActions.SaleDetail_Action);
			intent.putExtra("SaleId", busiId);
			intent.putExtra("WriteBack", "2");
			startActivity(intent);
			break;
		case 13:
			intent.setAction(WiseActions.BuyDetail_Action);
			intent.putExtra("BuyId", busiId);
			intent.putExtra("WriteBack", "2");
			startActivity(intent);
			break;
		case 20:
			intent.setAction(WiseActions.IOOutDetail_Action);
			intent.putExtra("IOId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		case 21:
			intent.setAction(WiseActions.IOInDetail_Action);
			intent.putExtra("IOId", busiId);
			intent.putExtra("CanOperate", false);
			startActivity(intent);
			break;
		}
		
		// Types with no screen here show an alert telling the user to view the feature in the web
		// version. Product type 51 gets a different login address.
		if(isAlert == true)
		{
			if(BusiUtil.getProductType() == 51){ 
				alert(unsupportFeature + "功能请在软件网页版中查看。" +
						"\n（网页版登录地址：http://enterprise.example/）");
			}else
				alert(unsupportFeature + "功能请在软件网页版中查看。" +
						"\n（网页版登录地址：http://web.example/）");
		}
	}
	
	@Override
	public void setNoData(boolean isShow){
		// Exactly one of the pull-down list and the no-data view is visible after each call.
		if(isShow)
		{
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}
		else
		{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registering in onResume and unregistering in onStop limits shake detection to the time
		// the screen is shown. Both calls are skipped when sensorManager is null.
		if(sensorManager != null){
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		this.initOfflineView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page for the serial-number tracking module, starting it from the shared
	 * BaseActivity.baseContext.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(BaseActivity.baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SnQuery_Track);
		startActivity(intent);
	}
}
