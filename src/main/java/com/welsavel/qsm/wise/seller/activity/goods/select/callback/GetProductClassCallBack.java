/*
 * Receives product class data through two overloads, one taking a JSON object and one a JSON
 * array.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GetProductClassCallBack {
    void onLoad(JSONObject jsonObject);

    void onLoad(JSONArray jsonArray);
}
