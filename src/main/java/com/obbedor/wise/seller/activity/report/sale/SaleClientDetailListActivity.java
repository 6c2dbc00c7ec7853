/*
 * Shows one client's sale and return bills as a paged list grouped by sale date, opened with its
 * filters in the launching Intent. onCreate sets up the title bar, creates ReportBusiness and
 * sends the first query, then copies the filter labels into the header. query() sends the Intent
 * filters, searchKeyword and curPageIndex to ReportBusiness. handle() takes the reply, swaps the
 * Data object for its BillList array and passes it to addData. Tapping a row opens a sale or
 * return detail screen if the user may see that bill; the title bar's search box sets
 * searchKeyword and reloads.
 */
package com.obbedor.wise.seller.activity.report.sale;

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
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleClientDetailListAdapter;
import com.obbedor.wise.seller.adapter.SaleProductDetailListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 客户销售流水明细报表
 *
 */
public class SaleClientDetailListActivity extends BaseListActivity implements View.OnClickListener {
    /**
     * Created in initTitleBar just before the first query; query() uses it directly, so
     * initTitleBar must run before any query.
     */
    ReportBusiness reportBusiness = null;
    /**
     * Sent as the first query argument. It stays empty until a search is submitted and is kept for
     * every later page and reload.
     */
    String searchKeyword = "";

    TitleBarView titleBar = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar also sends the first query, so the request is already under way while
        // fillIntentInfo fills the header labels.
        initTitleBar();
        fillIntentInfo();
    }
    
    @Override
    public void reLoad(){
    	super.reLoad();

    }

    /**
     * Fills the header from Intent extras, and which rows show depends on
     * BusiUtil.getProductType() and the user's branch flag.
     */
    private void fillIntentInfo(){
        String clientName = BusiUtil.getValueFromIntent(getIntent(), "ClientName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
        TextView client_name = (TextView) findViewById(R.id.client_name);
        TextView duration_text = (TextView) findViewById(R.id.duration);
        client_name.setText(clientName);
        duration_text.setText(duration);

        String branchName = BusiUtil.getValueFromIntent(getIntent(),"BranchName");
        String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");

        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView branchtext = (TextView) findViewById(R.id.branch);

        TextView warehosuename_text = (TextView) findViewById(R.id.warehousename);
        LinearLayout sale_range_ll = (LinearLayout) findViewById(R.id.sale_range_ll);
        TextView sale_range_text = (TextView) findViewById(R.id.sale_range);
        // The sale range row shows only for product type 51: "1" and "2" get their own labels, and
        // any other value falls back to "全部".
        if(BusiUtil.getProductType() == 51) {
            sale_range_ll.setVisibility(View.VISIBLE);
            if(saleRange.equals("1"))//网店
                sale_range_text.setText("网店");
            else if(saleRange.equals("2")){
                sale_range_text.setText("门店");
            }
            else
                sale_range_text.setText("全部");
        }
        // Product type 1 with a system-branch user shows the branch row, and empty names fall back
        // to the "all" labels. Type 2 hides both branch and warehouse rows. Every other type hides
        // only the branch row.
        if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()){
            branchLL.setVisibility(View.VISIBLE);
            if(StringUtil.isStringNotEmpty(branchName))
                branchtext.setText(branchName);
            else
                branchtext.setText("全部门店");

            if(StringUtil.isStringNotEmpty(warehouseName)){
                warehosuename_text.setText(warehouseName);
            }
            else{
                warehosuename_text.setText("全部仓库");
            }
        }else if(BusiUtil.getProductType() == 2){
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
        }
        else{
            branchLL.setVisibility(View.GONE);
            if(StringUtil.isStringNotEmpty(warehouseName)){
                warehosuename_text.setText(warehouseName);
            }
            else{
                warehosuename_text.setText("全部仓库");
            }
        }
    }

	/**
	 * 初始化导航条
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("客户销售流水");
        // The right title button is the search toggle handled by onSearchClick.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, view -> onSearchClick(view), "搜索");
		reportBusiness = new ReportBusiness(this);
		query();
	}
	
	/**
	 * Works in two taps: the first opens the search box with its hint, and a tap while it is open
	 * stores the typed value in searchKeyword and reloads, which runs query() again with the new
	 * keyword.
	 */
	final void onSearchClick(View view){
		if(titleBar.getSearchIsShow()){
			searchKeyword = titleBar.getSearchValue();
            reLoad();
		}else{
			titleBar.showSearchCondition(true,"单号、商品名称");
		}
	}

    @Override
	public int getLayout() {
		return R.layout.sale_client_detail_list_running;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()){

		}

	}

	/**
	 * Rebuilds the request from the Intent on every call, so the filters stay the same across
	 * pages and only searchKeyword and curPageIndex change. Page size is
	 * APPConstants.PageMiddleSize.
	 */
	@Override
	public void query() {
		String start_date = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        String end_date = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
        String client_id = BusiUtil.getValueFromIntent(getIntent(), "ClientId");

        String branch_id = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String sob_id = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
        String warehouse_id = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        String sale_range = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
		try {
			reportBusiness.queryProductSaleDetailReport(searchKeyword, 
                    branch_id,
                    warehouse_id,
                    "",
                    client_id,
                    curPageIndex,APPConstants.PageMiddleSize,
                    start_date, end_date, sob_id, "1", sale_range);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	/**
	 * Acts only on BusinessData replies of ACT_ProductSaleDetailReport, apart from showing failure
	 * messages from other actions.
	 */
	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if(data instanceof BusinessData){
				BusinessData busiData = (BusinessData)data;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_ProductSaleDetailReport".equals(busiData.getActionName())){
                        // The reply's Data is an object that holds BillList. Putting the array
                        // back under PARAM_DATA lets addData read the rows straight from that key.
                        JSONArray billsList = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).
                                getJSONArray("BillList");
                        busiData.getData().put(BusinessData.PARAM_DATA, billsList);

                        // The rows are grouped by their PARAM_saledate value.
                        addData(busiData,SaleClientDetailListAdapter.PARAM_saledate);//分组
					}
				}else{
					// On a timeout reply, a confirm dialog asks to retry. Confirming shows the
					// list again, hides the no-data view and refreshes, and cancelling does
					// nothing.
					if("ACT_ProductSaleDetailReport".equals(busiData.getActionName()) && BusinessData.TimeOutCode.
                            equals(busiData.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip),"确定","取消",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mPullDownView.setVisibility(View.VISIBLE);
                                llNoDataRoot.setVisibility(View.GONE);
                                onRefresh();
                            }
                        },new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }else{
						// Any other failure, from any action, shows the server's message in a
						// dialog.
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter wraps the shared listData that addData fills.
		return new SaleClientDetailListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(SaleClientDetailListAdapter.PARAM_writeback);
		listItemKey.add(SaleClientDetailListAdapter.PARAM_businesstype);
		listItemKey.add(SaleClientDetailListAdapter.PARAM_productname);
		listItemKey.add(SaleClientDetailListAdapter.PARAM_saleamtstr);
		listItemKey.add(SaleClientDetailListAdapter.PARAM_saledate);
		listItemKey.add(SaleClientDetailListAdapter.PARAM_saleid);
		listItemKey.add(SaleClientDetailListAdapter.PARAM_saleno);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_busiusername);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_createusername);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Taps during a refresh, or on positions past the data such as a footer row, are ignored.
        if(getIsRefreshing() || position >= listData.size())
            return;

        // Visibility is checked against the bill's business user and creating user names, and a
        // toast is shown when the user may not look at it.
        if(!BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get(SaleProductDetailListAdapter.PARAM_busiusername).
                toString(),listData.get(position).get(SaleProductDetailListAdapter.PARAM_createusername).toString(), ""))
            AndroidUtil.showToastMessage(SaleClientDetailListActivity.this, getString(R.string.no_perm_see_bill), 1);
        else {

            String businessType = BusiUtil.getValueFromMap(listData.get(position),
                    SaleClientDetailListAdapter.PARAM_businesstype);

            String saleId = BusiUtil.getValueFromMap(listData.get(position),
                    SaleClientDetailListAdapter.PARAM_saleid);
            String write_back = BusiUtil.getValueFromMap(listData.get(position),
                    SaleClientDetailListAdapter.PARAM_writeback);
            String saleno = BusiUtil.getValueFromMap(listData.get(position),
                    SaleClientDetailListAdapter.PARAM_saleno);

            Intent i = new Intent();

            // Business type "0" opens the sale detail with SaleId, WriteBack and SaleNo. Any other
            // value opens the return detail, passing the same id as ReturnId. Both screens open
            // with CanOperate false.
            if ("0".equals(businessType)) {
                i.setAction(WiseActions.SaleDetail_Action);
                i.putExtra("SaleId", saleId);
                i.putExtra("WriteBack", write_back);
                i.putExtra("SaleNo", saleno);
                i.putExtra("CanOperate",false);
            } else {
                i.setAction(WiseActions.SaleReturnDetail_Action);
                i.putExtra("ReturnId", saleId);
                i.putExtra("CanOperate",false);
            }

            startActivity(i);
        }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns true, consuming the long press, while refreshing or on a data row. It returns
		// false only for positions past the data when idle.
		return getIsRefreshing() || position < listData.size();
	}

	@Override
	public void setNoData(boolean flag) {
		// true hides the pull-down list and shows the empty view, and false does the reverse.
		if(flag){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	/**
	 * 监控手机的物理button按钮事件，这里用于实现搜索按钮事件的显示、隐藏；
	 * 因公用了导航条，如果当前显示的是搜索条件录入框，则按返回键，只隐藏搜索条件录入功能
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true after hideSearch keeps the back press from reaching the base class, so
		// the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(titleBar.getSearchIsShow()){
				titleBar.hideSearch();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);	
		}	
	}
}
