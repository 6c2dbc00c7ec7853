package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//销售订单新增
public class SaleOrderAdd extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback {
	
	public static List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();//存放明细数据的map

	private int checkSalePriceMode;
	private boolean isRetail;
	private final String billType;
	private final String clientId;
	private String saleId;
	private String billNoValue;
	private String selectOrderId;
	private int billMode;

	private boolean isSaving;
	private boolean flagY;
	private boolean flagV;

	private volatile int pendingPriceCount;//异步获取近期单价完成计数
	private int blankWarehouseCount;
	private boolean isAllowDiscount;
	private boolean isAccountChanged;
	private boolean isEmployee;
	private int saleType;
	private String clientRank;
	private BusiContinueScanProductDialog continueScanDialog;

	ClientBusiUserUtil clientBusiUserUtil;
	private String branchId;
	private String billNo;
	private DropDownView branchDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private DropDownView saleUserDropDown;

	Handler handler;

	private void startScan() {
		Intent intent;
		// Both branches use request code 12, so the result is handled the same way with or without
		// warehouse management. SaleType is 0 for retail and 1 for wholesale.
		if (IsOpenIO != 0) {
			intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BranchId", branchDropDown
					.getSelectValue());
			intent.putExtra("BillType", 3);
			intent.putExtra("class", SaleOrderAdd.class.getName());
			intent.putExtra("SaleType", isRetail ? 0 : 1);
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("ClientRank", clientRank);
			intent.putExtra("IsMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse());//是否启用多仓库
			startActivityForResult(intent, 12);//进行扫码
		} else {
			intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsNoWarehouseScan", true);
			intent.putExtra("isSaleType", isRetail);
			intent.putExtra("class", SaleOrderAdd.class.getName());
			intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BranchId", branchDropDown
					.getSelectValue());
			intent.putExtra("IsSale", isRetail);
			intent.putExtra("BillType", 3);
			intent.putExtra("SaleType", isRetail ? 0 : 1);
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("ClientRank", clientRank);
			intent.putExtra("IsMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse());//是否启用多仓库
			startActivityForResult(intent, 12);//进行扫码
		}
	}

	private void selectSalesperson() {
		// A client with a bound salesperson opens no picker. Its warehouse permission is checked
		// only when multi-warehouse is on and no salesperson has been chosen yet.
		if (clientBusiUserUtil.hasUser()) {
			if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringEmpty(billNoValue)) {
				checkWarehousePerm();
			}
		} else {
			Intent intent = new Intent();
			// Sale type 2 passes the current choice as is, even when empty. Other types preselect
			// the logged-in user when nothing is chosen.
			if(saleType == 2)
				intent.putExtra("SelectedId", billNoValue);
			else
				intent.putExtra("SelectedId", StringUtil.isStringEmpty(billNoValue) ? UserLoginInfo
						.getInstances().getUserId() : billNoValue);
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			intent.putExtra("BranchId", branchId);
			intent.putExtra("WarehouseId", getWarehouseIds());

			intent.putExtra("IsEmployee", isEmployee);
			intent.putExtra("VerifyWarehousePerm", saleUserDropDown.getVerifyWarehousePerm());
			intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
			intent.putExtra("ShowLookOther",true);

			if(2 == BusiUtil.getProductType()) {
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			} else {
				intent.setAction(WiseActions.SelectOperaterList_Action);
			}

			startActivityForResult(intent, 3);
			isAccountChanged = false;
		}
	}

	/**
	 * 获取明细中已选仓库的id，以逗号分隔
	 * @return
	 */
	private String getWarehouseIds() {
		String warehouseIds = "";
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			// The set removes duplicate warehouses across rows, so the joined order is not fixed.
			// Every row must hold a non-null WarehouseId.
			Set<String> set = new HashSet<String>();
			for (Map<String, Object> data : listData) {
				String warehouseId = data.get("WarehouseId").toString();
				if (StringUtil.isStringNotEmpty(warehouseId)) {
					set.add(warehouseId);
				}
			}
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String warehouseId = it.next();
				// The comma is added only when another id follows, so there is no trailing comma.
				// For example, ids A and B give "A,B". The result is empty when multi-warehouse is
				// off or no row has a warehouse.
				warehouseIds = it.hasNext() ? warehouseIds + warehouseId + "," : warehouseIds + warehouseId;
			}
		}

		return warehouseIds;
	}

	private void checkWarehousePerm() {
		AsyncRequestUtil.getInstance(this).request(object -> {
			if (hasAllWarehousePerm(object.getJSONArray("Data"))) {
				saleUserDropDown.setText(clientBusiUserUtil.getClientBusiUserId(), clientBusiUserUtil.getClientBusiUserName());
				// The bound salesperson is only applied when they have permission for every
				// warehouse in the rows. Otherwise the tip page asks the user to pick one.
				billNoValue = clientBusiUserUtil.getClientBusiUserId();
			} else {
				TipActivity.launchActivity(SaleOrderAdd.this,String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
						clientSpinner.getText(),
						clientBusiUserUtil.getClientBusiUserName()),
						"1、仓库或客户是否选择正确；\n2、该业务员是否具备当前选择的出库仓库权限；",
						"*请前往网页端“员工管理”菜单中检查",
						"请选择经手人");

			}
		}, buildWarehousePermParams(clientBusiUserUtil.getClientBusiUserId()), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
	}

	private void clearNoPermWarehouse(Map<String, Object> data, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			if (data.get("WarehouseId").equals(object.getString("WarehouseId"))) {
				if (!object.getBoolean("Perm")) {
					data.put("WarehouseName", "");
					data.put("WarehouseId", "");
					data.put("IsBlank", true);

					// Each matching entry without permission blanks the row and adds one, so
					// repeated entries for the same warehouse are counted again.
					blankWarehouseCount++;
				}
			}
		}
	}

	/**
	 * 查询业务员是否具备明细中全部仓库的权限
	 * @param userId
	 * @throws JSONException
	 */
	private void requestWarehousePerm(String userId) throws JSONException {
		String billUserId = userId;
		// When no user is given, the client's bound salesperson is checked instead. If neither
		// exists, no request is sent.
		if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(userId))
			billUserId = clientBusiUserUtil.getClientBusiUserId();
		if (!StringUtil.isStringEmpty(billUserId)) {
			Set<String> set = new HashSet<String>();
			for (Map<String, Object> data : listData) {
				String warehouseId = data.get("WarehouseId").toString();
				if (StringUtil.isStringNotEmpty(warehouseId)) {
					set.add(warehouseId);
				}
			}
			Iterator<String> it = set.iterator();
			JSONArray warehouseArray = new JSONArray();

			while (it.hasNext()) {
				warehouseArray.put(new JSONObject().put("WarehouseId", it.next()));
			}

			new SaleOrderBusiness(SaleOrderAdd.this).isUserHasWarehousePerm(billUserId, warehouseArray);
		}

	}

	private void initBillViews() {

		findViewById(R.id.show_base_data).setVisibility(View.GONE);
		FormEditText billNo = ((FormEditText) findViewById(R.id.BillNo));
		billNo.setState(false,false);
		billNo.setVisibility(View.VISIBLE);
		findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		TextView saleTypeView =(TextView) findViewById(R.id.sale_type_str);
		if(isRetail){
			saleTypeView.setText("零售");
			((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
		}else{
			saleTypeView.setText("批发");
			((TextView)findViewById(R.id.sale_type_str_detail)).setText("批发");
		}
		((TextView) findViewById(R.id.sale_type)).setTextColor(getResources().getColor(R.color.detail_label));

	}

	private void refreshSaleTypeView(){
		if(isRetail){
			((TextView)findViewById(R.id.sale_type_str)).setText("零售");
			((TextView)findViewById(R.id.sale_type_str_detail)).setText("零售");
		}else{
			((TextView)findViewById(R.id.sale_type_str)).setText("批发");
			((TextView)findViewById(R.id.sale_type_str_detail)).setText("批发");
		}

		// Near prices are fetched only when the user may see the price for the current sale type
		// (retail or wholesale); otherwise the row prices are left unchanged.
		if(isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
				!isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
			if(billMode == 1 || billMode == 2) {
				// The counter must be reset before the requests go out, because each response adds
				// one and the totals are recalculated only when the count equals the number of
				// rows. With no rows, no request is sent and nothing is recalculated.
				pendingPriceCount = 0;
				for(Map<String, Object> dataInfo : listData) {
					requestNearPrice(dataInfo, object -> {
						JSONArray priceArray = object.getJSONArray("Data");
						applyPriceData(dataInfo, priceArray);
						pendingPriceCount++;

						// 全部明细的价格都返回后再统一计算
						if(listData.size() == pendingPriceCount){
							calculateRowPrices();
							refreshAfterPriceChanged();
						}
					});
				}
			} else {
				calculate();
			}
		}
	}

	private void applyPriceData(Map<String, Object> dataInfo, JSONArray priceArray) {
		String clientPriceStr = "",clientPriceRank="";
		String specialPriceStr = "";
		String nearPriceStr = "";
		for(int j = 0;j < priceArray.length(); j++){
			JSONObject obj;
			try {
				obj = priceArray.getJSONObject(j);
				if(obj.getInt("Type") == 7){//特殊价格
					specialPriceStr = BusiUtil.getValue(obj, "Price");
				}else if(obj.getInt("Type") == 4){//近期价格
					nearPriceStr = BusiUtil.getValue(obj, "Price");
				}else if(obj.getInt("Type") == 99){//客户价格
					clientPriceRank = BusiUtil.getValue(obj, "ClientRank");
					clientPriceStr = BusiUtil.getValue(obj, "Price");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A missing near or special price removes the key, so calculateRowPrices falls through to
		// the next price source instead of using a stale value.
		if(StringUtil.isStringNotEmpty(nearPriceStr))
			dataInfo.put("NearPrice", nearPriceStr);
		else
			dataInfo.remove("NearPrice");
		if(StringUtil.isStringNotEmpty(specialPriceStr))
			dataInfo.put("SpecialPrice", specialPriceStr);
		else
			dataInfo.remove("SpecialPrice");
		// clientRank is shared by all rows, so it ends up holding the rank from whichever response
		// was applied last. It becomes empty when that response has no type 99 entry.
		clientRank = clientPriceRank;
		// A rank of "0" or an empty rank leaves PFPrice1 to PFPrice3 untouched, so the row keeps
		// whatever client price it already had.
		if(StringUtil.isStringNotEmpty(clientPriceRank) && !clientPriceRank.equals("0")) {
			if (clientPriceRank.equals("1")) {//批发价1
				dataInfo.put("PFPrice1", clientPriceStr);
			} else if (clientPriceRank.equals("2")) {//批发价2
				dataInfo.put("PFPrice2", clientPriceStr);
			} else if (clientPriceRank.equals("3")) {//批发价3
				dataInfo.put("PFPrice3", clientPriceStr);
			}
		}
	}

	/**
	 * 请求获取产品近期成交价格
	 * @param info
	 * @param callBack
	 */
	private void requestNearPrice(Map<String, Object> info, SuccessCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Type", "1");
			jsonObject.put("ProductUnit", info.get("ProductUnit"));
			jsonObject.put("ProductId", info.get("ProductId"));
			jsonObject.put("CSName", clientSpinner.getText());
			jsonObject.put("BranchId", branchDropDown.getSelectValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).request(callBack, jsonObject, APPUrl.URL_queryProductNearPrice);
	}

	/**
	 * 计算每行数据的操作计算
	 * 取价优先级 : 特殊 > 近期 > 客户等级 > 默认零售价或批发价
	 */
	private void calculateRowPrices(){
		if(listData!=null && listData.size()>0){
			int size = listData.size();
			for(int i = 0;i < size;i++){
				Map<String, Object> childMap = listData.get(i);
				// Rows with a non-empty PTId keep their prices and are never recalculated here.
				if(!childMap.containsKey("PTId") || !StringUtil.isStringNotEmpty(childMap.get("PTId").toString())){
					double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "SaleCount"));
					double price = 0; String priceStr; int priceType;
							
					if(childMap.containsKey("SpecialPrice")){//特殊价格
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "SpecialPrice"));
						priceType = 7;
					}else if(childMap.containsKey("NearPrice")){//近期价格
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "NearPrice"));
						// The stored type for a near price is 3, even though the server marks near
						// prices as type 4.
						priceType = 3;
					}else if(clientRank.equals("1") && childMap.containsKey("PFPrice1") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(childMap, "PFPrice1"))){//客户价格1
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice1"));
						priceType = 99;
					}else if(clientRank.equals("2") && childMap.containsKey("PFPrice2") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(childMap, "PFPrice2"))){//客户价格2
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice2"));
						priceType = 99;
					}else if(clientRank.equals("3") && childMap.containsKey("PFPrice3") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(childMap, "PFPrice3"))){//客户价格3
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice3"));
						priceType = 99;
					}else{
						if(isRetail){
							if(childMap.containsKey("ProductSalePrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "ProductSalePrice"));
							}else if(childMap.containsKey("RefPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "RefPrice"));
							}else if(childMap.containsKey("LSPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "LSPrice"));
							}
							priceType = 1;
						}else{
							if(childMap.containsKey("PFPrice")){//批发价
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice"));
							}else if(childMap.containsKey("NormalPFPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "NormalPFPrice"));
							}else if(childMap.containsKey("RefPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "RefPrice"));
							}
							priceType = 2;
						}					
					}
					
					// The list price is used as the reference for the discount rate. It is also
					// written back to RefPrice, so a later recalculation that falls back to
					// RefPrice reads this value.
					if(isRetail)
						priceStr = BusiUtil.getValueFromMap(childMap, "ProductSalePrice");
					else
						priceStr = BusiUtil.getValueFromMap(childMap, "PFPrice");
					
					// Example: SaleCount 2, price 50 and TaxRate 13 give SaleAmt 100, TaxAmt 13
					// and AfterTaxAmt 113.
					double saleAmt = StringUtil.mul(saleCount, price);
					double taxRate = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "TaxRate")).doubleValue();
					double taxAmt = StringUtil.mul(saleAmt, StringUtil
							.div(taxRate, 100));
					double afterTaxAmt = StringUtil.add(saleAmt, taxAmt);
					
					childMap.put("PriceType", "" + priceType);
					childMap.put("SalePrice", "" + price);
					
					if(isAllowDiscount){
						// A zero list price would make the division undefined, so the rate is set
						// to 100.00 instead. Otherwise a price of 80 against a list price of 100
						// gives 80.00.
						if(StringUtil.strToDouble(priceStr).doubleValue() == 0)
							childMap.put("DiscountRate", "100.00");
						else
							childMap.put("DiscountRate", DoubleUtil.getPriceStr(DoubleUtil
									.mul(DoubleUtil.div(price, StringUtil.strToDouble(priceStr)
											.doubleValue()), 100), 2));
					}
					childMap.put("RefPrice", "" + priceStr);
					childMap.put("SaleAmt", "" + saleAmt);
					childMap.put("TaxAmt", "" + taxAmt);
					childMap.put("AfterTaxAmt", "" + afterTaxAmt);
				}
			}
		}
	}

}
