/*
 * Bottom tab bar with five image buttons at indices 1 to 5. selectedIndex decides which button
 * shows its selected drawable. setMenuClickListener wires all five buttons to one lambda that
 * updates selectedIndex, calls the matching callback and repaints every icon.
 * performClickBottomButton selects a tab in code through that same listener, so it has an effect
 * only after setMenuClickListener has run. The bar also shows a pending-deal count badge and an
 * unread dot.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

public class MainBottomBarWithFragmentsCommonView extends RelativeLayout {
	private ImageButton mainButton;
	private ImageButton manageGoodsButton;
	private ImageButton manageAccountButton;
	private ImageButton manageCustomButton;
	private ImageButton analyseButton;
	//默认选择首页
	private int selectedIndex = 1;
	
	
	
    /**
     * Only indices 1 to 5 are handled; any other value is ignored. For example, index 3 clicks
     * manageAccountButton, which calls onManageClick unless tab 3 is already selected.
     */
    public void performClickBottomButton(int index){
    	switch(index){
    		case 1:
    			mainButton.performClick();
    			break;
    		case 2:
    			manageGoodsButton.performClick();
    			break;
    		case 3:
    			manageAccountButton.performClick();
    			break;   			
    		case 4:
    			manageCustomButton.performClick();
    			break;
    		case 5:
    			analyseButton.performClick();
    			break;    
    	}
    }

	/**
	 * This constructor neither inflates the layout nor looks up the buttons, so the button fields
	 * stay null.
	 */
	public MainBottomBarWithFragmentsCommonView(Context context) {
		super(context);
	}

	public MainBottomBarWithFragmentsCommonView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		LayoutInflater.from(context).inflate(R.layout.main_bottom_menu_bar_common, this, true);
		
        context.obtainStyledAttributes(attributeSet, R.styleable.Form).recycle();

        // The buttons are looked up after inflation, and the icons are painted only once both the
        // index and the buttons are set.
        selectedIndex = StyleableUtil.getInt(attributeSet, "select_index", 1);
        
        mainButton = findViewById(R.id.bottom_btn_11);
        manageGoodsButton = findViewById(R.id.bottom_btn_22);
		manageAccountButton = findViewById(R.id.bottom_btn_33);
		manageCustomButton = findViewById(R.id.bottom_btn_44);
		analyseButton = findViewById(R.id.bottom_btn_55);
		setAllBottomButtonBySelectedIndex();
	}
		
	/**
	 * A count of zero or less hides the badge. A count above 9 gets the wider background, so 12
	 * uses more_num_bg while 5 uses one_num_bg.
	 */
	public void setDealCount(int dealCount){
		if(dealCount > 0){
			findViewById(R.id.ll_deal_count).setVisibility(VISIBLE);
			if(dealCount>9){
				findViewById(R.id.tv_deal_count).setBackgroundResource(R.drawable.more_num_bg);
			}else{
				findViewById(R.id.tv_deal_count).setBackgroundResource(R.drawable.one_num_bg);
			}
			((TextView)findViewById(R.id.tv_deal_count)).setText(dealCount+"");
		}else{
			findViewById(R.id.ll_deal_count).setVisibility(GONE);
		}
	}

    public void setServiceTabStatus(boolean isServiceOnline){
		if (isServiceOnline){
			findViewById(R.id.iv_no_read_dot).setVisibility(VISIBLE);
		}else
		{
			findViewById(R.id.iv_no_read_dot).setVisibility(GONE);
		}
	}

	/**
	 * Each of the five setters compares selectedIndex with its own fixed index and picks the _s
	 * drawable on a match.
	 */
	public void setMainBottomButton() {

		if(1 == selectedIndex){
			mainButton.setImageResource(R.drawable.common_bottom_btn_1_s);
		}else{
			mainButton.setImageResource(R.drawable.common_bottom_btn_1);
		}
	}

	public void setManageGoodsBottomButton() {

		if(2 == selectedIndex){
			manageGoodsButton.setImageResource(R.drawable.common_bottom_btn_2_s);
		}else{
			manageGoodsButton.setImageResource(R.drawable.common_bottom_btn_2);
		}
	}

	public void setManageAccountBottomButton() {

		if(3 == selectedIndex){
			manageAccountButton.setImageResource(R.drawable.common_bottom_btn_3_s);
		}else{
			manageAccountButton.setImageResource(R.drawable.common_bottom_btn_3);
		}
	}

	public void setManageCustomBottomButton() {

		if(4 == selectedIndex){
			manageCustomButton.setImageResource(R.drawable.common_bottom_btn_4_s);
		}else{
			manageCustomButton.setImageResource(R.drawable.common_bottom_btn_4);
		}
	}

	public void setAnalyseBottomButton() {

		if(5 == selectedIndex){
			analyseButton.setImageResource(R.drawable.common_bottom_btn_5_s);
		}else{
			analyseButton.setImageResource(R.drawable.common_bottom_btn_5);
		}
	}
	
	/**
	 * Repaints all five buttons so exactly the one matching selectedIndex looks selected.
	 */
	public void setAllBottomButtonBySelectedIndex() {
		setMainBottomButton();
		setManageGoodsBottomButton();
		setManageAccountBottomButton();
		setManageCustomBottomButton();
		setAnalyseBottomButton();
	}
	
	/**
     * Interface to handle click events
     */
    public interface OnBottomButtonClickInterface {
        /**
         * Called in button order: index 1 calls onMainClick, 2 onMarketingClick, 3 onManageClick,
         * 4 onAnalyseClick and 5 onMyClick.
         */
        public void onMainClick();
        public void onMarketingClick();
        public void onManageClick();
        public void onAnalyseClick();
        public void onMyClick();              

    }

    /**
     * Sets the listener to be called when a menu button is clicked.
     */
    public void setMenuClickListener(final OnBottomButtonClickInterface listener) {
    	// Tapping the tab that is already selected skips the callback. selectedIndex is updated
    	// before the callback, so the callback sees the new tab. The icons are repainted after
    	// every click.
    	OnClickListener bottomButtonClickListener = v -> {
            if (v.getId() == R.id.bottom_btn_11) {
                if (selectedIndex != 1) {
                    selectedIndex = 1;
                    listener.onMainClick();
                }
            } else if (v.getId() == R.id.bottom_btn_22) {
                if (selectedIndex != 2) {
                    selectedIndex = 2;
                    listener.onMarketingClick();
                }
            } else if (v.getId() == R.id.bottom_btn_33) {
                if (selectedIndex != 3) {
                    selectedIndex = 3;
                    listener.onManageClick();
                }
            } else if (v.getId() == R.id.bottom_btn_44) {
                if (selectedIndex != 4) {
                    selectedIndex = 4;
                    listener.onAnalyseClick();
                }
            } else if (v.getId() == R.id.bottom_btn_55) {
                if (selectedIndex != 5) {
                    selectedIndex = 5;
                    listener.onMyClick();
                }
            }

            setAllBottomButtonBySelectedIndex();
        };
        
        // One lambda serves all five buttons and tells them apart by view id.
        mainButton.setOnClickListener(bottomButtonClickListener);
        manageGoodsButton.setOnClickListener(bottomButtonClickListener);
        manageAccountButton.setOnClickListener(bottomButtonClickListener);
        manageCustomButton.setOnClickListener(bottomButtonClickListener);
        analyseButton.setOnClickListener(bottomButtonClickListener);
    }
}
