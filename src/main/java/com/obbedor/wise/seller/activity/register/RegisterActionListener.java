/*
 * Forwards each click to the activity's submitRegister, with no checks of its own.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class RegisterActionListener implements View.OnClickListener {
			final RegisterActivity activity;
			RegisterActionListener(RegisterActivity a){
				activity = a;
			}
			public void onClick(View v)
			{
				activity.submitRegister();
			}
		}
