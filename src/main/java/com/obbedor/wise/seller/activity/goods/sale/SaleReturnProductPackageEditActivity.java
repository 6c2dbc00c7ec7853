/*
 * Lets the user edit or view one return line for a product package, with values arriving as intent
 * extras and changes written back into a shared static list of return lines. Setup reads the
 * extras, finds the views and calls fillData, which either fills read-only fields (detail mode) or
 * fills editable fields and then attaches the watchers that keep count, unit price, total and tax
 * amount consistent. Those watchers share the isUpdating flag, so a field written by one watcher
 * does not trigger another. An optional discount field is linked to the unit price through a
 * separate pair of watchers and sync flags. Saving validates the form and writes the results into
 * the list entry at the given position; deleting removes that entry.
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
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnProductPackageEditActivity extends BaseActivity implements View.OnClickListener
{	SaleAndStorageBusiness business = null;
	String refTagOne = ""	,refTagTwo = "";
	/**
	 * priceEdited is set after every change to the price text once the watchers are bound.
	 */
	boolean priceEdited = false,countEdited = false;
	String referPrice = "";
    /**
     * Holds the package contents parsed from the PackageDetail extra; it stays null when the extra
     * is missing or cannot be parsed.
     */
    JSONArray packageDetail = null;

	/**
	 * Set only by the presence of the IsDetail extra, whatever its value; in detail mode every
	 * field is read-only and the save and delete actions are not offered.
	 */
	boolean isDetail = false;
	private TitleBarView titleBar = null;
	String returnPrice = "";
	String returnCount = "";
	String taxRate = "";
	private String taxAmt = "";
	/**
	 * Index of the edited line in the static list of the calling screen; save and delete both
	 * address the entry by this index.
	 */
	int position = 0;
	FormEditText priceField = null;
	EditText countField = null;
	FormEditText totalAmtField = null;
	FormEditText taxRateField = null;
	FormEditText taxAmtField = null;
	// guards the linked fields against re-entrant updates
	boolean isUpdating = false;
	private Button shortButton = null;
	private Button plusButton = null;
	private TextView referPriceView = null;
	/**
	 * Upper limit for the count, taken from NeedReturnCount; without that extra it is
	 * Double.MAX_VALUE, so the clamp in the count watcher never applies.
	 */
	double maxReturnCount = 0;
	/**
	 * The two flags are set only by updateButtonState and checked by the plus and minus handlers
	 * before they change the count.
	 */
	boolean canIncrease = true;
	boolean canDecrease = true;
	private FormRemarkEditText remarkField = null;
	private String returnRemark = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.busi_pt_product_edit);
		
		initView();
	}
	
	private void initView(){
		business = new SaleAndStorageBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		
		returnCount = getIntent().getStringExtra("ReturnCount");
		returnPrice = getIntent().getStringExtra("ReturnPrice");
		taxRate = getIntent().getStringExtra("TaxRate");
		position = getIntent().getIntExtra("Position", 0);
		// An empty rate becomes "0", so the tax formulas multiply by zero instead of working on an
		// empty string.
		if(StringUtil.isStringEmpty(taxRate))
			taxRate = "0";
		
		if(getIntent().hasExtra("NeedReturnCount"))
			maxReturnCount = StringUtil.strToDouble(getIntent().getStringExtra("NeedReturnCount"));
		else
			maxReturnCount = Double.MAX_VALUE;
		
		if(getIntent().hasExtra("ReturnRemark"))
			returnRemark = getIntent().getStringExtra("ReturnRemark");
		
		remarkField = (FormRemarkEditText) findViewById(R.id.remark);
		remarkField.setMaxLength(100);
		// The remark field is hidden for this product type, but its text is still read and saved.
		if(BusiUtil.getProductType() == 2)
			remarkField.setVisibility(View.GONE);
		
		taxAmt = getIntent().getStringExtra("TaxAmt");
		priceField = (FormEditText) findViewById(R.id.price);
		if(getIntent().hasExtra("IsDetail")){
			isDetail = true;
		}
		if(getIntent().hasExtra("DiscountRate")){
			priceField.setLabel("折后单价(元)");
			String mDiscountRate = getIntent().getStringExtra("DiscountRate");
			FormEditText fet_discount = (FormEditText)findViewById(R.id.fet_discount);
			fet_discount.setText(mDiscountRate);
			fet_discount.setVisibility(View.VISIBLE);
			if(isDetail){
				fet_discount.setState(false,false);
			}
			// The discount control is looked up again and its inner text field is kept in
			// discountEdit, which bindDiscount needs before it can attach its watcher.
			discountEdit = ((FormEditText)findViewById(R.id.fet_discount)).getTxtValue();
			bindDiscount(mDiscountRate);
		}
		countField = (EditText) findViewById(R.id.count);
		totalAmtField = (FormEditText) findViewById(R.id.totalAmt);
		taxRateField = (FormEditText) findViewById(R.id.taxRate);
		taxAmtField = (FormEditText) findViewById(R.id.taxAmt);
		shortButton =  (Button) findViewById(R.id.short_btn);
		plusButton = (Button) findViewById(R.id.plus_btn);

		if(getIntent().hasExtra("IsOpenTaxRate")){
			// If the extra is absent, isOpenSaleTaxRate keeps whatever value it already had; only
			// the value 1 shows the tax rows and adds the tax rate check on save.
			isOpenSaleTaxRate = StringUtil.StringToInt(getIntent().getStringExtra("IsOpenTaxRate"));
		}
		if(1 == isOpenSaleTaxRate){
			findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
		}
		
		titleBar.setTitle("退货商品");
		((TextView)findViewById(R.id.title)).setText("退货信息");
		
		if(!isDetail)
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSaveClick(v);
				}
			},"保存");
		
		if(isDetail)
			findViewById(R.id.delete_product).setVisibility(View.GONE);
		else
			findViewById(R.id.delete_product).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onDeleteClick(v);
				}
			});
		
		if(getIntent().hasExtra("RefPrice")){
			referPrice = getIntent().getStringExtra("RefPrice");
		}

		// If parsing fails, packageDetail stays null, but the package info screen still gets the
		// raw string from the intent.
		if(getIntent().hasExtra("PackageDetail")){
			String packageDetailStr = getIntent().getStringExtra("PackageDetail");
			try {
				packageDetail = new JSONArray(packageDetailStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		findViewById(R.id.product_package_detail).setOnClickListener(this);


		// fillData must run last, because it uses the views and extra values gathered above.
		fillData();
		
	}

	final void onSaveClick(View v)
	{
		saveReturnItem();
	}
	
	final void onDeleteClick(View v)
	{
		confirm("确定删除该退货商品吗？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDeleteConfirmed(dialog, which);
			}
		});
	}
	
	final void onDeleteConfirmed(DialogInterface diface,int which)
	{
		// The same multi-warehouse check is made on save, so both actions work on the same list;
		// removing the entry moves every later entry down by one index.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
		{
			SaleReturnAddForMultiWarehouseActivity.listData.remove(position);
		}
		else
			SaleReturnAddActivity.listData.remove(position);
		
		baseAct.finish();
	}
	
	/**
	 * Validates the form, then copies the field values into the shared list entry and closes the
	 * screen; on failure an alert is shown and the screen stays open.
	 */
	void saveReturnItem()
	{
		try {
			JSONArray valids = new JSONArray();
			// Each rule gives the validator a label, a required flag, the current text and a type
			// code; the first failing rule supplies the error message.
			valids.put(new JSONObject()
			.put(Validator.Param_Tip, "单价")
			.put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, priceField.getText())
			.put(Validator.Param_Type, 4));
			valids.put(new JSONObject()
			.put(Validator.Param_Tip, "数量")
			.put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, countField.getText().toString())
			.put(Validator.Param_Type, 16));
			valids.put(new JSONObject()
			.put(Validator.Param_Tip, "总价")
			.put(Validator.Param_MustInput, true)
			.put(Validator.Param_Value, totalAmtField.getText())
			.put(Validator.Param_Type, 4)); 
			if(1 == isOpenSaleTaxRate){
				valids.put(new JSONObject()
				.put(Validator.Param_Tip, "税率")
				.put(Validator.Param_MustInput, true)
				.put(Validator.Param_Value, taxRateField.getText())
				.put(Validator.Param_Type, 15)); 
			}
			JSONObject valid = Validator.validatorData(valids);  
			
			if(!valid.getBoolean(Validator.Param_CanExecute))
			{
				alert(valid.getString(Validator.Param_ErrorMsg));
			}
			else if(!CommonUtil.checkInt(returnCount)){
				alert("商品套餐数量必须输入整数");
			}else{
				returnRemark = remarkField.getText().toString();
				Map<String,Object> value = null;
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
					value = SaleReturnAddForMultiWarehouseActivity.listData.get(position);
				}else{
					value = SaleReturnAddActivity.listData.get(position);
				}
					value.put("TaxRate", taxRateField.getText());
					String taxAmtText = taxAmtField.getText();
					value.put("TaxAmt", taxAmtText);
					// After-tax amount is total plus tax, e.g. total 21.00 and tax 2.73 give
					// 23.73.
					value.put("AfterTaxAmt", StringUtil.strToDouble(totalAmtField.getText())+StringUtil.strToDouble(taxAmtText));
					
					value.put("ProductUnitName", "个");
					value.put("ReturnAmt", totalAmtField.getText());
					value.put("ReturnPrice", priceField.getText());
					value.put("ReturnCount", returnCount);
					value.put("ReturnRemark", returnRemark);
					if(getIntent().hasExtra("DiscountRate")){
						value.put("DiscountRate", discountEdit.getText().toString());
					}
	    		// The calling screen sees the changes through the shared list entry, not through a
	    		// result intent.
	    		finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object data, MessageType msgType) {
		try {
			if(data instanceof BusinessData)
			{
				BusinessData busiData =(BusinessData)data;
				boolean isSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess){
					if("ACT_QueryMerchandiseById".equals(busiData.getActionName())){

					}

				}else{
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wires the count buttons and fills the fields; in edit mode the watchers are bound only after
	 * the starting values are written, so the values as passed in are shown and not recomputed.
	 */
	private void fillData()
	{
		shortButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onMinusClick(v);
			}
		});
		
		plusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPlusClick(v);
			}
		});
		
		String productName = getIntent().getStringExtra("ProductName");

		((TextView)findViewById(R.id.product_name)).setText(productName);
		
		referPriceView = (TextView)findViewById(R.id.refer_price);
		
		referPriceView.setText("参考价："+StringUtil.parseMoneyView(referPrice,BaseActivity.MoneyDecimalDigits)+"/个");
		
		countField.setText(StringUtil.formatCount(returnCount,UserLoginInfo.getInstances().getCountDecimalDigits()));
		taxRateField.setText(taxRate);
		remarkField.setText(returnRemark);
		
		if(!isDetail)
		{
			priceField.setText(StringUtil.parseMoneyEdit(returnPrice, BaseActivity.MoneyDecimalDigits));
			taxAmtField.setText(StringUtil.parseMoneyEdit(taxAmt, BaseActivity.MoneyDecimalDigits));			
			// The starting total is count times price, e.g. 3 × 12 = 36.00.
			totalAmtField.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(returnPrice)+"", BaseActivity.MoneyDecimalDigits));
			bindListeners();
			updateButtonState();
		}
		else 
		{
			priceField.setState(false,false);
			totalAmtField.setState(false,false);
			taxRateField.setState(false,false);
			taxAmtField.setState(false,false);
			
			remarkField.setCanEdit(false);
			
			findViewById(R.id.count_ll).setVisibility(View.GONE);
			FormEditText countFetField = (FormEditText)findViewById(R.id.count_detail);
			countFetField.setText(returnCount);
			countFetField.setVisibility(View.VISIBLE); 
			priceField.setText(StringUtil.parseMoneyView(returnPrice, BaseActivity.MoneyDecimalDigits));
			taxAmtField.setText(taxAmt);

			String totalAmt = getIntent().getStringExtra("ReturnAmt");
			
			totalAmtField.setText(StringUtil.parseMoneyView(totalAmt, BaseActivity.MoneyDecimalDigits));
		}
	}
	
	/**
	 * Lowers the count by one only while it is above 1, e.g. 3 becomes 2 and 1.5 becomes 0.5; an
	 * empty field or a parse error sets "0".
	 */
	final void onMinusClick(View view)
	{
		if(canDecrease)
		{
			String countStr = countField.getText().toString();
			try {
				if(StringUtil.isStringEmpty(countStr))
				{
					countField.setText("0");
				}
				else
				{
					if(StringUtil.strToDouble(countStr) > 1)
					{
						// Setting the text fires the count watcher, which recomputes total and
						// tax.
						countField.setText(StringUtil.formatCount(StringUtil.strToDouble(countStr) - 1,UserLoginInfo.getInstances().getCountDecimalDigits()));
					}
				}
			} catch (Exception e) {
				countField.setText("0");
			}
			updateButtonState();
		}
	}
	
	/**
	 * Raises the count by one, e.g. 4 becomes 5; it relies on canIncrease and the count watcher's
	 * clamp to respect maxReturnCount, and an empty field or a parse error sets "1".
	 */
	final void onPlusClick(View view)
	{
		if(canIncrease)
		{
			String countStr = countField.getText().toString();
			try {
				if(StringUtil.isStringEmpty(countStr))
				{
					countField.setText("1");
				}
				else
				{
					countField.setText(StringUtil.formatCount(StringUtil.strToDouble(countStr) + 1,UserLoginInfo.getInstances().getCountDecimalDigits()));

				}
			} catch (Exception e) {
				countField.setText("1");
			}
			updateButtonState();
		}
	}
	
	/**
	 * Each watcher sets isUpdating, writes the dependent fields and clears it, so those writes do
	 * not start a chain of further recalculations.
	 */
	private void bindListeners(){
		priceField.setOnTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating)
				{
					isUpdating = true;
					
					if(StringUtil.isStringEmpty(priceField.getText()))
					{
						isUpdating = false;
					}
					else
					{
						// An invalid price only shows a toast; returnPrice keeps its last valid
						// value, and the totals are recomputed from that.
						if(!StringUtil.isInputNumberAllowNegative(priceField.getText().toString())){
							AndroidUtil.showToastMessage(SaleReturnProductPackageEditActivity.this, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
						}else{
							returnPrice = priceField.getText();
						}
						if(StringUtil.isStringNotEmpty(returnCount))
						{
							// E.g. count 2 and price 10.5 give total 21.00; with tax rate 13 the
							// tax is 21 × 13 / 100 = 2.73.
							double mPrice = StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(returnPrice);
							totalAmtField.setText(StringUtil.parseMoneyEdit(mPrice+"", BaseActivity.MoneyDecimalDigits));
							taxAmtField.setText(StringUtil.parseMoneyEdit(mPrice * StringUtil.strToDouble(taxRate)/ 100 + "", BaseActivity.MoneyDecimalDigits));

						}
						else
						{
							totalAmtField.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
							taxAmtField.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));

						}
						isUpdating = false;
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				priceEdited = true;
			}
		});  
		priceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		countField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating)
				{
					isUpdating = true;
					
					if(StringUtil.isStringEmpty(countField.getText().toString()))
					{
						isUpdating = false;
					}
					else
					{
						// A package count must be a whole number. The text is truncated, the
						// cursor is moved to the end, and the method returns before any totals are
						// recomputed here. The guard is cleared before the truncated text is
						// written, so it comes back here as a fresh change.
						if(getIntent().hasExtra("PackageDetail") && arg0.toString().contains(".")){//此时为套餐商品
							AndroidUtil.showToastMessage(baseAct,"商品套餐数量必须输入整数", 0);
							isUpdating = false;
							countField.setText(StringUtil.doubleStrToIntStr(arg0.toString()));
							Selection.setSelection(countField.getText(),countField.getText().length());
							isUpdating = false;
							return;
						}
						
						// An invalid count only shows a toast; returnCount keeps its last valid
						// value for the totals below.
						if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countField.getText().toString())){
							AndroidUtil.showToastMessage(SaleReturnProductPackageEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);	
						}else{							
							returnCount = countField.getText().toString();
							// A count above the limit is replaced, e.g. limit 3 and input 5 leave
							// "3.0" in the field and in returnCount, because the double is turned
							// straight into a string.
							if(StringUtil.strToDouble(returnCount) > maxReturnCount)
							{
								countField.setText(maxReturnCount+"");
								returnCount = maxReturnCount+"";
							}
						}
						if(StringUtil.isStringNotEmpty(returnPrice))
						{							
							double mPrice = StringUtil.strToDouble(returnCount) * StringUtil.strToDouble(returnPrice);
							totalAmtField.setText(StringUtil.parseMoneyEdit(mPrice+"", BaseActivity.MoneyDecimalDigits));
							taxAmtField.setText(StringUtil.parseMoneyEdit(mPrice * StringUtil.strToDouble(taxRate)/ 100 + "", BaseActivity.MoneyDecimalDigits));
						}
						else
						{
							totalAmtField.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
							taxAmtField.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));

						}
						
						isUpdating = false;
						// Runs after the guard is cleared so the plus and minus states follow the
						// new count.
						updateButtonState();
						
					}
					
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
		// When the total is typed, the unit price is total divided by count, e.g. 30 / 4 = 7.50,
		// and the tax is total times the rate field over 100.
		totalAmtField.setOnTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating)
				{
					isUpdating = true;
	
					if(StringUtil.isStringEmpty(totalAmtField.getText().toString()))
					{
						isUpdating = false;
					}
					else
					{  
						String mTotloPrice = totalAmtField.getText().toString();
						// A zero or empty count would divide by zero, so price and tax are set to
						// 0.00 instead.
						if(StringUtil.isStringNotEmpty(returnCount) && StringUtil.strToDouble(returnCount)!=0)
						{
							priceField.setText(StringUtil.parseMoneyEdit(StringUtil.doubleStrToStr((StringUtil.strToDouble(mTotloPrice)/StringUtil.strToDouble(returnCount))+""), BaseActivity.MoneyDecimalDigits));
							taxAmtField.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(mTotloPrice) * StringUtil.strToDouble(taxRateField.getText())/ 100 + "", BaseActivity.MoneyDecimalDigits));
						}
						else
						{
							priceField.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
							taxAmtField.setText(StringUtil.parseMoneyEdit("0.00", BaseActivity.MoneyDecimalDigits));
						}
						isUpdating = false;
					}
					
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
		// Recomputes the tax amount from the current total whenever the rate changes.
		taxRateField.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(!isUpdating)
				{
					isUpdating = true;
					taxRate = taxRateField.getText();	
					String mTotlaPrice = "0";
					// Clearing the rate sets the tax amount to 0.00 and leaves taxRate empty.
					if(StringUtil.isStringEmpty(taxRate))
					{
						isUpdating = false;
						taxAmtField.setText("0.00");
					}
					else
					{
						if(!StringUtil.isInputNumberAllowNegative(taxRate)){
							// Text that is not a number is reset to "0" while the guard is set, so
							// the reset does not re-enter; the total stays "0", so the tax becomes
							// 0.00.
							taxRateField.setText("0");
							taxRate = "0";
						}else{
							// Signed rates and rates outside 0 to 100 show a toast and return,
							// leaving the tax amount as it was.
							if(taxRate.contains("+")||taxRate.contains("-")){
								AndroidUtil.showToastMessage(baseContext, "请输入正确的数字", 1);
								isUpdating = false;
								return;
							}
							if(StringUtil.strToDouble(taxRate) > 100||StringUtil.strToDouble(taxRate) < 0){
								AndroidUtil.showToastMessage(baseContext, "税率的合法范围为0~100", 1);
								isUpdating = false;
								return;
							}else if(!taxRate.contains("+") && taxRate.contains("-")){
							}
							
							mTotlaPrice = totalAmtField.getText().toString();//总价
						}
						
						taxRate = taxRateField.getText();
						
						// E.g. total 21.00 at rate 13 gives 2.73.
						taxAmtField.setText(StringUtil.parseMoneyEdit(StringUtil.strToDouble(mTotlaPrice) * StringUtil.strToDouble(taxRate)/ 100 + "", BaseActivity.MoneyDecimalDigits));
						
						isUpdating = false;
	
					}
					
					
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
	 * Minus is enabled only above 1, and plus only while at least one whole unit remains below the
	 * limit, e.g. limit 5 with count 4 enables plus but count 4.5 disables it.
	 */
	void updateButtonState()
	{
		double countD = StringUtil.strToDouble(countField.getText().toString());
		if(countD <= 1)
		{
			canDecrease = false;
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
		}
		else
		{
			canDecrease = true;
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
		
		if(this.maxReturnCount - countD >= 1)
		{
			plusButton.setBackgroundResource(R.drawable.plus_btn_true);
			canIncrease = true;
		}
		else
		{
			plusButton.setBackgroundResource(R.drawable.plus_btn_false);
			canIncrease = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Passes the package detail string to the package info screen exactly as it was
			// received.
			case R.id.product_package_detail:
				Intent intent = new Intent();
				intent.setAction(WiseActions.ProductPackageInfo_Action);
				intent.putExtra("PackageDetail",getIntent().getStringExtra("PackageDetail"));
				startActivity(intent);
				break;
		}
	}

	private EditText discountEdit;
	/**
	 * The sync flags are set in onTextChanged and cleared in afterTextChanged, which stops the
	 * discount and price watchers from writing each other's fields back and forth.
	 */
	private boolean discountSyncing = false;
	private boolean priceSyncing = false;
	/**
	 * Keeps the discount rate and the discounted unit price consistent, with both derived from
	 * referPrice.
	 */
	private void bindDiscount(String orginalDiscount){
		discountEdit.setText(orginalDiscount);
		priceField.setLabel("折后单价(元)");
		discountEdit.addTextChangedListener(new TextWatcher() {
			public String previousText = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// The discount is synced only when the helper accepts the text; previousText is
				// updated only then and is passed back to the helper on the next change.
				if(ProductUtils.validateAndAmendDiscountRate(discountEdit,text,previousText)){
					// With no reference price, neither value can be derived, so nothing is synced.
					if(StringUtil.strToDouble(referPrice)==0)
						return ;
					if(!discountSyncing){
						discountSyncing = true;
						if(StringUtil.isStringNotEmpty(text)){
							// Price is discount times reference price over 100, e.g. 80 and 25
							// give 20.00, rounded to the price decimal digits.
							String price = DoubleUtil.getPriceStr(DoubleUtil.div(DoubleUtil.mul(text,referPrice),100.0),  UserLoginInfo.getInstances().getPriceDecimalDigits());
									// The price is not overwritten while the user is typing in it,
									// or while the price watcher is already syncing.
									if(getWindow().getCurrentFocus() != priceField&&!priceSyncing)
										priceField.setText(price);
						}else{
							priceField.setText( DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
						}
					}
					previousText = text;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				discountSyncing = false;
			}
		});
		priceField.addTextChangedListener(new TextWatcher() {
			public String previousText = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(StringUtil.strToDouble(referPrice)==0)
					return ;
				if(!priceSyncing){
					priceSyncing = true;
					if(StringUtil.isStringNotEmpty(text)){
						// The currency prefix is removed before parsing so the division uses the
						// bare number.
						text = text.replace("¥ ","");
						// Discount is 100 times price over reference price, e.g. 20 and 25 give
						// 80; while the discount watcher is syncing, the result is worked out but
						// not written.
						String  discount = DoubleUtil.getPriceStr(DoubleUtil.mul(100.0,DoubleUtil.div(text,referPrice)),UserLoginInfo.getInstances().getPriceDecimalDigits());
								if(getWindow().getCurrentFocus() != discountEdit&&!discountSyncing)
									discountEdit.setText(discount);
					}
				}
				previousText = text;
			}

			@Override
			public void afterTextChanged(Editable s) {
				priceSyncing = false;
			}
		});
	}
}
