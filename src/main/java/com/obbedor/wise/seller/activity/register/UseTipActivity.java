/*
 * Shows the usage terms screen, making visible the terms block that matches the product type
 * returned by BusiUtil.
 */
package com.obbedor.wise.seller.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class UseTipActivity extends BaseActivity {
	private LinearLayout professionalBan;
	private LinearLayout chainBan;
	private LinearLayout freeBan;
	private LinearLayout orderLayout;//订货
	private TitleBarView titleBar;
	private String tag = "UseTipActivity";
	
	/**
	 * Looks up the four terms layouts and sets the title. The layout made visible is chosen by
	 * BusiUtil.getProductType(), and any value other than 0, 1 or 51 falls to the free layout.
	 */
	public void init()
	{
		this.professionalBan =(LinearLayout)findViewById(R.id.zhuanyeban);
		this.chainBan = (LinearLayout)findViewById(R.id.liansuoban);
		this.freeBan = (LinearLayout)findViewById(R.id.mianfeiban);
		this.orderLayout = (LinearLayout) findViewById(R.id.order);
		
		this.titleBar = ((TitleBarView)findViewById(R.id.titleBar));
		// show the terms matching the current product type
		if(BusiUtil.getProductType() == 0)
		{
			this.professionalBan.setVisibility(View.VISIBLE);
		} 
		else if(1 == BusiUtil.getProductType())
		{
			this.chainBan.setVisibility(View.VISIBLE);
		} 
		else if(51 == BusiUtil.getProductType())
		{
			this.orderLayout.setVisibility(View.VISIBLE);
			ImageView logoIview = (ImageView) findViewById(R.id.logo);
			logoIview.setImageResource(R.drawable.order_default_logo);
		}
		else
		{
			this.freeBan.setVisibility(View.VISIBLE);
		}
		
		titleBar.setTitle("使用条款");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, which here happens only after the layout is inflated and
		// init has run.
		this.mustLogin = false;
		
		this.setContentView(R.layout.use_tip);
		this.init();
		
		super.onCreate(savedInstanceState);
	}

}
