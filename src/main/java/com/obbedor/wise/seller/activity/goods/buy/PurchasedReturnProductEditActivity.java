/*
 * Lets the user edit one line of a purchase-return bill: the row at index position in
 * PurchasedReturnAddActivity.listData, covering unit, price, quantity, amount, tax, remark and
 * serial numbers. initViews reads the row's values from the launching intent and asks saleBusiness
 * for the product. When handle receives the ACT_QueryMerchandiseById reply, applyProductData fills
 * the views and only then binds the text watchers, so loading the starting values does not trigger
 * any recalculation. Unit, serial-number and price-system pickers return through onActivityResult
 * under request codes 1, 2 and 102. Saving validates the input, writes the fields back into the
 * listData row, updates the serial-number map and finishes; deleting removes the row instead.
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
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedReturnProductEditActivity extends BaseActivity 
{
	//数据接口
	SaleAndStorageBusiness saleBusiness = null;
	/**
	 * Product being edited; it is used for the product query, passed to each picker, and serves as
	 * the key into allSnMap.
	 */
	String productId = "";
	/**
	 * Overwritten by the PriceType extra in initViews, replaced by a price-system pick (request
	 * 102), and stored on save.
	 */
	String priceType = "1";
    /**
     * Set from the selected non-main unit's UnitRatio and reset to "1" when the main unit is
     * chosen; stored on save as UnitRatio.
     */
    String unitRatio = "1";
	/**
	 * Filled from the product reply; while it is empty, no image is loaded.
	 */
	String productImageUrl = "";
 
	private String logTag = "PurchasedReturnProductEditActivity";
	private TitleBarView titleBar = null;
	/**
	 * Text mirror of priceEdit; the watchers copy the field into it only when the input passes the
	 * number check, so it can lag behind the field.
	 */
	String price = "";
	/**
	 * Text mirror of countEdit, updated the same way; on save it is re-read from the field.
	 */
	String returnCount = "";
	String taxRate = "";//退货税率
	private String taxAmt = "";//退货税额
	/**
	 * Stays at Double.MAX_VALUE when the intent has no NoReturnCount, so the save check against it
	 * cannot fail.
	 */
	private double noReturnCount = 0;//未退货数量
	/**
	 * Falls back to noReturnCount when the intent has no AlreadyIOCount.
	 */
	private double alreadyIOCount = 0;//已入库总数量
	/**
	 * Read only when AlreadyIOCount is present, otherwise 0; save caps the quantity at
	 * alreadyIOCount minus this value.
	 */
	private double alreadyReturnCount = 0;//已退货数量
	/**
	 * Stock in main-unit terms, formatted by getCountByUnit; updateStockView splits it into the
	 * selected unit.
	 */
	private String stockCount = "";
	/**
	 * Index of the edited row in PurchasedReturnAddActivity.listData; save and delete both address
	 * the row through it.
	 */
	int position = 0;
	private DropDownView unitNameView = null;
	FormEditText priceEdit = null;
	EditText countEdit = null;
	FormEditText totalAmtEdit = null;

    FormEditText taxRateEdit = null;
    FormEditText taxAmtEdit = null;

	/**
	 * One flag shared by all four watchers: when one watcher sets another field's text, the second
	 * watcher sees the flag and does nothing, which stops the recalculations from feeding each
	 * other.
	 */
	boolean isTextWatcherBusy = false;
	/**
	 * SNManage value from the product reply; any value other than 0 turns on serial-number
	 * handling when isOpenSn is set.
	 */
	int snType = 0;
	private Button shortBtn = null;
	private Button plusBtn = null;
	private Button mustAddSnBtn = null;
	
	private String actionType = "";
	
	String unitId = "";
	private String unitName = "";
	private String isDecimal = "";
	private String mainUnitName = "";
	String warehouseId = "";
	private String warehouseName = "";
    private String branchName = "";
	/**
	 * Stays null when an SNList extra is present but empty, and becomes an empty array when the
	 * extra is absent.
	 */
	JSONArray snList = null;
	private double amount = 0;
	
	/**
	 * Snapshot of the serials the row had on entry, holding the same element objects; save and
	 * delete compare it with snList.
	 */
	private JSONArray snListCopy = null;
	
	private String remark = "";
	private FormRemarkEditText remarkEdit = null;
	
	/**
	 * Gates for the plus and minus buttons, recomputed by updateButtonStates after every count
	 * change.
	 */
	boolean canPlus = true;
	boolean canMinus = true;
	private TextView stockCountView = null;
    private TextView costPriceView = null;
	/**
	 * Starts empty and is replaced by the UnitList extra; applyProductData uses it when it is
	 * non-empty and otherwise uses the server's list.
	 */
	private JSONArray unitList = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.purchased_return_product_edit);

        // All setup, including the product query, runs in initViews.
        initViews();
    }

    private void initViews(){
        // The cost-price row is shown only to users who hold the Perm_JHPrice permission.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            this.findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
        }

        saleBusiness = new SaleAndStorageBusiness(this);

        titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
        productId = this.getIntent().getStringExtra("ProductId");
        returnCount = this.getIntent().getStringExtra("ReturnCount");
        price = this.getIntent().getStringExtra("ReturnPrice");
        taxRate = this.getIntent().getStringExtra("TaxRate");
        position = this.getIntent().getIntExtra("Position", 0);
        actionType = this.getIntent().getStringExtra("ActionType");

        // The remark keeps its empty default unless the intent carries ReturnRemark.
        if(this.getIntent().hasExtra("ReturnRemark"))
        	remark = this.getIntent().getStringExtra("ReturnRemark");
        
        remarkEdit = (FormRemarkEditText)this.findViewById(R.id.remark);
        remarkEdit.setMaxLength(100);
        
        // Product type 2 hides the remark field.
        if(BusiUtil.getProductType() == 2)
        	remarkEdit.setVisibility(View.GONE);

        // If the extra does not parse, the stack trace is printed and unitList stays empty, so
        // applyProductData falls back to the server's unit list.
        if(this.getIntent().hasExtra("UnitList")){
            try {
                this.unitList = new JSONArray(this.getIntent().getStringExtra("UnitList"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(this.getIntent().hasExtra("NoReturnCount")){
        	noReturnCount = StringUtil.strToDouble(this.getIntent().getStringExtra("NoReturnCount"));
        }else{
            noReturnCount = Double.MAX_VALUE;
        }
        
        // Example: with NoReturnCount "5" and no AlreadyIOCount, alreadyIOCount becomes 5 and
        // alreadyReturnCount stays 0, so both quantity caps are 5.
        if(this.getIntent().hasExtra("AlreadyIOCount")){
        	
        	alreadyIOCount = StringUtil.strToDouble(this.getIntent().getStringExtra("AlreadyIOCount"));
        	alreadyReturnCount = this.getIntent().getDoubleExtra("AlreadyReturnCount",0);
        }else
        	alreadyIOCount = noReturnCount;
        
        unitId = this.getIntent().getStringExtra("UnitId");
        unitName = this.getIntent().getStringExtra("UnitName");
        isDecimal = this.getIntent().getStringExtra("IsDecimal");
        warehouseId = this.getIntent().getStringExtra("WarehouseId");
        warehouseName = this.getIntent().getStringExtra("WarehouseName");
        branchName = this.getIntent().getStringExtra("BranchName");
        priceType = this.getIntent().getStringExtra("PriceType");

        // The copy is taken element by element so that snListCopy keeps the entry state after
        // snList is replaced by a serial-picker result.
        if(this.getIntent().hasExtra("SNList")){
        	try {
				if(StringUtil.isStringNotEmpty(this.getIntent().getStringExtra("SNList")))
					snList = new JSONArray(this.getIntent().getStringExtra("SNList"));
			
				if(snList != null){
					snListCopy = new JSONArray();
					for (int i = 0; i < snList.length(); i++) 
					{
						snListCopy.put(snList.get(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
        	snList = new JSONArray();
        }
        
        // An empty or missing tax rate becomes "0", so the watchers' total × rate / 100 yields a
        // zero tax amount.
        if(StringUtil.isStringEmpty(taxRate)){
            taxRate = "0";
        }
        // Only shown in applyProductData; it is not recomputed until a watcher fires.
        taxAmt = this.getIntent().getStringExtra("TaxAmt");
        
        unitNameView = (DropDownView)this.findViewById(R.id.unitName);
        priceEdit = (FormEditText)this.findViewById(R.id.price);
        priceEdit.initLabel(1.5f);
        countEdit = (EditText)this.findViewById(R.id.count);
        totalAmtEdit = (FormEditText)this.findViewById(R.id.totalAmt);

        taxRateEdit = (FormEditText)this.findViewById(R.id.taxRate);
        taxAmtEdit = (FormEditText)this.findViewById(R.id.taxAmt);
        
        shortBtn = (Button)this.findViewById(R.id.short_btn);
        plusBtn = (Button)this.findViewById(R.id.plus_btn);
        mustAddSnBtn = (Button)this.findViewById(R.id.must_add_sn_btn);

        // The tax row is shown only when purchase tax is switched on; save validates the rate only
        // in that case.
        if(1 == BaseActivity.isOpenPurchaseTaxRate){
            this.findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.ll_rate).setVisibility(View.GONE);
        }

        // Views are filled only once the product reply reaches handle; a JSONException here leaves
        // the screen unfilled.
        try {
            saleBusiness.queryMerchandiseById(warehouseId,productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        titleBar.setTitle("退货商品");
        ((TextView)this.findViewById(R.id.title)).setText("退货信息");
        // 保存
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
        
        // 删除
        this.findViewById(R.id.delete_product).setOnClickListener(this::onDeleteProductClick);
        
    	// Captured by the price-system click lambda below and forwarded to that picker.
    	String contactName = this.getIntent().getStringExtra("ContactName");
    	
        LinearLayout btn = (LinearLayout)this.findViewById(R.id.btn);
        btn.setVisibility(View.VISIBLE);
        // 价格体系
        btn.setOnClickListener(v -> onPriceSelectClick(contactName, v));
        
        // 查看商品图片
        this.findViewById(R.id.product_image).setOnClickListener(this::onImageClick);
    }
    
    /**
     * 点击选择序列号
     * @param v
     */
    final void onSelectSnClick(View v) 
    {
		// Opens the serial picker under request code 2 and passes the current selection;
		// onActivityResult sets the count from the returned list.
		Intent intent = new Intent();
		intent.setAction(WiseActions.SelectSn_Action);
		intent.putExtra("ProductId", productId);
		intent.putExtra("classType", "addBuyReturn");
		intent.putExtra("WarehouseId", warehouseId);
		if(snList != null)
			intent.putExtra("SNList", snList.toString());
		
		// A BuyDetailId is forwarded only when PurchasedReturnAddActivity.relateBuy is set.
		if(PurchasedReturnAddActivity.relateBuy)
			intent.putExtra("BuyDetailId", this.getIntent().getStringExtra("BuyDetailId"));
		
		// The result of SaleAddActivity.filterSn is passed as OtherSelectedSn whenever it is not
		// null.
		JSONArray otherSnArray = SaleAddActivity.filterSn(productId, snList);
		
		if(otherSnArray != null)
			intent.putExtra("OtherSelectedSn", otherSnArray.toString());
		
		startActivityForResult(intent, 2);
	}
    
	/**
	 * Lowers the count by one only when it is above 1; a value of 1 or less stays as it is.
	 */
	final void onMinusClick(View v) 
	{
		if(!canMinus)
			return;
		
		String text = countEdit.getText().toString();
		try 
		{
			// Decimal text keeps its decimal places, so "2.5" becomes "1.5" and "3" becomes "2";
			// empty text becomes "0" and any parse failure falls back to "0".
			if(StringUtil.isStringEmpty(text))
				countEdit.setText("0");
			else if (StringUtil.strToDouble(text) > 1)
			{
				if(text.indexOf(".") > -1)
					countEdit.setText(StringUtil.formatCount(Double.parseDouble(text) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
				else
					countEdit.setText((Integer.parseInt(text) - 1)+"");
			}
		} catch (Exception e) 
		{
			countEdit.setText("0");
		}
		
		// Each setText above also fires the count watcher once it is bound, which recomputes the
		// amount and tax.
		updateButtonStates();
	}
	
	/**
	 * Raises the count by one: empty text becomes "1", "2" becomes "3", "2.5" becomes "3.5", and a
	 * parse failure falls back to "1".
	 */
	final void onPlusClick(View v) 
	{
		if(!canPlus)
			return;
		
		String text = countEdit.getText().toString();
		try 
		{
			if(StringUtil.isStringEmpty(text))
				countEdit.setText("1");
			else if(text.indexOf(".") > -1)
				countEdit.setText(StringUtil.formatCount(Double.parseDouble(text) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
			else
				countEdit.setText((Integer.parseInt(text) + 1)+"");
			
		} catch (Exception e) 
		{
			countEdit.setText("1");
		}
		
		updateButtonStates();
	}

    //保存
    final void onSaveClick(View v) {
        saveProductEdit();
    }
	
    /**
     * Opens the unit picker under request code 1 with the current unitId so it can be marked; the
     * choice comes back through onActivityResult.
     */
    final void onUnitSelectClick(JSONArray unitList, View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.BillProductUnitSelect_Action);
        intent.putExtra("UnitList", unitList.toString());
        intent.putExtra("UnitId", unitId);
        startActivityForResult(intent, 1);
    }

    final void onDeleteProductClick(View v) {
        // Deletion happens only after the user confirms, in onDeleteConfirm.
        confirm("确认要从进货退货单中删除该商品吗?", this::onDeleteConfirm);
    }

    final void onDeleteConfirm(DialogInterface dialog, int which) {
        // In serial mode without IO, the entry serials that are still selected are removed from
        // the shared map before the row is dropped.
        if(isOpenSn && snType != 0 && BaseActivity.IsOpenIO == 0){//删除时,把选择的序列号从All中移除
            removeSnFoundInNewList();
        }
        // Removing by position shifts every later row in listData down by one.
        PurchasedReturnAddActivity.listData.remove(position);
        baseAct.finish();
    }

    /**
     * Opens the price-system picker under request code 102; onActivityResult accepts its answer
     * only when the result code is 3.
     */
    final void onPriceSelectClick(String contactName,View v){
        Intent intent = new Intent();
        intent.setAction(WiseActions.PriceSelect_Action);
        intent.putExtra("Type", "3");
        intent.putExtra("ContactName", contactName);
        intent.putExtra("ProductUnit", this.unitId);
        intent.putExtra("ProductId", productId);
        intent.putExtra("SelectedId", priceType);
        intent.putExtra("Price", priceEdit.getText().toString());

        startActivityForResult(intent, 102);
    }

    final void onImageClick(View v){
        showProductImage(productImageUrl);
    }

	/**
	 * Does nothing unless actionType equals BuyReturnAdd_Action. Validation failures show an alert
	 * and keep the screen open; on success the row is updated and the screen finishes.
	 */
	void saveProductEdit()
	{
		try 
		{
			if(actionType.equals(WiseActions.BuyReturnAdd_Action)){

				JSONArray ja = new JSONArray();

				// The fields are read afresh because the mirrored strings may lag behind rejected
				// input.
				price = priceEdit.getText().toString();
				returnCount = countEdit.getText().toString();

                taxRate = taxRateEdit.getText().toString();
                taxAmt = taxAmtEdit.getText();
				
				remark = remarkEdit.getText().toString();
				
				// Builds one rule object per field, with label, required flag, value and rule
				// type, and checks them all in one validatorData call.
				ja.put(new JSONObject().put(Validator.Param_Tip, "单价").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, price).put(Validator.Param_Type, 4));
                ja.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, returnCount).put(Validator.Param_Type, 16));
                ja.put(new JSONObject().put(Validator.Param_Tip, "总金额").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, totalAmtEdit.getText()).put(Validator.Param_Type, 4));

                // The tax rate is validated only when purchase tax is switched on, matching the
                // row's visibility.
                if(1 == BaseActivity.isOpenPurchaseTaxRate){
                    ja.put(new JSONObject().put(Validator.Param_Tip, "税率").put(Validator.Param_MustInput, true)
                            .put(Validator.Param_Value, taxRate).put(Validator.Param_Type, 15));
                }

				JSONObject validatorObj = Validator.validatorData(ja);
				if(!validatorObj.getBoolean(Validator.Param_CanExecute)){
					alert(validatorObj.getString(Validator.Param_ErrorMsg));
					return;
				}
				
				// Example: noReturnCount 5, alreadyIOCount 8 and alreadyReturnCount 4 allow at
				// most min(5, 8 − 4) = 4, so entering 5 fails the third check.
				if(StringUtil.strToDouble(returnCount) <= 0){
					alert("退货数量必须大于0。");
					return;
				}

				if(StringUtil.strToDouble(returnCount) > noReturnCount){
					alert("退货数量不能大于未退货数量。");
					return;
				}
				
				if(StringUtil.strToDouble(returnCount) > DoubleUtil.sub(alreadyIOCount,alreadyReturnCount)){
					alert("退货数量不能大于已入库数量。");
					return;
				}
				
				// A unit with isDecimal "0" accepts only whole quantities.
				if ("0".equals(isDecimal) && !CommonUtil.checkInt(returnCount)) {
					alert("单位为 " + unitName + " 时，商品数量不能为小数。");
					return;		
				}

                PurchasedReturnAddActivity.listData.get(position).put("TaxRate", taxRate);
                PurchasedReturnAddActivity.listData.get(position).put("TaxAmt", taxAmt);

                // After-tax amount is the line total plus the tax amount, for example 100 + 13 =
                // 113.
                PurchasedReturnAddActivity.listData.get(position).put("AfterTaxAmt",
                        StringUtil.strToDouble(StringUtil.strToDouble(totalAmtEdit.getText()) + StringUtil.strToDouble(taxAmt) + ""));

				PurchasedReturnAddActivity.listData.get(position).put("ProductUnitName", unitName);
				PurchasedReturnAddActivity.listData.get(position).put("ProductUnit", unitId);
		        PurchasedReturnAddActivity.listData.get(position).put("IsDecimal", isDecimal);
		        
		        PurchasedReturnAddActivity.listData.get(position).put("ReturnAmt", totalAmtEdit.getText());
		        PurchasedReturnAddActivity.listData.get(position).put("ReturnPrice", price);
		        PurchasedReturnAddActivity.listData.get(position).put("ReturnCount", returnCount);
				PurchasedReturnAddActivity.listData.get(position).put("PriceType", priceType);
                PurchasedReturnAddActivity.listData.get(position).put("UnitRatio", unitRatio);
		        PurchasedReturnAddActivity.listData.get(position).put("ReturnRemark",remark);

				// In serial mode without IO, the stored quantity is the number of selected
				// serials, overriding the typed count. Serials dropped since entry are removed
				// from the shared map first, and then every current serial is appended.
				if(isOpenSn && snType != 0 && IsOpenIO == 0)
		        {
					PurchasedReturnAddActivity.listData.get(position).put("SNList", snList);
					PurchasedReturnAddActivity.listData.get(position).put("ReturnCount", snList.length()+"");
					removeSnMissingFromNewList();
                    //新加序列号--->添加进去
                    addSnToAllSnMap(snList);
				}
				
				// Finishes only on success; a JSONException leaves the screen open.
				this.finish();
				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * 原序列号中有、而当前序列号中没有的，从全部已选序列号中移除
	 */
	private void removeSnMissingFromNewList(){
		// Compares the lists by SerialId, old against new. Example: entry {A,B} and current {B,C}
		// remove A; if snList is null, every entry serial is removed.
		if(snListCopy != null){
    		for (int i = 0; i < snListCopy.length(); i++) 
			{
    			try {
					String old_SerialId = snListCopy.getJSONObject(i).getString("SerialId");
					
					boolean hasInNew = false;
					if (snList != null) {

						for (int j = 0; j < snList.length(); j++) {
							String new_SerialId = snList.getJSONObject(j).getString("SerialId");
							if (new_SerialId.equals(old_SerialId)) {
								hasInNew = true;
								break;
							}
						}
					}
					if (!hasInNew) {//删除,旧集合,Old,不再存在于新集合中
						SaleAddActivity.removeSnFromAllSnMap(productId, old_SerialId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 原序列号中仍在当前序列号中的，从全部已选序列号中移除
	 */
	void removeSnFoundInNewList(){
		// The inverse of removeSnMissingFromNewList: with entry {A,B} and current {B,C}, only B is
		// removed. It is used when the row is deleted.
		if(snListCopy != null){
    		for (int i = 0; i < snListCopy.length(); i++)
			{
    			try {
					String old_SerialId = snListCopy.getJSONObject(i).getString("SerialId");

					boolean hasInNew = false;
					if (snList != null) {

						for (int j = 0; j < snList.length(); j++) {
							String new_SerialId = snList.getJSONObject(j).getString("SerialId");
							if (new_SerialId.equals(old_SerialId)) {
								hasInNew = true;
								break;
							}
						}
					}
					if (hasInNew) {
						SaleAddActivity.removeSnFromAllSnMap(productId, old_SerialId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private void addSnToAllSnMap(JSONArray snArray){
		// A null or empty array, or a missing allSnMap, leaves the map untouched.
		if(snArray == null || snArray.length() == 0 || allSnMap == null) return;

		List<JSONObject> snSelectedList = null;

		//allSnMap:存放所有选择的序列号
		if(allSnMap.containsKey(productId)){
			snSelectedList = allSnMap.get(productId);
			for (int i = 0; i < snArray.length(); i++) {
				try {
					snSelectedList.add(snArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allSnMap.put(productId,snSelectedList);
		}else{
			snSelectedList = new ArrayList<>();
			for (int i = 0; i < snArray.length(); i++) {
				try {
					snSelectedList.add(snArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allSnMap.put(productId,snSelectedList);
		}
	}
    
    @Override
    public void handle(Object response, MessageType messageType) 
	{
		try 
		{
			// A failed reply shows its message in a dialog. A successful reply is used only for
			// the product query; replies to other actions are ignored.
			if (response instanceof BusinessData) 
			{
				BusinessData businessData = (BusinessData) response;
				
				if (!businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) 
				{
					sendMessageToActivity(businessData.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				} else 
				{
					if("ACT_QueryMerchandiseById".equals(businessData.getActionName()))
					{
						applyProductData(businessData);
					}
				}
			}
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

    //更新数量按钮样式
    void updateButtonStates() {
        // The minus gate matches onMinusClick, which only decrements counts above 1.
        double count = StringUtil.strToDouble(countEdit.getText().toString());

        if (count <= 1) {
            //减号不可点击
            shortBtn.setBackgroundResource(R.drawable.short_btn_false);
            canMinus = false;
        } else {
            canMinus = true;
            shortBtn.setBackgroundResource(R.drawable.short_btn_true);
        }

        // Plus stays enabled only while at least one more unit fits under both noReturnCount and
        // alreadyIOCount. Example: caps 5 and 3 with count 2 give 3 and 1, so plus is enabled; at
        // count 3 the second result is 0 and plus is disabled.
        double outCount = StringUtil.sub(noReturnCount,count);
        double notIOCount = StringUtil.sub(alreadyIOCount,count);

        if (outCount >= 1 && notIOCount >= 1) {
            //加号可点击
            plusBtn.setBackgroundResource(R.drawable.plus_btn_true);
            canPlus = true;
        } else {
            plusBtn.setBackgroundResource(R.drawable.plus_btn_false);
            //加号不可点击
            canPlus = false;
        }
    }
	
	private void applyProductData(BusinessData businessData) {
		try 
		{
			JSONObject data = businessData.getData().getJSONObject("Data");
			
			// The product's serial-management mode, kept at 0 when the reply has no such field.
			if(data.has(PurchasedModifyDataAdapter.PARAM_SNManage))
				snType = data.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
			
			if(snType != 0 && isOpenSn){
				findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}
			// In serial mode without IO the quantity cannot be typed or stepped and follows the
			// serials picked through mustAddSnBtn; otherwise the plus and minus buttons are wired.
			if(snType != 0 && isOpenSn && BaseActivity.IsOpenIO == 0){
				shortBtn.setVisibility(View.GONE);
				plusBtn.setVisibility(View.GONE);
				mustAddSnBtn.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);
				
				mustAddSnBtn.setOnClickListener(this::onSelectSnClick);
			}
			else{
				shortBtn.setVisibility(View.VISIBLE);
				countEdit.setEnabled(true);
				plusBtn.setVisibility(View.VISIBLE);
				mustAddSnBtn.setVisibility(View.GONE);
				shortBtn.setOnClickListener(this::onMinusClick);
				plusBtn.setOnClickListener(this::onPlusClick);
			}
			
			stockCountView = (TextView)this.findViewById(R.id.product_stockCount);
			// With multiple warehouses, the stock label reads as available stock.
			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
				((TextView)findViewById(R.id.tv_stock_count)).setText("可用库存：");
			}

			costPriceView = (TextView) this.findViewById(R.id.cost_price);
			
			remarkEdit.setText(remark);
			
			String productName = data.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
			TextView txt = (TextView)this.findViewById(R.id.product_name);
			txt.setText(productName);
			
			String productForm = data.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
			TextView productFormText = (TextView)this.findViewById(R.id.product_form);
			productFormText.setText(StringUtil.replaceNullStr(productForm));
			
			// Product type 2 hides the attribute row; otherwise the formatted property list is
			// shown, or an empty value when the reply has none.
			if(BusiUtil.getProductType() == 2)
	        	this.findViewById(R.id.attribute_ll).setVisibility(View.GONE);
	        else
	        {
	        	this.findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
		        String formatPropertyList = "";
		        
		        if(data.has(PurchasedModifyDataAdapter.PARAM_PropertyList))
					formatPropertyList = BusiUtil.formatPropertyList(data.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
		        
		        TextView attributeText = (TextView)this.findViewById(R.id.attribute);
		        attributeText.setText(StringUtil.replaceNullStr(formatPropertyList));
	        }
			
			// Formats the stock in main-unit terms; the unit handling below either splits it by
			// unit ratio or shows it with the main unit name.
			stockCount = StringUtil.getCountByUnit(data.getString(PurchasedModifyDataAdapter.PARAM_StockCount),isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			JSONArray unitList;
			
			if(null != this.unitList && this.unitList.length() >0){
                unitList = this.unitList;
            }else
            	unitList = data.getJSONArray("UnitList");
			
			String mainUnitId="";
			String mainBuyPrice="";
			
			// Takes the first unit with IsMainUnit 1; if none exists, mainUnitId and mainBuyPrice
			// stay empty.
			for (int i = 0, size = unitList.length(); i < size; i++)  
	        {

	        	if(unitList.getJSONObject(i).getInt("IsMainUnit") == 1)
	        	{
	        		mainUnitName = unitList.getJSONObject(i).getString("UnitName");
	        		mainUnitId = unitList.getJSONObject(i).getString("UnitId");
                    mainBuyPrice = unitList.getJSONObject(i).getString("BuyPrice");
					break;
	        	}
	        	
	        }
			
			// When the row's unit matches a non-main unit (ignoring case), that unit's ratio
			// drives the stock split and its buy price is shown.
			for (int i = 0, size = unitList.length(); i < size; i++)  
	        {
				if(unitList.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase())
						&& unitList.getJSONObject(i).getInt("IsMainUnit") == 0){

				    unitRatio = unitList.getJSONObject(i).getString("UnitRatio");
					updateStockView(unitRatio,unitName);

					costPriceView.setText(StringUtil.parseMoneySplitView(
							unitList.getJSONObject(i).getString("BuyPrice"),BaseActivity.MoneyDecimalDigits)+"/"+unitName);

					break;
		        	
				}
	        }
			
			//原本就是主单位时
			if(mainUnitId.toLowerCase().equals(unitId.toLowerCase())){
                stockCountView.setText(stockCount + mainUnitName);
                costPriceView.setText(StringUtil.parseMoneySplitView(mainBuyPrice,BaseActivity.MoneyDecimalDigits)+"/"+mainUnitName);

            }

			unitNameView.setText(unitName);
			// The unit picker is offered only when there is more than one unit and the intent has
			// no non-empty BuyDetailId; otherwise the view gets setDisable(false) and loses its
			// click listener.
			if ((unitList.length() > 1)&&(!StringUtil.isStringNotEmpty(this.getIntent().getStringExtra("BuyDetailId")))) {
				unitNameView.setOnClickListener(v -> onUnitSelectClick(unitList, v));
			} else {
				unitNameView.setDisable(false);
				unitNameView.setOnClickListener(null);
			}

			// These setText calls run before bindTextWatchers, so they fill the fields without
			// starting any recalculation.
			priceEdit.setText(StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits));

			countEdit.setText(StringUtil.getCountByUnit(returnCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			// The starting total is count × price, for example 3 × 12.5 = 37.5, formatted to the
			// money decimal digits; the tax amount comes from the intent unchanged.
			totalAmtEdit.setText(StringUtil.parseMoneyEdit((StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(price)) + "", BaseActivity.MoneyDecimalDigits));
			taxRateEdit.setText(taxRate);
			taxAmtEdit.setText(StringUtil.parseMoneyEdit(taxAmt,BaseActivity.MoneyDecimalDigits));
			
			if(data.has(PurchasedModifyDataAdapter.PARAM_ProductImg))
			 	productImageUrl = data.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
			
			ImageView productImageView = (ImageView)this.findViewById(R.id.product_image);
			
			// The image loads only when a URL exists; no_photo serves as the placeholder and
			// isHidePicture is passed to the loader.
			if(StringUtil.isStringNotEmpty(productImageUrl))
		        new AsyncImageLoader(this,isHidePicture).loadDrawableByPicasso(productImageView, productImageUrl, R.drawable.no_photo);
			
			// The watchers must be bound last; binding them earlier would make the starting
			// setText calls overwrite the intent's tax amount.
			updateButtonStates();
			bindTextWatchers();
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A missing result intent is ignored; the result code is checked only for request 102.
		if(data != null)
		{
			// Unit pick: the price becomes NearPrice when it is present, otherwise BuyPrice, and
			// only with Perm_JHPrice. Setting priceEdit fires the price watcher, which recomputes
			// the amount and tax.
			if(1 == requestCode) 
            {
                unitId = data.getStringExtra("UnitId");
                unitName = data.getStringExtra("UnitName");
                isDecimal = data.getStringExtra("IsDecimal");
                
                String unitNearBuyPrice = data.hasExtra("NearPrice")?data.getStringExtra("NearPrice"):data.getStringExtra("BuyPrice");
                String unitBuyPrice = data.getStringExtra("BuyPrice");

                if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
					priceEdit.setText(StringUtil.parseMoneyEdit(unitNearBuyPrice, BaseActivity.MoneyDecimalDigits));
				}

                unitNameView.setText(unitName,true);
                costPriceView.setText(StringUtil.parseMoneySplitView(unitBuyPrice, BaseActivity.MoneyDecimalDigits)+"/"+unitName);

                // A non-main unit takes its ratio from the result and splits the stock by it; the
                // main unit resets the ratio to "1" and shows the stock as is.
                if(!"1".equals(data.getStringExtra("IsMainUnit"))){
                    this.unitRatio = data.getStringExtra("UnitRatio");
                    updateStockView( unitRatio,unitName);

                }else{
                    this.unitRatio = "1";
                	stockCountView.setText(stockCount + unitName);

				}
            }else if(requestCode == 2) {
	            // If the returned list does not parse, snList keeps its previous value and the
	            // count is set from that list instead.
	            if(data != null && data.hasExtra("SNList")){
	            	String result = data.getStringExtra("SNList");
	                try {
						snList = new JSONArray(result);
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
	            	
	                if(snList != null)
		            {
		            	// Setting the count to the number of serials fires the count watcher,
		            	// which recomputes the amount and tax.
		            	countEdit.setText(snList.length()+"");
		            }
	            }
	        } else if (requestCode == 102 && resultCode == 3) {
				// The local price and priceEdit shadow the fields but point at the same view; the
				// price watcher then refreshes the price field and the totals.
				priceType = data.getStringExtra("SelectedId");
				String price = data.getStringExtra("Price");
				FormEditText priceEdit = (FormEditText) this.findViewById(R.id.price);
				priceEdit.setText(price);
			}
		}
	}
	
	/**
	 * Splits main-unit stock into whole selected units plus a main-unit remainder. Example: stock
	 * 25 with ratio 12 gives 2 and a remainder of 25 − 24 = 1, shown as 2 + unitName + 1 +
	 * mainUnitName. A zero ratio skips the division.
	 */
	private void updateStockView(String unitRatio,String unitName){

        double uRatio = StringUtil.strToDouble(unitRatio);
        double tempStockCount = StringUtil.strToDouble(stockCount);
        double tempStockCount1 = StringUtil.strToDouble(stockCount);
        int tempStockCount2 = (int)tempStockCount;

        if(uRatio != 0)
            tempStockCount2 = (int)(tempStockCount / uRatio);

        tempStockCount1 = tempStockCount1 - uRatio * tempStockCount2;

        if(0.0 < tempStockCount1)
            stockCountView.setText(
                    StringUtil.getCountByUnit(tempStockCount2, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()) + unitName +
                            StringUtil.getCountByUnit(tempStockCount1,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName);
        else
            stockCountView.setText(StringUtil.getCountByUnit(tempStockCount2, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()) + unitName);
    }
	
	private void bindTextWatchers() 
	{

        // Price change: total = returnCount × price and tax = total × taxRate / 100. Example:
        // count 4, price 2.5, rate 13 give 10.00 and 1.30. Invalid input shows a toast and keeps
        // the old price field, and an empty count zeroes both results.
        priceEdit.setOnTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isTextWatcherBusy) {
                    isTextWatcherBusy = true;
                    if (StringUtil.isStringEmpty(priceEdit.getText())) {
                        isTextWatcherBusy = false;
                    } else {

                        if (!StringUtil.isInputNumberAllowNegative(priceEdit.getText())) {
                            AndroidUtil.showToastMessage(PurchasedReturnProductEditActivity.this, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
                        } else {
                            price = priceEdit.getText();
                        }

                        if (StringUtil.isStringNotEmpty(returnCount)) {

                            double amt = StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(price);

                            String amtText = StringUtil.parseMoneyEdit(amt+"",MoneyDecimalDigits);
                            totalAmtEdit.setText(amtText);

                            double rate = amt * StringUtil.strToDouble(taxRate)/100;

                            taxAmtEdit.setText(StringUtil.parseMoneyEdit(rate+"", MoneyDecimalDigits));

                        }else{
                            String amtText = StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits);
                            totalAmtEdit.setText(amtText);
                            taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
                        }

                        isTextWatcherBusy = false;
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
		
		countEdit.addTextChangedListener(new TextWatcher() {
			
			// Holds the text from before each edit, so decimal input on a whole-number unit can be
			// reverted to it.
			String preStr = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{

                if (!isTextWatcherBusy)
                {
                    isTextWatcherBusy = true;

                    // Restoring preStr fires this watcher again, but the busy flag makes that
                    // nested call return early.
                    if(isDecimal.equals("0") && s.toString().contains("."))  {
                        //单位非小数,输入小数,置无效
                        countEdit.setText(preStr);
                        Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
                        AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName + " 时，商品数量不能为小数。",1);
                        isTextWatcherBusy = false;
                        return;
                    }

                    if (StringUtil.isStringEmpty(countEdit.getText().toString())) {
                        isTextWatcherBusy = false;
                        return;
                    }

                    //不能超过设置的数量小数位
                    if (StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(),UserLoginInfo.getInstances().getCountDecimalDigits())) {
                        //超过--过滤
                        String orignValue = countEdit.getText().toString();
                        alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits()
                                + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                        countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(orignValue,UserLoginInfo.getInstances().getCountDecimalDigits()));

                        Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
                    } else {
                        if (!StringUtil.isInputNumberAllowNegative(countEdit.getText().toString())) {
                            AndroidUtil.showToastMessage(PurchasedReturnProductEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
                        } else {
                            returnCount = countEdit.getText().toString();
                        }
                    }

                    // The total is computed from the current price field, so a price rejected
                    // earlier by the price watcher is used here as well.
                    price = priceEdit.getText();
                    if (StringUtil.isStringNotEmpty(price)) {
                        double amt = StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(price);

                        String amtText = StringUtil.parseMoneyEdit(amt+"",MoneyDecimalDigits);
                        totalAmtEdit.setText(amtText);

                        double rate = amt * StringUtil.strToDouble(taxRate)/100;

                        taxAmtEdit.setText(StringUtil.parseMoneyEdit(rate+"", MoneyDecimalDigits));
                    } else {
                        String amtText = StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits);
                        totalAmtEdit.setText(amtText);
                        taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00", MoneyDecimalDigits));
                    }

                    isTextWatcherBusy = false;
                }
                // Runs outside the busy guard, so the button states also refresh on the nested
                // setText calls above, except on the two early returns.
                updateButtonStates();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				preStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Total change works backwards: price = total / returnCount and tax = total × rate / 100.
		// Example: total 30, count 4, rate 13 give 7.50 and 3.90. Invalid input resets the field
		// to "0", and an empty or zero count zeroes price and tax instead of dividing.
		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
                if (!isTextWatcherBusy)
                {
                    isTextWatcherBusy = true;

                    String amtStr = "0";

                    if (StringUtil.isStringEmpty(totalAmtEdit.getText().toString()) ) {
                        isTextWatcherBusy = false;
                        return;
                    }

                    if (!StringUtil.isInputNumberAllowNegative(totalAmtEdit.getText().toString())) {
                        totalAmtEdit.setText("0");
                    } else {
                        amtStr = totalAmtEdit.getText().toString();//在非空情况下赋值
                    }

                    if (StringUtil.isStringNotEmpty(returnCount) && (StringUtil.strToDouble(returnCount) != 0))
                    {

                        String price = StringUtil.parseMoneyEdit(StringUtil.strToDouble(amtStr) / StringUtil.strToDouble(returnCount)+ "",MoneyDecimalDigits);
                        // The price watcher is blocked by the busy flag here, so the price field
                        // is refreshed only later, by the count watcher or on save.
                        priceEdit.setText(price);



                        double rate = StringUtil.strToDouble(amtStr) * StringUtil.strToDouble(taxRateEdit.getText()) / 100;
                        taxAmtEdit.setText(StringUtil.parseMoneyEdit(rate+"",MoneyDecimalDigits));

                    } else {
                        priceEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
                        taxAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",MoneyDecimalDigits));
                    }

                    isTextWatcherBusy = false;

                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

        taxRateEdit.setOnTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

                if (!isTextWatcherBusy)
                {
                    isTextWatcherBusy = true;

                    taxRate = taxRateEdit.getText();

                    // A rate outside 0–100, or one rejected by isInputNumberAllowZero, only shows
                    // a toast; the tax amount is left unrecomputed.
                    if(StringUtil.strToDouble(taxRate) > 100 || StringUtil.strToDouble(taxRate) < 0 || !StringUtil.isInputNumberAllowZero(taxRate)){
                        //土司提示，输入不合法
                        AndroidUtil.showToastMessage(PurchasedReturnProductEditActivity.this, "税率的合法范围为0~100",1);
                        isTextWatcherBusy = false;
                        return;
                    }

                    String totalAmtStr = "0";

                    if (StringUtil.isStringEmpty(taxRate) ) {
                        isTextWatcherBusy = false;
                        return;
                    }

                    // Input that fails the number check resets the rate to "0", and the total
                    // stays "0", so the tax becomes zero.
                    if (!StringUtil.isInputNumberAllowNegative(taxRate)) {
                        taxRateEdit.setText("0");
                        taxRate = "0";
                    } else {

                        // The tax is computed as total × rate / 100.
                        totalAmtStr = totalAmtEdit.getText().toString();

                    }

                    double rate = StringUtil.strToDouble(totalAmtStr) * StringUtil.strToDouble(taxRateEdit.getText())/100;
                    taxAmtEdit.setText(StringUtil.parseMoneyEdit(rate+"",MoneyDecimalDigits));

                    isTextWatcherBusy = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}


}
