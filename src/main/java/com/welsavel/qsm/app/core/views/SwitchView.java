/*
 * A form row with a label, an optional second label, a required marker, top and bottom lines, and
 * an on/off switch image backed by a boolean state. Clicks on the image go through
 * handleSwitchClick. That method calls one of two caller listeners depending on the state before
 * the click, then flips the state and updates the image and the value text. viewState chooses
 * whether the tappable image or a plain text value is shown.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 自定义开关选项控件类
 */
public class SwitchView extends RelativeLayout {

    private TextView labelView;
    private TextView valueView;
    private TextView secondLabelView;
    private TextView mustInputLabelView;
    private ImageView switchImageView;
    private View topLineView;
    private View bottomLineView;
    /**
     * The current on/off state. Both state setters rewrite the image and the value text to match
     * it.
     */
    private boolean switchState;
    private View.OnClickListener onClickListener;
    /**
     * handleSwitchClick calls this listener when the switch is on before the click; it calls
     * onClickListener when the switch is off.
     */
    private View.OnClickListener onLongClickListener;
    private boolean viewState;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_switch, this);
        findViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void findViews() {
        labelView = (TextView) findViewById(R.id.tv_label);
        valueView = (TextView) findViewById(R.id.tv_value);
        secondLabelView = (TextView) findViewById(R.id.tv_second_label);
        mustInputLabelView = (TextView) findViewById(R.id.tv_must_input_label);
        switchImageView = (ImageView) findViewById(R.id.iv_switch);
        topLineView = findViewById(R.id.view_top_line);
        bottomLineView = findViewById(R.id.view_bottom_line);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyle, 0);

        setLabels(
                typedArray.getString(R.styleable.SelectView_inputLabel),
                typedArray.getString(R.styleable.SelectView_inputSecondLabel));
        // The required marker is set only here, from the attribute; no other method in this class
        // changes it afterwards.
        mustInputLabelView.setVisibility(typedArray.getBoolean(R.styleable.SwitchView_isMustInput, false) ? VISIBLE : GONE);
        setBottomLineVisibility(typedArray.getBoolean(R.styleable.SwitchView_showBottomLine, false) ? VISIBLE : GONE);
        setTopLineVisibility(typedArray.getBoolean(R.styleable.SwitchView_showTopLine, false) ? VISIBLE : GONE);
        // Only a switchState value of 1 starts the switch on; 0 or any other value starts it off.
        setSwitchState(typedArray.getInt(R.styleable.SwitchView_switchState, 0) == 1);
        // Attaching this handler makes each click on the image toggle the state. The one-argument
        // setOnSwitchToggleListener replaces it.
        switchImageView.setOnClickListener(this::handleSwitchClick);
        // A viewState value of 0, which is also the default, shows the switch image; any other
        // value shows the value text instead.
        setViewState(typedArray.getInt(R.styleable.SwitchView_viewState, 0) == 0);
        typedArray.recycle();
    }

    /**
     * The listener sees the state before the flip. For example, when the state is true,
     * onLongClickListener runs and then the state becomes false. If the listener for that state is
     * null, the call is skipped but the state still flips.
     */
    private void handleSwitchClick(View view) {
        if (switchState && onLongClickListener != null) {
            onLongClickListener.onClick(view);
        } else if (!switchState && onClickListener != null) {
            onClickListener.onClick(view);
        }
        setSwitchState(!switchState);
    }

    private void setLabels(String firstLabel, String secondLabel) {
        setLabel(firstLabel);
        setSecondLabel(secondLabel);
    }

    /**
     * Behaves like setSwitchState but writes the value texts 启用/停用 instead of 开启/关闭.
     */
    public void setSwitchStateForSN(boolean isOpen) {
        switchState = isOpen;
        if (isOpen) {
            switchImageView.setImageResource(R.drawable.able);
            valueView.setText("启用");
        } else {
            switchImageView.setImageResource(R.drawable.unable);
            valueView.setText("停用");
        }
    }

    public void setLabel(String str) {
        labelView.setText(str);
    }

    public void setBottomLineVisibility(int visible) {
        bottomLineView.setVisibility(visible);
    }

    public void setTopLineVisibility(int visible) {
        topLineView.setVisibility(visible);
    }

    public boolean getSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean isOpen) {
        switchState = isOpen;
        if (isOpen) {
            switchImageView.setImageResource(R.drawable.able);
            valueView.setText("开启");
        } else {
            switchImageView.setImageResource(R.drawable.unable);
            valueView.setText("关闭");
        }
    }

    public boolean getViewState() {
        return viewState;
    }

    /**
     * True shows the switch image and hides the text. False shows only the text, so the state is
     * still visible but the image cannot be tapped.
     */
    public void setViewState(boolean viewState) {
        this.viewState = viewState;
        if (viewState) {
            switchImageView.setVisibility(VISIBLE);
            valueView.setVisibility(GONE);
        } else {
            switchImageView.setVisibility(GONE);
            valueView.setVisibility(VISIBLE);
        }
    }

    /**
     * Either listener may be null. Both are used only by handleSwitchClick, which stays attached
     * to the image.
     */
    public void setOnSwitchToggleListener(@Nullable View.OnClickListener onClickListener, @Nullable View.OnClickListener onLongClickListener) {
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Replaces the image's click listener, so handleSwitchClick no longer runs. The state then no
     * longer flips on click, and the two-listener callbacks are not called.
     */
    public void setOnSwitchToggleListener(@Nullable View.OnClickListener listener) {
        switchImageView.setOnClickListener(listener);
    }

    /**
     * A null or empty second label hides the view with GONE; a non-empty label shows the view and
     * sets its text.
     */
    public void setSecondLabel(String str) {
        if (!TextUtils.isEmpty(str)) {
            secondLabelView.setVisibility(VISIBLE);
            secondLabelView.setText(str);
        } else {
            secondLabelView.setVisibility(GONE);
        }
    }

    /**
     * A programmatic click on the row is redirected to the image, so it goes through whichever
     * listener the image currently has.
     */
    @Override
    public boolean performClick() {
        return switchImageView.performClick();
    }
}
