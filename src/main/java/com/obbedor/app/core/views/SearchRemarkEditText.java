/*
 * Search box with a clear button, like the labelled search field but with no label, line or hint.
 * A text watcher shows the clear button while the box holds text and hides it when the box is
 * empty, and tapping the button empties the box. setText also normalizes null input before writing
 * it.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class SearchRemarkEditText extends RelativeLayout{
	private Context context = null;
	private AttributeSet attributes = null;
	public SearchRemarkEditText(Context context) {
		super(context);
		this.context = context;
	}
	
	EditText valueEdit = null;
    ImageButton clearButton;
	/**
	 * Child views are looked up only here, so the methods below rely on this constructor having
	 * run.
	 */
	public SearchRemarkEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributes = attrs;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.search_remark_edittext, this, true);
		valueEdit = (EditText) findViewById(R.id.txtValue);
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

        clearButton = (ImageButton) findViewById(R.id.btnClear);
        // The click goes through clearText, which calls setText("") and so hides the button as
        // well.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearText(v);
            }
        });
        
        valueEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                setBtnClear(String.valueOf(valueEdit.getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
	}
	
    final void clearText(View v) {
    	setText("");
    }
	
	
	public String getText(){
		return valueEdit.getText().toString();
	}
	
	public void setText(String text){
		// Both null and the literal string "null" become empty, so setText("null") leaves the box
		// empty and the button hidden.
		if(text==null||"null".equals(text.toString()))
			text = "";
		valueEdit.setText(text);
		// The button is set here as well as through the watcher, so it matches the text as soon as
		// this call returns.
		setBtnClear(text);
	}
	
    void setBtnClear(String newText) {
        if (StringUtil.isStringNotEmpty(newText)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }
}
