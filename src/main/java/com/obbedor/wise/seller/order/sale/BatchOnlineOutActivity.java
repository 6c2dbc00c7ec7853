/*
 * Lists online-shop sale orders and runs a batch action on the ones the user selects, choosing
 * between three actions by the BatchType extra. onCreate resets the static selection state, builds
 * the title bar and filter menu, and then queries the first page. submitBatchOut sends the joined
 * SaleIds under a new random batch id and starts a 500 ms Timer that asks the server for that
 * batch's state. Each answer reaches handle, which sets percent and posts message 0x111 to
 * progressHandler, and that handler moves the progress bar. When Index reaches All, the timer
 * stops, the errors or a success toast are shown, and the selection is cleared.
 */
package com.obbedor.wise.seller.order.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BatchOnlineOutListAdapter;
import com.obbedor.wise.seller.business.IOBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchOnlineOutActivity extends BaseListActivity {
	
	/**
	 * Random UUID made per submission; the polling task sends it so the server reports on this
	 * batch only.
	 */
	private String batchId;
	/**
	 * Taken from the BatchType extra (default 1); 2 and 3 pick other actions, and any other value
	 * keeps the default label.
	 */
	private int batchType;
	private String operateName;
	/**
	 * Created by startStatePolling; cancelled when the batch completes, when a request fails, and
	 * in onDestroy.
	 */
	public Timer timer = null;
		
	public static List<View> ProductViewList = null;
	
	//记录选中商品的数据
	public static List<Map<String, Object>> selectedDataList = null;
	private IOBusiness ioBusiness = null;
	public static String productId = "";
	public static Map<String,Boolean> productHasMoreUnit = new HashMap<String,Boolean>();
	public static TextView allCount  = null;
	public static Button selectAllBtn  = null;
	
	/**
	 * Checked by submitBatchOut to refuse an empty submission, and by handle to decide between a
	 * single toast and the list of failed orders.
	 */
	public static int selectCount = 0;
	public static boolean isAllSelect = false;
	static Dialog progressDialog = null;
	
	/**
	 * Overwrites SaleId with the value BusiUtil extracts from the same map before adding it, so
	 * every entry is matched later by that key.
	 */
	public static void submitDataPerProduct(int i,Map<String, Object> map){
		map.put("SaleId",BusiUtil.getValueFromMap(map, "SaleId"));
		selectedDataList.add(map);
	}
	
	/**
	 * Linear scan that returns the first selected map whose SaleId equals the given id, or null
	 * when nothing matches or the list is unset.
	 */
	public static Map<String, Object> isProductChecked(String productId){
		if(selectedDataList != null){
			for(int i=0;i<selectedDataList.size();i++){
				Map<String, Object> pro = selectedDataList.get(i);
				if(pro.get("SaleId").equals(productId))
					return pro;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes only the first match and stops, which avoids shifting indexes in a list that is
	 * being iterated; a SaleId added twice leaves one copy.
	 */
	public static void removePerProductFor(String productId){
		if(selectedDataList != null)
		for(int i=0;i < selectedDataList.size();i++){
			Map<String, Object> pro = selectedDataList.get(i);
			
			if(pro.get("SaleId").toString().equals(productId)){
				selectedDataList.remove(pro);
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Statics survive the activity, so the selection must be reset before any view or query
		// touches it.
		selectedDataList = new LinkedList<Map<String, Object>>();
		selectCount = 0;
		isAllSelect = false;
		
		initViews();
		// Must run before query, which reads its filter values from menuroot.
		initMenuViews();
		query();
	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_batch_ioout;
	}
	
	ProgressBar progressBar = null;

	private void showProgressDialog(){
		LayoutInflater inflater = getLayoutInflater();  
        View layout = inflater.inflate(R.layout.batch_out_dialog,
                null); 
        
        progressBar = (ProgressBar) layout.findViewById(R.id.synProgressBar);
		TextView alertTitle = (TextView)layout.findViewById(R.id.alert_title);
		alertTitle.setText("正在进行批量"+operateName);
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
        progressDialog = dialog;
        // Starts at 10 so the bar shows movement before the first state reply arrives.
        progressBar.setProgress(10);
        progressBar.setMax(100);
        // Not cancelable, so the back key cannot hide the dialog while the batch is still being
        // polled.
        dialog.setCancelable(false);
	}
	
	private void startStatePolling(){
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					saleAndstorageBusiness.onlineOutBatchState(batchId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	    // First poll after 500 ms, then one every 500 ms until the timer is cancelled.
	    timer.schedule(task, 500, 500);
	}
	
	private void initViews(){
		batchType = getIntent().getIntExtra("BatchType", 1);
		allCount = ((TextView)findViewById(R.id.all_count));
		selectAllBtn = ((Button)findViewById(R.id.selectAllBtn));
		if(selectedDataList == null)
			selectedDataList = new ArrayList<Map<String, Object>>();
		ioBusiness = new IOBusiness(this);
		
		nowPageSize = APPConstants.PageMinSize;
		
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		operateName = "接单";
		
		if(batchType == 2)
			operateName = "发货出库";
		else if(batchType == 3)
			operateName = "接单并发货";
		
		titleBar.setTitle("批量"+operateName);
		titleBar.setBtnRightSecond(R.drawable.title_filter_btn, new OnClickListener(){
	        public void onClick(View v) {
	        	//网店订单筛选
	        	slidingMenu.showMenu();
	        }
	    },"网店订单筛选");
		
		selectAllBtn = ((Button)findViewById(R.id.selectAllBtn));
		selectAllBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectAll();
			}
		});
		
		// For an account past its deadline, only the timeout dialog is shown and the batch button
		// is never given a listener.
		if(UserLoginInfo.getInstances().getIsDeadLine()){
			showTimeoutDialog();
		}else{
			final Button batchButton = (Button)findViewById(R.id.ioInBtn);
			batchButton.setText(operateName);
			batchButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Batch actions need the server, so offline taps only show a toast.
					if(!JoyinWiseApplication.isServer_can_connection()){
						AndroidUtil.showToastMessage(BatchOnlineOutActivity.this, "离线状态下不能进行批量操作", Toast.LENGTH_SHORT);
					}else{
						submitBatchOut();
					}
				}
			});
		}
	}

	private void initMenuViews(){
		slidingMenu = initSlidingMenu(R.layout.sliding_order_online_sale_list);
		menuroot = slidingMenu.getMenu();
		menuroot.findViewById(R.id.bill_type_1).setVisibility(View.GONE);
		menuroot.findViewById(R.id.bill_type_2).setVisibility(View.GONE);
		((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).setText(
				"", this.getIntent().getStringExtra("StartCreateDate"));				
		((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).setText(
				"", this.getIntent().getStringExtra("EndCreateDate"));			
		
		((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).setText(
				this.getIntent().getStringExtra("PayType"), 
					this.getIntent().getStringExtra("PayTypeStr"));			
		((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate)).setText(
				"", this.getIntent().getStringExtra("StartReceDate"));				
		((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate)).setText(
				"", this.getIntent().getStringExtra("EndReceDate"));				
		
		//清空筛选条件
		menuroot.findViewById(R.id.clear_btn).setOnClickListener(new OnClickListener(){
		        public void onClick(View v) {
		        	onClearFilterClick(v);
		        }
		    }
		);
		
		//确定筛选条件
		menuroot.findViewById(R.id.finish_btn).setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	onFilterConfirmClick(v);
	        }
	    });

		
		menuroot.findViewById(R.id.ll_finish_btn).setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	onFilterCloseClick(v);
	        }
	    });
	}
	
	/**
	 * Also clears the two bill-type fields, which initMenuViews hides.
	 */
	final void onClearFilterClick(View v){//清空筛选条件
		((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.bill_type_1)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.bill_type_2)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.pay_way)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate)).setText("", "");
		((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate)).setText("", "");
	}
	
	final void onFilterConfirmClick(View v){//确定筛选条件
		String beginDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
		String endDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
		
		SearchDropDownView payWay = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way));
		String payTypeStr = payWay.getSelectValue();
		
		SearchDropDownView deliverBeginDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate));
		String deliverBeginDateStr = deliverBeginDate.getText();
		
		SearchDropDownView deliverEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate));
		String deliverEndDateStr = deliverEndDate.getText();
		
		// Dates are compared as strings, so the order check holds only when both use the same
		// zero-padded format, e.g. "2-5" sorts after "10-1".
		if(StringUtil.isStringNotEmpty(beginDate) && StringUtil.isStringNotEmpty(endDate)){
			if( beginDate.compareTo(endDate)>=1 ){
				alert("下单开始日期不能大于下单结束日期");
				return;
			}
		}
		
		if(StringUtil.isStringNotEmpty(deliverBeginDateStr) && StringUtil.isStringNotEmpty(deliverEndDateStr)){
			if( deliverBeginDateStr.compareTo(deliverEndDateStr)>=1 ){
				alert("送货开始日期不能大于送货结束日期");
				return;
			}
		}
		
		// The values read above serve only the checks; query reads the menu fields again when the
		// list reloads.
		slidingMenu.toggle();
		reLoad();
	}
	
	final void onFilterCloseClick(View v){//关闭筛选条件
		slidingMenu.toggle();
		reLoad();
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reports the tap to the analytics agent before normal handling.
		VdsAgent.onItemClick(this, parent, view, position, id);
		super.onItemClick(parent, view, position, id);
		
		// Positions past listData belong to the paging bar and are deliberately ignored.
		if(position >= listData.size())
		{
			//点击分页条点击事件不需要处理
		}
	}
	
	private void selectAll(){
		if(!isAllSelect){
			selectedDataList = new LinkedList<Map<String,Object>>();
			int selectedDataCount = listData.size(); 
			// Caps the selection at 50 orders.
			if(listData.size() > 50)
				selectedDataCount = 50;
			
			// 最多选中50单，分组标题行不计入
			int addedCount = 0;
			// Group header rows do not count toward the cap but are still marked selected. With
			// two headers among the first rows, 52 indices are visited to collect 50 orders.
			for (int i = 0; addedCount < selectedDataCount && i < listData.size(); i++) {
				Map<String, Object> product = listData.get(i);
				if(!product.containsKey(BusinessData.PARAM_ShowHead)){
					submitDataPerProduct(i,product);
					addedCount++;
				}
				((BatchOnlineOutListAdapter)adapter).isSelect.put(i, true);
			}
		
			int count = selectedDataList == null?0:selectedDataList.size();
			selectAllBtn.setText("全不选");
			allCount.setText("共"+count+"单");
			selectCount = count;
			isAllSelect = true;
		}else{
			// Deselects by SaleId for every loaded row, so orders picked individually on this page
			// are cleared too.
			for (int i = 0; i < listData.size(); i++) {
				Map<String, Object> product = listData.get(i);
				removePerProductFor(product.get("SaleId").toString());
				((BatchOnlineOutListAdapter)adapter).isSelect.put(i, false);
			}
		
			int count = selectedDataList == null?0:selectedDataList.size();
			selectAllBtn.setText("全选");
			allCount.setText("共"+count+"单");
			selectCount = count;
			isAllSelect = false;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * percent is written by handle; progressValue is its copy, used inside the handler.
	 */
	private int [] percentBuffer=new int[100];
    int progressValue = 0;
    int percent = 0;
    /**
     * Created with the activity, so it binds to that thread's looper and the progress bar is
     * touched there, not on the Timer thread.
     */
    final Handler progressHandler = new Handler(){

		/**
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 0x111:
				progressValue = percent;
				//0~100之间取值
				if(progressBar.getProgress() < progressValue)
					progressBar.setProgress(progressValue);
				// At 100 the dialog closes and the list reloads, which drops the orders already
				// processed.
				if(progressValue == 100){
					progressDialog.dismiss();
					query();
				}
			}
		}
    };
    
	private boolean isSubmitting = false; 
	private void submitBatchOut(){
		if(selectCount == 0){
			AndroidUtil.showToastMessage(this, "请先选中单据",Toast.LENGTH_LONG);
		}else{
			try {
				// Joins the ids with commas, e.g. selected ids 7, 9 and 12 give "7,9,12".
				StringBuilder sb = new StringBuilder(),sb1 = new StringBuilder();
				for(int i=0;i<selectedDataList.size();i++){
					Map<String, Object> pro = selectedDataList.get(i);
					if(i != selectedDataList.size()-1)
						sb.append(pro.get("SaleId")).append(",");
					else
						sb.append(pro.get("SaleId"));
				}
				batchId = UUID.randomUUID().toString();
				saleAndstorageBusiness.onlineBatchOut(sb.toString(),this.batchType,batchId);
				
				// Polling starts before the dialog exists; showProgressDialog must still run
				// before the show call, because it assigns progressDialog.
				startStatePolling();
				showProgressDialog();
				// progressDialog is declared as a Dialog, so whenever it is non-null the call goes
				// through VdsAgent.showDialog.
				if(!(progressDialog instanceof Dialog)){
					progressDialog.show();
				}else{
					VdsAgent.showDialog(progressDialog);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void query() {
		
		String beginDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
		String endDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
		
		//网店订单状态
		final String state = this.getIntent().getStringExtra("ShopOrderState");
		
		SearchDropDownView payWay = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way));
		String payTypeStr = payWay.getSelectValue();
		
		SearchDropDownView deliverBeginDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_startDate));
		String deliverBeginDateStr = deliverBeginDate.getText();
		
		SearchDropDownView deliverEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliver_endDate));
		String deliverEndDateStr = deliverEndDate.getText();
		
		String search = this.getIntent().getStringExtra("Searchkey");
		
		try {
			// Requests one page of size PageMiddleSize at curPageIndex, filtered by the
			// ShopOrderState and Searchkey extras plus the menu's order dates, pay type and
			// delivery dates.
			saleAndstorageBusiness.queryOrderOnlineSaleList(APPConstants.PageMiddleSize, curPageIndex, "", "1", search, 1, beginDate, endDate, "", state,
					payTypeStr,deliverBeginDateStr,deliverEndDateStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		super.query();
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		
		try {
			if(data instanceof BusinessData)
			{
				BusinessData bData = (BusinessData)data;
				if(bData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if(bData.getActionName().equals("ACT_QUERY_ORDER_ONLINE_SALE_LIST"))//查询订单列表
					{
						this.addData(bData, "SaleDate");
					}else if("ACT_BATCH_ORDER_ONLINE_BATCH_STATE".equals(bData.getActionName())){
						// Index counts the orders processed so far and All is the batch size.
						JSONObject data1 = bData.getData().getJSONObject("Data");						
						
						if(data1.has("Index")){
							int progressValue = StringUtil.StringToInt(data1.getString("Index").toString());
							int allSize = StringUtil.StringToInt(data1.getString("All").toString());

							// Integer percentage, e.g. Index 3 of All 4 gives 75 and 1 of 3 gives
							// 33.
							percent = progressValue*100/allSize;
							
							if(progressValue == allSize){//进度为100%时让进度条消失掉
								progressDialog.dismiss();
								timer.cancel();
							
								// Every failed order adds its OrderNo on its own line to the
								// alert; confirming the alert closes the screen.
								if(data1.has("ErrorList") && data1.getJSONArray("ErrorList").length() > 0){
									JSONArray errorInfo = data1.getJSONArray("ErrorList");

									if(errorInfo.length() > 0){
										String failNos = "";
										for(int i=0;i<errorInfo.length();i++){
											JSONObject failInfo = errorInfo.getJSONObject(i);
											failNos += failInfo.getString("OrderNo")+"\n";
										}
										
										// For a one-order batch, the server's reason is shown
										// directly and the list reloads instead of closing.
										if(selectCount == 1){
											AndroidUtil.showToastMessage(this, errorInfo.getJSONObject(0).getString("Reason"),Toast.LENGTH_SHORT);
											query();
										}else{
											alert("批量"+operateName+"成功，以下单据不允许"+operateName+"操作\n"+failNos, "知道了", new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int which) {
													onDialogConfirm(dialog, which);
												}
											});
										}
									}
								}else {
									AndroidUtil.showToastMessage(this, "批量"+operateName+"成功",Toast.LENGTH_SHORT);
									finish();
								}
								
								// Runs after any completed batch, with or without errors, so a
								// later submission starts from zero.
								allCount.setText("共0单");
								selectCount = 0;
								selectedDataList = null;
								selectedDataList = new LinkedList<Map<String,Object>>();
								selectAllBtn.setText("全选");
								isAllSelect = false;
							}
							// Sent for every progress reply; on completion percent is 100, so the
							// handler also dismisses the dialog and reloads.
							progressHandler.sendEmptyMessage(0x111);
						}
					}
				}
				else{
					// A failed submit request stops polling at once; every failure then shows the
					// server message and stops any timer or dialog still present.
					if("ACT_BATCH_ORDER_ONLINE_BATCH_OPERATE".equals(bData.getActionName())){
						timer.cancel();
						progressDialog.dismiss();
					}

					AndroidUtil.showToastMessage(this,  bData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
					if(timer != null)
						timer.cancel();
					if(progressDialog != null)
						progressDialog.dismiss();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final void onDialogConfirm(DialogInterface dialog, int which) {

		finish();
	}
	
	@Override
	public void onDestroy() {
		// Stops the polling thread so requests end when the screen is destroyed.
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new BatchOnlineOutListAdapter(this,listData);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
        switch(requestCode)
        {
        	// Result from the pay-type picker: resultCode 1 carries the chosen value in Type and
        	// its label in TypeStr.
        	case 43:
	             if(resultCode == 1){
	            	 SearchDropDownView status = ((SearchDropDownView)menuroot.findViewById(R.id.pay_way));
	            	 status.setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
	             }
        	 	break;
        }
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	// Back closes an open filter menu first and leaves the activity only when the menu is
        	// already hidden.
        	if(slidingMenu.isMenuShowing()){//返回键隐藏筛选菜单
        		slidingMenu.toggle();
        		return true;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void initListItemKey() {
		// Keys kept for each row of the list; SaleId is the one the selection logic relies on.
		listItemKey.clear();
		//先加入所有显示列
		listItemKey.add("SaleNo");
		listItemKey.add("SaleDate");
		listItemKey.add("ProductNameStr");
		listItemKey.add("SaleId");
		listItemKey.add("DiscountRate");
		listItemKey.add("SaleAmt");
		listItemKey.add("CreateUserId");
		listItemKey.add("DiscountAmt");
		listItemKey.add("ReceAmt");
		listItemKey.add("CreateUserName");
		listItemKey.add("SaleUserName");
		listItemKey.add("ClientName");
		listItemKey.add("ShopOrderState");
		listItemKey.add("SaleUser");
		listItemKey.add("PayType");
		listItemKey.add("FAReceAmt");
		
	}

	@Override
	public void setNoData(boolean isShow) {
		// Swaps the pull-down list for the empty-state view whenever a query returns no rows.
		if (isShow) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {

			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
}
