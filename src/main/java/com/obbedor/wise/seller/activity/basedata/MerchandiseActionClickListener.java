/*
 * Context-pad button handler for one merchandise row: it calls topMerchandise when built with
 * isDelete true and cancleTopMerchandise otherwise, passing the stored id, then closes the pad.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import org.json.JSONException;

class MerchandiseActionClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;
    final boolean isDelete;
    final String merchandiseId;

    MerchandiseActionClickListener(MerchandiseListActivity activity, boolean isDelete, String merchandiseId) {
        this.activity = activity;
        this.isDelete = isDelete;
        this.merchandiseId = merchandiseId;
    }

    @Override
    public void onClick(View v) {
        try {
            if (isDelete)
                activity.saleAndStorageBusiness
                        .topMerchandise(merchandiseId);
            else
                activity.saleAndStorageBusiness
                        .cancleTopMerchandise(merchandiseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These lines run after the try, so the pad is hidden and contextPadShowing reset even
        // when the business call throws a JSONException.
        activity.contextPad.hidden();
        activity.contextPadShowing = false;
    }
}
