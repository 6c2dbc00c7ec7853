/*
 * Validates each edit to ProductScanDialog's price field, stores an accepted value as the dialog's
 * unit price, and recomputes the subtotal field as quantity times price. The dialog's executing
 * flag keeps nested callbacks from running the body again while it writes text. afterTextChanged
 * marks the price as edited so PriceFocusListener2 knows to run the minimum-price check.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;

class PriceTextWatcher implements TextWatcher {
    final ProductScanDialog dialog;
    /**
     * Last text that passed the price check; it is written back into the field when a later edit
     * fails. It starts empty, so a bad first edit clears the field.
     */
    String lastValue;

    PriceTextWatcher(ProductScanDialog scanDialog)
    {
        dialog = scanDialog;
        lastValue = "";
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        LogUtil.error("isExecute", "isExecute===" + dialog.executing);
        if(!dialog.executing)
        {
            // Raised before any field is written. Every exit path below clears it again, because a
            // flag left true would make this watcher skip all later edits.
            dialog.executing = true;

            if(FormatUtil.isEmpty(dialog.priceEdit.getText()))
            {
                dialog.executing = false;
            }
            else
            {
                if(FormatUtil.isSignedDecimal4(dialog.priceEdit.getText().toString()))
                {
                    // Accepted price: it becomes both the restore point and the dialog's unit
                    // price.
                    lastValue = dialog.priceEdit.getText();
                    dialog.unitPrice = lastValue;
                }
                else if(!dialog.priceRestricted || AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3))
                {
                    // Rejects the text only when prices are unrestricted or the user holds FLAG_3.
                    // Otherwise invalid text, such as the "-" placeholder, stays in the field and
                    // unitPrice keeps its previous value.
                    AndroidUtil.showToast(dialog.context, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
                    // Cleared before the restore and the early return, so that the restored text
                    // is handled normally and later edits are not locked out.
                    dialog.executing = false;
                    dialog.priceEdit.setText(lastValue);
                    return;
                }

                dialog.quantity = dialog.countEdit.getText().toString();

                if(FormatUtil.isValidText(dialog.quantity))
                {
                    // For example, quantity "3" and price "2.5" give 7.5, which is passed to
                    // formatAmountRaw as "7.5".
                    double dv = FormatUtil.parseDoubleSafe(dialog.quantity) * FormatUtil.parseDoubleSafe(dialog.unitPrice);
                    dialog.totalAmtEdit.setText(FormatUtil.formatAmountRaw(dv+""));
                }
                else
                {
                    dialog.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                }

                dialog.executing = false;
            }
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {


    }

    public void afterTextChanged(Editable editable)
    {
        dialog.priceChanged = true;
    }
}
