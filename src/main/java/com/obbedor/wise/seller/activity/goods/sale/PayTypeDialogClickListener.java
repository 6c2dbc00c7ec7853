/*
 * Handles clicks in the sale screen's payment-type popup by view id. Close dismisses
 * selectPaymentPopup and sets the background alpha back to 1. The remember row flips the popup's
 * remember choice. The QR and bar rows require the app to be online, set isBarcodePay, run
 * querySOBState and close the popup. If remember is on, they also record the choice in savePrefs.
 * SettlePayClickListener later reads the "HasPayRecore" flag from there to skip this popup.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

class PayTypeDialogClickListener implements View.OnClickListener {
    PayTypeDialogClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        // Ids other than the four handled cases match no branch, so the click does nothing.
        switch (v.getId()){
            case R.id.iv_close:
                activity.selectPaymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                break;
            case R.id.ll_remember:
                activity.selectPaymentPopup.rememberToggle();
                break;
            case R.id.ll_qr:
                // When offline only the alert is shown: the popup stays open, and neither the flag
                // nor the preferences change.
                if (!JoyinWiseApplication.isOnline()){
                    activity.alert("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38\uff0c\u65e0\u6cd5\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8,\u8bf7\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u6216\u68c0\u67e5\u7f51\u7edc.");
                    return;
                }
                // isBarcodePay must be set before querySOBState, which runs with the chosen type.
                activity.isBarcodePay = false;
                activity.querySOBState();
                // The popup is closed only after querySOBState returns. The remember state is then
                // read from the same popup object.
                activity.selectPaymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                if (activity.selectPaymentPopup.getIsRemember()) {
                    // Two separate commits. PayRecordType is 2 when isBarcodePay is true at this
                    // point and 1 otherwise.
                    activity.savePrefs.edit().putBoolean("HasPayRecore", true).commit();
                    activity.savePrefs.edit().putInt("PayRecordType",
                            activity.isBarcodePay ? 2 : 1).commit();
                }
                break;
            case R.id.ll_bar:
                if (!JoyinWiseApplication.isOnline()){
                    activity.alert("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38\uff0c\u65e0\u6cd5\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8,\u8bf7\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u6216\u68c0\u67e5\u7f51\u7edc.");
                    return;
                }
                // Same steps as ll_qr, with isBarcodePay true, so a remembered choice stores 2
                // unless the query changed the flag.
                activity.isBarcodePay = true;
                activity.querySOBState();
                activity.selectPaymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                if (activity.selectPaymentPopup.getIsRemember()) {
                    activity.savePrefs.edit().putBoolean("HasPayRecore", true).commit();
                    activity.savePrefs.edit().putInt("PayRecordType",
                            activity.isBarcodePay ? 2 : 1).commit();
                }
                break;
        }
    }
}
