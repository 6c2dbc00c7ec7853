/*
 * Passes a loaded list of UnitBean entries back to the caller through onLoad.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.List;

public interface GetUnitsCallBack {
    void onLoad(List<UnitBean> unitBeanList);
}
