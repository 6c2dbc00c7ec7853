/*
 * Shows a numeric count field between plus and minus buttons and keeps its text inside an
 * inclusive BigDecimal range from lower to upper, optionally allowing decimals. The constructor
 * inflates the layout, reads the isDecimal, lower and upper attributes, then attaches the click
 * and text listeners. Every later change, whether typed or made by step() or the setters, goes
 * through the TextWatcher, which rolls invalid or out-of-range text back to the previous text.
 * Accepted values refresh the button states and notify the data-changed listener, while values
 * above upper notify the out-of-range listener.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.math.BigDecimal;

/**
 * 自定义的输入数量的控件
 */
public class NumberAddMinusInputView extends RelativeLayout implements
        View.OnClickListener {

    private OnDataChangedInterface dataChangedListener;
    private OnDataOutRangeListener dataOutRangeListener;
    private OnTextChangedListener textChangedListener;
    private LinearLayout addLayout, minusLayout;
    private EditText countEdit;
    private ImageView addImage, minusImage;
    /**
     * Inclusive bounds: the watcher accepts a value v only when lower <= v <= upper, and
     * updateButtons disables minus at lower and plus at upper.
     */
    private BigDecimal upper = new BigDecimal(999999), lower = new BigDecimal(1);
    private boolean decimal = false; // 是否可以输入小数

    public interface OnDataChangedInterface {
        void onDataChanged();
    }

    public interface OnDataOutRangeListener {
        void onDataOutRange();
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public void setOnDataChangedInterface(OnDataChangedInterface listener) {
        dataChangedListener = listener;
    }

    public void setOnDataOutRangeListener(OnDataOutRangeListener dataListener) {
        dataOutRangeListener = dataListener;
    }

    public NumberAddMinusInputView(Context context) {
        this(context, null);
    }

    public NumberAddMinusInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are found first because initAttributes writes the starting text, and listeners are
     * attached last so that text is set without passing through the watcher; no callbacks fire and
     * the buttons keep their layout state until the first edit. defStyle is used only when
     * resolving the styled attributes.
     */
    public NumberAddMinusInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.number_add_minus_input_view, this);
        initViews();
        initAttributes(context, attrs, defStyle);
        initListeners();
    }

    private void initViews() {
        addLayout = (LinearLayout) this.findViewById(R.id.ll_add);
        minusLayout = (LinearLayout) this.findViewById(R.id.ll_minus);
        addImage = (ImageView) this.findViewById(R.id.iv_add);
        minusImage = (ImageView) this.findViewById(R.id.iv_minus);
        countEdit = (EditText) this.findViewById(R.id.et_count);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberAddMinusInputView, defStyle, 0);
        int count = typedArray.getIndexCount();
        // Only attributes present in the XML are visited, so absent ones keep the field defaults
        // of 1, 999999 and integers only; lower and upper are read as strings, so decimal bounds
        // such as 0.5 can be given.
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.NumberAddMinusInputView_isDecimal) {
                decimal = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.NumberAddMinusInputView_lower) {
                lower = new BigDecimal(typedArray.getString(attr));
            } else if (attr == R.styleable.NumberAddMinusInputView_upper) {
                upper = new BigDecimal(typedArray.getString(attr));
            }
        }
        typedArray.recycle();
        // Text already in the EditText from the inflated layout is kept, and an empty field starts
        // at 1.
        if (!TextUtils.isEmpty(countEdit.getText().toString())) {
            countEdit.setText(countEdit.getText().toString());
        } else {
            countEdit.setText("1");
        }
    }

    private void initListeners() {
        addLayout.setOnClickListener(this);
        minusLayout.setOnClickListener(this);
        countEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text from just before the current edit, captured in beforeTextChanged; a
            // rejected edit is restored to it.
            String lastText = "1";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The external listener is called before any validation, so it also sees text that
                // is then rolled back.
                if (null != textChangedListener) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }

                // Rejects a dot when decimals are off, a minus sign when lower is above zero, any
                // plus sign, and a leading zero unless the whole text is "0", so "05" and also
                // "0.5" are rolled back. The setText call re-enters this watcher with the restored
                // text.
                if ((!decimal && s.toString().contains("."))
                        || (lower.compareTo(BigDecimal.ZERO) == 1 && s.toString().contains("-"))
                        || s.toString().contains("+")
                        || (s.toString().indexOf("0") == 0 && !s.toString().equals("0"))) {
                    countEdit.setText(lastText);
                } else if (StringUtil.isStringEmpty(s.toString())
                        || s.toString().equals("-")
                        || s.toString().equals(".")) {
                } else {
                    // Empty text, "-" and "." are partial entries that stay in place without
                    // validation or callbacks; only other text reaches this parse.
                    BigDecimal ds = new BigDecimal(s.toString());
                    // Out-of-range values are restored too, but the out-of-range listener is told
                    // only when the value is above upper. With lower 1 and upper 99, typing 100
                    // calls onDataOutRange, while typing 0 is rolled back silently.
                    if (ds.compareTo(upper) == 1 || ds.compareTo(lower) == -1) {
                        countEdit.setText(lastText);
                        if (dataOutRangeListener != null) {
                            if (ds.compareTo(upper) == 1) {
                                dataOutRangeListener.onDataOutRange();
                            }
                        }
                    } else {
                        updateButtons();
                        if (dataChangedListener != null) {
                            dataChangedListener.onDataChanged();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_add) {
            step(true);
        } else if (i == R.id.ll_minus) {
            step(false);
        }
    }

    /**
     * Moves the count one unit and lets the watcher do the range check, so a step past a bound is
     * rolled back rather than clamped. Partial text starts from just outside the range, so plus on
     * an empty field gives lower - 1 + 1, which is 1 when lower is 1. Zero is skipped both ways:
     * -1 plus one becomes 1 and 1 minus one becomes -1, which the watcher rejects while lower is 1
     * or more.
     */
    private void step(boolean forward) {
        BigDecimal count;
        String text = countEdit.getText().toString();

        if (TextUtils.isEmpty(text) || text.equals("-") || text.equals(".")) {
            if (forward) {
                count = lower.subtract(new BigDecimal(1));
            } else {
                count = upper.add(new BigDecimal(1));
            }
        } else {
            count = new BigDecimal(text);
        }
        if (forward) {
            if (count.compareTo(new BigDecimal(-1)) == 0) {
                count = count.add(new BigDecimal(2));
            } else {
                count = count.add(new BigDecimal(1));
            }
        } else {
            if (count.compareTo(new BigDecimal(1)) == 0) {
                count = count.subtract(new BigDecimal(2));
            } else {
                count = count.subtract(new BigDecimal(1));
            }
        }
        countEdit.setText(StringUtil.parseCountView(count.toString()));
    }

    /**
     * Only called from the watcher after the text parsed and passed the range check. The lower
     * test comes first, so a value at lower disables minus even when it also equals upper.
     */
    private void updateButtons() {
        String text = countEdit.getText().toString();
        BigDecimal count = new BigDecimal(text);
        if (count.compareTo(lower) != 1) {  // 下限
            setAddBtnEnabled(true);
            setMinusBtnEnabled(false);
        } else if (count.compareTo(upper) != -1) {  // 上限
            setAddBtnEnabled(false);
            setMinusBtnEnabled(true);
        } else {
            setAddBtnEnabled(true);
            setMinusBtnEnabled(true);
        }
    }

    private void setAddBtnEnabled(boolean enabled) {
        addLayout.setEnabled(enabled);
        addImage.setImageResource(enabled ? R.drawable.count_add_btn : R.drawable.plus_btn_false);
    }

    public void setMinusBtnEnabled(boolean enabled) {
        minusLayout.setEnabled(enabled);
        minusImage.setImageResource(enabled ? R.drawable.count_short_btn : R.drawable.short_btn_false);
    }

    /**
     * Returns the raw text, which may be empty, "-" or "." while the user is typing.
     */
    public String getCount() {
        return countEdit.getText().toString();
    }

    public void setCount(int count) {
        countEdit.setText("" + count);
    }

    /**
     * With decimals on, a string such as "1E+2" is written as its plain form "100", which keeps it
     * clear of the watcher's plus-sign rejection.
     */
    public void setCount(String num) {
        // Any text that is not an int, such as "1.5" while decimals are off, becomes "0", which
        // the watcher rolls back while lower is above zero.
        int count = 0;
        try {
            count = Integer.parseInt(num);
        } catch (Exception e) {
            if (decimal) {
                try {
                    countEdit.setText(new BigDecimal(num).toPlainString());
                    return;
                } catch (Exception ignored) {
                }
            }
            LogUtil.e("NumberAddMinusInputView", e.toString());
        }
        countEdit.setText("" + count);
    }

    public void setCountEmpty() {
        countEdit.setText("");
    }

    /**
     * Ignores any upper that is not strictly above the current lower. To move the range from 1–10
     * to 20–30, call setUpper(30) before setLower(20), because setLower(20) first would be
     * ignored.
     */
    public void setUpper(BigDecimal upper) {
        if (upper.compareTo(lower) == 1) {
            this.upper = upper;
        }
    }

    /**
     * Ignores any lower that is not strictly below the current upper. Neither bound setter
     * re-checks the current text or refreshes the buttons.
     */
    public void setLower(BigDecimal lower) {
        if (upper.compareTo(lower) == 1) {
            this.lower = lower;
        }
    }

    /**
     * Affects only later edits; text already in the field is not re-checked.
     */
    public void setDecimal(boolean decimal) {
        this.decimal = decimal;
    }

    /**
     * Unlike setUpper and setLower, setMaxNumber and setMinNumber set a bound without comparing it
     * with the other one.
     */
    public void setMaxNumber(int maxNumber) {
        this.upper = new BigDecimal(maxNumber);
    }

    public void setMinNumber(int minNumber) {
        this.lower = new BigDecimal(minNumber);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }
}
