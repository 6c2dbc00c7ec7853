/*
 * Delivers one map of string keys to double package stock values.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import java.util.Map;

/**
 * 获取可售和可配套数回调
 */

public interface GetPackageStockCallBack {
    void onLoad(Map<String, Double> packageStockMap);
}
