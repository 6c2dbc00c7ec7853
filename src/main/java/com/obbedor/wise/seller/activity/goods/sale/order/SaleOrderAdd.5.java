package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新建销售订单
 */

public class SaleOrderAdd extends BaseActivity implements View.OnClickListener,
		AsyncImageLoader.ImageCallback {
	/**
	 * 商品信息的
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	public static String taxRateStr = "";

	private DropDownView saleUserDropDown;

	private final String clientId;
	private int checkSalePriceMode;
	private String warehouseName;
	private String busiFilePath;
	
	private final String billType;
	private FormCanEditSaleSpinner clientSpinner;
	private ImageView photoImage;
	private TextView photoHintText;
	private boolean hasUploadedPhoto;
	private String saleId;
	private boolean isSaving;
	private boolean isAutoBillNo;
	private String billNoValue, billNo;
	private String billNoKeySuffix;

	ClientBusiUserUtil clientBusiUserUtil;
	private String priceDisplay;// 打印参数
	private String printDeviceName;// 打印参数
	private String clientLink, clientTel, receAddress;
	private String remarkCode;
	private boolean isAdminUser;
	private boolean hasSavedDraft;
	private JSONArray productStockList;
	private int blankWarehouseCount;
	private JSONObject currentProduct;
	private boolean hasDeletedProduct;
	private JSONObject clientInfoJson;
	private String defaultSendLink, defaultSendTel, defaultSendRemark;
	private String warehouseId;
	private JSONArray productArray;
	private boolean isRetail;
	private boolean isSaveSuccess;
	private String printWidthType, printTopTitle, printBottomTitle;
	private boolean checkStock;
	private SaleAndStorageBusiness saleAndStorageBusiness;
	private boolean hasPendingWarehouseCheck;

	Handler handler;

	/**
	 * Dispatches replies by action name. Success replies are handled per action; any failure shows
	 * the server message. For a failed save, it first clears isSaving and hasSavedDraft so the
	 * order can be submitted again. A JSONException is only printed, so fields set earlier in the
	 * same branch keep their new values.
	 */
	public void handle(Object actData, MessageType messageType) {
		try {
			if (actData instanceof BusinessData) {
				BusinessData businessData = (BusinessData) actData;

				if (businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData
							.getActionName())) {
						// 是否允许销售超过库存
						getSOBState(businessData);
					}else if ("URL_QueryNearSaleTypeByClientId".equals(businessData.getActionName())) {
						JSONObject clientInfoJson = businessData.getData();
						// isRetail is true only when the client has an earlier sale with BillType
						// "0". Only after that is known does the save continue.
						if(clientInfoJson.getJSONObject("Data").getBoolean("HasSale")){
							isRetail =clientInfoJson.getJSONObject("Data").getString("BillType").equals("0");
						}else{
							isRetail = false;
						}
						checkClientThenSave();
					}else if ("CustomBusiness.QueryCustomDetail".equals(businessData.getActionName())) {
						JSONObject clientInfoJson = businessData.getData().getJSONObject("Data");
						clientLink = BusiUtil.getValue(clientInfoJson, "ClientLink");
						clientTel = BusiUtil.getValue(clientInfoJson, "ClientTel");
						receAddress = BusiUtil.getValue(clientInfoJson, "ClientAddress");
						// The client's contact, phone and address fill both the receiving fields
						// and the default sending fields.
						defaultSendLink = BusiUtil.getValue(clientInfoJson, "ClientLink");
						defaultSendTel = BusiUtil.getValue(clientInfoJson, "ClientTel");
						defaultSendRemark = BusiUtil.getValue(clientInfoJson, "ClientAddress");
					}else if ("SystemConfig.SysConfigValue".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();
						checkSalePriceMode = data.getJSONObject("Data").getInt("ConfigValue");
					}else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData.getActionName())) {
						setClientList(businessData);
					}else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())) {
						setSaleNo(businessData);
					}else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())) {
						productArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

						// With multi-warehouse on, an empty list leaves the order with no
						// warehouse id. Any locked warehouses are named in one dialog, and closing
						// it ends this screen.
						if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
							if(productArray.length() == 0) {
								warehouseId = "";
								warehouseName="预订";
							}

							String warehouseName = "";
							for (int i = 0; i < productArray.length(); i++) {
								JSONObject warehouseObject = productArray.getJSONObject(i);
								if (BusiUtil.getValue(warehouseObject, "IsLocked").equals("1")) {
									warehouseName += warehouseObject.getString("WarehouseName") + ",";
								}
							}

							if(StringUtil.isStringNotEmpty(warehouseName)) {
								// Drops the trailing comma left by the join above.
								alert("仓库" + warehouseName.substring(0,warehouseName.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}

					}
					else if ("ACT_querySystemAllDefault".equals(businessData.getActionName())) {

						JSONObject systemDefaultData = businessData.getData().getJSONObject("Data");
						applyDefaults(systemDefaultData);
					}

					else if ("ACT__SaleOrder_SaveSaleOrder".equals(businessData
							.getActionName())) {

						isSaveSuccess = true;

						JSONObject jsonObject = businessData.getData();

						String showStr = jsonObject
								.getString(BusinessData.RP_Message);

						String clientStop = getString(R.string.client_stop_tip);
						// 客户停用时清空客户信息
						if(showStr.equals(clientStop)) {
							String emptyStr = "";
							clientSpinner.setText(emptyStr, emptyStr); // 销售客户
						}

						Toast tt = Toast.makeText(this,BusiUtil.getProductType() == 51?showStr.replace("销售订单", "门店订单"):showStr,Toast.LENGTH_LONG);
						if (!(tt instanceof Toast)) {
							tt.show();
						} else {
							VdsAgent.showToast(tt);
						}
						saveSaleTypeSetting();

						// Remembers per bill-number key whether automatic numbering was used.
						// commit writes synchronously, before the reload below.
						String keyBanner = billNo + billNoKeySuffix;

						SharedPreferences appUrlSP = getSharedPreferences(
								APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

						SharedPreferences.Editor editor_banner = appUrlSP.edit();
						editor_banner.putBoolean(keyBanner, isAutoBillNo);
						editor_banner.commit();
						isSaving = false;
						// Asks the list screen to reload once when it is shown again.
						BaseListActivity.isRunReloadOnce = true;
						// Kept for printing after the save.
						saleId = jsonObject.getString("Data");

						backReload();
					}
					else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())) {
						productArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

						if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
							if(productArray.length() == 0) {
								alert("您无任何仓库的权限，请配置权限后继续该操作",
										"确认",this::onNoWarehouseConfirm);
							}

							String warehouseName = "";
							for (int i = 0; i < productArray.length(); i++) {
								JSONObject warehouseObject = productArray.getJSONObject(i);
								if (BusiUtil.getValue(warehouseObject, "IsLocked").equals("1")) {
									warehouseName += warehouseObject.getString("WarehouseName") + ",";
								}
							}

							if(StringUtil.isStringNotEmpty(warehouseName)) {
								alert("仓库" + warehouseName.substring(0,warehouseName.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}

					}else if ("ACT_Config_TaxRate_Sale".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();

						isOpenSaleTaxRate = data.getJSONObject("Data").getInt("ConfigValue");

						// Only an enabled tax setting supplies the server rate, which is also
						// stored in the shared static taxRateStr. Otherwise the rate is "0". The
						// stock-policy query is chained after this reply.
						if (isOpenSaleTaxRate == 1) {
							defaultSaleTaxRate = data.getJSONObject("Data")
									.getString("TaxRate");
							taxRateStr = defaultSaleTaxRate;
						} else {
							defaultSaleTaxRate = "0";
						}

						querySOBState();
					}else if ("ACT_QueryMerchandiseByBarCode".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();
						clientInfoJson = data;
						handleScanResult(clientInfoJson);
					}else if ("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();
						busiFilePath = data.getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						// An empty URL resets the placeholder. The button bar is shown either way.
						if(StringUtil.isStringNotEmpty(busiFilePath)){
							hasUploadedPhoto = true;
							AsyncImageLoader.loadImageByPicasso(photoImage, busiFilePath, R.drawable.no_photo, this);
							photoHintText.setText("查看详情");
						}else{
							photoImage.setImageResource(R.drawable.no_photo);
							photoHintText.setText("上传纸质单据");
						}
						findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					} else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
						printAfterSave(businessData);
					} else if ("ACT_queryProductStock".equals(businessData.getActionName())) {
						checkStockSufficient(businessData);
					} else if ("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())) {
						JSONObject pos = businessData.getData().getJSONObject("Data");

						if (pos.getBoolean("HasData")) {
							priceDisplay = pos.getString("PrintIP");
							printDeviceName = pos.getString("PrintName");
						} else {
							// An empty value makes quick print fall back to Bluetooth.
							priceDisplay = "";
						}

						// Second half of the print-after-save path: prints the sale passed in
						// LastSaleId using the device just loaded.
						if (getIntent().hasExtra("PrintLastBusi")) {
							String saleId = getIntent().getStringExtra("LastSaleId");
							Intent it;
							if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
								//快速打印
								if (StringUtil.isStringNotEmpty(priceDisplay)) {
									it = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
									it.putExtra("PrintIP", priceDisplay);
									it.putExtra("DeviceName", printDeviceName);

								} else {
									//蓝牙
									it = new Intent(WiseActions.Bluetooth_Action);
								}
							} else {

								if (printWidthType.equals("4")) {
									it = new Intent(this, PrintPreviewAFActivity.class);
									it.putExtra("header", printTopTitle);
									it.putExtra("footer", printBottomTitle);
								} else {
									it = new Intent(this, PrintPreviewActivity.class);
								}
								it.putExtra("PrintIP", priceDisplay);
								it.putExtra("DeviceName", printDeviceName);
							}
							it.putExtra("classType", SaleOrderDetail.class.getName());
							it.putExtra("BusiId", saleId);
							it.putExtra("Type", "9");
							startActivity(it);
						}
					} else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())) {
						// This branch runs in two passes, using isAdminUser as the pass marker. In
						// the first pass (false), rows are filtered to the current user's
						// warehouses. If the chosen handler is someone else, isAdminUser is set
						// and the request is repeated for that handler. The second reply then
						// decides whether the handler may stay and resets the flag.
						JSONArray data = businessData.getData().getJSONArray("Data");
						boolean hasAllPerm = hasAllWarehousePerm(data);
						if (isAdminUser) {
							if (!hasAllPerm) {
								if(BusiUtil.getProductType() != 2){
									if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
										showToastMessage("该客户关联的业务员不可作为本单经手人");
										saleUserDropDown.setText("","");
										billNoValue = "";
									}else{
										billNoValue = UserLoginInfo.getInstances().getUserId();
										saleUserDropDown.setText(billNoValue,UserLoginInfo.getInstances().getUserName());
									}
								}else{
									saleUserDropDown.setText("","");
									billNoValue = "";
								}
							} else if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(saleUserDropDown.getText())) {
								billNoValue = clientBusiUserUtil.getClientBusiUserId();
								saleUserDropDown.setText(billNoValue, clientBusiUserUtil.getClientBusiUserName());
							}
							isAdminUser = false;
						} else {
							for (Map<String, Object> product : listData) {
								clearNoPermWarehouse(product, data);
							}
							if (blankWarehouseCount > 0) {
								AndroidUtil.showToastMessage(this, "无权限仓库已经帮您过滤，请重新选择出库仓库", Toast.LENGTH_LONG);
								refreshViewState();
							}

							if (!UserLoginInfo.getInstances().getUserId().equals(saleUserDropDown.getSelectValue())) {
								isAdminUser = true;
								requestWarehousePerm(saleUserDropDown.getSelectValue());
							}
						}
					}
				} else {
					if ("ACT__SaleOrder_SaveSaleOrder".equals(businessData
							.getActionName())) {
						isSaving = false;
						hasSavedDraft = false;
					}
					sendMessageToActivity(
							businessData.getData().getString(
									BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}

		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 无仓库权限时确认后关闭页面
	 */
	final void onNoWarehouseConfirm(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Packaged rows are checked per component and plain rows per product. Both use a ProductId +
	 * WarehouseId key. Rows without a warehouse are skipped. A single shortfall blocks the save
	 * and asks for a reservation; otherwise the order is submitted.
	 */
	private void checkStockSufficient(BusinessData data) throws JSONException {
		Map<String, Double> saleCountMap = buildSaleCountMap();
		// 获取商品与仓库在后台的库存
		Map<String, Double> storeCountMap = buildStoreCountMap(data.getData().getJSONArray(BusinessData.PARAM_DATA));

		boolean checkProductStock = false;

		Map<String, Object> goods;
		for (int j = 0; j < listData.size(); j++) {
			goods = listData.get(j);
			if (StringUtil.isStringEmpty(goods.get("WarehouseId").toString())) {
				continue;
			}
			if (goods.containsKey("PTId") && goods.containsKey("PackageDetail")) {
				JSONArray packageList = new JSONArray(goods.get("PackageDetail").toString());
				String warehouseId = goods.get("WarehouseId").toString();
				JSONObject goods1 ;
				for (int k = 0; k < packageList.length(); k++) {
					goods1 = packageList.getJSONObject(k);
					String kew = goods1.getString("ProductId") + warehouseId;

					// Relies on every component key being present in both maps. Leaving the inner
					// loop is enough because the flag already blocks the save.
					if (storeCountMap.get(kew) < saleCountMap.get(kew)) {//有一个商品库存不足，则标志为true
						checkProductStock = true;
						break;
					}
				}
			} else {
				String keyStr = goods.get("ProductId").toString() + goods.get("WarehouseId").toString();
				if (storeCountMap.get(keyStr) < saleCountMap.get(keyStr)) {
					checkProductStock = true;
				}
			}
		}

		if (checkProductStock) {
			alert("商品库存不足，请选择预订。");
		} else {
			submitSaleOrder();
		}
	}
	/**
	 * 生成商品库存ID-库存数量键值对
	 */
	private Map<String, Double> buildStoreCountMap(
			JSONArray productStockArray) throws JSONException {
		Map<String, Double> storeCountMap = new HashMap<String, Double>();
		JSONObject productStockObject;
		JSONObject productStockResult;
		for (int j = 0; j < productStockList.length(); j++) {
			productStockObject = productStockList.getJSONObject(j);
			productStockResult = productStockArray.getJSONObject(j);
			storeCountMap.put(productStockObject.getString("ProductId")
					+ productStockObject.getString("WarehouseId"),
					productStockResult.getDouble("CurStoreCount"));
		}
		return storeCountMap;
	}

	/**
	 * Totals the quantity sold in base units per ProductId + WarehouseId, so the same product in
	 * several rows or packages is summed. For a package row, each component counts PTCount ×
	 * package SaleCount. Example: 2 packages, each with 3 of a unit whose ratio is 6, gives 2 × 3
	 * × 6 = 36.
	 */
	private Map<String, Double> buildSaleCountMap() throws JSONException{
		Map<String, Double> saleCountMap = new HashMap<String, Double>();
		for (Map<String, Object> product : listData) {
			if (product.containsKey("PTId") && product.containsKey("PackageDetail")) {
				JSONArray packageList = new JSONArray(product.get("PackageDetail").toString());
				double ptCount = StringUtil.strToDouble(product.get("SaleCount").toString());
				String warehouseId = product.get("WarehouseId").toString();
				JSONObject productPackage;
				for (int j = 0; j < packageList.length(); j++) {
					// The warehouse comes from the package row, because components have no
					// warehouse of their own.
					productPackage = packageList.getJSONObject(j);
					String key = productPackage.getString("ProductId") + warehouseId;
					double saleCount = convertToBaseUnit(StringUtil.mul(productPackage.getDouble("PTCount"), ptCount), productPackage.get("ProductUnit").toString(), BusiUtil.getValue(productPackage,"UnitList"));

					if (saleCountMap.containsKey(key)) {
						saleCountMap.put(key, saleCount + saleCountMap.get(key));
					} else {
						saleCountMap.put(key, saleCount);
					}
				}
			} else {
				String key = product.get(MerchandiseListAdapter.PARAM_ProductId).toString() + product.get("WarehouseId").toString();
				double saleCount = convertToBaseUnit(StringUtil.strToDouble(product.get("SaleCount").toString()), product.get("ProductUnit").toString(), BusiUtil.getValueFromMap(product, "UnitList"));

				if (saleCountMap.containsKey(key)) {
					saleCountMap.put(key, saleCount + saleCountMap.get(key));
				} else {
					saleCountMap.put(key, saleCount);
				}
			}

		}
		return saleCountMap;
	}

	/**
	 * Multiplies the count by the ratio of the matching unit. Unit ids are compared
	 * case-insensitively, and the last match wins. With a missing, single-entry or unmatched unit
	 * list the ratio stays 1. Example: 5 of a unit with ratio 12 gives 60.
	 */
	private double convertToBaseUnit(double productCount, String unitId, String unitList) throws JSONException {
		double unitRatio = 1;

		if(StringUtil.isStringNotEmpty(unitList)){
			JSONArray unitListArray = new JSONArray(unitList);
			JSONObject unitObj;
			if(unitListArray!=null && unitListArray.length()>1){
				for(int i=0;i<unitListArray.length();i++){
					try {
						unitObj = unitListArray.getJSONObject(i);
						if (unitId.toLowerCase().equals(unitObj.getString("UnitId").toLowerCase())) {
							unitRatio = unitObj.getDouble("UnitRatio");
						}
					}catch(JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}

		}

		return StringUtil.mul(productCount, unitRatio);
	}

	private void printAfterSave(BusinessData businessData) throws JSONException {
		JSONObject jsonObject = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasData = jsonObject.getBoolean("HasData");
		String nowPrint = "0", isEnlargeFont = "0";
		if (hasData) {
			JSONObject setDataObject = jsonObject.getJSONObject("SettingData");
			printWidthType = BusiUtil.getValue(setDataObject, "WidthType");
			printTopTitle = BusiUtil.getValue(setDataObject, "TopTitle");
			// 将换行占位符还原为换行
			printTopTitle = printTopTitle.replace("%&&*", "\n");
			printBottomTitle = BusiUtil.getValue(setDataObject, "BottomTitle");
			// 将换行占位符还原为换行
			printBottomTitle = printBottomTitle.replace("%&&*", "\n");
			nowPrint = setDataObject.getString("NowPrint");
			isEnlargeFont = BusiUtil.getValue(setDataObject, "IsEnlargeFont");
		}

		// nowPrint defaults to "0", so without saved print settings nothing prints. printWidthType
		// and the titles are therefore only read after they were loaded.
		if ("1".equals(nowPrint)&& BusiUtil.getPermByMenuId(saleOrderMenuId,BusiUtil.PERM_PRINT)) {
			// After a draft-style save, this screen is reopened with PrintLastBusi and LastSaleId.
			// The reopened screen prints once its default print device reply arrives.
			if (hasSavedDraft) {
				Intent intent = new Intent();
				intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
				intent.putExtra("PrintLastBusi", true);
				intent.putExtra("LastSaleId", saleId);
				startActivity(intent);
				finish();
			} else {
				Intent it;
				// Quick print goes straight to the device when a printer IP is set, and to
				// Bluetooth otherwise. Width type "4" uses the preview that takes header and
				// footer text.
				if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
					//快速打印
					if (StringUtil.isStringNotEmpty(priceDisplay)) {
						it = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
						it.putExtra("PrintIP", priceDisplay);
						it.putExtra("DeviceName", printDeviceName);
					} else {
						//蓝牙
						it = new Intent(WiseActions.Bluetooth_Action);
					}
				} else {
					if (printWidthType.equals("4")) {
						it = new Intent(this, PrintPreviewAFActivity.class);
						it.putExtra("header", printTopTitle);
						it.putExtra("footer", printBottomTitle);
					} else {
						it = new Intent(this, PrintPreviewActivity.class);
					}
					it.putExtra("PrintIP", priceDisplay);
					it.putExtra("DeviceName", printDeviceName);
				}
				it.putExtra("classType", SaleOrderDetail.class.getName());
				it.putExtra("BusiId", saleId);
				it.putExtra("Type", "9");
				it.putExtra("FontSizeEnlarge", isEnlargeFont);
				startActivityForResult(it,90);
			}

		} else {
			if (hasSavedDraft) {
				Intent intent = new Intent();
				intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
				startActivity(intent);
			}
			finish();
		}
		// Cleared here so the next save starts as a plain save.
		hasSavedDraft = false;
	}
}
