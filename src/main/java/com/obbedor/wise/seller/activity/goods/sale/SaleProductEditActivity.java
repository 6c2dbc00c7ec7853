/*
 * Edits one line item of a sale list in place. initViews reads the line's price, count, unit, tax,
 * warehouse and serial numbers from the launching Intent and asks SaleAndStorageBusiness for the
 * product detail. handle receives the reply and passes it to loadProductDetail, which fills the
 * form and then adds text watchers that keep price, count, total and tax in step through a shared
 * isUpdating flag. Unit, serial, price and warehouse pickers return through onActivityResult with
 * request codes 1, 2, 102 and 3. Saving writes the values back into the map at position in the
 * static listData of SaleAddActivity or SaleAddForMultiWarehouseActivity, chosen by whether the
 * Intent carries MultiWarehouseId, and updates that activity's static serial-number map.
 */
package com.obbedor.wise.seller.activity.goods.sale;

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
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleProductEditActivity extends BaseActivity {
	private final String className ="SaleProductEditActivity" ;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	String productId = "";//当前编辑的商品id
	/**
	 * Stock this line may draw on, in main-unit counts. When the screen is opened from an order,
	 * it also includes the order's own quantity (see loadProductDetail). saveProduct and
	 * updateShortAndPlusButtons compare it with count times unitRatio.
	 */
	String curStoreCount = "";//当前编辑的商品id的库存
	/**
	 * Stock as the server reported it. It is used for the stock label, so the order-quantity
	 * adjustment made to curStoreCount never shows there.
	 */
	String storeCount = "";//原始库存
	/**
	 * Static, so all instances share it, but initViews reads it from the Intent again on every
	 * creation, with 0 as the default.
	 */
	private static int checkSalePrice = 0;	//最低售价控制 0-不控制；1-检查售价是否低于最低售价
	/**
	 * Set by the price watcher after each price change. It is cleared by checkPriceBelowLower and
	 * by the cancel button of the low-price confirm, so the focus-loss check runs once per edit.
	 */
	boolean isPriceChanged = false;//判断单价是否有变化
	boolean isLoaded = false;
	/**
	 * Code of the price source. onActivityResult sets "1" or "2" from the retail or wholesale
	 * branch, "7" for a special price, "3" for a near price and "99" for a client price; the price
	 * picker can set any code it returns.
	 */
	String priceType = "1";
	String refPrice = "";//参考价 零售价或批发价
	String productImageUrl = "";//商品图片路径
	private TitleBarView titleBar = null;//标题栏
	String salePrice = "";//销售单价
    String saleCount = "";//销售数量
    String taxRate = "";//税率
    private String taxAmt = "";//税金
    private String clientRank = "";//客户等级
    /**
     * Serial objects chosen for this line. Each object carries SerialId, and the first one may
     * also supply WarehouseId and WarehouseName when no warehouse is set yet.
     */
    JSONArray snList = null; //商品已选择的序列
    /**
     * Index of the edited map in the caller's static listData. The save and delete paths read or
     * remove the entry at this index.
     */
    int position = 0;//当前编辑的商品item的position
    private DropDownView unitNameDropDown = null;//单位名下拉选择
    FormEditText priceEdit = null;//单价
    EditText countEdit = null;//数量
    FormEditText totalAmtEdit = null;//总价
    FormEditText taxRateEdit = null;//税率
    FormEditText taxAmtEdit = null;//税金
    /**
     * Re-entrancy guard shared by the price, count, total and tax-rate watchers. A watcher sets it
     * before writing other fields, so the watchers of those fields skip their own recalculation.
     */
    boolean isUpdating = false;//用来标识当前价格数量 是否正在输入，是否需要自动计算后更新
    /**
     * Read from the product detail. Serial mode applies only when this is nonzero, isOpenSn is
     * true and IsOpenIO is 0.
     */
    int snManage = 0;	//商品SN号管理 0-不管理
    private Button shortBtn = null; //数量减号按钮
    private Button plusBtn = null; //数量加号按钮
    private Button mustAddSnBtn = null;	//必填序列号编码按钮
    private LinearLayout codeBtnLayout = null;	//编码图标按钮布局
    private String actionType = "";	//页面action类型
    String unitId = "";	//商品单位id
    private String unitName = "";	//商品单位名称
    private String isDecimal = "";	//商品基本单位是否支持小数-1，是；0，否
    private String mainUnitName = "";	//商品主单位名称

    String warehouseId = "";	//仓库Id
    String warehouseName = "";	//仓库名称
    String branchName = "";	//门店名称

    /**
     * Holds the serials the line had on entry, kept apart from snList so the save and delete paths
     * can tell which serials were dropped or kept.
     */
    private JSONArray initialSnList = null;	//进入编辑页时的原始序列列表
    public JSONArray UnitList;	//选择单位列表
    private TextView stockCountView = null;	//选择单位后的库存数量View
    private TextView costPriceView = null;	//选择单位后的参考价格View
    private FormRemarkEditText remarkEdit = null;	//编辑备注
    /**
     * Number of main units in one selected unit. For example, a count of 3 at ratio 12 is checked
     * as 36 against curStoreCount.
     */
    private String unitRatio = "1";	//转化率
    DropDownView warehouseDropDown;	//选择仓库DropDown
    /**
     * Minimum price per selected unit. saveProduct and checkPriceBelowLower use it only when
     * checkSalePrice is 1.
     */
    private String lowerPrice = "";	//当前商品最低售价-单位价格
    private boolean isCheckStock = true;	//是否检查库存数量
    boolean isFromOrder = false;	//是否从销售订单传入
    /**
     * Cleared only in the multi-warehouse branch of loadProductDetail. Outside that mode, the
     * first-line-hide call on the unit dropdown repeats on each load.
     */
    private boolean isFirstLoad = true;
    /**
     * loadProductDetail runs again after a warehouse change or a warehouse taken from serials.
     * This flag keeps the watchers from being added a second time.
     */
    private boolean isWatcherSet = false;	//文本监听是否已添加
    private String saleRemark = "";	//销售商品备注
    private String specialPrice = "";	//特价
    private boolean isNewCustomer = false;
    /**
     * Inflates the layout and hands all setup to initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchased_product_edit);
        this.initViews();
    }
    /**
     * Reads the Intent extras into fields, binds the views and fires the asynchronous product
     * query. It also wires the save, delete and image handlers. The product-dependent parts of the
     * form are filled later, when the query reply reaches handle.
     */
    private void initViews(){
        saleAndStorageBusiness = new SaleAndStorageBusiness(SaleProductEditActivity.this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        productId = getIntent().getStringExtra("ProductId");
        saleCount = getIntent().getStringExtra("SaleCount");
        taxRate = getIntent().getStringExtra("TaxRate");
        position = getIntent().getIntExtra("Position", 0);
        actionType = getIntent().getStringExtra("ActionType");
        unitId = getIntent().getStringExtra("UnitId");
        unitName = getIntent().getStringExtra("UnitName");
        isNewCustomer = getIntent().getBooleanExtra("isNewCustomer",false);
        salePrice = getIntent().getStringExtra("SalePrice");
        if(getIntent().hasExtra("SaleRemark"))
         	saleRemark = getIntent().getStringExtra("SaleRemark");
        if(getIntent().hasExtra("ClientRank"))
        	clientRank = getIntent().getStringExtra("ClientRank");
        isDecimal = getIntent().getStringExtra("IsDecimal");
        // The presence of MultiWarehouseId selects multi-warehouse mode in every later method, and
        // its values take precedence over WarehouseId and WarehouseName.
        if (getIntent().hasExtra("MultiWarehouseId")) {
            warehouseId = getIntent().getStringExtra("MultiWarehouseId");
            warehouseName = getIntent().getStringExtra("MultiWarehouseName");
        } else {
            warehouseId = getIntent().getStringExtra("WarehouseId");
            warehouseName = getIntent().getStringExtra("WarehouseName");
        }
        branchName = getIntent().getStringExtra("BranchName");
        checkSalePrice = getIntent().getIntExtra("IsCheckSalePrice", 0); //0,不控制；1，检查最低售价
        if(getIntent().hasExtra("IsCheckStock"))
        	isCheckStock =  getIntent().getBooleanExtra("IsCheckStock", true);
        if(getIntent().hasExtra("IsFromOrder"))
        	isFromOrder =  getIntent().getBooleanExtra("IsFromOrder", false);
        warehouseDropDown = (DropDownView) findViewById(R.id.ddv_warehouse);

        priceType = getIntent().getStringExtra("PriceType");

        // The serial list arrives as a JSON string. A parse failure only prints the stack trace
        // and leaves snList and initialSnList null.
        if(getIntent().hasExtra("SNList"))	{
        	try {
				String strSnList = getIntent().getStringExtra("SNList");
					if(StringUtil.isStringNotEmpty(strSnList))	{
						snList = new JSONArray(strSnList);
						if(snList != null)	{
							// Gives initialSnList its own array holding the same elements, so that
							// later replacing snList (in onActivityResult) leaves this record of
							// the entry state as it was.
							initialSnList = new JSONArray();
							for(int i = 0;i<snList.length();i++)	{
								initialSnList.put(snList.get(i));
							}
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        // A missing tax rate becomes "0" so that the tax computations in the watchers multiply by
        // a number.
        if(StringUtil.isStringEmpty(taxRate))
    		taxRate = "0";
        taxAmt = getIntent().getStringExtra("TaxAmt");
        unitNameDropDown = (DropDownView) findViewById(R.id.unitName);
        priceEdit = (FormEditText) findViewById(R.id.price);
        priceEdit.initLabel(1.4f);
        priceEdit.setText(salePrice);
        countEdit = (EditText) findViewById(R.id.count);
        countEdit.setText(saleCount);
        totalAmtEdit = (FormEditText) findViewById(R.id.totalAmt);
        // Initial total is count times price, formatted with MoneyDecimalDigits; for example,
        // count 3 and price 2.5 give 7.5 before formatting. No watcher is attached yet, so this
        // write starts no recalculation.
        totalAmtEdit.setText(StringUtil.parseMoneyEdit((StringUtil.strToDouble(saleCount) * StringUtil.strToDouble(salePrice)) + "", BaseActivity.MoneyDecimalDigits));
        taxRateEdit = (FormEditText) findViewById(R.id.taxRate);
        taxAmtEdit = (FormEditText) findViewById(R.id.taxAmt);
        remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
        remarkEdit.setMaxLength(100);
        if (BusiUtil.getProductType() == 2) {
            remarkEdit.setVisibility(View.GONE);
        }
        shortBtn = (Button) findViewById(R.id.short_btn);
        plusBtn = (Button) findViewById(R.id.plus_btn);
        discountEdit = (EditText) findViewById(R.id.et_discount);
        mustAddSnBtn = (Button) findViewById(R.id.must_add_sn_btn);
        mustAddSnBtn.setText("选择序列号");
        codeBtnLayout = (LinearLayout) findViewById(R.id.ll_code_btn);
        // The tax row is shown only when isOpenSaleTaxRate is 1, and saveProduct validates the tax
        // rate under the same condition.
        if(1 == isOpenSaleTaxRate)
        	findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
        else
        	findViewById(R.id.ll_rate).setVisibility(View.GONE);

        try {
			// Asynchronous call. Its reply arrives in handle, which calls loadProductDetail and
			// then requests unit prices.
			saleAndStorageBusiness.queryMerchandiseById(warehouseId, productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        //标题栏
        titleBar.setTitle("销售商品");
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("销售信息");
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProduct();
			}
		}, "保存");
        // Delete asks for confirmation first. The branches for the two list owners differ only in
        // which static listData and serial map they touch.
        findViewById(R.id.delete_product).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent().hasExtra("MultiWarehouseId")) {
					int listSize = SaleAddForMultiWarehouseActivity.listData.size();
					// When this is the last line of an order, the screen returns result 1 without
					// removing the entry, leaving the caller to act on that result.
					if(isFromOrder && listSize==1){
						confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(1);
								finish();
							}
						});
					}else{
						confirm("确定删除该销售商品吗?", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the entry before finishing with result 455. In serial
								// mode, the two calls below between them release every serial the
								// line started with, provided SerialId cases match: one releases
								// the dropped serials and the other the kept ones.
								SaleAddForMultiWarehouseActivity.listData.remove(position);
								if(isOpenSn && (snManage != 0) && BaseActivity.IsOpenIO == 0){
									removeDeselectedSn();
									removeSnNotInList();
								}
								setResult(455);
								finish();
							}
						});
					}
				} else {
					int listSize = SaleAddActivity.listData.size();
					if(isFromOrder && listSize==1){
						confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(1);
								finish();
							}
						});
					}else{
						confirm("确定删除该销售商品吗?", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SaleAddActivity.listData.remove(position);
								if(isOpenSn && (snManage != 0) && BaseActivity.IsOpenIO == 0){
									removeDeselectedSn();
									removeSnNotInList();
								}
								setResult(455);
								finish();
							}
						});
					}
				}
			}
        });

		  //初始化参考价格
	    if(getIntent().hasExtra("RefPrice"))
	    	refPrice = getIntent().getStringExtra("RefPrice");
		findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProductImage(productImageUrl);
			}
		});
		// With IsOpenIO 1 or multi-warehouse on, the stock label reads as available stock.
		if(IsOpenIO == 1||UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			TextView tv_stock_label =  (TextView) findViewById(R.id.tv_stock_label);
			tv_stock_label.setText("可用库存：");
		}
    }

    /**
     * Acts only when actionType equals SaleAdd_Action; for any other action type, the save button
     * does nothing. The checks run in this order: warehouse, field formats, count above zero,
     * whole count for non-decimal units, serials, stock, and then the price floor. Any failed
     * check stops the save with an alert or toast.
     */
    void saveProduct(){
    	try {
			if(actionType.equals(WiseActions.SaleAdd_Action)){
				saleCount = countEdit.getText().toString();
				saleRemark = remarkEdit.getText().toString();
				// In multi-warehouse mode, a warehouse must be picked before anything else is
				// checked.
				if (getIntent().hasExtra("MultiWarehouseId")&&StringUtil.isStringEmpty(warehouseDropDown.getText())) {
                    alert("请先选择仓库");
                    return;
                }

				JSONArray jsonArr = new JSONArray();
				// Each rule is a JSON object with a tip, a must-input flag, a value and a type
				// code. Validator.validatorData returns CanExecute and ErrorMsg, and the first
				// error is shown.
				jsonArr.put(new JSONObject().put(Validator.Param_Tip,"单价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, priceEdit.getText()).put(Validator.Param_Type, 4));
				jsonArr.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, saleCount).put(Validator.Param_Type, 16));
				jsonArr.put(new JSONObject().put(Validator.Param_Tip,"总价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, totalAmtEdit.getText()).put(Validator.Param_Type, 4));
				if(1 == isOpenSaleTaxRate)
					jsonArr.put(new JSONObject().put(Validator.Param_Tip,"税率").put(Validator.Param_MustInput, true).put(Validator.Param_Value, taxRateEdit.getText()).put(Validator.Param_Type, 15));
				JSONObject result = Validator.validatorData(jsonArr);
				if(!result.getBoolean(Validator.Param_CanExecute)){
					alert(result.getString(Validator.Param_ErrorMsg));
					return;
				}

				// A count of zero or less is rejected even when its format is valid, for example
				// "0" or "-1".
				if(StringUtil.strToDouble(saleCount) <= 0)	{
					alert("数量必须大于0");
					return;
				}
				// When the unit has isDecimal "0", a count such as "2.5" fails CommonUtil.checkInt
				// and the save stops.
				if("0".equals(isDecimal) && (!CommonUtil.checkInt(saleCount))){
					alert("单位为 "+unitName +" 时，商品数量不能为小数。");
					return;
				}
				
				// In serial mode, a null or empty snList blocks the save with a toast, because the
				// count is filled from the serial picks.
				if(isOpenSn && (snManage != 0) && BaseActivity.IsOpenIO == 0){
					if(!"0".equals(countEdit.getText()) && ((snList == null)||(snList.length() == 0)))
					{
						AndroidUtil.showToastMessage(this, "该商品销售数量与序列号数量不一致，请维护序列号", 1);
						return;
					}
					else if((snList == null)||(snList.length() == 0))	{
						AndroidUtil.showToastMessage(this, "请选择商品序列号", 1);
						return;
					}
				}

				// OweState 0 means negative-stock sales are refused. Any other value only warns
				// and lets the save continue.
				int oweState = getIntent().getIntExtra("OweState", 0);

				// Converts the count to main units. For example, count 2 at ratio 6 gives 12; with
				// curStoreCount 10 and isCheckStock true, state 0 stops the save, and any other
				// state only shows a toast.
				Double storeCountD = StringUtil.strToDouble(saleCount) * StringUtil.strToDouble(unitRatio);
				if(StringUtil.strToDouble(curStoreCount) < storeCountD && isCheckStock){
					if(oweState == 0)	{//不允许负库存销售
						alert("库存不足，无法继续销售");
						return;
					}else
						AndroidUtil.showToastMessage(this, "库存不足，继续销售将会导致负库存", 1);
				}

                /**
                 * 销售价低于最低售价时弹窗确认
                 */
                if (checkSalePrice == 1) {
                    // When checkSalePrice is 1, a price below lowerPrice needs confirmation. OK
                    // saves through saveAndFinish, and cancel stays on the screen and clears
                    // isPriceChanged; a price at or above the floor saves at once.
                    double salesUnitPrice = StringUtil.strToDouble(lowerPrice);
                    if (StringUtil.strToDouble(priceEdit.getText()) < salesUnitPrice) {
                        SaleProductEditActivity.this.confirm("当前售价低于最低销售价", "确定", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveAndFinish();
							}
						},new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isPriceChanged = false;
							}
						});
                    }else {
                    	saveAndFinish();
                    }
                } else {
                	// With the price floor off, the fields are written here directly. Unlike
                	// saveAndFinish, this path sets no result code, stores no CurStoreCount, and
                	// writes DiscountRate only when the Intent carried one.
                	Map<String, Object> p;
	            	if(getIntent().hasExtra("MultiWarehouseId")) {
	            		p = SaleAddForMultiWarehouseActivity.listData.get(position);
						p.put("WarehouseId",warehouseId);
						p.put("WarehouseName",warehouseName);
	            	}else
	            		p = SaleAddActivity.listData.get(position);
					p.put("TaxRate", taxRateEdit.getText());
                    String amt = taxAmtEdit.getText();
                    p.put("TaxAmt", amt);
					// AfterTaxAmt is stored as a Double: total plus tax, for example 100 + 13 =
					// 113.0.
					p.put("AfterTaxAmt", StringUtil.strToDouble(totalAmtEdit.getText()) + StringUtil.strToDouble(amt));
					p.put("ProductUnitName", unitName);
					p.put("ProductUnit", unitId);
					p.put("IsDecimal", isDecimal);
					p.put("SaleAmt",totalAmtEdit.getText());
					// salePrice is the field the price watcher keeps up to date, not a fresh read
					// of priceEdit.
					p.put("SalePrice", salePrice);
					p.put("SaleCount", saleCount);
					p.put("PriceType", priceType);
					p.put("RefPrice", refPrice);
					p.put("LowerPrice", lowerPrice);
					p.put("UnitRatio", unitRatio);
					p.put("SaleRemark", saleRemark);
					if(StringUtil.isStringNotEmpty(specialPrice))
						p.put("SpecialPrice", specialPrice);

					if (getIntent().hasExtra("DiscountRate"))
						p.put("DiscountRate", discountEdit.getText().toString());

					// Stores the chosen serials, releases the original serials no longer chosen
					// from the owner's static map, and then appends the current serials to that
					// map.
					if(isOpenSn && (snManage != 0) && BaseActivity.IsOpenIO == 0){
						p.put("SNList", snList);
						removeDeselectedSn();
						if(getIntent().hasExtra("MultiWarehouseId"))
							addSnToMultiWarehouseMap(snList);
						else
							addSnToAllMap(snList);
					}
	            	
	            	finish();
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Writes the edited values into the listData map at position, finishes with result 2 and
     * closes the screen. It is called from saveProduct, directly or from the low-price confirm.
     */
    void saveAndFinish() {
    	Map<String, Object> p;
    	if(getIntent().hasExtra("MultiWarehouseId")) {
    		p = SaleAddForMultiWarehouseActivity.listData.get(position);
    	}else
    		p = SaleAddActivity.listData.get(position);
		p.put("TaxRate", taxRateEdit.getText());
        String amt = taxAmtEdit.getText();
        p.put("TaxAmt", amt);
		p.put("AfterTaxAmt", StringUtil.strToDouble(totalAmtEdit.getText()) + StringUtil.strToDouble(amt));
		p.put("ProductUnitName", unitName);
		p.put("ProductUnit", unitId);
		p.put("IsDecimal", isDecimal);//1,支持小数 0，不支持小数
		p.put("SaleAmt",totalAmtEdit.getText());
		p.put("SalePrice", salePrice);
		p.put("SaleCount", saleCount);
		p.put("PriceType", priceType);
		p.put("LowerPrice", lowerPrice);
		p.put("RefPrice", refPrice);
		p.put("UnitRatio", unitRatio);
		p.put("SaleRemark", saleRemark);
		if(StringUtil.isStringNotEmpty(specialPrice))
			p.put("SpecialPrice", specialPrice);
		//当前库存
		if(StringUtil.isStringNotEmpty(warehouseId))
			p.put("CurStoreCount", curStoreCount);
		
		// Warehouse fields are written only in multi-warehouse mode, where the user may have
		// changed the warehouse on this screen. Just above, CurStoreCount is stored only when a
		// warehouse id is set.
		if(getIntent().hasExtra("MultiWarehouseId")) {
			p.put("WarehouseId",warehouseId);
			p.put("WarehouseName",warehouseName);
		}
		// Written on every save on this path, even when discount mode was never turned on.
		p.put("DiscountRate", discountEdit.getText().toString());
		if(isOpenSn && (snManage != 0) && BaseActivity.IsOpenIO == 0){
			p.put("SNList", snList);
			removeDeselectedSn();
			if(getIntent().hasExtra("MultiWarehouseId"))
				addSnToMultiWarehouseMap(snList);
			else
				addSnToAllMap(snList);
		}
    	setResult(2);
    	finish();
    }

    /**
     * 移除不存在于现有列表中的序列号
     */
    private void removeDeselectedSn(){
    	// For each serial the line started with, searches the current snList by SerialId, ignoring
    	// case. Serials not found are removed from the owner's static serial map under this
    	// product. For example, originals A1 and B2 with current b2 remove "a1"; the id is passed
    	// in lower case.
    	if(initialSnList != null){
    		for(int i = 0;i<initialSnList.length();i++)	{
    			boolean isNeedRemove = true;
    			try {
    				JSONObject oriSnJson = initialSnList.getJSONObject(i);
					String oriSnId = oriSnJson.getString("SerialId").toLowerCase();
					
					if(snList != null)	{
						for(int j =0;j<snList.length();j++)	{
							JSONObject curSnJson = snList.getJSONObject(j);
							String curSnId = curSnJson.getString("SerialId").toLowerCase();
							if(curSnId.equals(oriSnId))	{
								isNeedRemove = false;
								break;
							}
						}
					}

					// Nothing happens when initialSnList is null, that is, when the screen opened
					// with no serial list.
					if(isNeedRemove){
						if(getIntent().hasExtra("MultiWarehouseId")) {
			    			SaleAddForMultiWarehouseActivity.removeSnFromAllSnMap(productId, oriSnId);
			    			}else
			    		SaleAddActivity.removeSnFromAllSnMap(productId, oriSnId);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    /**
     * 移除同时存在于原始列表和现有列表中的序列号
     */
    void removeSnNotInList(){
    	// Counterpart of removeDeselectedSn: removes from the static map each original serial that
    	// is still in snList. The comparison here is case-sensitive and the id is passed
    	// unchanged. It is called only on delete, together with removeDeselectedSn.
    	if(initialSnList != null){
    		for(int i = 0;i<initialSnList.length();i++)	{
    			boolean isNeedRemove = false;
    			try {
    				JSONObject oriSnJson = initialSnList.getJSONObject(i);
					String oriSnId = oriSnJson.getString("SerialId");
					if(snList != null)	{
						for(int j =0;j<snList.length();j++)	{
							JSONObject curSnJson = snList.getJSONObject(j);
							String curSnId = curSnJson.getString("SerialId");
							if(curSnId.equals(oriSnId))	
								isNeedRemove = true;
						}
					}
					if(isNeedRemove){
						if(getIntent().hasExtra("MultiWarehouseId"))
			    			SaleAddForMultiWarehouseActivity.removeSnFromAllSnMap(productId, oriSnId);
			    			else
			    		SaleAddActivity.removeSnFromAllSnMap(productId, oriSnId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    /**
     * Business replies arrive here. A product detail reply fills the form and then requests
     * per-unit prices. A unit price reply merges SpecialPrice and NearPrice into UnitList. A
     * failed reply shows the server message in a dialog.
     */
    @Override
    public void handle(Object data,MessageType messageType) {
    	try{
    		if(data instanceof BusinessData){
    			BusinessData businessData = (BusinessData)data;
    			if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
    				if("ACT_QueryMerchandiseById".equals(businessData.getActionName())){
                    	loadProductDetail(businessData);
                    	// Sent only after loadProductDetail has built UnitList, because the reply
                    	// handler below reads UnitList.
                    	saleAndStorageBusiness.queryUnitListForProductNearPrice("1", productId, getIntent().getStringExtra("ContactName"),getIntent().getStringExtra("BranchId"));
    				}else if("ACT_queryUnitListForProductNearPrice".equals(businessData.getActionName())){
    					// Matches reply units to UnitList by UnitId, ignoring case, and copies
    					// over only the price keys the reply contains.
    					JSONArray jArr = businessData.getData().getJSONArray("Data");
    					int len = UnitList.length();
						for (int i = 0; i < len; i++) {
							String unitId = UnitList.getJSONObject(i).getString("UnitId");
							int A_len = jArr.length();
							for (int j = 0; j < A_len; j++) {
								String AunitId = jArr.getJSONObject(j).getString("UnitId");
								if(unitId.toLowerCase().equals(AunitId.toLowerCase())){
									String specialPrice = BusiUtil.getValue(jArr.getJSONObject(j), "SpecialPrice");
									String nearPrice = BusiUtil.getValue(jArr.getJSONObject(j), "NearPrice");
									if(jArr.getJSONObject(j).has("SpecialPrice"))
									UnitList.getJSONObject(i).put("SpecialPrice", specialPrice);
									if(jArr.getJSONObject(j).has("NearPrice"))
									UnitList.getJSONObject(i).put("NearPrice", nearPrice);
									// A special price beats a near price within a unit. Every
									// matching unit overwrites selectedPrice, so the last unit
									// with a value wins: unit A with special 8 followed by unit B
									// with near 9 leaves 9.
									if (StringUtil.isStringNotEmpty(specialPrice)) {
										selectedPrice = specialPrice;
									} else if (StringUtil.isStringNotEmpty(nearPrice)) {
										selectedPrice = nearPrice;
									}
									break;
								}
							}
							
						}
    					
    				}
                }else{
                	sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Set from unit price replies, from the unit picker and, as a fallback, from unitPrice in
     * loadProductDetail.
     */
    private String selectedPrice;

	/**
	 * Fills the form from the product detail reply. It can run more than once, so listeners are
	 * reassigned and watchers are guarded by isWatcherSet. A JSON error stops the filling partway,
	 * but the price-select button below is still wired.
	 */
	private void loadProductDetail(BusinessData data) {
        try {
			JSONObject product =  data.getData().getJSONObject("Data");
			LogUtil.d("12345674879", ""+product);
			if(product.has(PurchasedModifyDataAdapter.PARAM_SNManage))
				this.snManage = product.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
			
			if(snManage != 0 && isOpenSn)
				findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);

			remarkEdit.setText(saleRemark);

			// Serial mode hides the plus and minus buttons and disables the count, so the count
			// comes only from serial picks (see request code 2 in onActivityResult).
			if(snManage != 0 && isOpenSn && (BaseActivity.IsOpenIO == 0))	{
				shortBtn.setVisibility(View.GONE);
				plusBtn.setVisibility(View.GONE);

				mustAddSnBtn.setVisibility(View.VISIBLE);
				codeBtnLayout.setVisibility(View.VISIBLE);
    			countEdit.setEnabled(false);
    			mustAddSnBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSnSelectClick(v);
					}
				});
    			codeBtnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onScanSnClick(product,v);
					}
				});
    		}
    		else	{
    			shortBtn.setVisibility(View.VISIBLE);
    			plusBtn.setVisibility(View.VISIBLE);
    			
    			mustAddSnBtn.setVisibility(View.GONE);
    			codeBtnLayout.setVisibility(View.GONE);
    			countEdit.setEnabled(true);

    			shortBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMinusClick(v);
					}
				});
    			plusBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPlusClick(v);
					}
				});
    		}
    		String productNameStr = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_ProductName);
    		TextView productName = (TextView) findViewById(R.id.product_name);
    		productName.setText(productNameStr);

    		String productForm = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_ProductForm);
    		TextView productFormView = (TextView) findViewById(R.id.product_form);
    		productFormView.setText(StringUtil.replaceNullStr(productForm));
            // Product type 2 hides the attribute row here, as initViews does for the remark field.
            if (BusiUtil.getProductType() == 2) {
                findViewById(R.id.attribute_ll).setVisibility(View.GONE);
            } else {
                findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
                String propertyListStr = "";
                if (product.has(PurchasedModifyDataAdapter.PARAM_PropertyList)) {
                    propertyListStr = product.getString(PurchasedModifyDataAdapter.PARAM_PropertyList);
                }

                //所含属性
                productFormView = (TextView) findViewById(R.id.attribute);
                productFormView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyListStr)));
            }
    		boolean isSaleType =  getIntent().getBooleanExtra("IsSaleType", true);
    		//参考价
    		costPriceView = (TextView)findViewById(R.id.cost_price);

    		//当前库存
    		stockCountView = (TextView)findViewById(R.id.product_stockCount);
            // Without the stock check, the stock row is hidden, but curStoreCount is still loaded
            // below.
            if (!isCheckStock) {
                findViewById(R.id.stock_count_ll).setVisibility(View.GONE);
            }
    		curStoreCount = BusiUtil.getValue(product, "CurStoreCount");
    		storeCount = curStoreCount;
           //从销售订单传入
            if(isFromOrder) {
            	// From an order, the order's own quantity is added back when the order's warehouse
            	// is the current one. For example, stock 5 plus an order count of 3 makes
            	// curStoreCount "8", formatted with count decimal digits, while storeCount keeps 5
            	// for the label.
            	String curStoreCount = BusiUtil.getValue(product, "CurStoreCount");
            	double curStoreCountD = StringUtil.strToDouble(curStoreCount);
            	if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("WarehouseId")) && getIntent().getStringExtra("WarehouseId").equals(warehouseId)) {
            		curStoreCountD = StringUtil.strToDouble(curStoreCount) + getIntent().getDoubleExtra("SaleCountInSaleOrder", 0);
            	} 
            	 storeCount = curStoreCount;
            	 this.curStoreCount = StringUtil.doubleToStringForCount(curStoreCountD,UserLoginInfo.getInstances().getCountDecimalDigits());
            }
    		
    		String mainUnitId = "";
    		String unitPrice = "";
    		UnitList = product.getJSONArray("UnitList");
    		int len = UnitList.length();
    		// First pass over the units: finds the main unit name and id, and reads the current
    		// unit's retail or wholesale price. For a new customer, that price replaces salePrice.
    		for (int i = 0; i < len; i++) {
    			JSONObject unit = UnitList.getJSONObject(i);
    			String isMainUnit = BusiUtil.getValue(unit, "IsMainUnit");
    			if(isMainUnit.equals("1"))
                {
    				mainUnitName = unit.getString("UnitName");
    				mainUnitId = unit.getString("UnitId");
    			}
    			if(unit.getString("UnitId").toLowerCase().equals(unitId.toLowerCase()))
    			{
    				if(isSaleType)
    				{
    					unitPrice = BusiUtil.getValue(unit, SaleModifyDataAdapter.PARAM_SalePrice);
                        if(isNewCustomer) {
                        	salePrice = unitPrice;
                        }
    				}else{
    					unitPrice = BusiUtil.getValue(unit, MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
                        if(isNewCustomer) {
                        	salePrice = unitPrice;
                        }
    				}
    				break;
    			}
			}
    		

    		// Second pass over the units: sets unitRatio, the stock and reference price labels,
    		// refPrice and lowerPrice for the current unit.
    		len = UnitList.length();
    		for (int i = 0; i < len; i++) {
    			JSONObject unit = UnitList.getJSONObject(i);
    			if(unit.getString("UnitId").toLowerCase().equals(unitId.toLowerCase()))
    			{
    				unitRatio =  BusiUtil.getValue(unit, "UnitRatio");
    				updateUnitDisplay(unitRatio, unitName);
    				if(isSaleType)
    					unitPrice = BusiUtil.getValue(unit, SaleModifyDataAdapter.PARAM_SalePrice);
    				else
    					unitPrice = BusiUtil.getValue(unit, MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
    				costPriceView.setText(StringUtil.parseMoneySplitView(unitPrice,BaseActivity.MoneyDecimalDigits) + "/" + unitName);
    				refPrice = unitPrice;//参考价放进refPrice中
    				lowerPrice = BusiUtil.getValue(unit, "LowerPrice");//当前商品最低售价
    				break;
    			}
    		}

    		// This write replaces the stock text that updateUnitDisplay set above. When the unit
    		// is not the main one, it is converted through getCountByUnit; otherwise the raw
    		// storeCount is followed by the main unit name.
    		if(!mainUnitId.toLowerCase().equals(unitId.toLowerCase())){//基础单位和当前单位不一致
    			stockCountView.setText(StringUtil.getCountByUnit(storeCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName);
    		}else{
				stockCountView.setText(storeCount + mainUnitName);
    		}

    		
    		costPriceView.setText(StringUtil.parseMoneySplitView(unitPrice,BaseActivity.MoneyDecimalDigits) + "/" + unitName);
    		
			// Filled only when no unit price reply has already set it.
			if(StringUtil.isStringEmpty(selectedPrice)) {
				selectedPrice = unitPrice;
			}
			refPrice = unitPrice;//参考价放进refPrice中
			TextView referPriceLabel = (TextView) findViewById(R.id.refer_price_label);
			if(isSaleType)
	        	referPriceLabel.setText("零售价：");
			else
				referPriceLabel.setText("批发价：");
			unitNameDropDown.setText(unitName);
			

			// With a single unit or an order line, no click listener is attached, so the unit
			// cannot be changed on this screen.
			if(UnitList.length() == 1 || isFromOrder){//只有一个单位或从销售订单传入
				unitNameDropDown.setDisable(false);
			}
			else	{
				unitNameDropDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUnitClick(v);
					}
				});
			}
            // Discount mode is turned on only when the caller passed DiscountRate. It runs before
            // setupTextWatchers, so on the first load its watchers are added.
            if (getIntent().hasExtra("DiscountRate")) {
                String discountRate = getIntent().getStringExtra("DiscountRate");
                enableDiscount(discountRate);
            }
			taxRateEdit.setText(taxRate);
            taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt, BaseActivity.MoneyDecimalDigits));

			//商品图片
			productImageUrl = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_ProductImg);
			ImageView productImage = (ImageView)findViewById(R.id.product_image);
			if(StringUtil.isStringNotEmpty(productImageUrl))
			{
				AsyncImageLoader imageLoader = new AsyncImageLoader(SaleProductEditActivity.this, isHidePicture);
				imageLoader.loadDrawableByPicasso(productImage, productImageUrl, R.drawable.no_photo);
			}

			// Watchers are added only after the fields hold their loaded values, so filling the
			// form does not start recalculations.
			if(!isWatcherSet) {
				setupTextWatchers();
				isWatcherSet = true;
			}
			updateShortAndPlusButtons();

			if(isSaleType){
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
				{
					findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				}else
					findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			} else {
				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
				{
					findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
			}
			
			// In multi-warehouse mode, the warehouse dropdown is shown and wired once, preset to
			// the warehouse from the Intent.
			if(isFirstLoad){
				if(getIntent().hasExtra("MultiWarehouseId")){
					isFirstLoad = false;
					warehouseDropDown.setVisibility(View.VISIBLE);
					warehouseDropDown.setText(getIntent().getStringExtra("MultiWarehouseId"), getIntent().getStringExtra("MultiWarehouseName"));
					warehouseDropDown.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onWarehouseClick(v);
						}
					});
				}else
					unitNameDropDown.setFirstLineVisiable(false);
			}
			
        } catch (JSONException e) {
			e.printStackTrace();
		}
        // The price-select button is wired on every load, even when the JSON parsing above failed.
        final  String ContactName = getIntent().getStringExtra("ContactName");

        LinearLayout select_btn = (LinearLayout) findViewById(R.id.btn);
        select_btn.setVisibility(View.VISIBLE);
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPriceSelectClick(ContactName,v);
            }
        });
    }

     /**
      * Opens the serial picker with request code 2. Multi-warehouse mode requires a picked
      * warehouse, and single-warehouse mode requires a warehouseId. The current list goes along as
      * SNList, and filterSn is called on the owner's static data before launch.
      */
     void onSnSelectClick(View v){
    	 Intent intent = null;
    	//根据仓库ID进行过滤选择的SN商品
    	if(getIntent().hasExtra("MultiWarehouseId")&&StringUtil.isStringEmpty(warehouseDropDown.getSelectValue())){
    		alert("请先选择仓库！");
    		return;
    	}
    	// Applies only when multi-warehouse is off and no warehouse came from the previous screen.
    	if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringEmpty(warehouseId)) {
            alert("未选择仓库，请至上一界面选择入库仓库。");
            return;
        }
        intent = new Intent();
        intent.putExtra("classType", "SaleProductEdit");
    	intent.putExtra("ProductId", productId);
    	intent.putExtra("WarehouseId", warehouseId);
    	intent.putExtra("WarehouseName", warehouseName);
    	intent.putExtra("BranchName", branchName);
    	if(snList != null)
    		intent.putExtra("SNList", snList.toString());
    	
    	if (getIntent().hasExtra("MultiWarehouseId"))
    		SaleAddForMultiWarehouseActivity.filterSn(productId,snList);
    	else
    		SaleAddActivity.filterSn(productId,snList);
    	
    	intent.setAction(WiseActions.SelectSn_Action);
        startActivityForResult(intent, 2);
    }

     /**
      * 扫描序列号图标点击
    * @param product  商品JSON对象
     */
     void onScanSnClick(JSONObject product, View v){
    	// Opens the continuous serial scanner with request code 2. It passes the product JSON, the
    	// current price, the current serials, and as OtherSelectedSn the serials that filterSn
    	// returns for other lines.
    	Intent intent = null;
        if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringEmpty(warehouseId)) {
            alert("未选择仓库，请至上一界面选择入库仓库。");
            return;
        }

        intent = new Intent();
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        intent.putExtra("ClassType", "SaleProductEdit");
        intent.putExtra("ProductObj", product.toString());
        intent.putExtra("ProductId", productId);
        intent.putExtra("SalePrice", priceEdit.getText());
        intent.putExtra("WarehouseId",  warehouseId);
        intent.putExtra("ScanHint", "请扫描商品 序列号");
        if(snList != null)
    		intent.putExtra("SNList", snList.toString());

        JSONArray filterSnList;
        if (getIntent().hasExtra("MultiWarehouseId"))
    		filterSnList = SaleAddForMultiWarehouseActivity.filterSn(productId,snList);
    	else
    		filterSnList = SaleAddActivity.filterSn(productId,snList);
        if(filterSnList != null)
            intent.putExtra("OtherSelectedSn", filterSnList.toString());

        intent.setAction(WiseActions.SaleAddandIOoutScanSNCapture_Action);
        startActivityForResult(intent, 2);
    }

    public void onMinusClick(View v){
		// An empty count becomes "0". Only counts above 1 are decreased, so the button cannot go
		// below 1; for example, 3 becomes 2, formatted by unit and decimal setting. A parse
		// failure resets the count to "0".
		String count = countEdit.getText().toString();
    	try {
    		if(StringUtil.isStringEmpty(count))
    			countEdit.setText("0");
    		else {
    			if(StringUtil.strToDouble(count)>1)
    			countEdit.setText(StringUtil.getCountByUnit((StringUtil
                        .strToDouble(count) - 1), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
    		}
		} catch (Exception e) {
			countEdit.setText("0");
		}
    	// setText also fires the count watcher, which recomputes the total; this call then
    	// refreshes both button states.
    	updateShortAndPlusButtons();
    }

    public void onPlusClick(View v){
		// An empty count becomes "1"; otherwise the count goes up by one. For example, 2.5 becomes
		// 3.5 when decimals are allowed.
		String count = countEdit.getText().toString();
    	try {
    		if(StringUtil.isStringEmpty(count))
    			countEdit.setText("1");
    		else
    			countEdit.setText(StringUtil.getCountByUnit((StringUtil
                        .strToDouble(count) + 1), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
		} catch (Exception e) {
			countEdit.setText("1");
		}
    	updateShortAndPlusButtons();
    }

    /**
     * Opens the unit picker with request code 1. The passed UnitList already holds any
     * SpecialPrice and NearPrice merged in by handle.
     */
    public void onUnitClick(View v){
    	Intent intent = new Intent();
        intent.setAction(WiseActions.BillProductUnitSelect_Action);
        intent.putExtra("UnitList", UnitList.toString());
        intent.putExtra("UnitId", unitId);
        intent.putExtra("ClientRank", clientRank);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the warehouse picker with request code 3, preselecting the current dropdown value.
     */
    public void onWarehouseClick(View v){
    	Intent intent = new Intent();
        intent.putExtra("SelectedId", warehouseDropDown.getSelectValue());
        intent.putExtra("ActionType", "1");
        intent.setAction(WiseActions.CommonHasHeadSelect_Action);
        startActivityForResult(intent, 3);
    }

    /**
     * Opens the price picker with request code 102, passing the current price type and price so
     * the picker can show them.
     */
    public void onPriceSelectClick(String contactName, View v){
    	Intent intent = new Intent();
        intent.setAction(WiseActions.PriceSelect_Action);
        intent.putExtra("Type", "1");
        intent.putExtra("ContactName", contactName);
        intent.putExtra("ProductUnit", unitId);
        intent.putExtra("IsOrder", true);
        if (getIntent().hasExtra("BranchId"))
        	intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
        intent.putExtra("ProductId", productId);
        intent.putExtra("SelectedId", priceType);
        intent.putExtra("Price", priceEdit.getText().toString());
        startActivityForResult(intent, 102);
    }
@Override
 protected void onRestart() {
  super.onRestart();
  }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null)
        {
            // The local salePrice starts as the returned retail price. In the wholesale branch it
            // becomes PFPrice if permitted, and it is cleared if the needed permission is missing.
            // Then a special price, a near price or a client price overrides it, in that order.
            // For example, SalePrice 10 with SpecialPrice 8 gives priceType "7", price 8 and
            // refPrice 10.
            if(1 == requestCode){
                unitId = data.getStringExtra("UnitId");
                unitName = data.getStringExtra("UnitName");
                isDecimal = data.getStringExtra("IsDecimal");
                lowerPrice = data.getStringExtra("LowerPrice");
                boolean isSaleType = getIntent().getBooleanExtra("IsSaleType",true);
                String clientPrice = data.getStringExtra("ClientPrice");
                String near_price = data.getStringExtra("NearPrice");
                String special_price = data.getStringExtra("SpecialPrice");
                String salePrice = data.getStringExtra("SalePrice");
                String pfPrice = data.getStringExtra("PFPrice");
                if (isSaleType) {
                	if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
                		refPrice = salePrice;
                		priceType ="1";
                	}
                	else
                		salePrice ="";
                } else {
                	if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                		refPrice = pfPrice;
                		priceType ="2";
                		salePrice = pfPrice;
                	}
                	else
                    	salePrice ="";
				}
                
                if(StringUtil.isStringNotEmpty(special_price)){
                	salePrice = special_price;
                    priceType = "7";
                	specialPrice = special_price;
                }else
                if (StringUtil.isStringNotEmpty(near_price)) {
                    salePrice = near_price;
                    priceType = "3";
                }else if (StringUtil.isStringNotEmpty(clientPrice)) {
                	salePrice = clientPrice;
                	priceType = "99";
                }
                // Writing priceEdit fires the price watcher, which updates the salePrice field and
                // the total.
                if(StringUtil.isStringNotEmpty(salePrice))
                	priceEdit.setText(StringUtil.parseMoneyEdit(salePrice, BaseActivity.MoneyDecimalDigits));

                unitNameDropDown.setText(unitName,true);
                // The reference label shows the chosen price, which may be a special or near
                // price, rather than refPrice.
                costPriceView.setText(String.format("%s/%s", StringUtil.parseMoneySplitView(salePrice, BaseActivity.MoneyDecimalDigits), unitName));

                selectedPrice = salePrice;
                String isMainUnit = data.getStringExtra("IsMainUnit");
                // A non-main unit takes its ratio from the result and recomputes the stock text.
                // The main unit resets the ratio to "1" and shows the raw storeCount.
                if(!"1".equals(isMainUnit))	{
					unitRatio = data.getStringExtra("UnitRatio");
                    updateUnitDisplay(data.getStringExtra("UnitRatio"), unitName);
                } else {
                	unitRatio = "1";
					stockCountView.setText(String.format("%s%s", this.storeCount, unitName));
                }
            }
            else if(requestCode == 2)	{//选择序列号/扫描序列号返回
            	// The count becomes the number of serials chosen. Setting it fires the count
            	// watcher, which recomputes the total.
            	if(data != null && data.hasExtra("SNList"))	{//有选序列号，更新最终选择的序列号
            		String selectedSnListStr = data.getStringExtra("SNList");
            		try {
						snList = new JSONArray(selectedSnListStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
            		if(snList != null)	
	            		countEdit.setText(""+snList.length());
	            	
            		// Without a warehouse, the first serial supplies it, and the product is
            		// queried again for that warehouse's stock.
            		if(StringUtil.isStringEmpty(warehouseId)&&snList!=null&&snList.length()>0){
            			try {
            				warehouseId = snList.getJSONObject(0).getString("WarehouseId");
							 warehouseName= snList.getJSONObject(0).getString("WarehouseName");
                            warehouseDropDown.setText(warehouseId, warehouseName);
                            saleAndStorageBusiness.queryMerchandiseById(warehouseId, productId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
            		}
            	}
            } else if (requestCode == 102 && resultCode == 3) {
            	priceType = data.getStringExtra("SelectedId");
                String price = data.getStringExtra("Price");
                FormEditText priceEdit = (FormEditText) findViewById(R.id.price);
                priceEdit.setText(price);
            } else if (requestCode == 3 && resultCode == 1) {
            	//选择仓库返回
            	warehouseId=data.getStringExtra("Id");
				 // A new warehouse triggers a fresh product query. An existing serial list is
				 // replaced by an empty one, because serials belong to the old warehouse.
				 warehouseName= data.getStringExtra("Name");
                warehouseDropDown.setText(warehouseId, warehouseName);
                try {
					saleAndStorageBusiness.queryMerchandiseById(warehouseId, productId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                if(snList != null)
                	snList = new JSONArray();//更换仓库后删除序列号选择
            }
        }
    }

    /**
     * Appends the given serial objects to SaleAddActivity.allSnMap under productId, creating the
     * map or the list when absent. A null or empty array changes nothing, and an element that
     * fails to read is skipped.
     */
    private void addSnToAllMap(JSONArray snJsonArray){
    	if(snJsonArray == null || snJsonArray.length() == 0)	{
    		return;
    	}
    	if(SaleAddActivity.allSnMap == null)
    		SaleAddActivity.allSnMap = new HashMap<String, List<JSONObject>>();

    	if(SaleAddActivity.allSnMap.containsKey(productId))	{
    		List<JSONObject> productSnList = SaleAddActivity.allSnMap.get(productId);
    		for(int i = 0;i<snJsonArray.length();i++)	{
    			try {
					productSnList.add(snJsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		SaleAddActivity.allSnMap.put(productId, productSnList);
    	}	
    	else	{
    		List<JSONObject> snList = new ArrayList<JSONObject>();
    		for(int i = 0;i<snJsonArray.length();i++)	{
    			try {
					snList.add(snJsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		SaleAddActivity.allSnMap.put(productId, snList);
    	}
    }
    
    /**
     * Same as addSnToAllMap, but for the static map of SaleAddForMultiWarehouseActivity.
     */
    private void addSnToMultiWarehouseMap(JSONArray snJsonArray){
    	if(snJsonArray == null || snJsonArray.length() == 0)	{
    		return;
    	}
    	if(SaleAddForMultiWarehouseActivity.allSnMap == null)
    		SaleAddForMultiWarehouseActivity.allSnMap = new HashMap<String, List<JSONObject>>();

    	if(SaleAddForMultiWarehouseActivity.allSnMap.containsKey(productId))	{
    		List<JSONObject> productSnList = SaleAddForMultiWarehouseActivity.allSnMap.get(productId);
    		for(int i = 0;i<snJsonArray.length();i++)	{
    			try {
					productSnList.add(snJsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		SaleAddForMultiWarehouseActivity.allSnMap.put(productId, productSnList);
    	}	
    	else	{
    		List<JSONObject> snList = new ArrayList<JSONObject>();
    		for(int i = 0;i<snJsonArray.length();i++)	{
    			try {
					snList.add(snJsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		SaleAddForMultiWarehouseActivity.allSnMap.put(productId, snList);
    	}
    }
    
    /**
     * Only warns with a toast and blocks nothing. saveProduct asks for confirmation separately.
     * The check runs only when checkSalePrice is 1 and the price is not empty.
     */
    void checkPriceBelowLower(){
    	if(checkSalePrice == 1)	{
    		//销售价格小于最低售价时提示
    		if(StringUtil.isStringNotEmpty(priceEdit.getText()))
    		{
    			isPriceChanged = false;
    			double salesUnitPrice = StringUtil.strToDouble(lowerPrice);
    			if(StringUtil.strToDouble(priceEdit.getText()) < salesUnitPrice)
    			{
    				AndroidUtil.showToastMessage(SaleProductEditActivity.this, "当前商品单价低于最低销售价", 1);
    			}
    		}
    	}
    }
    /**
     * Adds the price, count, total and tax-rate watchers. Each one recomputes the dependent fields
     * while holding isUpdating, so the field writes inside it do not cascade.
     */
    private void setupTextWatchers() {
		priceEdit.setOnTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An invalid price shows a toast and keeps the old salePrice, but the total is
				// still recomputed from that old value. For example, price 2.5 and count 4 give
				// total 10.00, and tax rate 13 gives tax 1.30.
				if (!isUpdating) {
					isUpdating = true;

						if (StringUtil.isStringEmpty(priceEdit.getText())) {
							isUpdating = false;
						} else {
							if(! StringUtil.isInputNumberAllowNegative(priceEdit.getText().toString()))
							{
								AndroidUtil.showToastMessage(SaleProductEditActivity.this,"请输入正确的单价，如2.00或2，必须小于10亿（不含）",1);
							}
							else
								salePrice = priceEdit.getText();
							if (StringUtil.isStringNotEmpty(saleCount)) {
								// priceEdit和totalAmtEdit动态计算
								double amount = StringUtil
										.strToDouble(saleCount)
										* StringUtil.strToDouble(salePrice);
								totalAmtEdit.setText(StringUtil.parseMoneyEdit(amount+"", MoneyDecimalDigits));
								double taxAmt = amount
										* StringUtil.strToDouble(taxRate) / 100;
								taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt + "",
										MoneyDecimalDigits));
							} else {
								totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
								taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",
										BaseActivity.MoneyDecimalDigits));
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
				// Runs even for text written by code, such as by the unit picker or the total
				// watcher, so those writes also arm the focus-loss check.
				isPriceChanged = true;
			}
		});
        
        // The low-price toast appears when the price field loses focus after a change.
        priceEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if(isPriceChanged && !hasFocus){
            	checkPriceBelowLower();
			}
		});
        

        countEdit.addTextChangedListener(new TextWatcher() {
        	// Keeps the text from before each change so a rejected decimal point can be undone.
        	String previousText = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!isUpdating) {
					isUpdating = true;
					
    				// For a whole-number unit, typing a dot restores the previous text, moves the
    				// cursor to the end and shows a toast.
    				if(isDecimal.equals("0") && s.toString().contains(".")){
    					countEdit.setText(previousText);
    					Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
    					AndroidUtil.showToastMessage(baseAct, "单位为 "+unitName+" 时，商品数量不能为小数。", 1);
    					isUpdating = false;
    					return;
    				}

					if (StringUtil.isStringEmpty(countEdit.getText().toString())){
						isUpdating = false;
					} else {
						/**
						 * 小数位长度限制
						 */
						if(StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())){
							String countStr =  countEdit.getText().toString();
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(countStr,UserLoginInfo.getInstances().getCountDecimalDigits()));
							Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
						} else if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit.getText().toString())) {
							AndroidUtil.showToastMessage(SaleProductEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
						} else
							saleCount = countEdit.getText().toString();
						// The price is re-read from priceEdit and multiplied with StringUtil.mul.
						// For example, 3 × 1.20 gives 3.60, and tax follows the taxRate field.
						if(StringUtil.isStringNotEmpty(salePrice)){
							salePrice = priceEdit.getText();
							double amount = StringUtil.mul(StringUtil.strToDouble(saleCount),StringUtil.strToDouble(salePrice));
							totalAmtEdit.setText(StringUtil.parseMoneyEdit(amount + "", MoneyDecimalDigits));
							double taxAmt = amount * StringUtil.strToDouble(taxRate) / 100;
							taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt + "",MoneyDecimalDigits));
						} else {
							totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",BaseActivity.MoneyDecimalDigits));
						}
						isUpdating = false;
						// Refreshes the plus and minus buttons after every accepted count change,
						// including changes made by the buttons and the serial picker.
						updateShortAndPlusButtons();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Editing the total works backwards to the price: total / count, for example 10 / 4 =
		// 2.50. Tax is computed from taxRateEdit. An empty or zero count sets price and tax to
		// 0.00 instead of dividing.
		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isUpdating)
				{
					isUpdating = true;
					if(StringUtil.isStringEmpty(totalAmtEdit.getText().toString()))	{
						isUpdating = false;
					}
					else	{
						String totalAmt = totalAmtEdit.getText().toString();
						if (StringUtil.isStringNotEmpty(saleCount)&& StringUtil.strToDouble(saleCount) != 0) {
							salePrice = StringUtil.parseMoneyEdit((StringUtil.div(StringUtil.strToDouble(totalAmt), StringUtil.strToDouble(saleCount)))+"",MoneyDecimalDigits);
							// isUpdating is still set, so the price watcher skips its
							// recalculation, but its afterTextChanged still marks the price as
							// changed.
							priceEdit.setText(salePrice);
							taxAmtEdit.setText(StringUtil.parseMoneyEdit((StringUtil.strToDouble(totalAmt)
									* StringUtil.strToDouble(taxRateEdit.getText()) / 100)+"",MoneyDecimalDigits));
						} else {
							priceEdit.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
							taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
						}
						isUpdating = false;				
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 编辑税率时，自动计算税金
		taxRateEdit.setOnTextChangedListener(new TextWatcher() {
			// Tax amount is total × rate / 100; for example, 200 × 6 / 100 = 12.00. An empty rate
			// sets tax to 0.00. A non-numeric rate is reset to "0" and gives tax 0.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (!isUpdating) {
					isUpdating = true;
					taxRate = taxRateEdit.getText();
					String baseAmt = "0";
					if (StringUtil.isStringEmpty(taxRate)) {
						taxAmtEdit.setText("0.00");
						isUpdating = false;
					} else {
						if(! StringUtil.isInputNumberAllowNegative(taxRate))
            			{
            				// This write happens while isUpdating is set, so the nested call
            				// returns at once.
            				taxRateEdit.setText("0");
            				taxRate = "0";
            			}
            			else{
            				// Explicit signs are refused, and so are rates outside 0–100. Either
            				// case returns before the tax amount is touched.
            				if (taxRate.contains("+") || taxRate.contains("-")) {
        						AndroidUtil.showToastMessage(BaseActivity.baseContext, "请输入正确的数字", 1);
                        		isUpdating = false;
        						return ;
        					} else if (StringUtil.strToDouble(taxRate) > 100 || StringUtil.strToDouble(taxRate) < 0) {
        						AndroidUtil.showToastMessage(BaseActivity.baseContext, "税率的合法范围为0~100", 1);
                        		isUpdating = false;
        						return ;
        					} else {
        						if (!taxRate.contains("+") && taxRate.contains("-")) {
        							
        						}
        						baseAmt = totalAmtEdit.getText().toString();
        					}
            			}
						

						taxRate = taxRateEdit.getText();
						double taxAmt = StringUtil.strToDouble(baseAmt)
								* StringUtil.strToDouble(taxRate) / 100;
						taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt + "",
								MoneyDecimalDigits));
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
	/**
	 * 按单位换算 商品可用库存
	 * @param unitRatio
	 * @param unitName
	 */
	private void updateUnitDisplay(String unitRatio, String unitName) {
		// Converts storeCount into whole selected units plus a main-unit remainder. For example,
		// 26 at ratio 12 gives 2 and 2. A ratio of 0 leaves the raw count as the whole-unit
		// figure.
		double unitRatioD= StringUtil.strToDouble(unitRatio);

		double storeCountDD = StringUtil.strToDouble(storeCount);
		LogUtil.d("cccccccc", ""+storeCountDD);
		double storeCountD = StringUtil.strToDouble(storeCount);
		int cellCount = (int) storeCountDD;
		if(unitRatioD != 0)
			cellCount = (int) StringUtil.div(storeCountDD, unitRatioD);

		double remainder = StringUtil
				.sub(storeCountD,
						(StringUtil.mul(cellCount, unitRatioD)));
		// The text built from the whole units and remainder is replaced by the getMultiUnitCount
		// result on the last line.
		if (0 < remainder){
			stockCountView.setText(StringUtil.roundReturnString((cellCount), 2) + unitName
					+ StringUtil.parseCountView(StringUtil.roundReturnString((remainder), 2) + mainUnitName));
		} else {
            if ("1".equals(isDecimal))
				stockCountView.setText(StringUtil.roundReturnString((cellCount), 2) + unitName);
			else
				stockCountView.setText(StringUtil.roundReturnString((cellCount), 2) + unitName);
		}
		stockCountView.setText(StringUtil.getMultiUnitCount(unitRatio, mainUnitName, unitName, storeCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

	}
	/**
	 * 根据 商品数量变化时，改变 减号 加号 按钮的状态值。
	 */
	void updateShortAndPlusButtons(){
		// The minus button only changes its look at counts of 1 or below. Its click handler
		// separately refuses to decrease from 1.
		if(StringUtil.strToDouble(countEdit.getText().toString()) <= 1)
		{
			shortBtn.setBackgroundResource(R.drawable.short_btn_false);
		}else{
			shortBtn.setBackgroundResource(R.drawable.short_btn_true);
		}
		int oweState = getIntent().getIntExtra("OweState", 0);
		// The plus button is limited only when negative stock is refused and stock is checked. For
		// example, curStoreCount 10, ratio 5 and count 2 give 10, so plus is disabled. In all
		// other cases, its state is left as it was.
		if(oweState==0&&isCheckStock){
			Double saleCountByUnit = StringUtil.strToDouble(countEdit.getText().toString()) * StringUtil.strToDouble(unitRatio);
			if(StringUtil.strToDouble(curStoreCount).equals(saleCountByUnit)) {
				plusBtn.setBackgroundResource(R.drawable.plus_btn_false);
				plusBtn.setEnabled(false);
			} else if (StringUtil.strToDouble(curStoreCount) < saleCountByUnit) {
                plusBtn.setBackgroundResource(R.drawable.plus_btn_false);
                plusBtn.setEnabled(false);
            }else {
				plusBtn.setBackgroundResource(R.drawable.plus_btn_true);
				plusBtn.setEnabled(true);
			}
		}
			
	}

	/**
	 * 折扣模式 相关变量 及方法
	 */
	private EditText discountEdit;

	/**
	 * 打开折扣模式
	 */
	private void enableDiscount(String discountRate) {
		// Shows the discount row, presets the rate and relabels the price as a discounted unit
		// price. On reloads (isWatcherSet true), it returns before adding the linked discount and
		// price watchers a second time.
		findViewById(R.id.ll_discount).setVisibility(View.VISIBLE);
		discountEdit.setText(discountRate);
		priceEdit.setLabel("折后单价(元)");
		if (isWatcherSet)
			return;
		discountEdit.addTextChangedListener(new TextWatcher() {
			String previousText = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// A rate accepted by validateAndAmendDiscountRate gives price = rate × refPrice /
				// 100, for example 85 × 20 / 100 = 17 with price decimal digits. An empty rate
				// sets the price to 0. Nothing is computed while refPrice is zero.
				if (ProductUtils.validateAndAmendDiscountRate(discountEdit, text, previousText)) {
					if (StringUtil.strToDouble(refPrice) != 0) {
						if (!isDiscountUpdating) {
							isDiscountUpdating = true;
							if (StringUtil.isStringNotEmpty(text)) {
								String newPrice = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(text, refPrice), 100.0), UserLoginInfo.getInstances().getPriceDecimalDigits());
								// Leaves the price alone while the user is typing in it, so the
								// two watchers do not fight over the same edit.
								if (getWindow().getCurrentFocus() != priceEdit) {
									priceEdit.setText(newPrice);
								}
							} else {
								priceEdit.setText(DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
							}
						}
						previousText = text;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Released only after the text change completes, so the price watcher's reaction
				// to the new price cannot write the rate back.
				isDiscountUpdating = false;
			}
		});
		// Reverse link: rate = 100 × price / refPrice, for example 100 × 17 / 20 = 85. Nothing is
		// computed while refPrice is zero.
		priceEdit.addTextChangedListener(new TextWatcher() {
			String previousText = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if (StringUtil.strToDouble(refPrice) != 0) {
					if (!isPriceUpdating) {
						isPriceUpdating = true;
						if (StringUtil.isStringNotEmpty(text)) {
							String newDiscountRate = DoubleUtil.getPriceStr(DoubleUtil.mul(100.0, DoubleUtil.div(text, refPrice)), UserLoginInfo.getInstances().getPriceDecimalDigits());
							if (getWindow().getCurrentFocus() != discountEdit) {
								discountEdit.setText(newDiscountRate);
							}
						}
					}
					previousText = text;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				isPriceUpdating = false;
			}
		});
	}
	/**
	 * Guard for the discount-to-price direction. It is kept separate from isUpdating, so these
	 * writes still let the price watcher recompute the total.
	 */
	private boolean isDiscountUpdating = false;

	/**
	 * Guard for the price-to-discount direction, reset in afterTextChanged of the second price
	 * watcher.
	 */
	private boolean isPriceUpdating = false;

}
