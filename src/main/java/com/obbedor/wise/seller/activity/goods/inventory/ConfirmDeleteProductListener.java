/*
 * Confirms deletion of the product being edited: it sets the count activity's static ReShow flag,
 * removes the entry at the edit screen's position from the shared static listData, and finishes
 * BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ConfirmDeleteProductListener implements DialogInterface.OnClickListener{
    final DeleteProductListener listener;
    
    ConfirmDeleteProductListener(DeleteProductListener paramDeleteProductListener)
    {
        listener = paramDeleteProductListener;
    }
    public void onClick(DialogInterface d, int w) {
    	InventoryCountsNewActivity.ReShow = true;
        InventoryCountsNewActivity.listData.remove(listener.activity.position);
        
        BaseActivity.baseAct.finish();
    }
}
