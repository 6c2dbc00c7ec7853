package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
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

public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback{
	public static String saleId = null;
	/**
	 * These fields are static and shared by every instance of this activity.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	public static String taxRateStr = "";	//销售税率
	public static boolean relateSale = true;
	private JSONArray warehouseList;
	private String onlineOrderId;
	private String cachedText = "";
	private int discountType = 0;
	private String autoSaveFlag = "1";
	private String saleUserId = "";
	private DropDownView warehouseDropDown = null;
	private FormEditText baseDataEdit = null;
	private FormCanEditSaleSpinner clientSpinner = null;
	private String branchId = "";
	private int saleType = 0;
	private boolean isNeedRefresh = false;
	private boolean firstLoad = false;
	private String photoUrl = "";
	private String attachUrl = "";
	private String warehouseId = "";
	private ImageView photoImageView;
	private TextView photoActionText;
	private boolean clearWarehouseOnNoPerm = false;

	public String clientId = "";
	SaleAndStorageBusiness saleStorageBusiness = null;
	JSONObject saleInfo = null;
	boolean isAddingProduct = false;
	List<View> viewList = null;
	String warehouseName = "";
	CommonBusiness commonBusiness = null;
	JSONObject requestJson = null;
	String saleDate = "";
	String extraInfo = "";
	AutoCompleteTextView clientInput = null;
	String busiId = "";
	private boolean hasLoaded = false;
    /**
     * Message 10 runs sharkAction unless a help page is open.
     */
    Handler sharkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what)
			{
			case 10:
               	if(!BaseActivity.IsOpenHelpPage){
					sharkAction();
				}
               	break;

			}
		};
	};	
	
	ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
	private BusiContinueScanProductDialog scanDialog = null;
	private JSONObject productJson = null;

	/**
	 * This applies only when autoSaveFlag is "1"; any row whose amount is empty or parses to 0,
	 * such as "0.00", counts.
	 */
	private boolean hasEmptyAmount() {
		if ("1".equals(autoSaveFlag)) {
			for (View v : viewList) {
				if ((StringUtil.isStringEmpty(((EditText) v.findViewById(R.id.amount)).getText().toString()))
						|| (StringUtil.strToDouble(((EditText) v.findViewById(R.id.amount)).getText().toString())) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasWarehouseWarning() {
		for (View v : viewList) {
			// Red text is the no-permission mark set by markNoPermWarehouse; resetWarehouseColor
			// removes it.
			if (((TextView) v.findViewById(R.id.tv_product_warehouse)).getCurrentTextColor() == Color.RED){
				return true;
			}
		}
		return false;
	}

	private boolean checkSnCount(){
		if(listData==null || listData.size()==0)
			return true;
		for(int i=0;i<listData.size();i++)
		{
			Map<String, Object> tmpData = listData.get(i);
			String snManage = tmpData.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
			double returnCount = StringUtil.strToDouble(tmpData.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
			// Serial numbers are checked only when serials are on, IsOpenIO is 0 and the row's
			// SNManage is neither empty nor "0".
			if(!isOpenSn || IsOpenIO!=0 || "0".equals(snManage)||StringUtil.isStringEmpty(snManage))
				continue;
			JSONArray snList = null;
			// A managed row with no SNList key fails the check at once; an SNList that cannot be
			// parsed counts as 0 serials and passes only if the return count is also 0.
			if(tmpData.containsKey("SNList")){
				String snbak = tmpData.get("SNList").toString();
				try {
					snList = new JSONArray(snbak);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				return false;
			}
			//验证列表中的序列号数量=开单数量
			int snCount = snList != null ? snList.length() : 0;
			// The int serial count is compared with a double return count, so 2 serials match a
			// count of 2.0 but a fractional count such as 2.5 can never match.
			if(snCount == returnCount)
				continue;
			else
				return false;

		}
		return true;
	}
	
	public void getSOBState(BusinessData data) throws JSONException
	{
		// state is stored before branching, so the canChangeStore calls below see the new value.
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		// When isAddingProduct is true, the state reply leads to a submit rather than to view
		// setup.
		if(isAddingProduct)
		{
			boolean canLoc = canChangeStore(this, true);
			if(canLoc)
			{
				String saleTaxType = baseDataEdit.getText();
				String billDate = ((DropDownView) this
						.findViewById(R.id.returnDate)).getText();
				String shouldReturnAmt = ((FormEditText) (this
						.findViewById(R.id.shouldReturnAmt))).getText();
				String realReceAmt = ((FormEditText) (this
						.findViewById(R.id.realReceAmt))).getText();
				String returnRemark = ((FormRemarkEditText) this
						.findViewById(R.id.returnRemark)).getText().toString();
				String saleUserId = ((DropDownView) this
						.findViewById(R.id.saleUser)).getSelectValue();
				String accountId = ((DropDownView) this
						.findViewById(R.id.account)).getSelectValue();
				String otherAmt = ((FormEditText) this
						.findViewById(R.id.otherAmt)).getText();
				clientId = clientSpinner.getText();// 客户id
				String handlerId = UserLoginInfo.getInstances().getUserId();// 系统截获当前登录用户的id好，用于保存业务数据时传递参数
				String stockAmt = ((FormEditText) (this
						.findViewById(R.id.saleAmt))).getText();
				String rateAmt = isOpenSaleTaxRate == 1 ? ((FormEditText) (this
						.findViewById(R.id.rateAmt))).getText() : "0";
				// The discounted total is sent to the save as the profit amount.
				double profitAmt = calculateDiscountedTotal();

				// isNeedRefresh blocks a second save while one is pending; it is set back to false
				// only when the save or the user-setting request fails, so a repeat tap gets a
				// toast instead of another request.
				if (!isNeedRefresh) {
					isNeedRefresh = true;
					saleStorageBusiness.saveSaleReturn(rateAmt,
							isOpenSaleTaxRate + "", saleType + "", IsOpenIO + "", branchId,
							otherAmt, warehouseId, accountId, saleTaxType, saleId,
							billDate, clientId, saleUserId, handlerId,
							stockAmt, shouldReturnAmt, realReceAmt,
							returnRemark, listData, "1", onlineOrderId, photoUrl, attachUrl, profitAmt);
				} else {
					AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		}else{
			// State 0 rebuilds the views only when the store cannot be changed; 2 shows an alert
			// and closes; 3 offers an unlock only with inventory permission; any other value
			// rebuilds the views.
			if (state == 0)
			{
				boolean canLoc = canChangeStore();
				if(!canLoc)
					initViews();
			}
			else if (state == 2)
			{
				alert(getString(R.string.sob_can_not_edit), this::onSobCannotEditConfirm);
			}
			else if(3 == state)
			{
				if(BusiUtil.getInventoryPerm())
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", 
							this::onGoUnlockConfirm, 
							this::onUnlockCancel);
				else
					alert(getString(R.string.sob_lock_tip), SaleReturnAddForMultiWarehouseActivity::onSobLockConfirm);
			}
			else
				initViews();
		}
	}

	final void onSobCannotEditConfirm(DialogInterface dialog, int which) {
		finish();
	}

	final void onGoUnlockConfirm(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}

	final void onUnlockCancel(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * This is static, so it finishes whatever activity BaseActivity.baseAct holds at that moment.
	 */
	static final void onSobLockConfirm(DialogInterface dialog, int which) {
		BaseActivity.baseAct.finish();
	}
	
	@Override
	public void handle(Object msgObj, MessageType type) {
		try {
			if(msgObj instanceof BusinessData){
				BusinessData data = (BusinessData)msgObj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName()))
					{
						getSOBState(data);
					}
					else if("SaleAndStorageBusiness.QuerySaleIdBySaleNo".equals(data.getActionName())){
						JSONObject jo = data.getData();
						String saleId = "";
						// For product type 51, Data is an object with SaleId and OnlineOrderId;
						// otherwise Data is the id string itself.
						if(BusiUtil.getProductType() == 51){
							saleId = jo.getJSONObject("Data").getString("SaleId");
							onlineOrderId = jo.getJSONObject("Data").getString("OnlineOrderId");
							// A sale that came from an online order stops here unless online mode
							// is on.
							if(!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(onlineOrderId)){
								AndroidUtil.showToastMessage(this, "原单为网店订单，兼容模式下不支持该操作！", 1);
								return;
							}
						}else{
							saleId = jo.getString("Data");
						}
						if(StringUtil.isStringEmpty(saleId)){
							AndroidUtil.showToastMessage(this,"未扫描到销售单", 1);
						}else{
							// The id is stored in the static saleId and the sale is loaded only
							// when relateSale is set; the last argument is 1 when an online order
							// id is present.
							if (saleId != null && relateSale) {
								SaleReturnAddForMultiWarehouseActivity.saleId = saleId;
								saleStorageBusiness.querySaleByIdForSaleReturn(saleId, "1", "", StringUtil.isStringEmpty(onlineOrderId) ? 0 : 1);
							}
						}
					}
						
					if(SaleAndStorageBusiness.ACT_QueryCustomerList.equals(data.getActionName())){
						initClient(data);
					}else if("ACT_UploadProductPhotoLogo".equals(data.getActionName())){
						photoUrl = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(photoUrl)){
							hasLoaded = true;
							AsyncImageLoader.loadImageByPicasso(photoImageView, photoUrl,Integer.valueOf(R.drawable.no_photo),this);
							photoActionText.setText("查看详情");
						}else{
							photoImageView.setImageResource(R.drawable.no_photo);
							photoActionText.setText("上传纸质单据");
						}
			        	findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					}else if("ACT_Config_TaxRate_Sale".equals(data.getActionName())){
						JSONObject jo = data.getData();
						isOpenSaleTaxRate = jo.getJSONObject("Data").getInt("ConfigValue");
						if(isOpenSaleTaxRate == 1){
							defaultSaleTaxRate = jo.getJSONObject("Data").getString("TaxRate");
							taxRateStr=defaultSaleTaxRate;
						}
						else
						{
							defaultSaleTaxRate = "";
						}
					} else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(data.getActionName())) {
						initReturnNo(data);
					} else if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(data.getActionName())) {
						((TextView)findViewById(R.id.select_sale_text)).setText("重新选择销售单");
						((LinearLayout)findViewById(R.id.batch_delete)).setVisibility(View.VISIBLE);
						// firstLoad is set before the permission request so that the reply takes
						// the first-load branch below.
						initListView(data);
						firstLoad = true;
						checkWarehousePermission(warehouseDropDown.getSelectValue());
						requestWarehousePerm();
					} else if ("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName())) {
						JSONObject js = data.getData();
						// The busiId from the response is kept before saveBillType and the reload.
						Toast.makeText(this, js.getString(BusinessData.RP_Message),(int) 1).show();
						busiId = js.getString("Data");
						saveBillType();
						backReload();
						
					}
					else if("ACT_Config_Sn".equals(data.getActionName())){
						int cv = data.getData().getJSONObject("Data").getInt("ConfigValue");
						if (cv == 0)
							isOpenSn = false;
						else if (cv == 1)
							isOpenSn = true;
					}
					else if("ACT_QueryMerchandiseByBarCode".equals(data.getActionName())){

						requestJson = data.getData();
						checkResultDataForScan(requestJson);
					}
					else if ("ACT_querySystemAllDefault".equals(data.getActionName())) {
						// Defaults apply only to a new return; when the intent carries ReturnId
						// they are skipped.
						if (!getIntent().hasExtra("ReturnId")) {
							applyDefaultValues(data.getData().getJSONObject("Data"));
						}
					}else if("ACT_RealTime_IO".equals(data.getActionName())){
						JSONObject jo = data.getData();
						JSONArray datalist = jo.getJSONArray("Data");
						if(datalist.length()>0){
							for(int i=0;i<datalist.length();i++){
								JSONObject objs = datalist.getJSONObject(i);
								if(objs.getString("ConfigCode").equals("IsOpenIO")){
									IsOpenIO = objs.getInt("ConfigValue");
								}
							}
						}
						// The set-of-books state is queried only after IsOpenIO is known, because
						// the save in getSOBState sends IsOpenIO.
						querySOBState();
					}else if ("ACT_getSettingByUserIdAndType".equals(data.getActionName())) {
						applyUserSetting(data);
					}else if("ACT_QueryMerchandiseById".equals(data.getActionName())){
						this.scanDialog.setStockCount(data.getData().getJSONObject("Data").getString("CurStoreCount"));
						productJson.put(MerchandiseListAdapter.PARAM_CurStoreCount, data.getData().getJSONObject("Data").getString("CurStoreCount"));
					}else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(data.getActionName())) {
						warehouseList = data.getData().getJSONArray(BusinessData.PARAM_DATA);
						if (warehouseList.length() == 0) {
							alert("您无任何仓库的权限，请配置权限后继续该操作", "确认", this::onNoWarehousePermConfirm);
						}
						if(warehouseList.getJSONObject(0).has("DefaultWarehouse")){
							warehouseId = warehouseList.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
							warehouseName = warehouseList.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
							PdaScanActivity.defaultWarehouseid = warehouseId;
							PdaScanActivity.defaultWarehouseName = warehouseName;
						}
						String warehouseStr = "";
						// Locked warehouse names are joined with a trailing comma, for example
						// "A,B,", and the substring below removes the last comma to give "A,B".
						for (int i = 0; i < warehouseList.length(); i++) {
							JSONObject stock = warehouseList.getJSONObject(i);
							String isLockKey = BusiUtil.getValue(stock, "IsLocked");
							if (isLockKey.equals("1")) {
								String warehouseName = stock.getString("WarehouseName");
								warehouseStr = warehouseStr.concat(warehouseName + ",");
							}
						}
						if (StringUtil.isStringNotEmpty(warehouseStr)) {
							alert("仓库" + warehouseStr.substring(0, warehouseStr.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", this::onWarehouseLockedConfirm);
						}
					} else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())&&(data.getData().get("Data") instanceof JSONArray)) {
						JSONArray WarehousePermArray = data.getData().getJSONArray("Data");
						boolean hasPerm = hasAllWarehousePerm(WarehousePermArray);
						// The first reply after a sale loads sets the dropdown from the permission
						// result and then shows the list; later replies only mark rows red.
						if (firstLoad) {
							if (!hasPerm) {
								if(BusiUtil.getProductType() != 2){
									//判断业务员是否有他关联客户的权限 没有权限就不能做关联客户的
									boolean hasClientServiceAuth = BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient);
									if (hasClientServiceAuth) {
										showToastMessage("该客户关联的业务员不可作为本单经手人");
										warehouseDropDown.setText("", "");
										saleUserId = "";
									} else {
										saleUserId = UserLoginInfo.getInstances().getUserId();
										warehouseDropDown.setText(saleUserId, UserLoginInfo.getInstances().getUserName());
									}
								}else {
									warehouseDropDown.setText("", "");
									saleUserId = "";
								}
							} else {
								if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(warehouseDropDown.getText())) {//自动填入经手人
									saleUserId = clientBusiUserUtil.getClientBusiUserId();
									warehouseDropDown.setText(saleUserId,clientBusiUserUtil.getClientBusiUserName());
								}
							}
							showListView();
							firstLoad = false;
						} else {
							// listData and viewList are read by the same index, so they must stay
							// the same length and order.
							for (int i = 0; i < listData.size(); i++) {
								markNoPermWarehouse(listData.get(i), WarehousePermArray, viewList.get(i));
							}
							if(noPermWarehouseCount>0){
								// clearWarehouseOnNoPerm works once: it clears the selection and
								// the red marks, then resets itself, so the next reply shows the
								// toast instead.
								if (clearWarehouseOnNoPerm) {
									saleUserId = "";
									warehouseDropDown.setText("", "");
									clearWarehouseOnNoPerm = false;
									resetWarehouseColor();
								}else{
									AndroidUtil.showToastMessage(this, "您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限", 1);
								}
							}
						}
					}
				}
				else
				{
					if("ACT_SaleReturn_SaveSaleReturn".equals(data.getActionName())||
							"ACT_getSettingByUserIdAndType".equals(data.getActionName())){
	    				// A failed save or setting reply re-enables submitting.
	    				isNeedRefresh = false;
	    			}
					// The flag is dropped on a failed permission reply, so a later success cannot
					// clear the selection.
					if ("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())) {
						clearWarehouseOnNoPerm = false;
					}
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	final void onNoWarehousePermConfirm(DialogInterface dialog, int which) {
		finish();
	}

	final void onWarehouseLockedConfirm(DialogInterface dialog, int which) {
		finish();
	}

	private void requestWarehousePerm() {
		// The set drops duplicate warehouse ids and the empty check skips blank ones; if none are
		// left, no request is sent.
		Set set = new HashSet();
		for (Map<String, Object> stringObjectMap : listData) {
			String tmpWarehouseId = stringObjectMap.get("WarehouseId").toString();
			if (StringUtil.isStringNotEmpty(tmpWarehouseId)) {
				set.add(tmpWarehouseId);
			}
		}
		Iterator iterator = set.iterator();
		JSONArray params = new JSONArray();
		JSONObject jsonParam = new JSONObject();
		try {
			while (iterator.hasNext()) {
				JSONObject warehouseId = new JSONObject();
				warehouseId.put("WarehouseId", iterator.next());
				params.put(warehouseId);
			}
			jsonParam.put("UserId", UserLoginInfo.getInstances().getUserId());//营业员
			jsonParam.put("WarehouseIds", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (params.length() > 0) {
			// This callback marks rows the same way as the non-first-load branch in handle.
			AsyncRequestUtil.getInstance(this).request(result -> {
				JSONArray WarehousePermArray = result.getJSONArray("Data");
				for (int i = 0; i < listData.size(); i++) {
					markNoPermWarehouse(listData.get(i), WarehousePermArray, viewList.get(i));
				}
				if(noPermWarehouseCount>0){
					if (clearWarehouseOnNoPerm) {
						saleUserId="";
						warehouseDropDown.setText("", "");
						clearWarehouseOnNoPerm = false;
						resetWarehouseColor();
					}else{
						showToastMessage("您没有标红仓库的权限，请移除无仓库权限的商品或联系管理员配置权限");
					}
				}
			}, jsonParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
		}
	}

	private void resetWarehouseColor() {
		for (View v : viewList) {
			((TextView) v.findViewById(R.id.tv_product_warehouse)).setTextColor(getResources().getColor(R.color.text_color_one));
		}
	}

	private int noPermWarehouseCount = 0;
	/**
	 * Each array entry that matches the row's warehouse id and has Perm false turns the row red
	 * and adds one to noPermWarehouseCount.
	 */
	private void markNoPermWarehouse(Map<String, Object> bean, JSONArray array, View view) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject warehouseObj = array.getJSONObject(i);
			// The row's WarehouseId is compared with equals against a String, so it must be stored
			// as a String to match.
			if (bean.get("WarehouseId").equals(warehouseObj.getString("WarehouseId"))) {
				if (!warehouseObj.getBoolean("Perm")) {
					((TextView) view.findViewById(R.id.tv_product_warehouse)).setTextColor(Color.RED);
					noPermWarehouseCount ++;
				}
			}
		}
	}

	/**
	 * When nothing is selected, the client's business user id is used in the permission check.
	 */
	private void checkWarehousePermission(String selectValue) throws JSONException {
		if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(selectValue)) {
			selectValue = clientBusiUserUtil.getClientBusiUserId();
		}
		Set set = new HashSet();
		for (Map<String, Object> stringObjectMap : listData) {
			String tmpWarehouseId = stringObjectMap.get("WarehouseId").toString();
			if (StringUtil.isStringNotEmpty(tmpWarehouseId)) {
				set.add(tmpWarehouseId);
			}
		}
		Iterator iterator = set.iterator();
		JSONArray params = new JSONArray();
		while (iterator.hasNext()) {
			JSONObject warehouseId = new JSONObject();
			warehouseId.put("WarehouseId", iterator.next());
			params.put(warehouseId);
		}

		if (params.length() > 0) {
			SaleOrderBusiness mSaleOrderBusiness = new SaleOrderBusiness(this);
			mSaleOrderBusiness.isUserHasWarehousePerm(selectValue, params);
		}
	}
}
