package com.obbedor.wise.seller.activity.goods.sale;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：销售开单添加页面
 * 类名：SaleAddActivity
 */
public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback
{
/*--------------------------------全局变量及数据定义部分----------------------------------*/
	//用于添加商品界面展示数据用
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;

	boolean isEditing;
	private boolean isAutoComplete;
	private boolean isBaseDataShown;
	private double depositAmount;//预收款金额
	private TitleBarView titleBar;
	private FormEditText actualAmtEdit,otherAmtInput;
	private DropDownView warehouseDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private DropDownView branchDropDown;
	private String billNo;
	private int isCheckSalePrice;
	private boolean isRetail;
	private FormEditText baseInfoEdit;
	private String warehouseId;
	private String warehouseName;
	private String billNoValue;
	private String orderNo,orderNo2;
	private boolean hasStopProduct;
	private boolean hasStopPackage;
	private boolean hasDeletedProduct;
	private boolean isDiscountByRate;//是否按折扣率折扣 false表示按金额直接折扣
	private FormEditText totalAmountInput;//应收总额
	private String saleId;
	private String accountType;//收款方式
	private boolean isPayAmtEdited;//是否手动编辑过金额
	private double discountAmt;//优惠金额
	private double costAmount;//商品总数量
	private boolean autoCompleteReceAmt;//是否默认填入本次实收金额
	private boolean isBackCalculated;//是否是反推计算
	private boolean isDiscountEditing;//是否正在编辑折扣
	private boolean isAllowPrice;
	private boolean isAllowDiscount;
	private boolean isComputeDiscount;//是否计算折扣率
	private int originalProductCount;//原订货单商品数量
	private String afterTaxAmtStr;
	/*----------------------------系统函数及事件处理函数-------------------------------------*/
	@Override
	protected void onRestart() {
	
		// The first restart only sets the flag and skips the refresh; every later restart rebuilds
		// the product view from listData.
		if(!isAutoComplete)
		{
			isAutoComplete = true;
		}
		else
		{
			refreshProductView();
		}
		super.onRestart();
	}
	/**
	 * 刷新选择商品view
	 */
	private void refreshProductView()
	{
		// The two branches differ mainly in which buttons show. With rows the totals are
		// recalculated and the add button is hidden; with none no totals are computed.
		if(listData.size() > 0) {
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.selected_product).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2)
			{
				if(StringUtil.isStringNotEmpty(warehouseId))
				{
					((TextView)findViewById(R.id.warehouse_name)).setText(warehouseName);
				}
				else
				{
					warehouseName = "";
					((TextView)findViewById(R.id.warehouse_name)).setText("无出库仓库");
				}
			}
			else
			{
				((TextView)findViewById(R.id.warehouse_name)).setVisibility(View.GONE);
			}
			if(isRetail) {
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
			}else{
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("批发");
			}
			if(StringUtil.isStringEmpty(orderNo2)) {
				((TextView) findViewById(R.id.txt_product_tip)).setText("已选" + listData.size() + "种");
				if (!isBaseDataShown) {
					findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
					if (warehouseDropDown != null) {
						warehouseDropDown.setFirstLineVisiable(true);
					}
					findViewById(R.id.base_info).setVisibility(View.GONE);
					isBaseDataShown = true;
				}

			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			calculateMoney();
			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);
			// In both branches the branch picker loses its click handler and arrow, so the branch
			// cannot be changed from this view.
			branchDropDown.setOnClickListener(null);
			branchDropDown.setArrawVisible(false);
		}
		else
		{
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			findViewById(R.id.selected_product).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2)
			{
				((TextView)findViewById(R.id.warehouse_name)).setText(warehouseName);
			}
			else
			{
				((TextView)findViewById(R.id.warehouse_name)).setVisibility(View.GONE);
			}
			if(isRetail) {
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
			}else{
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("批发");
			}
			if(StringUtil.isStringEmpty(orderNo2) && ! isBaseDataShown) {
				findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
				if (warehouseDropDown != null) {
					warehouseDropDown.setFirstLineVisiable(true);
				}
				findViewById(R.id.base_info).setVisibility(View.GONE);
				isBaseDataShown = true;
			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);
			branchDropDown.setOnClickListener(null);
			branchDropDown.setArrawVisible(false);

		}
		// The stop/delete warnings only apply to a bill loaded from saleId or orderNo2. The flags
		// are cleared after the toast, so each warning shows once per load.
		if(StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(orderNo2))//判断是否有已删除或已停用的商品或包装单位
		{
			if(hasStopProduct || hasDeletedProduct)
			{
				if(hasStopPackage) {
					AndroidUtil.showToastMessage(baseContext, getString(R.string.filter_stop_product_tip), Toast.LENGTH_LONG);
				}
				else {
					AndroidUtil.showToastMessage(baseContext, getString(R.string.filter_stop_product_tip1), Toast.LENGTH_LONG);
				}
			}
			else
			{
				if(hasStopPackage)
				{
					if(BusiUtil.getProductType() == 51)
						AndroidUtil.showToastMessage(SaleAddActivity.this, getString(R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
					else
						AndroidUtil.showToastMessage(SaleAddActivity.this, getString(R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
				}
			}
			hasStopProduct = false;
			hasDeletedProduct = false;
			hasStopPackage = false;
		}
	}
	/**
	 * 添加销售的商品或套件到集合
	 * @param productData 商品
	 * @param count 销售数量
	 * @param price 销售单价
	 * @param priceType 价格类型
	 */

	private void addProductData(JSONObject productData,double count,String price,double taxAmt,String priceType)
	{
		// listData is static and shared by every instance of this page, so it is created lazily
		// rather than per activity.
		if(listData==null)
		{
			listData = new ArrayList<Map<String,Object>>();
		}
		JSONArray snList;
		try
		{
			if(StringUtil.isStringEmpty(price))
			{
				price = "0.00";
			}
			String productId = productData.getString("ProductId");
			String productUnit = productData.getString("UnitId");
			// Rows merge only when product, unit and price all match. The lookup uses UnitId,
			// before the IsMain branch below may replace productUnit with curUnitId.
			int find = findListDataIndex(productId, productUnit, price);
			if(find != -1)
			{
				Map<String,Object> temp = listData.get(find);
				// On a merge the counts are summed and every amount is recomputed from the total
				// count. With 3 + 2 at 10.00 and a 13 tax rate, SaleAmt is 50.00, TaxAmt 6.50 and
				// AfterTaxAmt 56.50.
				count = StringUtil.add(StringUtil.strToDouble(temp.get("SaleCount").toString()),count);
				temp.put("SaleCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				double tempSaleAmt =StringUtil.mul(count,StringUtil.strToDouble(price));
				// The tax rate is reset to defaultSaleTaxRate on every add, so a merged row takes
				// that rate, not the one it had.
				taxRateStr = defaultSaleTaxRate;
				double tempTaxAmt = StringUtil.mul(tempSaleAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100.0));
				billNo = StringUtil.parseMoneyEdit(""+tempTaxAmt, BaseActivity.MoneyDecimalDigits);
				temp.put("TaxAmt",billNo);
				afterTaxAmtStr = StringUtil.parseMoneyEdit(""+(tempTaxAmt+tempSaleAmt), BaseActivity.MoneyDecimalDigits);
				temp.put("AfterTaxAmt",afterTaxAmtStr);
				temp.put("SaleAmt", StringUtil.parseMoneyEdit(tempSaleAmt + "", BaseActivity.MoneyDecimalDigits));

				// Scanned serial numbers for the same row are appended to that row's existing
				// SNList, not replaced.
				if(temp.get("SNManage").toString().equals("1")&& temp.containsKey("SNList"))//只要是同一行的商品就把所有扫码的串号放到一起
				{
					snList = productData.getJSONArray("SNList");
					JSONArray snList2 = (JSONArray)temp.get("SNList");
					for(int k=0;k<snList.length();k++)
					{
						snList2.put(snList.get(k));
					}
					putSnList(snList, productId);
				}
			}
			else
			{
				Map<String,Object> map = new HashMap<String, Object>();

				double tempSaleAmt = StringUtil.mul(count, StringUtil.strToDouble(price));
				String snManage = productData.getInt("SNManage")+"";

				String productCode = productData.getString("ProductCode");
				String productName = productData.getString("ProductName");
				String lowSalePrice = productData.getString("LowerPrice");
				double lowSalePriceInt = StringUtil.strToDouble(lowSalePrice);
				String pfPrice = productData.getString("PFPrice");
				String productForm = productData.getString("ProductForm");
				String specialPrice = BusiUtil.getValue(productData, "SpecialPrice");
				String barCode, productUnitName, unitRatio;
                // When IsMain is "0" the barcode, unit name, ratio and unit id come from the cur*
                // fields of the pricing unit.
                if("0".equals(BusiUtil.getValue(productData,"IsMain")))
				{
					barCode = productData.getString("curBarCode");//当前计价单位条形码
					productUnitName = productData.getString("curUnitName");//当前计价单位名称
					unitRatio = productData.getString("curUnitRatio");//当前计价单位比率
					productUnit = productData.getString("curUnitId");
				}
				else
				{
					barCode = productData.getString("BarCode");
					productUnitName = productData.getString("UnitName");
					unitRatio = productData.getString("UnitRatio");
				}
				//销售单价为空时将价格设置为默认值
				if(StringUtil.isStringEmpty(price))
				{
					price = "0.00";
				}

				String isDecimal = productData.getString("IsDecimal");
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String curStoreCount = productData.getString("CurStoreCount");
				double priceTep = StringUtil.strToDouble(price);
				taxRateStr = defaultSaleTaxRate;
				// For a new row with count 3, price 10.00 and rate 13, SaleAmt is 30.00, TaxAmt
				// (billNo) 3.90 and AfterTaxAmt 33.90.
				double tempTaxAmt = (StringUtil.strToDouble(taxRateStr)*tempSaleAmt)/100;
				billNo = StringUtil.parseMoneyEdit(tempTaxAmt+"", BaseActivity.MoneyDecimalDigits);
				afterTaxAmtStr = StringUtil.parseMoneyEdit(tempTaxAmt+tempSaleAmt+"", BaseActivity.MoneyDecimalDigits);
				map.put("SNManage", snManage+"");
				map.put("TaxRate",taxRateStr);
				map.put("TaxAmt",billNo);
				map.put("AfterTaxAmt",afterTaxAmtStr);
				map.put("ProductCode", productCode);
				map.put("ProductUnit", productUnit);
				map.put("BarCode", barCode);
				map.put("PFPrice",pfPrice);
				map.put("ProductName", productName);
				if(StringUtil.isStringNotEmpty(priceType)) {
					map.put("PriceType", priceType);
				}
				map.put("ProductForm", productForm);
				map.put("ProductUnitName", productUnitName);
				map.put("UnitRatio", unitRatio);
				map.put("ProductId", productId);
				map.put("SaleAmt", StringUtil.parseMoneyEdit(tempSaleAmt + "", BaseActivity.MoneyDecimalDigits));
				map.put("SalePrice", StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits));
				map.put("SaleCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("ContactId", contactId);
				map.put("IsDecimal", isDecimal);
				map.put("CurStoreCount", curStoreCount);
				map.put("LowSalePrice",lowSalePrice);
				if(StringUtil.isStringNotEmpty(specialPrice))
					map.put("SpecialPrice", specialPrice);
				if(isComputeDiscount)
				{
					String refPrice;
					//计算零售折扣和批发折扣
					if(isRetail)
					{
						refPrice = productData.getString("LSPrice");
						String retailDiscountRate = ProductUtils.computeDiscountRate(refPrice, price);
						map.put("DiscountRate", retailDiscountRate);
					}
					else
					{
						refPrice = productData.getString("NormalPFPrice");
						String normalDiscountRate = ProductUtils.computeDiscountRate(refPrice, price);
						map.put("DiscountRate", normalDiscountRate);
					}
				}
				if(productData.has("SNList"))//分辨是否需要串号
				{
					map.put("SNList", productData.getJSONArray("SNList"));
					putSnList(productData.getJSONArray("SNList"),productId);
				}
				map.put("SOBId", sobId);
				if(isRetail)
					map.put("RefPrice", productData.getString("LSPrice"));
				else
					map.put("RefPrice", productData.getString("NormalPFPrice"));
				// A price under LowerPrice only raises a toast when isCheckSalePrice is 1. The row
				// is still added.
				if(isCheckSalePrice == 1 && priceTep < lowSalePriceInt)
					AndroidUtil.showToastMessage(baseContext,getString(R.string.sale_price_too_low),Toast.LENGTH_LONG);
				listData.add(map);
			}
		}
		catch (JSONException e) 
		{
			// A JSONException in the new-row branch happens before listData.add, so no row is
			// added and the error is only printed.
			e.printStackTrace();
		}
	}
	/**
	 * 合计税额
	 */
	private void refreshRateAmt()
	{
		if(1 == isOpenSaleTaxRate)
		{
			double rateAmt = 0.0;
			String discountRate = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			int size = listData.size();
			for (int i = 0; i < size; i++)
			{
				Map<String, Object> temp = listData.get(i);
				String saleAmtStr = StringUtil.objectToDoubleString(temp.get(SaleModifyDataAdapter.PARAM_SaleAmt));
				String taxRate = StringUtil.objectToDoubleString(temp.get(SaleModifyDataAdapter.PARAM_TaxRate));
				double saleAmt = StringUtil.strToDouble(saleAmtStr);
				double taxAmt = StringUtil.strToDouble(taxRate) * saleAmt / 100.0;
				if(isDiscountByRate)
				{
					// With a rate discount each row's tax is scaled by the rate. A tax of 3.90 at
					// rate 90 adds 3.51.
					rateAmt = StringUtil.isInputNumberAllowZero(discountRate) ? taxAmt * StringUtil.strToDouble(discountRate).doubleValue() / 100.0 + rateAmt
							: taxAmt + rateAmt;
				}
				else if(StringUtil.isInputNumberAllowZero(discountRate))
				{
					//按金额折扣时，税额按折扣后金额比例计算
					double totalSaleAmt = StringUtil.strToDouble(orderNo);
					// With an amount discount the tax is scaled by the share left after the
					// discount. A total of 100.00 with 10.00 off keeps 90% of each row's tax. A
					// zero total adds nothing.
					if(totalSaleAmt != 0.0)
					{
						rateAmt = taxAmt * ((totalSaleAmt - StringUtil.strToDouble(discountRate)) / totalSaleAmt) + rateAmt;
					}
				}
				else if(StringUtil.strToDouble(orderNo).doubleValue() != 0.0)
				{
					rateAmt = taxAmt + rateAmt;
				}
			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + rateAmt, BaseActivity.MoneyDecimalDigits));
		}
		else
		{
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}
	public void calculateMoney()
	{
		Double saleAmt = 0.0;
		// costAmount holds the total item count, not a cost. It is reset here because the loop
		// adds into the field.
		costAmount = 0.00;
		Double afterTaxAmt = 0.00;
		for (int i = 0; i < listData.size(); i++)
		{
			Map<String, Object> temp = listData.get(i);
			String ss= String.valueOf(temp.get(SaleModifyDataAdapter.PARAM_SaleAmt));
			String taxRate = String.valueOf(temp.get(SaleModifyDataAdapter.PARAM_TaxRate));
			double sj = StringUtil.strToDouble(temp.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			afterTaxAmt = afterTaxAmt + (StringUtil.strToDouble(ss)+(StringUtil.strToDouble(ss)*StringUtil.strToDouble(taxRate))/100.0);
			saleAmt = StringUtil.strToDouble(ss) + saleAmt;
			costAmount = DoubleUtil.add(costAmount,sj);
		}
		((TextView)findViewById(R.id.total_product_count)).setText("共"+StringUtil.formatCount(costAmount,
		UserLoginInfo.getInstances().getCountDecimalDigits())+"件");
		// billNoValue keeps the after-tax total and orderNo the pre-tax total. refreshRateAmt and
		// calculateShouldPay both read these, so they must be set first.
		billNoValue = StringUtil.parseMoneyEdit(afterTaxAmt+"", BaseActivity.MoneyDecimalDigits);
		orderNo = saleAmt+"";
		orderNo = StringUtil.parseMoneyView(orderNo, BaseActivity.MoneyDecimalDigits);
		((TextView)findViewById(R.id.saleAmt)).setText(orderNo);
		//如果打开了税率，要合计税额
		refreshRateAmt();
		calculate();
		((FormEditText)findViewById(R.id.discountRate)).setText(((FormEditText)findViewById(R.id.discountRate)).getText());
	}
	/**
	 * 根据折扣和销售金额，计算应收总额
	 */
	public void calculate()
	{
		// The payable amount must be written to totalAmountInput before refreshPayAmt reads it.
		calculateShouldPay();
		refreshPayAmt();
	}
	/**
	 * 根据折扣和销售金额，计算应收总额
	 */
	private void calculateShouldPay() {
		double payAmt;
		String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText();
		//按折扣率折扣  应收=总金额*折扣率
		if (isDiscountByRate) {
			// Rate discount: payable is the after-tax total times rate/100. 33.90 at 90 gives
			// 30.51.
			payAmt = StringUtil.strToDouble(discountRate) * StringUtil.strToDouble(billNoValue) / 100;
		} else//按金额折扣  应收=总金额*（1-折扣金额/销售金额）
		{
			double discount;
			if (StringUtil.strToDouble(orderNo) != 0) {
				//跳过第一次折扣金额改变的反推过程
				if (!isAllowPrice && !isDiscountEditing) {
					isAllowPrice = true;
				} else if (isBackCalculated && !isDiscountEditing) {
					int sumFlag = 0;//记录总数量
					double sumDiscount = 0d;//记录总优惠金额
					boolean isDiff = false;//是否有数量有变动
					// Each row must carry OriginalCount, DisAmt, and
					// SingleDisAmt/OriginalNoReturnCount as Double values, or these casts throw.
					for (Map<String, Object> product : listData) {
						double nowCount = Double.parseDouble(product.get("SaleCount").toString());
						// sumFlag is an int, so the compound assignment truncates after each add.
						// Counts 2.5 and 2.5 give 4.
						sumFlag += nowCount;
						double originalCount = (double) product.get("OriginalCount");
						if (nowCount != originalCount) {
							isDiff = true;
							//当前商品数量 < 原商品数量时，按当前数量与原未退货数量中较小的计算优惠金额
							if (nowCount < originalCount) {
								double originalNoReturnCount = (double) product.get("OriginalNoReturnCount");
								sumDiscount = StringUtil.add(sumDiscount, StringUtil.mul((double)product.get("SingleDisAmt"), Math.min(nowCount, originalNoReturnCount)));
							} else {
								sumDiscount = StringUtil.add(sumDiscount, (double) product.get("DisAmt"));
							}
						} else {
							sumDiscount = StringUtil.add(sumDiscount, (double) product.get("DisAmt"));
						}
					}
					//反推后的优惠金额应小于总优惠金额
					sumDiscount = Math.min(isDiff || originalProductCount != sumFlag ? sumDiscount : discountAmt, discountAmt);
					discountRate = DoubleUtil.getPriceStr(sumDiscount, UserLoginInfo.getInstances().getPriceDecimalDigits());
					// isAllowDiscount is false only while this computed value is written into the
					// discount field.
					isAllowDiscount = false;
					((FormEditText) findViewById(R.id.discountRate)).setText(discountRate);
					isAllowDiscount = true;
				}
				// Amount discount: the factor is (sale total − discount) / sale total, applied to
				// the after-tax total. 30.00 with 3.00 off gives 0.9, so 33.90 becomes 30.51.
				discount = StringUtil.div(StringUtil.sub(StringUtil.strToDouble(orderNo), StringUtil.strToDouble(discountRate)), StringUtil.strToDouble(orderNo));
			} else {
				// A zero sale total means no discount, which also avoids dividing by zero.
				discount = 1;
			}

			// A factor outside 0–1 means the discount is negative or above the total. The field is
			// reset to 0.00 and no discount is applied.
			if (discount > 1 || discount < 0) {
				((FormEditText) findViewById(R.id.discountRate)).setText("0.00");
				showToastMessage(getString(R.string.discount_too_larger));
				discount = 1;
			}
			payAmt = StringUtil.mul(StringUtil.strToDouble(billNoValue), discount);
		}
		//有其他费用时 将其他费用算到应收中
		String amtNew = StringUtil.parseMoneyEdit("" + (payAmt + StringUtil.strToDouble(otherAmtInput.getText())), BaseActivity.MoneyDecimalDigits);
		if(UserLoginInfo.getInstances().getOddProcess() !=0){//开启了抹零
			// splitOddAmt gives the kept amount at [0] and the dropped fraction at [1]. Only the
			// kept part becomes the payable total.
			String[] aa = splitOddAmt(amtNew);
			((TextView)findViewById(R.id.fet_fraction_amt)).setText(aa[1]);
			findViewById(R.id.ll_fet_fraction_amt).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.txt_shouldPayAmt)).setText(aa[0]);
			totalAmountInput.setText(aa[0]);
			totalAmountInput.setIntBold();
		} else {
			totalAmountInput.setText(amtNew);
			totalAmountInput.setIntBold();
			((FormEditText) findViewById(R.id.txt_shouldPayAmt)).setText(amtNew);
		}
	}
	private void refreshPayAmt()
	{
		String payAmt = totalAmountInput.getText();
		//需要抵扣预收款
		if(depositAmount > 0)
		{
			// The deposit is deducted in full when it fits or the payable amount is negative.
			// 100.00 − 30.00 leaves 70.00 payable.
			double deposit = StringUtil.strToDouble(payAmt) - depositAmount;
			if(deposit >= 0 || StringUtil.strToDouble(payAmt) < 0)
			{
				payAmt = StringUtil.parseMoneyEdit(StringUtil.doubleToString(deposit),BaseActivity.MoneyDecimalDigits);
				((FormEditText) findViewById(R.id.fet_deductDeposit)).setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(depositAmount),BaseActivity.MoneyDecimalDigits));
			} else {
				((FormEditText) findViewById(R.id.fet_deductDeposit)).setText(payAmt);
				// A deposit larger than the payable amount covers it all. 20.00 payable against
				// 30.00 shows 20.00 deducted and 0.00 payable.
				payAmt = StringUtil.parseMoneyEdit("0",BaseActivity.MoneyDecimalDigits);
			}
		}
		// For account types "1" and "2" the received amount always mirrors the payable amount,
		// ignoring manual edits.
		if(accountType != null && ("1".equals(accountType) || "2".equals(accountType)))
		{
			actualAmtEdit.setText(payAmt);
			actualAmtEdit.setState(false,true);
		}
		else {
			// For other types, a manually edited received amount is kept. Otherwise it follows the
			// payable amount only when autoCompleteReceAmt is on, and is blank if not.
			if(!isPayAmtEdited)
			{
				if(autoCompleteReceAmt)
				{
					actualAmtEdit.setText(payAmt);//实际收款跟应收总额保持一致
				}
				else
				{
					actualAmtEdit.setText("");
				}
			}
			else {
				actualAmtEdit.setText(actualAmtEdit.getText());
			}
			actualAmtEdit.setState(true,true);
		}
		payAmt = actualAmtEdit.getText();
	}

	String branchId;

	Timer timer;
	/**
	 * This field is static and overwritten by every addProductData call.
	 */
	public static String taxRateStr="";
}
