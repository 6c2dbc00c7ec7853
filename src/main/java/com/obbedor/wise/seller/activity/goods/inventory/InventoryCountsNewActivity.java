/*
 * Screen for creating, editing or copying a stock-taking bill: it loads defaults or a saved draft,
 * lets the user pick a warehouse, adds products by list or barcode scan, records counted
 * quantities against stock quantities, and saves the bill. Selected lines live in the public
 * static listData, so they outlive this activity instance and can be changed through
 * addProductInforToListData and the static ReShow and isSkipToScan flags that onRestart reads.
 * Server requests go through SaleAndStorageBusiness and CommonBusiness. Every reply arrives in
 * handle, which routes it by action name to initFormData, setBillNoByType, applyDefaultWarehouse,
 * getSOBState, handleScanResult or saveService. Saving runs confirmSave or onSubmitClick, then a
 * serial-number check when a bill id is present, then saveService, guarded by isSubmitting.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryCountsNewActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static flag checked in onRestart when no pending scan result exists: if set, the list is
	 * refreshed on return and the flag is cleared. Being static, it is shared by every instance of
	 * this activity.
	 */
	public static boolean ReShow = false;
	/**
	 * One-shot flag read only while ReShow is set; onRestart resets it before starting the scanner
	 * with request code 2.
	 */
	public static boolean isSkipToScan = false;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	JSONObject jsonData = null;
	private int pendingCount = 0;
	private TextView selectedCountView;
	private DropDownView warehouseView = null;
	private DropDownView detailInfoView = null;
	private LinearLayout scanLayout = null;
	private LinearLayout productListLayout = null;
	/**
	 * Bill number shown on the detail screen and sent on save. setBillNoByType fills it for new or
	 * copied bills, and initFormData fills it when editing.
	 */
	private String billNo = "";
	String warehouseId = "";
	String warehouseName = "";
	private String branchId = "";
	String branchName = "";
	/**
	 * Passed to the product selection screen as OweState. Nothing in this class assigns it, so it
	 * stays 0.
	 */
	private int oweState = 0;
	/**
	 * Selected count lines, one map per product, with keys such as ProductId, ProductUnit,
	 * TakSaveCount (filled from CurStoreCount), TakRealCount (the counted value), Overage and
	 * Shortage. The exit paths in confirmExit, onExitDialogClick, backReload and goToInventoryList
	 * clear it.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	
	/**
	 * Quick-count dialog for scanned products that go without the full edit screen. It is created
	 * once by showProductDialog and reused, so fillProductDialog rebinds its listeners each time.
	 */
	InventoryProductDialog productDialog = null;
	/**
	 * Decimal flag of the product being counted, where "1" allows fractional counts.
	 * fillProductDialog, handleScanResult, openProductEdit and renderProductItems all overwrite
	 * it, so it holds the value of whichever ran last.
	 */
	String isDecimal = "0";
	TitleBarView titleBar = null;

	private String takingDate = "";
	private String remark = "";
	private String operatorName = "";
	String operatorId = "";

	/**
	 * Id of the bill being edited or copied, read from the intent; it is empty for a new bill. A
	 * non-empty value routes saving through the serial-number check. For copies, saveService
	 * blanks it just before saveReserve.
	 */
	String takBillId = "";
	/**
	 * Save type sent to saveReserve. confirmSave resets it to "2" and onSubmitClick sets "1".
	 * updateSaveMode then turns any value other than "1" into "3" or "2".
	 */
	String saveType = "2";
	
	/**
	 * True while the scanner or the quick-count dialog is open. sharkAction opens help only when
	 * it is false.
	 */
	boolean isScanning = false;
	/**
	 * Receives the messages of the shake listener created in onCreate. The SENSOR_SHAKE case
	 * starts the help page unless one is already open (IsOpenHelpPage).
	 */
	Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) { 
            super.handleMessage(message);  
            switch (message.what) {  
                case BaseActivity.SENSOR_SHAKE:     
                	 if(!IsOpenHelpPage)sharkAction();   	                     
                    break;  
                default:  
                    break;  
            }  
        }  
	};
	
	/**
	 * Stops saveService from sending a second save while one is pending. handle clears it on a
	 * successful save reply or on any failed reply.
	 */
	private boolean isSubmitting = false;

	/**
	 * Merges one line into listData. A line with the same ProductId and ProductUnit is updated in
	 * place: its TakRealCount is replaced, not summed, by the incoming value, reformatted with the
	 * login's count decimal digits. For example, existing 3 and incoming "5" leave 5. For
	 * serial-managed lines, SNList is replaced when both maps carry one. Otherwise the incoming
	 * map object itself is appended. Overage and Shortage are not touched here; renderProductItems
	 * recomputes them.
	 */
	public static void addProductInforToListData(Map<String,Object> map){
		// Lazily creates the list so the lookup below never iterates null.
		if(listData == null)
			listData = new ArrayList<Map<String,Object>>();
		double realCount = StringUtil.strToDouble((String) map.get("TakRealCount"));
		int index = findProductIndex((String) map.get("ProductId"), (String) map.get("ProductUnit"));
		if(index != -1){
			Map<String,Object> existing = listData.get(index);
			existing.put("TakRealCount", StringUtil.doubleToStringForCount(realCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
			if(existing.get("SNManage").equals("1") && existing.containsKey("SNList") && map.containsKey("SNList")){
				existing.put("SNList", (JSONArray) map.get("SNList"));
			}
		}else{
			listData.add(map);
		}
	}

	/**
	 * 按商品和单位查找已选商品的位置，找不到返回-1
	 */
	private static int findProductIndex(String productId, String productUnit){
		// Linear scan that returns the first match in list order.
		for(int i = 0; i < listData.size(); i++){
			Map<String,Object> item = listData.get(i);
			// Matching uses equals on the caller's strings, so a stored id or unit held as a
			// non-String object never matches and the line is appended instead.
			if(productId.equals(item.get("ProductId")) && productUnit.equals(item.get("ProductUnit")))
				return i;
		}
		return -1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener must exist before onResume registers it. It is handed shakeHandler, whose
		// SENSOR_SHAKE case triggers the help page.
		sensorEventListener=new JoyinWiseSensorEventListener(shakeHandler);
        setContentView(R.layout.inventorycount_add);
        initViews();
	}
	/**
	 * Wires the views and starts the first server requests. The intent decides which requests run.
	 * With no TakBillId it is a new bill: branch defaults are loaded, a bill number is requested,
	 * and the operator defaults to the logged-in user. TakBillId with IsCopy is a copy, which gets
	 * a new bill number plus the draft detail. TakBillId alone edits the draft. Replies arrive
	 * later in handle.
	 */
	private void initViews(){ 
		((LinearLayout) findViewById(R.id.add_product_inventory)).setOnClickListener(this);
		// When the product type is not 2, an expired account gets the timeout dialog. For type 2
		// the warehouse picker is hidden instead, and the warehouse comes from the login default
		// further down.
		if(2!=BusiUtil.getProductType()){
	        if(UserLoginInfo.getInstances().getIsDeadLine())
	        		showTimeoutDialog();
	        			
		}else{
	         findViewById(R.id.warehouse).setVisibility(View.GONE); 
		} 
		 
		 saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		 commonBusiness = new CommonBusiness(this);
		 
		 titleBar = (TitleBarView) findViewById(R.id.titleBar);
		 // The save button is registered here but hidden at once. refreshProductList shows it only
		 // while at least one line is selected.
		 titleBar.setBtnRightFirst(R.drawable.title_save_btn, view -> confirmSave(view), "保存"); 
		 
		 titleBar.setBtnRightFirst(false);
		 
		 titleBar.setBtnLeftOnClickListener(
				view -> onBackClick(view));   
		 
		 warehouseView = (DropDownView)findViewById(R.id.warehouse); 
		 detailInfoView = (DropDownView)findViewById(R.id.taking_detail_info);
		 detailInfoView.setHint(""); 
		 scanLayout = (LinearLayout)findViewById(R.id.scan_inventory);
		 productListLayout = (LinearLayout)findViewById(R.id.product_list);
		 
		 warehouseView.setOnClickListener(this);
		 detailInfoView.setOnClickListener(this);
		 scanLayout.setOnClickListener(this);
		 
		 if(getIntent().hasExtra(InventoryCountListAdapter.PARAM_TakBillId)){
			 takBillId = getIntent().getStringExtra(InventoryCountListAdapter.PARAM_TakBillId);
		 }
		 if(StringUtil.isStringEmpty(takBillId)){
			 titleBar.setTitle("新增盘点");
			 try {
				 // Defaults for the login branch. The ACT_querySystemAllDefault reply goes to
				 // applyDefaultWarehouse.
				 saleAndStorageBusiness.querySystemAllDefaultForInventory(UserLoginInfo.getInstances().getBranchId());
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			 requestBillNo();
			 operatorId = UserLoginInfo.getInstances().getUserId();
			 operatorName = UserLoginInfo.getInstances().getUserName();
		 }else{
			 // Copies get a fresh bill number. initFormData keeps it by skipping the stored
			 // TakBillNo when IsCopy is present.
			 if(getIntent().hasExtra("IsCopy")){
				 titleBar.setTitle("复制新增盘点");
				 requestBillNo();
			 }else{
				 titleBar.setTitle("编辑盘点");
			 }
			 try {
					 // The draft's header and lines come back through handle into initFormData.
					 saleAndStorageBusiness.queryInventoryDraftDetail(takBillId);
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
		 }
		 
		initMoreMenu();
		// isOpenSn, set by the ACT_Config_Sn reply in handle, decides in handleScanResult between
		// the edit screen and the quick dialog.
		queryIsOpenSn();
		
		titleBar.setBtnRightThird(false);
		 
		// Product type 2 works by scanning only. The scan row replaces the add-from-list row, the
		// SOB state is checked, and an empty warehouse falls back to the login's default
		// warehouse.
		if(BusiUtil.getProductType() == 2){
			findViewById(R.id.ll_scan_product).setVisibility(View.VISIBLE);
			findViewById(R.id.add_product_inventory).setVisibility(View.GONE);
			
			 try {
				 saleAndStorageBusiness.getSOBState(UserLoginInfo.getInstances().getSobId());
		     } catch (JSONException e) {
				 ThrowableExtension.printStackTrace(e);
		     }
			
			if(StringUtil.isStringEmpty(warehouseId)) 
				warehouseId = UserLoginInfo.getInstances().getDefaultWarehouseId();
		}else{
			findViewById(R.id.ll_scan_product).setVisibility(View.GONE);
			findViewById(R.id.add_product_inventory).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requires an operator before anything else. It sets saveType to "2" so updateSaveMode can
	 * choose between "2" and "3" from the counts, then asks for confirmation.
	 */
	final  void confirmSave(View view){
		if(StringUtil.isStringEmpty(operatorId)){
			alert("请选择经手人");
		}else{
			saveType = "2";
			confirm(getString(R.string.sure_save_inventory), "确定", "取消",
					this::onSaveConfirmed, InventoryCountsNewActivity::onCancelNoop);
		}
	}

	/**
	 * Bills with a non-empty takBillId first ask the server whether any serial numbers in listData
	 * already exist. The reply in handle calls saveService only if SnExist is 0. New bills save
	 * directly.
	 */
	final void onSaveConfirmed(DialogInterface dialog, int which){
		if(StringUtil.isStringNotEmpty(takBillId)){
			try {
				saleAndStorageBusiness.queryInventoryAllSnExist(listData);
			}catch (JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
		}else{
			saveService();
		}
	}
	/**
	 * Cancel handler that does nothing, so no save starts.
	 */
	static final void onCancelNoop(DialogInterface dialog, int which) { }

	final void onBackClick(View view) {
		confirmExit(false);
	}

	/**
	 * Reads the SOB state from the reply into the inherited state field. State 2 shows an alert
	 * whose button finishes the screen. State 1 offers to open the inventory list, and closes the
	 * screen whichever button is chosen. Any other value lets editing continue.
	 */
	public void getSOBState(BusinessData data) throws JSONException{
		JSONObject json = data.getData();
		state = json.getInt(BusinessData.PARAM_DATA);
		
		if(state==2){
			alert(getString(R.string.sob_can_not_edit),this::onExitConfirmed);
		}else if(1 == state){
			confirm(getString(R.string.lock_sob_tip), "去锁定", "取消",
					this::onGoToListConfirmed, this::onCloseConfirmed);
		}
	}

	final void onExitConfirmed(DialogInterface dialog, int which){ finish(); }

	/**
	 * Chosen from the state 1 prompt: opens the inventory count list and closes this screen.
	 */
	final void onGoToListConfirmed(DialogInterface dialog, int which){
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);

		finish();
	}

	final void onCloseConfirmed(DialogInterface dialog, int which){ finish();}

	/**
	 * Leaves at once when nothing is selected, otherwise asks first. goToList chooses between
	 * opening the inventory list and just finishing; both callers shown pass false.
	 */
	void confirmExit(boolean goToList){
		if(listData == null){
			finish();
		}else if(listData.size()<=0){
			finish();
			listData.clear();
		}else{
			confirm("您的数据未保存，确定离开?", "确定","取消",
					(dialog, which) -> onExitDialogClick(goToList, dialog, which),
					InventoryCountsNewActivity::onDismissNoop);
		}
	}

	/**
	 * On confirm, either opens the list through goToInventoryList or clears the static listData
	 * and finishes, so the next visit starts empty.
	 */
	final void onExitDialogClick(boolean goToList, DialogInterface dialog, int which){
		if(goToList) goToInventoryList();
		else{
			listData.clear();
			finish();
		}
	}
	static final void onDismissNoop(DialogInterface dialog, int which){ }
	
	/**
	 * Clears the shared list before opening the inventory list. It does not finish this activity.
	 */
	void goToInventoryList(){
		listData.clear();
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent); 
	}
	/**
	 * The more menu holds a single entry whose title reads save as draft and whose handler is
	 * onSubmitClick. Titles and listeners are passed as parallel lists.
	 */
	private void initMoreMenu(){
		List<View.OnClickListener> listMoreListener = new LinkedList<>();  
		listMoreListener.add(this::onSubmitClick);

		List<String> listMoreTitle = new LinkedList<>(); 
		listMoreTitle.add("保存为草稿");

		titleBar.setBtnRightThird(R.drawable.title_more_btn,
				listMoreListener, listMoreTitle,"更多");

	}

	/**
	 * Same operator check as confirmSave, but with no confirmation dialog. It closes the menu
	 * popup and sets saveType "1", which updateSaveMode leaves unchanged. Bills with an id still
	 * go through the serial-number check first.
	 */
	final void onSubmitClick(View view) {
		if(StringUtil.isStringEmpty(operatorId)){
			alert("请选择经手人");
		}else{
			titleBar.popupWindow.dismiss();

			saveType = "1";
			if(StringUtil.isStringNotEmpty(takBillId)){
				try {
					saleAndStorageBusiness.queryInventoryAllSnExist(listData);
				}catch (JSONException e){
					ThrowableExtension.printStackTrace(e);
				}
			}else{
				saveService();
			}
		}
	}

	@Override
	protected void onRestart() { 
		 if (QueryInventoryProductActivity.rpData != null) {  
			 try {
				 if(QueryInventoryProductActivity.rpData.getJSONObject(BusinessData.PARAM_DATA).getBoolean("HasData")){
					 	handleScanResult(QueryInventoryProductActivity.rpData);  
				 }
					QueryInventoryProductActivity.rpData = null; 
				} catch (JSONException e) { 
					ThrowableExtension.printStackTrace(e);
				}
		 }else if(ReShow) {  
		        if(isSkipToScan){
		        	isSkipToScan = false;
		        	Intent intent = new Intent(WiseActions.Scan_Action);
		        	intent.putExtra("WarehouseId", warehouseId);
		        	// The scanner gets the current line count, or -1 when the list was never
		        	// created.
		        	intent.putExtra("ProductNum", (listData == null)?-1:listData.size());
		        	intent.putExtra("IsAddInventory", true);
					intent.putExtra("class", InventoryCountsNewActivity.class.getName());
					startActivityForResult(intent, 2);
		        }
		        
		    	ReShow = false;
		        refreshProductList();  
		    }  
		    super.onRestart();  
	}
	
	/**
	 * Chooses the save type unless it is "1". It starts at "3" and switches to "2" when any line
	 * has a non-zero Overage or Shortage. For example, one line with Overage 0 and Shortage 2
	 * gives "2", and all-zero lines give "3".
	 */
	private void updateSaveMode(){
		if(!saveType.equals("1"))
		{
			//有盘盈或盘亏时保存类型为2，否则为3
			saveType = "3";
			if(listData!=null && listData.size() != 0){ 
				for(int i = 0; i< listData.size(); i++){
					Map  val = listData.get(i);
					double overageDou = StringUtil.strToDouble(BusiUtil.getValueFromMap(val, "Overage"));
					double shortageDou = StringUtil.strToDouble(BusiUtil.getValueFromMap(val, "Shortage")); 
					if(overageDou != 0 || shortageDou != 0)
						saveType = "2";
				}
			}
		}
	}
		 /**
		    * 请求单据号 
		    */
		   private void requestBillNo()
		   {
			   try {
					 String CommonModeID = UserLoginInfo.getInstances().getContactId();
					 String SobId = UserLoginInfo.getInstances().getSobId();
					 // Requests a number using the login's contact id and SOB id. The reply is
					 // routed in handle as CommonBusiness.ACT_QueryBillNoByType and stored by
					 // setBillNoByType.
					 commonBusiness.queryBillNoByType("7", CommonModeID, SobId);
				} catch (JSONException e) { 
					ThrowableExtension.printStackTrace(e);
				}
		   }

	/**
	 * Fills the form from a draft-detail reply and appends its InvDetailList lines to listData.
	 * Header fields overwrite the current ones, except that copies keep the number from
	 * requestBillNo. Each line becomes a map holding every key of its JSON object. Stopped
	 * products (ProductState "0") are skipped, with a toast for each.
	 */
	public void initFormData(BusinessData busiData)throws JSONException{
		if(listData == null)
			listData = new ArrayList<>();
		
		JSONObject data = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
		JSONArray lp = data.getJSONArray("InvDetailList");

		if(!getIntent().hasExtra("IsCopy"))billNo = BusiUtil.getValue(data, InventoryCountListAdapter.PARAM_TakBillNo);
		warehouseName = BusiUtil.getValue(data, InventoryCountListAdapter.PARAM_WarehouseName);
		warehouseId = BusiUtil.getValue(data, "WarehouseId");
		branchId = BusiUtil.getValue(data, "BranchId");
		branchName = BusiUtil.getValue(data, "BranchName");
		takingDate = BusiUtil.getValue(data, InventoryCountListAdapter.PARAM_TakingDate);

		//经手人被锁定，设置为空
		if(BusiUtil.getValue(data, "OperatorState", 0) == 1){
			operatorId = "";
			operatorName = "";
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_lock_tip), Toast.LENGTH_LONG);
		}else if(BusiUtil.getValue(data, "OperatorWarehousePerm", 1 ) == 0){  //如果经手人没有当前仓库的权限，设置为空
			operatorId = "";
			operatorName = "";
		}else{
			operatorId = BusiUtil.getValue(data, "OperatorId");
			operatorName = BusiUtil.getValue(data, "OperatorName");
		}

		remark = BusiUtil.getValue(data, "BillRemark");

		for(int i=0;i<lp.length();i++){
			JSONObject json = lp.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator iter = json.keys();
	        while (iter.hasNext())
	        {
	            String key = (String) iter.next();
	            Object value = json.get(key);
	            map.put(key, value);
	        }
	        if(BusiUtil.getValueFromMap(map, "ProductState").equals("0")) {
	        	AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_product), Toast.LENGTH_LONG);
	        	continue;
	        }
	        
	        // Every line loaded from a draft is stored with ratio "1".
	        map.put("UnitRatio", "1");
			// For serial-managed lines, each serial entry gets SerialType 3 and the stored count
			// becomes the number of serials. For example, 4 entries give TakSaveCount 4.
			if(BusiUtil.getValueFromMap(map, "SNManage").equals("1")) //有串号管理
			{
				JSONArray listSelectedSNData =   (JSONArray) map.get("SNList");
				for(int k = 0; k < listSelectedSNData.length(); k++){
					JSONObject jsonObj = listSelectedSNData.getJSONObject(k);
					jsonObj.put("SerialType", 3);
				}
				map.put("SNList" , listSelectedSNData);
				map.put("TakSaveCount" , listSelectedSNData.length());
			}
			
			// renderProductItems later recomputes both differences from these two equal counts, so
			// they stay 0 there as well.
			if(getIntent().hasExtra("IsCopy") || BusiUtil.getValueFromMap(map, "SNManage").equals("1"))// 复制或有串号管理时，实际数等于库存数
			{
				map.put("TakRealCount" , map.get("TakSaveCount"));
				map.put("Overage" , 0);
				map.put("Shortage" , 0);
			}
			listData.add(map);
		}

		// Shows the loaded warehouse, then renders the list, which hides the warehouse picker when
		// lines exist.
		warehouseView.setText(this.warehouseId,this.warehouseName);
		refreshProductList();
	}

		/**
		 * Handles a barcode lookup reply. A found product with SNManage non-zero, while isOpenSn
		 * is true, goes to the full edit screen as a new line (Position -1, IsNewProduct). Every
		 * other found product opens the quick-count dialog. When nothing is found, a toast is
		 * shown and the scanner reopens with request code 2, so scanning continues.
		 */
		private void handleScanResult(JSONObject result) {
			try {
				if(result.getJSONObject(BusinessData.PARAM_DATA).getBoolean("HasData")){
					JSONObject jsonData = result.getJSONObject(BusinessData.PARAM_DATA); 
					String productId = BusiUtil.getValue(jsonData , "ProductId");
					int isSnManage = jsonData.getInt("SNManage"); 
					
					if(isOpenSn && isSnManage != 0){ 
						 
						Intent intent = new Intent();
						intent.putExtra(MerchandiseListAdapter.PARAM_BarCode,BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_BarCode));
						intent.putExtra(MerchandiseListAdapter.PARAM_ProductName, BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_ProductName)); 
						 intent.putExtra(MerchandiseListAdapter.PARAM_ProductForm,BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_ProductForm));
						intent.putExtra(MerchandiseListAdapter.PARAM_PropertyList, BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_PropertyList));
						// Both counts start at the current stock, so a new line begins with no
						// overage or shortage.
						intent.putExtra("TakRealCount", BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_CurStoreCount)); 
						intent.putExtra("TakSaveCount", BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_CurStoreCount));
						intent.putExtra("UnitName", BusiUtil.getValue(jsonData , "UnitName")); 
						intent.putExtra("ProductUnit", BusiUtil.getValue(jsonData , "UnitId"));	
						intent.putExtra(MerchandiseListAdapter.PARAM_BarCode,BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_BarCode));
						intent.putExtra("Position", -1);
						isDecimal = BusiUtil.getValue(jsonData , "IsDecimal");
						intent.putExtra("IsDecimal", isDecimal);
						intent.putExtra("IsNewProduct", true);
						intent.putExtra("ProductId", productId); 
						
					   	intent.putExtra("WarehouseId",warehouseId);
						intent.putExtra("WarehouseName", warehouseName);
						intent.putExtra("BranchName", branchName);
						
						// The target screen receives the copy marker under the key Iscopy.
						if(getIntent().hasExtra("IsCopy"))
							intent.putExtra("Iscopy", "");

						if(jsonData.has("SNList"))
							intent.putExtra("SNList", jsonData.get("SNList").toString()); 
						intent.putExtra(MerchandiseListAdapter.PARAM_SNManage, BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_SNManage));
						intent.putExtra(MerchandiseListAdapter.PARAM_ProductImg, BusiUtil.getValue(jsonData , MerchandiseListAdapter.PARAM_ProductImg));
						
						intent.setAction(WiseActions.InventoryProductEdit_Action);
						startActivity(intent); 
					}else{
						showProductDialog(result);
					}
				}else{
					AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
	        		Intent intent = new Intent(WiseActions.Scan_Action);
	        		intent.putExtra("ProductNum", (listData != null)?listData.size():-1);
	        		intent.putExtra("IsAddInventory", true);
					intent.putExtra("class", InventoryCountsNewActivity.class.getName());
	        		intent.putExtra("WarehouseId", warehouseId);
					startActivityForResult(intent, 2);
				}
			} catch (JSONException e) { 
				ThrowableExtension.printStackTrace(e);
			}
	 } 
	  
	  /**
	   * Creates the dialog once, refills it for each product, and marks scanning as active so a
	   * shake does not open help over it.
	   */
	  private void showProductDialog(JSONObject result) {
			if (productDialog == null) {
				productDialog = InventoryProductDialog.createDialog(this);
				productDialog.initAllViews();
			}
	 
			fillProductDialog(result);
			isScanning = true;
			productDialog.show();
		}
	  
	  /**
	   * Fills the dialog from the lookup reply. IsMain "0" takes the barcode, unit name and ratio
	   * from curBarCode, curUnitName and curUnitRatio, shows the ratio views, and builds the ratio
	   * line as 1, unit, =, ratio, main unit. For example, box, 12 and pcs give "1box=12pcs".
	   * IsMain "1" shows the main barcode and hides the ratio views. Any other value leaves the
	   * barcode empty.
	   */
	  private void fillProductDialog(JSONObject result) {
		  try { 
			  JSONObject productObj = result.getJSONObject(BusinessData.PARAM_DATA);
			  
			  String productName = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductName);
			  String productForm = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductForm);
			  String productPropertyList = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_PropertyList);
			  productPropertyList = BusiUtil.formatPropertyList(productPropertyList);
			  String curStoreCount = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount);
			  String mainUnitName = BusiUtil.getValue(productObj, "MainUnitName");
			  String barCode = "";
			  String unitName = "";
			  String unitRatio = "";
			  // The stock text is count plus main unit name, so "10" and "pcs" give "10pcs". The
			  // IsMain "0" branch appends a suffix to it.
			  String curStoreMainCount = curStoreCount+mainUnitName;
			  String isMain = BusiUtil.getValue(productObj, "IsMain");
			  if("0".equals(isMain)){
				  barCode = BusiUtil.getValue(productObj, "curBarCode");
				  unitName = BusiUtil.getValue(productObj, "curUnitName");
				  unitRatio = BusiUtil.getValue(productObj, "curUnitRatio");
	     
				  productDialog.findViewById(R.id.ratio_info).setVisibility(View.VISIBLE);
				  productDialog.findViewById(R.id.tips_ahout_count).setVisibility(View.VISIBLE);
	        	 
				  curStoreMainCount = curStoreMainCount+"(基本单位)";
				  ((TextView)productDialog.findViewById(R.id.vice_unit_name)).setText(unitName);
				  ((TextView)productDialog.findViewById(R.id.Unit_ratio)).setText("1"+unitName+"="+unitRatio+mainUnitName);
	          
	        }else if("1".equals(isMain)) {
	       	barCode = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_BarCode);
	            	  
	            productDialog.findViewById(R.id.ratio_info).setVisibility(View.GONE);
	            productDialog.findViewById(R.id.tips_ahout_count).setVisibility(View.GONE);
	        }
			
			((TextView)productDialog.findViewById(R.id.barcode_text)).setText(barCode);
	        isDecimal = BusiUtil.getValue(productObj, "IsDecimal");
			String picUrl = BusiUtil.getValue(productObj , MerchandiseListAdapter.PARAM_ProductImg);
			
			productDialog.setAllText(productName, productForm,productPropertyList, curStoreMainCount, curStoreCount, picUrl, isDecimal);
			
			// Listeners are rebound on every fill because the dialog is reused and the save
			// handlers must see this product's JSON.
			productDialog.getMinusCountLL().setOnClickListener(this::decreaseRealCount);
			productDialog.getPlusCountLL().setOnClickListener(this::increaseRealCount);
			productDialog.getSaveBtn().setOnClickListener(view-> onDialogSaveClick(productObj, view));
			// The dialog's cancel button is wired to save-and-close, so it also stores the entered
			// count. Only close_btn discards it.
			productDialog.getCancelBtn().setOnClickListener(view-> onDialogSaveAndCloseClick(productObj, view));

			((LinearLayout)productDialog.findViewById(R.id.close_btn)).setOnClickListener(this::onDialogCancel);
		  } catch (JSONException e) {
			  ThrowableExtension.printStackTrace(e);
		  }
	  }
	
	/**
	 * Lowers the dialog count by one, treating an empty field as 0. Decimal units parse as double
	 * and reformat with the login's count decimal digits, so 2.5 becomes 1.5 before formatting.
	 * Whole units parse as int, so "4" gives "3".
	 */
	final void decreaseRealCount(View view) {
		String realCount = productDialog.getRealCount();
		if("1".equals(isDecimal)){
			double tempCount = StringUtil.isStringNotEmpty(realCount)?StringUtil.strToDouble(realCount): 0;
			tempCount = tempCount - 1;
			realCount = StringUtil.doubleToStringForCount(tempCount, UserLoginInfo.getInstances().getCountDecimalDigits());
		}else{
			int tempCount = 0;
			if(StringUtil.isStringNotEmpty(realCount)) tempCount = StringUtil.StringToInt(realCount);
			tempCount = tempCount - 1;
			realCount = StringUtil.intToString(tempCount);
		}
		productDialog.setRealCount(realCount);
	}

	/**
	 * Counterpart of decreaseRealCount that adds one. For whole units "4" becomes "5", and an
	 * empty field becomes "1".
	 */
	final void increaseRealCount(View view) {
		if("1".equals(isDecimal)){
			String realCount = productDialog.getRealCount();
			double tempCount = StringUtil.isStringNotEmpty(realCount)?StringUtil.strToDouble(realCount): 0;
			tempCount = tempCount + 1; 
			realCount = StringUtil.doubleToStringForCount(tempCount, UserLoginInfo.getInstances().getCountDecimalDigits());
			productDialog.setRealCount(realCount);
		}else{
			 
			String realCount = productDialog.getRealCount();
			int tempCount = 0;
			if(StringUtil.isStringNotEmpty(realCount)) tempCount = StringUtil.StringToInt(realCount);
			tempCount = tempCount + 1;
			realCount = StringUtil.intToString(tempCount);
			productDialog.setRealCount(realCount);
		}
	}
	
	/**
	 * Saves the dialog count and continues scanning. A dot in a non-decimal unit is rejected
	 * first. The Validator then checks the value as required input under rule type 17, and a
	 * failed check stops here with its message. After listData is updated, the dialog closes and
	 * the scanner reopens with request code 2.
	 */
	final void onDialogSaveClick(JSONObject productObj, View v) {
		String realCount = productDialog.getRealCount(); 

		if(!productDialog.isDecimal()&&realCount.contains(".") ){
			AndroidUtil.showToastMessage(this, "单位为 "+productDialog.getUnitName()+" 时，不允许输入小数", Toast.LENGTH_LONG);
		}else{
			try {
				 JSONArray validator = new JSONArray();
				 JSONObject checkData = new JSONObject();
				 checkData.put(Validator.Param_Tip, "实际数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value,realCount)
				.put(Validator.Param_Type, 17);
				 
				 validator.put(checkData);
				
				 JSONObject validatorResult = Validator.validatorData(validator);
				
				 if(!validatorResult.getBoolean(Validator.Param_CanExecute))
				 {
					 alert(validatorResult.getString(Validator.Param_ErrorMsg));
					 return;
				 }
			}catch (JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
			
			
			updateCountInList(realCount, productObj);
			productDialog.cancel();
			isScanning = false;
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsAddInventory", true);
			intent.putExtra("class", InventoryCountsNewActivity.class.getName());
			intent.putExtra("ProductNum", (listData == null)?-1:listData.size());
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 保存实际数量并关闭弹框，不再继续扫描
	 */
	final void onDialogSaveAndCloseClick(JSONObject productObj, View v) {
		// Uses the same two checks as onDialogSaveClick; the only difference is that no scanner is
		// started afterwards.
		String realCount = productDialog.getRealCount(); 

		if(!productDialog.isDecimal()&&realCount.contains(".") ){
			AndroidUtil.showToastMessage(this, "单位为 "+productDialog.getUnitName()+" 时，不允许输入小数", Toast.LENGTH_LONG);
		}else{
			try {
				 JSONArray validator = new JSONArray();
				 JSONObject checkData = new JSONObject();
				 checkData.put(Validator.Param_Tip, "实际数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value,realCount)
				.put(Validator.Param_Type, 17);
				 
				 validator.put(checkData);
				
				 JSONObject validatorResult = Validator.validatorData(validator);
				
				 if(!validatorResult.getBoolean(Validator.Param_CanExecute))
				 {
					 alert(validatorResult.getString(Validator.Param_ErrorMsg));
					 return;
				 }
			}catch (JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
			
			updateCountInList(realCount, productObj);
			productDialog.cancel();
			isScanning = false;
		}
	}
	
	/**
	 * Discards the entered count and leaves listData unchanged.
	 */
	final void onDialogCancel(View v) {
		productDialog.cancel();
		isScanning = false;
	} 
	/**
	 * Writes a counted quantity into listData and re-renders. The first line with the same
	 * ProductId is updated, and the unit is not compared here. If none matches, a new line is
	 * built from the lookup JSON. Differences are taken against TakSaveCount: real 7 and stored 10
	 * give Shortage 3 and Overage 0, and real 12 gives Overage 2. isDecimal, set from the current
	 * product, picks double or int arithmetic.
	 */
	void updateCountInList(String realCount,JSONObject productObj)
	{	
		boolean isUpdated = false;
		 String productId = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductId);
		 
		 if(listData == null || listData.size() == 0){}else{
			  for(int i = 0; i< listData.size(); i++){
				   if(!productId.equals(listData.get(i).get(MerchandiseListAdapter.PARAM_ProductId).toString())) continue;
				   
				    isUpdated = true; 
				    String curStoreCount = BusiUtil.getValueFromMap(listData.get(i), "TakSaveCount");
				    if(isDecimal.equals("1"))
				    {
				    	double   overageDou = 0;
						double   shortageDou = 0;
						
						double dRealCount = StringUtil.strToDouble(realCount);
						double dCurStoreCount = StringUtil.strToDouble(curStoreCount);
						
						if(dRealCount>dCurStoreCount)
							overageDou = dRealCount - dCurStoreCount;
						else if(dRealCount<dCurStoreCount)
							shortageDou = dCurStoreCount - dRealCount;
						listData.get(i).put("Overage",StringUtil.doubleToStringForCount(overageDou, UserLoginInfo.getInstances().getCountDecimalDigits()));
						listData.get(i).put("Shortage",StringUtil.doubleToStringForCount(shortageDou, UserLoginInfo.getInstances().getCountDecimalDigits()));
						listData.get(i).put("TakRealCount", realCount);
				    }
				    else
				    {
				    	int   overageInt = 0;
						int   shortageInt = 0;
						
						int iRealCount = StringUtil.StringToInt(realCount);
						int iCurStoreCount = StringUtil.StringToInt(curStoreCount);
						if(iRealCount>iCurStoreCount)
							overageInt = iRealCount - iCurStoreCount;
						else if(iRealCount<iCurStoreCount)
							shortageInt = iCurStoreCount - iRealCount;
						listData.get(i).put("Overage",StringUtil.intToString(overageInt));
						listData.get(i).put("Shortage",StringUtil.intToString(shortageInt));
					    listData.get(i).put("TakRealCount", realCount);
					    
					    
				    }
				    break;  
			  }
		 }
		 
		if(!isUpdated){ 
			if(listData == null)
				listData = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(MerchandiseListAdapter.PARAM_ProductId, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductId));
			String unitId = "";
			// Unit id preference order: MainUnitId if present, then ProductUnit, then UnitId.
			if(productObj.has("MainUnitId"))
	        {
	        	unitId = BusiUtil.getValue(productObj, "MainUnitId");
	        }else if(productObj.has(MerchandiseListAdapter.PARAM_ProductUnit))
			{
	        	unitId = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductUnit);
			}else{
		     	unitId = BusiUtil.getValue(productObj, "UnitId");
			}
				
			map.put(MerchandiseListAdapter.PARAM_ProductUnit,unitId);
			map.put("TakRealCount", realCount); 
			String curStoreCount = BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount);
			// The stored quantity is the lookup's CurStoreCount, the same value the dialog showed
			// as current stock.
			map.put("TakSaveCount", BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_CurStoreCount));
			if(isDecimal.equals("1"))
		    {
		    	double   overageDou = 0;
				double   shortageDou = 0; 
				
				double dRealCount = StringUtil.strToDouble(realCount);
				double dCurStoreCount = StringUtil.strToDouble(curStoreCount); 
				if(dRealCount>dCurStoreCount)
					overageDou = dRealCount - dCurStoreCount;
				else if(dRealCount<dCurStoreCount)
					shortageDou = dCurStoreCount - dRealCount; 
				map.put("Overage", StringUtil.doubleToStringForCount(overageDou, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("Shortage", StringUtil.doubleToStringForCount(shortageDou, UserLoginInfo.getInstances().getCountDecimalDigits()));
		    }
		    else
		    {
		    	int   overageInt = 0;
				int   shortageInt = 0; 
				
				int iRealCount = StringUtil.StringToInt(realCount);
				int iCurStoreCount = StringUtil.StringToInt(curStoreCount);
				if(iRealCount>iCurStoreCount)
					overageInt = iRealCount - iCurStoreCount;
				else if(iRealCount<iCurStoreCount)
					shortageInt = iCurStoreCount - iRealCount; 
				map.put("Overage", StringUtil.intToString(overageInt));
				map.put("Shortage", StringUtil.intToString(shortageInt));
		    }
		     
			map.put(MerchandiseListAdapter.PARAM_ProductName, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductName));
			map.put("UnitName", BusiUtil.getValue(productObj, "UnitName")); 
		   	map.put(MerchandiseListAdapter.PARAM_BarCode, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_BarCode));
		   	map.put(MerchandiseListAdapter.PARAM_ProductForm, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductForm));
		   	map.put(MerchandiseListAdapter.PARAM_PropertyList, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_PropertyList));
		   	map.put(MerchandiseListAdapter.PARAM_SNManage, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_SNManage));
		   	map.put(MerchandiseListAdapter.PARAM_ProductImg, BusiUtil.getValue(productObj, MerchandiseListAdapter.PARAM_ProductImg));
		   	// IsMain and the cur fields are kept so openProductEdit can pass them on to the edit
		   	// screen.
		   	map.put("IsDecimal", isDecimal);
		   	map.put("IsMain",BusiUtil.getValue(productObj, "IsMain"));
		   	map.put("curBarCode",BusiUtil.getValue(productObj, "curBarCode"));
		   	map.put("curUnitName",BusiUtil.getValue(productObj, "curUnitName"));
		   	map.put("curUnitRatio",BusiUtil.getValue(productObj, "curUnitRatio"));
		   	map.put("UnitRatio", "1");
		   	map.put("curUnitId",BusiUtil.getValue(productObj, "curUnitId"));

			listData.add(map);
		} 
		  refreshProductList();
	}
	
	/**
	 * Single callback for every server reply. Only replies whose RP_IsSuccess is true are routed
	 * by action name. Any failed reply resets isSubmitting and shows its message in a dialog. A
	 * JSON error stops processing of that reply after the stack trace is printed.
	 */
	@Override
	public void handle(Object busiData,MessageType type) {
		try {
			if(busiData instanceof BusinessData ){
				BusinessData busiData1 = (BusinessData)busiData; 
					if(busiData1.getData().getBoolean(BusinessData.RP_IsSuccess)){ 
						// A successful save marks list screens for one reload and leaves through
						// backReload, which also clears listData.
						if("ACT_StoreReserve_SaveReserve".equals(busiData1.getActionName())){
							//保存成功，退出当前页，刷新上一页面
							Toast toast = Toast.makeText(this, busiData1.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
							if(!(toast instanceof Toast)){
								toast.show();
							}else{
								VdsAgent.showToast((Toast) toast);
							}
							BaseListActivity.isRunReloadOnce = true;
							backReload();
							isSubmitting = false;
						}else if("ACT_queryInventoryAllSnExist".equals(busiData1.getActionName())){
							JSONObject errorObj = busiData1.getData().getJSONObject(BusinessData.PARAM_DATA);
							int snExist = errorObj.getInt("SnExist");
							// SnExist 0 lets saving go on. Any other value shows the server's list
							// of existing serials, and nothing is saved.
							if(snExist == 0){
								saveService();
							}else{
								alert(errorObj.getString("SnExistListMessage")+"序列号已存在,请删除");
							}
						}else if("ACT_QueryMerchandiseByBarCode".equals(busiData1.getActionName())){
							handleScanResult(busiData1.getData());
						}else if("ACT_StoreReserve_queryInventoryDraftDetail".equals(busiData1.getActionName())){
							// Draft details fill the form. A non-empty server message is then
							// shown as a dialog, except for copies.
							initFormData(busiData1);
							if(StringUtil.isStringNotEmpty(busiData1.getData().getString(BusinessData.RP_Message)) && !getIntent().hasExtra("IsCopy"))
								sendMessageToActivity(busiData1.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						}else if(CommonBusiness.ACT_QueryBillNoByType.equals(busiData1.getActionName())){
							setBillNoByType(busiData1);
						}else if("ACT_querySystemAllDefault".equals(busiData1.getActionName())){
							applyDefaultWarehouse(busiData1.getData().getJSONObject("Data"));
						}else if("ACT_Config_Sn".equals(busiData1.getActionName())){
							JSONObject json = busiData1.getData().getJSONObject("Data");
							int value = json.getInt("ConfigValue");
							// Only 0 and 1 change isOpenSn; any other value keeps the previous
							// setting.
							if(value == 0) isOpenSn = false;
							else if(value == 1) isOpenSn = true; 
						}else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData1.getActionName())){
							getSOBState(busiData1);
						}
					}else{
						isSubmitting = false;
						sendMessageToActivity(busiData1.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Removes by the index captured when the row was rendered. refreshProductList rebuilds every
	 * row after the removal, so the captured indexes stay in step with the list.
	 */
	final void onDeleteConfirmed(int position, DialogInterface dialog, int which){
		listData.remove(position);
	    refreshProductList();
	}
	
	public void goBack(){ 
		finish();
	}
	
	/**
	 * Marks list screens for one reload, closes this screen and empties the shared list for the
	 * next visit.
	 */
	public void backReload(){
			BaseListActivity.isRunReloadOnce = true;
			finish();
		listData.clear();
	}
	
	//盘点保存最后走的接口
	public void saveService(){ 
		// Refuses an empty list. Otherwise it picks the save type, sets an empty taking date to
		// the current time, and sends saveReserve once. A second call while isSubmitting is true
		// only shows a toast. Copies send an empty bill id.
		if(listData == null || listData.size() == 0){
			alert(getString(R.string.no_product_selected));
			return;
		}else
		{ 
			updateSaveMode();
			try { 
	    	   	if(StringUtil.isStringEmpty(takingDate)){
					takingDate = CommonUtil.getNowTimeStr();
				}
			  
	    	   if(!isSubmitting){
					isSubmitting = true;
					if(getIntent().hasExtra("IsCopy"))
						 takBillId = "";
					saleAndStorageBusiness.saveReserve(takBillId, billNo, takingDate, saveType, operatorId, remark, warehouseId, listData, branchId);
				}else{
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip),
						Toast.LENGTH_LONG);
				}
			}catch (JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	/**
	 * Applies the defaults reply. Branch fields fall back to the login's branch when none is set.
	 * The first entry of DefaulstWarehouseList becomes the warehouse only if none is chosen yet,
	 * so a warehouse already set is kept. The picker text combines branch name and warehouse name.
	 */
	private void applyDefaultWarehouse(JSONObject jsonData){
		try{
			if(StringUtil.isStringEmpty(branchId)){
				branchId = UserLoginInfo.getInstances().getBranchId(); 
				branchName = UserLoginInfo.getInstances().getBranchName(); 
			}
			if(jsonData.has("DefaulstWarehouseList")){
				JSONArray jc= jsonData.getJSONArray("DefaulstWarehouseList");
				if(jc.length()>0){
					if(StringUtil.isStringEmpty(warehouseId)){
						warehouseId = jc.getJSONObject(0).getString("WarehouseId");
						warehouseName = jc.getJSONObject(0).getString("WarehouseName");
						warehouseView.setText(warehouseId,BusiUtil.getNowVersionStr(UserLoginInfo.getInstances().getBranchName(),warehouseName));  
					}   
				}
			}
		}catch (JSONException e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * After a successful reply, updates the inherited state to 1 when isLock() is true and to 3
	 * otherwise. A failed reply leaves it unchanged.
	 */
	public void changeOBState(BusinessData data) throws JSONException{	
		if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
			if(isLock()){
				state = 1;
			}else{
				state = 3;
			}
		}
	}  
	
	/**
	 * Stores BillNo from the reply's Data object. A missing key throws JSONException, which handle
	 * catches and prints.
	 */
	public void setBillNoByType(BusinessData data)throws JSONException
	{
		 JSONObject json = data.getData();
		 JSONObject jsonObj = json.getJSONObject("Data");
		 billNo = jsonObj.getString("BillNo");
	}

	/**
	 * 跳转商品库存信息编辑页
	 * @param map
	 */
	final void openProductEdit(Map map, int Position, View v){
		Intent intent = new Intent();
		isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
		intent.putExtra(MerchandiseListAdapter.PARAM_BarCode,BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_BarCode));
		intent.putExtra(MerchandiseListAdapter.PARAM_ProductName, BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_ProductName));
		intent.putExtra(MerchandiseListAdapter.PARAM_ProductForm,BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_ProductForm));
		intent.putExtra(MerchandiseListAdapter.PARAM_SNManage,BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_SNManage));
		intent.putExtra(MerchandiseListAdapter.PARAM_PropertyList, BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_PropertyList));
		intent.putExtra("TakRealCount", BusiUtil.getValueFromMap(map, "TakRealCount"));
		intent.putExtra("TakSaveCount", BusiUtil.getValueFromMap(map, "TakSaveCount"));
		intent.putExtra("UnitName", BusiUtil.getValueFromMap(map, "UnitName"));
		intent.putExtra("Position", Position);
		intent.putExtra("IsDecimal", isDecimal);
		intent.putExtra("ProductId", BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_ProductId));
		
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("WarehouseName", warehouseName);
		intent.putExtra("BranchName", branchName);
		if(map.containsKey("TakRemark"))
		{
			intent.putExtra("TakRemark", map.get("TakRemark").toString());
		}
		
		if(map.containsKey("SNList") )
		{
			intent.putExtra("SNList", map.get("SNList").toString());
		}
		intent.putExtra(MerchandiseListAdapter.PARAM_SNManage,BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_SNManage));
		intent.putExtra(MerchandiseListAdapter.PARAM_ProductImg, BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_ProductImg));
		intent.putExtra("IsMain", BusiUtil.getValueFromMap(map, "IsMain"));
		intent.putExtra("curBarCode", BusiUtil.getValueFromMap(map, "curBarCode"));
		intent.putExtra("curUnitName", BusiUtil.getValueFromMap(map, "curUnitName"));
		intent.putExtra("curUnitRatio", BusiUtil.getValueFromMap(map, "curUnitRatio"));
		intent.putExtra("curUnitId", BusiUtil.getValueFromMap(map, "curUnitId"));
		intent.putExtra("TakBillId", takBillId);
		if(getIntent().hasExtra("IsCopy"))
			intent.putExtra("Iscopy", "");
		intent.setAction(WiseActions.InventoryProductEdit_Action);
		startActivity(intent);
	}
	
	/**
	 * Switches the screen between two layouts. With lines, the count label, detail row and product
	 * list show, and the warehouse picker hides, so the warehouse cannot change while lines exist.
	 * The rows are rebuilt and the save and more buttons appear. Without lines it does the reverse
	 * and also shows the usage guide.
	 */
	void refreshProductList(){
		 selectedCountView = (TextView)findViewById(R.id.textView);
		 if( listData.size() > 0) {  
			    if(listData.size() == 0){
			    	
			    }else{
			    	selectedCountView.setText("已选"+listData.size()+"种"); 
			    } 

			    warehouseView.setVisibility(View.GONE);
			    detailInfoView.setVisibility(View.VISIBLE);
			    productListLayout.setVisibility(View.VISIBLE);
			    getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				renderProductItems();

				findViewById(R.id.use_guide).setVisibility(View.GONE);

				titleBar.setBtnRightFirst(true);
				titleBar.setBtnRightThird(true);
			}else{
				selectedCountView.setText("");
				
				warehouseView.setVisibility(View.VISIBLE);
				detailInfoView.setVisibility(View.GONE);
				productListLayout.setVisibility(View.GONE);
				
				findViewById(R.id.use_guide).setVisibility(View.VISIBLE);

				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				titleBar.setBtnRightFirst(false);
				titleBar.setBtnRightThird(false);
		    } 
	}

	/**
	 * 渲染商品项
	 */
	private void renderProductItems(){
		// Rebuilds every row from scratch. Before inflating each row it recomputes Overage and
		// Shortage from TakRealCount and TakSaveCount, so values set elsewhere are replaced. It
		// also leaves isDecimal holding the last line's flag.
		final LinearLayout listLayout = (LinearLayout)findViewById(R.id.listView);
		listLayout.removeAllViews();

		int listLength = listData.size();
		for(int i=0; i< listLength; i++){
			final String curStoreCount = BusiUtil.getValueFromMap(listData.get(i), "TakSaveCount");
			String tempRealCount = BusiUtil.getValueFromMap(listData.get(i), "TakRealCount");
			isDecimal = BusiUtil.getValueFromMap(listData.get(i), "IsDecimal");
			if(isDecimal.equals("1"))
			{
				double   overageDou = 0;
				double   shortageDou = 0;
				
				double dRealCount = StringUtil.strToDouble(tempRealCount);
				double dCurStoreCount = StringUtil.strToDouble(curStoreCount);
				
				if(dRealCount>dCurStoreCount)
					overageDou = dRealCount - dCurStoreCount;
				else if(dRealCount<dCurStoreCount)
					shortageDou = dCurStoreCount - dRealCount;
				listData.get(i).put("Overage",StringUtil.doubleToStringForCount(overageDou, UserLoginInfo.getInstances().getCountDecimalDigits()));
				listData.get(i).put("Shortage",StringUtil.doubleToStringForCount(shortageDou, UserLoginInfo.getInstances().getCountDecimalDigits()));
				listData.get(i).put("TakRealCount", tempRealCount);
			}
			else
			{
				int   overageInt = 0;
				int   shortageInt = 0;
				
				int iRealCount = StringUtil.StringToInt(tempRealCount);
				int iCurStoreCount = StringUtil.StringToInt(curStoreCount);
				if(iRealCount>iCurStoreCount)
					overageInt = iRealCount - iCurStoreCount;
				else if(iRealCount<iCurStoreCount)
					shortageInt = iCurStoreCount - iRealCount;
				listData.get(i).put("Overage",StringUtil.intToString(overageInt));
				listData.get(i).put("Shortage",StringUtil.intToString(shortageInt));	  
				listData.get(i).put("TakRealCount", tempRealCount);
			}
			View v = getLayoutInflater().inflate(R.layout.inventory_product_list_item, null);
			
			final Map map = listData.get(i);
			// The first row hides its top divider; every other row shows it.
			if(i == 0) v.findViewById(R.id.top_line).setVisibility(View.GONE);
			else v.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			TextView productNameText = (TextView)v.findViewById(R.id.productName); 
			//商品名称后面添加规格信息
			productNameText.setText(BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_ProductName)); 
			
			String productForm = "";
			 LogUtil.d("1234567897",""+map);
			if(map.containsKey("ProductForm"))
				productForm =  map.get("ProductForm").toString();
			
			String productPropertyList = "";
			if(map.containsKey("PropertyList")) productPropertyList = BusiUtil.formatPropertyList( map.get("PropertyList").toString());
			// Property text is dropped for product type 2.
			if(BusiUtil.getProductType() == 2){
				productPropertyList = "";
			}
			// The row title is the name, then /form and /properties when non-empty. For example,
			// name Tea, form 500g and no properties give Tea/500g.
			productNameText.setText(BusiUtil.getValueFromMap(map, MerchandiseListAdapter.PARAM_ProductName)+
					(StringUtil.isStringEmpty(productForm)?"":("/"+productForm))+
					(StringUtil.isStringEmpty(productPropertyList)?"":("/"+productPropertyList)));

			TextView countInDBText = (TextView)v.findViewById(R.id.count_in_db);
			String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
			String unitName = BusiUtil.getValueFromMap(map, "UnitName");
			countInDBText.setText(StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map, "TakSaveCount"), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())+unitName); 
			TextView realCountText = (TextView)v.findViewById(R.id.real_count);
			realCountText.setText(StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map, "TakRealCount"), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())+unitName); 
			double overageCount = BusiUtil.getValueFromMap(map, "Overage", 0D);
			final TextView overageCountText = (TextView)v.findViewById(R.id.overage_count);
			overageCountText.setText(StringUtil.getCountByUnit(overageCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			// Overage shows in green only when non-zero; a zero hides that part of the row.
			// Shortage below works the same way in orange.
			if(overageCount != 0){
				overageCountText.setTextColor(getResources().getColor(R.color.green)); 
			}else{
				v.findViewById(R.id.overage_count_ll).setVisibility(View.GONE);
			}
			double shortageCount = BusiUtil.getValueFromMap(map, "Shortage", 0D);
			final TextView shortageCountText = (TextView)v.findViewById(R.id.shortage_count);
			shortageCountText.setText(StringUtil.getCountByUnit(shortageCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			if(shortageCount != 0){
				shortageCountText.setTextColor(getResources().getColor(R.color.orange)); 
			}else{
				v.findViewById(R.id.shortage_count_ll).setVisibility(View.GONE);
			} 
			
			// The position is copied to a final local so the click and long-click handlers can use
			// it.
			final int i1 = i;
			v.findViewById(R.id.item_main).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					openProductEdit(map, i1, v);
				}
			});
			
			// A long press asks before deleting and returns true to consume the event, so no click
			// follows.
			v.findViewById(R.id.item_main).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					confirm("确定要删除该商品么？",	(dialog, which) -> onDeleteConfirmed(i1,dialog,which));
					return true;
				} 
			});
			
			listLayout.addView(v);
		}
		 
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(null != data) { 
			if(resultCode == 222){
        		String barCode = data.getStringExtra("Barcode");
        		if(StringUtil.isStringNotEmpty(barCode)){
        			try {
						saleAndStorageBusiness.queryMerchandiseByBarCode(barCode, warehouseId,"1","","1","1","");
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
        		} 
			}else if(1 == requestCode){ 
				warehouseId = data.getStringExtra("Id");
				branchName = data.getStringExtra("BranchName");
				warehouseName = data.getStringExtra("Name");
				warehouseView.setText(BusiUtil.getNowVersionStr(branchName,warehouseName),true);
				// Changing the branch resets the operator: the logged-in user when the new branch
				// is the login branch, otherwise empty so one must be picked before saving.
				if(!branchId.equals(data.getStringExtra("BranchId"))){
					branchId = data.getStringExtra("BranchId");
					if(branchId.equals(UserLoginInfo.getInstances().getBranchId())){
						operatorId = UserLoginInfo.getInstances().getUserId();
						operatorName = UserLoginInfo.getInstances().getUserName();
					}else{
						operatorId = "";
						operatorName = "";
					}
				}
			}else if(2 == requestCode){
				String barCode = data.getStringExtra("SCAN_RESULT");
				isScanning = false;
				if(StringUtil.isStringNotEmpty(barCode)){
					try {
						// Same lookup as the 222 path, but with "8" as the last argument. A found
						// product is handled by handleScanResult once the
						// ACT_QueryMerchandiseByBarCode reply reaches handle.
						saleAndStorageBusiness.queryMerchandiseByBarCode(barCode, warehouseId,"1","","1","1","8");
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
        		} 
			}else if(3 == requestCode){
				operatorId = data.getStringExtra("OperatorId");
				operatorName = data.getStringExtra("OperatorName");
				takingDate = data.getStringExtra("BusiDate");
				remark = data.getStringExtra("Remark");
			}
		}else{
			if(4 == requestCode){
				refreshProductList();
			}else if(2 == requestCode){
				isScanning = false;
			}
		}
	}


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = null; 
		// Dispatches taps by view id. Each target screen is started for a result under the request
		// code that onActivityResult expects: 1 warehouse, 3 details, 2 scanner, 4 product list.
		// Scanning and adding products need a warehouse first.
		switch (v.getId()) {
		case R.id.warehouse:
			intent=new Intent();
			intent.putExtra("SelectedId", warehouseId);
			intent.putExtra("ActionType", "1"); 
			intent.putExtra("IsInventory", true);
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			startActivityForResult(intent, 1);   
			break;
		case R.id.taking_detail_info:
			intent = new Intent();
			intent.setAction(WiseActions.InventoryInfoDetail_Action);
			intent.putExtra("BusiDate", takingDate);
			intent.putExtra("BusiNo", billNo);
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("OperatorId", operatorId);
			intent.putExtra("OperatorName", operatorName);   
			intent.putExtra("Remark", remark);
			intent.putExtra("BranchId", branchId);
			startActivityForResult(intent, 3);
			break; 
		case R.id.scan_inventory:
			if(StringUtil.isStringNotEmpty(warehouseId)){
				intent = new Intent(WiseActions.Scan_Action);  
				intent.putExtra("ProductNum", (listData == null)?-1:listData.size());
				intent.putExtra("IsAddInventory", true);
				intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("class", InventoryCountsNewActivity.class.getName());
				startActivityForResult(intent, 2);
				
				isScanning = true;
			}else{
				AndroidUtil.showToastMessage(this, "请先选择仓库", Toast.LENGTH_LONG);
			}
			break; 
		case R.id.add_product_inventory:
			if(StringUtil.isStringNotEmpty(warehouseId)){
				intent = new Intent();
				intent.setAction(WiseActions.MerchandiseInventorySelectList_Action);
				intent.putExtra("product_state", "1");
				intent.putExtra("OweState", oweState);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("WarehouseName", warehouseName);
				intent.putExtra("BranchName", branchName);  
				startActivityForResult(intent, 4);
			}else{
				AndroidUtil.showToastMessage(this, "请先选择仓库", Toast.LENGTH_LONG);
			}
			break;	
		default:
			break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key goes through the same unsaved-data check as the title bar's back button and
    	// consumes the event.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		confirmExit(false);
    		return true;
    	}else{
            return super.onKeyDown(keyCode, event);
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// The shake listener is registered while the screen is visible and removed in onStop.
		// sensorManager comes from the base class and is skipped when null.
		if(sensorManager != null){
  			sensorManager.registerListener(sensorEventListener,
  					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
  					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	 
	/**
	 * Opens the help page for this module when the device is shaken, except while the scanner or
	 * the quick dialog is open.
	 */
	public void sharkAction(){ 
		if(!isScanning){
	 		Intent intent = new Intent();
	 	    intent.setClass(baseContext,HelpPageActivity.class);
	 	    intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Inventory_Add);
		    startActivity(intent); 
		}
    }
}
