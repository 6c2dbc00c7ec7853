package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code input: once as many characters as android:maxLength (default 4) are typed, the whole
 * code goes to the OnPinEnteredListener. setError(true) shows the digits in red until the next
 * edit.
 */
public class PinEntryEditText extends EditText {

	public interface OnPinEnteredListener {
		void onPinEntered(CharSequence str);
	}

	private OnPinEnteredListener onPinEnteredListener;
	private int pinLength = 4;
	private int normalColor;

	public PinEntryEditText(Context context) {
		super(context);
		init(null);
	}

	public PinEntryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			pinLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
		}
		normalColor = getCurrentTextColor();
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setError(false);
				if (s.length() == pinLength && onPinEnteredListener != null) {
					onPinEnteredListener.onPinEntered(s);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnPinEnteredListener(OnPinEnteredListener listener) {
		onPinEnteredListener = listener;
	}

	public void setError(boolean error) {
		setTextColor(error ? Color.RED : normalColor);
	}
}
