/*
 * Handles a click that closes the title bar popup and opens the contacts class-select screen for a
 * result, passing the activity's current classId.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassSelectClickListener implements View.OnClickListener{
    private final ContactsSelectListActivity activity;

    ClassSelectClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.titleBar.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.contactsClassSelectActivity);
        intent.putExtra("ClassId", activity.classId);
        // The ActionType extra and the request code are both 111 when isCustom is true and 222
        // otherwise, so the two always match.
        intent.putExtra("ActionType", activity.isCustom ? 111 : 222);
        activity.startActivityForResult(intent, activity.isCustom ? 111 : 222);
    }
}
