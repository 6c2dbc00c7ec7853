/*
 * Shows the stock movement ledger for one product, read from the launching intent, as a paged
 * pull-down list. onCreate fills the product header and title bar, builds the sliding filter menu
 * and then calls query, which requests one page through SaleAndStorageBusiness. The reply comes
 * back in handle, where convertIoListData renames each row's server fields to the adapter's keys
 * before addData appends the rows. Tapping a row opens the matching bill detail screen, chosen by
 * the row's bill type and business type. The filter menu's choice items act as one single-choice
 * group, and getSelectedTimeType reads that group on every query.
 */
package com.obbedor.wise.seller.order.stock;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.ChooseTimeItem;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.StockAmongSobsActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.StockRunningAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStockRunningActivity extends BaseListActivity implements View.OnClickListener{
	/**
	 * Created in initTitleBarAndMenu before the first query.
	 */
	ReportBusiness reportBusiness = null;
	/**
	 * Static so the value read from the "IsDecimal" extra is kept and forwarded unchanged to
	 * StockAmongSobsActivity when a type "44" row is opened.
	 */
	public static String IsDecimal = "";
	/**
	 * Bill-number filter typed into the title bar search field; it is trimmed only when it is sent
	 * in query.
	 */
	String searchValue = "";
    /**
     * Receives shake events from the JoyinWiseSensorEventListener made in onCreate and opens the
     * help page, unless a help page is already open.
     */
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case BaseActivity.SENSOR_SHAKE:
            	if(!BaseActivity.IsOpenHelpPage)
            		sharkAction();
                break;
            }
        }
    };
  @Override
    public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // The listener only reports shakes while it is registered with the accelerometer, which
	  // happens in onResume and is undone in onStop.
	  sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
	  // The title bar and menu go first because initTitleBarAndMenu ends by calling query, and
	  // that needs menuroot set.
	  initTitleBarAndMenu();
	  initProductInfo();
	}
	
	@Override
	public void reLoad() {
		super.reLoad();
	}
	
	/**
	 * Fills the product header and the branch/warehouse rows from intent extras; nothing here is
	 * fetched from the server.
	 */
	private void initProductInfo()
	{		
		String name = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
		String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
		String productImage = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
		String form = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
		String property = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
		
		TextView nameTxt = (TextView) findViewById(R.id.product_name);
		TextView durationTxt = (TextView) findViewById(R.id.duration);
		ImageView imgPurch = (ImageView) findViewById(R.id.product_image);
		
		//产品类型为2时不显示属性
		if(BusiUtil.getProductType() == 2)
			property = "";
		
		// Joins the name, form and property with "/" and skips empty parts, so name "Pen", form
		// "Box" and empty property give "Pen/Box".
		nameTxt.setText(name + 
			(StringUtil.isStringEmpty(form) ? "" : "/" + form) + 
			(StringUtil.isStringEmpty(property)?"":"/"+property));		
		durationTxt.setText(duration);
		
		// isHidePicture is passed in, so the loader can skip pictures; an empty image extra leaves
		// the image view with no click handler and nothing loaded.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);

		if (StringUtil.isStringNotEmpty(productImage)) {
			imgPurch.setOnClickListener(v -> onProductImageClick(productImage, v));
			asyncImageLoader.loadDrawableByPicasso(imgPurch,productImage, R.drawable.no_photo);
	    }
		
		//门店和仓库
		String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
		String warehouse = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
		LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
		TextView tvBranchName = (TextView) findViewById(R.id.branch);
		TextView tvWarehouseName = (TextView) findViewById(R.id.warehousename);
		
	    // Product type 1 shows the branch row when the user is in the system branch or has the
	    // see-other-branches permission; the second operand repeats the first check negated, so in
	    // effect it is just isSysBranch or the permission.
	    if(BusiUtil.getProductType()==1&&((UserLoginInfo.getInstances().getIsSysBranch())||
	    		(!UserLoginInfo.getInstances().getIsSysBranch()&& BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)))){
			branchLL.setVisibility(View.VISIBLE);		
			 // An empty branch or warehouse name means no filter was applied, so the "all" label
			 // is shown instead.
			 if(StringUtil.isStringNotEmpty(branchName))
				   tvBranchName.setText(branchName);
			 else 
				   tvBranchName.setText("全部门店");

				 if(StringUtil.isStringNotEmpty(warehouse))
					   tvWarehouseName.setText(warehouse);
				 else
					 tvWarehouseName.setText("全部仓库");
		}else if(BusiUtil.getProductType() == 0 || BusiUtil.getProductType()==51){
			// Types 0 and 51 hide the branch row but still show the warehouse; every other type
			// hides both rows.
			branchLL.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouse))
				  tvWarehouseName.setText(warehouse);
			else
				  tvWarehouseName.setText("全部仓库");
		}else{
			findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
			branchLL.setVisibility(View.GONE);		
		}
	}
	
	final void onProductImageClick(String productImage,View v) {
		showProductImage(productImage);
	}
	
	/**
	 * Also stores IsDecimal and creates reportBusiness. It must run before query, because
	 * getSelectedTimeType reads the choice items through menuroot.
	 */
	private void initTitleBarAndMenu()
	{
		IsDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
		
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("库存流水");
		// The search button works as a toggle, handled by onSearchClick.
		titleBarView.setBtnRightFirst(R.drawable.title_search_btn, v -> onSearchClick(titleBarView, v), "搜索");

		// The "IsAllTime" extra defaults to true, so the filter button is missing only when the
		// caller passes false.
		boolean isAllTime = getIntent().getBooleanExtra("IsAllTime", true);		
		if(isAllTime)
			titleBarView.setBtnRightSecond(R.drawable.title_filter_btn, this::onFilterClick, "筛选");

		reportBusiness = new ReportBusiness(this);

		slidingMenu = initSlidingMenu(R.layout.sliding_order_stock_running);
		menuroot = slidingMenu.getMenu();
		
		menuroot.findViewById(R.id.all).setOnClickListener(this);
		((ChooseTimeItem)menuroot.findViewById(R.id.all)).setChoose(true);
		
		menuroot.findViewById(R.id.init).setOnClickListener(this);
		menuroot.findViewById(R.id.out).setOnClickListener(this);
		menuroot.findViewById(R.id.in).setOnClickListener(this);
		menuroot.findViewById(R.id.wait_out).setOnClickListener(this);
		menuroot.findViewById(R.id.wait_in).setOnClickListener(this);
		menuroot.findViewById(R.id.lock).setOnClickListener(this);
		menuroot.findViewById(R.id.clear_btn).setOnClickListener(this);
		menuroot.findViewById(R.id.ll_finish_btn).setOnClickListener(this);
		
		this.updateMenuVisibility();
		
		query();
	}
	
	/**
	 * The first tap only shows the search field, with "单号" as its label. A later tap while the
	 * field is shown captures its text and reloads.
	 */
	final void onSearchClick(TitleBarView titleBarView,
			View v) {
		if (titleBarView.getSearchIsShow()) {
			searchValue = titleBarView.getSearchValue();
			reLoad();
		} else {
			titleBarView.showSearchCondition(true,"单号");
		}
	}
	
	final void onFilterClick(View v) {
		slidingMenu.showMenu();
	}
	
	/**
	 * The wait-out and wait-in filters show only when IsOpenIO is 1, and the lock filter only when
	 * multiple warehouses are on.
	 */
	private void updateMenuVisibility()
	{
		if(1==BaseActivity.IsOpenIO)
		{
			menuroot.findViewById(R.id.wait_out).setVisibility(View.VISIBLE);
			menuroot.findViewById(R.id.wait_in).setVisibility(View.VISIBLE);
		}
		else
		{
			menuroot.findViewById(R.id.wait_out).setVisibility(View.GONE);
			menuroot.findViewById(R.id.wait_in).setVisibility(View.GONE);
		}
		
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())//判断是否开启多仓库
		{
			menuroot.findViewById(R.id.lock).setVisibility(View.VISIBLE);
		}
		else
		{
			menuroot.findViewById(R.id.lock).setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.stock_running;
	}

	@Override
	public void query() {
		String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
		String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
		String productId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
		String branchId = getIntent().getStringExtra("BranchId");
		String warehouseId = getIntent().getStringExtra("WarehouseId");
		String sobId = getIntent().getStringExtra("SOBId");
		String timeType = getSelectedTimeType();
		try {
			SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
			business.queryProductIOList(
					warehouseId, branchId, productId, searchValue.trim(), 
					curPageIndex, APPConstants.PageMiddleSize,
					timeType,startDate,endDate);
		} catch (JSONException e) {
			// A JSONException while building the request is only printed, and super.query still
			// runs afterwards.
			e.printStackTrace();
		}
		super.query();
	}
	
	/**
	 * Maps the first selected item in the order init, out, in, wait-out, wait-in, lock to "1"
	 * through "6". If none of these is selected, as with "all", it returns "". For example, with
	 * only "in" selected it returns "3".
	 */
	private String getSelectedTimeType()
	{
		return ((ChooseTimeItem)menuroot.findViewById(R.id.init)).isChoose()?"1":
				((ChooseTimeItem)menuroot.findViewById(R.id.out)).isChoose()?"2":
					((ChooseTimeItem)menuroot.findViewById(R.id.in)).isChoose()?"3":
						((ChooseTimeItem)menuroot.findViewById(R.id.wait_out)).isChoose()?"4":
							((ChooseTimeItem)menuroot.findViewById(R.id.wait_in)).isChoose()?"5":
								((ChooseTimeItem)menuroot.findViewById(R.id.lock)).isChoose()?"6":
									"";
	}

	@Override
	public void handle(Object data, MessageType msgType) {
		try {
			if(data instanceof BusinessData)
			{
				BusinessData business = (BusinessData)data;
				// Rows are added only on success, and the filter menu is closed once data arrives,
				// so the user sees the new list.
				if(business.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("ACT_InventoryDetail".equals(business.getActionName()))
					{
						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();
					}
					else if("ACT_queryProductIOList".equals(business.getActionName()))
					{
						this.convertIoListData(business);
						// "buinessdate" is handed to addData along with the converted data.
						this.addData(business, "buinessdate");
						
						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();
					}
				}
				else
				{
					// Only an inventory-detail timeout offers the retry dialog. Any other failure
					// shows the server message as a dialog.
					if("ACT_InventoryDetail".equals(business.getActionName()) && 
						BusinessData.TimeOutCode.equals(business.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",
								this::onRetryConfirm, OrderStockRunningActivity::onNoOpDialogClick);
					}
					else
						sendMessageToActivity(business.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the reply's "Data" array in place with converted rows, keeping their order, so
	 * addData only sees adapter keys.
	 */
	private void convertIoListData(BusinessData business) throws JSONException
	{
		JSONArray dataArray = business.getData().getJSONArray("Data");;

		JSONArray dataArrayNew = new JSONArray();
		for(int i=0;i<dataArray.length();i++)
		{
			JSONObject tempJson = dataArray.getJSONObject(i);
			dataArrayNew.put(this.convertIoItem(tempJson));
		}

		business.getData().put("Data", dataArrayNew);
	}

	/**
	 * getString throws when a field is missing, so each of these server fields must be present.
	 * WarehouseId, WarehouseName and IsOldSobBill are read through BusiUtil.getValue instead.
	 */
	private JSONObject convertIoItem(JSONObject tempJson) throws JSONException
	{
		JSONObject newJson = new JSONObject();

		newJson.put(StockRunningAdapter.PARAM_writeback,tempJson.getString("WriteBack"));
		newJson.put(StockRunningAdapter.PARAM_buinessid,tempJson.getString("BuinessId"));
		newJson.put(StockRunningAdapter.PARAM_busino,tempJson.getString("BuinessCode"));
		newJson.put(StockRunningAdapter.PARAM_businodatedesc,tempJson.getString("BuinessDate"));
		newJson.put(StockRunningAdapter.PARAM_WapiType,tempJson.getString("BuinessType"));
		newJson.put(StockRunningAdapter.PARAM_inputStockCount,tempJson.getString("BuinessInCount"));
		newJson.put(StockRunningAdapter.PARAM_outputStockCount,tempJson.getString("BuinessOutCount"));
		newJson.put(StockRunningAdapter.PARAM_crname,tempJson.getString("CRName"));
		newJson.put(StockRunningAdapter.PARAM_unitname,tempJson.getString("UnitName"));
		newJson.put(StockRunningAdapter.PARAM_buinessname,tempJson.getString("BuinessName"));
		newJson.put(StockRunningAdapter.PARAM_billtype,tempJson.getString("BillType"));
		newJson.put(StockRunningAdapter.PARAM_iono,tempJson.getString("IONO"));
		newJson.put(StockRunningAdapter.PARAM_createuserid,tempJson.getString("CreateUserId"));
		newJson.put(StockRunningAdapter.PARAM_busiuserid,tempJson.getString("BusiUserId"));
		newJson.put(StockRunningAdapter.PARAM_ioid,tempJson.getString("IOId"));
		newJson.put(StockRunningAdapter.PARAM_branchname,tempJson.getString("BranchName"));
		newJson.put(StockRunningAdapter.PARAM_BranchId,tempJson.getString("BranchId"));
		newJson.put(StockRunningAdapter.PARAM_orderstock,tempJson.getString("OrderStockCount"));
		// The raw in and out counts are also stored under lowercase keys, which the type "44"
		// branch of onItemClick reads to work out the balance.
		newJson.put("buinessoutcount",tempJson.getString("BuinessOutCount"));
		newJson.put("buinessincount",tempJson.getString("BuinessInCount"));
		newJson.put("warehouseid",BusiUtil.getValue(tempJson, "WarehouseId"));
		newJson.put("warehousesimplename",BusiUtil.getValue(tempJson, "WarehouseName"));
		newJson.put("productid", tempJson.getString("ProductId"));
        newJson.put("branchid", tempJson.getString("BranchId"));
        newJson.put("UnitRatio",tempJson.getString("UnitRatio"));
        newJson.put("isoldsobbill",BusiUtil.getValue(tempJson, "IsOldSobBill"));

		return newJson;
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new StockRunningAdapter(this,listData,true);
	}

	/**
	 * Names the keys that each row map carries; they mirror the keys written by convertIoItem.
	 */
	@Override
	public void initListItemKey() {	
		listItemKey.add(StockRunningAdapter.PARAM_writeback);
		listItemKey.add(StockRunningAdapter.PARAM_buinessid);
		listItemKey.add(StockRunningAdapter.PARAM_busino);
		listItemKey.add(StockRunningAdapter.PARAM_businodatedesc);
		listItemKey.add(StockRunningAdapter.PARAM_WapiType);
		listItemKey.add(StockRunningAdapter.PARAM_stockCount);
		listItemKey.add(StockRunningAdapter.PARAM_inputStockCount);
		listItemKey.add(StockRunningAdapter.PARAM_outputStockCount);
		listItemKey.add(StockRunningAdapter.PARAM_crname);
		listItemKey.add(StockRunningAdapter.PARAM_unitname);
		listItemKey.add(StockRunningAdapter.PARAM_buinessname);
		listItemKey.add(StockRunningAdapter.PARAM_billtype);
		listItemKey.add(StockRunningAdapter.PARAM_iono);
		listItemKey.add(StockRunningAdapter.PARAM_createuserid);
		listItemKey.add(StockRunningAdapter.PARAM_busiuserid);
		listItemKey.add(StockRunningAdapter.PARAM_ioid);
		listItemKey.add(StockRunningAdapter.PARAM_branchname);
		listItemKey.add(StockRunningAdapter.PARAM_BranchId);
		listItemKey.add(StockRunningAdapter.PARAM_orderstock);
		listItemKey.add("buinessoutcount");
		listItemKey.add("buinessincount");
		listItemKey.add("warehouseid");
		listItemKey.add("warehousesimplename");
		listItemKey.add("productid");
        listItemKey.add("branchid");
		listItemKey.add("isoldsobbill");
		listItemKey.add("UnitRatio");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Ignores taps while a refresh runs and taps at positions past the data, such as a list
		// footer.
		if(getIsRefreshing() || position >= listData.size())
			return;
		
		String type = "";
		String ioType = "";
		String billId = "";
		String billNo = "";
		String isWriteBack = "";
		String branchId = "";
		String createUserId = "";
		String busiUserId = "";
		if(!"0".equals(type))
		{
			// Reads from the row map the bill id, number, types, write-back flag, branch and user
			// ids that the permission check and routing below need.
			billId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_buinessid);
			type = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_WapiType);
			isWriteBack = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_writeback);
			billNo = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_busino);
			createUserId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_createuserid);
			ioType = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_billtype);
			busiUserId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_busiuserid);
			branchId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_BranchId);
		}
		// The permission check uses the row's business user, creator and branch; a refused row
		// only shows a toast.
		if(!"0".equals(type) && !BusiUtil.getLocalUserCanLookOtherBill(busiUserId,createUserId,branchId))
		{
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
			return ;
		}
		
		// Rows from an older account set cannot be opened here; the user is told to switch account
		// set.
		if(BusiUtil.getValueFromMap(listData.get(position), "isoldsobbill").equals("1")){
			AndroidUtil.showToastMessage(this, "单据不在当前账套，你可以切换账套显示", Toast.LENGTH_LONG);
			return;
		}
		
		Intent intent = new Intent();
		// With IsOpenIO at 1, bill type "1" or "2" opens the inbound or outbound IO detail by IO
		// id and wins over the business-type branches below. All detail screens opened here get
		// CanOperate false, so they open read-only.
		if("1".equals(ioType)&&BaseActivity.IsOpenIO==1){		
			String id =  BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_ioid);
			intent.putExtra(IOInListDataAdapter.PARAM_IOId, id);
			intent.putExtra(IOInListDataAdapter.PARAM_BusiType, type);
			intent.setAction(WiseActions.IOInDetail_Action);
			intent.putExtra("CanOperate",false);
			startActivity(intent);
		}else if("2".equals(ioType)&&BaseActivity.IsOpenIO==1){
          String id =  BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_ioid);
          intent.putExtra(IOInListDataAdapter.PARAM_IOId, id);
          intent.putExtra(IOInListDataAdapter.PARAM_BusiType, type);
          intent.setAction(WiseActions.IOOutDetail_Action);
          intent.putExtra("CanOperate",false);
          startActivity(intent);			
		}else if("1".equals(type))
		{
			intent.putExtra("BuyId", billId);
			intent.putExtra("WriteBack", isWriteBack);
			intent.putExtra("BuyNo", billNo);
			intent.putExtra("CanOperate",false);
			intent.setAction(WiseActions.BuyDetail_Action);
			startActivity(intent);
		}
		else if("3".equals(type))
		{
			intent.putExtra("SaleId", billId);
			intent.putExtra("WriteBack", isWriteBack);
			intent.putExtra("SaleNo", billNo);
			intent.putExtra("CanOperate",false);
			intent.setAction(WiseActions.SaleDetail_Action);
			startActivity(intent);
		}
		else if("2".equals(type))
		{
			intent.setAction(WiseActions.BuyReturnDetail_Action);
			intent.putExtra("CanOperate",false);
			intent.putExtra("ReturnId",billId);
			startActivity(intent);
		}
		else if("4".equals(type))
		{
			intent.putExtra("ReturnId",billId);
			intent.putExtra("CanOperate",false);
			intent.setAction(WiseActions.SaleReturnDetail_Action);
			startActivity(intent);
		}
		else if("5".equals(type))
		{
			intent.setAction(WiseActions.InventoryCountsDetail_Action);
			intent.putExtra("IsWriteBack", isWriteBack);
			intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId,billId);
			startActivity(intent);
		} 
		else if("6".equals(type))
		{
			// Types 6, 8, 9, 10 and 11 have no screen in the app and only show the web-version
			// notice.
			alertWebOnly("组装拆卸");
		} 
		else if("7".equals(type))
		{
			//调拨
			intent.setAction(WiseActions.TransferDetail_Action);
			intent.putExtra("TranId", billId);
			intent.putExtra("CanOperate",false);
			startActivity(intent);
		}
		else if("8".equals(type))
		{
			alertWebOnly("借入");
		}
		else if("9".equals(type))
		{
			alertWebOnly("借出");
		}
		else if("10".equals(type))//借入归还
		{					
	      alertWebOnly("借入归还");
		} 
		else if("11".equals(type))//借出归还
		{					
		  alertWebOnly("借出归还");
		} 
		else if("12".equals(type))
		{		
			intent.setAction(WiseActions.SaleDetail_Action);
			intent.putExtra("SaleId", billId);
			intent.putExtra("WriteBack", isWriteBack);
			intent.putExtra("SaleNo", billNo);
			intent.putExtra("CanOperate",false);
			startActivity(intent);
		}
		else if("13".equals(type))
		{					
			intent.putExtra("BuyId", billId);
			intent.putExtra("WriteBack", isWriteBack);
			intent.putExtra("BuyNo", billNo);
			intent.putExtra("CanOperate",false);
			intent.setAction(WiseActions.BuyDetail_Action);
			startActivity(intent);
		} 
		else if("31".equals(type))//销售订单
		{
			intent.putExtra("SaleId", billId);
			intent.putExtra("CanOperate",false);
			intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
			startActivity(intent);
		} 
		else if("44".equals(type))
		{
			Map<String,Object> map2 = listData.get(position);
			double buinessoutcount = StringUtil.strToDouble(map2.get("buinessoutcount").toString());
			double  buinessincount = StringUtil.strToDouble(map2.get("buinessincount").toString());
			intent.putExtra("WarehouseId", map2.get("warehouseid").toString());
			intent.putExtra("WarehouseName", map2.get("warehousesimplename").toString());
			intent.putExtra("ProductId", map2.get("productid").toString());
			intent.putExtra("BranchId", map2.get("branchid").toString());
			intent.putExtra("UnitName", map2.get("unitname").toString());
			intent.putExtra("IsDecimal", IsDecimal);
			
			intent.putExtra("TotalIOBalCount", buinessincount - buinessoutcount);
			
			intent.setClass(OrderStockRunningActivity.this, StockAmongSobsActivity.class);
			startActivity(intent);
		}else if("32".equals(type))//网购销售订单
		{
			intent.setClass(this, OrderOnlineSaleDetailActivity.class);
			intent.putExtra("SaleId", billId);
			startActivity(intent);
		}
	}
	
	//提示该功能只能在网页版中查看
	private void alertWebOnly(String funcName)
	{
		if(BusiUtil.getProductType() == 51)
			alert(funcName + "功能请在软件网页版中查看。\n（网页版登录地址：http://orderapp.example/）");
		else
			alert(funcName + "功能请在软件网页版中查看。\n（网页版登录地址：http://stockapp.example/）");
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// Returns true, consuming the long press, while refreshing or when the position is within
		// the data; otherwise the event is left for the list.
		return getIsRefreshing() || position < listData.size();
	}

	@Override
	public void setNoData(boolean isNoData) {
		// Swaps the pull-down list and the empty-data view, so exactly one of them is visible.
		if(isNoData)
		{
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}
		else
		{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the list again before refreshing, so the reloaded rows are not hidden behind the empty
	 * view.
	 */
	final void onRetryConfirm(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	final static void onNoOpDialogClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The finish button applies the filter by running query with the current selection.
		case R.id.ll_finish_btn:
			query();
			break;
		case R.id.clear_btn:
			// Clearing goes back to "all", which makes getSelectedTimeType return "".
			clearTimeChoices();
			((ChooseTimeItem)findViewById(R.id.all)).setChoose(true);
			break;
		case R.id.all:
		case R.id.init:
		case R.id.out:
		case R.id.in:
		case R.id.wait_out:
		case R.id.wait_in:
		case R.id.lock:
			// Deselecting every item before selecting the tapped one keeps exactly one choice
			// active.
			clearTimeChoices();
			((ChooseTimeItem)view).setChoose(true);						
			break;
		}
	}
	
	private void clearTimeChoices()
	{
		((ChooseTimeItem)findViewById(R.id.all)).setChoose(false);
		((ChooseTimeItem)findViewById(R.id.init)).setChoose(false);
		((ChooseTimeItem)findViewById(R.id.out)).setChoose(false);
		((ChooseTimeItem)findViewById(R.id.in)).setChoose(false);
		((ChooseTimeItem)findViewById(R.id.wait_out)).setChoose(false);
		((ChooseTimeItem)findViewById(R.id.wait_in)).setChoose(false);
		((ChooseTimeItem)findViewById(R.id.lock)).setChoose(false);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on resume and unregisters on stop, so shakes are detected only while the
        // screen is in front.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // initOfflineView runs on every resume, after the sensor is registered.
        initOfflineView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for the stock-running report module.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Stock_Running);
        startActivity(intent);
    }
}
