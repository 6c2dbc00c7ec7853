/*
 * Shows a paged list of serial numbers for one product, filtered by serial number, remark,
 * warehouse and branch fields that sit in a sliding side menu. initView reads the product id from
 * the launching intent, wires the menu's finish and clear buttons, and starts a first load. query
 * reads the menu fields at call time and asks SaleAndStorageBusiness for one page. handle takes
 * the reply, matched by action name, and appends rows on success. Results with request codes 2 and
 * 3 fill the branch and warehouse fields.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ProductSNDetailListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 序列号管理  app 序列号列表 （多条件）
 */
public class ProductSnDetailList extends BaseListActivity {
	/**
	 * Created in initView before the first reLoad, so query has a business object to call.
	 */
	SaleAndStorageBusiness business = null;
	private View menuView = null;
	/**
	 * Filled from the "ProductId" intent extra; getStringExtra gives null when that extra is
	 * absent.
	 */
	private String productId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	public void reLoad(){
		super.reLoad();
	}

	private void initView() {
		// Later filter lookups go through menuView, so they search the menu layout rather than the
		// activity content.
		slidingMenu = initSlidingMenu(R.layout.product_sn_list_menu);
		menuView = slidingMenu.getMenu();
		
		TitleBarView idTitleBarView = (TitleBarView) findViewById(R.id.titleBar);
		idTitleBarView.setTitle("序列号列表");

		productId = getIntent().getStringExtra("ProductId");
		business = new SaleAndStorageBusiness(this);

		idTitleBarView.setBtnRightFirst(R.drawable.title_filter_btn,
				this::onMenuClick, "序列号搜索");
		
		// The row and its button share one listener, so tapping either runs a search; the row also
		// shows its children's pressed state.
		LinearLayout ll_finish_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		ll_finish_btn.setOnClickListener(finishClickListener);
		ll_finish_btn.setAddStatesFromChildren(true);
		Button btn_finish = (Button) menuView.findViewById(R.id.finish_btn);
		btn_finish.setOnClickListener(finishClickListener);
		findViewById(R.id.clear_btn).setOnClickListener(
				this::onResetClick);
		// The branch field is only made visible when the product type is 1; otherwise it stays as
		// the layout defines it.
		if(1 == BusiUtil.getProductType()){
			menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			((SearchDropDownView) menuView
					.findViewById(R.id.warehouse_search)).showLine(true);
		}
		// First load, run while every filter field is still empty.
		reLoad();
	}

	final void onMenuClick(View v) {
		slidingMenu.showMenu();
	}

	/**
	 * A field initializer runs at construction, so the listener exists before initView attaches
	 * it.
	 */
	private View.OnClickListener finishClickListener = this::onSearchClick;

	final void onResetClick(View v){
		resetFilters();
	}

	/**
	 * Clears the four filter inputs and the warehouse field's branch id, but does not reload; the
	 * list changes only on the next search.
	 */
	void resetFilters() {
		((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setText("");
		((SearchDropDownView) menuView.findViewById(R.id.warehouse_search)).setBranchId("");
		((EditText) menuView.findViewById(R.id.remark)).setText("");
		((EditText) menuView.findViewById(R.id.serial_no)).setText("");
	}

	final void onSearchClick(View v){
		reLoad();
	}

	@Override
	public int getLayout() {
		return R.layout.product_sn_detail;
	}

	@Override
	public void query() {
		String serialNo = ((EditText)menuView.findViewById(R.id.serial_no)).getText().toString();
		String remark = ((EditText)menuView.findViewById(R.id.remark)).getText().toString();
		String warehouseId = ((SearchDropDownView)menuView.findViewById(R.id.warehouse_search)).getSelectValue();
		String branchId = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
		try {
			// Page number comes from curPageIndex and page size from PageBigSize; a JSONException
			// is only printed, and super.query still runs.
			business.querySnList(productId,
					serialNo, warehouseId, branchId, remark, "0", curPageIndex, APPConstants.PageBigSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void initListItemKey() {
		// Key order is the order in which row values are handed to the list adapter.
		listItemKey.add(ProductSNDetailListAdapter.PARAM_SerialNo);
		listItemKey.add(ProductSNDetailListAdapter.PARAM_SerialRemark);
		listItemKey.add(ProductSNDetailListAdapter.PARAM_WarehouseName);
	}

	@Override
	public void handle(Object event, com.obbedor.app.core.common.MessageType type) {
		try {
			if (!(event instanceof BusinessData))
				return;
			BusinessData busiData = (BusinessData) event;
			if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
				// Only this action's success adds rows and closes an open menu, so the results are
				// visible; successes of other actions are ignored.
				if ("ACT_Product_QuerySnList".equals(busiData.getActionName())) {
					addData(busiData, "");
					if(slidingMenu.isMenuShowing())
						slidingMenu.toggle();
				}
		}else{
			// A timeout on this action offers a retry dialog; any other failure, of any action,
			// shows the server message.
			if("ACT_Product_QuerySnList".equals(busiData.getActionName()) &&
				BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){//超时
				confirm(getResources().getString(R.string.time_out_tip),"确定","取消",this::onRetry,ProductSnDetailList::onDialogCancel);
			}else
				sendMessageToActivity(busiData.getData().getString(
						BusinessData.RP_Message), MessageType.SHOW_DIALOG);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}


	/**
	 * Restores the list view over the empty-state view before refreshing, so retried results can
	 * appear.
	 */
	final void onRetry(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		this.onRefresh();
	}

	final static void onDialogCancel(DialogInterface dialog, int which) {
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new ProductSNDetailListAdapter(this,
				listData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open filter menu and consumes the key; only with the menu closed
		// does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	public void setNoData(boolean isShow) {
		if (isShow) {
			this.mPullDownView.setVisibility(View.GONE);
			this.llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			this.mPullDownView.setVisibility(View.VISIBLE);
			this.llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked; a field is set only when data exists and carries an "Id"
		// extra, using its "Name" as display text.
		if (data != null) {
			if (2 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView.findViewById(R.id.branch))
							.setText(data.getStringExtra("Id"),
									data.getStringExtra("Name"));
				}//分店搜索
			} else if (3 == requestCode) {
				if (data.hasExtra("Id")) {
					((SearchDropDownView) menuView
							.findViewById(R.id.warehouse_search)).setText(
							data.getStringExtra("Id"),
							data.getStringExtra("Name"));
				}
			}
		}
	}
}
