/*
 * Product class row inflated from product_class_view, showing a name with a check icon, an arrow,
 * and top and bottom lines whose visibility the caller sets per row. Click and long-click
 * listeners are redirected to the name and the llRoot container instead of this view.
 * getSelectImage and getSelectLL hand out the check icon and its container, so callers can attach
 * their own handlers there. setRes stores the code and name and shows the name.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class ProductClassView extends LinearLayout{
	private String code;
	private String name;
	Context context;
	private TextView nameView;
	private ImageView selectIcon = null;
	private LinearLayout arrowLayout = null;
	private LinearLayout lineLayout = null;
	private LinearLayout topLineLayout = null;
	private LinearLayout selectIconLayout = null;
	public ProductClassView(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * Only this constructor inflates the layout and finds the child views; the one-argument
	 * constructor leaves them null.
	 */
	public ProductClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.product_class_view, this,true);
		
		nameView = (TextView)findViewById(R.id.txtName);
		selectIcon = (ImageView)findViewById(R.id.select_icon);
		arrowLayout = (LinearLayout)findViewById(R.id.arrow_ll);
		lineLayout = (LinearLayout)findViewById(R.id.line);
		topLineLayout = (LinearLayout)findViewById(R.id.top_line);
		selectIconLayout = (LinearLayout)findViewById(R.id.select_icon_ll);
	}
	
	public void setRes(String name,String code)
	{
		this.name=name;
		this.code = code;
		nameView.setText(name);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		nameView.setOnClickListener(listener);
		findViewById(R.id.llRoot).setOnClickListener(listener);
	}
	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		{
			nameView.setOnLongClickListener(listener);
		}
		findViewById(R.id.llRoot).setOnLongClickListener(listener);;
	}
	/**
	 * Only switches the icon between checked_s and checked_n; no selected flag is kept, so callers
	 * track the selection themselves.
	 */
	public void setIsSelected(boolean sign){
		if (sign)
			selectIcon.setImageResource(R.drawable.checked_s);
		else
			selectIcon.setImageResource(R.drawable.checked_n);
	}
	public ImageView getSelectImage(){
		return selectIcon;
	}
	
	public LinearLayout getSelectLL(){
		return selectIconLayout;
	}
	
	public void setArrowVisible(boolean sign){
		if (sign)
			arrowLayout.setVisibility(View.VISIBLE);
		else
			arrowLayout.setVisibility(View.GONE);
	}
	public void setLineVisible(boolean sign){
		if (sign)
			lineLayout.setVisibility(View.VISIBLE);
		else
			lineLayout.setVisibility(View.GONE);
	}
	public void setTopLineVisible(boolean sign){
		if (sign)
			topLineLayout.setVisibility(View.VISIBLE);
		else
			topLineLayout.setVisibility(View.GONE);
	}
}
