/*
 * Shows the service agreement screen and makes one of four banners visible according to
 * BusiUtil.getProductType. Types 1, 2 and 51 each select their own banner, and any other value
 * falls back to the free banner.
 */
package com.welsavel.qsm.wise.seller.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 服务协议
 * 
 * 
 */
public class UseTipActivity extends BaseActivity {

	private String tag = "UseTipActivity";

	private LinearLayout professionalBanner = null;
	private LinearLayout linkBanner = null;
	private LinearLayout freeBanner = null;
	private LinearLayout orderBanner = null;
	private TitleBarView titleBar;

	public void init() {
		professionalBanner = (LinearLayout) findViewById(R.id.zhuanyeban);
		linkBanner = (LinearLayout) findViewById(R.id.liansuoban);
		freeBanner = (LinearLayout) findViewById(R.id.mianfeiban);
		orderBanner = (LinearLayout) findViewById(R.id.order);
		titleBar= (TitleBarView) findViewById(R.id.titleBar);
		// Each branch calls getProductType again. Only the chosen banner is made visible here; the
		// others keep their layout visibility.
		if(1==BusiUtil.getProductType())
		{
			professionalBanner.setVisibility(View.VISIBLE);
		}
		else if(2==BusiUtil.getProductType())
		{
			linkBanner.setVisibility(View.VISIBLE);
		}
		else if(51==BusiUtil.getProductType()){
			orderBanner.setVisibility(View.VISIBLE);
		}
		else
		{
			freeBanner.setVisibility(View.VISIBLE);
		}
		titleBar.setTitle("服务协议");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate. The layout is set before init so its findViewById lookups
		// succeed.
		mustLogin=false;
		setContentView(R.layout.use_tip);
		init();
		super.onCreate(savedInstanceState);
	}
}
