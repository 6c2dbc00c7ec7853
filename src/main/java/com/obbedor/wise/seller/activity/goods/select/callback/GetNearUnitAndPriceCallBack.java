/*
 * Two-outcome callback: onLoad delivers a price, a unit and a unit list, while onNoRecord delivers
 * only a list of selectable units.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.List;

/**
 * 获取最近一次的单位和单价回调
 */

public interface GetNearUnitAndPriceCallBack {
    void onLoad(PriceBean priceBean, UnitBean unitBean, List<UnitBean> unitBeans);

    void onNoRecord(List<UnitBean> selectUnitList);
}
