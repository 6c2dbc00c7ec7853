/*
 * A multi-line remark box with a clear button that shows only while the text is non-empty, editing
 * is allowed and the box has focus. setBtnClear holds that rule, and it is rechecked on each text
 * change, focus change, setText and setCanEdit, so the button follows all three conditions. Only
 * the two-argument constructor inflates the layout and binds the views that the other methods use.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class FormRemarkEditText extends RelativeLayout {
	
	//备注 编辑框
	EditText valueEdit = null;
	ImageButton clearButton;
	/**
	 * Mirrors the enabled state of the edit box and is set only through setCanEdit.
	 */
	private boolean canEdit = true;
	private LinearLayout topLine = null;
	private AttributeSet attrs;
	private Context context;
	
	public FormRemarkEditText(Context ctx) {
		super(ctx);
		this.context = ctx;
	}
	
	public FormRemarkEditText(final Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		this.attrs = attrs;
        LayoutInflater.from(ctx).inflate(R.layout.form_remark_edittext, this, true);
        valueEdit = (EditText) this.findViewById(R.id.txtValue);
        
        String hint = StyleableUtil.getString(attrs,FormStyleable.hint);
        
        if(StringUtil.isStringNotEmpty(hint))
        	valueEdit.setHint(hint);
        
        topLine = (LinearLayout) findViewById(R.id.line);

        ctx.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        
        clearButton = (ImageButton)this.findViewById(R.id.btnClear);
        clearButton.setOnClickListener( new RemarkClearButtonClickListener(FormRemarkEditText.this));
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
       
        valueEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks valueEdit.hasFocus rather than the hasFocus argument; both give the same
				// answer here, so the button is hidden when focus leaves.
				if(StringUtil.isStringNotEmpty(valueEdit.getText().toString()) && canEdit && valueEdit.hasFocus())
					clearButton.setVisibility(View.VISIBLE);
				else
					clearButton.setVisibility(View.GONE);
			}
		});
        
	}

	final void clearText(View v) {
		this.setText("");
	}

	public String getText(){
		return valueEdit.getText().toString();
	}
	
	public void setText(String str){
		
		// Both null and the string "null" clear the box.
		if(str == null || "null".equals(str.toString())){
			str = "";
		}

		valueEdit.setText(str);
		setBtnClear(str);
	}
	
	public void setTextHint(String hint){
		valueEdit.setHint(hint);
	}
	
	public void setMaxLength(int maxLength){
		// Replaces every existing input filter with a single length filter, so filters set earlier
		// on the box are dropped.
		valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}
	
	public void setMinLines(int minLines){
		valueEdit.setMinLines(minLines);
	}
	
	public void setFirstLineBackgrountt(int resid){
		topLine.setBackgroundColor(resid);
	}
	
	void setBtnClear(String str){
		if(StringUtil.isStringNotEmpty(str) && canEdit && valueEdit.hasFocus())
			clearButton.setVisibility(View.VISIBLE);
		else
			clearButton.setVisibility(View.GONE);
	}
	
	public void setCanEdit(boolean canEdit){
		this.canEdit = canEdit;
		valueEdit.setEnabled(canEdit);
		// Both branches make the same call, so the button is checked again against the new canEdit
		// either way.
		if(canEdit)
			setBtnClear(valueEdit.getText().toString());
		else
			setBtnClear(valueEdit.getText().toString());
	}
	
	public void hideTopLine(){
		topLine.setVisibility(View.GONE);
	}
	
	public void hideBottomLine(){
		findViewById(R.id.bottom_line).setVisibility(View.GONE);
	}
	
	public void addTextChangeWatcher(final OnTextChangedListener listener){
		// Each call adds another watcher; earlier ones stay attached and all of them are notified,
		// each getting only the changed text.
		valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				listener.onTextChanged(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	public interface OnTextChangedListener{
		public void onTextChanged(CharSequence s);
	}
	
	public EditText getTxtValue(){
		return valueEdit;
	}
	
}
