package com.obbedor.wise.seller.adapter;

import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;

/**
 * Runs on the UI thread once per hold tick. It increments, recolors both buttons from the returned
 * count, and for sale-add and transfer-add recolors the count against stock.
 */
class PlusCountUpdater implements Runnable {

    final PdaScanAdapter.RefreshThread refreshTask;

    PlusCountUpdater(PdaScanAdapter.RefreshThread refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        double count = refreshTask.getAdapter().incrementCount(refreshTask.countView, refreshTask.map, refreshTask.position);
        refreshTask.getAdapter().applyButtonColors(refreshTask.addBtnTxt, refreshTask.shortBtnTxt, count, refreshTask.map);
        if (SaleAddActivity.class.getName().equals(PdaScanActivity.callerClass) || TransferAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            refreshTask.getAdapter().applyCountColor(refreshTask.countView,count, refreshTask.map);
        }
    }
}
