/*
 * A composite form field inflates a label, an edit field, a required-input icon, a clear button
 * and a divider from form_edittext, then configures them from named XML attributes read through
 * StyleableUtil. A text watcher caps input at the maxLength attribute by showing a toast, trimming
 * the text and keeping the cursor in range. Focus, click, text and listener methods are overridden
 * to forward to the inner edit field, so callers can treat the whole layout as the editor.
 * Disabling the field replaces its hint and blocks input.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.listener.IntegerKeyListener;
import com.obbedor.wise.seller.R;

/**
 * 类说明：自定义表单编辑输入框
 */

public class CodeFormEditText extends RelativeLayout
{
	TextView labelView = null;
	EditText valueEdit = null;
	ImageView mustInputIcon = null;
	/**
	 * Kept so the text watcher can build its over-limit toast.
	 */
	private Context context;
	ImageButton clearButton;

	/**
	 * The code-only constructor reads no attributes, so the required icon, divider, label and hint
	 * keep whatever the layout gives them; only the clear button is hidden.
	 */
	public CodeFormEditText(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.form_edittext, this, true);

		labelView = (TextView) findViewById(R.id.txtLabel);
		valueEdit = (EditText) findViewById(R.id.txtValue);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		clearButton = (ImageButton) findViewById(R.id.btnClear);
		clearButton.setVisibility(GONE);
	}
	/**
	 * Passes when the text fits, e.g. 200 characters against a limit of 200 passes and 201 fails;
	 * the text must not be null.
	 */
	public boolean checkLength(String text, int maxLength) {
		return text.length() <= maxLength;
	}

	public CodeFormEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.form_edittext, this, true);

		labelView = (TextView) findViewById(R.id.txtLabel);
		valueEdit = (EditText) findViewById(R.id.txtValue);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);

		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		clearButton = (ImageButton) findViewById(R.id.btnClear);
		clearButton.setVisibility(GONE);
		// The required icon shows only when mustinput is true; an absent attribute hides it.
		if (!StyleableUtil.getBoolean(attrs,"mustinput",false))
		{
			mustInputIcon.setVisibility(View.GONE);
		}else{
			mustInputIcon.setVisibility(View.VISIBLE);
		}
		
		LinearLayout lineLayout = (LinearLayout)findViewById(R.id.line);
		
		if(StyleableUtil.getBoolean(attrs,"showline",true))
		{
			lineLayout.setVisibility(View.VISIBLE);
		}else{
			lineLayout.setVisibility(View.GONE);
		}
		
		// setLabel also sets a "填写"+label hint while the field is enabled; the hint attribute read
		// below is applied later, so a non-empty hint replaces that one.
		String label = StyleableUtil.getString(attrs,"label"); 
		setLabel(label);
		
		String inputType = StyleableUtil.getString(attrs,"inputtype");
		// Only the codes "1", "2" and "3" map to number, phone and email input; any other value or
		// none keeps the layout's input type.
		if("1".equals(inputType))
		{
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if("2".equals(inputType)){
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE); 
		}
		else if("3".equals(inputType)){
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		
		// 设置hint
		String hint = StyleableUtil.getString(attrs,"hint");
		if(StringUtil.isStringNotEmpty(hint))
			valueEdit.setHint(hint);
		//设置是否显示num键盘
		if(StyleableUtil.getBoolean(attrs,"isNumericKeypad", false))
		{
			// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign; if
			// isIntegerKeypad is also true, the listener set below replaces this one.
			DigitsKeyListener listener = new DigitsKeyListener(false, true);
			valueEdit.setKeyListener(listener);
		}
		//设置是否显示int键盘
		if(StyleableUtil.getBoolean(attrs,"isIntegerKeypad", false)){
			IntegerKeyListener listener = new IntegerKeyListener();
			valueEdit.setKeyListener(listener);
		}

		// Defaults to 200 when the attribute is absent; it is final so the watcher can capture it.
		final int maxLength = StyleableUtil.getInt(attrs, "maxLength", 200);

		// isFocused and clearFocus are this class's overrides, so touching an already focused edit
		// field drops its focus; returning false lets the edit field still handle the touch
		// itself.
		valueEdit.setOnTouchListener((view, event) -> {
			if (isFocused()) {
				clearFocus();
			}
			return false;
		});

		valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int count, int after) {
				// Trimming runs only for an enabled, focused field, so text set in code on an
				// unfocused field is never cut.
				if(valueEdit.isEnabled())
				{
					if (valueEdit.isFocused()) {
						Editable inputText = valueEdit.getText();
						if (!checkLength(String.valueOf(valueEdit.getText()),
								maxLength)) {
							Toast toast = Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER,0,0);
							VdsAgent.showToast(toast);

							// Example: with maxLength 5, pasting "abcdefg" leaves the cursor at 7;
							// the text becomes "abcde" and the cursor is clamped to 5. The setText
							// call re-enters this watcher, but the trimmed text passes
							// checkLength, so the recursion stops there.
							int selection = Selection.getSelectionEnd(inputText);

							String str = inputText.toString();
							str = str.substring(0,maxLength);
							valueEdit.setText(str);

							inputText = valueEdit.getText();
							int newlength = inputText.length();
							if (selection > newlength) {
								selection = newlength;
							}
							Selection.setSelection(inputText, selection);
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// setEnabled runs before setText so that a disabled field whose text attribute is empty
		// ends up with the "无" hint.
		this.setEnabled(StyleableUtil.getBoolean(attrs,"enabled",true));
		this.setText(StyleableUtil.getString(attrs,"text"));
	}

	/**
	 * A null or empty label hides the whole llLabel container instead of showing a blank label.
	 */
	public void setLabel(String label)
	{
		if(StringUtil.isStringNotEmpty(label))
		{
			labelView.setText(label);
			if(valueEdit.isEnabled())
				valueEdit.setHint("填写"+label);
		}else{
			findViewById(R.id.llLabel).setVisibility(View.GONE);
		}
		
	}
	
	public String getLabel()
	{
		return String.valueOf(labelView.getText());
	}

	public void setIntegerKeypad(){
		IntegerKeyListener listener = new IntegerKeyListener();
		valueEdit.setKeyListener(listener);
	}

	public void setNumericKeypad()
	{
		DigitsKeyListener listener = new DigitsKeyListener(false, true);
		valueEdit.setKeyListener(listener);
	}
	
	/**
	 * Only disabling changes the hint, input type and required icon; passing true just re-enables
	 * the inner edit field.
	 */
	public void setEnabled(boolean enabled)
	{
		valueEdit.setEnabled(enabled);
		if (enabled == false)
		{
			if (valueEdit.getText().toString().equals(""))
			{
				valueEdit.setHint("无");
			}
			else
			{
				valueEdit.setHint("");
			}
			valueEdit.setInputType(InputType.TYPE_NULL);
			mustInputIcon.setVisibility(GONE);
		}
	}
	
	/**
	 * The listener goes on the inner edit field, so taps on the label area are not delivered to
	 * it.
	 */
	public void setOnClickListener(OnClickListener listener)
	{
		valueEdit.setOnClickListener(listener);
	}

	public boolean isFocused()
	{
		return valueEdit.isFocused();
	}

	public void clearFocus()
	{
		valueEdit.clearFocus();
	}
	
	public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener)
	{
		valueEdit.setOnFocusChangeListener(focusChangeListener);
	}

	public void addTextChangedListener(TextWatcher textWatcher)
	{
		valueEdit.addTextChangedListener(textWatcher);
	}
	
	public String getText()
	{
		return valueEdit.getText().toString();
	}
	
	/**
	 * A null hint comes back as the string "null" through String.valueOf.
	 */
	public String getHint()
	{
		return String.valueOf(valueEdit.getHint());
	}
	
	/**
	 * Null or the literal "null" becomes empty text; a disabled field given empty text also gets
	 * the "无" hint.
	 */
	public void setText(String text)
	{
		if(text == null || "null".equals(text.toString()))
			text = "";
		if(false == valueEdit.isEnabled())
		{
			if(text.equals(""))
				valueEdit.setHint("无");
		}
		valueEdit.setText(text);
	}
	
}
