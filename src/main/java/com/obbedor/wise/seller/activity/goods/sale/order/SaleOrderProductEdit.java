/*
 * Edits one product row of an order or promotion list that another screen keeps in its static
 * listData, covering unit, price, count, total, tax rate, discount, warehouse and remark. onCreate
 * reads the row's values from intent extras in initView, then initData asks SaleAndStorageBusiness
 * for the product; handle processes the reply, fills the form through refreshDate and requests
 * unit prices that it merges into unitList. Text watchers keep price, count, total and tax
 * consistent, guarded by the shared changeFlag, and picker results come back through
 * onActivityResult. Saving runs saveDate, saveDate1 and saveDate2 in that order and writes the row
 * map back before finishing with result 1; deleting removes the row and finishes with result 2.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.promotion.AddPTActivity;
import com.obbedor.wise.seller.order.promotion.BarginPriceAddOrderActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderProductEdit extends BaseActivity implements View.OnClickListener{

	String productId = "";  //商品的id
	String salePrice = "";  //商品的销售单价
	String saleCount = "";  //商品数量
	String taxRate = "";    //商品税率
	private String taxAmt = "";     //商品税额
	int position = 0;       //商品所在列表的位置
	private DropDownView unitNameSelect = null;
	FormEditText price = null;         //单价
	EditText count = null;         //数量
	FormEditText totalAmt = null;      //总价
	FormEditText taxRateEdit = null;   //税率
	FormEditText taxAmtEdit = null;    //税额
	/**
	 * Shared re-entry guard for the price, count, total and tax rate watchers: a watcher sets it
	 * before writing to the other fields and clears it afterwards, so its own setText calls do not
	 * start another round of recalculation. Every early return inside those watchers clears it
	 * first, otherwise all four fields would stop reacting.
	 */
	boolean changeFlag = false;          //判断多个控件中变化引起的变化
	private ImageView short_btn = null;        //减少按钮
	private ImageView plus_btn = null;         //添加按钮
	String unitId = "";                //单位id
	private String unitName = "";              //单位名称
	private String isDecimal = "";             //单位是否为小数
	private String mainUnitName = "";          //主单位名称
	private TextView cost_price = null; //商品参考价
	private int isCheckSalePrice = 0; //是否检查最低售价
	private String lowerPrice = "";   //最低售价
	/**
	 * Set by the price watcher after any edit and cleared by checkPrice or by the minimum-price
	 * dialog; the focus listener calls checkPrice only while it is true, so the warning comes at
	 * most once per edit, when the price field loses focus.
	 */
	boolean isWatcherPrice = false;
	/**
	 * Code of the price source, sent with the row and to the price picker: onActivityResult sets 1
	 * or 2 when the retail or wholesale price is taken, 7 for nearSpecialPrice, 3 for nearPrice,
	 * 99 for clientPrice, or whatever the price picker returns.
	 */
	String priceType = "1";
	/**
	 * Base that the discount rate is measured against; both discount watchers do nothing while it
	 * parses to 0. A unit change replaces it with the retail or wholesale price when the user has
	 * the matching permission.
	 */
	private String refPrice = "";
	private String imgPath = "";      //商品图片
	/**
	 * Prices returned by the unit picker; saveDate2 writes them to the row only when isUnitChanged
	 * is true.
	 */
	private String productSalePrice = "";
	private String productPFPrice = "";
	private boolean isUnitChanged = false;
	/**
	 * Main-unit quantity per selected unit, 1 for the main unit; getProductCurStoreCount divides
	 * the main-unit stock by it to show stock in the selected unit.
	 */
	private double unitRatio = 1;  //单位与主单位的比率
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	DropDownView warehouseSelect;
	String warehouseIdSelect = "";
	private String warehouseNameSelect = "";
	private TextView product_stock = null;
	/**
	 * False until the user picks a warehouse; after that, product replies only update
	 * productCurStoreCount instead of rebuilding the form and its listeners.
	 */
	private boolean isRefreshDate = false; 
	/**
	 * Stock in the main unit as the product query returned it; it is converted to the selected
	 * unit only when displayed or compared.
	 */
	private double productCurStoreCount = 0;
	private String saleRemark = "";
	private FormRemarkEditText remark = null;
	private int SaleType = 1;   //1 销售  3 套餐  4特价
	private String OpPlanAmt = "销售"; 
	private boolean isShowDetail = false;	
	private String className = "";
	private String showSpecialPrice = "";
	private boolean isRef = false; //商品是否被套餐引用   套餐主要用到
	/**
	 * Read from IsSaleType in refreshDate; true selects retail prices and the retail-price
	 * permission, false wholesale prices and the wholesale-price permission.
	 */
	private boolean isSalePrice = true;
	private String clientRank = "";
	private EditText et_discount;
	/**
	 * Units of the product from the product query; handle copies near and special prices into its
	 * entries, and the whole array goes to the unit picker as a string.
	 */
	JSONArray unitList;
	/**
	 * Special price written to the row as SpecialPrice; it is set from the total field when saving
	 * for BarginPriceAddOrderActivity or from the unit picker's special price, and saveDate2
	 * writes it only when StringUtil.isStringNotEmpty accepts it.
	 */
	private String originalSpecialPrice;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_order_product_edit);
		
		// The views and the row fields from the intent must be ready before initData, because the
		// reply processed in handle uses productId, unitId and the looked-up views.
		initView();
		
		initData();
	}

	private void initView() {
		// The title and the OpPlanAmt word shown in the delete prompt depend on SaleType: 1 gives
		// the order title, with a store variant when BusiUtil.getProductType() returns 51; 3 and 4
		// give promotion titles; any other value gives the online order title.
		String newTitle = "";
		if(getIntent().hasExtra("SaleType"))
			SaleType = getIntent().getIntExtra("SaleType", 1);
		if(SaleType == 1)
		{
			if(BusiUtil.getProductType() == 51)
				newTitle = "门店订单商品";
			else
				newTitle = "销售订单商品";
		}
		else if(SaleType == 3)
		{
			((TextView)this.findViewById(R.id.title)).setText("套餐活动信息");
			OpPlanAmt = "套餐";
			newTitle = "套餐活动商品";
		}else if(SaleType == 4){
			((TextView)this.findViewById(R.id.title)).setText("特价活动信息");
			OpPlanAmt = "特价";
			newTitle = "特价活动商品";
		}
		else
		{
			((TextView)this.findViewById(R.id.title)).setText("线上订单信息");
			OpPlanAmt = "线上";
			newTitle = "线上订单商品";
		}
		if(getIntent().hasExtra("IsShowDetail"))
		{
			isShowDetail = getIntent().getBooleanExtra("IsShowDetail",false);
		}
		if(getIntent().hasExtra("classname"))
		{
			className = getIntent().getStringExtra("classname");
		}
		if( getIntent().hasExtra("SpecialPrice"))
		{
			showSpecialPrice = getIntent().getStringExtra("SpecialPrice");
		}
		if(getIntent().hasExtra("IsRef"))
		{
			isRef = getIntent().getBooleanExtra("IsRef", false);
		}
		// Position is the row's index in the caller's listData, which saveDate2 and deleteForSale
		// use directly, so that list has to keep its order while this screen is open.
		productId = getIntent().getStringExtra("ProductId");
		saleCount = getIntent().getStringExtra("SaleCount");
		salePrice = getIntent().getStringExtra("SalePrice");
		taxRate = getIntent().getStringExtra("TaxRate");
		position = getIntent().getIntExtra("Position", 0);
		unitId = getIntent().getStringExtra("UnitId");
		unitName = getIntent().getStringExtra("UnitName");
		isDecimal = getIntent().getStringExtra("IsDecimal");
		isCheckSalePrice = getIntent().getIntExtra("IsCheckSalePrice", 0);
		
		if(getIntent().hasExtra("PriceType"))
			priceType = getIntent().getStringExtra("PriceType");
		
		if(getIntent().hasExtra("SaleRemark"))
			saleRemark = getIntent().getStringExtra("SaleRemark");

		if(getIntent().hasExtra("ClientRank"))
			clientRank = getIntent().getStringExtra("ClientRank");


		remark = (FormRemarkEditText)this.findViewById(R.id.remark);
		remark.setMaxLength(100);
		
		if(BusiUtil.getProductType() == 2)
			remark.setVisibility(View.GONE);
		
		// An empty tax rate becomes "0", so the tax rate field starts with a number rather than
		// blank.
		if(StringUtil.isStringEmpty(taxRate))
			taxRate = "0";
		taxAmt = getIntent().getStringExtra("TaxAmt");

		if(getIntent().hasExtra("RefPrice"))
			refPrice = getIntent().getStringExtra("RefPrice");	

		TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
		unitNameSelect = (DropDownView) this.findViewById(R.id.unitName);
		price = (FormEditText)this.findViewById(R.id.price);
		price.initLabel(1.5f);
		count = (EditText)this.findViewById(R.id.count);

		totalAmt = (FormEditText)this.findViewById(R.id.totalAmt);
		taxRateEdit = (FormEditText)this.findViewById(R.id.taxRate);
		taxAmtEdit = (FormEditText)this.findViewById(R.id.taxAmt);
		short_btn = (ImageView)this.findViewById(R.id.short_btn);
		plus_btn = (ImageView)this.findViewById(R.id.plus_btn);
		et_discount = findViewById(R.id.et_discount);

		// The classname extra switches the layout: AddPTActivity hides total and remark, while
		// BarginPriceAddOrderActivity relabels total and price as special and original price and
		// hides the count, reference price and stock rows.
		if(className.equals(AddPTActivity.class.getName()))
		{
			findViewById(R.id.totalAmt).setVisibility(View.GONE);
			findViewById(R.id.remark).setVisibility(View.GONE);
		}
		if(className.equals(BarginPriceAddOrderActivity.class.getName())){
			findViewById(R.id.remark).setVisibility(View.GONE);
			((FormEditText)findViewById(R.id.totalAmt)).setLabel("特价（元）");
			((FormEditText)findViewById(R.id.price)).setLabel("原价（元）");
			((FormEditText)findViewById(R.id.totalAmt)).setShowline(false);
			findViewById(R.id.count_ll).setVisibility(View.GONE);
			findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
		}
		// The tax rate row shows only when isOpenSaleTaxRate is 1; the SaleType 3 or 4 check after
		// it hides the row regardless.
		if(1 == isOpenSaleTaxRate)
		{
			findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
			findViewById(R.id.spilt_line).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
			findViewById(R.id.spilt_line).setVisibility(View.VISIBLE);
		}
		if(SaleType == 3 || SaleType == 4)
		{
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
			findViewById(R.id.spilt_line).setVisibility(View.GONE);
		}
		titleBarView.setTitle(newTitle);
		// The title bar's save button is the one place that calls saveDate.
		titleBarView.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				saveDate();
			}
			
		}
		, "保存");
		findViewById(R.id.delete_product).setOnClickListener(this);
		findViewById(R.id.product_image).setOnClickListener(this);
	}
	
	private void initData() {
		try
		{
			// The reply to this lookup is processed in handle under ACT_QueryMerchandiseById; an
			// empty warehouse id is sent when the caller passed none.
			saleAndStorageBusiness = new SaleAndStorageBusiness(this);
			if(getIntent().hasExtra("WarehouseId")){
				saleAndStorageBusiness.queryMerchandiseById(getIntent().getStringExtra("WarehouseId"),productId);
			}else{
				saleAndStorageBusiness.queryMerchandiseById("",productId);
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存商品信息
	 */
	void saveDate()
	{
		try {
			// The current field texts are copied into saleCount and salePrice first, because the
			// validation rules and the later save steps read these fields rather than the views.
			saleCount = count.getText().toString();
			salePrice = price.getText();
			// Each rule is a JSON object with a label, a must-input flag, the value and a
			// Validator type code; the count rule is left out for BarginPriceAddOrderActivity, and
			// the total and tax rate rules are left out for AddPTActivity.
			JSONArray checkSource = new JSONArray();
			checkSource.put(new JSONObject().put(Validator.Param_Tip,className.equals(BarginPriceAddOrderActivity.class.getName()) ? "原价" : "单价")
					.put(Validator.Param_MustInput,true)
					.put(Validator.Param_Value,salePrice)
					.put(Validator.Param_Type,4));

			if(!className.equals(BarginPriceAddOrderActivity.class.getName()))
				checkSource.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput,true)
					.put(Validator.Param_Value,saleCount).put(Validator.Param_Type,16));
			if(!className.equals(AddPTActivity.class.getName()))
			{
				checkSource.put(new JSONObject().put(Validator.Param_Tip,className.equals(BarginPriceAddOrderActivity.class.getName()) ?"特价" :"总价").put(Validator.Param_MustInput,true)
					.put(Validator.Param_Value,totalAmt.getText()).put(Validator.Param_Type,4));
				if(1 == isOpenSaleTaxRate){
					checkSource.put(new JSONObject().put(Validator.Param_Tip,"税率").put(Validator.Param_MustInput,true).put(Validator.Param_Value,taxRateEdit.getText()).put(Validator.Param_Type, 15));
				}
			}
			// Validator.validatorData answers with one object whose CanExecute flag and ErrorMsg
			// decide whether to stop with an alert.
			JSONObject data = Validator.validatorData(checkSource);

			if (!data.getBoolean(Validator.Param_CanExecute))
			{
				this.alert(data.getString(Validator.Param_ErrorMsg));
				return;
			}
			// The count must be positive, so "0" or "-1" is refused, and a unit with IsDecimal "0"
			// refuses "1.5"; both checks are skipped for BarginPriceAddOrderActivity, which hides
			// the count row.
			if(StringUtil.strToDouble(saleCount) <= 0 && (!className.equals(BarginPriceAddOrderActivity.class.getName()))){
				this.alert("数量必须大于0");
				return;
			}
			if("0".equals(isDecimal) && (!className.equals(BarginPriceAddOrderActivity.class.getName())) && !CommonUtil.checkInt(saleCount))
			{
				this.alert("单位为 "+unitName+" 时，商品数量不能为小数。");
				return;
			}
			// Stock checks apply only outside SaleType 3 and 4 and only with multi-warehouse on.
			// getProductCurStoreCount gives stock in the selected unit, so it compares directly
			// with saleCount: with 10 in stock and 12 entered, saving stops unless negative
			// inventory is allowed, in which case a warning is shown and the save goes on. The
			// return after this block keeps saveDate1 from running a second time.
			if(SaleType != 3 && SaleType != 4){
				//判断仓库不能为空
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringEmpty(warehouseSelect.getText())){
					alert("仓库不能为空");
					return;
				}else if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringNotEmpty(warehouseSelect.getSelectValue())){
					//判断如果当前商品的库存数量 >= 当前单位下的销售数量则不提示不足预订
					if(StringUtil.strToDouble(getProductCurStoreCount()) >= StringUtil.strToDouble(saleCount)){
						saveDate1();
					}else{
						if(!isAllowNegativeInventory){
							AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "商品库存不足，请选择预订",1);
						}else{
							AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "库存不足，继续销售将会导致负库存",1);
							saveDate1();
						}
					}
					return;
				}
			}
			saveDate1();
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private void saveDate1(){
		// With isCheckSalePrice 1, a price below lowerPrice, e.g. 8 against 9.5, asks for
		// confirmation; one dialog listener only clears isWatcherPrice and leaves the screen open,
		// the other goes on to saveDate2.
		double minPrice = StringUtil.strToDouble(lowerPrice);
		double curPrice = StringUtil.strToDouble(price.getText());
		if(isCheckSalePrice == 1 && curPrice < minPrice)
		{
			confirm("当前售价低于最低销售价", "确定", "取消",
            		new DialogInterface.OnClickListener() {      			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isWatcherPrice = false;
						}
					}, new DialogInterface.OnClickListener() {     			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveDate2();
						}
					});
		}
		else
		{
			saveDate2();
		}
	}
	
	void saveDate2()
	{
		saleRemark = remark.getText().toString();

		// The row map is chosen by caller: the WarehouseId extra means the multi-warehouse order
		// list, otherwise the classname picks AddPTActivity or BarginPriceAddOrderActivity, and
		// any other caller uses SaleOrderAdd. The map is edited in place, so the caller sees the
		// changes when it handles result 1.
		Map<String,Object> data;
		if(getIntent().hasExtra("WarehouseId")){//多仓库
			data = SaleOrderAddForMultiWarehouseActivity.listData.get(position);
			data.put("WarehouseId", warehouseSelect.getSelectValue());
			data.put("WarehouseName", warehouseSelect.getText());
			if(data.containsKey("IsBlank")){
				data.remove("IsBlank");
			}
		}else if(className.equals(AddPTActivity.class.getName())){
			data = AddPTActivity.listData.get(position);
		}else if(className.equals(BarginPriceAddOrderActivity.class.getName())){
			data = BarginPriceAddOrderActivity.listData.get(position);
			originalSpecialPrice = totalAmt.getText();
		}else{
			data = SaleOrderAdd.listData.get(position);
		}
		data.put("TaxRate", taxRateEdit.getText());
		// The local taxAmt hides the field of the same name and holds the text shown in the tax
		// field; AfterTaxAmt is total plus tax, e.g. 7.50 and 0.98 give 8.48.
		String taxAmt = taxAmtEdit.getText();
		data.put("TaxAmt", taxAmt);
		data.put("AfterTaxAmt", StringUtil.strToDouble(totalAmt.getText()) + StringUtil.strToDouble(taxAmt));
		data.put("ProductUnitName", unitName);
		data.put("ProductUnit", unitId);
		data.put("IsDecimal", isDecimal);
		data.put("SaleAmt", totalAmt.getText());
		if(SaleType == 3){
			data.put("PTAmt",totalAmt.getText());
		}
		data.put("SalePrice", salePrice);
		data.put("SaleCount", saleCount);
		data.put("PriceType", priceType);
		data.put("LowerPrice", lowerPrice);
		data.put("RefPrice", refPrice);
		data.put("SaleRemark", saleRemark);
		// OldPrice and PTPrice both receive salePrice, and PTCount receives the same count as
		// SaleCount, so each list that reads the row finds price and count under its own keys.
		data.put("OldPrice", salePrice);
		if(StringUtil.isStringNotEmpty(originalSpecialPrice)){
			data.put("SpecialPrice", originalSpecialPrice);
		}
		data.put("PTPrice",salePrice);
		data.put("PTCount",saleCount);
		data.put("DiscountRate", et_discount.getText().toString());
		// ProductSalePrice and PFPrice are overwritten only after a unit was picked, because those
		// values were returned for that unit.
		if(isUnitChanged)
		{
			data.put("ProductSalePrice",productSalePrice);
			data.put("PFPrice",productPFPrice);
		}
		// For SaleType 4 the row at position is removed again when
		// BarginPriceAddOrderActivity.isHasOldData returns true for it, after all keys were
		// written to it.
		if(SaleType == 4){
			if(BarginPriceAddOrderActivity.isHasOldData(data,position)) {
				BarginPriceAddOrderActivity.listData.remove(position);
			}
		}
		// Result 1 marks a save; deleteForSale finishes with result 2.
		this.setResult(1);
		finish();
	}
	
	@Override
	public void handle(Object result, MessageType messageType) {
    	// Only successful BusinessData replies are acted on, told apart by action name; a failed
    	// reply passes its message on to be shown as a dialog.
    	try
    	{
    		if(result instanceof BusinessData)
    		{
    			BusinessData businessData = (BusinessData)result;
    			if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess))
    			{
    				if("ACT_QueryMerchandiseById".equals(businessData.getActionName()))
        			{
    					// The first product reply builds the form and then asks for more unit
    					// prices: nearest special prices for SaleType 4, otherwise unit prices
    					// with near price for the contact and the login branch. Replies after a
    					// warehouse change only refresh productCurStoreCount.
    					if(!isRefreshDate){
	        				refreshDate(businessData);
	        				if(SaleType ==  4){
	        					saleAndStorageBusiness.queryNearSpecialPriceByProductId(productId,position);
	        				}else{
	        					saleAndStorageBusiness.queryUnitListForProductNearPrice("5",productId,getIntent().getStringExtra("ContactName"),UserLoginInfo.getInstances().getBranchId());
	        				}
    					}else{
    						productCurStoreCount = StringUtil.strToDouble(businessData.getData().getJSONObject("Data").getString("CurStoreCount"));
    					}
    					// With multi-warehouse on, the stock label is redrawn from
    					// productCurStoreCount in the current unit, replacing the unconverted
    					// figure refreshDate put there.
    					if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
						{//查询仓库库存
							getProductCurStoreCount();
						}
        			}else if("ACT_queryUnitListForProductNearPrice".equals(businessData.getActionName())){
        				// Prices are merged into unitList by UnitId, compared case-insensitively:
        				// each unit takes the first matching reply entry and copies SpecialPrice
        				// and NearPrice only when present; units without a match keep their
        				// values. unitList is already set here, since refreshDate fills it before
        				// this request is sent.
        				JSONArray tempData = businessData.getData().getJSONArray("Data");
        				for(int i=0; i< unitList.length(); i++){
        					String unitIdKey = unitList.getJSONObject(i).getString("UnitId");
        					for(int j=0; j< tempData.length(); j++){
        						String unitIdValue = tempData.getJSONObject(j).getString("UnitId");
        						if(unitIdKey.toLowerCase().equals(unitIdValue.toLowerCase())){
        							if(tempData.getJSONObject(j).has("SpecialPrice")){
            							unitList.getJSONObject(i).put("SpecialPrice",tempData.getJSONObject(j).getString("SpecialPrice"));
            						}
        							if(tempData.getJSONObject(j).has("NearPrice")){
            							unitList.getJSONObject(i).put("NearPrice",tempData.getJSONObject(j).getString("NearPrice"));
            						}
        							break;
        						}
        					}
        				}
        			}else if("ACT_QueryNearSpecialPriceByProductId".equals(businessData.getActionName())){
        				// The same merge for the SaleType 4 reply, whose units sit under
        				// Data.UnitList and carry NearSpecialPrice.
        				JSONArray tempData = businessData.getData().getJSONObject("Data").getJSONArray("UnitList");
        				for(int i=0; i< unitList.length(); i++){
        					String unitIdKey = unitList.getJSONObject(i).getString("UnitId");
        					for(int j=0; j< tempData.length(); j++){
        						String unitIdValue = tempData.getJSONObject(j).getString("UnitId");
        						if(unitIdKey.toLowerCase().equals(unitIdValue.toLowerCase())){
        							if(tempData.getJSONObject(j).has("NearSpecialPrice")){
        								unitList.getJSONObject(i).put("NearSpecialPrice",tempData.getJSONObject(j).getString("NearSpecialPrice"));
        							}
        							break;
        						}
        					}
        				}
        			}
    			}
    			else
    			{
    				sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
    			}
    		}
    	}catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
	}



	private void refreshDate(BusinessData businessData)
	{
		try
		{
			// Runs on the first product reply only and fills the form from its Data object.
			// Initial texts are set before setlistener attaches the recalculation watchers, so
			// filling price and count does not overwrite the total computed here.
			JSONObject data = businessData.getData().getJSONObject("Data");
			int isSnManage = 0; //商品是否是SN商品
			isSnManage = data.has(PurchasedModifyDataAdapter.PARAM_SNManage) ? data.getInt(PurchasedModifyDataAdapter.PARAM_SNManage):0;
			// The SN icon shows only when the product's SN flag is non-zero and isOpenSn is on.
			if(isSnManage != 0 && isOpenSn)
			{
				findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}
			/**
			 * 点击减号，数量大于1时减1
			 */
			short_btn.setOnClickListener(view->{
				String tempCount = count.getText().toString();
				try{
					if(StringUtil.isStringEmpty(tempCount))
					{
						count.setText("0");
					}else{
						//商品数量不能太小
						if(StringUtil.strToDouble(tempCount) > 1){
							count.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(tempCount) - 1,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
						}
					}
				}catch(Exception e){
					count.setText("0");
				}
				checkShortBtnEnable();
			});
			/**
			 * 若是点击加号
			 */
			plus_btn.setOnClickListener(view->{
				String tempCount = count.getText().toString();
				try
				{
					if(StringUtil.isStringEmpty(tempCount))
					{
						count.setText("1");
					}
					else
					{
						count.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(tempCount) + 1,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
					}
				}catch(Exception e)
				{
					count.setText("1");
				}
				checkShortBtnEnable();
			});
			remark.setText(saleRemark);
			TextView textView = (TextView)this.findViewById(R.id.product_name);
			String productName = BusiUtil.getValue(data, PurchasedModifyDataAdapter.PARAM_ProductName);
			textView.setText(productName);
			String productForm = BusiUtil.getValue(data, PurchasedModifyDataAdapter.PARAM_ProductForm);
			textView = (TextView)this.findViewById(R.id.product_form);
			textView.setText(StringUtil.replaceNullStr(productForm));
			
			if(BusiUtil.getProductType() == 2){
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			}else{
				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				String propertyList = "";
				if(data.has(PurchasedModifyDataAdapter.PARAM_PropertyList))
					propertyList = data.getString(PurchasedModifyDataAdapter.PARAM_PropertyList);
				textView = (TextView)this.findViewById(R.id.attribute);
				textView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));
			}

			isSalePrice = getIntent().getBooleanExtra("IsSaleType", true);
			cost_price = (TextView)this.findViewById(R.id.cost_price);

			// The main unit gives the fallback reference price, retail when isSalePrice is true
			// and wholesale otherwise, which is shown only when no unitId was passed.
			unitList = data.getJSONArray("UnitList");
			
			String referPriceTemp = "";//商品参考价
			for(int i = 0;i<unitList.length();i++){
				if(unitList.getJSONObject(i).getInt("IsMainUnit") == 1)
				{
					mainUnitName = unitList.getJSONObject(i).getString("UnitName");
					if(isSalePrice)
						referPriceTemp = BusiUtil.getValue(unitList.getJSONObject(i),SaleModifyDataAdapter.PARAM_SalePrice);
					else
						referPriceTemp = BusiUtil.getValue(unitList.getJSONObject(i),MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
					break;
				}
			}
			
			// The passed unit gives the reference price shown with unitName, the minimum price
			// lowerPrice and unitRatio; ids match case-insensitively. With no match, unitRatio
			// stays 1 and lowerPrice keeps its previous value.
			for(int i=0;i<unitList.length();i++){
				if(unitList.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase())){
					String unitPrice;
					if(isSalePrice)
						unitPrice = BusiUtil.getValue(unitList.getJSONObject(i),SaleModifyDataAdapter.PARAM_SalePrice);
					else
						unitPrice = BusiUtil.getValue(unitList.getJSONObject(i),MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
					cost_price.setText(StringUtil.parseMoneySplitView(unitPrice, MoneyDecimalDigits)+"/"+ unitName);
					lowerPrice = BusiUtil.getValue(unitList.getJSONObject(i), "LowerPrice");
					unitRatio = StringUtil.strToDouble(BusiUtil.getValue(unitList.getJSONObject(i), "UnitRatio"));
					break;
				}
			}
			if("".equals(unitId)){
				cost_price.setText(StringUtil.parseMoneySplitView(referPriceTemp, MoneyDecimalDigits)+"/"+ mainUnitName);
			}
			
			TextView refer_price_label = (TextView)this.findViewById(R.id.refer_price_label);
			if(isSalePrice){
				refer_price_label.setText("零售价：");
			}else{
				refer_price_label.setText("批发价：");
			}

			unitNameSelect.setText(unitName);
			// A product with a single unit gets no picker listener; with more units, the merged
			// unitList goes to the unit picker under request code 1.
			if(1==unitList.length())
			{
				unitNameSelect.setDisable(false);
			}else{
				unitNameSelect.setOnClickListener(view->{
					Intent intent = new Intent();
					intent.setAction(WiseActions.BillProductUnitSelect_Action);
					intent.putExtra("UnitList",unitList.toString());
					intent.putExtra("UnitId", unitId);
					intent.putExtra("ClientRank", clientRank);
					startActivityForResult(intent, 1);
				});
			}
			price.setText(StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits));
			count.setText(StringUtil.getCountByUnit(saleCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
			if(getIntent().hasExtra("DiscountRate"))
				setDiscountView(getIntent().getStringExtra("DiscountRate"));

			// The starting total is count times price, e.g. 3 × 2.50 = 7.50, except for
			// BarginPriceAddOrderActivity, which shows the passed special price instead.
			if(className.equals(BarginPriceAddOrderActivity.class.getName())){
				totalAmt.setText(StringUtil.parseMoneySplitEdit(showSpecialPrice,MoneyDecimalDigits));
			}else{
				totalAmt.setText(StringUtil.parseMoneyEdit((StringUtil.strToDouble(saleCount) * StringUtil.strToDouble(salePrice)) + "",MoneyDecimalDigits));
			}
			taxRateEdit.setText(taxRate);
			taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt,MoneyDecimalDigits));
			imgPath = BusiUtil.getValue(data,PurchasedModifyDataAdapter.PARAM_ProductImg);

			ImageView product_image = (ImageView)this.findViewById(R.id.product_image);
			if(StringUtil.isStringNotEmpty(imgPath))
			{
				new AsyncImageLoader(this,isHidePicture).loadDrawableByPicasso(product_image, imgPath, R.drawable.no_photo);
			}

			// Rows from BarginPriceAddOrderActivity get no recalculation watchers, so price and
			// total there change only when typed or set from the unit picker.
			if(!className.equals(BarginPriceAddOrderActivity.class.getName())){
				setlistener();
				checkShortBtnEnable();
			}


			// The reference price row follows the retail or wholesale price permission, and the
			// AddPTActivity and BarginPriceAddOrderActivity callers hide it anyway.
			if(isSalePrice)
			{
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
					findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
			}else{
				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
					findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
			}

			if(className.equals(AddPTActivity.class.getName()) 
					|| className.equals(BarginPriceAddOrderActivity.class.getName()))
				findViewById(R.id.ll_cost_price).setVisibility(View.GONE);

			product_stock = (TextView)this.findViewById(R.id.tv_product_stock);
			// The warehouse picker and stock line are set up only when the caller passed
			// WarehouseId; warehouseSelect is assigned only here, and the stock row shows only for
			// a non-empty id. The stock text set below is the raw reply figure, and
			// productCurStoreCount keeps it in the main unit.
			if(getIntent().hasExtra("WarehouseId")){
				warehouseSelect = (DropDownView)this.findViewById(R.id.ddv_warehouse);
				warehouseSelect.setVisibility(View.VISIBLE);
				warehouseSelect.setText(getIntent().getStringExtra("WarehouseId"),getIntent().getStringExtra("WarehouseName"));
				warehouseIdSelect = getIntent().getStringExtra("WarehouseId");
				warehouseSelect.setOnClickListener(view->{
					Intent intent = new Intent();
					intent.putExtra("SelectedId", warehouseSelect.getSelectValue());
					intent.putExtra("IsMultiWarehouse", true);
					intent.putExtra("ActionType", "1");
					intent.setAction(WiseActions.CommonHasHeadSelect_Action);
					startActivityForResult(intent, 2);
				});
				if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("WarehouseId"))){
					findViewById(R.id.ll_stock_count).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
				}
				product_stock.setText(StringUtil.getCountByUnit(data.getString("CurStoreCount"),isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
				this.productCurStoreCount = StringUtil.strToDouble(data.getString("CurStoreCount"));
				
				TextView tv_stock_label = (TextView)this.findViewById(R.id.tv_stock_label);
				// A non-zero IsOpenIO or multi-warehouse mode switches the label from stock count
				// to available stock.
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || IsOpenIO != 0)
				{
					tv_stock_label.setText("可用库存：");
				}else{
					tv_stock_label.setText("库存数量：");
				}
			}else{
				unitNameSelect.setFirstLineVisiable(false);
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	
		// This part sits outside the try block, so the price picker button is wired even when
		// reading the reply stops part way.
		String ContactName = getIntent().getStringExtra("ContactName");
		LinearLayout line = (LinearLayout)findViewById(R.id.btn);
		line.setVisibility(View.VISIBLE);
		line.setOnClickListener(view->{
			selectForSalePrice(ContactName);
		});
	}
	/**
	 * 对短按钮是否可用进行判断
	 */
	void checkShortBtnEnable(){
		// Only swaps the minus icon, greyed at counts of 1 or below; the click handler makes its
		// own above-1 check.
		String tempCount = count.getText().toString();
		if(StringUtil.strToDouble(tempCount) <= 1){
			short_btn.setImageResource(R.drawable.short_btn_false);
		}else{
			short_btn.setImageResource(R.drawable.short_btn_true);
		}
	}
	
	private void selectForSalePrice(String ContactName){
		// Opens the price picker with request 102, sending the current unit, priceType and typed
		// price; SaleType 3 and 4 send BusiType 2 in place of the IsOrder flag. onActivityResult
		// uses the choice only when the picker finishes with result code 3.
		Intent intent = new Intent();
		intent.setAction(WiseActions.PriceSelect_Action);
		if(SaleType == 3 || SaleType ==4)
			intent.putExtra("BusiType", "2");
		else
			intent.putExtra("IsOrder", true);
		intent.putExtra("Type", "1");
		intent.putExtra("ContactName", ContactName);
		intent.putExtra("ProductUnit", unitId);
		intent.putExtra("ProductId", productId);
		intent.putExtra("SelectedId", priceType);
		intent.putExtra("Price", price.getText().toString());
		intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
		this.startActivityForResult(intent, 102);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored; request 1 is the unit picker, 102 the price picker
		// (result 3) and 2 the warehouse picker (result 1).
		if(data != null)
		{
			if(1 == requestCode)
			{
				isUnitChanged = true;
				unitId = data.getStringExtra("UnitId");
				unitName = data.getStringExtra("UnitName");
				isDecimal = data.getStringExtra("IsDecimal");
				lowerPrice = data.getStringExtra("LowerPrice");

				String showSalePrice = "";
				String clientPrice = data.getStringExtra("ClientPrice");
				String nearPrice = data.getStringExtra("NearPrice");
				String nearSpecialPrice = data.getStringExtra("SpecialPrice");
				productPFPrice = data.getStringExtra("PFPrice");
				productSalePrice = data.getStringExtra("SalePrice");
				// The new unit's base price is used only with the matching permission and then
				// also becomes refPrice for the discount; without it showSalePrice stays empty and
				// priceType keeps its value.
				if(isSalePrice)
				{
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
						showSalePrice = productSalePrice; 
						refPrice = productSalePrice;
						priceType = "1";
					}
				}
				else
				{
					if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
						showSalePrice = productPFPrice; 
						refPrice = productPFPrice;
						priceType = "2";
					}
				}
				// Outside SaleType 3 a special price wins over a near price, which wins over a
				// client price: with near 9 and client 8 the price becomes 9 with priceType 3.
				// SaleType 3 always takes the unit's retail price.
				if(SaleType != 3){
					if(StringUtil.isStringNotEmpty(nearSpecialPrice)){
						originalSpecialPrice = nearSpecialPrice;
						showSalePrice = nearSpecialPrice;
						priceType = "7";// 特价
					}else if(StringUtil.isStringNotEmpty(nearPrice)){
						showSalePrice = nearPrice;
						priceType = "3";
					}else if(StringUtil.isStringNotEmpty(clientPrice)){
						showSalePrice =  clientPrice;
						priceType = "99";
					}
				}else{
					showSalePrice = productSalePrice;
				}
				
				// How the new price is shown depends on the caller: BarginPriceAddOrderActivity
				// shows the retail price as original and showSalePrice as special, AddPTActivity
				// shows the retail price, and others show showSalePrice, keeping the old price
				// when it is empty. The price change runs the price watcher where attached, so the
				// total follows.
				if(className.equals(BarginPriceAddOrderActivity.class.getName())){
					cost_price.setText(String.format("%s/%s",  StringUtil.parseMoneySplitView(productSalePrice,MoneyDecimalDigits), unitName));
					price.setText(StringUtil.parseMoneyEdit(productSalePrice, MoneyDecimalDigits));
					totalAmt.setText(StringUtil.parseMoneyEdit(showSalePrice, MoneyDecimalDigits));
				}else if(className.equals(AddPTActivity.class.getName())){
					price.setText(StringUtil.parseMoneyEdit(productSalePrice, MoneyDecimalDigits));
				}else{
					if(StringUtil.isStringNotEmpty(showSalePrice))
						price.setText(StringUtil.parseMoneyEdit(showSalePrice, MoneyDecimalDigits));
					cost_price.setText(String.format("%s/%s",  StringUtil.parseMoneySplitView(showSalePrice,MoneyDecimalDigits), unitName));
				}

				unitNameSelect.setText(unitName,true);

				// The picker result has to carry IsMainUnit, since equals is called on it;
				// afterwards the stock line is recomputed in the new unit.
				if(data.getStringExtra("IsMainUnit").equals("1"))
					unitRatio = 1;
				else
					unitRatio = StringUtil.strToDouble(data.getStringExtra("UnitRatio"));

				this.getProductCurStoreCount();
			}
			else if(requestCode == 102 && resultCode == 3)
			{
				priceType = data.getStringExtra("SelectedId");
				String temRefPrice = data.getStringExtra("Price");
				// Setting the price runs the price watcher where attached, so total and tax follow
				// the chosen price.
				FormEditText price = (FormEditText)this.findViewById(R.id.price);
				price.setText(temRefPrice);
			}
			else if(requestCode == 2 && resultCode == 1){
				// After a warehouse pick, the stock row follows whether an id was chosen, and the
				// product is queried again for that warehouse; isRefreshDate makes handle only
				// update the stock from that reply.
				warehouseIdSelect = data.getStringExtra("Id");
				warehouseNameSelect = data.getStringExtra("Name");
				warehouseSelect.setText(warehouseIdSelect,warehouseNameSelect);
				if(StringUtil.isStringNotEmpty(warehouseIdSelect)){
					findViewById(R.id.ll_stock_count).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
				}
				//仓库变化时重新查询商品库存信息
				try{
					isRefreshDate = true;
					saleAndStorageBusiness.queryMerchandiseById(warehouseIdSelect,productId);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 按当前单位计算并显示商品库存
	 */
	String getProductCurStoreCount(){
		// Divides the main-unit stock by unitRatio, formats it with the configured count digits
		// and the unit's decimal flag, shows it with unitName and returns the number text used by
		// saveDate and the count watcher; 24 in stock with a ratio of 12 shows 2 followed by the
		// unit name.
		String curStoreCount = StringUtil.getCountByUnit(StringUtil.doubleToStringForCount((StringUtil.div(productCurStoreCount,unitRatio)),UserLoginInfo.getInstances().getCountDecimalDigits()), isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
		product_stock.setText(curStoreCount+unitName);
		return curStoreCount;
	}

	/**
	 * 检查价格是否需要提示价格低于门槛价
	 */
	void checkPrice(){
		// Clears isWatcherPrice so the warning is not repeated until the next edit; an empty price
		// or isCheckSalePrice other than 1 skips the check.
		if(isCheckSalePrice == 1 && StringUtil.isStringNotEmpty(price.getText())){
			isWatcherPrice = false;
			double minPrice = StringUtil.strToDouble(lowerPrice);
			if(StringUtil.strToDouble(price.getText()) < minPrice)
			{
				AndroidUtil.showToastMessage(this, "当前商品单价低于最低销售价",1);
			}
		}	
	}

	private void setlistener()
	{
		// All four watchers share changeFlag, so only the field the user is typing in drives the
		// others.
		price.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Price drives total and tax: total = count × price and tax = total × rate / 100,
				// e.g. 3 × 2.50 = 7.50 and a rate of 13 gives 0.975 before money formatting. An
				// invalid price only warns, leaving salePrice at its previous value, from which
				// the total is computed; an empty price zeroes total and tax.
				if(!changeFlag)
				{
					changeFlag = true;
					if(StringUtil.isStringEmpty(price.getText()))
					{
						totalAmt.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						changeFlag = false;
						return;
					}
					if (!StringUtil.isInputNumberAllowNegative(price.getText().toString()))
					{
						AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "请输入正确的单价，如2.00或2，必须小于10亿（不含）",1);
					}
					else
					{
						salePrice = price.getText();
					}
					if(StringUtil.isStringNotEmpty(saleCount))
					{
						double tmpTotalAmt = StringUtil.strToDouble(saleCount) * StringUtil.strToDouble(salePrice);//计算总金额
						totalAmt.setText(StringUtil.parseMoneyEdit(tmpTotalAmt+"",MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit((tmpTotalAmt*StringUtil.strToDouble(taxRate)/100)+"",MoneyDecimalDigits));
					}
					else
					{	
						totalAmt.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
					}
					changeFlag = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				isWatcherPrice = true;
			}
		});
		// Checking when focus leaves, rather than on each keystroke, shows the minimum-price
		// warning once instead of for every digit typed.
		price.setOnFocusChangeListener((view,hasFocus)->{
				if(isWatcherPrice && !hasFocus){
					checkPrice();
			}
		});
		count.addTextChangedListener(new TextWatcher() {
			// Holds the text from before each change, so a decimal point typed into a whole-number
			// unit can be undone.
			String temp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int changedCount) {
				if(!changeFlag)
				{
					changeFlag = true;
					// For units with IsDecimal "0" a typed '.' is reverted to temp and the cursor
					// moved to the end.
					if(isDecimal.equals("0") && s.toString().contains("."))
					{
						count.setText(temp);
						Selection.setSelection(count.getText(),count.getText().toString().length());
						AndroidUtil.showToastMessage(BaseActivity.baseAct,"单位为 "+unitName+" 时，商品数量不能为小数。",1);
						changeFlag = false;
					} else if (StringUtil.isStringEmpty(count.getText().toString())) {
						changeFlag = false;
					} else {
						// Too many decimal places are cut back to the configured count; the
						// trimmed text comes back into this watcher while changeFlag is still
						// true, so only this pass recalculates.
						if (StringUtil.isCountDecimalDigitsOverSetting(count.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())) {
							String text = count.getText().toString();
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。" );
							count.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(text, UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(count.getText(),count.getText().toString().length());
						} else if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(count.getText().toString())) {
							AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）",1);
						} else {
							// The count is capped against stock only when the caller passed
							// SingleStockCount and a warehouse is set. warehouseIdSelect starts as
							// the warehouse passed in and changes with the warehouse picker. The
							// warehouse must also still be the one the row came with. If negative inventory
							// is not allowed, the count is cut back to the stock.
							if(getIntent().hasExtra("SingleStockCount")&&
									StringUtil.isStringNotEmpty(warehouseIdSelect)){// 有数据
								String stockCount = getIntent().getStringExtra("SingleStockCount");
								// With an empty SingleStockCount, the stock in the current unit
								// from getProductCurStoreCount is used.
								if(StringUtil.isStringEmpty(stockCount)){
									stockCount = getProductCurStoreCount();
								}
								//点击销售的商品的仓库与当前仓库一致且数量超出库存
								if(getIntent().getStringExtra("WarehouseId").equals(warehouseSelect.getSelectValue())
										&& StringUtil.strToDouble(count.getText().toString()) > StringUtil.strToDouble(stockCount)){
									//负库存时判断可不可以销售
									if(!isAllowNegativeInventory){
										AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "商品库存不足，请选择预订",1);
										// For example 15 typed with 12 in stock becomes 12.
										count.setText(stockCount);
									}else{
										AndroidUtil.showToastMessage(SaleOrderProductEdit.this, "库存不足，继续销售将会导致负库存",1);
									}
								}
							}
							saleCount = count.getText().toString();
						}

						// salePrice is refreshed from the price field before total = count × price
						// is computed with StringUtil.mul; an empty salePrice shows 0.00 for total
						// and tax.
						if(StringUtil.isStringNotEmpty(salePrice))
						{
							salePrice = price.getText();
							double tmpTotalAmt = StringUtil.mul(StringUtil.strToDouble(saleCount), StringUtil.strToDouble(salePrice));//计算总金额
							totalAmt.setText(StringUtil.parseMoneyEdit(tmpTotalAmt+"",MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit((tmpTotalAmt*StringUtil.strToDouble(taxRate)/100)+"",MoneyDecimalDigits));
						}
						else
						{
							totalAmt.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						}
						changeFlag = false;
						checkShortBtnEnable();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		totalAmt.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if(!changeFlag)
				{
					changeFlag = true;
					// Total drives price backwards: price = total / count, e.g. 10 over 4 gives
					// 2.5, and tax = total × rate / 100 using the tax field's text. A zero or
					// empty count gives price 0 instead of dividing by zero, and an empty total
					// zeroes price and tax. salePrice is not updated here; saveDate rereads it
					// from the field.
					if(StringUtil.isStringEmpty(totalAmt.getText().toString()))
					{
						price.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						changeFlag = false;
						return;
					}
					String temAmt = totalAmt.getText().toString();
					if(StringUtil.isStringNotEmpty(saleCount) && StringUtil.strToDouble(saleCount) != 0)
					{
						price.setText(StringUtil.parseMoneyEdit(StringUtil.doubleStrToStr(StringUtil.strToDouble(temAmt)/StringUtil.strToDouble(saleCount)+""),MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit((StringUtil.strToDouble(temAmt)*StringUtil.strToDouble(taxRateEdit.getText())/100)+"",MoneyDecimalDigits));
					}
					else
					{
						price.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
					}
					changeFlag = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			
		});
		taxRateEdit.setOnTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if(!changeFlag)
				{
					// Tax rate drives only the tax amount, taken from the total field: 7.50 at 13
					// gives 0.975 before formatting. Empty gives 0.00; text that is not a number
					// is reset to 0, which gives a tax of 0; a sign or a value outside 0 to 100
					// warns and leaves the tax as it was.
					changeFlag = true;
					String temTaxRate = "0";
					taxRate = taxRateEdit.getText();
					if(StringUtil.isStringEmpty(taxRate))
					{
						taxAmtEdit.setText("0.00");
						changeFlag = false;
						return;
					}
					if (!StringUtil.isInputNumberAllowNegative(taxRate))
					{
						taxRateEdit.setText("0");
						taxRate = "0";
					}else{
						if(taxRate.contains("+") || taxRate.contains("-")){
							AndroidUtil.showToastMessage(BaseActivity.baseContext, "请输入正确的数字", 1);
							changeFlag = false;
							return;
						}else if(StringUtil.strToDouble(taxRate) > 100 || StringUtil.strToDouble(taxRate) < 0){
							AndroidUtil.showToastMessage(BaseActivity.baseContext,"税率的合法范围为0~100", 1);
							changeFlag = false;
							return;
						}else if(!taxRate.contains("+") && taxRate.contains("-")){
						}
						// temTaxRate receives the total text, which the next lines multiply by the
						// rate.
						temTaxRate = totalAmt.getText().toString();
					}
					taxRate = taxRateEdit.getText();
					taxAmtEdit.setText(StringUtil.parseMoneyEdit((StringUtil.strToDouble(temTaxRate)*StringUtil.strToDouble(taxRate)/100)+"",MoneyDecimalDigits));
					changeFlag = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	/**
	 * 删除确认
	 */
	protected void deleteForSale(){
		// The list is picked by the WarehouseId extra and then by SaleType, 3 for AddPTActivity
		// and 4 for BarginPriceAddOrderActivity, and the entry at position is removed before
		// finishing with result 2.
		confirm("确认要从" + OpPlanAmt + "订单中删除该商品?",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(getIntent().hasExtra("WarehouseId")){
					SaleOrderAddForMultiWarehouseActivity.listData.remove(position);
				}else if(SaleType == 3){
					AddPTActivity.listData.remove(position);
				}else if(SaleType == 4){
					BarginPriceAddOrderActivity.listData.remove(position);
				}else{
					SaleOrderAdd.listData.remove(position);
				}
				setResult(2);
				SaleOrderProductEdit.this.finish();
			}
			
		});
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
		case R.id.delete_product:
			// Rows with IsRef true only get a message here and are not deleted.
			if(isRef){
				AndroidUtil.showToastMessage(this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
			}else{
				deleteForSale();
			}	
			break;
		case R.id.product_image:
			showProductImage(imgPath);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示折扣率，并与折后单价联动
	 * @param saleDiscount 折扣率
	 */
	private void setDiscountView(String saleDiscount){
		// Shows the discount row and links it to price through refPrice: price = discount ×
		// refPrice / 100 and discount = 100 × price / refPrice, so with refPrice 20 a discount of
		// 85 gives 17 and a price of 15 gives 75. The initial text is set before the watcher is
		// added, so it does not overwrite the price.
		findViewById(R.id.ll_discount).setVisibility(View.VISIBLE);
		et_discount.setText(saleDiscount);
		price.setLabel("折后单价(元)");	
		et_discount.addTextChangedListener(new TextWatcher() {
			String previousText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newText = s.toString();
				// ProductUtils.validateAndAmendDiscountRate decides whether the new text is
				// accepted; on false nothing is recalculated and previousText keeps its value.
				if(!ProductUtils.validateAndAmendDiscountRate(et_discount, newText, previousText)){
					return;
				}
				// Both directions stop on a zero refPrice, which keeps the price-to-discount
				// division from dividing by zero.
				if(StringUtil.strToDouble(refPrice) == 0){
					return;
				}
				// isWatchRate and isWatchPrice are cleared in afterTextChanged; together with the
				// focus check, a field the user is typing in is not overwritten by the other
				// field's watcher.
				if(!isWatchRate){
					isWatchRate = true;
					if(StringUtil.isStringEmpty(newText))
					{
						price.setText(DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
					}else {
						String tempPrice =  DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(newText,refPrice), 100.0),UserLoginInfo.getInstances().getPriceDecimalDigits());
						// Setting the price also runs the price watcher from setlistener where
						// attached, so total and tax follow the discount.
						if(getWindow().getCurrentFocus() != price) {
							price.setText(tempPrice);
						}

					}
				}
				previousText = newText;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				isWatchRate = false;
			}
		});
		
		price.addTextChangedListener(new TextWatcher() {
			
			String previousText = "";
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String newText = charSequence.toString();
				if(StringUtil.strToDouble(refPrice) == 0){
					return;
				}
				if(!isWatchPrice){
					isWatchPrice = true;
					if(StringUtil.isStringNotEmpty(newText)){
						String tempDiscount =  StringUtil.doubleToString(DoubleUtil.mul(100.0, DoubleUtil.div(newText, refPrice)));
						
						if(getWindow().getCurrentFocus() != et_discount) {
							et_discount.setText(tempDiscount);
						}
					}
				}
				previousText = newText;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				isWatchPrice = false;
			}
		});
	}
	
	/**
	 * Per-direction guards for the discount and price link, kept apart from changeFlag.
	 */
	private boolean isWatchRate = false;
	private boolean isWatchPrice = false;
}
