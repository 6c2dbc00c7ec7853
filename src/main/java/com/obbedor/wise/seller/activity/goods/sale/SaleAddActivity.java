package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *销售单添加、修改界面
 *
 */
public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback{
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String IS_FIRST_HASINPUT_KEY = "IsFirstHasFocus";
	public static final int PHOTORESOULT = 13;
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	public static String taxRateStr = "";
	private SelectPaymentPopup paymentPopup;
	private double discountAmt;
	private double costAmount;
	private int originalProductCount;
	private List<Double> amountList;
	private DialogShowContextPad contextPad;
	private String warehouseName;
	private ImageView photoImage;
	private TextView filePreviewText;
	private ContentPad contentPad;
	private View contentPadView;
	private String intentBranchId;
	/**折扣额阴影文字*/
	private TextView discountAmtShadowText;
	/**已收金额阴影文字*/
	private TextView receivedAmtShadowText;
	/**已预收款阴影文字*/
	private TextView prepayAmtShadowText;
	/**实付金额 阴影文字**/
	private TextView payAmtShadowText;
	private JSONArray selectedProductArray;
	private String isExchangePage;
	private double totalSaleAmt;
	private CommonSelectDialog commonSelectDialog;
	private JSONObject editSaleJson;
	private String billNo;
	private final String saleType = "IsOpenSendKey";			//赠送开关键
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	boolean isChanged = true;
	String branchId = "";
	boolean isBackCalculated = false;
	String defaultRate = "0";
	AutoCompleteTextView searchInput = null;
	JSONObject saleJson = null;
	Timer timer = new Timer();
	// 定时检查网络
	TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			SaleAddActivity.this.runOnUiThread(() -> new CheckNetTask().execute(new String[]{""}));
		}
	};
	Dialog loadingDialog = null;
	private String contactId = "saletypesavekey";
	private String discountPrefKeyBase = "discounttypesavekey";
	private String functionCode = "120101";
	private boolean isBaseDataShown = false;
	private FormEditText totalAmountInput = null;
	private FormEditText otherAmtInput = null;
	private FormEditText actualAmtEdit = null;
	private DropDownView warehouseDropDown = null;
	private DropDownView branchDropDown = null;
	private DropDownView saleUserView = null;
	private DropDownView accountDropDown = null;
	private FormCanEditSaleSpinner clientSpinner = null;
	private TitleBarView titleBar = null;
	private FormEditText baseInfoEdit = null;
	private String saleUserId = "";
	private String discountPrefSuffix = "";
	private String saleId = "";
	private JSONArray originalProductArray = null;
	private String imageUrl = "";
	private JSONObject stockQueryParams = null;
	private String busiFileName = "";
	private String receDate = "";
	private String clientLink = "";
	private String clientTel = "";
	private String clientContactName = "";
	private boolean isClientLocked = true;
	private boolean isRetail = false;
	private int negativeInventoryConfig = 0;
	private int isCheckSalePrice = 0;
	private boolean hasDeletedProduct = false;
	private JSONObject detailJson = null;
	private String clientContactTel = "";
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what) {
				case 10:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};
	private String clientContactAddress = "";
	private String discountRate = "0";
	private boolean hasDeliveryInfo = false;
	private boolean isEditing = false;
	private boolean isAllowPrice = true;
	private String orderNo = "";
	private boolean isBusiDateChange = false;
	private BusiContinueScanProductDialog scanDialog = null;
	private boolean isAllowDiscount = true;
	private boolean isEmployee = true;
	private boolean isOpenSn = false;
	private int selectedPosition = 0;
	private String orderNo2 = "";
	private String billNoValue = ""; //单据编号输入框内容
	private boolean isBarPay = false;
	private SharedPreferences payPrefs = null;
	private SalePayBusiness salePayBusiness = null;
	private boolean isPaying = false;
	private boolean isPayEnded = false;
	private String intentWarehouseId = "";
	private String intentWarehouseName = "";
	private double restDeposit = 0.0;
	private boolean isDeductDepositChecked = true;
	private boolean isOpenBatch = false;
	private String afterTaxAmtStr = "";
	private String printIp = "";
	private String clientRank = "";
	private String warehouseId = "";
	private Uri imageUri = null;
	private Bitmap photoBitmap = null;
	private boolean hasUploadedImage = false;
	private boolean isPhotoUploading = false;
	private Map<String, Double> productAmountMap = new HashMap<>();
	private JSONArray saleItemArray = null;
	private boolean isOpenProduction = false;
	private boolean hasStopPackage = false;
	private boolean hasStopProduct = false;
	private boolean isRefreshing = false;
	private boolean isLocking = false;
	private JSONObject saleInfoJson = null;
	private boolean isClientNameChanged = false;
	private boolean isDataLoaded = false;
	private boolean isFirstLoad = true;
	private boolean isPriceEditable = true;
	private boolean isComputeDiscount = UserLoginInfo.getInstances()
			.getIsOpenSaleDetailDiscount();
	private ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(SaleAddActivity.this);
	private String accountId = "";
	private String accountType = "";
	private String remark = "";
	private String clientPhone = "";
	private String clientAddress = "";
	private String saleDate = "";
	private String receAmtValue = "0";
	private boolean isNeedQueryPrice = true;
	private boolean isSubmitting = false;
	private JSONObject branchList = new JSONObject();
	private JSONObject accountList = new JSONObject();
	private JSONObject warehouseList = new JSONObject();
	private boolean isNegativeAllowed = false;
	private boolean isSaved = false;
	private volatile int pendingPriceCount = 0;

	/**
	 * Merges a product line into the shared static list. A line with the same product, unit, price
	 * and tax rate gets its count added to and its amounts recalculated, otherwise the map is
	 * appended as given. Because the list is static, it outlives this activity instance.
	 */
	public static void addProductInforToListData(Map<String,Object> data){
    	if(listData == null){
    		listData = new ArrayList<Map<String,Object>>();
    	}
    	double saleCount;
    	// SaleCount, ProductId, ProductUnit and SalePrice must all be present, since toString() is
    	// called on each value.
    	String saleCountStr = data.get("SaleCount").toString();
    	saleCount = StringUtil.strToDouble(saleCountStr);
		String productId = data.get("ProductId").toString();
		String unitName = data.get("ProductUnit").toString();
		String saleAmt = data.get("SalePrice").toString();
		// An empty price is treated as 0.00 so it can match other zero-price lines.
		if(StringUtil.isStringEmpty(saleAmt)){
			saleAmt = "0.00";
		}
		int index= findListDataIndex(productId, unitName, saleAmt);
		if(index == -1){
			listData.add(data);
		}else{
			//数量相加
			Map<String, Object> listDataMap = listData.get(index);
			double listDataSaleCount = StringUtil.strToDouble(listDataMap.get("SaleCount").toString());
			double sum = StringUtil.add(listDataSaleCount, saleCount);
			// The summed count is formatted to the user's count decimal digits.
			listDataMap.put("SaleCount",StringUtil.doubleToStringForCount(sum, UserLoginInfo.getInstances().getCountDecimalDigits()));
			//税额和税后金额重新计算
			double saleAmtRes = StringUtil.mul(sum, StringUtil.strToDouble(saleAmt));
			taxRateStr = defaultSaleTaxRate;
			double taxRate = StringUtil.strToDouble(taxRateStr);
			double taxAmt = StringUtil.mul(saleAmtRes, StringUtil.div(taxRate, 100.0));
			listDataMap.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt+"", MoneyDecimalDigits));
			double afterTaxAmt = taxAmt+saleAmtRes;
			listDataMap.put("AfterTaxAmt", StringUtil.parseMoneyEdit(afterTaxAmt+"", MoneyDecimalDigits));
			listDataMap.put("SaleAmt",  StringUtil.parseMoneyEdit(saleAmtRes+"", MoneyDecimalDigits));
			//序列号合并
			if(listDataMap.get("SNManage").toString().equals("1")){
				if(listDataMap.containsKey("SNList") && data.containsKey("SNList")){
					JSONArray listSNJsonArray = (JSONArray) data.get("SNList");
					JSONArray oldSNJsonArray = (JSONArray) listDataMap.get("SNList");
					for(int i=0;i<listSNJsonArray.length();i++){
						try {
							oldSNJsonArray.put(listSNJsonArray.get(i));
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the index of the first line matching product, unit, price and the current static
	 * taxRateStr, or -1 if there is none.
	 */
	private static int findListDataIndex(String productId,String unitName,String saleAmt) {
		for(int i = 0; i < listData.size(); i++){
			Map<String, Object> listDataMap = listData.get(i);
			String tempProductId = listDataMap.get("ProductId").toString();
			String currentUnitName = BusiUtil.getValueFromMap(listDataMap, "ProductUnit");
			// Lines with a PTId are matched on PTId instead of ProductId, and their unit is taken
			// as matching whatever unit is passed.
			if(listDataMap.containsKey("PTId")){
				tempProductId = listDataMap.get("PTId").toString();
				currentUnitName = unitName;
			}
			//判断productId、unitName、saleAmt、税率
			if(productId.equals(tempProductId) && unitName.equals(currentUnitName)) {
				// Both prices are normalised to MoneyDecimalDigits before comparison, so
				// differently formatted strings for the same amount match.
				String tempSaleAmt =StringUtil.parseMoneyEdit(saleAmt,MoneyDecimalDigits);
				String itemSaleAmt = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(listDataMap,"SalePrice"),MoneyDecimalDigits);
				if(tempSaleAmt.equals(itemSaleAmt)) {

					String tempTaxRateStr = StringUtil.parseMoneyEdit(taxRateStr,MoneyDecimalDigits);
					String itemTaxRateStr = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(listDataMap,"TaxRate"),MoneyDecimalDigits);
					if(tempTaxRateStr.equals(itemTaxRateStr)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 过滤掉已占用的序列号
	 * @param productId
	 * @param jArr
	 * @return
	 */
	public static JSONArray filterSn(String productId,JSONArray jArr){
		JSONArray list = new JSONArray();
		if(allSnMap == null){
			return list;
		}
		if(allSnMap.containsKey(productId)){
			List<JSONObject> listStrings = allSnMap.get(productId);

			for (int i=0 ; i< listStrings.size();i++){
				JSONObject item = listStrings.get(i);

				try {
					String serialId = item.getString("SerialId");
					boolean isBack = false;
					if(jArr != null) {
						for (int j = 0; j < jArr.length(); j++) {
							JSONObject jj = jArr.getJSONObject(j);
							if (jj.getString("SerialId").equals(serialId)) {
								isBack = true;
								break;
							}
						}
					}
					if(!isBack){
						list.put(item);
					}
				}catch (JSONException e){
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		return list;
	}

	/**
	 * 移除sn
	 * @param productId
	 * @param serialId
	 */
	public static void removeSnFromAllSnMap(String productId,String serialId){
		// Does nothing when no serial cache exists or the product has no entry.
		if(allSnMap == null) {return;}
		List<JSONObject> list = allSnMap.get(productId);
		if(list != null) {
			for (int i=0 ; i< list.size();i++) {
				JSONObject item = list.get(i);
				try {
				if(item.getString("SerialId").equals(serialId)) {
					list.remove(item);
				}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registered so this activity receives EventBus posts.
    	EventBus.getDefault().register(this);
    	// Shake events reach the handler as message 10. They only trigger sharkAction while no
    	// help page is open.
    	sensorEventListener = new JoyinWiseSensorEventListener(handler);

    	// Starts a network check at once, then repeats it every 5000 ms. run() posts to the UI
    	// thread because the task's execute() must be called there.
    	timer.schedule(refreshTask, 0, 5000);
    	
    	setContentView(R.layout.sale_save);
    	
    	titleBar = (TitleBarView) findViewById(R.id.titleBar);

    	clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
    	clientSpinner.setSaleContactSearch();

		payPrefs = SaleAddActivity.this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
		photoImage = (ImageView) findViewById(R.id.aa_photo);
		filePreviewText = (TextView) findViewById(R.id.tv_pic);
    	clientSpinner.setBtnEnabled(true);
    	salePayBusiness = new SalePayBusiness(this);
    	commonBusiness = new CommonBusiness(this);
    	findViewById(R.id.selected_product).setOnClickListener(this);

		searchInput = clientSpinner.getValueView();

		// SaleDetail is only parsed when SaleOrderId is non-empty, which is the path that converts
		// an order into a sale.
		String editSale = getIntent().getStringExtra("SaleDetail");
		orderNo2=getIntent().getStringExtra("SaleOrderId");
		if(BusiUtil.getProductType()==2){
			try {
				salePayBusiness.getPayEndDate(JoyinWiseApplication.sale_pay_url);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		if(StringUtil.isStringNotEmpty(orderNo2)){
			try {
			restDeposit = getIntent().getDoubleExtra("RestDeposit",0.0);
			// The remaining deposit is rounded to MoneyDecimalDigits by formatting it and parsing
			// it back.
			restDeposit = StringUtil.strToDouble(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(restDeposit,MoneyDecimalDigits), MoneyDecimalDigits));
			TextView tv=(TextView)findViewById(R.id.product_txt);
			tv.setText("待转商品");
				editSaleJson = new JSONObject(editSale);
				saleJson=new JSONObject(editSale);
				String editClientId = getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_ClientId);
				branchId = getJsonString(editSaleJson,"BranchId");
				clientSpinner.setText(editClientId,getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_ClientName));
				loadSaleDetails();
				// Negative inventory is allowed on this conversion path.
				isNegativeAllowed = true;
				// BillType "0" marks the sale as retail.
				isRetail=getJsonString(editSaleJson, "BillType").equals("0");
				// The product selector click is dispatched first, and the static list is cleared
				// after it.
				findViewById(R.id.selected_product).performClick();
				listData.clear();
			}catch (Exception e){
				ThrowableExtension.printStackTrace(e);
			}
		}
		// Product type 2 hides warehouse, model, send and message controls, and relabels the
		// remark button. Other product types show the expiry dialog instead when the account has
		// passed its deadline.
		if(2 == BusiUtil.getProductType()){
			findViewById(R.id.product_model_btn).setVisibility(View.GONE) ;
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
			clientSpinner.showLine(false);
			findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
			((TextView)findViewById(R.id.remark_btn)).setText("整单备注");
		}else{
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}
		
		// With multiple warehouses on, the single warehouse row is hidden.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.warehouse_line).setVisibility(View.GONE);
		}

		clientSpinner.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The client id is only resolved from the typed name once the dropdown data has
				// been loaded.
				if(clientSpinner.getDataArray() != null && clientSpinner.getDataArray().length() > 0){
					String clientName = s.toString();
					clientSpinner.setRelateId(clientSpinner.getClientIdByClientName(clientName,clientBusiUserUtil));
					clientSpinner.setRelateName(clientName);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		SettingBusiness settingBusiness = new SettingBusiness(this);
		try {
			settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
			settingBusiness.querySysConfigValue("IsCheckSalePrice");
			settingBusiness.querySysConfigValueForAutoCompleteSaleReceAmt("AutoCompleteSaleReceAmt");

			// Integer.MAX_VALUE as the page size fetches every warehouse for the branch and user
			// in one page.
			if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
				saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(),"0");
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// These queries start after the business objects above are built, because they depend on
		// them.
		queryIsOpenSn();
		querySaleTaxRateIsOpenAndValue();
		queryRealTimeIo();
	}

	private void queryRealTimeIo(){
		saleAndStorageBusiness.queryRealTimeIO();
	}

}
