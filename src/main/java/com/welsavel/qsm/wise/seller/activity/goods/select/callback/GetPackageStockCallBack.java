/*
 * Receives stock quantities as a map from string keys to double values.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import java.util.Map;

public interface GetPackageStockCallBack {
    void onLoad(Map<String, Double> stockMap);
}
