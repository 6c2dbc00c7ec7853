/*
 * Focus listener that runs a barcode lookup with the text of nameEdit when that field loses focus
 * on MerchandiseSaveActivity. It shares two activity fields: MerchandiseTextLimitWatcher sets
 * barcodeChanged, and this listener reads it along with lastBarcode, then updates both after a
 * query, so the same text is not looked up twice.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;

import org.json.JSONException;

class MerchandiseFocusSaveListener implements View.OnFocusChangeListener {

    private final MerchandiseSaveActivity activity;
    private final EditText nameEdit;
    private final EditText priceEdit;
    private final FormEditText unitEdit;
    private final FormEditText remarkEdit;

    MerchandiseFocusSaveListener(MerchandiseSaveActivity activity, EditText nameEdit, EditText priceEdit,
                          FormEditText unitEdit, FormEditText remarkEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
        this.priceEdit = priceEdit;
        this.unitEdit = unitEdit;
        this.remarkEdit = remarkEdit;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Query only on focus loss, with valid text, a pending change, empty price and remark, a
        // unit that is empty or 无, and text that differs from lastBarcode. For example, entering
        // 123 twice with nothing else filled queries once.
        if (!hasFocus && FormatUtil.isValidText(nameEdit.getText().toString()) &&
                activity.barcodeChanged &&
                FormatUtil.isEmpty(priceEdit.getText().toString()) &&
                (FormatUtil.isEmpty(unitEdit.getText().toString()) ||
                        unitEdit.getText().toString().equals("无")) &&
                FormatUtil.isEmpty(remarkEdit.getText().toString()) &&
                (FormatUtil.isEmpty(activity.lastBarcode) || !activity.lastBarcode.equals(nameEdit.getText().toString()))) {
            // The two fields are updated only if queryProductByBarcode returns without a
            // JSONException, so after a failure the lookup can run again on the next focus loss.
            try {
                activity.saleAndStorageBusiness.queryProductByBarcode(nameEdit.getText().toString());
                activity.lastBarcode = nameEdit.getText().toString();
                activity.barcodeChanged = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
