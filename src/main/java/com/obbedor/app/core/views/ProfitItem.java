/*
 * Renders one row of a profit report: a label, a percentage, an amount and a horizontal bar whose
 * width is the fraction's share of the screen width. Only the single-argument constructor inflates
 * the row layout; the attribute-set constructor does not, so with it, children carrying the same
 * ids must already exist before either setter runs. setAllData fills a full row with percent text
 * and bar. setBusiStateDate shows the label and an amount widget, and shows the bar only in the
 * default style.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.AmtView;

public class ProfitItem extends RelativeLayout{
	private Context context = null;
	
	public ProfitItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.profit_item,this,true);
	}
	
	public ProfitItem(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
	}
	
	/**
	 * percent is a fraction string, and the amount is formatted with
	 * BaseActivity.MoneyDecimalDigits decimal places.
	 */
	public void setAllData(String label,String percent,String amt,boolean isDefault,boolean sumNull,boolean isBusiProp){
		TextView labelView = (TextView)this.findViewById(R.id.label);
		TextView percentView = (TextView)this.findViewById(R.id.percent);
		TextView amtView = (TextView)this.findViewById(R.id.amt);
		ImageView percentImgView = (ImageView)this.findViewById(R.id.percent_img);
		
		labelView.setText(label);
		// An empty percent leaves 0, which gives "0%" and a zero-width bar.
		double percentD=0;
		if(StringUtil.isStringNotEmpty(percent))
			percentD = StringUtil.doubleStrToDouble(percent);
		// Scales the fraction to a percentage before the % sign is appended, e.g. 0.25 becomes 25
		// and the text reads 25%.
		percentView.setText(StringUtil.doubleStrToStr(StringUtil.mul(percentD, 100.0) + "")+"%");
		amtView.setText(StringUtil.parseMoneyView(amt, BaseActivity.MoneyDecimalDigits));
		
		int width = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
		LayoutParams layout= (LayoutParams) percentImgView.getLayoutParams();
		// The bar width is the fraction of the screen width less 50 pixels; e.g. 0.25 on a
		// 1080-pixel screen gives (int)(0.25*1030)=257. A fraction above 1 makes the bar wider
		// than that span.
		layout.width = (int)(percentD*(width-50));
		percentImgView.setLayoutParams(layout);
		
		if(isDefault){
			// A full bar (exactly 1) uses the plain drawable, and any partial bar uses the one
			// rounded on the left. The comparison is exact, so 0.9999 counts as partial.
			if(percentD == 1)
				percentImgView.setBackgroundResource(R.drawable.blue_bar);
			else
				percentImgView.setBackgroundResource(R.drawable.blue_bar_left_round);
		}else{
			if(percentD == 1)
				percentImgView.setBackgroundResource(R.drawable.orange_bg);
			else
				percentImgView.setBackgroundResource(R.drawable.yellow_bar_left_round);
		}
		LinearLayout lay = (LinearLayout)this.findViewById(R.id.first_line);
		// The first line is set to VISIBLE explicitly when sumNull is false, so a row filled again
		// with new data does not keep an earlier GONE.
		if(sumNull)
		{
			lay.setVisibility(View.GONE);
		}
		else
		{
			lay.setVisibility(View.VISIBLE);
		}
		// There is no else branch, so once isBusiProp has hidden the percent text and bar
		// container, later calls to this method do not show them again.
		if(isBusiProp)
		{
			percentView.setVisibility(View.GONE);
			this.findViewById(R.id.percent_img_ll).setVisibility(View.GONE);
		}

	}
	
	/**
	 * In this variant the percent text, the plain amount text and the first line are always
	 * hidden. The amount goes through the AmtView at text size 18 in a fixed color. The bar
	 * container is shown and sized only when isDefault is true, using the same width rule as
	 * setAllData; otherwise it is set GONE and takes no space.
	 */
	public void setBusiStateDate(String label,String percent,String amt,boolean isDefault){
		TextView labelView = (TextView)this.findViewById(R.id.label);
		labelView.setTextColor(getResources().getColor(R.color.report_state_nametext));
		TextView percentView = (TextView)this.findViewById(R.id.percent);
		percentView.setVisibility(View.GONE);
		TextView amtView = (TextView)this.findViewById(R.id.amt);
		AmtView amt_Account=(AmtView) this.findViewById(R.id.account_amt);
		amt_Account.setAmtTextSize(18);
		amtView.setVisibility(View.GONE);
		ImageView percentImgView = (ImageView)this.findViewById(R.id.percent_img);
		
		labelView.setText(label);
		LinearLayout lay = (LinearLayout)this.findViewById(R.id.first_line);
		lay.setVisibility(View.GONE);
		
		double percentD=0;
		if(StringUtil.isStringNotEmpty(percent))
			percentD = StringUtil.doubleStrToDouble(percent);
		
		amt_Account.setAmt(amt,getResources().getColor(R.color.text_color_two));
		RelativeLayout rellay = (RelativeLayout)this.findViewById(R.id.percent_img_ll);
		if(isDefault){
			rellay.setVisibility(RelativeLayout.VISIBLE);
			int width = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
			LayoutParams layout= (LayoutParams) percentImgView.getLayoutParams();
			layout.width = (int)(percentD*(width-50));
			percentImgView.setLayoutParams(layout);
			
			if(percentD == 1)
				percentImgView.setBackgroundResource(R.drawable.blue_bar);
			else
				percentImgView.setBackgroundResource(R.drawable.blue_bar_left_round);
		}else{
			rellay.setVisibility(RelativeLayout.GONE);
		}
		
	}
 }
