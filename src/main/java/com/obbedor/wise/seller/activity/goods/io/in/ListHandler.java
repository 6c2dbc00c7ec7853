package com.obbedor.wise.seller.activity.goods.io.in;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * Turns message 10 into loading the next list page, the same as DetailHandler.
 */
class ListHandler extends Handler {
    final IOInListActivity activity;

    ListHandler(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10: {
                // Paging is held back while the help page is open.
                if (!BaseActivity.IsOpenHelpPage)
                    activity.nextPage();
                break;
            }
        }
    }
}
