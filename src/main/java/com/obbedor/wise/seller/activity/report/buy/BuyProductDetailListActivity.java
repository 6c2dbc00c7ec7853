/*
 * Shows a paged list of purchase and return bills for one product, using filter values passed in
 * the launching intent. onCreate builds the title bar and search, which also sends the first
 * query, and then fills the product header. Each query sends the intent filters plus the current
 * search keyword and page index to ReportBusiness. The reply comes back through handle, which
 * unwraps the bill array and hands it to the base list. Tapping a row opens that bill's detail
 * screen, choosing the purchase or the return screen by its business type.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BuyProductDetailListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * curPageIndex, listData, mPullDownView and llNoDataRoot come from the base list class. This class
 * supplies the query, the reply parsing, the adapter and the row navigation.
 */
public class BuyProductDetailListActivity extends BaseListActivity implements View.OnClickListener {
	ReportBusiness reportBusiness = null;
	/**
	 * Kept between queries, so paging and reLoad reuse the last submitted keyword. It stays empty
	 * until the user submits a search.
	 */
	String searchKeyword = "";
	TitleBarView titleBar = null;
	
	/**
	 * Static, so it holds the IsDecimal extra of the most recently created instance, not a value
	 * per screen.
	 */
	public  static  String IsDecimal="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView also creates ReportBusiness and sends the first query, so the request is
		// already under way while the header is filled.
		initView();
		loadProductHeader();
	}

	@Override
	public void reLoad() {
		super.reLoad();
	}

	/**
	 * Fills the header only from intent extras and login state, so it does not depend on the query
	 * result.
	 */
	private void loadProductHeader() {
		final String productName = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
		final String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
		final String imgName = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");

		final TextView product_name = (TextView) findViewById(R.id.product_name);
		final TextView txtDuration = (TextView) findViewById(R.id.duration);
		ImageView product_image = (ImageView) findViewById(R.id.product_image);
		String form = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
		String propertys = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
		if(BusiUtil.getProductType() == 2){
			propertys = "";
		}
		
		// Name, form and properties are joined with slashes, and empty parts are skipped. For
		// example, name Cola, form Can and properties Red give Cola/Can/Red. For product type 2
		// the properties were cleared above, which gives Cola/Can.
		product_name.setText(productName+(StringUtil.isStringEmpty(form) ? "" : "/"+form)+(StringUtil.isStringEmpty(propertys) ? "" : "/"+propertys));
		txtDuration.setText(duration);

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);

		// Only a non-empty image name gets a click handler and an image load.
		if (StringUtil.isStringNotEmpty(imgName)) {
			product_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onProductImageClick(imgName,v);
				}
			});
			asyncImageLoader.loadDrawableByPicasso(product_image, imgName, R.drawable.no_photo);
		}
		
		String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.branchLL);
		TextView txtBranchName = (TextView) findViewById(R.id.branch);
		TextView txtWarehouseName = (TextView) findViewById(R.id.warehousename);
		
		// There are three layouts. Type 1 with a system-branch login shows the branch row, with
		// fixed fallback labels when the names are empty. Type 2 hides both the warehouse row and
		// the branch row. Every other case hides the branch row but still fills the warehouse name
		// or its fallback.
		if((1 == BusiUtil.getProductType()) && UserLoginInfo.getInstances().getIsSysBranch()) {
			linearLayout.setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(branchName))txtBranchName.setText(branchName);
			else txtBranchName.setText("全部门店");
			
			if(StringUtil.isStringNotEmpty(warehouseName))txtWarehouseName.setText(warehouseName);
			else txtWarehouseName.setText("全部仓库");
		}else if(2 == BusiUtil.getProductType()){
			findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouseName))txtWarehouseName.setText(warehouseName);
			else txtWarehouseName.setText("全部仓库");
		}
	}
	
	final void onProductImageClick(String imgName, View v) {
		showProductImage(imgName);
	}

	private void initView() {
		// Set before query() below runs.
		IsDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("商品进货流水");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick(v);
			}
		}, "搜索");

		// The keyboard action mirrors onSearchClick. The first press only opens the search field
		// with its hint, and later presses take the typed keyword and call reLoad.
		titleBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (titleBar.getSearchIsShow()) {
					searchKeyword = titleBar.getSearchValue();
					reLoad();
				} else {
					titleBar.showSearchCondition(true, "单号、供应商名称");
				}
				return true;
			}
		});

		// Must be created before query(), which uses it straight away.
		reportBusiness = new ReportBusiness(this);
		query();
	}

	final void onSearchClick(View v) {
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		} else {
			titleBar.showSearchCondition(true, "单号、供应商名称");
		}
	}

	@Override
	public int getLayout() {
		return R.layout.stock_running;
	}

	@Override
	public void query() {
		// Filters are read again from the intent on every call, so only searchKeyword and
		// curPageIndex change between pages.
		final String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
		final String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
		final String productId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
		
		final String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
		final String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
		final String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
		
		try {
			reportBusiness.queryProductBuyDetailReport(branchId,searchKeyword,warehouseId,productId,"",curPageIndex,APPConstants.PageMiddleSize, startDate, endDate,sobId,"1");
		} catch (JSONException e) {
			// A JSON build failure is only logged, and super.query() still runs afterwards.
			ThrowableExtension.printStackTrace(e);
		}
		super.query();
	}

	@Override
	public void handle(Object data_, MessageType type) {
		try {
			if (data_ instanceof BusinessData) {
				BusinessData data = ((BusinessData) data_);
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if (" ACT_ProductBuyDetailReport".equals(data.getActionName())) {
						// Data is swapped for its BillList array before addData, so the rows are
						// added rather than the wrapper object.
						JSONObject jsonObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						JSONArray jsonArray = jsonObj.getJSONArray("BillList");
						data.getData().put(BusinessData.PARAM_DATA, jsonArray);
						addData(data, BuyProductDetailListAdapter.PARAM_buydate);
					}
				} else {
					// A timeout on this action offers a retry dialog. Any other failure, including
					// failures of other actions, shows the server message in a dialog.
					if (" ACT_ProductBuyDetailReport".equals(data.getActionName()) 
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								refreshClickListener, cancelClickListener);
					}else 
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			// A missing or mistyped field in the reply is only logged, and nothing is shown to the
			// user.
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
		// An empty or missing BranchId extra is passed to the adapter as isSysBranch true.
		boolean isSysBranch = StringUtil.isStringEmpty(branchId);
		return new BuyProductDetailListAdapter(this, listData,isSysBranch);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(BuyProductDetailListAdapter.PARAM_writeback);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_businesstype);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_buyamt);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_buycount);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_buydate);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_buyid);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_businessno);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_unitname);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_suppliername);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_unitname);
		listItemKey.add(BuyProductDetailListAdapter.PARAM_branchname);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
		boolean isRefreshing = getIsRefreshing();
		// Taps are ignored while refreshing, and for positions at or past listData.size(), so
		// listData.get never goes out of range.
		if (!isRefreshing && arg2 < listData.size()) {
			String businesstype = BusiUtil.getValueFromMap(listData.get(arg2),BuyProductDetailListAdapter.PARAM_businesstype);
			String buyId = BusiUtil.getValueFromMap(listData.get(arg2),BuyProductDetailListAdapter.PARAM_buyid);
			String writeBack = BusiUtil.getValueFromMap(listData.get(arg2),BuyProductDetailListAdapter.PARAM_writeback);
			String buyNo = BusiUtil.getValueFromMap(listData.get(arg2),BuyProductDetailListAdapter.PARAM_businessno);
			Intent intent = new Intent();
			// Business type 1 opens the purchase detail with its id, write-back flag and number.
			// Any other type opens the return detail with only its id. Both pass CanOperate false.
			if ("1".equals(businesstype)) {
				intent.putExtra("BuyId", buyId);
				intent.putExtra("WriteBack", writeBack);
				intent.putExtra("BuyNo", buyNo);
				intent.putExtra("CanOperate", false);
				intent.setAction(WiseActions.BuyDetail_Action);
			} else {
				intent.putExtra("ReturnId", buyId);
				intent.putExtra("CanOperate", false);
				intent.setAction(WiseActions.BuyReturnDetail_Action);
			}
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false, leaving the long press unconsumed, only when the list is not refreshing
		// and the position is past the data. Otherwise it returns true.
		boolean isRefreshing = getIsRefreshing();
		boolean canClick = true;
		if (isRefreshing) {
			canClick = true;
		} else {
			if (position < listData.size()) {
				canClick = true;
			} else
				canClick = false;
		}

		return canClick;
	}

	@Override
	public void setNoData(boolean flag) {
		// Swaps the list and the empty panel so that exactly one of them is visible.
		if (flag) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open search field and consumes the key. Only a second back
			// reaches the default handling.
			if (titleBar.getSearchIsShow()) {
				titleBar.hideSearch();
				rtn = true;
			} else
				rtn = super.onKeyDown(keyCode, event);
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		
		}
	}

	final DialogInterface.OnClickListener refreshClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the list again before onRefresh, because the empty panel may have been left
			// visible.
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
			
			onRefresh();
		}
	};

	final DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};
}
