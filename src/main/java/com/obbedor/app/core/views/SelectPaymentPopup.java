/*
 * Full-screen popup for choosing how to pay, with a QR option, a bar option, a close button, a
 * remember toggle and the amount to pay. All four clickable views go to the single listener the
 * caller passes in, so the caller decides what each click does. The remember state starts from a
 * stored preference, and rememberToggle flips it in memory only.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obbedor.app.core.common.APPConstants;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.AmtView;

/**
 * 选择支付方式
 */
public class SelectPaymentPopup extends PopupWindow{
	private Activity activity;
	private View layoutView;
	private boolean remembered = false;
	private SharedPreferences prefs = null;

	private ImageView rememberIcon;
	

	public SelectPaymentPopup(Activity activity,View.OnClickListener itemClick,String payType,String money) {
		super(activity);
		prefs = activity.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any payType other than "1" selects the weixin layout.
		if(payType.equals("1"))	//支付宝
			layoutView = mInflater.inflate(R.layout.select_payment_alipay_popup_window, null);
		else
			layoutView = mInflater.inflate(R.layout.select_payment_weixin_popup_window, null);
		
		this.setContentView(layoutView);
	    this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	    this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	    this.setAnimationStyle(R.style.AnimBottom);
	    // A fully transparent background, so only the inflated layout is drawn.
	    this.setBackgroundDrawable(new ColorDrawable(0x0));
	    
	    this.activity = activity;
	    
	    layoutView.findViewById(R.id.ll_qr).setOnClickListener(itemClick);
	    layoutView.findViewById(R.id.ll_bar).setOnClickListener(itemClick);
	    layoutView.findViewById(R.id.iv_close).setOnClickListener(itemClick);
	    layoutView.findViewById(R.id.ll_remember).setOnClickListener(itemClick);
	    //输出金额
	    AmtView moneyView = (AmtView) layoutView.findViewById(R.id.money);
	    // The amount is drawn in the popup's money color and then set to text size 24.
	    moneyView.setAmt(money,activity.getResources().getColor(R.color.select_payment_popup_money));
	    moneyView.setAmtTextSize(24);
	    
	    //记住选择
	    rememberIcon = (ImageView) layoutView.findViewById(R.id.iv_remember);
	    // When the preference is false or absent, the icon keeps the layout's own image and
	    // remembered stays false.
	    boolean isRemember = prefs.getBoolean("HasPayRecore", false);
	    if(isRemember){	//如果有选过
	    	rememberIcon.setImageResource(R.drawable.on);
	    	remembered = true;
	    }	
	}
	
	/*
	 * 记住选择
	 */
	public void rememberToggle(){
		// Flips the icon and the flag together so they stay in step; nothing is written to prefs
		// here.
		if(remembered)
			rememberIcon.setImageResource(R.drawable.off);
		else
			rememberIcon.setImageResource(R.drawable.on);
	
		remembered = !remembered;
	}
	
	/*
	 * 判断是记住选择
	 */
	public boolean getIsRemember(){
		return remembered;
	}
	
	
}
