/*
 * Click listener whose onClick does nothing; the RegisterEmailActivity it stores is never read.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class EmailEmptyClickListener implements View.OnClickListener {
			final RegisterEmailActivity activity;
			EmailEmptyClickListener(RegisterEmailActivity a){
				activity = a;
			}
			public void onClick(View v)
			{}
		}
