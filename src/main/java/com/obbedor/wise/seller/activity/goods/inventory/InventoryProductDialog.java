/*
 * Builds and drives a centered, non-cancelable dialog where a seller enters a counted quantity for
 * one product. createDialog inflates the layout and keeps the new dialog in a static field.
 * initAllViews must run next, because it looks up every view through that static instance and
 * attaches the input watcher. setAllText then fills the labels and seeds the edit box, while the
 * caller wires the exposed save, cancel and plus/minus controls.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class InventoryProductDialog extends Dialog {

	private TextView productNameView = null;
	private TextView productFormView = null;
	private TextView productPropertyView = null;
	private TextView countAndUnitNameView = null;
	private EditText realCountEdit = null;
	private ImageView minusCountImg = null;
	private ImageView plusCountImg = null;
	private LinearLayout minusCountLayout = null;
	private LinearLayout plusCountLayout = null;
	private Button saveBtn = null;
	private Button cancelBtn = null;
	private ImageView productImage = null;
	/**
	 * Only "1" makes isDecimal true; the watcher rejects a dot only when the flag is exactly "0".
	 */
	private String unitDecimalFlag = "0";
	private String unitName = "";
	/**
	 * Cleared by setAllText while it seeds the edit box, so the watcher does not check or rewrite
	 * that programmatic value.
	 */
	private boolean listeningToChanges = true;
	/**
	 * Shared across all dialogs, so the most recently created dialog is the one initAllViews reads
	 * its views from.
	 */
	private static InventoryProductDialog instance = null;
	/**
	 * The watcher casts this context to BaseActivity when showing the decimal-digit alert.
	 */
	private static Context activityContext = null;

	public InventoryProductDialog(Context context) {
		super(context);
		activityContext = context;
	}

	/**
	 * Unlike the one-argument constructor, this does not set activityContext; createDialog sets it
	 * before calling here.
	 */
	public InventoryProductDialog(Context context, int theme) {
		super(context, theme);
	}

	public static InventoryProductDialog createDialog(Context context) {
		activityContext = context;
		LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
		View dialogView = inflater.inflate(
				R.layout.inventory_product_dialog_layout, null);

		instance = new InventoryProductDialog(context,
				R.style.CustomProgressDialog);
		instance.setCancelable(false);
		instance.setContentView(dialogView);  
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;  
		// Integer division runs first: on a 1080-pixel-wide screen this gives 1080 / 10 * 9 = 972,
		// about 90 percent.
		instance.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 9;   

		return instance;
	}

	/**
	 * 初始化所有元素
	 */
	public void initAllViews(){

		productNameView = (TextView) instance.findViewById(R.id.product_name);
		productFormView = (TextView) instance.findViewById(R.id.product_form);
		productPropertyView = (TextView) instance
				.findViewById(R.id.product_property);
		countAndUnitNameView = (TextView) instance
				.findViewById(R.id.count_and_unit_name);
		realCountEdit = (EditText) instance.findViewById(R.id.real_count);
		realCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		saveBtn = (Button) instance.findViewById(R.id.btn_save);
		cancelBtn = (Button) instance.findViewById(R.id.btn_cancel);
		minusCountImg = (ImageView) instance.findViewById(R.id.minus_count_Img);
		plusCountImg = (ImageView) instance.findViewById(R.id.plus_count_Img);
		minusCountLayout = (LinearLayout) instance
				.findViewById(R.id.minus_count);
		plusCountLayout = (LinearLayout) instance.findViewById(R.id.plus_count);
		productImage = (ImageView) instance.findViewById(R.id.product_image);
		
		// Product type 2 hides the whole property row.
		if(2 == BusiUtil.getProductType()){
			instance.findViewById(R.id.product_property_ll).setVisibility(View.GONE);
		}

		realCountEdit.addTextChangedListener(new TextWatcher() {
			String previousText = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { // 文本改变之前执行
				previousText = s.toString();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int count,
					int after) { // 文本改变的时候执行
				if(listeningToChanges){
					// Input with a dot while the unit forbids decimals is cut at the first dot,
					// e.g. "12.5" becomes "12". The setText fires this watcher again, but the
					// shorter text no longer holds a dot.
					if(s.toString().contains(".") && unitDecimalFlag.equals("0")){
						AndroidUtil.showToastMessage(activityContext, "单位为 " + unitName + " 时，不允许输入小数", 1);
						realCountEdit.setText(s.toString().substring(0, s.toString().indexOf(".")));
						// setText resets the caret, so it is moved back to the end for further
						// typing.
						Selection.setSelection(realCountEdit.getText(), realCountEdit.getText().toString().length());
					}else if (StringUtil.isCountDecimalDigitsOverSetting(realCountEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits()))
					{
						((BaseActivity)activityContext).alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+ UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
						// The text is reformatted to the configured number of decimal digits; this
						// setText also triggers the watcher again on the new text.
						realCountEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(realCountEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
						Selection.setSelection(realCountEdit.getText(), realCountEdit.getText().toString().length());
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) { // 文本改变之后执行
			}
		});
		
	}
	
	public Button getSaveBtn(){
		return saveBtn;
	}

	public Button getCancelBtn(){
		return cancelBtn;
	}
	
	public LinearLayout getMinusCountLL(){
		return minusCountLayout;
	}
	
	public LinearLayout getPlusCountLL(){
		return plusCountLayout;
	}
	
	/**
	 * 设置所有基础信息
	 * @param productName
	 * @param productForm
	 * @param productProperty
	 * @param countAndUnitName
	 * @param minCount
	 * @param imageUrl
	 * @param unitDecimalFlag
	 */
	public void setAllText(String productName,String productForm,String productProperty,String countAndUnitName,
			String minCount,String imageUrl, String unitDecimalFlag){
		// The unit is whatever remains after removing minCount, read as a regular expression, e.g.
		// "5箱" with minCount "5" gives "箱". Removing that unit from the label then leaves "5" as
		// count.
		String unitName = countAndUnitName.replaceAll(minCount, "");
		String count = StringUtil.replaceNullStr(
				countAndUnitName.replace(unitName, ""), "0");
		String realCount = StringUtil.replaceNullStr(minCount, "0");
		productNameView.setText(productName);
		productFormView.setText(StringUtil.replaceNullStr(productForm));
		productPropertyView.setText(StringUtil
				.replaceNullStr(BusiUtil.formatPropertyList(productProperty)));

		// With no image URL the image view is hidden rather than left empty.
		if (StringUtil.isStringNotEmpty(imageUrl)) {
			new AsyncImageLoader(activityContext, BaseActivity.isHidePicture)
					.loadDrawableByPicasso(productImage, imageUrl, null);
		} else
			productImage.setVisibility(View.GONE); 

		this.unitDecimalFlag = unitDecimalFlag;
		this.unitName = unitName;

		// The label shows count formatted by the unit flag and the user's decimal setting,
		// followed by the unit name.
		countAndUnitNameView.setText(StringUtil.getCountByUnit(count, unitDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits())
				+ unitName);

		// Listening is switched off only around the seeding setText and restored right after it.
		listeningToChanges = false;
		realCountEdit.setText(StringUtil.getCountByUnit(realCount, unitDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
		listeningToChanges = true;
	}
	
	public String getRealCount(){
		return realCountEdit.getText().toString();
	}
	
	/**
	 * The watcher stays active here, so a value passed in can be cut or reformatted just like
	 * typed input.
	 */
	public void setRealCount(String count){
		realCountEdit.setText(count);
	}
	
	public boolean isDecimal(){
		return this.unitDecimalFlag.equals("1") ? true : false;
	}
	
	public String getUnitName(){
		return this.unitName;
	}
}
