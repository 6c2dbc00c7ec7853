/*
 * Compound search field made of a label, a text box, a clear button and a line layout, inflated
 * from one layout and set up from XML attributes. The clear button follows the text: a watcher
 * shows it while the box holds any text and hides it when the box is empty. Tapping the button
 * empties the box, which fires the watcher again. Only the attribute constructor inflates the
 * layout and wires the child views, and the other methods use those views.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class SearchFormEditText extends RelativeLayout{
	private Context context = null;
	private AttributeSet attributes = null;
	/**
	 * Inflates no layout and looks up no child views; only the context is stored.
	 */
	public SearchFormEditText(Context context) {
		super(context);
		this.context = context;
	}
	
	TextView labelView = null;
	EditText valueEdit = null;
    ImageButton clearButton;
	public SearchFormEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributes = attrs;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.search_edittext, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		valueEdit = (EditText) findViewById(R.id.txtValue);
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();

        clearButton = (ImageButton) findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearText(v);
            }
        });
		
		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		
		// showline picks VISIBLE or GONE for the line layout, and GONE also removes the space it
		// takes.
		boolean showline = StyleableUtil.getBoolean(attrs,"showline",true);
		if(showline){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		
		// Without a label attribute, setLabel hides the whole label container.
		setLabel(StyleableUtil.getString(attrs, "label"));
        
        String hint = StyleableUtil.getString(attrs, "hint");
        if(StringUtil.isStringNotEmpty(hint))
        	valueEdit.setHint(hint);
        
        

		// Touching the box clears focus from this container if the container holds it. Returning
		// false lets the EditText still handle the touch itself, so cursor placement and typing
		// work as usual.
		valueEdit.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		      if (isFocused())
		    	  clearFocus();
		      return false;
		    }

		});
        
        valueEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Reads the box's current text rather than s; at this point both hold the new
                // content.
                setBtnClear(String.valueOf(valueEdit.getText()));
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
	
    final void clearText(View v) {
    	setText("");
    }
	
	public void setTxtValueHint(String hint){
		valueEdit.setHint(hint);
	}
	
	/**
	 * Empty or null text hides llLabel. A later non-empty call sets the text but does not make
	 * llLabel visible again.
	 */
	public void setLabel(String text){
		if(StringUtil.isStringNotEmpty(text))
			labelView.setText(text);
		else
			findViewById(R.id.llLabel).setVisibility(View.GONE);
	}
	
	public String getText(){
		return valueEdit.getText().toString();
	}
	
	public void setText(String text){
		valueEdit.setText(text);
	}
	
    /**
     * The button is visible only for non-empty text: "a" shows it and "" hides it.
     */
    void setBtnClear(String newText) {
        if (StringUtil.isStringNotEmpty(newText)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }
}
