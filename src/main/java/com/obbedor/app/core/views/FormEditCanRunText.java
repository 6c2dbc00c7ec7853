/*
 * A labeled form field that shows either an editable text box or a read-only text view with the
 * same value, and setState switches between them. The two-argument constructor inflates the
 * layout, binds the child views and reads each setting from the XML attributes through
 * StyleableUtil, using the keys in FormStyleable. The one-argument constructor binds no views, so
 * methods that touch them need the two-argument one. setText writes the value to both views at
 * once, formatting it as money when isMoney was set. A text watcher on the edit box trims input
 * past the length limit and strips single quotes while the box is enabled and focused.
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
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.listener.IntegerKeyListener;
import com.obbedor.wise.seller.R;

public class FormEditCanRunText extends RelativeLayout {
	
	//可编辑文本框与只读文本，通过模式切换
	TextView labelView = null;
	EditText valueEdit = null;
	ImageView mustInputIcon = null;
	/**
	 * Read-only counterpart of valueEdit: setText fills both, and setState decides which one is
	 * visible.
	 */
	TextView runTextView = null;
	ImageButton clearButton;
	LinearLayout lineLayout;
	private AttributeSet attrs;
	/**
	 * Set once from the isMoney attribute. When true, setText stores the decimal form in the edit
	 * box and the split money form, with BaseActivity.MoneyDecimalDigits digits, in the read-only
	 * view.
	 */
	private boolean moneyMode = false;
	private Context context;

	public FormEditCanRunText(Context ctx){
		super(ctx);
		this.context = ctx;
	}
	
	public FormEditCanRunText(final Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		this.attrs = attrs;
        LayoutInflater.from(ctx).inflate(R.layout.form_edittext_canrun, this, true);
        this.labelView = (TextView) this.findViewById(R.id.txtLabel);
        this.valueEdit = (EditText) this.findViewById(R.id.txtValue);
        this.mustInputIcon = (ImageView) this.findViewById(R.id.mustInput);
        this.runTextView = (TextView) this.findViewById(R.id.runtxtValue);
        
        // The styled attributes are obtained and recycled at once, and every value below is read
        // from the raw AttributeSet by name instead.
        ctx.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        
                
        clearButton = (ImageButton)this.findViewById(R.id.btnClear);
        clearButton.setOnClickListener( new EditClearButtonClickListener(FormEditCanRunText.this));
        
        // mustinput defaults to false, and the icon is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        Boolean mustInput = StyleableUtil.getBoolean(attrs,FormStyleable.mustinput,false);
        if(!mustInput)
        {
        	this.mustInputIcon.setVisibility(View.INVISIBLE);
        }
        else
        {
        	this.mustInputIcon.setVisibility(View.VISIBLE);
        }
        
        moneyMode = StyleableUtil.getBoolean(attrs,FormStyleable.isMoney,false);
        
        lineLayout = (LinearLayout)this.findViewById(R.id.line);
        boolean showline = StyleableUtil.getBoolean(attrs,FormStyleable.showline,true);
        if(showline)
        	lineLayout.setVisibility(View.VISIBLE);
        else
        	lineLayout.setVisibility(View.GONE);
         
        // The password input type is set first, so an inputtype code from 1 to 5 below replaces
        // it.
        boolean isUserPwd = StyleableUtil.getBoolean(attrs, FormStyleable.isPassword, false);
        if(isUserPwd) {
        	valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        
        String label = StyleableUtil.getString(attrs,FormStyleable.label);
        this.setLabel(label);
                
        String inputtype = StyleableUtil.getString(attrs,FormStyleable.inputtype);
        // inputtype codes are 1 number, 2 phone, 3 email text, 4 phone with the signed flag, and 5
        // signed decimal number; any other value, or none, leaves the layout's input type in
        // place.
        if("1".equals(inputtype))
        {
        	this.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if("2".equals(inputtype))
        {
        	this.valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else if("3".equals(inputtype))
        {
        	this.valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else if("4".equals(inputtype))
        {
        	this.valueEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        
        else if("5".equals(inputtype))
        {
        	this.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        
        String hint = StyleableUtil.getString(attrs,FormStyleable.hint);
        
        // A non-empty hint attribute overrides the 填写 label hint that setLabel set just above.
        if(StringUtil.isStringNotEmpty(hint))
        	this.valueEdit.setHint(hint);
        
        boolean isNumericKeypad = StyleableUtil.getBoolean(attrs,FormStyleable.isNumericKeypad,false);
        if(isNumericKeypad)
        {
        	// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
        	// Setting a key listener also changes the edit box's input type.
        	DigitsKeyListener digitsKeyListener=new DigitsKeyListener(false,true);
        	this.valueEdit.setKeyListener(digitsKeyListener);
        }
        
        // This is read after the numeric keypad flag, so when both flags are set the integer
        // listener wins.
        boolean isIntegerKeypad = StyleableUtil.getBoolean(attrs,FormStyleable.isIntegerKeypad,false);
        if(isIntegerKeypad)
        {
        	IntegerKeyListener digitsKeyListener=new IntegerKeyListener();
        	this.valueEdit.setKeyListener(digitsKeyListener);
        }
        
        // The limit used by the text watcher below, which is 200 when the attribute is absent.
        final int maxLength = StyleableUtil.getInt(attrs, FormStyleable.maxLength, 200);
        
        valueEdit.setOnTouchListener(new OnTouchListener() {
        @Override
          public boolean onTouch(View v, MotionEvent event) {
        	    // isFocused and clearFocus are overridden below to act on valueEdit, so a touch on
        	    // an already focused box drops its focus. Returning false lets the EditText still
        	    // handle the touch.
        	    if (FormEditCanRunText.this.isFocused()) {
        	    	FormEditCanRunText.this.clearFocus();
        	    }

        		return false;
        	}
        	});
        
        valueEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setBtnClear(String.valueOf(valueEdit.getText()));
				// Trimming and quote removal only run while the box is enabled and focused, so
				// text set while it is unfocused, such as the default text at construction, is
				// left as given.
				if(valueEdit.isEnabled() && valueEdit.isFocused()){
					Editable editable = valueEdit.getText();  
					boolean isWithinLimit = checkLength(String.valueOf(valueEdit.getText()),maxLength); 
					if (!isWithinLimit) { 
						Toast toast =Toast.makeText(ctx, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						VdsAgent.showToast(toast);
				        int selEndIndex = Selection.getSelectionEnd(editable);  
				        String str = editable.toString();  
				        //截取新字符串  
				        String newStr = str.substring(0,maxLength);  
				        // setText re-enters onTextChanged, but the text is then within the limit,
				        // so that pass does not trim again.
				        valueEdit.setText(newStr);  
				        editable = valueEdit.getText();  
				          
				        //新字符串的长度  
				        int newLen = editable.length();  
				        //旧光标位置超过字符串长度  
				        if(selEndIndex > newLen)   
				        {  
				            selEndIndex = editable.length();  
				        }  
				        //设置新光标所在的位置  
				        Selection.setSelection(editable, selEndIndex);  
				      }  
					
					
					// When the text holds a single quote, every quote is removed and the rest is
					// kept, so "a'bc" becomes "abc". A one-character text is emptied.
					if (valueEdit.getText().toString().indexOf("'") > -1) {//禁止输入'

						String val = valueEdit.getText().toString();
						LogUtil.d("FormEditText", val);
						if (val.length() > 1) {
							// Replacing the text also re-enters this watcher, and the cursor is
							// then moved to the end of the shortened text.
							valueEdit.setText(val.replace("'", ""));
							int position = valueEdit.getText().length();
							if (position > 0) {
								Selection.setSelection(valueEdit.getText(), position);
							}
						}
						else{
							valueEdit.setText("");
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
        
		// The enabled attribute is applied to this container; the isEdit attribute read below is
		// what switches to the read-only view.
		boolean isEdit = StyleableUtil.getBoolean(attrs,FormStyleable.enabled,true);
		this.setEnabled(isEdit);
		
		//设置默认值
		String defaultvalue = StyleableUtil.getString(attrs,FormStyleable.text);
		// This runs after moneyMode is read, so a default text is formatted as money too, and a
		// null or "null" value becomes empty in setText.
		this.setText(defaultvalue);
		
		//默认值颜色
		int valuecolor = StyleableUtil.getInt(attrs, FormStyleable.valuecolor,1);
		// valuecolor only recolors the read-only view: 2 and 3 pick two theme text colors, while
		// 1, the default, keeps the layout color.
		if(2 == valuecolor)
			runTextView.setTextColor(this.getResources().getColor(R.color.text_color_six));
		if(3 == valuecolor)
			runTextView.setTextColor(this.getResources().getColor(R.color.text_color_one));
		
		//是否可编辑 默认可编辑 false:不可编辑
		boolean isedit = StyleableUtil.getBoolean(attrs, FormStyleable.isEdit, true);
		// mustInput is passed on, but the read-only branch of setState hides the icon either way.
		if(!isedit)
			setState(false,mustInput);
	}

	final void clearText(View v) {
		this.setText("");
	}
	
	public void setTxtValueHint(String str){
		valueEdit.setHint(str);
	}
	
	public void setOnTextChangedListener(TextWatcher textWatcher){
		valueEdit.addTextChangedListener(textWatcher);
	}
	
	public void setFocusChangeListener(OnFocusChangeListener listener){
		valueEdit.setOnFocusChangeListener(listener);
	}

 	/**
 	 * True when the text has at most maxLength characters, so a text of exactly the limit passes.
 	 */
 	public boolean checkLength(String str,int maxLength) {  
 	    int lengthCount = str.length();  
 	    return lengthCount <= maxLength ? true : false;
 	} 
	
	public void setLabel(String label){
		int labelcolor = 1;
		try {
			// labelcolor is read again from the stored attributes on every call; a failure is
			// logged and the default 1 kept. Only 2 changes the color, to white.
			labelcolor = StyleableUtil.getInt(attrs, FormStyleable.labelcolor,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(2 == labelcolor)
			labelView.setTextColor(this.getResources().getColor(R.color.white));
		
		// An empty label hides the label row, and a later non-empty label shows it again.
		if(StringUtil.isStringNotEmpty(label)){
			this.findViewById(R.id.llLabel).setVisibility(View.VISIBLE);
			labelView.setText(label);	
			if(valueEdit.isEnabled())
				valueEdit.setHint("填写" + label);
		}
		else
			this.findViewById(R.id.llLabel).setVisibility(View.GONE);
	}
	
	public void setLabelColor(int color){
		labelView.setTextColor(color);
	}
	
	/**
	 * Shows label followed by labelStr but builds the hint from label alone. Unlike the
	 * one-argument form, it does not make a hidden label row visible again.
	 */
	public void setLabel(String label,String labelStr){
		if(StringUtil.isStringNotEmpty(label)){
			labelView.setText(label+labelStr);	
			if(valueEdit.isEnabled())
				valueEdit.setHint("填写" + label);
		}
		else
			this.findViewById(R.id.llLabel).setVisibility(View.GONE);
	}
	
	public String getLabel(){
		return String.valueOf(labelView.getText());
	}
	
	public void setIntegerKeypad() {
		IntegerKeyListener digitsKeyListener=new IntegerKeyListener();
		valueEdit.setKeyListener(digitsKeyListener);
	}
		
	public void setNumericKeypad() {
		DigitsKeyListener digitsKeyListener=new DigitsKeyListener(false,true);
		valueEdit.setKeyListener(digitsKeyListener);
	}
	
	/**
	 * Switches between the edit box and the read-only view and recolors the label. With edit true
	 * the required icon is only ever made visible, never hidden, so an icon already shown stays
	 * when mustInput is false.
	 */
	public void setState(boolean edit,boolean mustInput)
	{
		
		if(edit)
		{
			if(mustInput)
			    this.mustInputIcon.setVisibility(View.VISIBLE);
			labelView.setTextColor(getResources().getColor(R.color.form_label));
			valueEdit.setVisibility(View.VISIBLE);
			runTextView.setVisibility(View.GONE);
		}
		else
		{
			mustInputIcon.setVisibility(View.INVISIBLE);
			labelView.setTextColor(getResources().getColor(R.color.detail_label));
			valueEdit.setVisibility(View.GONE);
			runTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clicks go to the edit box rather than this container, as do the focus and text-change
	 * methods below.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		valueEdit.setOnClickListener(listener);
	}
	
	public boolean isFocused(){
		return valueEdit.isFocused();
	}
	
	public void clearFocus(){
		valueEdit.clearFocus();
	}
	
	public void setOnFocusChangeListener(OnFocusChangeListener listener){
		valueEdit.setOnFocusChangeListener(listener);
	}
	
	public void addTextChangedListener(TextWatcher textChangeListener){
		valueEdit.addTextChangedListener(textChangeListener);
	}
	
	public String getText(){
		return valueEdit.getText().toString();
	}
	
	public String getHint(){
		return String.valueOf(valueEdit.getHint());
	}
	
	public void setText(String str){
		
		// Both null and the literal string "null" are shown as empty.
		if(str == null || "null".equals(str.toString())){
			str = "";
		}

		if(moneyMode){
			valueEdit.setText(StringUtil.parseMoneyStrToDecimal(str));
			runTextView.setText(StringUtil.parseMoneySplitView(str, BaseActivity.MoneyDecimalDigits));
		}
		else{
			// Outside money mode both views get the same text, the read-only one after
			// replaceNullStr.
			runTextView.setText(StringUtil.replaceNullStr(str));
			valueEdit.setText(str);
		}
		
		// This uses the text as passed in, not the money-formatted form.
		setBtnClear(str);
	}
	
	public void setRunTextColor(int resId){
		// The argument goes straight to setTextColor, so it must be a color value.
		runTextView.setTextColor(resId);
	}
	
	public void showLine(boolean showLine){
		LinearLayout line = (LinearLayout)findViewById(R.id.line);
		if(showLine){
			line.setVisibility(View.VISIBLE);
		}
		else{
			line.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the clear button when the text is empty or the edit box is disabled; this method never
	 * makes it visible.
	 */
	void setBtnClear(String str){
		if(!StringUtil.isStringNotEmpty(str) || !valueEdit.isEnabled())
			clearButton.setVisibility(View.GONE);
	}
	
	private void setTextHint(String str){
		if(valueEdit.isEnabled())
			valueEdit.setHint(str);
	}
}
