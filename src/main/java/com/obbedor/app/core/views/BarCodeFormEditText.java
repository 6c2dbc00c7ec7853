/*
 * A form row that combines a unit-name label, a barcode field capped at 30 characters and a scan
 * button. The caller handles clicks on the button, which it gets through getBarCodeImage. The
 * constructor inflates bar_code_item into this layout and installs a watcher that trims over-long
 * input. The remaining methods read or set the label and code, show or hide the button, and toggle
 * editing with a matching text colour.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.wise.seller.R;

/** 
 * 子项：包含整个表单项.每一项里面有表名的名字和输入框信息两部分. 
 */
public class BarCodeFormEditText extends RelativeLayout {

	TextView unitNameView = null ;
	EditText barCodeEdit = null;
	ImageView barCodeBtn = null;

	
	
	private Context context;
	public BarCodeFormEditText(Context c) {
		super(c);
		this.context = c ;
		LayoutInflater.from(context).inflate(
				R.layout.bar_code_item, this,
				true);

		unitNameView = (TextView)this.findViewById(R.id.unit_name);
		barCodeEdit = (EditText)this.findViewById(R.id.bar_code_text);
		
		barCodeBtn = (ImageView)this.findViewById(R.id.bar_code_btn);
		
		// Maximum number of characters the barcode field keeps.
		int BarCodeLenth = 30;
		barCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = barCodeEdit.getText();
				int len = editable.length();
				
				// Example: pasting 5 characters into 28 gives 33, so the toast shows, the text is
				// cut to its first 30 characters, and a cursor at 33 is pulled back to 30. setText
				// fires this watcher again, but the length is then 30, so nothing further happens.
				if(len > BarCodeLenth)
				{
					Toast toast= Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
		            toast.setGravity(Gravity.CENTER, 0, 0);
				    VdsAgent.showToast(toast);
				    int selEndIndex = Selection.getSelectionEnd(editable);
				    String str = editable.toString();
				    //截取新字符串
				    String newStr = str.substring(0, BarCodeLenth);
				    barCodeEdit.setText(newStr);
				    // setText replaces the Editable, so the new one is fetched before the cursor
				    // is placed.
				    editable = barCodeEdit.getText();
					
				    //新字符串的长度
				    int newLen = editable.length();
				    //旧光标位置超过字符串长度
				    if(selEndIndex > newLen)
				    {
				        selEndIndex= editable.length();
				    }
				    //设置新光标所在的位置
				    Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setUnitName(String _unitName){
		unitNameView.setText(_unitName);
	}
	
	public String getUnitName(){
		return unitNameView.getText().toString();
	}


	public String getBarCode(){
		return barCodeEdit.getText().toString();
	}
	
	public void setBarCode(String barCode){
		barCodeEdit.setText(barCode);
	}

	public ImageView getBarCodeImage(){
		return barCodeBtn;
	}

	public void setBarCodeImageVisiable(boolean visible){
		if(visible)
			barCodeBtn.setVisibility(View.VISIBLE);
		else
			barCodeBtn.setVisibility(View.GONE);
	}
	
	/**
	 * A disabled field also switches to the detail colour, so it reads as read-only.
	 */
	public void setFormEnable(boolean enable){
		if (enable) {
			barCodeEdit.setEnabled(true);
			barCodeEdit.setTextColor(getResources().getColor(R.color.text_color_two));
		} else {
			barCodeEdit.setEnabled(false);
			barCodeEdit.setTextColor(getResources().getColor(R.color.detail_content));
		}
	}
}
