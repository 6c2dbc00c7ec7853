/*
 * A Runnable that performs one decrement step for an AutoRepeatThread. It asks that task's adapter
 * to lower the count in the task's count view, then recolours the plus and minus buttons from the
 * returned count. It recolours the count text only while PdaScanActivity.classNameforpda names
 * SaleAddActivity or TransferAddActivity.
 */
package com.obbedor.wise.seller.adapter;

import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;

class ShortCountUpdater implements Runnable {

    final PdaScanAdapter.AutoRepeatThread refreshTask;

    ShortCountUpdater(PdaScanAdapter.AutoRepeatThread refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        double count = refreshTask.getAdapter().decreaseCount(refreshTask.countTV,refreshTask.dataInfo,refreshTask.position);
        refreshTask.getAdapter().updateButtonColors(refreshTask.addTextView, refreshTask.reduceTextView, count, refreshTask.dataInfo);
        if (SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) || TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            refreshTask.getAdapter().updateCountColor(refreshTask.countTV,count,refreshTask.dataInfo);
        }
    }
}
