/*
 * Lists products with their opening stock, page by page, filtered by a keyword typed in a search
 * field, filled from a barcode scan, or cleared with a button. Tapping a row opens that product's
 * detail. Every search path copies the field text into searchKeyword and calls reLoad. reLoad
 * restarts at page 1, clears the rows, hides the keyboard and calls query. handle adds the
 * returned rows and clears the isSearching flag that the keyboard search sets. As in the supplier
 * list, a phone shake opens a help page while the accelerometer listener is registered between
 * onResume and onStop.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.InitProductListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

import java.util.Map;

import org.json.JSONException;

public class InitProductListActivity extends BaseListActivity{
	
	private String tag = "InitProductListActivity";
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;  
	public String billCodeSave = "";
	public EditText et_key;
	/**
	 * The keyword query actually sends. Text in et_key takes effect only once it is copied here by
	 * the keyboard search, a scan result or the clear button.
	 */
	String searchKeyword = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
	    initViews();
	    this.query();
	} 
	
	private void initViews(){ 
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this); 
		TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("期初商品库存");
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		// Makes the search container's drawable state include its children's states, so it shows
		// focus or pressed state when the field or a button inside it has it.
		ll_search.setAddStatesFromChildren(true); 
		et_key = (EditText) this.findViewById(R.id.search_key);
		// The hint depends on the product type: type 2 leaves out the property term.
		if(2 != BusiUtil.getProductType())
			et_key.setHint("请输入商品名称/规格/属性/条形码");
		else
			et_key.setHint("请输入商品名称/规格/条形码");
		((SelectRank) findViewById(R.id.select_rank)).setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);
		(findViewById(R.id.ll_rank_by)).setVisibility(View.GONE);
		(findViewById(R.id.ll_lin)).setVisibility(View.GONE);
		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				// Emptying the field hides the clear button and empties searchKeyword, but does
				// not reload on its own.
				if(StringUtil.isStringEmpty(et_key.getText().toString())){
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					searchKeyword = "";
				}else{
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// KEYCODE_UNKNOWN is 0, the same value as IME_ACTION_UNSPECIFIED, so an Enter key
				// with no declared action also starts a search.
				if(actionId==EditorInfo.IME_ACTION_SEARCH || actionId==KeyEvent.KEYCODE_UNKNOWN || actionId==EditorInfo.IME_ACTION_GO){
					// isSearching blocks repeat searches until a reply for this query clears it in
					// handle.
					if(!isSearching){
						isSearching = true;
						searchKeyword = et_key.getText().toString();
						reLoad();
					}
					// Returns false in every case, so the editor's default handling of the action
					// still runs.
					return false;
				}
				return false;
			}
		});
		
		findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);
		findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
	}

	final void onScanClick(View view) {
		// Request code 0 is the one onActivityResult checks for the scan reply.
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("Searchkey",true);
		intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
		startActivityForResult(intent, 0);
	}
	
	final void onClearSearchClick(View view) {
		et_key.setText("");
		searchKeyword = "";
		this.reLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 222 is checked before the request code and is accepted from any request; it
		// carries the code in the Barcode extra. Otherwise, only request 0 with RESULT_OK is used,
		// reading SCAN_RESULT. Both paths put the code in the field and reload.
		if (resultCode == 222) {
			String result = data.getStringExtra("Barcode");
			et_key.setText(result);
			searchKeyword = et_key.getText().toString();
			this.reLoad();
		} else if (requestCode == 0) {
			if (resultCode == RESULT_OK) {//zxing
				String result = data.getStringExtra("SCAN_RESULT");
				et_key.setText(result);
				searchKeyword = et_key.getText().toString();
				this.reLoad();
			}
		}
	}

	/**
	 * 重载查询条件
	 */
	@Override
	public void reLoad(){
		// Restarting at page 1 and clearing the rows, then notifying the adapter, keeps old
		// results off screen while the new query runs.
		curPageIndex = 1;
		listData.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		//关闭软键盘
		AndroidUtil.hideSoftInputFromWindow(this);
		query();
	}

	@Override
	public void query(){
		try {
			// The keyword is trimmed, so a search of only spaces acts like an empty one.
			saleAndStorageBusiness.queryInitMerchandiseList(searchKeyword.trim(),
					curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}
	
	@Override
	public int getLayout(){
		return R.layout.merchandise_list;
	}
	
	@Override
	public void handle(Object data,MessageType messageType) {

		try {
			if(data instanceof BusinessData){
				BusinessData mBusinessData = (BusinessData)data; 
				boolean bln = mBusinessData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(bln){
					// The action name is compared as a literal string; a reply for any other
					// action adds nothing.
					if ("ACT_QueryInitMerchandiseList".equals
							(mBusinessData.getActionName())) { 
						  
						addData(mBusinessData,"");
                        isSearching = false;
					} 
				}
				else{
					// Cleared on every failure, before the dialog, so the user can start another
					// keyboard search.
					isSearching = false;
					if ("ACT_QueryInitMerchandiseList".equals
							(mBusinessData.getActionName())&&
							BusinessData.TimeOutCode.equals(mBusinessData.getData().getString(BusinessData.RequstState))) { 
						// A timeout on this query offers a retry. Every other failure shows the
						// reply's message in a dialog.
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消",
								this::onRetryClick, InitProductListActivity::onCancelClick); 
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
		// Retry shows the list again and hides the empty view before refreshing.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	static final void onCancelClick(DialogInterface arg0, int arg1) { }
	
	@Override
	public ArrayAdapter<Map<String,Object>> getListDataAdapter(){
		return new InitProductListAdapter(this, this.listData);
	}

	@Override
	public void initListItemKey() { 
		// Keys from both InitProductListAdapter and MerchandiseListAdapter are kept from each
		// reply row. onItemClick reads ProductId from them.
		listItemKey.add(InitProductListAdapter.PARAM_ProductId);
		listItemKey.add(InitProductListAdapter.PARAM_ProductCode);
		listItemKey.add(InitProductListAdapter.PARAM_ProductName);
		listItemKey.add(InitProductListAdapter.PARAM_ProductUnit);
		listItemKey.add(InitProductListAdapter.PARAM_ProductUnitName);
		listItemKey.add(InitProductListAdapter.PARAM_ProductForm);
		listItemKey.add(InitProductListAdapter.PARAM_ClassName);
		listItemKey.add(InitProductListAdapter.PARAM_InitStockAmt);
		listItemKey.add(InitProductListAdapter.PARAM_InitStockCount);
		listItemKey.add(InitProductListAdapter.PARAM_ProductSalePrice); 
		listItemKey.add(InitProductListAdapter.PARAM_ProductState);  
		listItemKey.add(MerchandiseListAdapter.PARAM_PropertyList);
		listItemKey.add(MerchandiseListAdapter.PARAM_BarCode);
		listItemKey.add(MerchandiseListAdapter.PARAM_ProductRemark);
		listItemKey.add(MerchandiseListAdapter.PARAM_SNManage);
		listItemKey.add(MerchandiseListAdapter.PARAM_ProductImg);
	} 

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Taps during a refresh, or at positions past the end of listData, are ignored.
		if(!this.getIsRefreshing() && position < this.listData.size()){
			String productId = this.listData.get(position).get(InitProductListAdapter.PARAM_ProductId).toString();
			// Product type 51 opens the order commodity detail screen. Any other type opens the
			// merchandise screen through AddMerchandise_Action in view mode, with CanOperate set.
			if(BusiUtil.getProductType() == 51){
				OrderCommodityInfoActivity.startActivityForDetail(this,productId);
			}else{
				Intent intent = new Intent();
				intent.setAction(WiseActions.AddMerchandise_Action);
				intent.putExtra("ProductId", productId);
				intent.putExtra("classType", "ViewMerchandiseDetail");
				intent.putExtra("CanOperate", true);
				InitProductListActivity.this.startActivity(intent);
			}
		}
	}

	@Override
	public void setNoData(boolean bln) {
		if(bln){
			// true means there are no rows: the list is hidden and the empty view is shown.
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
    			// A shake opens help only while IsOpenHelpPage is false.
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
		// ModuleId picks the Init_Product help topic for this screen.
		openHelpPage.putExtra("ModuleId",HelpCenterModuleIdConstant.Init_Product);
		startActivity(openHelpPage);
	}
}
