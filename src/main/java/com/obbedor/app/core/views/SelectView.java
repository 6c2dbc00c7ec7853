/*
 * Form row with a label, an optional second label, a value text with a hint, an arrow and a
 * required marker, set up from XML attributes. Each label and value exists twice, as a normal view
 * and a no-order view, and every setter writes both so either one can be shown without losing
 * content. The constructor inflates view_select into itself, caches the views and then applies the
 * attributes. setViewState later switches between an editable look, with the arrow and required
 * icon, and a read-only look.
 */
package com.obbedor.app.core.views;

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

import com.obbedor.wise.seller.R;

public class SelectView extends RelativeLayout {
	private TextView valueText;
	private TextView valueNoOrderText;
	private TextView labelText;
	private TextView labelNoOrderText;
	private TextView secondLabelText;
	private TextView mustInputLabel;
	private ImageView arrowIcon;
	private boolean required;
	private String hint = "";

	public SelectView(Context context) {
		this(context, null);
	}

	public SelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.view_select, this);
		findViews();
		// findViews must come first because initAttributes writes into the cached views.
		initAttributes(context, attrs, defStyleAttr);
	}

	private void findViews() {
		valueText = (TextView) findViewById(R.id.tv_value);
		valueNoOrderText = (TextView) findViewById(R.id.tv_value_no_order);
		labelText = (TextView) findViewById(R.id.tv_label);
		labelNoOrderText = (TextView) findViewById(R.id.tv_label_no_order);
		secondLabelText = (TextView) findViewById(R.id.tv_second_label);
		arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
		mustInputLabel = (TextView) findViewById(R.id.tv_must_input_label);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		// Attributes are read by index, so the indices must match the declaration order in the
		// SelectView styleable: 0 hint, 1 label, 2 second label, 3 required, 4 label weight
		// (default 1.5), 5 required color (default holo red light), 6 bottom line, 7 top line, 8
		// use the no-order value view.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SelectView, defStyleAttr, 0);
		setLabelLayout(typedArray.getString(1),typedArray.getString(2), typedArray.getFloat(4, 1.5f));
		setMustInput(typedArray.getBoolean(3, false), typedArray.getColor(5, ContextCompat.getColor(context, android.R.color.holo_red_light)));
		findViewById(R.id.view_bottom_line).setVisibility(typedArray.getBoolean(6, false) ? VISIBLE : GONE);
		findViewById(R.id.view_top_line).setVisibility(typedArray.getBoolean(7, false) ? VISIBLE : GONE);
		setHint(typedArray.getString(0));
		if (typedArray.getBoolean(8, false)) {
			valueText.setVisibility(GONE);
			valueNoOrderText.setVisibility(VISIBLE);
		}
		// Recycled only after every read is done.
		typedArray.recycle();
	}

	/**
	 * The text marker is always hidden and only takes the color; the icon shows the required
	 * state, and the flag is kept for setViewState.
	 */
	private void setMustInput(boolean required, int color) {
		this.required = required;
		mustInputLabel.setVisibility(GONE);
		mustInputLabel.setTextColor(color);
		findViewById(R.id.iv_must_input_label).setVisibility(this.required ? VISIBLE : GONE);
	}

	private void setLabelLayout(String text, String second_text, float weight) {
		setLabel(text);
		setSecondLabel(second_text);
		// The label block's share of the row is set through its LinearLayout weight, so its parent
		// must be a LinearLayout for this cast to hold.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_label);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
		layoutParams.weight = weight;
		linearLayout.setLayoutParams(layoutParams);
	}

	public void setTextColor(@ColorInt int color) {
		valueText.setTextColor(color);
		valueNoOrderText.setTextColor(color);
	}


	public void setWeight(float weight) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_label);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
		layoutParams.weight = weight;
		linearLayout.setLayoutParams(layoutParams);
	}

	public String getText() {
		// Reads only the normal value view; setText keeps both value views equal, so this also
		// matches the no-order view.
		return valueText.getText().toString();
	}

	public void setText(String text) {
		valueText.setText(text);
		valueNoOrderText.setText(text);
	}

	public void setLabel(String text) {
		labelText.setText(text);
		labelNoOrderText.setText(text);
	}

	public void setLabelTextColor(@ColorInt int color) {
		labelText.setTextColor(color);
		labelNoOrderText.setTextColor(color);
	}

	public void setHint(String hint) {
		this.hint = hint;
		valueText.setHint(hint);
		valueNoOrderText.setHint(hint);
	}

	public void setSecondLabel(String text) {
		// Null or empty text hides the second label so it takes no space.
		if (!TextUtils.isEmpty(text)) {
			secondLabelText.setVisibility(VISIBLE);
			secondLabelText.setText(text);
		} else {
			secondLabelText.setVisibility(GONE);
		}

	}

	/**
	 * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setArrowVisible(int visible) {
		arrowIcon.setVisibility(visible);
	}
	//无订单情况下
	public void setNoOrder() {
		labelText.setVisibility(GONE);
		labelNoOrderText.setVisibility(VISIBLE);
		valueText.setVisibility(GONE);
		valueNoOrderText.setVisibility(VISIBLE);
	}
	//无订单情况下
	public void setValueLeft(){
		valueText.setVisibility(GONE);
		valueNoOrderText.setVisibility(VISIBLE);
	}

	public void setViewState(boolean isClickable) {
		setClickable(isClickable);
		// When clickable, the required icon is shown only if required is true. When not
		// clickable, the arrow is INVISIBLE, so it keeps its space.
		if (isClickable) {
			setArrowVisible(VISIBLE);
			// The icon is hidden first and shown again only for required rows.
			findViewById(R.id.iv_must_input_label).setVisibility(GONE);
			if (required) {
				mustInputLabel.setVisibility(GONE);
				findViewById(R.id.iv_must_input_label).setVisibility(VISIBLE);
			}
		} else {
			setArrowVisible(INVISIBLE);
			mustInputLabel.setVisibility(GONE);
			findViewById(R.id.iv_must_input_label).setVisibility(GONE);
		}
	}
}
