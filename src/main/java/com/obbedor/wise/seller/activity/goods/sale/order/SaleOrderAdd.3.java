package com.obbedor.wise.seller.activity.goods.sale.order;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.goods.select.util.SaleOrderTranslateUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAdd extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
    /**
     * Static, so the order lines are shared by every instance of this screen and outlive any one
     * of them.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private String accountId;
    private DropDownView accountDropDown;
    private boolean isTemporaryClient;
    private String branchId;
    private String branchName;
    private String clientLink;
    private String clientTel;
    private String receAddress;
    private final String selectClientKey;
    private final String billTypeKey;
    ClientBusiUserUtil clientBusiUserUtil;
    private String billNo;
    private SaleAndStorageBusiness saleAndStorageBusiness;
    private FormEditText otherAmtEdit;
    private DropDownView saleUserDropDown;
    private FormCanEditSaleSpinner clientSpinner;
    private String billNoValue;
    private boolean isRetail;
    private int checkSalePriceMode;
    private JSONObject currentProduct;
    private String saleId;
    private AutoCompleteTextView clientNameInput;
    private boolean isAccountChanged;
    private BusiContinueScanProductDialog scanProductDialog;
    private boolean isEmployee;
    Handler handler;
    private DropDownView branchDropDown;
    private String clientRank;
    private Uri imageUri;
    private Bitmap imageBitmap;
    private String busiFileName;
    private JSONObject billData;
    private String branchIdValue;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset on every result; showScanProductDialog sets it back to true.
		isAccountChanged = false;
		// finish() does not end this method, so a result for request 90 still runs through the
		// checks below.
		if(requestCode == 90)
		{
			finish();
		}
		
		/*订单之间的跳转*/
		if(resultCode==1002){
			
			refreshViewState();
			
		}else if(4==requestCode&&resultCode==1){
			
			refreshViewState();
			
		}else if(requestCode==1000&&resultCode==1){
			
			refreshViewState();
			
		}else if(resultCode==221){
			
			branchIdValue=SaleOrderTranslateUtil.translateToBeanList(listData);
			
			refreshViewState();
		}else
		{
			//选择银行后
			if(requestCode == 2 && requestCode == 2 && data != null)
			{
					accountId = data.getStringExtra("Id");
					accountDropDown.setText(accountId,data.getStringExtra("Name"));
			}else if(requestCode==13)//选择图片后
			{
				 if (data != null) {  
					  if(data.getData()==null){
						  return;
					  }
			           	if(data.getData().toString().startsWith("content://")) {//需要转换下路径
			           		imageUri = Uri.parse(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver()));
			           	}else {
			           		imageUri = data.getData();
			           	}
			           	busiFileName = BusiUtil.getImgName(imageUri.toString());
			        }else if(resultCode==-1){//拍照完成后加调此处
			        	   String path =  Environment.getExternalStorageDirectory()+"/temp.jpg";  
			        	   imageUri = Uri.fromFile(new File(path));
			        	   busiFileName = "图片"+(new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()))+".jpg";
			        }
				if(imageUri != null)
				{
					// The check looks for the extension anywhere in the URI string and accepts
					// only all-lowercase or all-uppercase forms. ".Jpg" and ".jpeg" are rejected.
					if(!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".png") && !imageUri.toString().contains(".JPG") && !imageUri.toString().contains(".PNG"))
					{
						AndroidUtil.showToastMessage(SaleOrderAdd.this,getResources().getString(R.string.picture_format_error),0);
					}else
					{
						try {
							File file = new File(imageUri.getPath());
							// Files over 6 * 1024 * 1024 = 6,291,456 bytes are rejected here. If
							// building the File or reading its length throws, the size check is
							// skipped and loading continues.
							if(file.length()> 6 * 1024 * 1024){
								AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.picture_too_larger),1);
								return ;
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
							
						}
						imageBitmap = loadBitmapFromUri(imageUri);
						
						if(imageBitmap != null)
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos); 
							String bitmapStr = getBitmapStrBase64(imageBitmap);
							FileUtil.saveBitmap(imageBitmap);
							saleAndStorageBusiness = new SaleAndStorageBusiness(this);
							try {
								saleAndStorageBusiness.uploadProductPhoto(bitmapStr);
							} catch (JSONException e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
					}
				}
			}
			// This runs for every result that reaches the else branch, after the account and image
			// handling above, so codes 3, 10 and 12 are still handled here.
			if(data != null)
			{
				if(3 == requestCode)//联系人
				{
					applyContactInfo(data);
				}else if(10 == requestCode)//选择客户后
				{
					isTemporaryClient = data.getBooleanExtra("IsTemporaryClient",false);
					if(resultCode==2){
						if(data.getBooleanExtra("IsFromSearchButton",false)){
							clientSpinner.postDelayed(() -> {
	                            clientSpinner.getValueView().requestFocus();
	                            Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getValueView().getText().toString().length());
	                            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);

	                            // Setting the text resets the cursor, so the selection is moved to
	                            // the end again after it. The 100 ms delay lets focus and the
	                            // keyboard be requested after the returned screen has closed.
	                            clientSpinner.setText(clientSpinner.getText());

	                            Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getText().length());
	                        },100L);
						}
					}else{
						if(data.hasExtra("RelateId")){
							applyRelateInfo(data);
						}
					}
					
					// The client's sale type is queried only while the order has no product lines
					// and a client is selected.
					if(0 == listData.size() && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())){
						try {
							saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
					
				}else if(requestCode == 12 && resultCode == 20)//单据连扫返回
				{
					showScanProductDialog(data);
				}else if(requestCode == 12 && resultCode == 21)
				{
					try{
						String hasSelectProducts = data.getStringExtra("HasSelectedProductBySerialList");
						if(StringUtil.isStringNotEmpty(hasSelectProducts)){
						    JSONArray hasSelectProductsArr = new JSONArray(hasSelectProducts);
						    addProductsFromArray(hasSelectProductsArr);
						}
						
					}catch(JSONException e){
					    ThrowableExtension.printStackTrace(e);
					}
					
				}
			}
		}
	}
	
	/**
	 * The dialog is created and initialised only once, then reused. Its button listeners are
	 * reattached on every call.
	 */
	private void showScanProductDialog(Intent data){  
		isAccountChanged = true;
		String productInfo = data.getStringExtra("ProInfo");//获取扫描的商品信息
		String barcode = data.getStringExtra("BarCode");//获取扫描的商品条码
		if(scanProductDialog == null){
			scanProductDialog = BusiContinueScanProductDialog.createDialog(this);
			scanProductDialog.initAllViews(checkSalePriceMode,false,false);
			scanProductDialog.hideStockView();
			scanProductDialog.setOrder(true);
		}
		if(StringUtil.isStringNotEmpty(productInfo)){
			try {
				currentProduct = new JSONObject(productInfo);
				scanProductDialog.setAllText(currentProduct,isRetail,barcode,"",clientRank,clientSpinner.getText());
				
                // getInt throws if SNManage is absent. The dialog text has already been filled by
                // then, so only the serial-number image is skipped.
                if(currentProduct.getInt("SNManage") == 1) {
                	scanProductDialog.showProductSNImage();
                }
					
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		
		((Button)scanProductDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(v -> onContinueScanClick(v));
		((Button)scanProductDialog.findViewById(R.id.btn_done)).setOnClickListener(v -> onScanDoneClick(v));
		((ImageView)scanProductDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(v -> onSelectUnitClick(v));
		
		scanProductDialog.show();
	}
	
	/**继续扫描*/
	final void onContinueScanClick(View view) {
		if (validateScanInput(true)) {
			applyScannedProduct();
			scanProductDialog.dismiss();
			//连扫功能
			if(IsOpenIO != 0){
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BillType", 3);
			// SaleType is 0 for retail and 1 otherwise.
			intent.putExtra("SaleType", isRetail?0:1);
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("BranchId", branchDropDown.getSelectValue());
			intent.putExtra("ClientRank", clientRank);
			startActivityForResult(intent, 12);
			}else{
				Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
				intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("IsNoWarehouseScan", true);
				intent.putExtra("isSaleType", isRetail);
				intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
				intent.putExtra("WarehouseId", "");
				intent.putExtra("BillType", 3);
				intent.putExtra("SaleType", isRetail?0:1);
				intent.putExtra("BranchId", branchDropDown.getSelectValue());
				intent.putExtra("ContactName", clientSpinner.getText());
				intent.putExtra("ClientRank", clientRank);
				startActivityForResult(intent, 12);
			}
		}
	}
	
	/**完成添加商品*/
	final void onScanDoneClick(View view) {
		if (validateScanInput(false)) {
			applyScannedProduct();
			scanProductDialog.dismiss();
		}
	}
	
	/**切换到下一个单位*/
	final void onSelectUnitClick(View view) {
		JSONArray unitList = scanProductDialog.getUnitList();
		String main = "";
		// Moves to the unit after the current one and wraps from the last back to the first. For
		// units [A, B, C] with C current, A is chosen. The main unit name is only picked up from
		// entries up to and including the current one.
		for(int i=0;i<unitList.length();i++){
			try{
				if(unitList.getJSONObject(i).has("IsMainUnit") && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")){
					main = unitList.getJSONObject(i).getString("UnitName");
				}
				if(scanProductDialog.getUnitId().toLowerCase().equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
					JSONObject data;
					if(i< unitList.length()-1){
						data = unitList.getJSONObject(i+1);
					}else if(i == unitList.length()-1){
						data = unitList.getJSONObject(0);
					}else {
						data = unitList.getJSONObject(i-1);
					}
					String selectUnitId = BusiUtil.getValue(data,"UnitId");
					String selectUnitName = BusiUtil.getValue(data,"UnitName");
					String isDecimal =  BusiUtil.getValue(data, "IsDecimal");
					String price = "";
					String mainUnit = "";
					String priceType = "";

					// Price precedence: SalePrice (type 99 for a ranked client, 1 otherwise) for
					// retail or a non-zero client rank; otherwise NormalPFPrice (type 2). Either
					// one needs its price permission. A non-empty SpecialPrice then overrides with
					// type 7, else NearPrice with type 3.
					if(isRetail||(!clientRank.equals("0") && StringUtil.isStringNotEmpty(clientRank))){
						if(data.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
							price = data.getString("SalePrice");
							if(StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0"))
								priceType = "99";
							else
                            	priceType = "1";
						}
					}else{
						if(data.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
							price = data.getString("NormalPFPrice");
							priceType = "2";
						}
					}
					if(data.has("IsMainUnit")){
						mainUnit = data.getString("IsMainUnit");
					}
					
					if(data.has("SpecialPrice") && StringUtil.isStringNotEmpty(data.getString("SpecialPrice"))){
							price = data.getString("SpecialPrice");

							currentProduct.put("SpecialPrice", price);
							priceType = "7";
					}else if(data.has("NearPrice") && StringUtil.isStringNotEmpty(data.getString("NearPrice"))){
							price = data.getString("NearPrice");
							priceType = "3";
					}
					
					String selectUnitRatio = "1";
					String LSPrice = "";
					if(data.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
						LSPrice = data.getString("LSPrice");
					}
					String NormalPFPrice = "";
					if(data.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
						NormalPFPrice = data.getString("NormalPFPrice");
					}
					// The main unit keeps ratio "1". Any other unit must carry UnitRatio, or the
					// JSONException is caught below and the loop goes on to the next entry.
					if(!"1".equals(mainUnit)){
						selectUnitRatio = data.getString("UnitRatio");
					}
					String barcode = BusiUtil.getValue(data,"BarCode");
					scanProductDialog.setSelectUnit(selectUnitId,mainUnit,isDecimal,selectUnitRatio,selectUnitName,main);
					scanProductDialog.setPrice(price);
					scanProductDialog.setPriceType(priceType);
					scanProductDialog.setbarcode(barcode);
					currentProduct.put("LowerPrice", BusiUtil.getValue(data,"LowerPrice"));
					try {
						// A non-main unit is stored under the cur* keys, so UnitName and UnitRatio
						// keep the main unit's values. Choosing the main unit overwrites them
						// directly.
						if(!"1".equals(mainUnit)){
							currentProduct.put("curUnitName", selectUnitName);
							currentProduct.put("curUnitId", selectUnitId);
							currentProduct.put("IsDecimal", isDecimal);
							currentProduct.put("curUnitRatio", selectUnitRatio);
							currentProduct.put("IsMain", mainUnit);
							currentProduct.put("UnitId", selectUnitId);
						}else{
							currentProduct.put("UnitName", selectUnitName);
							currentProduct.put("UnitId", selectUnitId);
							currentProduct.put("IsDecimal", isDecimal);
							currentProduct.put("UnitRatio", selectUnitRatio);
							currentProduct.put("IsMain", mainUnit);
						}
						
						currentProduct.put("NormalPFPrice", NormalPFPrice);
						currentProduct.put("LSPrice", LSPrice);
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
					// Stops after the first match so each click advances exactly one unit.
					return;
				}
			}catch(JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	
	
	private void applyRelateInfo(Intent data) {
		clientNameInput.setFocusable(false);
		clientNameInput.setFocusableInTouchMode(false);
		
		clientNameInput.setFocusable(true);
		clientNameInput.setFocusableInTouchMode(true);
		
		String clientId = BusiUtil.getValueFromIntent(data, "RelateId");
		String clientName = BusiUtil.getValueFromIntent(data, "RelateName");
		clientLink = BusiUtil.getValueFromIntent(data, "ClientLink");
		clientTel = BusiUtil.getValueFromIntent(data, "ClientTel");
		receAddress = BusiUtil.getValueFromIntent(data, "ReceAddress");

		// Product type 2 skips the client's salesperson handling, and applyContactInfo adds no
		// role suffix for it.
		if(BusiUtil.getProductType() != 2) {
			clientBusiUserUtil.setData(data);
			
			if(clientBusiUserUtil.hasUser()){
				refreshContactDisplay();
			}
		}
		if (data.hasExtra("ClientRank"))
			clientRank = data.getStringExtra("ClientRank");
		setClientInfo(clientName, clientId, clientLink, clientTel, receAddress);
		
		if(data.getBooleanExtra("IsFromSearchButton",false)){
			clientSpinner.postDelayed(() -> {
                clientSpinner.getValueView().requestFocus();
                Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getText().length());
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
            },100L);
        }
		}
	
	
	private void applyContactInfo(Intent data)
	{
		billNoValue = BusiUtil.getValueFromIntent(data, "Id");
		// A missing IsEmployee extra counts as an employee.
		isEmployee = data.getBooleanExtra("IsEmployee",true);
		String name = BusiUtil.getValueFromIntent(data, "Name");
		if(2 != BusiUtil.getProductType()){
			if(isEmployee)
				name = name + "（员工）";
			else
				name = name + "（导购员）";
		}
		saleUserDropDown.setText(billNoValue,name);
	}

	private void queryClientByName(String clientName){
		clientBusiUserUtil.queryClientInfoByName(clientName,result->{
			if(!result.getJSONObject("Data").getBoolean("ClientIsExist")){
				clientBusiUserUtil.reset();
				refreshContactDisplay();
			}else{
				clientBusiUserUtil.setData(result.getJSONObject("Data"));
				if(!clientBusiUserUtil.hasUser()){
					clientBusiUserUtil.reset();
				}
				refreshContactDisplay();
				
				//业务员无仓库权限时清空业务员
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && clientBusiUserUtil.hasUser()
						&& !clientBusiUserUtil.isNowUser() && listData.size() > 0){
					AsyncRequestUtil.getInstance(this).request(
							data -> {
								if(!data.getBoolean("Data")){
									showToastMessage(getString(R.string.relate_busi_user_tip));
									billNoValue = "";
									saleUserDropDown.setText(billNoValue, "");
								}
							}, 
							buildWarehousePermParams(clientBusiUserUtil.getClientBusiUserId()),
							APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
				}
			}
		});
		
	}
    
	private void refreshContactDisplay(){
		if(clientBusiUserUtil.hasUser() && 
		        !clientBusiUserUtil.getClientBranchId().toLowerCase().equals(branchDropDown.getSelectValue().toLowerCase())) 
		{
			billNoValue = "";
			saleUserDropDown.setText("", "");
		}
		else if(clientBusiUserUtil.isUserLock() || clientBusiUserUtil.isUserDel())
		{
			clientBusiUserUtil.setClientBusiUserId("");
		}
		if(StringUtil.isStringNotEmpty(clientBusiUserUtil.getClientBusiUserId()))//是当前联系人
		{
			billNoValue = clientBusiUserUtil.getClientBusiUserId();
			// Type "1" is shown as a shopping guide (导购员); any other type as an employee (员工).
			isEmployee = !clientBusiUserUtil.getClientBusiUserType().equals("1");
			String userName = clientBusiUserUtil.getClientBusiUserName();
			if (isEmployee)
				userName = userName + "（员工）";
			else
				userName = userName + "（导购员）";
			saleUserDropDown.setText(billNoValue,userName);
			
		}
		else
		{
			// The fallback is the logged-in user, but only when that user's branch matches
			// branchId, compared case-insensitively. Otherwise the salesperson is left blank.
			if(!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase())){
				billNoValue = "";
				saleUserDropDown.setText("", "");
			}else {
				billNoValue = UserLoginInfo.getInstances().getUserId();
				String userName = UserLoginInfo.getInstances().getUserName();
				isEmployee = true;
				userName = userName + "（员工）";
				saleUserDropDown.setText(billNoValue,userName);
			}
		}
	}
	
	private boolean validateScanInput(boolean isContinue){
		try {
            JSONArray validatorArray = new JSONArray();
            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "单价")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, scanProductDialog.getPrice())
                    .put(Validator.Param_Type, 4));
            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "数量")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, scanProductDialog.getCount())
                    .put(Validator.Param_Type, 16));
            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "总价")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, scanProductDialog.getTotalAmt())
                    .put(Validator.Param_Type, 4));

            JSONObject validatorObj = Validator.validatorData(validatorArray);
            
            if (!validatorObj.getBoolean(Validator.Param_CanExecute)) {
                alert(validatorObj.getString(Validator.Param_ErrorMsg));
                return false;
            }
           
            String isDecimal = BusiUtil.getValue(currentProduct, "IsDecimal");
            String unit = BusiUtil.getValue(currentProduct, "UnitName");
            // With IsDecimal "0" the count must be a whole number.
            if("0".equals(isDecimal)){
                if(!CommonUtil.checkInt(scanProductDialog.getCount())){
                    alert("单位为 "+unit+" 时，商品数量不能为小数。");
                    
                    return false;
                }
            }
            String lowerPrice = BusiUtil.getValue(currentProduct, "LowerPrice");
            // Only in mode 1 is a price below LowerPrice challenged, for example 9.50 against
            // 10.00. This returns false at once; the confirm dialog's OK path applies the product
            // itself.
            if(1 == checkSalePriceMode){
				double dLowerPrice = StringUtil.strToDouble(lowerPrice);
				double dSalePrice = StringUtil.strToDouble(scanProductDialog.getPrice());
				if(dSalePrice < dLowerPrice){
					confirm(getResources().getString(R.string.sale_price_too_low), "确定", "取消",
							(dialog, which) -> onContinueScanConfirm(isContinue, dialog, which),
							(dialog, which) -> focusPriceField(dialog, which));
					return false;
				}
			}
            
        } catch (JSONException e) {
            // A JSONException while validating falls through and reports the input as valid.
            ThrowableExtension.printStackTrace(e);
        }
		
		return true;
	}
	/**连扫商品*/
	final void onContinueScanConfirm(boolean isContinue, DialogInterface dialog, int which) {
		applyScannedProduct();
		scanProductDialog.dismiss();
		//连扫功能
		if(isContinue){
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("IsBusiContinuousScan", true);
		intent.putExtra("WarehouseId", "");
		intent.putExtra("BillType", 3);
		intent.putExtra("SaleType", isRetail?0:1);
		intent.putExtra("ContactName", clientSpinner.getText());
		startActivityForResult(intent, 12);
		}
	}
	/**取消低价确认后重新定位到单价**/
	final void focusPriceField(DialogInterface dialog, int which) {
		// requestFocusFromTouch lets the price field take focus while the device is in touch mode.
		scanProductDialog.findViewById(R.id.price).requestFocusFromTouch();
		scanProductDialog.findViewById(R.id.price).requestFocus();
	}
	
}
