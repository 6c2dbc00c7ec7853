package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,
		AsyncImageLoader.ImageCallback {

	/**
	 * Static, so the selected lines outlive this activity instance and are shared with whatever
	 * else fills or reads this list; every rebuild, total and delete here works on it.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private DropDownView warehouseDropDown;
	private final String activityTag;
	List<View> viewList;
	ClientBusiUserUtil clientBusiUserUtil;
	private FormEditText otherAmtEdit;
	private FormCanEditSaleSpinner clientSpinner;
	private String pendingText;
	private String productCode;
	private boolean isDiscountRate;
	private boolean isRetail;
	private int checkSalePriceMode;
	private boolean isBaseInfoHidden;
	private boolean isNeedReload;
	private String extraValue;
	private boolean hasPtlessProduct;
	private boolean hasDeletedProduct;
	Handler handler;
	private DropDownView branchDropDown;
	private int saleType;
	private boolean hasFilteredProducts;
	private String clientRank;
	private boolean discountEnabled;

	@Override
	protected void onRestart() {
		// The first restart after a non-reload pass only arms the flag, so that return skips the
		// refresh; later restarts rebuild the list and totals. openProductEdit arms it before
		// opening the single-product editor.
		if (isNeedReload) {
			updateProductListState();
		} else {
			isNeedReload = true;
		}
		super.onRestart();
	}

	private void updateProductListState() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.titleBar);
		if (listData.size() > 0) {
			findViewById(R.id.listView).setVisibility(View.VISIBLE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			warehouseDropDown.setVisibility(View.VISIBLE);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Must run before the list is built and before anything reads pendingText or
			// productCode, because it sets both and then refreshes tax and payable amounts.
			calculateMoney();

			buildProductList();

			// The base-info block is collapsed only the first time products appear; the flag stops
			// later refreshes from collapsing it again.
			if (!isBaseInfoHidden) {
				findViewById(R.id.show_base_data)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.sale_type_line).setVisibility(
						View.GONE);
				findViewById(R.id.base_info).setVisibility(View.GONE);

				isBaseInfoHidden = true;
			}

			TextView txt_product_tip = (TextView) findViewById(R.id.txt_product_tip);
			txt_product_tip.setText("已选" + listData.size() + "种");

			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);

			mTitleBar.setBtnRightFirst(true);

			mTitleBar.setBtnRightThird(true);
		} else {
			findViewById(R.id.listView).setVisibility(View.GONE);
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			warehouseDropDown.setVisibility(View.GONE);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			TextView txt_product_tip = (TextView) findViewById(R.id.txt_product_tip);
			txt_product_tip.setText("");
			findViewById(R.id.has_product_line).setVisibility(View.GONE);
			mTitleBar.setBtnRightFirst(false);
			mTitleBar.setBtnRightThird(false);
		}

		// Only one toast is shown: the deleted/disabled notices take priority over the plain
		// filtered-package notice.
		if (hasPtlessProduct || hasDeletedProduct) {
			if (hasFilteredProducts) {
				AndroidUtil.showToastMessage(this,
						"已为您过滤原单据中停用的商品以及包含停用商品的套餐。",
						Toast.LENGTH_LONG);
			} else {
				AndroidUtil.showToastMessage(this,
						"已为您过滤原单据中删除/停用的商品。",
						Toast.LENGTH_LONG);
			}
		} else if (hasFilteredProducts) {
			if (BusiUtil.getProductType() == 51) {
				AndroidUtil.showToastMessage(this,
						getString(R.string.filter_stop_pt_tip_for_order),
						Toast.LENGTH_LONG);
			} else {
				AndroidUtil.showToastMessage(this,
						getString(R.string.filter_stop_pt_tip),
						Toast.LENGTH_LONG);
			}
		}
	}

	private void buildProductList() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.listView);
		LayoutInflater inflater = getLayoutInflater();
		mainLayout.removeAllViews();
		viewList = new ArrayList<View>();
		int cnt = listData.size();
		double totalCount = 0;
		int zeroProduct = 0; // 单价低于最低销售价的商品数

		for (int i = 0; i < cnt; i++) {

			View productItemView = inflater.inflate(
					R.layout.bill_product_list_item, null);
			Map<String, Object> tempMap = listData.get(i);
			// The first row hides its top divider so the list does not start with a line.
			if (i == 0) {
				productItemView.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				productItemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			String ProductForm = "";
			if (tempMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
				ProductForm = String.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_ProductForm));
			}
			String propertyValue = "";
			if(tempMap.containsKey("PropertyList")){
				propertyValue = BusiUtil.formatPropertyList(tempMap.get("PropertyList").toString());
			}
			TextView tvProductName = (TextView) productItemView
					.findViewById(R.id.productName);

			// Caps the name at 75% of the screen width; on a 1080 px screen that is 810 px.
			tvProductName
					.setMaxWidth((int) (0.75 * AndroidUtil
							.getScreenWidth(this)));
			tvProductName.setText(String
					.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_ProductName))
					+ (StringUtil.isStringEmpty(ProductForm) ? "" : "/"
							+ ProductForm)
							+(StringUtil.isStringEmpty(propertyValue) ? "" : "/"
							+ propertyValue));
			if(StringUtil.isStringNotEmpty(String.valueOf(tempMap.get("SaleRemark")))){
				productItemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}

			TextView productId = (TextView) productItemView
					.findViewById(R.id.product_id);
			String proId = tempMap.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
			productId.setText(proId);
			TextView tv_warehouse = (TextView) productItemView.findViewById(R.id.tv_product_warehouse);

			if (tempMap.containsKey("IsBlank")) {
				tv_warehouse.setVisibility(View.VISIBLE);
			} else if (tempMap.containsKey("WarehouseId")) {
				tv_warehouse.setVisibility(View.VISIBLE);
				// An empty warehouse id is shown as a booking line, and the label is written back
				// into the shared map.
				if(StringUtil.isStringEmpty(tempMap.get("WarehouseId").toString())) {
					tempMap.put("WarehouseName", "预订");
				}
				tv_warehouse.setText(tempMap.get("WarehouseName").toString());
			}

			TextView totalAmt = (TextView) productItemView
					.findViewById(R.id.totalAmt);
			totalAmt.setText(StringUtil.parseMoneyView(tempMap.get(SaleModifyDataAdapter.PARAM_SaleAmt)
					.toString(), BaseActivity.MoneyDecimalDigits));

			TextView price = (TextView) productItemView
					.findViewById(R.id.price);
			price.setText(StringUtil.parseMoneySplitView(tempMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(),
					BaseActivity.MoneyDecimalDigits));

			double countDec = StringUtil.strToDouble(tempMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			// Raw counts are summed across all lines whatever their unit, so mixed units add up as
			// plain numbers.
			totalCount += countDec;
			String count = StringUtil.getCountByUnit(countDec, tempMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			String productUnitName = BusiUtil.getValueFromMap(tempMap, SaleModifyDataAdapter.PARAM_ProductUnitName);
			if(StringUtil.isStringEmpty(productUnitName)) {
				if(tempMap.containsKey("UnitName")){
					productUnitName = tempMap.get("UnitName").toString();
				}
			}
			final String uId = BusiUtil.getValueFromMap(tempMap, "PTId");
			TextView packageState = (TextView) productItemView.findViewById(R.id.is_package_state);
			if(StringUtil.isStringNotEmpty(uId)) {
				packageState.setVisibility(View.VISIBLE);
			} else {
				packageState.setVisibility(View.GONE);
			}
			double specialPrice = BusiUtil.getValueFromMap(tempMap, "SpecialPrice", 0.0);
			double salePrice = BusiUtil.getValueFromMap(tempMap, "SalePrice", 0.0);
			// For product type 51, a line whose special price equals its sale price is tagged
			// PriceType "7". Otherwise it gets "1" for retail or "2" for wholesale. The editor
			// later receives this tag.
			if(BusiUtil.getProductType() == 51
					&& tempMap.containsKey("SpecialPrice")) {
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(tempMap, "SpecialPrice"))
						&& specialPrice == salePrice) {
					packageState.setVisibility(View.VISIBLE);
					packageState.setText("特价");
					packageState.setBackgroundResource(R.drawable.green_bg);
					tempMap.put("PriceType", "7");
				} else {
					tempMap.put("PriceType", isRetail ? "1" : "2");
				}
			}

			TextView countTV = ((TextView) productItemView
					.findViewById(R.id.count));
			countTV.setText(count + StringUtil.replaceNullStr(productUnitName));
			// The captured index is valid only until the list changes; delete and reload both
			// rebuild every row, so the captured indexes are refreshed.
			final int itemPosition = i;
			productItemView.findViewById(R.id.item_main)
					.setOnClickListener(v -> openProductEdit(tempMap, uId, itemPosition, proId, v));

			final int deletePosition = i;
			productItemView.findViewById(R.id.item_main)
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							confirm("确定要删除该商品么？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteProduct(deletePosition, dialog, which);
								}
							});
							return true;
						}
					});
			if(checkSalePriceMode == 1) {
				// Starts at the largest double; a line is flagged red only when its price is below
				// the minimum read from LowSalePrice, or from LowerPrice when that key is absent.
				double lowPrice = Double.MAX_VALUE;
				if(tempMap.containsKey("LowSalePrice")) {
					lowPrice = StringUtil.strToDouble(tempMap.get("LowSalePrice").toString());
				} else if(tempMap.containsKey("LowerPrice")) {
					lowPrice = StringUtil.strToDouble(tempMap.get("LowerPrice").toString());
				}
				if(StringUtil.strToDouble(tempMap.get("SalePrice").toString()) < lowPrice) {
					((TextView) productItemView.findViewById(R.id.price)).setTextColor(Color.RED);
					zeroProduct++;
				}
			}
			viewList.add(productItemView);
			mainLayout.addView(productItemView);
		}
		// A single toast is shown for the whole list, not one per flagged line.
		if(zeroProduct > 0) {
			AndroidUtil.showToastMessage(this, "单价标红的商品，低于最低销售价。", Toast.LENGTH_LONG);
		}
		((FormEditText) findViewById(R.id.total_product_count))
				.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
	}

	/**
	 * Package lines (non-empty PTId) open the package editor with request code 112. All other
	 * lines open the single-product editor with request code 111. Both receive the list position
	 * so the result can be written back to the same line.
	 */
	final void openProductEdit(Map<String, Object> tempMap, String packageId, int i, String productId, View productItemView) {
		Intent mIntent = new Intent();
		if(tempMap.containsKey("SaleRemark")){
			mIntent.putExtra("SaleRemark", tempMap.get("SaleRemark").toString());
		}
		if(StringUtil.isStringNotEmpty(packageId)) {
			mIntent.setAction(WiseActions.saleProductPackageEdit_Action);
			mIntent.putExtra("PTId", packageId);
			mIntent.putExtra("SaleCount", tempMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			mIntent.putExtra("SalePrice", tempMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			mIntent.putExtra("TaxRate", tempMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			mIntent.putExtra("TaxAmt", tempMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			mIntent.putExtra("ActionType", "com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
			mIntent.putExtra("Position", i);
			mIntent.putExtra("ProductName", tempMap.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			mIntent.putExtra("RefPrice", BusiUtil.getValueFromMap(tempMap, "RefPrice"));
			mIntent.putExtra("PackageDetail", BusiUtil.getValueFromMap(tempMap, "PackageDetail"));
			// OweState 1 lets the editor accept a count above stock. That applies to booking lines
			// with no warehouse, or when negative inventory is allowed.
			mIntent.putExtra("OweState", StringUtil.isStringEmpty(BusiUtil.getValueFromMap(tempMap,"WarehouseId")) || UserLoginInfo.getInstances().getIsAllowNegativeInventory() ? 1 : 0);
			mIntent.putExtra("WarehouseId", BusiUtil.getValueFromMap(tempMap, "WarehouseId"));
			if(discountEnabled){
				mIntent.putExtra("DiscountRate", BusiUtil.getValueFromMap(tempMap, "DiscountRate"));
			}
			startActivityForResult(mIntent, 112);
		} else {
			mIntent.putExtra("ProductId", productId);
			mIntent.putExtra("SaleCount", tempMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			mIntent.putExtra("SalePrice", tempMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			mIntent.putExtra("TaxRate", tempMap.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			mIntent.putExtra("TaxAmt", tempMap.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			mIntent.putExtra("UnitId", tempMap.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
			mIntent.putExtra("WarehouseId", BusiUtil.getValueFromMap(tempMap, "WarehouseId"));
			mIntent.putExtra("WarehouseName", BusiUtil.getValueFromMap(tempMap, "WarehouseName"));
			String productUnitName = "";
			if (tempMap.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName)) {
				productUnitName = tempMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
			} else if (tempMap.containsKey("UnitName")) {
				productUnitName = tempMap.get("UnitName").toString();
			}
			mIntent.putExtra("UnitName", productUnitName);
			mIntent.putExtra("IsDecimal", tempMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
			mIntent.putExtra("Position", i);
			mIntent.putExtra("IsSaleType", isRetail);
			mIntent.putExtra("OweState", StringUtil.isStringEmpty(BusiUtil.getValueFromMap(tempMap,"WarehouseId")) || UserLoginInfo.getInstances().getIsAllowNegativeInventory() ? 1 : 0);
			// SaleType is sent only when it is 2; for any other value the editor gets no SaleType
			// extra.
			if(saleType == 2) {
				mIntent.putExtra("SaleType", saleType);
			}
			mIntent.putExtra("IsCheckSalePrice", checkSalePriceMode);
			if(isRetail) {
				// Falls back to "1" for retail or "2" for wholesale when the line has no PriceType
				// yet.
				mIntent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(tempMap, "PriceType"), "1"));
			} else {
				mIntent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(tempMap, "PriceType"), "2"));
			}
			mIntent.putExtra("RefPrice", BusiUtil.getValueFromMap(tempMap, "RefPrice"));
			mIntent.putExtra("ContactName", clientSpinner.getText());
			mIntent.putExtra("BranchId", branchDropDown.getSelectValue());
			mIntent.putExtra("SingleStockCount", BusiUtil.getValueFromMap(tempMap, "CurStoreCount"));
			mIntent.putExtra("ClientRank", clientRank);
			if(discountEnabled){
				mIntent.putExtra("DiscountRate", BusiUtil.getValueFromMap(tempMap, "DiscountRate"));
			}
			mIntent.setAction("com.obbedor.wise.seller.free.action.SaleOrderProductEdit");
			isNeedReload = true;
			startActivityForResult(mIntent, 111);
		}
	}

	/**
	 * Removes from the shared list and rebuilds every row, so the positions captured by the
	 * remaining rows are renumbered.
	 */
	final void deleteProduct(int position, DialogInterface dialog, int which) {
		listData.remove(position);
		updateProductListState();
	}

	/**
	 * Runs only when sale tax is enabled. Each line's tax is saleAmt * taxRate / 100, for example
	 * 100 at 13 gives 13. The tax is scaled by the same discount that calculate applies.
	 */
	private void calculateRateAmt() {
		if (1 == isOpenSaleTaxRate) {
			double taxRateAmt = 0;
			String discountRate = ((FormEditText) findViewById(R.id.discountRate))
					.getText().toString();
			int listDataCount = listData.size();
			for (int i = 0; i < listDataCount; i++) {
				Map<String, Object> tempMap = listData.get(i);
				String saleAmt = StringUtil.objectToDoubleString(tempMap
						.get(SaleModifyDataAdapter.PARAM_SaleAmt));
				String taxRate = StringUtil.objectToDoubleString(tempMap
						.get(SaleModifyDataAdapter.PARAM_TaxRate));
				double mTaxRateAmt = StringUtil.strToDouble(taxRate) * StringUtil.strToDouble(saleAmt) / 100.0;
				if(isDiscountRate) {
					if(StringUtil.isInputNumberAllowZero(discountRate)) {
						taxRateAmt += mTaxRateAmt * StringUtil.strToDouble(discountRate)/100;
					} else {
						taxRateAmt += mTaxRateAmt;
					}
				} else {
					if(StringUtil.isInputNumberAllowZero(discountRate)) {
						// In amount mode the tax keeps the fraction of the pre-tax total left
						// after the discount. With a total of 200 and a discount of 20, tax 13
						// becomes 11.7. A zero total adds no tax at all.
						double proAmt = StringUtil.strToDouble(this.productCode);
						if(proAmt != 0) {
							double percent = ((proAmt - StringUtil.strToDouble(discountRate)) / proAmt);
							taxRateAmt += mTaxRateAmt * percent;
						}
					} else {
						if(StringUtil.strToDouble(this.productCode) != 0.0) {
							taxRateAmt += mTaxRateAmt;
						}
					}
				}
			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + taxRateAmt,
							BaseActivity.MoneyDecimalDigits));
		} else {
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}

	/**
	 * 计算商品总计金额 商品总计金额=SUM(所有商品金额)
	 */
	public void calculateMoney() {
		// Builds two totals: priceAmt includes tax (pendingText) and amt excludes it
		// (productCode). A line of 100 at 13% adds 113 and 100.
		Double amt = 0.0;
		Double priceAmt = 0.0;

		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> tempMap = listData.get(i);
			String saleAmt = String.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_SaleAmt));
			String taxRate = String.valueOf(tempMap.get(SaleModifyDataAdapter.PARAM_TaxRate));
			priceAmt += StringUtil.strToDouble(saleAmt) + StringUtil.strToDouble(saleAmt)
					* StringUtil.strToDouble(taxRate) / 100.0;
			amt += StringUtil.strToDouble(saleAmt);
		}
		this.pendingText = StringUtil.parseMoneyEdit("" + priceAmt, BaseActivity.MoneyDecimalDigits);
		this.productCode = StringUtil.parseMoneyEdit("" + amt, BaseActivity.MoneyDecimalDigits);
		((FormEditText) findViewById(R.id.saleAmt)).setText(this.productCode);
		calculateRateAmt();
		calculate();
	}

	/**
	 * 按折扣率或折扣金额计算应付金额，并加上其他费用
	 */
	public void calculate() {
		FormEditText discountRate = ((FormEditText) findViewById(R.id.discountRate));
		FormEditText sale_shouldPayAmt = ((FormEditText) findViewById(R.id.sale_shouldPayAmt));
		String discountRateStr = discountRate.getText();
		double sum = 0;
		// With no valid discount input, payable is the tax-inclusive total plus other fees.
		if (StringUtil.isInputNumberAllowZero(discountRateStr)) {
			if(this.isDiscountRate) {
				// Rate mode treats the input as a percentage of the tax-inclusive total: 90
				// applied to 226 gives 203.4.
				sum = StringUtil.strToDouble(discountRateStr)
						* StringUtil.strToDouble(pendingText)/100;
			} else {
				double discountRateAmt;
				// A zero pre-tax total keeps the factor at 1 to avoid dividing by zero, so the
				// discount amount is ignored.
				if(StringUtil.strToDouble(this.productCode) == 0.0) {
					discountRateAmt = 1;
				} else {
					// Amount mode turns the discount into a ratio of the pre-tax total and applies
					// it to the tax-inclusive total. With 200, 20 off and 226 including tax, this
					// gives 0.9 * 226 = 203.4.
					discountRateAmt = (StringUtil.strToDouble(this.productCode) - StringUtil.strToDouble(discountRateStr))
							/ StringUtil.strToDouble(this.productCode);
				}
				sum = discountRateAmt * StringUtil.strToDouble(pendingText);
			}
			sum += StringUtil.strToDouble(otherAmtEdit.getText());
		} else {
			sum = StringUtil.strToDouble(pendingText)+ StringUtil.strToDouble(otherAmtEdit.getText());
		}
		sale_shouldPayAmt.setText(StringUtil.parseMoneyEdit("" + sum, BaseActivity.MoneyDecimalDigits));

		String fraction_amt;
		String shouldPayAmt = sale_shouldPayAmt.getText();
		// Rounding off the odd amount is skipped when saleType is 2. When it applies, both payable
		// fields show the rounded amount and the odd part is shown separately.
		if (UserLoginInfo.getInstances().getOddProcess() != 0 && saleType != 2) {// 抹零状态
			String[] priceResp = splitOddAmount(shouldPayAmt);
			fraction_amt = priceResp[1]; // 零头金额
			FormEditText fet_fraction_amt = ((FormEditText) findViewById(R.id.fet_fraction_amt));
			fet_fraction_amt.setText(fraction_amt);
			fet_fraction_amt.setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.txt_shouldPayAmt)).setText(priceResp[0]);// 实付金额(去掉零头)
			sale_shouldPayAmt.setText(priceResp[0]);
		} else {
			((FormEditText) findViewById(R.id.txt_shouldPayAmt)).setText(shouldPayAmt);// 实付金额=应付金额
		}
	}

	/**
	 * Returns {amount kept, odd part}. With mode 0 the amount is unchanged and the odd part is
	 * zero. Modes 1–4 erase or round to tenths or units, and the odd part is the input minus the
	 * kept amount.
	 */
	private String[] splitOddAmount(String money) {
		String[] priceResp = new String[2]; // 金额分隔
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		if (oddProcess == 0) {
			priceResp[0] = money; // 实付金额
			priceResp[1] = DoubleUtil.getPriceStr(0.00, UserLoginInfo.getInstances().getPriceDecimalDigits()); // 零头
		} else {
			if (oddProcess == 1) // 抹整到角
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(money, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
			else if (oddProcess == 2) // 抹整到元
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(money, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
			else if (oddProcess == 3) // 四舍五入到角
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.round(money, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
			else if (oddProcess == 4) // 四舍五入到元
				priceResp[0] = DoubleUtil.getPriceStr(DoubleUtil.round(money, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
			priceResp[1] = DoubleUtil.getPriceStr(DoubleUtil.sub(money, priceResp[0]), UserLoginInfo.getInstances().getPriceDecimalDigits());
		}
		return priceResp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over so leaving goes through the leave confirmation instead of closing at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmLeave(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
