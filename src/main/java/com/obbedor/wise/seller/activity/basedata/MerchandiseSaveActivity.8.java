package com.obbedor.wise.seller.activity.basedata;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.OrderProductSpecificationEntity;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener ,AsyncImageLoader.ImageCallback {


	private TitleBarView titleBar;
	private DropDownView classDropDown,unitDropDown,typeDropDown; 
	private ImageView productImageView;
	SaleAndStorageBusiness saleAndStorageBusiness;private boolean hasUnitChanged;
	/**
	 * This is static, so it carries over across instances of this activity. Entries are read by
	 * position 0 to 4, one per custom property.
	 */
	public static JSONArray propertyNameArray=null;
	private DropDownView firstPropertyView,property2DropDown,property3DropDown,fourthPropertyView,fifthPropertyView;private boolean isMultiUnit;
	String imagePath;private EditText barCodeEdit;
	int configIndex;
	private TextView billNoView;
	private FormEditText productNameEdit;
	private double curStoreCount;
	private FormEditText brandNameEdit;
	/**
	 * These flags are static, so their values carry over across instances of this activity and
	 * steer isInitStockConsistent.
	 */
	private ImageView snManageIcon; public static boolean hasStartWarehouseSelectActivity=false;private boolean isInitStockChanged;public static boolean hasEditedInitStock=false;
	AsyncImageLoader imageLoader;
	private OrderProductSpecificationEntity specificationEntity;

	/**
	 * This is rebuilt whenever a default unit is created, and it then becomes unitJSONArray.
	 */
	private JSONArray defaultUnitArray;
	public static JSONArray unitJSONArray=null;private String classId;
	/** Name of the main unit. */
	private String mainUnitName;
	private int snManageState;
	private int addCount;
	private String firstSelectedId;private String property2;private String property3;private String fourthSelectedId;private String fifthSelectedId;private String productId;private String menuId;
	int actionType;private boolean barcodeChanged;
	/** Per-warehouse serial number data (WarehouseId, BranchId, SNCount, SnList). */
	JSONArray cachedUnits;
	List<DropDownView> dropDownViews;
	private boolean isSaving;
	/** Initial stock entries per warehouse that are sent on save. */
	JSONArray initStockArray2;
	/** Current stock per warehouse (WarehouseId, StockCount). */
	private JSONArray productArray;
	
	/**
	 * initStockArray is the source for copyInitStockFromSource and for InitPrice lookups.
	 * originalInitStockArray is read only when isInitStockChanged is true.
	 */
	JSONArray initStockArray; private JSONArray originalInitStockArray;
	JSONArray warehouseStockWarnArray;
	private boolean isRecentlyNewSN;

	/** Opens the common selection screen for the first custom property. */
	final void onFirstPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(0).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", firstSelectedId);
			intent.putExtra("Name", firstPropertyView.getText()); 
			startActivityForResult(intent, 0);
		}
	}

	/** Opens the common selection screen for the second custom property. */
	final void onSecondPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(1).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", property2);
			intent.putExtra("Name", property2DropDown.getText()); 
			startActivityForResult(intent, 1);
		}
	}

	/** Opens the common selection screen for the third custom property. */
	final void onThirdPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(2).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", property3);
			intent.putExtra("Name", property3DropDown.getText()); 
			startActivityForResult(intent, 2);
		}
	}

	/** Opens the common selection screen for the fourth custom property. */
	final void onFourthPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(3).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", fourthSelectedId);
			intent.putExtra("Name", fourthPropertyView.getText()); 
			startActivityForResult(intent, 3);
		}
	}

	/** Opens the common selection screen for the fifth custom property. */
	final void onFifthPropertyClick(View v0) {
		String idName="";
		if(propertyNameArray!=null){
			try {
				idName= propertyNameArray.getJSONObject(4).getString("ColumnName");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			Intent intent = new Intent();
			intent.setAction(WiseActions.CommonSelect_Action);
			intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
			intent.putExtra("ColumnName", idName);
			intent.putExtra("SelectedId", fifthSelectedId);
			intent.putExtra("Name", fifthPropertyView.getText()); 
			startActivityForResult(intent, 4);
		}
	}

	/**
	 * The order matters. Bar code and default unit are set first, then serial numbers, initial
	 * stock and unit defaults, and only then is the request sent. Validation failure returns
	 * before any of the arrays are touched.
	 */
	private void saveMerchandise() {
			
		String name = productNameEdit.getText().toString(); 
		 
		String no = billNoView.getText().toString();
		
		String spec=specificationEntity.getProductSpecification();
		// For product type 2, the brand name text is sent as the specification instead of the
		// specification entity's value.
		if(BusiUtil.getProductType()==2)
			spec = brandNameEdit.getText();

		FormRemarkEditText remark = (FormRemarkEditText)findViewById(R.id.remark);
		
		String strRemark  = remark.getText().toString(); 
		
		String codeStr = barCodeEdit.getText().toString();
		
		boolean validate = validateMerchandise(name, no, "", "", "","",codeStr);
		
		if(!validate){
			return;
		}

		// For a single, unchanged unit, the bar code field overrides whatever bar code the first
		// unit entry held.
		if(!isMultiUnit&&!hasUnitChanged&&unitJSONArray!=null){
			try {
				unitJSONArray.getJSONObject(0).put("BarCode", barCodeEdit.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		// Prices are put as empty strings. fillUnitDefaults only fills absent keys, so they are
		// sent empty rather than as "0.00".
		if(hasUnitChanged && unitJSONArray.length()<=0) {
			JSONObject unitjo = new JSONObject();
			try {
				defaultUnitArray=new JSONArray();
				unitjo.put("SalePrice", "");
				unitjo.put("PFPrice", "");
				unitjo.put("LowerPrice", "");
				unitjo.put("BuyPrice", "");
				unitjo.put("UnitName", mainUnitName);
				unitjo.put("UnitId", "");
				unitjo.put("BarCode", barCodeEdit.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			defaultUnitArray.put(unitjo);
			unitJSONArray=defaultUnitArray;
		}

		buildSnJsonArray();	


		fillInitStockArray();
		// This runs after the default unit is built, so that unit also receives IsMainUnit,
		// UnitRatio and ShowSort.
		fillUnitDefaults();

		// Only a call made while isSaving is false sends the request. This method sets the flag
		// and does not clear it.
		if(!isSaving){
			isSaving = true;
				try {
					saleAndStorageBusiness.addMerchandise(productId
							,state,no,name,classId,spec,strRemark,addCount,snManageState,firstSelectedId,property2
							,property3,fourthSelectedId,fifthSelectedId,imagePath,unitJSONArray
							,snJSONArray,initStockArray2,warehouseStockWarnArray);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		
	}

	/**
	 * The detail view, or the initial stock permission on menuId, shows the initial value row.
	 * Otherwise that row and the serial management row are both hidden.
	 */
	private void updateInitStockVisibility() {
		if(subclassType.equals("ViewMerchandiseDetail")||BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_INIT_STOCK)){
			findViewById(R.id.init_value).setVisibility(View.VISIBLE);

		}else{
			findViewById(R.id.init_value).setVisibility(View.GONE);
			findViewById(R.id.sn_manage_ll).setVisibility(View.GONE);
		}
	}

	/** Flattens the serial numbers of every warehouse into snJSONArray. */
	private void buildSnJsonArray() {
		 if(snManageState!=0){
	           if(cachedUnits == null || cachedUnits.length() == 0){
	            return;
	           }
	            snJSONArray = new JSONArray();for(int i=0;i<cachedUnits.length();i++){
	        	
	        	try {
	        		JSONObject snCountObj = cachedUnits.getJSONObject(i);
					String warehouseId = snCountObj.getString("WarehouseId");
					JSONArray snList = snCountObj.getJSONArray("SnList");
					
					if(snList != null && snList.length()!=0){
						for(int j=0;j<snList.length();j++){
							
							JSONObject snObj = new JSONObject();
							
							snObj.put("BranchId", snCountObj.getString("BranchId"));
							// SerialId is copied only when the serial entry has one.
							if(snList.getJSONObject(j).has("SerialId"))
								snObj.put("SerialId", snList.getJSONObject(j).getString("SerialId"));
							
							snObj.put("WarehouseId", warehouseId);
							
							snObj.put("SerialNo", snList.getJSONObject(j).getString("SerialNo"));
							snObj.put("SerialState", snList.getJSONObject(j).getInt("SerialState"));
							snObj.put("SerialRemark", snList.getJSONObject(j).getString("SerialRemark"));
							
							snObj.put("IsDel", snList.getJSONObject(j).getInt("IsDel"));
							
							snJSONArray.put(snObj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	          }else{

	            	 snJSONArray = null;

	            }
	}

	/** Checks whether the serial number counts still agree with the recorded stock. */
	private boolean isInitStockConsistent() throws JSONException {
		if(!hasEditedInitStock && !hasStartWarehouseSelectActivity){
			return isSnCountMatchingStock();
		}else if(!isInitStockChanged){
			if(cachedUnits != null && initStockArray2 != null){
				int newnewBranchStockLength = cachedUnits.length();
				int oldOldBranchStockLength = initStockArray2.length();
				if(newnewBranchStockLength != oldOldBranchStockLength){
					return false;
				}
				for(int i=0;i<cachedUnits.length();i++){
					JSONObject snCountObj = cachedUnits.getJSONObject(i);
					int index = indexOfInitWarehouse(snCountObj.getString("WarehouseId"));
					if(-1 == index)
						return false;
					JSONObject initStockObj = initStockArray2.getJSONObject(index);
					// a differing count is taken over and reported as inconsistent
					if(initStockObj.getInt("InitStock")!=snCountObj.getInt("SNCount")){
						initStockObj.put("InitStock",snCountObj.getInt("SNCount"));
						return false;
					}
				}
				
				return true;
			}
				else if (
				(cachedUnits == null && initStockArray2 == null)
				|| (cachedUnits == null && initStockArray2.length() == 0)
				|| (initStockArray2 == null && cachedUnits.length() == 0)
				){
				return true;
				}
			
		}else{
			if(cachedUnits != null && productArray != null){
				int newnewBranchStockLength = cachedUnits.length();
				int oldOldBranchStockLength = productArray.length();				
				
				// cachedUnits may list fewer warehouses than productArray, but every warehouse it
				// does list must be found with an equal StockCount.
				if(newnewBranchStockLength> oldOldBranchStockLength){
					return false;
				}
				for(int i=0;i<cachedUnits.length();i++){
					JSONObject snCountObj = cachedUnits.getJSONObject(i);
					int index = indexOfStockWarehouse(snCountObj.getString("WarehouseId"));
					
					if(-1 == index)
						return false;
					
					JSONObject initStockObj = productArray.getJSONObject(index);

					if(initStockObj.getInt("StockCount")!=snCountObj.getInt("SNCount")){
						return false;
					}
				}
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only warehouses present in both arrays are compared, and a warehouse missing from either
	 * side is ignored. Returns false when either array is null and true when either is empty.
	 */
	private boolean isSnCountMatchingStock() throws JSONException {
		
		if(productArray!=null && cachedUnits!=null ){
			for(int i=0;i<productArray.length();i++){
				JSONObject initStockObj = productArray.getJSONObject(i);
				
				for(int j=0;j<cachedUnits.length();j++){
					JSONObject snCountObj = cachedUnits.getJSONObject(j);
					
					if(snCountObj.getString("WarehouseId").equals(initStockObj.getString("WarehouseId"))
							&& snCountObj.getInt("SNCount")!=initStockObj.getInt("StockCount")){
						return false;
					}	
				}
				
			}
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the first match or -1. initStockArray2 must be non-null.
	 */
	private int indexOfInitWarehouse(String warehouseId) throws JSONException {
		
		for(int i=0;i<initStockArray2.length();i++){
			if(initStockArray2.getJSONObject(i).getString("WarehouseId").equals(warehouseId))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns the first match or -1. productArray must be non-null.
	 */
	private int indexOfStockWarehouse(String warehouseId) throws JSONException {
		
		for(int i=0;i<productArray.length();i++){
			if(productArray.getJSONObject(i).getString("WarehouseId").equals(warehouseId))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns the original initial stock of a warehouse, or its serial number count when it has none.
	 * @param warehouseId String
	 * @return int
	 */
	private int getInitStockForWarehouse(String warehouseId) {
		for(int i=0; i < originalInitStockArray.length(); i++){
			try {
				String initWarehouseId = originalInitStockArray.getJSONObject(i).getString("WarehouseId");
				if(initWarehouseId.equals(warehouseId)){
					return originalInitStockArray.getJSONObject(i).getInt("InitStock");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return getSnCountForWarehouse(warehouseId);
	}

	/** Fills the initial stock entries and adds their stock to curStoreCount. */
	private void fillInitStockArray() {
		if(initStockArray2!=null){
			if(initStockArray2.length() != 0) {
				for (int i = 0; i < initStockArray2.length(); i++) {
					try {
						JSONObject initStockObject = initStockArray2.getJSONObject(i);
						if (isOpenSn && snManageState != 0) {
							String warehouseId = initStockObject.getString("WarehouseId");
							int initStock = 0;
							// With serial management on, InitStock is overwritten. It takes the
							// original entry's value when the stock was changed and originals
							// exist, otherwise the serial number count. InitAmt is recomputed from
							// the new value.
							if (isInitStockChanged && originalInitStockArray != null) {
								initStock = getInitStockForWarehouse(warehouseId);
						} else {
								initStock = getSnCountForWarehouse(warehouseId);
							}

							String initAmt = calcInitAmount(initStock, initStockObject.getString("InitPrice"));
							initStockObject.put("InitStock", StringUtil.intToString(initStock));
							initStockObject.put("InitAmt", initAmt);
						}
						double curStoreCount = this.curStoreCount;
						// get(...).toString() accepts InitStock whether it was stored as a string
						// or as an int.
						this.curStoreCount = curStoreCount + StringUtil.strToDouble(initStockObject.get("InitStock").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(isOpenSn && snManageState != 0){
				if (cachedUnits != null) {
					initStockArray2 = new JSONArray();
					for (int j = 0; j < cachedUnits.length(); j++) {
						JSONObject initStockObj = new JSONObject();
						try {
							String warehouseId = cachedUnits.getJSONObject(j).getString("WarehouseId");
							String branchId = cachedUnits.getJSONObject(j).getString("BranchId");
							initStockObj.put("WarehouseId", warehouseId);
							initStockObj.put("BranchId", branchId);
							int snCount = 0;
							if (isInitStockChanged && originalInitStockArray != null) {
								snCount = getInitStockForWarehouse(warehouseId);
							} else {
								snCount = getSnCountForWarehouse(warehouseId);
							}
							initStockObj.put("InitStock", snCount);
							if (cachedUnits.getJSONObject(j).has("WarehouseName"))
								initStockObj.put("WarehouseName", cachedUnits.getJSONObject(j).getString("WarehouseName"));
							if (cachedUnits.getJSONObject(j).has("BranchName"))
								initStockObj.put("BranchName", cachedUnits.getJSONObject(j).getString("BranchName"));
							if (subclassType.equals("EditMerchandise")) {
								String initPrice = getInitPriceForWarehouse(warehouseId);
								String initAmt = calcInitAmount(getSnCountForWarehouse(warehouseId), initPrice);
								initStockObj.put("InitPrice", initPrice);
								initStockObj.put("InitAmt", initAmt);
							} else {
								initStockObj.put("InitPrice", "0.00");
								initStockObj.put("InitAmt", "0.00");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initStockArray2.put(initStockObj);
					}
				}
			}
		}

	/** Fills the initial stock entries, including the product count of each warehouse. */
	private void fillInitStockWithProductCount() {
		if(initStockArray2!=null){
			if(initStockArray2.length() != 0) {
				for (int i = 0; i < initStockArray2.length(); i++) {
					try {
						JSONObject initStockObject = initStockArray2.getJSONObject(i);
						if(isOpenSn && snManageState != 0){
							String warehouseId = initStockObject.getString("WarehouseId");
							int initStock=0;
							if(hasWarehouseField(warehouseId, "InitStock")){
								initStock=getWarehouseIntField(warehouseId, "InitStock");
							}else{
								initStock = getSnCountForWarehouse(warehouseId);
							}

							String initAmt = calcInitAmount(initStock, initStockObject.getString("InitPrice"));
							initStockObject.put("InitStock", StringUtil.intToString(initStock));
							initStockObject.put("InitAmt", initAmt);

							initStockObject.put("ProductCount", getWarehouseIntField(warehouseId, "ProductCount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			if(isOpenSn && snManageState != 0){
				if (cachedUnits != null) {
					initStockArray2 = new JSONArray();
					for(int j=0;j<cachedUnits.length();j++){
						JSONObject initStockObj = new JSONObject();
						try {
							String warehouseId = cachedUnits.getJSONObject(j).getString("WarehouseId");
							String branchId = cachedUnits.getJSONObject(j).getString("BranchId");							
							initStockObj.put("WarehouseId", warehouseId);
							initStockObj.put("BranchId", branchId);
							
							int initStock=0;
							if(hasWarehouseField(warehouseId, "InitStock")){
								initStock=getWarehouseIntField(warehouseId, "InitStock");
							}else{
								initStock = getSnCountForWarehouse(warehouseId);
							}
							
							initStockObj.put("InitStock", initStock);	
							if(cachedUnits.getJSONObject(j).has("WarehouseName"))
								initStockObj.put("WarehouseName", cachedUnits.getJSONObject(j).getString("WarehouseName"));
							if(cachedUnits.getJSONObject(j).has("BranchName"))
								initStockObj.put("BranchName", cachedUnits.getJSONObject(j).getString("BranchName"));
							
							// ProductCount is added to newly built entries only when editing.
							if(subclassType.equals("EditMerchandise")){
								String initPrice = getInitPriceForWarehouse(warehouseId);
								String initAmt = calcInitAmount(initStock, initPrice);
								
								initStockObj.put("InitPrice", initPrice);
								initStockObj.put("InitAmt", initAmt);	
								initStockObj.put("ProductCount", getWarehouseIntField(warehouseId, "ProductCount"));
							}else{
								initStockObj.put("InitPrice", "0.00");
								initStockObj.put("InitAmt", "0.00");
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}						
						initStockArray2.put(initStockObj);
					}
				}				
			}
		}		
	}
	
	/** Copies the loaded initial stock entries into initStockArray2. */
	private void copyInitStockFromSource() {
		if(initStockArray != null && initStockArray.length() != 0) {
			if (initStockArray2 == null) {
				initStockArray2 = new JSONArray();
			}	
			for(int i=0;i<initStockArray.length();i++){
				try {
					JSONObject initStockObj = initStockArray.getJSONObject(i);
					JSONObject newObj = new JSONObject();
					newObj.put("InitStock", BusiUtil.getValue(initStockObj,"InitStock"));
					newObj.put("InitPrice", BusiUtil.getValue(initStockObj,"InitPrice"));
					newObj.put("InitAmt", BusiUtil.getValue(initStockObj,"InitAmt"));
					newObj.put("WarehouseId", BusiUtil.getValue(initStockObj,"WarehouseId"));
					newObj.put("BranchId", BusiUtil.getValue(initStockObj,"BranchId"));
				
					initStockArray2.put(newObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}	
		}
	}

	/**
	 * Returns the first matching InitPrice, or "0.00" when there is no array or no match.
	 */
	private String getInitPriceForWarehouse(String warehouseId) {
		if(initStockArray != null){
			for(int j=0;j<initStockArray.length();j++){
				try {
					JSONObject initStockObj = initStockArray.getJSONObject(j);
					if(warehouseId.equals(initStockObj.getString("WarehouseId")))
						return initStockObj.getString("InitPrice");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "0.00";
	}
	
	/**
	 * Returns the first matching SNCount. It is 0 when cachedUnits is null or the warehouse is
	 * absent, so a missing warehouse and a real 0 look the same.
	 */
	private int getSnCountForWarehouse(String warehouseId) {
		int snCount=0;
		if(cachedUnits!=null)
		for(int j=0;j<cachedUnits.length();j++){
			try {
				if(warehouseId.equals(cachedUnits.getJSONObject(j).getString("WarehouseId")))
					return cachedUnits.getJSONObject(j).getInt("SNCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return snCount;
	}


	/**
	 * Only the first entry with this WarehouseId is checked. This lets callers tell a stored 0
	 * from the 0 fallback of getWarehouseIntField.
	 */
	private boolean hasWarehouseField(String warehouseId, String key) {
		if(cachedUnits!=null)
		for(int j=0;j<cachedUnits.length();j++){
			try {
				if(warehouseId.equals(cachedUnits.getJSONObject(j).getString("WarehouseId")))
					return cachedUnits.getJSONObject(j).has(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private int getWarehouseIntField(String warehouseId, String key) {
		int count=0;
		if(cachedUnits!=null)
		for(int j=0;j<cachedUnits.length();j++){
			try {
				if(warehouseId.equals(cachedUnits.getJSONObject(j).getString("WarehouseId")))
					return cachedUnits.getJSONObject(j).getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * The count is multiplied by the parsed price; for example, 4 and "2.5" give 10.0. Formatting
	 * is left to StringUtil.doubleToString.
	 */
	private String calcInitAmount(int count, String price) {
		double amt = count * StringUtil.strToDouble(price);
		return StringUtil.doubleToString(amt);
	}
	
	/** Fills missing prices and bar codes of the units and marks the first one as main unit. */
	private void fillUnitDefaults() {
		if(unitJSONArray!=null && unitJSONArray.length()!=0)
         for(int j=0;j<unitJSONArray.length();j++){
 			try {
 				if(!unitJSONArray.getJSONObject(j).has("SalePrice")){
 					unitJSONArray.getJSONObject(j).put("SalePrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("PFPrice")){
 					unitJSONArray.getJSONObject(j).put("PFPrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("LowerPrice")){
 					unitJSONArray.getJSONObject(j).put("LowerPrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("BuyPrice")){
 					unitJSONArray.getJSONObject(j).put("BuyPrice", "0.00");
 				}
 				if(!unitJSONArray.getJSONObject(j).has("BarCode")){
 					unitJSONArray.getJSONObject(j).put("BarCode", "");
 				}
 				if(j == 0) {
	 				unitJSONArray.getJSONObject(j).put("IsMainUnit", 1);
	 				unitJSONArray.getJSONObject(j).put("UnitRatio", 1);
 				} else
	 				unitJSONArray.getJSONObject(j).put("IsMainUnit", 0);
 				
 				// Client wholesale prices 1 to 3 are copied under the PFPrice1 to PFPrice3 keys
 				// only when present.
 				if(unitJSONArray.getJSONObject(j).has("ClientPFPrice1")) {
	 				unitJSONArray.getJSONObject(j).put("PFPrice1"
	 						, unitJSONArray.getJSONObject(j).get("ClientPFPrice1"));
 				}
 				if(unitJSONArray.getJSONObject(j).has("ClientPFPrice2")){
	 				unitJSONArray.getJSONObject(j).put("PFPrice2"
	 						, unitJSONArray.getJSONObject(j).get("ClientPFPrice2"));
 				}
 				if(unitJSONArray.getJSONObject(j).has("ClientPFPrice3")) {
	 				unitJSONArray.getJSONObject(j).put("PFPrice3"
	 						, unitJSONArray.getJSONObject(j).get("ClientPFPrice3"));
 				}
 				unitJSONArray.getJSONObject(j).put("ShowSort", j);
 				
 				if(unitJSONArray.getJSONObject(j).has(UnitListAdapter.PARAM_UnitId)){
 					unitJSONArray.getJSONObject(j).put(UnitListAdapter.PARAM_UnitValue, 
 							unitJSONArray.getJSONObject(j).getString(UnitListAdapter.PARAM_UnitId));
 				}
         }catch (JSONException e) {
         		e.printStackTrace();
 			}
		}
	}
}
