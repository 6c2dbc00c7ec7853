/*
 * Confirm handler that deletes one unit from the list. The row position captured when the dialog
 * was built picks an entry in listData_one, and that entry's PARAM_UnitId value goes as a string
 * to saleAndStorageBusiness.removeUnit.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.UnitListAdapter;

import java.util.Map;

import org.json.JSONException;

class UnitDeleteConfirmListener implements DialogInterface.OnClickListener {
    final UnitListActivity activity;

    /**
     * This index is fixed when the dialog is built, so listData_one must still hold that row when
     * the click comes.
     */
    private final int position;

    UnitDeleteConfirmListener(UnitListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // position indexes listData_one as it stands at click time. The id comes from that row's
        // map.
        String id = String.valueOf(((Map) activity.listData_one.get(position)).get(UnitListAdapter.PARAM_UnitId));

        try {
            activity.saleAndStorageBusiness.removeUnit(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
