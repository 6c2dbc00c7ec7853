/*
 * Shows the sales statistics of a single product. Most figures come straight from the launching
 * Intent's extras, while a line chart and the sale tax-rate setting are requested through
 * ReportBusiness and arrive later in handle(). onCreate wires a shake listener to the handler,
 * sets the layout, then runs initView. The listener is registered in onResume and unregistered in
 * onStop. A shake message opens the help page, and tapping the sale_running view forwards the same
 * filter extras to the detail-list screen.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.NewWizard3Dialog;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.SaleLineChart;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleProductStatisticsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Prefix of the SharedPreferences flag key; showGuideWizard appends the app version name and
	 * prepends suffix, so the wizard is shown once per version name and suffix.
	 */
	public static String PARAM_IS_FIRST_TO_MAIN = "IS_FIRST_TO_MAIN_SPSA";
	/**
	 * Assigned in showGuideWizard and read by dismissWizard; it stays null when the wizard was
	 * already shown for this key.
	 */
	NewWizard3Dialog wizardDialog = null;
	
	// Shake events from the sensor listener open the help page
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					// IsOpenHelpPage is inherited from BaseActivity; while it is true a shake is
					// ignored instead of launching another help page.
					if(!IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the layout and before onResume, so the listener exists by the time
		// onResume registers it with sensorManager.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.sale_product_statistics);
		
		// Must follow setContentView because every step in initView looks up views by id.
		initView();
	}
	
	private void initView(){
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("商品销售统计");
		findViewById(R.id.sale_running).setOnClickListener(this);
		
		// Header and figures are filled synchronously from extras; the chart and tax-rate requests
		// only start here, and their results are applied in handle().
		loadProductHeader();
		fillStatistics();
		queryProductSaleChart();
		showGuideWizard();
		querySaleTaxRateIsOpenAndValue();

		// The tip icon's click is delegated to a separate listener object that holds this
		// activity.
		findViewById(R.id.iv_tip).setOnClickListener(new ProductProfitHintListener(this));
	}

	/**
	 * Explains gross profit as sales amount minus cost price times quantity; e.g. sales 1000, cost
	 * 6, quantity 100 gives 1000 - 600 = 400.
	 */
	final void showProfitHint(View v) {

		alert("销售毛利=销售额-成本价×销售量","若您希望进行销售毛利自检，可返回销售报表页面摇一摇手机查看更多帮助。","提示","知道了",null,1);

	}

	private void loadProductHeader(){
		String productName = BusiUtil.getValueFromIntent(getIntent(),"ProductName");
		String duration = BusiUtil.getValueFromIntent(getIntent(),"Duration");
		String productImg = BusiUtil.getValueFromIntent(getIntent(),"ProductImg");
		String productForm = BusiUtil.getValueFromIntent(getIntent(),"ProductForm");
		String propertyList = BusiUtil.getValueFromIntent(getIntent(),"PropertyList");
		TextView productNameTV = (TextView)findViewById(R.id.product_name);
		ImageView productImgV = (ImageView)findViewById(R.id.product_image);
		TextView durationTV = (TextView)findViewById(R.id.duration);
		// For product type 2 the property list is dropped from the displayed name.
		if (BusiUtil.getProductType() == 2){
			propertyList = "";
		}
		// Empty parts are skipped together with their slash: name "Tea", form "Box", properties
		// "Green" gives "Tea/Box/Green", and with no form it gives "Tea/Green".
		productNameTV.setText(productName + (StringUtil.isStringEmpty(productForm)?"":"/" + productForm) + (StringUtil.isStringEmpty(propertyList)?"":"/" + propertyList));
		durationTV.setText(duration);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this,isHidePicture);
		
		// Only a non-empty image URL gets a click listener and a load, with no_photo as the
		// placeholder; otherwise the image view keeps its layout content.
		if(StringUtil.isStringNotEmpty(productImg)){
			productImgV.setOnClickListener(new ProductStatisticsImageClickListener(this, productImg));
			asyncImageLoader.loadDrawableByPicasso(productImgV, productImg, R.drawable.no_photo);
		}
		
		String branchName = BusiUtil.getValueFromIntent(getIntent(),"BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(getIntent(),"WarehouseName");

		String saleRange = BusiUtil.getValueFromIntent(getIntent(),"SaleRange");
		LinearLayout branchLL = (LinearLayout)findViewById(R.id.branchLL);
		LinearLayout saleRangeLL = (LinearLayout)findViewById(R.id.sale_Range_ll);
		TextView saleRangeTV = (TextView)findViewById(R.id.sale_range);

		// For product type 51 the sale-range row is shown: "2" means physical store, "1" means
		// online shop, and any other value shows "All".
		if(BusiUtil.getProductType() == 51){
			saleRangeLL.setVisibility(View.VISIBLE);
			if (saleRange.equals("2")){
				saleRangeTV.setText("门店");
			}else if (saleRange.equals("1")){
				saleRangeTV.setText("网店");
			}else {
				saleRangeTV.setText("全部");
			}
		}

		TextView branchNameTV = (TextView)findViewById(R.id.branch);
		TextView warehouseNameTV = (TextView)findViewById(R.id.warehousename);
		// Type 1 with a system-branch user shows the branch row, with empty names falling back to
		// "all stores" and "all warehouses". Type 2 hides both the branch and warehouse rows, and
		// every other case hides only the branch row.
		if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()){
			branchLL.setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(branchName)){
				branchNameTV.setText(branchName);
			}else{
				branchNameTV.setText("全部门店");
			}
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameTV.setText(warehouseName);
			}else{
				warehouseNameTV.setText("全部仓库");
			}
		}else if(2 == BusiUtil.getProductType()){
			branchLL.setVisibility(View.GONE);
			findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
		}else{
			branchLL.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameTV.setText(warehouseName);
			}else{
				warehouseNameTV.setText("全部仓库");
			}
		}
	}

	/**
	 * Opens the full image through the inherited showProductImage; the view argument is not used.
	 */
	final void onProductImageClick(String productImg,
								   View v) {
		showProductImage(productImg);
	}

	private void fillStatistics(){
		String isDecimal = BusiUtil.getValueFromIntent(getIntent(),"IsDecimal");
		// Sale and return counts are formatted with the IsDecimal extra and the user's configured
		// count decimal digits.
		String saleCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(getIntent(),"SaleCount"),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		String saleAmt = BusiUtil.getValueFromIntent(getIntent(),"SaleAmt");
		String saleAvgAmt = BusiUtil.getValueFromIntent(getIntent(),"SaleAverage");
		String saleProfit = BusiUtil.getValueFromIntent(getIntent(),"SaleProfit");
		String saleProfitRate = BusiUtil.getValueFromIntent(getIntent(),"SaleProfitRate");

		String returnCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(getIntent(),"ReturnCount"),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		String returnAmt = BusiUtil.getValueFromIntent(getIntent(),"ReturnAmt");
		String unitName = BusiUtil.getValueFromIntent(getIntent(),"UnitName");
		String taxAmt = BusiUtil.getValueFromIntent(getIntent(),"TaxAmt");
		
		FormEditText saleCountTitleTV = (FormEditText)findViewById(R.id.sale_count);
		FormEditText saleAmtTV = (FormEditText)findViewById(R.id.sale_amt);
		FormEditText saleAvgTV = (FormEditText)findViewById(R.id.sale_average_amt);
		FormEditText returnCountTV = (FormEditText)findViewById(R.id.return_count);
		
		FormEditText saleProfitTV=(FormEditText) findViewById(R.id.sale_profit);
		FormEditText saleProfitRateTV=(FormEditText) findViewById(R.id.sale_profit_rate);
		FormEditText returnAmtTV=(FormEditText) findViewById(R.id.return_amt);
		FormEditText taxAmtTV=(FormEditText) findViewById(R.id.tax_amt);
		
		saleCountTitleTV.setText(saleCount+unitName);
		saleAmtTV.setText(saleAmt);
		saleAvgTV.setText(saleAvgAmt);
		// Profit and profit rate need the cost-price permission. Without it the rate shows "-" and
		// the profit field shows its no-permission text. With it, a missing rate is replaced by
		// "0" before "%" is appended.
		if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
			saleProfitTV.setText(saleProfit);
			saleProfitRateTV.setText(StringUtil.replaceNullStr(StringUtil.doubleStrToStr(saleProfitRate),"0") +"%");
		}else{
			saleProfitRateTV.setText("-");
			saleProfitTV.setNoPermText();
		}
		
		// A missing return count is replaced by "0" before the unit name is appended.
		returnCountTV.setText(StringUtil.replaceNullStr(returnCount, "0")+unitName);
		returnAmtTV.setText(returnAmt);
		// Whether this tax row is visible is decided later in handle(), from the tax-rate
		// configuration.
		taxAmtTV.setText(taxAmt);
	}
	
	/**
	 * Sends the same filters that produced the summary figures. A JSONException is only logged, so
	 * the screen keeps its extra-based figures without a chart.
	 */
	private void queryProductSaleChart(){
		String startDate = BusiUtil.getValueFromIntent(getIntent(),"StartDate");
		String endDate = BusiUtil.getValueFromIntent(getIntent(),"EndDate");
		String warehouseId = BusiUtil.getValueFromIntent(getIntent(),"WarehouseId");
		String productId = BusiUtil.getValueFromIntent(getIntent(),"ProductId");
		String branchId = BusiUtil.getValueFromIntent(getIntent(),"BranchId");
		String sobid = BusiUtil.getValueFromIntent(getIntent(),"SOBId");
		String saleRange = BusiUtil.getValueFromIntent(getIntent(),"SaleRange");
		
		ReportBusiness busiImpl = new ReportBusiness(this);
		try {
			busiImpl.queryProductSaleChartReport(productId, startDate, 
					endDate, warehouseId, branchId,sobid,saleRange);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dispatches asynchronous results by action name. A response whose RP_IsSuccess is false shows
	 * its RP_Message as a dialog.
	 */
	@Override
	public void handle(Object data,MessageType msgType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData busiData = (BusinessData) data;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					String actName = busiData.getActionName();
					if("ACT_ProductSaleChartReport".equals(actName)){
						JSONObject chartData = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						SaleLineChart slineChart = new SaleLineChart(this);
						slineChart.initLineChart(chartData);
						LinearLayout view = (LinearLayout)findViewById(R.id.chart_view);
						// A new chart is appended to chart_view for each chart response received.
						view.addView(slineChart);
					}else if("ACT_Config_TaxRate_Sale".equals(actName)){
						// Stored in the inherited isOpenSaleTaxRate. A ConfigValue of 1 shows the
						// tax row and any other value hides it.
						isOpenSaleTaxRate = busiData.getData().getJSONObject("Data").getInt("ConfigValue");

						if(1 == isOpenSaleTaxRate){
							findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.tax_amt).setVisibility(View.GONE);
						}
					}
				}else{
					sendMessageToActivity(busiData.getData().getString(
							BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs for every message, including after a caught JSONException, so base-class handling
		// still happens.
		super.handle(data, msgType);
	}

	@Override
	public void onClick(View v) {
		// Forwards the filter and product extras to the detail-list action. Duration is read from
		// the displayed text, which loadProductHeader filled from the Duration extra. Barcode and
		// IsAll are passed through even though this screen does not use them.
		if(v.getId() == R.id.sale_running){
			Intent intent= new Intent();
			String startDate = BusiUtil.getValueFromIntent(getIntent(),"StartDate");
			String endDate = BusiUtil.getValueFromIntent(getIntent(),"EndDate");
			String productId = BusiUtil.getValueFromIntent(getIntent(),"ProductId");
			String productName = BusiUtil.getValueFromIntent(getIntent(),"ProductName");
			String barcode = BusiUtil.getValueFromIntent(getIntent(),"Barcode");
			String unitName = BusiUtil.getValueFromIntent(getIntent(),"UnitName");
			String productImg = BusiUtil.getValueFromIntent(getIntent(),"ProductImg");
			String branchId = BusiUtil.getValueFromIntent(getIntent(),"BranchId");
			String sobid = BusiUtil.getValueFromIntent(getIntent(),"SOBId");
			String isAll = BusiUtil.getValueFromIntent(getIntent(),"IsAll");
			TextView durationTV = (TextView)findViewById(R.id.duration);
			String warehouseid = BusiUtil.getValueFromIntent(getIntent(),"WarehouseId");
			String branchName = BusiUtil.getValueFromIntent(getIntent(),"BranchName");
			String warehouseName = BusiUtil.getValueFromIntent(getIntent(),"WarehouseName");
			String isDecimal = BusiUtil.getValueFromIntent(getIntent(),"IsDecimal");
			String productForm = BusiUtil.getValueFromIntent(getIntent(),"ProductForm");
			String propertyList = BusiUtil.getValueFromIntent(getIntent(),"PropertyList");
			String saleRange = BusiUtil.getValueFromIntent(getIntent(),"SaleRange");
			intent.putExtra("ProductForm", productForm);
			intent.putExtra("PropertyList", propertyList);
			
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("BranchName", branchName);
			
			intent.putExtra("ProductName", productName);
			intent.putExtra("Barcode", barcode);
			intent.putExtra("Duration", durationTV.getText().toString());
			intent.putExtra("ProductId", productId);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);
			intent.putExtra("UnitName", unitName);
			intent.putExtra("WarehouseId", warehouseid);
			intent.putExtra("ProductImg", productImg);
			intent.putExtra("IsAll", isAll);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("SOBId", sobid);
			intent.putExtra("IsDecimal", isDecimal);
			intent.putExtra("SaleRange", saleRange);
			
			intent.setAction(WiseActions.SaleProductDetailList_Action);
			startActivity(intent);
		}
	}
	
	private void showGuideWizard(){
		SharedPreferences sharedPreferences = getSharedPreferences(
				APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		String KEY = PARAM_IS_FIRST_TO_MAIN+AndroidUtil.getAppVersionName(this);
		
		// The flag is committed before the dialog is created, so the wizard is not offered again
		// under this key even if it is closed without a tap.
		if(sharedPreferences.getBoolean(suffix+KEY,false)){
			return;
		}else{
			sharedPreferences.edit().putBoolean(suffix+KEY,true).commit();
		}
		wizardDialog = NewWizard3Dialog.createDialog(this,0, 20);
		// Tapping anywhere on the wizard's root layout dismisses it.
		wizardDialog.findViewById(R.id.all_ll).setOnClickListener(new ProductStatisticsDismissListener(this));
		wizardDialog.show();
	}

	/**
	 * Only reachable after showGuideWizard created the dialog and attached the listener, so
	 * wizardDialog is non-null here.
	 */
	final void dismissWizard(View v) {
		wizardDialog.dismiss();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager is inherited and may be null, in which case no shake detection runs. Each
		// registration here is paired with the unregister in onStop.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Opens HelpPageActivity with the sale-statistics module id, using the inherited baseContext.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Sale_Statistics);
		startActivity(intent);
	}
}
