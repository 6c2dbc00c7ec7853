/*
 * Builds and saves a sales return bill: the user links an existing sale, copies an earlier return,
 * or picks products by hand or by scanning, then submits the bill to the server. Rows live in the
 * static listData as string-keyed maps. addProductInforToListData merges duplicates, showListView
 * redraws the page, and calculateMoney recomputes totals from those maps. Server answers come back
 * into handle, which dispatches on the action name. Setup is chained: onCreate asks for tax and
 * real-time IO settings, the IO answer calls querySOBState, and getSOBState later runs initViews,
 * so most widgets are wired only after those answers arrive; saving sets isSaving, validates in
 * saveService and submits from getSOBState.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.event.ReloadEvent;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.goods.select.util.SaleReturnTranslateUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.WareHouseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import com.obbedor.wise.seller.repository.WarehouseRepository;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReturnAddActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback
{
	/**
	 * Request code for the sale list opened by gotoSelectSaleListPage; onActivityResult loads the
	 * chosen sale only when the result code is 1 and relateSale is still true.
	 */
	public static int INTENT_TO_SELECT_SALE = 100;
	/**
	 * Static, so the rows outlive a single instance of the screen; initViews, goBack, backReload
	 * and exitOrConfirm clear it. Each map is one return row keyed by names such as ProductId,
	 * ProductUnit, ReturnPrice, ReturnCount, TaxRate, ReturnAmt and, where present, PTId,
	 * WarehouseId and SNList.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Id of the linked sale; a non-empty value makes launchProductSelect open the bill-return
	 * selection and makes showListView report filtered products.
	 */
	public String saleId = null;
	/**
	 * Static tax rate string used both to compute row tax and by findProductIndex to match rows;
	 * several paths overwrite it with defaultSaleTaxRate just before use.
	 */
	public static String taxRateStr = "";
	public static List<View> merchandiseViewList = null;
	public String clientId = "";
	SaleAndStorageBusiness saleStorageBusiness = null;
	JSONObject extraJson = null;
	/**
	 * Set by saveService so that getSOBState submits the bill instead of initializing the page.
	 */
	boolean isSaving = false;
	
	private ContentPad contentPad;
	private View contentPadView;

	String warehouseName = "";
	CommonBusiness commonBusiness = null;

	private BusinessData saleData;
	private String onlineOrderId;
	AutoCompleteTextView clientInput = null;
	private int inventoryFlag;
	private DialogShowContextPad saleTypeDialog;

	private boolean isDialogPending;
	
	/**
	 * JSON of the current selection, handed back to selection screens so they start from it;
	 * rebuilt from listData or taken from ShowSelectedProductEvent.
	 */
	private String selectedProductJson;
	/**
	 * Detail of the linked sale as last received; initListView is re-run with it after a warehouse
	 * unlock, and it is passed on to selection screens.
	 */
	private JSONObject billDetail ;

	/**
	 * Warehouse list from the last drop-down query; used for multi-warehouse permission checks and
	 * passed to product selection.
	 */
	private JSONArray warehouseListArray;

	/**
	 * SN array returned with request code 22.
	 */
	JSONArray snListArray;

	/**
	 * 将商品加入退货列表，已存在相同商品、单位、价格和税率时累加数量
	 */
	public static void addProductInforToListData(Map<String, Object> product)
	{
		// listData is recreated if null so the static list is always usable before matching.
		if(listData == null)
			listData = new ArrayList<Map<String, Object>>();

		// ReturnPrice must be present because toString is called on it, and ReturnCount must be a
		// String for the cast; an empty price counts as 0.00 for both matching and amounts.
		String returnPrice = product.get("ReturnPrice").toString();
		double returnCount = StringUtil.strToDouble((String) product.get("ReturnCount"));
		if(StringUtil.isStringEmpty(returnPrice))
			returnPrice = "0.00";

		// The match compares against taxRateStr as it stands before this call; the rate is
		// refreshed from defaultSaleTaxRate only inside the merge branch below.
		int index = findProductIndex((String) product.get("ProductId"), (String) product.get("ProductUnit"), returnPrice);
		if(index != -1)
		{
			Map<String, Object> existProduct = listData.get(index);
			// Worked example: an existing count of 2 plus an incoming 3 gives 5; at a price of 10
			// the amount is 50, and with a rate of 6 the tax is 50 × 0.06 = 3, so AfterTaxAmt is
			// 53. Counts are formatted to the user's count decimal digits, money to
			// MoneyDecimalDigits.
			double count = StringUtil.add(StringUtil.strToDouble(existProduct.get("ReturnCount").toString()), returnCount);
			existProduct.put("ReturnCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
			double amt = StringUtil.mul(count, StringUtil.strToDouble(returnPrice));
			taxRateStr = defaultSaleTaxRate;
			double taxAmt = StringUtil.mul(amt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100.0));
			existProduct.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt+"", BaseActivity.MoneyDecimalDigits));
			existProduct.put("AfterTaxAmt", StringUtil.parseMoneyEdit((taxAmt + amt)+"", BaseActivity.MoneyDecimalDigits));
			existProduct.put("ReturnAmt", StringUtil.parseMoneyEdit(amt+"", BaseActivity.MoneyDecimalDigits));
			// Serial numbers merge only when the existing row's SNManage is "1" and both rows
			// carry an SNList; new entries are appended to the existing JSONArray in place, so
			// both values must already be JSONArray objects for the casts.
			if(existProduct.get("SNManage").equals("1") && existProduct.containsKey("SNList") && product.containsKey("SNList"))
			{
				JSONArray newSnList = (JSONArray) product.get("SNList");
				JSONArray existSnList = (JSONArray) existProduct.get("SNList");
				for(int i = 0; i < newSnList.length(); i++)
				{
					try {
						existSnList.put(newSnList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			// No match: the incoming map itself is stored, so later edits through either reference
			// change the same row.
			listData.add(product);
		}
	}

	/**
	 * 查找列表中商品、单位、价格、税率都相同的商品位置，未找到返回-1
	 */
	private static int findProductIndex(String productId, String unitId, String price)
	{
		// Linear scan returning the first hit, so at most one existing row absorbs a new entry; an
		// empty list gives -1.
		for(int i = 0; i < listData.size(); i++)
		{
			Map<String, Object> product = listData.get(i);
			String id = product.get("ProductId").toString();
			String unit = BusiUtil.getValueFromMap(product, "ProductUnit");
			// Package rows carrying PTId are matched by that id instead of ProductId, and their
			// unit always counts as equal because unit is replaced by the requested unit.
			if(product.containsKey("PTId"))
			{
				id = product.get("PTId").toString();
				unit = unitId;
			}
			// Price and tax rate are compared after formatting both sides to MoneyDecimalDigits,
			// so "10" and "10.00" match; the rate side uses the static taxRateStr.
			if(productId.equals(id) && unitId.equals(unit)
					&& StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits)
					.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(product, "ReturnPrice"), BaseActivity.MoneyDecimalDigits))
					&& StringUtil.parseMoneyEdit(taxRateStr, BaseActivity.MoneyDecimalDigits)
					.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(product, "TaxRate"), BaseActivity.MoneyDecimalDigits)))
				return i;
		}
		return -1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The shake listener reports to shakeHandler; it is registered in onResume and removed in
		// onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);//加速传感器
		// Pairs with the unregister in onDestroy; onNotifyProduct and showProductDialog receive
		// selection and scan events through it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.sale_return_save);
		clientSpinner = (FormCanEditSaleSpinner)findViewById(R.id.clientId);
		clientSpinner.setSaleContactSearch();
		clientSpinner.setShowTip(true);
		clientSpinner.setTip("请先选择入库仓库");
		clientSpinner.setBtnEnabled(true);


		// Product type 2 has no warehouse or image remark; other types check whether the account
		// has expired. The product type values 1, 2 and 51 are compared throughout this class and
		// select different behaviour.
		if(BusiUtil.getProductType() == 2)
		{
			findViewById(R.id.warehouse_spinner).setVisibility(View.GONE); //没有仓库信息
			findViewById(R.id.img_remark_btn).setVisibility(View.GONE); //没有图片备注
			clientSpinner.showLine(false);
		}
		else if(UserLoginInfo.getInstances().getIsDeadLine())
		{//判断是否过期
			showTimeoutDialog();
		}

		clientSpinner.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Outside linked-sale mode, typing a name looks up the matching client id in the
				// spinner's loaded data, so a typed name equal to a listed client is treated as
				// selecting it.
				if(!dataMode.equals("1"))
				{
					if(clientSpinner.getDataArray() != null && clientSpinner.getDataArray().length() > 0)
					{
						String name = s.toString();
						clientSpinner.setRelateId(clientSpinner.getClientIdByClientName(name, clientBusiUserUtil));
						clientSpinner.setRelateName(name);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
        // Both helpers must exist before the queries below, whose answers arrive later in handle.
        saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		// The answer arrives as ACT_Config_TaxRate_Sale and sets isOpenSaleTaxRate and
		// defaultSaleTaxRate.
		getDefaultTaxRate();
		// The answer arrives as ACT_RealTime_IO; handle sets IsOpenIO and only then calls
		// querySOBState, which leads on to initViews.
		initRealTimeIo();
		// An incoming client rank is kept and passed to the product selection and scan screens.
		if(getIntent().hasExtra("ClientRank"))
			clientRank = getIntent().getStringExtra("ClientRank");
	}
	
	public void getDefaultTaxRate()
	{
		try 
		{
			saleStorageBusiness.querySaleTaxRateIsOpenAndValue();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void initRealTimeIo(){
		//初始化是否启用出入库类型
    	try
	    { 
	    	saleStorageBusiness.queryRealTimeIO();
	    }
	    catch (JSONException e) 
	    {
			e.printStackTrace();
		} 
	}


    FormEditText otherAmtEdit = null;

	String totalTaxAmt = "";//合计金额，即包含单件商品税额的总金额
	String totalAfterTaxAmt = "";
	String taxAmtStr = "";
	int snManageFlag = 0;
    String totalAmtStr = "";
    String lastSaleNo = "";
    TitleBarView titleBar = null;
    
    /**
     * Entry mode: "1" when linking a sale, "0" for manual entry (toggled by type_img), "2" after
     * loadSaleReturnDetail copies a return. Code that tests only for "1" treats "2" like manual
     * entry.
     */
    private String dataMode = "1";

	private ImageView typeImage = null;
	private DropDownView warehouseDropDown = null;
	private String accountId = "";
	private DropDownView accountDropDown = null;
	private String saleUserId = "";
	private DropDownView saleUserDropDown = null;
	private FormEditText billNoEdit = null;
	private FormEditText saleNoEdit = null;
	FormCanEditSaleSpinner clientSpinner = null;
	String branchName = "";
	String branchId = "";
	private DropDownView branchDropDown;
	/**
	 * Last scanned bill number; reused for result code 222 when no Barcode extra arrives, and
	 * passed to the sale list as SaledBarCode.
	 */
	private String scannedCode = "";
	int saleType = 1;//1-批发 0-零售
	/**
	 * Whether the chosen handler is an employee rather than a shopping guide; passed to the
	 * handler picker and set from picker results and client data.
	 */
	private boolean isEmployee = true;

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Cleared so the next onRestart skips its redraw, unless a branch below sets it back to
		// true.
		needRefresh = false;

		// Image result from the pad in showContextPad. A gallery pick returns a data Uri; the
		// camera returns no data but RESULT_OK, and the image is then read from temp.jpg in
		// external storage, the path given as EXTRA_OUTPUT.
		if(requestCode == PHOTORESOULT) 
		{ 
			//点击相册选中一张图片 
			if (data != null)
			{ 
				if(data.getData() == null)
					return;
				if(data.getData().toString().startsWith("content://"))
				{
					imageUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(),this.getContentResolver())));
				}
				else
				{//文件 uri
					imageUri = data.getData(); 				
				}
				imageName = BusiUtil.getImgName(imageUri.toString());
			} 
			else if(resultCode == RESULT_OK)
			{ 
				//点击拍照 
				imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg")); 
				imageName = "图片" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
			} 
			else
				imageUri = null;
			if (imageUri != null)
			{
				 // The extension check is a substring test on the Uri string for .jpg, .png, .JPG
				 // or .PNG, so mixed case such as .Jpg, or .jpeg, is rejected.
				 if(!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".png") && !imageUri.toString().contains(".JPG") && !imageUri.toString().contains(".PNG"))
				 {				 
					 AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);					
				 }
				 else
				 {
					 try
					 {
						 // The limit is 6 × 1024 × 1024 = 6,291,456 bytes; any exception while
						 // reading the length is ignored and processing continues.
						 if(new File(imageUri.getPath()).length() > 6 * 1024 * 1024)
						 {
							 AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
							 return;
						 }
					 }
					 catch (Exception e) {}
					 // Decoding returns null for an unreadable Uri; then nothing is uploaded and
					 // no message is shown.
					 imageBitmap = decodeUriBitmap(imageUri);
					 if(imageBitmap != null)
					 {
						 ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
						 imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);   
						 // The upload sends the bitmap as a JPEG at quality 70 in Base64; the
						 // answer arrives in handle as ACT_UploadProductPhotoLogo, which sets
						 // imageUrl.
						 String imgBase64Str = getBitmapStrBase64(imageBitmap);
						 FileUtil.saveBitmap(imageBitmap);
						 // A fresh SaleAndStorageBusiness replaces the field here, so later calls
						 // from this screen go through the new instance.
						 saleStorageBusiness = new SaleAndStorageBusiness(this);
						 try 
						 {
							 saleStorageBusiness.uploadProductPhoto(imgBase64Str);
						 } 
						 catch (JSONException e) 
						 {
							 e.printStackTrace();
						 }
					 }
				 }
			}
		}



        // The remaining branches need result data; result codes 221 and 222 are tested alongside
        // request codes, so those result codes are handled whatever request they answer.
        if(data != null)
        {
			// Result code 221: listData was changed elsewhere, so the selection JSON is rebuilt
			// from it before redrawing.
			if(resultCode == 221)
			{
				selectedProductJson = SaleReturnTranslateUtil.translateToBeanList(listData);
				showListView();
			}
        	else if(requestCode == 102 && resultCode == RESULT_OK)
			{
				// Request code 102 is the bill-number scan from code_btn; the sale id lookup is
				// answered in handle as SaleAndStorageBusiness.QuerySaleIdBySaleNo.
				needRefresh = true;
				scannedCode = data.getStringExtra("SCAN_RESULT");
				if(StringUtil.isStringNotEmpty(scannedCode))
				{
					try {
						saleStorageBusiness.querySaleIdBySaleNo(scannedCode, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
			}
			else if(resultCode == 222)
			{
				needRefresh = true;
				// Without a Barcode extra the previously stored scannedCode is looked up again.
				if(data.hasExtra("Barcode"))
					scannedCode = data.getStringExtra("Barcode");

				if(StringUtil.isStringNotEmpty(scannedCode))
				{
					try {
						saleStorageBusiness.querySaleIdBySaleNo(scannedCode, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	    	else if(requestCode == 22 && resultCode == 2)
	    	{
	    		//增加SN信息
	    		String snList = data.getStringExtra("SNList");
	    		
	    		try 
	    		{
					// A malformed SN list leaves snListArray as it was.
					snListArray = new JSONArray(snList);
				} 
	    		catch (JSONException e) 
	    		{
					e.printStackTrace();
				}
	    	}
			else if(requestCode == INTENT_TO_SELECT_SALE)
			{
	    		// The sale is loaded only while relateSale is true; picking products and scanning
	    		// set it to false.
	    		if(resultCode == 1 && relateSale)
	    		{
					needRefresh = true;
	    			saleId = data.getStringExtra("SaleId");
	    			onlineOrderId = data.getStringExtra("OnlineOrderId");

					try
					{
						// The last argument is 1 when the result names an online order and 0
						// otherwise; the answer arrives in handle as
						// SaleAndStorageBusiness.ACT_Sale_QuerySaleById.
						if(StringUtil.isStringNotEmpty(saleId))
							saleStorageBusiness.querySaleByIdForSaleReturn(saleId,"1","",StringUtil.isStringEmpty(onlineOrderId)?0:1);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
	    		}
	    	}
			else if(10 == requestCode)
			{
				// Request code 10 answers a client lookup: result 2 only resumes typing, result 5
				// carries the chosen RelateId and RelateName.
				if(resultCode == 2)
				{
					//点击的是搜索按钮
					if(data.getBooleanExtra("IsFromSearchButton",false))
					{
						//继续输入
						clientSpinner.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Posted with a 100 ms delay; it moves focus to the client field,
								// puts the cursor at the end and forces the soft keyboard open.
								clientSpinner.getValueView().requestFocus();
								Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getValueView().getText().toString().length());
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
								clientSpinner.setText(clientSpinner.getText());
								Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getText().length());
							}
						},100);
					}
				}
				else if (resultCode == 5) {
					if (data.hasExtra("RelateId")) {
						clientId = data.getStringExtra("RelateId");
						// Focus is switched off while the chosen client is written into the field
						// and restored right after.
						clientInput.setFocusableInTouchMode(false);
						clientInput.setFocusable(false);
						clientSpinner.setText(clientId, data.getStringExtra("RelateName"));
						clientInput.setFocusable(true);
						clientInput.setFocusableInTouchMode(true);
						if (data.hasExtra("ClientRank")) {
							clientRank = data.getStringExtra("ClientRank");
						}
						if(data.getBooleanExtra("IsFromSearchButton",false))
						{
							//继续输入
							clientSpinner.postDelayed(new Runnable() {
								@Override
								public void run() {
									clientSpinner.getValueView().requestFocus();
									Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getText().length());
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);

								}
							},100);
						}
					}
				}

				// Outside product type 2 the chosen client may bring a linked handler; an admin
				// with rows already present re-checks that handler's warehouse permission, and
				// handleUserPermResult then adjusts the handler field.
				if(BusiUtil.getProductType() != 2){
					clientBusiUserUtil.setData(data);
					updateSaleUserByClient();
					if (UserLoginInfo.getInstances().getIsAdmin() && !clientBusiUserUtil.isNowUser() && clientBusiUserUtil.hasUser() && listData.size() > 0) {
						isRefreshingUser = true;
						try {
							checkUserWarehousePermForSale(saleUserDropDown.getSelectValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// The client's last sale type is fetched only while no rows exist; the answer,
				// URL_QueryNearSaleTypeByClientId in handle, sets saleType and its label.
				if(listData.size()==0)
				{
					if(StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()))
					{
						try {
							saleStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
	    	else if(3 == requestCode)
	    	{
				// Request code 3 is the handler picker launched from saleUser.
				saleUserId= data.getStringExtra("Id");
				isEmployee = data.getBooleanExtra("IsEmployee", true);

				String saleUserName = data.getStringExtra("Name") ;
				// Outside product type 2 the shown name gets an employee or shopping-guide suffix
				// according to IsEmployee.
				if(2 != BusiUtil.getProductType())
				{
					if(isEmployee)
						saleUserName += "（员工）";
					else
						saleUserName += "（导购员）";
				}
				saleUserDropDown.setText(saleUserId,saleUserName);
	    	}
			else if(requestCode == 2  && resultCode == 2)
			{
				//增加SN信息
				String snListStr = null;
				// Request code 2 is the SN entry launched by checkResultDataForScan; this local
				// array shadows the field of the same name.
				JSONArray snListArray = null;
				if(data != null && data.hasExtra("SNList"))
				{
					snListStr = data.getStringExtra("SNList");
					try 
					{
						snListArray = new JSONArray(snListStr);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					if(snListArray != null && snListArray.length() != 0)
					{
						try 
						{
							// The SN list is attached to the Data object of the stored barcode
							// answer and the product is added with one unit per SN, so three SNs
							// add a count of 3.
							JSONObject pData = scanResultData.getJSONObject(BusinessData.PARAM_DATA);
							pData.put("SNList", snListArray);
							addScannedProduct(pData, snListArray.length(), scanProductId);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
	    	else if(requestCode == 21 && resultCode == 1)
	    	{
				// Request code 21 replaces the SN list of snDetailObject and shows the new SN
				// count on continueScanDialog.
				if(data!= null && data.hasExtra("SNList"))
	    		{
					String snList = data.getStringExtra("SNList");
					JSONArray shownSnArray = null;
					if(StringUtil.isStringNotEmpty(snList))
					{
						try 
						{ 
							shownSnArray = new JSONArray(snList);
							snDetailObject.put("SNList", shownSnArray);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					if(shownSnArray != null && shownSnArray.length() != 0)
					{
						continueScanDialog.setCount(shownSnArray.length()+"");
					}
	    		}
	    	}
        }
    }
    
    public void gotoSelectSaleListPage()
    {
        // Opens the sale list in its return-selection mode with the last scanned bill number as
        // SaledBarCode; the choice returns with INTENT_TO_SELECT_SALE.
        Intent it = new Intent();
        it.putExtra("classType", "returnedSale_selectBuy");
        it.putExtra("SaledBarCode", scannedCode);
        it.setAction(WiseActions.SaleList_Action);
        startActivityForResult(it, INTENT_TO_SELECT_SALE);        
    }
        
    public void initField() 
    {
        try 
        {
        	((DropDownView)findViewById(R.id.returnDate)).setText(CommonUtil.getNowTimeStr());
			((DropDownView)findViewById(R.id.returnDate)).setShowHMS(true);
			// Sets the return date to now with time shown, then sends three queries answered in
			// handle: customer list (initClient), next bill number (initReturnNo) and system
			// defaults (applyDefaultData).
			String userId = UserLoginInfo.getInstances().getContactId();
        	String sobId = UserLoginInfo.getInstances().getSobId();
        	String branchId = UserLoginInfo.getInstances().getBranchId();
        	saleStorageBusiness.queryCustomerList(branchId, "");
        	saleStorageBusiness.queryBillNoByType(CommonBusiness.SetType_SaleReturn,userId,sobId);
            saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
        } 
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills the header from a linked sale's detail JSON: warehouse, branch, account, client,
     * handler and sale date. A stopped warehouse closes the screen, stopped accounts and clients
     * are cleared with a message, and the client's linked user replaces the sale's handler when
     * one exists. Called when a sale loads, after a warehouse unlock, and from onNotifyProduct in
     * linked-sale mode.
     */
    public void initListView(JSONObject data) 
    {
    	try 
    	{
    		saleId = getStringValue(data,"SaleId");

			// A multi-warehouse sale in an account set without multi-warehouse falls back to the
			// default warehouse, or leaves the warehouse empty when there is none.
			if(BusiUtil.getValue(data,"IsMultiWarehouse",0) == 1 )//1 为多仓库开单
				isMultiWarehouseBill = true;

			if(data.has(SaleModifyDataAdapter.PARAM_BillType))
				saleType = data.getInt(SaleModifyDataAdapter.PARAM_BillType);
			
    		((FormEditText)findViewById(R.id.otherAmt)).setText(StringUtil.parseMoneyEdit(getStringValue(data,SaleModifyDataAdapter.PARAM_OtherAmt),BaseActivity.MoneyDecimalDigits));    	 
            ((FormEditText)findViewById(R.id.saleNo)).setText(getStringValue(data,SaleModifyDataAdapter.PARAM_SaleNo));  

            if(isMultiWarehouseBill && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){//选择默认仓库
				if(StringUtil.isStringNotEmpty(defaultWarehouseId)){
					warehouseId = defaultWarehouseId;
					warehouseName = defaultWarehouseName;
				}else {
					warehouseId = "";
					warehouseDropDown.setText("");
				}
			}else {
				// A stopped original warehouse ends processing: the alert closes the screen and no
				// other field is filled.
				if(BusiUtil.getValue(data,"WarehouseIsStop").equals("1"))// 1为停用
				{
					alert("仓库"+getStringValue(data,SaleModifyDataAdapter.PARAM_WarehouseName)+"已停用",
							"知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					return;
				}
				warehouseId = getStringValue(data,SaleModifyDataAdapter.PARAM_WarehouseId);
				warehouseName = getStringValue(data,SaleModifyDataAdapter.PARAM_WarehouseName);
				warehouseDropDown.setText(warehouseId,warehouseName);
			}

    		
    		branchId = getStringValue(data,WareHouseListAdapter.PARAM_BranchId);

    		try 
    		{
    			// A warning shows when ReceAmt is below FAReceAmt, for example 80 against 100;
    			// parse errors only skip the warning.
    			double fSaleAmt = StringUtil.strToDouble(getStringValue(data,SaleModifyDataAdapter.PARAM_FAReceAmt));
        		double saleAmt = StringUtil.strToDouble(getStringValue(data,SaleModifyDataAdapter.PARAM_ReceAmt));
        		
        		if(saleAmt < fSaleAmt)
        			AndroidUtil.showToastMessage(this, getString(R.string.relate_sale_has_arrears), Toast.LENGTH_LONG);
			} 
    		catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Account types "1" and "2" are not carried over, so the account drop-down keeps its
			// previous value for them.
			if(!BusiUtil.getValue(data,"AccountIsStop").equals("1"))// 1为停用
			{
				String accountType = getStringValue(data,SaleListDataAdapter.PARAM_AccountType);
				if(!"1".equals(accountType) && !"2".equals(accountType))
				{
					accountId = getStringValue(data,SaleModifyDataAdapter.PARAM_AccountId);
					accountDropDown.setText(accountId,getStringValue(data,SaleModifyDataAdapter.PARAM_AccountName));
				}
			}
			else
			{
				accountId = "";
				accountDropDown.setText("", ""); // 如果账户停用了，置空过来，不让下单
				AndroidUtil.showToastMessage(this, getStringValue(data,SaleModifyDataAdapter.PARAM_AccountName)+"账户已停用，请重新选择账户", Toast.LENGTH_LONG);
			}

			showListView();
			
			clientId = getStringValue(data,SaleModifyDataAdapter.PARAM_ClientId);

			clientBusiUserUtil.setClientData(data);

			String saleUserDelBSD = getStringValue(data,"SaleUserDel");// 1为停用
			String saleUserStateBSD = getStringValue(data,"SaleUserState");//1为锁定
			String SaleUserNameBSD = getStringValue(data,"SaleUserName");

            // Handler resolution: start from the sale's handler, replace it with the client's
            // linked user when present, then clear deleted, locked or (for product type 1)
            // other-branch handlers; otherwise add the type label and, for employees, send a
            // warehouse permission check.
            saleUserId= getStringValue(data,SaleModifyDataAdapter.PARAM_SaleUser);

			if(clientBusiUserUtil.hasUser()){
				saleUserId = clientBusiUserUtil.getClientBusiUserId();
				saleUserDelBSD = clientBusiUserUtil.isUserDel()?"1":"0";
				saleUserStateBSD = clientBusiUserUtil.isUserLock()?"1":"0";
				SaleUserNameBSD = clientBusiUserUtil.getClientBusiUserName();
			}

            getStringValue(data,"ClientBranchId");
            getStringValue(data,"ClientIsShared");
            
			if(saleUserDelBSD.equals("1")) // 1 为删除
			{
                //无经手人
				clientBusiUserUtil.reset();
				saleUserId="";
				saleUserDropDown.setText("");
				AndroidUtil.showToastMessage(SaleReturnAddActivity.this,getString(R.string.busiuser_stop_tip),Toast.LENGTH_LONG);
			}
			else if(saleUserStateBSD.equals("1")) // 1 为锁定
			{
				clientBusiUserUtil.reset();
				saleUserId="";
				saleUserDropDown.setText("","");
				AndroidUtil.showToastMessage(SaleReturnAddActivity.this,getString(R.string.busiuser_locked_tip),Toast.LENGTH_LONG);
			}
			else if(1 == BusiUtil.getProductType() && !BusiUtil.getValue(data,"SaleUserBranchId").toLowerCase().equals(branchId.toLowerCase()))
			{
				saleUserId = "";
				saleUserDropDown.setText("");
			}
			else
			{
				if(BusiUtil.getProductType() != 2)
				{
					String saleUserType = getStringValue(data,"SaleUserType");
					if (StringUtil.isStringEmpty(saleUserType) || "0".equals(saleUserType))
					{
						SaleUserNameBSD += "（员工）";
						isEmployee = true;
						// Employees are checked against the whole warehouse list in
						// multi-warehouse mode or against the single warehouse otherwise; the
						// answer reaches handleUserPermResult.
						if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
							new SaleOrderBusiness(this).isUserHasWarehousePerm(saleUserId,warehouseListArray);
						else
							new SaleOrderBusiness(this).isUserHasWarehousePerm(saleUserId,warehouseId);
					}
					else if ("1".equals(saleUserType))
					{
						SaleUserNameBSD += "（导购员）";
						isEmployee = false;
					}
				}
				saleUserDropDown.setText(saleUserId,SaleUserNameBSD);
			}

            if(!BusiUtil.getValue(data,"ClientIsStop").equals("1"))// 1为停用
            {
                clientSpinner.setText(clientId,getStringValue(data,SaleModifyDataAdapter.PARAM_ClientName));
                clientSpinner.setState(false, false);
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);

                // 校验客户关联的业务员是否有当前仓库权限
                if(clientBusiUserUtil.hasUser() && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
                {
                	// Direct request whose callback clears the handler when the client's linked
                	// user lacks permission for the current warehouse; sent only in
                	// single-warehouse mode.
                	JSONObject params = new JSONObject();
                	try {
                		params.put("UserId", saleUserId);
                		params.put("WarehouseId", warehouseId);
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                	AsyncRequestUtil.getInstance(this).request(result -> {
                		if(!result.getBoolean("Data")){
                			showToastMessage(getString(R.string.relate_busi_user_tip));
                			saleUserId = "";
                			saleUserDropDown.setText("");
                		}
                	}, params, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                }

            	// The sale date is kept only for an active client; saveService refuses a return
            	// dated before it.
            	saleDate = getStringValue(data, SaleModifyDataAdapter.PARAM_SaleDate);
            }
            else
            {
            	clientId = "";
            	clientSpinner.setText("","");
                clientSpinner.setBranchId("");

                AndroidUtil.showToastMessage(SaleReturnAddActivity.this, getStringValue(data,SaleModifyDataAdapter.PARAM_ClientName)+"当前客户已停用，请启用该客户之后再进行该操作", Toast.LENGTH_LONG);
            }
    	} 
    	catch (JSONException e) 
    	{
			e.printStackTrace();
		}
    }

	/**
	 * Never returns null from a missing key: it gives "" when the key is absent or getString
	 * throws.
	 */
	private String getStringValue(JSONObject data, String param) {

		String str = "";
		if(data.has(param)) {
			try {
				str = data.getString(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return str;
		}

	/**
	 * When false, the next onRestart skips showListView once and resets this to true.
	 */
	private boolean needRefresh = true;

    /**
     * Applies a chosen branch. Only when it actually changes are warehouses, customers (for a
     * system-branch user on product type 1) and branch defaults queried again; the client field is
     * made usable either way.
     */
    public void setBranch(String tBranchId, String tBranchName){
    	String oldBranchId = branchDropDown.getSelectValue();

    	branchId = tBranchId;
    	branchDropDown.setText(branchId, tBranchName);
        branchName = tBranchName;
		
        clientInput.setFocusable(true);
        clientInput.setFocusableInTouchMode(true);
        clientInput.setClickable(true);

        if(!oldBranchId.equals(branchId))
        {
            try
            {
                saleStorageBusiness.queryWareHouseDropDownList("1", branchId,1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId());
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
     
            if(UserLoginInfo.getInstances().getIsSysBranch() && 1==BusiUtil.getProductType())
            {
                try
                {
                    saleStorageBusiness.queryCustomerList(branchId,"");
                }
                catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            clientSpinner.setBranchId(branchId);
            clientSpinner.setIsSelectContact(true);
            
            try
            {
                saleStorageBusiness.querySystemAllDefault(branchId);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

	/**
	 * Keeps the chosen account both in the field and in the drop-down that saveService reads.
	 */
	public void setAccount(String accountId, String accountName,String isSys){
    	this.accountId = accountId;
    	accountDropDown.setText(accountId, accountName);
	}

	/**
	 * First default warehouse from the system defaults; initListView falls back to it for
	 * multi-warehouse sales.
	 */
	private String defaultWarehouseId = "";
	private String defaultWarehouseName = "";

	/**
	 * A locked warehouse ("1") is not applied: the user may unlock it, and a successful unlock
	 * returns as ACT_WareHouse_UpdateWarehouseLockState, which re-runs initListView with
	 * billDetail. Otherwise the warehouse is stored, shown and the selection dialog closed.
	 */
	public void setWarehouse(final String warehouseId,final String warehouseName,final String isLock){

		if(isLock.equals("1")){
			confirm("该仓库正在盘点，解锁后才能进行出入库类业务操作！", "快捷解锁", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {
								new SaleAndStorageBusiness(SaleReturnAddActivity.this)
										.updateWarehouseLockState(warehouseId, warehouseName,false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, null);
			// The unlock request targets the warehouse just tapped.
			isDialogPending = false;
			selectDialog.setSelectId(this.warehouseId);
		}
		else{

			String oldWarehouseId = this.warehouseId;
			this.warehouseId = warehouseId;

			warehouseDropDown.setText(this.warehouseId, warehouseName);
			this.warehouseName = warehouseName;

			selectDialog.dismiss();

			// 为客户组件设置属性值
			clientSpinner.setBranchId(branchId);
		}
	}

	@Override
	protected void onRestart() {

		if (needRefresh)
			showListView();
		else
			needRefresh = true;
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void initReturnNo(BusinessData data) throws JSONException{
        // Shows the server's next bill number both in the editable field and in the header text.
        JSONObject json = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        String saleNoStr = json.getString(BusinessData.PARAM_BillNo);
        
        ((FormEditText)findViewById(R.id.BillNo)).setText(saleNoStr);
        ((TextView)findViewById(R.id.billNo_txt)).setText(saleNoStr);
	}
    
    /**
     * Date of the linked sale; saveService compares it with the return date as strings.
     */
    private String saleDate = "";
    //加速传感器
	private Handler shakeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// A shake opens the help page unless a help page is already open.
				case BaseActivity.SENSOR_SHAKE:
					if(BaseActivity.IsOpenHelpPage)
					{
						return;
					}
					//打开帮助页面
					sharkAction();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Holds the current client's data and its linked handler; most handler decisions in this class
	 * read it.
	 */
	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
	private BusiContinueScanProductDialog continueScanDialog = null;
	private JSONObject snDetailObject = null;
	/**
	 * savedReturnId is filled from the save answer and used for the finish page, printing and the
	 * help module choice.
	 */
	String savedReturnId="",logTag = "SaleReturnAddActivity",typeSaveKey="salereturntypesavekey";
	/**
	 * clientMenuId is the menu checked for permission to add clients in checkClientBeforeSave.
	 */
	private String requestKey = "",clientMenuId = "120101";
	/**
	 * Number of row-warehouse permission denials, rebuilt by handleUserPermResult.
	 */
	private int unpermittedWarehouseCount = 0;
	/**
	 * Set when copying a return; the first denial in handleUserPermResult then clears the handler
	 * quietly and turns this off.
	 */
	private boolean isCopyMode = false;
	
	/**
	 * Wires the page: clears the static rows, sets listeners, runs initField, configures
	 * warehouse, account, branch and client controls, and loads a copied return when ReturnId is
	 * passed. Reached from getSOBState once the state allows editing.
	 */
	public void initViews()
	{
		// listData is static, so rows left by an earlier instance are dropped before anything
		// else.
		listData.clear();
        otherAmtEdit = (FormEditText)findViewById(R.id.otherAmt);
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        photoImage = (ImageView)findViewById(R.id.aa_photo);
        photoText = (TextView)findViewById(R.id.tv_pic);
        
        titleBar.setTitle("新增销售退货");
        titleBar.setBtnLeftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitOrConfirm();
            }
        });
        
        findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener()
        {                   
            @Override
            public void onClick(View v)
            {
            	// Product type 2 and linked-sale mode save directly; manual and copy modes first
            	// check the typed client in checkClientBeforeSave.
            	if(BusiUtil.getProductType() == 2 || dataMode.equals("1"))
            	{
            		//无联系人的概念直接往下走
                    saveService();
            	}
            	else
            	{
		            checkClientBeforeSave(clientSpinner.getText());
            	}
            }
        });
        ((LinearLayout)findViewById(R.id.relation_sale)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.code_btn)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.add_product)).setOnClickListener(this);//新增商品
        ((ImageButton)findViewById(R.id.add_product_code_btn)).setOnClickListener(this);
        
        otherAmtEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            	// Recomputes the amount due whenever other fees change: with tax on it is
            	// totalTaxAmt plus the fee, otherwise the shown sale amount plus the fee. Example:
            	// 113.00 with a fee of 5 gives 118.00, written to both the due and the refunded
            	// fields, so a hand-entered refund is replaced.
            	String saleValue = StringUtil.filterYJF(((TextView) findViewById(R.id.saleAmt)).getText().toString());
	        	
	        	double value = 0;
	        	
	        	if(BaseActivity.isOpenSaleTaxRate == 1)
	        		value = StringUtil.strToDouble(totalTaxAmt) + StringUtil.strToDouble(otherAmtEdit.getText());// total                    
	        	else
	        		value = StringUtil.strToDouble(saleValue) + StringUtil.strToDouble(otherAmtEdit.getText());// total
            	
	            ((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setText(StringUtil.parseMoneyEdit(value+"",BaseActivity.MoneyDecimalDigits));
	            ((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setText(StringUtil.parseMoneyEdit(value+"",BaseActivity.MoneyDecimalDigits));
	            ((FormEditText)findViewById(R.id.realReceAmt)).setText(StringUtil.parseMoneyEdit(value+"",BaseActivity.MoneyDecimalDigits));
	            //加粗显示价格
	            ((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setIntBold();
            }

            @Override
            public void afterTextChanged(Editable s)
            {                
            }
        });
        
        // isOpenSn is set when the ACT_Config_Sn answer reaches handle; checkSnCount and the scan
        // path read it.
        queryIsOpenSn();
        
        initField();

        
		typeImage = (ImageView)findViewById(R.id.type_img);
		typeImage.setOnClickListener(this);

		warehouseDropDown = ((DropDownView)findViewById(R.id.warehouse_spinner));
		warehouseDropDown.setOnClickListener(this);
		// In multi-warehouse mode each row carries its own warehouse, so the single warehouse
		// field is hidden.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			warehouseDropDown.setVisibility(View.GONE);
		}

		accountDropDown = ((DropDownView)findViewById(R.id.account));
		accountDropDown.setOnClickListener(this);

		branchDropDown = ((DropDownView)findViewById(R.id.branch));
		// Only admins and system-branch users get a clickable branch; others see it without an
		// arrow.
		if(UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch())
        {
            branchDropDown.setOnClickListener(this);
        }
        else //销售员默认当前登录用户的科室无箭头点击
        {
            branchDropDown.setArrawVisible(false);
        }

		clientInput = clientSpinner.getValueView();
		
		// Product type 1 needs a branch first, so the client field stays inert until setBranch or
		// applyDefaultData enables it.
		if(BusiUtil.getProductType() == 1){//有科室信息
        	clientInput.setClickable(false);
	        clientInput.setFocusableInTouchMode(false);
			clientSpinner.setClickable(false);
			clientSpinner.setTip("请先选择门店");
			clientSpinner.setShowTip(true);
			clientSpinner.showLine(true);
        }
		findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.select_client_leader).setVisibility(View.GONE);
				clientInput.setInputType(InputType.TYPE_CLASS_TEXT);
				clientInput.requestFocus();
				clientInput.setFocusable(true);
				clientInput.hasFocusable();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(clientInput, 0);
			}
		});
		clientInput.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{		
				if(StringUtil.isStringEmpty(branchId) && BusiUtil.getProductType() == 1)
				{//未选择门店
					Toast.makeText(baseContext, getString(R.string.select_branch), Toast.LENGTH_LONG).show();
				}				
			}
        });
        
		clientInput.setOnFocusChangeListener((v, hasFocus) -> {
			// With more than 300 contacts, the first focus for this contact (remembered in shared
			// preferences under contactId + IsFirstHasFocus) blocks typing and shows the leader
			// overlay; tapping the overlay hides it and restores text input.
			if (clientSpinner.getIsOver300Contacts() && hasFocus && BusiUtil.getSharedPreferencesValue(SaleReturnAddActivity.this, UserLoginInfo.getInstances().getContactId() + "IsFirstHasFocus", true)) {
					clientInput.setInputType(InputType.TYPE_NULL);
					findViewById(R.id.select_client_leader).setVisibility(View.VISIBLE);
					BusiUtil.setSharedPreferencesValue(SaleReturnAddActivity.this, UserLoginInfo.getInstances().getContactId() + "IsFirstHasFocus", false);
			}
		});

		clientInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a suggestion copies the client's name and rank, updates the handler from
				// its linked user and, while no rows exist, fetches its last sale type.
				Object nameObj = parent.getItemAtPosition(position);
				try {
					String sobClientName = ((JSONObject) nameObj).getString("ClientName");
					clientRank = BusiUtil.getValue((JSONObject) nameObj,"ClientRank");
					clientInput.setText(sobClientName);
					Selection.setSelection(clientInput.getText(),sobClientName.length());

					if(BusiUtil.getProductType() != 2){

						clientBusiUserUtil.setData((JSONObject) nameObj);

						updateSaleUserByClient();

						//判断是否需要更新经手人
						if (UserLoginInfo.getInstances().getIsAdmin() && !clientBusiUserUtil.isNowUser() && clientBusiUserUtil.hasUser() && listData.size() > 0) {
							// An admin picking a client linked to someone else re-checks that
							// user's warehouse permission for the rows already present.
							isRefreshingUser = true;
							checkUserWarehousePermForSale(saleUserDropDown.getSelectValue());
						}
					}

					if(listData.size()==0)
					{
						if(StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()))
						{
							try {
								saleStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					AndroidUtil.hideSoftInput(SaleReturnAddActivity.this,clientInput);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		billNoEdit = (FormEditText)findViewById(R.id.BillNo);
		billNoEdit.setArrow();
		findViewById(R.id.ll_bill_no).setOnClickListener(new View.OnClickListener() { //收起基本信息

			@Override
			public void onClick(View v) {
				findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
				findViewById(R.id.base_four).setVisibility(View.GONE);
			}
		});
        saleNoEdit = (FormEditText)findViewById(R.id.saleNo);
		saleUserDropDown = (DropDownView)findViewById(R.id.saleUser);
		saleUserDropDown.setOnClickListener(this);

		findViewById(R.id.ll_sale_type).setOnClickListener(this);
		findViewById(R.id.img_remark_btn).setOnClickListener(this);
		findViewById(R.id.remark_btn).setOnClickListener(this);
		findViewById(R.id.ll_returnRemark).setOnClickListener(this);
		findViewById(R.id.selected_product).setOnClickListener(this);
		findViewById(R.id.show_base_data).setOnClickListener(this);

		//有多仓库权限才初始化仓库信息用于筛选
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			try {
				// Multi-warehouse accounts load all warehouses of the user's branch up front; the
				// answer, ACT_WareHouse_QueryWareHouseDropDownList, closes the screen when none
				// are permitted or some are locked.
				saleStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(), 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// requestKey is the MD5 of user id plus account-set id; if hashing fails the plain
		// concatenation remains.
		requestKey = UserLoginInfo.getInstances().getUserId()+UserLoginInfo.getInstances().getSobId();

		try {
			requestKey = MD5.md5(requestKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A ReturnId extra marks copy mode: the title changes, linking to a sale is disabled and
		// the SaleReturnDetail JSON is loaded.
		if(this.getIntent().hasExtra("ReturnId"))
		{
			//复制退货
			titleBar.setTitle("复制新增销售退货");
			//禁用关联销售单按钮
			relateSale = false;
			if(getIntent().hasExtra("SaleReturnDetail"))
			{

				String saleReturnJSON = getIntent().getStringExtra("SaleReturnDetail");
				if(StringUtil.isStringNotEmpty(saleReturnJSON))
					try {
						this.isCopyMode = true;
						loadSaleReturnDetail(saleReturnJSON);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

		}

		findViewById(R.id.rl_image_remark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Offline mode cannot upload; an existing image opens the preview, otherwise the
				// picker pad appears. A long press offers re-upload or delete once an image
				// exists.
				if (!BusiUtil.isOnlinePattern()) {
					AndroidUtil.showToastMessage(SaleReturnAddActivity.this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
				} else if (StringUtil.isStringNotEmpty(imageUrl)) {
					Intent toPreView = new Intent(SaleReturnAddActivity.this, PreviewImageActivity.class);
					toPreView.putExtra("ImageUrl", imageUrl);
					toPreView.putExtra("CanDownload", true);
					startActivity(toPreView);
				} else {
					showContextPad(0);
				}
			}
		});

		findViewById(R.id.rl_image_remark).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (StringUtil.isStringNotEmpty(imageUrl)) {
					showContextPad(1);
				}
				return true;
			}
		});

		if (BusiUtil.getProductType() == 2) {//不显示图片备注
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
    }

	/**
	 * Builds a bottom pad of buttons and adds it straight to the WindowManager: type 0 offers
	 * gallery, camera and cancel, any other type offers re-upload, delete and cancel. Each button
	 * hides the pad first, and both image sources return with PHOTORESOULT.
	 */
	public void showContextPad(int type) {
		ContentPad pad = new ContentPad(this);
		contentPad = pad;
		if (type == 0) {
			pad.addButton("从图库选择", R.drawable.btn_select_photo, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					contentPad.hidden();
					Intent openCameraIntent = new Intent(Intent.ACTION_PICK, null);
					openCameraIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(openCameraIntent, PHOTORESOULT);
				}
			}, R.color.white);
			pad.addButton("拍照", R.drawable.btn_select_photo, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					contentPad.hidden();
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to temp.jpg in external storage; onActivityResult reads
					// that path back when no data is returned.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
					startActivityForResult(openCameraIntent, PHOTORESOULT);

				}
			}, R.color.white);
			pad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					contentPad.hidden();
				}
			}, R.color.text_color_two);
		} else {
			pad.addButton("重新上传", R.drawable.btn_select_photo, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					contentPad.hidden();
					showContextPad(0);
				}
			}, R.color.text_color_six);

			pad.addButton("删除", R.drawable.btn_select_photo, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					contentPad.hidden();
					// Delete only resets the local image state and layout; with imageUrl empty the
					// save sends no image.
					imageUrl = "";
					photoImage.setImageResource(R.drawable.order_add_photo_btn);
					findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
					findViewById(R.id.img_remark_btn).setVisibility(View.VISIBLE);
					photoText.setText("上传纸质单据");
					imageUri = null;
				}
			}, R.color.red);
			pad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					contentPad.hidden();
				}
			}, R.color.text_color_two);
		}

		contentPadView = pad.setup();
		// Window work runs on the UI thread; the pad fills the width at the bottom, is not
		// focusable, and its panel background is set to alpha 140.
		runOnUiThread(() -> {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
			lp.gravity = Gravity.BOTTOM;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);//0~255
			windowManager.addView(contentPadView, lp);
		});
		pad.setOutsideTouchEnable(true);
	}

	/**
	 * Copies an earlier return (the SaleReturnDetail JSON) into a new bill: rows are filtered into
	 * listData, header fields restored, and handler and client reset when stopped, deleted, locked
	 * or outside the user's branch scope.
	 */
	private void loadSaleReturnDetail(String detail) throws JSONException {
		// dataMode "2" marks a copied return; code testing for "1" treats it like manual entry and
		// the type_img toggle ignores it.
		dataMode = "2";
		JSONObject data = new JSONObject(detail);
		JSONArray saleDetail = data.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		if(data.has(SaleModifyDataAdapter.PARAM_BillType))
		{
			saleType = data.getInt(SaleModifyDataAdapter.PARAM_BillType);
			// Bill type 2 is treated as retail, so saleType becomes 0 for it.
			if(saleType == 2)
			{
				saleType = 0;
			}
		}
		JSONArray dataList = new JSONArray();

		String disWarehouseNames = "";
		listData.clear();
		for(int i = 0;i < saleDetail.length();i++)
		{
			JSONObject aProduct = saleDetail.getJSONObject(i);

			// A non-empty ProductState other than 1 marks a stopped item: a package row (PTId set)
			// raises hasStoppedPt, a plain product hasStoppedProduct; deleted products raise
			// hasDeletedProduct. These rows are dropped, and showListView reports the flags only
			// when saleId is set.
			if ((1 != StringUtil.StringToInt(aProduct.getString("ProductState")))
					&&StringUtil.isStringNotEmpty(aProduct.getString("ProductState"))) //是否为停用
			{
				if(StringUtil.isStringEmpty(aProduct.getString("PTId")))
					hasStoppedProduct = true;
				else
					hasStoppedPt = true;
			}else if(aProduct.has("ProductIsDel") && "1".equals(aProduct.getString("ProductIsDel"))){ //是否已删除
				hasDeletedProduct = true;
			}
			else
			{
				// Every JSON key is copied into the row map, so values such as an SNList stay
				// JSONArray objects.
				Iterator<String> it = aProduct.keys();
				Map<String, Object> map = new HashMap<String, Object>();
				while(it.hasNext())
				{
					String key = it.next();
					Object value = aProduct.get(key);
					map.put(key, value);
				}

				// In multi-warehouse mode rows from a locked warehouse are skipped, and rows from
				// a stopped warehouse lose their warehouse keys so the user must choose one again.
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
					if(BusiUtil.getValue(aProduct, "IsLocked").equals("1")){//仓库被锁
						disWarehouseNames += aProduct.getString("WarehouseName")+",";
						continue;
					}else if (BusiUtil.getValueFromMap(map,"WarehouseIsStop").equals("1")){
						String wtName = BusiUtil.getValueFromMap(map,"WarehouseName");
						AndroidUtil.showToastMessage(SaleReturnAddActivity.this,wtName+"仓库已停用，请重新选择仓库",Toast.LENGTH_LONG);
						map.remove("WarehouseId");
						map.remove("WarehouseName");
						map.remove("WarehouseIsStop");
					}
					JSONObject detail100 = new JSONObject();
					detail100.put("WarehouseId",map.containsKey("WarehouseId") ? map.get("WarehouseId").toString() : "");
					dataList.put(detail100);
				}

				if(BusiUtil.getValueFromMap(map,"ProductState").equals("0")){
					AndroidUtil.showToastMessage(SaleReturnAddActivity.this,"已为你过滤原单中停用的商品。",Toast.LENGTH_LONG);
				} else {
					listData.add(map);
				}
			}
		}



		FormEditText otherAmtEdit = (FormEditText)findViewById(R.id.otherAmt);
		otherAmtEdit.setText(StringUtil.parseMoneyEdit(getStringValue(data,SaleModifyDataAdapter.PARAM_OtherAmt),
				BaseActivity.MoneyDecimalDigits));

		
		FormEditText ftv = (FormEditText)findViewById(R.id.saleNo);
		ftv.setText(getStringValue(data, SaleModifyDataAdapter.PARAM_SaleNo));


		String date = getStringValue(data,"ReturnDate");
		
		// If the last balance date is on or after the stored return date (plain string
		// comparison), the date is cleared so a new one must be chosen.
		if(StringUtil.isStringNotEmpty(LoginActivity.LastBalanceDate))
        {
            if(LoginActivity.LastBalanceDate.compareTo(date) >= 0 )
                ((DropDownView)findViewById(R.id.returnDate)).setText("");
            else
                ((DropDownView)findViewById(R.id.returnDate)).setText(date);
        }
        else
        {
            ((DropDownView)findViewById(R.id.returnDate)).setText(date);
        }

		
        branchId = getStringValue(data, "BranchId");
		branchName = getStringValue(data, "WarehouseBranchName");

        // A stopped warehouse clears warehouse and branch together.
        if(!BusiUtil.getValue(data,"WarehouseIsStop").equals("1"))
        {//不为1则说明正常
            warehouseId = getStringValue(data, "WareHouseId");
			warehouseName = getStringValue(data, "WarehouseName");
            warehouseDropDown.setText(warehouseId, BusiUtil.getNowVersionStr(getStringValue(data, "WarehouseBranchName"), warehouseName));
        }
        else
        {// 仓库停用
        	warehouseName = "";
            warehouseId = "";
            branchId = "";
            warehouseDropDown.setText("", "");
        }

        if(BusiUtil.getProductType() == 1)
        {// 有科室信息的显示
            branchDropDown.setVisibility(View.VISIBLE);
        	branchDropDown.setText(branchId,branchName);
        }
		clientInput.setFocusable(true);
		clientInput.setFocusableInTouchMode(true);
		if(!BusiUtil.getValue(data,"AccountIsStop").equals("1"))// 1为停用
		{
			String accountType = getStringValue(data,SaleListDataAdapter.PARAM_AccountType);
			if(!"1".equals(accountType) && !"2".equals(accountType))
			{
				accountId = getStringValue(data,SaleModifyDataAdapter.PARAM_AccountId);
				accountDropDown.setText(accountId,getStringValue(data,SaleModifyDataAdapter.PARAM_AccountName));
			}
		}
		else
		{
			accountId = "";
			accountDropDown.setText("", ""); // 如果账户停用了，置空过来，不让下单
			AndroidUtil.showToastMessage(this, getStringValue(data,SaleModifyDataAdapter.PARAM_AccountName)+"账户已停用，请重新选择账户", Toast.LENGTH_LONG);
		}
		
		String remark = getStringValue(data,"ReturnRemark");
        if(StringUtil.isStringNotEmpty(remark))
        {
        	((TextView)findViewById(R.id.returnRemark)).setText(remark);
        	findViewById(R.id.ll_returnRemark).setVisibility(View.VISIBLE);
        	findViewById(R.id.remark_btn).setVisibility(View.GONE);
        }

		String saleUserDel = getStringValue(data,"ReturnUserDel");// 1为停用
		saleUserId="";
		String saleUserName = getStringValue(data,"ReturnUserName");
		String saleUserState = getStringValue(data,"ReturnUserState");//1为锁定

		// 回显图片备注
		imageUrl = BusiUtil.getValue(data, "BusiFilePath");
		imageName = BusiUtil.getValue(data, "BusiFileName");
		// The stored image is loaded through AsyncImageLoader with this activity as the callback;
		// isUploadingPhoto stays false, so imageLoaded does not re-cache it.
		if(StringUtil.isStringNotEmpty(imageUrl))
		{
			AsyncImageLoader.loadImageByPicasso(photoImage, imageUrl, R.drawable.no_photo, this);
			photoText.setText("查看详情");
			findViewById(R.id.img_remark_btn).setVisibility(View.GONE);
			findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
		}else
			((TextView) findViewById(R.id.tv_pic)).setText("上传纸质单据");

		clientBusiUserUtil.setClientData(data);

		if(clientBusiUserUtil.hasUser()){
			saleUserDel = clientBusiUserUtil.isUserDel()?"1":"0";
			saleUserState = clientBusiUserUtil.isUserLock()?"1":"0";
			saleUserName = clientBusiUserUtil.getClientBusiUserName();
		}

		// First pass shows the return's handler; for product type 1 the condition reduces to
		// ReturnUserBranchId differing from branchId, which blanks it. The checks below then
		// decide the final handler.
		if(saleUserDel.equals("0")){
			if(1 == BusiUtil.getProductType() && (1 != BusiUtil.getProductType() || !BusiUtil.getValue(data, "ReturnUserBranchId").equals(branchId)))//无责任人则不显示
				((DropDownView)findViewById(R.id.saleUser)).setText("","");
			else{
				saleUserId = getStringValue(data,"SaleUser");
				if(BusiUtil.getProductType() != 2)
				{
					String ReturnUserType = getStringValue(data,"ReturnUserType");
					if (StringUtil.isStringEmpty(ReturnUserType) || "0".equals(ReturnUserType))
					{
						saleUserName += "（员工）";
						isEmployee = true;
						SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(this);
						saleOrderBusiness.isUserHasWarehousePerm(saleUserId,warehouseId);
					}

					else if ( "1".equals(ReturnUserType))
					{
						saleUserName += "（导购员）";
						isEmployee = false;
					}

				}
				((DropDownView)findViewById(R.id.saleUser)).setText(saleUserId,saleUserName);
			}
		}else
			((DropDownView)findViewById(R.id.saleUser)).setText("","");

		//客户所属科室
		String clientBranchId = getStringValue(data,"ClientBranchId");
		//客户共享状态
		String clientIsShared = getStringValue(data,"ClientIsShared");

		// Final handler: cleared when deleted or locked, cleared for non-admins when the bill's
		// branch is not theirs and the client is not shared, otherwise SaleUser from the JSON.
		if(saleUserDel.equals("1")) // 1 为删除
		{
			//无经手人
			saleUserId="";
			((DropDownView)findViewById(R.id.saleUser)).setText("","");
			AndroidUtil.showToastMessage(SaleReturnAddActivity.this,getString(R.string.busiuser_stop_tip),Toast.LENGTH_LONG);
		}
		else if(saleUserState.equals("1")) // 1 为锁定
		{
			saleUserId="";
			((DropDownView)findViewById(R.id.saleUser)).setText("","");
			AndroidUtil.showToastMessage(SaleReturnAddActivity.this,getString(R.string.busiuser_locked_tip),Toast.LENGTH_LONG);
		}
		else
		{
			if(!UserLoginInfo.getInstances().getIsAdmin() && !branchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase()) && !clientIsShared.equals("1"))
			{
				saleUserId = "";
				((DropDownView)findViewById(R.id.saleUser)).setText("","");
			}
			else
			{
				saleUserId= data.getString(SaleModifyDataAdapter.PARAM_SaleUser);
				((DropDownView)findViewById(R.id.saleUser)).setText(saleUserId,saleUserName);
			}
		}

		// Client rules for a copy: non-admins lose an out-of-branch unshared client, and users who
		// may not view others' clients lose a client linked to another user; both cases fall back
		// to the current user as handler.
		if(!BusiUtil.getValue(data,"ClientIsStop").equals("1"))// 1为停用
		{
			if(!UserLoginInfo.getInstances().getIsAdmin() && !clientBranchId.toLowerCase().equals(branchId.toLowerCase()) && !clientIsShared.equals("1"))
			{
				clientSpinner.setText("","");
				saleUserId = UserLoginInfo.getInstances().getUserId();
				saleUserName = UserLoginInfo.getInstances().getUserName();
				((DropDownView)findViewById(R.id.saleUser)).setText(saleUserId,saleUserName);
			}
			else if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
			{
				clientSpinner.setText("","");
				clientBusiUserUtil.reset();
				clientSpinner.setWarehouseInfo(warehouseId, branchId);
				saleUserId = UserLoginInfo.getInstances().getUserId();
				saleUserName = UserLoginInfo.getInstances().getUserName();
				((DropDownView)findViewById(R.id.saleUser)).setText(saleUserId,saleUserName);
			}
			else
			{
				clientId = getStringValue(data,SaleModifyDataAdapter.PARAM_ClientId);
				clientSpinner.setText(clientId,getStringValue(data,SaleModifyDataAdapter.PARAM_ClientName));
				clientSpinner.setWarehouseInfo(warehouseId, branchId);
			}
		}
		else
		{
			clientId = "";
			clientSpinner.setText("","");
			clientSpinner.setWarehouseInfo(warehouseId, "");
			AndroidUtil.showToastMessage(SaleReturnAddActivity.this, getStringValue(data,SaleModifyDataAdapter.PARAM_ClientName)+"客户已停用，请重新选择客户", Toast.LENGTH_LONG);
		}

		//编辑状态
		clientSpinner.setVisibility(View.VISIBLE);

		saleDate = getStringValue(data, SaleModifyDataAdapter.PARAM_SaleDate);

		// selectedProductJson is rebuilt so selection screens start from the copied rows.
		selectedProductJson = SaleReturnTranslateUtil.translateToBeanList(listData);

		showListView();
	}

	/**
	 * Leaves without saving; the static rows and sale id are cleared first.
	 */
	public void goBack(){
		
		listData.clear();
        saleId = "";
		finish();
	}
	
	
	/**
	 * 刷新页面
	 */
	public void backReload(){
		
		listData.clear();
        saleId = "";

		// Unless the user turned it off (preference keyed by contact id +
		// CloseSavedSaleReturnActivity), the finish page opens with the saved id, business type 3
		// and bill number. Otherwise list screens are told to reload and the print setting is
		// queried, answered through handleSettingPrint.
		if(!BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleReturnActivity", false))
        {
            //跳转到完成页面
            Intent intent = new Intent();
            intent.setClass(this, CommonFinishedActivity.class);
            intent.putExtra("SaleId",savedReturnId);
            intent.putExtra("BusiType",3);//销售退货单业务类型
			intent.putExtra("SaleNo",billNoEdit.getText());
            startActivity(intent);
			finish();
        }
        else
        {
        	BaseListActivity.isRunReloadOnce = true;
            EventBus.getDefault().post(new ReloadEvent());
            try
            {
                saleStorageBusiness.getSettingByUserIdAndType("2");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Reads the user's print setting: with NowPrint "1" and print permission the user is asked
	 * whether to open the print preview for savedReturnId; every path ends by closing this screen.
	 */
	private void handleSettingPrint(BusinessData data)throws JSONException
	{
		JSONObject json = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasPrintData = json.getBoolean("HasData");

		String nowPrint = "0",sizeCon = "0";
		if(hasPrintData)
		{
			JSONObject settingData = json.getJSONObject("SettingData");
			nowPrint = settingData.getString("NowPrint"); // 1为是
			//是否放大字体 
			sizeCon = BusiUtil.getValue(settingData, "IsEnlargeFont");
		}

		// Copied to a final local so the dialog callback can read it.
		final String fontSizeEnlarge = sizeCon;
		
		if("1".equals(nowPrint) && BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_PRINT))
		{//设置为立即打印且有打印权限时询问是否打印
			confirm("立即打印该单据吗？","确定", "取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent(SaleReturnAddActivity.this, PrintPreviewActivity.class);
					intent.putExtra("classType", SaleReturnDetailActivity.class.getName());
					intent.putExtra("BusiId", savedReturnId);
					
					intent.putExtra("Type", "2");
					intent.putExtra("IsMultiWarehouse", "0");
					intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
					startActivity(intent);
					
					finish();
				}
			},new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					finish();
				}
			});
		}
		else
		{
			finish();
		}
	}
	
    private boolean isSubmitting = false;

	private boolean isMultiWarehouseBill = false;

    /**
     * First stage of saving: validates the form and, when everything passes, calls querySOBState;
     * because isSaving is set, the state answer goes to the submit branch of getSOBState.
     */
    public void saveService()
    {
    	isSaving = true;
    	
		try
		{
		    String billNo = billNoEdit.getText();
		    String date = ((DropDownView)findViewById(R.id.returnDate)).getText();
			String saleUserId = saleUserDropDown.getSelectValue();
			String backAmt = ((FormEditText)findViewById(R.id.realReceAmt)).getText();

			//客户组件设置属性值
            String clientName = clientSpinner.getText();
            // clientId is taken from the spinner text, the same value later sent as the client by
            // saveSaleReturn.
            clientId = clientSpinner.getText();
            String accountId = accountDropDown.getSelectValue();
            String warehouseId = "";
            
            if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
            	warehouseId = warehouseDropDown.getSelectValue();
	    	
            if(StringUtil.isStringEmpty(clientName))
            {
				AndroidUtil.showToastMessage(baseContext,"请输入/选择客户", Toast.LENGTH_LONG);
				return ;
            }


			//检查必填项
            JSONArray validateArray = new JSONArray();
            // Checks run in order and the first failure is shown: required bill number, optional
            // other fees, date, account, the warehouse outside multi-warehouse mode, handler and
            // refund amount. Type values are Validator codes.
            validateArray.put(new JSONObject().put(Validator.Param_Tip, "销售退货编号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, billNo).put(Validator.Param_FieldType, 4));
		    validateArray.put(new JSONObject().put(Validator.Param_Tip, "其他费用").put(Validator.Param_MustInput, false).put(Validator.Param_Value, otherAmtEdit.getText()).put(Validator.Param_Type, 10));
		    validateArray.put(new JSONObject().put(Validator.Param_Tip, "退货日期").put(Validator.Param_MustInput, true).put(Validator.Param_Value, date).put(Validator.Param_FieldType, 2));
		    validateArray.put(new JSONObject().put(Validator.Param_Tip, "结算账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                validateArray.put(new JSONObject().put(Validator.Param_Tip, "入库仓库").put(Validator.Param_MustInput, true).put(Validator.Param_Value, warehouseId).put(Validator.Param_FieldType, 2));
            }
            validateArray.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true).put(Validator.Param_Value, saleUserId).put(Validator.Param_FieldType, 2));
            validateArray.put(new JSONObject().put(Validator.Param_Tip, "实退金额").put(Validator.Param_MustInput, true).put(Validator.Param_Value, backAmt).put(Validator.Param_Type, 10));

			//检验数据
		  	JSONObject validateResult = Validator.validatorData(validateArray);
		  	if(!validateResult.getBoolean(Validator.Param_CanExecute))
			{
				alert(validateResult.getString(Validator.Param_ErrorMsg));
            }
		  	else if(!checkSnCount())
		  		alert(getString(R.string.sn_count_tip));
		  	else if (StringUtil.isStringNotEmpty(saleDate) && saleDate.compareTo(date) >= 1) { //销售日期晚于退货日期提醒
		  		// A sale date later than the return date blocks saving; the string comparison
		  		// relies on both dates sharing one format.
		  		alert(getString(R.string.salereturn_sale_date_tip));
			} else if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && hasProductWithoutWarehouse()){
				alert(getString(R.string.select_warehouse_all_product));
			} else {
				// A refund above the amount due only asks for confirmation, for example 120
				// against 100 due.
				double shouldReturnAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).getText().toString());
				double realReceiveAmt = StringUtil.strToDouble(backAmt);
				// 实退金额大于应退金额提醒
				if(realReceiveAmt > shouldReturnAmt){
					confirm(getString(R.string.turnamt_larger), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							querySOBState();
						}
					});
				}else {
					querySOBState();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * True when any row lacks WarehouseId or has it empty; an empty list gives false.
	 */
	private boolean hasProductWithoutWarehouse() {
    	boolean result = false;
		for(Map<String,Object> p:listData){
			if(!p.containsKey("WarehouseId") || StringUtil.isStringEmpty(p.get("WarehouseId").toString()) ){
				result = true;
			}
		}
    	return result;
	}

	/**
	 * 检查启用SN管理的商品所录入的SN数量是否与退货数量一致
	 */
	private boolean checkSnCount() {
		// A row is checked only when SN is on, real-time IO is off and its SNManage is non-empty
		// and not "0". It fails with a zero count, no SNList, or an SN count differing from
		// ReturnCount: 3 returned with 2 SNs fails, and a fractional count never matches.
		if(listData != null && listData.size() != 0)
		{
			for(int i = 0; i < listData.size(); i++)
			{
				Map<String, Object> product = listData.get(i);
				String snManage = BusiUtil.getValueFromMap(product, SaleModifyDataAdapter.PARAM_SNManage).toString();
				double returnCount = StringUtil.strToDouble(product.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
				if(isOpenSn && IsOpenIO == 0 && !"0".equals(snManage) && !StringUtil.isStringEmpty(snManage))
				{
					if(returnCount == 0 || !product.containsKey("SNList"))
						return false;
					// toString works for both a JSONArray and a stored JSON string; unparsable
					// text counts as zero SNs.
					String snListStr = product.get("SNList").toString();
					JSONArray snList;
					try {
						snList = new JSONArray(snListStr);
					} catch (JSONException e) {
						e.printStackTrace();
						snList = null;
					}
					if((snList != null ? snList.length() : 0) != returnCount)
						return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Handles the state answer. While saving, and if canChangeStore allows it, it gathers the form
	 * and submits once; otherwise it initializes the page, closes it, or offers to unlock.
	 */
	public void getSOBState(BusinessData data) throws JSONException
	{
		state = data.getData().getInt(BusinessData.PARAM_DATA);

		if(isSaving){// 判断是否是保存操作，是保存操作，直接调用保存接口
			if(canChangeStore(this, true)){//判断是否锁定，未锁定，走保存流程

				String billNo = ((FormEditText)findViewById(R.id.BillNo)).getText();
				String date = ((DropDownView)findViewById(R.id.returnDate)).getText();
				String shouldReturnAmt = ((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).getText();

				String realReceAmt = ((FormEditText)findViewById(R.id.realReceAmt)).getText();
				String remark = ((TextView)findViewById(R.id.returnRemark)).getText().toString();
				String saleUserId = ((DropDownView)findViewById(R.id.saleUser)).getSelectValue();

				String accountId = ((DropDownView)findViewById(R.id.account)).getSelectValue();
	    		String otherAmt = ((FormEditText)findViewById(R.id.otherAmt)).getText();
	    		clientId = clientSpinner.getText(); 
	    		String userId = UserLoginInfo.getInstances().getUserId();
	    		
	    		String saleAmt = ((TextView)findViewById(R.id.saleAmt)).getText().toString();
	    		saleAmt = StringUtil.filterYJF(saleAmt);
	    		
	    		// Tax is sent only when sale tax is enabled, otherwise "0".
	    		String taxAmt = "0";
                if(isOpenSaleTaxRate == 1)
                {
                	taxAmt = ((FormEditText)findViewById(R.id.rateAmt)).getText();                    
                }
                
    			// computeDiscountTotal rewrites ReturnPrice and DiscountPrice in every row before
    			// they are sent.
    			double totalDiscountPrice = computeDiscountTotal();
				// isSubmitting blocks a second submit; handle resets it only when the save or
				// print-setting request fails.
				if(!isSubmitting)
	    		{
	    			isSubmitting = true;

					saleStorageBusiness.saveSaleReturn(taxAmt, isOpenSaleTaxRate+"", saleType+"", IsOpenIO+"",branchId, otherAmt, warehouseId,
							accountId, billNo, saleId, date, clientId,
                            saleUserId, userId, saleAmt, shouldReturnAmt, realReceAmt, remark, listData,
							UserLoginInfo.getInstances().getIsOpenMultiWarehouse()?"1":"0", onlineOrderId, imageUrl, imageName, totalDiscountPrice);
	    		}
	    		else
	    			AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip), Toast.LENGTH_LONG);
			}
		}
		else
		{
			// State 2 closes the screen after an alert; state 3 offers a jump to the inventory
			// count list when the user has inventory permission, and closes otherwise.
			if (state == 0) {
				if (!canChangeStore())
					initViews();
			} else if (state == 2) {
				alert(getString(R.string.sob_can_not_edit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								finish();
							}
						});

            }
			else if(3 == state){//3：锁定
                if(BusiUtil.getInventoryPerm()){
                    confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setAction(WiseActions.InventoryCountsList_Action);
									SaleReturnAddActivity.this.startActivity(intent);
									finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }else{
                    alert(getString(R.string.sob_lock_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseActivity.baseAct.finish();
                        }
                    });
                }
            }else {
				initViews();
            }
		}

	}

    /**
     * Central callback for business answers. Only successful BusinessData results are dispatched;
     * a failure shows the server message. Two separate if-chains test the action name, so each
     * answer is checked against both.
     */
    @Override
    public void handle(Object result, MessageType message)
    {
		try
		{
			if (result instanceof BusinessData)
			{
				BusinessData data = (BusinessData) result;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName()))
					{
						getSOBState(data);
					}
					else if("URL_QueryNearSaleTypeByClientId".equals(data.getActionName()))//查询客户上次销售单类型
					{
						// Without a previous sale the type falls back to wholesale (1).
						JSONObject json = data.getData();
						if(json.getJSONObject("Data").getBoolean("HasSale"))
							saleType = json.getJSONObject("Data").getInt("BillType");
						else
							saleType = 1;
						updateSaleTypeLabel();
					}else if("ACT_WareHouse_UpdateWarehouseLockState".equals(data.getActionName()))
					{
				    	initListView(billDetail);
					}
					else if("SaleAndStorageBusiness.QuerySaleIdBySaleNo".equals(data.getActionName())){
						JSONObject json = data.getData();

						String saleId = "";
						// 第三方进来查询结果格式有变化，特殊处理
						if(BusiUtil.getProductType() == 51){
							saleId = json.getJSONObject("Data").get("SaleId").toString();
							onlineOrderId = json.getJSONObject("Data").getString("OnlineOrderId");
						}else{
							saleId = json.getString("Data");
						}

						// 第三方线上订单 线下 选择不能提交
						if(StringUtil.isStringNotEmpty(onlineOrderId) && !BusiUtil.isOnlinePattern() && BusiUtil.getProductType() == 51){
							AndroidUtil.showToastMessage(SaleReturnAddActivity.this,getString(R.string.order_online_ont_online_tip),Toast.LENGTH_LONG);
							return;
						}

						if(StringUtil.isStringEmpty(saleId)){
							AndroidUtil.showToastMessage(this,"未扫描到销售单", Toast.LENGTH_LONG);
						} else if (saleId != null && relateSale)
                        {
                            // With a sale found and linking allowed, the bill-return product
                            // selection opens for it.
                            this.saleId = saleId;
							ProductSelectLaunchUtil.launchActivityForBillReturn(SaleReturnAddActivity.this, SelectBillProductActivity.class, saleId, "", onlineOrderId,"", "", 2);
                        }
                    }
		    		if(SaleAndStorageBusiness.ACT_QueryCustomerList.equals(data.getActionName()))
		    		{	
						initClient(data);
			    	}
		    		else if("ACT_Config_TaxRate_Sale".equals(data.getActionName()))
					{
		    			JSONObject json = data.getData();
						// With tax enabled the default rate also becomes taxRateStr; otherwise
						// defaultSaleTaxRate is emptied.
						isOpenSaleTaxRate = json.getJSONObject("Data").getInt("ConfigValue");
						if(isOpenSaleTaxRate == 1)
						{
							defaultSaleTaxRate = json.getJSONObject("Data").getString("TaxRate");
							taxRateStr = defaultSaleTaxRate;
						}
						else
							defaultSaleTaxRate = "";	
					}
		    		else if(SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(data.getActionName()))
		    		{	
                        initReturnNo(data);
			    	}
					else if("ACT_UploadProductPhotoLogo".equals(data.getActionName()))
					{
						JSONObject json = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						// isUploadingPhoto tells imageLoaded to cache the freshly uploaded image.
						imageUrl = json.getString("ImageUrl");
						if (StringUtil.isStringNotEmpty(imageUrl)) {
							isUploadingPhoto = true;
							AsyncImageLoader.loadImageByPicasso(photoImage, imageUrl, R.drawable.no_photo, this);
							photoText.setText("查看详情");
							findViewById(R.id.img_remark_btn).setVisibility(View.GONE);
							findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
						} else {
							photoImage.setImageResource(R.drawable.no_photo);
							photoText.setText("上传纸质单据");
						}
						findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					}
                    else if("ACT_WareHouse_QueryWareHouseDropDownList".equals(data.getActionName()))
                    {
						// Stored before the mode-specific handling so permission checks and
						// product selection can use it.
						warehouseListArray = data.getData().getJSONArray(BusinessData.PARAM_DATA);
						if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
                        {
                        	// No permitted warehouse closes the screen after the alert.
                        	if(warehouseListArray.length() == 0)
                        	{
                        		alert("您无任何仓库的权限，请配置权限后继续该操作", "确认", new DialogInterface.OnClickListener() {
                        			
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										finish();
									}
								});
                        	}
                        	// Inside this branch the condition holds only when exactly one
                        	// warehouse is returned; its DefaultWarehouse is then also handed to
                        	// PdaScanActivity's static defaults.
                        	if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || warehouseListArray.length() == 1)
                        	{
                        		if(warehouseListArray.getJSONObject(0).has("DefaultWarehouse"))
								{
									warehouseId = warehouseListArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
									warehouseName = warehouseListArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
									PdaScanActivity.defaultWarehouseid = warehouseId;
									PdaScanActivity.defaultWarehouseName = warehouseName;
								}
                        	}
                        	String disWarehouseNames = "";
                        	for(int i = 0;i < warehouseListArray.length();i++){
                        		JSONObject jsonObject = warehouseListArray.getJSONObject(i);
								if(BusiUtil.getValue(jsonObject, "IsLocked").equals("1")){//仓库被锁
									disWarehouseNames += jsonObject.getString("WarehouseName")+",";
								}
							}

							// Locked warehouse names are joined with commas and the trailing comma
							// removed, so "A,B," becomes "A,B"; the alert then closes the screen.
							if(StringUtil.isStringNotEmpty(disWarehouseNames)){
								alert("仓库"+disWarehouseNames.substring(0,disWarehouseNames.length()-1)+"正在盘点，请解锁仓库后再进行此操作","知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});
							}
                        }
                        else if(1 == BusiUtil.getProductType())//有科室信息需要获取门店下的所有仓库
                        {
                        	// Product type 1: the first entry wins if it is the default option, a
                        	// single entry is chosen automatically, otherwise the warehouse is
                        	// left empty.
                        	if(warehouseListArray.length() == 0)
                        	{
                        		warehouseId = "";
                                warehouseName = "";
                        	}
                        	else if(warehouseListArray.getJSONObject(0).getString("DefaultOption").equals("1"))
                        	{//默认仓库
                        		warehouseId = warehouseListArray.getJSONObject(0).getString("WarehouseId");
                                warehouseName = warehouseListArray.getJSONObject(0).getString("WarehouseName");
                        	}
                        	else if(warehouseListArray.length() == 1)
                        	{//只有一个仓库自动匹配
                        		warehouseId = warehouseListArray.getJSONObject(0).getString("WarehouseId");
                                warehouseName = warehouseListArray.getJSONObject(0).getString("WarehouseName");
                        	}
                            else
                            {
    							warehouseId ="";
                                warehouseName = "";
                            }

                            warehouseDropDown.setText(warehouseId, warehouseName);
                        }
					}
                    else if("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(data.getActionName()))
                    {
						((TextView)findViewById(R.id.select_sale_text)).setText("重新选择销售单");
						// billDetail is kept so a successful unlock can re-run initListView with
						// it.
						saleData = data;
						JSONObject json = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						billDetail = json;
						warehouseId = getStringValue(json,SaleModifyDataAdapter.PARAM_WarehouseId);
						warehouseName = getStringValue(json,SaleModifyDataAdapter.PARAM_WarehouseName);
						// A locked original warehouse is offered for unlock; otherwise the header
						// is filled straight away.
						if(BusiUtil.getValue(json,"IsLocked").equals("1"))// 1为锁定
						{

							confirm(getString(R.string.warehouse_lock_mul_tip),"快速解锁", "知道了", new DialogInterface.OnClickListener() {
										
									@Override
									public void onClick(DialogInterface dialog, int which) {//解锁仓库
										
										try {
											new SaleAndStorageBusiness(SaleReturnAddActivity.this)
											.updateWarehouseLockState(warehouseId, warehouseName,false);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new DialogInterface.OnClickListener() {
										
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						}
						else
							initListView(data.getData().getJSONObject("Data"));
                        
                    }
					//增加销售退货
                    else if("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName()))
                    { 
                        JSONObject json = data.getData();
                        Toast toast = Toast.makeText(this, json.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        toast.show();
                        // 返回主键id用于打印销售退货单功能
                        savedReturnId = json.getString("Data");
                        // backReload clears the rows and either opens the finish page or checks
                        // the print setting.
                        backReload();
                    }
					//是否启用SN码
                    else if("ACT_Config_Sn".equals(data.getActionName())){
						JSONObject json = data.getData();

						int  configValue  = json.getJSONObject("Data").getInt("ConfigValue");
		    			//0为关闭，1为开启
						if(configValue == 0)
						{
							isOpenSn = false;
			    		}
		    			else if(configValue == 1)
		    			{
		    				isOpenSn = true;
		    			}
		    		}
					//扫描条码查询商品
					else if("ACT_QueryMerchandiseByBarCode".equals(data.getActionName()))
					{
						// Kept so the SN result for request code 2 can complete the add.
						scanResultData = data.getData();
						checkResultDataForScan(scanResultData);
					}
					else if("ACT_querySystemAllDefault".equals(data.getActionName()))
					{
						// Copies keep their own header, so defaults apply only to new bills.
						if(!getIntent().hasExtra("ReturnId"))
						{
							JSONObject json = data.getData().getJSONObject("Data");
							
						//  默认仓库
							if(json.has("DefaulstWarehouseList"))
							{
								if(json.getJSONArray("DefaulstWarehouseList").length() > 0)
								{
									defaultWarehouseId = json.getJSONArray("DefaulstWarehouseList").getJSONObject(0).getString("WarehouseId");
									defaultWarehouseName = json.getJSONArray("DefaulstWarehouseList").getJSONObject(0).getString("WarehouseName");
								}
							} 
							applyDefaultData(json);
						}
					}
					else if("ACT_RealTime_IO".equals(data.getActionName()))
					{
						JSONObject json = data.getData();
						JSONArray configArr = json.getJSONArray("Data");
						if(configArr.length() > 0)
						{
							for(int i = 0,len=configArr.length();i < len;i++){
								JSONObject tJson = configArr.getJSONObject(i);
								if(tJson.getString("ConfigCode").equals("IsOpenIO"))
									IsOpenIO = tJson.getInt("ConfigValue");
							}
						}
						// querySOBState runs only after IsOpenIO is set, and through getSOBState
						// leads to initViews.
						querySOBState();
					}
					else if("ACT_getSettingByUserIdAndType".equals(data.getActionName()))
					{
						handleSettingPrint(data);
					}
					else if("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())){
                        handleUserPermResult(data);
					}
                }
				else
				{
					// Only these two failures re-enable submitting.
					if("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName()) || "ACT_getSettingByUserIdAndType".equals(data.getActionName()))
						isSubmitting = false;
					
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			} 
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
    }

    /**
     * Interprets a warehouse-permission answer: an array of per-warehouse Perm flags in
     * multi-warehouse mode, a single boolean otherwise.
     */
    private void handleUserPermResult(BusinessData data) throws JSONException {
        JSONObject json = data.getData();
        boolean hasPerm;
        JSONArray permData = new JSONArray();
        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
			permData = data.getData().getJSONArray("Data");
			hasPerm = hasAllWarehousePerm(permData);
		}
        else
        	hasPerm = json.getBoolean("Data");

        // When refreshing the handler or in single-warehouse mode, a denied handler is cleared
        // with a toast if the user may view others' clients, else replaced by the current user; a
        // permitted linked user fills an empty handler field. Otherwise the rows' warehouses are
        // counted against the permissions.
        if(isRefreshingUser || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
        {
            if(!hasPerm){
				if(BusiUtil.getProductType() != 2)
				{
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
					{
						showToastMessage("该客户关联的业务员不可作为本单经手人");
						((DropDownView)findViewById(R.id.saleUser)).setText("","");
						saleUserId = "";
					}
					else
                    {
                        saleUserId = UserLoginInfo.getInstances().getUserId();
                        ((DropDownView)findViewById(R.id.saleUser)).setText(saleUserId,UserLoginInfo.getInstances().getUserName());
                    }
				}
				else
				{
					((DropDownView)findViewById(R.id.saleUser)).setText("","");
					saleUserId = "";
				}
            }
            else{
                if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(((DropDownView)findViewById(R.id.saleUser)).getText()))
				{
					saleUserId = clientBusiUserUtil.getClientBusiUserId();
					((DropDownView)findViewById(R.id.saleUser)).setText(saleUserId,clientBusiUserUtil.getClientBusiUserName());
				}
            }
			isRefreshingUser = false;
        }
        else{//校验商品所在仓库的权限
			unpermittedWarehouseCount = 0;
			for(int i = 0; i < listData.size(); i++){
				countUnpermittedWarehouse(listData.get(i), permData, null);
			}
			// In copy mode the first denial quietly clears the handler and leaves copy mode; after
			// that the user is warned instead.
			if(unpermittedWarehouseCount > 0){
				if(isCopyMode){
					saleUserId = "";
					saleUserDropDown.setText("", "");
					isCopyMode = false;
				}else {
					AndroidUtil.showToastMessage(this, "您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限", Toast.LENGTH_LONG);
				}
			}
		}
    }

	/**
	 * 统计商品所在仓库中无权限的仓库数量
	 */
	private void countUnpermittedWarehouse(Map<String, Object> product, JSONArray permArray, View view) throws JSONException {
		// Every row must carry WarehouseId, since equals is called on it; a warehouse listed twice
		// with Perm false counts twice.
		for(int i = 0; i < permArray.length(); i++){
			JSONObject permObj = permArray.getJSONObject(i);
			if(product.get("WarehouseId").equals(permObj.getString("WarehouseId")) && !permObj.getBoolean("Perm")){
				unpermittedWarehouseCount++;
			}
		}
	}

	/**
	 * True while a handler check started by checkUserWarehousePermForSale is pending;
	 * handleUserPermResult clears it.
	 */
	private boolean isRefreshingUser = false;

	/**
	 * 应用默认设置
	 * @param json
	 */
	private void applyDefaultData(JSONObject json) {

		// Defaults fill what is still empty: the creator's branch when none is set and the first
		// default warehouse (with its branch) when none is chosen; the client is set from the
		// first default or cleared, and the account is set when a default exists.
		try {

			//  创建人的默认科室
			if (StringUtil.isStringEmpty(branchId)){
				branchId = UserLoginInfo.getInstances().getBranchId();
				branchName = UserLoginInfo.getInstances().getBranchName();
				branchDropDown.setText(branchId, branchName);
				clientSpinner.setClickable(true);
				clientInput.setFocusable(true);
				clientInput.setFocusableInTouchMode(true);
				clientSpinner.setBranchId(branchId);
				clientSpinner.setIsSelectContact(true);
			}


		if(json.has("DefaulstWarehouseList"))
		{
			JSONArray defaultWarehouseList = json.getJSONArray("DefaulstWarehouseList");
			if(defaultWarehouseList.length() > 0 && StringUtil.isStringEmpty(warehouseId))
			{
				warehouseId = defaultWarehouseList.getJSONObject(0).getString("WarehouseId");
				warehouseName = defaultWarehouseList.getJSONObject(0).getString("WarehouseName");
				branchName = BusiUtil.getValue(defaultWarehouseList.getJSONObject(0), "BranchName");
				branchId = BusiUtil.getValue(defaultWarehouseList.getJSONObject(0), "BranchId");
				warehouseDropDown.setText(warehouseId, warehouseName);
				branchDropDown.setText(branchId, branchName);
				clientSpinner.setWarehouseId(warehouseId);
				clientSpinner.setBranchId(branchId);
			}
		} 
		
		if(json.has("DefaulstClientList"))
		{
			JSONArray defaultClientList = json.getJSONArray("DefaulstClientList");
			if(defaultClientList.length() > 0)
			{
				clientSpinner.setText(defaultClientList.getJSONObject(0).getString("ClientName"));
				if(defaultClientList.getJSONObject(0).has("ClientRank"))
					clientRank = defaultClientList.getJSONObject(0).getString("ClientRank");
			}
			else
				clientSpinner.setText("", "");
		} 
		else
			clientSpinner.setText("", "");
		if(json.has("DefaulstAccountList"))
		{
			JSONArray defaultAccountList = json.getJSONArray("DefaulstAccountList");
			if(defaultAccountList.length() > 0)
			{						
				accountId = defaultAccountList.getJSONObject(0).getString("AccountId");
				accountDropDown.setText(accountId, defaultAccountList.getJSONObject(0).getString("AccountName"));
			}
		}

			// With no rows yet, the default client's last sale type is fetched.
			if(listData.size()==0)
			{
				if(StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()))
				{
					try {
						saleStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last barcode answer, kept until SN entry returns.
	 */
	JSONObject scanResultData = null;
	private String scanProductId = "";
	/**
	 * 检查扫码查询返回的商品数据，需要录入SN时跳转SN页面
	 * @param data
	 */
	public void checkResultDataForScan(JSONObject data)
	{
    	try 
    	{
    		// HasData false means the barcode matched nothing. SN-managed products with SN on and
    		// real-time IO off go to SN entry first (request code 2, Position -1); others are
    		// added with a count of 1.
    		if(data.getJSONObject(BusinessData.PARAM_DATA).getBoolean("HasData"))
    		{
    			JSONObject pData = data.getJSONObject(BusinessData.PARAM_DATA);
    			int snManageType = pData.getInt("SNManage");
    			scanProductId = pData.getString("ProductId");
    			
    			if(isOpenSn && snManageType != 0 && IsOpenIO == 0)
    			{
    				Intent it = new Intent();
    				it.putExtra("ProductId", scanProductId);
    				it.putExtra("WarehouseId", warehouseId);
    				it.setAction(WiseActions.AddSn_Action);
    				it.putExtra("ClassType", "addSaleReturnProductEdit");
    				it.putExtra("Position", -1);
    				it.putExtra("ProductId", scanProductId);
    				it.putExtra("WarehouseName", warehouseName);
    				it.putExtra("BranchName", branchName);
    				startActivityForResult(it, 2);
    			}
    			else
    			{
    				addScannedProduct(pData, 1, scanProductId);
    			}
    		} 
    		else 
    			AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);

    	} 
    	catch (JSONException e) 
    	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the scanned product and redraws; the third argument is not passed on, so the price
	 * comes from the product data according to saleType.
	 */
	private void addScannedProduct(final JSONObject data,final int count,final String price)
	{
        addProductInforToListData(data, count, "");
		showListView();
	}

	/**
	 * 将扫码得到的商品加入退货列表，已存在相同商品时累加数量
	 */
	public void addProductInforToListData(JSONObject data, double count, String price)
	{
		if(listData == null)
			listData = new ArrayList<Map<String, Object>>();

		try
		{
			String returnPrice;
			// With no explicit price, retail (saleType other than 1) uses SalePrice and wholesale
			// PFPrice; an empty value becomes 0.00.
			if(StringUtil.isStringEmpty(price))
			{
				if(saleType != 1)
					returnPrice = data.getString("SalePrice");
				else
					returnPrice = data.getString("PFPrice");
				if(StringUtil.isStringEmpty(returnPrice))
					returnPrice = "0.00";
			}
			else
				returnPrice = price;

			String productId = data.getString("ProductId");
			int index = findProductIndex(productId, data.getString("UnitId"), returnPrice);
			if(index != -1)
			{
				Map<String, Object> existProduct = listData.get(index);
				// Merging repeats the static variant's arithmetic: 1 scanned onto 4 gives 5, at 20
				// each that is 100, with a rate of 13 the tax is 13 and after-tax 113.
				double totalCount = StringUtil.add(StringUtil.strToDouble(existProduct.get("ReturnCount").toString()), count);
				existProduct.put("ReturnCount", StringUtil.doubleToStringForCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
				double amt = StringUtil.mul(totalCount, StringUtil.strToDouble(returnPrice));
				taxRateStr = defaultSaleTaxRate;
				double taxAmt = StringUtil.mul(amt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100.0));
				existProduct.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt+"", BaseActivity.MoneyDecimalDigits));
				existProduct.put("AfterTaxAmt", StringUtil.parseMoneyEdit((taxAmt + amt)+"", BaseActivity.MoneyDecimalDigits));
				existProduct.put("ReturnAmt", StringUtil.parseMoneyEdit(amt+"", BaseActivity.MoneyDecimalDigits));
				if(existProduct.get("SNManage").toString().equals("1") && existProduct.containsKey("SNList"))
				{
					JSONArray newSnList = data.getJSONArray("SNList");
					JSONArray existSnList = (JSONArray) existProduct.get("SNList");
					for(int i = 0; i < newSnList.length(); i++)
					{
						existSnList.put(newSnList.get(i));
					}
				}
			}
			else
			{
				Map<String, Object> map = new HashMap<String, Object>();
				snManageFlag = data.getInt("SNManage");
				String productCode = data.getString("ProductCode");
				String unitId = data.getString("UnitId");
				String productName = data.getString("ProductName");
				if(StringUtil.isStringEmpty(returnPrice))
					returnPrice = "0.00";
				String unitName;
				String unitRatio;
				// The cur-prefixed fields replace the main unit's name, ratio and id.
				if("0".equals(BusiUtil.getValue(data, "IsMain")))
				{//非主单位
					unitName = data.getString("curUnitName");
					unitRatio = data.getString("curUnitRatio");
					unitId = data.getString("curUnitId");
				}
				else
				{
					unitName = data.getString("UnitName");
					unitRatio = data.getString("UnitRatio");
				}
				String isDecimal = data.getString("IsDecimal");
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				// Example: price 12.50 × count 2 = 25.00; rate 13 gives tax 3.25 and after-tax
				// 28.25. These strings also update the screen-wide taxAmtStr and totalAfterTaxAmt
				// fields.
				double amt = StringUtil.strToDouble(returnPrice) * count;
				taxRateStr = defaultSaleTaxRate;
				double taxAmt = StringUtil.strToDouble(taxRateStr) * amt / 100.0;
				taxAmtStr = StringUtil.parseMoneyEdit(taxAmt+"", BaseActivity.MoneyDecimalDigits);
				totalAfterTaxAmt = StringUtil.parseMoneyEdit((taxAmt + amt)+"", BaseActivity.MoneyDecimalDigits);
				String priceType = BusiUtil.getValue(data, "PriceType");
				map.put(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE, snManageFlag+"");
				map.put("UnitRatio", unitRatio);
				map.put("PriceType", priceType);
				map.put("TaxRate", taxRateStr);
				map.put("TaxAmt", taxAmtStr);
				map.put("AfterTaxAmt", totalAfterTaxAmt);
				map.put("ProductCode", productCode);
				map.put("ProductUnitName", unitName);
				map.put("ProductUnit", unitId);
				map.put("ProductName", productName);
				map.put("ProductId", productId);
				map.put("ReturnAmt", StringUtil.parseMoneyEdit(amt+"", BaseActivity.MoneyDecimalDigits));
				map.put("ReturnPrice", StringUtil.parseMoneyEdit(returnPrice, BaseActivity.MoneyDecimalDigits));
				map.put("ReturnCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("ContactId", contactId);
				map.put("IsDecimal", isDecimal);
				map.put("SOBId", sobId);
				map.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
				map.put("ReturnRemark", "");
				map.put("SaleId", "");
				map.put("CurStoreCount", "");
				// DiscountRate compares the return price with the reference price for the sale
				// type (LSPrice for retail, NormalPFPrice for wholesale), which is also stored as
				// RefPrice.
				if(isDiscountEnabled)
				{
					if(saleType != 1)
						map.put("DiscountRate", ProductUtils.computeDiscountRate(data.getString("LSPrice"), returnPrice));
					else
						map.put("DiscountRate", ProductUtils.computeDiscountRate(data.getString("NormalPFPrice"), returnPrice));
				}
				if(saleType != 1)
					map.put("RefPrice", data.getString("LSPrice"));
				else
					map.put("RefPrice", data.getString("NormalPFPrice"));
				if(data.has("SNList"))
					map.put("SNList", data.getJSONArray("SNList"));
				String specialPrice = BusiUtil.getValue(data, "SpecialPrice");
				if(StringUtil.isStringNotEmpty(specialPrice))
					map.put("SpecialPrice", specialPrice);
				listData.add(map);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Hands the customer array from the customer query to the client spinner and restyles its
     * drop-down.
     */
    public void initClient(BusinessData data) throws JSONException 
    {
    	JSONArray json = data.getData().getJSONArray(BusinessData.PARAM_DATA);
        String [][] aData = new String [json.length()][2];
        for(int i = 0 ;i < json.length();i++)
        {
        	String []bData = new String[2];
        	JSONObject userJSON = json.getJSONObject(i);
        	bData[0] = userJSON.getString(SaleModifyDataAdapter.PARAM_ClientId);
        	bData[1] = userJSON.getString(SaleModifyDataAdapter.PARAM_ClientName);
        	aData[i] = bData;
        }

    	clientSpinner.setDataArray(json);
    	clientSpinner.initDropDownListStyle();
    }

    /**
     * Set while copying a return; showListView reports them once and resets them, but only when
     * saleId is set.
     */
    private boolean hasStoppedProduct = false;
	private boolean hasStoppedPt = false;
    private boolean hasDeletedProduct = false;
	
	/**
	 * Cleared when the client's linked user lacks warehouse permission, so the next showListView
	 * does not put the current user in as handler; it then resets to true.
	 */
	private boolean isDefaultEmployee = true;

	/**
	 * 显示商品列表
	 */
	public void showListView()
    {
		// Filter messages appear only for a linked sale; the flags are reset so each message shows
		// once.
		if(StringUtil.isStringNotEmpty(saleId))
		{
			if(hasStoppedProduct || hasDeletedProduct)
			{
				if(hasStoppedPt)
					AndroidUtil.showToastMessage(this, "已为您过滤原单据中停用的商品以及包含停用商品的套餐。", Toast.LENGTH_LONG);
				else
					AndroidUtil.showToastMessage(this, "已为您过滤原单据中删除/停用的商品。", Toast.LENGTH_LONG);

			}
			else if(hasStoppedPt){
				if(BusiUtil.getProductType() == 51)//不同类型
					AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
				else
					AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
			}

			hasStoppedProduct = false;
			hasDeletedProduct = false;
			hasStoppedPt = false;
		}

		// With rows: the form collapses to the summary, the branch is locked, warehouse and sale
		// type are shown as text, totals are recomputed, and an empty handler defaults to the
		// current user when the bill is in the user's own branch.
		if(listData.size() > 0)
		{
			findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);// 基本信息显示按钮
			findViewById(R.id.base_five).setVisibility(View.VISIBLE);// 基本信息显示 汇总
			findViewById(R.id.base_three).setVisibility(View.GONE);
			findViewById(R.id.base_one).setVisibility(View.GONE);
			findViewById(R.id.base_four).setVisibility(View.GONE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.VISIBLE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
	        findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE); //手动输入提示文字 高度相同
			findViewById(R.id.selected_product).setVisibility(View.VISIBLE);//已选商品
			findViewById(R.id.warehouse_spinner).setVisibility(View.GONE);//仓库
			findViewById(R.id.warehouse_bottom_line).setVisibility(View.GONE);//仓库
			findViewById(R.id.clientId).setVisibility(View.VISIBLE);//手填联系人
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
			findViewById(R.id.client_bottom_line).setVisibility(View.VISIBLE);//底部分割线
			findViewById(R.id.selected_product).setVisibility(View.VISIBLE);//已选商品
			findViewById(R.id.ll_add_product).setVisibility(View.GONE);//添加商品 按钮区域
			branchDropDown.setOnClickListener(null);
			branchDropDown.setArrawVisible(false);
			// 在已添加的情况下不展示仓库选择
			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || BusiUtil.getProductType() == 2){
				findViewById(R.id.warehouse_name).setVisibility(View.GONE);
			}else if(StringUtil.isStringNotEmpty(warehouseId))
				((TextView)findViewById(R.id.warehouse_name)).setText(warehouseName);
			else
				((TextView)findViewById(R.id.warehouse_name)).setText("无入库仓库");

			if(saleType == 0) {
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
			}
			else{
				((TextView) findViewById(R.id.sale_type_str_detail)).setText("批发");
			}
			    calculateMoney();
            if(branchId.equals(UserLoginInfo.getInstances().getBranchId()) && StringUtil.isStringEmpty(saleUserDropDown.getText())){
            	String userName = UserLoginInfo.getInstances().getUserName();
            	if(2 != BusiUtil.getProductType()){
					if(isDefaultEmployee){
						saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(),userName+"（员工）");
					}
					isDefaultEmployee = true;
				}
            	else
                    saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(),userName);
			}
        }
        else
        {
			// Without rows, copy mode still collapses the base data; every mode shows the
			// add-product area again, and admins or system-branch users may change the branch
			// again.
			if("2".equals(dataMode)){
				findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);// 基本信息显示按钮
				findViewById(R.id.base_five).setVisibility(View.VISIBLE);// 基本信息显示 汇总
				findViewById(R.id.base_one).setVisibility(View.GONE);
				findViewById(R.id.base_three).setVisibility(View.GONE);
				findViewById(R.id.base_four).setVisibility(View.GONE);
			}

			findViewById(R.id.selected_product).setVisibility(View.GONE);
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_product_tip)).setText("");
			findViewById(R.id.ll_add_product).setVisibility(View.VISIBLE);//添加商品 按钮区域
            if(UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch()){//管理员或总部用户才可以切换科室
                branchDropDown.setOnClickListener(this);
                branchDropDown.setArrawVisible(true);
            }
		}
        // Keeps the keyboard hidden whenever the list is redrawn.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 计算销售单相关金额：商品数量、总金额、应退金额、实退金额等
	 */
	public void calculateMoney()
	{
		// Sums each row: ReturnAmt into the pre-tax total, ReturnAmt × (1 + TaxRate/100) into the
		// taxed total, and ReturnCount into the item count. One row of 100.00 at 13 gives 100.00
		// and 113.00.
		Double totalAmt = 0.00;
		Double titleTotalAmt = 0.00;
		Double titleCount = 0.00;//总计退货

		for(Map<String, Object> aProduct:listData)
		{
			double pAmt = StringUtil.strToDouble(String.valueOf(aProduct.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt))); //商品不含税总金额
			double pTax = StringUtil.strToDouble(String.valueOf(aProduct.get(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate))); //税率
			double pCount = StringUtil.strToDouble(String.valueOf(aProduct.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount)));//退货数量

            titleTotalAmt = titleTotalAmt + pAmt;
			totalAmt = pAmt + pTax * pAmt / 100.0 + totalAmt;
			titleCount = DoubleUtil.add(titleCount, pCount);
		}

		String otherStr = ((FormEditText) findViewById(R.id.otherAmt)).getText().toString();
		totalTaxAmt = StringUtil.parseMoneyEdit(totalAmt+"",BaseActivity.MoneyDecimalDigits);

		totalAmtStr = StringUtil.parseMoneyEdit(titleTotalAmt+"",BaseActivity.MoneyDecimalDigits);

		((TextView) findViewById(R.id.total_product_count)).setText("共"+ StringUtil.formatCount(titleCount, UserLoginInfo.getInstances().getCountDecimalDigits()) +"件");

		// With tax on, due = taxed total + other fees, for example 113.00 + 5 = 118.00, and the
		// tax line shows 113.00 − 100.00 = 13.00. Without tax, due = pre-tax total + fees, for
		// example 105.00. The refunded field is reset to the due amount each time.
		String value = "0";

		if(isOpenSaleTaxRate == 1)
		{
			value = StringUtil.parseMoneyEdit((StringUtil.strToDouble(otherStr) + totalAmt) +"",BaseActivity.MoneyDecimalDigits);
			((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setText(value);
			((FormEditText)findViewById(R.id.realReceAmt)).setText(value);
			((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setIntBold();
			LogUtil.w(logTag, "shouldPayAmt="+value+"(启用税率)");
			LogUtil.w(logTag, "shouldPayAmt="+value+"(启用税率)");

			((TextView) findViewById(R.id.saleAmt)).setText(StringUtil.parseMoneyView(totalAmtStr,BaseActivity.MoneyDecimalDigits));
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.otherAmt)).setShowline(true);
			((FormEditText)findViewById(R.id.rateAmt)).setText("" + StringUtil.parseMoneyEdit((totalAmt - titleTotalAmt) + "",BaseActivity.MoneyDecimalDigits));
		}
		else
		{
			((TextView) findViewById(R.id.saleAmt)).setText(StringUtil.parseMoneyView(titleTotalAmt+"",BaseActivity.MoneyDecimalDigits));
			
			value = StringUtil.parseMoneyEdit((titleTotalAmt + StringUtil.strToDouble(otherStr))+"",BaseActivity.MoneyDecimalDigits);
			((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setText(value);
			((FormEditText)findViewById(R.id.realReceAmt)).setText(value);
			((FormEditText)findViewById(R.id.shouldReturnAmt_txt)).setIntBold();
			
			LogUtil.w(logTag, "shouldPayAmt="+value+"(未启用税率)");
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			((FormEditText)findViewById(R.id.otherAmt)).setShowline(false);
			
		}
		Log.w(logTag, "执行asd");
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        
        // Back goes through exitOrConfirm so unsaved rows are not dropped without asking.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            exitOrConfirm();
            result = true;
        }
        else
        {
        	result=super.onKeyDown(keyCode, event); 
        }
        return  result;
    }

    void exitOrConfirm(){

        // With rows present the user must confirm; confirming clears the static rows and SN cache,
        // finishes and asks list screens to reload once.
        if(listData.size() > 0)
        {
			Dialog dialog = AndroidUtil.initSureDialog(0, this, "即将退出新增销售退货单，您的数据未保存，是否确认退出？",
					"继续结算", "确认退出", (dialog12,which) -> {
						dialog12.dismiss();
					}, (dialog1, which) -> {
						listData.clear();
						allSnMap = null;
						finish();
						BaseListActivity.isRunReloadOnce = true;
					},false);
			if (!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog((Dialog) dialog);
			}
			}
        else
        {
            finish();
            
            listData.clear();
        }
    }

    /**
     * Shared handle for the last warehouse, account or branch dialog; setWarehouse dismisses it.
     */
    CommonSelectDialog selectDialog;
	
	/**
	 * Cached drop-down answers; account and branch are fetched once and reused, the warehouse list
	 * too except for product type 1.
	 */
	JSONObject  warehouseListObj = new JSONObject (),accountListObj = new JSONObject(),branchListObj = new JSONObject();
	/**
	 * Prevents a second warehouse request while one is running.
	 */
	private boolean isLoadingWarehouse;

	@Override
	public void onClick(View v) 
	{
        switch (v.getId()) 
		{	
			case R.id.relation_sale:
				gotoSelectSaleListPage();
				// Linking is re-enabled so onActivityResult accepts the chosen sale.
				relateSale = true;
				break;
			case R.id.warehouse_spinner:
				needRefresh = false;
				if(isLoadingWarehouse)
					return;
				// Product type 1 always fetches the list again; other types reuse the cached
				// answer.
				if(warehouseListObj != null && warehouseListObj.length() != 0 && BusiUtil.getProductType() != 1)
				{
					try 
					{
						if(warehouseListObj.getJSONArray("Data").length() == 0)
						{
							AndroidUtil.showToast("您无可选的仓库");
							return;
						}
						selectDialog = new CommonSelectDialog(this, 3, 2, branchId,
								warehouseListObj);
						selectDialog.setSelectId(warehouseId);
						selectDialog.show();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else{
					isLoadingWarehouse = true;
					// Fetched for branchId; an empty result shows a toast and no dialog.
					WarehouseRepository.queryWareHouseDropDownList(result -> {
						isLoadingWarehouse = false;
						warehouseListObj = result;
						if (warehouseListObj.getJSONArray("Data").length() == 0) {
							AndroidUtil.showToast("您无可选的仓库");
						} else {
							selectDialog = new CommonSelectDialog(SaleReturnAddActivity.this, 3, 2, branchId, result);
							selectDialog.setSelectId(warehouseId);
							selectDialog.show();
							isLoadingWarehouse = false;
						}
					}, branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0", "1");
				}
				break;
			case R.id.account:
				if(accountListObj != null && accountListObj.length() != 0)
				{
					selectDialog = new CommonSelectDialog(this, 3, 1, branchId,
							accountListObj);
					selectDialog.setSelectId(accountId);
					selectDialog.show();
				}
				else 
				{
					AccountRepository.queryAccountDropDownList(result-> {
						accountListObj = result;
						selectDialog = new CommonSelectDialog(this, 3, 1, branchId,
								accountListObj);
						selectDialog.setSelectId(accountId);
						selectDialog.show();
					}, branchId, 1, Integer.MAX_VALUE, false, false, false);
				}
				needRefresh = false;
				break;
			case R.id.branch:
				if(branchListObj != null && branchListObj.length() != 0)
				{
					selectDialog = new CommonSelectDialog(this, 3, 3, branchId,
							branchListObj);
					selectDialog.setSelectId(branchId);
					selectDialog.show();
				}
				else 
				{
					BranchRepository.queryBranchList(result-> {
						branchListObj = result;
						selectDialog = new CommonSelectDialog(this, 3, 3, branchId,
								branchListObj);
						selectDialog.setSelectId(branchId);
						selectDialog.show();
					});
				}
				break;
			case R.id.more_btn:
				LinearLayout moreInfoLayout = (LinearLayout)findViewById(R.id.more_info);
				Button moreButton = (Button)findViewById(R.id.more_btn);
				moreInfoLayout.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
				break;
			case R.id.add_product:
				launchAddProduct();
				break;
			case R.id.show_base_data:
                // Expanding the base data makes bill and sale numbers read-only; the warehouse is
                // clickable only for multi-warehouse bills.
                billNoEdit.setState(false, false);
				if(StringUtil.isStringNotEmpty(saleId))
				{
					saleNoEdit.setVisibility(View.VISIBLE);
					saleNoEdit.setState(false, false);
				}
                billNoEdit.setVisibility(View.VISIBLE);

				if(isMultiWarehouseBill){
					warehouseDropDown.setDisable(true);
					warehouseDropDown.setOnClickListener(this);
				} else {
					warehouseDropDown.setDisable(false);
					warehouseDropDown.setOnClickListener(null);
				}
				if(BusiUtil.getProductType() == 51 && !StringUtil.isStringEmpty(onlineOrderId)){
					saleNoEdit.setInternetShopShow();
				}

				findViewById(R.id.show_base_data).setVisibility(View.GONE);
				findViewById(R.id.base_four).setVisibility(View.VISIBLE);
				findViewById(R.id.base_data_title).setVisibility(View.GONE);
				//找到展示隐藏销售单类型Id
				TextView textView = (TextView)findViewById(R.id.sale_type_str);
				textView.setVisibility(View.VISIBLE);
				TextView detail = (TextView)findViewById(R.id.sale_type);
				textView.setTextColor(getResources().getColor(R.color.detail_content));
				detail.setTextColor(getResources().getColor(R.color.detail_label));
				if(saleType == 1) {
					textView.setText("批发");
				}
				else{
					textView.setText("零售");
				}

				findViewById(R.id.BillNo).requestFocus();
				findViewById(R.id.sale_top_line).setVisibility(View.GONE);
				findViewById(R.id.sale_content_line).setVisibility(View.VISIBLE);
				break;
			case R.id.code_btn:
				//刷条形码 跳转到销售单列表
				Intent intentLauncher = new Intent(WiseActions.Scan_Action);
				// The bill-number scan returns with request code 102.
				intentLauncher.putExtra("ScanHint","请扫描 单据编号");
				intentLauncher.putExtra("Searchkey",true);
				startActivityForResult(intentLauncher, 102);
				relateSale = true;
				break;
			case R.id.add_product_code_btn:
				onAddProductCodeClick();
				break;
			case R.id.selected_product:
                	launchProductSelect(ProductSelectedListActivity.class);
				break;
			case R.id.remark_btn:
				EditSendDialog remarkDialog = new EditSendDialog(this, true);
				remarkDialog.getBtn_cancel_remark().setOnClickListener(view -> {
					((TextView)findViewById(R.id.returnRemark)).setText("");
					remarkDialog.dismiss();
				});
				remarkDialog.getBtn_save_remark().setOnClickListener(view -> {
					if (StringUtil.isStringEmpty(remarkDialog.getSaleRemark().getText())) {
						AndroidUtil.showToast("请输入备注信息");
					} else {
						findViewById(R.id.ll_returnRemark).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.returnRemark)).setText(remarkDialog.getSaleRemark().getText());
						findViewById(R.id.remark_btn).setVisibility(View.GONE);
						remarkDialog.dismiss();
					}
				});
				remarkDialog.show();
				break;
			case R.id.type_img:
				// Toggles between linked-sale ("1") and manual ("0") entry; switching to manual
				// reloads the system defaults. In copy mode ("2") the toggle does nothing.
				if("0".equals(dataMode))
				{//切换为关联销售单开单
	                dataMode = "1";
					this.findViewById(R.id.relate_tip).setVisibility(View.VISIBLE);
					typeImage.setImageResource(R.drawable.able);
					findViewById(R.id.base_three).setVisibility(View.VISIBLE);
					findViewById(R.id.base_four).setVisibility(View.GONE);
					findViewById(R.id.base_five).setVisibility(View.GONE);
		        	findViewById(R.id.clientId).setVisibility(View.GONE);//手填联系人
		        	findViewById(R.id.sale_type_line).setVisibility(View.GONE);
					findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);//销售单类型编辑
		        	if(BusiUtil.getProductType() == 1)
		        	{
		        		branchDropDown.setVisibility(View.GONE);
		        	}
				}
				else if("1".equals(dataMode))
				{//切换为手动开单
					dataMode = "0";
					this.findViewById(R.id.relate_tip).setVisibility(View.GONE);
					typeImage.setImageResource(R.drawable.unable);
					findViewById(R.id.base_three).setVisibility(View.GONE);
		        	findViewById(R.id.clientId).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_sale_type_edit).setVisibility(View.VISIBLE);//销售单类型编辑
					findViewById(R.id.base_five).setVisibility(View.VISIBLE);
					findViewById(R.id.sale_type_line).setVisibility(View.VISIBLE);
		        	findViewById(R.id.client_bottom_line).setVisibility(View.VISIBLE);
					if(BusiUtil.getProductType() == 1)
		        	{
		        		branchDropDown.setVisibility(View.VISIBLE);
		        	}
		        	try {
						saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.ll_sale_type:
				ArrayList<String> saleTypeList = new ArrayList<>();
				saleTypeList.add("零售");
				saleTypeList.add("批发");
				// Option order matters: the first sets retail (0), the second wholesale (1);
				// refreshSaleType may verify the client before updating the label.
				saleTypeDialog = new DialogShowContextPad(this,getString(R.string.select_saleType_tip),saleTypeList, new View.OnClickListener[]{
						v1 -> {
							saleType = 0;
							refreshSaleType();
							saleTypeDialog.dismiss();
						},
						v2 -> {
							saleType = 1;
							refreshSaleType();
							saleTypeDialog.dismiss();
						},
						null
				});
				saleTypeDialog.show();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(clientInput, 0);
				break;
			case R.id.img_remark_btn:
				if (!BusiUtil.isOnlinePattern()) {
					AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
				} else {
					showContextPad(0);
				}
				break;
			case R.id.saleUser:
			    // With a linked user the handler is fixed: an empty field triggers a permission
			    // check for that user instead of the picker. Otherwise the picker opens with
			    // request code 3 and the selected warehouses.
			    if(clientBusiUserUtil.hasUser()){
					if(StringUtil.isStringEmpty(saleUserId))
						requestWarehousePermForUser();
			    }else {
					Intent it = new Intent();
					it.putExtra("SelectedId", saleUserId);
					it.putExtra("ActionType", "3");
					it.putExtra("SelectType", "1");
					it.putExtra("BranchId",branchId);
					it.putExtra("IsEmployee",isEmployee);
					if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
						String modelInId=getSelectedWarehouseIds();
						it.putExtra("WarehouseId",modelInId);
					}
					else
						it.putExtra("WarehouseId",warehouseId);
					it.putExtra("ClassType", WiseActions.SaleAdd_Action);
					if(2 == BusiUtil.getProductType())
						it.setAction(WiseActions.CommonHasHeadSelect_Action);
					else
						it.setAction(WiseActions.SelectOperaterList_Action);
                    it.putExtra("VerifyWarehousePerm",saleUserDropDown.getVerifyWarehousePerm());
					it.putExtra("ShowLookOther",true);
					startActivityForResult(it,3);
					needRefresh = false;
				}
				break;
			case R.id.ll_returnRemark:
                // Cancel removes the remark and restores the add button; save refuses empty text.
                EditSendDialog saleRemarkDialog = new EditSendDialog(this, true);
                saleRemarkDialog.getSaleRemark().setText(((TextView)findViewById(R.id.returnRemark)).getText().toString());
                saleRemarkDialog.getBtn_cancel_remark().setOnClickListener(view -> {
					((TextView)findViewById(R.id.returnRemark)).setText("");
					findViewById(R.id.ll_returnRemark).setVisibility(View.GONE);
					findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
					saleRemarkDialog.dismiss();
				});
                saleRemarkDialog.getBtn_save_remark().setOnClickListener(view -> {
					if (StringUtil.isStringEmpty(saleRemarkDialog.getSaleRemark().getText())) {
						AndroidUtil.showToast("请输入备注信息");
					} else {
						((TextView) findViewById(R.id.returnRemark)).setText(saleRemarkDialog.getSaleRemark().getText());
						saleRemarkDialog.dismiss();
					}
				});
                saleRemarkDialog.show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取已选商品的仓库Id，以逗号分隔
	 * */
	private String getSelectedWarehouseIds(){
		// Distinct row warehouse ids joined by commas, so {W1, W2} gives "W1,W2"; the order
		// follows the HashSet, and an empty list gives "".
		String res = "";
		Set<String> s = new HashSet<>();
		for (Map<String, Object> product : listData) {
			// Rows without a WarehouseId are skipped.
			String wareId = BusiUtil.getValueFromMap(product, "WarehouseId");
			if(StringUtil.isStringNotEmpty(wareId)){
				s.add(wareId);
			}
		}
		Iterator<String> it = s.iterator();
		while (it.hasNext()) {
			String id = it.next();
			if(it.hasNext())
				res +=id+",";
			else
				res +=id;
		}
		return res;
	}

	/**
	 * 更新销售类型
	 */
	private void refreshSaleType() {
		// saleType has already been changed by the dialog; this only decides whether the client is
		// verified before the label updates.
		if (needsClientCheck()) {
			queryClientAndNext(clientSpinner.getText(), SALE_TYPE);
		} else {
			updateSaleTypeLabel();
		}
	}

	/**
	 * 显示当前销售类型
	 */
	private void updateSaleTypeLabel() {
		if(saleType == 0) {
			((TextView) findViewById(R.id.sale_type_str)).setText("零售");
		}
		else{
			((TextView) findViewById(R.id.sale_type_str)).setText("批发");
		}

	}

	private void onAddProductCodeClick() {
		// Scanning needs a warehouse and, unless the client's linked user is the current user, a
		// client check first.
		if(checkWarehouseSelected()){
			if(needsClientCheck())
				queryClientAndNext(clientSpinner.getText(), SCAN);
			else
				launchScanIntent();
		}
	}

	private void launchScanIntent() {

		// With real-time IO on the standard scanner opens, otherwise the no-warehouse scanner;
		// both return with request code 12, and linking to a sale is turned off.
		if(IsOpenIO != 0)
		{
			Intent intentLauncher = new Intent(WiseActions.Scan_Action);
			intentLauncher.putExtra("IsBusiContinuousScan", true);
			intentLauncher.putExtra("WarehouseId", warehouseId);
			intentLauncher.putExtra("BillType", 2);
			intentLauncher.putExtra("class", SaleReturnAddActivity.class.getName());
			intentLauncher.putExtra("SaleType",saleType);
			intentLauncher.putExtra("ContactName",clientSpinner.getText());
			intentLauncher.putExtra("ClientRank", clientRank);
			//是否开启多仓库
			intentLauncher.putExtra("IsMultiWarehouse",UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
			intentLauncher.putExtra("WarehouseName", warehouseName);
			startActivityForResult(intentLauncher, 12);
		}
		else
		{//未开启仓库的扫码
			Intent intentLauncher = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			intentLauncher.putExtra("IsBusiContinuousScan", true);
			intentLauncher.putExtra("IsNoWarehouseScan", true);
			intentLauncher.putExtra("isSaleType",saleType == 1 );//是否批发
			intentLauncher.putExtra("class",SaleReturnAddActivity.class.getName());
			intentLauncher.putExtra("WarehouseId",warehouseId);
			intentLauncher.putExtra("IsSale",saleType == 0 );
			intentLauncher.putExtra("BillType",2);
			intentLauncher.putExtra("SaleType",saleType);
			intentLauncher.putExtra("ContactName",clientSpinner.getText());
			intentLauncher.putExtra("ClientRank", clientRank);
			//是否开启多仓库
			intentLauncher.putExtra("IsMultiWarehouse",UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
			intentLauncher.putExtra("WarehouseName", warehouseName);
			startActivityForResult(intentLauncher, 12);

		}
		relateSale = false;
	}

	private boolean needsClientCheck(){
		// True outside product type 2 when the client's linked user is not the current user.
		return BusiUtil.getProductType() != 2 && !clientBusiUserUtil.isNowUser();//门店不需校验
	}

	private void launchAddProduct() {
		if(checkWarehouseSelected()){
			if(needsClientCheck())
				queryClientAndNext(clientSpinner.getText(),ADD_PRODUCT);
			else
				launchProductSelect(ProductSelectActivity.class);
		}
	}



	/**
	 * True only if every entry's Perm is true; an empty array gives true.
	 */
	private boolean hasAllWarehousePerm(JSONArray array)throws JSONException {
		boolean result = true;

		for (int i = 0; i < array.length();i++){
			if(! array.getJSONObject(i).getBoolean("Perm")){
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Opens a product selection screen. With a linked sale it shows that sale's lines; otherwise
	 * it passes the client, sale type, warehouse, branch, stock and tax settings and the current
	 * selection. Linking is disabled and taxRateStr reset to the default first.
	 */
	private void launchProductSelect(Class tClass) {

		if(isOpenSaleTaxRate == 1)
			taxRateStr = defaultSaleTaxRate;

		relateSale = false;
		
		snJSONArrayPerMerchandise = null;
		taxRateStr = defaultSaleTaxRate;
		// A linked sale passes its billDetail when loaded; without it the selection screen loads the sale itself.
		if(StringUtil.isStringNotEmpty(saleId))
			ProductSelectLaunchUtil.launchActivityForBillReturn(this,tClass,saleId, "", onlineOrderId,selectedProductJson,billDetail == null ? "" : billDetail.toString(),2);
		else{
			String userName = clientInput.getText().toString();
			ProductSelectLaunchUtil.launchActivityForSaleReturn(this,tClass,44,saleType,userName,clientRank,
					warehouseName,warehouseId,branchName,branchId, UserLoginInfo.getInstances().getIsAllowNegativeInventory(),isDiscountEnabled,inventoryFlag == 1,UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
					,selectedProductJson,warehouseListArray,"",UserLoginInfo.getInstances().getIsOpenIO(),
					UserLoginInfo.getInstances().getIsOpenSaleTaxRate(), UserLoginInfo.getInstances().getSaleTaxRate());
		}
	}

	/**
	 * Returns false, with a toast, only when no warehouse is set outside multi-warehouse mode and
	 * the product type is not 2; product type 2 takes the login's default warehouse, and
	 * multi-warehouse mode always passes.
	 */
	private boolean checkWarehouseSelected() {
		boolean result = true;
		if(!StringUtil.isStringNotEmpty(warehouseId)){
			if(StringUtil.isStringEmpty(warehouseId)){
				if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){

					if(2 != BusiUtil.getProductType())
					{
						showToastMessage("请先选择入库仓库");
						result = false;
					}
					else
					{
						warehouseId = UserLoginInfo.getInstances().getDefaultWarehouseId();
					}
				}
			}
			else{
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onStop, so shakes count only while the screen is in
		// front.
		findViewById(R.id.BillNo).requestFocus();
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	@Override
	protected void onStop(){
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// After a save the copy help module is shown, otherwise the add module.
		if(StringUtil.isStringNotEmpty(savedReturnId)){
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleReturn_Copy);
		}else {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleReturn_Add);
		}
		startActivity(intent);
	}

	/**
	 * Turns each row's entered price back into the undiscounted price: DiscountPrice keeps the
	 * entered price and ReturnPrice becomes price ÷ (rate/100). Example: 8.00 at 80 becomes 10.00,
	 * and 3 units add (10.00 − 8.00) × 3 = 6.00. A rate of 0 sets ReturnPrice to 0; without
	 * discounts the discount keys are removed.
	 */
	private double computeDiscountTotal() {
		double totalDiscountPrice = 0;
		for(Map<String,Object> p: listData){
			if(isDiscountEnabled){
				p.put("DiscountPrice", p.get("ReturnPrice"));
				double price = BusiUtil.getValueFromMap(p,"ReturnPrice",0.0);
				double discountRate = BusiUtil.getValueFromMap(p,"DiscountRate",100.0);
				if (discountRate == 0){
					p.put("ReturnPrice", DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}else {
					p.put("ReturnPrice", DoubleUtil.getPriceStr(DoubleUtil.div(price, DoubleUtil.div(discountRate, 100.0)), UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}
				totalDiscountPrice = DoubleUtil.mul(Double.toString(DoubleUtil.sub(p.get("ReturnPrice").toString(),p.get("DiscountPrice").toString())),p.get("ReturnCount").toString()) + totalDiscountPrice;
			}else{
				p.remove("DiscountPrice");
				p.remove("DiscountRate");
			}
		}
		return totalDiscountPrice;
	}

	/**
	 * Picks the handler from the client: a locked or deleted linked user is ignored; a linked user
	 * from another branch blanks the handler; a valid linked user is used with its guide label;
	 * with no linked user, an out-of-branch bill blanks it and an own-branch bill uses the current
	 * user as employee.
	 */
	private void updateSaleUserByClient() {
		if(clientBusiUserUtil.isUserLock() || clientBusiUserUtil.isUserDel() )
			clientBusiUserUtil.setClientBusiUserId("");
		if(clientBusiUserUtil.hasUser() &&
				!clientBusiUserUtil.getClientBranchId().toLowerCase().equals(branchId.toLowerCase())){
			saleUserId = "";
			saleUserDropDown.setText("", "");
		}else if(StringUtil.isStringNotEmpty(clientBusiUserUtil.getClientBusiUserId())){
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			isEmployee = !clientBusiUserUtil.getClientBusiUserType().equals("1"); // 1-导购员 0-员工

			String userName = clientBusiUserUtil.getClientBusiUserName();
			userName += isEmployee?"":"（导购员）";
			saleUserDropDown.setText(saleUserId, userName);
		}else if(!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase())){
			saleUserId = "";
			saleUserDropDown.setText("", "");
		}else{
			saleUserId = UserLoginInfo.getInstances().getUserId();
			String name = UserLoginInfo.getInstances().getUserName();
			isEmployee = true;
			saleUserDropDown.setText(saleUserId, name);
		}
	}

	/**
	 * Asks whether the linked user may use the current warehouse; yes fills the handler, no opens
	 * TipActivity listing what to check.
	 */
	private void requestWarehousePermForUser() {
		JSONObject params = new JSONObject();
		try {
			params.put("UserId", clientBusiUserUtil.getClientBusiUserId());
			params.put("WarehouseId", warehouseId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).request(json -> {
			if(json.getBoolean("Data")){
				saleUserDropDown.setText(clientBusiUserUtil.getClientBusiUserId(), clientBusiUserUtil.getClientBusiUserName());
				saleUserId = clientBusiUserUtil.getClientBusiUserId();
			}else{
				TipActivity.launchActivity(this,
						String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：", clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
						"1、仓库或客户是否选择正确；\n" +
						"2、该业务员是否具备当前选择的出库仓库权限；",
						"*请前往网页端“员工管理”菜单中检查", "请选择经手人");
			}
		}, params, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
	}

	/**
	 * Checks the linked user's warehouse permission before running step pos; on denial the handler
	 * is cleared and isDefaultEmployee turned off, but the step still runs.
	 */
	private void checkUserWarehousePermAndNext(final int pos) {
		if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()){
			JSONObject params = new JSONObject();
			try {
				params.put("UserId", clientBusiUserUtil.getClientBusiUserId());
				params.put("WarehouseId", warehouseId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			AsyncRequestUtil.getInstance(this).request(json -> {
				if (json.getBoolean("Data")) {
					next(pos);
				} else {
					showToastMessage(getString(R.string.relate_busi_user_tip));
					saleUserId = "";
					saleUserDropDown.setText("");
					isDefaultEmployee = false;
					next(pos);
				}
			}, params, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
		}else{
			next(pos);
		}
	}

	/**
	 * Looks the typed client up by name, then runs step pos. For an unknown client the permission
	 * check runs before reset, so it still sees the previously loaded client data. A known client
	 * must suit the branch and, unless the user may view others' clients, be unlinked or linked to
	 * the current user.
	 */
	private void queryClientAndNext(String clientName, final int pos) {
		clientBusiUserUtil.queryClientInfoByName(clientName, json -> {

			JSONObject data = json.getJSONObject("Data");
			if(!data.getBoolean("ClientIsExist")){

				checkUserWarehousePermAndNext(pos);
				clientBusiUserUtil.reset();

			}else{
				clientBusiUserUtil.setData(data);

				if(clientBusiUserUtil.isBranchOK(branchId) ){
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) || !clientBusiUserUtil.hasUser() || clientBusiUserUtil.isNowUser() ){

						updateSaleUserByClient();
						checkUserWarehousePermAndNext(pos);
					}else{
						alert(getString(R.string.no_perm_sale_tip));
						clientBusiUserUtil.reset();
					}

				}else{
					showToastMessage(getString(R.string.client_repeat_tip));
				}
			}
		});
	}

	/**
	 * Step codes for next: open product selection, open the scanner, or refresh the sale-type
	 * label.
	 */
	private static final int ADD_PRODUCT=1,SCAN = 2,SALE_TYPE =3;

	private void next(int pos){
		if(pos == ADD_PRODUCT){//添加产品
			launchProductSelect(ProductSelectActivity.class);
		}else if(pos == SCAN){//扫码
			launchScanIntent();
		}else if(pos==SALE_TYPE){
			updateSaleTypeLabel();
		}
	}
	/**
	 * Second stage before saving for manual and copy entry: a handler is required, then the typed
	 * client is checked. Unknown clients need permission to add clients; a linked user other than
	 * the current one becomes the handler when permitted and warehouse-allowed, and the user
	 * confirms the change before saveService runs.
	 */
	private void checkClientBeforeSave(String clientName) {
		if(StringUtil.isStringEmpty(saleUserDropDown.getText()))
			showToastMessage("请选择经手人");
		else{
			clientBusiUserUtil.queryClientInfoByName(clientName, json -> {
				JSONObject data = json.getJSONObject("Data");
				if (!data.getBoolean("ClientIsExist")) {
					if (BusiUtil.getPermByMenuId(clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
						clientBusiUserUtil.reset();
						saveService();
					} else {
						alert("对不起，您暂无新增客户的权限");
					}
				} else {
					clientBusiUserUtil.setData(data);
					if (!clientBusiUserUtil.isBranchOK(branchId)) {
						showToastMessage(getString(R.string.client_repeat_tip));
					} else {
						if (!clientBusiUserUtil.hasUser()) {
							clientBusiUserUtil.reset();
							saveService();
						}else if(clientBusiUserUtil.isNowUser()){
							updateSaleUserByClient();
							saveService();
						}else {

							if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){

								AsyncRequestUtil.getInstance(SaleReturnAddActivity.this).request(json1 -> {
									if(!json1.getBoolean("Data")){
										updateSaleUserByClient();
										alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()));
									}else{
										if(clientBusiUserUtil.isSameUser(saleUserDropDown.getSelectValue()))
											saveService();
										else{
											updateSaleUserByClient();
											confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),(dialog1, which) -> saveService());
										}

									}
								},buildPermParams(),APPUrl.URL_SaleOrder_isUserHasWarehousePerm);

							}else{
								alert(getString(R.string.no_perm_sale_tip), (dialog12, which) -> {
									saleUserId = "";
									saleUserDropDown.setText(saleUserId, "");
								});
								clientBusiUserUtil.reset();
							}
						}
					}
				}

			});
		}
	}

	/**
	 * Permission parameters for the client's linked user and the current warehouse.
	 */
	private JSONObject buildPermParams(){
		JSONObject params = new JSONObject();
		try {
			params.put("UserId", clientBusiUserUtil.getClientBusiUserId());
			params.put("WarehouseId", warehouseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Sends a permission check for the handler, or for the linked user when the handler field is
	 * empty. Multi-warehouse mode sends the rows' distinct warehouse ids, single mode the current
	 * warehouse; isRefreshingUser is set so handleUserPermResult adjusts the handler.
	 */
	private void checkUserWarehousePermForSale(String userId) throws JSONException {
		isRefreshingUser = true;

		if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(userId) ){
			userId = clientBusiUserUtil.getClientBusiUserId();
		}

		if(!StringUtil.isStringEmpty(userId))
		{
			if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
			{
				String warId = "";
				Set<String> s = new HashSet<>();
				// Rows without a WarehouseId or with an empty one are skipped, and no request is
				// sent when none remain.
				for (Map<String, Object> product : listData) {
					String wareId = BusiUtil.getValueFromMap(product, "WarehouseId");
					if(StringUtil.isStringNotEmpty(wareId)){
						s.add(wareId);
					}
				}
				Iterator<String> it = s.iterator();
				JSONArray dataList = new JSONArray();

				while (it.hasNext()) {
					warId = it.next();
					JSONObject detail = new JSONObject();
					detail.put("WarehouseId",warId);
					dataList.put(detail);
				}

				if(dataList.length() > 0)
					new SaleOrderBusiness(this).isUserHasWarehousePerm(userId,dataList);
			}else
				new SaleOrderBusiness(this).isUserHasWarehousePerm(userId,warehouseId);

		}
	}

	private String imageUrl = "";
	private String imageName = "";

	private boolean isUploadingPhoto = false;

	private Uri imageUri = null;
	private Bitmap imageBitmap = null;
	private TextView photoText;
	private ImageView photoImage;

	/**
	 * Writes the current imageBitmap as a JPEG at quality 70 into the photo cache, named by the
	 * MD5 of the URL plus its extension, replacing an existing file. If the URL has no dot,
	 * substring throws and the name stays empty. Returns false on file errors.
	 */
	private boolean saveProductPhotoCache(String url) {
		String imgName = "";
		try {
			imgName = MD5.md5(url) + url.substring(url.lastIndexOf("."));
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		File tmpFile = new File(getProductPhotoCachePath());
		try {
			if (!tmpFile.exists()) {
				tmpFile.mkdirs();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		File f = new File(getProductPhotoCachePath() + imgName);
		if (f.exists())
			f.delete();

		boolean created;
		try {
			created = f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		if (created) {
			FileOutputStream fous;
			try {
				fous = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fous);

			try {
				fous.flush();
				fous.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * convert URI to bitmap
	 *
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriBitmap(Uri uri) {
		// RGB_565 uses 2 bytes per pixel instead of 4; the stream is closed by try-with-resources
		// and null is returned on failure.
		Bitmap bitmap = null;
		BitmapFactory.Options opts = null;
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(in, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		String resultBase64 = "";
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Base64.DEFAULT inserts line breaks into the output.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
		resultBase64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
		return resultBase64;
	}

	/**
	 * MIME filter for the gallery picker.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 13 ;//结果
	/**
	 * 异步加载图片后的回调函数
	 * 1、显示图片
	 * 2、刚上传的图片缓存到本地
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,String logPath)
	{
		// Only the first load after an upload caches the image; later loads just display it. A
		// failed load resets the placeholder only when subclassType is ViewMerchandiseDetail.
		if(imageDrawable != null)
		{
			if(isUploadingPhoto)
			{
				isUploadingPhoto = false;
				imageBitmap = AndroidUtil.drawableToBitamp(imageDrawable);//拿到bitmap
				saveProductPhotoCache(imageUrl);
			}

			imageView.setImageDrawable(imageDrawable);
		}
		else if(subclassType.equals("ViewMerchandiseDetail"))
		{
			photoImage.setImageResource(R.drawable.no_photo);
			photoText.setText("上传纸质单据");
		}
	}

	/**
	 * Static; scanning and product selection turn it off, the link and scan-bill buttons turn it
	 * on.
	 */
	public static boolean relateSale = true; //是否允许关联销售单

	private String clientRank = "";
	String warehouseId = "";

	/**
	 * Read once when the activity object is created.
	 */
	private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();

	/**
	 * Receives the selection result on the main thread. A non-empty selection replaces listData,
	 * and in linked-sale mode the header is first refilled from the event's bill detail; an empty
	 * selection or "[]" clears the rows.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotifyProduct(ShowSelectedProductEvent event) {
		//列表中商品情况
		LogUtil.d("selectedProductJson", event.getSelectedProductJson());
		selectedProductJson = event.getSelectedProductJson();
		if (!StringUtil.isStringEmpty(selectedProductJson) && !selectedProductJson.equals("[]")) {
			if(dataMode.equals("1"))
			{
				billDetail = event.getBillDetail();
				initListView(billDetail);
			}
			try {
				listData = SaleReturnTranslateUtil.translateToList(selectedProductJson,UserLoginInfo.getInstances().getIsOpenMultiWarehouse(), saleType,UserLoginInfo.getInstances().getIsOpenIO(),billDetail);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A warehouse chosen on the selection screen replaces the current one.
			if(StringUtil.isStringNotEmpty(event.getWarehouseId())){
				warehouseId = event.getWarehouseId();
				warehouseName = event.getWarehouseName();
			}
			try {
				// Handler permission is rechecked against the new rows before redrawing.
				checkUserWarehousePermForSale(saleUserDropDown.getSelectValue());
				showListView();
			}catch (JSONException ex){
				ex.printStackTrace();
			}
		}else {
			listData.clear();
			showListView();
		}
	}

	/**
	 * Opens the single-product dialog for a scanned product with the sale-return settings, a count
	 * of 1 and the scanned SN list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showProductDialog(final ScanEvent event){
		ProductBean bean = ProductBean.objectFromData(event.getProductInfo());

		SelectSingleProductSimpleDialog selDialog = new SelectSingleProductSimpleDialog(this);
		ScanProductPresenter presenter =  new ScanProductPresenter(selDialog,
				ProductSelectLaunchUtil.putIntentDataToProductSelectBean(
						ProductSelectLaunchUtil.getSaleReturnIntent(saleType,clientInput.getText().toString(),clientRank,warehouseName,warehouseId,branchName,branchId,
								UserLoginInfo.getInstances().getIsAllowNegativeInventory(),isDiscountEnabled,inventoryFlag == 1,UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
								,selectedProductJson,warehouseListArray,"",UserLoginInfo.getInstances().getIsOpenIO(),
								UserLoginInfo.getInstances().getIsOpenSaleTaxRate(), UserLoginInfo.getInstances().getSaleTaxRate())),bean,1,event.getSnList());
		presenter.start();
		selDialog.show();
	}
}
