/*
 * Holds one sub view together with a stored visibility and a checked flag.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

public class BaseContainsSubViewListAdapterItemView {

	private View view;
	
	/**
	 * Starts at -1000, which equals none of View's VISIBLE, INVISIBLE or GONE constants, so it
	 * differs from any value those constants set.
	 */
	private int visibility = -1000;
	
	private boolean checked = false;
	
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
	
	public void setIsCheck(boolean bl){
		this.checked = bl;
	}
	
	public boolean getisCheck(){
		return this.checked;
	}

}
