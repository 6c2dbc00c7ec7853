/*
 * Passes warehouse permission data back as a raw JSON array through load.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import org.json.JSONArray;

/**
 * 判断是否有仓库权限回调
 */

public interface IsHasWarehousePermCallBack {
    void load(JSONArray jsonArray);
}
