/*
 * Provides an EditText with a clear icon in the right compound-drawable slot. The icon shows only
 * while the field has focus and holds text. The view is its own focus listener and text watcher,
 * and the focused field carries the focus state between the two callbacks. An ACTION_UP touch
 * inside the icon's area empties the text. A static helper also builds a horizontal shake
 * animation.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 带图标的编辑框
 */
public class JoYinEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 清除图标
     */
    private Drawable clearIcon;
    /**
     * Updated only in onFocusChange, and used by onTextChanged so typing never shows the icon on
     * an unfocused field.
     */
    private boolean focused;

    public JoYinEditText(Context context) {
        this(context, null);
    }

    public JoYinEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public JoYinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static Animation shakeAnimation(int counts) {
        // Moves the view from 0 to 10 pixels on the x axis. CycleInterpolator repeats that motion
        // counts times within the 1000 ms, so setShakeAnimation gives five shakes in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void init() {
        // Keeps an XML right drawable when there is one, otherwise loads the default clear icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.order_login_clear);
        }

        // The bounds are shifted 10 pixels down, which draws the icon slightly lower than its
        // natural position.
        clearIcon.setBounds(0, 10, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight() + 10);

        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area lies between the start of the right padding and the inner padding
                // edge, which is where the drawable sits. For example, with width 500, total right
                // padding 60 and plain right padding 10, an x between 440 and 490 clears the text.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }

        // The event is always passed on, so a tap that clears the text still moves focus and the
        // cursor as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        // When the product type is 51, the icon is reloaded from the resource on each call, which
        // replaces any drawable taken from XML in init.
        if (BusiUtil.getProductType() == 51) {
            clearIcon = getResources().getDrawable(R.drawable.order_login_clear);
            clearIcon.setBounds(0, 10, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight() + 10);
        }
        Drawable right = visible ? clearIcon : null;
        // 设置清除图标
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

}
