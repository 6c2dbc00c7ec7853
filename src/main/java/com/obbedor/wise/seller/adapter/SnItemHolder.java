/*
 * Holds per-row state for the serial-number lists: the inflated row view and a remembered remark
 * visibility that the expand listeners read and write.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

public class SnItemHolder {
    private View view;
	/**
	 * -1000 equals neither View.VISIBLE nor View.GONE, so a row never toggled counts as collapsed
	 * and its first click expands it.
	 */
	private int visibility = -1000;
    private boolean expanded = false;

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

    public void setExpanded(boolean b) {
        this.expanded = b;
    }
    public boolean isExpanded(){
        return expanded;
    }

}
