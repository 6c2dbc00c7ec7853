package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Context;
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
import com.obbedor.wise.seller.R;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 13;
	/**
	 * Static, so the product lines outlive this activity instance and are shared by the static
	 * helpers below.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	public static String taxRateStr = "";

	private SelectPaymentPopup selectPaymentPopup;
	private ImageView photoImageView;
	private TextView billImageHint;
	private ContentPad contentPad;
	private View contentPadView;
	private double downSalePrice;
	private double upSalePrice;
	private double fixedTotalAmt;
	private DropDownView warehouseDropDown;
	private JSONArray productArray;
	private String clientName;
	private String defaultWarehouseId;
	private String discountRateStr;
	private String accountName;
	private int detailDiscountIndex;
	private List<Double> discountRateList;
	private final String openSendKey = "IsOpenSendKey";

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	boolean hasSaved = true;
	boolean isEditMode = true;
	String warehouseId = "";
	boolean isDebtShown = false;
	String clientId = "0";
	AutoCompleteTextView searchTextView = null;
	JSONObject clientInfoObject = null;
	Timer timer = new Timer();
	// 定时检测网络状态
	TimerTask autoSaveTask = new TimerTask() {
		
		@Override
		public void run() {
			// CheckNetTask is started on the UI thread because the timer callback runs on the
			// Timer's background thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new CheckNetTask().execute("");
				}
			});
			
		}
	};
	Dialog dialog = null;

	private String saleTypeSaveKey = "saletypesavekey";
	private String discountTypeKeyPrefix = "discounttypesavekey";
	private String billId = "120101";
	private boolean isQuicklySave = false;
	private FormEditText busiNoEdit = null;
	private FormEditText extraAmtEdit = null;
	private FormEditText payAmtEdit = null;
	private DropDownView baseDataDropDown = null;
	private DropDownView salesmanDropDown = null;
	private DropDownView accountDropDown = null;
	private FormCanEditSaleSpinner clientSpinner = null;
	private TitleBarView titleBar = null;
	private FormEditText billNoField = null;
	private String clientLinkManName = "";
	private String saleAmtStr = "";
	private String afterTaxAmount = "";
	private String branchId = "";
	private JSONObject currentProduct = null;
	private String pendingText = "";
	private String clientInfo = "";
	private String clientName2 = "";
	private String saleRemark = "";
	private String discountAmtStr = "";
	private boolean isDiscountRate = true;
	private boolean isFirstLoad = true;
	private int selectedAccountIndex = 0;
	private int selectedWarehouseIndex = 0;
	private JSONObject selectedClientObject = null;
	private String accountId = "";
	private boolean hasPendingSale = false;

	// 摇一摇消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 10 is the shake event posted by the sensor listener. It is ignored while
				// the help page is open.
				case 10:
					if (!BaseActivity.IsOpenHelpPage) {
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};

	private String warehouseName = "";
	private String discountRateText = "0";
	private boolean isClientChanged = false;
	private boolean baseDataShown = false;
	private boolean isAutoFillEnabled = true;
	private String loginName = "";
	private boolean hasSendInfo = false;
	private BusiContinueScanProductDialog continueScanDialog = null;
	private boolean isEmployee = true;
	private boolean isAutoFill = true;
	private boolean allowNoProducts = false;
	private int lowPriceCount = 0;
	private String branchNumber = "";
	private String lastWarehouseId = "";
	private boolean isBarcodePay = false;
	private SharedPreferences savePrefs = null;
	private SalePayBusiness salePayBusiness = null;
	private boolean isPayStatusPending = false;
	private boolean isCreditSale = false;
	private String paymentAccountId = "";
	private String paymentAccountName = "";
	private double depositAmt = 0.0;
	private boolean isAutoPrint = true;
	private boolean isAdminFetched = false;
	private Map<String, Double> pendingStoreCounts = new HashMap<String, Double>();
	private String saleId = "";
	private String clientRank = "";
	private boolean isCouponApplied = false;
	private boolean isPromotionApplied = false;
	private JSONArray snArray = null;
	private boolean isSnInputShown = false;
	private boolean isSnScanned = false;
	private int saveStep = 1;
	private int invalidWarehouseCount = 0;
	private boolean hasFilteredOut = false;
	private boolean hasDisabledProducts = false;
	private boolean hasDeletedProduct = false;
	private JSONObject orderJson = null;
	private int emptyWarehouseCount = 0;
	private boolean isSnFilterOn = true;
	private boolean isSnSortOn = true;
	private String billFilePath = "";
	private String billFileName = "";
	private Uri paperPhotoUri = null;
	private Bitmap photoBitmap = null;
	private boolean isAutoCalcDiscount = false;
	private boolean isDiscountEditing = false;
	private boolean isDiscountAmount = true;
	private boolean isDiscountWatchEnabled = true;
	private boolean isDetailDiscountEnabled = UserLoginInfo.getInstances()
			.getIsOpenSaleDetailDiscount();
	private ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
	private volatile int activeTaskCount = 0;

	/**
	 * Adds a product line to the shared static listData, or merges it into an existing line with
	 * the same product, unit, price, tax rate and warehouse. The list is created on first use if
	 * it is null.
	 */
	public static void addProductInforToListData( Map<String, Object> productInforMap) {
		if(listData == null){
			listData = new ArrayList<Map<String,Object>>();
		}
		// SalePrice must be present, because toString() on a missing value throws; an empty price
		// is treated as "0.00" for both matching and amounts.
		String curSalePrice = productInforMap.get("SalePrice").toString();
		double saleCount = StringUtil.strToDouble((String) productInforMap.get("SaleCount"));
		curSalePrice = StringUtil.isStringEmpty(curSalePrice)?"0.00":curSalePrice;

		int sameProductIndex = findMatchingItemIndex((String) productInforMap.get("ProductId"),(String) productInforMap.get("ProductUnit"), curSalePrice,(String) productInforMap.get("WarehouseId"));
		
		//不存在相同产品
		if(sameProductIndex == -1)
			listData.add(productInforMap);
		else{
			Map<String, Object> itemMap = listData.get(sameProductIndex);
			
			//数量累加
			double countAdd = StringUtil.add(StringUtil.strToDouble(itemMap.get("SaleCount").toString()), saleCount);
			itemMap.put("SaleCount", StringUtil.doubleToStringForCount(countAdd, UserLoginInfo.getInstances().getCountDecimalDigits()));


			//金额累计
			double saleAmt = StringUtil.mul(countAdd, StringUtil.strToDouble(curSalePrice));
			// The tax on a merged line always uses defaultSaleTaxRate, and that value is also
			// stored into the shared taxRateStr.
			taxRateStr = defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(saleAmt,StringUtil.div(StringUtil.strToDouble(taxRateStr),100d));
			itemMap.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt+"", MoneyDecimalDigits));
			itemMap.put("AfterTaxAmt", StringUtil.parseMoneyEdit((taxAmt+saleAmt)+"", MoneyDecimalDigits));
			itemMap.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmt+"", MoneyDecimalDigits));
			
			// Only lines with SNManage "1" merge serial numbers. Other lines keep only the updated
			// count and amounts.
			if(!((itemMap.get("SNManage").toString()).equals("1"))){
				
			}else{//合并序列号
				// If either side has no SNList, the method returns here, after the count and
				// amounts above have already been written.
				if(!itemMap.containsKey("SNList")||!productInforMap.containsKey("SNList")){
					return;
				}
				JSONArray tempSnList = (JSONArray)productInforMap.get("SNList");
				JSONArray snList = (JSONArray)itemMap.get("SNList");
				// Incoming serials are appended in order to the existing JSONArray in place, with
				// no check against serials already in it.
				for(int i = 0; i<tempSnList.length();i++){
					try {
						snList.put(tempSnList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		}
	}
	/**
	 * 如果有相同项，则返回其index，如果没有相同项，则返回-1
	 */
	private static int findMatchingItemIndex(String productId, String unit,
			String salePrice,String warehouseId) {
		for(int index = 0; index < listData.size(); index++){
			Map<String,Object> itemMap = listData.get(index);
			
			String id = itemMap.get("ProductId").toString();
			String targetUnit = BusiUtil.getValueFromMap(itemMap, "ProductUnit");
			// For a spec product, the stored PTId is compared with productId and the unit check is
			// made to always pass.
			if(itemMap.containsKey("PTId")){//规格商品只比较规格id
				id = itemMap.get("PTId").toString();
				targetUnit = unit;
			}
			if(productId.equals(id)&&
					unit.equals(targetUnit)&&
					StringUtil.parseMoneyEdit(salePrice,MoneyDecimalDigits).equals(
							StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap, "SalePrice"),MoneyDecimalDigits))
							&&
					StringUtil.parseMoneyEdit(taxRateStr,MoneyDecimalDigits).equals(
							StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(itemMap, "TaxRate") ,MoneyDecimalDigits))
							&&
							warehouseId.equals(BusiUtil.getValueFromMap(itemMap, "WarehouseId"))){
				return index;
			}
		}
		return -1;
	}

	/**
	 * 返回该产品未被选中的序列号
	 */
	public static JSONArray filterSn(String productKey, JSONArray selectedSnArray) {
		JSONArray resultArray = new JSONArray();
		if(allSnMap != null && allSnMap.containsKey(productKey)){
			List<JSONObject> snList = allSnMap.get(productKey);
			for(int i = 0; i < snList.size(); i++){
				JSONObject snObject = snList.get(i);
				try {
					String serialId = snObject.getString("SerialId");
					boolean isSelected = false;
					if(selectedSnArray != null){
						for(int j = 0; j < selectedSnArray.length(); j++){
							if(selectedSnArray.getJSONObject(j).getString("SerialId").equals(serialId)){
								isSelected = true;
								break;
							}
						}
					}
					if(!isSelected){
						resultArray.put(snObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return resultArray;
	}

	/**
	 * Removes the entries with this SerialId from the list for productKey. Nothing happens if the
	 * map or the list is null.
	 */
	public static void removeSnFromAllSnMap(String productKey, String serialId) {
		if(allSnMap != null){
			List<JSONObject> snList = allSnMap.get(productKey);
			if(snList != null){
				for(int i = 0; i < snList.size(); i++){
					JSONObject snObject = snList.get(i);
					try {
						if(snObject.getString("SerialId").equals(serialId)){
							snList.remove(snObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		// Starts the network check immediately and then repeats it every 5 seconds (1000*5 ms).
		timer.schedule(autoSaveTask, 0L,1000*5L);
		setContentView(R.layout.sale_save_for_multi_warehouse);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
		savePrefs = getSharedPreferences(
				APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

		clientSpinner.setBtnEnabled(true);
		clientSpinner.setSaleContactSearch();
		salesmanDropDown = (DropDownView) findViewById(R.id.saleUser);
		
		salePayBusiness = new SalePayBusiness(this);
		
		commonBusiness = new CommonBusiness(this);
		// Product type 2 hides the model button, the warehouse field and the send sections. The
		// deadline dialog is shown only for other product types.
		if(2 == BusiUtil.getProductType()){
			findViewById(R.id.product_model_btn).setVisibility(View.GONE);
			findViewById(R.id.split_line).setVisibility(View.GONE);
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			clientSpinner.showLine(false);
			findViewById(R.id.main_send_ll).setVisibility(View.GONE);
			findViewById(R.id.send_address_ll).setVisibility(View.GONE);
		}else{
			if(UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
		}

		// Without add/edit permission on bill 120101, the client field is read-only and no text
		// watcher is attached.
		if(!BusiUtil.getPermByMenuId(billId,BusiUtil.PERM_ADD_EDIT)){
			clientSpinner.setCanEdit(false);
		}else{
			clientSpinner.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// A typed name is resolved to a client id only once the dropdown data has
					// loaded. Until then, the relate id and name keep their previous values.
					if(clientSpinner.getDataArray()!=null && clientSpinner.getDataArray().length() > 0){
						String inputStr = s.toString();
						String id = clientSpinner.getClientIdByClientName(inputStr,clientBusiUserUtil);
						clientSpinner.setRelateId(id);
						clientSpinner.setRelateName(inputStr);
					}
					// Only this exact client name hides the option to sync to client info. Any
					// other text shows it again.
					if(s.toString().equals("线上临时客户")){
						findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
					}
					else{
						findViewById(R.id.sync_to_client_info).setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		SettingBusiness settingBusiness = new SettingBusiness(this);
		try {
			settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
			settingBusiness.querySysConfigValue("IsCheckSalePrice");
			settingBusiness.querySysConfigValueForAutoCompleteSaleReceAmt("AutoCompleteSaleReceAmt");
			
			// Page 1 with a page size of Integer.MAX_VALUE requests all warehouses in a single
			// page.
			saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(), 1, Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId(),"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		queryIsOpenSn();
		querySaleTaxRateIsOpenAndValue();
		queryRealTimeIo();
	}

	private void queryRealTimeIo() {
		saleAndStorageBusiness.queryRealTimeIO();
	}
}
