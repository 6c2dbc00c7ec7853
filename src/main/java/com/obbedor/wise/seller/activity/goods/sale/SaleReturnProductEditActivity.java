/*
 * Edits one line of a sale-return list. It reads the line's values from the launching Intent,
 * loads the product by warehouse and product id, and fills a form whose price, count, total, tax
 * and discount fields recompute one another as the user types. Results from the unit, price,
 * serial-number and warehouse pickers come back through onActivityResult, which updates fields or
 * reloads the product. Save validates the form and writes the values into the shared static
 * listData row at the given position, in SaleReturnAddActivity or
 * SaleReturnAddForMultiWarehouseActivity depending on the action. It also updates the shared
 * serial-number map. The four main watchers share the watcherEnabled flag, so a field set from
 * inside one watcher does not start another recomputation.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnProductEditActivity extends BaseActivity {
	/**
	 * Sends the product and near-price queries; their responses come back through handle(), not as
	 * return values.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	String productId = "";
	/**
	 * Price source code saved with the line. It starts from the PriceType extra and is replaced by
	 * the unit picker ("1", "2", "3", "7" or "99") or by the id the price selector returns.
	 */
	String priceType = "1";
	/**
	 * Reference price for the discount rate: rate = 100 × price / refPrice. While it parses to
	 * zero, both discount watchers do nothing.
	 */
	String refPrice = "";
	String productImg = "";
	private String logTag = "PurchasedDetailProductActivity";
	private TitleBarView titleBar = null;
	String returnPrice = "";
	String returnCount = "";
	String taxRate = "";
	private String taxAmt = "";
	private String clientRank = "";
	/**
	 * Upper bound for the count. The plus button and the count watcher use it to cap input, and it
	 * is forwarded to the serial pickers.
	 */
	double needReturnCount = 0;
	private String stockCountValue = "";
	/**
	 * Index of the edited row in the static listData of the calling list activity; both delete and
	 * save use it.
	 */
	int position = 0;
	private DropDownView unitNameView = null;
	FormEditText priceEdit = null;
	EditText countEdit = null;
	FormEditText totalAmtEdit = null;
	FormEditText taxRateEdit = null;
	FormEditText taxAmtEdit = null;
	/**
	 * Shared re-entry guard. Each of the four watchers in initTextWatchers clears it before
	 * setting other fields and restores it before returning.
	 */
	boolean watcherEnabled = true;
	/**
	 * Nonzero when the product data marks the product as serial-managed. It stays 0 if the key is
	 * absent.
	 */
	private int snManage = 0;
	private Button shortBtn = null;
	private Button plusBtn = null;
	private Button addSnBtn = null;

	private String actionType = "";
	String unitId = "";
	private String unitName = "";
	private String isDecimal = "";
	private String mainUnitName = "";
	String warehouseId = "";
	String warehouseName = "";
	String branchName = "";

	/**
	 * Current serial numbers of the line, replaced by the serial picker's result. originalSnArray
	 * keeps the ones passed in, so save can tell which were dropped.
	 */
	JSONArray snArray = null;
	private JSONArray originalSnArray = null;
	private int saleType = 0;
	boolean isHasSn = false;
	private TextView stockCountView = null;
	private TextView costPriceView = null;
	private FormRemarkEditText remarkEdit = null;
	DropDownView warehouseView = null;
	/**
	 * Lets the warehouse picker be wired on the first product load only, not again when a
	 * warehouse change reloads the product.
	 */
	private boolean isFirstLoad = true;
	boolean isMultiWarehouse = false;
	private String returnRemark = "";
	/**
	 * Set only by refreshCountButtons; the plus and minus click handlers read them.
	 */
	boolean canPlus = true;
	boolean canShort = true;
	private EditText discountEdit;
	private JSONArray unitList;
	/**
	 * These two flags stop the discount-rate and discounted-price watchers from endlessly updating
	 * each other. Each is cleared in its afterTextChanged.
	 */
	private boolean isDiscountChanging = false;
	private boolean isPriceChanging = false;
	/**
	 * Filled only when the unit picker's special price wins, and saved as SpecialPrice only when
	 * non-empty.
	 */
	private String selectedSpecialPrice;
	/**
	 * False until the first setProductData finishes. After that, reloads leave the user's field
	 * values alone and do not attach a second set of watchers.
	 */
	private boolean watchersAttached = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased_return_product_edit);
		// All setup happens in init; the form values themselves are filled later, when the product
		// query answers.
		init();
	}

	private void init() {
		saleAndStorageBusiness = new SaleAndStorageBusiness(SaleReturnProductEditActivity.this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// These extras describe the line being edited. ReturnRemark and ClientRank are optional
		// and keep their empty defaults when missing.
		productId = getIntent().getStringExtra("ProductId");
		returnCount = getIntent().getStringExtra("ReturnCount");
		returnPrice = getIntent().getStringExtra("ReturnPrice");
		taxRate = getIntent().getStringExtra("TaxRate");	
		position = getIntent().getIntExtra("Position", 0);
		actionType = getIntent().getStringExtra("ActionType");

		if (getIntent().hasExtra("ReturnRemark"))
			returnRemark = getIntent().getStringExtra("ReturnRemark");

		if(getIntent().hasExtra("ClientRank")){
			clientRank = getIntent().getStringExtra("ClientRank");
		}

		remarkEdit = ((FormRemarkEditText) findViewById(R.id.remark));
		remarkEdit.setMaxLength(100);
		if (BusiUtil.getProductType() == 2) {
			remarkEdit.setVisibility(View.GONE);
		}
		// The ActionType extra must be present, because equals is called on it directly. The
		// warehouse action selects the multi-warehouse list and turns on the warehouse picker.
		isMultiWarehouse = actionType.equals(WiseActions.SaleReturnAddForWarehouse_Action);
		saleType = getIntent().getIntExtra("SaleType", 0);
		priceType = getIntent().getStringExtra("PriceType");
		// Wholesale (saleType 1) checks the wholesale price permission and every other sale type
		// checks the retail one. The result decides whether the reference price row is shown.
		if (saleType != 1) {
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
		refPrice = BusiUtil.getValueFromIntent(getIntent(), "RefPrice");
		// With no NeedReturnCount extra the bound is Double.MAX_VALUE, so the count is never
		// clamped and plus stays enabled.
		if (getIntent().hasExtra("NeedReturnCount"))
			needReturnCount = StringUtil.strToDouble(getIntent().getStringExtra(
					"NeedReturnCount"));
		else
			needReturnCount = Double.MAX_VALUE;
		unitId = getIntent().getStringExtra("UnitId");
		unitName = getIntent().getStringExtra("UnitName");
		isDecimal = getIntent().getStringExtra("IsDecimal");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		warehouseName = getIntent().getStringExtra("WarehouseName");
		branchName = getIntent().getStringExtra("BranchName");
		// The serials are copied one by one into a separate array. snArray can later be replaced
		// by the picker, but originalSnArray still holds the starting set.
		if (getIntent().hasExtra("SNList")) {
			try {
				if (StringUtil.isStringNotEmpty(getIntent().getStringExtra(
						"SNList")))
					snArray = new JSONArray(getIntent().getStringExtra("SNList"));
				if (snArray != null) {
					originalSnArray = new JSONArray();
					for (int i = 0; i < snArray.length(); i++) {
						originalSnArray.put(snArray.get(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		isHasSn = getIntent().getBooleanExtra("IsHasSN", false);
		// An empty tax rate becomes "0" so the tax formulas parse a number.
		if (StringUtil.isStringEmpty(taxRate))
			taxRate = "0";

		taxAmt = getIntent().getStringExtra("TaxAmt");

		unitNameView = (DropDownView) findViewById(R.id.unitName);
		priceEdit = ((FormEditText) findViewById(R.id.price));
		priceEdit.initLabel(1.5f);
		countEdit = (EditText) findViewById(R.id.count);
		totalAmtEdit = ((FormEditText) findViewById(R.id.totalAmt));

		taxRateEdit = ((FormEditText) findViewById(R.id.taxRate));
		taxAmtEdit = ((FormEditText) findViewById(R.id.taxAmt));

		shortBtn = (Button) findViewById(R.id.short_btn);
		plusBtn = (Button) findViewById(R.id.plus_btn);
		discountEdit = (EditText) findViewById(R.id.et_discount);
		addSnBtn = (Button) findViewById(R.id.must_add_sn_btn);

		// The tax row appears only when isOpenSaleTaxRate is 1, and save validates the tax rate
		// only in that case as well.
		if (1 == BaseActivity.isOpenSaleTaxRate) {
			findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
		}

		try {
			// Starts the product load. handle() passes the response to setProductData, which fills
			// the form and then requests near prices.
			saleAndStorageBusiness.queryMerchandiseById(warehouseId, productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		titleBar.setTitle("退货商品");
        ((TextView) findViewById(R.id.title)).setText("退货信息");
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new OnClickListener() {

					@Override
					public void onClick(View v) {
						save();
					}
				}, "保存");
		// Delete removes the row from the matching static list at position and closes without
		// saving anything else.
		findViewById(R.id.delete_product).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm("确定删除该退货商品吗？",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(isMultiWarehouse){
							SaleReturnAddForMultiWarehouseActivity.listData.remove(position);
						}
						else
							SaleReturnAddActivity.listData.remove(position);
						baseAct.finish();
					}
				});
			}
		});
		// Both variables read the same ContactName extra. One is sent to the price selector, the
		// other is used to look up the client's rank.
		String ContactName = getIntent().getStringExtra("ContactName");
		String clientName = getIntent().getStringExtra("ContactName");

		queryClientRank(clientName);
		LinearLayout selLayout = (LinearLayout) findViewById(R.id.btn);
		selLayout.setVisibility(View.VISIBLE);
		// Opens the price selector with request code 102. Only a result with code 3 is applied.
		selLayout.setOnClickListener(v -> {
			Intent it = new Intent();
			it.setAction(WiseActions.PriceSelect_Action);
			it.putExtra("Type", "1");
			it.putExtra("ContactName",ContactName);// 客户名称
			it.putExtra("ProductUnit", unitId);
			it.putExtra("ProductId", productId);
			if(this.getIntent().hasExtra("BranchId"))
				it.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
			it.putExtra("IsOrder", true);
			it.putExtra("SelectedId", priceType);
			it.putExtra("Price", priceEdit.getText());
			startActivityForResult(it, 102);
		});
        findViewById(R.id.product_image).setOnClickListener(v -> {
            showProductImage(productImg);
        });

	}

	/**
	 * Posts the client name and stores the rank from the reply, or "0" when the server says the
	 * client does not exist. The reply arrives asynchronously. If the unit picker is opened before
	 * it arrives, the picker receives the rank from the Intent instead.
	 */
	private void queryClientRank(final String clientName) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("ClientName", clientName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(SaleReturnProductEditActivity.this).request(
				BusiResultData -> {
					JSONObject jobj = BusiResultData.getJSONObject("Data");
					boolean clientExist = jobj.getBoolean("ClientIsExist");
					if(!clientExist){
						clientRank = "0";
					}else{
						clientRank = BusiResultData.getJSONObject("Data").getString("ClientRank");
					}
				}, obj, APPUrl.URL_SaleAndStorage_QueryClientByName);
	}

	/**
	 * Checks run in this order: zero count, action type, field validation, integer check for the
	 * unit, then the write-back. Any failure leaves the activity open.
	 */
	void save() {
		try {
			// Only the exact text "0" is caught here. With serials present, the message asks the
			// user to add or select serials instead.
			if (countEdit.getText().toString().equals("0")) {
				if (snArray != null && snArray.length() > 0) {
					AndroidUtil.showToastMessage(SaleReturnProductEditActivity.this, "请新增商品序列号/请选择商品序列号",
							Toast.LENGTH_LONG);
				} else
					alert("数量必须大于0");
				return;
			}
			// For any other action, save returns without writing and the screen stays open.
			if (!actionType.equals(WiseActions.SaleReturnAdd_Action)
					&& !actionType.equals(WiseActions.SaleReturnAddForWarehouse_Action))
				return;

			JSONArray validatorArr = new JSONArray();
			// Takes the current field texts first, so the validator and the stored row both see
			// what is on screen.
			returnPrice = priceEdit.getText();
			returnCount = countEdit.getText().toString();
			taxRate = taxRateEdit.getText();
			returnRemark = remarkEdit.getText().toString();
			validatorArr.put(new JSONObject().put(Validator.Param_Tip, "单价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, returnPrice)
					.put(Validator.Param_Type, 4));
			validatorArr.put(new JSONObject().put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, returnCount)
					.put(Validator.Param_Type, 16));
			validatorArr.put(new JSONObject().put(Validator.Param_Tip, "总价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, totalAmtEdit.getText())
					.put(Validator.Param_Type, 4));
			if (1 == BaseActivity.isOpenSaleTaxRate) {
				validatorArr.put(new JSONObject()
						.put(Validator.Param_Tip, "税率")
						.put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, taxRate)
						.put(Validator.Param_Type, 15));
			}
			// Validator reports CanExecute and, when false, an ErrorMsg for the first failing
			// rule, which is shown in an alert.
			JSONObject vaobejct = Validator.validatorData(validatorArr);
			if (!vaobejct.getBoolean(Validator.Param_CanExecute)) {
				alert(vaobejct.getString(Validator.Param_ErrorMsg));
			} else {
				// A unit marked IsDecimal "0" accepts only whole counts, for example "2" but not
				// "2.5".
				if ("0".equals(isDecimal) && !CommonUtil.checkInt(returnCount)) {
					alert("单位为 " + unitName + " 时，商品数量不能为小数。");
					return;
				}
				Map<String, Object> map;
				// map is the row object held in the static list, so each put below changes the
				// list directly. Warehouse fields are written only in multi-warehouse mode.
				if (isMultiWarehouse) {
					map = SaleReturnAddForMultiWarehouseActivity.listData.get(position);
					map.put("WarehouseId", warehouseId);
					map.put("WarehouseName", warehouseName);
				} else {
					map = SaleReturnAddActivity.listData.get(position);
				}
				map.put("TaxRate", taxRate);
				taxAmt = taxAmtEdit.getText();
				map.put("TaxAmt", taxAmt);
				// Stored as a Double sum, for example total "100.00" plus tax "13.00" gives 113.0.
				map.put("AfterTaxAmt", StringUtil.strToDouble(totalAmtEdit.getText().toString()) + StringUtil.strToDouble(taxAmt));
				map.put("ProductUnitName", unitName);
				map.put("ProductUnit", unitId);
				map.put("IsDecimal", isDecimal);
				map.put("ReturnAmt", totalAmtEdit.getText());
				map.put("ReturnPrice", returnPrice);
				map.put("ReturnCount", returnCount);
				map.put("PriceType", priceType);
				map.put("RefPrice", refPrice);
				map.put("ReturnRemark", returnRemark);
				map.put("DiscountRate", discountEdit.getText().toString());
				if(StringUtil.isStringNotEmpty(selectedSpecialPrice)){
					map.put("SpecialPrice",selectedSpecialPrice);
				}
				// Serial bookkeeping runs only when serials are enabled, the product is
				// serial-managed and IsOpenIO is 0. Dropped serials are removed from allSnMap
				// before the current ones are added.
				if (isOpenSn && snManage != 0 && BaseActivity.IsOpenIO == 0) {
					map.put("SNList", snArray);
					removeUnusedSn();
					addSnToAllSnMap(snArray);
				}
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each starting serial whose SerialId is not in the current snArray, the entry is removed
	 * from the shared map through SaleAddActivity. Serials that were kept are left alone.
	 */
	private void removeUnusedSn() {
		//退回原来的序列号
		if (originalSnArray != null) {
			for (int i2 = 0; i2 < originalSnArray.length(); i2++) {
				try {
					String serialId = originalSnArray.getJSONObject(i2).getString(
							"SerialId");
					boolean needPut = true;
					if (snArray != null) {
						for (int j = 0; j < snArray.length(); j++) {
							if (snArray.getJSONObject(j)
									.getString("SerialId")
									.equals(serialId)) {
								needPut = false;
								break;
							}
						}
					}
					if (needPut) {
						//原序列号不在新的序列号里时，从allSnMap中移除
						SaleAddActivity.removeSnFromAllSnMap(productId, serialId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends every entry of editSn to the product's list in allSnMap, creating the list if the
	 * key is missing. A null or empty editSn, or a null map, changes nothing.
	 */
	private void addSnToAllSnMap(JSONArray editSn) {
		if (editSn != null && editSn.length() != 0
				&& BaseActivity.allSnMap != null) {
			if (BaseActivity.allSnMap.containsKey(productId)) {
				List<JSONObject> snList = BaseActivity.allSnMap.get(productId);
				for (int i2 = 0; i2 < editSn.length(); i2++) {
					try {
						snList.add(editSn.getJSONObject(i2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				BaseActivity.allSnMap.put(productId, snList);
			} else {
				List<JSONObject> snList = new ArrayList<JSONObject>();
				for (int i2 = 0; i2 < editSn.length(); i2++) {
					try {
						snList.add(editSn.getJSONObject(i2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				BaseActivity.allSnMap.put(productId, snList);
			}
		}
	}

	/**
	 * Anything that is not BusinessData is ignored. A failed result shows the server message as a
	 * dialog. A product result fills the form and then requests near prices. A near-price result
	 * merges prices into unitList.
	 */
	@Override
	public void handle(Object data, MessageType type) {
		try {
			if (!(data instanceof BusinessData)) {
				return;
			}
			BusinessData resultData = (BusinessData) data;
			if (!resultData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
				sendMessageToActivity(resultData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				return;
			}else{
				if("ACT_QueryMerchandiseById".equals(resultData.getActionName())){
					setProductData(resultData);
					//请求数据
					saleAndStorageBusiness.queryUnitListForProductNearPrice("2", productId, getIntent().getStringExtra("ContactName"), UserLoginInfo.getInstances().getBranchId());
				}else if("ACT_queryUnitListForProductNearPrice".equals(resultData.getActionName())){
					JSONArray priceList = resultData.getData().getJSONArray("Data");
					// Matching ignores case of UnitId and stops at the first price entry for each
					// unit. The copied SpecialPrice and NearPrice then reach the unit picker
					// through unitList.
					int y_length = unitList.length();
					for (int i = 0; i < y_length; i++) {
						String unitId = unitList.getJSONObject(i).getString("UnitId");
						int p_length = priceList.length();
						for (int j = 0; j < p_length; j++) {
							String peiceUnitId = priceList.getJSONObject(j).getString("UnitId");
							if(unitId.toLowerCase().equals(peiceUnitId.toLowerCase())){
								if(priceList.getJSONObject(j).has("SpecialPrice")){
									unitList.getJSONObject(i).put("SpecialPrice",priceList.getJSONObject(j).getString("SpecialPrice"));
								}
								if(priceList.getJSONObject(j).has("NearPrice")){
									unitList.getJSONObject(i).put("NearPrice", priceList.getJSONObject(j).getString("NearPrice"));
								}
								break;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Minus is enabled only when count is above 1: "1" or "0.5" disables it. Plus needs the gap
	 * from StringUtil.sub of needReturnCount and count to be at least 1.
	 */
	void refreshCountButtons() {
		double count = StringUtil.strToDouble(countEdit.getText().toString());
		if (count <= 1) {
			shortBtn.setBackgroundResource(R.drawable.short_btn_false);
			canShort = false;
		} else {
			canShort = true;
			shortBtn.setBackgroundResource(R.drawable.short_btn_true);
		}
		if (StringUtil.sub(needReturnCount, count) >= 1) {
			plusBtn.setBackgroundResource(R.drawable.plus_btn_true);
			canPlus = true;
		} else {
			plusBtn.setBackgroundResource(R.drawable.plus_btn_false);
			canPlus = false;
		}
	}

	/**
	 * ACT_QueryMerchandiseById 执行后的事件
	 */
	private void setProductData(BusinessData data) {
		try {			
			// Runs on the first load and again after each warehouse change. Because of that, the
			// view wiring below reassigns listeners instead of stacking them, except where flags
			// prevent repeats.
			JSONObject ProductObject = data.getData().getJSONObject("Data");
			if (ProductObject.has(PurchasedModifyDataAdapter.PARAM_SNManage)) {
				snManage = ProductObject.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
			}
			// The serial icon appears for a serial-managed product whenever serials are enabled,
			// even when IsOpenIO prevents the serial button.
			if (snManage != 0 && isOpenSn) {//序列号标识
				findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}
			// In serial mode the count cannot be typed or stepped. It comes only from the serial
			// picker, as the number of serials returned.
			if (snManage != 0 && isOpenSn && BaseActivity.IsOpenIO == 0) {// 启用序列号后才会有此按钮(新增或选择序列号)
				if ((!isMultiWarehouse) ? SaleReturnAddActivity.relateSale
						: SaleReturnAddForMultiWarehouseActivity.relateSale) {
					if (isHasSn) {// 存在序列号，点击选择序列号
						addSnBtn.setText("选择序列号");
					} else {
						addSnBtn.setText("新增序列号");
					}
				} else
					addSnBtn.setText("新增序列号");
				shortBtn.setVisibility(View.GONE);
				plusBtn.setVisibility(View.GONE);
				addSnBtn.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);
				// There are three paths. A related sale with existing serials selects from the
				// sale detail, sending "SNList". A related sale without serials, or an unrelated
				// sale, adds serials, sending "SnList". All paths return on request code 2.
				addSnBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.putExtra("ProductId", productId);
						it.putExtra("WarehouseId", warehouseId);
						if ((!isMultiWarehouse) ? SaleReturnAddActivity.relateSale
								: SaleReturnAddForMultiWarehouseActivity.relateSale) {
							if (isHasSn) {// 存在序列号，点击选择序列号
								it.putExtra("NeedReturnCount", needReturnCount);
								it.setAction(WiseActions.SelectSn_Action);
								it.putExtra("classType", "addSaleReturn");
								String saleDetailId = getIntent().getStringExtra("SaleDetailId");
								it.putExtra("SaleDetailId", saleDetailId);
								if (snArray != null)
									it.putExtra("SNList", snArray.toString());
							} else {// 新增序列号
								it.putExtra("NeedReturnCount", needReturnCount);
								it.setAction(WiseActions.AddSn_Action);// 新增序列号时才有单据标识和单据位置
								it.putExtra("ClassType", "addSaleReturnProductEdit");
								it.putExtra("Position", position);// 分录行
								it.putExtra("WarehouseName", warehouseName);// 仓库名
								it.putExtra("ProductId", productId);// 商品ID
								it.putExtra("BranchName", branchName);//机构名称
								if (snArray != null)
									it.putExtra("SnList", snArray.toString());
							}
						} else {
							it.setAction(WiseActions.AddSn_Action);// 新增序列号时才有单据标识和单据位置
							it.putExtra("ClassType", "addSaleReturnProductEdit");
							it.putExtra("Position", position);// 分录行
							it.putExtra("WarehouseName", warehouseName);// 仓库名
							it.putExtra("ProductId", productId);// 商品ID
							it.putExtra("BranchName", branchName);//机构名称
							if (snArray != null)
								it.putExtra("SnList", snArray.toString());
						}
						startActivityForResult(it, 2);
					}
				});

			} else {
				shortBtn.setVisibility(View.VISIBLE);
				plusBtn.setVisibility(View.VISIBLE);
				addSnBtn.setVisibility(View.GONE);
				countEdit.setEnabled(true);
				// Decrements only counts above 1, formatted to the count decimal setting, so "3.5"
				// becomes "2.5". An empty field or a failure gives "0". Setting the text triggers
				// the count watcher, which recomputes totals.
				shortBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canShort) {
							String count = countEdit.getText().toString();
							try {
								if (StringUtil.isStringEmpty(count)) {
									countEdit.setText("0");
								} else {
									if (StringUtil.strToDouble(count) > 1) {
										countEdit.setText(StringUtil.formatCount(
												StringUtil.strToDouble(count) - 1,UserLoginInfo.getInstances().getCountDecimalDigits()));
									}
								}
							} catch (Exception e) {
								countEdit.setText("0");
							}
							refreshCountButtons();
						}
					}
				});
				// An empty field becomes "1", otherwise the count goes up by one. canPlus,
				// recomputed after each step, is what stops it at needReturnCount.
				plusBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (canPlus) {
							String count = countEdit.getText().toString();
							try {
								if (StringUtil.isStringEmpty(count)) {
									countEdit.setText("1");
								} else {
									countEdit.setText(StringUtil.formatCount(StringUtil
											.strToDouble(count) + 1,UserLoginInfo.getInstances().getCountDecimalDigits()));
								}
							} catch (Exception e) {
								countEdit.setText("1");
							}
							refreshCountButtons();
						}
					}
				});
			}

			String productName = BusiUtil
					.getValue(ProductObject, PurchasedModifyDataAdapter.PARAM_ProductName);
			((TextView) findViewById(R.id.product_name)).setText(productName);
			remarkEdit.setText(returnRemark);
			String ProductForm = BusiUtil.getValue(ProductObject, PurchasedModifyDataAdapter.PARAM_ProductForm);
			((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(ProductForm));

			// Product type 2 hides the attribute row, just as init hides the remark.
			if (BusiUtil.getProductType() == 2) {
				findViewById(R.id.attribute_ll).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.attribute_ll).setVisibility(
						View.VISIBLE);
				String PropertyList = ProductObject.has(PurchasedModifyDataAdapter.PARAM_PropertyList)?ProductObject
						.getString(PurchasedModifyDataAdapter.PARAM_PropertyList):"";
				((TextView) findViewById(R.id.attribute))
				.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(PropertyList)));	
			}

			stockCountView = ((TextView) findViewById(R.id.product_stockCount));
			costPriceView = ((TextView) findViewById(R.id.cost_price));

			String productStockCount = BusiUtil.getValue(ProductObject,
					PurchasedModifyDataAdapter.PARAM_StockCount);
			// This stock value is in main units. showStockCount later divides it by a unit ratio.
			stockCountValue = StringUtil.getCountByUnit(productStockCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());

			// IsOpenIO为1，或为0且开启多仓库时，库存文字显示为"可用库存："
			if (IsOpenIO == 1 || (IsOpenIO == 0 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()))
				((TextView) findViewById(R.id.tv_stock_count)).setText("可用库存：");

			unitList = ProductObject.getJSONArray("UnitList");

			String mainUnitId = "";
			String mainUnitPrice = "";

			int length = unitList.length();
			// Finds the first main unit. Wholesale (saleType 1) takes PFPrice and any other sale
			// type takes SalePrice.
			for (int i = 0; i < length; i++) {
				if (unitList.getJSONObject(i).getInt("IsMainUnit") == 1) {
					mainUnitName = unitList.getJSONObject(i).getString("UnitName");
					mainUnitId = unitList.getJSONObject(i).getString("UnitId");
					if (saleType != 1)
						mainUnitPrice = unitList.getJSONObject(i).getString(
								"SalePrice");
					else
						mainUnitPrice = unitList.getJSONObject(i).getString("PFPrice");
					break;
				}
			}

			int length2 = unitList.length();
			// For the line's unit, shows stock converted to that unit and its price per unit. The
			// main-unit block below overrides both when the line's unit is the main unit.
			for (int i = 0; i < length2; i++) {
				if (unitList.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase())) {
					showStockCount(unitList.getJSONObject(i).getString("UnitRatio"), unitName);
					String saleOrPurPrice = "";
					if (saleType != 1)
						saleOrPurPrice = unitList.getJSONObject(i).getString(
								"SalePrice");
					else
						saleOrPurPrice = unitList.getJSONObject(i).getString("PFPrice");
					costPriceView
					.setText(StringUtil.parseMoneySplitView(saleOrPurPrice,MoneyDecimalDigits) + "/" + unitName);
					break;
				}
			}
			if (mainUnitId.toLowerCase().equals(unitId.toLowerCase())) {
				stockCountView.setText(stockCountValue + mainUnitName);
				costPriceView
				.setText(StringUtil.parseMoneySplitView(mainUnitPrice,MoneyDecimalDigits) + "/" + mainUnitName);
			}

			unitNameView.setText(unitName);
			boolean relateSale = isMultiWarehouse ? SaleReturnAddForMultiWarehouseActivity.relateSale
					: SaleReturnAddActivity.relateSale;
			// A single unit, or a related sale, leaves the unit fixed. Otherwise the picker opens
			// with the full unitList, including merged near and special prices, on request code 1.
			if (unitList.length() == 1 || relateSale)// 单一计量单位或关联销售时不可选择单位
				unitNameView.setDisable(false);
			else
				// 启用多计量
				unitNameView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent it = new Intent();
						it.setAction(WiseActions.BillProductUnitSelect_Action);
						it.putExtra("UnitList", unitList.toString());
						it.putExtra("UnitId", unitId);
						it.putExtra("ClientRank",clientRank);

						startActivityForResult(it, 1);
					}
				});

			TextView refer_price_label = ((TextView) findViewById(R.id.refer_price_label));
			// Sale types 0 and 2 label the reference price as retail and type 1 as wholesale. Any
			// other type keeps the layout's label.
			if (saleType == 0||saleType == 2) {
				refer_price_label.setText("零售价：");
			} else if (saleType == 1) {
				refer_price_label.setText("批发价：");
			}

			// On the first load the watchers are attached only at the end of this method, so these
			// values show exactly as passed in. A reload keeps the values already in the fields.
			if (!watchersAttached) {
				// Fields are set before initDiscount adds its watchers, so these values do not
				// change the discount rate. The total is count × price, for example 3 × 12.5 =
				// 37.50.
				priceEdit.setText(StringUtil.parseMoneyEdit(returnPrice, MoneyDecimalDigits));

				// 按单位是否允许小数格式化数量
				countEdit.setText(StringUtil.getCountByUnit(returnCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
				// 处理折扣率
				if(getIntent().hasExtra("DiscountRate")){
					String discountRate = getIntent().getStringExtra("DiscountRate");
					initDiscount(discountRate);
				}
				totalAmtEdit.setText(StringUtil.parseMoneyEdit(""
						+ (StringUtil.strToDouble(returnCount) * StringUtil
						.strToDouble(returnPrice)), MoneyDecimalDigits));
				taxRateEdit.setText(taxRate);
				taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt, MoneyDecimalDigits));
			}

			productImg = BusiUtil.getValue(ProductObject,
					PurchasedModifyDataAdapter.PARAM_ProductImg);
			ImageView ivProductImage = (ImageView) findViewById(R.id.product_image);
			if(StringUtil.isStringNotEmpty(productImg)){
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(SaleReturnProductEditActivity.this,isHidePicture);
				asyncImageLoader.loadDrawableByPicasso(ivProductImage, productImg, R.drawable.no_photo);
			}
			refreshCountButtons();
			// Watchers are attached after the fields are seeded, so seeding causes no
			// recomputation, and only once because of the flag.
			if (!watchersAttached) {
				watchersAttached = true;
				initTextWatchers();
			}
			// isFirstLoad is cleared only in warehouse mode, so the picker is wired once. In other
			// modes it stays true and the unit row's first line is hidden on each load.
			if (isFirstLoad) {
				if (actionType.equals(WiseActions.SaleReturnAddForWarehouse_Action)) {
					isFirstLoad = false;
					warehouseView = ((DropDownView) findViewById(R.id.ddv_warehouse));
					warehouseView.setVisibility(View.VISIBLE);
					warehouseView.setText(warehouseId, warehouseName);
					warehouseView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent();
							it.putExtra("SelectedId", warehouseView.getSelectValue());
							it.putExtra("ActionType", "1");
							it.setAction(WiseActions.CommonHasHeadSelect_Action);
							startActivityForResult(it, 3);
						}
					});
					// ReturnState "1" locks the warehouse by removing the click listener and
					// hiding the arrow.
					if(getIntent().hasExtra("ReturnState") && getIntent().getStringExtra("ReturnState").equals("1")){
						warehouseView.setOnClickListener(null);
						warehouseView.setArrawVisible(false);
					}
				}else{
					unitNameView.setFirstLineVisiable(false);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The price type first follows the sale type and its permission, then is overridden in
			// this order: near price ("3"), special ("7"), client price ("99"). For example, near
			// "9.5" with special "9" gives type "3" and price 9.5. Without permission and any of
			// the three, the price field is left as it was.
			if (1 == requestCode) {
				unitId = data.getStringExtra("UnitId");
				unitName = data.getStringExtra("UnitName");
				isDecimal = data.getStringExtra("IsDecimal");

				String clientPrice = data.getStringExtra("ClientPrice");
				String specialPrice = data.getStringExtra("SpecialPrice");
				String salePrice = data.getStringExtra("SalePrice");
				String pfPrice = data.getStringExtra("PFPrice");
				String nearPrice = data.getStringExtra("NearPrice");

				if (saleType != 1) {
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
						//选择单价
						priceType = "1";
						refPrice = salePrice;
						costPriceView.setText(String.format("%s/%s",
								StringUtil.parseMoneySplitView(salePrice,MoneyDecimalDigits), unitName));
					}else{
						salePrice = "";
					}
				} else {
					if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
						//选择单价
						priceType = "2";
						refPrice = pfPrice;
						costPriceView.setText(String.format("%s/%s",
								StringUtil.parseMoneySplitView(pfPrice,MoneyDecimalDigits), unitName));
						salePrice = pfPrice;
					}else{
						salePrice = "";
					}
				}

				if(StringUtil.isStringNotEmpty(nearPrice)){
					//最近售价
					priceType = "3";
					salePrice = nearPrice;

				}else if(StringUtil.isStringNotEmpty(specialPrice)){
					//特殊价
					selectedSpecialPrice = specialPrice;
					priceType = "7";
					salePrice = specialPrice;

				}else if(StringUtil.isStringNotEmpty(clientPrice)){
					//客户标价
					priceType = "99";
					salePrice = clientPrice;
				}

				if(StringUtil.isStringNotEmpty(salePrice))
					priceEdit.setText(StringUtil.parseMoneyEdit(salePrice,MoneyDecimalDigits));
				unitNameView.setText(unitName,true);

				String IsMainUnit = data.getStringExtra("IsMainUnit");
				// A non-main unit splits the stock by UnitRatio. For the main unit, the stock text
				// is shown unchanged.
				if (!"1".equals(IsMainUnit)) {
					String UnitRatio = data.getStringExtra("UnitRatio");
					showStockCount(UnitRatio, unitName);
				} else {
					stockCountView.setText(stockCountValue + unitName);
				}

			} else if (requestCode == 2 && resultCode == 2) {
				if (data.hasExtra("SNList")) {
					String snlist = data.getStringExtra("SNList");
					try {
						snArray = new JSONArray(snlist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (snArray != null) {
						countEdit.setText(String.format("%d", snArray.length()));
					}
				}
			} else if (requestCode == 102 && resultCode == 3) {
				priceType = data.getStringExtra("SelectedId");
				FormEditText product_unitNum_edit = (FormEditText) findViewById(R.id.price);
				product_unitNum_edit.setText(data.getStringExtra("Price"));
			} else if (requestCode == 3 && resultCode == 1) {
				warehouseId = data.getStringExtra("Id");
				warehouseName = data.getStringExtra("Name");
				warehouseView.setText(warehouseId,warehouseName);

				try {
					saleAndStorageBusiness.queryMerchandiseById(warehouseId, productId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Splits main-unit stock into whole selected units plus a remainder in main units. For
	 * example, stock 25 with ratio 12 gives 2 of the unit and 1 main unit. A ratio of 0 skips the
	 * division.
	 */
	private void showStockCount(String UnitRatio, String ProductUnitName) {
		// 换算
		double dUnitRatio = StringUtil.strToDouble(UnitRatio);
		double dStockCount = StringUtil.strToDouble(stockCountValue);
		double stockCount = StringUtil.strToDouble(stockCountValue);
		int masterStockCount = (int) dStockCount;
		if (dUnitRatio != 0) {
			masterStockCount = (int) (dStockCount / dUnitRatio);
		}

		double subStockCount = stockCount - dUnitRatio * masterStockCount;
		if (0 < subStockCount) {
			stockCountView.setText(StringUtil.getCountByUnit(masterStockCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits())
					+ ProductUnitName
					+ StringUtil.getCountByUnit(subStockCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName);
		} else {
			stockCountView.setText(StringUtil.getCountByUnit(masterStockCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits())
					+ ProductUnitName);
		}
	}

	private void initTextWatchers() {
		// On a price edit, total = count × price and tax = total × rate / 100; count 3, price 10
		// and rate 13 give 30.00 and 3.90. Invalid text shows a toast and reuses the last valid
		// returnPrice. An empty field changes nothing.
		priceEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (watcherEnabled) {
					watcherEnabled = false;

					if (StringUtil.isStringEmpty(priceEdit.getText())) {
						watcherEnabled = true;
						return;
					}else{
						if (!StringUtil.isInputNumberAllowNegative(priceEdit.getText().toString())) {
							AndroidUtil.showToastMessage(SaleReturnProductEditActivity.this,
									"请输入正确的单价，如2.00或2，必须小于10亿（不含）",
									Toast.LENGTH_LONG);
						} else {
							returnPrice = priceEdit.getText();
						}

						if (StringUtil.isStringNotEmpty(returnCount)) {
							double totalPrice = StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(returnPrice);
							totalAmtEdit.setText(StringUtil.parseMoneyEdit(""+totalPrice,MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit((""+totalPrice * StringUtil.strToDouble(taxRate) / 100),MoneyDecimalDigits));
						}else{
							totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						}
						watcherEnabled = true;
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
		// str, captured in beforeTextChanged, is the text before the edit. It is restored when a
		// decimal point is typed for a unit that must be whole.
		countEdit.addTextChangedListener(new TextWatcher() {
			String str = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (watcherEnabled) {
					watcherEnabled = false;
					//如果单位为0小数 并且包含小数点，则重置text 为输入前的text
					if(isDecimal.equals("0") && s.toString().contains(".")){
						countEdit.setText(str);
						Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
						AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数。", Toast.LENGTH_LONG);
						watcherEnabled = true;
						return;
					}


					if (StringUtil.isStringEmpty(countEdit.getText().toString())) {
						watcherEnabled = true;
						return;
					} else{
						// Counts with more decimals than the setting allows are cut back to the
						// setting. Invalid text shows a toast but still recomputes with the
						// previous returnCount.
						if(StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())) {
							String oldStr = countEdit.getText().toString();
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+
									UserLoginInfo.getInstances().getCountDecimalDigits()
									+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(oldStr, UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
						} else if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit
								.getText().toString())) {
							AndroidUtil.showToastMessage(SaleReturnProductEditActivity.this,
									"请输入正确的数量，如2.00或2，必须小于10亿（不含）",
									Toast.LENGTH_LONG);
						} else {
							returnCount = countEdit.getText().toString();
							// Counts above the bound are clamped, so typing 8 with a bound of 5
							// sets "5.0". The guard is off, so this setText does not run the
							// watcher again.
							if (StringUtil.strToDouble(returnCount) > needReturnCount){
								countEdit.setText(needReturnCount + "");
								returnCount = needReturnCount + "";
							}
						}

						returnPrice = priceEdit.getText();
						if (StringUtil.isStringNotEmpty(returnPrice)) {
							double totalPrice = StringUtil.strToDouble(returnCount)
									* StringUtil.strToDouble(returnPrice);
							totalAmtEdit.setText(StringUtil.parseMoneyEdit(totalPrice + "",MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit(totalPrice * StringUtil.strToDouble(taxRate)/ 100 + "",MoneyDecimalDigits));
						}else{
							totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						}

						refreshCountButtons();
						watcherEnabled = true;
					}


				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				str = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Editing the total back-computes the price as total / count and the tax as total × rate /
		// 100; total 50 with count 4 gives price 12.50. A zero or empty count sets both to 0.00.
		// The discount watcher on priceEdit uses its own flag, so it still updates the rate.
		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (watcherEnabled) {
					watcherEnabled = false;
					if (StringUtil.isStringEmpty(SaleReturnProductEditActivity.this.totalAmtEdit.getText().toString())) {
						watcherEnabled = true;
						return;
					}else{
						String strPrice = SaleReturnProductEditActivity.this.totalAmtEdit.getText()
								.toString();
						if (StringUtil.isStringNotEmpty(returnCount) && StringUtil.strToDouble(returnCount) != 0) {
							priceEdit.setText(StringUtil.parseMoneyEdit(""+
									(StringUtil.strToDouble(strPrice) / StringUtil
											.strToDouble(returnCount)),MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit(""+
									(StringUtil.strToDouble(strPrice) * StringUtil
											.strToDouble(taxRateEdit.getText()) / 100),MoneyDecimalDigits));
						}else{
							priceEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
						}
						watcherEnabled = true;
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
		// An empty rate sets the tax to 0.00. A non-number resets the rate to "0" and the tax to
		// 0. Signs or a value outside 0–100 only show a toast and leave the tax amount as it was.
		// Otherwise tax = total × rate / 100.
		taxRateEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (watcherEnabled) {
					watcherEnabled = false;
					taxRate = taxRateEdit.getText();

					String totalPrice = "0";
					if (StringUtil.isStringEmpty(taxRate)) {
						taxAmtEdit.setText("0.00");
						watcherEnabled = true;
						return;
					} else {
						if (!StringUtil.isInputNumberAllowNegative(taxRate)) {
							taxRateEdit.setText("0");
							taxRate = "0";
						}else{
							if(taxRate.contains("+") || taxRate.contains("-")){
								AndroidUtil.showToastMessage(SaleReturnProductEditActivity.this, "请输入正确的数字", Toast.LENGTH_LONG);
								watcherEnabled = true;
								return;
							}
							if (StringUtil.strToDouble(taxRate) > 100 || StringUtil.strToDouble(taxRate) < 0 || !StringUtil.isInputNumberAllowZero(taxRate)) {
								AndroidUtil.showToastMessage(SaleReturnProductEditActivity.this, "税率的合法范围为0~100", Toast.LENGTH_LONG);
								watcherEnabled = true;
								return;
							}
							totalPrice = SaleReturnProductEditActivity.this.totalAmtEdit.getText().toString();
						}
						taxAmtEdit.setText(StringUtil.parseMoneyEdit(""+
								StringUtil.strToDouble(totalPrice)*StringUtil.strToDouble(taxRateEdit.getText())/100,MoneyDecimalDigits));

						watcherEnabled = true;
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

	/**
	 * 设置折扣
	 * @param discountRate 折扣率
	 */
	private void initDiscount(String discountRate) {

		// The discount row appears only when a DiscountRate extra exists. The rate is set before
		// its listener is added, so the starting price is not recalculated.
		findViewById(R.id.ll_discount).setVisibility(View.VISIBLE);
		discountEdit.setText(discountRate);

		priceEdit.setLabel("折后单价(元)");

		/**
		 * 折扣率
		 */
		discountEdit.addTextChangedListener(new TextWatcher() {
			String str = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tail = s.toString();
				// ProductUtils checks the new text against str, the last accepted rate; str
				// advances only when the text passes. The price becomes rate × refPrice / 100, so
				// 80 with refPrice 25 gives 20.00. It is not written while the price field has
				// focus, so the user's typing is not overwritten.
				if(ProductUtils.validateAndAmendDiscountRate(discountEdit,tail,str)){
					if (StringUtil.strToDouble(refPrice) == 0) return;
					// While this watcher sets the price, the price watcher may set the rate back.
					// isDiscountChanging stays true until afterTextChanged, so that nested call
					// does nothing.
					if(!isDiscountChanging){
						isDiscountChanging = true;
						if(StringUtil.isStringNotEmpty(tail)){
							String salePrice = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(tail,refPrice),100.0),UserLoginInfo.getInstances().getPriceDecimalDigits());
							if(getWindow().getCurrentFocus()!=priceEdit){
								priceEdit.setText(salePrice);
							}
						}else{
							// An empty rate sets the price to zero, formatted to the price decimal
							// setting, even while the price field has focus.
							String salePrice = DoubleUtil.getPriceStr(0.0,UserLoginInfo.getInstances().getPriceDecimalDigits());
							priceEdit.setText(salePrice);
						}
					}
					str = tail;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				isDiscountChanging = false;
			}
		});

		/**
		 折后单价
		 */
		priceEdit.addTextChangedListener(new TextWatcher() {
			String str = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tail = s.toString();
				// The discount rate is recomputed as 100 × price / refPrice, so 20 over 25 gives
				// 80. It is skipped while the discount field has focus, and an empty price leaves
				// the rate unchanged.
				if (StringUtil.strToDouble(refPrice) == 0) return;
				if(!isPriceChanging){
					isPriceChanging = true;
					if(StringUtil.isStringNotEmpty(tail)){
						String rate = StringUtil.doubleToString(DoubleUtil.mul(100.0, DoubleUtil.div(tail, refPrice)));
						if (getWindow().getCurrentFocus() != discountEdit) discountEdit.setText(rate);
					}
				}
				str = tail;
			}

			@Override
			public void afterTextChanged(Editable s) {
				isPriceChanging = false;
			}
		});
	}

}
