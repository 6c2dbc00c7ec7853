/*
 * Dialog button listener that keeps a BaseActivityHandler reference and takes no action of its own
 * when a button is clicked.
 */
package com.obbedor.app.core.handler;

import android.content.DialogInterface;

class NoPermissionClickListener implements DialogInterface.OnClickListener{
	final BaseActivityHandler handler;
	 NoPermissionClickListener(BaseActivityHandler handler)
	  {
	    this.handler = handler;
	  } 
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
