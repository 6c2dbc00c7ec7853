/*
 * Dialog handler that drops the shared per-merchandise SN array before leaving the add screen.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * 清除SN并退出监听器
 */
class ClearSnAndExitListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    final boolean reload;

    ClearSnAndExitListener(IOInAddActivity activity, boolean reload) {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.snJSONArrayPerMerchandise = null;
        // With reload set, exitPage handles leaving; otherwise the static product list is emptied
        // before finishing, so no rows remain in it afterwards.
        if(reload){
            activity.exitPage();
        }else{
            IOInAddActivity.listData.clear();
            activity.finish();
        }
    }
}
