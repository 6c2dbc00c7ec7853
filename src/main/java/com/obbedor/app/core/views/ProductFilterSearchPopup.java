/*
 * A full-width popup holding a product filter form with a stop-status drop-down. The constructor
 * pre-fills the drop-down from isShowStopStr and hands the caller's listener to the finish button.
 * The caller reads the chosen value back through getIsShowStop.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbedor.wise.seller.R;

public class ProductFilterSearchPopup extends PopupWindow {
	private View contentView;
	DropDownView stopSelector = null;
	public ProductFilterSearchPopup(Activity context,View.OnClickListener onClickListener,String isShowStopStr) {
		 
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.product_filter_search_popup, null);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.AnimBottom);
		// Fully transparent ARGB color, so only the content view's own drawing shows around the
		// form.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		stopSelector = (DropDownView)contentView.findViewById(R.id.is_stop);
		stopSelector.setText(isShowStopStr);
		// Only the finish button gets the listener; no other control in the popup is wired here.
		contentView.findViewById(R.id.finish_btn).setOnClickListener(onClickListener);
	}
	
	public String getIsShowStop(){
		return stopSelector.getText();
	}
}
