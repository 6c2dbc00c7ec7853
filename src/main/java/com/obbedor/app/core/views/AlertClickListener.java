/*
 * Click listener that, whatever view was clicked, passes the message given at construction to the
 * alert method of the activity held in BaseActivity.baseAct.
 */
package com.obbedor.app.core.views;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class AlertClickListener implements View.OnClickListener {
    
    AlertClickListener(MenuView aThis, String message) {
    	this.menuView = aThis;
    	this.message = message;
	}

	final MenuView menuView;
    final String message;

	public void onClick(View view) 
	{
		BaseActivity.baseAct.alert(this.message);		
	}
}
