/*
 * Builds one labelled form row that holds an editable text field and a read-only text view, and
 * switches between them. The two-argument constructor inflates the row layout, reads its options
 * through StyleableUtil, and wires a text watcher. On each change, while the field is enabled and
 * focused, that watcher cuts the text to the length limit, strips apostrophes, and checks and
 * trims money input. setText writes the same value into both views, formatting it as money when
 * isMoney is set, and setState decides which view is shown. The option flags set at construction
 * steer the watchers, setText and the clear button.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.listener.IntegerKeyListener;
import com.obbedor.wise.seller.R;

/**
 * UI中各行输入框组件（一行）
 */
public class FormEditText extends RelativeLayout {
	/**
	 * Child views are found once in the two-argument constructor; the one-argument constructor
	 * leaves them null.
	 */
	TextView labelView=null;
	EditText valueEdit=null;
	ImageView mustInputIcon = null;
	TextView runValueView = null;
	ImageButton clearButton;
	/**
	 * Shown-as-editable flag: setState and isEdit write it, and the focus listener and setBtnClear
	 * read it before showing the clear button.
	 */
	Boolean isEditable = true;
	/**
	 * When true, setText and setTextRight pass the value through the StringUtil money formatters
	 * instead of showing it raw.
	 */
	private boolean isMoney = false;
	private boolean isMoneyRound = false;
	/**
	 * Turns on the money checks inside the text watchers; it does not change how setText formats
	 * the value.
	 */
	boolean isInputMoney = false;
	Context context;
	/**
	 * Length limit for the watchers, read from the maxLength attribute with a default of 200;
	 * setMaxLength does not change it.
	 */
	int maxLength;
	/**
	 * When true, the clear button is kept hidden by the focus listener, by setBtnClear and by the
	 * constructor.
	 */
	private boolean selectAllOnFocus = false;
	boolean isMoneyAllowNegative = false;
	/**
	 * When true, setText and setTextRight display "无限制" in place of an empty value.
	 */
	private boolean noLimited = false;

	private ImageView tipIcon;
	private AttributeSet attrs;

	/**
	 * Only type 2 does anything: it shrinks the row's fixed height to two thirds using integer
	 * maths, so 100 px becomes 66 px.
	 */
	public void setHeight(int type){
		if(2 == type){
			LinearLayout lay = findViewById(R.id.ll_main);
			ViewGroup.LayoutParams layp = lay.getLayoutParams();
			layp.height = layp.height * 2 /3;
			lay.setLayoutParams(layp);
		}
	}

    public void setNoLimited(boolean noLimited) {
        this.noLimited = noLimited;
    }

    public void setMustInput(boolean mustInput){
        if (!mustInput) {
            // INVISIBLE, so the icon still takes its space.
            mustInputIcon.setVisibility(INVISIBLE);
        } else {
            mustInputIcon.setVisibility(VISIBLE);
        }
    }

	/**
	 * Only stores the context; inflating the layout and finding the child views happen in the
	 * two-argument constructor.
	 */
	public FormEditText(Context context) {
		super(context);
		this.context = context;
	}
	public FormEditText(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		this.attrs = attrs;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaches the layout directly to this RelativeLayout, so every findViewById below
		// searches the inflated row.
		inflater.inflate(R.layout.form_edittext, this, true);
		labelView = findViewById(R.id.txtLabel);
		valueEdit = findViewById(R.id.txtValue);
		mustInputIcon = findViewById(R.id.mustInput);
		runValueView = findViewById(R.id.runtxtValue);

		context.obtainStyledAttributes(attrs,R.styleable.Form).recycle();
		clearButton = findViewById(R.id.btnClear);
		tipIcon = findViewById(R.id.tip_icon);
		// The clearFocus attribute (default true) is handed to the clear button's listener along
		// with this row.
		final Boolean clearFocusFlag = StyleableUtil.getBoolean(attrs,"clearFocus",true);

		clearButton.setOnClickListener(new ClearClickListener(this, clearFocusFlag));

		// Unlike setMustInput, this flag is also passed to setState further down when the row
		// starts read-only.
		final Boolean mustInputFlag = StyleableUtil.getBoolean(attrs,"mustinput",false);
		if (!mustInputFlag) {
		    mustInputIcon.setVisibility(INVISIBLE);
        } else {
            mustInputIcon.setVisibility(VISIBLE);
        }

		isMoneyAllowNegative = StyleableUtil.getBoolean(attrs,"isMoneyAllowNegtive",false);

		// These flags only take effect later, inside setText and the text watcher.
		isMoney = StyleableUtil.getBoolean(attrs,"isMoney",false);
		isMoneyRound = StyleableUtil.getBoolean(attrs,"isMoneyRound",false);
		isInputMoney = StyleableUtil.getBoolean(attrs,"isInputMoney",false);
		selectAllOnFocus = StyleableUtil.getBoolean(attrs,"selectAllOnFocus",false);
		LinearLayout line = findViewById(R.id.line);
		Boolean showline = StyleableUtil.getBoolean(attrs,"showline",true);

		if(showline){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		// The 13 here is in the TextView default unit, scaled pixels.
		if(StyleableUtil.getBoolean(attrs,"isSmallFont",false))
			runValueView.setTextSize((float)13);
        // 密码不可见
		if (StyleableUtil.getBoolean(attrs,"isUsesrPassword",false))
		    valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		this.setLabel(StyleableUtil.getString(attrs,"label"));
        // Codes "1" to "6" pick number, phone, email, signed phone, signed decimal, and unsigned
        // decimal input; any other value keeps the layout's input type.
        String intputType = StyleableUtil.getString(attrs,"inputtype");
        if ("1".equals(intputType)) {
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if("2".equals(intputType)){
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if("3".equals(intputType)){
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if("4".equals(intputType)){
            valueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_PHONE);
        }else if("5".equals(intputType)){
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else if("6".equals(intputType)){
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
		String hint = StyleableUtil.getString(attrs,"hint");
		if(StringUtil.isStringNotEmpty(hint))
			valueEdit.setHint(hint);
		Boolean isNumericKeypad = StyleableUtil.getBoolean(attrs,"isNumericKeypad",false);
		if(isNumericKeypad){
	    	// Accepts digits and a decimal point but no sign.
	    	DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,true);
	    	valueEdit.setKeyListener(numericOnlyListener);
		}
		Boolean isIntegerKeypad = StyleableUtil.getBoolean(attrs,"isIntegerKeypad",false);
		// Checked after the numeric keypad, so if both flags are set the integer listener replaces
		// the numeric one.
		if(isIntegerKeypad){
            IntegerKeyListener integerKeyListener = new IntegerKeyListener();
            valueEdit.setKeyListener(integerKeyListener);
		}
		// No InputFilter is set from this value; longer text can still be typed and is cut back by
		// the watcher below.
		int maxLength = StyleableUtil.getInt(attrs,"maxLength",200);
		this.maxLength = maxLength;

		final boolean clearFocusOnTouch = StyleableUtil.getBoolean(attrs,"ontouchClearFocus",true);

		// Returning false lets the EditText still handle the touch, so the cursor and keyboard
		// behave normally. With the default true, the overridden clearFocus below clears focus and
		// then requests it again on the field.
		valueEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(clearFocusOnTouch)
					clearFocus();
				else
					valueEdit.requestFocus();
				return false;
			}
		});

		// setText calls inside this method fire the watcher again with the new text. Each rule is
		// written so that the repeated pass finds nothing more to change.
		valueEdit.addTextChangedListener(new TextWatcher(){
	    	@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
	    		 // Runs on every change, including text set from code, so the clear button follows
	    		 // the current text even when the other rules are skipped.
	    		 setBtnClear(String.valueOf(valueEdit.getText()));
	    		 // The rules below run only while the user edits, so text set through setText is
	    		 // not cut, stripped or checked here.
	    		 if(valueEdit.isEnabled() && valueEdit.isFocused()){
	    			 Editable edt = valueEdit.getText();
			         // Example with the default limit of 200: pasting 205 characters keeps the
			         // first 200. The cursor goes back to where it was, but no further than the
			         // new end.
			         if (!checkLength(String.valueOf(valueEdit.getText()),maxLength)){
			        	int tempSelection = Selection.getSelectionEnd(edt);
 			        	AndroidUtil.showToastMessage(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
			        	String sub = edt.toString().substring(0, maxLength);
			            valueEdit.setText(sub);
			            edt = valueEdit.getText(); // 新字符串
			            
			            Selection.setSelection(edt, tempSelection > edt.length() ? edt.length() : tempSelection);
			        }
			        
			         // If an apostrophe appears anywhere, every apostrophe is removed and the rest
			         // of the text is kept.
			         if(valueEdit.getText().toString().indexOf("'")>-1){
			            	String compName = valueEdit.getText().toString();
			        		// A one-character text that contains an apostrophe can only be that
			        		// apostrophe, so the field is simply emptied.
			        		if(compName.length()>1){
			        			valueEdit.setText(compName.replace("'", ""));
			        			int textLen = valueEdit.getText().length();
			            		if(textLen>0){
			        				Selection.setSelection(valueEdit.getText(), textLen);
			            		}
			        		}else{
			        			valueEdit.setText("");
			        		}
			        	}
			         
			        if(isInputMoney){
			        	if (StringUtil.isStringNotEmpty(valueEdit.getText().toString())){
			        		// A lone "-" passes without a warning, so the user can start typing a
			        		// negative amount. Invalid input only triggers a long toast; the text
			        		// itself is kept.
			        		if(isMoneyAllowNegative){
			        			String intput = valueEdit.getText().toString();
			        			if(!"-".equals(intput.trim()) && !StringUtil.isInputNumberAllowNegative(intput)) {
							       String msg = "请输入正确的"+getLabel()+"，如2.00或2，必须小于10亿（不含）";
							       AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);
			        			}
			        		}else{
				        		if(!StringUtil.isInputNumberAllowZero(valueEdit.getText().toString())) {
								       String msg = "请输入正确的"+getLabel()+"，如2.00或2，必须小于10亿（不含）";
								       AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);
				        		}
			        		}
			        	}
			        	if(valueEdit.getText().toString().indexOf(".")>-1){
			            	String compName = valueEdit.getText().toString();
			            	LogUtil.d("FormEditText",compName);
			            	// Counts the digits after the first '.'. If
			            	// BaseActivity.MoneyDecimalDigits is 2, "12.345" has 3, so it is cut
			            	// to substring(0, 5), which is "12.34".
			            	if (compName.length() - compName.indexOf(".")-1 > BaseActivity.MoneyDecimalDigits){
			            		int index = compName.indexOf(".");
			            		String str = compName.substring(0, index+1+BaseActivity.MoneyDecimalDigits);
			            		valueEdit.setText(str);
			            	}
			        	}
			        }
	    			 
		        	// Whenever the text has a '.', the cursor is put at the end, even when nothing
		        	// was cut.
		        	if(valueEdit.getText().toString().indexOf(".")>-1){
	            	    int textLen = valueEdit.getText().length();
	            		if(textLen>0){
	        				Selection.setSelection(edt, textLen);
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
		
		// Applied to this row itself; the watcher above tests the inner EditText's own enabled
		// state.
		this.setEnabled(StyleableUtil.getBoolean(attrs,"enabled",true));	
		
		String readerValue = StyleableUtil.getString(attrs,"text");
		// Runs after the watcher is attached, but the field is not focused yet, so only the
		// clear-button update takes effect for this value.
		this.setText(readerValue);

		// 1, the default, keeps the layout's colour; 2 and 3 choose between two fixed colours for
		// the read-only value.
		int valueColor = StyleableUtil.getInt(attrs,"valuecolor",1);
		if(2 == valueColor){
			runValueView.setTextColor(getResources().getColor(R.color.text_color_six));
		}
		if(3 == valueColor){
			runValueView.setTextColor(getResources().getColor(R.color.text_color_one));
		}
		//高度调整
		this.setHeight(StyleableUtil.getInt(attrs,"heightType",1));

		//label是否加粗
		Boolean labelbold = StyleableUtil.getBoolean(attrs,"labelbold",false);
		if(labelbold){
			labelView.getPaint().setFakeBoldText(true);
		}
		//数值部分是否加粗
		Boolean contentbold = StyleableUtil.getBoolean(attrs,"contentbold",false);
		if(contentbold){
			runValueView.getPaint().setFakeBoldText(true);
			valueEdit.getPaint().setFakeBoldText(true);
		}
		//label字体大小
		int labelsize = StyleableUtil.getInt(attrs,"labelsize",-1);
		if(-1 != labelsize){
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP,labelsize);
		}
		//字体大小
		int contentsize = StyleableUtil.getInt(attrs,"contentsize",-1);
		if(-1 != contentsize){
			runValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP,contentsize);
			valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,contentsize);
		}
        //是否可编辑
		this.isEditable = StyleableUtil.getBoolean(attrs,"isEdit",true);
 		// A read-only row hides the EditText and shows the formatted runValueView, and the
 		// must-input icon is made invisible.
 		if(!this.isEditable){
			this.setState(false,mustInputFlag);
		}
 		// Only a value other than the default 1 changes the read-only view's line count.
 		int contentlines = StyleableUtil.getInt(attrs,"contentlines",1);
 		if(1 != contentlines){
			runValueView.setLines(contentlines);
		}
 		
 		valueEdit.setSelectAllOnFocus(selectAllOnFocus);
 		if(selectAllOnFocus) {
 			clearButton.setVisibility(View.GONE);
 		}
 		
 		String tipmsg = StyleableUtil.getString(attrs,"tipmsg");
 		// The click handler casts the context to BaseActivity, so the row must be created with a
 		// BaseActivity context whenever tipmsg is set.
 		if(StringUtil.isStringNotEmpty(tipmsg)){

			tipIcon.setVisibility(VISIBLE);
			final String finalTipmsg = tipmsg;
			tipIcon.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					// Reports the click to the GrowingIO agent before showing the alert.
					VdsAgent.onClick(this, v);
 					((BaseActivity)context).alert(finalTipmsg);
 				}
			});
 		}

		// Weight of the label column inside its LinearLayout, 1.8 by default; initLabel can change
		// it later.
		float labelWeight = StyleableUtil.getFloat(attrs,"labelweight",1.8f);
		LinearLayout llLabel = findViewById(R.id.llLabel);
		LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
		labelLayoutParams.weight = labelWeight;
		llLabel.setLayoutParams(labelLayoutParams);

 		// A View keeps one focus listener, so setOnFocusChangeListener or setFocusChangeListener
 		// on this row replaces this clear-button logic.
 		valueEdit.setOnFocusChangeListener((v, hasFocus) -> {
			if(FormEditText.this.isEditable){
				if(selectAllOnFocus ){
					clearButton.setVisibility(GONE);
				}else{
					if(valueEdit.hasFocus() && StringUtil.isStringNotEmpty(valueEdit.getText().toString()))
						clearButton.setVisibility(VISIBLE);
					else
						clearButton.setVisibility(GONE);
				}
			}else{
				clearButton.setVisibility(GONE);
			}
		});
	}

	/**
	 * clearFocus here is the overridden version, so when the flag is true focus is cleared and
	 * then requested again on the inner field. The v parameter is not read.
	 */
	final void clearText(Boolean clearFocus, View v){
		// Goes through setText, so the read-only view and the clear button are updated as well.
		setText("");
		if(clearFocus)
			clearFocus();
		else
			valueEdit.requestFocus();
    }
	
	/**
	 * Same weight change that the constructor makes with the labelweight attribute.
	 */
	public void initLabel(float weight) {
	   	  LinearLayout llLabel = findViewById(R.id.llLabel);
	   	  LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
	   	  labelLayoutParams.weight = weight;
	   	  llLabel.setLayoutParams(labelLayoutParams);
    }
	
	/**
	 * Same effect as setShowline.
	 */
	public void setTopLineVisiable(boolean isShow){
		LinearLayout line = findViewById(R.id.line);
		if(isShow)
			line.setVisibility(View.VISIBLE);
		else
			line.setVisibility(View.GONE);
	}
	
	/**
	 * The position must lie between 0 and the current text length.
	 */
	public void setValueSelected(int locval){
		Selection.setSelection(valueEdit.getText(), locval);
	}
	
	public void setShowline(boolean isShow){
		LinearLayout line = findViewById(R.id.line);
		if(isShow)
			line.setVisibility(View.VISIBLE);
		else
			line.setVisibility(View.GONE);
	}

	public void setTxtValueHint(String hint){
		valueEdit.setHint(hint);
	}
	
	/**
	 * Limits typing through an InputFilter and replaces any filters already on the field; the
	 * watchers keep checking the separate maxLength field.
	 */
	public void setMaxLength(int maxLength){
		InputFilter[] filters={new InputFilter.LengthFilter(maxLength)}; 
		valueEdit.setFilters(filters);
	}
	
	public void setIsInputMoney(boolean isInputMoney){
		this.isInputMoney = isInputMoney;		
	}
	
	public void setMoneyAllowNegtive(boolean isMoneyAllowNegative){
		this.isMoneyAllowNegative = isMoneyAllowNegative;		
	}
	
	/**
	 * Adds the watcher next to the built-in one; the built-in watcher, registered first, runs
	 * first.
	 */
	public void setOnTextChangedListener(TextWatcher watcher){
  	    valueEdit.addTextChangedListener(watcher);
    }
	
	public void setFocusChangeListener(OnFocusChangeListener l){
  	    valueEdit.setOnFocusChangeListener(l);
    }
	
	/**
	 * Returns true when the text is within the limit, for example 200 characters against a limit
	 * of 200.
	 */
	public boolean checkLength(String text, int maxLength) {
        int length = text.length();
        if (length <= maxLength) {
            return true;
        }
        return false;
    }
	
	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}
	
	public void setSingleLine(){
		labelView.setSingleLine();
    }
	
	public void setSingleLineForTextValue(){
		valueEdit.setSingleLine();
    }
	
	/**
	 * An empty label hides the whole label column rather than showing only the suffix.
	 */
	public void setLabel(String c,String plus){
		if(StringUtil.isStringNotEmpty(c)){
			labelView.setText(c+plus);
		}else{
			findViewById(R.id.llLabel).setVisibility(GONE);
		}
	}
	public String getLabel(){
		return String.valueOf(labelView.getText());
	}

	/**
	 * Called from the constructor, so labelcolor is read from the same attributes; any exception
	 * while reading it falls back to 1, which keeps the layout colour.
	 */
	public void setLabel(String c){
		int labelcolor = 1;
		try{
			labelcolor = StyleableUtil.getInt(attrs,"labelcolor",1);
		}catch(Exception e){
			labelcolor = 1;
		}

		// 2 makes the label white.
		if(2 == labelcolor){
			labelView.setTextColor(getResources().getColor(R.color.white));
		}

		if(StringUtil.isStringNotEmpty(c)){
			labelView.setText(c);
		}else{
			findViewById(R.id.llLabel).setVisibility(GONE);
		}
	}
	
	public void setIntegerKeypad(){
        IntegerKeyListener integerKeyListener = new IntegerKeyListener();
        valueEdit.setKeyListener(integerKeyListener);
	}
	
	public void setNumericKeypad(){
    	DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false, true);
    	valueEdit.setKeyListener(numericOnlyListener);
	}
	
	public void setArrow(){
		findViewById(R.id.arrow_ll).setVisibility(VISIBLE);
		((ImageView)findViewById(R.id.arrow_img)).setImageResource(R.drawable.arrow_down);
	}
	/**
	 * Editable mode shows the EditText, hides the read-only view and puts the cursor at the end.
	 * mustInput=false leaves the icon as it already was, while read-only mode always makes the
	 * icon invisible, keeping its space.
	 */
	public void setState(boolean isEditable,boolean mustInput) {
        this.isEditable = isEditable;
        if (isEditable) {
            if (mustInput) {
                mustInputIcon.setVisibility(VISIBLE);
            }
            valueEdit.setVisibility(VISIBLE);
            setBtnClear(valueEdit.getText().toString());
            runValueView.setVisibility(GONE);
			Selection.setSelection(valueEdit.getText(), valueEdit.getText().toString().length());
        } else {
            mustInputIcon.setVisibility(INVISIBLE);
            valueEdit.setVisibility(GONE);
            clearButton.setVisibility(GONE);
            runValueView.setVisibility(VISIBLE);
        }
    }
	 
	@Override
	public void setOnClickListener(OnClickListener l) {
  	  valueEdit.setOnClickListener(l);
    }
	
    @Override
    public boolean isFocused() {
    	return valueEdit.isFocused(); 
    }
    
    @Override
    public void clearFocus() {
    	valueEdit.clearFocus();
    	valueEdit.requestFocus();
    }
    
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
    	valueEdit.setOnFocusChangeListener(l);
    }
    
    public void  addTextChangedListener (TextWatcher textWatcher) {
    	valueEdit.addTextChangedListener(textWatcher);
	}
    
    public void setSecondContent(String content){
    	findViewById(R.id.tv_second_content).setVisibility(VISIBLE);
    	((TextView)findViewById(R.id.tv_second_content)).setText(content);
    }

    public String getText(){
    	return valueEdit.getText().toString();
    }
    
    /**
     * A null value or the literal string "null" becomes "". Both views get the value, so switching
     * modes with setState keeps them in step. Setting text fires the watchers, but their editing
     * rules apply only while the field is focused.
     */
    public void setText(String text){
    	if(text == null || "null".equals(text.toString()))
    		text = "";
    	if(isMoney){
			// The edit field gets parseMoneyEdit, and the read-only view gets a display format
			// chosen by isMoneyRound.
			if(StringUtil.isStringNotEmpty(text)){
		        valueEdit.setText(StringUtil.parseMoneyEdit(text, BaseActivity.MoneyDecimalDigits));
				if(isMoneyRound){
					runValueView.setText(StringUtil.parseMoneyView(text, BaseActivity.MoneyDecimalDigits));
				}else{
			        runValueView.setText(StringUtil.parseMoneySplitView(text, BaseActivity.MoneyDecimalDigits));
				}
			}else{
				valueEdit.setText(text);
				runValueView.setText(text); 
			}
	    }else{
			// replaceNullStr with "无限制" shows that word for an empty value when noLimited is set.
			if(noLimited)
				runValueView.setText(StringUtil.replaceNullStr(text, "无限制"));
			else
		        runValueView.setText(StringUtil.replaceNullStr(text));
	        valueEdit.setText(text);
	    }
    	setBtnClear(text);
    }

	/**
	 * Same value handling as setText, but the read-only value goes to runtxtValueRight. Both the
	 * EditText and runValueView are hidden, along with the arrow.
	 */
	public void setTextRight(String text) {
		if (text == null || "null".equals(text.toString()))
			text = "";
		if (isMoney) {
			if (StringUtil.isStringNotEmpty(text)) {
				valueEdit.setText(StringUtil.parseMoneyEdit(text, BaseActivity.MoneyDecimalDigits));
				if (isMoneyRound) {
					((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.parseMoneyView(text, BaseActivity.MoneyDecimalDigits));
				} else {
					((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.parseMoneySplitView(text, BaseActivity.MoneyDecimalDigits));
				}
			} else {
				valueEdit.setText(text);
				((TextView)findViewById(R.id.runtxtValueRight)).setText(text);
			}
		} else {
			if(noLimited)
				((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.replaceNullStr(text, "无限制"));
			else
				((TextView)findViewById(R.id.runtxtValueRight)).setText(StringUtil.replaceNullStr(text));
			valueEdit.setText(text);
		}
		runValueView.setVisibility(GONE);
		valueEdit.setVisibility(GONE);
		((TextView)findViewById(R.id.runtxtValueRight)).setVisibility(VISIBLE);
		findViewById(R.id.arrow_ll).setVisibility(GONE);
		setBtnClear(text);
	}

	/**
	 * Same as setValueSelected; the position must lie between 0 and the text length.
	 */
	public void setInputSelection(int pos){
		Selection.setSelection(this.valueEdit.getText(), pos);

	}
    
    public String getHint() {
    	return String.valueOf(valueEdit.getHint()); 
    }
    
	public void setRunTextColor(int color) {
		runValueView.setTextColor(color);	
	}
	
	/**
	 * The clear button is shown only when all five hold: the text is not empty, the field is
	 * enabled, the row is editable, selectAllOnFocus is off, and the field has focus.
	 */
	void setBtnClear(String value){
		if (StringUtil.isStringNotEmpty(value) && valueEdit.isEnabled() && this.isEditable && !selectAllOnFocus) {
				if(valueEdit.hasFocus())
					clearButton.setVisibility(VISIBLE);
				else
					clearButton.setVisibility(GONE);
		} else {
			{
				clearButton.setVisibility(GONE);	
			}
		}
	}
	
	private void setTextHint(String text) {
		if (valueEdit.isEnabled()) {
			valueEdit.setHint(text);
		}
	}

	public void setTextValueColor(int color) {
		valueEdit.setTextColor(color);
		runValueView.setTextColor(color);
		TextView textView=((TextView)findViewById(R.id.runtxtValueRight));
		textView.setTextColor(color);
	}

	/**
	 * Shows "- " in the read-only view without changing the value held by the EditText.
	 */
	public void setNoPermText(){
        runValueView.setText("- ");
	}
	/**
	 * Switches to read-only mode and greys the label and both value views with one colour.
	 */
	public void setFormGray(){
		setState(false, false);
		labelView.setTextColor(getResources().getColor(R.color.text_color_three));
		runValueView.setTextColor(getResources().getColor(R.color.text_color_three));
		valueEdit.setTextColor(getResources().getColor(R.color.text_color_three));
	}
	/**
	 * Same as setFormGray, with a different colour resource.
	 */
	public void setWarehouseFormGray() {
		setState(false, false);
		labelView.setTextColor(getResources().getColor(R.color.text_color_eight));
		runValueView.setTextColor(getResources().getColor(R.color.text_color_eight));
		valueEdit.setTextColor(getResources().getColor(R.color.text_color_eight));
	}
    /**
     * Registers a second watcher that repeats the built-in rules and then forwards every callback
     * to txtWatcher. Unlike the constructor's watcher, this one has no enabled-and-focused check,
     * so its rules also run on text set from code.
     */
    public void addOnTextChangeListener(TextWatcher txtWatcher){
    	valueEdit.addTextChangedListener(new TextWatcher(){
	    	@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
	    		 setBtnClear(String.valueOf(valueEdit.getText()));
	    		 Editable edt = valueEdit.getText();
		         if (!checkLength(String.valueOf(valueEdit.getText()), maxLength)) {
        			int tempSelection = Selection.getSelectionEnd(edt);
		        	AndroidUtil.showToastMessage(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
            		// Example: with maxLength 200, text set to 250 characters is cut to its first
            		// 200, and the cursor is clamped to the new length.
            		String sub = edt.toString().substring(0, maxLength);
		            valueEdit.setText(sub);
		            edt = valueEdit.getText(); // 新字符串
		            
		            Selection.setSelection(edt, tempSelection > edt.length() ? edt.length() : tempSelection);
		        }
		        
		         if(valueEdit.getText().toString().indexOf("'")>-1){
		            	String compName = valueEdit.getText().toString();
		        		if(compName.length()>1){
		        			valueEdit.setText(compName.replace("'", ""));
		        			int textLen = valueEdit.getText().length();
		            		if(textLen>0){
		        				Selection.setSelection(valueEdit.getText(), textLen);
		            		}
		        		}else{
		        			valueEdit.setText("");
		        		}
		        	}
		         
		         if(isInputMoney){
		        	if (StringUtil.isStringNotEmpty(valueEdit.getText().toString())){
		        		if(isMoneyAllowNegative){
		        			String intput = valueEdit.getText().toString();
		        			if(!"-".equals(intput.trim()) && !StringUtil.isInputNumberAllowNegative(intput)) {
						       String msg = "请输入正确的"+getLabel()+"，如2.00或2，必须小于10亿（不含）";
						       AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);
		        			}
		        		}else{
		        			if(!StringUtil.isInputNumberAllowZero(valueEdit.getText().toString())) {
							       String msg = "请输入正确的"+getLabel()+"，如2.00或2，必须小于10亿（不含）";
							       AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);
			        		}
		        		}
		        	}
		        	if(valueEdit.getText().toString().indexOf(".")>-1){
		            	String compName = valueEdit.getText().toString();
		            	LogUtil.d("FormEditText",compName);
		            	if (compName.length() - compName.indexOf(".")-1 > BaseActivity.MoneyDecimalDigits){
		            		int index = compName.indexOf(".");
		            		String str = compName.substring(0, index+1+BaseActivity.MoneyDecimalDigits);
		            		valueEdit.setText(str);
		            	}
		        	}
		        }
	    		 
	        	if(valueEdit.getText().toString().indexOf(".")>-1){
            	    int textLen = valueEdit.getText().length();
            		if(textLen>0){
        				Selection.setSelection(edt, textLen);
            		}
	        	}
	        	// txtWatcher is told about the change only after the rules above, but it gets the
	        	// original s, start, before and count.
	        	txtWatcher.onTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				txtWatcher.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				txtWatcher.afterTextChanged(s);
			}
    	});
	}

    /**
     * These values are raw pixels: 10 on the left, 5 on the right, and no vertical padding on both
     * value views.
     */
    public void setPaddingRight(){
    	int rightPadding = 5;
    	int leftPadding = 10;
    	valueEdit.setPadding(leftPadding, 0, rightPadding, 0);
    	runValueView.setPadding(leftPadding, 0, rightPadding, 0);
	}

	/**
	 * Gives callers the inner field directly, so changes made on it skip the row's own
	 * bookkeeping, such as the clear button.
	 */
	public EditText getTxtValue() {
		return valueEdit;
	}

	public View getArrow() { return findViewById(R.id.arrow_ll); }

	public View getMain(){
    	return findViewById(R.id.rl_main);
	}
	
	/**
	 * Shows the extra button and drops the clear button's align-parent-right rule, so the clear
	 * button no longer sits against the right edge.
	 */
	public void setExtraImageButton(int resId, OnClickListener onClickListener){
		ImageButton ib = (ImageButton) findViewById(R.id.ib_extra);
		ib.setVisibility(VISIBLE);
		ib.setImageResource(resId);
		ib.setOnClickListener(onClickListener);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)clearButton.getLayoutParams();
		params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void  setTipIconGone() {
		tipIcon.setVisibility(View.GONE);
	}
	/**
	 * Same fake-bold effect that the contentbold attribute applies in the constructor.
	 */
	public void  setTxtSizeBold(){
		TextPaint tp_value=valueEdit.getPaint();
		TextPaint tp_run=runValueView.getPaint();
		tp_value.setFakeBoldText(true);
		tp_run.setFakeBoldText(true);
	}
	public void setIntBold() {
		SpannableString styledText = new SpannableString(runValueView.getText().toString());
		// The span starts at index 1, so the first character keeps its size. It ends at the '.' or
		// at the end of the text. Example: "¥1,234.50" enlarges "1,234" to 30dp. Empty text, or
		// text that begins with the '.', is left as it is.
		if(styledText.length() > 0 && styledText.charAt(0) != '.')
			styledText.setSpan
				(new AbsoluteSizeSpan(30,true), 1,
						runValueView.getText().toString().contains(".")?runValueView.getText().toString().indexOf("."):runValueView.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The plain text is read through toString, so calling this again drops any earlier spans
		// before adding the new one.
		runValueView.setText(styledText);
	}
	/**
	 * Read-only mode with the value hidden and the tv_data_invisible view shown in its place.
	 */
	public void setDataInvisible(){
		setState(false,false);
		runValueView.setVisibility(GONE);
		findViewById(R.id.tv_data_invisible).setVisibility(VISIBLE);
	}

	/**
	 * Replaces the arrow with the iv_internet_shop icon.
	 */
	public void setInternetShopShow(){
		findViewById(R.id.arrow_ll).setVisibility(GONE);
		findViewById(R.id.iv_internet_shop).setVisibility(VISIBLE);
	}
}
