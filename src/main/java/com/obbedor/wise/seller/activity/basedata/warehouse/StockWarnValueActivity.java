/*
 * Lets the user view or edit a product's low and high stock warning levels for each warehouse.
 * They are kept either as one shared pair for all warehouses or as one pair per warehouse.
 * Warehouse rows come from the launching Intent as a JSON string or, when it has none, from a
 * server request whose reply arrives in handle; both paths end in setInitialValue, which builds
 * one StockWarnFormEditText per row and decides the shared mode. Saving checks each row, rebuilds
 * warehouseStockWarnArray, and goBack returns it with the shared flag as the activity result. The
 * text watchers and the toggle depend on isDecimal, unitName and isAllStockWarnSame, which
 * readIntentData sets first.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.StockWarnFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockWarnValueActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

	private TitleBarView titleBar = null;
	/**
	 * One editor per warehouse row, in the same order as warehouseStockWarnArray; saveWarnValues
	 * reads the rows back in this order.
	 */
	private List<StockWarnFormEditText> warnEditTexts = new LinkedList<StockWarnFormEditText>();
	private LinearLayout warehouseList,allStockWarnSameLayout,stopLine;
	private ImageView allStockWarnSameIcon;
	private String productId ;
	/**
	 * 1 lets the unit take decimals up to the system count decimal digits; any other value forces
	 * whole numbers. It defaults to 1 when the Intent has no IsDecimal.
	 */
	private int isDecimal = 1;
	private String unitName = "";
	/**
	 * True while one shared low/high pair applies to every warehouse; the Intent seeds it,
	 * setInitialValue may clear it, and the toggle icon flips it.
	 */
	private boolean isAllStockWarnSame = true;
	/**
	 * HighStock and LowerStock of the first row, which setInitialValue compares with every later
	 * row.
	 */
	private String lowerStock,highStock;
	private int snManageSelect = 0;
	private ScrollView scrollView=null;
	private int pageIndex=1;
	private FormEditText lowStockWarn,highStockWarn;
	private SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
	/**
	 * Rows keyed WarehouseId, BranchName, WarehouseName, HighStock, LowerStock and Id;
	 * saveWarnValues replaces the array and goBack sends it back to the caller.
	 */
	private JSONArray warehouseStockWarnArray=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_warn_value);
		initView();
	}
	
	/**
	 * Set once every row editor is in warehouseList; loadNextPage does nothing while it is true.
	 */
	private boolean allAdded = false;
	private void initView()
	{
		warehouseList = (LinearLayout)findViewById(R.id.warehouseList);
		allStockWarnSameLayout = (LinearLayout)findViewById(R.id.ll_allstockwarn_same);
		stopLine = (LinearLayout)findViewById(R.id.stop_line);
		allStockWarnSameIcon = (ImageView)findViewById(R.id.is_allstockwarn_same);

		lowStockWarn = (FormEditText)findViewById(R.id.low_stockWarn);
		highStockWarn = (FormEditText)findViewById(R.id.high_stockWarn);

		lowStockWarn.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				{
					// For decimal units, text with more fractional digits than the system setting
					// raises an alert and is replaced by the formatted value. Otherwise everything
					// from the first '.' is cut, e.g. "12.5" becomes "12" with the cursor at 2;
					// the new text has no '.', so the watcher run fired by setText leaves it
					// unchanged.
					if(isDecimal == 1){
						if(StringUtil.isCountDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits())){
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							lowStockWarn.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
						}
					}else{
						if(s.toString().contains("."))
						{
							String intPart = s.toString().substring(0,s.toString().indexOf("."));
							// The toast appears only when a unit name is known, but the fraction
							// is cut either way.
							if(StringUtil.isStringNotEmpty(unitName))
							{
								AndroidUtil.showToast("单位为 "+unitName+" 时，不允许输入小数");
							}
							lowStockWarn.setText(intPart);
							lowStockWarn.setInputSelection(intPart.length());
						}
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
		
		highStockWarn.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				{
					// Same rules as the low-stock watcher, applied to the shared high-stock field.
					if(isDecimal == 1){
						if(StringUtil.isCountDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits())){
							alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
							highStockWarn.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
						}
					}else{
						if(s.toString().contains("."))
						{
							String intPart = s.toString().substring(0,s.toString().indexOf("."));
							if(StringUtil.isStringNotEmpty(unitName))
							{
								AndroidUtil.showToast("单位为 "+unitName+" 时，不允许输入小数");
							}
							highStockWarn.setText(intPart);
							highStockWarn.setInputSelection(intPart.length());
						}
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
		
		allStockWarnSameIcon.setOnClickListener(this);

		scrollView = (ScrollView)findViewById(R.id.all);
		scrollView.setOnTouchListener(this);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("库存预警");
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> saveWarnValues(), "保存");
		// Runs after every view is found, because it may fill the shared fields and build rows.
		readIntentData();
	}
	
	private void readIntentData()
	{
		Intent intent = getIntent();
		productId = intent.getStringExtra("ProductId");
		// With the default true, one shared pair is assumed until the row data shows differing
		// values.
		isAllStockWarnSame = intent.getBooleanExtra("IsAllStockWarnSame",true);
		subclassType = intent.getStringExtra("ClassType");
		isDecimal = intent.getIntExtra("IsDecimal", 1);
		unitName = intent.getStringExtra("unitName");

		// When the caller already holds rows, they are reused and no request is sent.
		if(intent.hasExtra("WarehouseStockWarnArray"))
		{
			try {
				warehouseStockWarnArray = new JSONArray(intent.getStringExtra("WarehouseStockWarnArray"));

				if(isAllStockWarnSame)
				{
					// Prefills the shared fields from the first row; if the rows turn out equal,
					// setInitialValue overwrites them with the formatted first-row values.
					highStockWarn.setText(warehouseStockWarnArray.getJSONObject(0).getString("HighStock"));
					lowStockWarn.setText(warehouseStockWarnArray.getJSONObject(0).getString("LowerStock"));
				}


				setInitialValue();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// The reply comes back through handle, which then calls setInitialValue.
			requestWarningData();
		}
	}
	
	public void setInitialValue()
	{
		// With a null or empty array all three sections are hidden and no editors exist, so saving
		// returns an empty array.
		if(warehouseStockWarnArray!=null && warehouseStockWarnArray.length()!=0)
		{
			snManageSelect = getIntent().getIntExtra("snManageSelect", 0);
			int count = warehouseStockWarnArray.length();
			for(int i=0;i<count;i++)
			{
				StockWarnFormEditText formEditText = new StockWarnFormEditText(this);

				// Decimals are allowed when the unit permits them or when no unit name is given.
				formEditText.setDecimal(isDecimal == 1 || StringUtil.isStringEmpty(unitName));
				formEditText.setUnitName(unitName);
				
				if(subclassType.equals("ViewMerchandiseDetail"))
				{
					formEditText.setFormEnabled(false);
				}
				try {
					JSONObject curStockData = warehouseStockWarnArray.getJSONObject(i);

					// Shared mode survives only if the flag was already true and every row matches
					// the first row's HighStock and LowerStock strings exactly. E.g. rows
					// (10,2),(10,2) keep it; rows (10,2),(8,2) clear it at the second row. The
					// comparison is by string, so "10" and "10.0" differ.
					if(i == 0)
					{
						highStock = curStockData.getString("HighStock");
						lowerStock = curStockData.getString("LowerStock");
					}
					else
					{
						if(highStock.equals(curStockData.getString("HighStock"))
								&& lowerStock.equals(curStockData.getString("LowerStock"))
								&& isAllStockWarnSame)
						{
							isAllStockWarnSame = true;
						}
						else 
						{
							isAllStockWarnSame = false;
						}
					}
					
					// If a key is missing, the exception skips the lock and stop marks, but the
					// row is still added below.
					formEditText.setAllText(curStockData.getString("WarehouseId"),
														   curStockData.getString("BranchName"),
														   curStockData.getString("WarehouseName"),
														   curStockData.getString("HighStock"), 
														   curStockData.getString("LowerStock"),
														   curStockData.getString("Id"));
					if(!subclassType.equals("AddMerchandise")){
						//如果仓库不是新添加的，并且为锁定状态，需要设置为锁定
						if(BusiUtil.getValue(curStockData, "IsLocked").equals("1")){
							formEditText.setWarehouseIsLocked();
						}
					}
					// A stopped warehouse is marked on its row whether the product is new or
					// edited.
					if("1".equals(BusiUtil.getValue(curStockData, "IsStop"))){
						formEditText.setWarehouseIsStop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				warnEditTexts.add(formEditText);
				warehouseList.addView(formEditText);
			}
			allAdded = true;

			// The save button shows only outside the detail view. The detail view forces
			// per-warehouse display so each warehouse's own values are visible.
			if(!subclassType.equals("ViewMerchandiseDetail"))
			{
				titleBar.setBtnRightFirst(true);
				stopLine.setVisibility(View.VISIBLE);
			}
			else
			{
				titleBar.setBtnRightFirst(false);
				isAllStockWarnSame = false;
				stopLine.setVisibility(View.GONE);
				findViewById(R.id.line).setVisibility(View.GONE);
			}

			// Product type 2 hides both the divider and the stop line in every mode.
			if(BusiUtil.getProductType() == 2)
			{
				findViewById(R.id.line).setVisibility(View.GONE);
				stopLine.setVisibility(View.GONE);
			}

			if(isAllStockWarnSame)
			{
				warehouseList.setVisibility(View.GONE);
				allStockWarnSameLayout.setVisibility(View.VISIBLE);
				allStockWarnSameIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.able));
				// Empty values are set as they are; non-empty ones are formatted to the system
				// count decimal digits.
				if(StringUtil.isStringEmpty(highStock))
				{
					highStockWarn.setText(highStock);
				}
				else
				{
					highStockWarn.setText(StringUtil.formatCount(highStock, UserLoginInfo.getInstances().getCountDecimalDigits()));
				}

				if(StringUtil.isStringEmpty(lowerStock))
				{
					lowStockWarn.setText(lowerStock);
				}
				else
				{
					lowStockWarn.setText(StringUtil.formatCount(lowerStock, UserLoginInfo.getInstances().getCountDecimalDigits()));
				}
			}
			else 
			{
				warehouseList.setVisibility(View.VISIBLE);
				allStockWarnSameLayout.setVisibility(View.GONE);
				allStockWarnSameIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.unable));
			}
		}
		else
		{
			stopLine.setVisibility(View.GONE);
			warehouseList.setVisibility(View.GONE);
			allStockWarnSameLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks the rows in order and stops at the first failure with a toast or alert, leaving
	 * warehouseStockWarnArray unchanged. Only when every row passes is the new array stored and
	 * goBack called. In shared mode every row takes the shared field values, so the same pair is
	 * checked once per row.
	 */
	private void saveWarnValues()
	{
		JSONArray warnArray = new JSONArray();
		int addSize = warnEditTexts.size();
		for(int i=0;i<addSize;i++)
		{
			String stockWarnId = warnEditTexts.get(i).getWarnId();
			
			String warehouseId = warnEditTexts.get(i).getWarehouseId();
			String warehouseName = warnEditTexts.get(i).getWarehouseName();
			String highWarnCount = warnEditTexts.get(i).getHighWarnCount();
			String lowerWarnCount = warnEditTexts.get(i).getLowWarnCount();
			String branchName = warnEditTexts.get(i).getBranchName();
			
			JSONArray tipArray = new JSONArray();

			if(isAllStockWarnSame)
			{
				highWarnCount = highStockWarn.getText();
				lowerWarnCount = lowStockWarn.getText();
			}
			
			// Both bounds are optional, and the order check applies only when both are filled:
			// high "5" with low "8" fails, while high "" with low "8" passes.
			if(StringUtil.isStringNotEmpty(highWarnCount)
					&& StringUtil.isStringNotEmpty(lowerWarnCount)
					&& StringUtil.strToDouble(highWarnCount) < StringUtil.strToDouble(lowerWarnCount))
			{
				if(isAllStockWarnSame)
				{
					AndroidUtil.showToast("最低库存量不得高于最高库存量");
				}
				else
				{
					AndroidUtil.showToast("仓库："+warehouseName+"的最低库存量不得高于最高库存量");
				}
				return;
			}
			
			
			if(StringUtil.isStringNotEmpty(highWarnCount))
			{
				try {
					tipArray.put(new JSONObject().put(Validator.Param_Tip, isAllStockWarnSame?"最高库存预警数量":warehouseName+"最高库存预警数量")
							.put(Validator.Param_MustInput, false)
							.put(Validator.Param_Value, highWarnCount)
							.put(Validator.Param_FieldType, 1)
							.put(Validator.Param_Type, 17));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(StringUtil.isStringNotEmpty(lowerWarnCount))
			{
				try {
					tipArray.put(new JSONObject().put(Validator.Param_Tip, isAllStockWarnSame?"最低库存预警数量":warehouseName+"最低库存预警数量")
							.put(Validator.Param_MustInput, false)
							.put(Validator.Param_Value, lowerWarnCount)
							.put(Validator.Param_FieldType, 1)
							.put(Validator.Param_Type, 17));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Only filled counts were put in tipArray, so empty bounds are never checked.
			JSONObject jsonRet = Validator.validatorData(tipArray);
			try {
				if(!jsonRet.getBoolean(Validator.Param_CanExecute))
				{
					alert(jsonRet.getString(Validator.Param_ErrorMsg));
					return ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONObject warnInfo = new JSONObject();
			try {
				warnInfo.put(Warehouse.WAREHOUSE_NAME, warehouseName);
				warnInfo.put(Warehouse.BRANCH_NAME, branchName);
				warnInfo.put(Warehouse.WAREHOUSE_ID, warehouseId);
				warnInfo.put("HighStock", highWarnCount);
				warnInfo.put("LowerStock", lowerWarnCount);
				warnInfo.put("Id", stockWarnId);
				warnArray.put(warnInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		warehouseStockWarnArray = warnArray;
		goBack();
	}
	
	@Override
	public void handle(Object result, MessageType messageType) {
		try {
			if(result instanceof BusinessData)
			{
				BusinessData msg = (BusinessData) result;
				if(msg.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("ACT_SaleAndStorage_DetailProductInvWarning".equals(msg.getActionName()))
					{
						initWarehouseData(msg.getData().getJSONArray(BusinessData.PARAM_DATA));
						setInitialValue();
					}
					
				}					
				else 
				{
					sendMessageToActivity(msg.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a fresh warehouseStockWarnArray holding each object of the reply. A missing key makes
	 * get throw, which handle catches, so setInitialValue is not reached; null or empty input
	 * leaves an empty array.
	 */
	public void initWarehouseData(JSONArray jsonArray) throws JSONException{
		 warehouseStockWarnArray = new JSONArray();
		if(jsonArray!=null && jsonArray.length()!=0){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject oData = jsonArray.getJSONObject(i);
				oData.put(Warehouse.WAREHOUSE_NAME, jsonArray.getJSONObject(i).get(Warehouse.WAREHOUSE_NAME));
				oData.put(Warehouse.BRANCH_NAME, jsonArray.getJSONObject(i).get(Warehouse.BRANCH_NAME));
				oData.put(Warehouse.WAREHOUSE_ID, jsonArray.getJSONObject(i).get(Warehouse.WAREHOUSE_ID));

			    oData.put("HighStock",jsonArray.getJSONObject(i).get("HighStock"));
				oData.put("LowerStock",jsonArray.getJSONObject(i).get("LowerStock"));
				oData.put("Id",jsonArray.getJSONObject(i).get("Id"));


				warehouseStockWarnArray.put(oData);
			}
		}


	}
	
	private void requestWarningData(){
		try {
			//如果是总部机构，则传空的机构号获取所有的仓库数据
			String branchId = (1==BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch())?"":UserLoginInfo.getInstances().getBranchId();
			// The detail view passes an empty value, while the edit screens pass "0".
			String includeStop = subclassType.equals("ViewMerchandiseDetail")?"":"0";//商品详情页面直接查看
			business.detailProductInvWarning(productId, branchId,includeStop);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Result code 1 carries the rows as a JSON string plus the shared flag, and the static
	 * hasEditedInitStock flag on MerchandiseSaveActivity is set before the screen closes.
	 */
	public void goBack()
	{
		Intent intent = new Intent();
		intent.setAction(WiseActions.AddMerchandise_Action);
		intent.putExtra("WarehouseStockWarnArray",warehouseStockWarnArray.toString());
		intent.putExtra("IsAllStockWarnSame", isAllStockWarnSame);
		MerchandiseSaveActivity.hasEditedInitStock = true;
		setResult(1,intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_allstockwarn_same:
		{
			// Switching to shared mode leaves the shared fields as they were; row values are not
			// copied into them.
			if(!isAllStockWarnSame)
			{
				isAllStockWarnSame = true;
				allStockWarnSameIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.able));
				warehouseList.setVisibility(View.GONE);
				allStockWarnSameLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// Switching to per-warehouse mode first copies the shared pair into every row, so
				// each row starts from the shared values.
				int count = warnEditTexts.size();
				for(int i=0;i<count;i++)
				{
					warnEditTexts.get(i).setWarnCount(lowStockWarn.getText(),highStockWarn.getText());
				}
				isAllStockWarnSame = false;
				allStockWarnSameIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.unable));
				warehouseList.setVisibility(View.VISIBLE);
				allStockWarnSameLayout.setVisibility(View.GONE);
			}
		}
		break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()){
			case R.id.all:
				loadNextPage();
				scrollView.setFocusable(true);
				scrollView.setFocusableInTouchMode(true);
				scrollView.requestFocus();
				break;
		}
		return false;
	}

	/**
	 * Adds the next block of three editors, indices pageIndex*3 up to (pageIndex+1)*3. E.g. with 7
	 * rows and pageIndex 1 it adds rows 3 to 5 and moves to page 2; the next call adds row 6 and
	 * sets allAdded.
	 */
	private void loadNextPage() {
		if(allAdded || warnEditTexts == null || warnEditTexts.size() <=3){
			return;
		}

		int toIndex;

		if((pageIndex+1)*3 >= warnEditTexts.size()){
			toIndex = warnEditTexts.size();
		}else{
			toIndex = (pageIndex+1)*3;
		}
		int startPos = pageIndex*3;

		for(int i = startPos;i<toIndex;i++){
			warehouseList.addView(warnEditTexts.get(i));
		}

		if((pageIndex+1)*3 >= warnEditTexts.size()){
			allAdded = true;
		}else{
			pageIndex++;
		}
	}
}
