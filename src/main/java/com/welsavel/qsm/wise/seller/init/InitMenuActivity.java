/*
 * Runs a three-page beginner guide in a ViewPager, with dot indicators and a title-bar button. The
 * first page hides or shows menu items and changes its tip text depending on the product type and
 * whether the login is a basic version. currentPage is shared by two paths: the title button,
 * through nextPage, and swiping, through onPageSelected. Both update the dots and switch the
 * button between "下一步" and "完成". Pressing the button on the last page closes the activity.
 */
package com.welsavel.qsm.wise.seller.init;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InitViewPagerAdapter;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 期初入口功能菜单
 */
public class InitMenuActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/** 用来放置界面图片的ViewPager */
	private ViewPager viewPager;
	
	/** 用来放置滑动界面 */
	private List<View> pages;
	/** 自定义的ViewPager适配器 */
	private InitViewPagerAdapter pagerAdapter;
	/** 当前展示的图片 */
	private int currentPage;
	/** 界面下方用来装载小点的数组 */
	private ImageView[] pageIndicators;
	/**
	 * Kept as a field because the right-hand button is replaced each time the page changes.
	 */
	private TitleBarView titleBar = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 是否必须登录
		mustLogin=false;
		super.onCreate(savedInstanceState);
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MP107");
		try {
			setContentView(R.layout.init_menu);
			
			// initViews must come first, because initIndicators sizes its array from the pages
			// list that initViews fills.
			initViews();
			initIndicators();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("新手向导");
		
		titleBar.setBtnRightFirst(R.drawable.title_next_btn, view -> onNextButtonClick(view), "下一步");
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		pages = new ArrayList<View>();
		
		View initOne = inflater.inflate(R.layout.init_1, null);
		
		// Product type 3 or a basic-version login hides the warehouse menu and shortens the tip
		// text.
		if (BusiUtil.getProductType() == 3 ||
				UserLoginInfo.getInstances().getIsBasicVersion()) {
			initOne.findViewById(R.id.warehouse_menu).setVisibility(View.GONE);
			TextView stepTip = (TextView) initOne.findViewById(R.id.step_tip);
			stepTip.setText("及时准确的录入商品、客户、供应商与结算账户信息，能够有效的保障经营数据的完整以及后期账务的核算。");
		}
		
		// Product type 2 also hides the warehouse menu, shows the branch menu and sets its own
		// tip; if the block above also ran, this text replaces that one.
		if (2 == BusiUtil.getProductType()) {
			initOne.findViewById(R.id.warehouse_menu).setVisibility(View.GONE);
			initOne.findViewById(R.id.branch_menu).setVisibility(View.VISIBLE);
			TextView stepTip = (TextView) initOne.findViewById(R.id.step_tip);
			stepTip.setText("及时准确的录入门店(含仓库)、商品、客户、供应商与结算账户信息，能够有效的保障经营数据的完整以及后期账务的核算。");
		}
		
		pages.add(initOne);
		pages.add(inflater.inflate(R.layout.init_2, null));
		pages.add(inflater.inflate(R.layout.init_3, null));
		
		pagerAdapter = new InitViewPagerAdapter(pages, this);
		
		viewPager = (ViewPager) findViewById(R.id.initPager);
		viewPager.setAdapter(pagerAdapter);
		// Swiping reaches onPageSelected, which keeps the dots and button in step with the page
		// shown.
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * 下一步
	 * @param view
	 */
	private void onNextButtonClick(View view) {
		nextPage();
	}
	
	private void nextPage() {
		// On the last index (2 of 3 pages) the button closes the guide; otherwise it advances by
		// one page.
		if((pages.size() - 1) == currentPage) {
			finish();
		} else {
			// For example, going from page 1 to 2 updates the dots here, and then
			// setCurrentItem(2) fires onPageSelected(2). There setCurrentPage returns early
			// because the index is already equal, and the button is reset a second time.
			int page = this.currentPage + 1;
			setCurrentPage(page);
			
			viewPager.setCurrentItem(this.currentPage);
			if(pages.size() - 1 == this.currentPage) {
				// Leaving page 1 lands on the last page, so the button becomes "完成" and its next
				// press calls finish().
				titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> onFinishButtonClick(view), "完成");
			} else {
				titleBar.setBtnRightFirst(R.drawable.title_next_btn, view -> onNextStepClick(view), "下一步");
			}
		}
	}
	
	/**
	 * 完成
	 * @param view
	 */
	private void onFinishButtonClick(View view) {
		nextPage();
	}
	
	/**
	 * 下一步
	 * @param view
	 */
	private void onNextStepClick(View view) {
		nextPage();
	}

	/**
	 * 初始化界面图片下方的小点
	 */
	private void initIndicators() { 
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// The dots are taken from the first pages.size() children of R.id.ll, so that layout needs
		// at least that many ImageView children in order.
		pageIndicators = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			this.pageIndicators[i] = (ImageView) ll.getChildAt(i);
			this.pageIndicators[i].setImageResource(R.drawable.page_n);
		}
		// Page 0 is the starting point, so only its dot starts selected.
		this.currentPage = 0;// 设置默认选中界面
		this.pageIndicators[currentPage].setImageResource(R.drawable.page_s);
	} 

	/**
	 * 设置当前展示的界面
	 * 
	 * @param newPage
	 * 新界面索引
	 */
	private void setCurrentPage(int newPage) {
		// Out-of-range indexes and the page already shown are ignored, so a repeated call cannot
		// clear the dot that is currently selected.
		if ((newPage < 0) || (newPage > (pages.size() - 1))
				|| (currentPage == newPage)) {
			return;
		}
		
		// newPage always differs from currentPage at this point, so marking the new dot before
		// clearing the old one never clears the dot just selected.
		pageIndicators[newPage].setImageResource(R.drawable.page_s);
		pageIndicators[currentPage].setImageResource(R.drawable.page_n);
		this.currentPage = newPage;
	}
	
	/**
	 * 页面选择
	 */
	@Override
	public void onPageSelected(int page) {
		// Called for both swipes and setCurrentItem; after updating the dots it rebuilds the
		// button to match the page.
		setCurrentPage(page);
		
		if(pages.size() - 1 == this.currentPage) {
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> onPageFinishClick(view), "完成");
		} else {
			titleBar.setBtnRightFirst(R.drawable.title_next_btn, view -> onPageNextClick(view), "下一步");
		}
	}
	
	private void onPageFinishClick(View view) {
		nextPage();
	}

	private void onPageNextClick(View view) {
		nextPage();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) { }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

}
