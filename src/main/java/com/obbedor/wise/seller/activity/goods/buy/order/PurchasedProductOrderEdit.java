/*
 * Edits one line of a purchase order that is held in PurchasedOrderAdd.listData at the index
 * passed as "Position", and writes the result back into that shared map. onCreate calls initPage,
 * which reads the intent extras, sends a supplier price query, finds the views and sets up the
 * title bar. handle takes the query replies in two steps: the near-price reply stores a unit list
 * and starts a merchandise query, and the merchandise reply fills the form and attaches the text
 * watchers. The watchers keep price, count, total and tax consistent through one shared isUpdating
 * flag. Saving validates, writes the map and finishes; deleting removes the map and finishes.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the delete link and the product image, which initTitleBar
 * registers and onClick dispatches.
 */
public class PurchasedProductOrderEdit extends BaseActivity implements View.OnClickListener{
	/**
	 * Created in initData and used only for the merchandise query that handle starts after the
	 * near-price reply.
	 */
	SaleAndStorageBusiness saleBusiness = null;
	String productId = "";
	/**
	 * Overwritten from the "PriceType" extra in initData, so the default holds only until then. It
	 * is sent to the price picker as "SelectedId", replaced by the picker's result and written to
	 * the map on save.
	 */
	String priceType = "1";
	String productImageUrl = "";
	private String logTag = "PurchasedProductOrderEdit";

	private TitleBarView titleBar = null;
	/**
	 * These hold the current form values as text. The watchers and saveProduct update them, and
	 * saveProduct writes them into the shared map.
	 */
	String buyPrice = "";
	String buyCount = "";
	String taxRate = ""; // 税率
	private String taxAmt = ""; // 税额
	/**
	 * Index into PurchasedOrderAdd.listData; saveProduct edits that entry and onDeleteConfirmed
	 * removes it.
	 */
	int position = 0;
	
	private DropDownView unitNameView = null;
	FormEditText priceInput = null;
	EditText countInput = null;
	FormEditText totalAmtInput = null;
	FormEditText taxRateInput = null;
	FormEditText taxAmtInput = null;
	/**
	 * Shared by all four text watchers. A watcher sets it before it writes other fields, so the
	 * watchers those writes trigger return at once instead of recomputing in a loop.
	 */
	boolean isUpdating = false;
	
	/**
	 * Read from the product reply; a non-zero value together with isOpenSn shows the serial icon
	 * and changes how the count is formatted.
	 */
	private int snCount = 0;
	
	private Button shortButton = null;
	private Button plusButton = null;
	private Button mustAddSnButton = null;
	private LinearLayout codeButtonLayout = null;
	
	private String actionType = "";
	String unitId = ""; // 单位Id
	private String unitName = ""; // 商品单位
	private String isDecimal = ""; //是否允许小数
	private String mainUnitName = ""; // 主单位名称
	
	private String warehouseId = "";
	private String warehouseName = "";
	private String branchName = "";
	/**
	 * "1" stands for the main unit. It is replaced by the intent extra, by the matching entry in
	 * the unit list, or by the unit picker result.
	 */
	private String unitRatio = "1";
	private String buyRemark = "";

	private FormRemarkEditText remarkEdit = null;
	
	private boolean canShort = true;
	private TextView costPriceView = null;
	/**
	 * Filled from the "UnitList" extra or from the near-price reply. When it is non-empty,
	 * showProductInfo uses it instead of the product's own unit list.
	 */
	private JSONArray unitList=new JSONArray();

	/**
	 * Sends the supplier near-price query from initData.
	 */
	private SaleAndStorageBusiness queryBusiness = new SaleAndStorageBusiness(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased_order_product_edit);
		initPage();
	}
	
	/**
	 * Copies the line's current values out of the intent, prepares the remark field, starts the
	 * near-price query and wires the price-select button.
	 */
	private void initData(){
		saleBusiness = new SaleAndStorageBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		productId = getIntent().getStringExtra("ProductId");
		buyCount = getIntent().getStringExtra("BuyCount");
		buyPrice = getIntent().getStringExtra("BuyPrice");
		taxRate = getIntent().getStringExtra("TaxRate");
		position = getIntent().getIntExtra("Position", 0);
		actionType = getIntent().getStringExtra("ActionType");
		unitId = getIntent().getStringExtra("UnitId");
		unitName = getIntent().getStringExtra("UnitName");
		this.isDecimal = getIntent().getStringExtra("IsDecimal");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		warehouseName = getIntent().getStringExtra("WarehouseName");
		branchName = getIntent().getStringExtra("BranchName");
        priceType = getIntent().getStringExtra("PriceType");
		unitRatio = BusiUtil.getValueFromIntent(getIntent(),"UnitRatio");

		// A missing rate becomes "0", so the tax sums and the rate field start from zero rather
		// than from null.
		if(StringUtil.isStringEmpty(taxRate))
			taxRate = "0";
		
		taxAmt = getIntent().getStringExtra("TaxAmt");
		if(getIntent().hasExtra("BuyRemark")){
			buyRemark = getIntent().getStringExtra("BuyRemark");
		}

		// If the extra cannot be parsed, unitList stays the empty array it was given at
		// declaration, and showProductInfo falls back to the product's own list.
		if(getIntent().hasExtra("UnitList")){
			try {
				unitList = new JSONArray(getIntent().getStringExtra("UnitList"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
		remarkEdit.setMaxLength(100);
		
		// Product type 2 hides the remark field; showProductInfo also hides the attribute row for
		// this type.
		if(BusiUtil.getProductType() == 2)
			remarkEdit.setVisibility(View.GONE);	
		String ContactName=getIntent().getStringExtra("ContactName");
		try {
			// The contact name, the literal "3" and the user's branch id scope the price lookup to
			// this supplier and product.
			queryBusiness.queryProductNearPriceBuySupplier("3",position,productId,ContactName,"",UserLoginInfo.getInstances().getBranchId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinearLayout btn=findViewById(R.id.btn);
		btn.setVisibility(View.VISIBLE);
		// The lambda captures the contact name read above, so the picker always gets the supplier
		// the screen was opened with.
		btn.setOnClickListener(v -> onPriceSelectClick(ContactName, v));
	}

	/**
	 * Opens the price picker with the current unit, the product, the selected price type and the
	 * price text as typed; onActivityResult applies the choice when request 102 returns result
	 * code 3.
	 */
	final  void onPriceSelectClick(String ContactName,View view){
		Intent data = new Intent();
		data.setAction(WiseActions.PriceSelect_Action);
		data.putExtra("Type", "3");
		data.putExtra("ContactName", ContactName);
		data.putExtra("ProductUnit",unitId);
		data.putExtra("ProductId",productId);
		data.putExtra("SelectedId",priceType);
		data.putExtra("Price",priceInput.getText().toString());

		startActivityForResult(data, 102);
	}
	
	private void initViews(){
		unitNameView = (DropDownView) findViewById(R.id.unitName);
		priceInput = (FormEditText) findViewById(R.id.price);
		countInput = (EditText) findViewById(R.id.count);
		totalAmtInput = (FormEditText) findViewById(R.id.totalAmt);
		taxRateInput = (FormEditText) findViewById(R.id.taxRate);
		taxAmtInput = (FormEditText) findViewById(R.id.taxAmt);
		shortButton = (Button) findViewById(R.id.short_btn);
		plusButton = (Button) findViewById(R.id.plus_btn);
		mustAddSnButton = (Button) findViewById(R.id.must_add_sn_btn);
		codeButtonLayout = (LinearLayout) findViewById(R.id.ll_code_btn);

		// The same flag decides in saveProduct whether the tax rate is validated.
		if(1 == isOpenPurchaseTaxRate){
			findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
		}
	}
	
	private void initTitleBar(){
		titleBar.setTitle("进货订单商品");
		((TextView) findViewById(R.id.title)).setText("进货订单信息");
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,v -> onSaveClick(v),"保存");
		findViewById(R.id.delete_product).setOnClickListener(this);
		findViewById(R.id.product_image).setOnClickListener(this);
	}

	final void onSaveClick(View view){
		saveProduct();
	}


	/**
	 * initData must run first: initTitleBar uses titleBar, which is found in initData.
	 */
	private void initPage(){
		initData();
		initViews();
		initTitleBar();
	}


	
	/**
	 * Changes the order only when the screen was opened with BuyAdd_Action; for any other action
	 * type, pressing save does nothing and the screen stays open.
	 */
	void saveProduct() {
		try {
			if (actionType.equals(WiseActions.BuyAdd_Action)) {
				String countStr = countInput.getText().toString();
				taxAmt = taxAmtInput.getText();
				taxRate = taxRateInput.getText();
			    buyPrice = priceInput.getText();
			    buyCount = countStr;
			    buyRemark = remarkEdit.getText().toString();
			    // Price, count and total are required; the tax rate is added only when purchase
			    // tax is enabled. The first failure is shown and stops the save.
			    JSONArray Validators = new JSONArray();
			    Validators.put(new JSONObject().put(Validator.Param_Tip,"单价").put(Validator.Param_MustInput,true).put(Validator.Param_Value,buyPrice).put(Validator.Param_Type,4));
			    Validators.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput,true).put(Validator.Param_Value,buyCount).put(Validator.Param_Type,16));
			    Validators.put(new JSONObject().put(Validator.Param_Tip,"总金额").put(Validator.Param_MustInput,true).put(Validator.Param_Value,totalAmtInput.getText()).put(Validator.Param_Type,4));
				if (1 == isOpenPurchaseTaxRate) {
					Validators.put(new JSONObject().put(Validator.Param_Tip,"税率").put(Validator.Param_MustInput,true).put(Validator.Param_Value,taxRate).put(Validator.Param_Type,15));
				}
			    JSONObject ret = Validator.validatorData(Validators);
			    if(!ret.getBoolean(Validator.Param_CanExecute))
			    {
					alert(ret.getString(Validator.Param_ErrorMsg));
			    	return;
			    }
			    // A count of "0" or "-2" is rejected here even when it passes the validator.
			    if(StringUtil.strToDouble(buyCount)<=0){
			    	alert("数量必须大于0。");
			    	return;
			    }else if ("0".equals(isDecimal) && !CommonUtil.checkInt(buyCount)) {
			    	alert("单位为 " + unitName + " 时，商品数量不能为小数。");
			    	return;
				}
				// The map is the same object held in the order list, so these puts change the
				// order line in place and the list sees them after finish.
				Map map = PurchasedOrderAdd.listData.get(position);

			    map.put("TaxRate", taxRate);
			    map.put("TaxAmt", taxAmt);

			    // After-tax total is the net total plus the tax amount; for example, a total of
			    // 100.00 and tax of 13.00 give 113.00, formatted to MoneyDecimalDigits.
			    double totalAmt = StringUtil.strToDouble(
								totalAmtInput.getText())
								+ StringUtil.strToDouble(taxAmt);// 含税总额
						map.put("AfterTaxAmt",
								StringUtil.parseMoneyEdit(totalAmt + "",MoneyDecimalDigits));

				map.put("ProductUnitName", this.unitName);
				map.put("ProductUnit", this.unitId);
				map.put("IsDecimal", this.isDecimal);
				map.put("BuyAmt", totalAmtInput.getText());
		        map.put("BuyPrice", buyPrice);
		        map.put("BuyCount", buyCount);
				map.put("PriceType",priceType);
                map.put("UnitRatio",unitRatio);
				map.put("BuyRemark", buyRemark);

				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object obj, MessageType messageType) {
		try{
			// A failed request shows the server message in a dialog; a JSON error is only printed,
			// so the form stays unfilled.
			if (obj instanceof BusinessData) {
				BusinessData busiData = (BusinessData) obj;
				boolean isNetSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if (isNetSuccess) {
					if ("ACT_QueryMerchandiseById".equals(busiData.getActionName())) {
						showProductInfo(busiData);
					}else if("ACT_queryProductNearPriceAndUnitBySupplier".equals(busiData.getActionName())){
						// First step of the chain: the near-price reply supplies the unit list and
						// then starts the merchandise query, whose reply reaches showProductInfo.
						JSONObject jo = busiData.getData().getJSONObject("Data");
						jo.getInt("Position");
						// Replaces any unit list that came with the intent.
						unitList = jo.getJSONArray("UnitList");
						saleBusiness.queryMerchandiseById(warehouseId,productId);
					}
				} else {
					this.sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the minus button as disabled when the count is 1 or less: "1" gives the disabled image
	 * and "1.5" the enabled one. onShortClick applies its own check as well.
	 */
	void refreshShortButton(){
		if(StringUtil.strToDouble(countInput.getText().toString()) <= 1){
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
			canShort = false;
		}else{
			canShort = true;
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
	}

	/**
	 * Fills the form from the merchandise reply. It uses views found in initViews, and it attaches
	 * the text watchers only at the end, so the setText calls made here do not start any
	 * recalculation.
	 */
	private void showProductInfo(BusinessData busiData){
		try {
			JSONObject jo = busiData.getData().getJSONObject("Data");
            if(jo.has(PurchasedModifyDataAdapter.PARAM_SNManage)){
                snCount = jo.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
            }
            // The serial icon appears only when the product has serial management and the isOpenSn
            // flag is set.
            if(0 != snCount && isOpenSn){
                findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            }
            shortButton.setVisibility(View.VISIBLE);
        	plusButton.setVisibility(View.VISIBLE);
        	mustAddSnButton.setVisibility(View.GONE);
        	codeButtonLayout.setVisibility(View.GONE);
        	countInput.setEnabled(true);
        	shortButton.setOnClickListener(v -> onShortClick(v));
        	plusButton.setOnClickListener(v -> onPlusClick(v));
        	final String productName = jo.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
        	((TextView) findViewById(R.id.product_name)).setText(productName);

        	remarkEdit.setText(buyRemark);
            String productForm = jo.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
            ((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));
            // 商品类型为2时不显示属性
            if(BusiUtil.getProductType() == 2){
            	findViewById(R.id.attribute_ll).setVisibility(View.GONE);
            }
            else{
            	findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
    			String property = "";
    			if(jo.has(PurchasedModifyDataAdapter.PARAM_PropertyList))
    				property = BusiUtil.formatPropertyList(jo.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
    			((TextView) findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(property));
            }
            // 成本价
            if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            	findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
            }else{
            	findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
            }
            costPriceView = (TextView) findViewById(R.id.cost_price);
			JSONArray al;
            // Prefer the supplier's unit list and fall back to the "UnitList" in the product
            // reply.
            if(unitList!=null && unitList.length()>0){
				al=unitList;
			}else {
				al = jo.getJSONArray("UnitList");
			}
			String mainUnitId ="";
			String mainUnitPrice="";
			int unitCount = al.length();
			// Remembers the first entry marked IsMainUnit = 1 as the main unit, together with its
			// id and buy price.
			for(int i=0;i<unitCount;i++){
				if(al.getJSONObject(i).getInt("IsMainUnit") == 1){
					mainUnitName = al.getJSONObject(i).getString("UnitName");
						  mainUnitId = al.getJSONObject(i).getString("UnitId");
						  mainUnitPrice = al.getJSONObject(i).getString("BuyPrice");
					break;
				}
			}
			int ratioUnitCount = al.length();
			for(int i=0;i<ratioUnitCount;i++){
				// If the selected unit is a secondary unit, its ratio and buy price come from its
				// entry; ids are compared without regard to case.
				if(al.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase()) && al.getJSONObject(i).getInt("IsMainUnit") == 0){
					unitRatio = al.getJSONObject(i).getString("UnitRatio");
					costPriceView.setText(StringUtil.parseMoneySplitView(
							al.getJSONObject(i).getString("BuyPrice"),MoneyDecimalDigits) + "/" + unitName);
					break;
				}
			}
			// If the selected unit is the main unit, the cost price comes from the main unit's
			// entry; unitRatio then keeps the value it already had.
			if(mainUnitId.toLowerCase().equals(unitId.toLowerCase())){
				costPriceView.setText(StringUtil.parseMoneySplitView(
						mainUnitPrice,MoneyDecimalDigits) + "/" + mainUnitName);
			}
            unitNameView.setText(unitName);
            // With one unit or none, no unit picker is offered.
            if(al.length() <= 1){
            	unitNameView.setDisable(false);
            	unitNameView.setOnClickListener(null);
            }else{
				unitNameView.setOnClickListener(v -> onUnitClick(al, v));
            }
            priceInput.setText(StringUtil.parseMoneyEdit(buyPrice,MoneyDecimalDigits));
            // For serial-managed products the count is formatted without regard to isDecimal;
            // otherwise getCountByUnit takes the unit's decimal rule into account.
            if(0 != snCount && isOpenSn){
            	countInput.setText( StringUtil.formatCount(buyCount, UserLoginInfo.getInstances().getCountDecimalDigits()) + "");
            }else{
            	countInput.setText(StringUtil.getCountByUnit(buyCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
            }
            // The total is recomputed as count × price, not read from the intent; for example, 3 ×
            // 12.5 gives 37.5 before money formatting.
            totalAmtInput.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(buyCount)*StringUtil.strToDouble(buyPrice)+"",MoneyDecimalDigits));
            taxRateInput.setText(taxRate);
            taxAmtInput.setText(StringUtil.parseMoneyEdit(taxAmt,MoneyDecimalDigits));
            if(jo.has(PurchasedModifyDataAdapter.PARAM_ProductImg))
            	productImageUrl = jo.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
            ImageView iv = (ImageView) findViewById(R.id.product_image);
            // The image is loaded only when there is a URL; no_photo is the placeholder.
            if(StringUtil.isStringNotEmpty(productImageUrl))
            	new AsyncImageLoader(this,isHidePicture).loadDrawableByPicasso(iv, productImageUrl,R.drawable.no_photo);
            refreshShortButton();
            initTextWatchers();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lowers the count by one only while it is above 1: "2.5" becomes 1.5, "3" becomes 2, and "1"
	 * stays 1. An empty field becomes "0", and a value that fails to parse also becomes "0".
	 * Setting the text runs the count watcher, which recomputes the total and the tax.
	 */
	final void onShortClick(View view) {
		String num = countInput.getText().toString();
		try {
			if (StringUtil.isStringEmpty(num)) {
				countInput.setText("0");
			} else {
				if (StringUtil.strToDouble(num) > 1) {
					if (num.indexOf(".") > -1) {
						// 如果此数为小数
						countInput.setText(StringUtil.formatCount(Double.parseDouble(num) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
					} else {
						countInput.setText((Integer.parseInt(num) - 1) + "");
					}
				}
			}
		} catch (Exception e) {
			countInput.setText("0");
		}
		refreshShortButton();
	}

	/**
	 * Raises the count by one: an empty field becomes "1", "2" becomes "3" and "1.5" becomes
	 * "2.5". Text without a dot that is not an integer makes parseInt throw, and the field becomes
	 * "1".
	 */
	final void onPlusClick(View view) {
		String num = countInput.getText().toString();
		try {
			if (StringUtil.isStringEmpty(num)) {
				countInput.setText("1");
			} else {
				if (num.indexOf(".") > -1) {
					// 如果此数为小数
					countInput.setText(StringUtil.formatCount(Double.parseDouble(num) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
				} else {
					// 如果此数为整数
					num = (Integer.parseInt(num) + 1) + "";
					countInput.setText(num);
				}
			}
		} catch (Exception e) {
			countInput.setText("1");
		}
		refreshShortButton();
	}

	/**
	 * Request code 1 is handled in onActivityResult.
	 */
	final void onUnitClick(JSONArray al,View view){
		Intent data = new Intent();
		data.setAction(WiseActions.BillProductUnitSelect_Action);
		data.putExtra("UnitList",al.toString());
		data.putExtra("UnitId", unitId);
		startActivityForResult(data, 1);
	}
	
	/**
	 * A null result, as on cancel, changes nothing.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            if (1 == requestCode) {
                unitId = data.getStringExtra("UnitId");
                unitName = data.getStringExtra("UnitName");
                isDecimal = data.getStringExtra("IsDecimal");
                String nearPrice = "";
                // The new price is the supplier's near price when it was returned and menu
                // "100201" can be viewed. Failing that, it is the unit's buy price when the
                // buy-price permission is held; otherwise it stays empty.
                if(data.hasExtra("NearPrice") && BusiUtil.getPermByMenuId("100201",BusiUtil.PERM_VIEW)){
                    nearPrice = data.getStringExtra("NearPrice");
                } else if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
                    nearPrice = data.getStringExtra("BuyPrice");
                }
				String buyPrice = data.getStringExtra("BuyPrice");
                priceInput.setText(StringUtil.parseMoneyEdit(nearPrice,BaseActivity.MoneyDecimalDigits));
				costPriceView.setText(StringUtil.parseMoneySplitView(buyPrice,MoneyDecimalDigits)+"/"+unitName);
                unitNameView.setText(unitName, true);

                // Any unit not marked as main takes its ratio from the picker, while the main unit
                // resets the ratio to "1".
                if(!"1".equals(data.getStringExtra("IsMainUnit")))
                    unitRatio = data.getStringExtra("UnitRatio");
                else
					unitRatio = "1";
            }else if ((requestCode == 102)&&(resultCode == 3)){
				// This view is the same one as priceInput, so setting the price runs the price
				// watcher, which recomputes the total and the tax.
				priceType = data.getStringExtra("SelectedId");
				String price = data.getStringExtra("Price");
				FormEditText specialPrice = (FormEditText) findViewById(R.id.price);
				specialPrice.setText(price);
			}else if ((requestCode == 102)&&(resultCode == 3)){
				priceType = data.getStringExtra("SelectedId");
				String price = data.getStringExtra("Price");
				FormEditText specialPrice = (FormEditText) findViewById(R.id.price);
				specialPrice.setText(price);
			}
        }
    }
	
	/**
	 * Links the four inputs. The price and the count give total = count × price, a typed total
	 * gives price = total ÷ count, and any change gives tax = total × rate ÷ 100.
	 */
	private void initTextWatchers(){
		priceInput.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating){
					isUpdating = true;
					// An empty price zeroes the total and the tax but leaves buyPrice as it was.
					if(StringUtil.isStringEmpty(priceInput.getText())){
						totalAmtInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						taxAmtInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						isUpdating = false;
					}else{
						// An invalid price only shows a toast. buyPrice keeps its last good value,
						// and the total below is computed from that value.
						if(!StringUtil.isInputNumberAllowNegative(priceInput.getText())){
							AndroidUtil.showToastMessage(PurchasedProductOrderEdit.this, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
						}else{
							buyPrice = priceInput.getText();
						}
						if(StringUtil.isStringNotEmpty(buyCount)){
							double totalAmt = StringUtil.strToDouble(buyCount)*StringUtil.strToDouble(buyPrice);
							totalAmtInput.setText(StringUtil.parseMoneyEdit(totalAmt + "",MoneyDecimalDigits));
							// For example, count 4, price 2.50 and rate 13 give a total of 10.00
							// and tax of 1.30.
							taxAmtInput.setText(StringUtil.parseMoneyEdit(((totalAmt * StringUtil.strToDouble(taxRate)) / 100)+"",MoneyDecimalDigits));
						}
						else{
							totalAmtInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
							taxAmtInput.setText(StringUtil.parseMoneyEdit(totalAmtInput.getText().toString(),MoneyDecimalDigits));
						}
						isUpdating = false;
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		
		countInput.addTextChangedListener(new TextWatcher() {
			// Holds the text from before each edit, so that a rejected decimal point can be
			// undone.
			String lastText = "";
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (!isUpdating) {
					isUpdating = true;
					
					// The revert to lastText runs this watcher again, but isUpdating makes that
					// inner call skip everything except refreshShortButton.
					if (isDecimal.equals("0") && arg0.toString().contains(".")) {
						countInput.setText(lastText);
						Selection.setSelection(countInput.getText(), countInput.getText().toString().length());
						AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName + " 时，商品数量不能为小数。", 1);
						isUpdating = false;
						return;
					}
				
					// An empty count leaves buyCount and the totals unchanged until a number is
					// typed.
					if (StringUtil.isStringEmpty(countInput.getText().toString())) {
						
						isUpdating = false;
						refreshShortButton();
						return;
					}
					// Digits beyond the configured count precision are cut off with an alert; any
					// other invalid text resets the count to "0".
					if(StringUtil.isCountDecimalDigitsOverSetting(countInput.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())){
						String tmpCount = countInput.getText().toString();
						alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits()
								+ "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
						countInput.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(tmpCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
	            		Selection.setSelection(countInput.getText(), countInput.getText().toString().length());
						buyCount = countInput.getText().toString();
					}else if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countInput.getText().toString())){
						AndroidUtil.showToastMessage(PurchasedProductOrderEdit.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
						countInput.setText("0");
						buyCount = "0";
					}else{
						buyCount = countInput.getText().toString();
					}
					// The price is read again from the field, so the total always uses the price
					// as shown.
					buyPrice = priceInput.getText();
					if(StringUtil.isStringNotEmpty(buyPrice)){
						double totalAmt = StringUtil.strToDouble(buyCount)*StringUtil.strToDouble(buyPrice);
						totalAmtInput.setText(StringUtil.parseMoneyEdit(totalAmt + "",MoneyDecimalDigits));
						taxAmtInput.setText(StringUtil.parseMoneyEdit(((totalAmt * StringUtil.strToDouble(taxRate)) / 100)+"",MoneyDecimalDigits));
					}else{
						totalAmtInput.setText("0.00");
						taxAmtInput.setText(totalAmtInput.getText().toString());
					}
					isUpdating = false;
				}
				// Outside the guard, so the minus button also refreshes when the text is set from
				// inside another watcher.
				refreshShortButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lastText = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Derives the price from a typed total and recomputes the tax from the rate field's text.
		totalAmtInput.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating){
					isUpdating = true;
					String total = "0";
					if(StringUtil.isStringEmpty(totalAmtInput.getText().toString())){
						priceInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						taxAmtInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						isUpdating = false;
					}else{
						if(!StringUtil.isInputNumberAllowNegative(totalAmtInput.getText().toString())){
							totalAmtInput.setText("0");
						}else{
							total = totalAmtInput.getText().toString();
						}
						// A zero or empty count cannot divide the total, so the price and the tax
						// are set to zero; for example, a total of 30 with count 4 gives a price
						// of 7.50.
						if(StringUtil.isStringNotEmpty(buyCount) && StringUtil.strToDouble(buyCount) != 0){
							priceInput.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(total)/StringUtil.strToDouble(buyCount)+"",MoneyDecimalDigits));							
							taxAmtInput.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(total)*StringUtil.strToDouble(taxRateInput.getText())/100+"",MoneyDecimalDigits));
						}else{
							priceInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
							taxAmtInput.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						}
						isUpdating = false;
					}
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
		
		// Recomputes only the tax amount; the price and the total stay as they are.
		taxRateInput.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating){
					isUpdating = true;	
					// A rate above 100, below 0 or otherwise rejected only shows a toast. taxRate
					// keeps its previous value, and the tax amount is not updated.
					if((StringUtil.strToDouble(taxRateInput.getText()) > 100) || (StringUtil.strToDouble(taxRateInput.getText()) < 0) || 
							(!StringUtil.isInputNumberAllowZero(taxRateInput.getText()))){
						AndroidUtil.showToastMessage(PurchasedProductOrderEdit.this, "税率的合法范围为0~100", 1);
						isUpdating = false;
						return;
					}
					taxRate = taxRateInput.getText();
					
					String total = "0";
					if(StringUtil.isStringEmpty(taxRate)){
						isUpdating = false;
					}else{
						// If the rate is not a valid number, it is reset to "0" and the total
						// stays "0", so the tax becomes 0; for example, a total of 200 at rate 6
						// gives 12.00.
						if(!StringUtil.isInputNumberAllowNegative(taxRate)){
							taxRateInput.setText("0");
							taxRate = "0";
						}else{
							total = totalAmtInput.getText().toString();
						}
						taxAmtInput.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(total)*StringUtil.strToDouble(taxRateInput.getText())/100+"",MoneyDecimalDigits));
						isUpdating = false;						
					}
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
	
	@Instrumented
	@Override
	public void onClick(View view) {
		// Passes the click to the GrowingIO SDK's click tracking before it is handled.
		VdsAgent.onClick(this, view);
		switch(view.getId()){
		case R.id.delete_product:
			confirm("确认要从进货订单中删除该商品吗?", (dialog, which) -> onDeleteConfirmed(dialog, which));
			break;
		case R.id.product_image:
			showProductImage(productImageUrl);
			break;
		}
	}

	/**
	 * Removing the entry shifts any later order lines down by one index.
	 */
	final void onDeleteConfirmed(DialogInterface dialog, int which){
		PurchasedOrderAdd.listData.remove(position);
		finish();
	}
}
