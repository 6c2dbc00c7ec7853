/*
 * Orders bill JSON objects by their busidate value for ReceiveAddActivity, comparing the values as
 * strings.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class BusiDateComparator implements Comparator {
    final ReceiveAddActivity activity;

    BusiDateComparator(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public int compare(Object obj, Object obj2) {
        return compareBusiDate((JSONObject) obj, (JSONObject) obj2);
    }

    public int compareBusiDate(JSONObject jsonObject, JSONObject jsonObject2) {
        String str = "";
        String str2 = "";
        try {
            // The class of the first object's busidate decides how both are read: text is used as
            // it is; otherwise both are cast to Long and turned into decimal strings.
            if (jsonObject.get("busidate").getClass().toString().contains("String")) {
                str = jsonObject.get("busidate").toString();
                str2 = jsonObject2.get("busidate").toString();
            } else {
                str = Long.toString(((Long) jsonObject.get("busidate")).longValue());
                str2 = Long.toString(((Long) jsonObject2.get("busidate")).longValue());
            }
        } catch (JSONException e) {
        }
        // The comparison is lexicographic, so "100" sorts before "99". If a lookup throws
        // JSONException, whatever was read before it is compared against an empty string.
        return str.compareTo(str2);
    }
}
