/*
 * Does nothing on click; PhoneTitleWatcher installs it on the next button while the code field is
 * invalid.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class PhoneNoOpClickListener implements View.OnClickListener {
				final RegisterPhoneActivity activity;
				PhoneNoOpClickListener(RegisterPhoneActivity a){
					activity = a;
				}
				public void onClick(View v)
				{}
			}
