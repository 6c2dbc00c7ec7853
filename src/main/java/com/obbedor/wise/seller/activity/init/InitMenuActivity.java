/*
 * Shows a three-page setup guide in a ViewPager, with a row of dot images marking the current page
 * and a title-bar button that advances the pager or, on the last page, closes the screen. onCreate
 * builds the pages first and then binds one dot per page. The field currentPage is shared by both
 * ways of moving: the button path through goToNextPage and the swipe path through onPageSelected.
 * Both set it via updateIndicator, then read it to choose between a "next" button and a "finish"
 * button.
 */
package com.obbedor.wise.seller.activity.init;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.adapter.InitViewPagerAdapter;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

public class InitMenuActivity extends BaseActivity implements ViewPager.OnPageChangeListener  {
	private ViewPager viewPager;
	private InitViewPagerAdapter pagerAdapter;
	
	private List<View> pageViews;//数据源
	private ImageView [] pageIndicators;// 分页指示图标组
	
	private int currentPage;//当前页数
	private TitleBarView titleBar = null;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Set before super.onCreate runs, so the value is already in place while the base class
		// creates the screen.
		mustLogin = false;
		super.onCreate(savedInstanceState); 
		try {
			setContentView(R.layout.init_menu);
		    initViews();
		    // Must run after initViews, because the dot array is sized from pageViews, which
		    // initViews fills.
		    initIndicators();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("新手向导");
		titleBar.setBtnRightFirst(R.drawable.title_next_btn,
                this::onFirstNextClick, "下一步");
		
		LayoutInflater inflater = LayoutInflater.from(this);  
        pageViews = new ArrayList<View>();  
        View first = inflater.inflate(R.layout.init_1, null);
        // The first page changes with the product type. Type 2 hides the warehouse entry and
        // rewrites the step tip. Type 1 does the same and also shows the branch entry.
        if(BusiUtil.getProductType() == 2){
      	  first.findViewById(R.id.warehouse_menu).setVisibility(View.GONE);
      	  TextView stepTip = (TextView) first.findViewById(R.id.step_tip);
      	  stepTip.setText("及时准确的录入商品、客户、供应商与结算账户信息，能够有效的保障经营数据的完整以及后期账务的核算。");
        }
        if(1 == BusiUtil.getProductType()){
      	  first.findViewById(R.id.warehouse_menu).setVisibility(View.GONE);
      	  first.findViewById(R.id.branch_menu).setVisibility(View.VISIBLE);
      	  TextView stepTip = (TextView) first.findViewById(R.id.step_tip);
      	  stepTip.setText("及时准确的录入门店(含仓库)、商品、客户、供应商与结算账户信息，能够有效的保障经营数据的完整以及后期账务的核算。");
        }
        // The order of adding is the page order: with three pages the indexes are 0 to 2.
        pageViews.add(first);
        pageViews.add(inflater.inflate(R.layout.init_2, null));
        pageViews.add(inflater.inflate(R.layout.init_3, null));
        pagerAdapter = new InitViewPagerAdapter(pageViews,this);
        viewPager = (ViewPager)findViewById(R.id.initPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
	}
	
	final void onFirstNextClick(View view) {
		goToNextPage();
	}
	
	void goToNextPage(){
		// On the last page (index 2 of 3) the button closes the activity instead of paging.
		if(pageViews.size()-1 == currentPage){
			finish();
		}else{
			// currentPage is advanced first, so setCurrentItem moves to the new index: from page
			// 0, currentPage becomes 1 and the pager shows page 1. setCurrentItem also fires
			// onPageSelected, whose updateIndicator call returns early because currentPage already
			// matches.
			updateIndicator(currentPage+1);
			viewPager.setCurrentItem(currentPage);
			if(pageViews.size()-1 == currentPage){
				titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
	                    this::onSecondNextClick, "完成");
			}else{
				titleBar.setBtnRightFirst(R.drawable.title_next_btn,
	                    this::onThirdNextClick, "下一步");
			}
		}
	}

	final void onSecondNextClick(View view) {
		goToNextPage();
	}
	
	final void onThirdNextClick(View view) {
		goToNextPage();
	}
	/**
	 * (初始化) 页码切换黑点的初始化
	 */
	private void initIndicators() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// The dots are the first children of the LinearLayout ll, one per page, so the layout
		// needs at least as many ImageView children as there are pages.
		pageIndicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			pageIndicators[i] = (ImageView) ll.getChildAt(i);
			pageIndicators[i].setImageResource(R.drawable.page_n);
		}
		currentPage = 0;
		pageIndicators[currentPage].setImageResource(R.drawable.page_s);
	}
	
	/**
	 * 改变当前页码点的状态
	 * @param newPosition
	 */
	private void updateIndicator(int newPosition) {
		// Out-of-range or unchanged positions are ignored, so the dots and currentPage stay as
		// they are.
		if (newPosition < 0 || newPosition > pageViews.size() - 1
				|| currentPage == newPosition) {
			return;
		}
		pageIndicators[newPosition].setImageResource(R.drawable.page_s);
		pageIndicators[currentPage].setImageResource(R.drawable.page_n);
		
		currentPage = newPosition;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Swipes arrive here. After the dots move, the title-bar button is reset the same way
		// goToNextPage does it.
		updateIndicator(arg0);
		if(pageViews.size()-1 == currentPage){
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
                    this::onFourthNextClick, "完成");
		}else{
			titleBar.setBtnRightFirst(R.drawable.title_next_btn,
                    this::onFifthNextClick, "下一步");
		}
	}
	
	final void onFourthNextClick(View view) {
		goToNextPage();
	}
	
	final void onFifthNextClick(View view) {
		goToNextPage();
	}
}
