/*
 * Remark input with a clear button, inflated from search_remark_edittext. The button's visibility
 * follows the text: a text watcher updates it on every change, and setText also updates it
 * directly. setText treats null and the literal string "null" as empty. Clicking the button clears
 * the field through the same path.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class SearchRemarkEditText extends RelativeLayout {
    EditText editText = null;
    ImageButton clearButton;

    private Context context;
    private AttributeSet attrs;

    public SearchRemarkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;

        LayoutInflater.from(context).inflate(R.layout.search_remark_edittext, this, true);

        editText = (EditText) findViewById(R.id.txtValue);
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

        clearButton = (ImageButton) findViewById(R.id.btnClear);
        clearButton.setOnClickListener((View v) -> onClearClick(v));

        editText.addTextChangedListener(new TextWatcher() {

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
                // Visibility is based on the editor's whole current text after each change.
                setBtnClear(String.valueOf(editText.getText()));
            }

        });
    }

    /**
     * Uses setText so the null handling and the button update both apply.
     */
    private void onClearClick(View v) {
        setText("");
    }

    public SearchRemarkEditText(Context context) {
        super(context);
        this.context = context;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // For example, setText(null) or setText("null") leaves the field empty and hides the clear
        // button.
        if (text == null || "null".equals(text.toString())) {
            text = "";
        }
        editText.setText(text);
        setBtnClear(text);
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
