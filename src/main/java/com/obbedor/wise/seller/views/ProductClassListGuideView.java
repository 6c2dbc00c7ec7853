/*
 * Shows one step of a product class path as a name with an arrow, inflated from
 * product_class_list_guide_view. The static create method builds the view through the two-argument
 * constructor with null attributes, so the layout and child views exist, and then applies setRes.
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

public class ProductClassListGuideView extends LinearLayout{
	private String text;
	private String extra;
	Context context;
	private TextView nameView;
	private ImageView arrowView;
	public ProductClassListGuideView(Context context) {
		super(context);
		this.context = context;
	}
	public ProductClassListGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.product_class_list_guide_view, this,true);
		
		nameView = (TextView)findViewById(R.id.txtName);
		arrowView = (ImageView)findViewById(R.id.imgArrow);
	}
	
	/**
	 * mode 0 hides the arrow; mode 2 shows the end arrow and switches the text to text_color_six;
	 * any other value keeps the arrow and color from the layout.
	 */
	public void setRes(String text,String extra,int mode)
	{
		this.text=text;
		this.extra = extra;
		nameView.setText(text);
		if(mode == 0)
		{
			arrowView.setVisibility(View.GONE);
		}
		else if(mode == 2)
		{
			arrowView.setImageResource(R.drawable.product_class_guide_arrow_end);
			nameView.setTextColor(context.getResources().getColor(R.color.text_color_six));
		}
	}
	/**
	 * 静态方法快速创建控件后，输入参数并设置到返回的对象中，在id动态生成部份使用特别方便
	 */
	public static ProductClassListGuideView create(Context context,String showName, String extra,
			int mode)
	{
		ProductClassListGuideView view
			= new ProductClassListGuideView(context,null);
		view.setRes(showName, extra, mode);
		return view;
	}
}
