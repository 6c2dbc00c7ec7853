/*
 * Edits one product line of a sale, package or special-price document. It reads the line's current
 * values from the launching intent and asks SaleAndStorageBusiness for the product record, then
 * returns the edited line to the caller. The product reply arrives through handle, which fills the
 * form once via fillProductData and then requests per-unit recent or special prices that are
 * merged into unitList. Price, count, total and tax-rate fields keep each other in step through
 * text watchers that share the updating flag, and an optional discount field is kept in step with
 * price against refPrice. Saving validates input, checks stock and the minimum sale price, then
 * returns a map with result code 1; deleting returns result code 2.
 */
package com.welsavel.qsm.wise.seller.salemodule.saleorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑单据中的商品信息（销售、套餐、特价）
 */
public class SaleOrderProductEdit extends BaseActivity implements View.OnClickListener {

	/**
	 * Product being edited; read from the ProductId extra and sent with every product, price and
	 * unit query.
	 */
	private String productId = "";
	/**
	 * Unit price as text; seeded from the intent, overwritten by the price watcher whenever the
	 * input parses, and re-read from the price field on save.
	 */
	private String salePrice = "";
	/**
	 * Quantity as text; the count watcher only updates it after the input passes its checks, so
	 * totals are computed from the last accepted value.
	 */
	private String saleCount = "";
	private String taxRate = "";
	/**
	 * Initial tax amount from the TaxAmt extra, shown once in fillProductData; later tax values
	 * live only in taxAmtEdit.
	 */
	private String taxAmount = "";
	/**
	 * Index of the line in the caller's list, echoed back in the Position extra of the save result
	 * and of package or special-price delete results.
	 */
	private int position = 0;

	private DropDownView unitNameDropDown = null;
	private FormEditText priceEdit = null;
	private EditText countEdit = null;
	private FormEditText totalAmtEdit = null;
	private FormEditText taxRateEdit = null;
	private FormEditText taxAmtEdit = null;
	/**
	 * Shared re-entry guard for the price, count, total and tax-rate watchers: each sets it before
	 * writing into other fields, so those writes do not start another round of recalculation.
	 */
	private boolean updating = false;
	private ImageView shortBtn = null;
	private ImageView plusBtn = null;

	/**
	 * Selected unit id; an empty value makes fillProductData show the main unit's reference price.
	 * Unit ids are compared case-insensitively everywhere in this class.
	 */
	private String unitId = "";
	private String unitName = ""; // 当前选中的单位名称
	/**
	 * "0" marks an integer-only unit; the count watcher and save both reject decimal counts in
	 * that case.
	 */
	private String isDecimal = ""; // 是否存在小数
	private String mainUnitName = ""; // 主单位名称

	private TextView costPriceView = null;

	private int checkSalePriceType = 0;// 最低销售价 0 - 不检测，1 - 检测
	/**
	 * Minimum sale price of the current unit, taken from the product's unit list or from the unit
	 * picker; parsed with strToDouble when compared.
	 */
	private String lowerPrice = "";// 最低销售价
	private boolean priceChanged = false;// 单价修改后为true，检查或取消后为false
	private String priceType = "1";// 商品价格类型，1-零售价，2-批发价，3-最近售价，7-特价，99-客户最近售价。

	/**
	 * When it parses to 0, the discount and price fields stop syncing.
	 */
	private String refPrice = "";// 参照价（零售价或批发价），用于计算折扣率
	private String productImageUrl = "";// 商品图片地址
	private String productSalePrice = "";// 商品零售价
	private String pfPrice = "";// 批发价

	/**
	 * Filled from the product reply, then enriched in place with SpecialPrice, NearPrice or
	 * NearSpecialPrice per unit, and passed as JSON to the unit picker.
	 */
	private JSONArray unitList;// 当前商品的单位列表
	private boolean unitSelected = false;// 是否已经手动切换过单位
	/**
	 * Divisor that turns storeCount into the selected unit in updateStockText; 1 for the main
	 * unit.
	 */
	private double unitRatio = 1;
	private SaleAndStorageBusiness business = null;
	/**
	 * False until the first product reply has filled the form; set true before a warehouse change
	 * re-queries, so later replies only refresh storeCount.
	 */
	private boolean productQueried = false;
	private String saleRemark = "";
	private FormRemarkEditText remarkEdit = null;
	private int saleType = 1;// 新增类型：1：销售（默认），3：套餐，4：特价。
	private String saleTypeName = "销售";
	private boolean showDetail = false;
	/**
	 * Name of the launching screen; the package action and "BarginPriceAddOrderActivity" values
	 * switch layout, validation and the returned data throughout the class.
	 */
	private String callerClassName = "";
	/**
	 * Special price sent back on save, only when not empty; set from the total field for the
	 * special-price caller or from the unit picker's SpecialPrice.
	 */
	private String specialPrice;
	/**
	 * Incoming special price, shown in the total field for the special-price caller.
	 */
	private String specialPriceArg = "";
	/**
	 * When true, the delete button only shows a toast.
	 */
	private boolean isRef = false;
	private String clientRank = "";
	/**
	 * Chooses retail (true) or wholesale (false) prices for the reference price, its label and the
	 * permission checked; read in fillProductData from IsSaleType, default true.
	 */
	private boolean isSaleType = true;

	/**
	 * Assigned in fillProductData only when the intent carries WarehouseId; otherwise it stays
	 * null.
	 */
	private DropDownView warehouseDropDown;
	private String warehouseId;
	private String warehouseName;
	/**
	 * Stock of the product in the chosen warehouse as returned in CurStoreCount, before conversion
	 * to the selected unit.
	 */
	private double storeCount;
	private TextView stockCountView;
	
	/**
	 * Discount percentage field, shown and wired only when the intent carries DiscountRate.
	 */
	private EditText discountEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sale_order_product_edit);

		// Views and intent values must be read before the query, because the reply handler fills
		// the views found here.
		initViews();
		queryProduct();
	}

	private void onSaveClick(View view){
		save();
	}

	/**
	 * initViews
	 */
	private void initViews() {
		// SaleType defaults to 1 (sale); 3 and 4 retitle the screen and change saleTypeName, which
		// the delete prompt uses.
		if (getIntent().hasExtra("SaleType")) {
			this.saleType = getIntent().getIntExtra("SaleType", 1);
		}
		// Stays empty for ordinary sales, so the title bar then gets an empty title.
		String actionName = "";

		if (saleType == 3) {
			actionName = "套餐活动商品";
			((TextView) findViewById(R.id.title)).setText("套餐活动信息");
			saleTypeName = "套餐";
		} else if (saleType == 4) {
			actionName = "特价活动商品";
			((TextView) findViewById(R.id.title)).setText("特价活动信息");
			saleTypeName = "特价";
		}

		if (getIntent().hasExtra("IsShowDetail")) {
			this.showDetail = getIntent().getBooleanExtra("IsShowDetail", false);
		}
		if (getIntent().hasExtra("classname")) {
			this.callerClassName = getIntent().getStringExtra("classname");
		}
		if (getIntent().hasExtra("SpecialPrice")) {
			this.specialPriceArg = getIntent().getStringExtra("SpecialPrice");
		}

		if (getIntent().hasExtra("IsRef")) {
			this.isRef = getIntent().getBooleanExtra("IsRef", false);
		}

		// Current line values come from the caller as strings; SalePrice and SaleCount seed the
		// price and count fields in fillProductData.
		productId = getIntent().getStringExtra("ProductId");
		saleCount = getIntent().getStringExtra("SaleCount");
		salePrice = getIntent().getStringExtra("SalePrice");
		taxRate = getIntent().getStringExtra("TaxRate");
		position = getIntent().getIntExtra("Position", 0);
		unitId = getIntent().getStringExtra("UnitId");
		unitName = getIntent().getStringExtra("UnitName");
		isDecimal = getIntent().getStringExtra("IsDecimal");
		// IsCheckSalePrice defaults to 0, which disables the minimum-price checks.
		checkSalePriceType = getIntent().getIntExtra("IsCheckSalePrice", 0);
		if (getIntent().hasExtra("PriceType")) {
			priceType = getIntent().getStringExtra("PriceType");
		}

		if (getIntent().hasExtra("SaleRemark")) {
			saleRemark = getIntent().getStringExtra("SaleRemark");
		}
		if (getIntent().hasExtra("ClientRank")) {
			clientRank = getIntent().getStringExtra("ClientRank");
		}
		remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
		remarkEdit.setMaxLength(100);

		if (BusiUtil.getProductType() == 2) {
			// 商品类型为2时隐藏商品备注
			remarkEdit.setVisibility(View.GONE);
		}

		// A missing tax rate becomes "0", so taxRateEdit starts at 0 and the tax amounts work out
		// to zero.
		if (StringUtil.isStringEmpty(taxRate)) {
			taxRate = "0";
		}

		taxAmount = getIntent().getStringExtra("TaxAmt");
		if (getIntent().hasExtra("RefPrice")) {
			refPrice = getIntent().getStringExtra("RefPrice");
		}

		// 初始化基础数据
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		unitNameDropDown = (DropDownView) findViewById(R.id.unitName);
		priceEdit = (FormEditText) findViewById(R.id.price);
		priceEdit.initLabel(1.5f);
		countEdit = (EditText) findViewById(R.id.count);
		totalAmtEdit = (FormEditText) findViewById(R.id.totalAmt);
		taxRateEdit = (FormEditText) findViewById(R.id.taxRate);
		taxAmtEdit = (FormEditText) findViewById(R.id.taxAmt);
		shortBtn = (ImageView) findViewById(R.id.short_btn);
		plusBtn = (ImageView) findViewById(R.id.plus_btn);
		discountEdit = (EditText) findViewById(R.id.et_discount);

		// The package caller edits price and count only, so total and remark are hidden; save also
		// skips total and tax-rate validation for it.
		if (callerClassName.equals(WiseActions.AddPT_Action)) {
			// 套餐商品：隐藏总价和备注
			this.findViewById(R.id.totalAmt).setVisibility(View.GONE);
			this.findViewById(R.id.remark).setVisibility(View.GONE);
		}

		// For this caller, the total field holds the special price and the price field the
		// original price. The count, reference-price and stock rows are hidden, and no
		// recalculation watchers are bound.
		if (callerClassName.equals("BarginPriceAddOrderActivity")) {
			// 特价商品
			this.findViewById(R.id.remark).setVisibility(View.GONE);
			((FormEditText) findViewById(R.id.totalAmt)).setLabel("特价（元）");
			((FormEditText) findViewById(R.id.price)).setLabel("原价（元）");
			((FormEditText) findViewById(R.id.totalAmt)).setShowline(false);
			this.findViewById(R.id.count_ll).setVisibility(View.GONE);
			this.findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			this.findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
		}

		// The tax-rate row shows only when the isOpenSaleTaxRate switch equals 1.
		if (1 == isOpenSaleTaxRate) {
			this.findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
			findViewById(R.id.spilt_line).setVisibility(View.GONE);
		} else {// 未开启销售税率时隐藏税率栏
			this.findViewById(R.id.ll_rate).setVisibility(View.GONE);
			findViewById(R.id.spilt_line).setVisibility(View.VISIBLE);
		}

		// Package and special-price lines never show the tax row, whatever the tax switch says.
		if(saleType == 3 || saleType == 4){
			this.findViewById(R.id.ll_rate).setVisibility(View.GONE);
			findViewById(R.id.spilt_line).setVisibility(View.GONE);
		}
		
		titleBar.setTitle(actionName);
		// Save is reached only through the title bar's right button.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v->{
			onSaveClick(v);
		}, "保存");

		// Delete and image clicks are both routed to onClick.
		findViewById(R.id.delete_product).setOnClickListener(this);
		findViewById(R.id.product_image).setOnClickListener(this);
	}
	
	private void queryProduct() {
		try {
			business = new SaleAndStorageBusiness(SaleOrderProductEdit.this);
			if (getIntent().hasExtra("WarehouseId")) {
				// The reply reaches handle as ACT_QueryMerchandiseById; fillProductData reads its
				// CurStoreCount for the warehouse passed here.
				business.queryMerchandiseById(getIntent().getStringExtra("WarehouseId"), productId);
			} else {
				// 没有传入仓库时，仓库id传空
				business.queryMerchandiseById("", productId);
			}
		} catch (JSONException e) {

			// A JSON error is only logged, and the form stays unfilled.
			e.printStackTrace();
		}

	}

	/**
	 * save
	 */
	private void save() {
		try {
			// Reads the latest field values first, so validation, the stock check and the returned
			// map all use what is on screen.
			saleCount = countEdit.getText().toString();
			salePrice = priceEdit.getText();

			// 对输入值进行校验
			JSONArray paramArray = new JSONArray();
			// Rules are a JSON array of field descriptors with type codes that Validator
			// interprets; it reports the outcome through Param_CanExecute and Param_ErrorMsg.
			paramArray.put(
					new JSONObject().put(Validator.Param_Tip, callerClassName.equals("BarginPriceAddOrderActivity") ? "原价" : "单价")
							.put(Validator.Param_MustInput, true).put(Validator.Param_Value, salePrice).put(Validator.Param_Type, 4));

			// Count is not validated for the special-price caller, because its count row is
			// hidden.
			if (!callerClassName.equals("BarginPriceAddOrderActivity")) {
				paramArray.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, saleCount).put(Validator.Param_Type, 16));
			}
			// Total (or special price), and the tax rate when tax is enabled, are validated for
			// every caller except the package one.
			if (!callerClassName.equals(WiseActions.AddPT_Action)) {
				paramArray.put(
						new JSONObject().put(Validator.Param_Tip, callerClassName.equals("BarginPriceAddOrderActivity") ? "特价" : "总价")
								.put(Validator.Param_MustInput, true).put(Validator.Param_Value, totalAmtEdit.getText())
								.put(Validator.Param_Type, 4));
				if (1 == isOpenSaleTaxRate) {
					paramArray.put(new JSONObject().put(Validator.Param_Tip, "税率").put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, taxRateEdit.getText()).put(Validator.Param_Type, 15));
				}
			}
			JSONObject resultObj = Validator.validatorData(paramArray);

			if (!resultObj.getBoolean(Validator.Param_CanExecute)) {
				alert(resultObj.getString(Validator.Param_ErrorMsg));
				return;
			}

			// Validator checks format only, so a zero or negative count such as "0" is rejected
			// here.
			if (StringUtil.strToDouble(saleCount) <= 0 && !callerClassName.equals("BarginPriceAddOrderActivity")) {
				// 数量为0时，保存弹出提示
				alert("数量必须大于0");
				return;
			}

			// 单位为整数时，数量不能为小数
			if ("0".equals(isDecimal) && !callerClassName.equals("BarginPriceAddOrderActivity") && !CommonUtil.checkInt(saleCount)) {
				alert("单位为 " + this.unitName + " 时，商品数量不能为小数。");
				return;
			}

			// Package and special-price lines skip all stock checks.
			if (saleType == 3 || saleType == 4) {
				// 套餐和特价
				checkLowerPrice();
			} else {
				// 对库存做校验
				if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringEmpty(warehouseDropDown.getText())) {
					alert("仓库不能为空");
				} else if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringNotEmpty(warehouseDropDown.getSelectValue())) {
					// 开启多仓库 需要校验库存是否足够
					if (StringUtil.strToDouble(updateStockText()) >= StringUtil.strToDouble(saleCount)) {
						// 库存足够 检查单价
						checkLowerPrice();
					} else {
						if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
							AndroidUtil.showToastMessage(this, "商品库存不足，请选择预订", Toast.LENGTH_LONG);

						} else {
							AndroidUtil.showToastMessage(this, "库存不足，继续销售将会导致负库存", Toast.LENGTH_LONG);
							// 库存不足 检查单价
							checkLowerPrice();

						}
					}

				} else {
					// 未开启多仓库 直接检查单价
					checkLowerPrice();
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private void checkLowerPrice() {
		// Last step before returning. When checking is on (checkSalePriceType 1) and the on-screen
		// price is below lowerPrice, for example 8 below 10, a confirm dialog lets the user keep
		// the price; otherwise the result is returned at once.
		double lowerPriceValue = StringUtil.strToDouble(lowerPrice);
		double priceValue = StringUtil.strToDouble(priceEdit.getText());
		if (checkSalePriceType == 1 && priceValue < lowerPriceValue) {
			// 当前单价低于最低销售价
			confirm("当前售价低于最低销售价", "确定", "取消", (dialog, which) -> {
				returnResult();
			}, (dialog, which) -> {
				priceChanged = false;// 取消后不再提示
			});
		} else {
			returnResult();
		}
	}

	/**
	 * 返回给调用者
	 */
	private void returnResult() {
		// Ordinary sale lines start from an empty map. Package and special-price callers get their
		// own passed-in map back with fields overwritten, so keys this screen does not touch
		// survive.
		Map<String, Object> map = new HashMap<>();
		saleRemark = remarkEdit.getText();
		if (callerClassName.equals(WiseActions.AddPT_Action)) {
			// 添加套餐
			map = (Map<String, Object>) getIntent().getSerializableExtra("map");
		} else if (callerClassName.equals("BarginPriceAddOrderActivity")) {
			// 添加特价
			map = (HashMap<String, Object>) getIntent().getSerializableExtra("MapData");
			// For the special-price caller, the total field holds the special price.
			specialPrice = totalAmtEdit.getText();
		}

		map.put("TaxRate", taxRateEdit.getText());
		String taxAmt = taxAmtEdit.getText();
		map.put("TaxAmt", taxAmt);
		// AfterTaxAmt is total plus tax (for example, 100 + 13 = 113.0) and is stored as a Double,
		// while the other amounts stay as field text.
		map.put("AfterTaxAmt", StringUtil.strToDouble(totalAmtEdit.getText()) + StringUtil.strToDouble(taxAmt));
		map.put("ProductUnitName", unitName);
		map.put("ProductUnit", unitId);
		map.put("IsDecimal", isDecimal);// 添加精度字段
		map.put("SaleAmt", totalAmtEdit.getText());
		if (saleType == 3) {
			map.put("PTAmt", totalAmtEdit.getText());
		}
		map.put("SalePrice", salePrice);
		map.put("SaleCount", saleCount);
		map.put("PriceType", priceType);
		map.put("LowerPrice", lowerPrice);
		map.put("RefPrice", refPrice);
		map.put("SaleRemark", saleRemark);
		// OldPrice, PTPrice and PTCount carry the same price and count as SalePrice and SaleCount.
		map.put("OldPrice", salePrice);
		if (StringUtil.isStringNotEmpty(specialPrice)) {
			map.put("SpecialPrice", specialPrice);
		}
		map.put("PTPrice", salePrice);
		map.put("PTCount", saleCount);
		// DiscountRate is read from the discount field whether or not its row was shown.
		map.put("DiscountRate", discountEdit.getText().toString());

		// Only after a manual unit change are that unit's retail and wholesale prices returned.
		if (unitSelected) {
			// 已经切换过单位时，带回该单位的零售价和批发价
			map.put("ProductSalePrice", productSalePrice);
			map.put("PFPrice", pfPrice);
		}

		Intent resultIntent = new Intent();
		// Result code 1 means edited; the caller matches Position to its line and reads MapData.
		resultIntent.putExtra("Position", position);
		resultIntent.putExtra("MapData", (HashMap<String, Object>) map);
		setResult(1, resultIntent);
		finish();
	}

	@Override
	public void handle(Object data, MessageType messageType) {

		try {
			// Handles replies from SaleAndStorageBusiness; any reply that is not a success shows
			// its message in a dialog.
			if (data instanceof BusinessData) {
				BusinessData businessData = (BusinessData) data;
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_QueryMerchandiseById".equals(businessData.getActionName())) {
						// The same action answers both the first load and later warehouse changes;
						// productQueried tells them apart.
						if (!productQueried) {
							// 第一次查询商品
							fillProductData(businessData);
							// Special-price lines fetch each unit's most recent special price;
							// other lines fetch recent and special prices per unit for the
							// ContactName customer and the current branch.
							if (saleType == 4) {
								business.queryNearSpecialPriceByProductId(productId, position);
							} else {
								// 查询各单位的最近售价和特价
								business.queryUnitListForProductNearPrice("5", productId, getIntent().getStringExtra("ContactName"),
										UserLoginInfo.getInstances().getBranchId());
							}
						} else {
							// 更新所选仓库的库存
							storeCount = StringUtil.strToDouble(businessData.getData().getJSONObject("Data").getString("CurStoreCount"));
						}

						// Runs after either branch, so the stock label shows storeCount divided by
						// unitRatio in the current unit.
						if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
							// 多仓库下更新商品库存显示
							updateStockText();
						}

					} else if ("ACT_queryUnitListForProductNearPrice".equals(businessData.getActionName())) {
						// 各单位最近售价和特价
						JSONArray nearPriceArray = businessData.getData().getJSONArray("Data");
						// Merges per-unit prices into unitList by case-insensitive UnitId.
						// unitList was set by fillProductData on the first product reply, before
						// this request was sent. The inner loop stops at the first match, and
						// unmatched units keep their data.
						int unitCount = unitList.length();
						for (int i = 0; i < unitCount; i++) {
							String unitId = unitList.getJSONObject(i).getString("UnitId");
							int nearPriceCount = nearPriceArray.length();
							for (int j = 0; j < nearPriceCount; j++) {
								String nearUnitId = nearPriceArray.getJSONObject(j).getString("UnitId");
								if (unitId.toLowerCase().equals(nearUnitId.toLowerCase())) {
									// Only keys present in the reply are copied, so a missing
									// SpecialPrice leaves the unit's existing value in place.
									if (nearPriceArray.getJSONObject(j).has("SpecialPrice")) {
										unitList.getJSONObject(i).put("SpecialPrice", nearPriceArray.getJSONObject(j).getString("SpecialPrice"));
									}
									if (nearPriceArray.getJSONObject(j).has("NearPrice")) {
										unitList.getJSONObject(i).put("NearPrice", nearPriceArray.getJSONObject(j).getString("NearPrice"));
									}
									break;
								}
							}
						}

					} else if ("ACT_QueryNearSpecialPriceByProductId".equals(businessData.getActionName())) {
						// 最近特价
						JSONArray unitArray = businessData.getData().getJSONObject("Data").getJSONArray("UnitList");

						// Same merge for special-price lines, reading Data.UnitList and copying
						// NearSpecialPrice.
						int unitCount = unitList.length();
						for (int i = 0; i < unitCount; i++) {
							String unitId = unitList.getJSONObject(i).getString("UnitId");
							int nearUnitCount = unitArray.length();
							for (int j = 0; j < nearUnitCount; j++) {
								String nearUnitId = unitArray.getJSONObject(j).getString("UnitId");
								if (unitId.toLowerCase().equals(nearUnitId.toLowerCase())) {
									if (unitArray.getJSONObject(j).has("NearSpecialPrice")) {
										unitList.getJSONObject(i).put("NearSpecialPrice", unitArray.getJSONObject(j).getString("NearSpecialPrice"));
									}
									break;
								}
							}
						}
					}
				} else {
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private void fillProductData(BusinessData productData) {
		try {
			// Fills labels, finds the main unit and the current unit's prices, and seeds the
			// price, count, total and tax fields. Only then does it bind the recalculation
			// watchers, so the seeding does not trigger them.
			JSONObject productInfo = productData.getData().getJSONObject("Data");

			// The SN icon shows only when the product has a non-zero SN management flag and the
			// isOpenSn switch is on.
			int snManage = productInfo.has(PurchasedModifyDataAdapter.PARAM_SNManage) ? productInfo.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) : 0;
			if (snManage != 0 && isOpenSn) {
				this.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}

			// 数量加减
			shortBtn.setOnClickListener(v -> onMinusClick(v));
			plusBtn.setOnClickListener(v -> onPlusClick(v));

			remarkEdit.setText(saleRemark);

			String productName = BusiUtil.getValue(productInfo, PurchasedModifyDataAdapter.PARAM_ProductName);
			TextView productNameView = (TextView) this.findViewById(R.id.product_name);
			productNameView.setText(productName);

			String productForm = BusiUtil.getValue(productInfo, PurchasedModifyDataAdapter.PARAM_ProductForm);
			TextView productFormView = (TextView) this.findViewById(R.id.product_form);
			productFormView.setText(StringUtil.replaceNullStr(productForm));

			if (BusiUtil.getProductType() == 2) {
				this.findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			} else {
				this.findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				String propertyList = productInfo.has(PurchasedModifyDataAdapter.PARAM_PropertyList) ? productInfo.getString(PurchasedModifyDataAdapter.PARAM_PropertyList) : "";
				TextView attributeView = (TextView) this.findViewById(R.id.attribute);
				attributeView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));
			}

			// IsSaleType defaults to true, meaning retail prices.
			isSaleType = getIntent().getBooleanExtra("IsSaleType", true);
			costPriceView = (TextView) this.findViewById(R.id.cost_price);
			// 主单位参照价
			String minPrice = "";

			unitList = productInfo.getJSONArray("UnitList");
			// 查找主单位
			for (int i = 0, length = unitList.length(); i < length; i++) {
				if (unitList.getJSONObject(i).getInt("IsMainUnit") == 1) {
					// 主单位
					mainUnitName = unitList.getJSONObject(i).getString("UnitName");
					if (isSaleType) {
						minPrice = BusiUtil.getValue(unitList.getJSONObject(i), SaleModifyDataAdapter.PARAM_SalePrice);
					} else {
						minPrice = BusiUtil.getValue(unitList.getJSONObject(i), "PFPrice");
					}
					break;
				}
			}

			// The current unit, matched case-insensitively, supplies the reference price text,
			// lowerPrice and unitRatio; with no match these keep their defaults (empty lowerPrice,
			// ratio 1).
			for (int i = 0, length = unitList.length(); i < length; i++) {
				if (unitList.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase())) {
					String unitPrice;
					if (isSaleType) {
						unitPrice = BusiUtil.getValue(unitList.getJSONObject(i), SaleModifyDataAdapter.PARAM_SalePrice);
					} else {
						unitPrice = BusiUtil.getValue(unitList.getJSONObject(i), "PFPrice");
					}
					costPriceView.setText(StringUtil.parseMoneySplitView(unitPrice, MoneyDecimalDigits) + "/" + unitName);
					lowerPrice = BusiUtil.getValue(unitList.getJSONObject(i), "LowerPrice");
					unitRatio = StringUtil.strToDouble(BusiUtil.getValue(unitList.getJSONObject(i), "UnitRatio"));
					break;
				}
			}

			// An empty unitId means the line had no unit, so the main unit's price and name are
			// shown instead.
			if ("".equals(unitId)) {
				costPriceView.setText(StringUtil.parseMoneySplitView(minPrice, MoneyDecimalDigits) + "/" + mainUnitName);
			}

			TextView referPriceLabel = (TextView) this.findViewById(R.id.refer_price_label);
			if (isSaleType) {
				referPriceLabel.setText("零售价：");
			} else {
				referPriceLabel.setText("批发价：");
			}

			// 单一单位不可选择，多单位时监听点击
			unitNameDropDown.setText(this.unitName);
			if (unitList.length() == 1) {
				unitNameDropDown.setDisable(false);
			} else {
				unitNameDropDown.setOnClickListener(v -> onUnitClick(v));
			}

			// 填充单价和数量
			priceEdit.setText(StringUtil.parseMoneyEdit(this.salePrice, MoneyDecimalDigits));
			// The count is formatted for the unit's isDecimal flag and the user's count decimal
			// digits.
			countEdit.setText(StringUtil.getCountByUnit(saleCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			
			//填充折扣率
			if(this.getIntent().hasExtra("DiscountRate")) {
				String discountRate = this.getIntent().getStringExtra("DiscountRate");
				initDiscount(discountRate);
			}

			// Special-price callers show the passed special price as the total; the others derive
			// it as count times price, for example 3 × 2.50 = 7.5, before money formatting.
			if (callerClassName.equals("BarginPriceAddOrderActivity")) {
				totalAmtEdit.setText(StringUtil.parseMoneySplitEdit(specialPriceArg, MoneyDecimalDigits));
			} else {
				totalAmtEdit
						.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(saleCount) * StringUtil.strToDouble(salePrice) + "", MoneyDecimalDigits));
			}

			taxRateEdit.setText(this.taxRate);
			taxAmtEdit.setText(StringUtil.parseMoneyEdit(this.taxAmount, MoneyDecimalDigits));

			productImageUrl = BusiUtil.getValue(productInfo, PurchasedModifyDataAdapter.PARAM_ProductImg);
			ImageView image = (ImageView) findViewById(R.id.product_image);
			if (StringUtil.isStringNotEmpty(productImageUrl)) {
				// 加载商品图片
				new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(image, productImageUrl, R.drawable.no_photo);
			}

			// The minus button's icon state is set from the seeded count.
			if (!callerClassName.equals("BarginPriceAddOrderActivity")) {
				bindPriceWatchers();// 特价商品输入时不需要动态计算
				updateShortButton();
			}

			// The reference price row depends on the retail or wholesale permission that matches
			// isSaleType.
			if (isSaleType) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					this.findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				} else {
					this.findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					this.findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				} else {
					this.findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
			}

			// 套餐、特价商品隐藏参照价
			if (callerClassName.equals(WiseActions.AddPT_Action) || callerClassName.equals("BarginPriceAddOrderActivity")) {
				findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			}
			
			stockCountView = (TextView) findViewById(R.id.tv_product_stock);
			
			// The warehouse picker and stock row appear only when the caller passes WarehouseId;
			// the same id seeds warehouseId, which the count watcher uses.
			if(this.getIntent().hasExtra("WarehouseId")) {
				// 传入了仓库时显示仓库选择和库存
				warehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);
				warehouseDropDown.setVisibility(View.VISIBLE);
				warehouseDropDown.setText(this.getIntent().getStringExtra("WarehouseId"), this.getIntent().getStringExtra("WarehouseName"));
				warehouseId = this.getIntent().getStringExtra("WarehouseId");
				
				warehouseDropDown.setOnClickListener(v -> onWarehouseClick(v));
				if (StringUtil.isStringNotEmpty(this.getIntent().getStringExtra("WarehouseId"))) {
					this.findViewById(R.id.ll_stock_count).setVisibility(View.VISIBLE);
				} else {
					this.findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
				}
				// CurStoreCount is shown as returned, before unit conversion; storeCount keeps the
				// raw number for updateStockText.
				stockCountView.setText(StringUtil.getCountByUnit(productInfo.getString("CurStoreCount"), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

				storeCount = StringUtil.strToDouble(productInfo.getString("CurStoreCount"));
				TextView tvStockLabel = (TextView) findViewById(R.id.tv_stock_label);
				if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && IsOpenIO == 0) {
					// 单仓库且未开启进销存时显示库存数量
					tvStockLabel.setText("库存数量：");
				} else {
					tvStockLabel.setText("可用库存：");
				}
			} else {
				unitNameDropDown.setFirstLineVisiable(false);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Runs even if parsing above failed, so the price picker button is enabled once a product
		// reply arrives.
		String contactName = getIntent().getStringExtra("ContactName");
		LinearLayout btn = (LinearLayout) findViewById(R.id.btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(v -> {
			onPriceSelectClick(contactName, v);

		});

	}

	/**
	 * Decrements by one only while the count is above 1, so 3 becomes 2 and 1.5 becomes 0.5, but 1
	 * stays 1. An empty field or any parse error sets "0".
	 */
	private void onMinusClick(View v) {
		String count = countEdit.getText().toString();
		try {
			if (StringUtil.isStringEmpty(count)) {
				countEdit.setText("0");
			} else {

				if (StringUtil.strToDouble(count) > 1) {
					countEdit.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(count).doubleValue() - 1.0, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
				}
			}
		} catch (Exception e) {
			countEdit.setText("0");
		}

		updateShortButton();
	}

	/**
	 * An empty field becomes "1"; otherwise one is added, so 2.5 becomes 3.5 for decimal units. A
	 * parse error resets the field to "1".
	 */
	private void onPlusClick(View v) {
		String count = countEdit.getText().toString();
		try {
			if (StringUtil.isStringEmpty(count)) {
				countEdit.setText("1");
			} else {
				countEdit.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(count).doubleValue() + 1.0, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			}
		} catch (Exception e) {
			countEdit.setText("1");
		}

		updateShortButton();
	}

	/**
	 * Opens the unit picker under request code 1 with the merged unitList, which includes recent
	 * and special prices; the reply is handled in onActivityResult.
	 */
	private void onUnitClick(View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.BillProductUnitSelect_Action);
		intent.putExtra("UnitList", unitList.toString());
		intent.putExtra("UnitId", unitId);
		intent.putExtra("ClientRank", clientRank);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Opens the warehouse picker under request code 2, preselecting the current warehouse.
	 */
	private void onWarehouseClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("SelectedId", warehouseDropDown.getSelectValue());
		intent.putExtra("IsMultiWarehouse", true);
		intent.putExtra("ActionType", "1");
		intent.setAction(WiseActions.CommonHasHeadSelect_Action);
		startActivityForResult(intent, 2);
	}

	/**
	 * Opens the price picker under request code 102; only result code 3 is accepted. Package and
	 * special-price lines send BusiType 2, sales send IsOrder, and the current priceType is
	 * preselected.
	 */
	private void onPriceSelectClick(String contactName, View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.PriceSelect_Action);
		if (saleType == 3 || saleType == 4) {
			intent.putExtra("BusiType", "2");
		} else {
			intent.putExtra("IsOrder", true);
		}
		intent.putExtra("Type", "1");
		intent.putExtra("ContactName", contactName);// 客户名称
		intent.putExtra("ProductUnit", unitId);// 单位ID
		intent.putExtra("ProductId", productId);// 商品 ID
		intent.putExtra("SelectedId", priceType);//默认选中
		intent.putExtra("Price", priceEdit.getText().toString());
		intent.putExtra("BranchId", getIntent().getStringExtra("BranchId")); // 门店
		startActivityForResult(intent, 102);
	}

	/**
	 * Shows the discount row and keeps discount and price in step around refPrice in both
	 * directions. Each watcher writes into the other field only when that field lacks focus, so
	 * the field being typed in is never overwritten.
	 */
	private void initDiscount(String discountRate) {
		findViewById(R.id.ll_discount).setVisibility(View.VISIBLE);
		discountEdit.setText(discountRate);
		priceEdit.setLabel("折后单价(元)");
		
		discountEdit.addTextChangedListener(new TextWatcher() {
			String changedBeforeStr = "";
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				
				String discount = s.toString();//折扣率
			
				// Invalid discount input is corrected by ProductUtils and stops further work;
				// changedBeforeStr holds the last accepted text for that correction.
				if (!ProductUtils.validateAndAmendDiscountRate(discountEdit, discount, changedBeforeStr)) {
					return;
				}
				
				// With no reference price there is nothing to apply the discount to.
				if (StringUtil.strToDouble(refPrice) == 0) {
					return;
				}
				
				if (!discountSyncing) {
					discountSyncing = true;
					if (StringUtil.isStringNotEmpty(discount)) {
						// Price = discount × refPrice / 100, so 85 and 20 give 17, formatted to
						// the user's price decimal digits.
						String disPrice = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(discount, refPrice), 100.0), UserLoginInfo.getInstances().getPriceDecimalDigits());
						if(getWindow().getCurrentFocus() != priceEdit){
							priceEdit.setText(disPrice);
						}
					} else {
						// Clearing the discount sets the price to zero.
						priceEdit.setText(DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
					}
				}
				changedBeforeStr = discount;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Cleared after each edit, so the next discount change syncs again.
				discountSyncing = false;
			}
		});
		
		priceEdit.addTextChangedListener(new TextWatcher() {
			String changedBeforeStr = "";
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				
				String price = s.toString();
				// A zero refPrice would make the division below divide by zero, so the discount is
				// left alone.
				if (StringUtil.strToDouble(refPrice) == 0) {
					return;
				}
				if (!priceSyncing) {
					priceSyncing = true;
					if (StringUtil.isStringNotEmpty(price)) {
						// Discount = 100 × price / refPrice, so 17 and 20 give 85.
						String discount = StringUtil.doubleToString(DoubleUtil.mul(100.0, DoubleUtil.div(price, refPrice)));
						if(getWindow().getCurrentFocus() != discountEdit){
							discountEdit.setText(discount);
						}
					} 
				}
				changedBeforeStr = price;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				priceSyncing = false;
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Re-entry flags for the two syncing watchers in initDiscount; each is set in onTextChanged
	 * and cleared in afterTextChanged.
	 */
	private boolean discountSyncing = false;
	private boolean priceSyncing = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored.
		if (data != null) {
			// Request code 1 is the unit picker and is handled for any result code.
			if (1 == requestCode) {
				// 单位选择后需要刷新价格和库存显示
				unitSelected = true;
				// 修改了单位
				String newUnitId = data.getStringExtra("UnitId");
				unitId = newUnitId;
				unitName = data.getStringExtra("UnitName");

				// The picked unit brings its own decimal flag and minimum price, replacing the
				// current ones.
				isDecimal = data.getStringExtra("IsDecimal");
				lowerPrice = data.getStringExtra("LowerPrice");

				String defaultPrice = "";
				String clientPrice = data.getStringExtra("ClientPrice");//客户最近售价
				String nearPrice = data.getStringExtra("NearPrice");//最近售价
				String specialPrice = data.getStringExtra("SpecialPrice");//特价
				pfPrice = data.getStringExtra("PFPrice");//批发价
				productSalePrice = data.getStringExtra("SalePrice");//零售价

				// 按权限取零售价或批发价作为参照价
				if (isSaleType) {
					if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
						defaultPrice = productSalePrice;
						refPrice = defaultPrice;
						priceType = "1";
					}
				} else {
					if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
						defaultPrice = pfPrice;
						refPrice = defaultPrice;
						priceType = "2";
					}
				}

				// 优先级规则：特价 > 最近售价 > 客户最近售价 > 参照价
				String price;
				// For example, with no special price but a recent price of 9.5, priceType becomes
				// "3" and 9.5 is used.
				if(saleType != 3){
					if (StringUtil.isStringNotEmpty(specialPrice)) {
						this.specialPrice = specialPrice;
						priceType = "7";
						price = specialPrice;
					} else if (StringUtil.isStringNotEmpty(nearPrice)) {
						priceType = "3";
						price = nearPrice;
					} else if (StringUtil.isStringNotEmpty(clientPrice)) {
						priceType = "99";
						price = clientPrice;
					} else {
						price = defaultPrice;
					}
				}else {
					price = productSalePrice;  //套餐取零售价
				}

				// 修改值显示
				if (callerClassName.equals("BarginPriceAddOrderActivity")) {
					//修改总价
					costPriceView.setText(String.format("%s/%s", StringUtil.parseMoneySplitView(productSalePrice, MoneyDecimalDigits), unitName));
					priceEdit.setText(StringUtil.parseMoneyEdit(productSalePrice, MoneyDecimalDigits));

					totalAmtEdit.setText(StringUtil.parseMoneyEdit(price, MoneyDecimalDigits));
				} else if (callerClassName.equals(WiseActions.AddPT_Action)) {
					// 套餐商品使用零售价
					priceEdit.setText(StringUtil.parseMoneyEdit(productSalePrice, MoneyDecimalDigits));
				} else {
					// An empty chosen price leaves the price field unchanged, though the reference
					// label still updates.
					if(StringUtil.isStringNotEmpty(price)){
						priceEdit.setText(StringUtil.parseMoneyEdit(price, MoneyDecimalDigits));
					}
					costPriceView.setText(String.format("%s/%s", StringUtil.parseMoneySplitView(price, MoneyDecimalDigits), unitName));
				}
				
				// For callers with bound watchers, setting the price above has already
				// recalculated total and tax with the current count.
				unitNameDropDown.setText(unitName, true);

				// The main unit uses ratio 1; other units take UnitRatio, so updateStockText
				// converts storeCount into the picked unit.
				if (data.getStringExtra("IsMainUnit").equals("1")) {
					// 主单位
					unitRatio = 1;
				} else {
					unitRatio = StringUtil.strToDouble(data.getStringExtra("UnitRatio"));
				}
				updateStockText();
			} else if (requestCode == 102 && resultCode == 3) {
				// 价格选择 以最终选的 price type 和 price 值为准
				priceType = data.getStringExtra("SelectedId");
				// Setting the price runs the price watcher, which recomputes total and tax when
				// watchers are bound.
				String selectedPrice = data.getStringExtra("Price");
				((FormEditText) this.findViewById(R.id.price)).setText(selectedPrice);
			} else if(requestCode == 2 && resultCode == 1) {
				// Request code 2 with result code 1 is the warehouse picker.
				warehouseId = data.getStringExtra("Id");
				warehouseName = data.getStringExtra("Name");
				warehouseDropDown.setText(warehouseId, warehouseName);
				
				if (StringUtil.isStringNotEmpty(warehouseId)) {
					// 选择仓库后 显示库存
					this.findViewById(R.id.ll_stock_count).setVisibility(View.VISIBLE);
				} else {
					this.findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
				}
				// 重新查询所选仓库的库存
				try {
					// Must be true before the query, so handle only refreshes storeCount instead
					// of rebuilding the form.
					productQueried = true;
					business.queryMerchandiseById(warehouseId, productId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	private String updateStockText() {
		// Converts storeCount into the selected unit; for example, 30 base units at ratio 12 give
		// 2.5, then the value is formatted for the unit's decimal flag. The same text is returned
		// for the stock comparisons in save and the count watcher.
		double floatCount = StringUtil.div(storeCount, unitRatio);
		String countStr = StringUtil.getCountByUnit(
				StringUtil.doubleToStringForCount(floatCount, UserLoginInfo.getInstances().getCountDecimalDigits()), isDecimal,
				UserLoginInfo.getInstances().getCountDecimalDigits());

		stockCountView.setText(countStr + unitName);
		return countStr;
	}

	private void showLowerPriceWarning() {
		// Toast-only form of the minimum price check, run when the price field loses focus after a
		// change; priceChanged is cleared first so each edit warns only once.
		if (checkSalePriceType == 1 && StringUtil.isStringNotEmpty(priceEdit.getText())) {
			priceChanged = false;// 提示后不再重复提示，这里进行标记
			// 当前单位下的最低销售价
			double lowerPriceValue = StringUtil.strToDouble(lowerPrice);
			if (StringUtil.strToDouble(priceEdit.getText()) < lowerPriceValue) {
				// 当前单价低于最低销售价
				AndroidUtil.showToastMessage(this, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
			}
		}
	}

	private void bindPriceWatchers() {
		// Price or count changes recompute total = count × price and tax = total × rate / 100; a
		// total change recomputes price = total / count; a rate change recomputes tax from the
		// total.
		priceEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!updating) {
					updating = true;
					// Clearing the price zeroes total and tax and leaves salePrice at its last
					// value.
					if (StringUtil.isStringEmpty(priceEdit.getText())) {
						totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						updating = false;
						return;
					} else {
						// An invalid price only warns; salePrice keeps its last valid value, and
						// the totals below use it.
						if (!StringUtil.isInputNumberAllowNegative(priceEdit.getText().toString())) {
							AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						} else {
							salePrice = priceEdit.getText();
						}
					}
					if (StringUtil.isStringNotEmpty(saleCount)) {
						// For example, count 4 and price 2.5 give a total of 10, and a rate of 13
						// gives tax of 1.3, before money formatting.
						double total = StringUtil.strToDouble(saleCount) * StringUtil.strToDouble(salePrice);
						totalAmtEdit.setText(StringUtil.parseMoneyEdit(total + "", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit(total * StringUtil.strToDouble(taxRate) / 100 + "", MoneyDecimalDigits));
					} else {
						totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
					}
					updating = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Marks the price as edited, so leaving the field shows the minimum-price warning.
				priceChanged = true;
			}
		});

		// The warning fires only on focus loss after an edit.
		priceEdit.setOnFocusChangeListener((v, hasFocus) -> {
			if (priceChanged && !hasFocus) {
				onPriceFocusChange(v,hasFocus);
			}
		});

		countEdit.addTextChangedListener(new TextWatcher() {
			String changedBeforeStr = "";
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				if (!updating) {
					updating = true;
					// Typing a point into an integer-only count restores the text captured in
					// beforeTextChanged and moves the cursor to the end, so "12" followed by "."
					// goes back to "12".
					if (isDecimal.equals("0") && (s.toString()).contains(".")) {
						// 单位为整数时，避免出现小数
						countEdit.setText(changedBeforeStr);
						Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
						AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName + " 时，商品数量不能为小数。", Toast.LENGTH_LONG);
						updating = false;
						return;
					}
					// An empty count changes nothing: saleCount and the totals keep their last
					// values.
					if (StringUtil.isStringEmpty(countEdit.getText().toString())) {
						updating = false;
						return;
					} else {
						// Too many decimal places are trimmed to the user's setting after an
						// alert; saleCount is not reassigned on this pass.
						if (StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())) {
							String saveBeforeConvert = countEdit.getText().toString();
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits()
									+ "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");

							String countDecimal = StringUtil.formatCountWhichDecimalDigitsOverSetting(saveBeforeConvert,
									UserLoginInfo.getInstances().getCountDecimalDigits());
							countEdit.setText(countDecimal);
							Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());

						} else if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit.getText().toString())) {
							AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						} else {
							// warehouseId starts as the warehouse passed in and changes when a
							// warehouse is picked (request code 2). So this clamp runs once a
							// warehouse is set, and only while that choice matches the warehouse passed in.
							if(getIntent().hasExtra("SingleStockCount") && StringUtil.isStringNotEmpty(warehouseId)) {
								String singleStockCount = getIntent().getStringExtra("SingleStockCount");
								// An empty SingleStockCount falls back to the warehouse stock
								// converted to the current unit.
								if (StringUtil.isStringEmpty(singleStockCount)) {
									singleStockCount = updateStockText();
								}
								// When negative stock is not allowed, an over-stock count is cut
								// back to the available stock (typing 8 with 5 in stock leaves 5);
								// otherwise only a warning is shown.
								if (getIntent().getStringExtra("WarehouseId").equals(warehouseDropDown.getSelectValue())
										&& StringUtil.strToDouble(countEdit.getText().toString()) > StringUtil.strToDouble(singleStockCount)) {
									if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
										AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "商品库存不足，请选择预订", Toast.LENGTH_LONG);
										countEdit.setText(singleStockCount);
									} else {
										AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "库存不足，继续销售将会导致负库存", Toast.LENGTH_LONG);
										
									}
								}
								
							}
							
							
							saleCount = countEdit.getText().toString();
						}
					}
					// When a price exists, it is re-read from its field and the total is computed
					// with StringUtil.mul.
					if (StringUtil.isStringNotEmpty(salePrice)) {
						salePrice = priceEdit.getText();
						double total = StringUtil.mul(StringUtil.strToDouble(saleCount), StringUtil.strToDouble(salePrice));
						totalAmtEdit.setText(StringUtil.parseMoneyEdit(total + "", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit(total * StringUtil.strToDouble(taxRate) / 100 + "", MoneyDecimalDigits));
					} else {
						totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
					}
					updating = false;
					// Refreshes the minus icon for the new count.
					updateShortButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				changedBeforeStr = s.toString();// 记录修改前的内容
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!updating) {
					updating = true;
					// Clearing the total zeroes price and tax; salePrice itself is not changed.
					if (StringUtil.isStringEmpty(totalAmtEdit.getText().toString())) {
						priceEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						updating = false;
						return;
					}
					// Price = total / count, so 30 and 4 give 7.5; tax is the total times the rate
					// field / 100.
					String total = totalAmtEdit.getText().toString();
					// 如果数量为0不允许算出单价，做此限制
					if (StringUtil.isStringNotEmpty(saleCount) && StringUtil.strToDouble(saleCount) != 0) {
						priceEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleStrToStr(StringUtil.strToDouble(total) / StringUtil.strToDouble(saleCount) + ""),
								MoneyDecimalDigits));
						taxAmtEdit.setText(
								StringUtil.parseMoneyEdit(StringUtil.strToDouble(total) * StringUtil.strToDouble(taxRateEdit.getText()) / 100 + "", MoneyDecimalDigits));
					} else {
						priceEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
					}
					updating = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		taxRateEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!updating) {
					updating = true;
					// 税率
					taxRate = taxRateEdit.getText();
					String totalAmountTemp = "0";
					if (StringUtil.isStringEmpty(taxRate)) {
						taxAmtEdit.setText("0.00");
						updating = false;
						return;
					} else {
						// Non-numeric input resets the field and rate to "0", which yields zero
						// tax; signs or values outside 0–100 only warn and leave the tax amount
						// unchanged.
						if (!StringUtil.isInputNumberAllowNegative(taxRate)) {
							taxRateEdit.setText("0");
							taxRate = "0";
						} else {
							if (taxRate.contains("+") || taxRate.contains("-")) {
								AndroidUtil.showToastMessage(BaseActivity.baseContext, "请输入正确的数字", Toast.LENGTH_LONG);
								updating = false;
								return;
							} else if (StringUtil.strToDouble(taxRate) > 100 || StringUtil.strToDouble(taxRate) < 0) {
								// 超出0~100时提示
								AndroidUtil.showToastMessage(BaseActivity.baseContext, "税率的合法范围为0~100", Toast.LENGTH_LONG);
								updating = false;
								return;
							} else {
								totalAmountTemp = totalAmtEdit.getText().toString();
							}
						}
					}

					taxRate = taxRateEdit.getText();
					// For example, a total of 200 and a rate of 6 give tax of 12.
					taxAmtEdit.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(totalAmountTemp) * StringUtil.strToDouble(taxRate) / 100 + "", MoneyDecimalDigits));
					updating = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	private void onPriceFocusChange(View v, boolean hasFocus) {
		showLowerPriceWarning();
	}
	private void updateShortButton() {
		// The minus icon shows as disabled at counts of 1 or less, matching onMinusClick, which
		// only decrements above 1.
		if (StringUtil.strToDouble(countEdit.getText().toString()) <= 1) {
			shortBtn.setImageResource(R.drawable.short_btn_false);
		} else {
			shortBtn.setImageResource(R.drawable.short_btn_true);
		}
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.delete_product) {
			if (isRef) {
				// 套餐已被业务单据引用时不能删除成分商品
				AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", Toast.LENGTH_SHORT);
				return;
			}
			// A confirmed delete returns result code 2; only package and special-price lines
			// attach Position.
			confirm("确认要从" + saleTypeName + "中删除该商品?", (dialog, which) -> {
				Intent resultIntent = new Intent();
				if (saleType == 3) {
					// 套餐
					resultIntent.putExtra("Position", position);
				} else if (saleType == 4) {
					// 特价
					resultIntent.putExtra("Position", position);
				}
				this.setResult(2, resultIntent);
				SaleOrderProductEdit.this.finish();
			});
		} else if (id == R.id.product_image) {
			// 查看商品图片
			showProductImage(productImageUrl);
		}
	}
}
