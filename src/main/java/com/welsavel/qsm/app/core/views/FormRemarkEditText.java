/*
 * Provides a multi-line remark field with a clear button and optional top and bottom divider
 * lines. The clear button is shown only while the text is non-empty, the field is editable, and
 * the EditText has focus. The text watcher and the focus listener both re-check this rule, and
 * setText and setCanEdit check it too. Callers can add their own change callback through
 * addTextChangeWatcher.
 */
package com.welsavel.qsm.app.core.views;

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

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 控件：备注编辑框
 */
public class FormRemarkEditText extends RelativeLayout{
	private Context context;
	private AttributeSet attrs;

	EditText editText = null;
	ImageButton clearButton;
	/**
	 * Kept alongside the EditText's enabled state by setCanEdit, and checked when deciding whether
	 * to show the clear button.
	 */
	private boolean editable = true;
	private LinearLayout firstLine = null;

	public FormRemarkEditText(Context context) {
		super(context);
		this.context = context;
	}

	public FormRemarkEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

		LayoutInflater.from(context).inflate(R.layout.form_remark_edittext,
				this, true);

		this.editText = (EditText) findViewById(R.id.txtValue);

		String hint = StyleableUtil.getString(attrs,
				FormStyleable.hint);
		if (StringUtil.isStringNotEmpty(hint))
			editText.setHint(hint);

        this.firstLine = (LinearLayout) findViewById(R.id.line);

		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

		clearButton = (ImageButton) findViewById(R.id.btnClear);
		clearButton.setOnClickListener(this::clearText);

		this.editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setBtnClear(String.valueOf(editText.getText()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		this.editText
				.setOnFocusChangeListener(this::refreshClearButton);

	}

	private void clearText(View view) {
		this.setText("");
	}
	/**
	 * 配置清空按钮
	 */
	private void refreshClearButton(View v, boolean hasFocus) {
		// Uses editText.hasFocus() instead of the hasFocus argument, which gives the same result
		// as the other clear-button checks.
		if (StringUtil.isStringNotEmpty(editText.getText()
				.toString())
				&& editable && editText.hasFocus()) {
			this.clearButton.setVisibility(VISIBLE);
		} else {
			this.clearButton.setVisibility(GONE);
		}
	}
	
	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String txt) {
		// Turns null or the string "null" into an empty field.
		if (txt == null || "null".equals(txt.toString())) {
			txt = "";
		}
		editText.setText(txt);
		this.setBtnClear(txt);
	}

    public void setTextHint(String txt){
        editText.setHint(txt);
    }
	public void setMaxLength(int length){
		// Replaces every input filter already on the field with just this length filter.
		editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(length)});
	}

    public void setMinLines(int size){
        editText.setMinLines(size);
    }

    public void setFirstLineBackgrountt(int colorId) {
        // Takes a color value, not a resource id, because it is passed straight to
        // setBackgroundColor.
        this.firstLine.setBackgroundColor(colorId);
    }

	private void setBtnClear(String text) {
		if (StringUtil.isStringNotEmpty(text)
				&& this.editable && editText.hasFocus())
			this.clearButton.setVisibility(VISIBLE);
		else {
			this.clearButton.setVisibility(GONE);
		}
	}

	/**
	 * Enabling or disabling the field re-checks the clear button, so disabling always hides it.
	 */
	public void setCanEdit(boolean b) {
		this.editable = b;
		this.editText.setEnabled(this.editable);
		if (this.editable) {
			this.setBtnClear(editText.getText().toString());
		} else {
			this.setBtnClear(editText.getText().toString());
		}
	}

	public void hideTopLine() {
		this.firstLine.setVisibility(GONE);
	}

	public void hideBottomLine() {
		this.findViewById(R.id.bottom_line).setVisibility(GONE);
	}

	public void addTextChangeWatcher(final OnTextChangedListener listener) {
		// Only onTextChanged is forwarded, and it passes the new text only. Each call adds another
		// watcher, and earlier ones are kept.
		this.editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				listener.onTextChanged(s);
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

	public EditText getTxtValue() {
		return this.editText;
	}

	public interface OnTextChangedListener {
		void onTextChanged(CharSequence s);
	}
}
