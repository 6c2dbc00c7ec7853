/*
 * Click listener that ignores every click; the RegisterActivity it holds is never used.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
			final RegisterActivity activity;
			EmptyClickListener(RegisterActivity a){
				activity = a;
			}
			public void onClick(View v)	{}
		}
