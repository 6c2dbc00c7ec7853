/*
 * Five-button bottom navigation bar in which one selectIndex value (1 to 5) decides which button
 * shows its selected image. The attribute constructor inflates the layout, reads select_index
 * (default 1), finds the buttons and paints them. setMenuClickListener then routes taps to a
 * single OnBottomButtonClickInterface, and performClickBottomButton drives the same path from
 * code. setSelectFive selects the fifth button without firing a callback, and setServiceTabStatus
 * shows or hides a separate badge dot.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

public class MainBottomBarWithFragmentsHouseholdView extends RelativeLayout {
    /**
     * Any value outside 1..5 leaves all five buttons showing their unselected images.
     */
    private int selectIndex=1;       //1-首页  2-管理   3-营销  4-分析 5-我的

    private ImageButton mainButton;
    private ImageButton manageGoodsButton;
    private ImageButton manageAccountButton;
    private ImageButton manageCustomButton;
    private ImageButton analyseButton;

    /**
     * Only the attribute constructor inflates the layout and finds the buttons, so the paint and
     * listener methods need a view built with that constructor.
     */
    public MainBottomBarWithFragmentsHouseholdView(Context context) {
        super(context);
    }

    public MainBottomBarWithFragmentsHouseholdView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_bottom_menu_bar_household, this,true);
        // The styled array is recycled without being read; select_index is read from attrs by
        // StyleableUtil instead.
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        selectIndex = StyleableUtil.getInt(attrs,"select_index",1);
        mainButton = (ImageButton)findViewById(R.id.bottom_btn_11);
        manageGoodsButton = (ImageButton)findViewById(R.id.bottom_btn_22);
        manageAccountButton = (ImageButton)findViewById(R.id.bottom_btn_33);
        manageCustomButton = (ImageButton)findViewById(R.id.bottom_btn_44);
        analyseButton = (ImageButton)findViewById(R.id.bottom_btn_55);
        setAllBottomButtonBySelectedIndex();
    }
    /**
     * 设置屏幕底部五个按钮
     */
    public void setAllBottomButtonBySelectedIndex(){
        // Each setter picks the _s drawable only when selectIndex matches its own position, so at
        // most one button looks selected.
        setMainBottomButton();
        setManageGoodsBottomButton();
        setManageAccountBottomButton();
        setManageCustomBottomButton();
        setAnalyseBottomButton();
    }

    /**
     * 设置首页按钮的状态
     */
    public void setMainBottomButton(){
        if(selectIndex==1){
            mainButton.setImageResource(R.drawable.household_bottom_btn_1_s);
        }else{
            mainButton.setImageResource(R.drawable.household_bottom_btn_1);
        }
    }

    /**
     * 设置管理按钮的状态
     */
    public void setManageGoodsBottomButton(){
        if(selectIndex==2){
            manageGoodsButton.setImageResource(R.drawable.household_bottom_btn_2_s);
        }else{
            manageGoodsButton.setImageResource(R.drawable.household_bottom_btn_2);
        }
    }
    /**
     * 设置营销按钮的状态
     */
    public void setManageAccountBottomButton(){
        if(selectIndex==3){
            manageAccountButton.setImageResource(R.drawable.household_bottom_btn_3_s);
        }else{
            manageAccountButton.setImageResource(R.drawable.household_bottom_btn_3);
        }
    }
    /**
     * 设置分析按钮的状态
     */
    public void setManageCustomBottomButton(){
        if(selectIndex==4){
            manageCustomButton.setImageResource(R.drawable.household_bottom_btn_4_s);
        }else{
            manageCustomButton.setImageResource(R.drawable.household_bottom_btn_4);
        }
    }

    /**
     * Fifth button, bound to bottom_btn_55; a tap on it fires onMyClick.
     */
    public void setAnalyseBottomButton(){
        if(selectIndex==5){
            analyseButton.setImageResource(R.drawable.household_bottom_btn_5_s);
        }else{
            analyseButton.setImageResource(R.drawable.household_bottom_btn_5);
        }
    }

    /**
     * 设置底部按钮的监听
     */
    public void setMenuClickListener(final OnBottomButtonClickInterface clickInterface ){
        // A callback fires only when the selection changes. Example: with selectIndex 2, a tap on
        // bottom_btn_44 sets it to 4 and calls onAnalyseClick, while a second tap on the same
        // button changes nothing and fires nothing.
        OnClickListener listener1 = v -> {
            if (v.getId() == R.id.bottom_btn_11) {
                if (selectIndex != 1) {
                    selectIndex = 1;
                    clickInterface.onMainClick();
                }
            } else if (v.getId() == R.id.bottom_btn_22) {
                if (selectIndex != 2) {
                    selectIndex = 2;
                    clickInterface.onManageClick();
                }
            } else if (v.getId() == R.id.bottom_btn_33) {
                // Callbacks follow button position, not field names: button 3 calls
                // onMarketingClick, button 4 onAnalyseClick and button 5 onMyClick.
                if (selectIndex != 3) {
                    selectIndex = 3;
                    clickInterface.onMarketingClick();
                }
            } else if (v.getId() == R.id.bottom_btn_44) {
                if (selectIndex != 4) {
                    selectIndex = 4;
                    clickInterface.onAnalyseClick();
                }
            } else if (v.getId() == R.id.bottom_btn_55) {
                if (selectIndex != 5) {
                    selectIndex = 5;
                    clickInterface.onMyClick();
                }
            }
            // Repaint runs after every tap, including taps that did not change the selection.
            setAllBottomButtonBySelectedIndex();
        };

        // One listener serves all five buttons and tells them apart by view id.
        mainButton.setOnClickListener(listener1);
        manageGoodsButton.setOnClickListener(listener1);
        manageAccountButton.setOnClickListener(listener1);
        manageCustomButton.setOnClickListener(listener1);
        analyseButton.setOnClickListener(listener1);
    }

   //程序触发点击哪个按钮
    public void performClickBottomButton(int type){
        // performClick goes through the listener, so it fires a callback only after
        // setMenuClickListener has been called and only if the index changes; types outside 1..5
        // do nothing.
        switch (type){
            case 1:mainButton.performClick(); break;
            case 2:manageGoodsButton.performClick(); break;
            case 3:manageAccountButton.performClick(); break;
            case 4:manageCustomButton.performClick(); break;
            case 5:analyseButton.performClick(); break;
        }

    }

    /**屏幕点击跳转回调**/
    public interface OnBottomButtonClickInterface{
        public void onMainClick();

        public void onManageClick();

        public void onMarketingClick();

        public void onAnalyseClick();


        public void onMyClick();

    }



    public void setSelectFive(){
        // Images are set directly and no callback fires; a later tap on button 5 then fires
        // nothing either, because the index is already 5.
        selectIndex = 5;
        mainButton.setImageResource(R.drawable.household_bottom_btn_1);
        manageGoodsButton.setImageResource(R.drawable.household_bottom_btn_2);
        manageAccountButton.setImageResource(R.drawable.household_bottom_btn_3);
        manageCustomButton.setImageResource(R.drawable.household_bottom_btn_4);
        analyseButton.setImageResource(R.drawable.household_bottom_btn_5_s);
    }

    /**
     * 设置待办角标状态
     */
    public void setServiceTabStatus(boolean flag) {
        // The badge is looked up by id on each call rather than held in a field.
        if (flag) {
            findViewById(R.id.iv_no_read_dot).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.iv_no_read_dot).setVisibility(GONE);
        }
    }

}
