/*
 * Edits one product-package row of a sale or sale order. It reads the row's count, price, tax rate
 * and package components from the launching intent and lets the user change them. On save it
 * writes the values back into the row at Position of a static list owned by the caller activity,
 * chosen by ActionType. Price, count, total and tax fields recompute one another through text
 * watchers that share the updating flag, and an optional discount field tracks the price against
 * the reference price. Stock is checked per component by adding this package's need to what other
 * rows already use, with CurStoreCount values that a warehouse stock query may refresh through
 * handle.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself only to open the package component view; every other control gets an
 * anonymous listener.
 */
public class SaleProductPackageEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sends the warehouse stock query; the reply comes back through handle.
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;
	private TitleBarView titleBar = null;
	/**
	 * PTId of the package being edited; checkStoreEnough uses it together with position to leave
	 * this row out of the other rows' stock usage.
	 */
	String ptId = "";
	/**
	 * Working price and count that the watchers compute from; each is replaced only when its field
	 * holds an accepted value, so an invalid entry leaves the last good one in use.
	 */
	String salePrice = "";
	String saleCount = "";
	/**
	 * Tax rate in percent as text, set to "0" when the intent gives none, so tax sums fall back to
	 * zero.
	 */
	String taxRate = "";
	private String taxAmt = "";
	/**
	 * The caller's static row list, not copied here: saving edits the map at position, and
	 * deleting removes it, which is how the caller sees the change.
	 */
	private List<Map<String,Object>> productList;
	int position = 0;
	FormEditText priceEdit = null;
	EditText countEdit = null;
	FormEditText totalAmtEdit = null;
	FormEditText taxRateEdit = null;
	FormEditText taxAmtEdit = null;
	/**
	 * Shared re-entry guard for the price, count, total and tax-rate watchers; each one sets other
	 * fields, and this flag turns the nested watcher calls into no-ops.
	 */
	boolean updating = false;
	private Button shortButton = null;
	private Button plusButton = null;
	private String actionType = "";
	String placeholder = "";
	private TextView referPriceView = null;
	boolean priceEdited = false;
	boolean placeholderFlag = false;
	String referPrice = "";
	/**
	 * Package components as parsed from the PackageDetail extra; it stays null when the extra is
	 * missing or fails to parse, and checkStoreEnough then reports no shortage.
	 */
	JSONArray packageDetail = null;
	boolean isDetail = false;
	/**
	 * 0 makes a stock shortage block the change with a dialog; 1 only shows a warning toast and
	 * lets the sale go on.
	 */
	int oweState = 0;
	private FormRemarkEditText remarkEdit = null;
	private String saleRemark = "";
	private EditText discountEditText;
	private String auditState = "";
	/**
	 * Separate guards for the discount and price pair, cleared in each watcher's afterTextChanged.
	 */
	private boolean discountUpdating = false;
	private boolean priceUpdating = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.busi_pt_product_edit);
		initView();
	}

	private void initView() {
		saleStorageBusiness = new SaleAndStorageBusiness(this);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		saleCount = getIntent().getStringExtra("SaleCount");
		salePrice = getIntent().getStringExtra("SalePrice");
		ptId = getIntent().getStringExtra("PTId");
		taxRate = getIntent().getStringExtra("TaxRate");
		position = getIntent().getIntExtra("Position", 0);
		actionType = getIntent().getStringExtra("ActionType");
		oweState = getIntent().getIntExtra("OweState" , 0);

		// Must run after ActionType is read above, since the list is chosen by it.
		initListData();

		if (StringUtil.isStringEmpty(taxRate)) {
			taxRate = "0";
		}
		if (getIntent().hasExtra("SaleRemark")) {
			saleRemark = getIntent().getStringExtra("SaleRemark");
		}

		remarkEdit = ((FormRemarkEditText) findViewById(R.id.remark));
		remarkEdit.setMaxLength(100);
		if(BusiUtil.getProductType() == 2)
			remarkEdit.setVisibility(View.GONE);
		taxAmt = getIntent().getStringExtra("TaxAmt");
		priceEdit = (FormEditText) findViewById(R.id.price);
		// Discount mode is on only when the intent carries DiscountRate; saveProduct checks the
		// same extra before reading discountEditText, which stays null otherwise.
		if (getIntent().hasExtra("DiscountRate")){
			priceEdit.setLabel("折后单价(元)");
			String discountRate = getIntent().getStringExtra("DiscountRate");
			FormEditText et =(FormEditText) findViewById(R.id.fet_discount);
			et.setText(discountRate);
			et.setVisibility(View.VISIBLE);
			// The inner edit text of the discount field, which bindDiscount watches and updates.
			discountEditText = ((FormEditText) findViewById(R.id.fet_discount)).getTxtValue();
			bindDiscount(discountRate);
		}

		countEdit = (EditText) findViewById(R.id.count);
		totalAmtEdit = (FormEditText) findViewById(R.id.totalAmt);
		taxRateEdit = (FormEditText) findViewById(R.id.taxRate);
		taxAmtEdit = (FormEditText) findViewById(R.id.taxAmt);
		shortButton = (Button) findViewById(R.id.short_btn);
		plusButton = (Button) findViewById(R.id.plus_btn);
		// The tax section is shown only when this value is 1; saveProduct validates the tax rate
		// under the same condition.
		if(getIntent().hasExtra("IsOpenTaxRate"))
			isOpenSaleTaxRate = StringUtil.StringToInt(getIntent().getStringExtra("IsOpenTaxRate"));

		if(isOpenSaleTaxRate == 1){
			findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
		}
		if (actionType.equals(WiseActions.SaleAddForMultiWarehouse_Action)
				|| actionType.equals(WiseActions.SaleAdd_Action)) {
			titleBar.setTitle("销售商品");
		} else {
			if(BusiUtil.getProductType() == 51)
				titleBar.setTitle("门店订单商品");
			else
				titleBar.setTitle("销售订单商品");
		}

		// An online order overrides the title chosen above.
		if(getIntent().hasExtra("IsOnlineOrder")&&getIntent().getBooleanExtra("IsOnlineOrder",false))
			titleBar.setTitle("线上订单商品");

		((TextView) findViewById(R.id.title)).setText("销售信息");
		if (getIntent().hasExtra("IsDetail"))
			isDetail = true;

		// The save button exists only outside detail mode, so a detail view can never write back
		// to the list.
		if(!isDetail) {
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
					new View.OnClickListener() {
						public void onClick(View v) {
							saveProduct();
						}
					}, "保存");
		}

		if(isDetail){
			findViewById(R.id.delete_product).setVisibility(View.GONE);
			if(getIntent().hasExtra("HasReturn")) {
				String ReturnCount = BusiUtil.getValueFromIntent(getIntent(),"ReturnCount");
				findViewById(R.id.ll_ruturn_count).setVisibility(View.VISIBLE);
				FormEditText fet = (FormEditText)findViewById(R.id.return_count);
				fet.setText(StringUtil.isStringEmpty(ReturnCount)? "0" :ReturnCount);
			}
		}else{
			findViewById(R.id.delete_product).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the row came from an order and is the last one, it is not removed;
					// result 2 tells the caller to return to the order detail. Otherwise the row
					// is removed from the shared list and result 1 is set.
					int count = productList.size();
					if(getIntent().getBooleanExtra("IsFromOrder", false)&&count==1){
						confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(2);
								finish();
							}
						});
					}else {
						confirm("确定删除该销售商品吗?", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								productList.remove(position);
								setResult(1);
								baseAct.finish();
							}
						});
					}
				}
			});
		}

		if(getIntent().hasExtra("RefPrice"))
			referPrice = getIntent().getStringExtra("RefPrice");

		if(getIntent().hasExtra("AuditState"))
			auditState = getIntent().getStringExtra("AuditState");

		//产品套餐详情，供参考
		if (getIntent().hasExtra("PackageDetail")) {
			String productPackageDetail = getIntent().getStringExtra("PackageDetail");
			try {
				packageDetail = new JSONArray(productPackageDetail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		((View)findViewById(R.id.product_package_detail)).setOnClickListener(this);

		// Runs after every extra is read and every view is found, because it fills the fields and
		// binds the watchers.
		showProductInfo();
		// The warehouse stock query is sent only for the two multi-warehouse actions.
		if (actionType.equals(WiseActions.SaleAddForMultiWarehouse_Action) || actionType.equals("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse")) {
			queryWarehouseStock();
		}
	}

	/**
	 * Asks for current stock of every package component in the chosen warehouse; nothing is sent
	 * when WarehouseId is empty. The answer arrives later in handle, so checks made before it use
	 * the CurStoreCount values from the intent's package data.
	 */
	private void queryWarehouseStock() {
		String warehouseId = getIntent().getStringExtra("WarehouseId");
		if(StringUtil.isStringNotEmpty(warehouseId)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("WarehouseId", warehouseId);
				jsonObject.put("OrderProductList", packageDetail);
				saleStorageBusiness.queryProductStockByWarehouseId(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Points productList at the static list of the activity matching actionType; any action not
	 * matched falls to the multi-warehouse sale list.
	 */
	private void initListData(){
		if(actionType.equals("com.obbedor.wise.seller.free.action.saleOrderAdd")){
			productList = SaleOrderAdd.listData;
		}else if(actionType.equals("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse")){
			productList = SaleOrderAddForMultiWarehouseActivity.listData;
		}else if(actionType.equals(WiseActions.SaleAdd_Action)){
			productList = SaleAddActivity.listData;
		}else{
			productList = SaleAddForMultiWarehouseActivity.listData;
		}
	}

	/**
	 * Validates price, count, total and, when tax is on, the rate; then requires a whole package
	 * count and, unless the action is saleOrderAdd, enough stock. Only then does it write the
	 * fields into the row at position, set result 1 and finish. A failed check leaves the row
	 * untouched and the screen open.
	 */
	void saveProduct() {
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Validator.Param_Tip, "单价").put(
					Validator.Param_MustInput, true).put(Validator.Param_Value,
					priceEdit.getText()).put(Validator.Param_Type,
					4);
			jsonArray.put(jsonObject);
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put(Validator.Param_Tip, "数量").put(
					Validator.Param_MustInput, true).put(Validator.Param_Value,
					countEdit.getText().toString()).put(Validator.Param_Type,
					16);
			jsonArray.put(jsonObject2);
			JSONObject jsonObject3 = new JSONObject();
			jsonObject3.put(Validator.Param_Tip, "总价").put(
					Validator.Param_MustInput, true).put(Validator.Param_Value,
					totalAmtEdit.getText()).put(Validator.Param_Type,
					4);
			jsonArray.put(jsonObject3);

			if (1 == isOpenSaleTaxRate) {
				JSONObject jsonObject5 = new JSONObject();
				jsonObject5.put(Validator.Param_Tip, "税率").put(
						Validator.Param_MustInput, true)
						.put(Validator.Param_Value, taxRateEdit.getText())
						.put(Validator.Param_Type, 15);
				jsonArray.put(jsonObject5);
			}
			JSONObject validatorResult = Validator.validatorData(jsonArray);
			boolean canExecute = validatorResult
					.getBoolean(Validator.Param_CanExecute);
			if (!canExecute) {
				String errorMsg = validatorResult
						.getString(Validator.Param_ErrorMsg);
				// A price error also moves focus to the price field before the alert.
				if(errorMsg.contains("单价"))
					priceEdit.getTxtValue().requestFocus();
				alert(validatorResult.getString(Validator.Param_ErrorMsg));
			} else {
				// Checks saleCount, the last accepted count, rather than the raw field text.
				if (!CommonUtil.checkInt(saleCount)) {
					alert("商品套餐数量必须输入整数");
					return;
				}
				if (!actionType.equals("com.obbedor.wise.seller.free.action.saleOrderAdd")) {
					// oweState is re-read from the intent here; with oweState 1 a shortage does
					// not stop the save, and checkStoreEnough shows no dialog.
					oweState = getIntent().getIntExtra("OweState", 0);
					if (checkStoreEnough( "" + StringUtil.strToDouble(saleCount), packageDetail, true) && oweState == 0) {
						return;
					}
				}


				saleRemark = remarkEdit.getText();
				Map<String,Object> selectItem = productList.get(position);
				selectItem.put("TaxRate", taxRateEdit.getText());
				String taxAmt = taxAmtEdit.getText();
				selectItem.put("TaxAmt",taxAmt);
				// Example: total 100 and tax 13 store an AfterTaxAmt of 113.0 as a double, while
				// the other amounts are stored as text.
				double taxAmtDouble = StringUtil.strToDouble(totalAmtEdit.getText()) + StringUtil.strToDouble(taxAmt);
				selectItem.put("AfterTaxAmt",taxAmtDouble);
				selectItem.put("ProductUnitName", "个");
				selectItem.put("SaleAmt", totalAmtEdit.getText());
				selectItem.put("SalePrice", priceEdit.getText());
				selectItem.put("SaleCount", saleCount);
				selectItem.put("SaleRemark", saleRemark);
				if(getIntent().hasExtra("DiscountRate")){
					selectItem.put("DiscountRate",discountEditText.getText().toString());
				}

				// Result 1 tells the caller the shared row has changed.
				setResult(1);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, only the warehouse stock reply is acted on; any failed reply has its message
	 * shown as a dialog.
	 */
	@Override
	public void handle(Object busiData, MessageType action) {
		try {
			if (busiData instanceof BusinessData) {
				BusinessData data = (BusinessData) busiData;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_queryProductStockByWarehouseId".equals(data.getActionName())) {
						updateStoreCount(data.getData().getJSONArray("Data"));
					}
				} else {
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs reply entries with package components by index, so the reply must list components in
	 * the same order and be at least as long; otherwise the JSONException is caught in handle.
	 */
	private void updateStoreCount(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < packageDetail.length(); i++) {
			JSONObject jsonObject = packageDetail.getJSONObject(i);
			JSONObject jsonObject1 = jsonArray.getJSONObject(i);
			jsonObject.put("CurStoreCount", jsonObject1.getString("CurStoreCount"));
		}
	}

	private void showProductInfo() {
		// An empty count becomes 0; otherwise the count drops by one only while above 1. Setting
		// the text runs the count watcher, which updates saleCount and the totals.
		shortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = countEdit.getText().toString();
				try {
					if (StringUtil.isStringEmpty(count)) {
						countEdit.setText("0");
					} else {
						if (StringUtil.strToDouble(count) > 1) {
							countEdit.setText(StringUtil.getCountByUnit(
									StringUtil.strToDouble(count) - 1 , true,
									UserLoginInfo.getInstances().getCountDecimalDigits()));
						}
					}
				} catch (Exception e) {
					countEdit.setText("0");
				}
				updateShortButton();
			}
		});
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = countEdit.getText().toString();
				try {
					if (StringUtil.isStringEmpty(count)) {
						countEdit.setText("1");
					} else {
						//库存不足时需要加一个提示
						boolean isStoreShort = checkStoreEnough( "" + StringUtil.add(StringUtil.strToDouble(saleCount), 1), packageDetail, false);
						// The increment is blocked only on a shortage with oweState 0; with
						// oweState 1 it goes ahead, and the count watcher then shows its warning
						// toast.
						if (!(isStoreShort && oweState == 0)) {
							countEdit.setText(StringUtil.getCountByUnit(
									StringUtil.strToDouble(count) + 1, true,
									UserLoginInfo.getInstances().getCountDecimalDigits()));
						}
						if (isStoreShort && oweState == 0) {
							Dialog dialog = AndroidUtil.initDialog(baseAct, "该商品套餐中部分商品库存不足，无法选择套餐。", "友情提示 ", "知道了", null, null, null, true);
							if(!(dialog instanceof Dialog)){
								dialog.show();
							}else{
								VdsAgent.showDialog((Dialog)dialog);
							}
						}
					}
				} catch (Exception e) {
					countEdit.setText("1");
				}
			}
		});

		String productName = getIntent().getStringExtra("ProductName");
		remarkEdit.setText(saleRemark);
		((TextView) findViewById(R.id.product_name)).setText(productName);
		referPriceView = (TextView) findViewById(R.id.refer_price);
		// Shows the reference price per package formatted to MoneyDecimalDigits.
		referPriceView.setText("参考价：" + StringUtil.parseMoneyView(referPrice,MoneyDecimalDigits) + "/个");
		countEdit.setText(StringUtil.formatCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		taxRateEdit.setText(taxRate);
		// In edit mode the total is recomputed from count and price, for example 2 × 15.5 = 31,
		// and the watchers are bound afterwards so this setup does not trigger them.
		if (!isDetail) {
			priceEdit.setText(StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits));
			taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt, MoneyDecimalDigits));
			double totalAmt = StringUtil.strToDouble(saleCount)
					* StringUtil.strToDouble(salePrice);
			totalAmtEdit.setText(StringUtil.parseMoneyEdit(totalAmt + "", MoneyDecimalDigits));
			bindTextWatchers();
			updateShortButton();
		} else {
			priceEdit.setState(false, false);
			((FormEditText) findViewById(R.id.fet_discount)).setState(false, false);
			totalAmtEdit.setState(false, false);
			taxRateEdit.setState(false, false);
			taxAmtEdit.setState(false, false);
			remarkEdit.setCanEdit(false);

			findViewById(R.id.count_ll).setVisibility(View.GONE);
			FormEditText fet_count = (FormEditText)findViewById(R.id.count_detail);
			fet_count.setVisibility(View.VISIBLE);
			fet_count.setText(saleCount);

			priceEdit.setText(StringUtil.parseMoneyView(salePrice, MoneyDecimalDigits));
			if (getIntent().hasExtra("WarehouseName")) {
				findViewById(R.id.fet_warehouse).setVisibility(View.VISIBLE);
				((FormEditText) findViewById(R.id.fet_warehouse)).setText(getIntent().getStringExtra("WarehouseName"));
				((FormEditText) findViewById(R.id.unitName)).setShowline(true);
			}
			taxAmtEdit.setText(taxAmt);
			// Detail mode shows the stored SaleAmt instead of recomputing it.
			String totalAmt = getIntent().getStringExtra("SaleAmt");

			totalAmtEdit.setText(StringUtil.parseMoneyView(totalAmt, MoneyDecimalDigits));
		}
		if(getIntent().hasExtra("HasTurnSale")) {
			// A missing count extra reads as 1.
			double returnCount = getIntent().getDoubleExtra("ReturnCount", 1);
			String count = StringUtil.getCountByUnit(returnCount, false, UserLoginInfo.getInstances().getCountDecimalDigits());
			findViewById(R.id.turn_sale_count_ll).setVisibility(View.VISIBLE);
			FormEditText fet = (FormEditText)findViewById(R.id.turn_sale_count);
			fet.setText(count);
		}
		// The not-transferred count is shown only when the audit state is "1".
		if(getIntent().hasExtra("HasNoTurnSale") && auditState.equals("1")) {
			double returnCount = getIntent().getDoubleExtra("NoReturnCount", 1);
			String count = StringUtil.getCountByUnit(returnCount, false, UserLoginInfo.getInstances().getCountDecimalDigits());
			findViewById(R.id.no_turn_sale_count_ll).setVisibility(View.VISIBLE);
			FormEditText fet = (FormEditText)findViewById(R.id.no_turn_sale_count);
			fet.setText(count);
		}
	}

	/**
	 * Binds the editing watchers: price or count changes recompute total and tax, a total change
	 * recomputes price and tax, and a rate change recomputes tax only.
	 */
	private void bindTextWatchers() {
		priceEdit.setOnTextChangedListener(new TextWatcher() {
			/*
			 * Text before input.
			 */
			String text = "";

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!updating) {
					updating = true;
					// An empty price changes nothing, so the total keeps its last value.
					if (StringUtil.isStringEmpty(priceEdit.getText())) {
						updating = false;
					} else {
						if (!StringUtil.isInputNumberAllowNegative(priceEdit
								.getText().toString())) {
							AndroidUtil
									.showToastMessage(
											SaleProductPackageEditActivity.this,
											"请输入正确的单价，如2.00或2，必须小于10亿（不含）",
											Toast.LENGTH_LONG);
							// Reverts to the text captured in beforeTextChanged; updating is still
							// true, so the nested watcher call is ignored, and salePrice keeps its
							// old value for the sums below.
							priceEdit.setText(text);
							Selection.setSelection(priceEdit.getTxtValue()
									.getText(), priceEdit.getText().length());
						} else
							salePrice = priceEdit.getText();
						// Example: count 3 and price 10 give total 30; at rate 13 the tax is 3.9.
						if (StringUtil.isStringNotEmpty(saleCount)) {
							double totalAmt = StringUtil.strToDouble(saleCount)
									* StringUtil.strToDouble(salePrice);
							totalAmtEdit.setText(StringUtil.parseMoneyEdit(totalAmt + "", MoneyDecimalDigits));
							double taxAmt = totalAmt
									* StringUtil.strToDouble(taxRate) / 100;
							taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt + "", MoneyDecimalDigits));
						} else {
							totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						}
						updating = false;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				text = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				priceEdited = true;
			}
		});
		priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		countEdit.addTextChangedListener(new TextWatcher() {
			String tempText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!updating) {
					updating = true;
					// Package counts must be whole, so any dot restores the previous text.
					if (s.toString().contains(".")) {
						countEdit.setText(tempText);
						Selection.setSelection(countEdit.getText(),
								countEdit.getText().toString().length());
						AndroidUtil.showToastMessage(baseAct, "商品套餐数量必须输入整数",
								Toast.LENGTH_LONG);
						updating = false;
						return;
					}
					if (StringUtil.isStringEmpty(countEdit.getText().toString())) {
						updating = false;
						return;
					}
					// An invalid number only shows a toast; the totals below then use the previous
					// saleCount.
					if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit
							.getText().toString())) {
						AndroidUtil
								.showToastMessage(
										SaleProductPackageEditActivity.this,
										"请输入正确的数量，如2.00或2，必须小于10亿（不含）",
										Toast.LENGTH_LONG);
					} else {
						saleCount = countEdit.getText().toString();
					}
					if (StringUtil.isStringNotEmpty(salePrice)) {
						double totalAmt = StringUtil.strToDouble(saleCount)
								* StringUtil.strToDouble(salePrice);
						totalAmtEdit.setText(StringUtil.parseMoneyEdit(totalAmt + "", MoneyDecimalDigits));
						double taxAmt = totalAmt
								* StringUtil.strToDouble(taxRate) / 100;
						taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt + "", MoneyDecimalDigits));
					} else {
						totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
					}
					// Cleared before the stock check, so the dialog or toast below runs with the
					// watchers unlocked.
					updating = false;
					String count1 = "" + StringUtil.add(StringUtil.strToDouble(saleCount), 0);
					// Checks without the shared dialog; this watcher picks a toast or a dialog
					// from oweState itself.
					boolean isInventoryInsufficient = checkStoreEnough( count1, packageDetail, false);
					if (isInventoryInsufficient) {
						if (oweState == 1) {
							AndroidUtil.showToastMessage(baseAct, "该商品套餐中部分商品库存不足，继续销售将会导致负库存", Toast.LENGTH_LONG);
						} else {
							//提示库存不足
							Dialog dialog = AndroidUtil.initDialog(baseAct, "该商品套餐中部分商品库存不足，无法选择套餐。", "友情提示 ", "知道了", null, null, null, true);
							if(!(dialog instanceof Dialog)){
								dialog.show();
							}else{
								VdsAgent.showDialog((Dialog)dialog);
							}
						}
					}
					updateShortButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				tempText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Derives the unit price from the total, for example total 45 and count 3 give price 15.
		// An empty or zero count sets price and tax to 0, which avoids dividing by zero. Tax uses
		// the rate field's text.
		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!updating) {
					updating = true;
					if (StringUtil.isStringEmpty(totalAmtEdit.getText()
							.toString())) {
						updating = false;
						return;
					}
					String totalAmt = totalAmtEdit.getText().toString();
					if (StringUtil.isStringNotEmpty(saleCount)
							&& StringUtil.strToDouble(saleCount) != 0) {
						priceEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleStrToStr(StringUtil.strToDouble(totalAmt)
								/ (StringUtil.strToDouble(saleCount) ) + ""), MoneyDecimalDigits));
						taxAmtEdit
								.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(totalAmt)
												* StringUtil
												.strToDouble(taxRateEdit
														.getText()) / 100 + "",
										MoneyDecimalDigits));
					} else {
						priceEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
					}
					updating = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		taxRateEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!updating) {
					updating = true;
					String previousRate = taxRate;
					taxRate = taxRateEdit.getText();
					if (StringUtil.isStringEmpty(taxRate)) {
						taxAmtEdit.setText("0.00");
						updating = false;
						return;
					}
					String totalAmt = "0";
					// Non-numeric input resets the rate to 0. Explicit signs and values outside 0
					// to 100 keep the field as typed, leave the tax amount unchanged and keep the
					// last valid rate for later sums. Example: total 200 at rate 13 gives tax 26.
					if (!StringUtil.isInputNumberAllowNegative(taxRate)){
						// In this branch totalAmt stays "0", so the tax amount becomes 0; the
						// nested watcher call from setText is ignored because updating is true.
						taxRateEdit.setText("0");
						taxRate = "0";
					}else if (taxRate.contains("+") || taxRate.contains("-")) {
						AndroidUtil
								.showToastMessage(
										SaleProductPackageEditActivity.this,
										"请输入正确的数字", Toast.LENGTH_LONG);
						taxRate = previousRate;
						updating = false;
						return;
					} else if (StringUtil.strToDouble(taxRate) > 100
							|| StringUtil.strToDouble(taxRate) < 0) {
						AndroidUtil.showToastMessage(
								SaleProductPackageEditActivity.this,
								"税率的合法范围为0~100", Toast.LENGTH_LONG);
						taxRate = previousRate;
						updating = false;
						return;
					} else {
						totalAmt = totalAmtEdit.getText().toString();
					}

					taxRate = taxRateEdit.getText();
					taxAmtEdit
							.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(totalAmt)
											* StringUtil.strToDouble(taxRate)
											/ 100 + "",
									MoneyDecimalDigits));
					updating = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	/**
	 * Disables the minus button when the count is at most 1, matching the rule in its click
	 * handler.
	 */
	void updateShortButton() {
		if (StringUtil.strToDouble(countEdit.getText().toString()) <= 1) {
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
			shortButton.setEnabled(false);
		} else {
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
			shortButton.setEnabled(true);
		}
	}

	/**
	 * The only click routed here opens the package component screen with the raw PackageDetail
	 * text from the intent.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this,v);
		switch (v.getId()) {
			case R.id.product_package_detail:
				Intent packageIntent = new Intent();
				packageIntent.setAction(WiseActions.ProductPackageInfo_Action);
				packageIntent.putExtra("PackageDetail", getIntent().getStringExtra("PackageDetail"));
				startActivity(packageIntent);
				break;
		}
	}

	/**
	 * Returns true when any package component lacks stock, despite the name. Each component needs
	 * PTCount × unit ratio × totalCount, plus the same for its other units in this package. Other
	 * rows add their use: single products add SaleCount × UnitRatio, and other packages add
	 * PTCount × ratio × their count. A component is short when CurStoreCount is below the sum.
	 * With showDialog set and oweState not 1, a dialog is shown.
	 */
	private boolean checkStoreEnough(String totalCount,JSONArray jsonArray,boolean showDialog){
		boolean isShortage = false;
		// A WarehouseId extra that is present but empty skips the check and reports no shortage.
		if (getIntent().hasExtra("WarehouseId")) {
			if (StringUtil.isStringEmpty(getIntent().getStringExtra("WarehouseId")))
				return false;
		}
		if(jsonArray!=null && !actionType.equals("com.obbedor.wise.seller.free.action.saleOrderAdd")) {
			for(int i=0;i<jsonArray.length();i++){
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String productId = BusiUtil.getValue(jsonObject,"ProductId");
					String productUnit = BusiUtil.getValue(jsonObject,"ProductUnit");
					BusiUtil.getValue(jsonObject,"ProductName");
					BusiUtil.getValue(jsonObject,"UnitName");
					String ptCount = BusiUtil.getValue(jsonObject,"PTCount");//商品在套餐中的数量
					String curStoreCount = BusiUtil.getValue(jsonObject,"CurStoreCount");//套餐商品仓库的商品数量
					String unitRatio = "";//商品单位换算率
					String mainUnitName = "";//单位名称
					// A component without UnitList throws here; the catch logs it and that
					// component is not counted as short.
					JSONArray unitJsonArray = jsonObject.getJSONArray("UnitList");
					if(unitJsonArray!=null){
						for(int j=0;j<unitJsonArray.length();j++){
							JSONObject subJsonObject = unitJsonArray.getJSONObject(j);
							String IsMainUnit = BusiUtil.getValue(subJsonObject,"IsMainUnit");
							String unitId = BusiUtil.getValue(subJsonObject,"UnitId");
							if(IsMainUnit.equals("1")){
								mainUnitName = BusiUtil.getValue(subJsonObject,"UnitName");
								BusiUtil.getValue(subJsonObject,"IsDecimal");
								// Also records the main unit name back into the component object.
								jsonObject.put("MainUnitName",mainUnitName);
							}

							if(unitId.equals(productUnit)){
								unitRatio = BusiUtil.getValue(subJsonObject,"UnitRatio");
							}
						}
					}
					double curSaleCount = 0;
					String productId2 = "";
					if(productList!=null){
						for (int k = 0; k < productList.size(); k++) {
							Map<String,Object> item = productList.get(k);

							String ptId =  BusiUtil.getValueFromMap(item,"PTId");
							String saleCount =  BusiUtil.getValueFromMap(item,"SaleCount");

							// With multi-warehouse on, only rows in the component's warehouse
							// count toward its usage.
							if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
								if (!BusiUtil.getValueFromMap(item,"WarehouseId").equals(BusiUtil.getValue(jsonObject,"WarehouseId"))) {
									continue;
								}
							}
							// An empty PTId marks a single product row, which counts only when its
							// ProductId matches; a missing UnitRatio counts as 1.
							if(StringUtil.isStringEmpty(ptId)){
								productId2 = BusiUtil.getValueFromMap(item, "ProductId");
								if (!productId2.equals(productId)) {
									continue;
								}

								String itemUnitRatio =  BusiUtil.getValueFromMap(item,"UnitRatio");
								double temCount = StringUtil.strToDouble(saleCount);
								String ratio = "1";

								if (StringUtil.isStringEmpty(itemUnitRatio))
									itemUnitRatio = ratio;

								curSaleCount = StringUtil.add(StringUtil.mul(temCount, StringUtil.strToDouble(itemUnitRatio)),curSaleCount);
							}else if(!ptId.equals(this.ptId) || k != position){
								JSONArray subJsonArray = (JSONArray) item.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
								if (subJsonArray == null) {
									continue;
								}
								for(int l=0;l<subJsonArray.length();l++){
                                    JSONObject jsonObject1 = subJsonArray.getJSONObject(l);
									productId2 = BusiUtil.getValue(jsonObject1,"ProductId");
									if (!productId2.equals(productId)) {
										continue;
									}

									//其他套餐中的商品也占用库存
									String productUnitOther = BusiUtil.getValue(jsonObject1,"ProductUnit");
									String unitRatioOther = "";
									// The unit ratio for another package's entry is looked up in
									// this component's unit list.
									if(unitJsonArray!=null){
										for(int n=0;n<unitJsonArray.length();n++){
											JSONObject subJsonObject = unitJsonArray.getJSONObject(n);
											if(BusiUtil.getValue(subJsonObject,"UnitId").equals(productUnitOther)){
												unitRatioOther = BusiUtil.getValue(subJsonObject,"UnitRatio");
											}
										}
									}
									double count = StringUtil.mul(StringUtil.strToDouble(BusiUtil.getValue(jsonObject1,"PTCount")), StringUtil.strToDouble(StringUtil.isStringEmpty(unitRatioOther) ? "1" : unitRatioOther));
									count = StringUtil.mul(count,StringUtil.strToDouble(saleCount));
									curSaleCount = StringUtil.add(count,curSaleCount);
								}
							}
						}
					}

					double curCount = 0;//参数商品使用的库存数量
					curCount = StringUtil.mul(StringUtil.strToDouble(ptCount),StringUtil.strToDouble(StringUtil.isStringEmpty(unitRatio) ? "1" : unitRatio));
					curCount = StringUtil.mul(curCount,StringUtil.strToDouble(totalCount));
					//同一个商品，不同的单位，需要同时统计库存
					for(int m=0;m<jsonArray.length();m++){
						JSONObject unitJsonArray1 = jsonArray.getJSONObject(m);
						String productIdSeam = BusiUtil.getValue(unitJsonArray1,"ProductId");
						String productUnitSeam = BusiUtil.getValue(unitJsonArray1,"ProductUnit");
						if(productIdSeam.equals(productId)&&!productUnitSeam.equals(productUnit)){
							String ptCountSeam = BusiUtil.getValue(unitJsonArray1,"PTCount");
							String unitRatioSeam = "";
							if(unitJsonArray!=null){
								for(int n=0;n<unitJsonArray.length();n++){
									JSONObject subJsonObject = unitJsonArray.getJSONObject(n);
									String unitId = BusiUtil.getValue(subJsonObject,"UnitId");
									if(unitId.equals(productUnitSeam)){
										unitRatioSeam = BusiUtil.getValue(subJsonObject,"UnitRatio");
									}
								}
							}
							double curCountSeam = StringUtil.mul(StringUtil.strToDouble(ptCountSeam),StringUtil.strToDouble(StringUtil.isStringEmpty(unitRatioSeam) ? "1" : unitRatioSeam));
							curCount += StringUtil.mul(curCountSeam,StringUtil.strToDouble(totalCount));
						}
					}

					// Example: PTCount 2, ratio 3 and totalCount 4 need 24; another package using
					// 5 more makes 29, so stock 28 is short.
					if(StringUtil.strToDouble(curStoreCount) < curCount + curSaleCount){
						isShortage = true;
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (isShortage && showDialog) {
				if (1 != oweState) {
					Dialog dialog = AndroidUtil.initDialog(SaleProductPackageEditActivity.baseAct,"该商品套餐中部分商品库存不足，无法选择套餐。", "友情提示 ", "知道了", null, null, null, true);
					if(!(dialog instanceof Dialog)){
						dialog.show();
					}else{
						VdsAgent.showDialog((Dialog)dialog);
					}
				}
			}
		}
		return isShortage;
	}

	/**
	 * Keeps discount and price in step through the reference price: price = discount × referPrice
	 * / 100, and discount = 100 × price / referPrice. Each side updates the other only when the
	 * other is not focused and not mid-update.
	 */
	private void bindDiscount(String discount){
		// Set before the watcher is added, so the starting value does not overwrite the price.
		discountEditText.setText(discount);
		priceEdit.setLabel("折后单价(元)");
		discountEditText.addTextChangedListener(new TextWatcher() {
			private String text = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String discountStr = s.toString();
				if(ProductUtils.validateAndAmendDiscountRate(discountEditText, discountStr,text)){
					// A zero reference price disables the sync, which avoids dividing by zero in
					// the price watcher.
					if(StringUtil.strToDouble(referPrice) == 0){
						return;
					}
					if(!discountUpdating) {
						discountUpdating = true;
						if (StringUtil.isStringNotEmpty(discountStr)) {
							// Example: reference 50 and discount 80 give price 40.00 at the
							// account's price digits.
							String price = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(discountStr, referPrice), 100.0),UserLoginInfo.getInstances().getPriceDecimalDigits());
							if (getWindow().getCurrentFocus() != priceEdit && !priceUpdating) {//没有获取焦点
								priceEdit.setText(price);
							}
						} else {
							// Clearing the discount sets the price to zero.
							priceEdit.setText(DoubleUtil.getPriceStr(0.0,UserLoginInfo.getInstances().getPriceDecimalDigits()));
						}
					}
					// Remembers the last accepted discount for the next validation call.
					text = discountStr;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				discountUpdating = false;
			}
		});

		priceEdit.addTextChangedListener(new TextWatcher() {
			private String text = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String price = s.toString();
				if(StringUtil.strToDouble(referPrice) == 0){
					return;
				}
				if(!priceUpdating) {
					priceUpdating = true;
					if (StringUtil.isStringNotEmpty(price)) {
						// Example: price 40 against reference 50 gives discount 80.
						String discountStr = DoubleUtil.getPriceStr(DoubleUtil.mul(100.0,DoubleUtil.div(price, referPrice)),UserLoginInfo.getInstances().getPriceDecimalDigits());
						if (getWindow().getCurrentFocus() != discountEditText && !discountUpdating) {//没有获取焦点
							discountEditText.setText(discountStr);
						}
					}
				}
				text = price;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleared only after the whole text change, so updates made during it do not echo
				// back into the discount.
				priceUpdating = false;
			}
		});
	}
}
