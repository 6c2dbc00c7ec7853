/*
 * Lets a seller change the prices on an online order before resubmitting it. Each product in the
 * "ProductList" extra becomes one row, and price edits are written straight back into that
 * product's JSONObject, after which the order total is recomputed. When detail discount is on, the
 * price, discount rate and discounted price boxes of a row update one another. Choosing a price
 * type opens another screen with request 101, and its result is written into the row and box
 * recorded in selectedIndex and priceEdit. Confirming builds per-line change data and calls
 * changePrice, and handle() closes the screen with result 1 on success.
 */
package com.obbedor.wise.seller.order.sale;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnlineChangePriceActivity extends BaseActivity {

	private TitleBarView titleBar;

	private TextView totalValueView;

	private LinearLayout productListLayout;
	private EditView otherFeeView;
	private EditView redPacketView;

	/**
	 * Parsed once from the intent; the row watchers mutate its objects in place (SalePrice,
	 * DiscountPrice, DiscountRate, SaleAmt, PriceType), and recalculateTotal and submitChangePrice
	 * read them from here.
	 */
	private JSONArray productList;

	/**
	 * Target box for the next price-select result: the row's price box or its discounted price
	 * box; set only in startPriceSelect and restored after recreation.
	 */
	private EditText priceEdit;

	private String contactName;

	/**
	 * Index into both productList and productListLayout; these match because rows are added in
	 * list order.
	 */
	private int selectedIndex;

	private String clientRank;

	private String orderNo;

	/**
	 * Shake events from the sensor listener arrive here and open the help page unless it is
	 * already open.
	 */
	Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE: // 摇一摇打开帮助页
				if(!IsOpenHelpPage)
					sharkAction();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 默认折扣率： 100%
	 */
	private double defaultDiscountRate = 100;

	/**
	 * 是否开启销售单级明细折扣设置
	 */
	private boolean saleDetailDiscountOpen = false;

	/**
	 * 订单金额
	 */
	private double totalAmount = 0;

	/**
	 * 折扣率、单价、折后单价联动时防止互相触发
	 */
	private boolean discountRateChanging = false;

	/**
	 * Each of these flags is set in its watcher's onTextChanged and cleared in afterTextChanged,
	 * so a nested setText that loops back to the same box during a chain is ignored instead of
	 * recursing.
	 */
	private boolean priceChanging = false;

	private boolean discountPriceChanging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is created here but only registered in onResume and removed in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

		setContentView(R.layout.activity_order_online_change_price);

		titleBar = (TitleBarView) findViewById(R.id.title);
		totalValueView = (TextView) findViewById(R.id.tv_product_total_value);
		productListLayout = (LinearLayout) findViewById(R.id.ll_product_list);
		otherFeeView = (EditView) findViewById(R.id.ev_other_fee);
		redPacketView = (EditView) findViewById(R.id.red_discount);

		// Rows are rebuilt from the intent extras on every create, including after recreation.
		setupViews();

		// Restores which row and which box a pending price-select result should fill; the rows
		// exist again because setupViews has just rebuilt them in the same order, and getChildAt
		// yields null for an index with no row.
		if(savedInstanceState != null){
			selectedIndex = savedInstanceState.getInt("SelectedIndex");
			View selectedItem = productListLayout.getChildAt(selectedIndex);
			if(selectedItem != null)
				priceEdit = (EditText) selectedItem.findViewById(savedInstanceState.getInt("SelectedBoxId", R.id.price));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SelectedIndex", selectedIndex);
		// Stores the box's view id rather than the view itself; R.id.price is the default when no
		// selection has been made yet.
		outState.putInt("SelectedBoxId", priceEdit != null ? priceEdit.getId() : R.id.price);
	}

	private void setupViews(){

		initTitleBar();

		loadOrderData();
	}

	private void loadOrderData(){

		contactName = getIntent().getStringExtra("ContactName");
		clientRank = getIntent().getStringExtra("ClientRank");
		orderNo = getIntent().getStringExtra("OrderNo");
		// This extra drives recalculateTotal and the discount views, while swapPriceWithDiscount
		// and submitChangePrice check the flag on UserLoginInfo instead.
		saleDetailDiscountOpen = getIntent().getBooleanExtra("IsOpenSaleDetailDiscount",false);

		try {
			//零售订单商品信息
			productList = new JSONArray(getIntent().getStringExtra("ProductList"));

			for(int i = 0;i < productList.length();i ++){

				JSONObject productJson = productList.getJSONObject(i);

				final String productId = productJson.getString("ProductId");
				final String productUnit = productJson.getString("ProductUnit");

				View productItem = getLayoutInflater().inflate(R.layout.item_order_online_sale_change_price, null);

				TextView productNameView = (TextView) productItem.findViewById(R.id.product_name);
				productNameView.setText(ProductUtils.getProductNameWithSpecificationProperty(productJson));

				TextView countView = (TextView) productItem.findViewById(R.id.tv_count);
				// Count and unit name are joined with no separator, e.g. "3" and "box" give
				// "3box".
				countView.setText(String.format("%s%s",productJson.getString("SaleCount"),productJson.getString("ProductUnitName")));

				TextView labelView = (TextView) productItem.findViewById(R.id.tv_label);

				String productLabel = productJson.getString("ProductLabel");

				ProductUtils.setLabelDataToView(labelView, productLabel);

				/**
				 * 开启明细折扣时交换SalePrice与DiscountPrice字段值
				 */
				swapPriceWithDiscount(productJson);

				// This local shadows the field, so the field stays untouched until a price-select
				// button is clicked.
				final EditText priceEdit = (EditText) productItem.findViewById(R.id.price);
				priceEdit.setText(StringUtil.parseMoneyEdit(productJson.getString("SalePrice"),MoneyDecimalDigits));
				priceEdit.addTextChangedListener(ProductUtils.moneyTextWatcher(priceEdit,"单价"));
				// Accepts a number (zero included) or empty text, stores the raw text as SalePrice
				// and recomputes the total; any other text leaves the stored price unchanged.
				priceEdit.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						try {
							if(StringUtil.isInputNumberAllowZero(s.toString()) || StringUtil.isStringEmpty(s.toString())){
								productJson.put("SalePrice",s.toString());
								recalculateTotal();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
												  int after) {

					}

					public void afterTextChanged(Editable s) {

					}
				});

				// LowerPrice is read once per row. On leaving the box, the stored SalePrice is
				// compared with it: with LowerPrice 10 and SalePrice "8.5" a toast warns, but
				// nothing is blocked. A LowerPrice of 0 or less disables the check.
				final double lowerPrice = StringUtil.strToDouble(BusiUtil.getValue(productJson, "LowerPrice"));
				priceEdit.setOnFocusChangeListener((v, hasFocus) -> {

					try {
						if(!hasFocus && lowerPrice > 0 && StringUtil.strToDouble(productJson.getString("SalePrice")) < lowerPrice){
							showToastMessage("当前售价低于最低售价");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				});
				final EditText discountRateEdit = (EditText) productItem.findViewById(R.id.et_discount_rate);
				final EditText discountPriceEdit = (EditText) productItem.findViewById(R.id.et_discount_price);
				// A product that already has DiscountRate keeps its stored rate and discounted
				// price. Otherwise DiscountPrice is seeded with the shown price at a 100 rate, so
				// the total, which then reads DiscountPrice, matches the sale price.
				if(saleDetailDiscountOpen){

					if(productJson.has("DiscountRate")){

						bindDiscountViews(productItem,discountRateEdit,priceEdit,discountPriceEdit,productJson.getString("DiscountRate"),productJson.getString("DiscountPrice"),productJson);
					}else{
						productJson.put("DiscountPrice",priceEdit.getText().toString());
						bindDiscountViews(productItem,discountRateEdit,priceEdit,discountPriceEdit,StringUtil.doubleToString(defaultDiscountRate),priceEdit.getText().toString(),productJson);
					}

				}

				ImageView productTypeView = (ImageView) productItem.findViewById(R.id.iv_extra);
				CrossImageView productImageView = (CrossImageView) productItem.findViewById(R.id.miv_package);

				// Package rows hide both price-select buttons and show their component images.
				// Other rows share one listener for both buttons, and the clicked view's id later
				// decides which box is filled.
				if(productJson.has("PackageDetail")){

					productItem.findViewById(R.id.btn).setVisibility(View.GONE);
					productTypeView.setImageResource(R.drawable.order_product_tc);
					productTypeView.setVisibility(View.VISIBLE);

					productImageView.setImages(productJson.getJSONArray("PackageDetail"));
					productItem.findViewById(R.id.ib_discount_more).setVisibility(View.GONE);

				}else{
					if(productJson.has("Ext3") && productJson.getString("Ext3").equals("1")){ //商品类型
						productTypeView.setImageResource(R.drawable.order_product_tj);
						productTypeView.setVisibility(View.VISIBLE);
					}

					productImageView.setSingleImage(productJson.getString("ProductImg"));

					SingleLineDiscountConfirmListener singleLineDiscountConfirmListener = new SingleLineDiscountConfirmListener(i, priceEdit, discountPriceEdit, productUnit, productId, productJson);
					productItem.findViewById(R.id.btn).setOnClickListener(singleLineDiscountConfirmListener);
					productItem.findViewById(R.id.ib_discount_more).setOnClickListener(singleLineDiscountConfirmListener);
				}

				productListLayout.addView(productItem);


			}

			/**
			 * 重算总金额
			 */
			recalculateTotal();

			otherFeeView.setText(getIntent().getStringExtra("OtherFee"));

			redPacketView.setText(getIntent().getStringExtra("RedPacket"));
			// The red packet field is made visible only when the amount is above zero.
			if(StringUtil.strToDouble(getIntent().getStringExtra("RedPacket")) > 0)
			{
				redPacketView.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Captures one row's index, boxes and product so that a click on either button forwards to
	 * startPriceSelect.
	 */
	private class SingleLineDiscountConfirmListener implements View.OnClickListener{

		private int position;
		private EditText priceEdit;
		private EditText discountPriceEdit;
		private String productUnit;
		private String productId;
		private JSONObject productJson;

		SingleLineDiscountConfirmListener(int position, EditText priceEdit, EditText discountPriceEdit, String productUnit, String productId, JSONObject productJson){

			this.position = position;
			this.priceEdit = priceEdit;
			this.discountPriceEdit = discountPriceEdit;
			this.productUnit = productUnit;
			this.productId = productId;
			this.productJson = productJson;
		}

		@Override
		public void onClick(View v) {

			startPriceSelect(position,priceEdit,discountPriceEdit,productUnit,productId,productJson,v);
		}
	}

	/**
	 * 启动价格选择
	 * @param position
	 * @param productUnit
	 * @param productId
	 * @param productJson
	 * @param callView 回调的View
	 */
	final void startPriceSelect(int position,EditText priceEdit,EditText discountPriceEdit,String productUnit,String productId,JSONObject productJson,View callView){

		// The row and target box are recorded before launching, because onActivityResult gets back
		// only the price and the price type id.
		selectedIndex = position;

		// The btn button fills the price box; ib_discount_more fills the discounted price box.
		if(callView.getId() == R.id.btn)		// 选择结果回填的输入框
			this.priceEdit = priceEdit;
		else
			this.priceEdit = discountPriceEdit;

		Intent priceSelectIntent = new Intent();
		priceSelectIntent.setAction(WiseActions.PriceSelect_Action);
		priceSelectIntent.putExtra("Type", "1");
		priceSelectIntent.putExtra("ContactName", contactName);
		priceSelectIntent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
		priceSelectIntent.putExtra("ProductUnit", productUnit);
		priceSelectIntent.putExtra("ProductId", productId);
		// The product's current PriceType is passed as the preselected entry.
		priceSelectIntent.putExtra("SelectedId", BusiUtil.getValue(productJson, "PriceType"));
		priceSelectIntent.putExtra("ClientRank", clientRank);
		priceSelectIntent.putExtra("IsOrder",true);

		if (BusiUtil.getValue(productJson, "Ext3").equals("1")) {
			priceSelectIntent.putExtra("ShowTJ", true);
		}

		// Request code 101 is the only one onActivityResult handles.
		startActivityForResult(priceSelectIntent, 101);
	}

	/**
	 * 开启明细折扣时交换SalePrice与DiscountPrice字段值
	 * @param productJson
	 */
	private void swapPriceWithDiscount(JSONObject productJson){

		// Swaps only when the login-level detail discount flag is on and the product has
		// DiscountPrice. For example, SalePrice "12" and DiscountPrice "10" become SalePrice "10"
		// and DiscountPrice "12", so the price box shows 10.
		if(productJson.has("DiscountPrice") && UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){

			try {
				String tmpPrice = productJson.getString("DiscountPrice");
				productJson.put("DiscountPrice",productJson.getString("SalePrice"));
				productJson.put("SalePrice",tmpPrice);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重算订单总金额
	 */
	private void recalculateTotal() throws JSONException {

		totalAmount = 0;

		for(int i = 0;i < productList.length();i++){

			JSONObject product = productList.getJSONObject(i);

			// With detail discount on, lines are priced by DiscountPrice, otherwise by SalePrice.
			double price = StringUtil.strToDouble(product.getString(saleDetailDiscountOpen ? "DiscountPrice" : "SalePrice"));

			// For example, a SaleCount of 3 at a price of 9.5 gives 28.5. That figure is stored as
			// the line's SaleAmt, which submitChangePrice sends.
			double perSaleAmt = StringUtil.mul(product.getDouble("SaleCount"),price);

			product.put("SaleAmt",perSaleAmt);

			totalAmount = StringUtil.add(perSaleAmt,totalAmount);

		}

		// The total is shown rounded to the login's price decimal digits, while totalAmount keeps
		// the unrounded sum.
		totalValueView.setText(StringUtil.parseMoneyView(DoubleUtil.getPriceStr(totalAmount,
				UserLoginInfo.getInstances().getPriceDecimalDigits()),UserLoginInfo.getInstances().getPriceDecimalDigits()));

	}


	private void initTitleBar(){

		titleBar.setTitle("订单改价");
		// The right-hand "完成" button submits the change.
		titleBar.setBtnRightFour("完成", new ConfirmClickListener(),"完成");

	}

	private class ConfirmClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			onConfirmClick(v);
		}
	}

	/**
	 * 提交改价
	 * @param v
	 */
	final void onConfirmClick(View v){

		submitChangePrice();

	}

	/**
	 * 提交改价
	 */
	private void submitChangePrice(){

		String saleId = getIntent().getStringExtra("SaleId");
		//改价以后的其他费用
		double otherFee = StringUtil.doubleStrToDouble(otherFeeView.getText());
		//红包金额
		double RedPacket =  StringUtil.doubleStrToDouble(redPacketView.getText());
		// 获取改价以后的整单金额

		double TotalSaleAmt = totalAmount;

		JSONArray detailArray = new JSONArray();
		for(int i = 0;i < productList.length();i++){

			JSONObject changeData = new JSONObject();
			try {
				JSONObject product = productList.getJSONObject(i);
				String salePrice = product.getString("SalePrice");

				// An empty price on any line aborts the whole submission with a toast, and nothing
				// is sent.
				if(StringUtil.isStringEmpty(salePrice)){
					showToastMessage("请输入单价");
					return;
				}

				// When the product has a DiscountRate, both the rate and the discounted price go
				// through Validator as required values. The first failure is shown in an alert and
				// submission stops.
				if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){

					if(product.has("DiscountRate")){

						JSONArray validatorArray = new JSONArray();
						String discountRate = BusiUtil.getValue(product, "DiscountRate");
						validatorArray.put(new JSONObject().put(Validator.Param_Tip, "折扣率")
								.put(Validator.Param_MustInput, true)
								.put(Validator.Param_Value, discountRate)
								.put(Validator.Param_Type, 4));

						String discountPrice = BusiUtil.getValue(product, "DiscountPrice");
						validatorArray.put(new JSONObject().put(Validator.Param_Tip, "折后单价")
								.put(Validator.Param_MustInput, true)
								.put(Validator.Param_Value, discountPrice)
								.put(Validator.Param_Type, 4));

						JSONObject result = Validator.validatorData(validatorArray);
						if (!result.getBoolean(Validator.Param_CanExecute)) {
							alert(result.getString(Validator.Param_ErrorMsg));
							return;
						}

					}
				}else{

					// Without the login-level flag, the discount fields are stripped from the
					// product, so the has("DiscountRate") check below sends none.
					product.remove("DiscountRate");
					product.remove("DiscountPrice");
				}

				//对应原订单商品明细的ID
				changeData.put("Id",product.getString("Id"));
				//商品价格
				changeData.put("SalePrice",salePrice);
				changeData.put("SaleAmt",product.getDouble("SaleAmt"));

				changeData.put("PriceType", BusiUtil.getValue(product, "PriceType"));

				if(product.has("DiscountRate")){
					changeData.put("DiscountRate", BusiUtil.getValue(product, "DiscountRate"));
					changeData.put("DiscountPrice", BusiUtil.getValue(product, "DiscountPrice"));
				}

				// ProductType is 1 when PTId has a value, otherwise 2.
				if(StringUtil.isStringNotEmpty(BusiUtil.getValue(product,"PTId"))){
					changeData.put("ProductType", 1);
				}else{
					changeData.put("ProductType", 2);
				}

			} catch (JSONException e) {

				// After a JSON failure, the partly filled changeData is still appended.
				e.printStackTrace();
			}
			detailArray.put(changeData);
		}
		// The final amount is the lines' total plus other fee minus red packet: 100 + 5 − 8 gives
		// 97, while 3 + 0 − 5 gives −2, which is rejected.
		double SaleAmt = TotalSaleAmt + otherFee - RedPacket; // 老板完成最终的改价后的整单金额
		if (SaleAmt < 0){
			showToastMessage("总计金额必须大于等于0");
			return;
		}
		//发起改价请求
		saleAndstorageBusiness.changePrice(orderNo,saleId,detailArray,otherFee,TotalSaleAmt,SaleAmt);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked; any returned data for request 101 is applied.
		if(requestCode==101 && data!=null)
		{
			try {
				JSONObject product = productList.getJSONObject(selectedIndex);
				product.put("PriceType",data.getStringExtra("SelectedId"));	//更新价格类型

				// The target gets focus before its text is set, which steers the focus checks in
				// the linked watchers. Filling the price box updates the discounted price but then
				// leaves the rate as it is. Filling the discounted price box recomputes the rate.
				priceEdit.requestFocus();
				priceEdit.setText(data.getStringExtra("Price"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handle(Object data, MessageType messageType) {

		BusinessData businessData;

		try {

			if(data instanceof BusinessData){

				businessData = (BusinessData)data;

				// On success, only the ACT_CHANGE_PRICE action shows a toast, sets result 1 and
				// finishes. Any failure shows its message in a dialog.
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){

					if("ACT_CHANGE_PRICE".equals(businessData.getActionName())){

						showToastMessage(businessData.getData().getString(BusinessData.RP_Message));

						setResult(1);

						finish();
					}
				}else{
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The accelerometer is registered on resume and removed in onStop, only when the inherited
		// sensorManager exists.
		if (null != sensorManager) {
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		if (null != sensorManager) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction(){

		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// Opens the help page for the online price-change module.
		intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Online_ModPrice);
		startActivity(intent);
	}


	/**
	 * 绑定折扣率、折后单价
	 * @param productItem
	 * @param discountRateEdit
	 * @param priceEdit
	 * @param discountPriceEdit
	 * @param discountRate
	 * @param discountPrice
	 * @param productJson
	 */
	private void bindDiscountViews(View productItem, EditText discountRateEdit, EditText priceEdit, EditText discountPriceEdit, String discountRate, String discountPrice, JSONObject productJson){

		// Shows the rate and discounted price rows and hides the btn button, so only
		// ib_discount_more remains for price selection.
		productItem.findViewById(R.id.include_discount_rate).setVisibility(View.VISIBLE);
		productItem.findViewById(R.id.include_discount_price).setVisibility(View.VISIBLE);
		productItem.findViewById(R.id.btn).setVisibility(View.GONE);

		// The rate is shown with 2 decimals and the discounted price with the login's price
		// digits. Both are set before their watchers are attached, so the first fill triggers no
		// linkage.
		discountRateEdit.setText(StringUtil.parseMoneyEdit(discountRate,2));
		discountPriceEdit.setText(StringUtil.parseMoneyEdit(discountPrice,UserLoginInfo.getInstances().getPriceDecimalDigits()));
		discountPriceEdit.addTextChangedListener(ProductUtils.moneyTextWatcher(discountPriceEdit,"折后单价"));
		discountPriceEdit.addTextChangedListener(new TextWatcher() {

			String previousText = "";

			// Derives the rate as discounted price ÷ price × 100; for example, 8 against a price
			// of 10 gives 80.00. It also stores DiscountPrice and recomputes the total. When the
			// price is zero, neither is stored; when the box is empty, only the rate is reset to
			// 100.00.
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				String discountPriceStr = s.toString();

				if(!discountPriceChanging){

					discountPriceChanging = true;

					if(StringUtil.isStringNotEmpty(discountPriceStr)){

						String priceStr = priceEdit.getText().toString();

						if(StringUtil.isNotZero(priceStr)){

							String discountRate = DoubleUtil.getPriceStr(DoubleUtil.mul(
									DoubleUtil.div(discountPriceStr,priceStr),100)
									, UserLoginInfo.getInstances().getPriceDecimalDigits());
							try {
								productJson.put("DiscountPrice",discountPriceStr);

								recalculateTotal();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The rate is written only while the user is not typing in the price
							// or rate box, so their input is not overwritten.
							if(getWindow().getCurrentFocus() != priceEdit && getWindow().getCurrentFocus() != discountRateEdit)
								discountRateEdit.setText(discountRate);
						}
					}else{
						discountRateEdit.setText("100.00");
					}
				}

				previousText = discountPriceStr;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			public void afterTextChanged(Editable s) {

				discountPriceChanging = false;
			}
		});

		discountRateEdit.addTextChangedListener(ProductUtils.moneyTextWatcher(discountRateEdit,"折扣率",2));
		discountRateEdit.addTextChangedListener(new TextWatcher() {

			String previousText = "";

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				String discountRateStr = s.toString();

				// Text with more than 3 digits after the point is reverted. For example, "85.1234"
				// has 4 decimals and returns to the previous text.
				if (s.toString().contains(".") && s.length() - 1
						- s.toString().indexOf(".") > 3){

					discountRateEdit.setText(previousText);
					discountRateEdit.setSelection(start);
				}else{
					if(!discountRateChanging){

						discountRateChanging = true;

						if(StringUtil.isStringNotEmpty(discountRateStr)){

							String priceStr = priceEdit.getText().toString();

							// The discounted price is the rate times the price ÷ 100; for example,
							// 80 × 12.5 ÷ 100 gives 10.00. Writing it fires the discounted price
							// watcher, which stores DiscountPrice and updates the total.
							String discountPrice = DoubleUtil.getPriceStr(DoubleUtil.div(
									DoubleUtil.mul(discountRateStr,priceStr),100)
									, UserLoginInfo.getInstances().getPriceDecimalDigits());
							try {
								productJson.put("DiscountRate",discountRateStr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(getWindow().getCurrentFocus() != discountPriceEdit)
								discountPriceEdit.setText(discountPrice);

						}
					}
					previousText = discountRateStr;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {


			}

			public void afterTextChanged(Editable s) {

				discountRateChanging = false;
			}
		});

		// Attached after the SalePrice watcher from loadOrderData. It recomputes the discounted
		// price from the current rate text and, unless that box has focus, writes it there, which
		// in turn updates the stored DiscountPrice and the total.
		priceEdit.addTextChangedListener(new TextWatcher() {

			String previousText = "";

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				String priceStr = s.toString();

				if(!priceChanging){

					priceChanging = true;

					if(StringUtil.isStringNotEmpty(priceStr)){

						String discountRate = discountRateEdit.getText().toString();

						String discountPrice = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(discountRate,priceStr),100)
								, UserLoginInfo.getInstances().getPriceDecimalDigits());

						if(getWindow().getCurrentFocus() != discountPriceEdit)
							discountPriceEdit.setText(discountPrice);
					}
				}
				previousText = priceStr;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {


			}

			public void afterTextChanged(Editable s) {

				priceChanging = false;
			}
		});


	}
}
