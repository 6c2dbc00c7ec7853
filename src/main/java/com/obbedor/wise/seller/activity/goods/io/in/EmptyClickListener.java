/*
 * Click handler whose body does nothing; the activity reference it stores is never read here.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 空点击监听器
 */
class EmptyClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    EmptyClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
