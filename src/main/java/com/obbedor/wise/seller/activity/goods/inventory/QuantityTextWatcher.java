/*
 * Watches countEdit on the product edit screen. After each change it copies the text into
 * realCount if FormatUtil.isSignedDecimal2 accepts it or the text is just "-"; otherwise it shows
 * a toast and keeps the old realCount.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class QuantityTextWatcher implements TextWatcher{
    final InventoryProductEditActivity activity;

    QuantityTextWatcher(InventoryProductEditActivity paramInventoryProductEditActivity)
    {
        activity = paramInventoryProductEditActivity;
    }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!activity.inputLocked){
            // inputLocked guards against re-entry while a check runs and is reset before each
            // return.
            activity.inputLocked = true;
            // An empty field is neither copied nor warned about, so realCount keeps its last
            // value.
            if(FormatUtil.isEmpty(activity.countEdit.getText().toString()))
            {
                activity.inputLocked = false;
                return;
            }
            
            if(FormatUtil.isSignedDecimal2(activity.countEdit.getText().toString())||"-".equals(activity.countEdit.getText().toString()))
            {
                activity.realCount = activity.countEdit.getText().toString();
            }
            else
            {
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）",1);
            }
            activity.inputLocked = false;
        }
    }

    public void afterTextChanged(Editable s) {}
}
