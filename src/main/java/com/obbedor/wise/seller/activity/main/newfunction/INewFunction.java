/*
 * Callback contract a host screen implements for NewFunctionUtil's dialog.
 */
package com.obbedor.wise.seller.activity.main.newfunction;

public interface INewFunction {
	public void setOnlineStoreDialog();
	public void showMobilePay();
	public void firstLogin();
	public void showNotification();
}
