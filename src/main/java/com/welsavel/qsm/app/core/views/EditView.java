/*
 * Presents a form row with a label, an editable field and a read-only value text, and switches
 * between an edit mode that shows the field and a display mode that shows the value either right-
 * or left-aligned. The constructor inflates the layout and looks up the child views, then
 * initAttributes applies the XML attributes in a fixed order, because later setters read fields
 * set by earlier ones. A permission flag overlays a no-permission label and hides the field or
 * value. setViewState reapplies that flag so the two settings never disagree. Several text
 * watchers stack on the same field: length truncation, the optional clear button, money formatting
 * and any caller listeners.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.KeyListenerUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class EditView extends RelativeLayout {
    private static final int INPUT_NUMBER = 2;
    private static final int INPUT_PHONE = 3;
    private static final int INPUT_DECIMAL = 4;
    private static final int INPUT_MONEY_LIMIT_POSITIVE = 5;
    private static final int INPUT_MONEY_ALLOW_NEGATIVE = 6;

    private TextView label;
    private TextView value;
    private TextView valueLeft;
    private TextView mustInputLabel;
    private EditText input;
    private View topLine;
    private View bottomLine;
    private ImageView clearButton;

    private int maxLength;
    private boolean showClearButton = false;

    /**
     * True means edit mode (field visible); false means display mode (value text visible).
     */
    private boolean viewState;
    /**
     * Chooses which of the two value TextViews display mode shows; read by updateValueView.
     */
    private boolean valueLeftMode;
    private boolean mustInput;
    private int inputType;//输入类型0文本，2整数，3手机号，4小数，5正金额，6可负金额
    private boolean perm = true; //含权

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * findViews must run before initAttributes, since every setter called there dereferences the
     * looked-up child views.
     */
    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_edit, this);

        findViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void findViews() {
        label = (TextView) findViewById(R.id.tv_label);
        value = (TextView) findViewById(R.id.tv_value);
        valueLeft = (TextView) findViewById(R.id.tv_value_left);
        mustInputLabel = (TextView) findViewById(R.id.tv_must_input_label);
        input = (EditText) findViewById(R.id.et_input);
        topLine = findViewById(R.id.view_top_line);
        bottomLine = findViewById(R.id.view_bottom_line);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditView, defStyleAttr, 0);

        // The label is set before setInputType, because the money watchers take a copy of the
        // label text when they are created.
        setLabelAndWeight(ta.getString(R.styleable.EditView_inputLabel), ta.getFloat(R.styleable.EditView_labelWeight, 0.5f));
        setBottomLineVisibility(ta.getBoolean(R.styleable.EditView_showBottomLine, false) ? VISIBLE : GONE);
        setTopLineVisibility(ta.getBoolean(R.styleable.EditView_showTopLine, false) ? VISIBLE : GONE);
        // Attribute value 0 means edit mode and any other value means display mode. This is set
        // before setMustInput, which reads viewState to decide whether the marker icon shows.
        setViewState(ta.getInt(R.styleable.EditView_viewState, 0) == 0);
        setMustInput(ta.getBoolean(R.styleable.EditView_isMustInput, false), ta.getColor(R.styleable.EditView_mustInputLabelColor, ContextCompat.getColor(context, android.R.color.holo_red_light)));
        input.setHint(ta.getString(R.styleable.SelectView_inputHint));
        // Set before setText so that removeMoneyFormat and the money branch of setText see the
        // configured type.
        setInputType(ta.getInt(R.styleable.EditView_inputType, 0));
        setTip(ta.getString(R.styleable.EditView_tip));
        setText(StringUtil.formatCount(ta.getString(R.styleable.EditView_txt), UserLoginInfo.getInstances().getCountDecimalDigits()));
        // Defaults to 50 characters when the attribute is absent.
        applyMaxLength(ta.getInt(R.styleable.EditView_maxStringLength, 50));

        setClearButtonEnabled(ta.getBoolean(R.styleable.EditView_showClearButton, false));

        // valueLeftMode is read after setViewState has already run with its default false, so
        // display mode reselects the value view here.
        valueLeftMode = ta.getBoolean(R.styleable.EditView_valueLeft, false);
        if (!viewState) {
            updateValueView();
        }
    }

    private void updateValueView() {
        if (valueLeftMode) {
            valueLeft.setVisibility(VISIBLE);
            value.setVisibility(GONE);
        } else {
            valueLeft.setVisibility(GONE);
            value.setVisibility(VISIBLE);
        }
    }


    private void setClearButtonEnabled(boolean enabled) {
        showClearButton = enabled;

        if (enabled) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button shows only while all three hold: edit mode, non-empty text
                    // and focus on the field.
                    if (viewState && StringUtil.isStringNotEmpty(s.toString()) && input.hasFocus()) {
                        clearButton.setVisibility(VISIBLE);
                    } else {
                        clearButton.setVisibility(GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable et) {
                }
            });
            // Because setOnFocusChangeListener is overridden to target the same field, a listener
            // set later by a caller replaces this one, and then the button no longer hides on
            // focus loss.
            input.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));
            clearButton.setOnClickListener(v -> onClearClicked(v));
        }
    }

    private void onInputFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            clearButton.setVisibility(GONE);
        } else {
            if (input.getText().length() > 0) {
                clearButton.setVisibility(VISIBLE);
            }
        }
    }

    private void onClearClicked(View v) {
        input.setText("");
    }

    private void setMustInput(boolean isMustInput, int color) {
        mustInput = isMustInput;

        mustInputLabel.setVisibility(GONE);
        mustInputLabel.setTextColor(color);
        // The text marker is always hidden. The icon marker shows only when the row is both in
        // edit mode and required.
        findViewById(R.id.iv_must_input_label).setVisibility(viewState ? mustInput ? VISIBLE : GONE : GONE);
    }

    private void setLabelAndWeight(String labelString, float weight) {
        RelativeLayout linearLayout = findViewById(R.id.rl_label);

        setLabel(labelString);
        // The cast requires rl_label's parent to be a LinearLayout. The weight sets its share of
        // the row width, 0.5 by default.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params.weight = weight;
        linearLayout.setLayoutParams(params);
    }

    /**
     * The watcher reads the maxLength field on every change, so a later setMaxLength takes effect
     * without adding another watcher.
     */
    private void applyMaxLength(int maxLength) {
        setMaxLength(maxLength);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable e = input.getText();
                // Example: with a limit of 50, pasting text that yields 53 characters with the
                // cursor at 53 keeps the first 50 characters and clamps the cursor to 50. The
                // nested setText fires this watcher again, but the length is then within the
                // limit, so it does not recurse further.
                if (e.length() > EditView.this.maxLength) {
                    int position = Selection.getSelectionEnd(e);
                    String str = e.toString().substring(0, EditView.this.maxLength);
                    input.setText(str);
                    e = input.getText();

                    int newPosition = position > e.length() ? e.length() : position;
                    Selection.setSelection(e, newPosition);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setDotColor() {
        findViewById(R.id.iv_must_input_label).setBackground(getResources().getDrawable(R.drawable.warining_icon));
    }

    public void setLabel(String labelString) {
        label.setText(labelString);
    }

    public void setLabelColor(@ColorInt int color) {
        label.setTextColor(color);
    }

    public void setHint(String string) {
        input.setHint(string);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setTopLineVisibility(int visibility) {
        topLine.setVisibility(visibility);
    }

    public String getText() {
        return input.getText().toString();
    }

    /**
     * Places the cursor at the end of the text the edit field holds after any watchers ran.
     */
    public void setText(String string) {
        // In the money types "¥ " and thousands commas are stripped, so "¥ 1,234.50" enters the
        // field as "1234.50". Only the display copy is reformatted, using parseMoneyView with
        // BaseActivity.MoneyDecimalDigits.
        string = removeMoneyFormat(string);
        // This fires every registered watcher, including truncation and money formatting, before
        // the cursor is moved.
        input.setText(string);
        input.setSelection(input.getText().length());
        if (inputType == INPUT_MONEY_LIMIT_POSITIVE || inputType == INPUT_MONEY_ALLOW_NEGATIVE) {
            string = StringUtil.parseMoneyView(string, BaseActivity.MoneyDecimalDigits);
        }
        value.setText(string);
        valueLeft.setText(string);
    }

    public boolean getViewState() {
        return viewState;
    }

    /**
     * Leaving edit mode hides the field, the required marker and the clear button, and picks the
     * value view through updateValueView. Clickability follows the mode. setPerm is reapplied last
     * because the visibility changes above would otherwise re-show views that a missing permission
     * hides.
     */
    public void setViewState(boolean state) {
        viewState = state;
        if (state) {
            input.setVisibility(VISIBLE);
            value.setVisibility(GONE);
            valueLeft.setVisibility(GONE);

            if (mustInput) {
                mustInputLabel.setVisibility(GONE);
                findViewById(R.id.iv_must_input_label).setVisibility(VISIBLE);
            }

        } else {
            input.setVisibility(GONE);
            updateValueView();
            mustInputLabel.setVisibility(GONE);
            findViewById(R.id.iv_must_input_label).setVisibility(GONE);
            clearButton.setVisibility(GONE);
        }
        this.setClickable(viewState);
        setPerm(perm);
    }

    /**
     * 向左缩进
     */
    public void setValueLabelLeft() {
        value.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    private String removeMoneyFormat(String string) {
        //去掉千分位
        if (!TextUtils.isEmpty(string) && (inputType == INPUT_MONEY_LIMIT_POSITIVE || inputType == INPUT_MONEY_ALLOW_NEGATIVE)) {
            return string.replace("¥ ", "").replace(",", "");
        } else
            return string;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }
    /**
     * 输入类型
     * @param inputType 输入类型0文本，2整数，3手机号，4小数，5正金额，6可负金额
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        // Type 0 and any unlisted value leave the field's input configuration untouched. Each call
        // with a money type adds another formatting watcher, since none is removed.
        switch (inputType){
            case INPUT_PHONE://手机号
                this.input.setKeyListener(KeyListenerUtil.phoneKeyListener());
                break;
            case INPUT_NUMBER://整数
                this.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case INPUT_DECIMAL://小数
                this.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case INPUT_MONEY_LIMIT_POSITIVE://正金额
                this.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.addTextChangedListener(ProductUtils.moneyTextWatcher(input, label.getText().toString()));
                break;
            case INPUT_MONEY_ALLOW_NEGATIVE://可负金额
                this.input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.addTextChangedListener(ProductUtils.moneyAllowNegativeTextWatcher(input, label.getText().toString()));
                break;

        }
    }

    public void setTip(String tip) {
        // A null or empty tip hides the icon. Otherwise a click passes the tip to the host
        // activity's alert.
        if (!TextUtils.isEmpty(tip)) {
            ImageView tipView = (ImageView) findViewById(R.id.iv_tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(v -> showTip(tip, v));
        } else {
            findViewById(R.id.iv_tip).setVisibility(GONE);
        }
    }

    private void showTip(String str, View view) {
        // The cast requires the view's context to be a BaseActivity.
        BaseActivity activity = (BaseActivity) getContext();
        activity.alert(str);
    }

    public void setCustomTip(View.OnClickListener listener) {
        ImageView tipView = (ImageView) findViewById(R.id.iv_tip);
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(listener);
    }

    public void setMaxLength(int i){
        this.maxLength = i;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.input.setOnFocusChangeListener(l);
    }

    public EditText getEtInput() {
        return input;
    }

    public void setPerm(boolean perm) {
        this.perm = perm;
        // Without permission, edit mode hides the field and recolors the rl_main background, while
        // display mode hides both value views. Restoring permission undoes this for the current
        // mode.
        if (!perm) {
            findViewById(R.id.tv_no_perm).setVisibility(View.VISIBLE);
            if (viewState) {
                input.setVisibility(View.GONE);
                findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor("#d6d6d6"));
            } else {
                value.setVisibility(View.GONE);
                valueLeft.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.tv_no_perm).setVisibility(View.GONE);
            if (viewState) {
                input.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                updateValueView();
            }
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s);
    }

    /**
     * Every call adds a new watcher and none is removed, so repeated calls notify every listener
     * on each change.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                listener.onTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
