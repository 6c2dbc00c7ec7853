/*
 * Labelled search input inflated from search_edittext and configured from the XML attributes
 * showline, label and hint, which are read through StyleableUtil. A text watcher recomputes the
 * clear button's visibility on every change, so the button shows only while
 * StringUtil.isStringNotEmpty accepts the text. Clicking the button empties the field, and that
 * change hides the button again through the same watcher. Touching the field drops focus held by
 * this container without consuming the touch.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class SearchFormEditText extends RelativeLayout {
    TextView label = null;
    EditText valueEdit = null;
    ImageButton clearButton;

    private Context context;
    private AttributeSet attrs;

    public SearchFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;

        LayoutInflater.from(context).inflate(R.layout.search_edittext, this, true);

        label = (TextView) findViewById(R.id.txtLabel);
        valueEdit = (EditText) findViewById(R.id.txtValue);
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

        clearButton = (ImageButton) findViewById(R.id.btnClear);
        clearButton.setOnClickListener((View v) -> onClearClick(v));

        LinearLayout line = (LinearLayout) findViewById(R.id.line);

        // The divider line stays visible unless showline is present and false.
        boolean showline = StyleableUtil.getBoolean(attrs, "showline", true);
        if (showline) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        // setLabel hides the llLabel row unless StringUtil.isStringNotEmpty accepts the attribute
        // value.
        String str = StyleableUtil.getString(attrs, "label");
        setLabel(str);

        // The layout's own hint is overridden only when the attribute gives a non-empty value.
        String hint = StyleableUtil.getString(attrs, "hint");
        if (StringUtil.isStringNotEmpty(hint)) {
            valueEdit.setHint(hint);
        }

        valueEdit.setOnTouchListener((View v, MotionEvent e) -> onValueTouch(v, e));

        valueEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                // Visibility follows the editor's whole current text, not the inserted or removed
                // span.
                setBtnClear(String.valueOf(valueEdit.getText()));
            }

        });
    }

    /**
     * Goes through setText so the watcher sees the empty text and hides the button.
     */
    private void onClearClick(View v) {
        setText("");
    }

    private boolean onValueTouch(View v, MotionEvent e) {
        // isFocused here refers to this container, not the EditText; returning false leaves the
        // touch for the EditText to handle normally.
        if (isFocused()) {
            clearFocus();
        }
        return false;
    }

    public SearchFormEditText(Context context) {
        super(context);
        this.context = context;
    }

    public void setTxtValueHint(String hint) {
        valueEdit.setHint(hint);
    }

    public void setLabel(String str) {
        if (StringUtil.isStringNotEmpty(str)) {
            label.setText(str);
            findViewById(R.id.llLabel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llLabel).setVisibility(View.GONE);
        }
    }

    public String getText() {
        return valueEdit.getText().toString();
    }

    /**
     * No explicit button update is needed here because the text watcher reacts to setText.
     */
    public void setText(String text) {
        valueEdit.setText(text);
    }

    /**
     * 根据传过来的值是否为空判断清空按钮的显示与隐藏
     */
    private void setBtnClear(String text) {
        if (StringUtil.isStringNotEmpty(text)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }
}
