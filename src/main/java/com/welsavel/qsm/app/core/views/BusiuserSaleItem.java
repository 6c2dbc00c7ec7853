/*
 * A row view showing a name, a count, a formatted amount and two horizontal bars. Each bar's width
 * is a fraction string scaled across the screen width minus 200 px.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class BusiuserSaleItem extends RelativeLayout{
	
	private Context context = null;
	
	public BusiuserSaleItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context); 
		mInflater.inflate(R.layout.busiuser_sale_item, this, true);
	}
	
	/**
	 * This constructor inflates nothing, so the ids looked up in setAllData must come from
	 * children the view already has.
	 */
	public BusiuserSaleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	public void setAllData(String name, String percent1, String count, String percent2, String amount){
		TextView tName = (TextView)findViewById(R.id.busiuser_name);
		TextView tCount = (TextView)findViewById(R.id.count);
		TextView tAmount = (TextView)findViewById(R.id.amt);
		ImageView img1 = (ImageView)findViewById(R.id.percent_img1);
		ImageView img2 = (ImageView)findViewById(R.id.percent_img2);
		tName.setText(name);
		// A null or empty fraction leaves its value at 0, which gives a zero-width bar.
		double p1=0, p2=0;
		if (StringUtil.isStringNotEmpty(percent1))
			p1 = StringUtil.doubleStrToDouble(percent1);
		if (StringUtil.isStringNotEmpty(percent2))
			p2 = StringUtil.doubleStrToDouble(percent2);
		tAmount.setText(StringUtil.parseMoneyView(amount,BaseActivity.MoneyDecimalDigits));
		tCount.setText(count);
		int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
		LayoutParams params = (LayoutParams)img1.getLayoutParams();
		// The width is fraction × (screen width − 200) px, truncated by the cast. For example, a
		// 1080 px screen and "0.5" give 0.5 × 880 = 440 px.
		params.width = (int)(p1 * (screenWidth - 200));
		img1.setLayoutParams(params);
		
		params = (LayoutParams)img2.getLayoutParams();
		params.width = (int)(p2 * (screenWidth - 200));
		img2.setLayoutParams(params);
		
		img1.setBackgroundResource(R.color.report_blue);
		img2.setBackgroundResource(R.color.report_violet);
		
	}
}
