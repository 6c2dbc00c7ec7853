package com.obbedor.wise.seller.activity.register;

import android.view.View;

class PhoneSubmitClickListener implements View.OnClickListener {
				final PhoneTitleWatcher watcher;
				PhoneSubmitClickListener(PhoneTitleWatcher w){
					watcher = w;
				}
				public void onClick(View v)
				{
					// The length check and the duplicate-submit guard both run inside
					// submitVeriCode.
					watcher.activity.submitVeriCode();
				}
			}
