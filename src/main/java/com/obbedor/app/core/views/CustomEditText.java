/*
 * Builds a labeled form field by inflating a layout into this container and configuring the inner
 * EditText from XML attributes read through StyleableUtil. The attributes cover input type, key
 * listener, hint, maximum length, blank handling, colors and read-only state. The field has two
 * faces: an editable EditText and a read-only TextView (runTextView). setState switches which of
 * them is shown, and setText fills both. A TextWatcher keeps the clear button in step with the
 * content. While the user is typing, it cuts text down to the maximum length and can strip spaces.
 * Listener, focus and click calls on the container are forwarded to the inner EditText.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.listener.IntegerKeyListener;
import com.obbedor.wise.seller.R;

public class CustomEditText extends RelativeLayout {
	final private String TAG = "CustomEditText";
	
	/**
	 * Set by both constructors. The one-argument constructor inflates nothing, so the view fields
	 * stay null there.
	 */
	Context context;
	/**
	 * Kept so that setLabel can read the labelcolor attribute after construction.
	 */
	private AttributeSet attributes;
	
	TextView labelView = null;
	EditText valueEdit = null;
	ImageButton clearButton;
	private RelativeLayout realValueLayout;

	ImageView errorImage = null;
	ImageView mustInputImage = null;
	
	TextView runTextView = null;
	
	/**
	 * Read from the isMoney attribute. When true, setText shows money formatting in the read-only
	 * view instead of the raw string.
	 */
	private boolean isMoney = false;

	public CustomEditText(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
	}

	public CustomEditText(Context paramContext,AttributeSet attrs) {
		super(paramContext,attrs);

		this.context = paramContext;
		attributes = attrs;

		// Attaching to this container (true) is what lets the findViewById calls below find the
		// inner views.
		LayoutInflater
				.from(paramContext).inflate(R.layout.custom_edittext,this,true);

		labelView = (TextView) findViewById(R.id.txtLabel);
		valueEdit = (EditText) findViewById(R.id.txtValue);
		mustInputImage = (ImageView) findViewById(R.id.mustInput);
		errorImage = (ImageView) findViewById(R.id.error_input);
		
		runTextView = (TextView)findViewById(R.id.runtxtValue);
		realValueLayout = (RelativeLayout) findViewById(R.id.real_txtValue);
		
		//取出自定义控件的属性实例
		paramContext.obtainStyledAttributes(attrs, R.styleable.Form).recycle();


		clearButton = (ImageButton) findViewById(R.id.btnClear);
		
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearText(v);
			}
		});
		
		isMoney = StyleableUtil.getBoolean(attrs, "isMoney", false);

		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		
		boolean isShowLine = StyleableUtil.getBoolean(attrs, "showline", true);
		
		if(isShowLine)
		{
			line.setVisibility(View.VISIBLE);
		}
		else
		{
			line.setVisibility(View.GONE);
		}
		
		// This runs before the inputtype mapping, so any inputtype code from 1 to 5 replaces the
		// password type.
		if(StyleableUtil.getBoolean(attrs,"isUsesrPassword",false)){
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		setLabel(StyleableUtil.getString(attrs, "label"));

		// Maps the codes 1 to 5 to number, phone, email, signed phone and signed decimal types.
		// Any other value leaves the type from the layout.
		String inputType = StyleableUtil.getString(attrs, "inputtype");

		if ("1".equals(inputType)) {
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("2".equals(inputType)){
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if("3".equals(inputType)){
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}else if("4".equals(inputType)){
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}else if("5".equals(inputType)){
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		String hint = StyleableUtil.getString(attrs, "hint");

		if (StringUtil.isStringNotEmpty(hint)) {
			valueEdit.setHint(hint);
		}
		
		// Both keypad listeners are applied after the input type is set and replace its key
		// handling. If both flags are set, the integer listener wins because it comes last.
		if( StyleableUtil.getBoolean(attrs, "isNumericKeypad", false)) {
			DigitsKeyListener numericKeyListener = new DigitsKeyListener(false,true);
			valueEdit.setKeyListener(numericKeyListener);
		}
		
		if(StyleableUtil.getBoolean(attrs, "isIntegerKeypad", false)) {
			IntegerKeyListener numericKeyListener = new IntegerKeyListener();
			valueEdit.setKeyListener(numericKeyListener);
		}

		final int maxLength = StyleableUtil.getInt(attrs, "maxLength", 200); //默认最大长度为200
		Boolean allowBlank = StyleableUtil.getBoolean(attrs, "allowBlank", true); //默认允许空格

		// The touch listener returns false, so the EditText still handles the touch after its
		// focus is cleared.
		valueEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// isFocused and clearFocus are the overrides below, so they act on valueEdit.
				if(isFocused()) {
					clearFocus();
				}
				return false;
			}
		});

		// The watcher's setText calls fire onTextChanged again inside themselves. The nested pass
		// sees text that already passes both checks, so it only refreshes the clear button.
		valueEdit.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
				{
					setBtnClear(String.valueOf(valueEdit.getText()));

					// Trimming only happens during focused user input. Text given through setText
					// or the text attribute is never cut or stripped.
					if(valueEdit.isEnabled() && valueEdit.isFocused()) {
						Editable editable = valueEdit.getText();

						//判断是否超过设置长度
						if (!checkLength(String.valueOf(valueEdit.getText()), maxLength)) {

							// 一旦超过长度提示给用户，同时不可继续输入
							Toast toast = Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							VdsAgent.showToast(toast);
							// Example: with maxLength 5, "abcdefg" with the cursor at 7 becomes
							// "abcde", and the cursor is clamped to 5.
							int selEndIndex = Selection.getSelectionEnd(editable);
							String str = editable.toString();
							//截取新字符串
							String newStr = str.substring(0, maxLength);
							valueEdit.setText(newStr);
							editable = valueEdit.getText();

							//新字符串的长度
							int newLen = editable.length();
							//旧光标位置超过字符串长度
							if (selEndIndex > newLen) {
								selEndIndex = editable.length();
							}
							//设置新光标所在的位置
							Selection.setSelection(editable, selEndIndex);

						}

						// 不允许空格
						if (!allowBlank && editable.toString().contains(" ")) {

							// The cursor goes back to the first space's index. Example: "ab cd"
							// becomes "abcd" with the cursor at 2.
							int insertPosition = editable.toString().indexOf(" ");
							AndroidUtil.showToastMessage(context, "请输入非空字符", Toast.LENGTH_SHORT);
							valueEdit.setText(valueEdit.getText().toString().replace(" ", ""));
							valueEdit.setSelection(insertPosition);
						}
					}
				}

				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
				{}

				public void afterTextChanged(Editable arg0)
				{}
			});

		// The enabled state must be set before setText, because setText calls setBtnClear, which
		// hides the clear button on a disabled field.
		setEnabled(StyleableUtil.getBoolean(attrs, "enabled", true));
		valueEdit.setEnabled(isEnabled());

		setText(StyleableUtil.getString(attrs, "text"));
		
		// Only the value 2 changes the read-only text color. Any other value keeps the layout
		// color.
		int color = StyleableUtil.getInt(attrs, "valuecolor", 1);
		if(2 == color)
		{
			runTextView.setTextColor(getResources().getColor(R.color.text_color_six));
		}

		// isEdit false shows the read-only TextView but does not disable the EditText.
		if(!StyleableUtil.getBoolean(attrs, "isEdit", true))
		{
			setState(false);
		}
	}

	final void clearText(View v) {
		setText("");
	}

	public void setFocusChangeListener(OnFocusChangeListener listener)
	{
		valueEdit.setOnFocusChangeListener(listener);
	}

	public boolean checkLength(String s, int max) {
		boolean bool;
		bool = s.length() <= max; //检测字符长度是否未超过设置的长度
		return bool;
	}
	
	/**
	 * The label color comes from the labelcolor attribute, where 2 means white. An empty label
	 * hides the whole label row instead of showing blank text.
	 */
	public void setLabel(String label) {
		int color = 1;
		try
		{
			color = StyleableUtil.getInt(attributes, "labelcolor", 1);
		}catch(Exception e)
		{
			LogUtil.e(TAG,e.toString());
		}
		if(2 == color)
		{
			labelView.setTextColor(getResources().getColor(R.color.white));
		}
		if (StringUtil.isStringNotEmpty(label)) {
			labelView.setText(label);
		} else {
			findViewById(R.id.llLabel).setVisibility(View.GONE);
		}
	}

	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

	/**
	 * Appends mustInput directly after a non-empty label. Unlike the single-argument form, it does
	 * not read labelcolor.
	 */
	public void setLabel(String label, String mustInput) {
		if (StringUtil.isStringNotEmpty(label)) {
			labelView.setText(label + mustInput);
		} else {
			findViewById(R.id.llLabel).setVisibility(View.GONE);
		}
	}

	public String getLabel() {
		return String.valueOf(labelView.getText());
	}

	public void setIntegerKeypad()
	{
		IntegerKeyListener numericKeyListener = new IntegerKeyListener();
		valueEdit.setKeyListener(numericKeyListener);
	}
	
	public void setNumericKeypad()
	{
		DigitsKeyListener numericKeyListener = new DigitsKeyListener(false,true);
		valueEdit.setKeyListener(numericKeyListener);
	}
	
	/**
	 * Changes only which view is visible and the label color. The enabled flag and the text stay
	 * as they are.
	 */
	public void setState(boolean enabled) {
		if (enabled) {
			labelView.setTextColor(getResources().getColor(R.color.form_label));
			valueEdit.setVisibility(VISIBLE);
			runTextView.setVisibility(GONE);
		} else {
			labelView.setTextColor(getResources().getColor(R.color.detail_label));
			valueEdit.setVisibility(GONE);
			runTextView.setVisibility(VISIBLE);
		}
	}

	public void setTextcolor(int color) {
		valueEdit.setTextColor(color);
	}

	/**
	 * Clicks register on the inner EditText, so the container itself never gets this listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		valueEdit.setOnClickListener(listener);
	}
	
	@Override
	public boolean isFocused()
	{
		return valueEdit.isFocused();
	}

	@Override
	public void clearFocus()
	{
		LogUtil.e("clearFocus","clearFocus");
		valueEdit.clearFocus();
	}

	@Override 
	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		valueEdit.setOnFocusChangeListener(listener);
	}
	
	public void addTextChangedListener(TextWatcher watcher)
	{
		valueEdit.addTextChangedListener(watcher);
	}
	
	/**
	 * Returns the EditText's live Editable, so changes to it show in the field.
	 */
	public Editable getText() {
		return valueEdit.getText();
	}

	public String getTextStr()
	{
		return valueEdit.getText().toString();
	}

	public String getHint() {
		return String.valueOf(valueEdit.getHint());
	}

	/**
	 * A null value or the literal string "null" is shown as empty. Both the EditText and the
	 * read-only view get the value, so switching with setState shows the same content.
	 */
	public void setText(String text) {
		if( text == null || "null".equals(text.toString())) {
			text = "";
		}

		valueEdit.setText(text);
		if(isMoney) {
			runTextView.setText(StringUtil.parseMoneySplitView(text,BaseActivity.MoneyDecimalDigits));
		} else {
			runTextView.setText(StringUtil.replaceNullStr(text));
		}

		this.setBtnClear(text);
	}

	public void setRunTextColor(int color)
	{
		runTextView.setTextColor(color);
	}

	/**
	 * The clear button shows only when the text is non-empty and the EditText is enabled.
	 */
	void setBtnClear(String text) {

		if(!StringUtil.isStringNotEmpty(text) || !valueEdit.isEnabled()){
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the error icon keeps its space in the layout.
	 */
	public void setErrorImgVisiable(boolean visiable){
		if(visiable){
			errorImage.setVisibility(View.VISIBLE);
		}else{
			errorImage.setVisibility(View.INVISIBLE);
		}
	}

	public EditText getTextValueView() {
		return this.valueEdit;
	}

	public void setHint(String hintStr) {
		valueEdit.setHint(hintStr);
	}
	
	public void setHintColor(int color) {
		valueEdit.setHintTextColor(color);
	}
	
}
