/*
 * Click handler for the pay button in the scan dialog. For accountType 1 or 2 it checks the
 * network and the received amount, clears isSaveRequested and returns on any failure, then queries
 * state or shows the payment popup. The scan dialog is dismissed only when no check fails.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;

class PayClickListener implements View.OnClickListener {
    final SaleAddActivity activity;

    PayClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.accountType.equals("1") || activity.accountType.equals("2")){
            if(!JoyinWiseApplication.isOnline()){
                activity.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
                activity.isSaveRequested = false;
                return;
            }
            //扫码支付最低金额为0.01
            if(FormatUtil.parseDoubleSafe(activity.actualAmtEdit.getText()) <= 0){
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "结算账户为微信/支付宝时,实收金额必须大于零.",
                        Toast.LENGTH_LONG);
                activity.isSaveRequested = false;
                return;
            }else if(activity.actualAmtEdit.getText().startsWith("0.00")){
                activity.alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
                activity.isSaveRequested = false;
                return;
            }
            // A HasPayRecore preference of true skips the popup; when the key is absent it counts
            // as false.
            if(activity.payPrefs.getBoolean("HasPayRecore",false))	{
                activity.querySOBState();
            } else {

                activity.showPaymentPopup();
            }
        }else{
            activity.querySOBState();
        }

        activity.scanDialog.dismiss();
    }
}
