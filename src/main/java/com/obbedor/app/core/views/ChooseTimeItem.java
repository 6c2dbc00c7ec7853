/*
 * One selectable row: a text label, a check-mark image and an optional divider line, built from a
 * layout and the view's XML attributes; ChooseTime toggles it through setChoose and listens for
 * its clicks.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class ChooseTimeItem extends RelativeLayout {

	private boolean chosen = false;

	View.OnClickListener  onClickListener = null;

	TextView labelView = null;

	ImageView chooseStateImg = null;

	private Context context;
	
	private AttributeSet attrs;
	
	public ChooseTimeItem(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ChooseTimeItem(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		this.attrs = attrs;
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(context).inflate(R.layout.choose_time_item, this, true);
		labelView = (TextView)findViewById(R.id.txtLabel);
		chooseStateImg = (ImageView)findViewById(R.id.choose_state_img);

		// Label and divider come from the "label" and "showline" attributes; showline defaults to
		// true when absent.
		String label = StyleableUtil.getString(attrs,"label");

		LinearLayout line = (LinearLayout)findViewById(R.id.line);

		boolean showLine = StyleableUtil.getBoolean(attrs,"showline",true);

		if(showLine){
			line.setVisibility(VISIBLE);
		}else{
			line.setVisibility(GONE);
		}

		this.setDate(label);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

	public boolean isChoose(){
		return  chosen;
	}

	/**
	 * Sets the label text, the same text initView reads from the "label" attribute.
	 */
	public void setDate(String date){
		labelView.setText(date);
	}
	
	/**
	 * Keeps the chosen flag and the check-mark visibility in step, so isChoose matches what is
	 * shown.
	 */
	public void setChoose(boolean state){
		if(state){
			chooseStateImg.setVisibility(VISIBLE);
			chosen = true;
		}else{
			chooseStateImg.setVisibility(GONE);
			chosen = false;
		}
	}

	public interface ChooseCallBack{
		void Choose();
	}
}
