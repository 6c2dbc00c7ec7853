/*
 * Click listener that sends any click on its view to the owning activity's goBack method.
 */
package com.obbedor.wise.seller.activity.pyg;

import android.view.View;

class  BackClickListener implements View.OnClickListener {
			final PYGActivity activity;
		BackClickListener(final PYGActivity activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			activity.goBack();
		}
	}
