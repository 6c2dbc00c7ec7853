/*
 * Declares one callback, onCall, which takes no arguments and returns nothing.
 */
package com.obbedor.wise.seller.activity.goods.select.callback;

/**
 * 回调方法最顶类接口
 */

public interface CallBack {
    void onCall();
}
