/*
 * A labeled form row that switches between an editable input and read-only value text, driven by
 * XML attributes and by setters. The constructor inflates the layout, caches its child views, then
 * applies the attributes in a fixed order that later steps depend on. The viewState flag (true
 * means editing) and the hasPerm flag are shared by setViewState and setPerm, which re-apply each
 * other's visibility rules. Input type 5 or 6 marks money values, which setText strips for editing
 * and reformats for display.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.KeyListenerUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class EditView extends RelativeLayout {

	private TextView labelView;
	private TextView valueView;
	private TextView valueLeftView;
	private TextView mustInputLabel;
	private EditText etInput;
	private View topLine;
	private View bottomLine;
	private int inputType;
	private boolean viewState;
	private boolean valueLeftMode;

	private ImageView clearIcon;
	private boolean clearEnabled = false;

	private int maxLength;
	private boolean hasPerm = true;
	private boolean mustInput;

	public EditView(Context context) {
		this(context,null);
	}

	public EditView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * Inflation and initViews must run before applyAttributes, because every attribute setter
	 * writes into the cached child views.
	 */
	public EditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_edit, this);
		initViews();
		applyAttributes(context, attrs, defStyle);
	}

	private void initViews() {
		labelView = (TextView) findViewById(R.id.tv_label);
		valueView = (TextView)findViewById(R.id.tv_value);
		valueLeftView = (TextView)findViewById(R.id.tv_value_left);
		mustInputLabel = (TextView)findViewById(R.id.tv_must_input_label);
		etInput = (EditText) findViewById(R.id.et_input);
		topLine = findViewById(R.id.view_top_line);
		bottomLine = findViewById(R.id.view_bottom_line);
		clearIcon = (ImageView) findViewById(R.id.iv_clear);
	}


	/**
	 * Attributes are read by styleable index, not by name. Order matters: the label is set before
	 * setInputType so the money watchers receive its text, and setInputType runs before setText so
	 * money formatting is stripped from the initial value.
	 */
	private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.EditView, defStyle, 0);
		setLabelWithWeight(attributes.getString(1),
				attributes.getFloat(3,0.5f));


		setBottomLineVisibility(attributes.getBoolean(5, false)?View.VISIBLE:View.GONE);
		setTopLineVisibility(attributes.getBoolean(6, false)?View.VISIBLE:View.GONE);

		// An attribute value of 0 means edit mode; any other value means display only.
		setViewState(attributes.getInt(8,0)==0);

		setMustInput(attributes.getBoolean(2, false),
				attributes.getColor(4,ContextCompat.getColor(context,android.R.color.holo_red_light)));
		etInput.setHint(attributes.getString(0));
		setInputType(attributes.getInt(9,0));
		setTip(attributes.getString(10));

		final String value = StringUtil.formatCount(attributes.getString(11),
				UserLoginInfo.getInstances().getCountDecimalDigits());

		setText(value);

		// When the attribute is absent, the limit defaults to 50 characters.
		applyMaxLength(attributes.getInt(12,50));

		setClearEnabled(attributes.getBoolean(13, false));
		// valueLeftMode is read only after setViewState has already run, so in display mode the
		// value views must be refreshed again below.
		valueLeftMode = attributes.getBoolean(7, false);
		attributes.recycle();

		//非编辑状态，只显示 值视图
		if(!viewState)
		{
			updateValueVisibility();
		}
	}

	private void updateValueVisibility() {
		if(valueLeftMode)
		{
			valueLeftView.setVisibility(View.VISIBLE);
			valueView.setVisibility(View.GONE);
		}
		else
		{
			valueLeftView.setVisibility(View.GONE);
			valueView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call with true registers another watcher and replaces the input's single focus
	 * listener. A later call to this class's setOnFocusChangeListener overrides that focus logic.
	 */
	private void setClearEnabled(boolean clearEnabled) {
		this.clearEnabled = clearEnabled;
		if(clearEnabled)
		{
			etInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The clear icon shows only while editing, with non-empty text and with focus
					// on the input.
					if(EditView.this.viewState && StringUtil.isStringNotEmpty(s.toString()) && etInput.hasFocus()){
						clearIcon.setVisibility(View.VISIBLE);
					}else{
						clearIcon.setVisibility(View.GONE);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			etInput.setOnFocusChangeListener((v, hasFocus) -> {
				if(!hasFocus) {
					clearIcon.setVisibility(View.GONE);
				} else {
					if(etInput.getText().length()>0){
						clearIcon.setVisibility(View.VISIBLE);
					}
				}

			});

			clearIcon.setOnClickListener(new EditViewClearListener(this));
		}
	}

	/**
	 * Emptying the text fires the clear-enabled watcher, which then hides the icon.
	 */
	final void clearInput(View view)
	{
		etInput.setText("");
	}

	/**
	 * 是否必填
	 */
	private void setMustInput(boolean mustInput, int color){
		this.mustInput = mustInput;
		// The text indicator is always hidden, and only the image indicator reflects the required
		// state. This runs after setViewState in applyAttributes, so it must decide the image's
		// visibility itself.
		mustInputLabel.setVisibility(View.GONE);
		mustInputLabel.setTextColor(color);
		findViewById(R.id.iv_must_input_label).setVisibility((viewState && this.mustInput)?View.VISIBLE : View.GONE);
	}

	/**
	 * 设置组件标签
	 */
	private void setLabelWithWeight(String label,float weight) {
		RelativeLayout rl_label = (RelativeLayout) findViewById(R.id.rl_label);
		setLabel(label);
		
		// The cast requires rl_label's parent to be a LinearLayout. Otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_label.getLayoutParams();
		lp.weight = weight;
		rl_label.setLayoutParams(lp);
	}

	/**
	 * maxLength is read on every change, so a later setMaxLength call takes effect without a new
	 * watcher.
	 */
	private void applyMaxLength(int maxLen) {
		this.setMaxLength(maxLen);
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				Editable editable = etInput.getText();
				int len = editable.length();

				// Example: with maxLength 5, typing "abcdef" with the cursor at 6 truncates to
				// "abcde", and the cursor is clamped to 5. The nested setText fires this watcher
				// again, but the length is then 5, so the truncation stops there.
				if(len > maxLength)
				{
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0,maxLength);
					etInput.setText(newStr);
					editable = etInput.getText();

					int newLen = editable.length();
					if(selEndIndex > newLen)
					{
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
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

	public void setDotColor(){
		findViewById(R.id.iv_must_input_label).setBackground(getResources().getDrawable(R.drawable.warining_icon));
	}

	public void setLabel(String label) {
		this.labelView.setText(label);
	}
	public void setLabelColor(@ColorInt int color) {
		this.labelView.setTextColor(color);
	}

	public void setHint(String hint) {
		this.etInput.setHint(hint);
	}

	public void setBottomLineVisibility(int visibility){
		bottomLine.setVisibility(visibility);
	}

	public void setTopLineVisibility(int visibility) {
		topLine.setVisibility(visibility);
	}

	/**
	 * Returns the raw input text, without the display formatting applied to the value views.
	 */
	public String getText() {
		return this.etInput.getText().toString();
	}

	public void setText(String text) {
		text = stripMoneyFormat(text);
		this.etInput.setText(text);
		this.etInput.setSelection(this.etInput.getText().length());

		// 5:金额 6:可为负的金额
		if(inputType == 5 || inputType == 6)
		{
			text = StringUtil.parseMoneyView(text,BaseActivity.MoneyDecimalDigits);
		}
		this.valueView.setText(text);
		this.valueLeftView.setText(text);
	}

	public boolean getViewState() {
		return viewState;
	}

	/**
	 * Ends by calling setPerm with the stored flag, so a missing permission stays applied across
	 * mode switches.
	 */
	public void setViewState(boolean viewState) {
		this.viewState = viewState;
		if(viewState)
		{
			etInput.setVisibility(View.VISIBLE);
			valueView.setVisibility(View.GONE);
			valueLeftView.setVisibility(View.GONE);
			if(mustInput) {
				mustInputLabel.setVisibility(View.GONE);
				findViewById(R.id.iv_must_input_label).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			etInput.setVisibility(View.GONE);
			updateValueVisibility();
			mustInputLabel.setVisibility(View.GONE);
			findViewById(R.id.iv_must_input_label).setVisibility(View.GONE);
			clearIcon.setVisibility(View.GONE);
		}

		// Clickability follows the editing mode.
		setClickable(viewState);
		setPerm(hasPerm);
	}

	/**
	 * 仅显示时左对齐
	 */
	public void setValueLabelLeft()
	{
		valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	/**
	 * Returns null or empty text unchanged. Only types 5 and 6 lose the currency prefix (sign plus
	 * space) and the thousands commas.
	 */
	private String stripMoneyFormat(String text) {
		if(TextUtils.isEmpty(text)) return text;

		if(inputType == 5 || inputType == 6) {
			text = text.replace("\u00a5 ", "").replace(",", "");
		}
		return text;
	}

	/**
	 * 设置文本变化监听器
	 */
	public void addTextChangedListener(TextWatcher textWatcher) {
		etInput.addTextChangedListener(textWatcher);
	}

	/**
	 * 设置输入类型
	 * 3:手机号 2:整数 4:小数 5:金额 6:可为负的金额
	 */
	public void setInputType(int inputtype) {
		this.inputType = inputtype;
		if(inputtype == 3) {
			etInput.setKeyListener(KeyListenerUtil.phoneKeyListener());
		}
		else if(inputtype == 2) {
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if(inputtype == 4) {
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}//金额必须>=0
		else if(inputtype == 5) {
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etInput.addTextChangedListener(ProductUtils.moneyTextWatcher(etInput, labelView.getText().toString()));
		}//金额可以为负值
		else if(inputtype == 6) {
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			etInput.addTextChangedListener(ProductUtils.moneyAllowNegativeTextWatcher(etInput, labelView.getText().toString()));
		}
	}

	/**
	 * An empty or null tip hides the icon.
	 */
	public void setTip(String tip){
		if(!TextUtils.isEmpty(tip)){
			ImageView iv = (ImageView)findViewById(R.id.iv_tip);
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(new TipClickListener(this,tip));
		}
		else
		{
			findViewById(R.id.iv_tip).setVisibility(View.GONE);
		}
	}

	/**
	 * Requires the view's context to be a BaseActivity. Otherwise the cast throws.
	 */
	final void showTipAlert(String tip,View v){
		((BaseActivity)getContext()).alert(tip);
	}


	/**
	 * Replaces any listener set by setTip and always shows the icon.
	 */
	public void setCustomTip(OnClickListener clickListener){
		ImageView iv = (ImageView)findViewById(R.id.iv_tip);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(clickListener);
	}

	/**
	 * 设置编辑最大长度
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Redirects focus listening to the inner input, not to the layout itself.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.etInput.setOnFocusChangeListener(listener);
	}

	public EditText getEtInput() {
		return etInput;
	}

	/**
	 * false:无权限
	 * true : 有权限
	 * @param perm
	 */
	public void setPerm(boolean perm) {
		// With no permission, the placeholder replaces the input (with a changed background) or
		// the value views. Granting permission restores them for the current mode.
		hasPerm = perm;
		if (!perm) {
			findViewById(R.id.tv_no_perm).setVisibility(View.VISIBLE);
			if (viewState) {
				etInput.setVisibility(View.GONE);
				findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor("#d6d6d6"));
			} else {
				valueView.setVisibility(View.GONE);
				valueLeftView.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.tv_no_perm).setVisibility(View.GONE);
			if (viewState) {
				etInput.setVisibility(View.VISIBLE);
				findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				updateValueVisibility();
			}
		}
	}

	/**
	 * Each call adds another watcher, and earlier listeners keep firing.
	 */
	public void setOnTextChangedListener(final OnTextChangedListener li)
	{
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				li.onTextChanged(s);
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

	public interface OnTextChangedListener
	{
		void onTextChanged(CharSequence s);
	}

}
