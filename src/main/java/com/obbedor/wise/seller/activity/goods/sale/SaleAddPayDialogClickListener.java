/*
 * Handles taps inside the payment popup. The close button dismisses the popup and restores full
 * background opacity. The QR and barcode rows set isBarPay, call querySOBState and close the
 * popup, and when remember is on they store the choice in payPrefs. The remember row flips that
 * toggle.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

class SaleAddPayDialogClickListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddPayDialogClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                activity.paymentPopup.dismiss();
                // Alpha 1f puts the activity background back to fully opaque once the popup is
                // gone.
                activity.setBackgroundAlpha(1f);
                break;
            case R.id.ll_qr:
                // Both mobile options are refused, with the popup left open, while isOnline
                // is false.
                if (!JoyinWiseApplication.isOnline()) {
                    activity.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
                    return;
                }
                // isBarPay is assigned before querySOBState runs and before the choice is saved,
                // so both see the selected mode.
                activity.isBarPay = false;
                activity.querySOBState();
                activity.paymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                if (activity.paymentPopup.getIsRemember()) {
                    // Each edit() call opens its own editor, so the two values are committed
                    // separately. Once HasPayRecore is true, later pay clicks skip this popup.
                    activity.payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                    // isBarPay was just set to false, so this stores PayRecordType 1 for QR.
                    activity.payPrefs.edit().putInt("PayRecordType", activity.isBarPay ? 2 : 1).commit();
                }
                break;
            case R.id.ll_bar:
                if (!JoyinWiseApplication.isOnline()) {
                    activity.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
                    return;
                }
                activity.isBarPay = true;
                activity.querySOBState();
                activity.paymentPopup.dismiss();
                activity.setBackgroundAlpha(1f);
                if (activity.paymentPopup.getIsRemember()) {
                    activity.payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                    // isBarPay is true on this path, so PayRecordType 2 is stored for barcode.
                    activity.payPrefs.edit().putInt("PayRecordType", activity.isBarPay ? 2 : 1).commit();
                }
                break;
            case R.id.ll_remember:
                activity.paymentPopup.rememberToggle();
                break;
            default:
                break;
        }
    }
}
