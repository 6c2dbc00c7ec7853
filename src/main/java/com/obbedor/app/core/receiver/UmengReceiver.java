/*
 * Handles a broadcast carrying a numeric "type" extra and posts the same sticky red-dot events
 * that MiReceiver posts while the app is in the foreground. Types 1, 2, 3, 6 and 9 each post a
 * general dot and then a screen-specific dot; other types post nothing.
 */
package com.obbedor.app.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbedor.wise.seller.event.ShowRedDotEvent;

import org.greenrobot.eventbus.EventBus;

public class UmengReceiver extends BroadcastReceiver {

    public UmengReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra, nothing happens. A missing or non-numeric string makes
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        if(intent.hasExtra("type")){
            String type = intent.getStringExtra("type");
            int pushType = Integer.parseInt(type);

            if (pushType == 1
                    || pushType == 2 || pushType == 3
                    || pushType == 6 || pushType == 9) {
                // Sticky posting lets screens opened later still show the dot. Only the last event
                // of this class is retained, so each screen's tag below also names this one.
                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity"));//显示营销提醒界面小红点
            }
            // Example: type 9 posts "PrecautionActivity" and then
            // "PrecautionActivity,SaleUndersellingListActivity"; the second is the one kept as
            // sticky.
            switch(pushType){
                case 1://出货
                    EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,IOOutListActivity"));
                    break;
                case 2://进货
                    EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,IOInListActivity"));
                    break;
                case 3://开单
                    EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,SaleListActivity"));
                    break;
                case 6://订单
                    EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,SaleOrderList"));
                    break;
                case 9://商品库存预警
                    EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,SaleUndersellingListActivity"));
                    break;
            }

        }

    }
}
