/*
 * Builds a full-screen payment popup that slides from the bottom and picks one of two layouts from
 * a type code. It hands all four tappable areas to a single caller listener and shows the amount
 * in a larger font. It keeps a remember switch whose first state comes from a stored preference
 * flag. toggleRemember flips the switch and its icon, isRemembered reports it, and the popup
 * itself never writes the preference.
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

import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.AmtView;

public class PaymentPopupWindow extends PopupWindow {
	
	private Activity activity;
	/**
	 * Mirrors the remember icon: true while the on drawable is shown.
	 */
	private boolean rememberChecked = false;
	private SharedPreferences preferences = null;
	private View contentView;
    private ImageView rememberIcon;
	public PaymentPopupWindow(Activity context,
			View.OnClickListener itemsOnClick,String type,String amt) {
		super(context);
		preferences = context
				.getSharedPreferences(AppConfig.settingsPrefName,
						Activity.MODE_PRIVATE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Type "1" selects one layout and every other value selects the other; type must be
		// non-null or equals throws.
		if(type.equals("1")){
			contentView = inflater.inflate(
					R.layout.select_payment_alipay_popup_window, null);
		}else{
			contentView = inflater.inflate(
					R.layout.select_payment_weixin_popup_window, null);
		}
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setAnimationStyle(R.style.AnimBottom);
		// A fully transparent background, so only the inflated layout is visible over whatever
		// lies beneath.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.activity = context;
		
		// All four views share the caller's listener, which has to tell them apart by view id.
		contentView.findViewById(R.id.ll_qr).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.ll_bar).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.iv_close).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.ll_remember).setOnClickListener(itemsOnClick);
        
        AmtView money = ((AmtView)contentView.findViewById(R.id.money));
        money.setAmt(amt, activity.getResources().getColor(R.color.select_payment_popup_money));
        money.setAmtTextSize(24);

        rememberIcon = ((ImageView)contentView.findViewById(R.id.iv_remember));
        
        // Only a stored true turns the switch on; otherwise the layout's default icon stays and
        // the flag stays false.
        boolean hasPayRecore = preferences.getBoolean("HasPayRecore",false);
        if(hasPayRecore){
        	rememberIcon.setImageResource(R.drawable.on);
        	rememberChecked = true;
        }
	}
	
	/**
	 * Picks the opposite icon from the current state and then flips the flag, so icon and flag
	 * stay matched; for example, checked true shows off and becomes false.
	 */
	public void toggleRemember(){
		int id = 0;
		if(rememberChecked)
			id = R.drawable.off;
		else
			id = R.drawable.on;
		
		rememberIcon.setImageResource(id);
		
		rememberChecked = !rememberChecked;
	}
	
	public boolean isRemembered(){
		return rememberChecked;
	}
    
}
