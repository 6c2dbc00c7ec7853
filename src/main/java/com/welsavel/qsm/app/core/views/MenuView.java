/*
 * Builds one form row from the form_menu layout: a label, a required-input icon, a tip icon, two
 * tip text views (left and right) and a divider line. The XML constructor reads mustinput, tip,
 * showline and label through StyleableUtil, while the plain constructor applies fixed defaults and
 * changes the tips margins. Later setters change the label, the tip text, colours and what is
 * visible. Both tip views receive the same text, and setTipsLeftVisible or setTipsRightVisible
 * chooses which one shows. Tapping the tip icon shows the stored tip through the static
 * BaseActivity.baseAct.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class MenuView extends RelativeLayout {
	TextView labelView = null;
	TextView tipsLeftView = null;
	ImageView mustInputIcon = null;
	TextView tipsRightView = null;
	private LinearLayout arrowLayout = null;
	private String tip;

	private Context context;
	private AttributeSet attrs;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.attrs = attrs;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.form_menu, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
		tipsLeftView = (TextView) findViewById(R.id.txt_tips);
		tipsRightView = (TextView) findViewById(R.id.txt_tips_right);

		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

		// When the attribute is absent the value is false. INVISIBLE hides the icon but keeps its
		// space, so labels in a column stay aligned.
		boolean isMustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);
		if (!isMustInput) {
			mustInputIcon.setVisibility(INVISIBLE);
		} else {
			mustInputIcon.setVisibility(VISIBLE);
		}

		tip = StyleableUtil.getString(attrs, "tip");

		// The tip icon is shown and wired only when the attribute gives a non-empty tip; setTip
		// alone never reveals it.
		if (StringUtil.isStringNotEmpty(tip)) {
			findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
			// showTip reads the field when the icon is tapped, so a later setTip changes the text
			// that appears.
			findViewById(R.id.iv_tip).setOnClickListener(v -> MenuView.this.showTip(v));
		}

		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		// When the attribute is absent the divider is shown.
		boolean isShowLine = StyleableUtil.getBoolean(attrs, "showline", true);
		if (isShowLine) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}

		String label = StyleableUtil.getString(attrs, "label");
		labelView.setText(label);
	}

	public MenuView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.form_menu, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
		tipsLeftView = (TextView) findViewById(R.id.txt_tips);
		tipsRightView = (TextView) findViewById(R.id.txt_tips_right);
		mustInputIcon.setVisibility(INVISIBLE);
		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		RelativeLayout ll_tips_rl = (RelativeLayout) findViewById(R.id.txt_tips_rl);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_tips_rl.getLayoutParams();
		// setMargins takes pixels: 5 on the left and 12 on the right.
		layoutParams.setMargins(5, 0, 12, 0);
		ll_tips_rl.setLayoutParams(layoutParams);
	}

	/**
	 * This needs BaseActivity.baseAct to be set to a live activity when the icon is tapped.
	 */
	private void showTip(View view) {
		BaseActivity.baseAct.alert(tip);
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Sets the label area's share of the row width, which counts only if the parent row divides
	 * its space by weight.
	 */
	public void initLabel(float weight) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.llLabel);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
		layoutParams.weight = weight;
		ll.setLayoutParams(layoutParams);
	}

	/**
	 * Only a disabled state hides the icon. setState(true, false) leaves the icon as it was, so an
	 * icon already shown stays visible.
	 */
	public void setState(boolean enable, boolean mustInput) {
		if (enable) {
			if (mustInput) {
				mustInputIcon.setVisibility(VISIBLE);
			}
		} else {
			mustInputIcon.setVisibility(INVISIBLE);
		}
	}

	public void setLabel(String label) {
		labelView.setText(label);
	}

	public void isShowArrow(boolean isShowArrow) {
		if (isShowArrow) {
			arrowLayout.setVisibility(VISIBLE);
		} else {
			arrowLayout.setVisibility(GONE);
		}
	}

	/**
	 * Both views receive the text and colour, but only the left one is made visible. The right one
	 * keeps its visibility.
	 */
	public void setTips(String strTips, int color) {
		tipsLeftView.setVisibility(VISIBLE);
		tipsLeftView.setText(strTips);
		tipsLeftView.setTextColor(color);
		tipsRightView.setText(strTips);
		tipsRightView.setTextColor(color);
	}

	public void setTipsRightVisible() {
		tipsRightView.setVisibility(VISIBLE);
		tipsLeftView.setVisibility(GONE);
	}

	public void setTipsLeftVisible() {
		tipsLeftView.setVisibility(VISIBLE);
		tipsRightView.setVisibility(GONE);
	}

	/**
	 * Reads only the left view, which holds the same text as the right one after setText or
	 * setTips.
	 */
	public String getText() {
		return tipsLeftView.getText().toString();
	}

	public void setText(String strTips) {
		tipsLeftView.setText(strTips);
		tipsRightView.setText(strTips);
	}

	/**
	 * Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
	 */
	public void setLineVisiable(int vir) {
		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		line.setVisibility(vir);
	}

	/**
	 * Sets the label and both tip texts to the detail_line colour, using the resources of
	 * BaseActivity.baseAct.
	 */
	public void setGrayBackGround() {
		((TextView) findViewById(R.id.txtLabel)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
		((TextView) findViewById(R.id.txt_tips)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
		((TextView) findViewById(R.id.txt_tips_right)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
	}

	/**
	 * Zeroes the padding of the left tip view only.
	 */
	public void setPadding() {
		tipsLeftView.setPadding(0, 0, 0, 0);
	}

	public void setTipGone() {
		findViewById(R.id.iv_tip).setVisibility(View.GONE);
	}
}
