/*
 * Shows a paged list of purchase and purchase-return bills for one supplier over a period, with
 * every filter taken from the launching Intent. onCreate sets up the title bar, which also creates
 * the ReportBusiness and sends the first query, and then fills the header rows. query sends the
 * report request with the current page index and search keyword. handle takes the "BillList" array
 * out of the response and passes it to the base list through addData. Tapping a row opens either
 * the bill detail or the return detail, chosen by the row's business type.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BuyProductDetailListAdapter;
import com.obbedor.wise.seller.adapter.BuySupplierDetailListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商进货流水
 */
public class BuySupplierDetailListActivity extends BaseListActivity implements View.OnClickListener {
	
	/**
	 * Created in initTitleBar and used by query, so query must not run before initTitleBar.
	 */
	ReportBusiness reportBusiness = null;
	TitleBarView titleBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  		
		// Runs before the header is filled because it also creates reportBusiness and issues the
		// first query.
		initTitleBar();
		fillHeaderFromIntent();
	}

	@Override
	public void reLoad() {
		super.reLoad();
	}
	
	/**
	 * Copies supplier, period, branch and warehouse from Intent extras into the header; an empty
	 * branch or warehouse name falls back to the all-stores or all-warehouses label.
	 */
	private void fillHeaderFromIntent() {
		String supplierName = BusiUtil.getValueFromIntent(this.getIntent(), "SupplierName");
		String duration= BusiUtil.getValueFromIntent(this.getIntent(), "Duration");


		TextView tvSupplierName = (TextView)findViewById(R.id.supplier_name);
		TextView tvDuration = (TextView)findViewById(R.id.duration);
		tvSupplierName.setText(supplierName);
		tvDuration.setText(duration);
		// Branch row only for product type 1 with branches; product type 2 hides the warehouse row
		String branchName = BusiUtil.getValueFromIntent(this.getIntent(), "BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(this.getIntent(), "WarehouseName");
		LinearLayout ll_branch = (LinearLayout) findViewById(R.id.branchLL);
		TextView tvBranchName = (TextView) findViewById(R.id.branch);

		TextView tvWarehouseName = (TextView) findViewById(R.id.warehousename);
		// Example: product type 1 on a branch-enabled account with no BranchName extra shows the
		// branch row with the all-stores label.
		if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
			ll_branch.setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(branchName)){
				tvBranchName.setText(branchName);
			}else{
				tvBranchName.setText("全部门店");
			}
			if(StringUtil.isStringNotEmpty(warehouseName)){
				tvWarehouseName.setText(warehouseName);
			}else{
				tvWarehouseName.setText("全部仓库");
			}
		}else if(2 == BusiUtil.getProductType()){
			ll_branch.setVisibility(View.GONE);
			findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
		}else{
			// Reached for any product type other than 1 or 2, and for type 1 when the account has
			// no branches; only the warehouse row stays visible.
			ll_branch.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouseName)){
				tvWarehouseName.setText(warehouseName);
			}else{
				tvWarehouseName.setText("全部仓库");
			}
		}
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("供应商进货流水");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn,new SupplierSearchClickListener(this), "搜索");
			
		reportBusiness = new ReportBusiness(this);
		query();
	}
	   
	/**
	 * Sent with every query; it starts empty so the first load is unfiltered, and it changes only
	 * when a shown search box is confirmed.
	 */
	String searchKeyword = "";
	//查询操作
	final void onSearchClick(View view)
   	{
      	 // The first tap opens the search box; a tap while it is open takes its text and reloads
      	 // the list from the start.
      	 if(titleBar.getSearchIsShow())
      	 {
      		searchKeyword = titleBar.getSearchValue();
      		reLoad();
      	 }
      	 else
      	 {

      		 titleBar.showSearchCondition(true, "单号、商品名称");
      	 }
   	}

	@Override
	public int getLayout() {
		return R.layout.buy_supplier_detail_list_running;
	}
	
	@Override
	public void query(){
		// Every filter is read again from the Intent on each call, so between requests only the
		// page index and the keyword change.
		String startDate = BusiUtil.getValueFromIntent(this.getIntent(), "StartDate");
		String endDate = BusiUtil.getValueFromIntent(this.getIntent(), "EndDate");
		String contactId = BusiUtil.getValueFromIntent(this.getIntent(), "SupplierId");
		String sobId = BusiUtil.getValueFromIntent(this.getIntent(),"SOBId");
		String warehouseId = BusiUtil.getValueFromIntent(this.getIntent(),"WarehouseId");
		String branchId = BusiUtil.getValueFromIntent(this.getIntent(),"BranchId");
		try {
			// The page size is APPConstants.PageMiddleSize, and curPageIndex selects the page, so
			// repeated calls fetch further pages.
			reportBusiness.queryProductBuyDetailReport(branchId,searchKeyword,warehouseId,"",contactId,curPageIndex,APPConstants.PageMiddleSize,startDate,endDate,sobId, "0");
        } catch (JSONException e) {
            // A failure to build the request JSON is only logged, and super.query still runs
            // afterwards.
            e.printStackTrace();
        }
    	super.query();
	}
	

	@Override
	public void handle(Object dataObj, MessageType msgType) {
		try {			
			if(dataObj instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)dataObj;
				// A missing success flag throws JSONException, which is caught and logged, so
				// nothing is shown for that response.
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(" ACT_ProductBuyDetailReport".equals(busiData.getActionName()))
		    		{	
						JSONObject jObject = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						JSONArray jsonArray = jObject.getJSONArray("BillList");
						
						// Replaces the Data object with its BillList array, so addData receives
						// the rows directly along with the buy-date key.
						busiData.getData().put(BusinessData.PARAM_DATA, jsonArray);
	                	addData(busiData, BuySupplierDetailListAdapter.PARAM_buydate);
					}
				}
				else
				{
					// On failure, a timeout state on this action offers a retry dialog; any other
					// failure shows the server's message.
					if(" ACT_ProductBuyDetailReport".equals(busiData.getActionName())
							&& BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消",
								new SupplierRefreshDialogListener(this),new SupplierCancelDialogListener(this));
					}else {
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry from the timeout dialog puts back the list view that setNoData may have hidden, then
	 * refreshes.
	 */
	final void onRetryConfirm(final DialogInterface dialog, final int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	/**
	 * Cancel handler for the timeout dialog; it does nothing beyond letting the dialog close.
	 */
	static final void ignoreDialog(final DialogInterface dialog, final int which) {

	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {				
		return new BuySupplierDetailListAdapter(this, listData);
	}

	/**
	 * These are the keys kept for each row map; onItemClick reads the business type, id and
	 * write-back flag from those maps.
	 */
	@Override
	public void initListItemKey() {
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_writeback);
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_businesstype);
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_productname);
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_buyamtstr);
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_buydate);
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_buyid);
		listItemKey.add(BuySupplierDetailListAdapter.PARAM_buyno);
	}


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		v.getId();
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		VdsAgent.onItemClick(this, adapterView, view, pos, id);

		// Taps are ignored during a refresh, and so are taps at positions at or beyond the size of
		// listData.
		if(getIsRefreshing()) return;
			
		if(pos < listData.size())
		{
			String businessType = BusiUtil.getValueFromMap(listData.get(pos), BuyProductDetailListAdapter.PARAM_businesstype);
			String buyId = BusiUtil.getValueFromMap(listData.get(pos), BuyProductDetailListAdapter.PARAM_buyid);
			String writeBack = BusiUtil.getValueFromMap(listData.get(pos), BuyProductDetailListAdapter.PARAM_writeback);
			String buyNo = BusiUtil.getValueFromMap(listData.get(pos), BuyProductDetailListAdapter.PARAM_businessno);
            Intent intent = new Intent();
			// Business type "1" opens the purchase bill detail with its id, write-back flag and
			// number; every other type is treated as a return and receives only ReturnId. Both set
			// CanOperate to false.
			if("1".equals(businessType)){
				intent.putExtra("BuyId", buyId);
				intent.putExtra("WriteBack", writeBack);
				intent.putExtra("BuyNo",buyNo);
				intent.putExtra("CanOperate",false);
				intent.setAction(WiseActions.BuyDetail_Action);
			}else{
				intent.putExtra("ReturnId", buyId);
				intent.putExtra("CanOperate",false);
                intent.setAction(WiseActions.BuyReturnDetail_Action);
			}
			startActivity(intent);
		}
	}
		
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int pos, long id){
		// Returns true, consuming the long press, during a refresh or for a data row; it returns
		// false only for positions beyond the data.
		if(getIsRefreshing()) return true;
		
		return pos < listData.size();
	}

	@Override
	public void setNoData(boolean hidden){
		// A true value means there is no data, so the list is swapped for the empty-state view;
		// false restores the list.
		if(hidden){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search box and consumes the key; only when no search box is
		// shown does back reach the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(titleBar.getSearchIsShow()){
    			titleBar.hideSearch();
    			return true;
    		}else return super.onKeyDown(keyCode, event);
    	}
    	return super.onKeyDown(keyCode, event);
	}
}
