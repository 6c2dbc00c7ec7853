/*
 * Shows the stock movement ledger for one product, with the report filters and header details
 * taken from the launching Intent. onCreate calls initTitleBar, which creates the ReportBusiness
 * and sends the first paged query, and then loadHeaderInfo fills the header views. Each response
 * comes back through handle(), which unwraps the BillList array before passing it to addData.
 * Tapping a row runs a permission check and a check of the isoldsobbill flag, then opens a
 * read-only detail screen chosen by bill type and business type. A shake opens this report's help
 * page; the accelerometer listener is registered in onResume and removed in onStop.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.StockAmongSobsActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.StockRunningAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class StockRunningActivity extends BaseListActivity implements View.OnClickListener{
    /**
     * Created in initTitleBar just before the first query(); query() dereferences it, so
     * initTitleBar must run before any query.
     */
    ReportBusiness reportBusiness = null;
    /**
     * Bill-number filter taken from the title bar search box; it starts empty so the first query
     * is unfiltered, and it is trimmed when sent.
     */
    String searchValue = "";

    /**
     * Read from the "IsDecimal" extra in initTitleBar and forwarded to StockAmongSobsActivity for
     * type "44" rows; being static, it holds the value of the most recently created instance.
     */
    public static String IsDecimal = "";

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The field initializer has already built messageHandler at this point, so the listener's
    	// shake messages reach sharkAction through it.
    	sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
    	// initTitleBar also creates reportBusiness and fires the first query; loadHeaderInfo only
    	// fills views, so the order between them does not affect loading.
    	initTitleBar();
		loadHeaderInfo();
    }

	@Override
    public void reLoad() {
        super.reLoad();
    }
	
	private void loadHeaderInfo(){
		String productName = BusiUtil.getValueFromIntent(this.getIntent(), "ProductName");
		String duration = BusiUtil.getValueFromIntent(this.getIntent(), "Duration");
		final String productImg = BusiUtil.getValueFromIntent(this.getIntent(), "ProductImg");
		String ProductForm = BusiUtil.getValueFromIntent(this.getIntent(), "ProductForm");
		String propertyList = BusiUtil.getValueFromIntent(this.getIntent(), "PropertyList");
		
		TextView pname = (TextView) this.findViewById(R.id.product_name);
		TextView duratinTv = (TextView) this.findViewById(R.id.duration);
		ImageView pimageView = (ImageView) this.findViewById(R.id.product_image);
		
		// For product type 2 the property list is dropped from the displayed name.
		if(BusiUtil.getProductType() == 2){
			propertyList = "";
		}
		// Parts are joined with "/" only when non-empty, e.g. name "Shirt", form "Box", properties
		// "Red" gives "Shirt/Box/Red", and with an empty form it gives "Shirt/Red".
		pname.setText(productName+
				(StringUtil.isStringEmpty(ProductForm) ?"":"/"+ProductForm)+
				(StringUtil.isStringEmpty(propertyList) ? "" : "/"+propertyList));
		duratinTv.setText(duration);
		AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);
		// The click handler and image loading are set up only when an image path was passed;
		// otherwise the view keeps its layout default.
		if(StringUtil.isStringNotEmpty(productImg)){
			pimageView.setOnClickListener(v -> onProductImageClick(productImg, v));
			imageLoader.loadDrawableByPicasso(pimageView, productImg,R.drawable.no_photo);
		}

		final String BranchName=BusiUtil.getValueFromIntent(this.getIntent(),"BranchName");
		final String WarehouseName=BusiUtil.getValueFromIntent(this.getIntent(),"WarehouseName");
		LinearLayout llBranchLL= (LinearLayout) findViewById(R.id.branchLL);
		TextView tvBranch=(TextView)findViewById((R.id.branch));
		TextView tvWarehouse=(TextView)findViewById((R.id.warehousename));

		// Because of the ||, this reduces to product type 1 and either a head-branch user or one
		// with the look-other-branch permission; only then is the branch row shown.
		if(BusiUtil.getProductType() == 1 &&
				(UserLoginInfo.getInstances().getIsSysBranch() ||//是总部或
						(!UserLoginInfo.getInstances().getIsSysBranch() &&
								BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)))){//可以查看其他门店的数据
			llBranchLL.setVisibility(View.VISIBLE);
			// An empty branch or warehouse name shows the "all stores" or "all warehouses" label,
			// matching a report that covers every branch or warehouse.
			if(StringUtil.isStringNotEmpty(BranchName)){
				tvBranch.setText(BranchName);
			}else{
				tvBranch.setText("全部门店");
			}
			if(StringUtil.isStringNotEmpty(WarehouseName)){
				tvWarehouse.setText(WarehouseName);
			}else{
				tvWarehouse.setText("全部仓库");
			}
		}else{
			// Product type 0 shows only the warehouse; every other case, including type 1 without
			// the branch permission, hides both the branch and warehouse rows.
			if(BusiUtil.getProductType() == 0){
				llBranchLL.setVisibility(View.GONE);
				if(StringUtil.isStringNotEmpty(WarehouseName)){
					tvWarehouse.setText(WarehouseName);
				}else{
					tvWarehouse.setText("全部仓库");
				}
			}else{
				this.findViewById(R.id.ll_warehouse).setVisibility(View.GONE);//不显示门店和仓库
				llBranchLL.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Only forwards the image path to showProductImage; the clicked view is not used.
	 */
	final void onProductImageClick(String productImg,View v){
		showProductImage(productImg);
	}

	private void initTitleBar(){
		// Read before query() runs, so it is set before any row can be tapped.
		IsDecimal = BusiUtil.getValueFromIntent(this.getIntent(), "IsDecimal");
		TitleBarView titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		titleBar.setTitle("库存流水");

		// The same button opens the search box on the first tap and applies the entered text on
		// the next.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, v -> onSearchClick(titleBar, v), "搜索");
		reportBusiness = new ReportBusiness(this);
		query();
	}

	final void onSearchClick(TitleBarView titleBar,View v){
		// When the box is already showing, the typed bill number becomes the filter and the list
		// reloads from the server.
		if(titleBar.getSearchIsShow()){
			searchValue = titleBar.getSearchValue();
			reLoad();
		}else {
			titleBar.showSearchCondition(true,
					"单号");
		}
	}

	@Override
    public int getLayout() {
        return R.layout.stock_running;
    }
				
	@Override
	public void query() {


		// Filter extras are reread on every call, so paging and reloads keep the same product,
		// dates and scope.
		String startDate = BusiUtil.getValueFromIntent(getIntent(),"StartDate");
		String endDate = BusiUtil.getValueFromIntent(getIntent(),"EndDate");
		String productId = BusiUtil.getValueFromIntent(getIntent(),"ProductId");
		// These three use getStringExtra directly, unlike the other values read through
		// BusiUtil.getValueFromIntent.
		String branchId = getIntent().getStringExtra("BranchId");
		String warehouseId = getIntent().getStringExtra("WarehouseId");
		String branchSobId = getIntent().getStringExtra("SOBId");
		try {
			// curPageIndex and PageMiddleSize come from the paged base list; if building the
			// request throws JSONException it is only logged and super.query() still runs.
			reportBusiness.queryRunningListData(curPageIndex, APPConstants.PageMiddleSize,
					startDate,endDate,productId,searchValue.trim(),branchId,branchSobId,warehouseId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		super.query();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handle(Object data,MessageType messageType){
		BusinessData busiData = null;
		try{
			// Anything other than a BusinessData response is ignored.
			if(!(data instanceof BusinessData)){  
				return;
			}
			busiData=(BusinessData)data;
			if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
				// Only successful ACT_InventoryDetail responses are handled; successes from other
				// actions are dropped.
				if("ACT_InventoryDetail".equals(busiData.getActionName())){
					// The server nests the rows under PARAM_DATA as an object holding BillList;
					// replacing PARAM_DATA with that array puts the rows where addData reads them.
					JSONArray paramObj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillList");
					busiData.getData().put(BusinessData.PARAM_DATA, paramObj);
					this.addData(busiData,StockRunningAdapter.PARAM_businodatedesc);
				}
			}else{
				// A timeout on this action offers a retry, and Cancel does nothing; any other
				// failure, including timeouts of other actions, shows the server message in a
				// dialog.
				if("ACT_InventoryDetail".equals(busiData.getActionName()) &&
						BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
					confirm(getResources().getString(R.string.time_out_tip), "确定",
							"取消", (dialogInterface, i) -> onTimeOutRetry(dialogInterface, i),
							(dialogInterface, i) -> {
							});

				}else
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
			}
		}catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	final void onTimeOutRetry(DialogInterface dialogInterface, int i) {
		// The list is made visible and the no-data panel hidden before onRefresh, so the reload
		// shows results in the list rather than behind the empty panel.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}


	@SuppressWarnings("unchecked")
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// True only when no BranchId extra was passed, that is, when the report is not limited to
		// one branch; the adapter receives this flag.
		boolean isHasPerm=StringUtil.isStringEmpty(BusiUtil.getValueFromIntent(getIntent(), "BranchId"));
		return new StockRunningAdapter(this, listData,isHasPerm);
	}

	@Override
	public void initListItemKey() {
		// Names the fields kept for each row; onItemClick later reads several of them from
		// listData, including the raw names such as isoldsobbill and the fields used for type "44"
		// rows.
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
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View v,int i, long l) {
		VdsAgent.onItemClick(this, adapterView, v, i, l);
		int position = i;
		// Taps are ignored while a refresh is running.
		if(getIsRefreshing()){
			return;
		}
		// Positions past the end of listData are ignored.
		if(position < listData.size()){
			String writeBack="";
			String buinessId="";
			String busiNo="";
			String branchId="";
			String wapiType="";
			String createUserId = "";
			String busiUserId = "";
			String isCurSobBill = "0";
			String billType="";
			String ioId="";
			if (isCurSobBill.equals("0")){
				buinessId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_buinessid);
				wapiType = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_WapiType);
				writeBack = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_writeback);
				busiNo = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_busino);
				branchId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_BranchId);
				createUserId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_createuserid);
				billType = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_billtype);
				busiUserId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_busiuserid);

			}
			Intent intent;
			//无权查看该单据时提示不可查看
			if("0".equals(wapiType) || BusiUtil.getLocalUserCanLookOtherBill(busiUserId,createUserId,branchId)){
				if(BusiUtil.getValueFromMap(listData.get(position), "isoldsobbill").equals("1")){//如果是其他账套的流水，则不能打开其他账套的单据
					AndroidUtil.showToastMessage(this, "单据不在当前账套，你可以切换账套显示", 1);
					return;
				}
			}else{
				AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), 1);
				return;
			}
			intent = new Intent();
			// With IsOpenIO equal to 1, bill type "1" opens the inbound detail and "2" the
			// outbound detail, both keyed by the row's ioid and read-only; any other case
			// dispatches on wapiType below.
			if("1".equals(billType) && BaseActivity.IsOpenIO == 1){
				ioId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_ioid);
				intent.putExtra(IOInListDataAdapter.PARAM_IOId , ioId);
				intent.putExtra(IOInListDataAdapter.PARAM_BusiType, wapiType);
				intent.setAction(WiseActions.IOInDetail_Action);
				intent.putExtra("CanOperate",false);
				startActivity(intent);
			}else if("2".equals(billType) && BaseActivity.IsOpenIO == 1){
				ioId = BusiUtil.getValueFromMap(listData.get(position), StockRunningAdapter.PARAM_ioid);
				intent.putExtra(IOInListDataAdapter.PARAM_IOId , ioId);
				intent.putExtra(IOInListDataAdapter.PARAM_BusiType, wapiType);
				intent.setAction(WiseActions.IOOutDetail_Action);
				intent.putExtra("CanOperate",false);
				startActivity(intent);
			}else{
				// Types "1" and "13" open the purchase detail, "3" and "12" the sale detail, "2"
				// and "4" the return details, "5" the inventory count, "7" the transfer and "31"
				// the sale order; types "6" and "8" to "11" only show an alert, and any other
				// value does nothing.
				if("1".equals(wapiType)){
					intent.putExtra("BuyId", buinessId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("BuyNo", busiNo);
					intent.putExtra("CanOperate",false);
					intent.setAction(WiseActions.BuyDetail_Action);
					startActivity(intent);
				}else if("3".equals(wapiType)){
					intent.putExtra("SaleId", buinessId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("SaleNo", busiNo);
					intent.putExtra("CanOperate",false);
					intent.setAction(WiseActions.SaleDetail_Action);
					startActivity(intent);
				}else if("2".equals(wapiType)){

					intent.setAction(WiseActions.BuyReturnDetail_Action);
					intent.putExtra("CanOperate",false);
					intent.putExtra("ReturnId", buinessId);
					startActivity(intent);
				}else if("4".equals(wapiType)){
					intent.putExtra("ReturnId", buinessId);
					intent.putExtra("CanOperate",false);
					intent.setAction(WiseActions.SaleReturnDetail_Action);
					startActivity(intent);
				}else if("5".equals(wapiType)){
					// Unlike the other branches, the count detail gets IsWriteBack and no
					// CanOperate extra.
					intent.setAction(WiseActions.InventoryCountsDetail_Action);
					intent.putExtra("IsWriteBack",writeBack);
					intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId,
							buinessId);
					startActivity(intent);
				}else if("6".equals(wapiType)){
					// The web address in the alert depends only on whether the product type is 51.
					if(BusiUtil.getProductType() == 51){
						alert("组装拆卸"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-one.example/）");
					}else{
						alert("组装拆卸"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-two.example/）");
					}
				}else if("7".equals(wapiType)){
					intent.setAction(WiseActions.TransferDetail_Action);
					intent.putExtra("TranId", buinessId);
					intent.putExtra("CanOperate",false);
					startActivity(intent);
				}else if("8".equals(wapiType)){
					if(BusiUtil.getProductType() == 51){
						alert("借入"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-one.example/）");
					}else{
						alert("借入"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-two.example/）");
					}
				}else if("9".equals(wapiType)){
					if(BusiUtil.getProductType() == 51){
						alert("借出"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-one.example/）");
					}else{
						alert("借出"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-two.example/）");
					}
				}else if("10".equals(wapiType)){
					if(BusiUtil.getProductType() == 51){
						alert("借入归还"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-one.example/）");
					}else{
						alert("借入归还"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-two.example/）");
					}
				}else if("11".equals(wapiType)){
					if(BusiUtil.getProductType() == 51){
						alert("借出归还"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-one.example/）");
					}else{
						alert("借出归还"+"功能请在软件网页版中查看。\n" +
								"（网页版登录地址：http://portal-two.example/）");
					}
				}else if("12".equals(wapiType)){
					intent.setAction(WiseActions.SaleDetail_Action);
					intent.putExtra("SaleId", buinessId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("SaleNo", busiNo);
					intent.putExtra("CanOperate",false);
					startActivity(intent);
				}else if("13".equals(wapiType)){
					intent.putExtra("BuyId", buinessId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("BuyNo", busiNo);
					intent.putExtra("CanOperate",false);
					intent.setAction(WiseActions.BuyDetail_Action);
					startActivity(intent);
				}else if("31".equals(wapiType)){
					intent.putExtra("SaleId", buinessId);
					intent.putExtra("CanOperate",false);
					intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
					startActivity(intent);
				}else if("44".equals(wapiType)){
					// Opens the per-account breakdown for this row, whose total is inbound minus
					// outbound, e.g. buinessincount 12.0 and buinessoutcount 5.0 give
					// TotalIOBalCount 7.0.
					Map<String, Object> temp = listData.get(position);
					double buinessoutcount = (Double) temp.get("buinessoutcount"); //出库数量
                    double buinessincount = (Double) temp.get("buinessincount"); //入库数量
					intent.putExtra("WarehouseId",temp.get("warehouseid").toString());
					intent.putExtra("WarehouseName",temp.get("warehousesimplename").toString());
					intent.putExtra("ProductId",temp.get("productid").toString());
					intent.putExtra("BranchId",temp.get("branchid").toString());
					intent.putExtra("UnitName",temp.get("unitname").toString());
					intent.putExtra("IsDecimal", IsDecimal);
					intent.putExtra("TotalIOBalCount", buinessincount-buinessoutcount);
					intent.setClass(this, StockAmongSobsActivity.class);
					startActivity(intent);

				}


			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int i,
			long l) {
		// Long presses are consumed with no action during a refresh and on data rows; false is
		// returned only for positions past the data.
		if(getIsRefreshing()){
			return true;
		}
		if(i < listData.size()){
			return true;
		}
		return false;
	}

	@Override
	public void setNoData(boolean isAdd) {
		// When isAdd is true the pull-down list is swapped for the no-data panel, and when it is
		// false the list is shown again.
		if(isAdd){
			this.mPullDownView.setVisibility(View.GONE);
			this.llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			this.mPullDownView.setVisibility(View.VISIBLE);
			this.llNoDataRoot.setVisibility(View.GONE);
		}
	}

    //摇一摇打开帮助页---------------start----------------------------------
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case BaseActivity.SENSOR_SHAKE:
					if(!IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	} ;

	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager can be null, so registration is guarded; it is paired with the unregister
		// in onStop.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// The offline view is refreshed on every resume.
		initOfflineView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		view.getId();
	}

	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// The help page opens only when this report's help module id is non-empty.
		if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Report_Stock_Running)) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Stock_Running);
			startActivity(intent);
		}
	}
	//摇一摇打开帮助页---------------end----------------------------------
}
