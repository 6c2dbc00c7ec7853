package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售流水 多仓库的销售单新增
 *
 */
public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{

	boolean isEditMode;//是否是编辑页面
	String billId;//单据编号
	
	private Map<String,Double> pendingStoreCounts;

	SaleAndStorageBusiness saleAndStorageBusiness;
	/**
	 * Static, so every instance of this page and the layout set up in setupHideableLayout share
	 * the same list.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	private String pageType;
	AutoCompleteTextView clientNameView;
	JSONObject clientData;
	String clientId;
	Timer timer;
	TimerTask autoSaveTask;
	private TitleBarView titleBar;
	private String branchId;
	private FormEditText busiNoEdit;
	private FormEditText payAmtEdit;//实付金额
	boolean isDebtShown;
	Dialog dialog;
	private String billFilePath;//单据的本地地址
	private String accountType;//收款账户
	private boolean isEmployee;//是否非管理员
	private ClientBusiUserUtil clientBusiUserUtil;
	private SelectPaymentPopup paymentPopup;
	private SharedPreferences payPrefs;
	private boolean isBarcodeEnabled;//是否启用条码枪
	private boolean isBarcodePay;
	private String discountTypeKeyPrefix;

	private ImageView photoImageView;
	private Uri paperPhotoUri;
	private ContentPad contentPad;
	private TextView billImageHint;
	final void onHideContextPadClick(View v) {
		contentPad.hidden();
	}

	final void onShowPhotoPadClick(View v) {
		contentPad.hidden();
		showContextPad(0);
	}

	final void onClearPaperPhotoClick(View v) {
		contentPad.hidden();
		billFilePath = "";
		paperPhotoUri = null;
		this.photoImageView.setImageResource(R.drawable.order_add_photo_btn);
		this.billImageHint.setText("上传纸质单据");
	}

	final void onDismissContextPadClick(View v) {
		contentPad.hidden();
	}

	private void setupHideableLayout() {
        ResizeRelativeLayout mainLayout = (ResizeRelativeLayout)findViewById(R.id.rl_main);
        mainLayout.setListData(listData);
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.txt_shouldPayAmt));
        views.add(findViewById(R.id.fet_deductDeposit));
        views.add(findViewById(R.id.realPayAmt));
        mainLayout.setDoNotHideViewList(views);
        mainLayout.setViewNeedToHide(findViewById(R.id.llBtn));
    }

	/**
	 * 累计销售数量
	 */
	private void accumulateSaleCounts() {
		// Sold quantities are summed per product and warehouse in the smallest unit, keyed by
		// product id followed by warehouse id, on top of whatever the map already holds.
		for (Map<String, Object> map : listData) {
			double sum;

			// A row counts as a package only when it has both PTId and PackageDetail; otherwise it
			// is treated as a single product.
			if (!map.containsKey("PTId")
					|| !map.containsKey("PackageDetail")) {
				// 商品在库房中的已销售数
				String pid = map.get("ProductId").toString();
				String warehouseId = map.get("WarehouseId").toString();
				double count = StringUtil.strToDouble(map.get("SaleCount")
						.toString());
				// Rows with no warehouse chosen add nothing to the totals.
				if (StringUtil.isStringEmpty(warehouseId))
					continue;

				// Converts to the smallest unit, e.g. SaleCount 3 with UnitRatio 12 adds 36.
				double toMinUnitCount = DoubleUtil.mul(count,
						Double.parseDouble(map.get("UnitRatio").toString()));

				if (pendingStoreCounts.containsKey(pid + warehouseId)) {
					sum = StringUtil.add(pendingStoreCounts
							.get(pid + warehouseId), toMinUnitCount);
					pendingStoreCounts.put(pid + warehouseId, sum);
				} else {
					pendingStoreCounts.put(pid + warehouseId, toMinUnitCount);
				}
			} else {
				// 组套商品
				double saleCount = StringUtil.strToDouble(map.get("SaleCount")
						.toString());
				String warehouseId = map.get("WarehouseId").toString();

				if (StringUtil.isStringEmpty(warehouseId))
					continue;

				JSONArray package_details = (JSONArray)map.get("PackageDetail");

				for (int i = 0; i < package_details.length(); i++) {
					try {

						JSONObject package_detail = package_details
								.getJSONObject(i);

						String pid = package_detail.getString("ProductId");

						double sumCountItem1 = package_detail
								.getDouble("PTCount");

						String pUnit = BusiUtil
								.getValue(package_detail, "ProductUnit");

						// Quantity of this detail item in one package, in the smallest unit, e.g.
						// PTCount 3 in a unit with ratio 6 gives 18.
						double toMinUnitCountItem = convertToBaseUnits(pUnit, sumCountItem1, package_detail.getJSONArray("UnitList"));

						// Scaled by the number of packages sold, e.g. 2 packages × 18 = 36.
						double toMinUnitCount = StringUtil.mul(saleCount,
								toMinUnitCountItem);

						// 1个组套对应的的明细中的商品数量（按最小单位）
						if (pendingStoreCounts.containsKey(pid + warehouseId)) {
							sum = StringUtil.add(pendingStoreCounts
									.get(pid + warehouseId), toMinUnitCount);
							pendingStoreCounts.put(pid + warehouseId, sum);
						} else {
							pendingStoreCounts.put(pid + warehouseId,
									toMinUnitCount);
						}
					} catch (JSONException e) {
						// A malformed detail entry is skipped; the other details of the same
						// package are still counted.
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}
	}

	/**
	 * Multiplies sum by the ratio of the unit whose UnitId matches unit, ignoring case; the first
	 * match wins. With a null or empty list, sum comes back unchanged. If no unit matches, the
	 * ratio stays 1.
	 */
	private double convertToBaseUnits(String unit, double sum, JSONArray unitList) throws JSONException {
		double result = 1;
		if(unitList!=null && unitList.length()!=0){
			for(int k=0;k<unitList.length(); k++)
			{
				JSONObject addUnitInfo = unitList.getJSONObject(k);

				if(BusiUtil.getValue(addUnitInfo,"UnitId").toLowerCase().equals(unit.toLowerCase())){
					result = BusiUtil.getValue(addUnitInfo,"UnitRatio",1.0);
					break;
				}
			}
		}else{
			return sum;
		}
		sum = DoubleUtil.mul(sum,result);
		return sum;
	}

	/**
	 * 填入老仓库销售数量
	 */
	private void backupOldWarehouseInfo() {
		for (Map<String, Object> map : listData) {
			if (map.containsKey("WarehouseId")) {
				// 无组套
				map.put("OldWarehouseId", map.get("WarehouseId").toString());
				// The old count is taken from NoReturnCount, not SaleCount, so rows with
				// WarehouseId must also hold NoReturnCount.
				map.put("OldSaleCount", map.get("NoReturnCount").toString());
			}
		}
	}

	private void checkWarehousePermission(String clientBusiUserId) throws JSONException {
		// When the caller passes no user id, the currently selected business user is used instead.
		if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(clientBusiUserId)){
			clientBusiUserId = clientBusiUserUtil.getClientBusiUserId();
		}
		// Only employees need the warehouse check; other users go straight to the refresh.
		if(!isEmployee){
			refreshProductList2();
		} else{
			// A set so each warehouse is sent to the server once, however many rows use it.
			Set<String> warehouseIds = new HashSet<String>();
			if(listData.size() <= 0){
				//无商品，刷新
				refreshProductList2();
			}else{
				for (Map<String, Object> productItem : listData) {
					String warehouseId = productItem.get("WarehouseId")
							.toString();
					if (StringUtil.isStringNotEmpty(warehouseId))
						warehouseIds.add(warehouseId);
				}
			}
			Iterator<String> whIter = warehouseIds.iterator();

			JSONArray warehouseList = new JSONArray();

			while (whIter.hasNext()) {
				JSONObject item = new JSONObject();
				item.put("WarehouseId", whIter.next());
				warehouseList.put(item);
			}

			// 校验销售人员对所选仓库的权限
			if (warehouseList.length() > 0 && StringUtil.isStringNotEmpty(clientBusiUserId)) {
				SaleOrderBusiness sob = new SaleOrderBusiness(this);
				sob.isUserHasWarehousePerm(clientBusiUserId, warehouseList);
			}
		}
	}

	private void refreshDebtDisplay() {
		double shouldPayAmt = StringUtil.strToDouble(this.busiNoEdit.getText());
		double depositDeduceAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());//定金抵扣金额
		double realPayAmt = StringUtil.strToDouble(this.payAmtEdit.getText());
		TextView debtThisTime = (TextView)findViewById(R.id.debt_this_time);//本次欠款
		TextView debtHistory = (TextView)findViewById(R.id.debt_history);//历史欠款

		double historyAmount = StringUtil.strToDouble(clientId) + (shouldPayAmt - realPayAmt - depositDeduceAmt);//累计欠款
		// Debt for this bill, e.g. 100 due − 60 paid − 10 deposit = 30.
		double thisTimeAmount = shouldPayAmt - realPayAmt - depositDeduceAmt;
		debtThisTime.setText(StringUtil.parseMoneyView(thisTimeAmount+"",BaseActivity.MoneyDecimalDigits));
		debtHistory.setText(StringUtil.parseMoneyView(historyAmount +"",BaseActivity.MoneyDecimalDigits));
	}

	/**
	 * 显示支付选项弹窗
	 */
	private void showPaymentPopup(){
		if(dialog != null){
			dialog.dismiss();
		}
		paymentPopup = new SelectPaymentPopup(SaleAddForMultiWarehouseActivity.this,new PaymentCallback(this),accountType,payAmtEdit.getText());
		View mainView = findViewById(R.id.rl_main);
		// When the popup is a PopupWindow, it is shown through VdsAgent instead of being shown
		// directly.
		if(!(paymentPopup instanceof PopupWindow)){
			paymentPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
		}else{
			VdsAgent.showAtLocation((PopupWindow) paymentPopup, mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
		}
		// The dimmed background is restored to 1 when the popup is closed or a mobile payment is
		// chosen.
		setBackgroundAlpha(0.5f);
	}

	/**
	 * 处理支付选项选择事件
	 *
	 * @param v
	 */
	final void onPaymentOptionClick(View v){
		switch (v.getId()) {
			case R.id.iv_close:
				paymentPopup.dismiss();
				setBackgroundAlpha(1f);
				break;
			case R.id.ll_remember:
				paymentPopup.rememberToggle();
				break;
			case R.id.ll_bar:
			case R.id.ll_qr:
				// Barcode and QR payment both need the server; without it the popup stays open.
				if(!JoyinWiseApplication.isServer_can_connection()){
					alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
					return;
				}
				if(v.getId() == R.id.ll_bar){
					isBarcodePay = true;
				}else{
					isBarcodePay = false;
				}
				querySOBState();
				paymentPopup.dismiss();
				setBackgroundAlpha(1f);
				if(paymentPopup.getIsRemember()){
					payPrefs.edit().putBoolean("HasPayRecore", true).commit();
					// The remembered type is 2 for barcode and 1 for QR.
					payPrefs.edit().putInt("PayRecordType",isBarcodePay?2:1).commit();
				}
				break;
			default:
				break;
		}
	}

	private void loadDefaultPrintDevice() {
		try {
			saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	
	/**
	 * 跳转回销售查询
	 */
	private void backToSaleList(){
		// listData is static and shared, so it is cleared here to keep old rows out of the next
		// bill.
		listData.clear();
		Intent intent = new Intent();
		intent.setAction(WiseActions.SaleList_Action);
		startActivity(intent);
	
	}
}
