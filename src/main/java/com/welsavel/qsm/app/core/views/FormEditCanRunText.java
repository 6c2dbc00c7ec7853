/*
 * Builds a form row with a label, an editable field, a read-only text view and a clear button, all
 * set up from XML attributes read through StyleableUtil with the FormStyleable keys. The attribute
 * constructor inflates the layout, applies each attribute in turn, and installs a watcher that
 * limits length and strips single quotes while the user types. setText writes the value into both
 * the edit field and the read-only view, so setState can switch between edit and view mode without
 * copying text. Focus, click and listener methods are forwarded to the inner EditText.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.Configuration;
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

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.listener.IntegerKeyListener;
import com.welsavel.qsm.wise.seller.R;

/**
 * 编辑框样式自定义
 */
public class FormEditCanRunText extends RelativeLayout{

	/**
	 * Kept so the watcher's Toast and later attribute reads can use them; both stay null when the
	 * one-argument constructor is used.
	 */
	private Context context;
	private AttributeSet attrs;

	TextView labelView = null;
	EditText valueEdit = null;
	ImageView mustInputIcon = null;
	TextView runValueView = null;
	ImageButton clearButton; // 清空内容
	/**
	 * Read from the isMoney attribute before setText runs at the end of the constructor, so the
	 * first value is already formatted as money.
	 */
	private boolean moneyMode = false;
	LinearLayout lineLayout;

	/**
	 * Inflates nothing and binds no child views, so the setters in this class need the attribute
	 * constructor.
	 */
	public FormEditCanRunText(Context context) {
		super(context);
		this.context = context;
	}

	public FormEditCanRunText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

		LayoutInflater.from(context).inflate(R.layout.form_edittext_canrun,this, true);

		labelView = (TextView) findViewById(R.id.txtLabel);
		valueEdit = (EditText)findViewById(R.id.txtValue);
		this.mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		this.runValueView = (TextView) findViewById(R.id.runtxtValue);
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

		// 清空按钮
		clearButton = (ImageButton) findViewById(R.id.btnClear);
		// Clearing goes through setText(""), which also refreshes the read-only view and the clear
		// button.
		clearButton.setOnClickListener(this::clearText);

		// 是否必填
		Boolean mustInput = StyleableUtil.getBoolean(attrs, FormStyleable.mustinput, false);
		// The icon is only hidden with INVISIBLE, so the label column keeps its width whether or
		// not the field is required.
		if (!mustInput)
			mustInputIcon.setVisibility(INVISIBLE);
		else
			mustInputIcon.setVisibility(VISIBLE);

		// 是否金额格式
		this.moneyMode = StyleableUtil.getBoolean(attrs, FormStyleable.isMoney,false);

		/**
		 * 是否显示下划线，默认为true,最后一个不需要下划线设为false
		 */
		lineLayout = (LinearLayout) findViewById(R.id.line);
		if (StyleableUtil.getBoolean(attrs,FormStyleable.showline,true))
			lineLayout.setVisibility(View.VISIBLE);
		else
			lineLayout.setVisibility(View.GONE);


		// 初始化密码框输入格式
		boolean userPassword = StyleableUtil.getBoolean(attrs,
				FormStyleable.isPassword, false);// false默认不是密码
		if (userPassword) {
			valueEdit.setInputType(Configuration.KEYBOARDHIDDEN_YES
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		String label = StyleableUtil.getString(attrs,
				FormStyleable.label);
		// setLabel sets the hint to "填写" plus the label while the field is still enabled. The hint
		// attribute read below runs afterwards, so it replaces that default when it is not empty.
		setLabel(label);

		// 输入类型
		String inputType = StyleableUtil.getString(
				attrs, FormStyleable.inputtype);
		// The inputtype codes map to keyboards: "1" number, "2" phone, "3" email text, "4" signed
		// phone, "5" signed decimal number. Any other value keeps the layout's input type.
		if ("1".equals(inputType))
			valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if ("2".equals(inputType))
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		else if ("3".equals(inputType))
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		else if ("4".equals(inputType))
			valueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_CLASS_PHONE);
		else if ("5".equals(inputType))
			valueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_CLASS_NUMBER);

		// 设置hint
		String hint = StyleableUtil.getString(attrs,
				FormStyleable.hint);
		if (StringUtil.isStringNotEmpty(hint))
			valueEdit.setHint(hint);

		// 是否有数字按钮
		boolean isNumericKeypad = StyleableUtil.getBoolean(
				attrs, FormStyleable.isNumericKeypad, false);// 默认没有
		if (isNumericKeypad) {
			DigitsKeyListener dkl = new DigitsKeyListener(false, true);
			valueEdit.setKeyListener(dkl);
		}

		// 是否使用整数键盘
		boolean isIntegerKeypad = StyleableUtil.getBoolean(
				attrs, FormStyleable.isIntegerKeypad, false);// 默认没有
		// This is applied after the numeric keypad, so when both attributes are true the integer
		// key listener wins.
		if (isIntegerKeypad) {
			IntegerKeyListener edl = new IntegerKeyListener();
			valueEdit.setKeyListener(edl);
		}
		// 编辑框最大输入字数限制,默认为200
		final int maxLength = StyleableUtil.getInt(attrs,
				FormStyleable.maxLength, 200);

		// 触摸输入框时清除焦点
		valueEdit.setOnTouchListener(this::clearFocusOnTouch);

		// 内容变化
		valueEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// This runs on every change, including programmatic ones, so the clear button
				// follows the current text.
				setBtnClear(String.valueOf(valueEdit.getText()));

				// 编辑框最大输入字数限制判断
				if(valueEdit.isEnabled() && valueEdit.isFocused()) {
					Editable editable = valueEdit.getText();
					if (!FormEditCanRunText.this
							.checkLength(
									String.valueOf(valueEdit
											.getText()), maxLength)) {
						Toast toast = Toast.makeText(
								context,
								"你输入的字数已经超过了限制！",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// 不允许输入超出字数
						int selEndIndex = Selection
								.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, maxLength);
						valueEdit.setText(newStr);
						editable = valueEdit.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
					}

					// 判断是否使用了单引号并做处理
					if (valueEdit.getText().toString().indexOf("'") > -1) {
						String tempText = valueEdit.getText().toString();
						LogUtil.d("FormEditText", tempText);
						if (tempText.length() > 1) {
							int quotePosition = tempText.indexOf("'");
							// Every quote is removed, not only the first. For "ab'c'" the text
							// becomes "abc" and the cursor goes to index 2, where the first quote
							// was. When the quote was at index 0 the cursor is left wherever
							// setText put it.
							valueEdit.setText(tempText.replace("'", ""));
							int keepPosition = Math.min(quotePosition, valueEdit.getText().length());
							if (keepPosition > 0) {
								Selection.setSelection(valueEdit.getText(), keepPosition);
							}
						} else {
							// A lone quote is the whole text, so the field is simply emptied.
							valueEdit.setText("");
						}
					}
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

		boolean enable = StyleableUtil.getBoolean(attrs,
				FormStyleable.enabled, true);
		// The container and the inner field are both disabled, because setBtnClear and setLabel
		// check valueEdit.isEnabled() rather than the container.
		setEnabled(enable);
		valueEdit.setEnabled(enable);

		String value = StyleableUtil.getString(attrs,
				FormStyleable.text);
        // Called after enable is applied, so a disabled field starts with the clear button hidden.
        setText(value);

		//设置值颜色
		int valueColor = StyleableUtil.getInt(attrs,FormStyleable.valuecolor,1);
		// The default code 1 keeps the layout's color; only 2 and 3 replace it with a color
		// resource.
		if (2==valueColor){
			runValueView.setTextColor(getResources().getColor(R.color.text_color_six));
		}
		if (3==valueColor){
			runValueView.setTextColor(getResources().getColor(R.color.text_color_one));
		}

		// 查看模式
		boolean isEdit = StyleableUtil.getBoolean(attrs,
				FormStyleable.isEdit, true);
		// View mode hides the edit field and shows runValueView, which setText has already filled.
		if (!isEdit)
			setState(false,mustInput);
	}

	// 触摸时清除输入框焦点
	private boolean clearFocusOnTouch(View arg0, MotionEvent arg1) {
		// isFocused and clearFocus are overridden below to act on valueEdit. Returning false lets
		// the EditText go on to handle the touch normally.
		if (this.isFocused())
			this.clearFocus();

		return false;
	}

	/**
	 * 清空内容
	 *
	 * @param view
	 */
	private void clearText(View view) {
		this.setText("");
	}

	/**
	 * @param hint
	 *            设置输入框value的hint
	 */
	public void setTxtValueHint(String hint) {
		valueEdit.setHint(hint);
	}

	/**
	 * 添加检查输入变化监听器
	 *
	 * @param mTextWatcher
	 */
	public void setOnTextChangedListener(TextWatcher mTextWatcher) {
		valueEdit.addTextChangedListener(mTextWatcher);
	}

	/**
	 * 添加获取焦点监听器
	 *
	 * @param mFocusChangeListener
	 */
	public void setFocusChangeListener(OnFocusChangeListener mFocusChangeListener) {
		valueEdit.setOnFocusChangeListener(mFocusChangeListener);
	}

	/**
	 * 检查输入长度
	 *
	 * @param str
	 * @param maxlen
	 * @return
	 */
	public boolean checkLength(String str, int maxlen) {
		// Returns true when the length is at most maxlen. For example, 200 characters with a
		// maxlen of 200 passes, and 201 fails.
		if (!(str.length() > maxlen)) {
			return true;
		}
		return false;
	}

	/**
	 * 设置标签的字体颜色
	 *
	 * @param color
	 */
	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

	/**
	 * 设置标签文字
	 *
	 * @param label
	 * @param str
	 *
	 */
	public void setLabel(String label, String str) {
		// Appends str to the displayed label only; the hint still uses the bare label.
		if (StringUtil.isStringNotEmpty(label)){
			labelView.setText(label+str);
			// 添加输入框的hint
			if(valueEdit.isEnabled()){
				valueEdit.setHint("填写"+label);
			}
		}
		else
			this.findViewById(R.id.llLabel).setVisibility(View.GONE);
	}
	public String getLabel() {
		return String.valueOf(labelView.getText());
	}

	/**
	 *
	 * 设置标签文字
	 *
	 * @param label
	 *            null时隐藏
	 */
	public void setLabel(String label) {
		// The labelcolor code defaults to 1, which keeps the layout color. If the attribute read
		// throws, the default is used; only code 2 switches the label to white.
		int labelColor = 1;
		try {
			labelColor      = StyleableUtil.getInt(attrs,FormStyleable.labelcolor,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (2==labelColor){
			labelView.setTextColor(getResources().getColor(R.color.white));
		}
		if (StringUtil.isStringNotEmpty(label)){
			labelView.setText(label);
			// 添加输入框的hint
			if(valueEdit.isEnabled()){
				valueEdit.setHint("填写"+label);
			}
		}
		else
			this.findViewById(R.id.llLabel).setVisibility(View.GONE);
	}

	public void setIntegerKeypad() {
		IntegerKeyListener edl = new IntegerKeyListener();
		valueEdit.setKeyListener(edl);
	}

	/**
	 * 设置弹出的键盘类型为全数字
	 */
	public void setNumericKeypad() {
		DigitsKeyListener dkl = new DigitsKeyListener(false, true);
		valueEdit.setKeyListener(dkl);
	}

	/**
	 * 设置是否可编辑
	 *
	 * @param isEditable
	 *            是否可编辑
	 * @param mustInput
	 *            是否必填
	 */
	public void setState(boolean isEditable, boolean mustInput) {
		// In edit mode the required icon is only turned on; a false mustInput leaves its current
		// visibility unchanged. View mode always hides it.
		if (isEditable) {
			if (mustInput)
				this.mustInputIcon.setVisibility(VISIBLE);
			this.labelView.setTextColor(this.getResources().getColor(
					R.color.form_label));
			this.valueEdit.setVisibility(VISIBLE);
			this.runValueView.setVisibility(GONE);
		} else {
			this.mustInputIcon.setVisibility(INVISIBLE);
			this.labelView.setTextColor(this.getResources().getColor(
					R.color.detail_label));
			this.valueEdit.setVisibility(GONE);
			this.runValueView.setVisibility(VISIBLE);
		}
	}

	/*
	 * 下面是设置值的一些方法
	 */


	/**
	 * 设置输入框点击事件
	 *
	 * @param l
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.valueEdit.setOnClickListener(l);
	}

	/**
	 * 输入框是否获得焦点
	 *
	 * @return
	 */
	@Override
	public boolean isFocused() {
		return this.valueEdit.isFocused();
	}

	@Override
	public void clearFocus() {
		this.valueEdit.clearFocus();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		this.valueEdit.setOnFocusChangeListener(l);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		this.valueEdit.addTextChangedListener(watcher);
	}

	/**
	 *取值
	 * @return
	 */
	public String getText() {
		return this.valueEdit.getText().toString();
	}

	/**
	 *
	 * @param text 设置框
	 */
	public void setText(String text) {
		// The literal string "null" is treated the same as a null value, so it never shows up as
		// text.
		if (text == null || "null".equals(text.toString())) {
			text = "";
		}

		if(this.moneyMode){
			// In money mode the two views differ: the edit field gets the decimal form, and the
			// read-only view gets a separated display using BaseActivity.MoneyDecimalDigits.
			this.valueEdit.setText(StringUtil.parseMoneyStrToDecimal(text));
			this.runValueView.setText(StringUtil.parseMoneySplitView(text, BaseActivity.MoneyDecimalDigits));// 分割显示
		}else {
			this.runValueView.setText(StringUtil.replaceNullStr(text));
			this.valueEdit.setText(text);
		}

		this.setBtnClear(text);
	}
	public String getHint() {
		return String.valueOf(valueEdit.getHint());
	}

	/**
	 * 设置文本颜色
	 *
	 * @param ids
	 */
	public void setRunTextColor(int ids) {
		this.runValueView.setTextColor(ids);
	}

	/**
	 * 是否显示下划线
	 */
	public void showLine(boolean isShow){
		final LinearLayout line = (LinearLayout) findViewById(R.id.line);
		if (isShow){
			line.setVisibility(View.VISIBLE);
		}else {
			line.setVisibility(View.GONE);
		}
	}
	/*
	 * 设置清空按钮
	 */
	private void setBtnClear(final String text) {
		// Empty text or a disabled field always hides the button. Non-empty text in an enabled but
		// unfocused field leaves the current visibility as it is.
		if (!StringUtil.isStringNotEmpty(text) || !valueEdit.isEnabled()) {
			this.clearButton.setVisibility(GONE);
		} else if (valueEdit.hasFocus()) {
			this.clearButton.setVisibility(VISIBLE);
		}
	}


	/**
	 * 显示编辑框灰色提示字符（hint）
	 */
	private void setTextHint( String hit){
		if(valueEdit.isEnabled()){
			this.valueEdit.setHint(hit);
		}

	}

}
