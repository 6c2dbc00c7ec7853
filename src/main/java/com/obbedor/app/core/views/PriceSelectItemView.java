/*
 * Price field with a check image, inflated from price_select_item. setText shows a price as
 * currency or a placeholder when it is empty, setLabel labels the field, and setPriceSelected
 * shows or hides the image.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

//其实是一个选择价格的组合框
public class PriceSelectItemView extends RelativeLayout
{
	private Context context = null;
	
	private FormEditText priceEdit = null;
	private ImageView selectImage = null;
	
	public PriceSelectItemView(final Context context)
	{
		super(context);
		this.context = context;

		PriceSelectItemView v = this;

		LayoutInflater.from(context).inflate(R.layout.price_select_item, v, true);
		priceEdit = (FormEditText)v.findViewById(R.id.price);
		selectImage = (ImageView)v.findViewById(R.id.select_img);
	}
	
	public void setText(String val)
	{
		// Empty input shows the fixed text "无" instead of an amount; any other value passes
		// through formatCurrencyYen first.
		if (FormatUtil.isEmpty(val)) {
			priceEdit.setText("无");
		} else {
			val = FormatUtil.formatCurrencyYen(val); 
			priceEdit.setText(val);
		}
	}
	
	public void setLabel(String label)
	{
		priceEdit.setLabel(label);
	}
	
	/**
	 * 如果选中，就显示一个选中的图片
	 */
	public void setPriceSelected(boolean isSelected)
	{
		// INVISIBLE rather than GONE keeps the image's space, so the row does not shift when the
		// selection changes.
		if (isSelected)
			selectImage.setVisibility(View.VISIBLE);
		else
			selectImage.setVisibility(View.INVISIBLE);
	}
}
