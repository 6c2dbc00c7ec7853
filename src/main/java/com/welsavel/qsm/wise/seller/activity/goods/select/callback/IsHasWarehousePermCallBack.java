/*
 * Receives a raw JSON array through its single method, which is named load rather than onLoad.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import org.json.JSONArray;

public interface IsHasWarehousePermCallBack {
    void load(JSONArray array);
}
