package com.obbedor.wise.seller.activity.basedata;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class WarehouseNameTextWatcher implements TextWatcher {
    final WarehouseSaveActivity activity;

    WarehouseNameTextWatcher(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads warehouseNameEdit, not the changed text s. Invalid text is skipped, and any exception is
     * swallowed so typing never breaks.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String warehouseName = activity.warehouseNameEdit.getText().toString();
            if (FormatUtil.isValidText(warehouseName)) {
                FormatUtil.getPinyinInitials(warehouseName);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override public void afterTextChanged(Editable s) {
    }
}
