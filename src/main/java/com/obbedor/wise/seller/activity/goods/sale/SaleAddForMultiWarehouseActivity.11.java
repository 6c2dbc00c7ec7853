package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.RoundBackgroundColorSpan;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sale entry screen where each product row carries its own warehouse. It lists the rows, opens
 * single or combined product editing, and totals amounts and tax.
 */
public class SaleAddForMultiWarehouseActivity extends com.obbedor.app.core.activity.BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {
	
	/**
	 * Rows are shared statically and changed in place, so edits here are seen by any other code
	 * holding listData.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private double backCalculationAmount;
	private int originalTotalCount;
	// 原始订单中各行商品的销售数量
	private List<Double> discountRateList;
	
	SaleAndStorageBusiness saleAndStorageBusiness;

	boolean isEditMode;
	
	String branchId;

	JSONObject clientData;

	Timer timer;

	private FormEditText busiNoEdit;
	private FormCanEditSaleSpinner clientSpinner;
	private TitleBarView titleBar;
	private FormEditText billNoField;
	private String clientLinkManName;
	private String refBillId;
	private String afterTaxAmount;
	private String pendingText;
	private String warehouseId;
	private boolean isDiscountRate;
	private boolean isRetailSale;
	
	//数量修改后改变库存不够的颜色标记
	private int oweState=0;
	// 是否检查最低销售价
	private int checkSalePrice=0;

	private boolean isEditingProduct;
	private int lowPriceCount;
	private String branchNumber;
	
	// 订单中各商品（按商品ID+仓库ID）的销售数量
	private Map<String,Double> pendingStoreCounts ;

	private String clientRank;
	private int emptyWarehouseCount;
	private boolean isAutoCalcDiscount;
	private boolean isDetailDiscountEnabled;

	/** 刷新商品列表 */
	private void refreshProductList(){
		int checkRes = 0;

		lowPriceCount = 0;
		LinearLayout listView = (LinearLayout) findViewById(R.id.listView);
		
		listView.removeAllViews();
		int cout = listData.size();
		double totalCount=0d;
		int i=0;
		for(;i<cout;i++){
			View proListItem = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
			
			final Map<String,Object> data = listData.get(i);

				// The first row hides its top divider line.
				if(i == 0){//第一个商品
					proListItem.findViewById(R.id.top_line).setVisibility(View.GONE);
				} else {
					proListItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				}

				
				TextView productName = (TextView)proListItem.findViewById(R.id.productName);
				// The name may take up to 75% of the screen width.
				productName.setMaxWidth((int) (AndroidUtil.getScreenWidth(this)*0.75));
				if(StringUtil.isStringNotEmpty(String.valueOf(data.get("SaleRemark"))))
					proListItem.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
				
				if(data.containsKey("WarehouseId")){
					TextView tvProdwarehouse = (TextView)proListItem.findViewById(R.id.tv_product_warehouse);
					tvProdwarehouse.setVisibility(View.VISIBLE);
					if(StringUtil.isStringNotEmpty(data.get("WarehouseId").toString())){
						tvProdwarehouse.setText(data.get("WarehouseName").toString());
					}else{
						// emptyWarehouseCount is a field that is never reset here, so the toast
						// shows only once per activity, not once per refresh.
						emptyWarehouseCount++;
						if(emptyWarehouseCount==1)
							AndroidUtil.showToastMessage(this, "预订商品的仓库已经清空，请选择本地仓库", Toast.LENGTH_LONG);
					}
				}
				
				String productForm = "";//规格型号
				String attr = "";
				if(data.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
					productForm = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductForm));
				}
				if(data.containsKey("PropertyList")) {
					attr = String.valueOf(BusiUtil.formatPropertyList(data.get("PropertyList").toString()));
				}
				
				// For product type 2, attributes are left out of the displayed name.
				if(BusiUtil.getProductType() == 2)
					attr = "";

				productName.setText(String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductName)) 
						+ (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
						+ (StringUtil.isStringEmpty(attr) ? "":"/" + attr)
						);
				TextView productId = (TextView)proListItem.findViewById(R.id.product_id);
				final String prdId = data.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
				productId.setText(prdId);
				TextView totalAmt = (TextView)proListItem.findViewById(R.id.totalAmt);
				totalAmt.setText(StringUtil.parseMoneyView(data.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString(), MoneyDecimalDigits));

				TextView price = (TextView)proListItem.findViewById(R.id.price);
				price.setText(StringUtil.parseMoneySplitView(data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(), MoneyDecimalDigits));

				double totalProCountDou = StringUtil.strToDouble(data.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
				String countstr = StringUtil.getCountByUnit(totalProCountDou,data.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits());

				totalCount += totalProCountDou;

				// A row counts as changed only when discountRateList covers every current row and
				// the count at the same index differs exactly from the original; a shorter list
				// skips this check for all rows.
				if(discountRateList != null && discountRateList.size() >= listData.size() && totalProCountDou != discountRateList.get(i).doubleValue()) {
					checkRes = 1;
				}
				// 数量后显示的单位
				String stockUnitName = BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_ProductUnitName);
				if(StringUtil.isStringEmpty(stockUnitName) && data.containsKey("UnitName")){
					stockUnitName = data.get("UnitName").toString();
				}

				final String ptId = BusiUtil.getValueFromMap(data, "PTId");//组合商品ID
				TextView packageId = (TextView)proListItem.findViewById(R.id.is_package_state);

				if(StringUtil.isStringNotEmpty(ptId)) {
					packageId.setVisibility(View.VISIBLE);
				} else {
					packageId.setVisibility(View.GONE);
				}

				// 特价标示
				if(BusiUtil.getProductType() == 51 && (data.containsKey("SpecialPrice") || data.containsKey("OldSpecialPrice"))){
					double SpecialPrice = BusiUtil.getValueFromMap(data, "SpecialPrice", 0d);
					double SalePrice = BusiUtil.getValueFromMap(data, "SalePrice", 0d);
					boolean isSetOldSpericalPrice = data.containsKey("OldSpecialPrice");
					double DOldSpecialPrice = BusiUtil.getValueFromMap(data, "OldSpecialPrice", 0d);

					if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(data, "SpecialPrice"))
							&& (SpecialPrice == SalePrice
							|| (isSetOldSpericalPrice && DOldSpecialPrice == SalePrice))){
						packageId.setVisibility(View.VISIBLE);
						packageId.setText("特价");
						packageId.setBackgroundResource(R.drawable.green_bg);

						// PriceType is written back into the shared row: 7 when the sale price
						// equals the special or old special price, otherwise 1 for retail or 2.
						// editProduct falls back to the same 1 or 2.
						data.put("PriceType","7");

					}else{
						if(isRetailSale){
							data.put("PriceType","1");
						}else {
							data.put("PriceType","2");
						}
					}

				}
				
				countstr += StringUtil.replaceNullStr(stockUnitName);

				TextView count = (TextView)proListItem.findViewById(R.id.count);
				count.setText(countstr);
				// This is a final copy of the row index for the listeners and is valid only until
				// the list is rebuilt.
				final int j = i;
				proListItem.findViewById(R.id.item_main).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editProduct(data,ptId,j,prdId,v);
					}
				});
				proListItem.findViewById(R.id.item_main).setOnLongClickListener(new View.OnLongClickListener(){

					@Override
					public boolean onLongClick(View view) {
						int listSize = listData.size();
						// When the bill comes from an order, deleting its last row closes the
						// screen instead of leaving an empty list.
						if(StringUtil.isStringNotEmpty(branchNumber) && listSize == 1){
							confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									exitAndCancelTimer(dialog,which);
								}
							});
						}else{
							confirm("确定要删除该商品么？",  new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteProduct(data,j,dialog,which);
								}
							});
						}
						return true;
					}

		        });
				
				if(checkSalePrice == 1){// 低于最低销售价时单价标红
					// A LowerPrice entry takes precedence over LowSalePrice as the threshold.
					double salePrice = Double.MAX_VALUE;
					if(data.containsKey("LowerPrice"))
						salePrice = StringUtil.strToDouble(data.get("LowerPrice").toString());
					else if(data.containsKey("LowSalePrice"))
						salePrice = StringUtil.strToDouble(data.get("LowSalePrice").toString());

					if(StringUtil.strToDouble(data.get("SalePrice").toString()) < salePrice){
						((TextView) proListItem.findViewById(R.id.price)).setTextColor(Color.RED);
						lowPriceCount++;
					}
				}
				
				//判断数量颜色是否为红
				if(oweState==0){
					// IsOverStock must hold a Boolean, or this cast throws. The red mark applies
					// only while oweState is 0.
					if(data.containsKey("IsOverStock") && (Boolean) data.get("IsOverStock")){
						((TextView) proListItem.findViewById(R.id.count)).setTextColor(Color.RED);
					}
				}
				
				listView.addView(proListItem);
		}
		
		if(lowPriceCount > 0){
			AndroidUtil.showToastMessage(this, "单价标红的商品，低于最低销售价。", Toast.LENGTH_LONG);
		}

		FormEditText ointotalProCount = (FormEditText) findViewById(R.id.total_product_count);
		ointotalProCount.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

		//修改了任意商品销售数量（包含删除商品）均显示重算折扣额提示；
		if((checkRes != 0 || totalCount < originalTotalCount) && backCalculationAmount != 0){
			// Nothing in this method ever resets isAutoCalcDiscount to false.
			isAutoCalcDiscount = true;
			TextView tvBackCalculationTip = (TextView) findViewById(R.id.tv_back_calculation_tip);
			tvBackCalculationTip.setVisibility(View.VISIBLE);
			findViewById(R.id.view_back_calculation_filler).setVisibility(View.GONE);
			String learnMoreUrl = (BusiUtil.getProductType() != 51)?"http://help.example/pages/viewpage.action?pageId=2819667":"http://help.example/pages/viewpage.action?pageId=2819671";

			// 先创建一个待处理的字符串
			String backCalculationTag = "已重算";
			String message = backCalculationTag + "本单折扣额为各行商品在原始订单中所平摊折扣额的总和 " + "了解更多";
			SpannableString tip = new SpannableString(message);

			// 上色 "已重算"
			tip.setSpan(
					new RoundBackgroundColorSpan(
							Color.parseColor("#7A798A"),
							Color.WHITE),
					0,
					backCalculationTag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			tip.setSpan(
					new ForegroundColorSpan(Color.WHITE),
					0,
					backCalculationTag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);

			// 超链接 "了解更多"
			tip.setSpan(
					new URLSpan(learnMoreUrl),
					message.length() - 4,
					message.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			tvBackCalculationTip.setText(tip);
			tvBackCalculationTip.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/** 打开商品（或组合商品）编辑界面 */
	final void editProduct(Map<String,Object> data, String ptId, int position, String prdId, View view){
		Intent intent = new Intent();
		// This flag is set before either edit screen is started.
		isEditingProduct = true;
		if(data.containsKey("SaleRemark")) {
			intent.putExtra("SaleRemark", data.get("SaleRemark").toString());
		}
		if(StringUtil.isStringNotEmpty(ptId)) {
			intent.setAction(WiseActions.saleProductPackageEdit_Action);
			intent.putExtra("PTId", ptId);
			intent.putExtra("SaleCount", data.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			intent.putExtra("SalePrice", data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			intent.putExtra("TaxRate", data.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			intent.putExtra("TaxAmt", data.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			intent.putExtra("ActionType", WiseActions.SaleAddForMultiWarehouse_Action);
			intent.putExtra("Position", position);
			intent.putExtra("classname", SaleAddForMultiWarehouseActivity.class.getName());
			intent.putExtra("ProductName", data.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			intent.putExtra("RefPrice", BusiUtil.getValueFromMap(data, "RefPrice"));
			intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(data, "PackageDetail"));
			intent.putExtra("OweState", oweState);
			intent.putExtra("WarehouseId", BusiUtil.getValueFromMap(data, "WarehouseId"));
			intent.putExtra("IsFromOrder", StringUtil.isStringNotEmpty(branchNumber));
			intent.putExtra("ClientRank", clientRank);
			if(isDetailDiscountEnabled) {
				intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(data, "DiscountRate"));
			}
			// Request code 151 is for combined products (rows with PTId); 150 further down is for
			// single products.
			startActivityForResult(intent, 151);
		} else {
			if(StringUtil.isStringNotEmpty(branchNumber)) {
				if(StringUtil.isStringEmpty(warehouseId)) {
					intent.putExtra("IsCheckStock", false);
				}
				intent.putExtra("IsFromOrder", true);
			} else {
				intent.putExtra("BranchId", branchId);
			}
			intent.putExtra("ProductId", prdId);
			intent.putExtra("SaleCount", data.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			intent.putExtra("SalePrice", data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			intent.putExtra("TaxRate", BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_TaxRate).toString());
			intent.putExtra("TaxAmt", BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			intent.putExtra("UnitId", data.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
			String unitName = "";
			if(data.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName)) {
				unitName = data.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
			} else if(data.containsKey("UnitName")) {
				unitName = data.get("UnitName").toString();
			}
			intent.putExtra("UnitName", unitName);
			intent.putExtra("WarehouseId", BusiUtil.getValueFromMap(data, "WarehouseId"));
			intent.putExtra("IsDecimal", data.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
			intent.putExtra("ActionType", WiseActions.SaleAdd_Action);
			intent.putExtra("Position", position);
			intent.putExtra("IsSaleType", isRetailSale);
			intent.putExtra("OweState", oweState);
			intent.putExtra("IsCheckSalePrice", checkSalePrice);
			if(data.containsKey("SaleRemark")) {
				intent.putExtra("SaleRemark", data.get("SaleRemark").toString());
			}
			// Serial numbers are passed only when serial management is on and the row is flagged
			// "1".
			if(isOpenSn && data.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("1")
					&& data.containsKey("SNList")) {
				JSONArray snList = (JSONArray) data.get("SNList");
				if(snList != null) {
					intent.putExtra("SNList", snList.toString());
				}
			}
			if(isRetailSale) {
				intent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(data, "PriceType"), "1"));
			} else {
				intent.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(data, "PriceType"), "2"));
			}
			intent.putExtra("RefPrice", BusiUtil.getValueFromMap(data, "RefPrice"));
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("MultiWarehouseId", BusiUtil.getValueFromMap(data, "WarehouseId"));
			intent.putExtra("MultiWarehouseName", BusiUtil.getValueFromMap(data, "WarehouseName"));
			// 按商品ID+仓库ID查找订单中的销售数量
			String countKey = prdId + BusiUtil.getValueFromMap(data, "WarehouseId");
			if(pendingStoreCounts.containsKey(countKey)) {
				intent.putExtra("SaleCountInSaleOrder", pendingStoreCounts.get(countKey));
			}
			intent.putExtra("ClientRank", clientRank);
			if(isDetailDiscountEnabled) {
				intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(data, "DiscountRate"));
			}
			intent.setAction(WiseActions.SaleProductEdit_Action);
			isEditingProduct = true;
			startActivityForResult(intent, 150);
		}
	}

	/**
	 * The screen finishes first, then the timer is cancelled so it stops running after exit.
	 */
	final void exitAndCancelTimer(DialogInterface dialog, int which){
		finish();
		timer.cancel();
	}

	/**
	 * Serial numbers are removed before the row because removeProductSnFromAllSnMap reads the row
	 * from listData at this position.
	 */
	final void deleteProduct(Map<String,Object> data, int position, DialogInterface dialog, int which){
		if(isOpenSn && data.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("1")) {
			removeProductSnFromAllSnMap(position);
		}
		// The list is rebuilt right after the removal, so the row indices captured by the click
		// handlers stay in step with listData.
		listData.remove(position);
		refreshProductListAndAmount();
	}

	/** 将该行商品已选的序列号从全部序列号集合中移除 */
	private void removeProductSnFromAllSnMap(int position){
		// Serials are removed from allSnMap only when that product's list there already holds the
		// same SerialId.
		Map<String,Object> data = listData.get(position);
		String prdId = data.get("ProductId").toString();
		if(data.containsKey("SNList")) {
			JSONArray snList = (JSONArray) data.get("SNList");
			if(snList != null) {
				for(int i=0;i<snList.length();i++) {
					try {
						String serialId = snList.getJSONObject(i).getString("SerialId");
						boolean isInAllSnMap = false;
						if(allSnMap != null && allSnMap.containsKey(prdId)) {
							List<JSONObject> productSns = allSnMap.get(prdId);
							for(int j=0;j<productSns.size();j++) {
								if(productSns.get(j).getString("SerialId").equals(serialId)) {
									isInAllSnMap = true;
									break;
								}
							}
						}
						if(isInAllSnMap) {
							removeSnFromAllSnMap(prdId, serialId);
						}
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}
	}

	/** 计算并显示税额 */
	private void refreshRateAmount(){
		// Each row's tax is taxRate × saleAmt / 100, e.g. 13 × 200 / 100 = 26. In rate mode a
		// discount of 90 gives 26 × 90 / 100 = 23.4. In amount mode, a total of 1000 with a
		// discount of 100 scales the tax by 0.9.
		if(1 == isOpenSaleTaxRate) {
			double rateAmt = 0d;
			String discountRateStr = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
			int c = listData.size();
			for(int i = 0;i<c;i++){
				Map<String, Object> data = listData.get(i);
				String saleAmt = StringUtil.objectToDoubleString(data.get(SaleModifyDataAdapter.PARAM_SaleAmt));
				String taxRate = StringUtil.objectToDoubleString(data.get(SaleModifyDataAdapter.PARAM_TaxRate));
				double saleAmtDou = StringUtil.strToDouble(saleAmt);
				double taxAmt = StringUtil.strToDouble(taxRate) * saleAmtDou / 100;
				if(isDiscountRate) {
					rateAmt = StringUtil.isInputNumberAllowZero(discountRateStr)
							? taxAmt * StringUtil.strToDouble(discountRateStr).doubleValue() / 100 + rateAmt
							: taxAmt + rateAmt;
				} else if(StringUtil.isInputNumberAllowZero(discountRateStr)) {
					// pendingText is the untaxed total set by calculateMoney, so this method must
					// run after it. A zero total adds no tax in amount mode.
					double totalSaleAmt = StringUtil.strToDouble(pendingText);
					if(totalSaleAmt != 0) {
						rateAmt = taxAmt * ((totalSaleAmt - StringUtil.strToDouble(discountRateStr)) / totalSaleAmt) + rateAmt;
					}
				} else if(StringUtil.strToDouble(pendingText).doubleValue() != 0) {
					rateAmt = taxAmt + rateAmt;
				}
			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + rateAmt, BaseActivity.MoneyDecimalDigits));
		} else {
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}

	public void calculateMoney(){
		Double totalSaleAmt = 0d;//总售价
		Double totalFinalAmt = 0d;//含税总额
		int c = listData.size();
		for(int i = 0;i<c;i++){
			Map<String, Object> data = listData.get(i);
			String saleAmt = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_SaleAmt));
			String taxRate = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_TaxRate));
			// The tax-inclusive row amount is saleAmt + saleAmt × taxRate / 100, e.g. 100 + 100 ×
			// 13 / 100 = 113.
			totalFinalAmt += StringUtil.strToDouble(saleAmt) + (StringUtil.strToDouble(saleAmt) * StringUtil.strToDouble(taxRate))/100;
			totalSaleAmt += StringUtil.strToDouble(saleAmt);
		}

		// clientLinkManName receives the formatted tax-inclusive total, and pendingText receives
		// the untaxed total.
		clientLinkManName = StringUtil.parseMoneyEdit("" + totalFinalAmt, BaseActivity.MoneyDecimalDigits);
		pendingText = StringUtil.parseMoneyEdit("" + totalSaleAmt, BaseActivity.MoneyDecimalDigits);

		((FormEditText)findViewById(R.id.saleAmt)).setText(pendingText);


		// calculate runs before refreshRateAmount and after pendingText is set, since the tax step
		// reads pendingText.
		calculate();
		refreshRateAmount();
	}
	
	/**
	 * The discount and payment figures are recalculated before the deposit is applied.
	 */
	public void calculate(){
		recalcDiscountAndPay();
		applyDeposit();
	}
	
}
