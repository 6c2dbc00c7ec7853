/*
 * Shows the host activity's alert with a fixed Chinese text that explains how sales gross profit
 * is summed and why negative stock can skew cost.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class GrossProfitTipClickListener implements View.OnClickListener{
    final MainHomeFragment2 fragment;
    GrossProfitTipClickListener(MainHomeFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((MainWithFragmentsActivity)fragment.getActivity()).alert("销售毛利为当期每笔销售的毛利累加值，单笔某商品销售毛利=销售额-成本价×销售量\n负库存出库时，将会导致成本价出现偏差，在WEB端库存状况页面可查看商品的成本明细，若成本出错，您可以根据页面提示进行修正。");
    }
}
