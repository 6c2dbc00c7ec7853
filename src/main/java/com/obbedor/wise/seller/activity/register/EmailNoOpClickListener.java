/*
 * Swallows clicks; EmailTitleWatcher installs it on the title button while the verification code
 * is invalid.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class EmailNoOpClickListener implements View.OnClickListener {
				final EmailTitleWatcher watcher;
				EmailNoOpClickListener(EmailTitleWatcher w){
					watcher = w;
				}
				public void onClick(View v)
				{}
			}
