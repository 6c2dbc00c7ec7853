/*
 * A form row widget. It shows a left-hand label, an editable EditText and a read-only TextView
 * that both carry the same value, plus a clear button, a required-field marker and an optional tip
 * icon. Only the AttributeSet constructor inflates the layout and looks up the child views; with
 * the Context-only constructor those fields stay null. That constructor reads the custom
 * attributes through StyleableUtil and installs a text watcher that caps the length, strips single
 * quotes, validates money input and trims extra decimals. setText fills both views, formatting
 * money values when that is configured. setState switches between edit mode and read-only mode,
 * and the editable and selectAllOnFocus fields decide whether the clear button may appear.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.listener.IntegerKeyListener;
import com.welsavel.qsm.wise.seller.R;

public class FormEditText extends RelativeLayout {
	TextView labelView = null; //左侧文档主体
	EditText valueInput = null;//文件主体内容
	ImageView mustInputIcon = null; //必填项
	TextView runtimeValueView = null; //运行时值
	/**
	 * Boxed flag, default true, set from the isEdit attribute and again by setState. setBtnClear
	 * and onValueFocusChanged read it to decide whether the clear button can show.
	 */
	Boolean editable = true;//是否可以进行编辑
	private AttributeSet attributes;
	private Context context;
	/**
	 * Character limit that both text watchers enforce through checkLength. It is read only from
	 * the maxLength attribute, which defaults to 200; setMaxLength installs a LengthFilter and
	 * leaves this value unchanged.
	 */
	private int maxLength;
	/**
	 * When true, setText and setTextRight pass non-empty values through StringUtil's money parsers
	 * before showing them.
	 */
	private boolean moneyFormat = false;
	/**
	 * Used only when moneyFormat is on: true shows parseMoneyView in the read-only view, false
	 * shows parseMoneySplitView.
	 */
	private boolean moneyRound = false;
	/**
	 * Turns on the watchers' money checks (an error toast plus trimming of extra decimals) for
	 * typed input.
	 */
	private boolean inputMoney = false;
	/**
	 * When true the clear button stays hidden, whatever the text or focus.
	 */
	private boolean selectAllOnFocus = false;
	/**
	 * Selects which StringUtil validator the money check uses; in negative mode a lone "-" is
	 * accepted while typing.
	 */
	private boolean moneyAllowNegative = false;
	/**
	 * Read by setText and setTextRight only, so it applies to the next value that is set, not to
	 * what is already shown.
	 */
	private boolean noLimit = false;
	private ImageView tipIcon;
	ImageButton clearButton;
	//必填项
	private TextView mustEditView;

	public FormEditText(Context context) {
		super(context);
		this.context = context;
	}

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributes = attrs;

		// 提取布局 用于重用
		LayoutInflater.from(context).inflate(R.layout.form_edittext, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		valueInput = (EditText) findViewById(R.id.txtValue);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		runtimeValueView = (TextView) findViewById(R.id.runtxtValue);
		mustEditView = (TextView) findViewById(R.id.must_edit);
		// 加载公共参数
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		clearButton = (ImageButton) findViewById(R.id.btnClear);
		tipIcon = (ImageView) findViewById(R.id.tip_icon);

		// Read once here and captured by the clear-button lambda, so changing the attribute later
		// has no effect.
		final Boolean clearFocus = StyleableUtil.getBoolean(attrs, "clearFocus", true);

		clearButton.setOnClickListener(v -> onClearClicked(clearFocus, v));

		final Boolean mustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);

		// INVISIBLE rather than GONE keeps the marker's space, so labels stay aligned whether a
		// row is required or not.
		if(!mustInput){

			mustInputIcon.setVisibility(INVISIBLE);
		}
		else{
			mustInputIcon.setVisibility(VISIBLE);
		}

		moneyAllowNegative = StyleableUtil.getBoolean(attrs, "isMoneyAllowNegtive", false);

		moneyFormat = StyleableUtil.getBoolean(attrs, "isMoney", false);
		moneyRound = StyleableUtil.getBoolean(attrs, "isMoneyRound", false);

		inputMoney = StyleableUtil.getBoolean(attrs, "isInputMoney", false);

		selectAllOnFocus = StyleableUtil.getBoolean(attrs, "selectAllOnFocus", false);

		// 上划线
		Boolean showTopLine = StyleableUtil.getBoolean(attrs, "showline", true);
		LinearLayout llLine = (LinearLayout) findViewById(R.id.line);
		if (showTopLine) {
			llLine.setVisibility(VISIBLE);
		} else {
			llLine.setVisibility(GONE);
		}

		Boolean smallFont = StyleableUtil.getBoolean(attrs, "isSmallFont", false);
		if (smallFont) {
			runtimeValueView.setTextSize(13);
		}
		// Applied before the inputtype attribute is read; a matching inputtype value below
		// replaces this password type.
		Boolean isUsesrPassword = StyleableUtil.getBoolean(attrs, "isUsesrPassword", false);
		if (isUsesrPassword) {
			valueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// setLabel reads the labelcolor attribute from the attributes field, so that field has to
		// be assigned first, which happens above.
		setLabel(StyleableUtil.getString(attrs, "label"));

		String inputtype = StyleableUtil.getString(attrs, "inputtype");
		// Values 1 to 6 map to number, phone, email, signed phone, signed decimal number and
		// unsigned decimal number. Any other value, or none, leaves the layout's input type.
		if ("1".equals(inputtype)) {
			valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("2".equals(inputtype)) {
			valueInput.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if ("3".equals(inputtype)) {
			valueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if ("4".equals(inputtype)) {
			valueInput.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if ("5".equals(inputtype)) {
			valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if ("6".equals(inputtype)) {
			valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		String hint = StyleableUtil.getString(attrs, "hint");
		if (StringUtil.isStringNotEmpty(hint)) {
			valueInput.setHint(hint);
		}

		// 是否数字键盘
		Boolean isNumericKeypad = StyleableUtil.getBoolean(attrs, "isNumericKeypad", false);
		if (isNumericKeypad) {
			// Unsigned with a decimal point allowed. Because the integer keypad check runs next,
			// setting both attributes leaves the IntegerKeyListener in place.
			DigitsKeyListener keyListener = new DigitsKeyListener(false, true);
			valueInput.setKeyListener(keyListener);
		}

		// 正整数
		Boolean isIntegerKeypad = StyleableUtil.getBoolean(attrs, "isIntegerKeypad", false);
		if (isIntegerKeypad) {
			IntegerKeyListener keyListener = new IntegerKeyListener();
			valueInput.setKeyListener(keyListener);
		}

		maxLength = StyleableUtil.getInt(attrs, "maxLength", 200);
		final boolean ontouchClearFocus = StyleableUtil.getBoolean(attrs, "ontouchClearFocus", true);
		// Returning false lets the EditText still handle the touch itself (cursor placement,
		// keyboard). The focus call only changes which route leads to focus.
		valueInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ontouchClearFocus) {
					clearFocus();
				} else {
					valueInput.requestFocus();
				}

				return false;
			}
		});
		// Built-in watcher. The clear button is updated on every change, but the rewrite rules
		// below run only while the input is enabled and focused, so setText calls made while
		// unfocused are not checked or trimmed.
		valueInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setBtnClear(String.valueOf(valueInput.getText()));
				if (valueInput.isEnabled() && valueInput.isFocused()) {
					Editable editable = valueInput.getText();
					// Example with maxLength 200: pasting into a 195-character text to reach 205
					// cuts it to its first 200 characters and keeps the cursor at its old end,
					// pulled back to 200 if it was beyond that.
					if (!checkLength(String.valueOf(valueInput.getText()), maxLength)) {
						AndroidUtil.showToastMessage(context, "你输入的字数已经超过了限制！", 0);
						// 获取EditText光标所在位置
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						String newStr = str.substring(0, maxLength);
						// setText here re-enters onTextChanged. The nested call sees text that now
						// fits, so the recursion ends after one level.
						valueInput.setText(newStr);
						editable = valueInput.getText();
						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);
					}
					// If the text contains a single quote anywhere, every quote is removed.
					// A one-character text becomes empty.
					if (valueInput.getText().toString().indexOf("'") > -1) {
						String str = valueInput.getText().toString();
						if (str.length() > 1) {
							valueInput.setText(str.replace("'", ""));
							int s1 = valueInput.getText().length();
							if (s1 > 0) {
								Selection.setSelection(valueInput.getText(), s1);
							}
						} else {
							valueInput.setText("");
						}
					}
					// The money check only shows a toast and does not reject the text; the toast
					// message quotes the current label.
					if (inputMoney) {
						if (StringUtil.isStringNotEmpty(valueInput.getText().toString())) {
							if (moneyAllowNegative) {
								String txtValue = valueInput.getText().toString();
								// A lone "-" is let through so that the user can begin typing a
								// negative amount without a warning.
								if (!"-".equals(txtValue.trim()) && !StringUtil.isInputNumberAllowNegative(txtValue)) {
									String error = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
									AndroidUtil.showToastMessage(BaseActivity.baseContext, error, 1);
								}
							} else {
								if (!StringUtil.isInputNumberAllowZero(valueInput.getText().toString())) {
									String error = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
									AndroidUtil.showToastMessage(BaseActivity.baseContext, error, 1);
								}
							}

						}
						// Example with MoneyDecimalDigits 2: "12.345" has its dot at index 2, so
						// afterDotCount is 6-2-1=3. That is above 2, so the text becomes
						// substring(0, 5), which is "12.34".
						if (valueInput.getText().toString().indexOf(".") > -1) {
							// 获取原始值
							String old = valueInput.getText().toString();
							// 按允许的小数位数截取
							LogUtil.d("FormEditText", old);
							int afterDotCount = old.length() - old.indexOf(".") - 1;
							if (afterDotCount > BaseActivity.MoneyDecimalDigits) {
								String s2 = old.substring(0, old.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
								valueInput.setText(s2);
							}
						}
					}

					// Whenever the text contains a dot, whether or not money mode is on, the
					// cursor is moved to the end of the text.
					if (valueInput.getText().toString().indexOf(".") > -1) {
						int s3 = valueInput.getText().length();
						if (s3 > 0) {
							Selection.setSelection(editable, s3);
						}
					}
				}
			}
		});

		// Enabled state is applied before setText below, because setBtnClear checks
		// valueInput.isEnabled().
		boolean enabled = StyleableUtil.getBoolean(attrs, "enabled", true);
		setEnabled(enabled);
		valueInput.setEnabled(enabled);
		// moneyFormat, moneyRound and the enabled state have already been read at this point, so
		// the initial text gets the configured formatting.
		setText(StyleableUtil.getString(attrs, "text"));

		// 1 is the default and keeps the layout's color; only 2 and 3 change the read-only view's
		// color.
		int valueColor = StyleableUtil.getInt(attrs, "valuecolor", 1);
		if (2 == valueColor) {
			runtimeValueView.setTextColor(getResources().getColor(R.color.text_color_six));
		}
		if (3 == valueColor){
			runtimeValueView.setTextColor(getResources().getColor(R.color.text_color_one));
		}

		int heightType = StyleableUtil.getInt(attrs, "heightType", 1);
		setHeight(heightType);

		// 左侧名称粗体显示
		Boolean labelBold = StyleableUtil.getBoolean(attrs, "labelbold", false);

		if(labelBold){

			labelView.getPaint().setFakeBoldText(true);
		}

		Boolean contentBold = StyleableUtil.getBoolean(attrs, "contentbold", false);

		if(contentBold){

			runtimeValueView.getPaint().setFakeBoldText(true);
			valueInput.getPaint().setFakeBoldText(true);
		}

		// -1 means the attribute is absent, and the layout's size is kept; any other value is
		// taken as sp.
		int labelsize = StyleableUtil.getInt(attrs, "labelsize", -1);
		if (-1 != labelsize) {
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelsize);
		}

		// 内容字号
		int contentsize = StyleableUtil.getInt(attrs, "contentsize", -1);

		if(-1 != contentsize){

			runtimeValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentsize);
			valueInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentsize);
		}
		// Read after the initial setText, so that call saw the default true when it decided on the
		// clear button.
		editable = StyleableUtil.getBoolean(attrs, "isEdit",true);


		//不可编辑时切换为只读显示
		if(!editable){
			setState(false, mustInput);
		}
		int contentlines = StyleableUtil.getInt(attrs, "contentlines", 1);
		if (1 != contentlines) {
			runtimeValueView.setLines(contentlines);
		}
		valueInput.setSelectAllOnFocus(selectAllOnFocus);
		// Hides the button at once; setBtnClear and the focus handler also keep it hidden from
		// then on.
		if (selectAllOnFocus) {
			clearButton.setVisibility(GONE);
		}

		String tipmsg = StyleableUtil.getString(attrs, "tipmsg");
		if (StringUtil.isStringNotEmpty(tipmsg)) {
			tipIcon.setVisibility(VISIBLE);
			tipIcon.setOnClickListener(v -> showTipAlert(context, tipmsg, v));
		}
		//添加标题宽度
		Float labelWeight = StyleableUtil.getFloat(attrs, "labelweight", 1.8F);
		LinearLayout llLabel = (LinearLayout) findViewById(R.id.llLabel);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
		params.weight = labelWeight;
		llLabel.setLayoutParams(params);

		// setFocusChangeListener and setOnFocusChangeListener replace this listener, after which
		// the clear button no longer follows focus changes.
		valueInput.setOnFocusChangeListener((v, hasFocus) -> onValueFocusChanged(v, hasFocus));
	}

	/**
	 * Clearing goes through setText(""), so the money and noLimit rules also apply to the emptied
	 * read-only view.
	 */
	private void onClearClicked(Boolean clearFocus, View v) {
		setText("");
		if (clearFocus) {
			clearFocus();
		} else {
			valueInput.requestFocus();
		}
	}

	/**
	 * The context must be a BaseActivity, since it is cast before alert is called.
	 */
	private static void showTipAlert(Context context, String tipmsg, View v) {
		((BaseActivity)context).alert(tipmsg);
	}

	/**
	 * Shows the clear button only in edit mode, without select-all, while the input holds focus
	 * and is not empty; in every other case it is hidden.
	 */
	private void onValueFocusChanged(View v, boolean hasFocus) {
		if(editable && !selectAllOnFocus){
			if (valueInput.hasFocus() && StringUtil.isStringNotEmpty(valueInput.getText().toString())) {
				clearButton.setVisibility(VISIBLE);
			} else {
				clearButton.setVisibility(GONE);
			}
		} else {
			clearButton.setVisibility(GONE);
		}
	}

	/**
	 * Only type 2 changes anything. A fixed height of 90 px becomes 90*2/3 = 60 px, using integer
	 * division.
	 */
	public void setHeight(int heightType) {
	    if (2 == heightType) {
            LinearLayout llMain = (LinearLayout) findViewById(R.id.ll_main);
            ViewGroup.LayoutParams params = llMain.getLayoutParams();
            params.height = params.height * 2 / 3;
            llMain.setLayoutParams(params);
        }
    }

	/**
	 * 设置无限制
	 * @param noLimit boolean
	 */
	public void setNoLimited(boolean noLimit) {

		// Takes effect on the next setText or setTextRight call.
		this.noLimit = noLimit;
	}

	/**
	 * 设置是否必填项
	 */
	public void setMustInput(boolean mustInput){

		if(!mustInput){

			mustInputIcon.setVisibility(INVISIBLE);
		}
		else{
			mustInputIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置是否显示互联网商城
	 */
	public void setInternetShopShow() {
		// Replaces the dropdown arrow area with the internet-shop icon.
		findViewById(R.id.arrow_ll).setVisibility(GONE);
		findViewById(R.id.iv_internet_shop).setVisibility(VISIBLE);
	}

	public void setTipIconGone() {
	    tipIcon.setVisibility(GONE);
    }

    /**
	 * 设置字体加粗
	 **/
    public void setTxtSizeBold(){

		// Fake bold is set on both the edit view's paint and the read-only view's paint, so the
		// change holds in either mode.
		TextPaint txtPaint = valueInput.getPaint();
		TextPaint runtxtPaint = runtimeValueView.getPaint();
		txtPaint.setFakeBoldText(true);
		runtxtPaint.setFakeBoldText(true);
	}

	/*设置必填提示是否显示*/
	public void setMust_edit(boolean show){
		if(show){
			mustEditView.setVisibility(VISIBLE);
		}
		else{
			mustEditView.setVisibility(INVISIBLE);
		}
	}

	/*针对表单的单价金额输入框显示，规定单价与金额数字之间样式不一致*/
	public void setIntBold(){
		SpannableString span = new SpannableString(runtimeValueView.getText().toString());

		// The character at index 0 is left out of the span. The span then runs up to the first dot
		// or to the end, so "¥12.50" enlarges "12". Empty text, or text that begins with the dot,
		// has no such range and is left as it is.
		int start = 1;
		int end = runtimeValueView.getText().toString().contains(".") ? runtimeValueView.getText().toString().indexOf(".") : runtimeValueView.getText().toString().length();
		// AbsoluteSizeSpan takes its second argument as a dip flag, so this size is 30 dp.
		int textSize = 30;

		AbsoluteSizeSpan sizeSan = new AbsoluteSizeSpan(textSize, true);

		if (end >= start)
			span.setSpan(sizeSan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		runtimeValueView.setText(span);
	}

	/**
	 * 设置标题占比
	 */
	public void initLabel(float weight){
		// Same weight adjustment as the labelweight attribute gets in the constructor, applied
		// after creation.
		LinearLayout llLabel = (LinearLayout) findViewById(R.id.llLabel);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
		params.weight = weight;
		llLabel.setLayoutParams(params);
	}

	/**
	 * 设置上划线显示隐藏
	 */
	public void setTopLineVisiable(boolean isVisiable){
		LinearLayout llLine = (LinearLayout) findViewById(R.id.line);
		if(isVisiable){
			llLine.setVisibility(VISIBLE);
		}else{
			llLine.setVisibility(GONE);
		}
	}

	/**
	 * 选中位置
	 */
	public void setValueSelected(int selected){
		//将光标定位到选中位置
		Editable text = valueInput.getText();
		// The index must lie within the current text length.
		Selection.setSelection(text, selected);
	}


	/*修改上划线*/
	public void setShowline(boolean show){
		LinearLayout llLine = (LinearLayout) findViewById(R.id.line);
		if(show){
			llLine.setVisibility(VISIBLE);
		}
		else{
			llLine.setVisibility(GONE);
		}
	}

	/**
	 * 设置默认hint
	 */
	public void setTxtValueHint(String val){
		valueInput.setHint(val);
	}
	/**
	 * 设置默认最大长度
	 */
	public void setMaxLength(int maxLength){
		// Replaces every filter on the input with one LengthFilter. The watchers still truncate at
		// the maxLength field, which this does not change.
		valueInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * 设置金额和输入特殊处理
	 */
	public void setIsInputMoney(boolean isInputMoney){
		this.inputMoney = isInputMoney;
	}

	/**
	 * 设置是否允许负数
	 */
	public void setMoneyAllowNegtive(boolean isMoneyAllowNegtive){
		moneyAllowNegative = isMoneyAllowNegtive;
	}

	/**
	 * 设置输入事件监听器
	 */
	public void setOnTextChangedListener(TextWatcher listener){
		// Added after the built-in watcher, so it runs once the built-in rewrites have been
		// applied.
		valueInput.addTextChangedListener(listener);
	}

	/**
	 * 设置选中事件监听器
	 */
	public void setFocusChangeListener(OnFocusChangeListener listener){
		// Replaces the built-in focus listener; see the constructor's last line.
		valueInput.setOnFocusChangeListener(listener);
	}
	/**
	 * 判断字符长度
	 */
	public boolean checkLength(String inputString,int maxLength){
		// Lengths equal to the limit pass; for example 200 characters with a limit of 200 returns
		// true.
		return inputString.length()<=maxLength;
	}
	/**
	 * 设置标题颜色
	 */
	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}
	/**
	 * 设置标题单行
	 */
	public void setSingleLine(){
		labelView.setSingleLine();
	}

	public void setSingleLineForTextValue() {
		valueInput.setSingleLine();
	}

	/**
	 * 设置左侧标签名称
	 */
	public void setLabel(String label,String append){

		// Unlike setLabel(String), this does not read the labelcolor attribute. An empty label
		// hides the whole label column and ignores append.
		if(StringUtil.isStringNotEmpty(label)){

			labelView.setText(label + append);
		}
		else{

			findViewById(R.id.llLabel).setVisibility(GONE);
		}
	}

	/**
	 * 获取左侧标签名称
	 */
	public String getLabel(){
		// Used in the money error toast.
		return String.valueOf(labelView.getText());
	}
	/**
	 * 设置左侧标签名称
	 */
	public void setLabel(String val){

		// Any exception from the attribute lookup leaves the default 1; only 2 turns the label
		// white.
		int labelcolor = 1;
		try {
			labelcolor = StyleableUtil.getInt(attributes, "labelcolor", 1);
		} catch (Exception e) {
		}
		if (2 == labelcolor){
			labelView.setTextColor(getResources().getColor(R.color.white));
		}
		if(StringUtil.isStringNotEmpty(val)){

			labelView.setText(val);
		}
		else{

			findViewById(R.id.llLabel).setVisibility(GONE);
		}
	}

	/**
	 * 设置成正整数键盘
	 */
	public void setIntegerKeypad(){
		IntegerKeyListener keyListener = new IntegerKeyListener();
		valueInput.setKeyListener(keyListener);
	}

	/**
	 * 设置成数字键盘
	 */
	public void setNumericKeypad(){
		DigitsKeyListener keyListener = new DigitsKeyListener(false, true);
		valueInput.setKeyListener(keyListener);
	}

	/**
	 * 显示下拉箭头
	 */
	public void setArrow(){
		findViewById(R.id.arrow_ll).setVisibility(VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.arrow_img);
		iv.setImageResource(R.drawable.arrow_down);
	}

	/**
	 * 设置是否可用
	 *
	 * @param enabled Whether the select is enabled and can be pressed.
	 */
	public void setState(boolean enabled,boolean mustinput) {
		// In edit mode mustinput can only show the marker, never hide it. The clear button is
		// re-evaluated and the cursor is moved to the end of the text.
		this.editable = enabled;
		if (editable) {
			if(mustinput){
				mustInputIcon.setVisibility(VISIBLE);
			}
			valueInput.setVisibility(VISIBLE);
			setBtnClear(valueInput.getText().toString());
			runtimeValueView.setVisibility(GONE);

			Selection.setSelection(valueInput.getText(), valueInput.getText().toString().length());

		} else {
			// Read-only mode always hides the required marker and the clear button, whatever
			// mustinput is.
			mustInputIcon.setVisibility(INVISIBLE);
			valueInput.setVisibility(GONE);
			clearButton.setVisibility(GONE);
			runtimeValueView.setVisibility(VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes to the inner input, so only clicks on the input trigger it.
		valueInput.setOnClickListener(l);
	}

	/**
	 * 判断输入框是否获得焦点
	 */
	@Override
	public boolean isFocused() {
		// Reports the inner input's focus, not this layout's.
		return valueInput.isFocused();
	}

	/**
	 * 清除焦点
	 */
	@Override
	public void clearFocus() {
		// Clears the input's focus and then requests it back on the same input.
		valueInput.clearFocus();
		valueInput.requestFocus();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		valueInput.setOnFocusChangeListener(l);
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		valueInput.addTextChangedListener(textWatcher);
	}

	public void setSecondContent(String simpleName) {
		findViewById(R.id.tv_second_content).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_second_content)).setText(simpleName);
	}

	/**
	 * 获取文本内容
	 * @return String
	 */
	public String getText() {
		return valueInput.getText().toString();
	}

	/**
	 * 设置文本内容
	 */
	public void setText(String val) {
		// Both null and the literal text "null" become empty before any formatting.
		if (val == null || "null".equals(val.toString())) {
			val = "";
		}
		if (moneyFormat) {
			if (StringUtil.isStringNotEmpty(val)) {
				String s = StringUtil.parseMoneyEdit(val, BaseActivity.MoneyDecimalDigits);
				// The edit view gets the edit form of the money value, while the read-only view
				// gets a display form chosen by moneyRound.
				valueInput.setText(s);
				if (moneyRound) {
					runtimeValueView.setText(StringUtil.parseMoneyView(val, BaseActivity.MoneyDecimalDigits));
				} else {
					runtimeValueView.setText(StringUtil.parseMoneySplitView(val, BaseActivity.MoneyDecimalDigits));
				}
			} else {
				valueInput.setText(val);
				runtimeValueView.setText(val);
			}
		} else {
			if (noLimit) {
				runtimeValueView.setText(StringUtil.replaceNullStr(val, "无限制"));
			} else {
				runtimeValueView.setText(StringUtil.replaceNullStr(val));
			}
			// Setting the input's text fires the watchers; the built-in checks only run if the
			// input is focused.
			valueInput.setText(val);
		}
		setBtnClear(val);
	}

	/**
	 * 右侧标题专用
	 */
	public void setTextRight(String val) {
		// Same value handling as setText, but the display text goes to the right-hand value view.
		if (val == null || "null".equals(val.toString())) {
			val = "";
		}
		if (moneyFormat) {
			if (StringUtil.isStringNotEmpty(val)) {
				String s = StringUtil.parseMoneyEdit(val, BaseActivity.MoneyDecimalDigits);
				valueInput.setText(s);
				if (moneyRound) {
					((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.parseMoneyView(val, BaseActivity.MoneyDecimalDigits));
				} else {
					((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.parseMoneySplitView(val, BaseActivity.MoneyDecimalDigits));
				}
			} else {
				valueInput.setText(val);
				((TextView)findViewById(R.id.runtxtValueRight)).setText(val);
			}
		} else {
			if (noLimit) {
				((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.replaceNullStr(val, "无限制"));
			} else {
				((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.replaceNullStr(val));
			}
			valueInput.setText(val);
		}


		// Both main value views and the arrow are hidden, leaving the right-hand view as the only
		// visible value.
		runtimeValueView.setVisibility(GONE);
		valueInput.setVisibility(GONE);
		((TextView)findViewById(R.id.runtxtValueRight)).setVisibility(VISIBLE);

		findViewById(R.id.arrow_ll).setVisibility(GONE);
		setBtnClear(val);
	}

	public void setInputSelection(int val) {
		// The index must lie within the current text length.
		Selection.setSelection(valueInput.getText(), val);
	}

	/**
	 * 获取Hint
	 */
	public String getHint() {
		// String.valueOf returns the text "null" when no hint is set.
		return String.valueOf(valueInput.getHint());
	}

	public void setHint(String val) {
		valueInput.setHint(val);
	}

	/**
	 * 设置颜色
	 */
	public void setRunTextColor(int color) {
		runtimeValueView.setTextColor(color);
	}

	private void setBtnClear(String val) {
		// The button appears only with non-empty text, an enabled input, edit mode, no select-all
		// and focus on the input; any other case hides it.
		if(StringUtil.isStringNotEmpty(val) && valueInput.isEnabled() && editable && !selectAllOnFocus){
			if (valueInput.hasFocus()) {
				clearButton.setVisibility(VISIBLE);
			} else {
				clearButton.setVisibility(GONE);
			}
		}else{
			clearButton.setVisibility(GONE);
		}

	}

	private void setTextHint(String val) {
		// An input that is not enabled keeps its existing hint.
		if (valueInput.isEnabled()) {
			valueInput.setHint(val);
		}
	}

	/**
	 * 设置value颜色
	 */
	public void setTextValueColor(int textColor) {
		valueInput.setTextColor(textColor);
		runtimeValueView.setTextColor(textColor);
		((TextView)findViewById(R.id.runtxtValueRight)).setTextColor(textColor);
	}

	public void setNoPermText() {
		// Changes only the read-only view; getText still returns the input's value.
		runtimeValueView.setText("- ");
	}

	public void setFormGray() {
		// Switches to read-only mode without the marker and greys the label and both value views.
		setState(false, false);
		labelView.setTextColor(getResources().getColor(R.color.text_color_three));
		runtimeValueView.setTextColor(getResources().getColor(R.color.text_color_three));
		valueInput.setTextColor(getResources().getColor(R.color.text_color_three));
	}

	public void setWarehouseFormGray() {
		setState(false, false);
		labelView.setTextColor(getResources().getColor(R.color.text_color_eight));
		runtimeValueView.setTextColor(getResources().getColor(R.color.text_color_eight));
		valueInput.setTextColor(getResources().getColor(R.color.text_color_eight));
	}

	public void addOnTextChangeListener(final TextWatcher watcher) {
		// Runs the same rewrite rules as the built-in watcher but without its enabled-and-focused
		// guard, so programmatic setText calls are checked too. Both watchers stay attached and
		// run on every change.
		valueInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				watcher.beforeTextChanged(charSequence, i, i1, i2);
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				setBtnClear(String.valueOf(valueInput.getText()));
				Editable editable = valueInput.getText();
				if (!checkLength(String.valueOf(valueInput.getText()), maxLength)) {
					AndroidUtil.showToastMessage(context, "你输入的字数已经超过了限制！",0);
					// 获取EditText光标所在位置
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLength);
					// Rewrites here re-enter both watchers before the wrapped watcher's
					// onTextChanged is called for the original change.
					valueInput.setText(newStr);
					editable = valueInput.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
				if (valueInput.getText().toString().indexOf("'") > -1) {
					String str = valueInput.getText().toString();
					if(str.length()>1){
						valueInput.setText(str.replace("'", ""));
						int s1 = valueInput.getText().length();
						if(s1>0){
							Selection.setSelection(valueInput.getText(), s1);
						}
					}else{
						valueInput.setText("");
					}

				}
				if (inputMoney) {
					if (StringUtil.isStringNotEmpty(valueInput.getText().toString())) {
						if (moneyAllowNegative) {
							String txtValue = valueInput.getText().toString();
							if (!"-".equals(txtValue.trim()) && !StringUtil.isInputNumberAllowNegative(txtValue)) {
								String error = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
								AndroidUtil.showToastMessage(BaseActivity.baseContext, error, 1);
							}
						} else {
							if (!StringUtil.isInputNumberAllowZero(valueInput.getText().toString())) {
								String error = "请输入正确的" + getLabel() + "，如2.00或2，必须小于10亿（不含）";
								AndroidUtil.showToastMessage(BaseActivity.baseContext, error, 1);
							}
						}
					}
					if (valueInput.getText().toString().indexOf(".") > -1) {
						// 获取原始值
						String old = valueInput.getText().toString();
						// 按允许的小数位数截取
						LogUtil.d("FormEditText", old);
						int afterDotCount = old.length() - old.indexOf(".") - 1;
						if(afterDotCount>BaseActivity.MoneyDecimalDigits){
							String s2 = old.substring(0, old.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
							valueInput.setText(s2);
						}

					}
				}
				if (valueInput.getText().toString().indexOf(".") > -1) {
					int s3 = valueInput.getText().length();
					if(s3>0){
						Selection.setSelection(editable, s3);
					}
				}
				// The wrapped watcher receives the original arguments even if the text was
				// rewritten above.
				watcher.onTextChanged(charSequence, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable editable) {
				watcher.afterTextChanged(editable);
			}
		});
	}

	public void setPaddingRight() {
		// Padding values are raw pixels.
		valueInput.setPadding(10, 0, 5, 0);
		runtimeValueView.setPadding(10, 0, 5, 0);
	}

	/**
	 * Gives callers direct access to the inner input, so changes made through it bypass this
	 * class's bookkeeping.
	 */
	public EditText getTxtValue() {
		return valueInput;
	}

	public View getArrow() {
		return findViewById(R.id.arrow_ll);
	}


	public View getMain() {
		return findViewById(R.id.rl_main);
	}

	public void setExtraImageButton(int icon, OnClickListener l) {
		ImageButton ib = (ImageButton) findViewById(R.id.ib_extra);
		ib.setVisibility(VISIBLE);
		ib.setImageResource(icon);
		ib.setOnClickListener(l);
		// Clears the clear button's right-parent alignment so that it no longer shares the right
		// edge with the extra button.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) clearButton.getLayoutParams();
		layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setDataInvisible() {
		// Hides both value views and shows the hidden-data placeholder in their place.
		setState(false, false);
		runtimeValueView.setVisibility(GONE);
		findViewById(R.id.tv_data_invisible).setVisibility(VISIBLE);
	}
}
