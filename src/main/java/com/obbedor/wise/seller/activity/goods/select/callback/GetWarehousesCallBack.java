/*
 * Single-method callback that hands a loaded list of warehouse beans back to its caller.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;

import java.util.List;

/**
 * 获取仓库列表回调
 */

public interface GetWarehousesCallBack {
    void onLoad(List<WarehouseBean> warehouseBeans);
}
