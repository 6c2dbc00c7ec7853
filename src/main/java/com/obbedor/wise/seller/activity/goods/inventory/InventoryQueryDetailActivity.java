/*
 * Shows one item's stock detail screen: counts, prices, units, barcodes and links to drill-down
 * screens. On create it requests the real-time IO setting; its reply in handle() requests the SN
 * setting, whose reply calls query(), whose reply is rendered by setFormData. setFormData caches
 * count strings, the unit list and the main unit in fields that onClick, refreshUnitDisplay and
 * calculateStockTotals later reuse, so those methods assume the detail reply has arrived. The
 * refresh button runs a second two-step exchange that ends in calculateStockTotals. Picking
 * another unit returns through onActivityResult and redraws every count and price in that unit.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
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
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.InventoryqueryListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for most rows, and receives every business reply through
 * handle(), which tells them apart by action name.
 */
public class InventoryQueryDetailActivity extends BaseActivity implements View.OnClickListener{
	SalesProfitBusiness salesProfitBusiness = null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;

	AsyncImageLoader imageLoader = null;
	/**
	 * The count strings below are first filled by setFormData and formatted for display;
	 * calculateStockTotals overwrites them after a refresh, and refreshUnitDisplay reads them to
	 * convert into the selected unit.
	 */
	String stockCount = ""; // 当前库存
	String availableStockCount = "";// 可用库存
	String awaitingInStockCount = "";// 待入库库存
	String awaitingOutStockCount = "";// 待出库库存
	/**
	 * Alert body and secondary hint for the stock formula tip, built in setFormData from the IO
	 * and multi-warehouse settings.
	 */
	String stockTipMessage = "";
	String stockTipHint = "";

	String orderStockCount = "";//锁库量

	String mainUnitName = "";// 主单位名称
	/**
	 * Raw unit array from the detail reply; passed as a string to the unit selector and price
	 * screens and searched by getPriceText.
	 */
	JSONArray unitList = null;
	/**
	 * Both ids come from the launching intent in query() and are forwarded unchanged to every
	 * drill-down screen.
	 */
	String warehouseId = "";
	String branchId = "";
	MenuView pfPriceView = null;
	MenuView salePriceView = null;
	/**
	 * Per-warehouse stock rows from the last refresh; null when that reply carried no StockList.
	 */
	JSONArray stockList = null;//仓库库存详情_门店版
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Field initializers run before onCreate, so the handler below already exists here; the
		// listener is registered in onResume and removed in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		this.setContentView(R.layout.inventory_query_detail);
		initViews();
		// First request of the chain; nothing is shown until the IO reply, the SN reply and the
		// detail reply have come back in that order.
		loadRealTimeIo();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:// 判断和处理摇一摇事件
					// A shake opens the help page only while IsOpenHelpPage is false.
					if(!IsOpenHelpPage)sharkAction();
					break;
			}
		}
	};

	private void initViews() {
		//检查是否有查看权限，无则退出
		if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			finish();
		}
		// Both business objects are created with this activity, and their replies come back
		// through handle().
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		salesProfitBusiness = new SalesProfitBusiness(this);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("商品库存");

		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//是否启动多门店版
			// The order-stock rows exist only in multi-warehouse mode; setFormData fills them
			// later only in that mode too.
			findViewById(R.id.order_stock_count).setVisibility(View.VISIBLE);
			findViewById(R.id.order_stock_count_close_io).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.order_stock_count).setVisibility(View.GONE);
			findViewById(R.id.order_stock_count_close_io).setVisibility(View.GONE);
		}
	}

	private void loadRealTimeIo() {
		// A JSONException here is only printed, so the request chain never starts and the screen
		// stays unfilled.
		try {
			saleAndStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void query() {
		try {
			// Missing extras come back as null and are passed on as such; warehouseId and branchId
			// are kept in fields for later intents.
			String productId = getIntent().getStringExtra("ProductId");
			warehouseId = getIntent().getStringExtra("WarehouseId");
			branchId = getIntent().getStringExtra("BranchId");
			salesProfitBusiness.queryMerchandiseStockDetail(branchId,warehouseId,productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(Object obj, MessageType messageType) {
		// Any reply whose success flag is false shows its server message as a dialog; a
		// JSONException anywhere in parsing is printed and the rest of that reply is dropped.
		try {
			if(obj instanceof BusinessData){
				BusinessData data = (BusinessData)obj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){//判断业务是否执行成功
					if(SalesProfitBusiness.ACT_InventoryStockDetail.equals(data.getActionName())){
						setFormData(data);
					}else if ("ACT_RealTime_IO".equals(data.getActionName())){
						// Scans the config list for the IsOpenIO entry; if several match, the last
						// one wins, and an empty list leaves IsOpenIO as it was.
						JSONArray data_array = data.getData().getJSONArray("Data");
						if(data_array.length() > 0){
							for(int i=0,t=data_array.length();i<t;i++){
								JSONObject data_object = data_array.getJSONObject(i);
								if(data_object.getString("ConfigCode").equals("IsOpenIO")){
									BaseActivity.IsOpenIO = data_object.getInt("ConfigValue");
									// Read-only mode holds when edits are not allowed and the
									// product type is not 2; setFormData, calculateStockTotals and
									// refreshUnitDisplay all read it.
									isCloseIoReadOnly = !LoginActivity.IsCanEditData && BusiUtil.getProductType() != 2;
								}
							}
						}
						// Called even when the config list was empty, so the chain continues in
						// every successful case.
						queryIsOpenSn();
					} else if ("ACT_Config_Sn".equals(data.getActionName())) {
						// Only 0 and 1 change isOpenSn; any other value keeps the previous
						// setting.
						int snFlag = data.getData().getJSONObject("Data").getInt("ConfigValue");
						if(snFlag == 0) isOpenSn = false;
						else if(snFlag == 1) isOpenSn = true;
						// The detail query waits for the SN flag so that setFormData already sees
						// the final isOpenSn when it decides on the SN row.
						query();
					} else if(SalesProfitBusiness.ACT_queryProductStock.equals(data.getActionName())){
						// The refresh button is restored as soon as the first reply arrives,
						// before the second step has finished.
						setUpdateStockState(false);//设置更新库存状态，显示刷新按钮
						JSONObject object = data.getData().getJSONObject("Data");
						if(object.has("StockList")){
							stockList = object.getJSONArray("StockList");
							// The fetched rows go into a second request; its
							// ACT_updateProductStock reply triggers calculateStockTotals.
							salesProfitBusiness.updatePurProductStock(stockList);
						}else{
							stockList = null;
						}
					}else if(SalesProfitBusiness.ACT_updateProductStock.equals(data.getActionName())){
						// Totals are computed from the stockList saved by the previous reply, so
						// this step relies on that order.
						calculateStockTotals();
						setUpdateStockState(false);//设置更新库存状态，显示刷新按钮
					}
				}else{
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//计算各仓库库存总量
	private void calculateStockTotals() {
		// Sums each count field over every warehouse row; for example rows with CurCount "3" and
		// "2.5" give a current stock of 5.5. A row missing any field throws inside getString and
		// is skipped as a whole. These locals shadow the fields of the same names, hence the
		// explicit this. on write-back.
		double stockCount = 0;
		double availableStockCount = 0;
		double awaitingInStockCount = 0;
		double awaitingOutStockCount = 0;
		double orderStockCount = 0;
		for(int i=0,t=stockList.length();i<t;i++){
			try {
				JSONObject object = stockList.getJSONObject(i);
				double availableStock_temp = StringUtil.strToDouble(object.getString("AvailableStock"));
				double curCount_temp = StringUtil.strToDouble(object.getString("CurCount"));
				double wInStock_temp = StringUtil.strToDouble(object.getString("WInStock"));
				double wOutStock_temp = StringUtil.strToDouble(object.getString("WOutStock"));
				double orderStockCount_temp = StringUtil.strToDouble(object.getString("OrderStockCount"));
				availableStockCount = StringUtil.add(availableStockCount,availableStock_temp);
				stockCount = StringUtil.add(stockCount,curCount_temp);
				awaitingInStockCount = StringUtil.add(awaitingInStockCount,wInStock_temp);
				awaitingOutStockCount = StringUtil.add(awaitingOutStockCount,wOutStock_temp);
				orderStockCount = StringUtil.add(orderStockCount,orderStockCount_temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Each total is rounded to the user's count decimal digits and then passed through
		// parseCountView before display.
		this.availableStockCount = StringUtil.doubleToStringForCount(availableStockCount,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.stockCount = StringUtil.doubleToStringForCount(stockCount,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.awaitingInStockCount = StringUtil.doubleToStringForCount(awaitingInStockCount,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.awaitingOutStockCount = StringUtil.doubleToStringForCount(awaitingOutStockCount,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.orderStockCount = StringUtil.doubleToStringForCount(orderStockCount,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.availableStockCount = StringUtil.parseCountView(this.availableStockCount);
		this.stockCount = StringUtil.parseCountView(this.stockCount);
		this.awaitingInStockCount = StringUtil.parseCountView(this.awaitingInStockCount);
		this.awaitingOutStockCount = StringUtil.parseCountView(this.awaitingOutStockCount);
		this.orderStockCount = StringUtil.parseCountView(this.orderStockCount);
		MenuView available_stock = (MenuView)findViewById(R.id.available_stock);
		MenuView cur_stock = (MenuView)findViewById(R.id.cur_stock);
		MenuView awaitingInPurStockCount = (MenuView)findViewById(R.id.awaiting_in_stock);
		MenuView awaitingOutSaleStockCount = (MenuView) findViewById(R.id.awaiting_out_stock);
		MenuView stock_count_close_io = (MenuView) findViewById(R.id.stock_count_close_io);
		MenuView order_stock_count = (MenuView) findViewById(R.id.order_stock_count);
		MenuView order_stock_count_close_io = (MenuView) findViewById(R.id.order_stock_count_close_io);
		// Unlike setFormData, which shows raw counts with the main unit name, these rows are
		// written through getMultiUnitCount with the selected unit ratio, so a refresh keeps the
		// unit the user picked.
		available_stock.setText(StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.availableStockCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
		cur_stock.setText(StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.stockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
		awaitingInPurStockCount.setText(StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.awaitingInStockCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
		awaitingOutSaleStockCount.setText(StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.awaitingOutStockCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

		// The IO-closed row shows current stock, replaced by available stock in read-only mode,
		// the same rule setFormData and refreshUnitDisplay apply.
		stock_count_close_io.setText(StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.stockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
		if(isCloseIoReadOnly) {
			stock_count_close_io.setText(StringUtil.getMultiUnitCount(unitRatio, mainUnitName, unitName, this.availableStockCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
		}
		order_stock_count.setText(StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.orderStockCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
		order_stock_count_close_io.setText(StringUtil.getMultiUnitCount(unitRatio, mainUnitName, unitName, this.orderStockCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
	}

	/**
	 * Renders the stock detail reply and caches its values in fields. It formats every count by
	 * the first unit's decimal flag, builds the tip text and item name, lists units and barcodes,
	 * and then shows or hides rows by product type, IO setting, multi-warehouse mode, price
	 * permissions, warehouse count and SN flags. Blocks run in order and later ones override
	 * earlier ones, for example the product-type-2 price block and the read-only block at the end.
	 * A JSONException is thrown to handle(), leaving the views that were already set.
	 */
	public void setFormData(BusinessData data) throws JSONException {
		JSONObject d = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		JSONArray unitList = d.getJSONArray("UnitList");
		// UnitList must have at least one entry, or getJSONObject(0) throws. This first unit's
		// flag formats the counts below, while the field isDecimal is later set from the main
		// unit.
		String isDecimal = BusiUtil.getValue(unitList.getJSONObject(0),"IsDecimal");//取其中一个单位的小数位数
		String productName = BusiUtil.getValue(d,InventoryqueryListDataAdapter.PARAM_ProductName);
		String warehouseName = getIntent().getStringExtra("WarehouseName");
		String branchName = getIntent().getStringExtra("BranchName");

		String productCode = BusiUtil.getValue(d,InventoryqueryListDataAdapter.PARAM_ProductCode);
		String productSize = BusiUtil.getValue(d,InventoryqueryListDataAdapter.PARAM_ProductForm);
		String productProperty = BusiUtil.getValue(d,InventoryqueryListDataAdapter.PARAM_PropertyList);
		productProperty = BusiUtil.formatPropertyList(productProperty);
		//产品类型为2时不显示属性
		if(BusiUtil.getProductType() == 2){
			productProperty = "";
		}
		// The field keeps the array for later screens; the local unitList above is used for the
		// rest of this method.
		this.unitList = d.getJSONArray("UnitList");
		this.stockCount = BusiUtil.getValue(d,"StockCount");
		this.availableStockCount = BusiUtil.getValue(d,"AvailableStockCount");
		this.onStockCount = BusiUtil.getValue(d, "OnStock");
		this.awaitingInStockCount = BusiUtil.getValue(d,"WInStockCount");
		this.awaitingOutStockCount = BusiUtil.getValue(d,"WOutStockCount");
		this.orderStockCount = BusiUtil.getValue(d,"OrderStockCount");
		String openSn = BusiUtil.getValue(d,"SNManage");
		String productImage = BusiUtil.getValue(d, "ProductImg");
		// Parsed to an int and used later to decide whether the count rows can open per-warehouse
		// detail.
		int WarehouseCount = StringUtil.StringToInt(BusiUtil.getValue(d,"WarehouseCount"));
		this.stockCount = StringUtil.getCountByUnit(this.stockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.availableStockCount = StringUtil.getCountByUnit(this.availableStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.awaitingInStockCount = StringUtil.getCountByUnit(this.awaitingInStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.awaitingOutStockCount = StringUtil.getCountByUnit(this.awaitingOutStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.orderStockCount = StringUtil.getCountByUnit(this.orderStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		this.onStockCount = StringUtil.getCountByUnit(this.onStockCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());

		TextView merchandiseNameValue = (TextView) findViewById(R.id.product_name);
		TextView warehouseNameValue = (TextView) findViewById(R.id.warehouse_name);

		TextView merchandiseNoValue = (TextView) findViewById(R.id.product_no);
		TextView merchandiseUnitValue = (TextView) findViewById(R.id.product_unit);
		TextView barCodeOneValue = (TextView) findViewById(R.id.bar_code_1);
		TextView barCodeTwoValue = (TextView) findViewById(R.id.bar_code_2);
		TextView barCodeThreeValue = (TextView) findViewById(R.id.bar_code_3);
		TextView barCodeFourValue = (TextView)findViewById(R.id.bar_code_4);
		TextView branchAndWarehouseName = (TextView) findViewById(R.id.branch_warehouse);

		List<TextView> listBarCode = new ArrayList<TextView>();
		listBarCode.add(barCodeOneValue);
		listBarCode.add(barCodeTwoValue);
		listBarCode.add(barCodeThreeValue);
		listBarCode.add(barCodeFourValue);

		MenuView availableStock = (MenuView) findViewById(R.id.available_stock);
		// Default hint; the branches below pick the formula by IO setting and multi-warehouse
		// mode. An IsOpenIO value other than 0 or 1 leaves the previous message in place.
		stockTipHint = "若您希望进行库存自检，可摇一摇手机查看更多帮助。";
		if (BaseActivity.IsOpenIO == 1 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {//开启了进销存 未开启门店
			stockTipMessage = "可用库存=当前存货+待入库数量-待出库数量";
		} else if (BaseActivity.IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {//关闭进销存 未开启门店
			// With IO closed in single-store mode, the hint becomes the message and the secondary
			// hint is cleared so it is not shown twice.
			stockTipMessage = stockTipHint;
			stockTipHint = "";
			if(isCloseIoReadOnly){
				stockTipMessage = "可用库存=当前存货";
			}
		}else if (BaseActivity.IsOpenIO == 0 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {//关闭进销存 开启门店
			stockTipMessage = "可用库存=当前存货-锁库量";
		}else if (BaseActivity.IsOpenIO == 1 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {//开启了进销存 开启门店
			stockTipMessage = "可用库存=当前存货+待入库数量-待出库数量-锁库量";
		}

		// Read-only mode adds one more term to whichever formula was chosen.
		if(isCloseIoReadOnly){
			stockTipMessage+= "+在途库存";
		}
		availableStock.findViewById(R.id.iv_tip).setOnClickListener(new StockFormulaTipListener(this));

		MenuView currentStock = (MenuView) findViewById(R.id.cur_stock);
		MenuView awaitingInPurStockCount = (MenuView) findViewById(R.id.awaiting_in_stock);
		MenuView awaitingOutSaleStockCount = (MenuView) findViewById(R.id.awaiting_out_stock);
		MenuView orderStockCount = (MenuView) findViewById(R.id.order_stock_count);
		// Two layout rows exist for this value, one per IO setting, and the one matching the
		// current setting is used.
		MenuView stockAmongSOBs = (MenuView)findViewById(IsOpenIO==1?R.id.stock_among_sobs:R.id.stock_among_sobs_no_io);
		salePriceView = (MenuView)findViewById(R.id.sale_price);
		pfPriceView = (MenuView)findViewById(R.id.pf_price);
		LinearLayout sn = (LinearLayout) findViewById(R.id.sn);
		MenuView stockRunning = (MenuView) findViewById(R.id.stock_running);
		MenuView close_io_stock = (MenuView)findViewById(R.id.stock_count_close_io);
		close_io_stock.findViewById(R.id.iv_tip).setOnClickListener(new CloseIoStockTipListener(this));//关闭进销存库存提示
		MenuView order_stock_count_close_io = (MenuView)findViewById(R.id.order_stock_count_close_io);
		LinearLayout stock_count_close_io_ll = (LinearLayout) findViewById(R.id.stock_count_close_io_ll);
		LinearLayout is_open_io_ll = (LinearLayout) findViewById(R.id.is_open_io_ll);
		ImageView sn_icon = (ImageView) findViewById(R.id.sn_icon);

		ImageView upload_image = (ImageView)findViewById(R.id.upload_image);
		// The click listener and async load are set only when an image address exists; otherwise a
		// static placeholder is shown.
		if(StringUtil.isStringNotEmpty(productImage)){
			upload_image.setOnClickListener(new ProductImageClickListener(this,productImage));
			imageLoader = new AsyncImageLoader(this,isHidePicture);
			imageLoader.loadDrawableByPicasso(upload_image, productImage, R.drawable.no_photo);
		}else{
			upload_image.setImageResource(R.drawable.no_photo);
		}

		// Joins the non-empty parts with "/": name "A", size "500g" and no property give "A/500g".
		merchandiseNameValue.setText(productName +  (StringUtil.isStringEmpty(productSize)?"":("/"+productSize)) +  (StringUtil.isStringEmpty(productProperty)?"":("/"+productProperty)));

		//产品类型为1时显示"门店及仓库"
		if(1 == BusiUtil.getProductType()){
			branchAndWarehouseName.setText("门店及仓库：");
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameValue.setText( StringUtil.isStringEmpty(branchName) ? (1 ==BusiUtil.getProductType()?"全部门店":"全部仓库"):BusiUtil.getNowVersionStr(branchName,warehouseName));
			}else{
				warehouseNameValue.setText(StringUtil.isStringEmpty(branchName)?(1 ==BusiUtil.getProductType()?"全部门店":"全部仓库"):branchName);
			}
		}else if(2 == BusiUtil.getProductType()){
			findViewById(R.id.branch_warehouseLL).setVisibility(View.GONE);
		} else {
			branchAndWarehouseName.setText("仓库：");
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameValue.setText( warehouseName);
			}else{
				warehouseNameValue.setText("全部仓库");
			}
		}

		merchandiseNoValue.setText(productCode);
		StringBuffer sbUnit = new StringBuffer();
		List<String> listBarCodeTemp = new ArrayList<String>();
		String mainUnitSalePrice = "";
		String mainUnitPFPrice = "";
		// One pass collects the comma-joined unit names, the barcodes tagged with their unit, and
		// the main unit's id, decimal flag, name and prices. Units "box" and "piece" give
		// "box,piece". If no unit has IsMainUnit 1, those main-unit fields keep their earlier
		// values.
		for (int i = 0; i < unitList.length(); i++) {
			String unitName = unitList.getJSONObject(i).getString("UnitName");
			if (1 == unitList.getJSONObject(i)
					.getInt("IsMainUnit")) {
				unitId = unitList.getJSONObject(i).getString("UnitId");
				this.isDecimal = unitList.getJSONObject(i).getString("IsDecimal");
				mainUnitName = unitName;
				mainUnitSalePrice = BusiUtil.getValue(unitList.getJSONObject(i),"SalePrice");
				mainUnitPFPrice = BusiUtil.getValue(unitList.getJSONObject(i),"PFPrice");
			}
			if (i != unitList.length() - 1) {
				sbUnit.append(unitName + ",");
			} else {
				sbUnit.append(unitName);
			}
			if (StringUtil.isStringNotEmpty(unitList.getJSONObject(i).getString("BarCode"))) {
				listBarCodeTemp.add(unitList.getJSONObject(i).getString(
						"BarCode")
						+ "(" + unitName + ")");
			}
		}
		if (listBarCodeTemp.size() != 0) {
			// Barcodes fill the four text views in list order, each but the last followed by a
			// comma; with none, the first view shows a placeholder.
			for (int j = 0; j < listBarCodeTemp.size(); j++) {
				TextView textB= listBarCode.get(j);
				textB.setVisibility(View.VISIBLE);
				if (j != listBarCodeTemp.size() - 1) {
					textB.setText((String) listBarCodeTemp
							.get(j) + ",");
				} else {
					textB.setText((String) listBarCodeTemp
							.get(j));
				}
			}
		} else {
			barCodeOneValue.setText("无");
		}

		// Display starts in the main unit; unitRatio keeps its current value and is changed only
		// by onActivityResult.
		this.unitName = mainUnitName;
		// The unit row differs per IO setting; unitView is kept so onActivityResult can show the
		// chosen unit on it.
		if(IsOpenIO == 1){
			unitView = (MenuView) findViewById(R.id.unit);
			findViewById(R.id.unit_ll_io_close).setVisibility(View.GONE);
		}else{
			unitView = (MenuView) findViewById(R.id.unit_io_close);
		}
		unitView.setTips(mainUnitName,getResources().getColor(R.color.text_color_three));
		//单位只有1个不能点击
		if(unitList.length()==1){
			findViewById(R.id.unit_ll).setVisibility(View.GONE);
			findViewById(R.id.unit_ll_io_close).setVisibility(View.GONE);
			unitView.setState(false,false);
			unitView.isShowArrow(false);
		}else{
			findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.unit_ll_io_close).setVisibility(View.VISIBLE);
			unitView.setOnClickListener(new UnitSelectClickListener(this));
		}

		// IO open shows the four-count block; IO closed shows one stock row with current stock, or
		// available stock in read-only mode. Each block has its own refresh button.
		if(IsOpenIO == 1) {
			is_open_io_ll.setVisibility(View.VISIBLE);
			close_io_stock.setVisibility(View.GONE);
			stock_count_close_io_ll.setVisibility(View.GONE);
			findViewById(R.id.update_stock).setOnClickListener(this);//更新库存信息
			availableStock.setTips(availableStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			currentStock.setTips(stockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			awaitingInPurStockCount.setTips(awaitingInStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			awaitingOutSaleStockCount.setTips(awaitingOutStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
		}else{
			findViewById(R.id.update_stock_close_io).setOnClickListener(this);//更新库存信息
			stock_count_close_io_ll.setVisibility(View.VISIBLE);
			is_open_io_ll.setVisibility(View.GONE);
			close_io_stock.setVisibility(View.VISIBLE);
			close_io_stock.setTips(stockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			if(isCloseIoReadOnly){
				close_io_stock.setTips(availableStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			}
		}

		// In multi-warehouse mode with IO closed, the single row is relabelled as available stock
		// and an extra current-stock row is shown under it.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//是否启动多门店版
			orderStockCount.setTips(this.orderStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			order_stock_count_close_io.setTips(this.orderStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			if(1 != IsOpenIO){
				close_io_stock.setLabel("可用库存");
				close_io_stock.setTips(availableStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
				findViewById(R.id.cur_stock_count_close_io).setVisibility(View.VISIBLE);
				((MenuView)findViewById(R.id.cur_stock_count_close_io)).setTips(stockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
			}
		}
		//库存存货排列
		stockAmongSOBs.setTips(this.onStockCount + mainUnitName,getResources().getColor(R.color.text_color_three));
		stockAmongSOBs.isShowArrow(false);

		// With one unit, prices come from that unit with no arrow and no click. With several, the
		// main unit's prices are shown with an arrow and open the price detail. When both prices
		// are hidden, the separators are hidden as well, and which ones depends on the IO setting.
		if(null != unitList && unitList.length() == 1) {
			//只有一个单位时
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
				salePriceView.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0),"SalePrice"),MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
				salePriceView.isShowArrow(false);
				salePriceView.setVisibility(View.VISIBLE);

				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					pfPriceView.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0),"PFPrice"),MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
					pfPriceView.isShowArrow(false);
				}else{
					pfPriceView.setVisibility(View.GONE);
				}

			} else {
				salePriceView.setVisibility(View.GONE);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					pfPriceView.setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(unitList.getJSONObject(0),"PFPrice"),MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
					pfPriceView.isShowArrow(false);
					pfPriceView.setLineVisiable(View.GONE);
				}else{
					pfPriceView.setVisibility(View.GONE);
					if(BaseActivity.IsOpenIO == 1){
						findViewById(R.id.line_first).setVisibility(View.GONE);
						findViewById(R.id.line_three).setVisibility(View.GONE);
					}else{
						findViewById(R.id.line_second).setVisibility(View.GONE);
					}
				}
			}
		} else {
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
				salePriceView.isShowArrow(true);
				salePriceView.setTips(StringUtil.parseMoneySplitView(mainUnitSalePrice,MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));

				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					pfPriceView.setVisibility(View.VISIBLE);
					pfPriceView.setTips(StringUtil.parseMoneySplitView(mainUnitPFPrice,MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
					pfPriceView.isShowArrow(true);
				}else{
					pfPriceView.setVisibility(View.GONE);
				}

			} else {
				salePriceView.setVisibility(View.GONE);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					pfPriceView.setTips(StringUtil.parseMoneySplitView(mainUnitPFPrice,MoneyDecimalDigits),getResources().getColor(R.color.text_color_three));
					pfPriceView.setVisibility(View.VISIBLE);
					pfPriceView.isShowArrow(true);
					pfPriceView.setLineVisiable(View.GONE);
				}else{
					pfPriceView.setVisibility(View.GONE);
					if(BaseActivity.IsOpenIO == 1){
						findViewById(R.id.line_first).setVisibility(View.GONE);
						findViewById(R.id.line_three).setVisibility(View.GONE);
					}else{
						findViewById(R.id.line_second).setVisibility(View.GONE);
					}
				}
			}
			salePriceView.setOnClickListener(this);
			pfPriceView.setOnClickListener(this);
		}

		merchandiseUnitValue.setText(sbUnit.toString());
		//未指定仓库并且仓库超过1个时可点击
		if(StringUtil.isStringEmpty(warehouseName) && WarehouseCount >1){
			availableStock.isShowArrow(true);
			availableStock.setOnClickListener(this);
			currentStock.isShowArrow(true);
			currentStock.setOnClickListener(this);
			awaitingInPurStockCount.isShowArrow(true);
			awaitingInPurStockCount.setOnClickListener(this);
			awaitingOutSaleStockCount.isShowArrow(true);
			awaitingOutSaleStockCount.setOnClickListener(this);
			orderStockCount.isShowArrow(true);
			orderStockCount.setOnClickListener(this);
			order_stock_count_close_io.isShowArrow(true);
			order_stock_count_close_io.setOnClickListener(this);
			close_io_stock.isShowArrow(true);
			close_io_stock.setOnClickListener(this);
			((MenuView)findViewById(R.id.cur_stock_count_close_io)).isShowArrow(true);
			((MenuView)findViewById(R.id.cur_stock_count_close_io)).setOnClickListener(this);
		}else{
			availableStock.isShowArrow(false);
			currentStock.isShowArrow(false);
			awaitingInPurStockCount.isShowArrow(false);
			awaitingOutSaleStockCount.isShowArrow(false);
			orderStockCount.isShowArrow(false);
			close_io_stock.isShowArrow(false);
			order_stock_count_close_io.isShowArrow(false);
			((MenuView)findViewById(R.id.cur_stock_count_close_io)).isShowArrow(false);
		}

		// The SN row needs both the global flag from the SN config reply and this item's SNManage
		// value "1".
		if(isOpenSn && "1".equals(openSn)){
			sn.setVisibility(View.VISIBLE);
			sn.setOnClickListener(this);
			sn_icon.setVisibility(View.VISIBLE);
		}else{
			sn.setVisibility(View.GONE);
		}

		stockRunning.setOnClickListener(this);

		//产品类型为2且无价格权限时，价格显示为"-"
		if(2 == BusiUtil.getProductType()){
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				salePriceView.setVisibility(View.VISIBLE);
				salePriceView.setTips("-",getResources().getColor(R.color.text_color_three));
				salePriceView.isShowArrow(false);
				salePriceView.setLineVisiable(View.VISIBLE);
				pfPriceView.setLineVisiable(View.VISIBLE);
			}

			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				pfPriceView.setVisibility(View.VISIBLE);
				pfPriceView.setTips("-",getResources().getColor(R.color.text_color_three));
				pfPriceView.isShowArrow(false);
				pfPriceView. setLineVisiable(View.VISIBLE);
				salePriceView.setLineVisiable(View.VISIBLE);
			}
		}

		// Read-only mode relabels the IO-closed row and makes one of the two SOB rows visible.
		if(isCloseIoReadOnly){
			close_io_stock.setLabel("可用库存");
			if(LoginActivity.IsCanEditData || BusiUtil.getProductType() == 2 || IsOpenIO != 1){
				findViewById(R.id.stock_among_sobs_no_io).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.stock_among_sobs).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the formula message and hint that setFormData prepared; the same alert is used for the
	 * IO-closed tip.
	 */
	final void onCloseIoTipClick(View v){
		alert(stockTipMessage, stockTipHint,
				"提示", "知道了", null, 1);

	}

	/**
	 * Shows the same alert as the IO-closed tip, with the texts set in setFormData.
	 */
	final void onStockTipClick(View v){
		alert(stockTipMessage, stockTipHint,
				"提示", "知道了", null, 1);
	}

	/**
	 * Opens the image at the address captured when the listener was created.
	 */
	final void onProductImageClick(String productImage, View v){
		showProductImage(productImage);
	}

	/**
	 * Request code 1 is the only code that onActivityResult handles; the current unitId is sent
	 * along with the full unit list.
	 */
	final void onUnitSelectClick(View view){
		Intent intent = new Intent();
		intent.setAction(WiseActions.BillProductUnitSelect_Action);
		intent.putExtra("UnitList", unitList.toString());
		intent.putExtra("UnitId",unitId);
		startActivityForResult(intent, 1);
	}

	/**
	 * Dispatches by view id: count rows open stock detail, the refresh buttons run a connectivity
	 * check and a stock query, price rows open price detail, and the remaining rows open SN list
	 * or stock running screens.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the analytics agent before any handling.
		VdsAgent.onClick(this, v);
		String productId = getIntent().getStringExtra("ProductId");

		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.sn:
				intent.setAction(WiseActions.ProductSnList_Action);
				intent.putExtra("ProductId", productId);
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				startActivity(intent);
				break;
			// Stock detail screens get StockType 1 available, 2 current, 3 awaiting in, 4 awaiting
			// out, 5 order stock. AllCount is the row's current text, so it already reflects the
			// selected unit.
			case R.id.available_stock:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("ProductId", productId);
				intent.putExtra("StockType", 1);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.available_stock)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("AllCountLabel", "可用库存");
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.update_stock://更新库存信息
				// The button is swapped for its progress state first, and restored below on the
				// offline path or later by the stock reply.
				setUpdateStockState(true);
				boolean isNetOK = JoyinWiseApplication.isServer_can_connection();
				AsyncTask<String, Integer, Boolean> task = new CheckNetTask().execute("");
				try {
					// get() blocks this thread until the check finishes; if it throws, the value
					// from isServer_can_connection is kept.
					isNetOK = task.get(); // 执行异步任务，判断当前是否在线状态
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

				if (isNetOK) {
					try {
						salesProfitBusiness.queryProductStock(productId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					setUpdateStockState(false);
					AndroidUtil.showToastMessage(this, "当前为离线状态",Toast.LENGTH_SHORT);
				}
				break;
			case R.id.cur_stock:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 2);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.cur_stock)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("ProductId", productId);
				intent.putExtra("AllCountLabel", "当前存货");
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.awaiting_in_stock:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 3);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.awaiting_in_stock)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("ProductId", productId);
				intent.putExtra("AllCountLabel", "待入库库存");
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.awaiting_out_stock:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 4);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.awaiting_out_stock)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("AllCountLabel", "待出库库存");
				intent.putExtra("ProductId", productId);
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.order_stock_count:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 5);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.order_stock_count)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("AllCountLabel", "锁库量");
				intent.putExtra("ProductId", productId);
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.stock_count_close_io:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 1);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.stock_count_close_io)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				// && binds before ||, so the label is available stock when multi-warehouse with IO
				// closed, or in read-only mode; this matches the relabelling in setFormData.
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && 1 != IsOpenIO || isCloseIoReadOnly){
					intent.putExtra("AllCountLabel", "可用库存");
				}else{
					intent.putExtra("AllCountLabel", "库存数量");
				}
				intent.putExtra("ProductId", productId);
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.update_stock_close_io://更新库存信息
				// Same refresh flow as the IO-open button, using the IO-closed views.
				setUpdateStockState(true);
				boolean isNetOK_close_io = JoyinWiseApplication.isServer_can_connection();
				AsyncTask<String, Integer, Boolean> task_close_io = new CheckNetTask().execute("");
				try {
					isNetOK_close_io = task_close_io.get(); // 执行异步任务，判断当前是否在线状态
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

				if (isNetOK_close_io) {
					try {
						salesProfitBusiness.queryProductStock(productId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					setUpdateStockState(false);
					AndroidUtil.showToastMessage(this, "当前为离线状态",Toast.LENGTH_SHORT);
				}
				break;
			case R.id.cur_stock_count_close_io:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 2);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.cur_stock_count_close_io)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("ProductId", productId);
				intent.putExtra("AllCountLabel", "当前存货");
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.order_stock_count_close_io:
				intent.setAction(WiseActions.InventoryStockDetail_Action);
				intent.putExtra("StockType", 5);
				intent.putExtra("AllCount", ((MenuView)findViewById(R.id.order_stock_count_close_io)).getText());
				intent.putExtra("MainUnitName", mainUnitName);
				intent.putExtra("AllCountLabel", "锁库量");
				intent.putExtra("ProductId", productId);
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				intent.putExtra("UnitRatio",unitRatio); //传单位比例
				intent.putExtra("UnitName",unitName); //当前选择单位
				intent.putExtra("IsDecimal",isDecimal); //当前选择单位
				startActivity(intent);
				break;
			case R.id.sale_price://销售价格
				intent.setAction(WiseActions.InventorySaleDetail_Action);
				intent.putExtra("UnitList", unitList.toString());
				// PriceType 1 asks for sale prices; the pf_price row sends 2 with the same unit
				// list.
				intent.putExtra("PriceType", 1);
				intent.putExtra("UnitName", mainUnitName);//显示主单位
				startActivity(intent);
				break;
			case R.id.pf_price://批发价格
				intent.setAction(WiseActions.InventorySaleDetail_Action);
				intent.putExtra("UnitList", unitList.toString());
				intent.putExtra("PriceType", 2);
				intent.putExtra("UnitName", mainUnitName);//显示主单位
				startActivity(intent);
				break;
			case R.id.stock_running:
				//检查是否有查看权限，无则提示
				if(!BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_STOCK_DETAIL)){
					AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
					break;
				}
				intent.setAction(WiseActions.StockRunningList_Action);
				intent.putExtra("IsDecimal",isDecimal);
				intent.putExtra("ProductId", productId);
				intent.putExtra("BranchId",branchId);
				intent.putExtra("WarehouseId",warehouseId );
				startActivity(intent);
				break;

		}

	}
	/**
	 * 设置更新库存信息状态按钮
	 * @param isUpdate
	 */
	private void setUpdateStockState(boolean isUpdate){
		// Toggles only when the stored online-pattern flag for this user, default true, is false
		// and login_flag is false; otherwise the call does nothing. Each mode swaps the refresh
		// button and its progress view for the current IO setting.
		if (!BusiUtil.getSharedPreferencesValue(baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase()
						+ APPConstants.IsOnlinePatternKey, true)
				&& !login_flag) {
			if(isUpdate){
				if(IsOpenIO == 1) {
					findViewById(R.id.update_stock).setVisibility(View.GONE);
					findViewById(R.id.update_stock_state).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.update_stock_close_io).setVisibility(View.GONE);
					findViewById(R.id.update_stock_state_close_io).setVisibility(View.VISIBLE);
				}
			}else{
				if(IsOpenIO == 1) {
					findViewById(R.id.update_stock).setVisibility(View.VISIBLE);
					findViewById(R.id.update_stock_state).setVisibility(View.GONE);
				}else{
					findViewById(R.id.update_stock_close_io).setVisibility(View.VISIBLE);
					findViewById(R.id.update_stock_state_close_io).setVisibility(View.GONE);
				}

			}
		}
	}


	//==========================================单位相关===========================================
	private MenuView unitView = null;
	/**
	 * Id of the unit shown now; getPriceText matches prices against it.
	 */
	String unitId = "";
	private String unitName = "";
	/**
	 * Ratio of the selected unit; "1" until the user picks another unit.
	 */
	private String unitRatio = "1";
	/**
	 * Decimal flag of the selected unit, set from the main unit in setFormData and replaced on
	 * selection.
	 */
	private String isDecimal = "";
	//单位回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1 with data are used; a cancelled selector returns null
		// data and changes nothing.
		if (null != data && 1 == requestCode) {// 单位
			unitId = data.getStringExtra("UnitId");
			unitName = data.getStringExtra("UnitName");
			unitView.setText(unitName);
			unitRatio = data.getStringExtra("UnitRatio");
			// Parsing to int and back normalizes the flag, so "1" stays "1".
			isDecimal = String.valueOf(StringUtil.StringToInt(data.getStringExtra("IsDecimal")));
			//变更显示单位
			refreshUnitDisplay();
		}
	}
	//单位回调时刷新显示
	private void refreshUnitDisplay(){
		// Recomputes every count row from the cached strings in the selected unit, including rows
		// that are hidden, so switching layouts later shows consistent values.
		MenuView available_stock_count = (MenuView)findViewById(R.id.available_stock);
		MenuView cur_stock_count = (MenuView)findViewById(R.id.cur_stock);
		MenuView cur_stock_count_close_io = (MenuView)findViewById(R.id.cur_stock_count_close_io);
		MenuView awaiting_in_stock_count = (MenuView)findViewById(R.id.awaiting_in_stock);
		MenuView awaiting_out_stock_count = (MenuView)findViewById(R.id.awaiting_out_stock);
		MenuView close_io_stock_count = (MenuView)findViewById(R.id.stock_count_close_io);
		MenuView order_stock_count = (MenuView)findViewById(R.id.order_stock_count);
		MenuView order_stock_count_close_io = (MenuView)findViewById(R.id.order_stock_count_close_io);
		String availableStock = StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,availableStockCount,isDecimal , UserLoginInfo.getInstances().getCountDecimalDigits());
		String stockCount = StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,this.stockCount,isDecimal , UserLoginInfo.getInstances().getCountDecimalDigits());
		String noConfirmCount = StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,awaitingInStockCount,isDecimal , UserLoginInfo.getInstances().getCountDecimalDigits());
		String noDeliverCount = StringUtil.getMultiUnitCount(unitRatio,mainUnitName,unitName,awaitingOutStockCount,isDecimal , UserLoginInfo.getInstances().getCountDecimalDigits());
		String orderStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName, unitName, this.orderStockCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
		available_stock_count.setText(availableStock);
		cur_stock_count.setText(stockCount);
		cur_stock_count_close_io.setText(stockCount);
		awaiting_in_stock_count.setText(noConfirmCount);
		awaiting_out_stock_count.setText(noDeliverCount);
		close_io_stock_count.setText(stockCount);
		if(isCloseIoReadOnly){
			close_io_stock_count.setText(availableStock);
		}
		order_stock_count.setText(orderStockCount);
		order_stock_count_close_io.setText(orderStockCount);
		// Prices come from the entry whose UnitId equals the newly selected unitId.
		salePriceView.setText(getPriceText(false));
		pfPriceView.setText(getPriceText(true));
	}

	//取当前所选单位的价格
	private String getPriceText(boolean isPf){
		// Scans the unit list for the selected unitId and takes its PF or sale price. With no
		// match, or with the list still null, the empty string is formatted. An entry that fails
		// to parse is skipped.
		String priceVal = "";
		if(null != unitList) {
			for(int i=0;i<unitList.length();i++){
				JSONObject unit = null;
				try {
					unit = unitList.getJSONObject(i);
					if(BusiUtil.getValue(unit,"UnitId").equals(unitId)){
						if(isPf){
							priceVal = BusiUtil.getValue(unit,"PFPrice");
						}else{
							priceVal = BusiUtil.getValue(unit,"SalePrice");
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return StringUtil.parseMoneyView(priceVal,MoneyDecimalDigits);
	}


	/**
	 * 摇一摇
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer listener is active only while the screen is resumed; onStop removes
		// it.
		if (sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != sensorManager)
			sensorManager.unregisterListener(sensorEventListener);
	}
	/**
	 * 摇一摇帮助
	 */
	public void sharkAction() {
		// Opens the help page at the stock query module.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.StockQuery_Stock);
		startActivity(intent);
	}

	//======================================逻辑与权限相关===========================================
	private String onStockCount = "";//库存存货
	/**
	 * Menu id used for both permission checks: view on open and stock detail on the running row.
	 */
	private String menuId = "100305";
	/**
	 * Set from the IO config reply; when true, the IO-closed stock row shows available instead of
	 * current stock.
	 */
	private boolean isCloseIoReadOnly = false;//关闭进销存--已隐藏的当前库存，启用会变成“可用库存”
}
