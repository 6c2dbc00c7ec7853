package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增销售订单
 */
public class SaleOrderAdd extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

	/**
	 * This list is static, so it outlives the activity. Every exit path must clear it, or the next
	 * order starts with the old lines.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private AutoCompleteTextView clientNameInput;

	private TextView linkTelView;

	ClientBusiUserUtil clientBusiUserUtil;

	private FormEditText otherAmtEdit;

	Handler handler;

	private JSONArray productArray;// 已选择的商品记录

	private boolean isAllowDiscount;

	private boolean hasDisabledProduct;// 是否有被禁用的商品

	private boolean hasDeletedProduct;// 是否有被删掉的商品

	private boolean hasEmptyPt;

	private int checkSalePriceMode; // 1表示 不能低于最低售价

	private boolean isRetail;// 零售模式

	private boolean isDiscountByRate;// 是否按比例打折

	private final String clientId;

	private JSONObject currentProduct;

	private boolean flagV;

	private String clientRank;

	private void addOrUpdateProduct(JSONObject curPt, double count, String price, double saleAmt, String priceType) {
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}
		try {
			Map<String, Object> item = null;
			//如果销售价格为空，则按0处理
			if (StringUtil.isStringEmpty(price)) {
				price = "0.00";
			}
			String productId = curPt.getString("ProductId");
			String ProductUnit = curPt.getString("UnitId");
			//根据商品id、商品单位和销售价格在listData里查找
			int index = findListItemIndex(productId, ProductUnit, price);

			//如果已存在相同商品和单位组合，则更新销售数量、金额和序列号列表
			if (index != -1) {
				item = listData.get(index);
				// A match only merges the count. The amount is recomputed as total count × price,
				// and the passed saleAmt is ignored. For example, 2 already listed plus 3 at price
				// 10.00 at a 13 tax rate gives SaleCount 5, SaleAmt 50.00, TaxAmt 6.50 and
				// AfterTaxAmt 56.50.
				double count2 = StringUtil.add(StringUtil.strToDouble(item.get("SaleCount").toString()), count);
				item.put("SaleCount", StringUtil.doubleToStringForCount(count2, UserLoginInfo.getInstances().getCountDecimalDigits()));
				double money = StringUtil.mul(count2, StringUtil.strToDouble(price));
				// The line's tax rate always comes from the default sale rate, whatever was stored
				// earlier.
				taxRateStr = defaultSaleTaxRate;
				double rateMoney = StringUtil.mul(money, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
				item.put("TaxAmt", StringUtil.parseMoneyEdit(rateMoney + "", MoneyDecimalDigits));
				item.put("AfterTaxAmt", StringUtil.parseMoneyEdit((rateMoney+money)+"", MoneyDecimalDigits));
				item.put("SaleAmt", StringUtil.parseMoneyEdit(money + "", MoneyDecimalDigits));
				// SN numbers are appended only to SN-managed lines that already hold an SNList.
				// Duplicates are not filtered.
				if (item.get("SNManage").toString().equals("1") && item.containsKey("SNList")) {
					JSONArray saleSnList = curPt.getJSONArray("SNList");
					JSONArray localSnList = (JSONArray) item.get("SNList");
					for (int i = 0; i < saleSnList.length(); i++) {
						localSnList.put(saleSnList.get(i));
					}
				}
			} else {
				item = new HashMap<String, Object>();
				int isSN = curPt.getInt("SNManage");
				String productNum = curPt.getString("ProductCode");
				String productName = curPt.getString("ProductName");
				//最低售价
				String lowerPrice = curPt.getString("LowerPrice");
				double lowerPriceDouble = StringUtil.strToDouble(lowerPrice);
				//批发价格
				String pfPrice = curPt.getString("PFPrice");
				//条形码
				String barCode;
				//单位名称
				String unitName;
				//单位比率
				String unitRatio;

				String ProductForm = curPt.getString("ProductForm");
				//判断如果不是主单位
				if ("0".equals(BusiUtil.getValue(curPt, "IsMain"))) {
					barCode = curPt.getString("curBarCode");
					unitName = curPt.getString("curUnitName");
					unitRatio = curPt.getString("curUnitRatio");
                    ProductUnit = curPt.getString("curUnitId");
				} else {
					barCode = curPt.getString("BarCode");
					unitName = curPt.getString("UnitName");
					unitRatio = curPt.getString("UnitRatio");
				}
				if (StringUtil.isStringEmpty(price)) {
					price = "0.00";
				}
				String isDecimal = curPt.getString("IsDecimal");
				String clientId = UserLoginInfo.getInstances().getContactId();
				String SOBId = UserLoginInfo.getInstances().getSobId();
				//当前库存
				String CurStoreCount = curPt.getString("CurStoreCount");
				double priceDouble = StringUtil.strToDouble(price);
				taxRateStr = defaultSaleTaxRate;
				// A new line takes its tax from the saleAmt argument, not from count × price. For
				// example, saleAmt 100 at rate 13 gives TaxAmt 13.00 and AfterTaxAmt 113.00.
				double taxRate = Double.valueOf(StringUtil
						.strToDouble(taxRateStr))
						* saleAmt
						/ 100;
				String taxRateStr1 = StringUtil.parseMoneyEdit(taxRate + "",
						MoneyDecimalDigits);
				afterTaxAmtStr = StringUtil.parseMoneyEdit((taxRate + saleAmt)
						+ "", MoneyDecimalDigits);
				item.put("SNManage", isSN);
				item.put("TaxRate", taxRateStr);
				item.put("TaxAmt", taxRateStr1);
				item.put("AfterTaxAmt", afterTaxAmtStr);
				item.put("ProductCode", productNum);
				item.put("ProductUnit", ProductUnit);
				item.put("BarCode", barCode);
				item.put("PFPrice", pfPrice);
				item.put("ProductName", productName);
				item.put("ProductForm", ProductForm);
				item.put("PropertyList", BusiUtil.getValue(curPt, "PropertyList"));
				item.put("ProductUnitName", unitName);
				item.put("UnitRatio", unitRatio);
				item.put("ProductId", productId);
				if (StringUtil.isStringNotEmpty(priceType)) {
					item.put("PriceType", priceType);
				}
				item.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmt + "", MoneyDecimalDigits));
				item.put("SalePrice", StringUtil.parseMoneyEdit(price + "", MoneyDecimalDigits));
				item.put("SaleCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				item.put("ContactId", clientId);
				item.put("IsDecimal", isDecimal);
				item.put("CurStoreCount", CurStoreCount);
				item.put("LowSalePrice", lowerPrice);
				item.put("SOBId", SOBId);
				
				// DiscountRate is stored only when discounts are allowed. It is measured against
				// LSPrice in retail mode and NormalPFPrice otherwise, the same base used for
				// RefPrice.
				if(isAllowDiscount)
				{
					if(isRetail)
						item.put("DiscountRate", ProductUtils.computeDiscountRate(curPt.getString("LSPrice"), price));
					else
						item.put("DiscountRate", ProductUtils.computeDiscountRate(curPt.getString("NormalPFPrice"), price));
				}				

				if (isRetail) {
					item.put("RefPrice", curPt.getString("LSPrice"));
				} else {
					item.put("RefPrice", curPt.getString("NormalPFPrice"));
				}

				// A price below the minimum only warns. The item is still added.
				if (checkSalePriceMode == 1 && priceDouble < lowerPriceDouble) {
					AndroidUtil.showToastMessage(SaleOrderAdd.this,
							getString(R.string.sale_price_too_low),
							Toast.LENGTH_LONG);
				}

				String specialPrice = BusiUtil
						.getValue(curPt, "SpecialPrice");
				if (StringUtil.isStringNotEmpty(specialPrice)) {
					item.put("SpecialPrice", specialPrice);
				}

				listData.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {
		// When the flag is false, this restart only sets it, so the refresh runs from the next
		// restart on.
		if(isAccountChanged){
			refreshViewState();
		}else{
			isAccountChanged = true;
		}

		super.onRestart();
	}
	private void refreshViewState() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		if (listData.size() > 0) {
			findViewById(R.id.info).setVisibility(View.VISIBLE);

			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);

			findViewById(R.id.sale_type_str_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);

			findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
			findViewById(R.id.ll_selected_product).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			calculateMoney();

			// flagV makes the base-info collapse happen only once. Later refreshes leave the
			// user's expand state alone.
			if (flagV == false) {
				findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
				findViewById(R.id.sale_type_line).setVisibility(View.GONE);
				findViewById(R.id.base_info).setVisibility(View.GONE);
				flagV = true;
			}

			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);

			if (isRetail) {
				((TextView) findViewById(R.id.sale_type_str)).setText("零售");
				((TextView) findViewById(R.id.sale_type_str_detail))
						.setText("零售");
			} else {
				((TextView) findViewById(R.id.sale_type_str)).setText("批发");
				((TextView) findViewById(R.id.sale_type_str_detail))
						.setText("批发");
			}

			// Once products are selected, the branch can no longer be changed. It is reopened only
			// for admin or system-branch users when the list is empty.
			branchDropDown.setState(false, false);
			branchDropDown.setArrawVisible(false);
			branchDropDown.setFirstLineVisiable(true);
			branchDropDown.setEnabled(false);
		} else {
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			((TextView) findViewById(R.id.txt_product_tip)).setText("");
			findViewById(R.id.has_product_line).setVisibility(View.GONE);
			findViewById(R.id.ll_selected_product).setVisibility(View.GONE);

			findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);

			if (UserLoginInfo.getInstances().getIsAdmin()
					|| UserLoginInfo.getInstances().getIsSysBranch()) {
				branchDropDown.setOnClickListener(this);
				branchDropDown.setArrawVisible(true);
			}
		}

		// Empty or deleted products take precedence over disabled ones when picking the message.
		if (hasEmptyPt || hasDeletedProduct) {
			if (hasDisabledProduct)
				AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
						R.string.filter_stop_product_tip), Toast.LENGTH_LONG);
			else
				AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
						R.string.filter_stop_product_tip1), Toast.LENGTH_LONG);
		} else {
			if (hasDisabledProduct) {
				// Product type 51 uses the order-specific wording.
				if(BusiUtil.getProductType() == 51){
					AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
							R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
				}else{
					AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
							R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
				}
			}

		}
	}

	private void refreshRateAmount() {
		if (isOpenSaleTaxRate == 1) {
			double rateAmt = 0;
			double saleAmt = 0, taxRate = 0, pRateAmt = 0;
			String val = ((FormEditText) findViewById(R.id.discountRate))
					.getText().toString();
			int count = listData.size();
			for (int i = 0; i < count; i++) {
				Map<String, Object> m = listData.get(i);
				saleAmt = StringUtil.strToDouble(StringUtil
						.objectToDoubleString(m
								.get(SaleModifyDataAdapter.PARAM_SaleAmt)));
				taxRate = StringUtil.strToDouble(StringUtil
						.objectToDoubleString(m
								.get(SaleModifyDataAdapter.PARAM_TaxRate)));
				pRateAmt = saleAmt * taxRate / 100;
				if (isDiscountByRate) {
					// In rate mode each line's tax is scaled by the rate percentage. A non-numeric
					// field keeps the full tax.
					if (StringUtil.isInputNumberAllowZero(val))
						rateAmt += pRateAmt
								* StringUtil.strToDouble(val).doubleValue()
								/ 100;
					else
						rateAmt += pRateAmt;
				} else {
					if (StringUtil.isInputNumberAllowZero(val)) {
						// In amount-discount mode the tax is scaled by (total − discount) / total.
						// For example, total 200 with discount 20 gives a factor of 0.9, so tax 26
						// becomes 23.40. A zero total adds no tax at all, even when the field
						// holds no number.
						if (StringUtil.strToDouble(totalAmount2) != 0)
							rateAmt += pRateAmt
									* ((StringUtil.strToDouble(totalAmount2) - StringUtil
											.strToDouble(val)) / StringUtil
											.strToDouble(totalAmount2));
					} else {
						if (StringUtil.strToDouble(totalAmount2) != 0)
							rateAmt += pRateAmt;
					}
				}

			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil
					.parseMoneyEdit(rateAmt + "", MoneyDecimalDigits));
		} else {
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}
	private String clientIdValue;

	private String saleId;

	private String warehouseId;
	private String warehouseName;
	private String branchId;
	private String branchName;

	private final String billType;
	private String billNo;

	private DropDownView saleUserDropDown;
	private DropDownView branchDropDown;

	private boolean isAccountChanged;
	private int saleType;

	/**
	 * This is static and shared. Each add and each product-select launch resets it to
	 * defaultSaleTaxRate first.
	 */
	public static String taxRateStr = "";

	private String branchIdValue;

	private double totalAmount;
	private String afterTaxAmtStr;

	public void calculateMoney() {
		double afterTaxTotal = 0;
		double saleTotal = 0;//销售金额
		totalAmount = 0;
		for (int index = 0; index < listData.size(); index++) {
			Map<String, Object> map = listData.get(index);

			String countS = String.valueOf(map
					.get(SaleModifyDataAdapter.PARAM_SaleAmt));
            String taxRateS = String.valueOf(map
                    .get(SaleModifyDataAdapter.PARAM_TaxRate));
			double saleCount = StringUtil.strToDouble(map.get(
					SaleModifyDataAdapter.PARAM_SaleCount).toString());
			// SaleAmt is pre-tax, so each line adds SaleAmt × (1 + rate/100) to the after-tax
			// total.
			afterTaxTotal += StringUtil.strToDouble(countS)
                    + StringUtil.strToDouble(countS)
                    * StringUtil.strToDouble(taxRateS) / 100;
			saleTotal += StringUtil.strToDouble(countS);
			// This sums quantities, not money. It is shown as the item count.
			totalAmount = DoubleUtil.add(totalAmount, saleCount);
		}
		// This field carries the after-tax total. calculate() and refreshRateAmount() below read
		// it and totalAmount2, so both must be set before those calls.
		clientIdValue = StringUtil.parseMoneyEdit(afterTaxTotal + "",
				MoneyDecimalDigits);

		totalAmount2 = StringUtil.parseMoneyView(saleTotal + "",
				MoneyDecimalDigits);

		((TextView) findViewById(R.id.total_product_count)).setText("共"
                + StringUtil.formatCount(totalAmount, UserLoginInfo.getInstances()
                .getCountDecimalDigits()) + "件");

		((TextView) findViewById(R.id.saleAmt)).setText(totalAmount2);

		refreshRateAmount();
		calculate();

		((FormEditText) findViewById(R.id.discountRate)).setText(((FormEditText) findViewById(R.id.discountRate)).getText());
	}
	private String totalAmount2;

	public void calculate() {
		FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);
		FormEditText shouldPayAmt = (FormEditText) findViewById(R.id.sale_shouldPayAmt);

		String val = discountRate.getText();

		if (StringUtil.isInputNumberAllowZero(val)) {
			double payAmount = 0;
			if (isDiscountByRate) {
				// 如果是按比例打折
				payAmount = StringUtil.strToDouble(val)
						* StringUtil.strToDouble(clientIdValue) / 100
						+ StringUtil.strToDouble(otherAmtEdit.getText());
			} else {
				// 如果是按金额优惠
				double d = 1;
				// With a zero pre-tax total the factor stays 1, so an amount discount is ignored
				// rather than dividing by zero. For example, total 100 with discount 10 gives d
				// 0.9, and after-tax 113 plus other 5 pays 106.70.
				if (StringUtil.strToDouble(totalAmount2) != 0) {
					d = (StringUtil.strToDouble(totalAmount2) - StringUtil
							.strToDouble(val))
							/ StringUtil.strToDouble(totalAmount2);
				}
				payAmount = StringUtil.strToDouble(clientIdValue) * d
						+ StringUtil.strToDouble(otherAmtEdit.getText());
			}
			shouldPayAmt.setText(StringUtil.parseMoneyEdit(payAmount + "",
					MoneyDecimalDigits));
		} else {
			// 含税金额 + 其它费用
			double payAmount = StringUtil.strToDouble(clientIdValue)
					+ StringUtil.strToDouble(otherAmtEdit.getText());

            shouldPayAmt.setText(StringUtil.parseMoneyEdit(payAmount + "",
					MoneyDecimalDigits));
		}

		String shouldPayAmtStr = shouldPayAmt.getText();

		// Odd-amount handling is skipped when the setting is 0 or saleType is 2. In that case the
		// amount is shown unsplit.
		if(UserLoginInfo.getInstances().getOddProcess() != 0 && saleType != 2){
			String[] strs = splitOddAmount(shouldPayAmtStr);
			TextView odd = ((TextView) findViewById(R.id.fet_fraction_amt));
			findViewById(R.id.ll_fet_fraction_amt).setVisibility(View.VISIBLE);
			odd.setText(strs[1]);
			odd.setVisibility(View.VISIBLE);
			shouldPayAmt.setText(strs[0]);
			shouldPayAmt.setIntBold();
		}else{
			shouldPayAmt.setText(shouldPayAmtStr);
			shouldPayAmt.setIntBold();
		}

	}

	// 按抹零方式拆分应付金额：[0] 抹零后金额，[1] 抹去的零头
	private String[] splitOddAmount(String shouldPayAmtStr) {
		String[] strings = new String[2];
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		if(oddProcess == 0){
			strings[0]=shouldPayAmtStr;
			strings[1]=DoubleUtil.getPriceStr(0,UserLoginInfo.getInstances().getPriceDecimalDigits());
		}else{
			// Modes 1 and 2 erase, and modes 3 and 4 round, with argument 1 or 0 respectively.
			if(oddProcess == 1){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(shouldPayAmtStr,1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}else if(oddProcess == 2){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(shouldPayAmtStr,0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}else if(oddProcess == 3){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.round(shouldPayAmtStr,1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}else if(oddProcess == 4){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.round(shouldPayAmtStr,0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			// The second entry is the original amount minus the adjusted one. For example, 106.70
			// adjusted to 106.00 leaves 0.70.
			strings[1]=DoubleUtil.getPriceStr(DoubleUtil.sub(shouldPayAmtStr,strings[0]),UserLoginInfo.getInstances().getPriceDecimalDigits());
		}
		return  strings;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed and routed through the exit confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit(false);
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	private void confirmExit(boolean gotoList) {
		// With no lines there is nothing to lose, so the activity closes without asking.
		if(listData.size() <= 0){
			finish();
			listData.clear();
			return;
		}

		Dialog d = AndroidUtil
				.initSureDialog(
						0,
						this,
						"即将退出新增销售订单，您的数据未保存，是否确认退出？",
						"继续结算",
						"确认退出",
						SaleOrderAdd::dismissDialog,
						(dialog, which) -> handleExitChoice(gotoList, dialog, which), false);

		if (!(d instanceof Dialog))
			d.show();
		else
			VdsAgent.showDialog(d);
	}

    static final void dismissDialog(DialogInterface dialog,
                                                    int which) {
        dialog.dismiss();
    }

    final void handleExitChoice(boolean gotoList, DialogInterface dialog,
                                int which) {
        if (gotoList) {
            openSaleList();
        } else {
            // The static list and SN map must be reset here, since they survive finish().
            listData.clear();
            allSnMap = null;
            finish();
            BaseListActivity.isRunReloadOnce = true;
        }
    }

	/**
	 * 打开商品选择
	 */
	private void launchProductSelect(Class cls) {
		// The per-product SN array and tax rate are reset before launching, so the selector does
		// not see the previous product's values.
		snJSONArrayPerMerchandise = null;
		taxRateStr = defaultSaleTaxRate;
		Intent i = new Intent();
		// 44 is the request code. The sale mode is passed as 0 for retail and 1 otherwise.
		ProductSelectLaunchUtil.launchActivityForSaleOrder(SaleOrderAdd.this, cls,
				44,
				isRetail ? 0 : 1, // 零售and销售
				clientNameInput.getText().toString(),// 客户名称
				clientRank, // 客户等级
				warehouseName, // 仓库名称
				warehouseId, // 仓库id
				branchName, // 部门名称
				branchId, // 部门id
				UserLoginInfo.getInstances().getIsAllowNegativeInventory(), // 是否允许负库存
				isAllowDiscount, // 是否允许优惠
                (checkSalePriceMode == 1 ? true : false), // 是否限制不低于最低售价
				UserLoginInfo.getInstances()
				//多仓库
                .getIsOpenMultiWarehouse(), branchIdValue, productArray,
				"",
				UserLoginInfo.getInstances().getIsOpenIO(),//是否开启SN
				//销售税率
				UserLoginInfo.getInstances().getIsOpenSaleTaxRate(),
				UserLoginInfo.getInstances().getSaleTaxRate());
	}
	
}
