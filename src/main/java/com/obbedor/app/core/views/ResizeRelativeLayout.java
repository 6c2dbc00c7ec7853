/*
 * Compares the height measure spec passed to each onMeasure with the previous one and shows or
 * hides one chosen view as the height grows or shrinks, which is when the soft keyboard closes or
 * opens. The check runs only when hasProduct is false or list data is present. It is skipped while
 * a view in the do-not-hide list has focus.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

public class ResizeRelativeLayout extends RelativeLayout {

	private int lastHeight ;
	private View viewToHide;
	private int viewToHideVisibility = View.VISIBLE;
	private List<View> doNotHideViews;
	private List<Map<String,Object>> listData;
	private boolean hasProduct = true;
	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if((hasProduct && listData!=null && listData.size()>0 )|| !hasProduct)
		{			
			updateViewVisibility(heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * nowHeight is the raw height measure spec. If a listed view has focus, the method returns
	 * before lastHeight is updated.
	 */
	private void updateViewVisibility(int nowHeight) {
		if(doNotHideViews != null)
		{
			for (View view : doNotHideViews) {
				if(view == findFocus())
				{
					return;
				}
			}
		}
		// lastHeight is recorded only while viewToHide is set. When viewToHideVisibility is not
		// VISIBLE the view is left alone, but the height is still recorded.
		if(viewToHide!=null){
			if(viewToHideVisibility == View.VISIBLE){
				// Equal heights leave the visibility unchanged.
				if (nowHeight > lastHeight) {
					// 不隐藏软盘
					viewToHide.setVisibility(View.VISIBLE);			
				} else if (lastHeight > nowHeight) {
					// 隐藏软盘
					viewToHide.setVisibility(View.GONE);
				}
			}
			lastHeight = nowHeight;
		}
	}
	
	public void setListData(List<Map<String,Object>> listData){
		this.listData = listData;
	}
	
	public void setDoNotHideViewList(List<View> doNotHideViews){
		this.doNotHideViews = doNotHideViews;
	}
	
	public void setViewNeedToHide(View v){
		this.viewToHide = v;
	}
	
	public void setViewNeedToHideVisibility(int visibility){
		this.viewToHideVisibility = visibility;
	}
	
	public void setHasProduct(boolean isHasProduct){
		this.hasProduct = isHasProduct;
	}
    
}
