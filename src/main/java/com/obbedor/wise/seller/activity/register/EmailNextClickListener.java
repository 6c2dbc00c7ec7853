/*
 * Forwards a click to submitVeriCode on the activity, which it reaches through the
 * EmailTitleWatcher that installs it while the entered code is valid.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class EmailNextClickListener implements View.OnClickListener {
				final EmailTitleWatcher watcher;
				EmailNextClickListener(EmailTitleWatcher w){
					watcher = w;
				}
				public void onClick(View v)
				{
					watcher.activity.submitVeriCode();
				}
			}
