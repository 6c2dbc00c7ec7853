/*
 * Handles clicks in ContinuePayActivity's payment-type popup, choosing the branch by the clicked
 * view's id. Close hides the popup and sets the background alpha back to 1. The remember row flips
 * the popup's remember choice. The QR and bar rows first require the app to be online. They then
 * set barCodePay, start the payment, close the popup and, if remember is on, store the choice in
 * sharedPrefs.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

/**
 * The same pay-type dialog for ContinuePayActivity. The chosen button goes to
 * startPayByRecord(false) instead of querySOBState.
 */
class ContinuePayDialogClickListener implements View.OnClickListener {
    ContinuePayDialogClickListener(ContinuePayActivity activity) { this.activity = activity; }
    final ContinuePayActivity activity;

    @Override
    public void onClick(View v) {
        // Ids other than the four handled cases match no branch, so the click does nothing.
        switch (v.getId()){
            case R.id.iv_close:
                activity.paymentPopup.dismiss();
                // Each branch that closes the popup also resets the background alpha to 1 right
                // after dismiss.
                activity.setBackgroundAlpha(1f);
                break;
            case R.id.ll_remember:
                activity.paymentPopup.rememberToggle();
                break;
            case R.id.ll_qr:
                // When offline only the alert is shown: the popup stays open, and neither the flag
                // nor the preferences change.
                if (!JoyinWiseApplication.isOnline()){
                    activity.alert("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38\uff0c\u65e0\u6cd5\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8,\u8bf7\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u6216\u68c0\u67e5\u7f51\u7edc.");
                    return;
                }
                // Set before startPayByRecord so the submit sees the chosen type.
                activity.barCodePay = false;
                // startPayByRecord is called with false in both pay rows, and the popup is
                // dismissed only after it returns.
                activity.startPayByRecord(false);
                activity.paymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                if (activity.paymentPopup.getIsRemember()) {
                    // The flag and the type are written in separate commits. The type is 2 when
                    // barCodePay is true here and 1 otherwise.
                    activity.sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
                    activity.sharedPrefs.edit().putInt("PayRecordType",
                            activity.barCodePay ? 2 : 1).commit();
                }
                break;
            case R.id.ll_bar:
                if (!JoyinWiseApplication.isOnline()){
                    activity.alert("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38\uff0c\u65e0\u6cd5\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8,\u8bf7\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u6216\u68c0\u67e5\u7f51\u7edc.");
                    return;
                }
                // Same steps as the QR row but with barCodePay true, so a remembered choice stores
                // PayRecordType 2 unless startPayByRecord changes the flag.
                activity.barCodePay = true;
                activity.startPayByRecord(false);
                activity.paymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                if (activity.paymentPopup.getIsRemember()) {
                    activity.sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
                    activity.sharedPrefs.edit().putInt("PayRecordType",
                            activity.barCodePay ? 2 : 1).commit();
                }
                break;
        }
    }
}
