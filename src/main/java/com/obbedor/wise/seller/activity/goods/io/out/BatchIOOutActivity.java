/*
 * Shows a paged list of outbound stock documents filtered by a slide-out search menu, lets the
 * user pick documents singly or up to 50 at once, and submits them as one batch outbound request.
 * Selection lives in static fields (the picked-row list, count, select-all flag, count label and
 * button), reset in onCreate and kept in step by selectAll, the static add/remove helpers and
 * handle. Submitting sends comma-joined document and warehouse ids, polls batch state every 500 ms
 * and shows a progress dialog; handle routes each reply by action name. initViews must run before
 * query, which reads the menu views.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BatchIOOutListAdapter;
import com.obbedor.wise.seller.adapter.IONotOutListDataAdapter;
import com.obbedor.wise.seller.adapter.IOOutListDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 批量出库单据列表
 */
public class BatchIOOutActivity extends BaseListActivity implements View.OnClickListener {

	public static List<View> ProductViewList = null;
	/**
	 * Row maps of the picked documents, each carrying an "IOId" entry that the lookup and removal
	 * helpers match on; replaced with a fresh list on create, on select-all and after each batch
	 * reply.
	 */
	public static List<Map<String, Object>> selectedDataList;
	
	public static String productId = "";
	public static Map<String,Boolean> productHasMoreUnit = new HashMap<String,Boolean>();

	/**
	 * Count label and select-all button, kept static and rewritten by selectAll and handle as the
	 * selection changes.
	 */
	public static TextView allCount = null;
	public static Button selectAllBtn = null;
	
	// 当前选中的总数
	public static int selectCount = 0;
	
	// 是否全选
	public static boolean isAllSelect = false;

	/**
	 * Created anew by showProgressDialog for each batch and dismissed by the progress handler or
	 * by handle.
	 */
	static Dialog progressDialog = null;
	/**
	 * Fixed-rate state poll started per batch; cancelled by handle once the target reaches 80, on
	 * the batch reply, or on a failure reply.
	 */
	public Timer timer = null;
	
	IOBusiness outBusiness = null;
	IOBusiness stateBusiness = null;
	
	/**
	 * batchProgressTarget is raised by 10 per state reply in handle; batchProgress is set to the
	 * target each time the handler runs, so progress reaches the bar only through the handler
	 * message.
	 */
	int batchProgress = 0;
	int batchProgressTarget = 0;
	ProgressBar progressBar = null;
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and its
	 * handleMessage touches the bar and dialog there, not on the Timer thread.
	 */
	final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 273, which handle posts after each state reply, are acted
            // on.
            if (msg.what == 273) {
            	batchProgress = batchProgressTarget;
            	// The bar only moves forward: after showProgressDialog sets 10, a first reply
            	// (target 10) leaves it at 10 and a second (target 20) moves it to 20.
            	if(progressBar.getProgress() < batchProgress){
            		progressBar.setProgress(batchProgress);
            	}
                // Closing the dialog and re-querying happen only when the copied target is exactly
                // 100.
                if (batchProgress == 100) {
                	progressDialog.dismiss();
                	query();
                }
            }
        }
    };

	private boolean batchFlag = false;
	private int[] batchStates = new int[100];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selection fields are static and outlive a previous instance of this screen, so they
		// are reset before the views use them.
		selectedDataList =  new LinkedList<Map<String,Object>>();
		selectCount = 0;

		// Views must be set up first because query reads every filter from the side menu built
		// here.
		initViews();
		query();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_batch_ioout;
	}

	// 显示进度条
	private void showProgressDialog(){
		// The dialog layout is inflated fresh for each batch, so progressBar refers to the bar in
		// the current dialog.
		LayoutInflater inflater = getLayoutInflater();   
        View layout = inflater.inflate(R.layout.batch_out_dialog,null);  
        
        progressBar = (ProgressBar)layout.findViewById(R.id.synProgressBar);
        
        // 对话框  
        Dialog alertDialog = new Dialog(this); 
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layout);
        progressDialog = alertDialog; 
        // Starts at 10 of 100 before any state reply arrives; the dialog is only built here, and
        // submitBatchOut shows it.
        progressBar.setProgress(10);
        progressBar.setMax(100);
        
        // Not cancellable by the user, so it stays until the progress handler or a batch reply
        // dismisses it.
        alertDialog.setCancelable(false);  
	}
	
	// 每500毫秒查询一次批量出库状态
	private void startStatePolling(){
		timer = new Timer();
		// Polls at once (delay 0) and then every 500 ms; each reply arrives in handle as
		// IOOUTBatchState, which stops this timer when the target reaches 80.
		timer.schedule(new TimerTask() {   
          @Override
          public void run() {   
        	  try {
      			outBusiness.iOOutBatchState();
      		  } catch (JSONException e) {
      			// A JSON build failure only logs; the timer keeps firing on the next period.
      			e.printStackTrace();
      		  }
          }
        }, 0, 500);
	}
	
	// 初始化View
	private void initViews() {

		// Users without warehouse-out permission for this menu get a toast and the activity is
		// asked to finish.
		if(!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WAREHOUSE_OUT)){ 
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
		}
		allCount = (TextView) findViewById(R.id.all_count);
		selectAllBtn = (Button) findViewById(R.id.selectAllBtn);

		isAllSelect = false;
		if(selectedDataList == null) selectedDataList = new ArrayList<Map<String, Object>>(); 
		
		// 菜单利用侧滑菜单
		slidingMenu = initSlidingMenu(R.layout.io_out_list_menu);
		menuroot = slidingMenu.getMenu();
		
		outBusiness = new IOBusiness(this);
		// Each list page requests the minimum page size, the same size query passes.
		nowPageSize = APPConstants.PageMinSize;

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("批量出库");

		selectAllBtn = (Button) findViewById(R.id.selectAllBtn);
		selectAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectAllClick(v);
			}
		});
		
		// Product type 1 with a non-system-branch user hides the branch filter and limits
		// warehouse choices to the user's branch; a system-branch user sees it; any other product
		// type hides it.
		if(1 == BusiUtil.getProductType()){
			if(!UserLoginInfo.getInstances().getIsSysBranch()){
				menuroot.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView)menuroot.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
			}else{
				menuroot.findViewById(R.id.branch).setVisibility(View.VISIBLE);
			}
		}else{
			menuroot.findViewById(R.id.branch).setVisibility(View.GONE);
		}
		
		Button ioInBtn = (Button) findViewById(R.id.ioInBtn);
		ioInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBatchOutClick(v);
			}
		}); 

		titleBarView.setBtnRightThird(R.drawable.title_filter_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowMenuClick(v);
			}
		}, "出库搜索");

		LinearLayout finishLayout = (LinearLayout) menuroot.findViewById(R.id.ll_finish_btn);
		finishLayout.setOnClickListener(finishClickListener);
		finishLayout.setAddStatesFromChildren(true);
		
		Button finishBtn = (Button) menuroot.findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(finishClickListener);
		
		View clearBtn = menuroot.findViewById(R.id.clear_btn);
		clearBtn.setOnClickListener(this);
		
		// Filters can be preset by the launching intent; ids that have a display label are paired
		// with their *Str extra in the two-argument setText calls below.
		String write_back = getIntent().getStringExtra("isShowWriteBack");	
		String searchCreateStartDate = getIntent().getStringExtra("SearchCreateStartDate");
		String searchCreateEndDate = getIntent().getStringExtra("SearchCreateEndDate");
		String searchStartDate = getIntent().getStringExtra("searchStartDate");
		String searchEndDate = getIntent().getStringExtra("searchEndDate");
		String searchDeliverStartDate = getIntent().getStringExtra("deliverStartDate");
		String searchDeliverEndDate = getIntent().getStringExtra("deliverEndDate");
		String searchCreateUser = getIntent().getStringExtra("searchCreateUser");
		String searchUser = getIntent().getStringExtra("SearchUser");
		String warehouseId = getIntent().getStringExtra("searchWarehouseId");
		String remark = getIntent().getStringExtra("remark");
		String branchId = getIntent().getStringExtra("branchId");
		String busiType = getIntent().getStringExtra("busiType");
		
		String busiTypeStr = getIntent().getStringExtra("busiTypeStr");
		String searchUserStr = getIntent().getStringExtra("SearchUserStr");
		String searchCreateUserStr = getIntent().getStringExtra("searchCreateUserStr");
		String searchWarehouseName = getIntent().getStringExtra("searchWarehouseName");
		
		((SearchDropDownView)menuroot.findViewById(R.id.write_back_search)).setText(write_back);
		
		((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText(searchCreateStartDate);		
		((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText(searchCreateEndDate);
		((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).setText(searchStartDate);
		((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).setText(searchEndDate);

		((SearchDropDownView)menuroot.findViewById(R.id.deliverStartDate)).setText(searchDeliverStartDate);
		((SearchDropDownView)menuroot.findViewById(R.id.deliverEndDate)).setText(searchDeliverEndDate);
		
		((SearchDropDownView)menuroot.findViewById(R.id.create_user)).setText(searchCreateUser,searchCreateUserStr);
		((SearchDropDownView)menuroot.findViewById(R.id.operator_user)).setText(searchUser,searchUserStr);
		((SearchDropDownView)menuroot.findViewById(R.id.warehouse_search)).setText(warehouseId,searchWarehouseName);
		((SearchRemarkEditText)menuroot.findViewById(R.id.remark)).setText(remark);
		((SearchDropDownView)menuroot.findViewById(R.id.branch)).setText(branchId);
		((SearchDropDownView)menuroot.findViewById(R.id.busiType)).setText(busiType,busiTypeStr);
		// Product type 2 switches the operator picker to view type "4".
		if(2 == BusiUtil.getProductType()){
			((SearchDropDownView)menuroot.findViewById(R.id.operator_user)).setViewType("4");
		}
	}

	final void onSelectAllClick(View v) {
		selectAll();
	}

	// 批量出库
	final void onBatchOutClick(View v) {
		// Batch submission needs the server, so offline mode only shows a toast.
		if(!JoyinWiseApplication.isServer_can_connection()){
			AndroidUtil.showToastMessage(this, "离线状态下不能进行批量出库", Toast.LENGTH_SHORT);
		}else{
    		submitBatchOut();
		}
	}

	// 按搜索条件重新查询
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onReloadClick(v);
		}
	};

	final void onShowMenuClick(View v) {
		slidingMenu.showMenu();
	}
	
	final void onReloadClick(View view) {
		reLoad();
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Reports the click to the analytics agent before the base item handling.
		VdsAgent.onItemClick(this, adapterView, view, position, id);
		super.onItemClick(adapterView, view, position, id);
		if(position >= listData.size()){}
	}

	@Override
	public void reLoad() {
		// Each date range is compared as strings; compareTo below 1 means start is before or equal
		// to end, so equal dates pass. Ranges are checked in the order creation, business,
		// delivery, and only the first failing one is alerted.
		String createStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).getText();
		boolean bool = true;
		if(StringUtil.isStringNotEmpty(createStartDate) && StringUtil.isStringNotEmpty(createEndDate)){
			bool = createStartDate.compareTo(createEndDate) < 1;
			if(bool == false){
				alert(getString(R.string.create_date_tip));
			}
		}
		if(bool){
			String startDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
			String endDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
			if(StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate)){
				bool = startDate.compareTo(endDate) < 1;
				if(bool == false){
					alert(getString(R.string.busi_date_tip));
				}
			}
			if(bool){
				String deliverStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliverStartDate)).getText();
				String deliverEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliverEndDate)).getText();
				boolean bool2 = true;
				if(StringUtil.isStringNotEmpty(deliverStartDate) && StringUtil.isStringNotEmpty(deliverEndDate)){
					bool2 = deliverStartDate.compareTo(deliverEndDate) < 1;
					if(bool2 == false){
						alert(getString(R.string.delivery_date_tip));
					}
				}
				if(bool2){
					// Reloads only when all three ranges passed or had an empty side.
					super.reLoad();
				}
			}
		}	
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收选择页面返回的搜索条件
		if(data != null ){
		 // Each request code fills one filter from the picker's Id and Name extras: 2 branch, 3
		 // warehouse, 4 operator, 5 creator, 29 or 30 business type; a null result or one without
		 // Id changes nothing.
		 if(2 == requestCode){
			if(data.hasExtra("Id")){
				((SearchDropDownView)menuroot.findViewById(R.id.branch)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}
		}else if (3 == requestCode){
			if(data.hasExtra("Id")){
				((SearchDropDownView)menuroot.findViewById(R.id.warehouse_search)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}
		}else if(4 == requestCode){
			if(data.hasExtra("Id")){
				((SearchDropDownView)menuroot.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}
		}else if(5 == requestCode){
			if(data.hasExtra("Id")){
				((SearchDropDownView)menuroot.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
			}}else if(29 == requestCode || 30 == requestCode){
				if(data.hasExtra("Id")){
					((SearchDropDownView)menuroot.findViewById(R.id.busiType)).setText(data.getStringExtra("Id"),data.getStringExtra("Name"));
				}
			}
		}
		// The base class always sees the result, whether or not a filter was set here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	//将单据加入选中列表
    public static void submitDataPerProduct(int position,Map<String, Object> data){
		// Copies the adapter's id field into the "IOId" key that isProductChecked,
		// removePerProductFor and submitBatchOut read; the row map itself is stored, so these keys
		// are added to the list row.
		data.put("IOId", BusiUtil.getValueFromMap(data, BatchIOOutListAdapter.PARAM_IOId));
		data.put("WarehouseId", data.get("WarehouseId"));
		// No duplicate check: adding the same row twice stores it twice.
		selectedDataList.add(data);
		
	}

	public static Map<String,Object> isProductChecked(String billId){
    	// Linear scan returning the first selected row whose "IOId" equals billId by equals on the
    	// stored object, or null when nothing matches or the list is null.
    	if(selectedDataList != null){
    		for(int i=0;i<selectedDataList.size();i++){
    			Map<String,Object> data = selectedDataList.get(i);
    			if(data.get("IOId").equals(billId) )
    			{
    				return data;
    			}
    		}
    	}
    	return null;
    }
    
    public static void removePerProductFor(String billId){
    	if(selectedDataList != null){
    		Map<String,Object> data = null;
    		for(int i=0;i<selectedDataList.size();i++){
    			data = selectedDataList.get(i);
    			// Matches on the stored id's string form; only the first match is removed, and the
    			// loop stops at once so it does not keep indexing a list that just shrank.
    			if(data.get("IOId").toString().equals(billId)){
    				selectedDataList.remove(data);
    				break;
    			}
    		}
    	}
    }
    void selectAll() {
    	
    	// Toggles on isAllSelect: selecting replaces the whole selection, deselecting removes each
    	// listed row's id.
    	if(!isAllSelect){
    		selectedDataList = new LinkedList<Map<String,Object>>();
    		int iMaxLoopCnt = listData.size();
    		// At most 50 documents are picked: with 60 plain rows, j reaches 50 at i = 50 and the
    		// loop ends, leaving rows 50 to 59 unpicked.
    		if(listData.size() > 50)iMaxLoopCnt = 50;
    		Map<String, Object> data = null;
    		for(int i=0,j=0;j < iMaxLoopCnt && i < listData.size();i++){
    			data = listData.get(i);
    			// Rows with the ShowHead key are not picked and do not count toward the 50, though
    			// their isSelect flag is still set.
    			if(!data.containsKey(BusinessData.PARAM_ShowHead)){
    				submitDataPerProduct(i,data);
    				j++;
    			}
    			((BatchIOOutListAdapter) adapter).isSelect.put(i, true);  
    		}
    			
    		// The count shown and stored in selectCount is the real list size, which can be below
    		// the row count because of the cap and skipped rows.
    		int totalProductCnt = 0;
    		if(selectedDataList == null) totalProductCnt = 0;
    		else totalProductCnt = selectedDataList.size();
    		selectAllBtn.setText("全不选");
    		allCount.setText("共" + totalProductCnt + "条");
    		selectCount = totalProductCnt;

    		isAllSelect = true;
    	}else{
    		// Each visible row's "IOId" is removed from the selection and its flag cleared; the
    		// count is then taken from whatever remains rather than set to 0.
    		for(int i=0;i<listData.size();i++){
    			removePerProductFor(listData.get(i).get("IOId").toString());
    			((BatchIOOutListAdapter) adapter).isSelect.put(i, false);
    		}
    		
    		int totalProductCnt = 0;
    		if(selectedDataList == null) totalProductCnt = 0;
    		else totalProductCnt = selectedDataList.size();
    		selectAllBtn.setText("全选");
    		allCount.setText("共" + totalProductCnt + "条");
    		selectCount = totalProductCnt;
    		
    		isAllSelect = false;
    	}
    	// Redraws rows so the adapter reflects the changed isSelect flags.
    	adapter.notifyDataSetChanged();
	}
	
	//提交批量出库
	void submitBatchOut(){
		// selectCount, not the list size, gates submission; selectAll sets it and each batch reply
		// resets it.
		if(selectCount == 0){
			AndroidUtil.showToastMessage(BatchIOOutActivity.this, "请先选中单据", Toast.LENGTH_LONG);
		}else{
			try {
				StringBuilder ioIds = new StringBuilder();
				StringBuilder warehouseIds = new StringBuilder();
				for(int i = 0;i < selectedDataList.size();i++){
					Map<String,Object> data = selectedDataList.get(i);
					// Both strings are built in the same order with no trailing comma, so the i-th
					// warehouse id pairs with the i-th document id: rows A/W1 and B/W2 give "A,B"
					// and "W1,W2".
					if(i != selectedDataList.size() - 1){
						ioIds.append(data.get("IOId")).append(",");
						warehouseIds.append(data.get("WarehouseId")).append(",");
					}else{
						ioIds.append(data.get("IOId"));
						warehouseIds.append(data.get("WarehouseId"));
					}
				}
				// Each batch counts its state replies from 0, whatever an earlier batch left.
				batchProgressTarget = 0;
				// Order matters: the batch request goes first, then polling, then the dialog; if
				// building the request throws, neither polling nor the dialog start.
				outBusiness.iOOutBatch(ioIds.toString(),warehouseIds.toString());
				startStatePolling();
				showProgressDialog();   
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
		// Every filter is read back from the side-menu views on each query, so values set by
		// initViews, onActivityResult or the clear button take effect here.
		String isWrite_back = ((SearchDropDownView)menuroot.findViewById(R.id.write_back_search)).getText();
		String createStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).getText();
		String createEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).getText();
		String saleStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).getText();
		String saleEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).getText();
		String deliverStartDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliverStartDate)).getText();
		String deliverEndDate = ((SearchDropDownView)menuroot.findViewById(R.id.deliverEndDate)).getText();
		
		String createUserId = ((SearchDropDownView)menuroot.findViewById(R.id.create_user)).getSelectValue();
		
		String operatorId = ((SearchDropDownView)menuroot.findViewById(R.id.operator_user)).getSelectValue();
		String warehouseId = ((SearchDropDownView)menuroot.findViewById(R.id.warehouse_search)).getSelectValue();
		
		// Single quotes are stripped from the remark and it is trimmed before being sent.
		String remark = ((SearchRemarkEditText)menuroot.findViewById(R.id.remark)).getText().toString().replace("'", "").trim();		

		String search_branchId = ((SearchDropDownView)menuroot.findViewById(R.id.branch)).getSelectValue();
		String busiType = ((SearchDropDownView)menuroot.findViewById(R.id.busiType)).getSelectValue();

		// The bill-number search comes only from the launching intent, not from the menu.
		String billNo = getIntent().getStringExtra("search_key");
		
		try {
			// The fifth argument is the fixed string "0"; paging uses curPageIndex with the
			// minimum page size.
			outBusiness.queryIOOutList(last_read_out_list_time,busiType,search_branchId,remark,"0",isWrite_back,warehouseId,
					   billNo,createStartDate,createEndDate,saleStartDate,saleEndDate,
					   createUserId,operatorId,curPageIndex,APPConstants.PageMinSize,deliverStartDate,deliverEndDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		// The base query runs after the request is sent, whether or not building it threw.
		super.query();
	}


	@Override
	public void handle(Object response, MessageType messageType) {
		try {
			// Only BusinessData replies are handled; the action name picks the branch, and the
			// RP_IsSuccess flag splits success from failure.
			if (response instanceof BusinessData) {
				BusinessData info = (BusinessData) response;
				if (info.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("IOBusiness.QueryIOOUTList".equals(info.getActionName())) {
						// List replies are appended keyed by document date, and an open search
						// menu is closed.
						addData(info,IOOutListDataAdapter.PARAM_IODate);
						if(slidingMenu.isMenuShowing()){
							slidingMenu.toggle();
						}
					}
					else if ("IOBusiness.IOOUTBatch".equals(info.getActionName())) {
						// The batch reply ends the run: the target is set to 90, the dialog closed
						// and polling stopped before the result is read.
						batchProgressTarget = 90;
						progressDialog.dismiss();
						timer.cancel();
						
						JSONArray BillErrorResult = info.getData().getJSONObject("Data").getJSONArray("ErrorResult");
						if(info.getData().getJSONObject("Data").getJSONArray("ErrorResult").length() > 0){
						List<String> BillErrorResultList = new LinkedList<String>();
						
						//只选中一个单据时显示ErrorResult中的单个错误
						/*
						 * errortype 2 serial number product
						 * 4 stopped warehouse 
						 * 5 no handler user 
						 */
						
						for(int j=0;j<BillErrorResult.length();j++) 
						{
							// Collects the bill number of each rejected document for the
							// multi-document message.
							String billNo  = BillErrorResult.getJSONObject(j).getString("billno");
							BillErrorResultList.add(billNo);
						}
						
								// With one document selected, the first error's type picks the
								// toast and the list is re-queried; with more, a dialog lists
								// every rejected bill number and confirming it closes the screen.
								if(selectCount == 1){
									if(BillErrorResult.getJSONObject(0).getString("errortype").equals("2")){
										AndroidUtil.showToastMessage(this, "该单据含有序列号商品，不允许批量出库", Toast.LENGTH_SHORT);
									}
								    else if(BillErrorResult.getJSONObject(0).getString("errortype").equals("1")){
								    	AndroidUtil.showToastMessage(this, BillErrorResult.getJSONObject(0).getString("mobilemessage").toString(), Toast.LENGTH_SHORT);
								    }else if(BillErrorResult.getJSONObject(0).getString("errortype").equals("4")){
								    	AndroidUtil.showToastMessage(this, "该仓库已停用，不允许批量出库", Toast.LENGTH_SHORT);
								    }else if(BillErrorResult.getJSONObject(0).getString("errortype").equals("5")){
								    	AndroidUtil.showToastMessage(this, "该单据经手人为空，不允许批量出库", Toast.LENGTH_SHORT);
								    }else{
								    	AndroidUtil.showToastMessage(this, BillErrorResult.getJSONObject(0).getString("mobilemessage").toString(), Toast.LENGTH_SHORT);
								    }
								query();
								}else{
								alert("批量出库成功，下列单据含有序列号商品或销售单已作废，不允许批量出库\n" + BillErrorResultList, "确定", new DialogInterface.OnClickListener() {
						    	    @Override
						    	    public void onClick(DialogInterface dialog, int which){
						    	    	onExitConfirm(dialog, which);
						    	    }
						    	});
								}
						
						}else{
							// No rejected documents: the server message is shown and the screen
							// closes.
							AndroidUtil.showToastMessage(this, info.getData().getString(BusinessData.RP_Message), Toast.LENGTH_SHORT);
							this.finish();
						}
						
						// Whatever the outcome, the selection state is cleared so the next batch
						// starts empty, and the tab list is flagged to reload once.
						allCount.setText("共0条");
						selectCount = 0;
						selectedDataList = null;
						selectedDataList =  new LinkedList<Map<String,Object>>();
						selectAllBtn.setText("全选");
						isAllSelect = false;
						
						BaseTabListActivity.isRunReloadOnce = true;
					}else if ("IOBusiness.IOOUTBatchState".equals(info.getActionName())) {
						StringUtil.StringToInt(info.getData().getJSONObject("Data").getString("Index").toString());
						// Each state reply adds 10, so replies 1 to 8 give 10 to 80; at 80 polling
						// stops, and every reply posts the handler message that moves the bar.
						batchProgressTarget += 10;
						if(batchProgressTarget==80)
						{
							timer.cancel();//停止状态轮询
						}
						progressHandler.sendEmptyMessage(273);
					}
				}else{
					// A failed batch reply stops polling and closes the dialog before the timeout
					// check below.
					if ("IOBusiness.IOOUTBatch".equals(info.getActionName())) {	
						timer.cancel();
						progressDialog.dismiss();
					}
					// A timeout on the list query or the batch request offers a retry that
					// refreshes the list; cancel does nothing further.
					if(("IOBusiness.QueryIOOUTList".equals(info.getActionName()) && BusinessData.TimeOutCode.equals(info.getData().getString(BusinessData.RequstState)))
							|| ("IOBusiness.IOOUTBatch".equals(info.getActionName()) && BusinessData.TimeOutCode.equals(info.getData().getString(BusinessData.RequstState)))){
						this.confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
	                    	@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which){
								onRetryConfirm(dialog,which);
							}
						}, new DialogInterface.OnClickListener() {
	                    	@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which){
								onEmptyConfirm(dialog,which);
							}
						});
	                    
					}
					else{
						// Any other failure shows the server message and stops polling and the
						// dialog if they exist.
						AndroidUtil.showToastMessage(this, info.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						if(timer != null){
							timer.cancel();
						}
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
				}
				
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
final void onExitConfirm(android.content.DialogInterface dialog, int which){
    	 this.finish();
    }
final void onRetryConfirm(android.content.DialogInterface dialog, int which){
	// Shows the list again and hides the empty view before the base class's onRefresh runs.
	mPullDownView.setVisibility(View.VISIBLE);
	this.llNoDataRoot.setVisibility(View.GONE);
	onRefresh();
}

/**
 * Left empty, so choosing cancel on the timeout dialog only closes it.
 */
final static void onEmptyConfirm(android.content.DialogInterface dialog, int which){
   
}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// selectAll casts the adapter back to BatchIOOutListAdapter to reach its isSelect flags,
		// so this must keep returning that type.
		return new BatchIOOutListAdapter(this, this.listData);
	}

	@Override
	public void initListItemKey() {
		// Cleared first so calling it again does not duplicate keys.
		listItemKey.clear();
		listItemKey.add(IONotOutListDataAdapter.PARAM_IOId);
		listItemKey.add(IONotOutListDataAdapter.PARAM_IONo);
		listItemKey.add(IONotOutListDataAdapter.PARAM_IOState);
		listItemKey.add(IONotOutListDataAdapter.PARAM_IODate);
		listItemKey.add(IONotOutListDataAdapter.PARAM_BusiNo);
		listItemKey.add(IONotOutListDataAdapter.PARAM_CRName);
		listItemKey.add(IONotOutListDataAdapter.PARAM_CRType);
		listItemKey.add(IONotOutListDataAdapter.PARAM_WarehouseName);
		listItemKey.add(IONotOutListDataAdapter.PARAM_BranchName);
		listItemKey.add(IONotOutListDataAdapter.PARAM_BusiType);
		listItemKey.add(IONotOutListDataAdapter.PARAM_WriteBack);
		listItemKey.add(IONotOutListDataAdapter.PARAM_IOType);
		listItemKey.add(IONotOutListDataAdapter.PARAM_HasRead);
		listItemKey.add(IONotOutListDataAdapter.PARAM_WarehouseId);
	}
	
	//清空所有搜索条件
    private void resetSearchFields() {
        ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.saleStartDate)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.deliverStartDate)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.deliverEndDate)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.create_user)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.branch)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.busiType)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.operator_user)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.warehouse_search)).setText("");
        ((SearchDropDownView)menuroot.findViewById(R.id.warehouse_search)).setBranchId("");
        ((SearchDropDownView)menuroot.findViewById(R.id.write_back_search)).setText("0");
        ((SearchRemarkEditText)menuroot.findViewById(R.id.remark)).setText("");
    }
    
    //当没有数据时相应设置
    @Override
    public void setNoData(boolean bNoData){
    	// Switches between the pull-down list and the empty view; exactly one is visible.
    	if(bNoData){
    		mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
    	}else{
    		mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
    	}
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only the menu's clear button is routed here; other ids fall through and do nothing.
		switch (v.getId()) {
		case R.id.clear_btn:
		    // Clears the filters without re-querying; the write-back filter goes to "0" rather
		    // than empty, and the warehouse picker's branch limit is dropped.
		    resetSearchFields();
			break;
		}
	}
}
