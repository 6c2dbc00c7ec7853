/*
 * Multi-select client list built on CustomSupplierOrderListActivity in select mode, used to pick
 * clients for a batch change of related salesperson. selectedMap, keyed by ClientId, is shared
 * with the adapter so rows render their checked state. selectedCount is kept in step with the map
 * by item clicks and select-all. updateButtonClient syncs the two buttons' text with that count.
 * next passes the comma-joined selected ids and a branch id to SaleListSelectOperaterActivity;
 * result code 3 for request 1 closes this screen.
 */
package com.obbedor.wise.seller.order.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleListSelectOperaterActivity;
import com.obbedor.wise.seller.views.NoScrollViewPager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderRelateClientActivity extends CustomSupplierOrderListActivity {
	/**
	 * Holds the number of true entries in selectedMap over the current rows, and must change
	 * together with the map.
	 */
	private int selectedCount=0;
	private Map<String, Boolean> selectedMap= new HashMap<String, Boolean>();
	private Button nextButton,selectAllButton;
	/**
	 * True means the next select-all click will select everything; false means it will clear
	 * everything.
	 */
	private boolean allSelected=true;
	public static void launchActivity(Activity sender, JSONObject queryCondition) {
		Intent lauchIntent = new Intent();
		lauchIntent.setClass(sender, OrderRelateClientActivity.class);
		lauchIntent.putExtra("operateParam", "Custom");
		// queryCondition must be non-null because toString is called on it.
		lauchIntent.putExtra("queryCondition", queryCondition.toString());
		sender.startActivity(lauchIntent);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate so the value is already in place during the parent's
		// setup.
		selectMode=true;
		super.onCreate(savedInstanceState);
		findViewById(R.id.header).setVisibility(View.GONE);
		findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		nextButton=(Button)findViewById(R.id.btn_next);
		selectAllButton=(Button)findViewById(R.id.btn_select_all);
	}
	
	@Override
	public void InitViewPager() {
		super.InitViewPager();
		((NoScrollViewPager)viewPager).setNoScroll(true);
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		OrderRelateClientAdapter adapter=new OrderRelateClientAdapter(this, listData_two);
		// The adapter gets the same map object, so toggles made here show up after
		// notifyDataSetChanged without copying.
		adapter.setSelectedMap(selectedMap);
		return adapter;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Returning false means the long click is not consumed and does nothing in this screen.
		return false;
	}
	@SuppressWarnings("unchecked")
	@Override
	@Instrumented
	public void onItemClick(AdapterView< ? > parent , View view , int position , long id ) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		String clientId = listData_two.get(position).get("ClientId").toString();

		// A client missing from the map counts as unselected.
		boolean isSelect = false;
		if(selectedMap.containsKey(clientId)){
			isSelect = selectedMap.get(clientId);
		}

		// Each click toggles the row. With 3 rows and 2 selected, selecting the third makes the
		// count 3, and the select-all button then reads as cancel-all.
		if(isSelect){
			selectedMap.put(clientId, false);
			selectedCount--;
		}else{
			selectedMap.put(clientId, true);
			selectedCount++;
		}
		adapter_two.notifyDataSetChanged();
		updateButtonClient();
	}






	public void selectAll(View v){
		if(allSelected){
			for (Map<String, Object> map : listData_two) {
				String clientId = map.get("ClientId").toString();
				selectedMap.put(clientId, true);
			}
			adapter_two.notifyDataSetChanged();
			// The count is set to the row count directly, regardless of its previous value.
			selectedCount=listData_two.size();
			updateButtonClient();
			((Button)v).setText("取消全选");
			allSelected=false;
		}else{
			for (Map<String, Object> map : listData_two) {
				String supplierId = map.get("ClientId").toString();
				selectedMap.put(supplierId, false);
			}
			adapter_two.notifyDataSetChanged();
			selectedCount=0;
			updateButtonClient();
			((Button)v).setText("全选");
			allSelected=true;
		}
		
	}
	
	/**
	 * 为选中的客户批量选择关联业务员
	 */
	public void next(View v) {
		// With nothing selected the button does nothing.
		if(selectedCount==0)
			return;
		else{
			// When the product type is 1, all selected clients must share one branch before the
			// selector opens.
			if(BusiUtil.getProductType() == 1 && hasMixedBranches()){
				showToastMessage("同一门店的客户才可批量更改关联业务员");
			}else{
				Intent intent = new Intent(this,SaleListSelectOperaterActivity.class);
				intent.putExtra("IsBatchRelateClient", true);
				intent.putExtra("ClientIds", getSelectedId());
				intent.putExtra("ClientBranchId", getClientBranch());
				// Request code 1 is what onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Uses the first selected row's BranchId as the reference and returns true at the first
	 * selected row that differs. For selected branches A, A, B it returns true at B.
	 */
	private boolean hasMixedBranches(){
		String branchId = "";
		for (Map<String, Object> map : listData_two) {
			String supplierId = map.get("ClientId").toString();
			if(selectedMap.containsKey(supplierId) && selectedMap.get(supplierId)){
				if(StringUtil.isStringEmpty(branchId)){
					branchId = map.get("BranchId").toString();
				}else{
					if(!branchId.equals(map.get("BranchId").toString())){
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressLint("DefaultLocale")
	public void updateButtonClient() {
		// An empty list with count 0 also matches here, so the button then reads as cancel-all.
		if(selectedCount==listData_two.size()){
			allSelected = false;
			selectAllButton.setText("取消全选");
		}else{
			allSelected = true;
			selectAllButton.setText("全选");
		}
		if(selectedCount==0){
			nextButton.setText("确认选择");
			nextButton.setTextColor(getResources().getColor(R.color.text_color_four));
		}else{
			nextButton.setTextColor(getResources().getColor(R.color.text_color_six));
			// For example, a count of 2 gives "确认选择(2)".
			nextButton.setText(String.format("确认选择(%d)", selectedCount));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 for request 1 closes this screen and sets the parent's
		// isRunReloadOnce flag.
		if (resultCode == 3) {
			if(requestCode == 1){
				finish();
				isRunReloadOnce = true;
			}
	    }
	}



	/**
	 * Joins the selected ClientIds in list order; if ids 5 and 7 are selected the result is "5,7".
	 * The trailing comma is cut off, and an empty list or an empty selection gives "".
	 */
	public String getSelectedId(){
		if(listData_two == null || listData_two.size()==0)
			return "";

		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> map : listData_two) {
			String clientId = map.get("ClientId").toString();
			if(selectedMap.containsKey(clientId) && selectedMap.get(clientId)){
				sb.append(clientId).append(",");
			}
		}
		if(sb.length() == 0)
			return "";

		return sb.substring(0,sb.length()-1);
	}

	/**
	 * Returns the BranchId of the first selected row in list order, or "" if none is selected.
	 * next only guarantees that this id is shared by all selected clients when the product type is
	 * 1.
	 */
	public String getClientBranch(){

		for (Map<String, Object> map : listData_two) {
			String clientId = map.get("ClientId").toString();
			if(selectedMap.containsKey(clientId) && selectedMap.get(clientId)){
				return map.get("BranchId").toString();
			}
		}
		return "";
	}
	
	
}
