/*
 * Builds a list of pad buttons that callers show themselves. Callers queue items with addButton,
 * then call setup or setupForLogin to inflate control_contentpad, and each returns the root view.
 * Every queued item becomes an inflated row whose button takes its label, text colour and listener
 * from the item, and whose row background comes from it too. hidden hides that root on the UI
 * thread. setOutsideTouchEnable wires clicks on the root layout to hidden. The pad view itself
 * lays out and draws nothing.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ContentPad extends View {

	private Context context = null;
	/**
	 * Each entry is {label, background drawable id, click listener, colour resource id}. addButton
	 * creates entries, and both setup methods read them by index and parse the ids back from their
	 * strings.
	 */
	private List<Object[]> itemList = new ArrayList<Object[]>();
	private List<View> btnViewList;
	private View rootView;
	private LinearLayout rootLayout;

	public ContentPad(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	/**
	 * Replaces rootView with a plain inflation of the given layout. It adds no buttons and does
	 * not set rootLayout or btnViewList.
	 */
	public View setupForLayout(int id) {
		rootView = LayoutInflater.from(this.context).inflate(id, null);

		return rootView;
	}

	public View setup() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.control_contentpad, null);
		LinearLayout btnList = (LinearLayout) rootView.findViewById(R.id.btn_list);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.contentpadrootlayout);
		btnViewList = new ArrayList<View>();
		
		for (int i = 0; i < itemList.size(); i++) {
			Object[] item = itemList.get(i);
			View view;
			// Only when the last item's label is exactly "取消" does it use the cancel-item layout.
			// A matching label anywhere else gets the normal item layout.
			if(i == itemList.size()-1 && item[0].toString().equals("取消")){
				view = inflater.inflate(R.layout.control_contentpad_cancel_item, null);
			}else{
				view = inflater.inflate(R.layout.control_contentpad_item, null);
			}
			Button btn = (Button) view.findViewById(R.id.contentpad_btn);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.contentpad_item);
			// Lets the row's background show pressed and other states taken from its button.
			ll.setAddStatesFromChildren(true);
			btn.setText(item[0].toString());
			btn.setTextColor(this.context.getResources().getColor(Integer.parseInt(item[3].toString())));
			ll.setBackgroundResource(Integer.parseInt(item[1].toString()));
			btn.setOnClickListener((View.OnClickListener) item[2]);
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(16);
			btnList.addView(view); // 动态添加到父控件上面
			btnViewList.add(view);
		}
		return rootView;
	}
	/**
	 * Same as setup, except every row uses the normal item layout and gets a line_top separator
	 * after it. btnViewList holds only the rows, not the separators.
	 */
	public View setupForLogin() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.control_contentpad, null);
		LinearLayout btnList = (LinearLayout) rootView.findViewById(R.id.btn_list);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.contentpadrootlayout);
		btnViewList = new ArrayList<View>();

		for (Object[] item : itemList) {
			View view = inflater.inflate(R.layout.control_contentpad_item, null);
			Button btn = (Button) view.findViewById(R.id.contentpad_btn);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.contentpad_item);
			ll.setAddStatesFromChildren(true);
			btn.setText(item[0].toString());
			btn.setTextColor(this.context.getResources().getColor(Integer.parseInt(item[3].toString())));
			ll.setBackgroundResource(Integer.parseInt(item[1].toString()));
			btn.setOnClickListener((View.OnClickListener) item[2]);
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(16);
			//view底部加入下划线
			btnList.addView(view); // 动态添加到父控件上面
			View v = inflater.inflate(R.layout.line_top, null);
			btnList.addView(v);

			btnViewList.add(view);
		}
		return rootView;
	}

	/**
	 * 添加button
	 * 
	 * @param label
	 * @param icon
	 * @param listener
	 * @param color
	 */
	public void addButton(String label, int icon, OnClickListener listener,int color) {
		// A white text colour is swapped for dimgray; any other colour resource passes through
		// unchanged.
		color = (color == R.color.white)?R.color.dimgray:color;
		Object[] newItem = { label, R.drawable.all_button_press_bg, listener,color };
		itemList.add(newItem);

	}

	/**
	 * 关闭
	 */
	public void hidden() {

		// Does nothing before setup has built rootView. The cast assumes the context is an
		// Activity, so it can post the hide to the UI thread.
		if (this.context != null && rootView != null) {
			((Activity) this.context).runOnUiThread(() -> {
				hideView();
			});

		}
	}
	
	private void hideView() {
		rootView.setVisibility(View.GONE);
	}

	/**
	 * 外部点击设置
	 */
	public void setOutsideTouchEnable(boolean enable) {
		// Passing false returns early, so it does not remove a listener set by an earlier true
		// call.
		if (!enable) {
			return;
		}
		// rootLayout exists only after setup or setupForLogin, so calling this earlier registers
		// nothing.
		if (rootLayout != null) {
			rootLayout.setOnClickListener((v) -> {
				onOutsideClick(v);
			});
		}
	}

	private void onOutsideClick(View v) {
		hidden();
	}
	
	/**
	 * Null until setup or setupForLogin runs; each of those calls replaces the list.
	 */
	public List<View> getBtnViewList() {
		return btnViewList;
	}

}
