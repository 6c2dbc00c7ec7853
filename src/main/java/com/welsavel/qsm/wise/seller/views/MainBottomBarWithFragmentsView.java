/*
 * Five-button bottom navigation bar that keeps the selected tab in selectedIndex (1 to 5) and
 * shows each button with either its normal image or its _s selected image. The listener installed
 * by setMenuClickListener updates selectedIndex and calls the matching
 * OnBottomButtonClickInterface method only when the tab actually changes. It then repaints all
 * five buttons through setAllBottomButtonBySelectedIndex. performClickBottomButton goes through
 * that same listener, while setSelectFive changes the selection and images without any callback.
 * The buttons are looked up only in the two-argument constructor, so the other methods need a bar
 * inflated from XML.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;

public class MainBottomBarWithFragmentsView extends RelativeLayout {
    /**
     * Starts at 1 and is overwritten from the select_index attribute in the XML constructor. A
     * value outside 1 to 5 leaves every button showing its normal image.
     */
    private int selectedIndex = 1;

    private ImageButton mainButton;
    private ImageButton manageGoodsButton;
    private ImageButton manageAccountButton;
    private ImageButton manageCustomButton;

    private ImageButton analyseButton;

    public MainBottomBarWithFragmentsView(Context context) {
        super(context);
    }

    public MainBottomBarWithFragmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_bottom_menu_bar, this, true);
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        // The starting tab comes from the select_index attribute, defaulting to 1, and is painted
        // straight away below.
        this.selectedIndex = StyleableUtil.getInt(attrs, "select_index", 1);
        mainButton = (ImageButton) findViewById(R.id.bottom_btn_11);
        manageGoodsButton = (ImageButton) findViewById(R.id.bottom_btn_22);
        manageAccountButton = (ImageButton) findViewById(R.id.bottom_btn_33);
        manageCustomButton = (ImageButton) findViewById(R.id.bottom_btn_44);
        analyseButton = (ImageButton) findViewById(R.id.bottom_btn_55);
        setAllBottomButtonBySelectedIndex();

    }

    public void setMenuClickListener(final OnBottomButtonClickInterface onClickInterface) {
        // One listener is shared by all five buttons, and handleBottomButtonClick tells them apart
        // by view id.
        OnClickListener mClickListener = v -> {
            handleBottomButtonClick(onClickInterface, v);
        };
        mainButton.setOnClickListener(mClickListener);
        manageGoodsButton.setOnClickListener(mClickListener);
        manageAccountButton.setOnClickListener(mClickListener);
        manageCustomButton.setOnClickListener(mClickListener);
        analyseButton.setOnClickListener(mClickListener);
    }

    private void handleBottomButtonClick(final OnBottomButtonClickInterface onClickInterface, final View v) {
        if (v.getId() == R.id.bottom_btn_11) {
            // Tapping the tab that is already selected fires no callback. For example, tapping
            // button 1 while selectedIndex is 1 only repaints.
            if (selectedIndex != 1) {
                selectedIndex = 1;
                onClickInterface.onMainClick();
            }
        } else if (v.getId() == R.id.bottom_btn_22) {
            if (selectedIndex != 2) {
                selectedIndex = 2;
                onClickInterface.onMainManageGoodsClick();
            }
        } else if (v.getId() == R.id.bottom_btn_33) {
            if (selectedIndex != 3) {
                selectedIndex = 3;
                onClickInterface.onMainManageAccountClick();
            }
        } else if (v.getId() == R.id.bottom_btn_44) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
                onClickInterface.onMainManageCustomClick();
            }
        } else if (v.getId() == R.id.bottom_btn_55) {
            if (selectedIndex != 5) {
                selectedIndex = 5;
                onClickInterface.onMainAnalyseClick();
            }
        }
        // The repaint runs after every click, including repeated taps, so the images match
        // selectedIndex once the click is handled.
        setAllBottomButtonBySelectedIndex();
    }

    public void setAllBottomButtonBySelectedIndex() {
        setMainBottomButton();
        setManageGoodsBottomButton();
        setManageAccountBottomButton();
        setManageCustomBottomButton();
        setAnalyseBottomButton();
    }

    public void setServiceTabStatus(boolean isShow) {
        if (isShow) {
            findViewById(R.id.iv_no_read_dot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_no_read_dot).setVisibility(View.GONE);
        }
    }

    public void setMainBottomButton() {
        if (1 == selectedIndex) {
            mainButton.setImageResource(R.drawable.bottom_btn_1_s);
        } else {
            mainButton.setImageResource(R.drawable.bottom_btn_1);
        }
    }

    public void setManageGoodsBottomButton() {
        if (2 == selectedIndex) {
            manageGoodsButton.setImageResource(R.drawable.bottom_btn_2_s);
        } else {
            manageGoodsButton.setImageResource(R.drawable.bottom_btn_2);
        }
    }

    public void setManageAccountBottomButton() {
        if (3 == selectedIndex) {
            manageAccountButton.setImageResource(R.drawable.bottom_btn_3_s);
        } else {
            manageAccountButton.setImageResource(R.drawable.bottom_btn_3);
        }
    }

    public void setManageCustomBottomButton() {
        if (4 == selectedIndex) {
            manageCustomButton.setImageResource(R.drawable.bottom_btn_4_s);
        } else {
            manageCustomButton.setImageResource(R.drawable.bottom_btn_4);
        }
    }

    public void setAnalyseBottomButton() {
        if (5 == selectedIndex) {
            analyseButton.setImageResource(R.drawable.bottom_btn_5_s);
        } else {
            analyseButton.setImageResource(R.drawable.bottom_btn_5);
        }
    }


    /**
     * Selects tab 5 and sets all five images directly, without calling any
     * OnBottomButtonClickInterface method.
     */
    public void setSelectFive() {
        selectedIndex = 5;
        mainButton.setImageResource(R.drawable.bottom_btn_1);
        manageGoodsButton.setImageResource(R.drawable.bottom_btn_2);
        manageAccountButton.setImageResource(R.drawable.bottom_btn_3);
        manageCustomButton.setImageResource(R.drawable.bottom_btn_4);
        analyseButton.setImageResource(R.drawable.bottom_btn_5_s);
    }

    /**
     * Simulates a tap so the normal click path runs. A callback fires only if setMenuClickListener
     * was called and index differs from the current tab. Indexes other than 1 to 5 are ignored.
     */
    public void performClickBottomButton(int index) {
        switch (index) {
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


    public interface OnBottomButtonClickInterface {
        void onMainClick();

        void onMainManageGoodsClick();

        void onMainManageAccountClick();

        void onMainManageCustomClick();

        void onMainAnalyseClick();
    }
}
