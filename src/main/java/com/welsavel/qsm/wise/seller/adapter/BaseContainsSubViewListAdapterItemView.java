/*
 * Holds a row's View, an int visibility that starts at -1000, and a check flag, all exposed
 * through plain getters and setters with no other behavior.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.view.View;

public class BaseContainsSubViewListAdapterItemView {

	private View view;
	private int visibility = -1000;

	private boolean isCheck = false;

 
	public View getView() {
		return view;
	}
 	public void setView(View view) {
		this.view = view;
	}
 	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean getisCheck() {
		return this.isCheck;
	}

}
