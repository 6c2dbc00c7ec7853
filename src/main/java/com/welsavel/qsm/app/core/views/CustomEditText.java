/*
 * Builds a labelled form field that holds an editable input and a read-only text view showing the
 * same value, plus a clear button, a required marker and an error icon. The two-argument
 * constructor reads its setup by name from XML attributes through StyleableUtil: label, input
 * type, key listeners, length and blank rules, enabled state and edit mode. setText writes both
 * the input and the read-only view, and setState chooses which of the two is shown. A text watcher
 * on the input keeps the clear button in step and, while the input is enabled and focused, trims
 * text past maxLength and strips spaces when blanks are not allowed. Listener, focus and text
 * calls are forwarded to the inner EditText.
 */
package com.welsavel.qsm.app.core.views;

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

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.listener.IntegerKeyListener;
import com.welsavel.qsm.wise.seller.R;

/**
 * 自定义EditText
 *
 */
public class CustomEditText extends RelativeLayout {

    private final String TAG = "CustomEditText";
    TextView labelView = null, runTextView = null;
    EditText valueInput = null;
    ImageView errorImage = null, mustInputImage = null;
    ImageButton clearButton;
    private Context context;
    /**
     * Kept so that setLabel can read labelcolor each time it runs; it stays null when the
     * one-argument constructor is used.
     */
    private AttributeSet attrs;
    private RelativeLayout realValueLayout;
    /**
     * Read before the constructor's setText call, which formats the read-only view as money when
     * this is true.
     */
    private boolean isMoney = false;

    /**
     * Only stores the context: nothing is inflated, so the child view fields stay null.
     */
    public CustomEditText(Context context) {
        super(context);
        this.context = context;
    }

    public CustomEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must be set before the setLabel call below, which reads labelcolor from this field.
        this.attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.custom_edittext, this, true);

        labelView = (TextView) findViewById(R.id.txtLabel);
        valueInput = (EditText) findViewById(R.id.txtValue);
        mustInputImage = (ImageView) findViewById(R.id.mustInput);
        errorImage = (ImageView) findViewById(R.id.error_input);
        runTextView = (TextView) findViewById(R.id.runtxtValue);
        realValueLayout = (RelativeLayout) findViewById(R.id.real_txtValue);

        context.obtainStyledAttributes(
                attrs, R.styleable.Form).recycle();

        clearButton = (ImageButton)findViewById(R.id.btnClear);
        clearButton.setOnClickListener(v -> this.onClearClick(v));

        // Read here, ahead of the setText call near the end of the constructor, because setText
        // uses it.
        isMoney = StyleableUtil.getBoolean(attrs,
                "isMoney", false);

        LinearLayout lineLayout = (LinearLayout) findViewById(R.id.line);
        // 显示下划线
        Boolean showline = StyleableUtil.getBoolean(
                attrs, "showline", true);
        if (showline) {
            lineLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            lineLayout.setVisibility(android.view.View.GONE);
        }

        Boolean isPassword = StyleableUtil.getBoolean(
                attrs, "isUsesrPassword", false);
        // Any inputtype value of 1 to 5 below replaces this password type, because setInputType
        // sets the whole type.
        if (isPassword) {
            valueInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        String label = StyleableUtil.getString(attrs, "label");
        setLabel(label);

        // 设置输入类型
        String settype = StyleableUtil.getString(attrs, "inputtype");
        // Other values, or a missing inputtype, keep the layout's input type.
        if ("1".equals(settype)) {
            valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("2".equals(settype)) {
            valueInput.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("3".equals(settype)) {
            valueInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("4".equals(settype)) {
            valueInput.setInputType(InputType.TYPE_CLASS_PHONE
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if ("5".equals(settype)) {
            // 有符号小数
            valueInput.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // 获取其他属性信息
        String hint = StyleableUtil.getString(attrs, "hint");
        // 设置hint值
        if (StringUtil.isStringNotEmpty(hint)) {
            valueInput.setHint(hint);
        }

        boolean isNumericKeypad = StyleableUtil.getBoolean(attrs,
                "isNumericKeypad", false);
        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign. Setting a
        // key listener also changes the input's type to match the listener.
        if (isNumericKeypad) {
            DigitsKeyListener numericKeyListener
                    = new DigitsKeyListener(false, true);
            valueInput.setKeyListener(numericKeyListener);
        }

        // 设置整数键盘
        boolean isIntegerKeypad = StyleableUtil.getBoolean(attrs,
                "isIntegerKeypad", false);
        // When both keypad flags are true, this listener is set last and replaces the numeric one.
        if (isIntegerKeypad) {
            IntegerKeyListener lister = new IntegerKeyListener();
            valueInput.setKeyListener(lister);
        }

        // 最大限制长度
        final int maxLength = StyleableUtil.getInt(attrs,
                "maxLength", 200);
        // Touching an input that already has focus drops the focus first; see onValueTouch.
        valueInput.setOnTouchListener((view, motionEvent)
                -> onValueTouch(view, motionEvent));
        // 允许空字符串
        final Boolean allowBlank = StyleableUtil.getBoolean(attrs,
                "allowBlank", true);

        // Several steps below call setText on the input, which re-enters this watcher. On re-entry
        // the text is already within the limits, so the nested pass changes nothing.
        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including programmatic ones, so the clear button follows
                // the text.
                setBtnClear(String.valueOf(valueInput.getText()));
                // Length and blank rules apply only while the user is editing, so text set through
                // setText while the input is unfocused is not trimmed.
                if (valueInput.isEnabled() && valueInput.isFocused()) {
                    Editable editable = valueInput.getText();
                    if (!checkLength(String.valueOf(
                            valueInput.getText()), maxLength)) {
                        Toast toast = Toast.makeText(context,
                                "你输入的字数已经超过了限制！",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // 删除超过maxLength之后的文字
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        // 截取新字符串
                        String newStr = str.substring(0, maxLength);
                        valueInput.setText(newStr);
                        // Reassigned so that the blank check below works on the truncated text.
                        editable = valueInput.getText();
                        // 新字符串的长度
                        int newLen = editable.length();
                        // 旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        // 设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }

                    // Example: typing a space into "abc" to get "ab c" leaves "abc" with the
                    // cursor at index 2, where the first space was; every space is removed, not
                    // only the new one.
                    if (!allowBlank) {
                        String str = editable.toString();
                        if (str.contains(" ")) {
                            int selectionStart = str.indexOf(" ");
                            AndroidUtil.showToastMessage(context,
                                "请输入非空字符", Toast.LENGTH_SHORT);
                            String sub = valueInput.getText().toString();
                            sub = sub.replace(" ", "");
                            valueInput.setText(sub);
                            valueInput.setSelection(selectionStart);
                        }
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // 设置enable
        boolean enabled = StyleableUtil.getBoolean(
                attrs, "enabled", true);
        // The clear button checks valueInput.isEnabled, so a field that starts disabled never
        // shows it.
        this.setEnabled(enabled);
        valueInput.setEnabled(enabled);

        // 设置text值
        this.setText(StyleableUtil.getString(attrs, "text"));
        // Only 2 recolours the read-only text; any other value keeps the layout colour.
        int valueColor = StyleableUtil.getInt(attrs,
                "valuecolor", 1);
        if(2 == valueColor){
            runTextView.setTextColor(getResources().getColor(
                    R.color.text_color_six));
        }
        // 是否可编辑
        Boolean isEdit = StyleableUtil.getBoolean(attrs, "isEdit", true);
        // Non-editable fields start with the read-only text shown instead of the input.
        if(!isEdit){
            setState(false);
        }
    }

    /**
     * Goes through setText so that the read-only view and the clear button are updated too.
     */
    private void onClearClick(View view) {
        setText("");
    }

    /**
     * 值点击框
     *
     * @param view
     * @param motionEvent
     * @return 始终返回false，不消费触摸事件
     */
    private boolean onValueTouch(View view, MotionEvent motionEvent) {

        // isFocused is overridden to ask the inner input, so this tests the EditText's focus.
        if (isFocused()) {
            clearFocus();
        }
        return false;
    }

    public void setFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        valueInput.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * 检查长度
     *
     * @param str
     * @param maxLength
     * @return
     */
    public boolean checkLength(String str, int maxLength) {
        // Counts UTF-16 chars, so a character outside the basic plane counts as two toward
        // maxLength.
        return str.length() <= maxLength;
    }

    /**
     * 设置标签颜色
     *
     * @param color
     */
    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    /**
     * 选择字段，动态设置标签名称
     *
     * @param label  标签
     * @param prefix 前缀
     */
    public void setLabel(String label, String prefix) {
        // The prefix is appended after the label: "Name" and ":" give "Name:". An empty label
        // hides the whole label row, and a later non-empty label sets the text without showing the
        // row again.
        if (StringUtil.isStringNotEmpty(label)) {

            labelView.setText(label + prefix);
        } else {
            this.findViewById(R.id.llLabel).setVisibility(
                    android.view.View.GONE);
        }
    }

    public String getLabel(){
        return String.valueOf(labelView.getText());
    }

    public void setLabel(String label) {
        // 设置标签颜色
        int labelColor = 1;
        try {
            // Read from the constructor attributes on every call; if reading throws, the default
            // of 1 stays and the colour is left unchanged.
            labelColor = StyleableUtil.getInt(attrs,
                    "labelcolor", 1);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        // Only 2 changes the colour; a later setState call resets it to form_label or
        // detail_label.
        if (2 == labelColor) {
            labelView.setTextColor(getResources().getColor(R.color.white));
        }
        if (StringUtil.isStringNotEmpty(label)) {
            labelView.setText(label);
        } else {
            this.findViewById(R.id.llLabel).setVisibility(
                    android.view.View.GONE);
        }
    }

    /**
     * 设置只能整数
     */
    public void setIntegerKeypad() {
        // Replaces any key listener set earlier, including one set from the XML attributes.
        IntegerKeyListener lister = new IntegerKeyListener();
        valueInput.setKeyListener(lister);
    }

    /**
     * 设置数字键盘
     */
    public void setNumericKeypad() {
        DigitsKeyListener numericKeyListener
                = new DigitsKeyListener(false, true);
        valueInput.setKeyListener(numericKeyListener);
    }

    /**
     * 设置是否可编辑
     *
     * @param isShowEdit
     */
    public void setState(boolean isShowEdit) {

        // Both states also reset the label colour, overriding a colour set by setLabel or
        // setLabelColor.
        if (isShowEdit) {
            labelView.setTextColor(getResources().getColor(R.color.form_label));
            valueInput.setVisibility(android.view.View.VISIBLE);
            runTextView.setVisibility(android.view.View.GONE);

        } else {
            labelView.setTextColor(getResources().getColor(R.color.detail_label));
            valueInput.setVisibility(android.view.View.GONE);
            runTextView.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * 设置文本的颜色
     *
     * @param color
     */
    public void setTextcolor(int color) {
        valueInput.setTextColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Clicks go to the inner input, not to this container.
        valueInput.setOnClickListener(onClickListener);
    }

    /**
     * 输入框是否获得焦点
     */
    @Override
    public boolean isFocused() {
        return valueInput.isFocused();
    }

    /**
     * 清除输入焦点
     */
    @Override
    public void clearFocus() {
        LogUtil.e("clearFocus", "clearFocus");
        valueInput.clearFocus();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Has the same effect as setFocusChangeListener; whichever is called later replaces the
        // earlier listener.
        valueInput.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Adds the watcher beside the internal one rather than replacing it, so the length and
        // blank rules keep running.
        valueInput.addTextChangedListener(textWatcher);
    }

    public Editable getText() {
        return valueInput.getText();
    }

    /**
     * 设置记录文本
     *
     * @param text
     */
    public void setText(String text) {

        // Both null and the literal string "null" become empty, so the read-only view never shows
        // null text.
        if (null == text) {
            text = "";
        } else if ("null".equals(text.toString())) {
            text = "";
        }
        // This triggers the input's watcher, which also updates the clear button; the setBtnClear
        // call below repeats that with the normalised text.
        valueInput.setText(text);
        if (isMoney) {
            // Money values are formatted for display with BaseActivity.MoneyDecimalDigits, while
            // the input keeps the raw text.
            runTextView.setText(StringUtil.parseMoneySplitView(text,
                    BaseActivity.MoneyDecimalDigits));
        } else {
            runTextView.setText(StringUtil.replaceNullStr(text));
        }
        setBtnClear(text);
    }

    public String getTextStr() {
        return valueInput.getText().toString();
    }

    public String getHint() {
        // String.valueOf turns a missing hint into the string "null".
        return String.valueOf(valueInput.getHint());
    }

    public void setHint(String text) {
        valueInput.setHint(text);
    }

    public void setRunTextColor(int color) {
        runTextView.setTextColor(color);
    }

    private void setBtnClear(String value) {
        // Hides the clear button when the value is empty or the input is disabled, and shows it
        // otherwise.
        if (!StringUtil.isStringNotEmpty(value)
                || !valueInput.isEnabled()
        ) {
            clearButton.setVisibility(GONE);
        } else {
            clearButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置报错图标
     * @param isShow
     */
    public void setErrorImgVisiable(boolean isShow){
        // INVISIBLE keeps the icon's space, so hiding it does not shift the layout.
        if(isShow){
            errorImage.setVisibility(android.view.View.VISIBLE);
        } else {
            errorImage.setVisibility(android.view.View.INVISIBLE);
        }
    }

    /**
     * 获取输入框
     * @return
     */
    public EditText getTextValueView() {
        // Exposes the inner EditText, so callers can bypass this view's wrappers.
        return valueInput;
    }

    /**
     * 设置提示文字的颜色
     */
    public void setHintColor(int color) {
        valueInput.setHintTextColor(color);
    }

}
