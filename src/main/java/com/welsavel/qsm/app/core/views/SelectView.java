/*
 * A form row with a label, an optional second label, a value with a hint, an arrow and a
 * required-field marker. It is built from the view_select layout and styled by the SelectView XML
 * attributes. The label and the value each exist twice: a default view and a no-order view. Every
 * text, hint and color setter writes to both views, so setNoOrder and setValueLeft only need to
 * swap which one is visible. The constructor must inflate the layout before it looks up the
 * children, and must look up the children before it applies the attributes.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 自定义选择项控件类
 * 用于选择视图区某项值的显示
 */
public class SelectView extends RelativeLayout {

    /**
     * The value view shown by default. getText reads only this view, which is why setText keeps
     * both value views in step.
     */
    private TextView valueView;
    private TextView noOrderValueView;
    private TextView labelView;
    private TextView noOrderLabelView;
    private TextView secondLabelView;
    private TextView mustInputLabelView;
    private ImageView arrowView;
    /**
     * Holds the last hint passed to setHint, which is applied to both value views.
     */
    private String hint = "";
    /**
     * Set once from the isMustInput attribute. setViewState reads it to decide whether the
     * required marker comes back when the row is enabled again.
     */
    private boolean mustInput;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the root, so the layout's children become this view's
        // content; every findViewById lookup below depends on this.
        LayoutInflater.from(context).inflate(R.layout.view_select, this);
        findViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void findViews() {
        valueView = (TextView) findViewById(R.id.tv_value);
        noOrderValueView = (TextView) findViewById(R.id.tv_value_no_order);
        labelView = (TextView) findViewById(R.id.tv_label);
        noOrderLabelView = (TextView) findViewById(R.id.tv_label_no_order);
        secondLabelView = (TextView) findViewById(R.id.tv_second_label);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        mustInputLabelView = (TextView) findViewById(R.id.tv_must_input_label);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values resolve against the theme, so they can come from XML, from the style given by
        // defStyleAttr, or from the theme. The recycle call at the end returns the array.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SelectView, defStyle, 0);

        // The label weight defaults to 1.5 when the attribute is absent. It becomes the weight of
        // ll_label inside its LinearLayout parent.
        setLabels(
                typedArray.getString(R.styleable.SelectView_inputLabel),
                typedArray.getString(R.styleable.SelectView_inputSecondLabel),
                typedArray.getFloat(R.styleable.SelectView_labelWeight, 1.5f));
        // The required color defaults to the platform's light red and only colors the text marker.
        // The image marker that is actually shown does not use it.
        setMustInputState(
                typedArray.getBoolean(R.styleable.SelectView_isMustInput, false),
                typedArray.getColor(R.styleable.SelectView_mustInputLabelColor,
                        ContextCompat.getColor(context, android.R.color.holo_red_light)));
        findViewById(R.id.view_bottom_line).setVisibility(
                typedArray.getBoolean(R.styleable.SelectView_showBottomLine, false) ? VISIBLE : GONE);
        findViewById(R.id.view_top_line).setVisibility(
                typedArray.getBoolean(R.styleable.SelectView_showTopLine, false) ? VISIBLE : GONE);
        setHint(typedArray.getString(R.styleable.SelectView_inputHint));
        // A true valueLeft hides the default value and shows the no-order value, just as
        // setValueLeft does, but leaves both labels unchanged.
        if (typedArray.getBoolean(R.styleable.SelectView_valueLeft, false)) {
            valueView.setVisibility(GONE);
            noOrderValueView.setVisibility(VISIBLE);
        }
        typedArray.recycle();
    }

    private void setMustInputState(boolean isMustInput, int color) {
        mustInput = isMustInput;
        // The text marker always starts hidden, and only the image marker reflects mustInput. For
        // example, isMustInput true shows iv_must_input_label and leaves tv_must_input_label gone.
        mustInputLabelView.setVisibility(GONE);
        mustInputLabelView.setTextColor(color);
        findViewById(R.id.iv_must_input_label).setVisibility(mustInput ? VISIBLE : GONE);
    }

    private void setLabels(String firstLabel, String secondLabel, float leftWeight) {
        setLabel(firstLabel);
        setSecondLabel(secondLabel);

        // The cast requires ll_label's layout params to be LinearLayout params, that is, ll_label
        // must sit in a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.weight = leftWeight;
        linearLayout.setLayoutParams(layoutParams);
    }

    public void setTextColor(@ColorInt int color) {
        valueView.setTextColor(color);
        noOrderValueView.setTextColor(color);
    }

    /**
     * Applies the same weight change as setLabels, but after construction. A larger value gives
     * the label area a larger share of the space relative to its weighted siblings.
     */
    public void setWeight(float leftWeight) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.weight = leftWeight;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Reads only the default value view. This still works after setNoOrder, because setText writes
     * the same text to both value views.
     */
    public String getText() {
        return valueView.getText().toString();
    }

    public void setText(String text) {
        valueView.setText(text);
        noOrderValueView.setText(text);
    }

    public void setLabel(String label) {
        labelView.setText(label);
        noOrderLabelView.setText(label);
    }

    public void setLabelTextColor(@ColorInt int color) {
        labelView.setTextColor(color);
        noOrderLabelView.setTextColor(color);
    }

    public void setHint(String str) {
        hint = str;
        valueView.setHint(hint);
        noOrderValueView.setHint(hint);
    }

    public void setSecondLabel(String str) {
        // A null or empty second label hides the view with GONE, so it takes no space. A non-empty
        // label shows the view and sets its text.
        if (!TextUtils.isEmpty(str)) {
            secondLabelView.setVisibility(VISIBLE);
            secondLabelView.setText(str);
        } else {
            secondLabelView.setVisibility(GONE);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * arrow only.
     */
    public void setArrowVisible(int visible) {
        arrowView.setVisibility(visible);
    }

    /**
     * Switches both the label and the value to their no-order variants. No method in this class
     * makes the default label or value visible again.
     */
    public void setNoOrder() {
        labelView.setVisibility(GONE);
        noOrderLabelView.setVisibility(VISIBLE);
        valueView.setVisibility(GONE);
        noOrderValueView.setVisibility(VISIBLE);
    }

    public void setValueLeft() {
        valueView.setVisibility(GONE);
        noOrderValueView.setVisibility(VISIBLE);
    }

    /**
     * When disabled, the arrow is hidden with INVISIBLE so the row keeps its layout, and both
     * markers are hidden. When enabled, the arrow returns and the image marker is shown only if
     * mustInput is set; with mustInput false, both markers stay gone.
     */
    public void setViewState(boolean enabled) {
        setClickable(enabled);

        if (enabled) {
            setArrowVisible(VISIBLE);
            findViewById(R.id.iv_must_input_label).setVisibility(GONE);
            if (mustInput) {
                mustInputLabelView.setVisibility(GONE);
                findViewById(R.id.iv_must_input_label).setVisibility(VISIBLE);
            }
        } else {
            setArrowVisible(INVISIBLE);
            mustInputLabelView.setVisibility(GONE);
            findViewById(R.id.iv_must_input_label).setVisibility(GONE);
        }
    }
}
