/*
 * Row view holding one time text: the constructor inflates the layout and caches the text view,
 * setAllText writes it, and getTimeText reads it back as a string.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class RecoverTimeFormEditText extends RelativeLayout{
	private Context context = null;

	private TextView timeText = null;
	
	public RecoverTimeFormEditText(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.select_recover_time_list_item,this,true);
        timeText = (TextView)this.findViewById(R.id.time);
        
		
	}
	
	
	public void setAllText(String text){
		
		timeText.setText(text);
	}
	
	public String getTimeText(){
		return  timeText.getText().toString();
	}
	
	public void onClickListenerChange(final String orderId){
    }

	
	
 }
