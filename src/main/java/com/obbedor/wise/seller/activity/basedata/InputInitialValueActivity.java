/*
 * Lets the user view or edit a product's opening stock in each warehouse and hands the edited list
 * back to the calling screen. The rows come either from a JSON string in the launching intent or
 * from a server query. The query's reply reaches handle(), which fills warehouseInitStockArray,
 * and setInitialValue() then builds one WarehouseFormEditText per warehouse. Rows are shown three
 * at a time, and touching the scroll view adds more. Saving validates every row and rebuilds the
 * array, then either returns at once or first queries current stock for each warehouse and returns
 * once enough replies pass the non-negative check.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.app.core.views.WarehouseFormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期初库存设置
 */
public class InputInitialValueActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private TitleBarView titleBar = null;
	/**
	 * Holds every row in the same order as warehouseInitStockArray; collectAndSave reads all of
	 * them, including rows not yet attached to the container.
	 */
	private List<WarehouseFormEditText> warehouseEditTexts = new LinkedList<WarehouseFormEditText>();
	/**
	 * Read from the "IsDecimal" extra with default 1; the value 0 makes collectAndSave demand
	 * whole-number counts.
	 */
	private int decimalFlag = 1;
	private String unitName = "";
	/**
	 * Read from the "snManageSelect" extra in setInitialValue; when it is 1 and isOpenSn holds,
	 * the count field is locked and the count comes from the serial-number list.
	 */
	private int snSelectFlag = 0;
	private ScrollView scrollView = null;
	/**
	 * Paging state: pageIndex is the number of three-row pages already shown, and pageEnd stops
	 * any further additions.
	 */
	private boolean pageEnd = false;
	private int pageIndex = 1;
	private LinearLayout warehouseContainer = null;
	
	private SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);
	
	/**
	 * Per-warehouse serial-number counts parsed from the "SNWarehouseList" extra; stays null if
	 * the extra is absent or fails to parse, which turns off serial-based counts.
	 */
	private JSONArray snWarehouseList = null;
	/**
	 * Current per-warehouse opening stock; initWarehouseData and collectAndSave replace it, and
	 * goBack serialises it.
	 */
	private JSONArray warehouseInitStockArray = null;
	private String productId;
	
	//系统配置值为1时，保存前不校验库存
	private boolean skipStockCheck = true;
	private List<Integer> pendingIndexes = new ArrayList<Integer>();
	/**
	 * Counts the stock-check replies that passed since the last save; when it reaches the array
	 * length, the result is returned.
	 */
	private int processedCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.input_initial_value);
		
		initViews();
	}

	/**
	 * For product type 2 the multi-unit text is hidden and a shorter tip is shown. loadIntentData
	 * runs last because it may build rows at once, which needs titleBar and warehouseContainer
	 * already found.
	 */
	private void initViews()
	{
		if(2 == BusiUtil.getProductType())
		{
			this.findViewById(R.id.multiUnitTV).setVisibility(View.GONE);		
			((TextView)findViewById(R.id.tip)).setText("期初库存是您在使用软件前的店面库存情况。");
		}
		
		warehouseContainer = (LinearLayout) this.findViewById(R.id.warehouseList);
		
		scrollView = (ScrollView) this.findViewById(R.id.all);
		scrollView.setOnTouchListener(this);
		
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("期初库存");
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,new View.OnClickListener(){

			@Override
			public void onClick(View v) {   
				onSaveClicked(v);
			}
			
		} ,"保存");
		
		loadIntentData();
	}
	  
	final void onSaveClicked(View v) {
		collectAndSave();
	}
	 
	/**
	 * If the "WarehouseInitStockArray" extra is present, rows are built immediately; otherwise
	 * they are built when the query reply arrives in handle. The system-config query is sent in
	 * both cases, and its reply sets skipStockCheck.
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		productId = intent.getStringExtra("ProductId");
		subclassType = intent.getStringExtra("ClassType");
		decimalFlag = intent.getIntExtra("IsDecimal", 1);
		unitName = intent.getStringExtra("unitName");
		if (intent.hasExtra("SNWarehouseList"))
		{
			String snwarehousestr = intent.getStringExtra("SNWarehouseList");
			try {
				snWarehouseList = new JSONArray(snwarehousestr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(intent.hasExtra("WarehouseInitStockArray"))
		{
			try {
				warehouseInitStockArray = new JSONArray(intent.getStringExtra("WarehouseInitStockArray"));
				setInitialValue();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			queryInitStock();
		}
		
		querySysConfig2();
	}
	
	
	
	/**
	 * Returns without building anything when the array is null or empty, so the save button state
	 * is then left untouched.
	 */
	public void setInitialValue() {
		
		if(warehouseInitStockArray == null || warehouseInitStockArray.length() == 0)
			return;
		
		snSelectFlag = getIntent().getIntExtra("snManageSelect", 0);
		int length = warehouseInitStockArray.length();
		for(int i=0;i<length;i++){
			final WarehouseFormEditText warehouseEditText = new WarehouseFormEditText(this);
			warehouseEditText.setDecimal(decimalFlag==1 || StringUtil.isStringEmpty(unitName));
			warehouseEditText.setUnitName(unitName);
			if(subclassType.equals("ViewMerchandiseDetail"))
			{
				warehouseEditText.setFormEnabled(false);
			}
			else if(!(isOpenSn&&snSelectFlag==1) && BusiUtil.getPermByMenuId("140101",BusiUtil.PERM_INIT_STOCK)
					)
			{
				warehouseEditText.setInitCountEnabled(true);
			}
			else
			{
				//启用序列号管理且在新建商品信息勾选设置期初后不可修改期初库存
				warehouseEditText.setInitCountEnabled(false);
			}
			try
			{
				JSONObject jsonObj = warehouseInitStockArray.getJSONObject(i);
				//启用序列号管理时，期初库存取序列号数量
				if((isOpenSn&&snSelectFlag==1)  
						&& (state==0||2==BusiUtil.getProductType()||51==BusiUtil.getProductType()) 
						&& !subclassType.equals("ViewMerchandiseDetail")
						&& snWarehouseList!=null)
				{
					int snCount = getSnCount(jsonObj.getString("WarehouseId"));
					String initAmt = calcAmount(snCount,jsonObj.getDouble("InitPrice"));
					//有查看成本价或者新建商品信息时才显示数量
					if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice) || !subclassType.equals("ViewMerchandiseDetail"))
					{
						jsonObj.put("InitStock",StringUtil.intToString(snCount));
						jsonObj.put("InitAmt",initAmt);
					}
					else
					{
						jsonObj.put("InitStock","-");
						jsonObj.put("InitAmt", "-");
					}
				}
				
				if(!subclassType.equals("ViewMerchandiseDetail"))
				{
					warehouseEditText.setAllTextWithoutCBPrice(
							jsonObj.getString("BranchId"),
							jsonObj.getString("WarehouseId"),
							jsonObj.getString("BranchName"),  
							jsonObj.getString("WarehouseName"),
							StringUtil.doubleToString2Or3Or4(jsonObj.getDouble("InitStock")),
							StringUtil.doubleToString(jsonObj.getDouble("InitPrice")),
							StringUtil.doubleToString(jsonObj.getDouble("InitAmt")));
				}
				else
				{
					// In view mode, price and amount show "-" unless the user holds the cost-price
					// permission.
					warehouseEditText.setAllTextWithoutCBPrice(
							jsonObj.getString("BranchId"),
							jsonObj.getString("WarehouseId"),
							jsonObj.getString("BranchName"),  
							jsonObj.getString("WarehouseName"),
							StringUtil.doubleToString2Or3Or4(jsonObj.getDouble("InitStock")),
							BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)?StringUtil.doubleToString(Double.valueOf(jsonObj.getDouble("InitPrice"))):"-",
							BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)?StringUtil.doubleToString(Double.valueOf(jsonObj.getDouble("InitAmt"))):"-"
							
							);
				}
				
				// The lock flag is not applied while adding a new merchandise.
				if (!subclassType.equals("AddMerchandise")&&BusiUtil.getValue(jsonObj,"IsLocked").equals("1")) { 
					warehouseEditText.setWarehouseIsLocked(); 
				}
				
				if ("1".equals(BusiUtil.getValue(jsonObj,"IsStop"))) {  
					warehouseEditText.setWarehouseIsStop(); 
				}
			}
			catch(JSONException te)
			{
				te.printStackTrace();
			}
			// Every row is kept, but only rows 0, 1 and 2 are attached here; loadNextPage attaches
			// the rest.
			warehouseEditTexts.add(warehouseEditText);
			//只显示三条
			if(i<3)
				warehouseContainer.addView(warehouseEditText);
		}
		
		// With three or fewer rows, everything is already visible, so paging is marked finished.
		if(warehouseEditTexts.size()<4)
		{
			pageEnd = true;
		}
		
		//查看进入状态下
		if(!subclassType.equals("ViewMerchandiseDetail"))
		{
			// The save button is shown only outside view mode.
			titleBar.setBtnRightFirst(true);
		}
		else
		{
			titleBar.setBtnRightFirst(false);
		}
	}
	
	/**
	 * Stops at the first invalid row with a toast or alert, so nothing is returned unless every
	 * row passes.
	 */
	void collectAndSave() {
		String branchId="";
		String warehouseId = "";
		String branchName="";
		String warehouseName = "";
		String initCount = "";
		String initPrice = "";
		String initMoney = "";
		Boolean isStop=false;
		boolean isLocked = false;
		JSONArray data_array = null;
		
		data_array = new JSONArray();
		int warehouseEditTextsSize = warehouseEditTexts.size();
		for(int i=0;i<warehouseEditTextsSize;i++)
		{
			branchId = warehouseEditTexts.get(i).getBranchId();
			warehouseId = warehouseEditTexts.get(i).getWarehouseId();
			warehouseName = warehouseEditTexts.get(i).getWarehouseName();
			initCount = warehouseEditTexts.get(i).getInitCount();
			initPrice = warehouseEditTexts.get(i).getInitPrice();
			branchName = warehouseEditTexts.get(i).getBranchName();
			initMoney = warehouseEditTexts.get(i).getInitMoney();
			isStop  = warehouseEditTexts.get(i).isStop;
			isLocked = warehouseEditTexts.get(i).isLocked;
			
			//对这些数据再次进行校验
			JSONArray valiArray = new JSONArray();
			
			// At least two of count, price and amount must be filled. Example: a count alone with
			// empty price and amount is rejected.
			if((StringUtil.isStringEmpty(initCount) && StringUtil.isStringEmpty(initPrice))
					||(StringUtil.isStringEmpty(initCount) && StringUtil.isStringEmpty(initMoney))
					||(StringUtil.isStringEmpty(initMoney) && StringUtil.isStringEmpty(initPrice))){
				AndroidUtil.showToastMessage(this, "期初信息至少填写2项",Toast.LENGTH_LONG);
				return;
			}
			
			if(StringUtil.isStringNotEmpty(initCount))
			{
				// When decimals are not allowed, the count must be a whole number; the four
				// branches differ only in message, depending on product type and whether a unit is
				// chosen.
				if (decimalFlag == 0) {
					if(2 != BusiUtil.getProductType() && !unitName.equals("")){
						if(!CommonUtil.checkInt(initCount)){
							alert("仓库："+warehouseName+"\n单位为 "+unitName+" 时,期初库存数量必须输入整数");
							return;
						}
					}
					else if(2 == BusiUtil.getProductType() && !unitName.equals(""))
					{
						if(!CommonUtil.checkInt(initCount)){
							alert("单位为 "+unitName+" 时,期初库存数量必须输入整数");
							return;
						}
					}
					else if(2 != BusiUtil.getProductType() && unitName.equals(""))
					{
						if(!CommonUtil.checkInt(initCount)){
							alert("仓库："+warehouseName+"\n您还未选择单位，期初库存数量必须输入整数或者返回上一页选择单位");
							return;
						}
					}
					else
					{
						if(!CommonUtil.checkInt(initCount)){
							alert("您还未选择单位，期初库存数量必须输入整数或者返回上一页选择单位");
							return;
						}
					}
				}
				
				if(StringUtil.isStringNotEmpty(initCount))
				{
					try {
						// Each filled field becomes one optional rule for Validator.validatorData,
						// which answers with Param_CanExecute and Param_ErrorMsg.
						valiArray.put(new JSONObject().put(
								Validator.Param_Tip, 2==BusiUtil.getProductType()?"期初库存数量":warehouseName+"期初库存数量").put(
										Validator.Param_MustInput, false).put(
												Validator.Param_Value, initCount).put(
														Validator.Param_FieldType, 1).put(
																Validator.Param_Type, 17)); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(StringUtil.isStringNotEmpty(initPrice))
			{
				try {
					valiArray.put(new JSONObject().put(
							Validator.Param_Tip, 2==BusiUtil.getProductType()?"期初成本价":warehouseName+"期初成本价").put(
									Validator.Param_MustInput, false).put(
											Validator.Param_Value, initPrice).put(
													Validator.Param_FieldType, 1).put(
															Validator.Param_Type, 4)); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(StringUtil.isStringNotEmpty(initMoney))
			{
				try {
					valiArray.put(new JSONObject().put(
							Validator.Param_Tip, 2==BusiUtil.getProductType()?"期初总金额":warehouseName+"期初总金额").put(
									Validator.Param_MustInput, false).put(
											Validator.Param_Value, initMoney).put(
													Validator.Param_FieldType, 1).put(
															Validator.Param_Type, 10));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			JSONObject checkResult = Validator.validatorData(valiArray);
 
			try {
				if(!checkResult.getBoolean(Validator.Param_CanExecute))
				{
					alert(checkResult.getString(Validator.Param_ErrorMsg));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Empty fields are saved as "0", and ProductCount repeats InitStock.
			JSONObject data = new JSONObject();
			try {
				if(isStop)
					data.put("IsStop","1");
				else
					data.put("IsStop","0");
					
				if(isLocked)
					data.put("IsLocked","1");
				else
					data.put("IsLocked","0");
				
				data.put("BranchId", branchId);
				data.put("WarehouseId", warehouseId);
				data.put("WarehouseName", warehouseName);
				data.put("BranchName", branchName);
				data.put("InitStock", 
						StringUtil.isStringEmpty(initCount)?"0":initCount);
				data.put("InitPrice", 
						StringUtil.isStringEmpty(initPrice)?"0":initPrice);
				data.put("InitAmt", 
						StringUtil.isStringEmpty(initMoney)?"0":initMoney);
				data.put("ProductCount", 
						StringUtil.isStringEmpty(initCount)?"0":initCount);
				
				data_array.put(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// The array is replaced only after every row passes. A blank productId or skipStockCheck
		// returns at once. Otherwise the counter resets and one stock query goes out per
		// warehouse.
		warehouseInitStockArray = data_array;
		if (skipStockCheck || StringUtil.isStringEmpty(productId)) {
			goBack();
		}else{
			processedCount = 0;
			checkProductCounts(); 
		}
	}
	
	/**
	 * Dispatches replies by action name. A reply that reports failure shows the server's message
	 * as a dialog.
	 */
	@Override
	public void handle(Object object, MessageType messageType) {
		try{
			if(object instanceof BusinessData)
			{
				BusinessData data = (BusinessData)object;
				JSONObject resultData = data.getData();
				boolean isSuccess = resultData.getBoolean(BusinessData.RP_IsSuccess);
				
				//成功
				if(isSuccess)
				{
					if ("ACT_SaleAndStorage_DetailProductInitStock".equals(data.getActionName())) {
						initWarehouseData(data.getData().getJSONArray(BusinessData.PARAM_DATA));
					
						setInitialValue();
						
					}else if("SystemConfig.SysConfig".equals(data.getActionName())){
						// The config value "1" keeps the check skipped and any other value enables
						// it; until this reply arrives, skipStockCheck stays true.
						String configValue = resultData.getJSONObject("Data").getString("ConfigValue");
						skipStockCheck = configValue.equals("1"); 
					}
					else if("ACT_getProductCountByWarehouseIdProductId".equals(data.getActionName()))
					{
						// newStock = current stock − opening stock on the server + edited opening
						// stock. Example: 10 − 8 + 3 = 5 passes, but 10 − 12 + 0 = −2 shows a
						// toast and resets the counter.
						JSONObject pd = resultData.getJSONObject(BusinessData.PARAM_DATA);
						int index = findWarehouseIndex(pd.getString("WarehouseId"));
						if(index==-1)
						{
							goBack();
						}
						double oldInitDoubleStock = Double.valueOf(warehouseInitStockArray.getJSONObject(index).getString("InitStock"));
						double stockCount = Double.valueOf(pd.getString("StockCount"));
						double initStock = Double.valueOf(pd.getString("InitStock"));
						double newStock = stockCount - initStock + oldInitDoubleStock;
						if(newStock<0)
						{
							AndroidUtil.showToastMessage(this, "修改将导致商品库存为负，无法保存", Toast.LENGTH_LONG);
							processedCount = 0;
						}else{
							processedCount++;
						}
						if(processedCount == warehouseInitStockArray.length())
						{
							goBack();
						}
					}
				}
				else
				{ 
					String msg = resultData.getString(BusinessData.RP_Message);
					sendMessageToActivity(msg,MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear search by WarehouseId that returns the first match, or −1 when none matches.
	 */
	private int findWarehouseIndex(String warehouseId) throws JSONException
	{
		int index = -1;
		int length = warehouseInitStockArray.length();
		for(int i=0;i<length;i++)
		{
			if(warehouseInitStockArray.getJSONObject(i).getString("WarehouseId").equals(warehouseId))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Each reply object is written back into itself with the same seven fields and appended; a
	 * null input leaves an empty array.
	 */
	public void initWarehouseData(JSONArray data_array) throws JSONException {
		warehouseInitStockArray = new JSONArray();
		
		if(data_array!=null){
			 
			for (int i = 0; i < data_array.length(); i++) {  
					JSONObject stockDetailJson = data_array.getJSONObject(i);
					
					stockDetailJson.put("WarehouseId", data_array.getJSONObject(i).get("WarehouseId"));
					stockDetailJson.put("WarehouseName", data_array.getJSONObject(i).get("WarehouseName"));
					stockDetailJson.put("BranchId", data_array.getJSONObject(i).get("BranchId"));
					stockDetailJson.put("BranchName", data_array.getJSONObject(i).get("BranchName"));
					stockDetailJson.put("InitStock", data_array.getJSONObject(i).get("InitStock"));
					stockDetailJson.put("InitPrice", data_array.getJSONObject(i).get("InitPrice"));
					stockDetailJson.put("InitAmt", data_array.getJSONObject(i).get("InitAmt")); 
					
					warehouseInitStockArray.put(stockDetailJson); 
			}
		}
	}

	/**
	 * System-branch users of product type 1 query with an empty branch id, and everyone else with
	 * their own branch. enabledStatus is "0" outside view mode and empty in view mode.
	 */
	private void queryInitStock() {
		// 查询商品期初库存信息
		try {
			String branchIdString = "";
			if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch())
				branchIdString = "";
			else
				branchIdString = UserLoginInfo.getInstances().getBranchId();
				
			String enabledStatus = "";
			
			if(!subclassType.equals("ViewMerchandiseDetail"))
				enabledStatus = "0";
			
			saleAndStorageBusiness.detailProductInitStock(productId,
					branchIdString,
					enabledStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void querySysConfig2() { 
		try{
			new SettingBusiness(this).querySysConfig(UserLoginInfo.getInstances().getContactId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one request per warehouse; the replies arrive separately in handle and are matched
	 * back by WarehouseId.
	 */
	private void checkProductCounts()
	{
		int length = warehouseInitStockArray.length();
		for(int i=0;i<length;i++)
		{
			try {
				saleAndStorageBusiness.getProductCountByWarehouseIdProductId(productId, 
						warehouseInitStockArray.getJSONObject(i).getString("WarehouseId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns result code 1 with the array under the same extra key that loadIntentData reads, and
	 * sets the static hasEditedInitStock flag on MerchandiseSaveActivity.
	 */
	public void goBack()
	{
		Intent intentResult = new Intent();    
		intentResult.setAction(WiseActions.AddMerchandise_Action);
		intentResult.putExtra("WarehouseInitStockArray",warehouseInitStockArray.toString());
		MerchandiseSaveActivity.hasEditedInitStock = true;
		setResult(1, intentResult);    
		finish();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * A touch on the scroll view (id all) attaches the next page; returning false lets the touch
	 * still scroll.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.all:
			loadNextPage();
			break;
		}
		return false;
	}
	
	/**
	 * Example with 8 rows: at pageIndex 1, maxItem is 6, so rows 3–5 are added and pageIndex
	 * becomes 2. On the next touch, 9 ≥ 8, so rows 6–7 are added and pageEnd is set.
	 */
	private void loadNextPage() {
		if(pageEnd == false && warehouseEditTexts != null && warehouseEditTexts.size() > 3){
			int maxItem = 0;
			if((pageIndex + 1)*3 >= warehouseEditTexts.size())
				maxItem = warehouseEditTexts.size();
			else 
				maxItem = (pageIndex + 1)*3;

			for(int i = pageIndex*3;i < maxItem;i++){
				warehouseContainer.addView(warehouseEditTexts.get(i));
			}
			if((pageIndex+1)*3 >= warehouseEditTexts.size()){
				pageEnd = true;
			}
			else
				pageIndex++;
		}
	}
	
	/**
	 * Returns SNCount of the first entry with a matching WarehouseId. It returns 0 when the list
	 * is null or nothing matches, and an entry that fails to parse is skipped.
	 */
	private int getSnCount(String warehouseId)
	{
		int count = 0;
		if(snWarehouseList!=null)
		{
			for(int i=0;i<snWarehouseList.length();i++)
			{
				try {
					String realWarehouseId = snWarehouseList.getJSONObject(i).getString("WarehouseId");
					if(warehouseId.equals(realWarehouseId))
					{
						count = snWarehouseList.getJSONObject(i).getInt("SNCount");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}
	
	/**
	 * Multiplies count by unit price and formats the result with StringUtil.doubleToString.
	 */
	private String calcAmount(double snCount,double price)
	{
		return StringUtil.doubleToString(snCount*price);
	}
}
