package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

/**
 * Bottom menu for activity-based screens. Switching tabs finishes the current activity and returns
 * the tab number as the result code.
 */
public class MainBottomBarView extends RelativeLayout
{

	int selectedIndex = 1;
	Context context;
	Activity activity;
	private boolean hasStartedSobChange = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
		public void onClick(View v) {
        	VdsAgent.onClick(this, v);
        	// Clicks act only when this bar belongs to tab 4 and a different button was pressed.
        	// On every other tab the listener does nothing.
        	if(selectedIndex == 4 && v.getId() != R.id.bottom_btn_44)
        	{
        		int menuIndex = 0;
        		switch(v.getId())
        		{
        			case R.id.bottom_btn_11:
        				menuIndex = 1;
        				break;
        			case R.id.bottom_btn_22:
        				menuIndex = 2;
        				break;
        			case R.id.bottom_btn_33:
        				menuIndex = 3;
        				break;
        			case R.id.bottom_btn_55:
        				menuIndex = 5;
        				break;
    			}
    			// The caller reads the extra to learn that a sob change was started from this
    			// screen.
    			if(hasStartedSobChange)
    			{
    				Intent intent = new Intent();
    				intent.putExtra("HasChangedSob", true);
    				activity.setResult(menuIndex,intent);
    			}
    			else
    				activity.setResult(menuIndex);
        		// After finish() the calling activity receives the result code: 1, 2, 3 or 5.
        		activity.finish();
        	}
        }
    };
	
	/**
	 * Leaves context and activity null and inflates nothing, so the click listener cannot work
	 * with this constructor.
	 */
	public MainBottomBarView(Context context) {
		super(context);
	}
	
	public MainBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity)context;
		LayoutInflater.from(context).inflate(R.layout.main_bottom_menu_bar,this,true);
		
		findViewById(R.id.bottom_btn_11).setOnClickListener(clickListener);
		findViewById(R.id.bottom_btn_22).setOnClickListener(clickListener);
		findViewById(R.id.bottom_btn_33).setOnClickListener(clickListener);
		findViewById(R.id.bottom_btn_44).setOnClickListener(clickListener);
		findViewById(R.id.bottom_btn_55).setOnClickListener(clickListener);
		
		context.obtainStyledAttributes(attrs,R.styleable.Form).recycle();
		// Defaults to 0, which matches no case below, so no button is highlighted.
		selectedIndex = StyleableUtil.getInt(attrs, "select_index",0);
        switch (selectedIndex){
            case 1:
                findViewById(R.id.bottom_btn_11).setBackgroundResource(R.drawable.bottom_btn_1_s);
                break;
            case 2:
            	if (BaseActivity.hasNoReadIO && BaseActivity.IsOpenIO == 1)
            		findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_new_s);
            	else
            		findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_s);
                break;
            case 3:
                if (BaseActivity.hasNoReadReceivePay) {
                    findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_new_s);
                } else {
                    findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_s);
                }
                break;
            case 4:
                findViewById(R.id.bottom_btn_44).setBackgroundResource(R.drawable.bottom_btn_4_s);
                break;
            case 5:
                findViewById(R.id.bottom_btn_55).setBackgroundResource(R.drawable.bottom_btn_5_s);
                break;
        }

        // Only buttons 2 and 3 have unread variants, so they alone get explicit unselected images.
        // The others keep their layout defaults.
        if(2!=selectedIndex){
        	if (BaseActivity.hasNoReadIO && BaseActivity.IsOpenIO == 1)
            	findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_new_n);
        	else
				findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_n);
        }

        if(3!=selectedIndex){
            if (BaseActivity.hasNoReadReceivePay) {
                findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_new_n);
            } else {
				findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_n);
            }
        }
	}

	public void setHasStartedSobChangeActivity(boolean hasStart)
	{
		hasStartedSobChange = hasStart;
	}

	/**
	 * The unread badge needs both the static IO flag and hasNoRead, plus IO being enabled.
	 */
	public void setNoReadIcon(boolean hasNoRead){
		if(2==selectedIndex){
			if(BaseActivity.hasNoReadIO && hasNoRead && BaseActivity.IsOpenIO == 1)
				findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_new_s);
			else
				findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_s);
		}
		else{
			if(BaseActivity.hasNoReadIO && hasNoRead && BaseActivity.IsOpenIO == 1)
				findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_new_n);
			else
				findViewById(R.id.bottom_btn_22).setBackgroundResource(R.drawable.bottom_btn_2_n);
		}
	}

    public void setNoReadIconForReceivePay(boolean hasNoRead) {
        if(3 == selectedIndex){
            // The badge shows only when the preference says it has not been read yet. The default
            // false counts as unread.
            if(BaseActivity.hasNoReadReceivePay && UserLoginInfo.getInstances().getIsOpenAccountPeriod() && hasNoRead
                    && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsReadReceivePayBottom, false))
                findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_new_s);
            else
                findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_s);
        }
        else{
            if(BaseActivity.hasNoReadReceivePay && UserLoginInfo.getInstances().getIsOpenAccountPeriod() && hasNoRead
                    && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsReadReceivePayBottom, false))
                findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_new_n);
            else
                findViewById(R.id.bottom_btn_33).setBackgroundResource(R.drawable.bottom_btn_3_n);
        }
    }

	/**
	 * Goes through clickListener, so it has an effect only when selectedIndex is 4.
	 */
	public void performMainBottomButtonClick(){
		findViewById(R.id.bottom_btn_11).performClick();
	}
}
