/*
 * A read-only row inflates common_item_view and shows a label, a value and an optional bottom
 * divider. Text and click handling are set on the inner views rather than on this layout.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class CommonItemView extends RelativeLayout
{
	TextView labelView = null;
	TextView valueView = null;
	private LinearLayout lineLayout = null;
	
	public CommonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.common_item_view, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		valueView = (TextView) findViewById(R.id.runtxtValue);
		lineLayout = (LinearLayout)findViewById(R.id.line);
	}
	
	/**
	 * 类说明：设置底部分割线是否显示
	 * @param isShow
	 */
	public void setShowLine(boolean isShow)
	{
		if(isShow)
			lineLayout.setVisibility(View.VISIBLE);	
		else
			lineLayout.setVisibility(View.GONE);
	}
	
	public void setText(String label ,String value)
	{
		labelView.setText(label);
		valueView.setText(value);
	}
	
	/**
	 * The listener is attached to the ll_main container inside the layout, not to this view.
	 */
	public void setMainOnclickListener(OnClickListener onclick){
		findViewById(R.id.ll_main).setOnClickListener(onclick);
	}
}
