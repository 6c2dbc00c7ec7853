/*
 * When a dialog is confirmed, drops every row from ReceiveAddActivity.billList whose busiid
 * appears in busiIds, then redraws the list.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * busiIds is a single string in which each busiid is matched only as a whole token, not as a
 * substring. A row with busiid "12" is kept when busiIds holds "123".
 */
class RemoveBusiItemsListener implements android.content.DialogInterface.OnClickListener {
    final ReceiveAddActivity activity;
    final String busiIds;

    RemoveBusiItemsListener(ReceiveAddActivity activity, String busiIds) {
        this.activity = activity;
        this.busiIds = busiIds;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // A new array collects the kept rows and replaces billList only after the loop. A
            // JSONException part way through leaves billList as it was and skips the refresh.
            JSONArray jsonArray = new JSONArray();
            for (int i2 = 0; i2 < this.activity.billList.length(); i2++) {
                JSONObject jsonObject = this.activity.billList.getJSONObject(i2);
                if (!containsId(this.busiIds, jsonObject.getString("busiid"))) {
                    jsonArray.put(jsonObject);
                }
            }
            this.activity.billList = jsonArray;
            this.activity.refreshBillList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty id counts as present, so rows with an empty busiid are removed. A match needs a
     * string edge or a character that is not a letter or digit on both sides. In "12,345", the id
     * "34" is found at index 3 right after the digit '3'. That match is rejected and the search
     * resumes at index 4, giving false.
     */
    static boolean containsId(String ids, String id) {
        if (id.isEmpty()) {
            return true;
        }
        int from = 0;
        int at;
        while ((at = ids.indexOf(id, from)) >= 0) {
            int end = at + id.length();
            boolean startOk = at == 0 || !Character.isLetterOrDigit(ids.charAt(at - 1));
            boolean endOk = end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            from = at + 1;
        }
        return false;
    }
}
