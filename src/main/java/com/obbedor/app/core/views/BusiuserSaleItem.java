/*
 * Draws one salesperson row of a sales report: name, order count, formatted amount, and two
 * coloured bars whose lengths show the count share and the amount share. Only the one-argument
 * constructor inflates busiuser_sale_item, and setAllData looks the views up on each call and
 * fills them.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class BusiuserSaleItem extends RelativeLayout {
	
	private Context context = null;

	public BusiuserSaleItem(Context c)
	{
	  super(c);  
	  context = c;
	  LayoutInflater.from(context).inflate(
				R.layout.busiuser_sale_item, this,
				true);
	}
	
	public BusiuserSaleItem(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
	}
	
	public void setAllData(String BusiuserName, String CountPercent, 
			String Count, String AmtPercent, String Amt)
	{
		TextView busiuserName = (TextView)this.findViewById(R.id.busiuser_name);
		TextView countView = (TextView)this.findViewById(R.id.count);
		TextView amtView = (TextView)this.findViewById(R.id.amt);
		ImageView percentIcon1 = (ImageView)this.findViewById(R.id.percent_img1);
		ImageView percentIcon2 = (ImageView)this.findViewById(R.id.percent_img2);

		busiuserName.setText(BusiuserName);
		// An empty percent string leaves the share at 0, which collapses that bar to zero width.
		double countPercent =0.0;
		if(StringUtil.isStringNotEmpty(CountPercent))
			countPercent = Double.valueOf(StringUtil.doubleStrToDouble(CountPercent));
		double amtPercent =0.0;
		if(StringUtil.isStringNotEmpty(AmtPercent))
			amtPercent = Double.valueOf(StringUtil.doubleStrToDouble(AmtPercent));
		// The amount is formatted with the app-wide number of money decimal digits.
		amtView.setText(StringUtil.parseMoneyView(Amt,BaseActivity.MoneyDecimalDigits));

		countView.setText(Count);
		int totalWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
		RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) percentIcon1.getLayoutParams();
		// Bar width is the share times the screen width less 200 px. For example, a 1080 px screen
		// and a share of 0.25 give 0.25*880 = 220 px.
		layout1.width = (int)(countPercent * (totalWidth - 200));  
		percentIcon1.setLayoutParams(layout1);   

		RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) percentIcon2.getLayoutParams();
		layout2.width = (int)((totalWidth - 200) * amtPercent);  
		percentIcon2.setLayoutParams(layout2); 
		percentIcon1.setBackgroundResource(R.color.report_blue);
		percentIcon2.setBackgroundResource(R.color.report_violet);
	}
}
