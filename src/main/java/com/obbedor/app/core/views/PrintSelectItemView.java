/*
 * Selectable print-option row inflated from print_select_item, with a name label and a check
 * image. The selected state is also kept in a field, so callers read it through getIsSelected
 * instead of inspecting the image.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

//其实是一个选择打印配置的组合框
public class PrintSelectItemView extends RelativeLayout
{
	private Context context = null;
	
	private TextView nameView = null;
	private ImageView selectImage = null;
	private boolean selected = false;
	
	public PrintSelectItemView(final Context context)
	{
		super(context);
		this.context = context;

		PrintSelectItemView v = this;

		LayoutInflater.from(context).inflate(R.layout.print_select_item, v, true);
		nameView = (TextView)v.findViewById(R.id.name);
		selectImage = (ImageView)v.findViewById(R.id.select_img);
	}
	
	public void setLabel(String label)
	{
		nameView.setText(label);
	}
	
	/**
	 * 如果选中，就显示一个选中的图片
	 */
	public void setNameSelected(boolean isSelected)
	{
		if (isSelected)
			selectImage.setVisibility(View.VISIBLE);
		else
			selectImage.setVisibility(View.INVISIBLE);
		// The flag is changed only here, so it matches the image as long as selection goes through
		// this method; it starts false, while the image starts as the layout defines it.
		selected = isSelected;
	}
	
	public boolean getIsSelected()
	{
		return selected;
	}
	
	public String getText(){
		return nameView.getText().toString();
	}
}
