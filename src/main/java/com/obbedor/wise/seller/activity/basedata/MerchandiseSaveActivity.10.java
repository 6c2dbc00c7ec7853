package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseSaveActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {
	private boolean isEditing;

	int configIndex;

	private DropDownView barCodeView;

	/**
	 * Static, so the unit list is shared by every instance of this activity and outlives each one.
	 */
	public static JSONArray unitJSONArray = null;
	
	private DropDownView initStockDropDown;
	private DropDownView priceDropDown;
	private DropDownView stockAlarmDropDown;

	// 页面模式：1新增 2编辑 3查看 4复制
	private int pageMode;

	JSONArray initStockArray;
	JSONArray warehouseStockWarnArray;

	SaleAndStorageBusiness saleAndStorageBusiness;

	List<DropDownView> dropDownViews;

	AsyncImageLoader imageLoader;
	JSONArray cachedUnits;
	private boolean isAllStockWarnSame;
	private ImageView multiPropertyImage;
	JSONArray initStockArray2;
	
	private DropDownView fourthPropertyView;
	private DropDownView fifthPropertyView;
	private DropDownView firstPropertyView;
	private DropDownView property2DropDown;
	private DropDownView property3DropDown;


	final void onGoInventoryCountsClick(DialogInterface _dialog, int _which) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}

	final void onCancelFinishClick(DialogInterface _dialog, int _which) {
		finish();
	}

	/**
	 * Finishes the activity held in BaseActivity.baseAct, which need not be this one.
	 */
	static final void onCloseBaseActivityClick(DialogInterface _dialog, int _which) {
		BaseActivity.baseAct.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and released in onStop, so listening continues while the activity
		// is paused but still visible.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Opens help for the current mode (1 add, 2 edit, 3 view, 4 copy); any other mode starts help
	 * without a ModuleId.
	 */
	public void sharkAction() {
		/** 跳转到帮助界面 */
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);

		if (1 == (pageMode)) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_Add);
		} else if (2 == (pageMode)) {
			intent
					.putExtra("ModuleId",
							HelpCenterModuleIdConstant.Product_Edit);
		} else if (3 == (pageMode)) {
			intent.putExtra("ModuleId",
					HelpCenterModuleIdConstant.Product_Detail);
		} else if (4 == (pageMode)) {
			intent
					.putExtra("ModuleId",
							HelpCenterModuleIdConstant.Product_Copy);
		}
		startActivity(intent);
	}

	/***
	 * 主动显示键盘，并对焦到输入框
	 *
	 */
	private void focusAndShowKeyboard(FormEditText formEditText) {
		// Puts the cursor after the last character before asking for the soft keyboard.
		formEditText.requestFocus();
		Selection.setSelection(formEditText.getTxtValue()
				.getText(), formEditText.getTxtValue().length());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(formEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 刷新价格反显
	 *
	 */
	private void refreshPriceRangeText() {
		// In view mode with no price on any unit, the field is made read-only. The pair
		// setDisable(false)/setClickable(false) is used for the read-only state throughout, and
		// setDisable(true)/setClickable(true) for the active one.
		if (pageMode == 3 && !hasUnitPrice()) {
			String sPriceRange = "";
			String priceText = StringUtil.replaceNullStr(sPriceRange);
			priceDropDown.setText(priceText);
			priceDropDown.setDisable(false);
			priceDropDown.setClickable(false);
		} else {
			// 价格输入框放开，用于显示已完成
			priceDropDown.setDisable(true);
			priceDropDown.setClickable(true);
			// The range uses only the first unit and leaves out BuyPrice. For example, SalePrice
			// 12, PFPrice 10 and LowerPrice 8 with two money digits show "8.00~12.00/" plus the
			// unit name.
			if (unitJSONArray != null && unitJSONArray.length() > 0) {
				try {
					JSONObject json = unitJSONArray.getJSONObject(0);
					List<String> values = new LinkedList<String>();
					values.add(BusiUtil.getValue(json, "SalePrice"));
					values.add(BusiUtil.getValue(json, "PFPrice"));
					values.add(BusiUtil.getValue(json, "LowerPrice"));
					// Client rank prices count only for product type 0 with rank pricing turned
					// on.
					if (BusiUtil.getProductType() == 0
							&& UserLoginInfo.getInstances().isOpenClientRankPrice()) {
						String CPFPrice1 = StringUtil.getValueFromJSON(json, "ClientPFPrice1");
						String CPFPrice2 = StringUtil.getValueFromJSON(json, "ClientPFPrice2");
						String CPFPrice3 = StringUtil.getValueFromJSON(json, "ClientPFPrice3");
						values.add(CPFPrice1);
						values.add(CPFPrice2);
						values.add(CPFPrice3);
					}
					double minPrice = StringUtil.getMinData(values);
					double maxPrice = StringUtil.getMaxData(values);

					String sPriceRange = "";
					if (minPrice == 0.0
							&& maxPrice == 0.0) {
						// The first unit has no price, but hasUnitPrice checks every unit, so a
						// price on another unit still reads as filled.
						if (pageMode != 3 && hasUnitPrice()) {
							sPriceRange = "已填写";
						}
					} else {
						// Without price permission, only the fact that a price exists is shown,
						// never the numbers.
						if(!BusiUtil.checkIsHasPricePerm()) {
							sPriceRange = "已填写";
						}else {
							String unitName = json.getString("UnitName");
							if (minPrice == maxPrice) {
								sPriceRange = StringUtil.parseMoneyEdit("" + minPrice,
										BaseActivity.MoneyDecimalDigits)
										+ "/" + unitName;
							} else {
								sPriceRange = StringUtil.parseMoneyEdit("" + minPrice,
										BaseActivity.MoneyDecimalDigits)
										+ "~"
										+ StringUtil.parseMoneyEdit("" + maxPrice,
										BaseActivity.MoneyDecimalDigits)
										+ "/" + unitName;
							}
						}
					}
					priceDropDown.setText(sPriceRange);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 商品有没有填写过单价
	 *
	 */

	private boolean hasUnitPrice() {
		boolean hasUnitPrice = false;
		if (unitJSONArray != null) {
			int len = unitJSONArray.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject json = unitJSONArray.getJSONObject(i);
					List<String> values = new LinkedList<String>();
					values.add(StringUtil.getValueFromJSON(json, "SalePrice"));
					values.add(StringUtil.getValueFromJSON(json, "PFPrice"));
					values.add(StringUtil.getValueFromJSON(json, "LowerPrice"));
					values.add(StringUtil.getValueFromJSON(json, "BuyPrice"));
					String pfPrice1 = "";
					String pfPrice2 = "";
					String pfPrice3 = "";
					if (BusiUtil.getProductType() == 0
							&& UserLoginInfo.getInstances().isOpenClientRankPrice()) {
						pfPrice1 = StringUtil.getValueFromJSON(json, "ClientPFPrice1");
						pfPrice2 = StringUtil.getValueFromJSON(json, "ClientPFPrice2");
						pfPrice3 = StringUtil.getValueFromJSON(json, "ClientPFPrice3");
					}
					// Blanks are added when rank prices do not apply, so the list always has seven
					// entries.
					values.add(pfPrice1);
					values.add(pfPrice2);
					values.add(pfPrice3);
					if (!StringUtil.checkIsAllDataZero(values)) {
						hasUnitPrice = true;
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return hasUnitPrice;
	}

	/**
	 * 商品条码反显
	 *
	 */
	private void refreshBarCodeText() {
		String showBarCode = "";
		if (unitJSONArray != null && unitJSONArray.length() > 0) {
			int length = unitJSONArray.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject unitItem = unitJSONArray.getJSONObject(i);
					String barCode = "";
					if (unitItem.has("BarCode"))
						barCode = unitItem.getString("BarCode");
					showBarCode = StringUtil.joinStr(showBarCode, barCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (pageMode != 3) {
			barCodeView.setDisable(true);
			barCodeView.setClickable(true);
			barCodeView.setText(showBarCode);
		} else {
			if (StringUtil.isStringEmpty(showBarCode)) {
				showBarCode = StringUtil.replaceNullStr(showBarCode);
				barCodeView.setDisable(false);
				barCodeView.setClickable(false);
			}
			barCodeView.setText(showBarCode);
		}
	}
	
	private void refreshInitStockText() {
		String initStockTxt = "";
		// Per-warehouse rows in initStockArray2 win only when non-empty; otherwise initStockArray
		// is summed.
		JSONArray tmpJsonArray = (initStockArray2 != null && initStockArray2.length() > 0) ? initStockArray2
				: initStockArray;
		double initStockCounts = 0.0;
		boolean hasInitCost = false;
		if (tmpJsonArray != null && tmpJsonArray.length() != 0) {
			for (int i = 0; i < tmpJsonArray.length(); i++) {
				try {
					JSONObject json = tmpJsonArray.getJSONObject(i);
					StringUtil.getValueFromJSON(json, "IsStop");
					String initStock = StringUtil.getValueFromJSON(json,
							"InitStock");
					double dInitStock = StringUtil.strToDouble(initStock);
					initStockCounts = DoubleUtil.add(initStockCounts,
							dInitStock);
					double initPrice = StringUtil.strToDouble(StringUtil
							.getValueFromJSON(json, "InitPrice"));
					double initAmount = StringUtil.strToDouble(StringUtil
							.getValueFromJSON(json, "InitAmt"));
					if (dInitStock != 0.0 || initPrice != 0.0
							|| initAmount != 0.0)
						// 有填价格或者初始库存是数量或者金额
						hasInitCost = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// A non-zero total is shown in count precision, e.g. rows 3 and 2.5 give 5.5. A zero total
		// stays blank unless in view mode with no quantity, price or amount anywhere.
		if (initStockCounts != 0.0) {
			initStockTxt = StringUtil.formatCount("" + initStockCounts,
					UserLoginInfo.getInstances().getCountDecimalDigits());
		} else {
			if (pageMode != 3) {
				initStockDropDown.setDisable(true);
				initStockDropDown.setClickable(true);
				initStockTxt = "";
			} else {
				if (!hasInitCost) {
					initStockTxt = StringUtil.replaceNullStr("");
					initStockDropDown.setDisable(false);
					initStockDropDown.setClickable(false);
				} else {
					initStockTxt = "";
				}
			}
		}
		initStockDropDown.setText(initStockTxt);
		// The serial-number row follows the init stock text: "已填写" only for non-empty text other
		// than "无".
		if(!StringUtil.isStringEmpty(initStockTxt) 
			&& !initStockTxt.equals("无")){
			((MenuView)findViewById(R.id.sn_manage)).setText("已填写");
		}else{
			((MenuView)findViewById(R.id.sn_manage)).setText("无");
		}
		
		initStockDropDown.setHint("启用软件前已有库存");
	}

	private void refreshStockAlarmText() {
		String stockAlarmText = "";
		int stockType = 0; // 0为无 1为有统一的预警值 2为各仓库预警值不一致但有填写
		if (warehouseStockWarnArray != null
				&& warehouseStockWarnArray.length() > 0) {

			// Only view mode recomputes uniformity here; other modes rely on isAllStockWarnSame as
			// already set on the field.
			if (pageMode == 3) {
				isAllStockWarnSame = isStockRangeUniform();
			}

			// With uniform limits, row 0 stands for all warehouses, e.g. LowerStock 5 and
			// HighStock 50 show as "5~50". Both zero falls back to type 0.
			if (isAllStockWarnSame) {
				try {
					JSONObject stockRangeJson = warehouseStockWarnArray
							.getJSONObject(0);
					double lowStock = 0.0;
					double highStock = 0.0;
					String lowStockText;
					if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(
							stockRangeJson, "LowerStock"))) {
						lowStockText = StringUtil.formatCount(StringUtil
								.getValueFromJSON(stockRangeJson, "LowerStock"),
								UserLoginInfo.getInstances()
										.getCountDecimalDigits());
						lowStock = StringUtil.strToDouble(lowStockText);
					} else {
						lowStockText = StringUtil.replaceNullStr("");
					}

					String highStockText;
					if (StringUtil.isStringNotEmpty(StringUtil.getValueFromJSON(
							stockRangeJson, "HighStock"))) {
						highStockText = StringUtil.formatCount(
								StringUtil.getValueFromJSON(stockRangeJson,
										"HighStock"), UserLoginInfo
										.getInstances().getCountDecimalDigits());
						highStock = StringUtil.strToDouble(highStockText);
					} else {
						highStockText = StringUtil.replaceNullStr("");
					}

					if (lowStock != 0.0 || highStock != 0.0) {
						stockAlarmText = lowStockText + "~" + highStockText;
						stockType = 1;
					} else {
						stockAlarmText = "";
						stockType = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stockAlarmText = "";
				}
			} else {
				stockAlarmText = "";
				if (hasStockAlarmValue())
					stockType = 2;
			}
		}

		if (pageMode == 3) {
			stockAlarmDropDown.setHint("");
			if (stockType == 0) {
				stockAlarmText = StringUtil.replaceNullStr("");
				stockAlarmDropDown.setDisable(false);
				stockAlarmDropDown.setClickable(false);
			} else {
				stockAlarmDropDown.setDisable(true);
				stockAlarmDropDown.setClickable(true);

				if (stockType == 2)
					stockAlarmText = "";
			}
		} else {
			stockAlarmDropDown.setHint("库存不足/积压时提醒");
			stockAlarmDropDown.setDisable(true);
			stockAlarmDropDown.setClickable(true);

			// Type 2 shows "已填写" while editing but stays blank in view mode.
			if (stockType == 0)
				stockAlarmText = "";
			else if (stockType == 2) {
				stockAlarmText = "已填写";
			}
		}

		stockAlarmDropDown.setText(stockAlarmText);
	}

	/**
	 * 各仓库的库存预警上下限是否一致
	 */
	private boolean isStockRangeUniform() {
		// Every row is compared with row 0, not with its neighbour, because the reference values
		// are set only at i == 0. Null or empty input counts as uniform. Rows that fail to parse
		// are skipped; if row 0 fails, the reference stays 0.0.
		boolean isUniform = true;
		double lastLowerStock = 0.0;
		double lastHighStock = 0.0;
		if (warehouseStockWarnArray != null
				&& warehouseStockWarnArray.length() > 0) {

			int length = warehouseStockWarnArray.length();

			for (int i = 0; i < length; i++) {
				try {
					JSONObject json = warehouseStockWarnArray.getJSONObject(i);
					String lowerStock = StringUtil.getValueFromJSON(json,
							"LowerStock");
					String highStock = StringUtil.getValueFromJSON(json,
							"HighStock");
					double lowStock = StringUtil.strToDouble(lowerStock);
					double highStockDouble = StringUtil
							.strToDouble(highStock);
					if (i == 0) {
						lastLowerStock = lowStock;
						lastHighStock = highStockDouble;
						continue;
					}

					if (lastLowerStock != lowStock) {
						isUniform = false;
						break;
					}

					if (lastHighStock != highStockDouble) {
						isUniform = false;
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isUniform;
	}

	/**
	 * True as soon as any warehouse has a non-zero lower or upper limit.
	 */
	private boolean hasStockAlarmValue() {
		boolean hasStkAlarmValue = false;
		if (warehouseStockWarnArray != null
				&& warehouseStockWarnArray.length() > 0) {

			int length = warehouseStockWarnArray.length();

			for (int i = 0; i < length; i++) {
				try {
					JSONObject json = warehouseStockWarnArray.getJSONObject(i);
					String lowerStock = StringUtil.getValueFromJSON(json,
							"LowerStock");
					String highStock = StringUtil.getValueFromJSON(json,
							"HighStock");
					double lowStock = StringUtil.strToDouble(lowerStock);
					double highStockDouble = StringUtil
							.strToDouble(highStock);
					if (lowStock != 0.0) {
						hasStkAlarmValue = true;
						break;
					}

					if (highStockDouble != 0.0) {
						hasStkAlarmValue = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return hasStkAlarmValue;
	}
	
	/**
	 * 初始库存和数量是否都为整数
	 */
	private boolean isStockCountsIntegral() {
		try {
			if(initStockArray2 != null) {
				for (int i = 0; i < initStockArray2.length(); i++) {
					JSONObject jb = initStockArray2.getJSONObject(i);
					if(!isWholeNumber(jb.getDouble("InitStock")) 
							|| !isWholeNumber(jb.getDouble("ProductCount"))) {
						return false;
					}
				}
			} else if(initStockArray != null) {
				for (int i = 0; i < initStockArray.length(); i++) {
					JSONObject jb = initStockArray.getJSONObject(i);
					if(!isWholeNumber(jb.getDouble("InitStock")) 
							|| !isWholeNumber(jb.getDouble("ProductCount"))) {
						return false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Whole means the exact double equals its int truncation, e.g. 3.0 passes and 2.5 fails
	 * (truncates to 2). Values beyond the int range saturate on the cast, so they report false.
	 */
	private boolean isWholeNumber(double count) {
		BigDecimal bigdesc=new BigDecimal(count);
		BigDecimal round=new BigDecimal((int)count);
		return bigdesc.equals(round);
	}
	
	private void showInventoryLockTip() {
		// Acts only when state is 3. With inventory permission, the user may unlock through the
		// inventory counts list or cancel; both paths finish this activity.
		if (3 == state) {
			if(BusiUtil.getInventoryPerm()) {
				confirm(
						getResources().getString(R.string.sob_lock_tip_unlock),
						"去解锁",
						"取消",
						(dialog, which) -> onGoInventoryCountsClick(dialog, which),
						(dialog, which) -> onCancelFinishClick(dialog, which));
			} else {
				alert(getResources().getString(R.string.sob_lock_tip),
						(dialog, which) -> onCloseBaseActivityClick(dialog, which));
			}
		}
	}

}
