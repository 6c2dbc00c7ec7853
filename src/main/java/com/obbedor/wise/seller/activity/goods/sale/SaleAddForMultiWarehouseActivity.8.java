package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements
    View.OnClickListener,AsyncImageLoader.ImageCallback{
	
	/**
	 * Static, so the value is shared by every instance and outlives this activity.
	 */
	public static String taxRateStr = "";
	private TitleBarView titleBar;
	String branchId;
	private String warehouseId;
	private String accountId;
	private String accountType;
	private String salesUserId;
	private boolean isDiscountRate;
	private TextView billImageHint;
	private boolean isRetailSale;
	private String lastWarehouseId2;
	private String saleId;
	private String warehouseName;
	private boolean hasSendInfo;
	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;
	AutoCompleteTextView clientNameView;
	boolean isEditMode;
	boolean hasSaved;
	
	private boolean isBarcodePay;
	private SharedPreferences payPrefs;

	private ImageView photoImageView;

	/**
	 * 传递过来的单据数据
	 */
	JSONObject clientData;
	private FormEditText busiNoEdit;
	private FormEditText extraAmtEdit; //其他费用编辑框
	private FormEditText payAmtEdit;//实际收款
	private DropDownView baseDataDropDown;//所属分店
	private DropDownView salesmanDropDown;//经手人
	private DropDownView accountDropDown;//收款账户
	private FormCanEditSaleSpinner clientSpinner;//客户选择框
	private String loginName;

	private boolean isEmployee;

	private String billFilePath;
	private String billFileName;

	/**
	 * 选中商品的list
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();

    /**
     * 单据已占用的库存
     */
    private Map<String,Double> pendingStoreCounts;

	private int invalidWarehouseCount;
    /**
     * 是否有状态异常的商品被过滤掉
     */
	private boolean hasFilteredOut;

	private boolean hasDisabledProducts;
	private boolean hasDeletedProduct;
	private int emptyWarehouseCount;
	
	private ClientBusiUserUtil clientBusiUserUtil;

    /**
     * 判断库存是否大于单据占用数量
     * @param warehouseRequired 初始库存信息和草稿单据占用信息
     * @param storeCountOccupied 单据占用信息
     */
    private Map<String, Boolean> compareStoreCounts(Map<String, Double> warehouseRequired,
                                                 Map<String, Double> storeCountOccupied){
        Map<String, Boolean> currentStoreCounts = new HashMap<String, Boolean>();
        // Every key in storeCountOccupied must also exist in warehouseRequired, because get() is
        // unboxed directly.
        for(String key : storeCountOccupied.keySet()) {
			double storeRequired = storeCountOccupied.get(key).doubleValue();
			double storehouse = warehouseRequired.get(key).doubleValue();
			// True only when stock is strictly greater than the amount required; equal amounts
			// give false.
			if (storehouse > storeRequired) {
				currentStoreCounts.put(key, true);
            }else {
				currentStoreCounts.put(key, false);
			}
        }
        return currentStoreCounts;
    }

    /**
     * 计算当前库存
     * @param initialInventoryInfo 初始库存信息
     * @return warehouseRequired 初始库存信息和草稿单据占用库存信息
     */
    private Map<String, Double> calcCurStoreCounts(JSONArray initialInventoryInfo) throws JSONException{
        Map<String, Double> warehouseRequired = new HashMap<String, Double>();
        String tempKey;
        double currentStoreCount;
        JSONObject warehouseObj;
		for(int i=0;i<initialInventoryInfo.length();i++) {
			warehouseObj = initialInventoryInfo.getJSONObject(i);
			// Key is ProductId followed by WarehouseId with no separator; calcRequiredCounts
			// builds the same key so the two maps line up.
			tempKey = warehouseObj.getString("ProductId")+warehouseObj.getString("WarehouseId");
			currentStoreCount = StringUtil.strToDouble(warehouseObj.getString("CurStoreCount"));
			// Quantity this bill already holds is added back, so editing a draft does not count
			// its own reservation against stock. Example: CurStoreCount 5 with 3 pending gives 8
			// available.
			if (!pendingStoreCounts.containsKey(tempKey)){
				warehouseRequired.put(tempKey, currentStoreCount);
			}else{
				double occupyStoreCount = pendingStoreCounts.get(tempKey).doubleValue();
				currentStoreCount += occupyStoreCount;
				warehouseRequired.put(tempKey, currentStoreCount);
			}
		}
		return warehouseRequired;
    }

    /**
     * 计算销售商品数量，和包装的数量
     * @return storeCountOccupied 单据占用信息
     */
    private Map<String,Double> calcRequiredCounts() throws JSONException{
        Map<String,Double> storeCountOccupied = new HashMap<String,Double>();
        for(Map<String,Object> pd : listData) {
			String tempStoreKey;
			double saleCount;
			JSONArray packageDetail;
			// A package line is split into its component products. Each component needs SaleCount
			// × PTCount, converted to base units. Example: 2 packages holding 3 each gives 6
			// before conversion.
			if (pd.containsKey("PTId") && pd.containsKey("PackageDetail")) {
				packageDetail = new JSONArray(pd.get(
						"PackageDetail").toString());
				for (int x = 0; x < packageDetail.length(); x++) {

					JSONObject tmpJo = packageDetail.getJSONObject(x);
                    tempStoreKey = tmpJo.getString("ProductId") + pd.get("WarehouseId").toString();
					saleCount = StringUtil.strToDouble(pd.get("SaleCount").toString())
                            * StringUtil.strToDouble(tmpJo.getString("PTCount"));

                    String productUnit = BusiUtil.getValue(tmpJo, "ProductUnit");
                    JSONArray unitList = tmpJo.getJSONArray("UnitList");
                    saleCount = convertToBaseUnits(productUnit, saleCount, unitList);

					// The same product can come from several lines or packages in one warehouse,
					// so quantities are summed under one key.
					if(storeCountOccupied.containsKey(tempStoreKey)){
                        double tempSaleCount=storeCountOccupied.get(tempStoreKey).doubleValue();
                        tempSaleCount+=saleCount;
                        storeCountOccupied.put(tempStoreKey, tempSaleCount);
                    }else{
                        storeCountOccupied.put(tempStoreKey, saleCount);
                    }

				}
			} else {
				tempStoreKey = pd.get("ProductId").toString() +
						pd.get("WarehouseId").toString();
				// A plain line needs SaleCount × UnitRatio in base units. Example: 4 boxes with
				// ratio 12 gives 48.
				saleCount = StringUtil.mul(
						StringUtil.strToDouble(pd.get("SaleCount").toString()),
						StringUtil.strToDouble(pd.get("UnitRatio").toString()));
                if(storeCountOccupied.containsKey(tempStoreKey)){
                    double tempSaleCount=storeCountOccupied.get(tempStoreKey).doubleValue();
                    tempSaleCount+=saleCount;
                    storeCountOccupied.put(tempStoreKey, tempSaleCount);
                }else{
                    storeCountOccupied.put(tempStoreKey, saleCount);
                }
			}
        }
        return storeCountOccupied;
    }

	/**
	 * 判断销售商品所在仓库是否有权限
	 * @param productData
	 * @param userWarehousePerm
	 * @throws JSONException
	 */
	private void checkWarehousePerm(Map<String, Object> productData,
			JSONArray userWarehousePerm) throws JSONException {
		for(int i=0;i<userWarehousePerm.length();i++) {
			JSONObject obj = userWarehousePerm.getJSONObject(i);
			// Lines in a warehouse the user has no permission for lose their warehouse and are
			// counted in invalidWarehouseCount.
			if(productData.get("WarehouseId").equals(obj.getString("WarehouseId"))){
				boolean hasWarehousePerm = obj.getBoolean("Perm");
				if(!hasWarehousePerm){
                    //设置为无权限的仓库
                    productData.put("WarehouseName","");
                    productData.put("WarehouseId","");
                    invalidWarehouseCount++;
                    emptyWarehouseCount=2;
				}
			}
		}
	}

	private void startPayActivity() {
		if(payPrefs.getBoolean("HasPayRecore", false)){
			Intent it0 = null;
			// With a payment record, type 1 (also the default) opens the pay-code screen with the
			// amount. Other types open MobilePayAction without one.
			if(1==payPrefs.getInt("PayRecordType", 1)){
				it0 = new Intent();
				it0.setAction(WiseActions.SalePayCode_Action);
				it0.putExtra("SaleId", saleId);
				it0.putExtra("AccountType", accountType);
				it0.putExtra("BusinessType", "1");
				it0.putExtra("Amount", payAmtEdit.getText());
				startActivityForResult(it0, 9);
			}else{
				it0 = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				it0.putExtra("AccountType",""+accountType);
				it0.putExtra("SaleId", saleId);
				startActivityForResult(it0, 9);
			}
		}else{
			// With no record, isBarcodePay alone picks the screen. All four paths use request code
			// 9.
			if(isBarcodePay){
				Intent it0 = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
				it0.putExtra("AccountType",""+accountType);
				it0.putExtra("SaleId", saleId);
				startActivityForResult(it0, 9);
			}else{
				Intent it0 = new Intent();
				it0.setAction(WiseActions.SalePayCode_Action);
				it0.putExtra("SaleId", saleId);
				it0.putExtra("AccountType", accountType);
				it0.putExtra("BusinessType", "1");
				it0.putExtra("Amount", payAmtEdit.getText());
				startActivityForResult(it0, 9);
			}
		}
	}

	private void handleSalesUserCheck(BusinessData data) throws JSONException {
		// When the check returns false, the handler and every line's warehouse are cleared
		// together.
		if(!data.getData().getBoolean("Data")){
			salesUserId="";
			salesmanDropDown.setText("", "");

			setWarehouseForAll("", "");
		}
	}

	/**
	 * 保存销售类型是否为零售
	 */
	private void saveRetailFlag(){
		// The flag is stored per warehouse and login name. commit() writes synchronously.
		getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit()
				.putBoolean(this.lastWarehouseId2 + this.loginName, this.isRetailSale).commit();
	}

	public void initFormData() throws JSONException {
		JSONArray SaleDetail = clientData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		String taxFlag ="";
		if(this.clientData.has("IsOpenTaxRate")){
			taxFlag = this.clientData.getString("IsOpenTaxRate");
		}
		for(int i=0;i<SaleDetail.length();i++) {
			JSONObject rtnData = SaleDetail.getJSONObject(i);
			//商品状态不为1的不加入列表
			if(1!=StringUtil.StringToInt(rtnData.getString("ProductState"))
					&& StringUtil.isStringNotEmpty(rtnData.getString("ProductState"))){
				if(StringUtil.isStringEmpty(rtnData.getString("PTId"))){
					hasFilteredOut=true;
				}else{
					hasDisabledProducts=true;
				}
				continue;
			}
			// Lines flagged deleted are dropped and hasDeletedProduct is set.
			if(rtnData.has("ProductIsDel") && 1==StringUtil.StringToInt(rtnData.getString("ProductIsDel"))){
				hasDeletedProduct=true;
				continue;
			}
			Map<String,Object> itemData = new HashMap<String, Object>();
			Iterator<String> keys_new = rtnData.keys();
			while(keys_new.hasNext()){
				String key = keys_new.next();
				// PackageDetail is re-parsed into a JSONArray, SNList is dropped, and LowerPrice
				// is stored as LowSalePrice. Every other value goes through objectToDoubleString.
				if(key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail)){
					JSONArray jsonArray = new JSONArray(BusiUtil.getValue(rtnData, MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
					JSONArray jsonArrayNew = new JSONArray();
					if(jsonArray!=null){
						for(int j=0; j<jsonArray.length(); j++){
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							jsonArrayNew.put(jsonObject);
						}
					}
					itemData.put(key, jsonArrayNew);
				}else if (!key.equals("SNList")){
					if(key.equals("LowerPrice")){
						itemData.put("LowSalePrice",StringUtil.objectToDoubleString(rtnData.get(key)));
					}else{
						itemData.put(key,StringUtil.objectToDoubleString(rtnData.get(key)));
					}

				}
			}
			// The bill's tax flag is reconciled with the current company setting. Bill taxed but
			// setting off: tax is zeroed and the after-tax amount equals SaleAmt.
			if("1".equals(taxFlag) && 0==isOpenSaleTaxRate){
				//公司设置不开启,返回开启
				itemData.put(SaleModifyDataAdapter.PARAM_TaxRate,"0");
				itemData.put(SaleModifyDataAdapter.PARAM_TaxAmt,"0");
				itemData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,itemData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
			}else if("0".equals(taxFlag) && 1==isOpenSaleTaxRate){
				//公司设置开启,返回不开启
				Double taxRate = StringUtil.strToDouble(taxRateStr);
				Double saleAmt = StringUtil.strToDouble(itemData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				itemData.put(SaleModifyDataAdapter.PARAM_TaxRate,taxRateStr);
				itemData.put(SaleModifyDataAdapter.PARAM_TaxAmt,""+(saleAmt*taxRate/100.0));
				itemData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,""+(saleAmt*taxRate/100.0+saleAmt));
			}
			calcDiscountRate(itemData);
			// listData is static and is appended to here, so it must be cleared before this runs
			// or earlier lines remain.
			listData.add(itemData);
		}
		String warehouseIdOfMaster = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_WarehouseId);
		this.warehouseId = warehouseIdOfMaster;
		this.clientSpinner.setWarehouseId(warehouseIdOfMaster);
		String branchIdOfMaster = getStringOrEmpty(clientData, "BranchId");
		this.branchId = branchIdOfMaster;
		String branchNameOfMaster = getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_BranchName);
		this.warehouseName = getStringOrEmpty(clientData, SaleModifyDataAdapter.PARAM_WarehouseName);
		baseDataDropDown.setText(warehouseIdOfMaster,
				BusiUtil.getNowVersionStr(branchNameOfMaster, warehouseName));
		clientNameView.setFocusable(true);
		clientNameView.setFocusableInTouchMode(true);
		int billTypeOfMaster = 0;
		if(this.clientData.has(SaleModifyDataAdapter.PARAM_BillType)) {
			billTypeOfMaster = this.clientData.getInt(SaleModifyDataAdapter.PARAM_BillType);
			// BillType 2 is handled like 0, so only 1 shows as wholesale and every other value
			// counts as retail.
			if(billTypeOfMaster==2)
				billTypeOfMaster = 0;
		}
		((TextView)findViewById(R.id.sale_type_str)).setText(1 == billTypeOfMaster ? "批发" : "零售");
		if(billTypeOfMaster!=1)
			this.isRetailSale=true;
		else
			this.isRetailSale=false;
		((FormEditText)findViewById(R.id.saleAmt)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleAmt));
		if(1 == isOpenSaleTaxRate) {
			//公司设置开启
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.rateAmt)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_TaxAmt));
		}else {
			//公司设置未开启
			((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.GONE);
		}
		extraAmtEdit.setText(getStringOrEmpty(this.clientData,  SaleModifyDataAdapter.PARAM_OtherAmt));
		this.accountType = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountType);
		// Mobile payment types 1 and 2 are dropped when product type is 2 and payEndState is 3.
		// accountType falls back to "0" and no account is restored.
		if(("1".equals(accountType) || "2".equals(accountType))
				&& BusiUtil.getProductType()==2 && 3==payEndState) {
			alert("您的移动支付功能已经到期，不能继续使用。请选择其它结算方式进行结算。");
			this.accountType = "0";
		}else {
			String isStopAccount = getStringOrEmpty(this.clientData, "AccountIsStop");
			// The account is restored only when it is not stopped. Otherwise the dropdown stays
			// empty while accountType keeps the bill's value.
			if("0".equals(isStopAccount)) {
				this.accountId = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountId);
				this.accountType = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountType);
				this.accountDropDown.setText(this.accountId,
						getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_AccountName));
			}
		}

		// This is a string comparison, so both dates must use one lexically sortable format. A
		// date on or before LastBalanceDate is cleared so a new one must be picked.
		if(LoginActivity.LastBalanceDate.compareTo(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleDate)) >= 0)
		{
			((DropDownView)findViewById(R.id.saleDate)).setText("");
		}
		else
		{
			((DropDownView)findViewById(R.id.saleDate)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleDate));
		}

		String saleUserDel = getStringOrEmpty(this.clientData, "SaleUserDel");
		String saleUserState = getStringOrEmpty(this.clientData, "SaleUserState");
		String SaleUserName = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleUserName);
		clientBusiUserUtil.setClientData(clientData);
		// The client's bound user, when present, overrides the handler fields stored on the bill.
		if(clientBusiUserUtil.hasUser()){
			saleUserDel = clientBusiUserUtil.isUserDel()?"1":"0";
			saleUserState = clientBusiUserUtil.isUserLock()?"1":"0";
			SaleUserName = clientBusiUserUtil.getClientBusiUserName();

		}

		if(!"0".equals(saleUserDel) || !saleUserState.equals("0")) {//经手人已停用或已锁定
			// A deleted handler takes precedence over a locked one for the message shown.
			if(saleUserDel.equals("1")) {
			//停用状态
				this.salesUserId = "";
				salesmanDropDown.setText("", "");
				AndroidUtil.showToastMessage(this, "经手人已停用，请重新选择经手人", Toast.LENGTH_LONG);
			}else if(saleUserState.equals("1")){
				this.salesUserId = "";
				salesmanDropDown.setText("", "");
				AndroidUtil.showToastMessage(this, "经手人已锁定，请重新选择经手人", Toast.LENGTH_LONG);
			}
		}else{
			// For product type 1 the handler is kept only if their branch matches the bill's
			// branch.
			if( 1!=BusiUtil.getProductType() ||
							BusiUtil.getValue(this.clientData, "SaleUserBranchId").equals(branchId)){
				this.salesUserId = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleUser);
				if(BusiUtil.getProductType() != 2){
					String salesUserType = getStringOrEmpty(this.clientData,  "SaleUserType");
					if(StringUtil.isStringEmpty(salesUserType) ||
							"0".equals(salesUserType)){
						SaleUserName+="（员工）";
						this.isEmployee = true;
					}else if("1".equals(salesUserType)){
						SaleUserName+="（导购员）";
						this.isEmployee = false;
					}
				}
				salesmanDropDown.setText(salesUserId,
						SaleUserName);
			}else{
				salesmanDropDown.setText("", "");
			}
		}

		// ClientIsStop is read with getString, so it must be present or a JSONException is thrown.
		String clientState = this.clientData.getString("ClientIsStop");
		String clientId = getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_ClientId);
		if(clientState.equals("1")) {
			clientSpinner.setText("", "");
			AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this, "当前客户已经停用，请重新维护客户信息", Toast.LENGTH_SHORT);
		}
		else
		{
			// If the client is bound to another user and this user cannot view other users'
			// clients, the client is cleared. The handler then falls back to the logged-in user.
			if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()
					&& !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
				clientSpinner.setText("", "");
				clientBusiUserUtil.reset();
				this.salesUserId = UserLoginInfo.getInstances().getUserId();
				SaleUserName = UserLoginInfo.getInstances().getUserName() + "（员工）";
				salesmanDropDown.setText(salesUserId, SaleUserName);
			}else{
				clientSpinner.setText(clientId,
						getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_ClientName));

				commonBusiness.queryIsOverdueByClientName(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_ClientName));
			}
		}

		((FormRemarkEditText)findViewById(R.id.saleRemark)).setText(getStringOrEmpty(this.clientData, SaleModifyDataAdapter.PARAM_SaleRemark));
		// Runs after listData has been filled and tax-adjusted above.
		refreshProductList2();
		//折扣率|折扣额
		FormEditText discountRate = (FormEditText)findViewById(R.id.discountRate);
		int disType = this.clientData.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
		ImageView discountTypeImg = (ImageView)findViewById(R.id.discount_type_img);
		// DiscountType 0 means a rate; any other value means an amount.
		if(disType == 0){
			isDiscountRate = true;
			discountRate.setIsInputMoney(false);
			discountRate.setLabel("折扣率");
			discountTypeImg.setImageResource(R.drawable.icon_discount_rate);
			discountRate.setText(BusiUtil.getValue(this.clientData, SaleModifyDataAdapter.PARAM_DiscountRate));
		}else{
			isDiscountRate = false;
			discountTypeImg.setImageResource(R.drawable.icon_discount_amt);
			discountRate.setLabel("折扣额");
			discountRate.setIsInputMoney(true);
			discountRate.setText(BusiUtil.getValue(this.clientData, SaleModifyDataAdapter.PARAM_DisAmt));
		}
		billFilePath = BusiUtil.getValue(this.clientData,
				"BusiFilePath");
		billFileName = BusiUtil.getValue(this.clientData,
				"BusiFileName");

		if(StringUtil.isStringNotEmpty(billFilePath)){
			AsyncImageLoader.loadImageByPicasso(photoImageView, billFilePath,
					Integer.valueOf(R.drawable.no_photo), this);
			billImageHint.setText("查看详情");
		}else{
			billImageHint.setText("上传纸质单据");
		}

		String receDate = BusiUtil.getValue(this.clientData, "ReceDate");
		String clientLink = BusiUtil.getValue(this.clientData, "ClientLink");
		String clientTel = BusiUtil.getValue(this.clientData, "ClientTel");
		String receAddress = BusiUtil.getValue(this.clientData, "ReceAddress");

		ImageView send_image = (ImageView)findViewById(R.id.send_image);
		DropDownView send_date = (DropDownView)findViewById(R.id.send_date);
		FormEditText link_man = (FormEditText)findViewById(R.id.link_man);
		FormEditText link_tel = (FormEditText)findViewById(R.id.link_tel);
		FormRemarkEditText send_address = (FormRemarkEditText)findViewById(R.id.send_address);

		// When all four delivery fields are empty, the section is hidden. It is still prefilled
		// with today's date and the client's stored contact so switching delivery on shows
		// defaults.
		if( StringUtil.isStringEmpty(receDate) &&
				StringUtil.isStringEmpty(clientLink)&&
				StringUtil.isStringEmpty(clientTel)&&
				StringUtil.isStringEmpty(receAddress)){

			this.hasSendInfo = false;
			send_image.setImageResource(R.drawable.unable);
			findViewById(R.id.send_info_ll).setVisibility(View.GONE);
			findViewById(R.id.send_address_ll).setVisibility(View.GONE);

			String oldClientLink = BusiUtil.getValue(this.clientData,"OldClientLink");
			String oldClientTel = BusiUtil.getValue(this.clientData,"OldClientTel");
			String oldClientAddress = BusiUtil.getValue(this.clientData,"OldClientAddress");

			send_date.setText(CommonUtil.getNowDateStr());
			link_man.setText(oldClientLink);
			link_tel.setText(oldClientTel);
			send_address.setText(oldClientAddress);

		}else{
			this.hasSendInfo = true;
			send_image.setImageResource(R.drawable.able);
			findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

			send_date.setText(receDate);
			link_man.setText(clientLink);
			link_tel.setText(clientTel);
			send_address.setText(receAddress);
		}
	}

	private void setDefaultSalesUser() {
		if(clientBusiUserUtil.hasUser()){
			salesUserId = clientBusiUserUtil.getClientBusiUserId();
			// Only type "1" is a shopping guide; any other value is treated as an employee.
			isEmployee = clientBusiUserUtil.getClientBusiUserType().equals("1")?false:true;
			String strType = isEmployee?"（员工）":"（导购员）";
			salesmanDropDown.setText(salesUserId,
					clientBusiUserUtil.getClientBusiUserName() + strType);
		}else{
			salesUserId = UserLoginInfo.getInstances().getUserId();
			salesmanDropDown.setText(salesUserId,
					UserLoginInfo.getInstances().getUserName() + "（员工）");
			isEmployee = true;
		}
	}

	private void calcDiscountRate(Map<String,Object> itemData){
		try{
			if(itemData.containsKey("DiscountRate")){
				// Rate is SalePrice / RefPrice × 100 to 2 decimals. Example: 80 / 100 gives 80.00.
				// Any exception leaves the existing DiscountRate untouched, and lines without the
				// key are never given one.
				String discountRate = DoubleUtil.getPriceStr(DoubleUtil
						.mul(DoubleUtil.div(itemData.get("SalePrice").toString(),
								itemData.get("RefPrice").toString()),100.0),2);
				itemData.put("DiscountRate",discountRate);
			}
		}catch (Exception e){
		}
	}
}
