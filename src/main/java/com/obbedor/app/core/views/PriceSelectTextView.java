/*
 * Shows one labelled price with a selection mark. setText formats the value for display, setLabel
 * passes the caption to the inner FormEditText, and setPriceSelected shows or hides the mark.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class PriceSelectTextView extends RelativeLayout {
	private Context context = null;
	private FormEditText priceEdit = null;
	private ImageView  selectImage = null;
	public PriceSelectTextView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.price_select_item, this,true);
		priceEdit = (FormEditText)findViewById(R.id.price);
		this.selectImage = (ImageView)findViewById(R.id.select_img);
	}
	
	public void setText(String text){
		// Empty input shows the placeholder 无 instead of a formatted number. Any other text goes
		// through parseMoneyView with MoneyDecimalDigits.
		if(StringUtil.isStringEmpty(text)){
			priceEdit.setText("无");
		}else{
			priceEdit.setText(StringUtil.parseMoneyView(text, BaseActivity.MoneyDecimalDigits));
		}
		
	}
	
	public void setLabel(String label){
		priceEdit.setLabel(label);
	}
	
	public void setPriceSelected(boolean isSelected)
	{
		// INVISIBLE rather than GONE keeps the mark's space, so the row does not shift when
		// selection changes.
		if(isSelected)
			this.selectImage.setVisibility(View.VISIBLE);
		else
			this.selectImage.setVisibility(View.INVISIBLE);
	}
	
}
