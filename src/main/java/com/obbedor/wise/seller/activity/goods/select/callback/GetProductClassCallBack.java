/*
 * Hands loaded product class data back as a raw JSON array.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import org.json.JSONArray;

/**
 * 获取分类列表回调
 */

public interface GetProductClassCallBack {
    void onLoad(JSONArray jsonArray);
}
