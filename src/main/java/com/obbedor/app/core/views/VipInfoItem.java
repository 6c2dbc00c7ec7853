/*
 * A row showing a dot image, a member name and an amount. The single-argument constructor inflates
 * vip_info_item into the row, and both setters look up the child views afresh on each call.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class VipInfoItem extends RelativeLayout{

	private Context context = null;
	
	/**
	 * This only stores the context; unlike the constructor below, it inflates no layout.
	 */
	public VipInfoItem(Context context,AttributeSet attrs){
		super(context,attrs);
		
		this.context = context;
		
	}

	
	public VipInfoItem(Context context){
		super(context);
		
		this.context = context;
		
		LayoutInflater lif = LayoutInflater.from(context);
		
		lif.inflate(R.layout.vip_info_item, this, true);
		
	}

	/**
	 * The amount is formatted as money with BaseActivity.MoneyDecimalDigits.
	 */
	public void setAllData(int dotImgId,String vipName,String vipSaleAmt){
		((ImageView)this.findViewById(R.id.dot)).setImageResource(dotImgId);
		((TextView)this.findViewById(R.id.vip_name)).setText(vipName);
		((TextView)this.findViewById(R.id.vip_sale_amt)).setText(StringUtil.parseMoneyView(vipSaleAmt,BaseActivity.MoneyDecimalDigits));
	}
	
	/**
	 * The dot and name are set the same way, but the amount is formatted as a count through
	 * parseCountToStr.
	 */
	public void setAllDataForOrder(int dotImgId,String vipName,String vipSaleAmt){
		((ImageView)this.findViewById(R.id.dot)).setImageResource(dotImgId);
		((TextView)this.findViewById(R.id.vip_name)).setText(vipName);
		((TextView)this.findViewById(R.id.vip_sale_amt)).setText(StringUtil.parseCountToStr(vipSaleAmt));
	}

}
