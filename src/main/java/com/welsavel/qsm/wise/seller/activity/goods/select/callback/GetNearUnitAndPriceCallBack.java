/*
 * Returns a price, a chosen unit and the full unit list through onLoad; onNoRecord passes only the
 * unit list, with no price or chosen unit.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.List;

public interface GetNearUnitAndPriceCallBack {
    void onLoad(PriceBean priceBean, UnitBean unitBean, List<UnitBean> allUnitList);

    void onNoRecord(List<UnitBean> unitBeanList);
}
