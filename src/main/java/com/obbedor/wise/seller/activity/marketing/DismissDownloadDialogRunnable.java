/*
 * Runnable that dismisses the activity's download dialog; fileDownDialog must be non-null when it
 * runs.
 */
package com.obbedor.wise.seller.activity.marketing;

class DismissDownloadDialogRunnable implements Runnable {

	final private LittleBiggerActivity activity;

	DismissDownloadDialogRunnable(LittleBiggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.fileDownDialog.dismiss();
	}
}
