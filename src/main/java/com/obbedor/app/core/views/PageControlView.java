/*
 * A row of page-indicator dots kept in step with a ViewPager. bindScrollViewGroup stores the page
 * count, draws the dots for page 0 and registers a listener that redraws on every page selection.
 * That listener replaces any other page listener on the pager. updateIndicators rebuilds all child
 * views each time, and the dot drawables fall back to built-in ones while their ids are 0.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

public class PageControlView extends LinearLayout {
	/**
	 * This stays -1 until an update runs with more than one page, and it stays -1 if pageCount is
	 * 1 or less.
	 */
	private int currentIndex = -1;
	private int pageCount;
	private Context context;

	public PageControlView(Context context) {
		super(context);
		initContext(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public void bindScrollViewGroup(ViewPager scrollView,
			int screenCount) {
		this.pageCount = screenCount;
 
		updateIndicators(0);
 
		scrollView.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
 
				updateIndicators(index);
				 
 			}
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
 
 			}
			@Override
			public void onPageScrollStateChanged(int index) {
 
 			}
		});
	}

 
	private void initContext(Context context) {
		this.context = context;
	}
	
	
	/**
	 * 通过切换背景切换导航
	 * @param index
	 */
	private void updateIndicators(int index) {
		 
 		// Children are always cleared, so with zero or one page the row ends up empty.
 		removeAllViews();
		
	 	if (pageCount > 1) {
			// The index is wrapped into range: with 4 pages, 6 becomes 2, and -2 becomes 2 by
			// negation.
			if(index>=pageCount){
				 index = index%pageCount;
			}
			if(index<0){
				index = -index;
			}
			this.currentIndex = index;
			
			this.setGravity(Gravity.CENTER);  
			
 			LayoutParams lllayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			
 			LinearLayout indicatorsLayout = new LinearLayout(context);
			indicatorsLayout.setLayoutParams(lllayoutParams);
			
			addView(indicatorsLayout);
			
			// 容器与指示点共用同一布局参数
			lllayoutParams.setMargins(10, 0, 10, 0);
			
			for (int i = 0; i < pageCount; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(lllayoutParams);
				
				// Exactly one dot, at the current index, gets the focused drawable.
				if (currentIndex == i) {
					imageView.setImageResource(getFacusedRes());
				} else {
					imageView.setImageResource(getIndicatorRes());
				}
				indicatorsLayout.addView(imageView);
			}
			
		}  
 	
 		
	}
	
	
	int backgroundRes = 0;
	/**
	 * This returns page_select_bg while no custom id has been set.
	 */
	public int getLlbgRes() {
		if(backgroundRes==0){
			return R.drawable.page_select_bg;
		}else{
			return backgroundRes;
		}
	}

	public void setLlbgRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}
	
	
	int focusedRes = 0;
	public int getFacusedRes() {
		if(focusedRes==0){
			return R.drawable.page_indicator_focused;
		}else{
			return focusedRes;
		}
	}

	public void setFacusedRes(int focusedRes) {
		this.focusedRes = focusedRes;
	}
	
	
	int indicatorRes = 0;
	public int getIndicatorRes() {
		if(indicatorRes==0){
			return R.drawable.page_indicator;
		}else{
			return indicatorRes;
		}
	}

	public void setIndicatorRes(int indicatorRes) {
		this.indicatorRes = indicatorRes;
	}


	public int getCurrentIndex() {
		return currentIndex;
	}
	
	OnPageEndListener pageEndListener = null;
	
	public interface OnPageEndListener{
		void onPageEnd();
	}
	
	public void setOnPageEndListener(OnPageEndListener listener){
		this.pageEndListener = listener;
	}
}
