/*
 * Dismisses the activity's download dialog when run, so fileDownDialog must be non-null by then.
 */
package com.obbedor.wise.seller.activity.pyg;

class DialogDismissRunnable implements Runnable {
		final PYGActivity activity;
		DialogDismissRunnable(final PYGActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void run() {
		activity.fileDownDialog.dismiss();
		}
	}
