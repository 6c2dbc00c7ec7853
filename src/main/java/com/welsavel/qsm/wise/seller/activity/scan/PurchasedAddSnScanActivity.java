/*
 * Lets the user scan product serial numbers one at a time and hands the collected list back to the
 * screen that opened it. Each code comes from the camera scan or from the PDA text field and goes
 * through queryProductBySN. That method rejects codes already seen locally and otherwise asks the
 * server whether the serial exists, and handle reads the reply and opens the SN dialog. The dialog
 * buttons append the code to newSnArray and either re-arm scanning or call returnScanResults.
 * returnScanResults merges in the serials passed as SnList and, depending on the ClassType extra,
 * posts a ShowSelectedSNEvent or sets an activity result.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.SNDialog;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购单添加序列号的扫码
 */
public class PurchasedAddSnScanActivity extends ScanActivity {


	/**
	 * Expected total count from the IONCount extra. It drives the remaining-count shown in the SN
	 * dialog and decides when the product dialog hides its continue button.
	 */
	private int ionCount;

	/** 扫描类型：采购出入库的新增序列号添加货品 或者 采购出入库序列号管理*/
	public String subclassType;

	/** 之前出入库其他序列号中的序列号集合*/
	private JsonArray otherSelectedSns;
	/**
	 * The code currently being checked or added. queryProductBySN sets it, and addScannedSn and
	 * hasScannedSn read it, so it must hold the latest scan before a dialog button is pressed.
	 */
	public String SNBarCode = "";

	public List<Map<String, Object>> perSelectedSerialIds = null;

	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Serials added in this session. returnScanResults later also appends rebuilt copies of every
	 * existing serial to it.
	 */
	JSONArray newSnArray = null;
	/**
	 * Serials passed in through the SnList extra, or an empty array when the extra is empty. It
	 * stays null if that JSON fails to parse.
	 */
	JSONArray existingSnArray = null;

	private BusiContinueScanProductDialog productDialog = null;

	private TextView statusView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate and before initViews, because initViews looks
		// up views such as btn_light and edit_for_pda in it.
		setContentView(R.layout.activity_scan);
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void finish() {

		// IOIn and IOOut returns clear this flag after setting result code 1, so this default
		// result code 12 does not overwrite theirs.
		if(returnResultOnFinish==true) {
			setResult(12, new Intent());
		}

		super.finish();
	}

	@Override
	public void onDestroy() {
		// For the addPurchaseMerchandise flow, the per-merchandise list built in returnScanResults
		// is dropped when the screen goes away.
		if (subclassType.equals("addPurchaseMerchandise")) {
			snJSONArrayPerMerchandise = null;
		}
		super.onDestroy();
	}

	private String warehouseId = "";
	private String productId = "";
	/**
	 * Last code read from the PDA field. Once it is non-empty, handle no longer writes "0" to the
	 * PDA-scan preference.
	 */
	private String pdaScanCode = "";
	private SNDialog snDialog;
	private void initViews() {
		// The other-selected serials are only loaded when the extra is present.
		// isInOtherSelectedSns iterates them for IOIn.
		if (getIntent().hasExtra("OtherSelectedSn")) {
			final JsonParser parser = new JsonParser();
			otherSelectedSns = parser.parse(
					getIntent().getStringExtra("OtherSelectedSn"))
					.getAsJsonArray();
		}

		newSnArray = new JSONArray();
		subclassType = getIntent().getStringExtra("ClassType");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		productId = getIntent().getStringExtra("ProductId");

		if (getIntent().hasExtra("IONCount")) {
			ionCount = StringUtil.StringToInt(getIntent().getStringExtra(
					"IONCount"));
		}

		final String snListParam = getIntent().getStringExtra(
				"SnList");
		try {
			if(StringUtil.isStringNotEmpty(snListParam))
				existingSnArray = new JSONArray(snListParam);
			else
				existingSnArray = new JSONArray();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		saleAndStorageBusiness = new SaleAndStorageBusiness(this);

		lightButton = (Button) findViewById(R.id.btn_light);
		lightButton.setOnClickListener(v -> {

					// Both branches swap the button drawable, flip lightOn and toggle the torch,
					// so the icon tracks the light state.
					if (lightOn) {
						lightButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.btn_light_close));
						lightOn = false;
						remoteView.switchLight();
					} else {
						lightButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.btn_light_open));
						lightOn = true;
						remoteView.switchLight();
					}

				}
		);

		LinearLayout back_ll = (LinearLayout) findViewById(R.id.back_ll);
		// Leaving through the back bar returns the collected serials first, just as the hardware
		// back key does in onKeyDown.
		back_ll.setOnClickListener(v -> {
					try {
						returnScanResults();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					finish();
				}
		);

		statusView2 = (TextView) findViewById(R.id.status_view);
		statusView2.setVisibility(View.VISIBLE);
		statusView2.setText("请扫描商品 序列号");

		EditText editText = (EditText) findViewById(R.id.edit_for_pda);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Only reacts when the PDA image is visible and the field is non-empty. The
				// setText("") below fires this watcher again, but the empty check stops that
				// second call.
				if(StringUtil.isStringNotEmpty(((EditText) findViewById(R.id.edit_for_pda)).getText().toString()) && findViewById(R.id.pda_img).getVisibility() == View.VISIBLE) {
					// Newlines are stripped because the PDA may end a scan with one.
					pdaScanCode = ((EditText) findViewById(R.id.edit_for_pda)).getText().toString().replace("\n","");
					try {
						queryProductBySN(pdaScanCode);
						SNBarCode=pdaScanCode;
						// Records for this account (sobId) that PDA scanning is in use. handle
						// writes "0" instead when no PDA code has been read.
						getSharedPreferences(APPConstants.SharedPreferences_URL,MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan+UserLoginInfo.getInstances().getSobId(),"1").commit();
						((EditText)findViewById(R.id.edit_for_pda)).setText("");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 处理序列号是否存在的查询结果
	 */
	@Override
	public void handle(Object message, MessageType type) {
		try {


			if(message instanceof BusinessData){
				BusinessData busData=(BusinessData)message;
				// Any server reply ends the pending search, whatever its action.
				isSearching = false;
				if(StringUtil.isStringEmpty(pdaScanCode)){
					getSharedPreferences(APPConstants.SharedPreferences_URL,MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan+UserLoginInfo.getInstances().getSobId(),"0").commit();
				}
				//判断请求是否成功
				if(busData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if(CommonBusiness.ACT_searchList.equals(busData.getActionName()) ||
							"ACT_QueryMerchandiseByBarCode".equals(busData.getActionName()) ||
							"ACT_Sn_QueryProductByCode".equals(busData.getActionName())){
						// 这些查询结果在此不处理
					}else if("ACT_Sn_QuerySnExist".equals(busData.getActionName())){
						// A serial is accepted when the server reports SnExist 0. For an IOOut
						// intent it is accepted even when it exists, since stock going out needs a
						// serial that is already known.
						if(busData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("SnExist") == 0 || BusiUtil.getValueFromIntent(getIntent(), "classType").equals("IOOut")){
							showSnDialog();
						}else {

							AndroidUtil.showToastMessage(this, "该序列号已存在，请检查", Toast.LENGTH_LONG);
							// A fresh ScanActivityHandler replaces the old one. Every path that
							// goes back to scanning after a scan has been handled does this.
							scanHandler = null;
							scanHandler = new ScanActivityHandler(PurchasedAddSnScanActivity.this);

						}
					}

				}else {

					//请求报错

					sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 *  把扫描的新的序列号添加到采购单中
	 */
	private void addScannedSn() {

		final JSONObject snObject = new JSONObject();
		try {
			// Same fields as buildSnObject, but the code is taken from SNBarCode. If a put fails,
			// the partly filled object is still appended.
			snObject.put("SerialNo", SNBarCode);
			snObject.put("ProductId", productId);
			snObject.put("WarehouseId", warehouseId);
			snObject.put("SerialState", 0);
			snObject.put("SerialRemark", "");
			snObject.put("IsDel", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		newSnArray.put(snObject);


	}

	/**
	 * 扫码添加SN弹出的对话框
	 */
	private void showSnDialog() {
		if (snDialog == null) {
			snDialog = new SNDialog(this);
		}
		snDialog.setCanceledOnTouchOutside(false);

		snDialog.setNowSN(SNBarCode);
		// With NotOpenIO the dialog shows how many serials are entered, counting the current one.
		// Otherwise it shows how many remain: with ionCount 5, 2 existing and 1 new it shows 5-3-1
		// = 1.
		if (getIntent().hasExtra("NotOpenIO")) {
			snDialog.setInputtedSn(newSnArray.length()
					+ existingSnArray.length() + 1);
		} else {
			snDialog.setRestSn(ionCount - (newSnArray.length() + existingSnArray.length()) - 1);
		}

		snDialog.setBtnContinueScanOnClickListener(v -> onSnContinueScanClick(v));
		snDialog.setBtnFinishScanOnClickListener(v -> onFinishScanClick(v));
		snDialog.setIvCloseOnClickListener(v -> onSnDialogCloseClick(v));

			// The camera preview is paused while the dialog is open. The continue button resumes
			// it.
			remoteView.onPause();


		snDialog.show();
	}

	/**
	 * 继续扫描事件处理
	 * 
	 * @param v
	 */
	private void onSnContinueScanClick(View v) {

		// Adds the current code, closes the dialog, and re-arms scanning with the preview running
		// again.
		addScannedSn();

		snDialog.dismiss();
		scanHandler = null;
		scanHandler = new ScanActivityHandler(this);

		remoteView.onResume();
	}

	/**
	 * 扫码添加SN完成按钮的点击事件
	 *
	 * @param v
	 */
	private void onFinishScanClick(View v) {

		// The current code is added before results are returned, so it is included. After
		// returnScanResults the event below also carries the existing serials that were merged
		// into newSnArray. In the addPurchaseMerchandise flow, returnScanResults has already
		// posted one event of its own.
		addScannedSn();

		snDialog.dismiss();

		try {
			returnScanResults();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ShowSelectedSNEvent  event = new ShowSelectedSNEvent(newSnArray.toString());

		if (getIntent().hasExtra("Id"))
			event.setId(getIntent().getStringExtra("Id"));
		EventBus.getDefault().post(event);
		finish();

	}

	private void onSnDialogCloseClick(View v) {
		// Closing discards the current code. Nothing is added, and unlike the continue path the
		// preview is not resumed here.
		snDialog.dismiss();
		scanHandler = null;
		scanHandler = new ScanActivityHandler(PurchasedAddSnScanActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the scan prompt again each time the screen returns to the foreground.
		statusView2.setVisibility(View.VISIBLE);
		statusView2.setText("请扫描商品 序列号");
	}

	/**
	 * 设置商品信息
	 */
	public void setProductInfo() {
		try {
			// Reads the product from the ProductObj extra as JSON. A parse failure skips the whole
			// dialog setup.
			final String val = BusiUtil.getValueFromIntent(getIntent(),
					"ProductObj");
			final JSONObject productObj = new JSONObject(val);

			productDialog = BusiContinueScanProductDialog.createDialog(this,
					"PurchasedAddSnScanActivity");
			productDialog.initAllViews(0, false, false);
			productDialog.isScanSN(SNBarCode, productObj, true);
			productDialog.show();

			if ("IOIn".equals(subclassType)) {
				productDialog.hidePricelable();
				productDialog.setStockCountLabel("可用库存：");
				productDialog.setStockCount(BusiUtil.getValueFromIntent(getIntent(), "CurStoreCount"));
			}

			// Continuing is hidden once this scan fills the expected count. With ionCount 3, 1
			// existing and 1 new, 3 <= 3 hides the button. When there is no IONCount extra the
			// button is always kept.
			if (ionCount <= newSnArray.length()
					+ existingSnArray.length() + 1
					&& getIntent().hasExtra("IONCount")) {

				productDialog.hideBtnContinueScan();

			}

			Button btnContinueScan = (Button) productDialog
					.findViewById(R.id.btn_continue_scan);
			btnContinueScan
					.setOnClickListener(v -> onProductContinueScanClick(v));

			Button btnDone = (Button) productDialog.findViewById(R.id.btn_done);
			btnDone.setOnClickListener(v -> onDoneClick(v));

			LinearLayout btnCloseDialog = (LinearLayout) productDialog
					.findViewById(R.id.close_btn);
			btnCloseDialog.setOnClickListener(v -> dismissContinueDialog(v));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onProductContinueScanClick(View v) {

		addScannedSn();

		productDialog.dismiss();
		scanHandler = null;
		scanHandler = new ScanActivityHandler(PurchasedAddSnScanActivity.this);
	}

	private void onDoneClick(View v) {
		addScannedSn();

		// The dialog reference is cleared only if it was still showing.
		if (productDialog.isShowing()) {
			productDialog.dismiss();
			productDialog = null;
		}

		try {
			returnScanResults();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		finish();
	}

	private void dismissContinueDialog(View v) {
		productDialog.dismiss();
		scanHandler = null;
		scanHandler = new ScanActivityHandler(PurchasedAddSnScanActivity.this);
	}

	/**
	 * 判断当前序列号是否存在于传入的旧序列号中
	 *
	 * @param currentSerialNo
	 *            当前序列号
	 * @return 是否存在于旧序列号中: true 存在, false 不存在.
	 */
	public boolean isoldSnJSONArray(String currentSerialNo) {
		try {
			// Exact, case-sensitive match on SerialNo against the serials passed in.
			int len = existingSnArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jObject = existingSnArray.getJSONObject(i);
				if (jObject.getString("SerialNo").equals(currentSerialNo)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 该序列号，是否在之前执行其它操作时，配置过该序列号
	 *
	 * @param currentSerialNo
	 * @return
	 * @throws JSONException
	 */
	private boolean isInOtherSelectedSns(String currentSerialNo)
			throws JSONException {
		// Only the IOIn flow checks these. The match is case-insensitive, and the stored values
		// are trimmed but the current code is not.
		if ("IOIn"
				.equals(subclassType)) {
			for (JsonElement jsonElement : otherSelectedSns) {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				String st = jsonObject.get("SerialNo").getAsString().trim()
						.toLowerCase();
				if (st.equals(currentSerialNo.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean returnResultOnFinish=true;
	/**
	 * 返回采购清单
	 *
	 * @throws JSONException
	 */
	private void returnScanResults() throws JSONException {

		// Each existing serial is rebuilt with this screen's ProductId and WarehouseId, so any
		// other fields it carried are not kept. Calling this method again appends those serials
		// once more.
		if(existingSnArray != null) {
			for (int i = 0, length = existingSnArray.length(); i < length; i++) {
				JSONObject jsonObject=buildSnObject(existingSnArray.getJSONObject(i).getString("SerialNo"));
				newSnArray.put(jsonObject);
			}
		}

		if (subclassType
				.equals("addPurchaseMerchandise")) {

			// addPurchaseMerchandise hands the list back through an EventBus event, tagged with
			// the Id extra when one was given, instead of an activity result.
			snJSONArrayPerMerchandise = new JSONArray();
			for (int i = 0, len = newSnArray.length(); i < len; i++) {
				JSONObject jsonObject=buildSnObject(newSnArray.getJSONObject(i).getString("SerialNo"));
				snJSONArrayPerMerchandise.put(jsonObject);
			}

			ShowSelectedSNEvent  event = new ShowSelectedSNEvent(snJSONArrayPerMerchandise.toString());

			if (getIntent().hasExtra("Id"))
				event.setId(getIntent().getStringExtra("Id"));
			EventBus.getDefault().post(event);

		} else if ("IOIn".equals(subclassType)) {
			JSONArray snList = new JSONArray();
			for (int i = 0, len = newSnArray.length(); i < len; i++) {

				JSONObject jsonObject=buildSnObject(newSnArray.getJSONObject(i).getString("SerialNo"));
				snList.put(jsonObject);
			}
			Intent intent = new Intent();
			// The result reports the count together with the Position extra (default 1), so the
			// caller can tell which row the list belongs to.
			intent.putExtra("ioCount", snList.length());

			intent.putExtra("position",
					getIntent().getIntExtra("Position", 1));
			intent.putExtra("snList", snList.toString());
			returnResultOnFinish=false;
			setResult(1, intent);
		}else if ("IOOut".equals(subclassType)) {
			JSONArray snList = new JSONArray();
			for (int i = 0, len = newSnArray.length(); i < len; i++) {

				JSONObject jsonObject=buildSnObject(newSnArray.getJSONObject(i).getString("SerialNo"));
				snList.put(jsonObject);
			}
			Intent intent = new Intent();
			intent.putExtra("ioCount", snList.length());

			intent.putExtra("position",
					getIntent().getIntExtra("Position", 1));
			// The IOOut result carries the count and position but no snList.
			returnResultOnFinish=false;
			setResult(1, intent);
		}
	}
	/**
	 * Builds the entry shape used in returned lists: SerialState 0, an empty remark and IsDel 0,
	 * stamped with this screen's product and warehouse.
	 */
	private JSONObject buildSnObject(String serialNo){

		JSONObject snObject = new JSONObject();
		try {
			snObject.put("ProductId", productId);
			snObject.put("WarehouseId", warehouseId);
			snObject.put("SerialNo", serialNo);
			snObject.put("SerialState", 0);
			snObject.put("SerialRemark", "");
			snObject.put("IsDel", 0);

		}catch(JSONException e){
			e.printStackTrace();
		}
		return  snObject;
	}
	/**
	 * 判断当前序列号是否已经扫码添加了
	 *
	 * @return boolean 是否添加了
	 * @throws JSONException
	 */
	private boolean hasScannedSn() throws JSONException {

		if (newSnArray.length() != 0 && newSnArray != null) {
			for (int i = 0, len = newSnArray.length(); i < len; i++) {
				// Exact match of the current code against serials added in this session.
				if (SNBarCode.equals(newSnArray.getJSONObject(i).getString("SerialNo")))
					return true;
			}
		}
		return false;
	}

	public void queryProductBySN(String snBarCode) throws JSONException {
		SNBarCode = snBarCode;

		// Checks run in order: this session, then serials used in other operations (IOIn only),
		// then serials passed in. Any hit stops the server request.
		if (hasScannedSn() || isInOtherSelectedSns(snBarCode)
				|| isoldSnJSONArray(snBarCode)) {

			AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", Toast.LENGTH_LONG);
			scanHandler = null;
			scanHandler = new ScanActivityHandler(PurchasedAddSnScanActivity.this);
		} else {

			// The request body is an array with one {"SerialNo": code} entry sent with the product
			// id. Its reply reaches handle as ACT_Sn_QuerySnExist.
			JSONArray serialArray =new JSONArray();
			JSONObject serol =new JSONObject();
			serol.put("SerialNo", snBarCode);
			serialArray.put(serol);
			try {
				saleAndStorageBusiness.querySnExist(serialArray, productId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** keyCode=4  是返回键*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns the results and finishes before the base class handles the same key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				returnScanResults();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
