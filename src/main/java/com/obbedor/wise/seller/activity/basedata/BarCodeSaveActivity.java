/*
 * Edits or displays the barcodes of a product's base unit and up to three vice units, with one
 * BarCodeFormEditText row per unit, and returns the edited unit array to the caller. readIntent
 * parses the caller's unit JSON and builds the rows. Each row's position in barCodeViews serves as
 * its scan request code and as its index into unitArray. Saving checks the format and looks for
 * duplicates on the screen, then asks the server through SaleAndStorageBusiness whether any code
 * already exists. handle finishes through goBack when none does.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BarCodeFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeSaveActivity extends BaseActivity {

	SaleAndStorageBusiness business = null;
	private TitleBarView titleBar = null;
	private LinearLayout barCodeListLayout = null;
	/**
	 * Set when the launching intent carries a ShowDetail extra, whatever its value. It makes every
	 * filled row read-only and suppresses the save button.
	 */
	boolean showDetail = false;

	/**
	 * Scanner request codes, each equal to the barCodeViews index of the row whose result it
	 * fills.
	 */
	public static final int BAR_CODE1 = 0;
	public static final int BAR_CODE2 = 1;
	public static final int BAR_CODE3 = 2;
	public static final int BAR_CODE4 = 3;
	
	/**
	 * Rows in the order they were added: the base unit first, then each vice unit that is present.
	 * saveService, goBack, handle and onActivityResult all index it by position.
	 */
	private List<BarCodeFormEditText> barCodeViews = new LinkedList<BarCodeFormEditText>();
	/**
	 * The caller's unit records. It stays null when the UnitJSONArray extra is absent, empty or
	 * unparsable, and then goBack finishes without setting a result.
	 */
	private JSONArray unitArray = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bar_code_manage_save);
		// readIntent must run first because it looks up titleBar, which setupTitleBar then uses.
		readIntent();
		setupTitleBar();
	}

	private void readIntent() {
		if (getIntent().hasExtra("ShowDetail"))
			showDetail = true;

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		barCodeListLayout = (LinearLayout) findViewById(R.id.bar_code_list);
		
		if(getIntent().hasExtra("UnitJSONArray")){
			String unitArrayStr = getIntent().getStringExtra("UnitJSONArray");
			if(StringUtil.isStringNotEmpty(unitArrayStr)){
				try {
					// On a parse error unitArray stays null, and the rows are still built, but
					// without values or labels.
					unitArray = new JSONArray(unitArrayStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		addBarCodeViews();
	}

	private void setupTitleBar() {
		titleBar.setTitle("条形码");
		if (!showDetail) {
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new BarCodeSaveClickListener(this), "保存");
		}

		// The business object is created after the views exist; saveService sends the existence
		// query through it and handle receives the reply.
		business = new SaleAndStorageBusiness(this);
	}

	final void onSaveClick(View v) {
		saveService();
	}

	//添加条形码视图
	private void addBarCodeViews() {
		//基本单位
		BarCodeFormEditText barCode1 = new BarCodeFormEditText(this);
		// The base-unit row is always built, plus one row for each ViceUnitName1..3 extra present.
		// Row n takes its barcode from unitArray entry n. Labels and values are only set when
		// unitArray reaches that entry, so with no unit array the rows show no unit name.
		String baseUnit = getIntent().getStringExtra("MainUnitName");
		String barCode = getIntent().getStringExtra("tiaoCode");
		if(unitArray != null && unitArray.length() > 0){
			try {
				String barCodeValue = "";
				if(unitArray.getJSONObject(0).has("BarCode"))
					barCodeValue = unitArray.getJSONObject(0).getString("BarCode");
				
				if(showDetail){
					// Detail mode prefixes the unit label, hides the scan image and disables
					// editing. replaceNullStr is applied only on this path.
					barCode1.setBarCode(StringUtil.replaceNullStr(barCodeValue));
					barCode1.setUnitName("基本单位："+baseUnit);
					barCode1.setBarCodeImageVisiable(false);
					barCode1.setFormEnable(false);
				}else{
					barCode1.setUnitName(baseUnit);
					barCode1.setBarCode(barCodeValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		barCodeListLayout.addView(barCode1);
		
		barCodeViews.add(barCode1);
		
		barCode1 = barCodeViews.get(0);
		
		// A non-empty tiaoCode extra overrides whatever barcode the first unit record held, in
		// both modes.
		if(!TextUtils.isEmpty(barCode)){
			barCode1.setBarCode(barCode);
		}
		
		// The scan listener is attached even in detail mode, where the image has been hidden.
		barCode1.getBarCodeImage().setOnClickListener(new BarCodeScanFirstClickListener(this));
		
		//副单位1
		if(getIntent().hasExtra("ViceUnitName1")){
			
			// Same pattern as the base row, reading unitArray entry 1. Its scanner reply, request
			// code BAR_CODE2, is written to barCodeViews index 1.
			BarCodeFormEditText barCode2 = new BarCodeFormEditText(this);
			String viceUnit1 = getIntent().getStringExtra("ViceUnitName1");
			if(unitArray != null && unitArray.length() > 1){
				try {
					String barCodeValue = "";
					if(unitArray.getJSONObject(1).has("BarCode"))
						barCodeValue = unitArray.getJSONObject(1).getString("BarCode");
					
					if(showDetail){
						barCode2.setBarCode(StringUtil.replaceNullStr(barCodeValue));
						barCode2.setUnitName("副单位1："+viceUnit1);
						barCode2.setBarCodeImageVisiable(false);
						barCode2.setFormEnable(false);
					}else{
						barCode2.setBarCode(barCodeValue);
						barCode2.setUnitName(viceUnit1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			barCodeListLayout.addView(barCode2);
			barCodeViews.add(barCode2);
			barCode2.getBarCodeImage().setOnClickListener(new BarCodeScanSecondClickListener(this));
		}

		//副单位2
		if(getIntent().hasExtra("ViceUnitName2"))
		{
			BarCodeFormEditText barCode3 = new BarCodeFormEditText(this);
			String viceUnit2 = getIntent().getStringExtra("ViceUnitName2");
			if(unitArray != null && unitArray.length() > 2){
				try {
					String barCodeValue = "";
					if(unitArray.getJSONObject(2).has("BarCode"))
						barCodeValue = unitArray.getJSONObject(2).getString("BarCode");
					
					if(showDetail){
						barCode3.setBarCode(StringUtil.replaceNullStr(barCodeValue));
						barCode3.setUnitName("副单位2："+viceUnit2);
						barCode3.setBarCodeImageVisiable(false);
						barCode3.setFormEnable(false);
					}else{
						barCode3.setUnitName(viceUnit2);
						barCode3.setBarCode(barCodeValue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			barCodeListLayout.addView(barCode3);
			barCodeViews.add(barCode3);
			barCode3.getBarCodeImage().setOnClickListener(new BarCodeScanThirdClickListener(this));
		}

		//副单位3
		if(getIntent().hasExtra("ViceUnitName3"))
		{
			BarCodeFormEditText barCode4 = new BarCodeFormEditText(this);
			String viceUnit3 = getIntent().getStringExtra("ViceUnitName3");
			if(unitArray != null && unitArray.length() > 3){
				try {
					String barCodeValue = "";
					if(unitArray.getJSONObject(3).has("BarCode"))
						barCodeValue = unitArray.getJSONObject(3).getString("BarCode");
					
					if(showDetail){
						barCode4.setBarCode(StringUtil.replaceNullStr(barCodeValue));
						barCode4.setBarCodeImageVisiable(false);
						barCode4.setFormEnable(false);
						barCode4.setUnitName("副单位3：" + viceUnit3);
					}else{
						barCode4.setUnitName(viceUnit3);
						barCode4.setBarCode(barCodeValue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			barCodeListLayout.addView(barCode4);
			barCodeViews.add(barCode4);
			barCode4.getBarCodeImage().setOnClickListener(new BarCodeScanFourthClickListener(this));
		}
	}
	
	/**
	 * Each scanBarCodeN opens the scanner with the request code for its row, and the scanned value
	 * comes back in onActivityResult.
	 */
	final void scanBarCode1(View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("Searchkey", true);
		intent.putExtra("ScanHint", "请扫描商品 条形码");
		startActivityForResult(intent, BAR_CODE1);
	}
	
	final void scanBarCode2(View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("Searchkey", true);
		intent.putExtra("ScanHint", "请扫描商品 条形码");
		startActivityForResult(intent, BAR_CODE2);
	}
	
	final void scanBarCode3(View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描商品 条形码");
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, BAR_CODE3);
	}
		
	final void scanBarCode4(View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("ScanHint", "请扫描商品 条形码");
		intent.putExtra("Searchkey", true);
		startActivityForResult(intent, BAR_CODE4);
	}

	/**
	 * Validation runs in three passes: format of each non-empty code, duplicates among the rows,
	 * then a server check that ends in handle. Blank rows are skipped by every pass.
	 */
	public void saveService() {
		String message = "";
		for(int i=0;i<barCodeViews.size();i++){
			String barCode = barCodeViews.get(i).getBarCode();
			if(StringUtil.isStringNotEmpty(barCode)){
				if(!StringUtil.isBarcodeFormat(barCode)){
					message = "请输入正确的条形码，如：字母,数字,下划线,横线";
					alert(message);
					return;
				}
			}
		}
		
		// The null check cannot fail because barCodeViews is initialised at declaration. The loop
		// stops at the first code that also appears in another row.
		boolean isDuplicate = false;
		if(barCodeViews != null)
		{
			for(int i=0;i<barCodeViews.size();i++){
				String barCode = barCodeViews.get(i).getBarCode();
				if(StringUtil.isStringNotEmpty(barCode)){
					boolean isD = isDuplicate(i,barCode);
					if(isD){
						isDuplicate = true;
						break;
					}
				}
			}
		}
		
		if(isDuplicate){
			AndroidUtil.showToastMessage(this, "有重复的条形码", 1);
			return;
		}
		
		
		//验证商品条形码是否存在
		if(barCodeViews != null){
			// This local array shadows the field. It holds only the non-empty codes and is used
			// just for the existence query. For example, rows "A1", "" and "B2" send
			// [{BarCode:A1},{BarCode:B2}].
			JSONArray unitArray = new JSONArray();
			for(int i=0;i<barCodeViews.size();i++){
				String barCode = barCodeViews.get(i).getBarCode();
				if(StringUtil.isStringNotEmpty(barCode)){
					JSONObject unitObj = new JSONObject();
					try {
						unitObj.put("BarCode", barCode);
						unitArray.put(unitObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			//判断条形码是否为空
			if(unitArray == null || unitArray.length() == 0){
				goBack();
				return;
			}
			
			try {
				String proId = "";
				if(getIntent().hasExtra("ProductId")){
					proId = getIntent().getStringExtra("ProductId");
				}
				// The product id, empty when the ProductId extra is missing, is passed along with
				// the codes. The save resumes in handle when the reply arrives.
				business.querBarcodeExist(unitArray,proId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else
		{
			goBack();
		}
	}
	
	/**
	 * Writes each row's current code into the unitArray record at the same position and returns
	 * the array with result code 1. It finishes without a result when unitArray is null.
	 */
	public void goBack(){
		if(unitArray != null)
		{
			Intent intent = new Intent();
			intent.setAction(WiseActions.AddMerchandise_Action);
			
			for(int i=0;i<unitArray.length();i++){
				try {
					unitArray.getJSONObject(i).put("BarCode", barCodeViews.get(i).getBarCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("UnitJSONArray", unitArray.toString());
			setResult(1, intent);
		}
		finish();
	}
		
	/**
	 * Returns true if any other row holds exactly currentBarCode, for example index 1 with "A1"
	 * when row 0 also has "A1". The row at index is skipped so a code never matches itself, and an
	 * empty code never counts as a duplicate.
	 */
	private boolean isDuplicate(int index,String currentBarCode){
		boolean isDuplicate = false;
		
		if(barCodeViews != null && StringUtil.isStringNotEmpty(currentBarCode))
		{
			for(int i=0;i<barCodeViews.size();i++){
				if(index != i){
					String barCode = barCodeViews.get(i).getBarCode();
					if(currentBarCode.equals(barCode)){
						isDuplicate = true;
					}
				}
			}
		}
		
		return isDuplicate;
	}
	
	/**
	 * Only replies to the barcode-existence query are acted on when successful. A failed reply of
	 * any action shows its message in a dialog.
	 */
	public void handle(Object result,MessageType type){
		try {
			if(result instanceof BusinessData){
				BusinessData data = (BusinessData) result;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					String actionName = data.getActionName();
					if("ACT_SaleAndStorage_QueryBarCodeExist".equals(actionName)){
						// A UnitExist of 1 means at least one code is already in use, and the
						// screen stays open. Any other value lets the save complete.
						int unitExist = data.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("UnitExist");
						//1 已存在，否则不存在
						if(unitExist == 1){
							alert("条形码已存在");
						}else{
							// The loop is skipped entirely when unitArray is null; goBack then
							// finishes without a result.
							for(int i=0;unitArray != null && i<barCodeViews.size();i++){
								String barCode = barCodeViews.get(i).getBarCode();
								try {
									unitArray.getJSONObject(i).put("BarCode", barCode);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							goBack();
						}
					}
				}else{
					String msg = data.getData().getString(BusinessData.RP_Message);
					sendMessageToActivity(msg,MessageType.SHOW_DIALOG); 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replies with a null intent, such as a cancelled scan, are ignored, and
	 * super.onActivityResult is only called for non-null intents.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 0 条形码1  1条形码2  2条形码3   3条形码4
		if (intent != null) {
			if (requestCode == BAR_CODE1) {
				String msg = "";
				// Result code 222 carries the code in the Barcode extra; any other result code
				// reads SCAN_RESULT.
				if (resultCode == 222) {
					msg = intent.getStringExtra("Barcode");
				} else {
					msg = intent.getStringExtra("SCAN_RESULT");
				}
				// A scanned code already shown in another row is rejected with a toast, and the
				// target row keeps its old value.
				boolean isDuplicate = isDuplicate(0,msg);
				if(isDuplicate)
					AndroidUtil.showToastMessage(this, "条形码已存在", 1);
				else
					barCodeViews.get(0).setBarCode(msg);
			}
			
			if (requestCode == BAR_CODE2) {
				String msg = "";
				if (resultCode == 222) {
					msg = intent.getStringExtra("Barcode");
				} else {
					msg = intent.getStringExtra("SCAN_RESULT");
				}
				
				boolean isDuplicate = isDuplicate(1,msg);
				if(isDuplicate)
					AndroidUtil.showToastMessage(this, "条形码已存在", 1);
				else
					barCodeViews.get(1).setBarCode(msg);
			} else if (requestCode == BAR_CODE3) {
				String msg = "";
				if (resultCode == 222) {
					msg = intent.getStringExtra("Barcode");
				} else {
					msg = intent.getStringExtra("SCAN_RESULT");
				}
				
				boolean isDuplicate = isDuplicate(2,msg);
				if(isDuplicate)
					AndroidUtil.showToastMessage(this, "条形码已存在", 1);
				else
					barCodeViews.get(2).setBarCode(msg);
			} else if (requestCode == BAR_CODE4) {
				String msg = "";
				if (resultCode == 222) {
					msg = intent.getStringExtra("Barcode");
				} else {
					msg = intent.getStringExtra("SCAN_RESULT");
				}
				
				boolean isDuplicate = isDuplicate(3,msg);
				if(isDuplicate)
					AndroidUtil.showToastMessage(this, "条形码已存在", 1);
				else
					barCodeViews.get(3).setBarCode(msg);
			}
			
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
