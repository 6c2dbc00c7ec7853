/*
 * Passes a loaded list of WarehouseBean entries back to the caller through onLoad.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;

public interface GetWarehousesCallBack {
    void onLoad(List<WarehouseBean> warehouseBeanList);
}
