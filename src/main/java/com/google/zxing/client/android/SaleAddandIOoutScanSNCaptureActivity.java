/*
 * Scans the serial numbers of one product, looks each code up through SaleAndStorageBusiness and
 * collects the accepted serials into a JSON array that goes back to the calling page. A camera
 * scan or a PDA text entry calls queryProductBySN, and the reply arrives in handle. handle copies
 * the first matching serial into this activity's fields, rejects repeats through checkScanSN and
 * opens an SNDialog. The dialog buttons call saveData to append those fields to selectedSnArray.
 * They then either restart decoding with continueScan or return the array through setResult and a
 * ShowSelectedSNEvent on EventBus. The ClassType extra decides whether a query is sent and which
 * result code and action are used on return.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.SNDialog;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans product serial numbers for sale and stock-out documents and returns
 * the selected serial numbers to the calling page.
 */
public class SaleAddandIOoutScanSNCaptureActivity extends CaptureActivity {
	
	/**
	 * ScanSNBarCode holds the last raw code given to queryProductBySN and is shown in the dialog;
	 * ScanSerialId holds the SerialId from the last successful lookup, which checkScanSN and
	 * saveData use.
	 */
	public String ScanSNBarCode = "";
	public String ScanSerialId = "";
	private TextView StatusView;

	private String classType = "";
	private String productId = "";
	private String warehouseId = "";
	/**
	 * handle fills these from the first entry of a lookup reply, and saveData copies them into a
	 * new array entry; they keep their values until the next non-empty reply.
	 */
	private String snWarehouseId;
	private String snWarehouseName;
	private String serialNo;
	private String serialRemark;
	private int serialIsDel;
	private String serialType;

	/**
	 * Stays null until the caller passes SNList or saveData first runs; null means nothing has
	 * been chosen, so back only finishes without returning a result.
	 */
	private JSONArray selectedSnArray = null;
	private SNDialog mSNDialog;
	private BusiContinueScanProductDialog scanProductDialog = null;

	/**
	 * Required serial count, parsed from the string extra IONCount; it stays 0 when the extra is
	 * absent or empty.
	 */
	private int IONCount;
	private SaleAndStorageBusiness business = null;
	/**
	 * Non-empty only between a PDA text entry and the next reply, which lets handle tell PDA
	 * lookups from camera lookups.
	 */
	private String pdaBarcode = "";

	@Override
	public void onCreate(Bundle icicle) {
		// initData runs only after the layout is set, because it looks up the layout's views by
		// id.
		setContentView(R.layout.code_capture);

		super.onCreate(icicle);
		this.initData();
	}

	@Override
	public void handle(Object obj, MessageType msgType) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData busiData = (BusinessData) obj;
				// Only a successful reply is processed; on failure the server message is shown as
				// a dialog and nothing is saved.
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// A successful reply to a camera lookup stores "0" under the per-account PDA
					// key, while the PDA path stores "1" when it sends its request.
					if (StringUtil.isStringEmpty(pdaBarcode)) {
				  	getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
					}
					if ("ACT_Product_QuerySnList".equals(busiData.getActionName())) {
						isSearching = false;
						JSONObject paramData = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						JSONArray snList = paramData.getJSONArray("List");
						// No match: a toast is shown and decoding restarts without saving
						// anything.
						if (snList.length() == 0) {
							AndroidUtil.showToast("该序列号不存在，请检查");
							continueScan();
						} else {
							// Only the first entry is used, even when the query returns several.
							ScanSerialId = snList.getJSONObject(0).getString("SerialId");
							snWarehouseId = BusiUtil.getValue(snList.getJSONObject(0), "WarehouseId");
							snWarehouseName = BusiUtil.getValue(snList.getJSONObject(0), "WarehouseName");
							serialNo = BusiUtil.getValue(snList.getJSONObject(0), "SerialNo");
							serialRemark = BusiUtil.getValue(snList.getJSONObject(0), "SerialRemark");
							// IsDel falls back to 0 when the entry lacks it.
							serialIsDel = BusiUtil.getValue(snList.getJSONObject(0), "IsDel", 0);
							serialType = BusiUtil.getValue(snList.getJSONObject(0), "SerialType");
							// A serial already in selectedSnArray gets no dialog, and scanning
							// simply resumes.
							if (checkScanSN()) {
								showSnDialog();
							} else {
								continueScan();
							}
						}
					}
				} else {
					String message = busiData.getData().getString(BusinessData.RP_Message);
					sendMessageToActivity(message, MessageType.SHOW_DIALOG);
				}
				// Cleared after every BusinessData reply that parses, whether it succeeded or
				// failed.
				pdaBarcode = "";

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		// 业务类型，如 "addSale"、"SaleProductEdit"、"IOOut"、"OnlineOrder"
		classType = getIntent().getStringExtra("ClassType");
		productId = getIntent().getStringExtra("ProductId");
		warehouseId = getIntent().getStringExtra("WarehouseId");

		// 判断是否有上个页面已选的序列号
		if (getIntent().hasExtra("SNList")) {
			// If SNList is not valid JSON, selectedSnArray stays null and the page starts as if
			// nothing was selected.
			String SNList = getIntent().getStringExtra("SNList");
			try {
				selectedSnArray = new JSONArray(SNList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (getIntent().hasExtra("IONCount")) {
			if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("IONCount"))) {
				IONCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
			}
		}
		business = new SaleAndStorageBusiness(this);

		btn_light = (Button) findViewById(R.id.btn_light);
		// isOpen tracks the torch state, so each tap swaps the icon and switches the light the
		// other way.
		btn_light.setOnClickListener(v -> {
			if (isOpen) {
				btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
				isOpen = false;
				/* 开启关闭闪光灯 */
				cameraManager.closeLight();
			} else {
				btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
				isOpen = true;
				cameraManager.openLight();
			}

		});

		LinearLayout backLl = (LinearLayout) findViewById(R.id.back_ll);
		backLl.setOnClickListener(v -> {
			// goBack returns the array and finishes the activity; with nothing selected the page
			// closes without a result.
			if (selectedSnArray == null) {
				finish();
			} else {
				goBack();
				finish();
			}
		});

		StatusView = (TextView) findViewById(R.id.status_view);
		StatusView.setVisibility(View.VISIBLE);
		StatusView.setText("请扫描商品 序列号");
		// Hidden field that receives text from a PDA scanner.
		EditText barcodeFromPDA = (EditText) findViewById(R.id.edit_for_pda);
		barcodeFromPDA.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String barcode = ((EditText) findViewById(R.id.edit_for_pda)).getText().toString();
				// Acts only while pda_img is visible. Clearing the field at the end fires this
				// listener again with empty text, and the emptiness check ignores that call.
				if (StringUtil.isStringNotEmpty(barcode) && (findViewById(R.id.pda_img).getVisibility() == View.VISIBLE)) {
					// Newlines are stripped so that a terminator sent with the scan is not sent as
					// part of the code.
					pdaBarcode = ((EditText) findViewById(R.id.edit_for_pda)).getText().toString().replace("\n", "");
					queryProductBySN(pdaBarcode);
          getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "1").commit();
					((EditText) findViewById(R.id.edit_for_pda)).setText("");

				}
			};
		});
	}

	private void showSnDialog() {
		mSNDialog = new SNDialog(this);
		mSNDialog.setNowSN(ScanSNBarCode);

		// The count includes the serial just scanned, so with 2 already selected the dialog shows
		// 3.
		int inputtedCount = 1;
		if (selectedSnArray != null) {
			inputtedCount = selectedSnArray.length() + 1;
		}
		mSNDialog.setInputtedSn(inputtedCount);

		// An online order without maxSnCount shows -1 as the remaining count.
		if ("OnlineOrder".equals(classType) && StringUtil.isStringEmpty(getIntent().getStringExtra("maxSnCount"))) {
			mSNDialog.setRestSn(-1);
		} else {

			if (getIntent().hasExtra("NotOpenIO")) {
				mSNDialog.setInputtedSn(inputtedCount);
			} else {

				if (selectedSnArray != null) {
					// Remaining after this serial: with IONCount 5 and 2 already selected it shows
					// 5 - 2 - 1 = 2. With no prior selection, 0 is set only when IONCount is 1;
					// for other counts it is not set.
					mSNDialog.setRestSn(IONCount - selectedSnArray.length() - 1);
				} else if (IONCount == 1 && selectedSnArray == null) {
					mSNDialog.setRestSn(0);
				}
			}
		}

		// Keeps the serial and restarts decoding for the next one.
		mSNDialog.setBtnContinueScanOnClickListener(v -> {
			this.saveData();
			mSNDialog.dismiss();
			continueScan();
		});

		// Keeps the serial and returns. Only IOOut sets a result here (code 1 with snList and
		// position), while every type posts the event; the array is non-null because saveData has
		// just run.
		mSNDialog.setBtnFinishScanOnClickListener(v -> {
			this.saveData();
			mSNDialog.dismiss();

			if ("IOOut".equals(classType)) {
				Intent intent = new Intent();
				intent.putExtra("snList", selectedSnArray.toString());
				intent.putExtra("position", getIntent().getIntExtra("Position", 1));
				SaleAddandIOoutScanSNCaptureActivity.this.setResult(1, intent);
			}
			ShowSelectedSNEvent event = new ShowSelectedSNEvent(selectedSnArray.toString());
			if (getIntent().hasExtra("Id")) {
				event.setId(getIntent().getStringExtra("Id"));
			}
			EventBus.getDefault().post(event);
			finish();

		});

		// Discards the scanned serial without saving it and recreates the decode handler so
		// scanning resumes.
		mSNDialog.setIvCloseOnClickListener(v -> {
			mSNDialog.dismiss();
			handler = null;
			handler = new CaptureActivityHandler(SaleAddandIOoutScanSNCaptureActivity.this, decodeFormats, characterSet);
		});

		mSNDialog.show();
	}

	/**
	 * Builds a product dialog from the ProductObj JSON extra and shows a price or stock label that
	 * depends on classType; a malformed ProductObj stops the method at the parse, before any
	 * dialog is shown.
	 */
	private void setProductInfoDialog() {
		try {
			String ProductObjStr = BusiUtil.getValueFromIntent(getIntent(), "ProductObj");
			JSONObject product = new JSONObject(ProductObjStr);
			scanProductDialog = BusiContinueScanProductDialog.createDialog(this);
			scanProductDialog.initAllViews(0, false, false);
			scanProductDialog.isScanSN(ScanSNBarCode, product, false);
			scanProductDialog.show();

			if ("SaleProductEdit".equals(classType)) {
				scanProductDialog.setbuyPrice(BusiUtil.getValueFromIntent(getIntent(), "SalePrice"));
			} else if ("IOOut".equals(classType) || "OnlineOrder".equals(classType)) {
				scanProductDialog.hidePricelable();
				scanProductDialog.setStockCountLabel("可用库存：");
				scanProductDialog.setStockCount(BusiUtil.getValueFromIntent(getIntent(), "CurStoreCount"));
			} else if ("addSale".equals(classType)) {
				scanProductDialog.setbuyPrice(BusiUtil.getValueFromIntent(getIntent(), "SalePrice"));
			}

			// This local count shadows the field. The continue button is hidden when the number
			// already selected equals the required IONCount.
			int IONCount = 0; // 当前已选序列号的数量
			if (selectedSnArray != null) {
				IONCount = selectedSnArray.length();
			}
			if (this.IONCount == IONCount && getIntent().hasExtra("IONCount")) {
				scanProductDialog.hideBtnContinueScan();
			}

			Button btnContinueScan = (Button) scanProductDialog.findViewById(R.id.btn_continue_scan);
			Button btnDone = (Button) scanProductDialog.findViewById(R.id.btn_done);
			btnContinueScan.setOnClickListener(v -> {
				this.saveData();
				if ((UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) && (StringUtil.isStringEmpty(warehouseId))) {
					warehouseId = snWarehouseId;
				}

				// When the serial count reaches IONCount for an online order with maxSnCount, or
				// for IOOut, the user is told the list is full and the page returns instead of
				// scanning again.
				if (("OnlineOrder".equals(classType)) && (StringUtil.isStringNotEmpty(getIntent().getStringExtra("maxSnCount")))
						&& selectedSnArray.length() == StringUtil.StringToInt(getIntent().getStringExtra("IONCount"))) {
					sendMessageToActivity("序列号数量已满", MessageType.SHOW_DIALOG);
					if (scanProductDialog.isShowing()) {
						scanProductDialog.dismiss();
						scanProductDialog = null;
					}
					goBack();
				} else if ("IOOut".equals(classType) && selectedSnArray.length() == StringUtil.StringToInt(getIntent().getStringExtra("IONCount"))) {
					sendMessageToActivity("序列号数量已满", MessageType.SHOW_DIALOG);
					if (scanProductDialog.isShowing()) {
						scanProductDialog.dismiss();
						scanProductDialog = null;
					}
					goBack();
				} else {
					scanProductDialog.dismiss();
					continueScan();
				}
			});

			btnDone.setOnClickListener(v -> {
				this.saveData();
				if (scanProductDialog.isShowing()) {
					scanProductDialog.dismiss();
					scanProductDialog = null;
				}
				goBack();
			});

			LinearLayout closeBtn = (LinearLayout) scanProductDialog.findViewById(R.id.close_btn);
			closeBtn.setOnClickListener(v -> {
				scanProductDialog.dismiss();
				continueScan();
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends on every call without checking for duplicates; callers rely on checkScanSN having
	 * run before the dialog opened. If a put throws, the partly filled object is still appended.
	 */
	private void saveData() {
		if (selectedSnArray == null) {
			selectedSnArray = new JSONArray();
		}
		JSONObject object = new JSONObject();
		try {
			object.put("ProductId", productId);
			object.put("SerialId", ScanSerialId);
			object.put("WarehouseId", snWarehouseId);
			object.put("WarehouseName", snWarehouseName);
			object.put("SerialNo", serialNo);
			object.put("SerialRemark", serialRemark);
			object.put("IsDel", serialIsDel);
			object.put("SerialType", serialType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectedSnArray.put(object);
	}

	/**
	 * Decoding resumes by replacing the handler with a new CaptureActivityHandler that uses the
	 * current formats and character set.
	 */
	public void continueScan() {
		handler = null;
		handler = new CaptureActivityHandler(SaleAddandIOoutScanSNCaptureActivity.this, decodeFormats, characterSet);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the prompt each time the page returns to the foreground.
		StatusView.setVisibility(View.VISIBLE);
		StatusView.setText("请扫描商品 序列号");
	}

	// 扫描序列号时检查选中的序列号是否已存在列表中，并在有错时进行提醒
	private boolean checkScanSN() {
		// Returns true when nothing is selected yet. Matches by SerialId rather than by the
		// scanned text, so two codes for the same serial count as a repeat.
		boolean result = true;
		if (selectedSnArray != null) {
			try {
				int length = selectedSnArray.length();
				for (int i = 0; i < length; i++) {
					if (selectedSnArray.getJSONObject(i).getString("SerialId").equals(ScanSerialId)) {
						AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", Toast.LENGTH_LONG);
						result = false;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public void queryProductBySN(String BarCode) {
		ScanSNBarCode = BarCode;
		try {
			// Both branches send the same query for page 1, along with any serials from
			// OtherSelectedSn. Other ClassType values, such as addSaleScanProduct, send no query,
			// so the scan gets no reply.
			if (classType.equals("addSale") || classType.equals("SaleProductEdit")) {
				JSONArray HaveSelectedSnArray = null;
				if (getIntent().hasExtra("OtherSelectedSn")) {
					String OtherSelectedSn = getIntent().getStringExtra("OtherSelectedSn");
					HaveSelectedSnArray = new JSONArray(OtherSelectedSn);
				}
				business.querySnList(HaveSelectedSnArray, BarCode, productId, warehouseId, 1, APPConstants.PageBigSize, true);
			} else if (classType.equals("IOOut") || "OnlineOrder".equals(classType)) {
				JSONArray HaveSelectedSnArray = null;
				if (getIntent().hasExtra("OtherSelectedSn")) {
					String OtherSelectedSn = getIntent().getStringExtra("OtherSelectedSn");
					HaveSelectedSnArray = new JSONArray(OtherSelectedSn);
				}
				business.querySnList(HaveSelectedSnArray, BarCode, productId, warehouseId, 1, APPConstants.PageBigSize, true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requires selectedSnArray to be non-null. addSale and OnlineOrder return code 1 with the
	 * SaleSelectProduct action, SaleProductEdit returns code 2, and IOOut returns code 1 with
	 * lowercase snList and position. Every type then posts the event, tagged with Id when present.
	 */
	private void goBack() {
		if (classType.equals("addSale") || "OnlineOrder".equals(classType)) {
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleSelectProduct_Action);
			intent.putExtra("SNList", selectedSnArray.toString());
			setResult(1, intent);
		} else if (classType.equals("addSaleScanProduct")) {
			// 不设置返回结果，只通过事件通知
		} else if (classType.equals("SaleProductEdit")) {
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleProductEdit_Action);
			intent.putExtra("SNList", selectedSnArray.toString());
			setResult(2, intent);
		} else if (classType.equals("IOOut")) {
			Intent intent = new Intent();
			intent.putExtra("snList", selectedSnArray.toString());
			intent.putExtra("position", getIntent().getIntExtra("Position", 1));
			SaleAddandIOoutScanSNCaptureActivity.this.setResult(1, intent);
		}

		ShowSelectedSNEvent event = new ShowSelectedSNEvent(selectedSnArray.toString());
		if (getIntent().hasExtra("Id")) {
			event.setId(getIntent().getStringExtra("Id"));
		}
		EventBus.getDefault().post(event);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the back button: it returns the selection only if
		// one exists.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectedSnArray == null) {
				finish();
			} else {
				goBack();
				finish();
			}
		}
		// The key is still passed to the parent after this handling.
		return super.onKeyDown(keyCode, event);
	}

}
