/*
 * Lets the user edit one line of a purchase list: the line is the map at index position in
 * PurchasedAddActivity.listData. initView copies the line's values from the intent extras and
 * requests the supplier's recent price and unit list. handle receives that reply, keeps the unit
 * list and then queries the product itself. loadProductData fills the form and only then binds the
 * text watchers, so the first values it sets trigger no recalculation. The price, count, total and
 * tax rate watchers recalculate each other through the shared isUpdating guard, and saveEdit
 * validates the form and writes it back into the shared map.
 */
package com.obbedor.wise.seller.activity.goods.buy;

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

public class PurchasedProductEditActivity extends BaseActivity {

	SaleAndStorageBusiness saleStorageBusiness = null;
	/**
	 * Static, so the serial screens started from here and this screen share one list; initView
	 * replaces it each time the activity is created.
	 */
	public static JSONArray snList = null;
	String productId = "";//商品ID
	String priceType = "1";//价格类型
	/**
	 * Set just before a serial screen is opened and cleared in onRestart, so the count is synced
	 * to the serial list only on the first restart after that.
	 */
	boolean pendingSnRefresh = false;
	String stockCount = "";//库存
	String productImageUrl = "";//商品图
	private String activityName ="PurchasedDetailProductActivity";
	private TitleBarView titleBar = null;
	String buyPrice = "";//进货单价
	String buyCount = "";//进货数量
	String taxRate = "";//税率
	private String taxAmount = "";//税额
	/**
	 * Index into PurchasedAddActivity.listData; both saving and deleting address the line through
	 * this index.
	 */
	int position = 0;//商品下标
	private DropDownView unitNameView = null;//单位
	FormEditText priceEdit = null;//单价
	EditText countEdit = null;//数量
	FormEditText totalAmountEdit = null;//总金额
	FormEditText taxRateEdit = null;//税率
	FormEditText taxAmountEdit = null;//税额

	/**
	 * Guard shared by all four watchers: while one watcher writes into another field, the other's
	 * handler sees true and skips its own recalculation, which stops the fields from updating each
	 * other in a loop.
	 */
	boolean isUpdating = false;
	/**
	 * Read from the product data in loadProductData; any non-zero value switches the count to
	 * being driven by serial numbers, when serials are switched on.
	 */
	private int snManageType = 0;//商品SN管理类型
	private Button shortButton = null;//-号
	private Button plusButton = null;//+号
	private Button mustAddSnButton = null;//必须添加序列号
	private LinearLayout codeButtonLayout = null;//扫码按钮布局
	private String actionType = "";//传Action进来
	String unitId = "";
	private String unitName = "";
	private String isDecimal = "";//数量是否可以为小数
	private String mainUnitName = "";//主单位名称
	String warehouseId = "";
	String warehouseName = "";
	String branchName = "";
	/**
	 * Number of main units in one selected unit; it is "1" when the main unit is chosen, and it is
	 * written into the line map on save.
	 */
	private String unitRatio = "1";//单位倍率
	boolean isFromOrder = false;//是否来自进货订单

	private String buyRemark = "";//商品的备注
	private FormRemarkEditText remarkEdit = null;//备注
	private JSONArray unitList = new JSONArray();//单位列表
	/**
	 * Written only by updateShortButton, in step with the minus button's background.
	 */
	private boolean canDecrease = true;//是否可以再减了
	private TextView stockCountView = null;
	private TextView costPriceView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased_product_edit);
		initView();
	}

	private void initView() {
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		productId = getIntent().getStringExtra("ProductId");
		buyCount = getIntent().getStringExtra("BuyCount");
		buyPrice = getIntent().getStringExtra("BuyPrice");
		taxRate = getIntent().getStringExtra("TaxRate");
		position = getIntent().getIntExtra("Position", 0);
		actionType = getIntent().getStringExtra("ActionType");
		unitId = getIntent().getStringExtra("UnitId");
		unitName = getIntent().getStringExtra("UnitName");
		isDecimal = getIntent().getStringExtra("IsDecimal");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		warehouseName = getIntent().getStringExtra("WarehouseName");
		branchName = getIntent().getStringExtra("BranchName");
		priceType = getIntent().getStringExtra("PriceType");
		// Unlike the other extras, the unit ratio is read through BusiUtil.getValueFromIntent.
		unitRatio = BusiUtil.getValueFromIntent(getIntent(), "UnitRatio");

		if(getIntent().hasExtra("BuyRemark"))
			buyRemark = getIntent().getStringExtra("BuyRemark");

		remarkEdit = (FormRemarkEditText)findViewById(R.id.remark);
		remarkEdit.setMaxLength(100);

		// If the unit list fails to parse, unitList stays an empty array, and loadProductData then
		// falls back to the product's own unit list.
		if(getIntent().hasExtra("UnitList")){
			try {
				unitList = new JSONArray(getIntent().getStringExtra("UnitList"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(BusiUtil.getProductType() == 2)
			remarkEdit.setVisibility(View.GONE);

		if(getIntent().hasExtra("IsFromOrder"))
			isFromOrder = getIntent().getBooleanExtra("IsFromOrder", false);

		// An order line that has no warehouse has no stock to show, so the stock row is hidden.
		if(isFromOrder && StringUtil.isStringEmpty(warehouseId))
			findViewById(R.id.stock_count_ll).setVisibility(View.GONE);

		// A missing SNList extra, or one that is present but empty, resets snList to empty.
		if(getIntent().hasExtra("SNList")){
			try {
				if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("SNList"))){
					snList = new JSONArray(getIntent().getStringExtra("SNList"));
				}else{
					snList = new JSONArray();
				}
			} catch (JSONException e) {
				// On a parse failure nothing is assigned, so snList keeps whatever an earlier
				// instance left in the static field.
				e.printStackTrace();
			}
		}else{
			snList = new JSONArray();
		}

		// An empty tax rate becomes "0", so the tax sums below multiply by zero rather than by an
		// unparsable string.
		if(StringUtil.isStringEmpty(taxRate))
			taxRate = "0";
		taxAmount = getIntent().getStringExtra("TaxAmt");
		unitNameView= (DropDownView)findViewById(R.id.unitName);
		priceEdit = (FormEditText)findViewById(R.id.price);
		priceEdit.initLabel(1.5f);
		countEdit = (EditText)findViewById(R.id.count);
		totalAmountEdit = (FormEditText)findViewById(R.id.totalAmt);
		taxRateEdit = (FormEditText)findViewById(R.id.taxRate);
		taxAmountEdit = (FormEditText)findViewById(R.id.taxAmt);

		shortButton = (Button)findViewById(R.id.short_btn);
		plusButton = (Button)findViewById(R.id.plus_btn);
		mustAddSnButton = (Button) findViewById(R.id.must_add_sn_btn);
		codeButtonLayout = (LinearLayout) findViewById(R.id.ll_code_btn);

		if(1 == isOpenPurchaseTaxRate)//显示税率
			findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.ll_rate).setVisibility(View.GONE);

		String contactName = getIntent().getStringExtra("ContactName");
		try {
			// Starts the chain of requests: the reply arrives in handle, which asks for the
			// product by id, and its reply in turn builds the form.
			saleStorageBusiness.queryProductNearPriceBuySupplier("3",position ,productId,contactName,"",UserLoginInfo.getInstances().getBranchId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		titleBar.setTitle("进货商品");
		((TextView)findViewById(R.id.title)).setText("进货信息");
		// The right title button saves the form; saveEdit alone decides whether the screen closes.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> onSaveClick(v), "保存");

		findViewById(R.id.delete_product).setOnClickListener(v -> onDeleteClick(v));

		LinearLayout priceBtn = (LinearLayout)findViewById(R.id.btn);
		priceBtn.setVisibility(View.VISIBLE);
		// Opens the price picker with the price currently typed in, so the picker can preselect
		// the current price type.
		priceBtn.setOnClickListener(v -> selectPrice(contactName, v));

		findViewById(R.id.product_image).setOnClickListener(v -> showProductImage2(v));
	}

	final void onSaveClick(View v) {
		saveEdit();
	}

	/**
	 * Deleting the only line of an order goes a different way: that confirmation finishes with
	 * result 1 and leaves listData unchanged, while any other confirmed delete removes the line
	 * here.
	 */
	final void onDeleteClick(View v) {
		int size = PurchasedAddActivity.listData.size();
		if (isFromOrder && size == 1) {
			confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？",
					(dialog, which) -> finishWithResult(dialog, which));
		} else {
			confirm("确认要从进货单中删除该商品吗?", (dialog, which) -> onDeleteConfirmed(dialog, which));
		}
	}

	final void finishWithResult(DialogInterface d, int which) {
		// Result code 1 tells the caller to leave, as the confirmation text says, rather than show
		// an empty list.
		setResult(1);
		finish();
	}

	final void onDeleteConfirmed(DialogInterface d, int which) {
		// Removing by index shifts every later line down by one, so any index kept for a later
		// line becomes stale.
		PurchasedAddActivity.listData.remove(position);
		finish();
	}

	/**
	 * Request code 102; onActivityResult takes the chosen price only when the picker returns
	 * result code 3.
	 */
	final void selectPrice(String contactName, View v) {
		Intent i = new Intent();
		i.setAction(WiseActions.PriceSelect_Action);
		i.putExtra("Type", "3");
		i.putExtra("ContactName", contactName);
		i.putExtra("ProductUnit", unitId);
		i.putExtra("ProductId", productId);
		i.putExtra("SelectedId", priceType);
		i.putExtra("Price", priceEdit.getText().toString());
		startActivityForResult(i, 102);
	}

	final void showProductImage2(View v) {
		showProductImage(productImageUrl);
	}

	/**
	 * Acts only when the screen was opened with the buy-add action; for any other action the save
	 * button does nothing.
	 */
	void saveEdit() {
		try {

			if(actionType.equals(WiseActions.BuyAdd_Action))//进货
			{					
				// Reads the text of every field again rather than trusting the cached fields,
				// since the total watcher writes the price field without updating buyPrice.
				taxAmount = taxAmountEdit.getText();
				taxRate = taxRateEdit.getText();
				buyPrice = priceEdit.getText();
				buyCount = countEdit.getText().toString();
				buyRemark = remarkEdit.getText().toString();
				
		        JSONArray postData = new JSONArray();
		        postData.put(new JSONObject().put(Validator.Param_Tip, "单价")
		    			.put(Validator.Param_MustInput, true)
		    			.put(Validator.Param_Value, buyPrice)
		    			.put(Validator.Param_Type, 4));
		        postData.put(new JSONObject().put(Validator.Param_Tip, "数量")
		    			.put(Validator.Param_MustInput, true)
		    			.put(Validator.Param_Value, buyCount)
		    			.put(Validator.Param_Type, 16));
		        postData.put(new JSONObject().put(Validator.Param_Tip, "总金额")
		    			.put(Validator.Param_MustInput, true)
		    			.put(Validator.Param_Value, totalAmountEdit.getText())
		    			.put(Validator.Param_Type, 4));
		        if(1 == isOpenPurchaseTaxRate)//显示税率
		        {
		        	postData.put(new JSONObject().put(Validator.Param_Tip, "税率")
			    			.put(Validator.Param_MustInput, true)
			    			.put(Validator.Param_Value, taxRate)
			    			.put(Validator.Param_Type, 15));
		        }
		    	
		    	// The validator checks every rule in postData and returns CanExecute and ErrorMsg;
		    	// only the first error is shown.
		    	JSONObject jsonObject = Validator.validatorData(postData);
		    	if(!jsonObject.getBoolean(Validator.Param_CanExecute))//不能执行
		    	{
		    		alert(jsonObject.getString(Validator.Param_ErrorMsg));
		    	}else if(StringUtil.strToDouble(buyCount) <= 0) {
					alert("数量必须大于0。");
				}
				else if("0".equals(isDecimal) && !CommonUtil.checkInt(buyCount)) {
					alert("单位为 " + unitName +" 时，商品数量不能为小数。");
				}else{
					Map<String, Object> map = PurchasedAddActivity.listData.get(position);
					map.put("TaxRate", taxRate);
					map.put("TaxAmt", taxAmount);
					// After-tax amount is the total plus the tax; for example a total of 100.00
					// and a tax of 13.00 give 113.00, formatted to MoneyDecimalDigits.
					map.put("AfterTaxAmt", "" + StringUtil.parseMoneyEdit("" + (StringUtil.strToDouble(totalAmountEdit.getText()) + StringUtil.strToDouble(taxAmount)), MoneyDecimalDigits));
					map.put("ProductUnitName", unitName);
					map.put("ProductUnit", unitId);
					map.put("IsDecimal", isDecimal);
					map.put("BuyAmt", totalAmountEdit.getText());
					map.put("BuyPrice", buyPrice);
					map.put("BuyCount", buyCount);
					map.put("PriceType", priceType);
					map.put("UnitRatio", unitRatio);
					map.put("BuyRemark", buyRemark);
					// The map is updated before the serial check below, so a failed check still
					// leaves the new values in the list, and only the closing of the screen is
					// held back.
					PurchasedAddActivity.listData.get(position).put("SNList",snList);
					boolean isEqualToSnCount = true;
					// The check runs only for serial-managed products when serials are on and
					// IsOpenIO is 0. For example, a count of 3 with 2 serials shows the toast and
					// keeps the screen open.
					if(snManageType != 0 && isOpenSn && IsOpenIO == 0){
						if(snList == null && StringUtil.StringToInt(buyCount) != 0)
							isEqualToSnCount = false;
						else if(snList != null && StringUtil.StringToInt(buyCount) != snList.length())
							isEqualToSnCount = false;
					}

            		if(!isEqualToSnCount)
            			AndroidUtil.showToastMessage(this,"该商品进货数量与序列号数量不一致，请维护序列号！",1);
            		else
						finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the reply to the price-and-unit query and the reply to the product query. A failed
	 * reply of either kind is shown as a dialog message.
	 */
	@Override
	public void handle(Object data, MessageType msgType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData busiData = (BusinessData) data;
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if("ACT_QueryMerchandiseById".equals(busiData.getActionName())){//商品
						loadProductData(busiData);
					}else if("ACT_queryProductNearPriceAndUnitBySupplier".equals(busiData.getActionName())){
						JSONObject rdata = busiData.getData().getJSONObject("Data");
						rdata.getInt("Position");
						// The supplier's unit list replaces the one from the intent, and the
						// product query is sent only after this, so loadProductData sees this
						// list.
						unitList = rdata.getJSONArray("UnitList");
						saleStorageBusiness.queryMerchandiseById(warehouseId,productId);
					}
				} else
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A count of 1 or less shows the disabled minus style. decreaseCount makes the same check
	 * itself before it lowers the count.
	 */
	void updateShortButton(){
		if(StringUtil.strToDouble(countEdit.getText().toString()) <= 1){
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
			canDecrease = false;
		}else{
			canDecrease = true;
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
	}
	
	/**
	 * 加载商品信息
	 */
	private void loadProductData(BusinessData busiData){
		try {
			JSONObject result = busiData.getData().getJSONObject("Data");
			// If the key is missing, snManageType stays 0 and the product is handled as one
			// without serials.
			if(result.has(PurchasedModifyDataAdapter.PARAM_SNManage))
				snManageType = result.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
			if(snManageType != 0 && isOpenSn)
				findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);

			// In serial mode the count cannot be typed and has no +/- buttons; it follows the
			// length of snList through onRestart after the serial screens return.
			if(snManageType != 0 && isOpenSn && IsOpenIO == 0){
				shortButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
				mustAddSnButton.setVisibility(View.VISIBLE);
				codeButtonLayout.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);

				mustAddSnButton.setOnClickListener(v -> openSnManage(v));
				// The scan screen receives the whole product object, as it was parsed here.
				codeButtonLayout.setOnClickListener(v -> scanSerialNumber(result, v));
			}else{
				shortButton.setVisibility(View.VISIBLE);
				plusButton.setVisibility(View.VISIBLE);
				mustAddSnButton.setVisibility(View.GONE);
				codeButtonLayout.setVisibility(View.GONE);
				countEdit.setEnabled(true);

				shortButton.setOnClickListener(v -> decreaseCount(v));
				plusButton.setOnClickListener(v -> increaseCount(v));
			}

			remarkEdit.setText(buyRemark);

			String productName = result.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
			((TextView)findViewById(R.id.product_name)).setText(productName);
			String productForm = result.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
			((TextView)findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

			if(BusiUtil.getProductType() == 2)//隐藏属性标签
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			else{
				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				String attribute = "";
				if(result.has(PurchasedModifyDataAdapter.PARAM_PropertyList))
					attribute = BusiUtil.formatPropertyList(result.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
				((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(attribute));
			}

			// Stock is formatted to the count decimals allowed by isDecimal; updateStockLabel
			// later parses this formatted string again.
			stockCount = StringUtil.getCountByUnit(result.getString(PurchasedModifyDataAdapter.PARAM_StockCount), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			if (IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
				((TextView) findViewById(R.id.tv_stock_label)).setText("可用库存：");

			if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))//有查看进货权限
			{
				findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
			}else
			{
				findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			}

			costPriceView = (TextView)findViewById(R.id.cost_price);
			stockCountView = (TextView)findViewById(R.id.product_stockCount);

			// Prefers the unit list from the intent or the supplier query, and uses the product's
			// own unit list only when that list is empty.
			JSONArray rsUnitList;
			if(unitList != null && unitList.length()>0){
				rsUnitList = unitList;
			}else{
				rsUnitList = result.getJSONArray("UnitList");
			}
			int len = rsUnitList.length();
			String mainUnitId = "";
			String mainBuyPrice = "";
			// Finds the main unit, whose name, id and purchase price serve as the base for the
			// stock and cost labels.
			for(int i=0;i < len;i++){
				if(rsUnitList.getJSONObject(i).getInt("IsMainUnit") == 1){//是主单位的商品
					mainUnitName = rsUnitList.getJSONObject(i).getString("UnitName");
					mainUnitId = rsUnitList.getJSONObject(i).getString("UnitId");
					mainBuyPrice = rsUnitList.getJSONObject(i).getString("BuyPrice");
					break;
				}
			}

			int len2 = rsUnitList.length();
			// Unit ids are compared case-insensitively. If the current unit is an auxiliary unit,
			// its ratio and price are used, and the stock is split into this unit plus a remainder
			// in the main unit.
			for(int i=0;i < len2;i++){
				if(rsUnitList.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase())
						&& rsUnitList.getJSONObject(i).getInt("IsMainUnit") == 0){//辅单位
					unitRatio = rsUnitList.getJSONObject(i).getString("UnitRatio");
					updateStockLabel(unitRatio, unitName);
					costPriceView.setText(StringUtil.parseMoneySplitView(rsUnitList.getJSONObject(i).getString("BuyPrice"),MoneyDecimalDigits) +"/"+ unitName);
					break;
				}
			}

			// If the current unit is the main unit, the stock is shown in it unchanged. A unit id
			// that matches no entry leaves the stock and cost labels as they are.
			if(mainUnitId.toLowerCase().equals(unitId.toLowerCase())) {
				stockCountView.setText(stockCount + mainUnitName);
				costPriceView.setText(StringUtil.parseMoneySplitView(mainBuyPrice, MoneyDecimalDigits) + "/" + mainUnitName);
			}

			if(rsUnitList.length() > 1)
				unitNameView.setText(unitName);
			else
				unitNameView.setText(unitName,false);

			// One unit: there is no picker. Several units on a fresh purchase line: the picker
			// opens. Several units on an order line: the picker is not opened.
			if(rsUnitList.length() <= 1)//单位只有一个
			{
				unitNameView.setOnClickListener(null);
			}else if(rsUnitList.length() > 1 && !isFromOrder)//单位有多个
			{
				unitNameView.setOnClickListener(v -> selectUnit(rsUnitList, v));
			}else
			{
				unitNameView.setDisable(false);
			}

			// These setText calls run before bindListeners, so they do not start the cross-field
			// recalculation.
			priceEdit.setText(StringUtil.parseMoneyEdit(buyPrice,MoneyDecimalDigits));
			// Serial-managed counts are shown as whole numbers, because each unit matches one
			// serial.
			if(snManageType != 0 && isOpenSn)
				countEdit.setText(""+StringUtil.StringToInt(buyCount));
			else
				countEdit.setText(StringUtil.getCountByUnit(buyCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

			// Total is the incoming count times the incoming price; for example 3 × 2.5 gives
			// 7.50. It is not read from a stored amount.
			totalAmountEdit.setText(StringUtil.parseMoneyEdit(""+StringUtil.strToDouble(buyCount) * StringUtil.strToDouble(buyPrice), MoneyDecimalDigits));
			taxRateEdit.setText(taxRate);
			taxAmountEdit.setText(StringUtil.parseMoneyEdit(taxAmount,MoneyDecimalDigits));
			if(result.has(PurchasedModifyDataAdapter.PARAM_ProductImg)){
				productImageUrl = result.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
			}
			ImageView image = (ImageView)findViewById(R.id.product_image);
			if(StringUtil.isStringNotEmpty(productImageUrl)){
				AsyncImageLoader asyncImgLoader = new AsyncImageLoader(this,isHidePicture);
				asyncImgLoader.loadDrawableByPicasso(image, productImageUrl, R.drawable.no_photo);
			}
			// bindListeners comes last, so the watchers are attached only after every field holds
			// its initial value.
			updateShortButton();
			bindListeners();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a warehouse. The serial screen is started without a result, so the count is refreshed
	 * when this activity restarts, through pendingSnRefresh.
	 */
	final void openSnManage(View v) {
		if (StringUtil.isStringNotEmpty(warehouseId))
		{
			pendingSnRefresh = true;
			Intent i = new Intent();
			i.putExtra("ClassType", "PurchaseMerchandiseEdit");
			i.putExtra("ProductId", productId);
			i.putExtra("WarehouseId", warehouseId);
			i.putExtra("WarehouseName", warehouseName);
			i.putExtra("BranchName", branchName);
			i.putExtra("Position", position);
			if (null != snList)
				i.putExtra("SnList", snList.toString());
			i.setAction(WiseActions.AddSn_Action);
			baseAct.startActivity(i);
		}else
		{
			alert("未选择仓库，请至上一界面选择入库仓库。");
		}
	}

	/**
	 * Copies the current price field into buyPrice first, so the scan screen receives the price as
	 * it is now typed. Request code 2 comes back through onActivityResult.
	 */
	final void scanSerialNumber(JSONObject result, View v) {
		if (StringUtil.isStringNotEmpty(warehouseId)) {
			pendingSnRefresh = true;

			Intent i = new Intent();
			buyPrice = priceEdit.getText();
			i.setAction(WiseActions.PurchasedAddScanSerialNumber_Action);
			i.putExtra("ClassType", "PurchaseMerchandiseEdit");
			i.putExtra("ProductId", productId);
			i.putExtra("ProductObj", result.toString());
			i.putExtra("WarehouseId", warehouseId);
			i.putExtra("BuyPrice", buyPrice);
			i.putExtra("Position", position);
			i.putExtra("IsScanSN", true);
			i.putExtra("IsBusiContinuousScan", true);
			i.putExtra("NotOpenIO", true);
			if (snList != null)
				i.putExtra("SnList", snList.toString());
			startActivityForResult(i, 2);
		} else {
			alert("未选择仓库，请至上一界面选择入库仓库。");
		}
	}

	/**
	 * Empty text becomes "0". Counts above 1 drop by one: "2.5" becomes 1.5 through the decimal
	 * formatter, and "3" becomes 2. Counts of 1 or less stay as they are, and any parse error
	 * resets the count to "0".
	 */
	final void decreaseCount(View v){
		String countStr = countEdit.getText().toString();
		try{
			if(StringUtil.isStringEmpty(countStr)){
				countEdit.setText("0");
			}else{
				if(StringUtil.strToDouble(countStr) > 1){
					if(countStr.indexOf(".") > -1){
						countEdit.setText(StringUtil.doubleToStringForCount(Double.parseDouble(countStr)-1, UserLoginInfo.getInstances().getCountDecimalDigits()));
					}else{
						// A count with no dot is parsed as an int, so the decimal and integer
						// counts take separate paths.
						countEdit.setText(""+(Integer.parseInt(countStr)-1));
					}
				}
			}
		} catch (Exception e){
			countEdit.setText("0");
		}
		updateShortButton();
	}

	/**
	 * Empty text becomes "1". Otherwise the count rises by one, "2.5" to 3.5 or "2" to 3, and any
	 * parse error sets "1". Each setText runs the count watcher, which recalculates the totals.
	 */
	final void increaseCount(View v){
		String countStr = countEdit.getText().toString();
		try{
			if(StringUtil.isStringEmpty(countStr)){
				countEdit.setText("1");
			}else{
				if(countStr.indexOf(".") > -1){
					countEdit.setText(StringUtil.doubleToStringForCount(Double.parseDouble(countStr) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
				}else{
					countEdit.setText(""+(Integer.parseInt(countStr)+1));
				}
			}
		}catch(Exception e){
			countEdit.setText("1");
		}
		updateShortButton();
	}

	/**
	 * Request code 1; the chosen unit comes back through onActivityResult.
	 */
	final void selectUnit(JSONArray rsUnitList, View v) {
		Intent i = new Intent();
		i.setAction(WiseActions.BillProductUnitSelect_Action);
		i.putExtra("UnitList", rsUnitList.toString());
		i.putExtra("UnitId", unitId);
		startActivityForResult(i, 1);
	}

	/**
	 * After a serial screen, the count is set to the number of serials. This runs the count
	 * watcher, so the total and tax follow, and clearing the flag keeps later restarts from
	 * overwriting a typed count.
	 */
	@Override
	protected void onRestart() {
		if(pendingSnRefresh)
		{
			if(snList != null && snManageType != 0){
				countEdit.setText(""+snList.length());
			}
			pendingSnRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A result with no data, such as a cancelled picker, changes nothing.
		if(null != data) {
			if(1 == requestCode){
				unitId = data.getStringExtra("UnitId");
				unitName = data.getStringExtra("UnitName");
				isDecimal = data.getStringExtra("IsDecimal");

				// A recent supplier price, when there is one, takes precedence over the unit's
				// list price for the editable price field. The cost label always shows the list
				// price.
				String newBuyPrice = "";
				if(data.hasExtra("NearPrice"))
					newBuyPrice = data.getStringExtra("NearPrice");
				else
					newBuyPrice = data.getStringExtra("BuyPrice");
				String purePrice = data.getStringExtra("BuyPrice");

				// Without permission to view purchase prices, the price field keeps its old value
				// even though the unit changes.
				if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))//有查看进货权限
				{
					priceEdit.setText(StringUtil.parseMoneyEdit(newBuyPrice,MoneyDecimalDigits));
				}
				unitNameView.setText(unitName,true);

				costPriceView.setText(StringUtil.parseMoneySplitView(purePrice ,MoneyDecimalDigits) + "/" + unitName);
				String isMainUnit = data.getStringExtra("IsMainUnit");
				// For an auxiliary unit the stock is split by its ratio; for the main unit the
				// ratio goes back to "1" and the stock is shown unchanged.
				if(!"1".equals(isMainUnit)){//非主单位
					unitRatio = data.getStringExtra("UnitRatio");
					updateStockLabel(unitRatio, unitName);
				}else{//主单位
					unitRatio = "1";
					stockCountView.setText(stockCount + unitName);
				}

			}else if(requestCode == 102 && resultCode == 3){//选择价格回来
				priceType = data.getStringExtra("SelectedId");
				String price = data.getStringExtra("Price");
				((FormEditText)findViewById(R.id.price)).setText(price);
			}
			else if(2 == requestCode && resultCode == 12)//扫码回来后，刷新界面
			{
				onRestart();
			}
		}
	}

	/**
	 * Splits the stock, counted in main units, into whole selected units plus a remainder in main
	 * units. For example, a stock of 25 at ratio 12 gives 2, then 25 − 24 = 1 main unit. An empty
	 * ratio counts as 1, and a zero ratio skips the division, so the whole part of the stock is
	 * used.
	 */
	private void updateStockLabel(String unitRatio, String unitName){
		double unitRatioDouble = 1;
		if(StringUtil.isStringNotEmpty(unitRatio))
			unitRatioDouble = StringUtil.strToDouble(unitRatio);

		double fCountPrev = StringUtil.strToDouble(stockCount);
		double fCount = StringUtil.strToDouble(stockCount);
		double fCountNext;
		int iCount = (int)fCountPrev;
		if(unitRatioDouble != 0)
			iCount = (int)(fCountPrev / unitRatioDouble);
		fCountPrev = iCount * unitRatioDouble;
		fCountNext = fCount - fCountPrev;
		if(0 < fCountNext){
			stockCountView.setText(StringUtil.getCountByUnit(iCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())+ unitName
					+ StringUtil.getCountByUnit(fCountNext, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName);
		}else{
			stockCountView.setText(StringUtil.getCountByUnit(iCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())+ unitName);
		}
	}

	private void bindListeners(){
		// Price change: total = count × price and tax = total × rate / 100. For example 4 × 2.50 =
		// 10.00, and at 13 that gives a tax of 1.30. An invalid price shows a toast and keeps the
		// old buyPrice, which is still used for the sums.
		priceEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isUpdating){
					isUpdating = true;
					if(StringUtil.isStringEmpty(priceEdit.getText())){
						isUpdating = false;
						return;
					}else{
						if(!StringUtil.isInputNumberAllowNegative(priceEdit.getText())){
							AndroidUtil.showToastMessage(PurchasedProductEditActivity.this, "请输入正确的单价，如2.00或2，必须小于10亿（不含）",1);
						}else{
							buyPrice = priceEdit.getText();
						}

						// The sum uses the buyCount field, which the count watcher updates, and
						// not the count text itself.
						if(StringUtil.isStringNotEmpty(buyCount)){
							double d = StringUtil.strToDouble(buyCount) * StringUtil.strToDouble(buyPrice);
							totalAmountEdit.setText(StringUtil.parseMoneyEdit("" + d, MoneyDecimalDigits));
							//计算税额
							taxAmountEdit.setText(StringUtil.parseMoneyEdit("" + (d * StringUtil.strToDouble(taxRate) / 100.0), MoneyDecimalDigits));
						}else{
							// An empty count sets both the total and the tax to zero, formatted as
							// money.
							totalAmountEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
							taxAmountEdit.setText(StringUtil.parseMoneyEdit(totalAmountEdit.getText().toString(), MoneyDecimalDigits));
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


		// temp holds the text as it was before each edit, so that a decimal point typed into a
		// whole-number unit can be undone by putting it back.
		countEdit.addTextChangedListener(new TextWatcher() {
			String temp = "";

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
				temp = arg0.toString();
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				if(!isUpdating){
					isUpdating = true;
					if(isDecimal.equals("0") && arg0.toString().contains(".")){
						countEdit.setText(temp);
						// Moves the cursor back to the end after the text is restored; otherwise
						// setText would leave it at the start.
						Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
						AndroidUtil.showToastMessage(baseAct,"单位为 " + unitName +" 时，商品数量不能为小数。",1);
						isUpdating = false;
						return;
					}

					if(!StringUtil.isStringEmpty(countEdit.getText().toString())){
						// Too many decimal places: the alert is shown and the count is cut to the
						// allowed number of places, so "1.2345" with 2 places set is formatted to
						// fit.
						if(StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(),
								UserLoginInfo.getInstances().getCountDecimalDigits())){
							String countValue = countEdit.getText().toString();
							alertForCountDecimalDigits(
									"抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits()+
											"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(countValue,
									UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
							buyCount = countEdit.getText().toString();
						}else if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit.getText().toString())){
							AndroidUtil.showToastMessage(PurchasedProductEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）",1);
						}else{
							buyCount = countEdit.getText().toString();
						}
					}else{
						isUpdating = false;
						updateShortButton();
						return;
					}

					// The price is read again from the field, because the total watcher may have
					// changed it without updating buyPrice.
					buyPrice = priceEdit.getText();
					if(StringUtil.isStringNotEmpty(buyPrice)){
						double d = StringUtil.strToDouble(buyCount) * StringUtil.strToDouble(buyPrice);
						totalAmountEdit.setText(StringUtil.parseMoneyEdit("" + d, MoneyDecimalDigits));
						taxAmountEdit.setText(StringUtil.parseMoneyEdit("" + (d * StringUtil.strToDouble(taxRate) / 100.0), MoneyDecimalDigits));
					}else{
						totalAmountEdit.setText("0.00");
						taxAmountEdit.setText(totalAmountEdit.getText().toString());
					}
					isUpdating = false;
				}
				// Runs even when the guard skipped the recalculation, so the minus button follows
				// every count change.
				updateShortButton();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		
		// Editing the total works the price back out: price = total ÷ count, so 10.00 over a count
		// of 4 gives 2.50. A zero or empty count sets the price and the tax to 0.00.
		totalAmountEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isUpdating){
					isUpdating = true;
					double d = 0;
					if(StringUtil.isStringEmpty(totalAmountEdit.getText().toString())){
						isUpdating = false;
						return;
					}
					else{
						if(!StringUtil.isInputNumberAllowNegative(totalAmountEdit.getText().toString())){
							// Resets an invalid total to "0" while the guard is set, so this
							// watcher does not run again, and d stays 0.
							totalAmountEdit.setText("0");
						}else{
							d = StringUtil.strToDouble(totalAmountEdit.getText().toString());
						}
					}
					
					if(StringUtil.isStringNotEmpty(buyCount) && StringUtil.strToDouble(buyCount) != 0){
						priceEdit.setText(StringUtil.parseMoneyEdit(""+d / StringUtil.strToDouble(buyCount), MoneyDecimalDigits));
						//计算税额
						taxAmountEdit.setText(StringUtil.parseMoneyEdit("" + (d*StringUtil.strToDouble(taxRateEdit.getText())/100.0), MoneyDecimalDigits));
					}else{
						priceEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
						taxAmountEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
					}
					isUpdating = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		
		// Changing the rate only recalculates the tax, tax = total × rate / 100. For example a
		// total of 80.00 at 6 gives 4.80. The price and the total stay as they are.
		taxRateEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isUpdating){
					isUpdating = true;
					//必须在0~100之间
					if(StringUtil.strToDouble(taxRateEdit.getText()) > 100 || StringUtil.strToDouble(taxRateEdit.getText()) < 0 || !StringUtil.isInputNumberAllowZero(taxRateEdit.getText())){
						AndroidUtil.showToastMessage(PurchasedProductEditActivity.this,"税率的合法范围为0~100",1);
						isUpdating = false;
					}else{
						taxRate = taxRateEdit.getText();
						double d = 0;
						if(StringUtil.isStringEmpty(taxRate)){
							isUpdating = false;
							return;
						}
						else{
							// The rate passed the range check but not this number check, so it is
							// reset to "0" with the guard still set, and the tax works out to zero
							// because d stays 0.
							if(!StringUtil.isInputNumberAllowNegative(taxRate)){
								taxRateEdit.setText("0");
								taxRate = "0";
							}else{
								d = StringUtil.strToDouble(totalAmountEdit.getText().toString());
							}
						}
						taxAmountEdit.setText(StringUtil.parseMoneyEdit(""+d * StringUtil.strToDouble(taxRateEdit.getText()) / 100.0, MoneyDecimalDigits));
						isUpdating = false;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
}
