/*
 * Quick-button handler for editing a class: hides the quick buttons on the row held in quickView,
 * then opens the edit dialog for classId under parentId.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.wise.seller.R;

class QuickButtonHideEditListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;
    final String parentId;
    final String classId;

    QuickButtonHideEditListener(ContactsClassSelectActivity activity, String parentId, String classId) {
        this.activity = activity;
        this.parentId = parentId;
        this.classId = classId;
    }

    @Override
    public void onClick(View v) {
        // quickView must already be set by an earlier long press; if it is null, this line throws
        // before the dialog opens.
        activity.quickView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
        activity.showEditDialog(parentId, classId);
    }
}
