/*
 * Dialog button handler that re-runs the detail query by passing the literal "1" and the
 * activity's current ioId to ioBusiness.queryIOInDetail; a JSONException is printed and nothing
 * else happens.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import org.json.JSONException;

class DetailRetryListener implements DialogInterface.OnClickListener {
    final IOInDetailActivity activity;

    DetailRetryListener(IOInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.ioBusiness.queryIOInDetail("1", activity.ioId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
