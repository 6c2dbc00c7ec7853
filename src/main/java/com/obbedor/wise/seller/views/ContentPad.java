/*
 * Builds a panel that lists buttons and returns it for the caller to attach. addButton queues an
 * entry for each button. setup or setupForLogin then inflates control_contentpad and adds one
 * inflated item per queued entry, in insertion order. addButton calls must therefore come before
 * setup. setOutsideTouchEnable needs the rootLayout that setup assigns, and hidden does nothing
 * until padView exists. hidden sets the panel to GONE on the UI thread.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ContentPad extends View{

	private Context context = null;
	
	private LinearLayout rootLayout;
	
	/**
	 * Each entry holds, at index 0, the button text; 1, a drawable resource id for the item
	 * background; 2, the click listener; 3, a colour resource id for the text.
	 */
	private List<Object[]> items = new ArrayList<Object[]>();
	
	private View padView;
	
	/**
	 * Replaced by a new list on every setup call and null before the first one. It holds the
	 * inflated item views, not the Button widgets.
	 */
	private List<View> btnViewList;
	
	public ContentPad(Context context) {
		super(context);

		this.context = context;
	}
	
	public View setup(){

		LayoutInflater factory = LayoutInflater.from(context);

		// Inflated with no parent, so the returned view must be added to a hierarchy by the
		// caller.
		padView = factory.inflate(R.layout.control_contentpad, null);
		
		LinearLayout rootLayout2 = (LinearLayout)padView.findViewById(R.id.btn_list);
		
		rootLayout = (LinearLayout)padView.findViewById(R.id.contentpadrootlayout);
		
		btnViewList = new ArrayList<View>();
		
		for(int i=0;i<items.size();i++)
		{
			Object[] contentpadItem = items.get(i);
			View buttonView;
			// The cancel layout is used only when the last entry's text is "取消". Example: entries
			// [A, 取消] give a normal item then a cancel item, while [取消, A] gives two normal items.
			if(i==(items.size()-1) && 
					contentpadItem[0].toString().equals("取消")){
				
			    buttonView = factory.inflate(R.layout.control_contentpad_cancel_item, null);
			}else{ 
			    buttonView = factory.inflate(R.layout.control_contentpad_item, null);
			}
		    Button button = (Button)buttonView.findViewById(R.id.contentpad_btn);
		    
		    LinearLayout contentLayout = (LinearLayout)buttonView.findViewById(R.id.contentpad_item);
		    // The wrapping layout takes its pressed state from its children, so its press
		    // background reacts when the button is touched.
		    contentLayout.setAddStatesFromChildren(true);
			button.setText(contentpadItem[0].toString());
			// Resource ids are stored as Integer objects in the Object array and recovered through
			// toString and parseInt.
			button.setTextColor(context.getResources().getColor(Integer.parseInt(contentpadItem[3].toString())));
			contentLayout.setBackgroundResource(Integer.parseInt(contentpadItem[1].toString()));
			button.setOnClickListener((OnClickListener)contentpadItem[2]);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(16);
			rootLayout2.addView(buttonView);
			
			btnViewList.add(buttonView);
		}

		return padView;
	}
	/**
	 * Builds the same panel as setup, but it always uses the normal item layout and adds a
	 * line_top divider after every item, including the last.
	 */
	public View setupForLogin(){

		LayoutInflater factory = LayoutInflater.from(context);

		padView = factory.inflate(R.layout.control_contentpad, null);
		
		LinearLayout rootLayout2 = (LinearLayout)padView.findViewById(R.id.btn_list);
		
		rootLayout = (LinearLayout)padView.findViewById(R.id.contentpadrootlayout);
		
		btnViewList = new ArrayList<View>();
		
		for(Object[] contentpadItem : items)
		{
		    View buttonView = factory.inflate(R.layout.control_contentpad_item, null);
		    Button button = (Button)buttonView.findViewById(R.id.contentpad_btn);
		    
		    LinearLayout contentLayout = (LinearLayout)buttonView.findViewById(R.id.contentpad_item);
		    contentLayout.setAddStatesFromChildren(true);
			button.setText(contentpadItem[0].toString());
			button.setTextColor(context.getResources().getColor(Integer.parseInt(contentpadItem[3].toString())));
			contentLayout.setBackgroundResource(Integer.parseInt(contentpadItem[1].toString()));
			button.setOnClickListener((OnClickListener)contentpadItem[2]);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(16);
			rootLayout2.addView(buttonView);
			rootLayout2.addView(factory.inflate(R.layout.line_top, null));
			
			btnViewList.add(buttonView);
		}
		return padView;
	}

	public void addButton(String btnText,int btnBg, OnClickListener listener,int color){
		// A white text colour is swapped for dimgray. btnBg is not stored, and every entry gets
		// all_button_press_bg as its background.
		if(color == R.color.white)
			color = R.color.dimgray;
		Object[] contentpadItem = new Object[]{btnText,R.drawable.all_button_press_bg,listener,color};
		items.add(contentpadItem);
	}


	/**
	 * Left empty; this View has no children of its own to place, since the panel is the separately
	 * returned padView.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	public void hidden() {
		// context is cast to Activity, so the pad must be built with an Activity context.
		if(context != null && padView != null){
			((Activity)context).runOnUiThread(new Runnable() {
	            public void run() {
	            	padView.setVisibility(View.GONE);
	            }
	        });
		}
	}
	
	public void setOutsideTouchEnable(boolean ok){
		// Passing false registers nothing and leaves any listener set by an earlier true call in
		// place. Called before setup, rootLayout is null and nothing happens.
		if(ok){
			if(rootLayout != null)
				rootLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss(view);
					}
				});
		}
	}
	
	final void dismiss(View arg0) {
		this.hidden();
	}

	public List<View> getBtnViewList() {
		return btnViewList;
	}

}
