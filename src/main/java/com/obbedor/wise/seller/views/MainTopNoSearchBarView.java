/*
 * Builds a top bar without search from the mian_top_no_search_bar layout, titled by the label
 * attribute of its XML declaration. The constructor caches the sliding icon and left text views
 * and calls setTopView at once, so the background already matches the stored online flag when the
 * bar appears. Callers can call setTopView again after that flag changes. The setters then swap
 * the sliding icon against the system state view, toggle the red dot, or replace the sliding icon
 * and its text.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

public class MainTopNoSearchBarView extends RelativeLayout{
	private Context context;
	private Activity activity;
	private ImageView slidingIcon;
	private TextView leftText;
	public MainTopNoSearchBarView(Context context) {
		super(context);
		
	}		
	public MainTopNoSearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		activity=(Activity)this.context;
		LayoutInflater.from(context).inflate(R.layout.mian_top_no_search_bar, this,true);
		context.obtainStyledAttributes(attrs,R.styleable.Form).recycle();
		String label = StyleableUtil.getString(attrs, "label");
		((TextView)findViewById(R.id.title)).setText(label);
		slidingIcon = (ImageView)findViewById(R.id.btnSliding);
		leftText = (TextView)findViewById(R.id.tvLeftText);
		setTopView();
	}

	/**
	 * Same rule as the searching top bar: the offline background is used only when the per-user
	 * preference is false and BaseActivity.login_flag is false, otherwise the normal one.
	 */
	public void setTopView(){
		boolean isOnline = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,true);
		if(isOnline == false && !BaseActivity.login_flag){
			findViewById(R.id.rl_top).setBackgroundResource(R.drawable.main_search_disonline);
		}else{
			findViewById(R.id.rl_top).setBackgroundResource(R.drawable.main_search);
		}
	}
	
	/**
	 * 用于设置系统资料信息
	 */
	public void setSysDataView(boolean isVis){
		if(isVis) {
			findViewById(R.id.btnSliding).setVisibility(View.GONE);
			findViewById(R.id.main_top_sys_state).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.btnSliding).setVisibility(View.VISIBLE);
			findViewById(R.id.main_top_sys_state).setVisibility(View.GONE);
		}
		
	}
	/**
	 * 用于设置消息中心是否有未读消息提醒
	 */
	public void setRedDotVisibility(boolean isVis){
		if(isVis){
		findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.tips_red_dot).setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when the icon was never looked up or the text is null, so the icon stays
	 * unchanged too. Otherwise it sets the icon and shows the left text with the given value;
	 * nothing here hides that text again.
	 */
	public void setBtnSlidingIcon(int resId, String text) {
		if(slidingIcon == null){
			return;
		}
		if(text == null) {
			return;
		}
		slidingIcon.setImageResource(resId);
		leftText.setVisibility(VISIBLE);
		leftText.setText(text);
	}

	public void setBtnSlidingIcon(int resId) {
		if(slidingIcon == null){
			return;
		}
		slidingIcon.setImageResource(resId);
	}
}
