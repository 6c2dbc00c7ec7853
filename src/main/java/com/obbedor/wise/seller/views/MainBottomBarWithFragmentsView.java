/*
 * A five-button bottom menu whose selectedIndex (1 to 5) marks the active tab.
 * setMenuClickListener attaches one shared MenuClickListener, built from this view and a caller's
 * OnBottomButtonClickInterface, to all five buttons. handleButtonClick runs the callback only when
 * the tapped button is not already selected, records the new index and repaints every button. The
 * goods and account buttons also read global unread flags from BaseActivity and use a "new"
 * background while those flags are set. The buttons exist only after the AttributeSet constructor,
 * so the other methods depend on it.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

/**
 * 带fragment使用的底部菜单
 */
public class MainBottomBarWithFragmentsView extends RelativeLayout
{

	/**
	 * The index is 1-based and defaults to 1; the XML attribute select_index can override it.
	 */
	int selectedIndex = 1;

	private ImageButton mainButton;
	private ImageButton goodsButton;
	private ImageButton accountButton;
	private ImageButton customButton;
	private ImageButton analyseButton;
	
	/**
	 * Inflates nothing, so all button fields stay null.
	 */
	public MainBottomBarWithFragmentsView(Context context) {
		super(context);
	}
	
	public MainBottomBarWithFragmentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.main_bottom_menu_bar,this,true);
		context.obtainStyledAttributes(attrs,R.styleable.Form).recycle();
		selectedIndex = StyleableUtil.getInt(attrs, "select_index",1);
		
		mainButton = (ImageButton) findViewById(R.id.bottom_btn_11);
		goodsButton = (ImageButton) findViewById(R.id.bottom_btn_22);
		accountButton = (ImageButton) findViewById(R.id.bottom_btn_33);
		customButton = (ImageButton) findViewById(R.id.bottom_btn_44);
		analyseButton = (ImageButton) findViewById(R.id.bottom_btn_55);

		// Paints the initial highlight from the attribute-supplied index.
		setAllBottomButtonBySelectedIndex();
	}

	public void setMenuClickListener(MainBottomBarWithFragmentsView.OnBottomButtonClickInterface onButtonClick)
	{
		MenuClickListener clickListener = new MenuClickListener(this, onButtonClick);
		mainButton.setOnClickListener(clickListener);
		goodsButton.setOnClickListener(clickListener);
		accountButton.setOnClickListener(clickListener);
		customButton.setOnClickListener(clickListener);
		analyseButton.setOnClickListener(clickListener);
	}

	/**
	 * Clicking the already selected button fires no callback but still repaints all buttons.
	 */
	final void handleButtonClick(MainBottomBarWithFragmentsView.OnBottomButtonClickInterface onButtonClick, View view) {
		if(view.getId() == R.id.bottom_btn_11 && selectedIndex != 1) {
			onButtonClick.onMainClick();
			selectedIndex = 1;
		}
		else if(view.getId() == R.id.bottom_btn_22 && selectedIndex != 2) {
			onButtonClick.onMainManageGoodsClick();
			selectedIndex = 2;
		}
		else if(view.getId() == R.id.bottom_btn_33 && selectedIndex != 3) {
			onButtonClick.onMainManageAccountClick();
			selectedIndex = 3;
		}
		else if(view.getId() == R.id.bottom_btn_44 && selectedIndex != 4) {
			// The customer tab is blocked, with a toast, when the current version's database is
			// missing, the user's online-pattern preference is false (it defaults to true), and
			// login_flag is not set.
			if(!AndroidUtil.getNowVersionDBIsExist() && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
					&& !BaseActivity.login_flag) {
				AndroidUtil.showToastMessage(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", Toast.LENGTH_LONG);
				// Returning here skips the repaint, so the button backgrounds stay as they were.
				return;
			}
			onButtonClick.onMainManageCustomClick();
		}
		else if(view.getId() == R.id.bottom_btn_55 && selectedIndex != 5) {
			onButtonClick.onMainAnalyseClick();
			selectedIndex = 5;
		}
		setAllBottomButtonBySelectedIndex();
	}

	/**
	 * 根据当前selectedIndex设置底部Button的状态
	 */
	public void setAllBottomButtonBySelectedIndex(){
		updateMainButton();
		setManageGoodsBottomButton();
		setManageAccountBottomButton();
		updateCustomButton();
		updateAnalyseButton();
	}

	private void updateMainButton(){
		if(1 == selectedIndex)
			mainButton.setBackgroundResource(R.drawable.bottom_btn_1_s);
		else
			mainButton.setBackgroundResource(R.drawable.bottom_btn_1);
	}

	/**
	 * The unread variant needs both hasNoReadIO and IsOpenIO equal to 1.
	 */
	public void setManageGoodsBottomButton(){
		if(2 == selectedIndex){
			if(BaseActivity.hasNoReadIO && BaseActivity.IsOpenIO == 1)
				goodsButton.setBackgroundResource(R.drawable.bottom_btn_2_new_s);
			else
				goodsButton.setBackgroundResource(R.drawable.bottom_btn_2_s);
		}
		else{
			if(BaseActivity.hasNoReadIO && BaseActivity.IsOpenIO == 1)
				goodsButton.setBackgroundResource(R.drawable.bottom_btn_2_new);
			else
				goodsButton.setBackgroundResource(R.drawable.bottom_btn_2);
		}
	}

	public void setManageAccountBottomButton(){
		if(3 == selectedIndex){
			// The unread badge also requires the account-period option and that
			// IsReadReceivePayBottom has not been stored as true; it defaults to false.
			if(BaseActivity.hasNoReadReceivePay && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
					&& !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsReadReceivePayBottom, false))
				accountButton.setBackgroundResource(R.drawable.bottom_btn_3_new_s);
			else
				accountButton.setBackgroundResource(R.drawable.bottom_btn_3_s);
		}
		else{
			if(BaseActivity.hasNoReadReceivePay && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
					&& !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsReadReceivePayBottom, false))
				accountButton.setBackgroundResource(R.drawable.bottom_btn_3_new);
			else
				accountButton.setBackgroundResource(R.drawable.bottom_btn_3);
		}
	}

	private void updateCustomButton(){
		if(4 == selectedIndex)
			customButton.setBackgroundResource(R.drawable.bottom_btn_4_s);
		else
			customButton.setBackgroundResource(R.drawable.bottom_btn_4);
	}
	private void updateAnalyseButton(){
		if(5 == selectedIndex)
			analyseButton.setBackgroundResource(R.drawable.bottom_btn_5_s);
		else
			analyseButton.setBackgroundResource(R.drawable.bottom_btn_5);
	}

	/**
	 * performClick runs the same listener as a real tap, so the guards in handleButtonClick apply;
	 * an index outside 1 to 5 does nothing.
	 */
	public void performClickBottomButton(int index) {
		switch (index) {
			case 1:
				mainButton.performClick();
				break;
			case 2:
				goodsButton.performClick();
				break;
			case 3:
				accountButton.performClick();
				break;
			case 4:
				customButton.performClick();
				break;
			case 5:
				analyseButton.performClick();
				break;
			default:
				break;
		}
	}

	/**
	 * There is one callback per button, and each is called only when its button is not already the
	 * selected one.
	 */
	public interface OnBottomButtonClickInterface {
		void onMainClick();
		void onMainManageGoodsClick();
		void onMainManageAccountClick();
		void onMainManageCustomClick();
		void onMainAnalyseClick();
	}
	
}
