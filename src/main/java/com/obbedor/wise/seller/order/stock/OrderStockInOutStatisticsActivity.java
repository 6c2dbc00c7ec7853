/*
 * Shows one product's stock statistics screen, built almost entirely from intent extras supplied
 * by the caller. onCreate sets up a shake listener and calls initView, which fills the header,
 * formats every count in the base unit, builds the formula tip, renders the rows through
 * refreshStockDisplay, and then asks the server for the product. When that query succeeds, handle
 * adds the unit picker and the serial-number entry. Choosing another unit comes back through
 * onActivityResult, which reformats the counts from the same extras and renders again. Row clicks
 * open detail, running-record, serial-number or help pages, passing along the current branch,
 * warehouse and unit.
 */
package com.obbedor.wise.seller.order.stock;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStockInOutStatisticsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Menu id that onClick checks together with PERM_STOCK_DETAIL before it lets the
	 * running-record page open.
	 */
	public static String stockReportMenuId = "100305";
	private String unitName;
	/**
	 * mainUnitName and isDecimal are filled by setupUnitSelect once the product query succeeds,
	 * and unitRatio only after a unit is picked. Until then the detail pages receive whatever
	 * these fields hold at that moment.
	 */
	private String mainUnitName;
	private String unitRatio;
	private String isDecimal;
	/**
	 * The count strings from here to orderStockCount each hold a formatted number with unit text.
	 * loadStockData writes them in the intent's unit, recalcMultiUnitCounts rewrites them for a
	 * picked unit, and refreshStockDisplay only reads them.
	 */
	private String initStockCount;
	private String outputStockCount;
	private String inputStockCount;
	private String previousPeriodStockCount;
	private String currentPeriodStockCount;
	private String waitInStockCount;
	private String waitOutStockCount;
	private String availableStockCount;//可用库存
	private String orderStockCount;
	private String productAmt;
	private String productSaleAmt;
	private String snManage;

	/**
	 * Unit list from the product query, kept so the unit picker can be reopened with the same
	 * data. It is null until handle sees a successful reply.
	 */
	JSONArray unitList;
	String decimalFlag;
	String stockCountText;//库存数量
	String productCost;//商品成本
	/**
	 * Read from the IsAllTime extra, which defaults to true when absent. It chooses between the
	 * whole-time layout and the previous/current period layout in refreshStockDisplay.
	 */
	boolean isAllTime;
	FormEditText curStockCountView,//当前库存
	costPriceView,//商品成本
	allAmtView,//总价
	allSaleAmtView,//总售价
	initStockCountView,//开始库存
	previousDurationCountView, //上期间开始库存
	currentDurationCountView,//本期间开始库存
	outCountView,
	inCountView,
	awaitingOutStockView,//待出库库存
	awaitingInStockView;//待入库库存
	MenuView orderStockCountView;//订单占用库存
	/**
	 * costPriceView2 is visible only in the period layout, and costPriceView only in the
	 * whole-time layout, so each layout shows exactly one cost row.
	 */
	FormEditText costPriceView2,
	stockCountView;
	private String unitId;
	private SelectView unitSelectView;

	//摇一摇消息的处理
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				/**
				 * 摇一摇打开帮助中心页面
				 */
				case BaseActivity.SENSOR_SHAKE: {
					if(!IsOpenHelpPage){
						sharkAction();
					}
				}
				break;
			}
		}
	};
	/**
	 * True only for a user who cannot edit data, when the product type is not 2. It is set at the
	 * start of initView because initStockFormula and refreshStockDisplay both read it.
	 */
	private boolean showAvailableStock = false;//是否显示可用库存字段
	//与数据结果的交互方法
	@Override
	public void handle(Object obj, MessageType messageType) {
		try {
			if(obj instanceof BusinessData){
				BusinessData busiData = (BusinessData)obj;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_QueryMerchandiseById".equals(busiData.getActionName())) {//查询商品
						unitList = busiData.getData().getJSONObject("Data").getJSONArray("UnitList");
						snManage = BusiUtil.getValue(busiData.getData().getJSONObject("Data"), "SNManage");
						// The unit picker is set up before the SN entry, and both read only the
						// Data object of this reply.
						setupUnitSelect(unitList);
						refreshSnEntry();							
					}
				}else{
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must exist before onResume registers it with the accelerometer, so it is
		// created ahead of the layout work.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.order_in_out_statistics);
		initView();
	}

	private void initView(){
		// Example: IsCanEditData false with product type 1 gives true; IsCanEditData false with
		// type 2 gives false; any editable user gives false.
		showAvailableStock = !LoginActivity.IsCanEditData && BusiUtil.getProductType()!= 2 ? true:false;
		TitleBarView titleBarView = ((TitleBarView) findViewById(R.id.titleBar));
		titleBarView.setTitle("商品库存");
		findViewById(R.id.stock_running).setOnClickListener(this);//库存流水
		// Order matters here. initProductHeader may set initStockHidden, which refreshStockDisplay
		// reads inside loadStockData. The query is sent last because its reply needs the views
		// found by loadStockData.
		initProductHeader();
		loadStockData();
		//查询商品
		try {
			// Only ProductId from the intent identifies the product; the first argument is passed
			// empty. handle processes the reply tagged ACT_QueryMerchandiseById.
			saleAndstorageBusiness.queryMerchandiseById("", BusiUtil.getValueFromIntent(this.getIntent(), "ProductId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initProductHeader(){
		String productName = BusiUtil.getValueFromIntent(this.getIntent(), "ProductName");//获取到搜索的商品名称
		String duration = BusiUtil.getValueFromIntent(this.getIntent(), "Duration");//展示追踪日期时间
		// Kept in the productImg field, not a local, because onProductImageClick shows this same
		// address later.
		productImg = BusiUtil.getValueFromIntent(this.getIntent(), "ProductImg");//商品图片地址
		String productForm = BusiUtil.getValueFromIntent(this.getIntent(), "ProductForm");//商品型号
		String propertyList = BusiUtil.getValueFromIntent(this.getIntent(), "PropertyList");//商品其他属性
		TextView productNameView = (TextView)findViewById(R.id.product_name);//把商品的名称、型号、属性拼接在一起
		ImageView productImageView = (ImageView)findViewById(R.id.product_image);
		productImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProductImageClick(v);
			}
		});
		TextView durationView = (TextView)findViewById(R.id.duration);
		//普通服务不显示属性
		if(BusiUtil.getProductType() == 2){
			propertyList = "";
		}
		productNameView.setText(productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)
				+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList));
		durationView.setText(duration);//期限
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this,isHidePicture);
		// The image is requested only for a non-empty address; otherwise the layout's own image
		// stays in place.
		if(StringUtil.isStringNotEmpty(productImg)){
			asyncImageLoader.loadDrawableByPicasso(productImageView, productImg,R.drawable.no_photo);
		}
		//控制门店仓库相关是否显示 
		String branchName = BusiUtil.getValueFromIntent(this.getIntent(), "BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(this.getIntent(), "WarehouseName");
		LinearLayout branchLL = (LinearLayout)findViewById(R.id.branchLL);
		TextView branch = (TextView)findViewById(R.id.branch);
		TextView warehouseNameView = (TextView)findViewById(R.id.warehousename);
		//普通商品 若启用了门店且支持查看其他门店，则显示门店
		if(1 == BusiUtil.getProductType() //1普通商品
				&& UserLoginInfo.getInstances().getIsSysBranch() //启用了门店
				&& BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch)){ //支持查看其他门店权限
			branchLL.setVisibility(View.VISIBLE);
			if(StringUtil.isStringEmpty(branchName)){
				branch.setText("全部门店");
			}else{
				branch.setText(branchName);
			}
		}else{
			branchLL.setVisibility(View.GONE);
		}
		
		// The inner test reduces to branches disabled and no other-branch permission. So this
		// branch runs when the type is neither 1 nor 51, or in that branch-and-permission case.
		// Example: type 1 with branches off and no permission enters it; type 1 with branches on
		// does not.
		if((1 != BusiUtil.getProductType() && 51 != BusiUtil.getProductType()) || 
				(!UserLoginInfo.getInstances().getIsSysBranch() && 
						(UserLoginInfo.getInstances().getIsSysBranch() || !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBranch))))//非普通商品和组合商品，或未启用门店且无查看其他门店的权限
		{
			// Only type 0 keeps the warehouse row in this branch, showing the given name or all
			// warehouses when the name is empty.
			if(0 == BusiUtil.getProductType()){
				if(StringUtil.isStringNotEmpty(warehouseName)){
					warehouseNameView.setText(warehouseName);//显示仓库名称
				}else{
					warehouseNameView.setText("全部仓库");
				}
			}else{//其他类型直接隐藏仓库
				findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
				//非普通服务时隐藏期初
				if(2!=BusiUtil.getProductType()){
					findViewById(R.id.init_stock_count).setVisibility(View.GONE);
					initStockHidden = true;
				}
			}
		}else{//普通商品或组合商品，则显示仓库
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameView.setText(warehouseName);
			}else{
				warehouseNameView.setText("全部仓库");
			}
		}
	}

	final void onProductImageClick(View v){//商品图片点击后的相关逻辑
		// Uses the address saved by initProductHeader. The field starts as an empty string, not
		// null.
		showProductImage(productImg);
	}


	/**
	 * formulaTip is built by initStockFormula. checkUpTip is loaded in loadStockData just before
	 * that call, because initStockFormula may move it into formulaTip and clear it.
	 */
	String productImg= "",formulaTip = "",checkUpTip = "";
	private boolean initStockHidden = false;//页头已隐藏期初
	/**
	 * Reads every count from the intent, formats it with the IsDecimal flag and the user's count
	 * decimal digits, and appends unitName. It then finds the rows, wires their click targets,
	 * builds the tip text and finally renders everything.
	 */
	private void loadStockData(){
		unitName = BusiUtil.getValueFromIntent(this.getIntent(), "UnitName");
		decimalFlag = BusiUtil.getValueFromIntent(this.getIntent(), "IsDecimal");
		// The formatted value and the unit text are joined directly. Example: a formatted
		// StockCount "12" with UnitName "箱" becomes "12箱".
		stockCountText = 
				StringUtil.getCountByUnit(
				BusiUtil.getValueFromIntent(this.getIntent(), "StockCount"),
				decimalFlag,UserLoginInfo.getInstances().getCountDecimalDigits())
				+unitName;
		productCost = BusiUtil.getValueFromIntent(this.getIntent(), "ProductCost");
		productAmt = BusiUtil.getValueFromIntent(this.getIntent(), "ProductAmt");
		productSaleAmt = BusiUtil.getValueFromIntent(this.getIntent(), "ProductSaleAmt");
		initStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "InitStockCount"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		outputStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "OutputStockCount"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		inputStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "InputStockCount"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		previousPeriodStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "PreviousPeriodStockCount"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		currentPeriodStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "CurrentPeriodStockCount"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		waitInStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(),"WInStockCountStr"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		waitOutStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "WOutStockCountStr"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		availableStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "AvailableStockStr"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		orderStockCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(this.getIntent(), "OrderStockCountStr"),decimalFlag,
				UserLoginInfo.getInstances().getCountDecimalDigits())+unitName;
		isAllTime = getIntent().getBooleanExtra("IsAllTime", true);
		stockCountView = (FormEditText) findViewById(R.id.stock_count);//选择仓库后，则不可点击
		stockCountView.initLabel(1.56f);
		// With a WarehouseId the arrow is made INVISIBLE rather than GONE, so the row keeps its
		// layout, and no click listener is set. Without a WarehouseId the row opens the
		// available-stock detail. The rows below follow the same rule.
		if (StringUtil.isStringNotEmpty(getIntent().getStringExtra(//如果仓库不为空，则右箭头隐藏，不可点击
				"WarehouseId"))) {
			stockCountView.getArrow().setVisibility(View.INVISIBLE);
		} else {
			stockCountView.getArrow().setVisibility(View.VISIBLE);
			stockCountView.getMain().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAvailableStockDetail(v);
				}
			});
		}
		// Must be loaded before initStockFormula, which may copy it into formulaTip and then blank
		// it.
		checkUpTip = getString(R.string.stock_check_up);
		/**
		 * 根据IsOpenIO来设置库存公式
		 */
		initStockFormula();
		//库存提示图标文案
		findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStockTipDialog(v);
			}
		});
		findViewById(R.id.iv_tip_previous_duration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLastEndTip(v);
			}
		});
		findViewById(R.id.iv_tip_current_duration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showThisEndTip(v);
			}
		});
		curStockCountView = (FormEditText) findViewById(R.id.cur_stock_count);//当前库存
		curStockCountView.initLabel(1.56f);
		if (StringUtil.isStringNotEmpty(getIntent().getStringExtra(//当前库存 也是一样的隐藏右箭头,选择仓库后不可点击
				"WarehouseId"))) {
			curStockCountView.getArrow().setVisibility(View.INVISIBLE);
		} else {
			curStockCountView.getArrow().setVisibility(View.VISIBLE);
			curStockCountView.getMain().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCurrentStockDetail(v);
				}
			});
		}
		costPriceView = (FormEditText) findViewById(R.id.cost_price);//商品成本
		allAmtView = (FormEditText) findViewById(R.id.all_amt);//总价
		allSaleAmtView = (FormEditText) findViewById(R.id.all_sale_amt);//总售价
		initStockCountView = (FormEditText) findViewById(R.id.init_stock_count);
		outCountView = (FormEditText) findViewById(R.id.out_count);
		inCountView = (FormEditText) findViewById(R.id.in_count);
		
		previousDurationCountView = (FormEditText) findViewById(R.id.previous_duration_count);//上期库存
		currentDurationCountView = (FormEditText) findViewById(R.id.current_duration_count);//本期库存
		//待出库数量，待入库数量
		awaitingOutStockView = (FormEditText) findViewById(R.id.awaiting_out_stock);//待出库
		awaitingOutStockView.initLabel(1.52f);
		if (StringUtil.isStringNotEmpty(getIntent().getStringExtra(//待出库
				"WarehouseId"))) {
			awaitingOutStockView.getArrow().setVisibility(View.INVISIBLE);
		} else {
			awaitingOutStockView.getArrow().setVisibility(View.VISIBLE);
			awaitingOutStockView.getMain().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openWaitOutDetail(v);
				}
			});
		}
		awaitingInStockView = (FormEditText) findViewById(R.id.awaiting_in_stock);//待入库
		awaitingInStockView.initLabel(1.52f);
		if (StringUtil.isStringNotEmpty(getIntent().getStringExtra(//待入库
				"WarehouseId"))) {
			awaitingInStockView.getArrow().setVisibility(View.INVISIBLE);
		} else {
			awaitingInStockView.getArrow().setVisibility(View.VISIBLE);
			awaitingInStockView.getMain().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openWaitInDetail(v);
				}
			});
		}
		// Unlike the FormEditText rows, this MenuView row routes its click to the activity's
		// onClick. It is registered only when no warehouse is chosen.
		orderStockCountView = (MenuView) findViewById(R.id.order_stock_count);//订单占用库存
		//已选仓库时不显示箭头，不可点击
		if (StringUtil.isStringNotEmpty(getIntent().getStringExtra(//订单占用库存
				"WarehouseId"))) {
			orderStockCountView.isShowArrow(false);
		} else {
			orderStockCountView.isShowArrow(true);
			orderStockCountView.initLabel(1.97f);
			orderStockCountView.setOnClickListener(this);
		}
		costPriceView2 = (FormEditText) findViewById(R.id.cost_price2);
		//若启用多仓库，且拥有更改单据权限，则需要显示订单占用库存按钮
		if((UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) && 
				LoginActivity.IsCanEditData){
			findViewById(R.id.order_stock_count).setVisibility(View.VISIBLE);
		}
		// Runs last because it writes into every view looked up above.
		refreshStockDisplay();
	}

	//打开可用库存明细
	final void openAvailableStockDetail(View v){
		String productId = getIntent().getStringExtra("ProductId");
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryStockDetail_Action);
		intent.putExtra("ProductId", productId);
		intent.putExtra("StockType", 1);
		intent.putExtra("AllCount", stockCountView.getText());
		intent.putExtra("MainUnitName", mainUnitName);
		intent.putExtra("AllCountLabel", "可用库存");
		intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
		intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
		intent.putExtra("UnitRatio", unitRatio);
		intent.putExtra("UnitName", unitName);
		intent.putExtra("IsDecimal", isDecimal);
		startActivity(intent);
	}

	final void showStockTipDialog(View v){
		// Shows the formula text together with checkUpTip, which initStockFormula may already have
		// emptied.
		alert(formulaTip, checkUpTip,"提示","知道了",null,1);
	}

	final void showLastEndTip(View v){
		String freeLastEndTip = getString(R.string.free_last_end_tip);
		// Type 2 gets its own end-of-period text; every other type uses the free variant.
		// showThisEndTip below makes the same choice.
		alert(2 == BusiUtil.getProductType() ?
				getString(R.string.last_end_tip):freeLastEndTip,"","提示","知道了",null,1);
	}

	final void showThisEndTip(View v){
		String freeThisEndTip = getString(R.string.free_this_end_tip);
		alert(2 == BusiUtil.getProductType() ?
				getString(R.string.this_end_tip):freeThisEndTip,"","提示","知道了",null,1);
	}

	//打开当前存货明细
    final void openCurrentStockDetail(View v){
		String productId = getIntent().getStringExtra("ProductId");
		Intent intent = new Intent();	//构造方法，意图
		intent.setAction(WiseActions.InventoryStockDetail_Action);//打开指定动作页面
		//创建模块[单元存货]对应StockType 2
		intent.putExtra("StockType", 2);
		intent.putExtra("AllCount", curStockCountView.getText());
		intent.putExtra("MainUnitName", mainUnitName);
		intent.putExtra("ProductId", productId);
		intent.putExtra("AllCountLabel", "当前存货");
		intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
		intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
		intent.putExtra("UnitRatio", unitRatio);
		intent.putExtra("UnitName", unitName);
		intent.putExtra("IsDecimal", isDecimal);
		startActivity(intent);
	}
	
	final void openWaitOutDetail(View v){
		String productId = getIntent().getStringExtra("ProductId");
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryStockDetail_Action);
		// StockType 4 is the awaiting-out detail; openWaitInDetail below uses 3.
		intent.putExtra("StockType", 4);
		intent.putExtra("AllCount", awaitingOutStockView.getText());
		intent.putExtra("MainUnitName", mainUnitName);
		intent.putExtra("AllCountLabel", "待出库库存");
		intent.putExtra("ProductId", productId);
		intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
		intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
		intent.putExtra("UnitRatio", unitRatio);
		intent.putExtra("UnitName", unitName);
		intent.putExtra("IsDecimal", isDecimal);
		startActivity(intent);
	}
	
	final void openWaitInDetail(View v){
		String productId = getIntent().getStringExtra("ProductId");		
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryStockDetail_Action);
		intent.putExtra("StockType", 3);
		intent.putExtra("AllCount", awaitingInStockView.getText());
		intent.putExtra("MainUnitName", mainUnitName);
		intent.putExtra("ProductId", productId);
		intent.putExtra("AllCountLabel", "待入库库存");
		intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
		intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
		intent.putExtra("UnitRatio", unitRatio);
		intent.putExtra("UnitName", unitName);
		intent.putExtra("IsDecimal", isDecimal);
		startActivity(intent);
	}
	
	/**
	 * Builds the tip shown by the formula icon. Type 51 starts from one string and appends parts
	 * when IsOpenIO is on and when multi-warehouse is on. Other types pick one of four strings
	 * from the IsOpenIO and multi-warehouse flags.
	 */
	private void initStockFormula(){
		String availableStockStr = "可用库存";
		if(BusiUtil.getProductType() == 51){//组合商品
			formulaTip = this.getString(R.string.stock_formula_tip1);
			if(UserLoginInfo.getInstances().getIsOpenIO()){
				formulaTip += this.getString(R.string.stock_formula_tip2);				
			}
			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
				formulaTip += "-锁库量";
			}
		}else{
			// Any IsOpenIO value other than 0 or 1 matches none of these branches, which leaves
			// formulaTip as it was, an empty string on first use.
			if(IsOpenIO == 1 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//启用收发存，但是未启用多仓库
				formulaTip = this.getString(R.string.stock_formula_tip3);
			}else if(IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//未启用收发存，也未启用多仓库
				formulaTip = checkUpTip;
				checkUpTip = "";
				if(showAvailableStock){//只读用户，可用库存 = 当前存货
					formulaTip = availableStockStr+"="+"当前存货";
				}
			}else if(IsOpenIO == 0 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//未启用收发存，开启多仓库
				formulaTip = this.getString(R.string.stock_formula_tip4);
			}else if(IsOpenIO == 1 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//启用了收发存和多仓库
				formulaTip = this.getString(R.string.stock_formula_tip5);
			}
			// For read-only users the in-transit term is appended after the chosen string.
			// Example: the no-feature case yields "可用库存=当前存货+在途库存".
			if(showAvailableStock) {//追加在途库存
				formulaTip = formulaTip + "+在途库存";
			}
		}
	}

	/**
	 * Writes all rows and settles their visibility in a fixed order: price permissions, then the
	 * whole-time or period layout, then offline hiding, then the stock-count rows, then the
	 * read-only override. Later steps override earlier ones, so reordering them changes what
	 * shows. recalcMultiUnitCounts calls it again after a unit change.
	 */
	private void refreshStockDisplay(){
		if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){//有查看成本价权限
			// An empty cost or total is shown as "0". The retail total below is written as given,
			// with no such default.
			costPriceView.setText(StringUtil.isStringEmpty(productCost) ? "0" : productCost);
			costPriceView2.setText(StringUtil.isStringEmpty(productCost) ? "0" : productCost);
			allAmtView.setText(StringUtil.isStringEmpty(productAmt) ? "0" : productAmt);
		}else{
			costPriceView2.setNoPermText();
			costPriceView.setNoPermText();
			allAmtView.setNoPermText();
		}
		if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){//有查看零售价权限
			allSaleAmtView.setText(productSaleAmt);
		}else{
			allSaleAmtView.setNoPermText();
		}
		initStockCountView.setText(initStockCount);
		outCountView.setText(outputStockCount);
		inCountView.setText(inputStockCount);
		previousDurationCountView.setText(previousPeriodStockCount);	
		currentDurationCountView.setText(currentPeriodStockCount);
		// In the whole-time layout the period rows are hidden and the total, cost and current rows
		// shown. The period layout is the reverse and also hides the order-stock row.
		if(isAllTime){//两个期限 全部存货和上期、本期存货 互斥
			findViewById(R.id.previous_duration_count_ll).setVisibility(View.GONE);
			findViewById(R.id.current_duration_count_ll).setVisibility(View.GONE);
			stockCountView.setVisibility(View.VISIBLE);
			costPriceView.setVisibility(View.VISIBLE);	
			allAmtView.setVisibility(View.VISIBLE);
			// Initial stock is shown only for types other than 2 and only if the header did not
			// hide it.
			if(2!=BusiUtil.getProductType() && !initStockHidden){//普通服务不显示期初
				initStockCountView.setVisibility(View.VISIBLE);
			}
			costPriceView2.setVisibility(View.GONE);
			curStockCountView.setVisibility(View.VISIBLE);
			allSaleAmtView.setVisibility(View.VISIBLE);
			
			((MenuView)findViewById(R.id.order_stock_count)).setTips(orderStockCount,getResources().getColor(R.color.detail_content));
		}else{
			findViewById(R.id.previous_duration_count_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.current_duration_count_ll).setVisibility(View.VISIBLE);			
			stockCountView.setVisibility(View.GONE);
			findViewById(R.id.fl_stock_count).setVisibility(View.GONE);
			costPriceView.setVisibility(View.GONE);	
			allAmtView.setVisibility(View.GONE);
			initStockCountView.setVisibility(View.GONE);
			costPriceView2.setVisibility(View.VISIBLE);
			curStockCountView.setVisibility(View.GONE);
			allSaleAmtView.setVisibility(View.GONE);
			findViewById(R.id.order_stock_count).setVisibility(View.GONE);
		}
		// Offline mode hides both price sections, whatever the permission checks above did.
		if(!BusiUtil.isOnlinePattern()){//如果非联网模式下，隐藏成本价及库存量
			findViewById(R.id.ll_price_line).setVisibility(View.GONE);
			findViewById(R.id.ll_price).setVisibility(View.GONE);
		}

		//库存数量显示
		if(IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//启用收发存或启用多仓库
			stockCountView.setLabel("可用库存");
			stockCountView.setText(availableStockCount);//只有开启收发存、仓库的情况下才有可用库存
			curStockCountView.setText(stockCountText);
			// Awaiting rows appear only for the whole-time view with IsOpenIO 1. A missing
			// IsAllTime extra counts as whole time. Example: multi-warehouse with IsOpenIO 0 hides
			// both awaiting rows.
			if((getIntent().hasExtra("IsAllTime")? getIntent().getBooleanExtra("IsAllTime", true) : true) && IsOpenIO == 1) { //全部存货
				awaitingOutStockView.setVisibility(View.VISIBLE);
				awaitingInStockView.setVisibility(View.VISIBLE);
				awaitingInStockView.setText(waitInStockCount);
				awaitingOutStockView.setText(waitOutStockCount);
			}else{
				awaitingOutStockView.setVisibility(View.GONE);
				awaitingInStockView.setVisibility(View.GONE);
			}
		}else{
			stockCountView.setLabel("库存数量");
			stockCountView.setText(stockCountText);
			curStockCountView.setVisibility(View.GONE);
			awaitingOutStockView.setVisibility(View.GONE);
			awaitingInStockView.setVisibility(View.GONE);
			
		}
		// The read-only override applies unless the user can edit data or the type is 2. It shows
		// the OnStock extra row and relabels the first row as available stock, replacing the label
		// set just above.
		if(LoginActivity.IsCanEditData || BusiUtil.getProductType() == 2){//可编辑数据 || 2普通服务
			
		}else{
			MenuView stockAmongSobsView = (MenuView)findViewById(R.id.stock_among_sobs);
			stockAmongSobsView.setVisibility(View.VISIBLE);
			stockAmongSobsView.setTips(this.getIntent().getStringExtra("OnStock"),
					getResources().getColor(R.color.detail_content));
			stockAmongSobsView.isShowArrow(false);
			stockAmongSobsView.setPadding();
			stockCountView.setLabel("可用库存");
			stockCountView.setText(availableStockCount);
		}
		// Type 51 gets its own order-stock tip; all other types use the general one.
		String orderStockCountTip = getString(R.string.stock_tip6);
		//组合商品使用单独的提示
		if(BusiUtil.getProductType() == 51){
			orderStockCountTip = this.getString(R.string.stock_tip7);
		}
		((MenuView)findViewById(R.id.order_stock_count)).setTip(orderStockCountTip);
	}

	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if(v.getId() == R.id.stock_running){//库存流水
			if(BusiUtil.getPermByMenuId(stockReportMenuId, BusiUtil.PERM_STOCK_DETAIL)){
				Intent intent = new Intent();
				String startTime = BusiUtil.getValueFromIntent(this.getIntent(), "StartTime");
				// StartTime and EndTime extras are forwarded under the keys StartDate and EndDate.
				String endTime = BusiUtil.getValueFromIntent(this.getIntent(), "EndTime");			
				String productId = BusiUtil.getValueFromIntent(this.getIntent(), "ProductId");
				String productName = BusiUtil.getValueFromIntent(this.getIntent(), "ProductName");
				String barcode = BusiUtil.getValueFromIntent(this.getIntent(), "Barcode");
				String unitName = BusiUtil.getValueFromIntent(this.getIntent(), "UnitName");
				String productImg = BusiUtil.getValueFromIntent(this.getIntent(), "ProductImg");
				String branchId = getIntent().getStringExtra("BranchId");
				String warehouseId = getIntent().getStringExtra("WarehouseId");
				String branchName = getIntent().getStringExtra("BranchName");
				String warehouseName = getIntent().getStringExtra("WarehouseName");
				String sobId = getIntent().getStringExtra("SOBId");
				String isDecimal = BusiUtil.getValueFromIntent(this.getIntent(), "IsDecimal");
				String productForm = BusiUtil.getValueFromIntent(this.getIntent(), "ProductForm");
				String propertyList = BusiUtil.getValueFromIntent(this.getIntent(), "PropertyList");
				TextView durationView = (TextView)findViewById(R.id.duration);
				intent.putExtra("IsAllTime", getIntent().getBooleanExtra("IsAllTime", true));
				intent.putExtra("ProductForm", productForm);
				intent.putExtra("PropertyList", propertyList);
				intent.putExtra("ProductName", productName);
				intent.putExtra("Barcode", barcode);
				// Duration is taken from the header TextView's current text rather than re-read
				// from the intent.
				intent.putExtra("Duration", durationView.getText().toString());
				intent.putExtra("ProductId", productId);
				intent.putExtra("StartDate", startTime);
				intent.putExtra("EndDate", endTime);
				intent.putExtra("UnitName", unitName);
				intent.putExtra("ProductImg", productImg);
				intent.putExtra("BranchId", branchId);
				intent.putExtra("BranchName", branchName);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("WarehouseName", warehouseName);
				intent.putExtra("SOBId", sobId);
				intent.putExtra("IsDecimal", isDecimal);
				intent.setClass(this, OrderStockRunningActivity.class);
				this.startActivity(intent);
			}else{
				AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),1);
			}
		}else if(v.getId() == R.id.order_stock_count){
    		String productId = getIntent().getStringExtra("ProductId");
    		Intent intent = new Intent();
    		intent.setAction(WiseActions.InventoryStockDetail_Action);
    		intent.putExtra("StockType", 5);
    		intent.putExtra("AllCount", ((MenuView)findViewById(R.id.order_stock_count)).getText());
    		intent.putExtra("MainUnitName", mainUnitName);
    		intent.putExtra("AllCountLabel", "锁库量");
			intent.putExtra("ProductId", productId);
			intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
    		intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
    		intent.putExtra("UnitRatio", unitRatio);
    		intent.putExtra("UnitName", unitName);
    		intent.putExtra("IsDecimal", isDecimal);
    		startActivity(intent);
		}
		else if(v.getId() == R.id.sn){
			String snProductId = getIntent().getStringExtra("ProductId");
			String snBranchId = getIntent().getStringExtra("BranchId");
			String snWarehouseId = getIntent().getStringExtra("WarehouseId");
			Intent snIntent = new Intent();
			snIntent.setAction(WiseActions.ProductSnList_Action);
			snIntent.putExtra("ProductId", snProductId);
			snIntent.putExtra("BranchId", snBranchId);
			snIntent.putExtra("WarehouseId", snWarehouseId);
			startActivity(snIntent);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager may be null, for example when the inherited setup gives none; registration
		// is then skipped. onStop unregisters under the same check, so shakes are ignored while
		// the screen is stopped.
		if(sensorManager != null)
		{
			sensorManager.registerListener(sensorEventListener,   
			    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),   
			    SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null)
		{
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * 摇一摇后进行相应动作
	 */
	public void sharkAction()
	{
		Intent  intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.StockQuery_Stock);
		startActivity(intent);	
	}
	
    /**
     * The SN row shows only when the account has SN enabled and the product's SNManage is "1". Any
     * other value, including null, hides it and leaves it without a click listener.
     */
    private void refreshSnEntry(){
        LinearLayout snLL = (LinearLayout)findViewById(R.id.sn);
        ImageView snIcon = (ImageView)findViewById(R.id.sn_icon);
        if(UserLoginInfo.getInstances().getIsOpenSN() && "1".equals(snManage)){//启用了商品SN 、并且此商品需要管理
        	snLL.setVisibility(View.VISIBLE);
        	snLL.setOnClickListener(this);
        	snIcon.setVisibility(View.VISIBLE);
        }else {
        	snLL.setVisibility(View.GONE);
        }
    }
    
	/**
	 * Resets mainUnitName and isDecimal from the intent's base unit and shows that name. The
	 * picker is made clickable only when the product has more than one unit; otherwise the unit
	 * row is hidden.
	 */
	private void setupUnitSelect(JSONArray unitList) {
		unitId = findMainUnitId(unitList);
		mainUnitName = BusiUtil.getValueFromIntent(this.getIntent(),"UnitName");
		isDecimal = BusiUtil.getValueFromIntent(this.getIntent(),"IsDecimal");
		unitSelectView = (SelectView) findViewById(R.id.sv_unit);
		unitSelectView.setText(mainUnitName);
		if(unitList.length() > 1){
			unitSelectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the list captured by this method call, not the unitList field.
					openUnitSelector(unitList,v);
				}
			});
		}else{
			findViewById(R.id.ll_unit).setVisibility(View.GONE);
		}
	}

	/**
	 * Request code 1 must match the check in onActivityResult. The current unitId is sent so the
	 * picker can mark it.
	 */
	final void openUnitSelector(JSONArray unitList,View v){
		Intent intent = new Intent();
		intent.setAction(WiseActions.BillProductUnitSelect_Action);
		intent.putExtra("UnitList", unitList.toString());
		intent.putExtra("UnitId",unitId);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Scans every entry and keeps the UnitId of the last one whose IsMainUnit is 1. Example:
	 * entries with IsMainUnit 0 for "u1" and 1 for "u2" give "u2". An empty list gives "". A
	 * JSONException stops the scan and returns what was found so far.
	 */
	private String findMainUnitId(JSONArray unitList){
		String unitId = "";
		try{
			for(int i=0;i< unitList.length();i++){
				JSONObject object =  unitList.getJSONObject(i);
				if(object.getInt("IsMainUnit")==1)
					unitId = object.getString("UnitId");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return unitId;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {//单位选择返回
		if(data != null){
			if(1 == requestCode){
				unitId = data.getStringExtra("UnitId");
				unitName = data.getStringExtra("UnitName");
				unitSelectView.setText(unitName);
				unitRatio = data.getStringExtra("UnitRatio");
				// unitName and unitRatio must be updated before this call, because the conversion
				// reads them.
				recalcMultiUnitCounts();
			}
		}
	}

	/**
	 * Re-reads every raw count from the intent and converts it with getMultiUnitCount, using the
	 * ratio, main unit, picked unit and decimal settings. The conversion always starts from the
	 * intent values, never from a previously converted string. Prices are re-read unchanged.
	 */
	private void recalcMultiUnitCounts(){
		stockCountText = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "StockCount"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());

		productCost = BusiUtil.getValueFromIntent(this.getIntent(), "ProductCost");
		productAmt = BusiUtil.getValueFromIntent(this.getIntent(), "ProductAmt");
		productSaleAmt = BusiUtil.getValueFromIntent(this.getIntent(), "ProductSaleAmt");
		initStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "InitStockCount"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		outputStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "OutputStockCount"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		inputStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "InputStockCount"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		previousPeriodStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "PreviousPeriodStockCount"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		currentPeriodStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "CurrentPeriodStockCount"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		waitInStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(),"WInStockCountStr"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		waitOutStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "WOutStockCountStr"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		availableStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "AvailableStockStr"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());
		orderStockCount = StringUtil.getMultiUnitCount(unitRatio, mainUnitName,unitName,BusiUtil.getValueFromIntent(this.getIntent(), "OrderStockCountStr"),isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());

		// Redraws all rows with the converted strings, using the same visibility rules as the
		// first render.
		refreshStockDisplay();
	}
}
