package com.obbedor.wise.seller.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

@SuppressLint("AppCompatCustomView")
public class ComAutoCompleteTextView extends AutoCompleteTextView {
	private int threshold;

	public ComAutoCompleteTextView(Context context) {
		super(context);
	}

	public ComAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && getText().toString().equals("")) {
			// Filters on the empty text so the drop-down has entries to show.
			performFiltering(getText(), 0);
			showDropDown();
		}
	}

	@Override
	public int getThreshold() {
		return threshold;
	}

	@Override
	public void setThreshold(int threshold) {
		// Negative values clamp to 0. enoughToFilter ignores this value.
		threshold = threshold < 0 ? 0 : threshold;
		this.threshold = threshold;
	}

	@Override
	public boolean enoughToFilter() {
		// Always true, so filtering runs at any text length, including zero.
		return true;
	}
}
