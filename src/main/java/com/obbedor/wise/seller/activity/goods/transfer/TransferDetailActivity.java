/*
 * Shows one stock transfer and lets the user print it, copy it into a new transfer, or write it
 * back. initPage checks permissions and asks for the transfer by id. The result arrives
 * asynchronously in handle(), which routes each response by its action name. initFormData then
 * fills the form, records the lock and stop flags of both warehouses, and starts the branch and
 * warehouse-permission checks. Copying reads those flags and the warehousePerms list. When
 * pendingLockCheck is set, the next account-set state reply in handle() opens the add screen.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetailActivity extends BaseActivity implements View.OnClickListener{
	private String logTag = "TransferDetailActivity";
	/**
	 * Number of product rows loadProductPage adds per call; the load-more button reveals each
	 * further block of this size.
	 */
	public static final int Page_Size = 15;
	/**
	 * Menu id used for the view, copy-add and write-back permission checks; print and the delete
	 * click check transferMenuId instead.
	 */
	private String permMenuId = "100302";
	SaleAndStorageBusiness storageBusiness = null;
	private SaleOrderBusiness saleOrderBusiness = null;
	/**
	 * One map per transfer detail line, built once in initFormData and read by index in
	 * loadProductPage.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	private TitleBarView titleBar = null;
	List<View> productViews = null;
	JSONObject pendingData = null;
	String tranId = "";
	/**
	 * Cleared by the branch-match reply and only consulted when BusiUtil.getProductType() is 1.
	 */
	boolean hasWarehousePerm = true;
	private boolean canOperate = true;
	
	
	JSONObject tranData = null;
	String tranNo = "";
	private String createUserId;
	private String tranUser;
	/**
	 * Set just before querySOBState so that the next GetSOBState reply continues the copy flow
	 * instead of only storing state; handle clears it after use or on any failed reply.
	 */
	boolean pendingLockCheck = false;
	public boolean hasNext = false;
	LinearLayout productContainer = null;
	/**
	 * Number of pages already rendered; loadProductPage increments it before computing the slice,
	 * so page 1 covers rows 0 to 14.
	 */
	int pageIndex = 0;
	/**
	 * The four lock and stop flags hold "1" for set; they stay "0" until initFormData overwrites
	 * them from the server record.
	 */
	String outLocked = "0";
	String inLocked = "0";
	String outStopped = "0";
	String inStopped = "0";
	String outWarehouseName = "";
	String inWarehouseName = "";
	String inWarehouseId = "";
	String outWarehouseId = "";
	/**
	 * Perm strings from the warehouse-permission reply, in the order the server returns them for
	 * the in and out warehouse ids sent.
	 */
	List<String> warehousePerms = new ArrayList<>();
	String selectedWarehouse = "";
	JSONArray lockStates = new JSONArray();
	/**
	 * Creates the shake listener before initPage so that it exists whenever onResume registers it
	 * with the sensor manager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.transfer_detail);
		initPage();
	}
	
	/**
	 * Reacts to shake events from the sensor listener by opening the help page, unless a help page
	 * is already flagged open.
	 */
	Handler sharkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if(!IsOpenHelpPage)
				{
					sharkAction();
				} 
				break;
			}	
		}				
	};
	
	/**
	 * Leaves the activity at once without view permission. Otherwise it prepares the product
	 * container, shows title-bar actions by permission, and sends the transfer query whose reply
	 * drives initFormData.
	 */
	private void initPage(){   	
		if(!BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_VIEW)){
    		AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
    		finish();
    		return;
    	}

		productContainer = (LinearLayout) findViewById(R.id.listView);
		productViews = new ArrayList<View>();
		// Starts from an empty container so that only rows added by loadProductPage appear.
		productContainer.removeAllViews();
		
		findViewById(R.id.load_more).setOnClickListener(this);
		
		// Fetches the current state without pendingLockCheck, so handle only stores it into state.
		querySOBState();
		// A caller can pass CanOperate false to open a read-only view: no print or copy button is
		// added and the delete button is hidden.
		canOperate = getIntent().getBooleanExtra("CanOperate", true);
		storageBusiness = new SaleAndStorageBusiness(this);
		saleOrderBusiness = new SaleOrderBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("调拨详细");
		if(canOperate){
			// Print needs transferMenuId print permission, while copy-add needs add permission on
			// permMenuId.
			if(BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_PRINT))
				{
					titleBar.setBtnRightFirst(R.drawable.title_preview_btn, view -> printTransfer(view), "打印");
				}
			if (BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_ADD)){
				titleBar.setBtnRightThird(R.drawable.title_copy_btn, view -> onEditClick(view),"复制新增");
			}
			if(!BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_WB)){
				findViewById(R.id.delete_tran).setVisibility(View.GONE);
			}
		}else {
			findViewById(R.id.delete_tran).setVisibility(View.GONE);
		}
		// A JSONException while building the request is only printed, leaving the form empty.
		tranId = getIntent().getStringExtra("TranId");
		try {
			storageBusiness.queryTransferById(tranId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until the transfer reply has set tranData; otherwise it passes the whole record
	 * as JSON to the preview screen with type "12".
	 */
	final void printTransfer(View view){
		if(tranData != null)
		{
			Intent intent = new Intent(this, PrintPreviewActivity.class);
			intent.putExtra("classType", TransferDetailActivity.class.getName());
			intent.putExtra("PrintData", tranData.toString());//打印的数据
			intent.putExtra("Type", "12");
			startActivity(intent);
		}
	}
	
	/**
	 * Copy-add goes through several gates in order: non-admin warehouse permission, the
	 * editable-data flag, stopped warehouses, then locked warehouses. Only when none of them
	 * blocks does it set pendingLockCheck and request the state, which ends in getSOBState.
	 */
	final void onEditClick(View view){		
		
		if(!UserLoginInfo.getInstances().getIsAdmin()){ 
			if(BusiUtil.getProductType() == 1 && !hasWarehousePerm )
			{
				AndroidUtil.showToast(getString(R.string.no_perm_warehouse));
				return;
			}
			// Index 0 and 1 are only read when the list holds more than one entry, so a reply with
			// a single Perm value never blocks here.
			if(warehousePerms.size() > 1 && warehousePerms.get(0).toString().contains("false")){
				AndroidUtil.showToast(getString(R.string.no_perm_warehouse));
				return;
			}
			if(warehousePerms.size() > 1 && warehousePerms.get(1).toString().contains("false")){
				AndroidUtil.showToast(getString(R.string.no_perm_warehouse));
				return;
			}
		}
		
		if(!LoginActivity.IsCanEditData)
		{
			AndroidUtil.showToastMessage(TransferDetailActivity.this,
					getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return;
		}
		
		// A stopped warehouse blocks copying with a plain alert; when the out warehouse is stopped
		// its name is shown even if the in warehouse is also stopped.
		if(outStopped.equals("1") || inStopped.equals("1"))
		{
			if(outStopped.equals("1")){
				selectedWarehouse = outWarehouseName;
			}else if(inStopped.equals("1")){
				selectedWarehouse = inWarehouseName;
			}else {
				selectedWarehouse = outWarehouseName + "," + inWarehouseName;
			}
			alert("仓库" + selectedWarehouse + "已停用", "知道了", null);
			return;
		}
		
        if(outLocked.equals("1") || inLocked.equals("1"))
        {
        	// Example: out "1" and in "1" gives "OutName,InName"; out "1" and in "0" gives the out
        	// name; out "0" gives the in name.
        	selectedWarehouse = outLocked.equals("1") ? (inLocked.equals("1") ? outWarehouseName + "," + inWarehouseName : outWarehouseName) : inWarehouseName;
        	confirm("原单据中的仓库"+selectedWarehouse+"正在盘点，请解锁该仓库后再进行此操作！",
			"快速解锁", "知道了", (dialog, which) -> unlockWarehouses(dialog, which), null);
        }
        else{
        	// The flag is set before the request so the reply is treated as part of this copy.
        	pendingLockCheck = true;
        	querySOBState();
        }
	}
	
	/**
	 * Offered by the locked-warehouse dialog. A successful unlock reply makes handle request the
	 * state again with pendingLockCheck set, so copying then continues without a second tap.
	 */
	final void unlockWarehouses(DialogInterface dialog, int which){
		try {
			JSONObject outLockJson = new JSONObject();
			JSONObject inLockJson = new JSONObject();
			// Both locked sends one array of two entries with IsLocked "0"; a single lock uses the
			// per-warehouse overload with false.
			if(outLocked.equals("1") && inLocked.equals("1")){
				outLockJson.put("WarehouseId", outWarehouseId);
				outLockJson.put("WarehouseName", outWarehouseName);
				outLockJson.put("IsLocked", "0");
				inLockJson.put("WarehouseId", inWarehouseId);
				inLockJson.put("WarehouseName", inWarehouseName);
				inLockJson.put("IsLocked", "0");
				lockStates = new JSONArray();
				lockStates.put(outLockJson);
				lockStates.put(inLockJson);
				storageBusiness.updateWarehouseLockState(lockStates);
			}else if(outLocked.equals("1")){
				storageBusiness.updateWarehouseLockState(outWarehouseId, outWarehouseName, false);
			}else if(inLocked.equals("1")){
				storageBusiness.updateWarehouseLockState(inWarehouseId, inWarehouseName, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run before copy, print or paging rely on tranData and listData. It appends every detail
	 * line to listData, so a second call would duplicate rows.
	 */
	public void initFormData(BusinessData data) throws JSONException {
		tranData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		JSONArray tranDetails = tranData.getJSONArray(TransferListDataAdapter.PARAM_TranDetails);
		for(int i = 0;i<tranDetails.length();i++)
		{
			JSONObject tranDetail = tranDetails.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();
			Iterator it = tranDetail.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				// Each value of a detail line is passed through objectToDoubleString before being
				// stored.
				map.put(key, StringUtil.objectToDoubleString(tranDetail.get(key)));
			}
			listData.add(map);
		}
		// These keys are read with getString, so a record missing any of them throws
		// JSONException, which handle logs and the rest of the form stays unfilled.
		outLocked = tranData.getString("OutIsLocked");
		inLocked = tranData.getString("InIsLocked");
		outStopped = tranData.getString("OutWarehouseIsStop");
		inStopped = tranData.getString("InWarehouseIsStop");
		outWarehouseName = tranData.getString("OutWarehouseName");
		inWarehouseName = tranData.getString("InWarehouseName");
		inWarehouseId = tranData.getString("InWarehouseId");
		outWarehouseId = tranData.getString("OutWarehouseId");
		// The array lists the in warehouse first and the out warehouse second; warehousePerms is
		// read by position 0 and 1 in onEditClick.
		JSONArray warehouse = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("WarehouseId", inWarehouseId);
		warehouse.put(json);
		json = new JSONObject();
		json.put("WarehouseId", outWarehouseId);
		warehouse.put(json);
		// Only the out warehouse's branch is checked, and only for product type 1.
		queryWarehouse(storageBusiness, outWarehouseId);
		checkWarehousePerm(saleOrderBusiness, warehouse);
		tranNo = tranData.getString(TransferListDataAdapter.PARAM_TranNo);
		
		((FormEditText)findViewById(R.id.tranNo)).setText(tranData.getString(TransferListDataAdapter.PARAM_TranNo));
		((FormEditCanRunText)findViewById(R.id.out_warehouse)).
				setText(BusiUtil.getNowVersionStr(tranData.
						getString(TransferListDataAdapter.PARAM_OutBranchName),
						tranData.getString(TransferListDataAdapter.PARAM_OutWarehouseName)));
		((FormEditCanRunText)findViewById(R.id.in_warehouse)).
				setText(BusiUtil.getNowVersionStr(tranData.
						getString(TransferListDataAdapter.PARAM_InBranchName),
						tranData.getString(TransferListDataAdapter.PARAM_InWarehouseName)));
		((TextView)findViewById(R.id.productTranCount)).setText(
				"共"+StringUtil.formatCount(tranData.getString(
				TransferListDataAdapter.PARAM_ProductCount),UserLoginInfo.getInstances().getCountDecimalDigits())+"件");
		((FormEditText)findViewById(R.id.busiDate)).
				setText(tranData.getString(TransferListDataAdapter.PARAM_TranDate).substring(0,10));
		
		((FormEditText)findViewById(R.id.operUser)).
				setText(tranData.getString(TransferListDataAdapter.PARAM_TranUserName));
		((FormEditText)findViewById(R.id.createUser)).
				setText(tranData.getString(TransferListDataAdapter.PARAM_CreateUserName));
		((FormEditText)findViewById(R.id.createDate)).
				setText(tranData.getString(TransferListDataAdapter.PARAM_CreateDate));
		
		((EditText)findViewById(R.id.remark))
		.setText(StringUtil.replaceNullStr(tranData.getString(TransferListDataAdapter.PARAM_TranRemark)));
		
		// Write-back is offered only for a transfer whose WriteBack value is "0", in an operable
		// view, with write-back permission.
		if("0".equals(tranData.getString(TransferListDataAdapter.PARAM_WriteBack)) && canOperate &&
				BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_WB)){
			findViewById(R.id.delete_tran).setOnClickListener(this);
			findViewById(R.id.delete_tran).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.delete_tran).setVisibility(View.GONE);
		}

		String account = BusiUtil.getValue(tranData,"AccountName");
		String otherAmt = BusiUtil.getValue(tranData, "OtherFee");
		((FormEditText)findViewById(R.id.account)).setText(account);
		((FormEditText)findViewById(R.id.otherAmt)).setText(StringUtil.parseMoneySplitView(otherAmt, MoneyDecimalDigits));
		// Renders the first page now that listData is filled.
		loadProductPage();
		
		tranUser = BusiUtil.getValue(tranData,"TranUser");
		createUserId = BusiUtil.getValue(tranData,"CreateUserId");
		
	}

	/**
	 * Every branch below first requires RP_IsSuccess; failed replies go to the else block, which
	 * resets pendingLockCheck so a failed request never leaves the copy flow armed.
	 */
	@Override
	public void handle(Object returnObj,MessageType type) {
		try {
            if(returnObj instanceof BusinessData)
            {
            	BusinessData data = (BusinessData)returnObj;
				LogUtil.i(logTag,data.getData().toString());
                if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                	if("ACT_WareHouse_QueryWareHouseById".equals(data.getActionName())){
        				// Non-admins only keep permission when the warehouse's BranchId equals
        				// their own.
        				hasWarehousePerm = isBranchMatch(data.getData().getJSONObject("Data").getString("BranchId"));
        				if(BusiUtil.getProductType() == 1 && !hasWarehousePerm ){
        					findViewById(R.id.delete_tran).setVisibility(View.GONE);
        				}
        			}else if("ACT_WareHouse_UpdateWarehouseLockState".equals(data.getActionName())){
        				// The state request is sent and the flag set right after; the reply is
        				// still handled later in handle().
        				querySOBState();
        				pendingLockCheck = true;
        			}
                	
                	// Replies are appended, not replacing earlier entries, so repeated checks grow
                	// the list.
                	if("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())){
        				JSONArray data1 = data.getData().getJSONArray("Data");
        				for(int i = 0;i < data1.length();i++){
        					JSONObject o = data1.getJSONObject(i);
        					warehousePerms.add(o.getString("Perm"));
        				}
        			}
                	if("ACT_Transfer_QueryTransferById".equals(data.getActionName()))
                    {
                		initFormData(data);
                    }else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.
            				equals(data.getActionName()))
            		{
            			// With the flag set the reply goes to getSOBState, which may open the add
            			// screen; otherwise only the state value is kept.
            			if(pendingLockCheck){
            				getSOBState(data);
            				pendingLockCheck = false;
            			}
            			else{
            				state = data.getData().getInt(BusinessData.PARAM_DATA);
            			}
            		}else if("ACT_Transfer_RemoveTransfer".equals(data.getActionName()))
                	{
                		AndroidUtil.showToastMessage(TransferDetailActivity.this, data.getData().
                			getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
                		findViewById(R.id.delete_tran).setVisibility(View.GONE);
                		// Asks list screens to reload once so the written-back transfer is
                		// refreshed there.
                		BaseListActivity.isRunReloadOnce = true;
                	}
                }
                else
                {
					// For a failed write-back, a "您没有权限" message becomes the local no-write-back
					// string, and messages containing "锁" are shown as a toast and not as a
					// dialog.
					pendingLockCheck = false;
					if("ACT_Transfer_RemoveTransfer".equals(data.getActionName())
							&& "您没有权限".equals(data.getData().getString(BusinessData.RP_Message))){
						AndroidUtil.showToastMessage(TransferDetailActivity.this,
								getString(R.string.no_perm_writeback),Toast.LENGTH_LONG);
					}else {
						String message = data.getData().getString(BusinessData.RP_Message);
						if("ACT_Transfer_RemoveTransfer".equals(data.getActionName()) && message.contains("锁")){
							AndroidUtil.showToastMessage(TransferDetailActivity.this,
									message,Toast.LENGTH_LONG);
							return;
						}
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
                }
            }
            
        } catch (JSONException e) {
            LogUtil.e(logTag, e.toString());
        }
	}
	
	/**
	 * Stores the state and, if canChangeStore(this, false) allows it, opens the add screen with
	 * the original id and full record for copying.
	 */
	public void getSOBState(BusinessData data) throws JSONException
	{
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		if(canChangeStore(this, false))
		{
			Intent intent = new Intent();
			intent.setAction(WiseActions.TransferAdd_Action);
			intent.putExtra("TranId", tranId);
			intent.putExtra("TranDetail", tranData.toString());
			startActivity(intent);
		}
	}
	
	
	/**
	 * Shows the load-more button only while hasNext is true.
	 */
	private void updateLoadMoreVisibility(){		
		if(hasNext)
			findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.load_more).setVisibility(View.GONE);
	}
	
	/**
	 * Appends the next page of rows to the container without clearing earlier ones.
	 */
	private void loadProductPage(){
		pageIndex = pageIndex + 1; 
		// Example with 32 lines: page 1 ends at 15 and renders 0 to 14 with hasNext true; page 2
		// renders 15 to 29; page 3 ends at 45, and since 32 is not above 45 it renders 30 and 31
		// and hides load more.
		int page_data_end_index = pageIndex * Page_Size;
		
		int total_size = listData.size();
		
		// total_size is reused as the exclusive end of this page's slice.
		if(total_size <= page_data_end_index){
			hasNext = false;
		}else{
			total_size = page_data_end_index;
			hasNext = true;
		}
		updateLoadMoreVisibility();
		int pageBeginIndex = (pageIndex - 1) * Page_Size; 
		
		for(int i = pageBeginIndex;i<total_size;i++){
			View view = getLayoutInflater().inflate(R.layout.tran_product_list_item, null);
			productViews.add(view);
			final Map productDetail = listData.get(i);
			// The divider above a row is hidden only for the very first row.
			if(i == 0){
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else {
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			TextView productNameView = (TextView)view.findViewById(R.id.productName);
			String productForm = productDetail.get(SaleModifyDataAdapter.PARAM_ProductForm).toString();
			String propString = BusiUtil.formatPropertyList(productDetail.get(SaleModifyDataAdapter.PARAM_PropertyList).toString());
			
			// The display name joins name, form and formatted properties with "/", skipping empty
			// parts, for example "Shirt/XL/Red".
			String productName = String.valueOf(productDetail.get(SaleModifyDataAdapter.PARAM_ProductName)) +
					(StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) +
					(StringUtil.isStringEmpty(propString) ? "" : "/" + propString);
			// The remark marker is shown only when the line has a non-empty TranRemark; a recycled
			// default stays as the layout sets it.
			if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productDetail,"TranRemark"))){
				view.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}
			productNameView.setText(productName);
			TextView product_id = (TextView)view.findViewById(R.id.product_id);
			String productId = productDetail.get(TransferListDataAdapter.PARAM_ProductId).toString();
			product_id.setText(productId);

			double count = StringUtil.strToDouble(productDetail.get(TransferListDataAdapter.PARAM_TranCount).toString());
			((TextView)view.findViewById(R.id.count)).setText(
					StringUtil.getCountByUnit(count,
							productDetail.get(TransferListDataAdapter.PARAM_IsDecimal).toString(),
							UserLoginInfo.getInstances().getCountDecimalDigits()) +
					StringUtil.replaceNullStr((String)productDetail.get(TransferListDataAdapter.PARAM_UnitName)));
			// Each row captures its own map and id, so a tap opens the line that row shows.
			view.findViewById(R.id.item_main).
			setOnClickListener(clickedView -> openProductDetail(productDetail, productId, clickedView));
			productContainer.addView(view);
		}
	}
	
	/**
	 * Passes the bill id, detail id, product id and TranRemark to the product detail screen; the
	 * TranRemark key must be present in the map or toString fails.
	 */
	final void openProductDetail(Map productDetail,String productId,View view){
		Intent i = new Intent();
		i.putExtra("BillId", tranId);
		i.putExtra("BusiDetailId", productDetail.get(TransferListDataAdapter.PARAM_Id).toString());
		i.putExtra("ProductId", productId);
		i.putExtra("TranRemark", productDetail.get("TranRemark").toString());
		i.setAction(WiseActions.TransferDetailProductDetail_Action);
		baseAct.startActivity(i);
	}
	
	/**
	 * Handles load-more, the more-info expander and the write-back button.
	 */
	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.load_more:
			loadProductPage();
			break;
		case R.id.more_btn:
			Button more = (Button)findViewById(R.id.more_btn);
			findViewById(R.id.more_info).setVisibility(View.VISIBLE);
			more.setVisibility(View.GONE);
			break;
		case R.id.delete_tran:
			// Write-back needs both permission on the other user's bill and transferMenuId
			// write-back permission; otherwise a no-permission toast is shown.
			if(BusiUtil.getWriteOffOtherBillPerm(createUserId,tranUser)&&BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_WB))
			{
				
				if(!LoginActivity.IsCanEditData)
				{
					AndroidUtil.showToastMessage(TransferDetailActivity.this,
							getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
					return;
				}
				// When canChangeStore() refuses, the case ends without a confirm dialog.
				if(canChangeStore())
				{
					confirm(getString(R.string.writeback_bill_tip), (dialog, which) -> removeTransfer(dialog, which));
					break;
				}
			}else{
				AndroidUtil.showToastMessage(TransferDetailActivity.this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Sent after confirmation; the outcome is reported through handle's RemoveTransfer branches.
	 */
	final void removeTransfer(DialogInterface dialog, int which){
		try {
			storageBusiness.removeTransferById(tranId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Listens to the accelerometer only while resumed; onStop removes the listener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager != null){
			sensorManager.registerListener(sensorEventListener, 
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null ){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Opens the help page for the transfer detail module.
	 */
	public void sharkAction() {
		Intent goHelpPage = new Intent();
		goHelpPage.setClass(baseContext, HelpPageActivity.class);
		goHelpPage.putExtra("ModuleId", HelpCenterModuleIdConstant.Transfer_Detail);
		startActivity(goHelpPage);
	}
	
	/**
	 * The reply is handled in handle under ACT_SaleOder_isUserHasWarehousePerm and fills
	 * warehousePerms.
	 */
	private void checkWarehousePerm(SaleOrderBusiness business,JSONArray warehouse){
		try {
			business.isUserHasWarehousePerm(UserLoginInfo.getInstances().getUserId(), warehouse);
		} catch (JSONException e) {
			LogUtil.e(logTag,e.toString());
		}
	}

	/**
	 * Sends a query only for product type 1, so hasWarehousePerm keeps its default true for other
	 * types.
	 */
	private void queryWarehouse(SaleAndStorageBusiness business, String warehouseId){
		if(BusiUtil.getProductType() == 1){
			try {
				business.queryWareHouseById(warehouseId);
			} catch (JSONException e) {
				LogUtil.e(logTag,e.toString());
			}
		}
	}

	/**
	 * Admins always match; other users match only when both branch ids are equal strings.
	 */
	private boolean isBranchMatch(String branchId){
		LogUtil.d(logTag, branchId + "---" + UserLoginInfo.getInstances().getBranchId());
		if(UserLoginInfo.getInstances().getIsAdmin()){
			return true;
		}else {
			return branchId.equals(UserLoginInfo.getInstances().getBranchId());
		}
	}
}
