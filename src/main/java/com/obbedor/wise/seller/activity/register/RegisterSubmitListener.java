/*
 * Passes each click to the activity's requestVeriCode and does nothing else.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class RegisterSubmitListener implements View.OnClickListener {
			final RegisterActivity activity;
			RegisterSubmitListener(RegisterActivity a){
				activity = a;
			}
			public void onClick(View v)
			{
				activity.requestVeriCode();
			}
		}
