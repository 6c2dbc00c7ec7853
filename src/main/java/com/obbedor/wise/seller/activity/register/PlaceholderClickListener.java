/*
 * Ignores all clicks; this class never reads the RegisterActivity reference it stores.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class PlaceholderClickListener implements View.OnClickListener {
			final RegisterActivity activity;
			PlaceholderClickListener(RegisterActivity a){
				activity = a;
			}
			public void onClick(View v)
			{}
		}
