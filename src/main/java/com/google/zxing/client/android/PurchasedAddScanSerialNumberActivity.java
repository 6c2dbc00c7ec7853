/*
 * Scans product serial numbers with the camera decoder or a PDA input field, rejects repeats, asks
 * the server whether each new serial already exists, and collects accepted ones into a JSON list.
 * A scan goes through queryProductBySN, which checks local duplicates and then calls querySnExist;
 * the reply arrives in handle, which either shows a toast and restarts decoding or opens SNDialog.
 * The dialog buttons add the serial with saveSn, then either resume scanning or merge everything
 * with saveSnListToJsonArray, post a ShowSelectedSNEvent and finish. Pressing back also runs
 * saveSnListToJsonArray before finish, so the chosen activity result is set before the activity
 * closes.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class PurchasedAddScanSerialNumberActivity extends CaptureActivity{
	/**
	 * Serial currently being handled; saveSn stores this value, so it must be set by
	 * queryProductBySN before a dialog button calls saveSn.
	 */
	public String SNBarCode = "";
	public List<Map<String, Object>> perSelectedSerialIds = null; // 已经选择的Ids
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * Serials accepted in this session, as objects with ProductId, WarehouseId, SerialNo,
	 * SerialState, SerialRemark and IsDel; saveSnListToJsonArray later appends the passed-in
	 * serials to it as well.
	 */
	JSONArray SNJSONArray = null; // 新扫出来的SN
	/**
	 * Serials passed in through the SnList extra; stays empty when the extra is blank, and is
	 * counted with SNJSONArray against IONCount.
	 */
	JSONArray oldSnJSONArray = null; // 带入的序列号
	public String subclassType;
	private BusiContinueScanProductDialog scanProductDialog = null;
	private TextView StatusView;
	/**
	 * Upper limit on serials, read from the IONCount extra; it stays 0 when the extra is absent.
	 */
	private int IONCount;
	private String warehouseId = "";
	private String productId = "";
	private String pdaBarcode = "";
	/**
	 * Serials already chosen elsewhere, parsed with Gson from the OtherSelectedSn extra; only read
	 * for the IOIn type.
	 */
	private JsonArray mOtherSelectedSn = null;
	private SNDialog snDialog;

	@Override
	public void onCreate(Bundle icicle) {
		setContentView(R.layout.code_capture);
		super.onCreate(icicle);
		initData();
	}

	/**
	 * Cleared by saveSnListToJsonArray when it sets result code 1 for IOIn or IOOut, so finish
	 * does not overwrite that result with code 12.
	 */
	private boolean setEmptyResult = true;
	@Override
	public void finish() {
		if (setEmptyResult) {
			setResult(12, new Intent());
		}
		super.finish();
	}

    @Override
	public void onDestroy() {

		// subclassType comes from the ClassType extra and is dereferenced here without a null
		// check, so the extra must be present.
		if (subclassType.equals("addPurchaseMerchandise")) {
			snJSONArrayPerMerchandise = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// The extra is a JSON array string; Gson parses it into a JsonArray for the
		// case-insensitive duplicate check.
		if(getIntent().hasExtra("OtherSelectedSn")) {
			mOtherSelectedSn = new JsonParser().parse(getIntent().getStringExtra("OtherSelectedSn")).getAsJsonArray();
		}
		SNJSONArray = new JSONArray();
		subclassType = getIntent().getStringExtra("ClassType");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		productId = getIntent().getStringExtra("ProductId");
		if(getIntent().hasExtra("IONCount")) {
			IONCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
		}
		
		String snList = getIntent().getStringExtra("SnList");
		try {
			// A blank or missing SnList gives an empty array, so the later length() calls have a
			// list to count.
			if(StringUtil.isStringNotEmpty(snList)) {
				oldSnJSONArray = new JSONArray(snList);
			}else {
				oldSnJSONArray = new JSONArray();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		btn_light = (Button) findViewById(R.id.btn_light);
		// Toggles the torch; isOpen tracks the state so the button image and the camera light
		// change together.
		btn_light.setOnClickListener(v -> {
			if (isOpen) {
				btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
				isOpen = false;
				cameraManager.closeLight();
			} else {
				btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
				isOpen = true;
				cameraManager.openLight();
			}
		});

		LinearLayout back_ll = (LinearLayout) findViewById(R.id.back_ll);
		// The back arrow saves in the same way as the hardware back key, so both paths return the
		// same result.
		back_ll.setOnClickListener(v -> {
			try {
				saveSnListToJsonArray(); // 保存扫描成功的id
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
		});

		StatusView = (TextView) findViewById(R.id.status_view);
		StatusView.setVisibility(View.VISIBLE);
		StatusView.setText("请扫描商品 序列号");
		
		EditText et = (EditText)findViewById(R.id.edit_for_pda);
		et.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Only handled while the PDA icon is visible; clearing the field below fires this
		    	// callback again with empty text, and that check stops it.
		    	if (StringUtil.isStringNotEmpty(((EditText)findViewById(R.id.edit_for_pda)).getText().toString())
		    			&& findViewById(R.id.pda_img).getVisibility() == View.VISIBLE) {//PDA扫描
		            // Newlines are stripped because a scanner may end its input with one, which
		            // would otherwise become part of the serial.
		            pdaBarcode = ((EditText)findViewById(R.id.edit_for_pda)).getText().toString().replace("\n", "");
		            try {
		            	queryProductBySN(pdaBarcode);//扫码查询商品
		            	SNBarCode = pdaBarcode;
		            	// Records under a per-account key that PDA scanning is in use; handle
		            	// writes "0" under the same key when pdaBarcode is still empty.
		            	getSharedPreferences(APPConstants.SharedPreferences_URL,
							     0).edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "1").commit();
		            	 //清空输入框，避免重复扫码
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
	 * Exact, case-sensitive match against the passed-in serials; a malformed entry ends the search
	 * and returns false.
	 */
	public boolean isoldSnJSONArray(String serialNo) {
		try {
			int length = oldSnJSONArray.length();
			JSONObject object = null;
			for (int i = 0; i < length; i++) {
				object = oldSnJSONArray.getJSONObject(i);
				if (object.getString("SerialNo").equals(serialNo)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 判断该SN是否已经存在于其他已选SN中
	 * @param serialNo
	 * @return
	 */
	private boolean isSNCacheExist(String serialNo) throws JSONException {
		// Only IOIn checks the other selections. The stored value is trimmed and lowercased and
		// the input is lowercased, so "ab1 " matches "AB1".
		if("IOIn".equals(subclassType)) {// 入库
			for(JsonElement object:mOtherSelectedSn){
				if(object.getAsJsonObject().get("SerialNo").getAsString().trim().toLowerCase().equals(serialNo.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private void saveSnListToJsonArray() throws JSONException {

		// Passed-in serials are rebuilt with this screen's product and warehouse ids and appended,
		// so the lists and counts below include them.
		if (oldSnJSONArray != null) {
			int length = oldSnJSONArray.length();

			JSONObject setSNJSONObject;
			for (int i = 0; i < length; i++) {
				setSNJSONObject = setSNJSONObject(oldSnJSONArray.getJSONObject(i).getString("SerialNo"));
				SNJSONArray.put(setSNJSONObject);
			}
		}

		// Copies the merged list into snJSONArrayPerMerchandise; onDestroy sets that to null again
		// for this type.
		if (subclassType.equals("addPurchaseMerchandise")) {
			snJSONArrayPerMerchandise = new JSONArray();
			int length = SNJSONArray.length();
			JSONObject setSNJSONObject;
			for (int i = 0; i < length; i++) {
				setSNJSONObject = setSNJSONObject(SNJSONArray.getJSONObject(i).getString("SerialNo"));
				snJSONArrayPerMerchandise.put(setSNJSONObject);
			}

		} else if("IOIn".equals(subclassType)){ // 入库
			JSONArray selectedSN = new JSONArray();
			int length = SNJSONArray.length();
			for (int i = 0; i < length; i++) {
				selectedSN.put(setSNJSONObject(SNJSONArray.getJSONObject(i).getString("SerialNo")));
			}
			Intent it = new Intent();
			it.putExtra("ioCount", selectedSN.length());
			it.putExtra("position", getIntent().getIntExtra("Position", 1));
			it.putExtra("snList", selectedSN.toString());
			setEmptyResult = false;
			setResult(1, it);
		} else if("IOOut".equals(subclassType)){ // 出库
			JSONArray selectedSN = new JSONArray();
			int length = SNJSONArray.length();
			for (int i = 0; i < length; i++) {
				selectedSN.put(setSNJSONObject(SNJSONArray.getJSONObject(i).getString("SerialNo")));
			}
			Intent it = new Intent();
			it.putExtra("ioCount", selectedSN.length());
			it.putExtra("position", getIntent().getIntExtra("Position", 1));
			setEmptyResult = false;
			setResult(1, it);
		}
	}

	/**
	 * Builds one serial entry with state 0, an empty remark and IsDel 0, the same shape that
	 * saveSn builds.
	 */
	private JSONObject setSNJSONObject(String serialNo) {
		JSONObject snJSONObject = new JSONObject();
		try {
			snJSONObject.put("ProductId", productId);
			snJSONObject.put("WarehouseId", warehouseId);
			snJSONObject.put("SerialNo", serialNo);
			snJSONObject.put("SerialState", 0);
			snJSONObject.put("SerialRemark", "");
			snJSONObject.put("IsDel", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return snJSONObject;
	}

	/**
	 * 检验SN是否是最新扫描过 -- 刚存入的
	 * 
	 * @return
	 * @throws JSONException
	 */
	private boolean isCheckSNJustNow() throws JSONException {
		// Exact match of SNBarCode against serials accepted in this session; an empty list returns
		// false at once.
		if (SNJSONArray.length() == 0 || SNJSONArray == null) {
			return false;
		}

		int length = SNJSONArray.length();
		JSONObject object = null;
		for (int i = 0; i < length; i++) {
			object = SNJSONArray.getJSONObject(i);
			if (SNBarCode.equals(object.getString("SerialNo"))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Handles the server reply. Only the SN-exist action has work to do; the other successful
	 * actions fall through with no effect.
	 */
	@Override
	public void handle(Object obj, MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData busiData = (BusinessData) obj;
				isSearching = false;
				// pdaBarcode stays empty until a PDA scan happens, so a reply to a camera-only
				// session turns the PDA flag off.
				if (StringUtil.isStringEmpty(pdaBarcode)){
					getSharedPreferences(APPConstants.SharedPreferences_URL,
							     0).edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
				}
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if(CommonBusiness.ACT_searchList.equals(busiData.getActionName())) {
					}else if("ACT_QueryMerchandiseByBarCode".equals(busiData.getActionName())) {
					}else if("ACT_Sn_QueryProductByCode".equals(busiData.getActionName())) {
					}else if("ACT_Sn_QuerySnExist".equals(busiData.getActionName())) {
						// 判断SN是否存在
						JSONObject data = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						// A non-zero SnExist rejects the serial unless the classType extra, read
						// here in lower case, equals IOOut; for outbound stock the serial is
						// expected to exist already.
						if(data.getInt("SnExist") != 0 && !BusiUtil.getValueFromIntent(getIntent(), "classType").equals("IOOut")){
							AndroidUtil.showToastMessage(this, "该序列号已存在，请检查", 1);
							// A new CaptureActivityHandler replaces the old one so ZXing decoding
							// starts again for the next scan.
							handler = null;
							handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
						}else{
							showSNDialog();
						}
					}
				} else {
					// On failure the server message is shown in a dialog and no serial is added.
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends SNBarCode with the current product and warehouse; duplicates were ruled out before
	 * the dialog opened.
	 */
	private void saveSn() {
		JSONObject snJSONObject = new JSONObject();
		try {
			snJSONObject.put("SerialNo",SNBarCode);
			snJSONObject.put("ProductId",productId);
			snJSONObject.put("WarehouseId", warehouseId);
			snJSONObject.put("SerialState", 0);
			snJSONObject.put("SerialRemark", "");
			snJSONObject.put("IsDel", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SNJSONArray.put(snJSONObject);
		
	}
	
	private void showSNDialog() {
		if(snDialog == null) {
			snDialog = new SNDialog(this);
		}
		snDialog.setNowSN(SNBarCode);
		if(getIntent().hasExtra("NotOpenIO")) {
			// The current serial is not saved yet, hence the +1: with 1 passed in and 2 scanned it
			// shows 4.
			snDialog.setInputtedSn(SNJSONArray.length() + oldSnJSONArray.length() + 1);
		}else {
			// Remaining count leaves out the serial on screen: IONCount 5, 1 passed in, 2 scanned
			// gives 5 - 3 - 1 = 1.
			snDialog.setRestSn((IONCount - (SNJSONArray.length() + oldSnJSONArray.length())) - 1);
		}
		
        // Continue keeps the serial and restarts decoding.
        snDialog.setBtnContinueScanOnClickListener(v -> {
        	saveSn();
        	snDialog.dismiss();
			PurchasedAddScanSerialNumberActivity.this.handler = null;
			PurchasedAddScanSerialNumberActivity.this.handler = new CaptureActivityHandler(PurchasedAddScanSerialNumberActivity.this, decodeFormats, characterSet);
		});
        // Finish keeps the serial, sets the activity result, then posts the merged list, which
        // includes the passed-in serials, tagged with the Id extra when present.
        snDialog.setBtnFinishScanOnClickListener(v -> {
        	saveSn();
        	snDialog.dismiss();
			try {
				PurchasedAddScanSerialNumberActivity.this.saveSnListToJsonArray();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ShowSelectedSNEvent evt = new ShowSelectedSNEvent(SNJSONArray.toString());
			if(PurchasedAddScanSerialNumberActivity.this.getIntent().hasExtra("Id")) {
				evt.setId(PurchasedAddScanSerialNumberActivity.this.getIntent().getStringExtra("Id"));
			}
			EventBus.getDefault().post(evt);
			PurchasedAddScanSerialNumberActivity.this.finish();
		});
        // Close discards the current serial and only restarts decoding.
        snDialog.setIvCloseOnClickListener(v -> {
        	snDialog.dismiss();
			PurchasedAddScanSerialNumberActivity.this.handler = null;
			PurchasedAddScanSerialNumberActivity.this.handler = new CaptureActivityHandler(PurchasedAddScanSerialNumberActivity.this, decodeFormats, characterSet);
		});
        snDialog.show();
	}

    @Override
    protected void onResume() {
        super.onResume();
		StatusView.setVisibility(View.VISIBLE);
		StatusView.setText("请扫描商品 序列号");
    }

	// 设置商品信息
	public void setProductInfo() {
	    
	    JSONObject productInfo = null;
	    try {
	        // The product comes as a JSON string in the ProductObj extra; a parse failure skips
	        // the whole dialog.
	        String productStr = BusiUtil.getValueFromIntent(getIntent(), "ProductObj");
	        productInfo = new JSONObject(productStr); 
	        scanProductDialog = BusiContinueScanProductDialog.createDialog(PurchasedAddScanSerialNumberActivity.this);
            scanProductDialog.initAllViews(0, false, false);
            scanProductDialog.isScanSN(SNBarCode, productInfo, true);
            scanProductDialog.show();
	        if("IOIn".equals(subclassType)) {
	            scanProductDialog.hidePricelable();
                scanProductDialog.setStockCountLabel("可用库存：");
                scanProductDialog.setStockCount(BusiUtil.getValueFromIntent(getIntent(), "CurStoreCount"));
            }
	        
            // 达到数量上限时隐藏继续扫描
	        if(IONCount <= SNJSONArray.length() + oldSnJSONArray.length() + 1 && getIntent().hasExtra("IONCount")) {
	            scanProductDialog.hideBtnContinueScan();
	        }
	        
            ((Button)scanProductDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(v -> {
				// Same continue flow as SNDialog: save, then resume decoding.
				saveSn();
				scanProductDialog.dismiss();
				PurchasedAddScanSerialNumberActivity.this.handler = null;
				PurchasedAddScanSerialNumberActivity.this.handler = new CaptureActivityHandler(PurchasedAddScanSerialNumberActivity.this, decodeFormats, characterSet);
			});
            ((Button)scanProductDialog.findViewById(R.id.btn_done)).setOnClickListener(v -> {
                // Done saves the serial and sets the result, but unlike SNDialog it posts no
                // event.
                saveSn();
                if (scanProductDialog.isShowing()) {
                    scanProductDialog.dismiss();
                    scanProductDialog = null;
                }
                try {
                    PurchasedAddScanSerialNumberActivity.this.saveSnListToJsonArray();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PurchasedAddScanSerialNumberActivity.this.finish();
            });
            ((LinearLayout)scanProductDialog.findViewById(R.id.close_btn)).setOnClickListener(v -> {
				scanProductDialog.dismiss();
				// Closing drops the serial and resumes decoding.
				PurchasedAddScanSerialNumberActivity.this.handler = null;
				PurchasedAddScanSerialNumberActivity.this.handler = new CaptureActivityHandler(PurchasedAddScanSerialNumberActivity.this, decodeFormats, characterSet);
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
	}

    /**
     * Entry point for both camera and PDA scans; SNBarCode is set first because every duplicate
     * check and the later dialog read it.
     */
    public void queryProductBySN(String serialNumber) throws JSONException {
        SNBarCode = serialNumber;
        // A repeat in this session, in other selections (IOIn only) or in the passed-in list is
        // rejected locally, with no server call.
        if(isCheckSNJustNow() || isSNCacheExist(serialNumber) || isoldSnJSONArray(serialNumber)) {
            AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", 1);
			handler = null;
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }else {
            // The server gets a one-element list of serial objects together with the product id;
            // the answer comes back through handle.
            JSONArray serialNoList = new JSONArray();
            JSONObject snJSONObject = new JSONObject();
            snJSONObject.put("SerialNo", serialNumber);
            serialNoList.put(snJSONObject);
            try {
                saleAndStorageBusiness.querySnExist(serialNoList,productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
                
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the list and sets the result before finish, and the key event is still passed
        // on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            try {
                saveSnListToJsonArray(); // 保存扫描成功的id
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
