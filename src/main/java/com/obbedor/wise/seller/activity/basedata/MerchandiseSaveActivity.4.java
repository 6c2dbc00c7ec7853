package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderProductPriceActivity;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import com.obbedor.wise.seller.views.ContentPad;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared by every instance and kept after this screen closes. readUnitsFromIntent replaces it
 * wholesale, and loadUnitsToView reads it without copying.
 */
public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{
	public static JSONArray unitJSONArray = null;
	

	private FormEditText barCodeField;

	SaleAndStorageBusiness saleAndStorageBusiness;

	JSONArray initStockArray2;

	private ImageView productImageView;

	String imagePath;
	
	int pendingCount = 0;
	
	JSONArray cachedUnits;
	
	int actionType;

	JSONArray warehouseStockWarnArray;
	
	Drawable defaultDrawable;

	AsyncImageLoader imageLoader;
	
	private View padView;
	
	JSONArray initStockArray;

	/**
	 * Rebuilds the unit list from a unit-picker result. Slot 0 is the main unit (ratio 1) and
	 * slots 1 to 3 are the vice units. When a slot already exists in unitJSONArray, that object is
	 * updated in place, so fields not set here (prices, barcode) carry over. The multi-unit branch
	 * needs unitJSONArray to be non-null.
	 */
	private void readUnitsFromIntent(Intent data){
		JSONArray unitJSArray = new JSONArray();
		if(isMultiUnit){
			mainUnitId = data.getStringExtra("MainUnitId");//主单位信息 
			configIndex = data.getIntExtra("IsDecimal", 1);
			mainUnitName = data.getStringExtra("MainUnitName");
			// If both main unit id and name are empty, no main entry is added. The first vice unit
			// then lands at index 0 of the new array.
			if(StringUtil.isStringNotEmpty(mainUnitId) || StringUtil.isStringNotEmpty(mainUnitName)){//主单位ID或名称不为空
				try {
					if(unitJSONArray.length()>0){
						unitJSONArray.getJSONObject(0).put("IsMainUnit", true);
						unitJSONArray.getJSONObject(0).put("UnitId", mainUnitId);
						unitJSONArray.getJSONObject(0).put("UnitRatio", 1);
						unitJSONArray.getJSONObject(0).put("UnitName", mainUnitName);
						unitJSArray.put(unitJSONArray.getJSONObject(0));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("UnitId", mainUnitId);
						unitJSON.put("UnitRatio", 1);
						unitJSON.put("UnitName", mainUnitName);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			vice1UnitId = data.getStringExtra("Vice1UnitId");//副单位1
			// A missing "Time1" extra gives a ratio of 0, not 1.
			vice1Ratio = data.getDoubleExtra("Time1",0);
			viceUnitName1 = data.getStringExtra("ViceUnitName1");
			if(StringUtil.isStringNotEmpty(vice1UnitId)){
				try {
					if(unitJSONArray.length()>1){
						unitJSONArray.getJSONObject(1).put("IsMainUnit", false);
						unitJSONArray.getJSONObject(1).put("UnitId", vice1UnitId);
						unitJSONArray.getJSONObject(1).put("UnitRatio", vice1Ratio);
						unitJSONArray.getJSONObject(1).put("UnitName", viceUnitName1);
						unitJSArray.put(unitJSONArray.getJSONObject(1));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("IsMainUnit", false);
						unitJSON.put("UnitId", vice1UnitId);
						unitJSON.put("UnitRatio", vice1Ratio);
						unitJSON.put("UnitName", viceUnitName1);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			vice2UnitId = data.getStringExtra("Vice2UnitId");//副单位2
			vice2Ratio = data.getDoubleExtra("Time2",0);
			viceUnitName2 = data.getStringExtra("ViceUnitName2");
			if(StringUtil.isStringNotEmpty(vice2UnitId)){
				try {
					if(unitJSONArray.length()>2){
						unitJSONArray.getJSONObject(2).put("IsMainUnit", false);
						unitJSONArray.getJSONObject(2).put("UnitId", vice2UnitId);
						unitJSONArray.getJSONObject(2).put("UnitRatio", vice2Ratio);
						unitJSONArray.getJSONObject(2).put("UnitName", viceUnitName2);
						unitJSArray.put(unitJSONArray.getJSONObject(2));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("IsMainUnit", false);
						unitJSON.put("UnitId", vice2UnitId);
						unitJSON.put("UnitRatio", vice2Ratio);
						unitJSON.put("UnitName", viceUnitName2);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			vice3UnitId = data.getStringExtra("Vice3UnitId");//副单位3
			vice3Ratio = data.getDoubleExtra("Time3",0);
			viceUnitName3 = data.getStringExtra("ViceUnitName3");
			if(StringUtil.isStringNotEmpty(vice3UnitId)){
				try {
					if(unitJSONArray.length()>3){
						unitJSONArray.getJSONObject(3).put("IsMainUnit", false);
						unitJSONArray.getJSONObject(3).put("UnitId", vice3UnitId);
						unitJSONArray.getJSONObject(3).put("UnitRatio", vice3Ratio);
						unitJSONArray.getJSONObject(3).put("UnitName", viceUnitName3);
						unitJSArray.put(unitJSONArray.getJSONObject(3));
					}else{
						JSONObject unitJSON = new JSONObject();
						unitJSON.put("IsMainUnit", false);
						unitJSON.put("UnitId", vice3UnitId);
						unitJSON.put("UnitRatio", vice3Ratio);
						unitJSON.put("UnitName", viceUnitName3);
						unitJSArray.put(unitJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			// These re-read the same extras as above, so the names match the ones stored in the
			// array.
			mainUnitName = data.getStringExtra("MainUnitName");//主单位名称
			viceUnitName1 = data.getStringExtra("ViceUnitName1");//副单位1名称
			viceUnitName2 = data.getStringExtra("ViceUnitName2");//副单位2名称
			viceUnitName3 = data.getStringExtra("ViceUnitName3");//副单位3名称
			unitDropDown.setText(mainUnitName
					+ (StringUtil.isStringEmpty(viceUnitName1) ? "" : ("," + viceUnitName1))
					+ (StringUtil.isStringEmpty(viceUnitName2) ? "" : ("," + viceUnitName2))
					+ (StringUtil.isStringEmpty(viceUnitName3) ? "" : ("," + viceUnitName3))
					,true);
			mainUnitLayout.setVisibility(View.GONE);
			barcodeLayout.setVisibility(View.GONE);
			rankLayout.setVisibility(View.VISIBLE);
			// The price section shows if any one price permission is held or client rank pricing
			// is on.
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) 
					|| BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)
					|| UserLoginInfo.getInstances().isOpenClientRankPrice())
				priceLayout.setVisibility(View.VISIBLE);
			else 
				priceLayout.setVisibility(View.GONE);
		}else {
			mainUnitId = data.getStringExtra("MainUnitId");//主单位信息
			configIndex = data.getIntExtra(UnitListAdapter.PARAM_IsDecimal, 1);
			mainUnitName = data.getStringExtra("MainUnitName");
			unitDropDown.setText(mainUnitName,true);
			priceLayout.setVisibility(View.VISIBLE);
			mainUnitLayout.setVisibility(View.GONE);
			// Clearing the vice ids and names makes later code, such as openPriceSetting, treat
			// this product as single-unit.
			viceUnitName1 = "";
			vice1UnitId = "";
			viceUnitName2 = "";
			vice2UnitId = "";
			viceUnitName3 = "";
			vice3UnitId = "";
			barcodeLayout.setVisibility(View.VISIBLE);
			rankLayout.setVisibility(View.GONE);
			try {
				JSONObject unitJSON = new JSONObject();
				unitJSON.put("UnitId", mainUnitId);
				unitJSON.put("UnitRatio", 1);
				unitJSON.put("IsMainUnit", true);
				unitJSON.put("UnitName", mainUnitName);
				unitJSArray.put(unitJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The array built here drops any old entries beyond the units the result supplied.
		unitJSONArray = unitJSArray;
		LogUtil.d("1234569797", unitJSArray + "");
	}

	/**
	 * Fills the form from unitJSONArray. More than one entry means multi-unit, and entry 0 is
	 * taken as the main unit. unitJSONArray must be non-null. A JSONException on any missing key
	 * skips the rest of the setup, and views already set stay as they are.
	 */
	private void loadUnitsToView(){
		try {
			findViewById(R.id.barcode_top).setVisibility(View.GONE);
			if(unitJSONArray !=null &&  unitJSONArray.length() > 1){
				int length = unitJSONArray.length();
				for(int i = 0;i<length;i++){
					// configIndex ends up holding the IsDecimal of the last entry flagged as main.
					int isMainUnit = unitJSONArray.getJSONObject(i).getInt("IsMainUnit");
					if(1 == isMainUnit)
						configIndex = unitJSONArray.getJSONObject(i).getInt(UnitListAdapter.PARAM_IsDecimal);
				}
				isMultiUnit = true;
				// The multi-unit path reads index 0 and index 1 unconditionally; indexes 2 and 3
				// are read only when present.
				mainUnitId = unitJSONArray.getJSONObject(0).getString("UnitId") ;//主单位信息
				mainUnitName = unitJSONArray.getJSONObject(0).getString("UnitName") ;
				vice1UnitId = unitJSONArray.getJSONObject(1).getString("UnitId") ;
				vice1Ratio = unitJSONArray.getJSONObject(1).getDouble("UnitRatio");
				viceUnitName1 = unitJSONArray.getJSONObject(1).getString("UnitName") ;
				if(unitJSONArray.length() > 2){
					vice2UnitId = unitJSONArray.getJSONObject(2).getString("UnitId") ;
					vice2Ratio = unitJSONArray.getJSONObject(2).getDouble("UnitRatio");
					viceUnitName2 = unitJSONArray.getJSONObject(2).getString("UnitName") ;
				}
				if(unitJSONArray.length() > 3){
					vice3UnitId = unitJSONArray.getJSONObject(3).getString("UnitId") ;
					vice3Ratio = unitJSONArray.getJSONObject(3).getDouble("UnitRatio");
					viceUnitName3 = unitJSONArray.getJSONObject(3).getString("UnitName") ;
				}
				if(subclassType.equals("ViewMerchandiseDetail")){
					unitDropDown.setTextShowArrow(mainUnitName
							+ (StringUtil.isStringEmpty(viceUnitName1) ? "" : ("," + viceUnitName1))
							+ (StringUtil.isStringEmpty(viceUnitName2) ? "" : ("," + viceUnitName2))
							+ (StringUtil.isStringEmpty(viceUnitName3) ? "" : ("," + viceUnitName3)));
				}else {
					unitDropDown.setText(mainUnitName
							+ (StringUtil.isStringEmpty(viceUnitName1) ? "" : ("," + viceUnitName1))
							+ (StringUtil.isStringEmpty(viceUnitName2) ? "" : ("," + viceUnitName2))
							+ (StringUtil.isStringEmpty(viceUnitName3) ? "" : ("," + viceUnitName3))
							, false);
				}

				mainUnitLayout.setVisibility(View.GONE);
				barcodeLayout.setVisibility(View.GONE);
				rankLayout.setVisibility(View.VISIBLE);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) 
						|| BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)
						|| UserLoginInfo.getInstances().isOpenClientRankPrice()){
					priceLayout.setVisibility(View.VISIBLE);
				}else{
					priceLayout.setVisibility(View.GONE);
				}
			}else{
				// Single-unit path. It reads entry 0 with getJSONObject, which throws on an empty
				// array before the length checks below are reached.
				isMultiUnit = false;
				mainUnitId = unitJSONArray.getJSONObject(0).getString("UnitId") ;//主单位信息
				mainUnitName = unitJSONArray.getJSONObject(0).getString("UnitName") ;
				unitDropDown.setText(mainUnitName,false);
				unitDropDown.setClickable(false);
				barcodeLayout.setVisibility(View.GONE);
				TextView lable = (TextView)findViewById(R.id.bar_code_lable);
				TextView multiProperty = (TextView)findViewById(R.id.multi_property);
				TextView stop = (TextView)findViewById(R.id.stop);
				barCodeField = (FormEditText)findViewById(R.id.barcode_nomulti);
				barCodeField.setText(unitJSONArray.getJSONObject(0).getString("BarCode"));
				barCodeField.setState(false,false);
				barCodeField.setVisibility(View.VISIBLE);
				// replaceNullStr keeps a missing barcode from showing as text.
				barCodeEdit.setText(StringUtil.replaceNullStr(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("BarCode")));
				barCodeEdit.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				modelEdit.setGravity(Gravity.RIGHT);
				modelEdit.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("SalePrice") 
										,BaseActivity.MoneyDecimalDigits));
				modelEdit.setState(false,false);
				FormEditText pfPrice = (FormEditText)findViewById(R.id.pf_price);
				pfPrice.setGravity(Gravity.RIGHT);
				pfPrice.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("PFPrice") 
										,BaseActivity.MoneyDecimalDigits));
				pfPrice.setState(false,false);
				FormEditText lsPrice = (FormEditText)findViewById(R.id.low_sale_price);
				lsPrice.setGravity(Gravity.RIGHT);
				lsPrice.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("LowerPrice") 
										,BaseActivity.MoneyDecimalDigits));
				lsPrice.setState(false,false);
				FormEditText hyPrice = (FormEditText)findViewById(R.id.cost_price);
				hyPrice.setGravity(Gravity.RIGHT);
				hyPrice.setText(StringUtil.parseMoneySplitView(unitJSONArray.length() == 0 
						? "" 
								: unitJSONArray.getJSONObject(0).getString("BuyPrice") 
										,BaseActivity.MoneyDecimalDigits));
				hyPrice.setState(false,false);
				barCodeEdit.setEnabled(false);
				if(!UserLoginInfo.getInstances().isOpenClientRankPrice())//没有开通等级价则不显示等级和对应的设置价格
					rankLayout.setVisibility(View.GONE);
				findViewById(R.id.bar_code_btn).setVisibility(View.GONE);
				// Read last, so a missing IsDecimal key fails only after all the fields above are
				// filled.
				configIndex = unitJSONArray.getJSONObject(0).getInt(UnitListAdapter.PARAM_IsDecimal);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in steps. An open photo pad is closed first. The detail view exits at
		// once. Edit screens ask before discarding unsaved input. Returning true consumes the key
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(padVisible){
				contentPad.hidden();
				padVisible = false;
			}
			else {
				if(this.subclassType.equals("ViewMerchandiseDetail"))
				{
					finish();
				}
				else{
					String tip = getResources().getString(R.string.data_no_save_tip);
					confirm(tip, "确认", "取消", this::exitActivity, MerchandiseSaveActivity::dismissDialog);
				}
			}
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	 static final void dismissDialog(DialogInterface dialog, int which) {
	       dialog.dismiss();
	   }
	 
	 final void exitActivity(DialogInterface dialog, int which) {
		 finish();
	 }

	private ContentPad contentPad;
	private boolean panelShown;
	private boolean padVisible;
	private boolean isMultiUnit;
	private LinearLayout barcodeLayout;
	private LinearLayout priceLayout;
	private LinearLayout rankLayout;
	private DropDownView unitDropDown;
	private EditText barCodeEdit;
	private String mainUnitId;
	private String vice1UnitId;
	private String vice2UnitId;
	private String vice3UnitId;
	private String mainUnitName;
	private String viceUnitName1;
	private String viceUnitName2;
	private String viceUnitName3;
	private double vice1Ratio;
	private double vice2Ratio;
	private double vice3Ratio;
	int configIndex;
	private LinearLayout mainUnitLayout;
	private UnitEntity mainUnit;
	private UnitEntity vice1Unit;
	private UnitEntity vice2Unit;
	private UnitEntity vice3Unit;

	/**
	 * The picked image comes back with request code 9.
	 */
	final void pickFromGallery(View view){
		contentPad.hidden();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 9);
	}

	/**
	 * The camera writes the full-size photo to temp.jpg at the root of external storage, and the
	 * result comes back with request code 8. Each capture overwrites the same file.
	 */
	final void takePhoto(View view){
		contentPad.hidden();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
        startActivityForResult(intent, 8);
	}
	
	/**
	 * An empty imagePath also removes the "clear" button the next time the pad is built.
	 */
	final void clearPhoto(View view){
		contentPad.hidden();
		imagePath = "";
		productImageView.setImageResource(R.drawable.default_upload_photo);
	}
	
	final void cancelPhotoPad(View view){
		contentPad.hidden();
		padVisible = false;
	}
	
	/**
	 * A new pad is built on each call, so the "clear" button matches the current imagePath.
	 * padVisible is set after the post, so it is true even before the window is actually added.
	 */
	public void showContextPad()
	{
		contentPad = new ContentPad(this);
		contentPad.addButton("从图库选择", R.drawable.btn_select_photo, this::pickFromGallery, R.color.white);
		contentPad.addButton("拍照", R.drawable.btn_select_photo, this::takePhoto, R.color.white);
		if(StringUtil.isStringNotEmpty(imagePath))
		{
			contentPad.addButton("清除该图片", R.drawable.btn_select_photo, this::clearPhoto, R.color.white);
		}
		contentPad.addButton("取消", R.drawable.btn_cancel, this::cancelPhotoPad, R.color.text_color_two);

		padView = contentPad.setup();
		
		runOnUiThread(()->{
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key focus with the activity, which is why onKeyDown still
        // receives Back and can hide the pad.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, //宽度
                WindowManager.LayoutParams.FILL_PARENT, //高度
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,//类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, //焦点
	            PixelFormat.RGBA_8888
        );
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
		// Alpha 140 of 255 gives a background about 55% opaque.
		padView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
        windowManager.addView(padView, params);
        panelShown = true;
		});
        padVisible = true;
        contentPad.setOutsideTouchEnable(true);
	}

	private FormEditText modelEdit;

	/**
	 * Product type 0 hands the current unit fields to OrderProductPriceActivity. mainUnit and the
	 * three vice UnitEntity fields must already be non-null. Other types open the price screen by
	 * action, passing names and ratios as extras.
	 */
	private void openPriceSetting() {
		if(BusiUtil.getProductType()==0){
			mainUnit.setUnitId(mainUnitId);
			mainUnit.setUnitName(mainUnitName);
			vice1Unit.setUnitName(viceUnitName1);
			vice1Unit.setUnitId(vice1UnitId);
			vice1Unit.setUnitRatio(vice1Ratio);
			vice2Unit.setUnitName(viceUnitName2);
			vice2Unit.setUnitId(vice2UnitId);
			vice2Unit.setUnitRatio(vice2Ratio);
			vice3Unit.setUnitName(viceUnitName3);
			vice3Unit.setUnitId(vice3UnitId);
			vice3Unit.setUnitRatio(vice3Ratio);
			loadUnits();
			// The detail view opens prices read-only with no result expected. Editing uses request
			// code 1000.
			if(subclassType.equals("ViewMerchandiseDetail")){
				OrderProductPriceActivity.launchActivityForDetail(this,
						isMultiUnit,mainUnit,vice1Unit,vice2Unit,vice3Unit);
			}else{
				OrderProductPriceActivity.launchActivityForEdit(this,
						1000,isMultiUnit,
						mainUnit,vice1Unit,vice2Unit,vice3Unit);
			}
		}else{
			Intent intent = new Intent();
			intent.setAction(WiseActions.PriceManage_Action);
			intent.putExtra("MainUnitName", mainUnitName);
			if(subclassType.equals("ViewMerchandiseDetail"))
				intent.putExtra("ShowDetail",true);
			// Vice extras are sent only for slots that have a name, so the receiver finds unused
			// slots absent rather than empty. Ratios travel under the "ViceUnitTimeN" keys, not
			// "TimeN".
			if(StringUtil.isStringNotEmpty(viceUnitName1)){
				intent.putExtra("ViceUnitName1",viceUnitName1);
				intent.putExtra("ViceUnitTime1",vice1Ratio);
			}
			if(StringUtil.isStringNotEmpty(viceUnitName2)){
				intent.putExtra("ViceUnitName2",viceUnitName2);
				intent.putExtra("ViceUnitTime2",vice2Ratio);
			}
			if(StringUtil.isStringNotEmpty(viceUnitName3)){
				intent.putExtra("ViceUnitName3",viceUnitName3);
				intent.putExtra("ViceUnitTime3",vice3Ratio);
			}
			// Uses the same request code 1000 as the type 0 edit path, so both results arrive
			// under one code.
			startActivityForResult(intent,1000);
		}
	}
}
