/*
 * Click handler that opens the io-in detail screen for one source bill, passing the stored
 * sourceId and sourceType under the list adapter's id and business-type keys.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.IoInListAdapter;

/**
 * 跳转到操作页面监听器
 */
class LaunchActionClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    final String sourceId;
    final String sourceType;

    LaunchActionClickListener(IONotInDetailActivity activity, String sourceId, String sourceType) {
        this.activity = activity;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    @Override
    public void onClick(View arg0) {
        Intent it = new Intent();
        it.putExtra(IoInListAdapter.ioIdKey, sourceId);
        it.putExtra(IoInListAdapter.busiTypeKey, sourceType);
        it.setAction(ActivityClassNames.ioInDetailActivity);
        // Started from the static BaseActivity.baseAct rather than the stored activity, so the
        // launch uses whichever activity that field currently holds.
        BaseActivity.baseAct.startActivity(it);
    }
}
