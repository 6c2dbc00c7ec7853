/*
 * Shows a detail card for one product found by scanning a serial number, with continue-scan and
 * done buttons that drive the host NotOpenWarehouseSaleCaptureActivity. createDialog stores a new
 * dialog in a public static field, sets its width to 95% of the screen, and bindViews hides the
 * count row, total and price-picker row and wires both buttons. setData then fills the image,
 * price, name, form, properties, scanned code and stock with unit. Both buttons dismiss the static
 * dialog and call continueScan or finishScan on the host, so the context passed in must be that
 * activity.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.NotOpenWarehouseSaleCaptureActivity;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONObject;

public class SelectSingleProductBySerialDialog extends Dialog implements View.OnClickListener {
    /**
     * Static and overwritten by each constructor, so it refers to the context of the last dialog
     * built.
     */
    private static Context appContext;
	/**
	 * finishScanning, continueScanning and the picture-hiding step in setData all go through this
	 * field.
	 */
	public static SelectSingleProductBySerialDialog selectSingleProductBySerialDialog = null; // 扫码商品详情弹窗
	private ImageView productImage = null;
	private TextView productName, productForm, productProperty, barcodeText, countAndUnitView;
	private FormEditText priceEdit;

    public SelectSingleProductBySerialDialog(Context context) {
		super(context);

        appContext = context;
    }

    public SelectSingleProductBySerialDialog(Context context, int theme) {
		super(context, theme);

        appContext = context;
    }

	/**
	 * 创建SelectSingleProductBySerialDialog
	 * @param context
	 * @return
	 */
    public static SelectSingleProductBySerialDialog createDialog(Context context) {
		View dialoglayout = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.scan_product_dialog_layout, null);
		selectSingleProductBySerialDialog = new SelectSingleProductBySerialDialog(context, R.style.CustomProgressDialog);
		selectSingleProductBySerialDialog.setCancelable(false);
		selectSingleProductBySerialDialog.setContentView(dialoglayout);
		selectSingleProductBySerialDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Integer division first: a 720-pixel screen gives 720/100 = 7, times 95 = 665 pixels.
		selectSingleProductBySerialDialog.getWindow().getAttributes().width = (AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 100 * 95);
		selectSingleProductBySerialDialog.bindViews();
		return selectSingleProductBySerialDialog;
	}

	/**
	 * 界面绑定
	 */
	private void bindViews() {
		// Hides the count row, the total and the price-picker row so only the price field stays
		// visible.
		findViewById(R.id.count_LL).setVisibility(View.GONE);
		findViewById(R.id.totalAmt).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.barcode_icon_iv)).setImageResource(R.drawable.sn_icon_oblique);
		priceEdit = (FormEditText) findViewById(R.id.price);
		priceEdit.setState(false, false);
		findViewById(R.id.ll_select_price).setVisibility(View.GONE);
		productImage = (ImageView) findViewById(R.id.product_image);
		productName = (TextView) findViewById(R.id.product_name);
		productForm = (TextView) findViewById(R.id.product_form);
		productProperty = (TextView) findViewById(R.id.product_property);
		barcodeText = (TextView) findViewById(R.id.barcode_text);
		countAndUnitView = (TextView) findViewById(R.id.count_and_unit_name);
		findViewById(R.id.btn_continue_scan).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	public void setData(JSONObject productJson, String barcodeValue, boolean useSalePrice){
		String imagePath = BusiUtil.getValue(productJson, "ProductImg");
		if (BaseActivity.isHidePicture) { // 无图模式
			// Picture-free mode hides the whole image area rather than loading a placeholder.
			selectSingleProductBySerialDialog.findViewById(R.id.img_ll).setVisibility(View.GONE);
		} else { // 图片是否满足加载条件
			if (StringUtil.isStringNotEmpty(imagePath)) {
				AsyncImageLoader loader = new AsyncImageLoader(appContext, BaseActivity.isHidePicture);
				loader.loadDrawableByPicasso(productImage, imagePath, R.drawable.no_photo);
			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}
		// Retail mode shows SalePrice and wholesale shows PFPrice, formatted to MoneyDecimalDigits
		// places.
		if(useSalePrice){
			priceEdit.setText(StringUtil.parseMoneyEdit(BusiUtil.getValue(productJson, "SalePrice"), BaseActivity.MoneyDecimalDigits));
		} else {
			priceEdit.setText(StringUtil.parseMoneyEdit(BusiUtil.getValue(productJson, "PFPrice"), BaseActivity.MoneyDecimalDigits));
		}
		String specialPrice = BusiUtil.getValue(productJson, "SpecialPrice");
		// A non-empty SpecialPrice overwrites the price just set and shows the tip view.
		if (StringUtil.isStringNotEmpty(specialPrice)) {
			priceEdit.setText(StringUtil.parseMoneyEdit(specialPrice, BaseActivity.MoneyDecimalDigits));
			findViewById(R.id.tv_product_tip).setVisibility(View.VISIBLE);
		}
		productName.setText(BusiUtil.getValue(productJson, "ProductName"));
		productForm.setText(StringUtil.replaceNullStr(BusiUtil.getValue(productJson, "ProductForm")));
		productProperty.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(BusiUtil.getValue(productJson, "PropertyList"))));
		barcodeText.setText(barcodeValue);
		// Stock count and unit are joined with no separator, so "12" and "pcs" show as "12pcs".
		countAndUnitView.setText(BusiUtil.getValue(productJson, "CurStoreCount") + BusiUtil.getValue(productJson, "MainUnitName"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_continue_scan) {
			continueScanning();
		} else if (id == R.id.btn_done) {
			finishScanning();
		}
	}

	/**
	 * 完成扫描
	 */
	private void finishScanning() {
		// Dismisses first, then tells the host to finish scanning.
		SelectSingleProductBySerialDialog.selectSingleProductBySerialDialog.dismiss();
		((NotOpenWarehouseSaleCaptureActivity) appContext).finishScan();
	}

	/**
	 * 继续扫描
	 */
	private void continueScanning() {
		((NotOpenWarehouseSaleCaptureActivity) appContext).continueScan();
		// The host is told to continue scanning before the dialog is dismissed.
		SelectSingleProductBySerialDialog.selectSingleProductBySerialDialog.dismiss();
	}
}
