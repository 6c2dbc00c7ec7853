/*
 * Dialog button listener behind the quick unlock offer of TransferDetailEditClickListener: it
 * reads the out and in warehouse lock flags from that listener's activity and asks the storage
 * business to unlock whichever are locked, with one call when at least one is locked.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class UnlockWarehouseListener implements DialogInterface.OnClickListener {
        final TransferDetailEditClickListener listener;

        UnlockWarehouseListener(TransferDetailEditClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JSONObject w = new JSONObject();
                JSONObject w2 = new JSONObject();
                // With both locked, two entries with IsLocked "0" are appended to the activity's
                // lockStates array and the whole array is sent; JSONArray.put appends, so entries
                // already present are sent too.
                if (this.listener.activity.outLocked.equals("1") && this.listener.activity.inLocked.equals("1")) {
                    w.put("WarehouseId", this.listener.activity.outWarehouseId);
                    w.put("WarehouseName", this.listener.activity.outWarehouseName);
                    w.put("IsLocked", "0");
                    w2.put("WarehouseId", this.listener.activity.inWarehouseId);
                    w2.put("WarehouseName", this.listener.activity.inWarehouseName);
                    w2.put("IsLocked", "0");
                    this.listener.activity.lockStates.put(w);
                    this.listener.activity.lockStates.put(w2);
                    this.listener.activity.storageBusiness.updateWarehouseLockState(this.listener.activity.lockStates);
                } else if (this.listener.activity.outLocked.equals("1")) {
                    // A single locked warehouse uses the per-warehouse overload with false; if
                    // neither flag is "1" nothing is sent.
                    this.listener.activity.storageBusiness.updateWarehouseLockState(this.listener.activity.outWarehouseId, this.listener.activity.outWarehouseName, false);
                } else if (this.listener.activity.inLocked.equals("1")) {
                    this.listener.activity.storageBusiness.updateWarehouseLockState(this.listener.activity.inWarehouseId, this.listener.activity.inWarehouseName, false);
                }

            } catch (JSONException e) {
                // A JSONException from building or sending the update is only printed; nothing is
                // retried.
                e.printStackTrace();
            }
        }
    }
