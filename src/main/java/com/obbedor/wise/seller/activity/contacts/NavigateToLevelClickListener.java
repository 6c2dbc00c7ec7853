package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Jumps back to an ancestor level in the class path.
 */
class NavigateToLevelClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;
    final int level;
    final String classId;

    NavigateToLevelClickListener(ContactsClassSelectActivity activity, int level, String classId) {
        this.activity = activity;
        this.level = level;
        this.classId = classId;
    }

    @Override
    public void onClick(View v) {
        // 清除更深的栈
        for (int i = activity.classPath.size() - 1; i > level; i--) {
            // Removing from the end keeps lower indexes valid. With size 5 and level 1, indexes 4,
            // 3 and 2 go, and 0 and 1 stay.
            activity.classPath.remove(i);
        }
        activity.refreshGuide();
        activity.parentClassId = classId;
        // The page index restarts at 0, so queryContactsClass begins from the first page of the new
        // parent.
        activity.curPageIndex = 0;
        activity.queryContactsClass();
    }
}
