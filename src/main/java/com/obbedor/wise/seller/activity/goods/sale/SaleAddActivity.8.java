package com.obbedor.wise.seller.activity.goods.sale;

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
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.util.SaleTranslateUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback
{
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	public static String taxRateStr = "";
	private int originalProductCount;
	private List<Double> amountList;
	private ImageView photoImage;
	private TextView filePreviewText;
	private String receAddress;
	private TextView clientLinkView;
	private TextView clientTelView;
	private TextView clientAddressView;
	private TextView priceText;
	private String beanListJson;
	private JSONObject editSaleJson;
	SaleAndStorageBusiness saleAndStorageBusiness ;
	CommonBusiness commonBusiness;
	boolean isChanged;
	String branchId;
	boolean isLoaded;
	AutoCompleteTextView searchInput;
	JSONObject saleJson;
	Timer timer;
	private String contactId;
	private FormEditText otherAmtInput;
	private DropDownView warehouseDropDown;
	private DropDownView branchDropDown;
	private DropDownView saleUserView ;
	private DropDownView accountDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private String busiUserName;
	private String warehouseId;
	private String accountId;
	private String accountType;
	private String saleUserId;
	private boolean isDiscountByRate;//是否按折扣率折扣
	private boolean isRetail;
	private String warehouseName;
	private String discountPrefSuffix;
	private boolean hasDeliveryInfo;
	private boolean isEmployee;//判断单据经手人是员工还是导购员
	private String imageUrl;
	private String busiFileName;
	private boolean hasStopProduct;
	private boolean hasStopPackage;
	private boolean hasDeletedProduct;
	private JSONObject stockQueryParams;
	private ClientBusiUserUtil clientBusiUserUtil;
	private String receDate;
	private String clientLink;
	private String clientTel;

	private void handleSaleUserPermResult(BusinessData data) throws JSONException
	{
		JSONObject resultData = data.getData();
		boolean hasPerm;
		// With multiple warehouses, Data is an array of per-warehouse Perm flags that must all be
		// true. Otherwise Data is a single boolean.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
			hasPerm = isAllPermitted(data.getData().getJSONArray("Data"));
		else
			hasPerm = resultData.getBoolean("Data");

		// Without permission, product type 2 always clears the sale user. Other types clear it
		// with a toast if the user may view other clients' data, and otherwise fall back to the
		// logged-in user.
		if(!hasPerm)
		{
			if(BusiUtil.getProductType() != 2)
			{
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
				{
					showToastMessage("该客户关联的业务员不可作为本单经手人");
					saleUserView.setText("","");
					saleUserId = "";
				}else
				{
					saleUserId = UserLoginInfo.getInstances().getUserId();
					saleUserView.setText(saleUserId,UserLoginInfo.getInstances().getUserName());
				}
			}else
			{
				saleUserView.setText("","");
				saleUserId = "";
			}
		}else if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(saleUserView.getText()))
		{
			// With permission, the client's bound user is filled in only when no sale user is
			// shown yet.
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			saleUserView.setText(saleUserId,clientBusiUserUtil.getClientBusiUserName());
		}
	}

	// 所有仓库均有权限时返回 true
	private boolean isAllPermitted(JSONArray array) throws JSONException
	{
		// An empty array returns true.
		for (int i = 0; i < array.length(); i++) {
			if (!array.getJSONObject(i).getBoolean("Perm"))
				return false;
		}
		return true;
	}

	private void saveWholesaleFlag() {
		SharedPreferences priceLevelSetPref = getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);
		SharedPreferences.Editor editor = priceLevelSetPref.edit();
		// The flag is stored per contact under contactId plus discountPrefSuffix, and true means
		// retail. commit() writes synchronously.
		editor.putBoolean(contactId + discountPrefSuffix, isRetail);
		editor.commit();
	}

	private void loadSaleDetails() {

		Set<String> products = new HashSet<>();
		stockQueryParams = new JSONObject();
		originalProductCount = 0;
		amountList = new ArrayList<>();
		try {
			JSONArray productDetails = editSaleJson.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			JSONObject object;
			String isOpenTaxRate = "";
			if (editSaleJson.has("IsOpenTaxRate"))
				isOpenTaxRate = editSaleJson.getString("IsOpenTaxRate");
			for (int i = 0, len = productDetails.length(); i < len; i++) {
				object = productDetails.getJSONObject(i);
				// Counts, amounts and product ids are taken before stopped, deleted and fully
				// returned rows are skipped, so originalProductCount, amountList and products
				// cover every stored row while listData only gets the rows that can be edited.
				originalProductCount += Double.parseDouble(object.getString("SaleCount"));
				amountList.add(Double.parseDouble(object.getString("SaleCount")));
				// A package row contributes its component product ids rather than its own, and the
				// set drops duplicates across rows.
				if (StringUtil.isStringNotEmpty(BusiUtil.getValue(object, "PTId"))) {
					JSONArray arr = object.getJSONArray("PackageDetail");
					for (int j = 0; j < arr.length(); j++)
						products.add(arr.getJSONObject(j).getString("ProductId"));
				} else
					products.add(object.getString("ProductId"));
				// Only a non-empty ProductState other than 1 marks the row stopped; an empty state
				// counts as active. Rows with a PTId set hasStopPackage instead of hasStopProduct.
				if (1 != StringUtil.StringToInt(object.getString("ProductState")) && StringUtil.isStringNotEmpty(object.getString("ProductState"))) {
					if (StringUtil.isStringEmpty(object.getString("PTId")))
						hasStopProduct = true;
					else
						hasStopPackage = true;
					continue;
				}else if(object.has("ProductIsDel") && 1 == StringUtil.StringToInt(object.getString("ProductIsDel"))){
					hasDeletedProduct = true;
					continue;
				}
				double noReturnCount = StringUtil.strToDouble(object.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
				// Rows whose NoReturnCount is zero or negative are not offered for editing.
				if (noReturnCount <= 0)
					continue;
				Map<String, Object> item = new HashMap<String, Object>();
				Iterator<String> it = object.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Package details are copied into a new array and SNList is dropped.
					// LowerPrice is stored as LowSalePrice, and every other value goes through
					// objectToDoubleString.
					if (key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail))
					{
						JSONArray jsArray = new JSONArray(BusiUtil.getValue(object, MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
						JSONArray jsArray1 = new JSONArray();
						if(jsArray != null && jsArray.length() > 0)
						{
							for(int j = 0;j<jsArray.length();j++)
								jsArray1.put(jsArray.getJSONObject(j));
						}
						item.put(key, jsArray1);
					}else
					if (!key.equals("SNList"))
						if(key.equals("LowerPrice"))
							item.put("LowSalePrice", StringUtil.objectToDoubleString(object.get(key)));
						else
							item.put(key, StringUtil.objectToDoubleString(object.get(key)));
				}
				// The stored SaleCount is replaced by NoReturnCount, so a row stored with
				// SaleCount 5 and NoReturnCount 3 is edited as 3.
				item.put("SaleCount", noReturnCount);
				// Tax fields are brought into line with the current isOpenSaleTaxRate when the
				// bill's stored setting differs from it. When both settings agree, the stored
				// values are kept.
				if ("1".equals(isOpenTaxRate) && 0 == isOpenSaleTaxRate) {
					// The bill was stored with tax but tax is now off, so tax is zeroed and the
					// after-tax amount equals SaleAmt.
					item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
					item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
					item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				} else if ("0".equals(isOpenTaxRate) && 1 == isOpenSaleTaxRate) {
					// With SaleAmt 200 and taxRateStr "13", TaxAmt becomes "26.0" and AfterTaxAmt
					// "226.0". The two doubles are added before the string concatenation.
					Double taxRateValue = StringUtil.strToDouble(taxRateStr);
					Double saleAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
					item.put(SaleModifyDataAdapter.PARAM_TaxRate, taxRateStr);
					item.put(SaleModifyDataAdapter.PARAM_TaxAmt, (saleAmt * taxRateValue / 100) + "");
					item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, (saleAmt * taxRateValue / 100) + saleAmt + "");
				}
				updateDiscountRate(item);
				// listData is static and these methods only append to it, so rows from an earlier
				// load remain until it is cleared.
				listData.add(item);
			}
			JSONArray productIdArray = new JSONArray();
			for (String productId : products) {
				JSONObject productIdObject = new JSONObject();
				productIdObject.put("ProductId", productId);
				productIdArray.put(productIdObject);
			}
			// This must run after listData is filled so it reflects the final rows.
			beanListJson = SaleTranslateUtil.translateToBeanList(listData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initFormData() throws JSONException
	{
		JSONArray array = saleJson.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
		String isOpenTaxRate = "";
		if (saleJson.has("IsOpenTaxRate"))
			isOpenTaxRate = saleJson.getString("IsOpenTaxRate");
		JSONObject object;
		for (int i = 0, len = array.length(); i < len; i++) {
			object = array.getJSONObject(i);

			if (1 != StringUtil.StringToInt(object.getString("ProductState")) && StringUtil.isStringNotEmpty(object.getString("ProductState"))) {
				if (StringUtil.isStringEmpty(object.getString("PTId")))
					hasStopProduct = true;
				else
					hasStopPackage = true;
				continue;
			}else if(object.has("ProductIsDel") && 1 == StringUtil.StringToInt(object.getString("ProductIsDel"))){
				hasDeletedProduct = true;
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String key = it.next();
				if (key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail))
				{
					JSONArray jsArray = new JSONArray(BusiUtil.getValue(object, MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
					JSONArray jsArray1 = new JSONArray();
					if(jsArray != null && jsArray.length() > 0)
					{
						for(int j = 0;j<jsArray.length();j++)
							jsArray1.put(jsArray.getJSONObject(j));
					}
					item.put(key, jsArray1);
				}else
					if (!key.equals("SNList"))
						if(key.equals("LowerPrice"))
							item.put("LowSalePrice", StringUtil.objectToDoubleString(object.get(key)));
						else
							item.put(key, StringUtil.objectToDoubleString(object.get(key)));
			}

			// This is the same tax reconciliation as in loadSaleDetails, applied to every kept
			// row.
			if ("1".equals(isOpenTaxRate) && 0 == isOpenSaleTaxRate) {
				item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
				item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
				item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
			} else if ("0".equals(isOpenTaxRate) && 1 == isOpenSaleTaxRate) {
				Double taxRateValue = StringUtil.strToDouble(taxRateStr);
				Double saleAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
				item.put(SaleModifyDataAdapter.PARAM_TaxRate, taxRateStr);
				item.put(SaleModifyDataAdapter.PARAM_TaxAmt, (saleAmt * taxRateValue / 100) + "");
				item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, (saleAmt * taxRateValue / 100) + saleAmt + "");
			}
			updateDiscountRate(item);
			listData.add(item);
		}
		warehouseId = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_WarehouseId);
		branchId = getJsonString(saleJson, "BranchId");
		clientSpinner.setBranchId(branchId);
		String branchName = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_BranchName);
		warehouseName = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_WarehouseName);
		warehouseDropDown.setText(warehouseId, warehouseName);
		if(BusiUtil.getValue(saleJson, "IsMultiWarehouse",0) == 1)
			warehouseDropDown.setState(true,true);
		branchDropDown.setText(branchId,branchName);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		TextView saleRemarkView = (TextView)findViewById(R.id.saleRemark);

		int billTypeValue = 0;
		if (saleJson.has(SaleModifyDataAdapter.PARAM_BillType))
		{
			billTypeValue = saleJson
					.getInt(SaleModifyDataAdapter.PARAM_BillType);
			// BillType 2 is handled as retail. Only 1 means wholesale, and a missing BillType also
			// means retail.
			if(2 == billTypeValue)
				billTypeValue = 0;
		}
		((TextView) this.findViewById(R.id.sale_type_str))
				.setText(1 == billTypeValue ? "批发" : "零售");

		if (1 != billTypeValue)
			isRetail = true;
		else
			isRetail = false;

		((TextView) this.findViewById(R.id.saleAmt))
				.setText(StringUtil.parseMoneySplitView(getJsonString(saleJson,
						SaleModifyDataAdapter.PARAM_SaleAmt),UserLoginInfo.getInstances().getPriceDecimalDigits()));

		if(1 == isOpenSaleTaxRate)
		{
			((FormEditText) this.findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
			((FormEditText) this.findViewById(R.id.rateAmt))
					.setText(getJsonString(saleJson,
							SaleModifyDataAdapter.PARAM_TaxAmt));
		}else
		{
			((FormEditText) this.findViewById(R.id.rateAmt)).setVisibility(View.GONE);
		}

		otherAmtInput.setText(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_OtherAmt));
		accountType = getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_AccountType);
		// Account types 1 and 2 are reset to "0" with an alert when product type is 2 and
		// payEndState is 3, and no account is selected.
		if (("1".equals(accountType) || "2".equals(accountType))
				&& 2 == BusiUtil.getProductType() && 3 == payEndState) {
			alert(getString(R.string.moblie_payment_expired));
			accountType = "0";
		} else if ("0".equals(getJsonString(saleJson, "AccountIsStop"))) {
			accountId = getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_AccountId);
			accountType = getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_AccountType);
			accountDropDown.setText(accountId,
					getJsonString(saleJson, SaleModifyDataAdapter.PARAM_AccountName));
		}

		String saleDateTime = LoginActivity.LastBalanceDate;
		// The dates compare as strings, so both must share one fixed-width format. A sale date on
		// or before LastBalanceDate is cleared, so a new date must be picked.
		if (saleDateTime.compareTo(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleDate)) >= 0)
			((DropDownView) this.findViewById(R.id.saleDate)).setText("");
		else
			((DropDownView) this.findViewById(R.id.saleDate))
					.setText(getJsonString(saleJson,
							SaleModifyDataAdapter.PARAM_SaleDate));

		String saleUserDel = getJsonString(saleJson,"SaleUserDel");
		String saleUserLock = getJsonString(saleJson,"SaleUserState");
		String saleUserName = getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleUserName);
		String clientIsShared = getJsonString(saleJson,"ClientIsShared");

		// A client with a bound user overrides the stored sale user's deleted flag, locked flag
		// and name.
		clientBusiUserUtil.setClientData(saleJson);
		if(clientBusiUserUtil.hasUser())
		{
			saleUserDel = clientBusiUserUtil.isUserDel() ? "1" :"0";
			saleUserLock = clientBusiUserUtil.isUserLock() ? "1" :"0";
			saleUserName = clientBusiUserUtil.getClientBusiUserName();
		}

		// A non-admin editing a bill of another branch with an unshared client gets no sale user.
		if(!UserLoginInfo.getInstances().getIsAdmin() && !branchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase())
				&& !clientIsShared.equals("1")){
			saleUserId = "";
			saleUserView.setText("","");
		}else if("0".equals(saleUserDel)&&saleUserLock.equals("0"))
		{
			if (1 == BusiUtil.getProductType()
					&& !BusiUtil.getValue(saleJson,"SaleUserBranchId").toLowerCase().equals(branchId.toLowerCase())) {
				((DropDownView) this.findViewById(R.id.saleUser)).setText("");
			} else {
				saleUserId = getJsonString(saleJson, SaleModifyDataAdapter.PARAM_SaleUser);
				if(BusiUtil.getProductType() != 2) {
					String saleUserType = getJsonString(saleJson, "SaleUserType");
					// An empty or "0" SaleUserType means employee and triggers the warehouse
					// permission check. "1" gets the guide suffix. Product type 2 skips this step.
					if (StringUtil.isStringEmpty(saleUserType) || "0".equals(saleUserType)) {
						isEmployee = true;
						checkWarehousePerm(saleUserId);
					} else if ("1".equals(saleUserType)) {
						saleUserName += "（导购员）";
						isEmployee = false;
					}
				}
				((DropDownView) this.findViewById(R.id.saleUser)).setText(
						saleUserId, saleUserName);
			}
		}else if(saleUserDel.equals("1"))
		{
			saleUserId = "";
			saleUserView.setText("","");
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_stop_tip), Toast.LENGTH_LONG);
		}else if(saleUserLock.equals("1"))
		{
			saleUserId = "";
			saleUserView.setText("","");
			AndroidUtil.showToastMessage(this, getString(R.string.busiuser_locked_tip), Toast.LENGTH_LONG);
		}

		String clientState = saleJson.getString("ClientIsStop");
		String clientCode = getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_ClientId);
		CustomBusiness customBusiness = new CustomBusiness(this);
		customBusiness.queryCustomDetail(clientCode);
		final String clientBranchId = getJsonString(saleJson, "ClientBranchId");
			// The client checks run in order: stopped, then another branch without sharing, then
			// bound to another user whom the current user may not view. Only a client passing all
			// three is kept and queried for overdue status.
			if(clientState.equals("1"))
			{
				clientSpinner.setText("","");
				AndroidUtil.showToastMessage(baseContext, getString(R.string.client_stop_tip), Toast.LENGTH_SHORT);
			}else if(!UserLoginInfo.getInstances().getIsAdmin() && !clientBranchId.toLowerCase().equals(branchId.toLowerCase())
					&& !clientIsShared.equals("1")){
				clientSpinner.setText("","");
			}else if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient))
			{
				clientSpinner.setText("","");
				// The sale user then falls back to the logged-in user when the bill is in that
				// user's branch; otherwise it is cleared.
				clientBusiUserUtil.reset();
				if(UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase()))
				{
					saleUserId = UserLoginInfo.getInstances().getUserId();
					saleUserName = UserLoginInfo.getInstances().getUserName();
				}else{
					saleUserId = "";
					saleUserName = "";
				}
				saleUserView.setText(saleUserId,saleUserName);
			}else{
				clientSpinner.setText(clientCode, getJsonString(saleJson,
						SaleModifyDataAdapter.PARAM_ClientName));
				commonBusiness.queryIsOverdueByClientName(getJsonString(saleJson,
						SaleModifyDataAdapter.PARAM_ClientName));
			}

		saleRemarkView.setText(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleRemark));
		if(StringUtil.isStringNotEmpty(getJsonString(saleJson,
				SaleModifyDataAdapter.PARAM_SaleRemark)))
			this.findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
		
		final FormEditText rateEdit = (FormEditText) this
				.findViewById(R.id.discountRate);

		ImageView discountTypeImg = (ImageView)findViewById(R.id.discount_type_img);
		
		refreshProductView();

		int discountType = 0;
		if (saleJson.has(SaleModifyDataAdapter.PARAM_DiscountType))
			discountType = saleJson.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
		
		// A DiscountType of 0 or a missing one means discount by rate (%). Any other value means a
		// fixed amount (元), and the field shows DisAmt instead of DiscountRate.
		if(0 == discountType)
		{
			isDiscountByRate = true;
			((TextView)findViewById(R.id.discount_type_txt)).setText("%");
		}else
		{
			((TextView)findViewById(R.id.discount_type_txt)).setText("元");
			isDiscountByRate = false;
		}
		
		if (isDiscountByRate) {
			discountTypeImg.setImageResource(R.drawable.icon_discount_rate);
			rateEdit.setText(getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_DiscountRate));
		} else {
			discountTypeImg.setImageResource(R.drawable.icon_discount_amt);
			rateEdit.setText(getJsonString(saleJson,
					SaleModifyDataAdapter.PARAM_DisAmt));
		}
		imageUrl = BusiUtil.getValue(saleJson,"BusiFilePath");
		busiFileName = BusiUtil.getValue(saleJson,"BusiFileName");
		if(StringUtil.isStringNotEmpty(imageUrl))
		{
			AsyncImageLoader.loadImageByPicasso(photoImage,
					imageUrl, R.drawable.no_photo,this);
			filePreviewText.setText("查看详情");
			findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
		}
		else
			filePreviewText.setText("上传纸质单据");
		updateRemarkButton();
		receDate = BusiUtil.getValue(saleJson,"ReceDate");
		clientLink = BusiUtil.getValue(saleJson,"ClientLink");
		clientTel = BusiUtil.getValue(saleJson,"ClientTel");
		receAddress = BusiUtil.getValue(saleJson,"ReceAddress");
		// The delivery section is hidden only when all four delivery fields are empty. Otherwise
		// it is shown without the send button.
		if(StringUtil.isStringEmpty(receDate) && StringUtil.isStringEmpty(clientLink) && StringUtil.isStringEmpty(clientTel) && StringUtil.isStringEmpty(receAddress))
		{
			hasDeliveryInfo = false;
			findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		}else
		{
			hasDeliveryInfo = true;
			findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
			priceText.setText(receDate);
			clientLinkView.setText(clientLink);
			clientTelView.setText(clientTel);
			clientAddressView.setText(receAddress);
		}

		beanListJson = SaleTranslateUtil.translateToBeanList(listData);
	}

	private void setDefaultSaleUser() {
		// Branch ids are compared case-insensitively, and a bound user from another branch is not
		// used.
		if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.getClientBranchId().toLowerCase().equals(branchId.toLowerCase()))
		{
			saleUserId = "";
			saleUserView.setText("","");
		}else if(clientBusiUserUtil.hasUser())
		{
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			// Only type "1" is a guide; any other type is treated as an employee.
			isEmployee = clientBusiUserUtil.getClientBusiUserType().equals("1") ? false : true;
			String staffName = clientBusiUserUtil.getClientBusiUserName();
			if(isEmployee)
				staffName = staffName + "（员工）";
			else
				staffName = staffName + "（导购员）";

			saleUserView.setText(saleUserId,staffName);
		}else if(!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase()))
		{
			saleUserId = "";
			saleUserView.setText("","");
		}else{
			saleUserId = UserLoginInfo.getInstances().getUserId();
			String staffName = UserLoginInfo.getInstances().getUserName() + "（员工）";
			isEmployee = true;
			saleUserView.setText(saleUserId,staffName);
		}
	}
}
