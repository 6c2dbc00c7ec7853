package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.wise.seller.R;

/**
 * Hides the quick buttons, then asks to confirm deleting classId.
 */
class QuickButtonHideDeleteListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;
    final String classId;

    QuickButtonHideDeleteListener(ContactsClassSelectActivity activity, String classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void onClick(View v) {
        // Hidden before confirmRemoveClass, so they stay hidden even if the delete is declined.
        activity.quickView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
        activity.confirmRemoveClass(classId);
    }
}
