/*
 * Builds the main screen's top bar from the mian_top_bar layout and lets the hosting screen switch
 * which parts of it show. The two-argument constructor inflates the layout. When the product type
 * is 51, it restyles the bar with a white background, a black title and a different sliding icon.
 * For other product types, setTopView later picks the background from the stored online flag.
 * setOverallSearch wires the search and scan blocks to start screens through the Activity captured
 * at construction, while the slide menu and the right icon take listeners supplied by the caller.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;

public class MainTopBarView extends RelativeLayout{
	private Context context;
	/**
	 * The constructing context cast to Activity, used to start the search and scan screens, so the
	 * bar must be inflated with an Activity context.
	 */
	Activity activity;
	public MainTopBarView(Context context) {
		super(context);

	}		
	public MainTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		activity=(Activity)this.context;
		LayoutInflater.from(context).inflate(R.layout.mian_top_bar, this,true);
		if(BusiUtil.getProductType() == 51){
			findViewById(R.id.rl_top).setBackground(getResources().getDrawable(R.color.white));
			TextView titleText = (TextView)findViewById(R.id.top_title);
			titleText.setTextColor(getResources().getColor(R.color.black));
			ImageView slidingIcon = (ImageView)findViewById(R.id.btnSliding);
			slidingIcon.setImageResource(R.drawable.order_main_left_sliding);
		}
	}
	/**
	 * Chooses the bar background from a per-user preference keyed by the lower-cased user id plus
	 * IsOnlinePatternKey, read with true as its default. The offline drawable is used only when
	 * that flag is false and BaseActivity.login_flag is false as well. Product type 51 keeps the
	 * white background set in the constructor.
	 */
	public void setTopView(){
		if(BusiUtil.getProductType() != 51) {
			boolean isOnline = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true);
			if (isOnline == false && !BaseActivity.login_flag) {
				findViewById(R.id.rl_top).setBackgroundResource(R.drawable.main_search_disonline);
			} else {
				findViewById(R.id.rl_top).setBackgroundResource(R.drawable.main_search);
			}
		}
	}
	/**
	 * 用于设置操作栏是否显示总搜索按钮
	 */
	public void setOverallSearch(boolean isVis){
		if(isVis){
			findViewById(R.id.ll_third).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_second).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
			findViewById(R.id.top_title).setVisibility(View.GONE);
			findViewById(R.id.ll_third).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onOverallSearchClick(v);
				}
			});

			findViewById(R.id.ll_second).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onScanClick(v);
				}
			});
		}
		else {
			findViewById(R.id.ll_third).setVisibility(View.GONE);
			findViewById(R.id.ll_second).setVisibility(View.GONE);
			// Hides the right icon only for admin users; for other users it keeps the visibility
			// it already had, so after a call with true it stays shown.
			if(UserLoginInfo.getInstances().getIsAdmin())
				findViewById(R.id.ll_right).setVisibility(View.GONE);
			findViewById(R.id.top_title).setVisibility(View.VISIBLE);
		}
	}

    final void onOverallSearchClick(View v) {
		Intent it = new Intent();
		it.setAction(WiseActions.OverallSearch_Action);
		activity.startActivity(it);
	}

	final void onScanClick(View v) {
		// Starts the scan screen by implicit action, passing a flag that it was opened from the
		// main screen and the hint text to show while scanning.
		Intent it = new Intent(WiseActions.Scan_Action);
		it.putExtra("IsMainActicity", true);
		it.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
		activity.startActivity(it);
	}
	/**
	 * 用于设置操作栏是否显示条码扫描按钮
	 */
	public void setBarcodeVisiable(boolean isVis){
		if(isVis)
			findViewById(R.id.ll_second).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.ll_second).setVisibility(View.GONE);
	}
	
	public void setTitle(String titleText){
		TextView titleTextView = (TextView)(findViewById(R.id.top_title));
		titleTextView.setText(titleText);
	}

	/**
	 * 用于设置系统资料信息
	 */
	public void setSysDataView(boolean isVis){
		if(isVis) {
			findViewById(R.id.btnSliding_ll).setVisibility(View.GONE);
			findViewById(R.id.main_top_sys_state).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.btnSliding_ll).setVisibility(View.VISIBLE);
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
	 * 用于设置右侧图标的未读消息提醒
	 */
	public void setRedDotRightVisibility(boolean isVis){
		if(isVis){
			findViewById(R.id.tips_red_dot1).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.tips_red_dot1).setVisibility(View.GONE);
		}
	}
	/**
	 * The whole left block ll_first takes the listener, not only the sliding icon inside it.
	 */
	public void setSlideMenuOnClickListener(OnClickListener click){
		findViewById(R.id.ll_first).setOnClickListener(click);
	}

	public void setRightIconListener(OnClickListener click) {
		findViewById(R.id.ll_right).setOnClickListener(click);
	}
}
