package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/**
 * Text watcher on PurchasedProductEditActivity's quantity edit field.
 *
 * On change: validate the quantity, update buyCount and total amount in real time,
 * then updateShortButtonState().
 */
class PurchasedProductEditQuantityTextWatcher implements TextWatcher {

    final PurchasedProductEditActivity activity;

    PurchasedProductEditQuantityTextWatcher(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!activity.isUpdating){
            activity.isUpdating = true;
            if(FormatUtil.isEmpty(activity.countEdit.getText().toString())){
                activity.isUpdating = false;
                activity.updateShortButton();
                return;
            }
            // An invalid quantity shows a toast but keeps the previous buyCount.
            if(!FormatUtil.isSignedDecimal2(activity.countEdit.getText().toString())){
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            }else{
                activity.buyCount = activity.countEdit.getText().toString();
            }

            // buyPrice is re-read from the price field on every quantity change. This replaces any
            // value the price watcher kept.
            activity.buyPrice = activity.priceEdit.getText();
            if(FormatUtil.isValidText(activity.buyPrice)){
                double buycount =FormatUtil.parseDoubleSafe(activity.buyCount);
                double buyprice =FormatUtil.parseDoubleSafe(activity.buyPrice);
                // Example: quantity 4, price 1.25 and rate 6 give a total of 5.0 and a tax of 0.3.
                double totalAmt = buycount*buyprice;
                activity.totalAmountEdit.setText(FormatUtil.formatAmountRaw(""+totalAmt));
                activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw(""+totalAmt*FormatUtil.parseDoubleSafe(activity.taxRate)/100));
            }else{
                // With no valid price, the total and the tax are both set to 0.00.
                activity.totalAmountEdit.setText("0.00");
                activity.taxAmountEdit.setText(activity.totalAmountEdit.getText().toString());
            }
            activity.isUpdating = false;
        }
        // This sits outside the guard, so it also runs when another watcher's setText changes the
        // quantity. An empty quantity returns early and calls it before returning.
        activity.updateShortButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
