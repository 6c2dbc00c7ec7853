/*
 * Signals through a no-argument onLoad, which carries no result data.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

/**
 * 更新仓库状态回调
 */

public interface UpdateWarehouseStateCallBack {
    void onLoad();
}
