/*
 * Delivers one stock count as a boxed Double rather than a primitive.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

/**
 * 获取单一库存回调
 */

public interface GetStockCallBack {
    void onLoad(Double stockCount);
}
