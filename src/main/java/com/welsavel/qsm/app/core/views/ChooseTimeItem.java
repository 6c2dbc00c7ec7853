/*
 * A single selectable row that inflates choose_time_item, shows a label read from the label
 * attribute, and shows or hides a divider according to the showline attribute. It also keeps a
 * chosen flag, which setChoose mirrors in the visibility of a state image. Both constructors run
 * the same setup through initView.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

public class ChooseTimeItem extends RelativeLayout{

	private Context context;
	public interface ChooseCallBack{
		public void Choose();
	}
	
	private AttributeSet attrs;
	
	View.OnClickListener listener = null;
	TextView labelView = null;
	ImageView stateImage = null;
	
	private boolean choose = false;
	
	public ChooseTimeItem(Context context) {
		super(context);
		
		this.context = context;
		
		initView();
	}
	
	public ChooseTimeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.attrs = attrs;
		
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(context).inflate(R.layout.choose_time_item, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		stateImage = (ImageView) findViewById(R.id.choose_state_img);
		
		// The label is read once here at construction; setDate can replace it later.
		String date = StyleableUtil.getString(attrs, "label");
		
		LinearLayout lv = (LinearLayout) findViewById(R.id.line);
		// The divider is shown when getBoolean returns true, with true passed as its third
		// argument.
		boolean showline = StyleableUtil.getBoolean(attrs, "showline", true);
		if(showline){
			lv.setVisibility(View.VISIBLE);
		}
		else{
			lv.setVisibility(View.GONE);
		}
		
		setDate(date);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}
	
	public boolean isChoose(){
		return choose;
	}
	/**
	 * The flag and the image change together, so isChoose always matches whether the state image
	 * is shown.
	 */
	public void setChoose(boolean flag){
		if(flag){
			stateImage.setVisibility(View.VISIBLE);
			choose = true;
		}
		else {
			stateImage.setVisibility(View.GONE);
			choose = false;
		}
		
	}

	public void setDate(String date) {
		labelView.setText(date);
	}

}
