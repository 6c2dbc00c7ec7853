/*
 * Lets a confirmation dialog resume a paused save through continueSave.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.callback;

public interface SaveDataCallBack {
    void continueSave();
}
