/*
 * Shows one scanned product in a centered dialog that cannot be cancelled, then returns control to
 * the scanning activity. show builds the dialog, stores it in the static instance, sizes it and
 * finds its views. bindProduct then fills those views from a product JSON object and a barcode.
 * The two buttons either resume scanning or finish it by calling back into the context activity,
 * and they dismiss through the static instance.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.NotOpenWarehouseSaleCaptureActivity;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONObject;

public class ScanProductDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * The context this dialog was built with. The scan callbacks cast
	 * it, so it must be a NotOpenWarehouseSaleCaptureActivity.
	 */
	private Context context = null;
	
	/**
	 * Holds only the dialog from the latest show(), until its window is detached. Hiding the image and dismissing go through
	 * this field, not this.
	 */
	public static ScanProductDialog instance;
	
	private FormEditText priceEditText;
	private ImageView productImage = null;
	private TextView productNameView;
	private TextView productFormView;
	private TextView propertyView;
	private TextView barcodeView;
	private TextView countAndUnitView;
	
	/**
	 * Both the theme and the context come from the caller; show passes a dialog style along with
	 * its own context argument.
	 */
	public ScanProductDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the static only while it still points here, so a dialog detached after a newer
		// show leaves the newer one in place.
		if (instance == this) {
			instance = null;
		}
	}

	public static ScanProductDialog show(Context context)
	{
		// The layout is inflated through the shared base activity rather than the given context,
		// so that static activity must be non-null.
		View view = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.scan_product_dialog_layout, null);
		// Each call replaces instance with a fresh dialog; any earlier dialog is not dismissed
		// here.
		instance = new ScanProductDialog(context, R.style.CustomProgressDialog);
		// Back press cannot close it, so the user leaves through the two buttons.
		instance.setCancelable(false);
		instance.setContentView(view);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		// Multiplication runs first: a 1080 px screen gives 1080*95 = 102600, then /100 = 1026.
		instance.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct)
				*95/100;
		// Must follow setContentView, because initViews looks its views up in that layout and
		// would otherwise get null views.
		instance.initViews();
		
		return instance;
	}

	private void initViews()
	{
		// Count and total areas are hidden; this dialog shows only price, product details and
		// stock.
		findViewById(R.id.count_LL).setVisibility(View.GONE);
		findViewById(R.id.totalAmt).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.barcode_icon_iv)).setImageResource(R.drawable.sn_icon_oblique);
		
		priceEditText = (FormEditText)findViewById(R.id.price);
		priceEditText.setState(false,false);
		productImage = (ImageView)findViewById(R.id.product_image);
		productNameView = (TextView)findViewById(R.id.product_name);
		productFormView = (TextView)findViewById(R.id.product_form);
		propertyView = (TextView)findViewById(R.id.product_property);
		barcodeView = (TextView)findViewById(R.id.barcode_text);
		countAndUnitView = (TextView)findViewById(R.id.count_and_unit_name);
		
		findViewById(R.id.btn_continue_scan).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}
	
	/**
	 * Requires show to have run first: it uses the static instance and the fields set by
	 * initViews.
	 */
	public void bindProduct(JSONObject pm,String barcode ,boolean isSalePrice){
		String productImg = AppCommonHelper.getJsonString(pm,"ProductImg");
		// With pictures hidden globally, the whole image block is removed. Otherwise a valid URL
		// loads asynchronously with no_photo as fallback, and a blank URL shows no_photo directly.
		if(BaseActivity.isHidePicture){
			instance.findViewById(R.id.img_ll).setVisibility(View.GONE);
		}else{
			if(FormatUtil.isValidText(productImg)){
				AsyncImageLoader ail = new AsyncImageLoader(context);
				ail.loadDrawableByPicasso(productImage, productImg, R.drawable.no_photo);
			}else{
				this.productImage.setImageResource(R.drawable.no_photo);
			}
			
		}

		//显示零售价，否则显示批发价
		if(isSalePrice)
			priceEditText.setText(FormatUtil.formatAmountRaw(AppCommonHelper.getJsonString(pm, "SalePrice")));
		else{
			priceEditText.setText(FormatUtil.formatAmountRaw(AppCommonHelper.getJsonString(pm, "PFPrice")));
		}
		
		productNameView.setText(AppCommonHelper.getJsonString(pm, "ProductName"));
		// Form and property text fall back through orUnknown, and the property list has its empty
		// items filtered first; the name is shown as read, so a missing name is just blank.
		productFormView.setText(FormatUtil.orUnknown(AppCommonHelper.getJsonString(pm, "ProductForm")));
		String PropertyList = FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(AppCommonHelper.getJsonString(pm, "PropertyList")));
		propertyView.setText(PropertyList);
		//条码
		barcodeView.setText(barcode);
		//库存数量
		countAndUnitView.setText(AppCommonHelper.getJsonString(pm, "CurStoreCount") + AppCommonHelper.getJsonString(pm, "MainUnitName"));
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids other than the two buttons are ignored.
		switch (v.getId()) {
		 case R.id.btn_continue_scan:
			continueScan2();
			 break;
		case R.id.btn_done:
			finishScan2();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dismisses before telling the activity to finish. The cast throws unless the context is a
	 * NotOpenWarehouseSaleCaptureActivity.
	 */
	private void finishScan2()
	{
		instance.dismiss();
		((NotOpenWarehouseSaleCaptureActivity)context).finishScan();
	}
	
	/**
	 * The reverse order of finishScan2: the activity resumes scanning first, then the dialog is
	 * dismissed.
	 */
	private void continueScan2()
	{
		((NotOpenWarehouseSaleCaptureActivity)context).continueScan();
		instance.dismiss();
	}

}
