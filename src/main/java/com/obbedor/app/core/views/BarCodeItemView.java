/*
 * A row view that inflates bar_code_item into itself and exposes a unit name label, a bar code
 * edit field and a bar code image button through getters and setters. The edit field gets a
 * BarCodeLengthWatcher when the view is built, and that watcher cuts input to 50 characters.
 * setFormEnable switches editing on or off and swaps the text colour between two resource colours,
 * and setBarCodeImageVisiable uses GONE so a hidden button takes no space.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class BarCodeItemView extends RelativeLayout {
	
	TextView unitName = null;
	/**
	 * Package-private so BarCodeLengthWatcher can read and rewrite the field directly.
	 */
	EditText barCodeText = null;
	ImageView barCodeButton = null;
	private Context context;
	
	public BarCodeItemView(Context context) {
     	super(context);
     	this.context = context;
     	// attachToRoot is true, so the inflated children become children of this view and the
     	// findViewById calls below can find them.
     	LayoutInflater.from(context).inflate(R.layout.bar_code_item, this, true);
     	
     	unitName = (TextView)findViewById(R.id.unit_name);
     	barCodeText = (EditText) findViewById(R.id.bar_code_text);
     	barCodeButton = (ImageView) findViewById(R.id.bar_code_btn);

     	// The watcher is added only after barCodeText is found, since it reads that field on every
     	// change.
     	barCodeText.addTextChangedListener(new BarCodeLengthWatcher(this, context));
	}
	
	public void setUnitName(String _unitName) {
		unitName.setText(_unitName);
	}
	
	public String getUnitName() {
		return unitName.getText().toString();
	}	

	public String getBarCode() {
		return barCodeText.getText().toString();
	}
	
	public void setBarCode(String barCode) {
		barCodeText.setText(barCode);
	}
	
	public ImageView getBarCodeImage() {
		return barCodeButton;
	}
	
	public void setBarCodeImageVisiable(boolean isVisiable) {
		if(isVisiable) {
			barCodeButton.setVisibility(View.VISIBLE);
		}else {
			barCodeButton.setVisibility(View.GONE);
		}	
	}
	
	public void setFormEnable(boolean isEnable) {
		if(isEnable) {
			barCodeText.setEnabled(true);
			barCodeText.setTextColor(getResources().getColor(R.color.text_color_two));
		}
		else {
			barCodeText.setEnabled(false);
			barCodeText.setTextColor(getResources().getColor(R.color.detail_content));
		}	
	}
}
