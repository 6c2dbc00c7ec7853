/*
 * Builds a vertical pad of buttons from items registered with addItem, and hides it on request.
 * Callers must add every item before buildView, which reads the list once while inflating; each
 * later buildView call inflates a fresh content view with every item added so far. hideView does
 * nothing until buildView has run, then casts the context to Activity and posts ContentPadHideTask
 * to the UI thread.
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

public class ContentPadView extends View {
	private Context context = null;
	/**
	 * 用户要添加的数据
	 * 每项为 {文字, 背景资源ID, 点击监听, 文字颜色资源ID}
	 */
	private List items = new ArrayList();
	/**
	 * Set by buildView and read by ContentPadHideTask, so it stays package-visible; null until
	 * buildView runs.
	 */
	View contentView;
	public ContentPadView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
	
	/**
	 * 生成界面
	 */
	public View buildView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.control_contentpad, null);
		LinearLayout btn_list = (LinearLayout) contentView.findViewById(R.id.btn_list);
		int i=0;
		for(Object[] item : (List<Object[]>)items){
			View v = inflater.inflate(R.layout.control_contentpad_item, null);
			Button item_btn = (Button) v.findViewById(R.id.contentpad_btn);
			LinearLayout item_layout = (LinearLayout) v.findViewById(R.id.contentpad_item);
			item_layout.setAddStatesFromChildren(true);
			item_btn.setText(item[0].toString());
			// Slots 1 and 3 hold boxed ints, so toString then parseInt turns them back into
			// resource IDs.
			item_btn.setTextColor(context.getResources().getColor(Integer.parseInt(item[3].toString())));
			item_layout.setBackgroundResource(Integer.parseInt(item[1].toString()));
			item_btn.setOnClickListener((OnClickListener) item[2]);
			item_btn.setGravity(Gravity.CENTER);
			item_btn.setTextSize(16);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first item gets margins 16 top and 8 bottom, the last 30 and 24, and others 8
			// and 8; with three items that gives 16/8, 8/8, 30/24. A lone item matches i == 0
			// first, so it gets the first-item margins.
			if(i == 0)
				lp.setMargins(20,16,20,8);
			else if(items.size() ==  i+1)
				lp.setMargins(20,30,20,24);
			else
				lp.setMargins(20,8,20,8);
			
			i++;
			item_layout.setLayoutParams(lp);
			
			btn_list.addView(v);
		}
		
		return contentView;
	}
	
	/**
	 * 添加项
	 */
	public void addItem(String text,int bgID,OnClickListener listener,int textColorID){
		// Slot order must match what buildView reads: text, background ID, listener, text color
		// ID.
		Object[] item = new Object[4];
		item[0] = text;
		item[1] = bgID;
		item[2] = listener;
		item[3] = textColorID;
		items.add(item);
	}
	
	/**
	 * 隐藏界面
	 */
	public void hideView(){
		if(context != null && contentView != null){
			((Activity)context).runOnUiThread(new ContentPadHideTask(this));
		}
	}
}
