/*
 * A selectable print option row: a name label plus a check image. setNameSelected updates the
 * image and a flag together, and callers read that flag back with getIsSelected and the label with
 * getText.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class PrintItemSelectView extends RelativeLayout {
	private Context context = null;
	private TextView nameView = null;
	private ImageView  selectImage = null;
	/**
	 * Starts false and changes only through setNameSelected. The image's starting visibility comes
	 * from the layout, not from this flag.
	 */
	private boolean selected = false;
	public PrintItemSelectView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.print_select_item, this,true);
		nameView = (TextView)findViewById(R.id.name);
		this.selectImage = (ImageView)findViewById(R.id.select_img);
	}
	
	
	public void setLabel(String label){
		nameView.setText(label);
		
	}
	
	public void setNameSelected(boolean isSelected)
	{
		// INVISIBLE keeps the image's space so the label does not move.
		if(isSelected)
			this.selectImage.setVisibility(View.VISIBLE);
		else
			this.selectImage.setVisibility(View.INVISIBLE);
		
		selected = isSelected;
	}
	
	public boolean getIsSelected(){
		return selected;
	}
	
	public String getText(){
		return nameView.getText().toString();
	}
}
