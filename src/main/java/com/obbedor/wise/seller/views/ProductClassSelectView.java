/*
 * Row for picking a product class, inflated from product_class_select_view, with a name, a select
 * icon and a has-child marker. Clicks are split: the overridden setOnClickListener serves the name
 * and the row root, while setIconOnClickListener serves the select icon alone. A caller can thus
 * open a class by its name and tick it by its icon.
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

public class ProductClassSelectView extends LinearLayout{
	private String name;
	private String code;
	Context context;
	private TextView nameView;
	private ImageView selectIcon;
	private ImageView hasChildIcon;
	public ProductClassSelectView(Context context) {
		super(context);
		this.context = context;
	}
	public ProductClassSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.product_class_select_view, this,true);
		
		nameView = (TextView)findViewById(R.id.txtName);
		selectIcon = (ImageView)findViewById(R.id.select_icon);
		hasChildIcon = (ImageView)findViewById(R.id.has_child_icon);
	}
	
	public void setRes(String name,String code)
	{
		this.name=name;
		this.code = code;
		nameView.setText(name);
	}
	
	/**
	 * 设置点击名称的事件
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		nameView.setOnClickListener(listener);
		findViewById(R.id.llRoot).setOnClickListener(listener);
	}
	
	/**
	 * 设置点击选择icon的事件
	 */
	public void setIconOnClickListener(OnClickListener listener)
	{
		selectIcon.setOnClickListener(listener);
	}
	
	/**
	 * 设置右侧是否选中
	 */
	public void setIconSelect(boolean sign){
		if (sign)
			selectIcon.setImageResource(R.drawable.class_check);
		else
			selectIcon.setImageResource(R.drawable.class_uncheck);
	}
	
	/**
	 * 设置右侧是是否有子分类
	 */
	public void setHasChildIconVis(boolean vis) {
		hasChildIcon.setVisibility(vis ? View.VISIBLE : View.GONE);
	}
}
