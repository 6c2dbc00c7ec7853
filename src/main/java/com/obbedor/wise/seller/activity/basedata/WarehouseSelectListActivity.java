/*
 * Lists the warehouses that hold a product and lets the user open each one to edit its serial
 * numbers, then returns the edited list to the caller. The list comes either from the
 * "SNWarehouseList" intent extra or from query(), whose reply arrives in handle(). applyInitStock
 * and mergeStockData then adjust each entry's ProductCount and InitStock and bind the adapter. A
 * row tap starts the serial-number screen with request code 1, and onActivityResult writes its
 * counts back into the entry at selectedPosition. The back key and the title-bar left button both
 * leave through returnResult, and static flags on MerchandiseSaveActivity decide how initial stock
 * is applied.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.WareHouseSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Static and overwritten from the intent on each initView; onItemClick compares it with
	 * "EditMerchandise" and forwards it to the serial-number screen.
	 */
	public static String ClassType = "";
	/**
	 * Cleared to an empty string whenever the activity stops or is destroyed.
	 */
	public static String pri_branchId = "";
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	private ListView listView = null;
	String productId = "";
	WareHouseSelectListAdapter adapter = null;
	JSONArray snWarehouseList = null;
	ImageView noDataView = null;
	/**
	 * Index of the last tapped row, read back in onActivityResult, so snWarehouseList must keep
	 * its order while the serial-number screen is open.
	 */
	int selectedPosition = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warehouse_select_list);
		initView();
	}
	private void initView() {
		ClassType = getIntent().getStringExtra("ClassType");
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		
		if(getIntent().getBooleanExtra("IsEditSN", false)){
			findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
		}

		TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setTitle("选择仓库");
		titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		listView = (ListView)findViewById(R.id.listView);
		noDataView = (ImageView)findViewById(R.id.llNoDataRoot);
		listView.setOnItemClickListener(this);
		// A list passed in by the caller is used directly; without one, the list is fetched from
		// the server.
		if(getIntent().hasExtra("SNWarehouseList")){
			try {
				snWarehouseList = new JSONArray(getIntent().getStringExtra("SNWarehouseList"));
				if((snWarehouseList == null) || (snWarehouseList.length() == 0)) {
			    	setNoData(true);
			    } else {
			    	setNoData(false);
			    	// applyInitStock may already bind an adapter through mergeStockData; the
			    	// adapter built next replaces it over the same array.
			    	applyInitStock();//添加第一次录入中的初始库存信息
			    	adapter = new WareHouseSelectListAdapter(this, snWarehouseList);
					listView.setAdapter(adapter);
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Empty placeholder so returnResult and onItemClick work before the query reply
			// replaces it in handle().
			snWarehouseList = new JSONArray();
			 query();
		} 
	}
	/**
	 * 添加第一次录入中的初始库存信息
	 * @throws JSONException
	 */
	private JSONArray initStockArray; 
	private void applyInitStock() throws JSONException {
		if(getIntent().hasExtra("WarehouseInitStockArray")){
			initStockArray = new JSONArray(getIntent().getStringExtra("WarehouseInitStockArray"));
			LogUtil.d("listJSONArray","进入仓库选择页面warehouseInitStockArray"+initStockArray.toString());
			LogUtil.d("listJSONArray","进入仓库选择页面listJSONArray"+snWarehouseList.toString());
			for(int i = 0,l = snWarehouseList.length();i<l;i++){
				JSONObject item = snWarehouseList.getJSONObject(i);
				// A warehouse with no match is skipped and keeps its values.
				int k = findWarehouseIndex(item.getString("WarehouseId"));
				if(k == -1)continue;
				//如果是带入过初始录入 则减去初始值在原ProductCount的值
				if(MerchandiseSaveActivity.hasStartWarehouseSelectActivity || !MerchandiseSaveActivity.isAdd&& MerchandiseSaveActivity.hasEditedInitStock)
					item.put("ProductCount",item.getInt("ProductCount")- item.optInt("InitStock", initStockArray.getJSONObject(k).getInt("InitStock")));
				item.put("InitStock",initStockArray.getJSONObject(k).getString("InitStock"));
				//在初始录入中的库存数需要累加到ProductCount中去
				item.put("ProductCount", item.getInt("ProductCount")+item.getInt("InitStock"));
			}
			//校正显示数据
			Log.d("listJSONArray","校正后的listJSONArray"+snWarehouseList.toString());
			// The list is passed as its own merge source, so each entry matches itself by
			// WarehouseId, keeps InitStock as its own value, and the adapter is rebuilt.
			updateCountEqual();
			mergeStockData(snWarehouseList);
		}else{
			//判断如果不是在线 则不需要查询库存 即添加一条空的数据查询
			if(!BusiUtil.getSharedPreferencesValue(baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey, true)){
				mergeStockData(new JSONArray());
			}else{
				//否则去查询库存
				saleAndStorageBusiness.getProductCountInEveryWarehouseByProductId(getIntent().getStringExtra("ProductId"));
			}
		}
		MerchandiseSaveActivity.hasStartWarehouseSelectActivity = true;
	}
	/**
	 * Sets CountEqual to 1 when ProductCount equals SNCount, and to 0 otherwise; a missing or
	 * non-numeric key throws and stops the loop.
	 */
	private void updateCountEqual() throws JSONException {
		for(int i = 0,l = snWarehouseList.length();i<l;i++){
			JSONObject item = snWarehouseList.getJSONObject(i);
			 if(item.getInt("ProductCount") == item.getInt("SNCount"))
				 item.put("CountEqual", 1);
			 else
				 item.put("CountEqual", 0);
		}
	}
	/**
	 * 根据warehouseId查找该warehouseInitStockArray对象下标，找不到返回-1
	 * @throws JSONException
	 */
	private int findWarehouseIndex(String warehouseId) throws JSONException {
		for(int i = 0,l = initStockArray.length();i<l;i++){
			if(initStockArray.getJSONObject(i).getString("WarehouseId").toLowerCase().equals(warehouseId.toLowerCase()))
				return i ;
		}
		return -1;
	}
	/**
	 * Result code 1 matches the code this screen itself expects back from the serial-number
	 * screen.
	 */
	void returnResult() {
		Intent intent=new Intent();
		intent.setAction(WiseActions.AddMerchandise_Action);
		intent.putExtra("SNWarehouseList", snWarehouseList.toString());
		setResult(1, intent);
		finish();
	}
	public void query(){
		try {
			productId = getIntent().getStringExtra("ProductId");
			String branchId;
			// Passes an empty branch id for product type 1 when the user is on the system branch,
			// and the user's own branch id otherwise.
			if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()){
				branchId = "";
			}else{
				branchId = UserLoginInfo.getInstances().getBranchId();
			}
			saleAndStorageBusiness.detailProductSn(productId, branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void handle(Object result, MessageType msgType) {
		try{
			if(result instanceof  BusinessData)
			{
				BusinessData data = (BusinessData)result;
				// A failed reply shows its message as a dialog; JSON errors are only printed.
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("ACT_SaleAndStorage_DetailProductSnList".equals(data.getActionName())){
						// Replaces the placeholder array; for an empty reply no adapter is bound
						// and only the no-data image shows.
						snWarehouseList =  data.getData().getJSONArray(BusinessData.PARAM_DATA);
						 if((snWarehouseList == null) || (snWarehouseList.length() == 0)) {
						    	setNoData(true);
						    } else {
						    	setNoData(false);
						    	applyInitStock();//添加第一次录入中的初始库存信息
						    }
					}
					else if("ACT_getProductCountInEveryWarehouseByProductId".equals(data.getActionName())){
						mergeStockData (data.getData().getJSONArray(BusinessData.PARAM_DATA));
					}
				} else {
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * First fills InitStock from ProductCount wherever it is missing, so every entry has one
	 * before matching. Then, for each source item with a WarehouseId equal to an entry's
	 * (case-sensitive), it copies CurrentStock when present and always copies InitStock. Example:
	 * an entry with ProductCount "8" and a source item with CurrentStock "5" and InitStock "2"
	 * becomes 5 and 2. A source item without InitStock throws before the adapter is rebuilt.
	 */
	private void mergeStockData(JSONArray result) throws JSONException {
		
		for(int i = 0,l = snWarehouseList.length();i<l;i++){
			if(!snWarehouseList.getJSONObject(i).has("InitStock")){
				snWarehouseList.getJSONObject(i).put("InitStock", snWarehouseList.getJSONObject(i).getString("ProductCount"));
			}
		}
		for(int m = 0,n = result.length();m<n;m++){
			JSONObject item = result.getJSONObject(m);
			for(int i = 0,l = snWarehouseList.length();i<l;i++){
				JSONObject listItem = snWarehouseList.getJSONObject(i);
				if(listItem.getString("WarehouseId").equals(item.getString("WarehouseId"))){
					if(item.has("CurrentStock"))
					listItem.put("ProductCount", item.getString("CurrentStock"));
					listItem.put("InitStock", item.getString("InitStock"));
				}
			}
		}
		adapter = new WareHouseSelectListAdapter(this, snWarehouseList);
		listView.setAdapter(adapter);
	}
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Taps at or past the end of the list are ignored.
		if(position<snWarehouseList.length()){
			selectedPosition = position;
			try{
				JSONObject merchandiseItem = snWarehouseList.getJSONObject(position);
				// A locked warehouse blocks editing only when ClassType is "EditMerchandise".
				if(BusiUtil.getValue(merchandiseItem,"IsLocked").equals("1") && ClassType.equals("EditMerchandise")){
					AndroidUtil.showToastMessage(this, "该仓库正在盘点，无法编辑" , Toast.LENGTH_LONG);
				}else{
					// ProductCount may be held as a string or as a number, so it goes through
					// toString before conversion.
					int productCount = StringUtil.StringToInt(merchandiseItem.get(WareHouseSelectListAdapter.PARAM_ProductCount).toString());
					JSONArray SnList = merchandiseItem.getJSONArray("SnList");
					Object warehouseId=merchandiseItem.get(WareHouseSelectListAdapter.PARAM_WarehouseId);
					String warehouseName=merchandiseItem.get(WareHouseSelectListAdapter.PARAM_WarehouseName).toString();
					String branchName=merchandiseItem.get(WareHouseSelectListAdapter.PARAM_BranchName).toString();
					
					Intent intent=new Intent();
					intent.setAction(WiseActions.AddSn_Action);
					intent.putExtra("WarehouseId", warehouseId.toString());
					intent.putExtra("WarehouseName", warehouseName);
					intent.putExtra("BranchName", branchName);
					intent.putExtra("UnitName", getIntent().getStringExtra("UnitName"));
					intent.putExtra("ProductCount", productCount);
					intent.putExtra("ClassType", ClassType);
					intent.putExtra("SnList", SnList.toString());
					intent.putExtra("ProductId", productId);
					intent.putExtra("SnWarehouseArray",snWarehouseList.toString());
					/**
					 * 在销售出库、销售退货、库存调出中，如果某个序列号商品被其他任意业务引用（剩余数=总数），
					 * 则无法修改、无法保存。
					 */
					if(getIntent().getBooleanExtra("IsReferenced", false) && SnList.length()==productCount && getIntent().getBooleanExtra("IsSNMerchandise", false)){
						alert("该序列号商品被单据引用，无法补录/修改序列号\n若您的序列号有误，建议通过盘点功能修正。");
						return;
					}
					intent.putExtra("IsReferenced" , getIntent().getBooleanExtra("IsReferenced", false));
					startActivityForResult(intent,1);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==1 && resultCode==1){//序列号
			String resultSnList = data.getStringExtra("SnList");
			try {
				JSONArray oldSnList = new JSONArray(resultSnList);
				// Only serials not marked IsDel = 1 count.
				int count = countActiveSn(oldSnList);
				int oldCount = snWarehouseList.getJSONObject(selectedPosition).getInt("ProductCount");
				int saveCount = data.getIntExtra("ProductCount", 0);
				// When referenced, the counts stay as they are and only SnList and SNCount change.
				// Example: oldCount 5, saveCount 3, count 4 sets 3, and then 4 if isAdd is true.
				// Example: oldCount 2 and count 4 always sets 4.
				if(!getIntent().getBooleanExtra("IsReferenced", false)){
					if(saveCount < oldCount){
						snWarehouseList.getJSONObject(selectedPosition).put("ProductCount", saveCount);
						snWarehouseList.getJSONObject(selectedPosition).put("InitStock", saveCount);
					}
					if(oldCount < count || MerchandiseSaveActivity.isAdd){
						snWarehouseList.getJSONObject(selectedPosition).put("ProductCount", count);
						snWarehouseList.getJSONObject(selectedPosition).put("InitStock", count);
					}
				}
				snWarehouseList.getJSONObject(selectedPosition).put("SnList", oldSnList);
				snWarehouseList.getJSONObject(selectedPosition).put("SNCount", count);
				// Refreshes the rows after the in-place edits to the selected entry.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setNoData(boolean flg){
		if(flg){
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}
		else{
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
			
	}
	/****
	 * 计算有效的序列号数
	 */
	private int countActiveSn(JSONArray array){
		int count = 0;
		if(array == null)return 0;
		int k = array.length();
		if(k == 0)return 0;
		for(int i = 0;i<k;i++){
			try {
				JSONObject sn = array.getJSONObject(i);
				boolean activeIt = true;
				if(sn.has("IsDel") && sn.getInt("IsDel") == 1)
					activeIt = false;
				if(activeIt)count++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
		}
		return count;
	}
	
	@Override
	public void onDestroy(){
		pri_branchId = "";
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		pri_branchId = "";
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes Back through returnResult so the edited list is returned instead of the default
		// finish.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			returnResult();
		    return true;
		} else {
		    return super.onKeyDown(keyCode, event);
		}
	}
}
