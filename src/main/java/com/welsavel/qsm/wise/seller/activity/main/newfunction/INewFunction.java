/*
 * Callback hooks for the main screen. The new-feature dialog calls showMobilePay and then
 * setOnlineStoreDialog when it is dismissed.
 */
package com.welsavel.qsm.wise.seller.activity.main.newfunction;

public interface INewFunction {


	void firstLogin();

	void setOnlineStoreDialog();

	void showMobilePay();

	void showNotification();
	
}
