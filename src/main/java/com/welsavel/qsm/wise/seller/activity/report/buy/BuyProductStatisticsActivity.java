/*
 * Shows purchase totals for one product over a period. The product, dates, filters and amounts all
 * come from intent extras. After the header and figures are filled from those extras, a tax-rate
 * config query runs. Its reply in handle shows or hides the tax amount row. The flow button passes
 * the same context on to the purchase detail list. The screen also listens for shakes from
 * onResume to onStop, and a shake opens a help page.
 */
package com.welsavel.qsm.wise.seller.activity.report.buy;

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

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 商品进货统计 
**/
public class BuyProductStatisticsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//摇一摇监听
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
		// The layout must be set before initViews, because every lookup below runs against it.
		setContentView(R.layout.buy_report_product_statistics);
		initViews();
	}

	private void initViews() {
		((TitleBarView) findViewById(R.id.titleBar)).setTitle("商品进货统计");
		findViewById(R.id.buy_running).setOnClickListener(this);
		fillProductHeader();
		fillStatistics();
		// Runs last. The tax row is already filled from TaxAmt, and the reply to this query only
		// sets whether the row is visible.
		queryBuyTaxRateIsOpenAndValue();//查询进货税率是否开启
	}

	/**
	 * 填充商品信息
	 */
	private void fillProductHeader(){
		String proName=BusiUtil.getValueFromIntent(getIntent(),"ProductName");
		String datevalue=BusiUtil.getValueFromIntent(getIntent(),"Duration");
		String productForm=BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
		String propertyList=BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
		// 商品图片
		final String imgsrc = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
		TextView product_name_txt = (TextView) findViewById(R.id.product_name);
		TextView barcode = (TextView) findViewById(R.id.duration);
		ImageView productImage= (ImageView) findViewById(R.id.product_image);
		barcode.setText(datevalue);
		// Product type 3 drops the property list from the title, the same rule the detail list
		// uses.
		if(3 ==BusiUtil.getProductType()){
			propertyList = "";
		}
		// Only non-empty form and property values are added, each after a "/".
		product_name_txt.setText(proName+ ((StringUtil.isStringEmpty(productForm))? "":"/"+productForm)
				+ ((StringUtil.isStringEmpty(propertyList))? "":"/"+propertyList));

		AsyncImageLoader ail=new AsyncImageLoader(this, isHidePicture);
		// With an empty image URL the image gets no click handler and no load.
		if(StringUtil.isStringNotEmpty(imgsrc)){
			productImage.setOnClickListener(view->{
				onProductImageClick(imgsrc, view);
			});
			//获取商品图片
			ail.loadDrawableByPicasso(productImage, imgsrc, R.drawable.no_photo);
		}


		String branchName=BusiUtil.getValueFromIntent(getIntent(),"BranchName");
		String warehouseName=BusiUtil.getValueFromIntent(getIntent(),"WarehouseName");

		LinearLayout branchNameLL = (LinearLayout)BuyProductStatisticsActivity.this.findViewById(R.id.branchLL);
		TextView branchNameTextView = (TextView)BuyProductStatisticsActivity.this.findViewById(R.id.branch);
		TextView warehouseNameTextView = (TextView)BuyProductStatisticsActivity.this.findViewById(R.id.warehousename);
		// Branch and warehouse rows follow the same product-type rules as the detail list. This
		// layout's warehouse row id is warehousenameLL.
		if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()){
			branchNameLL.setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(branchName)){
				branchNameTextView.setText(branchName);
			}else{
				branchNameTextView.setText("全部门店");
			}
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameTextView.setText(warehouseName);
			}else{
				warehouseNameTextView.setText("全部仓库");
			}
		}else if(3 == BusiUtil.getProductType()){
			branchNameLL.setVisibility(View.GONE);
			findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
		}else{
			branchNameLL.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouseName)){
				warehouseNameTextView.setText(warehouseName);
			}else{
				warehouseNameTextView.setText("全部仓库");
			}
		}

	};

	//点击商品图片，查看大图
	private void onProductImageClick(String imgsrc,View view){
		showProductImage(imgsrc);
	}

	/***
	 * 填充商品统计信息
	 */
	private void fillStatistics() {
		String isDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
		// Counts are formatted using the IsDecimal setting and the user's count decimal digits.
		// Amounts are shown as received.
		String buy_count = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(getIntent(), "BuyCount"),isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
		String buy_amt = BusiUtil.getValueFromIntent(getIntent(), "BuyAmt");
		String buy_average = BusiUtil.getValueFromIntent(getIntent(), "BuyAverage");
		String return_count = StringUtil.getCountByUnit(BusiUtil.getValueFromIntent(getIntent(), "ReturnCount"),isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
		String return_amt_str = BusiUtil.getValueFromIntent(getIntent(), "ReturnAmt");
		// An empty return amount is shown as "0".
		String return_amt = StringUtil.isStringEmpty(return_amt_str)? "0" :return_amt_str;
		String unitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
		String taxAmt = BusiUtil.getValueFromIntent(getIntent(),"TaxAmt");//进货税额

		FormEditText buy_count_ftxt = (FormEditText) findViewById(R.id.buy_count);
		FormEditText buy_amt_ftxt = (FormEditText) findViewById(R.id.buy_amt);
		FormEditText buy_averge_ftxt = (FormEditText) findViewById(R.id.buy_average__amt);
		FormEditText return_count_ftxt = (FormEditText) findViewById(R.id.return_count);
		FormEditText return_amt_ftxt = (FormEditText) findViewById(R.id.return_amt);
		FormEditText tax_amt_ftxt = (FormEditText) findViewById(R.id.tax_amt);

		// The unit name is appended straight to the count, so "12" with unit "kg" shows "12kg".
		buy_count_ftxt.setText(buy_count + unitName);
		// A null return count is shown as "0" before the unit is added.
		return_count_ftxt.setText(StringUtil.replaceNullStr(return_count,"0") + unitName);
		buy_amt_ftxt.setText(buy_amt);
		buy_averge_ftxt.setText(buy_average);
		return_amt_ftxt.setText(return_amt);
		tax_amt_ftxt.setText(taxAmt);
	}

	/**
	 * 处理消息
	 * @param data
	 * @param type
	 */
	@Override
	public void handle(Object data, MessageType type) {
		try{
			if(data instanceof BusinessData){
				BusinessData busdata = (BusinessData)data;
				boolean isSuccess = busdata.getData().getBoolean(BusinessData.RP_IsSuccess);
				if ( isSuccess ) {
					//数据获取成功，显示获取到的数据
					if("ACT_Config_TaxRate_Buy".equals(busdata.getActionName())){
						JSONObject obj = busdata.getData().getJSONObject("Data");
						isOpenPurchaseTaxRate = obj.getInt("ConfigValue");
						if(1 == isOpenPurchaseTaxRate){
							findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.tax_amt).setVisibility(View.GONE);
						}
					}
				} else {
					// Any failed reply shows its server message in a dialog, whatever the action.
					String rp_Message = busdata.getData().getString(BusinessData.RP_Message);
					sendMessageToActivity(rp_Message,MessageType.SHOW_DIALOG);}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		//调用父类处理方法处理公共数据
		super.handle(data, type);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.buy_running:
				Intent intent = new Intent();
				String StartDate=BusiUtil.getValueFromIntent(getIntent(),"StartDate");
				String EndDate=BusiUtil.getValueFromIntent(getIntent(),"EndDate");
				String ProductId=BusiUtil.getValueFromIntent(getIntent(),"ProductId");
				String ProductName=BusiUtil.getValueFromIntent(getIntent(),"ProductName");
				String Barcode=BusiUtil.getValueFromIntent(getIntent(),"Barcode");
				String UnitName=BusiUtil.getValueFromIntent(getIntent(),"UnitName");
				String productimg=BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
				String BranchId=BusiUtil.getValueFromIntent(getIntent(), "BranchId");
				// Falls back to the logged-in user's SOB id when the intent has none.
				String SOBId=StringUtil.isStringNotEmpty(BusiUtil.getValueFromIntent(getIntent(), "SOBId"))?BusiUtil.getValueFromIntent(getIntent(), "SOBId"):UserLoginInfo.getInstances().getSobId();
				String IsAll=BusiUtil.getValueFromIntent(getIntent(), "IsAll");
				String productForm=BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
				String propertyList=BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
				TextView date=(TextView) BuyProductStatisticsActivity.this.findViewById(R.id.duration);
				String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");

				String branchName=BusiUtil.getValueFromIntent(getIntent(),"BranchName");
				String warehouseName=BusiUtil.getValueFromIntent(getIntent(),"WarehouseName");

				//商品度量单位配置
				String configValue = BusiUtil.getValueFromIntent(getIntent(),"IsDecimal");

				intent.putExtra("WarehouseName", warehouseName);
				intent.putExtra("BranchName", branchName);
				intent.putExtra("ProductName", ProductName);
				intent.putExtra("Barcode", Barcode);
				// Duration is read from the displayed text, which fillProductHeader set from the
				// Duration extra.
				intent.putExtra("Duration", date.getText().toString());
				intent.putExtra("ProductId", ProductId);
				intent.putExtra("StartDate", StartDate);
				intent.putExtra("EndDate", EndDate);
				intent.putExtra("UnitName", UnitName);
				intent.putExtra("ProductImg", productimg);
				intent.putExtra("BranchId", BranchId);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("SOBId", SOBId);
				// The detail list reads this value into its static IsDecimal.
				intent.putExtra("IsDecimal", configValue);
				intent.putExtra("ProductForm",  productForm);
				intent.putExtra("PropertyList",propertyList);

				// The detail list is opened by action name, not by class.
				intent.setAction(WiseActions.BuyProductDetailList_Action);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		//注册传感器
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!= null){
			//对象销毁时，释放传感器资源
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	Handler shakeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// What 10 is the listener's shake message. It is ignored while a help page is
				// already open, so repeated shakes do not stack help screens.
				case 10:
					if(!IsOpenHelpPage){
						//摇一摇成功
						sharkAction();
					}
					break;
			}
		}
	};

	/**
	 * 抽象出来的摇一摇动作
	 */
	public void sharkAction(){
		//摇一摇动作
		Intent intent = new Intent();
		// Passes this report's module id so the help page opens at the purchase statistics topic.
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_Buy_Statistics);
		startActivity(intent);
	}
}
