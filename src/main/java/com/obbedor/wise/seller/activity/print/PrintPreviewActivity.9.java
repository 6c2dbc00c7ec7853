package com.obbedor.wise.seller.activity.print;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

// Print preview screen: builds the printed item rows for merchandise,
// in/out stock and transfer bills, and shows the branch name on the print header.
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener{

	// Static, so it is shared by every instance and must hold the rows before a builder runs.
	public static List<Map<String, Object>> listData = null;// 要打印的列表项
	int paperWidth = 58;// 打印小票宽度
	String headerText = "";
	String footerText = "";
	String printMode = "0";

	private TitleBarView titleBar = null;
	private String activityClassName = ""; // 跳转到这个打印页面之前，是那个活动
	private LinearLayout itemContainer = null; // 列表项布局的父布局
	private boolean isLoaded = false;
	private JSONObject printJson = null;
	private String printType = "1";
	private boolean isPreviewEnabled = true; // false时，商品的规格和属性不打印
	private boolean hasPrintData = false; // 是否在商品名前打印条码

	private void addMerchantItems()
	{
    	// A null list adds no rows, and an empty list adds none either.
    	if(listData == null) return;
    	for(int i=0; i < listData.size(); i++)
    	{
    		Map<String,Object> map = listData.get(i);
    		View view = getLayoutInflater().inflate(R.layout.print_merchat_item, null);
    		
    		String unit_name = "";

    		// ProductUnitName wins only when it is non-empty; otherwise UnitName is used, and with
    		// neither key the unit prints blank.
    		if(map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName")))
				unit_name = map.get("ProductUnitName").toString();
    		else if(map.containsKey("UnitName"))
				unit_name = map.get("UnitName").toString();
				
    		// TaxRate must be present in every row; a missing key throws here, even when the tax
    		// column is not shown.
    		String taxRate = map.get("TaxRate").toString();
    		
    		String price = "", count = "", amount = "";
    		// The calling screen's class name picks which keys hold price, count and amount; for
    		// any other caller all three stay empty and are formatted from "".
    		if(activityClassName.equals(SaleDetailActivity.class.getName())||activityClassName.equals(SaleOrderDetail.class.getName())
    				||activityClassName.equals(OrderOnlineSaleDetailActivity.class.getName()))
    		{
    			price = map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
        		count = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
        		amount = map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString();
    		}
    		else if(activityClassName.equals(SaleReturnDetailActivity.class.getName()))
			{
        		price = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString();
        		count = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
        		amount = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();

        		// These return keys are read once and then removed, and the formatted values are
        		// written back under the sale keys below, so for return and purchase bills each
        		// row can pass through here only once.
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			}
			else if(activityClassName.equals(PurchasedDetailActivity.class.getName())||activityClassName.equals(PurchasedOrderDetail.class.getName()))
			{
        		price = map.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString();
        		count = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
        		amount = map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString();

        		map.remove(PurchasedModifyDataAdapter.PARAM_BuyPrice);
        		map.remove(PurchasedModifyDataAdapter.PARAM_BuyCount);
        		map.remove(PurchasedModifyDataAdapter.PARAM_BuyAmt);
			}
			else if(activityClassName.equals(PurchasedReturnDetailActivity.class.getName()))
			{
        		price = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString();
        		count = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
        		amount = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();

        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			}
    		
	    	String productName = map.get(SaleModifyDataAdapter.PARAM_ProductName).toString();
	    	String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
	    	String barCode = BusiUtil.getValueFromMap(map, "BarCode");
	    	String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
	        // For product type 2 the property list is never printed, whatever the preview flag
	        // says.
	        if(BusiUtil.getProductType() == 2) {
				propertyList="";
			}
	    	// The barcode goes in front before the form and properties are added, giving for
	    	// example "【123】Tea/500g/Green".
	    	if (hasPrintData && StringUtil.isStringNotEmpty(barCode)) {
	    		productName = "【" + barCode + "】" + productName;
			}
	    	
	    	// With the flag off, only the name (and barcode, if added) is printed, without form or
	    	// properties.
	    	String printPreviewProductName = isPreviewEnabled ? (productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList)) 
	    			   											: productName ;

    		String formattedAmount = StringUtil.parseMoneySplitEdit(amount,MoneyDecimalDigits);
    		String formattedPrice = StringUtil.parseMoneySplitEdit(price,MoneyDecimalDigits);
    		map.put(SaleModifyDataAdapter.PARAM_SalePrice, formattedPrice);
    		// The stored count is formatted by the row's IsDecimal flag, so later readers of the
    		// sale keys get display text, not raw numbers.
    		map.put(SaleModifyDataAdapter.PARAM_SaleCount, StringUtil.getCountByUnit(count, BusiUtil.getValueFromMap(map,"IsDecimal"),
    				UserLoginInfo.getInstances().getCountDecimalDigits()));
    		map.put(SaleModifyDataAdapter.PARAM_SaleAmt, formattedAmount);
    		
    		TextView product_name = (TextView)view.findViewById(R.id.product_name);
    		TextView o_price = (TextView)view.findViewById(R.id.price);
    		TextView o_amount = (TextView)view.findViewById(R.id.amout);
    		TextView o_unit_name = (TextView)view.findViewById(R.id.unit_name);
    		TextView o_tax_rate = (TextView)view.findViewById(R.id.tax_Rate);
    		TextView sale_amt = (TextView)view.findViewById(R.id.sale_amt);
    		TextView money = (TextView)view.findViewById(R.id.money);	
    		LinearLayout print_58 = (LinearLayout)view.findViewById(R.id.print_58);
    		// 58 mm paper uses the compact print_58 block; every other width shows the separate
    		// sale amount column instead.
    		if(paperWidth == 58){
    			print_58.setVisibility(View.VISIBLE);
    			sale_amt.setVisibility(View.GONE);
    		}else{
    			print_58.setVisibility(View.GONE);
    			sale_amt.setVisibility(View.VISIBLE);
    		}
    		
    		// The last row hides its separator line so the list does not end with a rule.
    		if(i==listData.size()-1)
    		{
    			// 最后一个
    			View singleLine = view.findViewById(R.id.single_line);
    			singleLine.setVisibility(View.GONE);
    		}
    		product_name.setText(printPreviewProductName);
    		o_price.setText(formattedPrice);
    		o_amount.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(count), BusiUtil.getValueFromMap(map,"IsDecimal"), 
    				UserLoginInfo.getInstances().getCountDecimalDigits()));
    		o_unit_name.setText(unit_name);
    		o_tax_rate.setVisibility(View.GONE);
    		// 80 和 808 宽度的小票显示税率
    		if(isLoaded && (paperWidth==80 || paperWidth==808))
    		{
    			o_tax_rate.setVisibility(View.VISIBLE);
    			o_tax_rate.setText(taxRate+"%");
    		}
    		sale_amt.setText(formattedAmount);
    		money.setText(formattedAmount);
    		
    		// Rows are appended without clearing the container, so each builder should run once
    		// per screen.
    		this.itemContainer.addView(view);
    	}
	}
	
	private void addInOutItems()
	{
		if(listData == null) return;
    	for(int i=0; i < listData.size(); i++)
    	{
    		Map<String,Object> map = listData.get(i);
    		View view = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
    		
	    	// Product name, unit, IsDecimal and count are required keys in every row; a missing
	    	// one throws.
	    	String productName = map.get(IOInListDataAdapter.PARAM_ProductName).toString();
	    	String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
	    	String barCode = BusiUtil.getValueFromMap(map, "BarCode");
	    	String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
	        if(BusiUtil.getProductType() == 2) {
				propertyList="";
			}
	    	// Form and properties are added first and the barcode is put in front afterwards,
	    	// which gives the same order as the merchandise rows.
	    	if(isPreviewEnabled)
	    		productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);
	    	
	    	if (hasPrintData && StringUtil.isStringNotEmpty(barCode)) {
	    		productName = "【" + barCode + "】" + productName;
			}
	    	
    		String unit_name = map.get(IOInListDataAdapter.PARAM_UnitName).toString();
    		String isDecimal = map.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
    		String count = map.get(IOInListDataAdapter.PARAM_IOCount).toString();
    		
    		TextView product_name = (TextView)view.findViewById(R.id.product_name);
    		TextView o_amount = (TextView)view.findViewById(R.id.amout);
    		TextView o_unit_name = (TextView)view.findViewById(R.id.unit_name);

    		product_name.setText(productName);
    		// Only "1" marks a decimal unit; any other value prints the count exactly as stored.
    		if("1".equals(isDecimal))
    			o_amount.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),UserLoginInfo.getInstances().getCountDecimalDigits()));
    		else
    			o_amount.setText(count);
    		o_unit_name.setText(unit_name);
    		
    		this.itemContainer.addView(view);
    	}
	}
	
	/**
	 * 添加调拨项
	 */
	private void addTransferItems()
	{
		if(listData == null) return;
    	for(int i=0; i < listData.size(); i++)
    	{
    		Map<String,Object> map = listData.get(i);
    		View view = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
    		
    		// Transfer rows never carry a barcode prefix, and their count is read from the
    		// transfer count key.
    		String productName = map.get(IOInListDataAdapter.PARAM_ProductName).toString();
	    	String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
	    	String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
	        if(BusiUtil.getProductType() == 2) {
				propertyList="";
			}
	    	if(isPreviewEnabled)
	    		productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);
	    	
    		String unit_name = map.get(IOInListDataAdapter.PARAM_UnitName).toString();
    		String isDecimal = map.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
    		String count = map.get(TransferListDataAdapter.PARAM_TranCount).toString();
    		
    		TextView product_name = (TextView)view.findViewById(R.id.product_name);
    		TextView o_amount = (TextView)view.findViewById(R.id.amout);
    		TextView o_unit_name = (TextView)view.findViewById(R.id.unit_name);
    		product_name.setText(productName);
    		o_amount.setText(StringUtil.getCountByUnit(count,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
    		o_unit_name.setText(unit_name);
    		
    		this.itemContainer.addView(view);
    	}
	}
		
	/**
	 * 显示门店信息
	 */
	private void showBranchName(){
		// The branch line is used only for print type "9", and it says head office only for
		// product type 1 when the user is on the system branch.
		if("9".equals(printType)) {
			TextView branchName = (TextView)findViewById(R.id.branch_name);
			if(BusiUtil.getProductType()==1&&UserLoginInfo.getInstances().getIsSysBranch()){
				branchName.setVisibility(View.VISIBLE);
				branchName.setText("门店：总部");
			}else{
				branchName.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View view) {
		// Reports the click to the GrowingIO agent before the view id is examined.
		VdsAgent.onClick(this, view);
		switch (view.getId())
		{
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
