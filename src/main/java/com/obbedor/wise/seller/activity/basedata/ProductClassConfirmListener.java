/*
 * Confirm handler for class deletion in ProductClassActivity. It removes the class whose id is in
 * editClassId at click time, a field that ProductClassLongClickListener sets.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * ProductClassActivity: 删除操作二次确认"确定"点击监听（调用 business.removeProductClass）。
 */
class ProductClassConfirmListener implements DialogInterface.OnClickListener {

    private final ProductClassActivity activity;

    ProductClassConfirmListener(ProductClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A JSONException from removeProductClass is only printed; no message is shown and nothing
        // is retried.
        try {
            activity.business.removeProductClass(activity.editClassId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
