/*
 * Has one no-argument onLoad method, called when a warehouse state update has finished.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

public interface UpdateWarehouseStateCallBack {
    void onLoad();
}
