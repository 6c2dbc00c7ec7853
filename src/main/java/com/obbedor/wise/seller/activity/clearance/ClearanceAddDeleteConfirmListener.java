/*
 * Removes every row whose busiid matches one of the given ids from both bill lists of the add
 * screen, then redraws each list. Kept rows stay in their order because each list is copied into a
 * new array without the matches. The activity's field is then swapped for that new array.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClearanceAddDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ClearanceAddActivity activity;
    private final String[] busiIds;

    ClearanceAddDeleteConfirmListener(ClearanceAddActivity activity, String[] busiIds) {
        this.activity = activity;
        this.busiIds = busiIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            for (String busiId : busiIds) {
                JSONArray tempList = new JSONArray();
                JSONObject item;

                for (int i = 0; i < activity.oneBillList.length(); i++) {
                    item = activity.oneBillList.getJSONObject(i);
                    // A row without busiid makes getString throw, which stops the whole loop.
                    // Lists already swapped for earlier ids stay changed, and each list is redrawn
                    // once per id.
                    if (!item.getString("busiid").equals(busiId)) {
                        tempList.put(item);
                    }
                }

                activity.oneBillList = tempList;

                activity.fillOneBillList();

                tempList = new JSONArray();
                for (int i = 0; i < activity.twoBillList.length(); i++) {
                    item = activity.twoBillList.getJSONObject(i);
                    if (!item.getString("busiid").equals(busiId)) {
                        tempList.put(item);
                    }
                }

                activity.twoBillList = tempList;

                activity.fillTwoBillList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
