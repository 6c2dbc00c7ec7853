/*
 * Finishes the class picker with result code actionType and empty ClassId and ClassName extras,
 * the same keys a picked class uses, so the caller reads an empty selection.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

class ClearClassSelectClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;

    ClearClassSelectClickListener(ContactsClassSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.putExtra("ClassId", "");
        it.putExtra("ClassName", "");
        activity.setResult(activity.actionType, it);
        activity.finish();
    }
}
