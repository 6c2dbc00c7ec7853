/*
 * Keeps a deposit amount field within the order total shown in txt_shouldPayAmt. The watcher
 * records the text before each edit, and when the new value breaks the rule it rewrites the field.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class AmountInputWatcher implements TextWatcher {
    final SaleOrderAddForMultiWarehouseActivity activity;
    final FormEditText amountText;
    String previousText;
    AmountInputWatcher(SaleOrderAddForMultiWarehouseActivity activity, FormEditText amountText) {
        this.activity = activity;
        this.amountText = amountText;
        this.previousText = "";}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saved on every change so that onTextChanged can roll back to the last accepted text.
        this.previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text that isValidText rejects is left as typed and is not checked.
        if(FormatUtil.isValidText(s.toString())){
            double inputValue = FormatUtil.parseDoubleSafe(s.toString());
            String shouldPayText = ((FormEditText)activity.findViewById(R.id.txt_shouldPayAmt)).getText();
            double shouldPayValue = FormatUtil.parseDoubleSafe(shouldPayText);

            if(shouldPayValue < 0){
               AndroidUtil.showToast(activity, "总计金额为负值，不能维护订金金额", 1);
               amountText.setText("");
            }else{
                // For example, with a total of 50, a previous text of "40" and a typed "400", 40
                // is within the total, so "40" is restored. If the previous text were "60", "50"
                // would be written instead.
                if(shouldPayValue < inputValue){
                    AndroidUtil.showToast(activity, "订金金额不允许超过总计金额", 1);
                    if(FormatUtil.parseDoubleSafe(previousText) > shouldPayValue)
                        amountText.setText(shouldPayText);
                    else
                        amountText.setText(previousText);

                    // Moves the cursor back to where the rejected edit began.
                    amountText.setInputSelection(start);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
