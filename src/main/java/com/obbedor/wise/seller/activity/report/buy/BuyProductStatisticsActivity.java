/*
 * Shows a product's purchase totals for a period, all taken from extras of the launching intent,
 * and links to the bill-by-bill list. Creation fills the header and the figures, then asks for the
 * purchase tax-rate setting. handle shows or hides the tax amount once that reply arrives. Tapping
 * the running-list row forwards the same filters to the detail list screen. While the screen is
 * active, an accelerometer listener reports shakes through messageHandler, which opens this
 * report's help page.
 */
package com.obbedor.wise.seller.activity.report.buy;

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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;

import org.json.JSONException;

public class BuyProductStatisticsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// messageHandler is a field initializer, so it already exists here, and the listener posts
		// shake events to it.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.buy_report_product_statistics);
		initViews();
	}

	private void initViews() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("商品进货统计");
		findViewById(R.id.buy_running).setOnClickListener(this);
		fillProductInfo();
		fillStatistics();
		// The tax row keeps its layout visibility until the reply reaches handle.
		queryBuyTaxRateIsOpenAndValue();// 判断是否开启进货税率
	}

	/**
	 * Follows the same header rules as the detail list screen. Name, form and properties are
	 * joined with slashes, properties are dropped for product type 2, and the image gets a click
	 * handler and a load only when an image name is present.
	 */
	private void fillProductInfo() {

		String productName = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
		String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
		String form = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
		String propertys = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
		final String imgName = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");

		TextView txtProductName = (TextView) findViewById(R.id.product_name);
		ImageView product_image = (ImageView) findViewById(R.id.product_image);
		TextView txtDuration = (TextView) findViewById(R.id.duration);
		txtDuration.setText(duration);

		if(BusiUtil.getProductType() == 2){
			propertys = "";
		}
		
		txtProductName.setText(productName+(StringUtil.isStringEmpty(form) ? "" : "/"+form)+(StringUtil.isStringEmpty(propertys) ? "" : "/"+propertys));

		
		
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);

		if (StringUtil.isStringNotEmpty(imgName)) {
			product_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onProductImageClick(imgName,v);
				}
			});
			asyncImageLoader.loadDrawableByPicasso(product_image, imgName, R.drawable.no_photo);
		}
		
		String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.branchLL);
		TextView txtBranchName = (TextView) findViewById(R.id.branch);
		TextView txtWarehouseName = (TextView) findViewById(R.id.warehousename);
		if((1 == BusiUtil.getProductType()) && UserLoginInfo.getInstances().getIsSysBranch()) {
			linearLayout.setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(branchName))txtBranchName.setText(branchName);
			else txtBranchName.setText("全部门店");
			
			if(StringUtil.isStringNotEmpty(warehouseName))txtWarehouseName.setText(warehouseName);
			else txtWarehouseName.setText("全部仓库");
		}else if(2 == BusiUtil.getProductType()){
			linearLayout.setVisibility(View.GONE);
			// Type 2 hides the warehouse row through warehousenameLL here, where the detail list
			// uses ll_warehouse. The other two cases match that screen.
			findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouseName))txtWarehouseName.setText(warehouseName);
			else txtWarehouseName.setText("全部仓库");
		}
	}

	final void onProductImageClick(String imgName, View v) {
		showProductImage(imgName);
	}

	private void fillStatistics() {
		String isDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
		// Counts go through getCountByUnit with the IsDecimal flag and the login's count decimal
		// digits, and then the unit name is appended. Amounts, the average and the tax amount are
		// shown exactly as passed.
		String buyCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(getIntent(), "BuyCount"),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		String buyAmt = BusiUtil.getValueFromIntent(getIntent(), "BuyAmt");
		String buyAverage = BusiUtil.getValueFromIntent(getIntent(), "BuyAverage");
		String returnCount = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(getIntent(), "ReturnCount"),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		String returnAmt = BusiUtil.getValueFromIntent(getIntent(), "ReturnAmt");
		String unitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
		String taxAmt = BusiUtil.getValueFromIntent(getIntent(), "TaxAmt");// 进货税额

		FormEditText buy_count = (FormEditText) findViewById(R.id.buy_count);
		FormEditText buy_amt = (FormEditText) findViewById(R.id.buy_amt);
		FormEditText buy_average_amt = (FormEditText) findViewById(R.id.buy_average__amt);

		FormEditText return_count = (FormEditText) findViewById(R.id.return_count);
		FormEditText return_amt = (FormEditText) findViewById(R.id.return_amt);
		FormEditText tax_amt = (FormEditText) findViewById(R.id.tax_amt);

		buy_count.setText(buyCount + unitName);
		// Only the return count has a 0 fallback. A return count that replaceNullStr treats as
		// null shows as 0 followed by the unit.
		return_count.setText(StringUtil.replaceNullStr(returnCount, "0") + unitName);

		buy_amt.setText(buyAmt);
		buy_average_amt.setText(buyAverage);
		return_amt.setText(returnAmt);
		tax_amt.setText(taxAmt);
	}

	@Override
	public void handle(Object data_, MessageType type) {
		try {
			if (data_ instanceof BusinessData) {
				BusinessData data = ((BusinessData) data_);
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// 进货税率
					if ("ACT_Config_TaxRate_Buy".equals(data.getActionName())) {
						// Stored in the inherited isOpenPurchaseTaxRate field, not in a local
						// variable.
						isOpenPurchaseTaxRate = data.getData().getJSONObject("Data")
								.getInt("ConfigValue");
						if (1 == isOpenPurchaseTaxRate) {// 1 表示开启，则显示税额
							findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
						} else {
							// Any value other than 1, including 0, hides the tax amount.
							findViewById(R.id.tax_amt).setVisibility(View.GONE);
						}
					}
				} else {
					// Any failed reply, whatever its action, is shown as a dialog.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Runs after the local handling, and also after a logged JSONException, so the base class
		// receives every message.
		super.handle(data_, type);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int viewId = v.getId();
		// Only the running-list row is wired to this listener in initViews.
		if (viewId == R.id.buy_running) {
			Intent intent = new Intent();
			String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
			String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
			String productId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
			String productName = BusiUtil.getValueFromIntent(getIntent(), "ProductName");
			String barcode = BusiUtil.getValueFromIntent(getIntent(), "Barcode");
			String unitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
			String imgName = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
			
			String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
			String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
			String isAll = BusiUtil.getValueFromIntent(getIntent(), "IsAll");
			final String form = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
			final String propertys = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
			// Duration is read back from the header TextView, which fillProductInfo set from the
			// same extra.
			final String duration = ((TextView) findViewById(R.id.duration)).getText().toString();
			
			String warehouseId =
					BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
			String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
			String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
			String IsDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
			// These keys match the extras the detail list screen reads, so its header and query
			// use this screen's filters and IsDecimal value.
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("ProductName", productName);
			intent.putExtra("Barcode", barcode);
			intent.putExtra("Duration",duration);
			intent.putExtra("ProductId", productId);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);
			intent.putExtra("UnitName", unitName);
			intent.putExtra("ProductImg", imgName);
			
			intent.putExtra("IsAll", isAll);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("SOBId", sobId);
			intent.putExtra("IsDecimal", IsDecimal);
			
			intent.putExtra("ProductForm", form);
			intent.putExtra("PropertyList", propertys);
			intent.setAction(WiseActions.BuyProductDetailList_Action);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			// Registering here and unregistering in onStop means no shake listener stays
			// registered after the screen is stopped.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Opens the help page with this report's module id, using baseContext as the context.
	 */
	public void sharkAction() {
		Intent in = new Intent();
		in.setClass(baseContext, HelpPageActivity.class);
		in.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Buy_Statistics);
		startActivity(in);
	}

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				// A shake opens help only while IsOpenHelpPage is false. Any other message is
				// ignored.
				if (!IsOpenHelpPage) {
					sharkAction();
				}
				break;
			default:
				break;
			}
		}
	};

}
