/*
 * Lets the user record the counted quantity of one product during a stock count, and writes the
 * result into the shared InventoryCountsNewActivity.listData list. initViews reads the product and
 * count extras from the launching Intent and switches between a plain quantity editor and a
 * serial-number panel. showProductInfo then fills the views and attaches the count watcher last.
 * For serial-managed products the static snList comes from the Intent or from the serial-number
 * screen started with request code 2, and the counted quantity is the number of its entries.
 * saveResult validates the quantity, works out overage and shortage against the book quantity,
 * updates the entry at position or adds or merges one when position is -1, and finishes.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 盘点商品编辑页面
public class InventoryProductEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Serial-number entries of the product being edited, shared by saveResult and the count
	 * helpers; it is replaced when the serial-number screen returns and set to null in onDestroy.
	 */
	public static JSONArray snList = null;

	private TitleBarView titleBarView = null;
	String productId = "";
	String realCount = "";
	/**
	 * Index of the edited entry in InventoryCountsNewActivity.listData; -1 means the product is
	 * not yet listed, and saveResult adds it or merges it with an entry that has the same product
	 * id.
	 */
	int position = 0;
	EditText countEdit = null;
	/**
	 * Set while the count watcher changes countEdit itself, so the nested onTextChanged calls
	 * caused by its own setText return at once instead of validating again.
	 */
	boolean inputLocked = false;

	private int snManageType = 0;
	private Button shortBtn = null;
	private Button plusBtn = null;
	private String unitName = "";
	String isDecimal = "";
	/**
	 * Book quantity from the "TakSaveCount" extra, formatted in showProductInfo with the user's
	 * count decimal digits; saveResult compares realCount against it.
	 */
	String saveCount = "";

	private boolean isNewProduct = false; // 是否是新扫描的商品
	private String warehouseId = "";
	private String warehouseName = "";
	private String snManage = "0";
	private String branchName = "";
	private String takRemark = "";

	private FormRemarkEditText  remarkEdit = null;
	String productImageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener reports shakes to messageHandler, which opens the help page; it is
		// registered in onResume and removed in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.inventory_product_edit);
		initViews();
	}

	private void initViews() {
		titleBarView = findViewById(R.id.titleBar);
		productId = getIntent().getStringExtra("ProductId");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		warehouseName = getIntent().getStringExtra("WarehouseName");
		realCount = getIntent().getStringExtra("TakRealCount");
		position = getIntent().getIntExtra("Position", 0);
		unitName = getIntent().getStringExtra("UnitName");
		snManage = getIntent().getStringExtra("SNManage");
		isDecimal = getIntent().getStringExtra("IsDecimal");
		branchName = getIntent().getStringExtra("BranchName");
		countEdit = findViewById(R.id.count);
		if(getIntent().hasExtra("TakRemark")){
			takRemark = getIntent().getStringExtra("TakRemark");
		}

		remarkEdit = findViewById(R.id.remark);
		remarkEdit.setMaxLength(100);

		if (BusiUtil.getProductType() == 2) {// 产品类型为2时隐藏备注
			remarkEdit.setVisibility(View.GONE);
		}

		// Signed decimal keyboard for every unit; whether decimals are allowed is enforced
		// afterwards by the watcher and by saveResult from isDecimal.
		countEdit.setInputType(
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		shortBtn = findViewById(R.id.short_btn);
		plusBtn = findViewById(R.id.plus_btn);

		if (getIntent().hasExtra("IsNewProduct")) {
			isNewProduct = getIntent().getBooleanExtra("IsNewProduct", false);
		}

		titleBarView.setTitle("盘点商品");

		// Only existing entries get the title-bar save button; a newly scanned product is saved
		// through btn_over or btn_continue_scan in the serial-number panel.
		if (!isNewProduct)
			titleBarView.setBtnRightFirst(
					R.drawable.title_finish_btn,
					this::onSaveClick,
					"保存");

		// 启用串号
		if (!snManage.equals("0") && isOpenSn) {
			findViewById(R.id.sn_product).setVisibility(View.VISIBLE);
			findViewById(R.id.normal_product).setVisibility(View.GONE);

			findViewById(R.id.btn_continue_scan).setOnClickListener(this);
			findViewById(R.id.btn_over).setOnClickListener(this);
			findViewById(R.id.sn_product).setOnClickListener(this);

			if (isNewProduct) {
				findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
				findViewById(R.id.delete_product).setVisibility(View.GONE);
			} else {
				findViewById(R.id.llBtn).setVisibility(View.GONE);
				findViewById(R.id.delete_product).setVisibility(View.VISIBLE);
			}

			// When the extra exists but is empty or not valid JSON, snList is left unchanged;
			// without the extra a new empty array is used, so the count shown is 0.
			if (getIntent().hasExtra("SNList")) {
				try {
					if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("SNList")))
						snList = new JSONArray(getIntent().getStringExtra("SNList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				snList = new JSONArray();
			}
			((TextView) findViewById(R.id.real_count)).setText(countSnItems() + "");
		}

		// 删除功能
		findViewById(R.id.delete_product).setOnClickListener(this::onDeleteClick);

		// Also attaches the count watcher, so it must run after countEdit and remarkEdit have been
		// found.
		showProductInfo();

		findViewById(R.id.product_image).setOnClickListener(this::onProductImageClick);

	}

	final void onSaveClick(View v) {
		// The flag is set before saving, so it is already true even when validation fails and the
		// page stays open.
		InventoryCountsNewActivity.ReShow = true;
		saveResult();
	}

	final void onDeleteClick(View v) {
		confirm("确定删除该盘点商品吗?", this::onDeleteConfirmed);
	}

	final void onDeleteConfirmed(DialogInterface dialog, int which) {
		InventoryCountsNewActivity.ReShow = true;
		// remove(int) shifts every later entry down by one index.
		InventoryCountsNewActivity.listData.remove(position);
		baseAct.finish();
	}

	final void onProductImageClick(View v) {
		showProductImage(productImageUrl);
	}


	void saveResult(){
		try {
			JSONArray vArr = new JSONArray();
			double shortCount = 0, overflowCount = 0;

			// The remark is read even when the field is hidden for product type 2; it then still
			// holds the TakRemark extra put there by showProductInfo.
			takRemark = remarkEdit.getText().toString();

			//如果启用串号，从Text获取
			if(isOpenSn && !snManage.equals("0")){
				// In serial-number mode the quantity is the entry count shown in real_count, not
				// the edit field.
				realCount = ((TextView) findViewById(R.id.real_count)).getText().toString();
			}else{
				realCount = countEdit.getText().toString();
			}

			// Validation runs on the edit field's text in both modes; the keys and the type 17 are
			// interpreted by Validator.
			vArr.put(new JSONObject().put(Validator.Param_Tip, "实际数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, countEdit.getText().toString())
					.put(Validator.Param_Type, 17)
			);

			JSONObject retObj = Validator.validatorData(vArr);

			if(!retObj.getBoolean(Validator.Param_CanExecute)){
				alert(retObj.getString(Validator.Param_ErrorMsg));
			}else{

				// Example: with isDecimal "0", a realCount of "2.5" stops here with the alert,
				// while "2" passes.
				if("0".equals(isDecimal) &&  !CommonUtil.checkInt(realCount)){
					alert("单位为 " + unitName + " 时，商品实际数量不能为小数。");
				}else{

					boolean isExist = false;
					Map<String, Object> m_item = null;

					if(position != -1) {//  编辑操作
						m_item = InventoryCountsNewActivity.listData.get(position);

						if(isDecimal.equals("1")){// 支持小数
							double realTempCount = StringUtil.strToDouble(realCount);
							double savedTempCount = StringUtil.strToDouble(saveCount);
							if(realTempCount > savedTempCount){
								// BigDecimal.valueOf uses the double's shortest decimal form, so a
								// real count of 2.5 against a saved count of 1.2 gives an overage
								// of 1.3 instead of 1.2999999999999998; the opposite value stays
								// 0.
								overflowCount = BigDecimal.valueOf(realTempCount).subtract(BigDecimal.valueOf(savedTempCount)).doubleValue();
							}else if(realTempCount < savedTempCount){
								shortCount = BigDecimal.valueOf(savedTempCount).subtract(BigDecimal.valueOf(realTempCount)).doubleValue();
							}
							// Stored as strings here, for example "1.3" and "0.0".
							m_item.put("Overage", overflowCount+"");
							m_item.put("Shortage", shortCount+"");
						}else{
							int realTempCount = StringUtil.StringToInt(realCount);
							int savedTempCount = StringUtil.StringToInt(saveCount);
							int overflowNum = 0;
							int shortNum = 0;

							// When both values are 0, both results stay 0. In serial mode the
							// counts come from the snList entries; otherwise a real count of 7
							// against a saved count of 10 gives Shortage 3 and Overage 0.
							if(realTempCount != 0 || savedTempCount != 0){
								if(isOpenSn && !snManage.equals("0")){
									overflowNum = countOverage();
									shortNum = countShortage();
								}else if(realTempCount > savedTempCount){
									overflowNum = realTempCount - savedTempCount;
								}else if(realTempCount < savedTempCount){
									shortNum = savedTempCount - realTempCount;
								}
							}

							m_item.put("Overage", overflowNum+"");
							m_item.put("Shortage", shortNum+"");
						}
					}else{
						// Without a position, an entry for the same product id is updated in place
						// instead of adding a second one.
						m_item = findExistingItem();
						if(m_item != null)
							isExist = true;
						else {
							// The new entry is built from the launching Intent's extras under the
							// adapter's keys; UnitRatio is fixed at "1" and curUnitId is empty.
							m_item = new HashMap<String, Object>();
							m_item.put(MerchandiseListAdapter.PARAM_ProductId, productId);
							m_item.put(MerchandiseListAdapter.PARAM_ProductName, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductName));
							m_item.put("UnitName",  getIntent().getStringExtra("UnitName"));
							m_item.put(MerchandiseListAdapter.PARAM_BarCode, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_BarCode));
							m_item.put(MerchandiseListAdapter.PARAM_ProductForm, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductForm));
							m_item.put(MerchandiseListAdapter.PARAM_PropertyList, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_PropertyList));
							m_item.put(MerchandiseListAdapter.PARAM_SNManage, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_SNManage));
							m_item.put(MerchandiseListAdapter.PARAM_ProductImg, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductImg));
							m_item.put(MerchandiseListAdapter.PARAM_ProductUnit, getIntent().getStringExtra(MerchandiseListAdapter.PARAM_ProductUnit));
							m_item.put("curUnitId", "");
							m_item.put("curUnitRatio", BusiUtil.getValueFromIntent(getIntent(),"curUnitRatio"));
							m_item.put("UnitRatio", "1");
						}

						// Added or merged entries take overage and shortage only from snList,
						// stored as Integer values, and both are 0 when snList is null.
						m_item.put("Overage", countOverage());
						m_item.put("Shortage", countShortage());
					}

					if (snList!=null){
						// 串号内容
						m_item.put("SNList", snList);
					}
					// 公用的
					m_item.put("TakSaveCount", saveCount);
					m_item.put("TakRealCount", realCount);
					m_item.put("TakRemark", takRemark);

					// Only a new entry is appended; edited and merged entries are maps already in
					// the list, so changing them is enough. The list is created when null, so the
					// first scanned product can be added.
					if (position == -1 && !isExist){
						if (InventoryCountsNewActivity.listData == null) {
							InventoryCountsNewActivity.listData = new ArrayList<>();
						}
						InventoryCountsNewActivity.listData.add(m_item);
					}

					// Reached only after a successful save; after a validation alert the user
					// stays on the page.
					finish();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan that returns the first entry whose PARAM_ProductId string equals productId, or
	 * null when the list is null or empty or has no match.
	 */
	private Map<String, Object> findExistingItem(){
		int listSize = 0;
		if (InventoryCountsNewActivity.listData != null)
			listSize = InventoryCountsNewActivity.listData.size();
		if(listSize != 0){
			for(int i=0; i<InventoryCountsNewActivity.listData.size(); i++){
				String ProductId = InventoryCountsNewActivity.listData.get(i).get(MerchandiseListAdapter.PARAM_ProductId).toString();
				if(productId.equals(ProductId)){
					return InventoryCountsNewActivity.listData.get(i);
				}
			}
		}

		return null;
	}

	private void showProductInfo(){

		// snManageType only controls the serial icon, while the mode switch elsewhere uses the
		// snManage string.
		if(getIntent().hasExtra(PurchasedModifyDataAdapter.PARAM_SNManage)){
			snManageType = StringUtil.StringToInt(
					getIntent().getStringExtra(PurchasedModifyDataAdapter.PARAM_SNManage));
		}
		if(snManageType != 0 && isOpenSn){
			findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
		}

		shortBtn.setVisibility(View.VISIBLE);
		plusBtn.setVisibility(View.VISIBLE);
		countEdit.setEnabled(true);
		shortBtn.setOnClickListener(this::onMinusClick);
		plusBtn.setOnClickListener(this::onPlusClick);

		String productName = getIntent().getStringExtra(PurchasedModifyDataAdapter.PARAM_ProductName);
		((TextView)findViewById(R.id.product_name)).setText(productName);
		remarkEdit.setText(takRemark);
		String productForm =  getIntent().getStringExtra(PurchasedModifyDataAdapter.PARAM_ProductForm);
		((TextView)findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

		// 产品类型为2时隐藏属性
		if (BusiUtil.getProductType() == 2) {
			findViewById(R.id.attribute_ll).setVisibility(View.GONE);
		}else{
			String attribute = "";
			if(getIntent().hasExtra(PurchasedModifyDataAdapter.PARAM_PropertyList)){
				attribute =  getIntent().getStringExtra(PurchasedModifyDataAdapter.PARAM_PropertyList);
			}
			findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(attribute)));
		}

		TextView product_stockCount = (TextView)findViewById(R.id.product_stockCount);
		String stockCount = "";
		// The book quantity is formatted to the user's decimal digits before display, and
		// saveResult later compares against this formatted value.
		saveCount = getIntent().getStringExtra("TakSaveCount");
		//如果是小数，保留几位小数
		saveCount = StringUtil.getCountByUnit(saveCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
		stockCount = saveCount + getIntent().getStringExtra("UnitName");
		String barCode = "";
		//普通商品
		if (snManage.equals("0")){
			// For a plain product, IsMain "0" shows the chosen sub-unit's barcode and ratio, and
			// "1" uses the main barcode; any other value leaves the barcode empty.
			String IsMainUnit=getIntent().getStringExtra("IsMain");
			if ("0".equals(IsMainUnit)) {
				barCode = getIntent().getStringExtra("curBarCode");
				// This local shadows the field, and this.unitName stays the base unit, so
				// curUnitName "box", ratio "12" and unit "pcs" display "1box=12pcs".
				String unitName = getIntent().getStringExtra("curUnitName");
				String unitRatio = getIntent().getStringExtra("curUnitRatio");
				if (!getIntent().hasExtra("Iscopy")) {
					findViewById(R.id.ratio_info).setVisibility(View.VISIBLE);
					findViewById(R.id.tips_ahout_count).setVisibility(View.VISIBLE);
					// Marks the book quantity as counted in the base unit while the entry uses a
					// sub-unit.
					stockCount = stockCount + "(基本单位)";
				}
				((TextView) findViewById(R.id.vice_unit_name)).setText(unitName);
				((TextView) findViewById(R.id.Unit_ratio_str)).setText(1 + unitName + "="+unitRatio+this.unitName);
			} else if ("1".equals(IsMainUnit)){
				barCode = StringUtil.replaceNullStr(
						BusiUtil.getValueFromIntent(getIntent(),MerchandiseListAdapter.PARAM_BarCode));
			}
		}else if(!snManage.equals("0") && isOpenSn){//启用串号
			barCode = StringUtil.replaceNullStr(
					getIntent().getStringExtra(MerchandiseListAdapter.PARAM_BarCode));
		}

		((TextView)findViewById(R.id.barcode)).setText(StringUtil.replaceNullStr(barCode));
		if("1".equals(isDecimal)){//如果是小数，保留几位小数,切记考虑double精度的问题
			String numStr = stockCount;
			// Removes the number to get the unit text, then removes the unit to get the number
			// back; replaceAll treats saveCount as a regex, in which "." matches any character.
			// For example, "3.50kg" yields "kg" and "3.50".
			String unitName = stockCount.replaceAll(saveCount,"");
			numStr = numStr.replace(unitName,"");
			product_stockCount.setText(StringUtil.formatCount(StringUtil.strToDouble(numStr), UserLoginInfo.getInstances().getCountDecimalDigits())+unitName);
		}else{
			product_stockCount.setText(stockCount);
		}

		// The field is filled before the watcher is attached, so this initial text is not checked
		// and shows no toast.
		countEdit.setText(StringUtil.getCountByUnit(realCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));

		productImageUrl =  getIntent().getStringExtra(PurchasedModifyDataAdapter.PARAM_ProductImg);

		ImageView productImage = (ImageView)findViewById(R.id.product_image);

		// Without an image URL the image row is hidden for plain products but kept in
		// serial-number mode.
		if(StringUtil.isStringNotEmpty(productImageUrl))
			new AsyncImageLoader(this,isHidePicture).loadDrawableByPicasso(productImage, productImageUrl, R.drawable.no_photo);
		else {
			if (snManage.equals("0") || !isOpenSn) {
				findViewById(R.id.product_image_ll).setVisibility(View.GONE);
			}
		}

		// Must come last, or the setText calls above would run through the watcher.
		bindCountWatcher();
	}

	final void onMinusClick(View v) {
		// Empty text becomes "0"; otherwise 1 is subtracted and the result reformatted, so "2.5"
		// becomes "1.5". The result can go below zero, and any parse failure resets to "0". The
		// new text passes through the watcher, which updates realCount.
		String m_num = countEdit.getText().toString();
		try {
			if(StringUtil.isStringEmpty(m_num)){
				countEdit.setText("0");
			}else{
				double m_temp_num =  StringUtil.strToDouble(m_num);
				countEdit.setText(StringUtil.getCountByUnit(m_temp_num - 1, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			}
		}catch (Exception e){
			countEdit.setText("0");
		}
	}

	final void onPlusClick(View v) {
		// Mirrors onMinusClick: empty or unparsable text becomes "1", otherwise the value plus 1.
		String m_num = countEdit.getText().toString();
		try {
			if(StringUtil.isStringEmpty(m_num)){
				countEdit.setText("1");
			}else{
				double m_temp_num =  StringUtil.strToDouble(m_num);
				countEdit.setText(StringUtil.getCountByUnit(m_temp_num + 1, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			}

		}catch (Exception e){
			countEdit.setText("1");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	private void bindCountWatcher(){
		countEdit.addTextChangedListener(new TextWatcher() {
			 // Text before the latest change, saved in beforeTextChanged and restored when a
			 // decimal point is typed for a whole-number unit.
			 String previousText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(!inputLocked){
					inputLocked = true;

					 // For a whole-number unit the text is rolled back and the cursor moved to the
					 // end; inputLocked keeps the rollback's own change event from being checked
					 // again.
					 if(!isDecimal.equals("1") && s.toString().contains(".")){
						AndroidUtil.showToastMessage(InventoryProductEditActivity.this, "单位为 "+unitName+" 时，不允许输入小数", 1);
						 countEdit.setText(previousText);
						 Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
						 inputLocked = false;
					 }else{
						 // Empty text is accepted without touching realCount, which keeps its last
						 // valid value.
						 if(StringUtil.isStringEmpty(countEdit.getText().toString())){
							 inputLocked = false;
						 }else{

							//限制输入的小数点位数
							 if(StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(),
						                UserLoginInfo.getInstances().getCountDecimalDigits())){
								 // Text with too many decimal places is cut to the allowed digits;
								 // realCount is not updated in this branch.
								 String validResult = countEdit.getText().toString();
								 alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+
											UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
								 countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(validResult, UserLoginInfo.getInstances().getCountDecimalDigits()));
								 Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());

							 }else if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit.getText().toString())
									 && !"-".equals(countEdit.getText().toString())
							 ){
								 // A lone "-" is let through so that a negative number can be
								 // typed; other text that fails the check only shows a toast and
								 // stays in the field.
								 AndroidUtil.showToastMessage(InventoryProductEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
							 }else{
								 // Only text that passes every check updates realCount.
								 realCount = countEdit.getText().toString();
							 }
							 inputLocked = false;
						}
					 }
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the serial-number screen started from onClick, and its result replaces
		// snList whole.
		if(data!=null&&requestCode == 2) {
			if (data != null && data.hasExtra("SNList")) {

				String snListRet = data.getStringExtra("SNList");
				try {
					    // On bad JSON the previous snList is kept and the count shown is
					    // recomputed from it.
					    snList = new JSONArray(snListRet);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (snList != null) {
					((TextView) findViewById(R.id.real_count)).setText(countSnItems() + "");
				}
			}
		}
	}

	/**
	 * Counts entries with IsDel "0" and a SerialType of "1" or empty. For (SerialType, IsDel)
	 * entries (1,"0"), (2,"0") and (2,"1") the result is 1. IsDel is read through
	 * BusiUtil.getValue, and a missing SerialType throws, so that entry is skipped.
	 */
	private int countOverage() {
		int count = 0;
		if (snList != null) {
			for (int i = 0; i < snList.length(); i++) {
				try {
					JSONObject ogj = snList.getJSONObject(i);
					String SerialType = ogj.getString("SerialType");
					String isDel = BusiUtil.getValue(ogj, "IsDel");
					if ("0".equals(isDel)) {
						if (SerialType.equals("1") || StringUtil.isStringEmpty(SerialType)) {
							count++;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}
	/**
	 * Counts entries with IsDel "0" and SerialType "2"; a missing key throws and that entry is
	 * skipped. The three entries above give 1.
	 */
	private int countShortage() {
		int count = 0;
		if (snList != null) {
			for (int i = 0; i < snList.length(); i++) {
				try {
					JSONObject ogj = snList.getJSONObject(i);
					String SerialType = ogj.getString("SerialType");
					String isDel = ogj.getString("IsDel");
					if ("0".equals(isDel)) {
						if (SerialType.equals("2")) {
							count++;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}
	// 只统计字段齐全的串号
	private int countSnItems() {
		// Counts entries whose SerialType is not "2", whatever their IsDel; the three entries
		// above give 1.
		int snItemCount = 0;
		if (snList != null) {
			for (int i = 0; i < snList.length(); i++) {
				try {
					JSONObject ogj = snList.getJSONObject(i);
					String SerialType = ogj.getString("SerialType");
					String isDel = ogj.getString("IsDel");
					// Only entries that are not deleted or missing (SerialType other than "2") are
					// counted. Entries missing either key throw and are skipped.
					if (!"2".equals(SerialType)) {
						snItemCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return snItemCount;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// GrowingIO click hook, called first for every click.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			// 完成保存
			case R.id.btn_over:
				InventoryCountsNewActivity.ReShow = true;
				saveResult();
				break;
			case R.id.btn_continue_scan:
				// Continue-scan also sets isSkipToScan before saving.
				InventoryCountsNewActivity.ReShow = true;
				InventoryCountsNewActivity.isSkipToScan = true;
				saveResult();
				break;
			case R.id.sn_product:
				// Opens the serial-number screen by action. SNList is passed only when non-empty,
				// and IsEditInventoryDraft only when the launching Intent has a non-empty
				// TakBillId. The result returns to onActivityResult with request code 2.
				Intent intent = new Intent();
				intent.putExtra("ProductId", productId);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("WarehouseName", warehouseName);
				intent.putExtra("BranchName", branchName);
				if (snList != null && snList.length()>0) {
					intent.putExtra("SNList", snList.toString());
				}
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromIntent(getIntent(),"TakBillId"))){
					intent.putExtra("IsEditInventoryDraft", true);
				}
				intent.setAction(WiseActions.InventorySNManage_Action);

				startActivityForResult(intent, 2);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the static list keeps the next opened product from inheriting these entries.
		snList = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When sensorManager is null, no shake listener is registered.
		if(sensorManager!=null){
			Sensor sensor_s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorEventListener, sensor_s, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	@Override
	protected void onStop(){
		super.onStop();
		if(sensorManager!=null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction(){
		Intent intent = new Intent();
		// Opens the help page for the stock-count product module.
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Inventory_Product);
		startActivity(intent);
	}

	// 摇一摇打开帮助页面
	Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					// No help page is opened while IsOpenHelpPage is true.
					if(!IsOpenHelpPage){
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};
}
