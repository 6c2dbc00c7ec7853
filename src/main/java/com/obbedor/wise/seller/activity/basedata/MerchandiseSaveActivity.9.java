package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderProductSpecificationActivity;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseSaveActivity  extends BaseActivity
	implements View.OnClickListener,AsyncImageLoader.ImageCallback
{
	public static String PARAM_IsOpenProperty = "IsOpenProperty";
	public static JSONArray unitJSONArray = null;
	public static boolean isAdd = false;//标记是否是否新增
	private boolean isEditing;//标记是否是否正在编辑商品
	private String menuId;

	private TitleBarView titleBar;
	private EditText barCodeEdit;
	private LinearLayout propertyLayout;//存放属性中属性值布局

	private Bitmap productBitmap;//商品图片
	private ImageView productImageView;
	Drawable defaultDrawable;

	private boolean isMultiUnit;//是否多单位
	private boolean isPropertyOpen;
	private double vice1Ratio;//副单位转化倍数
	private double vice2Ratio;
	private double vice3Ratio;
	private int addCount;
	private String barCode;

	private String mainUnitId;//主单位id
	private String vice1UnitId;
	private String vice2UnitId;
	private String vice3UnitId;
	private String mainUnitName;
	private String viceUnitName1;
	private String viceUnitName2;
	private String viceUnitName3;

	public static boolean hasStartWarehouseSelectActivity = false;
	public static boolean hasEditedInitStock = false;
	public static JSONArray propertyNameArray = null;//属性

	private boolean isPhotoUploaded;
 	private boolean isInitStockChanged;
	AsyncImageLoader imageLoader;
	String imagePath;
 	JSONArray cachedUnits;
 	private boolean hasPendingIo;//标记商品是否有出入库操作
    JSONArray initStockArray2;
	JSONArray warehouseStockWarnArray;
	JSONArray initStockArray;
 	SaleAndStorageBusiness saleAndStorageBusiness;
    private int snManageState;
    private String productPrefKey;
	private String copiedProductId;
    private boolean isSnEnabled;//是否启用序列号
	private boolean isFirstClickProperty;//属性状态提示

	int configIndex;
	private boolean isAllStockWarnSame;

	private String productId;
	private String classId;
	private String className;
	private OrderProductSpecificationEntity specificationEntity;
	private int pageMode;

	private ImageView stopStateImage;
	List<DropDownView> dropDownViews;//存放控件列表
	private DropDownView barCodeView;
	private DropDownView minStockDropDown;
	private DropDownView initStockDropDown;

	private ImageView snManageIcon;
	private ImageView multiPropertyImage;

	/**
	 * Static fields are shared by every instance of this screen, so they are reset here along with
	 * the per-instance state. The layout is inflated and the views bound before initData runs.
	 */
	private void initViewState(){
		productId = "";
		hasPendingIo = false;
		hasStartWarehouseSelectActivity = false;
        hasEditedInitStock = false;
        isInitStockChanged = false;
        productBitmap = null;
        classId = "";
        isMultiUnit = false;
        isPropertyOpen = false;

        mainUnitId = "";
        vice1UnitId = "";
        vice2UnitId = "";
        vice3UnitId = "";

        mainUnitName = "";
        viceUnitName1 = "";
        viceUnitName2 = "";
        viceUnitName3 = "";

		vice1Ratio = 0.0;
		vice2Ratio = 0.0;
		vice3Ratio = 0.0;

		// addCount works as an enabled flag: 1 means enabled (shown with the "able" icon) and 0
		// means stopped. New products start enabled.
		addCount = 1;
        warehouseArray = null;
        imagePath = "";

        unitJSONArray = null;
        snJSONArray = null;
        cachedUnits = null;
        initStockArray2 = null;
        warehouseStockWarnArray = null;
        initStockArray = null;
        snManageState = 0;        
    	setContentView(R.layout.merchandise_save);
    	getAllViews();
        initData();
	}

	/**
	 * Clears the static arrays so that a later instance does not pick up this screen's units,
	 * serial numbers or warehouses.
	 */
	@Override
    public void onDestroy()
	{
		unitJSONArray = null;
		snJSONArray = null;
		warehouseArray = null;
		super.onDestroy();
	}
	
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,
			String imageUrl) 
	{
		// A null drawable leaves the current image in place, except on the detail screen, which
		// falls back to the no-photo placeholder.
		if(imageDrawable!=null)
		{
			if(isPhotoUploaded)
			{
				// The flag is cleared before caching, so only the first load after an upload is
				// converted to a bitmap and written to the cache.
				isPhotoUploaded = false;
        		productBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
        		saveProductPhotoToCache(imagePath);
        	}
			
			defaultDrawable = imageDrawable;
			imageView.setImageDrawable(imageDrawable);
		}else{
			if(subclassType.equals("ViewMerchandiseDetail"))
			{
				productImageView.setImageResource(R.drawable.no_photo);
			}
		}
	}

	/**
	 * Returns false after showing the first problem found. Prices and barcode format are checked
	 * only for single-unit products.
	 */
	private boolean validateMerchandise(String productManageName, String productCode, String retailPrice, String wholePrice, String lowestPrice, String referencePrice, String productBarCode) {
		try {
			JSONArray array = new JSONArray();
			array.put(new JSONObject().put(Validator.Param_Tip, "商品名称")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, productManageName));
			array.put(new JSONObject().put(Validator.Param_Tip, "商品编号")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, productCode));
			array.put(new JSONObject().put(Validator.Param_Tip, "单位").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, mainUnitName).put(Validator.Param_FieldType, 2));
			if(!isMultiUnit) {
				array.put(new JSONObject().put(Validator.Param_Tip, "零售价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, retailPrice).put(Validator.Param_Type, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "批发价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, wholePrice).put(Validator.Param_Type, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "最低销售价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, lowestPrice).put(Validator.Param_Type, 4));
				array.put(new JSONObject().put(Validator.Param_Tip, "参考进货价")
						.put(Validator.Param_MustInput, false).put(Validator.Param_Value, referencePrice).put(Validator.Param_Type, 4));
			}
			JSONObject checkObj = Validator.validatorData(array);
			if(!checkObj.getBoolean(Validator.Param_CanExecute))
			{
				alert(checkObj.getString(Validator.Param_ErrorMsg));
				return false;
			}
			if (!isMultiUnit && StringUtil.isStringNotEmpty(productBarCode) && !StringUtil.isBarcodeFormat(productBarCode)) {
				alert(getResources().getString(R.string.barcode_format_error));
				return false;
			}
	 		///序列号管理状态下，如果期初库存的数量和序列号不一致
            if(isOpenSn && snManageState == 1)
            {
                if(!isInitStockConsistent())
                {
                	if(!isEditing)
                		AndroidUtil.showToastMessage(this, getResources().getString(R.string.stock_sn_count_diff), Toast.LENGTH_LONG);
                	else
                		AndroidUtil.showToastMessage(this, getResources().getString(R.string.add_sn_tip), Toast.LENGTH_LONG);
                    return false;
                }
            }
			// A stopped product (addCount 0) cannot be saved while it still has pending in/out
			// operations.
			if (addCount == 0 && hasPendingIo) {
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.stop_product_tip), Toast.LENGTH_LONG);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
    public void onClick(View v) 
	{
 	   	Intent intent;
		switch (v.getId()) {
		case R.id.manage_price:
    	   	// On a new product, price setting needs a unit first. It is blocked only when the unit
    	   	// list is empty and no main unit name is set.
    	   	if(isAdd&&(unitJSONArray.length()<=0)&&StringUtil.isStringEmpty(mainUnitName))
			{
				AndroidUtil.showToastMessage(this, "请先选择单位", Toast.LENGTH_SHORT);
				break;
			}
    	  	openPriceSetting();
			break;
		case R.id.manage_bar_code:///管理条码
			openBarCodeSave();
			break;
        case R.id.multi_property_state_img:///设置多属性
        {
            SharedPreferences prefs_shop = getSharedPreferences(
                    APPConstants.SharedPreferences_URL, 0);
            // The tip is tracked per product key and user. If the key is absent, the field's
            // current value decides whether the tip shows.
            if (prefs_shop.contains("IsFirstClickProperty" + productPrefKey + UserLoginInfo.getInstances().getUserId())) {
                isFirstClickProperty = prefs_shop.getBoolean("IsFirstClickProperty" + productPrefKey + UserLoginInfo.getInstances().getUserId(), false);
            }
            if(isFirstClickProperty)
            {
                alert(getResources().getString(R.string.cloth_product_tip));
            }
            // Storing false means every later click skips the tip.
            isFirstClickProperty = false;
            prefs_shop.edit().putBoolean("IsFirstClickProperty" + productPrefKey + UserLoginInfo.getInstances().getUserId(), isFirstClickProperty)
                    .commit();
            SharedPreferences prefs = getSharedPreferences(
                    APPConstants.SharedPreferences_URL, 0);
            SharedPreferences.Editor ed = prefs.edit();
            // This toggles property mode. Turning it on needs property names, and otherwise only
            // shows a toast. The new state is saved under PARAM_IsOpenProperty plus
            // productPrefKey.
            if (isPropertyOpen) {
                isPropertyOpen = false;
                multiPropertyImage.setImageResource(R.drawable.unable);
                propertyLayout.setVisibility(View.GONE);
                ed.putBoolean(PARAM_IsOpenProperty + productPrefKey, isPropertyOpen);
                ed.commit();
            } else {
				if (propertyNameArray == null || propertyNameArray.length() == 0) {
					AndroidUtil.showToastMessage(this, "请先在网页端设置属性", Toast.LENGTH_LONG);
				} else {
					multiPropertyImage.setImageResource(R.drawable.able);
					isPropertyOpen = true;
					ed.putBoolean(
							PARAM_IsOpenProperty + productPrefKey,
							isPropertyOpen);
					ed.commit();
				}
            }
            break;
        }
		case R.id.upload_image:
			// On the detail screen the image is only shown. Other modes open the picker.
			if ("ViewMerchandiseDetail".equals(subclassType)) {
				showProductImage(imagePath);
			} else {
				showContextPad();
			}
    	   break;
        case R.id.product_class:
        	   intent = new Intent();
        	   intent.putExtra("ClassId", classId);
        	   intent.putExtra("ClassName", className);
        	   intent.putExtra("ActionType", 2);
        	   intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
        	   intent.setAction(WiseActions.ProductClassList_Action);
        	   // Each target screen uses its own request code (11 class, 13 scan, 12 unit, 18
        	   // specification, 15 serial numbers, 16 initial stock, 19 stock warning), so the
        	   // results can be told apart.
        	   startActivityForResult(intent,11);
        	   break;
		case R.id.bar_code_btn:
			intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("addProduct", true);
			intent.putExtra("ScanHint", "请扫描商品 条形码");
			startActivityForResult(intent, 13);
			break;
        case R.id.unit:
        	   intent = new Intent();
        	   intent.putExtra("IsMultiUnit", isMultiUnit);
        	   intent.putExtra("MainUnitId", mainUnitId);
        	   intent.putExtra("MainUnitName", mainUnitName);
        	   intent.putExtra("SNManage", snManageState);
        	   if(isMultiUnit){
            	   intent.putExtra("ViceUnit1Id", vice1UnitId);
            	   intent.putExtra("ViceUnit2Id", vice2UnitId);
            	   intent.putExtra("ViceUnit3Id", vice3UnitId);
            	   
            	   intent.putExtra("ViceUnitName1", viceUnitName1);
            	   intent.putExtra("ViceUnitName2", viceUnitName2);
            	   intent.putExtra("ViceUnitName3", viceUnitName3);
            	   
            	   intent.putExtra("Time1", vice1Ratio);
            	   intent.putExtra("Time2", vice2Ratio);
            	   intent.putExtra("Time3", vice3Ratio);
            	   ///编辑列表中 单位的情况下显示单位详情
            	   if(subclassType.equals("ViewMerchandiseDetail"))
            	   {
            		   intent.putExtra("IsShowDetail",true);
            	   }
        	   }
        	   intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
        	   // isReferenced is sent only when initial stock has changed. Otherwise the extra is
        	   // absent.
        	   if(isInitStockChanged)
        		   intent.putExtra("isReferenced", true);
        	   intent.setAction(WiseActions.UnitSelectActivity_Action);
        	   // The typed barcode is kept before leaving for the unit screen.
        	   barCode = barCodeEdit.getText().toString();
        	   startActivityForResult(intent,12);
        	   break;
           
        case R.id.sv_specification:               
                intent = new Intent(this, OrderProductSpecificationActivity.class);
                // LaunchType is 2 when pageMode is 3 and 1 otherwise.
                intent.putExtra("LaunchType", (pageMode == 3?2:1));
                intent.putExtra("SpecificationEntity", specificationEntity);
                startActivityForResult(intent, 18);
            break;
        case R.id.sn_manage:
        	//如果是编辑商品页面,盘点中的商品不能编辑序列号
			if(subclassType.equals("EditMerchandise") && state == 3)
			{
				AndroidUtil.showToastMessage(this,getResources().getString(R.string.init_message_edit),Toast.LENGTH_LONG);
				break;
			}
        	if(subclassType.equals("ViewMerchandiseDetail"))///商品详情下，直接查看
        	{
        		intent = new Intent();
        		intent.setAction(WiseActions.ProductSnDetailList_Action); 
        		intent.putExtra("ProductId", productId);  	   
                startActivity(intent);
                break;	
        	}else{
        		///启用序列号后，期初不能管理的情况
	   			 if(isSnEnabled && isInitStockChanged && subclassType.equals("EditMerchandise"))
	           	 {
	   				alert(getResources().getString(R.string.eidt_sn_tip_used));
	           	 }else{
	           		intent = new Intent();
	           		intent.setAction(WiseActions.WarehouseSelectList_Action); 
	           		intent.putExtra("ProductId", productId);
                    intent.putExtra("IsEditSN", true);
                    intent.putExtra("IsReferenced", isInitStockChanged);
                    if(cachedUnits!=null&&cachedUnits.length()>0)
         			{
    					intent.putExtra("SNWarehouseList", cachedUnits.toString());
         			}
                    intent.putExtra("UnitName",mainUnitName);
                    intent.putExtra("ClassType",subclassType);
                    intent.putExtra("IsSNMerchandise", isSnEnabled);
                    if(initStockArray2!=null&&initStockArray2.length()>0)
                    {
                    	intent.putExtra("WarehouseInitStockArray", initStockArray2.toString());
                    }
                    if(initStockArray!=null&&initStockArray.length()>0)
                    {
                    	intent.putExtra("InitCount",initStockArray.toString());
                    }
                    startActivityForResult(intent, 15);
	           	 }
        	}
           	 
    	   break;
        case R.id.init_value://期初库存
			// pageMode 3 skips the rule that a unit must be chosen first.
			if(pageMode != 3 && StringUtil.isStringEmpty(mainUnitName))//单位为空
			{
				AndroidUtil.showToast(getResources().getString(R.string.select_unit_tip));
				break;
			}
	   		//如果是编辑商品页面,盘点中的商品不能编辑期初
			if(subclassType.equals("EditMerchandise") && state == 3)
			{
				AndroidUtil.showToastMessage(this,getResources().getString(R.string.init_message_edit),Toast.LENGTH_LONG);
				break;
			}
				intent = new Intent();
 		   		intent.setAction(WiseActions.InputInitialValue_Action); 
 		   		intent.putExtra("classType", subclassType);
 		   		intent.putExtra("unitName", mainUnitName);
 		   		intent.putExtra("IsDecimal", configIndex);
                intent.putExtra("ClassType", subclassType);
                intent.putExtra("snManageSelect",snManageState);
                if(!subclassType.equals("ViewMerchandiseDetail"))
                {
                	 try {
						// With serial numbers off, when the stock entries carry no WarehouseName
						// and a copied product id exists, only the copied id is sent. The cached
						// lists are left out.
						if(snManageState == 0 && initStockArray2!=null&&initStockArray2.length()!=0&&!initStockArray2.getJSONObject(0).has("WarehouseName")&&StringUtil.isStringNotEmpty(copiedProductId))
	                	 {             		
	                   		 intent.putExtra("ProductId", copiedProductId);
	                	 }else{
	                		 if(cachedUnits!=null&&cachedUnits.length()>0)
	                  		 {
	     					    intent.putExtra("SNWarehouseList", cachedUnits.toString());
	                  		 }
	                		 if(initStockArray2!=null&&initStockArray2.length()>0)
		                  		 {
		     					    intent.putExtra("WarehouseInitStockArray", initStockArray2.toString());
		                  		 }
		                    intent.putExtra("ProductId", productId);
	                	 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
                	
                }else{
                	if(!subclassType.equals("ViewMerchandiseDetail"))
                	{
                		if(initStockArray2!=null&&initStockArray2.length()>0)
                  		 {
                			 intent.putExtra("WarehouseInitStockArray", initStockArray2.toString());
                  		 }
                	}
                	intent.putExtra("ProductId", productId);
                }
                intent.putExtra("IsGuide", false);
                startActivityForResult(intent, 16);
	            break;
        case R.id.stock_warn://库存预警
			if(pageMode != 3 && StringUtil.isStringEmpty(mainUnitName))//单位为空
			{
				AndroidUtil.showToast(getResources().getString(R.string.select_unit_tip));
				break;
			}
 		   		intent = new Intent();
		   		intent.setAction(WiseActions.StockWarnValue_Action);
		   		intent.putExtra("classType", subclassType);
		   		intent.putExtra("unitName", mainUnitName);
		   		intent.putExtra("IsDecimal", configIndex);
                intent.putExtra("ClassType", subclassType);
                intent.putExtra("IsGuide", false);
                intent.putExtra("IsAllStockWarnSame",isAllStockWarnSame);
				intent.putExtra("ProductId", productId);
				// The per-warehouse warning list is omitted when pageMode is 3 or the list is
				// empty.
				if(warehouseStockWarnArray != null && pageMode != 3 && warehouseStockWarnArray.length()!=0){
					intent.putExtra("WarehouseStockWarnArray",warehouseStockWarnArray.toString());
				}
                startActivityForResult(intent, 19);
	            break;
        case R.id.stop_state_img:
			// The stop permission is checked before either direction of the toggle.
			if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_STOP)){
				AndroidUtil.showToastMessage(baseContext, getResources()
						.getString(R.string.no_perm), Toast.LENGTH_LONG);
				break;
			}
        	// Re-enabling is always allowed. Stopping from the edit screen requires online mode.
        	if(addCount == 0)
        	{
        		addCount = 1;
        		stopStateImage.setImageResource(R.drawable.able);
        	}else{
        		//如果是编辑商品页面
				if(subclassType.equals("EditMerchandise") && !BusiUtil.isOnlinePattern())
				{
					AndroidUtil.showToastMessage(this,getResources().getString(R.string.notOnline_pattern),Toast.LENGTH_LONG);
					break;
				}
        		addCount = 0;
        		stopStateImage.setImageResource(R.drawable.unable);
        	}
        	break;
        case R.id.delete_merchandise:
        	if(!BusiUtil.isOnlinePattern())
        	{
        		showToastMessage(getResources().getString(R.string.notOnline_pattern));
        		break;
        	}
        	confirm(getResources().getString(R.string.delete_product_tip),
        			(dialog, which) -> confirmRemoveMerchandise(dialog, which));
        	break;
        case R.id.serial_no_stop_state_img:
			if (subclassType.equals("EditMerchandise") && !BusiUtil.isOnlinePattern()) {
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.notOnline_pattern), Toast.LENGTH_LONG);
				break;
			}
        	LinearLayout snManageLayout = (LinearLayout)findViewById(R.id.sn_manage_ll);
        	MenuView snManageMenuView = (MenuView)findViewById(R.id.sn_manage);

        	// The checks run in this order: multi-unit, decimal quantities (configIndex 1, also
        	// sent as IsDecimal), pending in/out operations, then fractional initial stock. The
        	// first one that fails stops the switch.
        	if(snManageState==0){///启用
				if (isMultiUnit) {// `多单位`商品中不能启用序列号管理
					alert(getResources().getString(R.string.open_sn_tip_mul));
					break;
				}
        		if (configIndex == 1) {
				 	AndroidUtil.showToastMessage(this, getResources().getString(R.string.open_sn_tip_decimal), Toast.LENGTH_LONG);
					break;
				}
        		if(hasPendingIo)///标记商品是否有出入库操作
        		{
        			AndroidUtil.showToastMessage(this, getResources().getString(R.string.open_sn_tip_wait_io), Toast.LENGTH_LONG);
        			break;
        		}
        		if(!isStockCountsIntegral())///如果有期初库存存在小数
        		{
        			AndroidUtil.showToastMessage(this, getResources().getString(R.string.open_sn_tip_stock_decimal), Toast.LENGTH_LONG);
					break;
        		}
        		// On the edit screen the switch is not flipped here. Only the package-membership
        		// query for productId is issued.
        		if(subclassType.equals("EditMerchandise"))///编辑商品页面上
				{
					/*启用序列号管理，需要判断该商品是否属于组合商品
					 * 如果是组合商品，商品不能启用序列号管理
					 * */
					try {
						saleAndStorageBusiness.ifProductAsProductPackageMember(productId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(checkSaveCondition(null)){
	        		snManageState = 1;
					snManageLayout.setVisibility(View.VISIBLE);
					snManageMenuView.setVisibility(View.VISIBLE);
	        		snManageIcon.setImageResource(R.drawable.able);
					((ImageView)findViewById(R.id.sn_icon)).setVisibility(View.VISIBLE);
					snManageMenuView.setLabel("序列号管理");
					initStockDropDown.setLabelWithoutClearHint("期初库存");
	        		// performClick runs the sn_manage case at once, so serial number entry opens
	        		// right after enabling.
	        		findViewById(R.id.sn_manage).performClick();
				}
	        	// This runs after enabling in both branches. Without the initial-stock permission
	        	// the serial number row stays hidden even when snManageState is 1.
	        	if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK))
	        	{
				   snManageLayout.setVisibility(View.GONE);
	        	}

			}else{///禁用序列号
        		// Disabling is refused once serial numbers are enabled and initial stock is
        		// referenced.
        		if(isSnEnabled && isInitStockChanged)
        		{
        			alert(getResources().getString(R.string.close_sn_tip_used));
                } else {
                	try {
						// For a saved product being edited, the serial number list is queried
						// first and the state is left unchanged here. Otherwise it is cleared
						// locally, including snJSONArray.
						if (subclassType.equals("EditMerchandise") && StringUtil.isStringNotEmpty(productId)) {
							saleAndStorageBusiness.querySnList(productId,"","","","","",-2,-10);
						} else {
							snManageMenuView.setLabel("序列号管理");
							initStockDropDown.setLabelWithoutClearHint("期初库存");
							snManageState = 0;
							snManageLayout.setVisibility(View.GONE);
							snManageIcon.setImageResource(R.drawable.unable);
							((ImageView) findViewById(R.id.sn_icon)).setVisibility(View.GONE);
							snJSONArray = null;
						}
					} catch (JSONException e) {				
						e.printStackTrace();
					}
                }
        		
        	}
            break;
        default:
        	break;
		}
	}



	final void confirmRemoveMerchandise(DialogInterface dialog,
			int which) {
		try {
			// The current state is sent as a string together with productId.
			saleAndStorageBusiness.removeMerchandise(state+"",productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
