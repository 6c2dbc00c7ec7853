/*
 * Shows a centered, non-cancelable dialog describing one product found by a serial-number scan,
 * then hands control back to the scanning activity. createDialog inflates the layout, sizes the
 * window and calls initViews to bind the widgets and hook up both buttons. The caller must then
 * call setData to fill in the image, price, name, form, properties, serial and stock. Either
 * button dismisses the dialog and calls back into the NotOpenWarehouseSaleCaptureActivity held in
 * context, asking it to finish or to continue scanning.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.NotOpenWarehouseSaleCaptureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONObject;

/**
 *  扫描序列号商品 弹出选择商品dialog
 */
public class SelectSingleProductBySerialDialog extends Dialog implements View.OnClickListener {
	/**
	 *  构造方法
	 */
	public SelectSingleProductBySerialDialog(Context context) {
		super(context);
		// The button handlers cast context to NotOpenWarehouseSaleCaptureActivity, so the dialog
		// must be built from that activity.
		this.context = context;
	}

	/**
	 * Themed variant used by createDialog; like the other constructor, it keeps context for the
	 * button callbacks.
	 */
	public SelectSingleProductBySerialDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Held so the buttons can reach the capture activity and so setData can build its image
	 * loader.
	 */
	private Context context = null;

	//商品图片
	private ImageView productImage = null;
	private TextView productName;
	private TextView productForm;
	private TextView productProperty;
	private TextView barcodeText;
	private TextView countAndUnitName;   //商品库存及主单位
	private FormEditText priceField;

	/**
	 * Inflation and the screen width both go through the static BaseActivity.baseAct, so it must
	 * be set before this is called; pcontext is only the context the dialog itself runs on.
	 */
	public static SelectSingleProductBySerialDialog createDialog(Context pcontext){
		//获得layout
		View singleDialogColorSelect =
				BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.scan_product_dialog_layout, null);
		SelectSingleProductBySerialDialog selectSingleProductBySerialDialog = new SelectSingleProductBySerialDialog(pcontext, R.style.CustomProgressDialog);
		selectSingleProductBySerialDialog.setCancelable(false);
		selectSingleProductBySerialDialog.setContentView(singleDialogColorSelect);
		selectSingleProductBySerialDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Integer division runs before the multiply, so the width drops to whole hundredths: a
		// 1080-pixel screen gives 1080 / 100 = 10, then 10 * 95 = 950 pixels.
		selectSingleProductBySerialDialog.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct)  / 100 * 95;

		selectSingleProductBySerialDialog.initViews();

		return selectSingleProductBySerialDialog;
	}

	/**
	 * Must run after setContentView, since every findViewById here searches the inflated layout;
	 * it hides the quantity and total rows and the price picker row.
	 */
	private void initViews() {
		findViewById(R.id.count_LL).setVisibility(View.GONE);
		findViewById(R.id.totalAmt).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.barcode_icon_iv)).setImageResource(R.drawable.sn_icon_oblique);

		priceField = (FormEditText) findViewById(R.id.price);
		priceField.setState(false, false);
		findViewById(R.id.ll_select_price).setVisibility(View.GONE);

		productImage = (ImageView) findViewById(R.id.product_image);
		productName = (TextView) findViewById(R.id.product_name);
		productForm = (TextView) findViewById(R.id.product_form);
		productProperty = (TextView) findViewById(R.id.product_property);
		barcodeText = (TextView) findViewById(R.id.barcode_text);
		countAndUnitName = (TextView) findViewById(R.id.count_and_unit_name);

		findViewById(R.id.btn_continue_scan).setOnClickListener(this);
		// The done button's id comes from the com.jph.takephoto R class, and onClick matches
		// against that same id.
		findViewById(com.jph.takephoto.R.id.btn_done).setOnClickListener(this);
	}

    /**
     * 设置数据
     * @param productInfoObj   商品数据
     * @param sn               序列号
     * @param isStrategySale true 时显示 SalePrice，否则显示 PFPrice
     */
	public void setData(JSONObject productInfoObj, String sn, boolean isStrategySale){
		//设置图片
		String productImgPath = BusiUtil.getValue(productInfoObj, "ProductImg");
		// When pictures are hidden globally, the whole image row is removed and no load is
		// started.
		if (BaseActivity.isHidePicture){
			findViewById(R.id.img_ll).setVisibility(View.GONE);
		}else{
			if(StringUtil.isStringNotEmpty(productImgPath)){
				// A new loader is made on each call and fetches the image through Picasso, with
				// no_photo as the fallback drawable.
				AsyncImageLoader imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
				imageLoader.loadDrawableByPicasso(productImage, productImgPath, R.drawable.no_photo);
			}else{
				productImage.setImageResource(R.drawable.no_photo);
			}

		}


		// The base price is SalePrice under strategy sale and PFPrice otherwise, formatted to
		// BaseActivity.MoneyDecimalDigits places.
		if(isStrategySale){
			priceField.setText(StringUtil.parseMoneyEdit(BusiUtil.getValue(productInfoObj, "SalePrice"),BaseActivity.MoneyDecimalDigits));
		}else{
			priceField.setText(StringUtil.parseMoneyEdit(BusiUtil.getValue(productInfoObj, "PFPrice"),BaseActivity.MoneyDecimalDigits));
		}
		//有特价时优先显示特价
		String specialPrice = BusiUtil.getValue(productInfoObj,"SpecialPrice");
		// A non-empty SpecialPrice overwrites the base price just set and shows the tip view; for
		// example, SalePrice 10 with SpecialPrice 8 shows 8.
		if(StringUtil.isStringNotEmpty(specialPrice)){
			priceField.setText(StringUtil.parseMoneyEdit(specialPrice,BaseActivity.MoneyDecimalDigits));
			findViewById(R.id.tv_product_tip).setVisibility(View.VISIBLE);
		}
		//设置商品名称、属性、序列号、数量和主单位。
		productName.setText(BusiUtil.getValue(productInfoObj, "ProductName"));
		productForm.setText(StringUtil.replaceNullStr(BusiUtil.getValue(productInfoObj, "ProductForm")));
		productProperty.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(BusiUtil.getValue(productInfoObj, "PropertyList"))));
		barcodeText.setText(sn);
		// Stock and unit are joined with no separator, so a CurStoreCount of 12 and a MainUnitName
		// of pcs show as 12pcs.
		countAndUnitName.setText(BusiUtil.getValue(productInfoObj, "CurStoreCount") + BusiUtil.getValue(productInfoObj, "MainUnitName"));
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to VdsAgent before dispatching by view id; ids other than the two
		// buttons do nothing.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			//完成
			case com.jph.takephoto.R.id.btn_done:
				finishScanning();
				break;
			//继续扫描
			case R.id.btn_continue_scan:
				continueScanning();
				break;
		}
	}

	//关闭对话框并结束扫描
	private void finishScanning(){
		// Dismisses first, then asks the activity to finish scanning.
		dismiss();
		((NotOpenWarehouseSaleCaptureActivity) context).finishScan();
	}

	//继续扫描
	private void continueScanning() {
		((NotOpenWarehouseSaleCaptureActivity) context).continueScan();
		// Here the order is reversed: the activity resumes scanning before the dialog is
		// dismissed.
		dismiss();
	}
}
