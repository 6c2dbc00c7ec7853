/*
 * Handles a tap on a class row in ContactsClassSelectActivity. In select mode, or with action type
 * 3 or 4, it opens the tapped class's children; otherwise it toggles the class id in
 * selectedClassIds. Only rows whose typeCode is "0" can be opened, and other rows get a toast
 * instead.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;

import org.json.JSONObject;

class ClassItemClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;
    final boolean selectMode;
    final String typeCode;
    final String classId;
    final JSONObject classObject;

    ClassItemClickListener(ContactsClassSelectActivity activity, boolean selectMode,
                            String typeCode, String classId, JSONObject classObject) {
        this.activity = activity;
        this.selectMode = selectMode;
        this.typeCode = typeCode;
        this.classId = classId;
        this.classObject = classObject;
    }

    @Override
    public void onClick(View v) {
        if (selectMode || activity.actionType == 3
                || activity.actionType == 4) {
            // typeCode "0" marks a class that may have children; any other value, or null, takes
            // the toast branch.
            if ("0".equals(typeCode)) {
                // 非默认分类，进入子分类
                activity.rootLayout.removeAllViews();
                activity.parentClassId = classId;
                activity.classPath.add(classObject);
                activity.refreshGuide();
                // The page index goes back to 0 after the path changes, so queryContactsClass
                // fetches the first page of the new parent into the emptied rootLayout.
                activity.curPageIndex = 0;
                activity.queryContactsClass();
            } else {
                AndroidUtil.showToast(activity, "默认分类为系统初始化分类，不允许编辑、删除或添加子分类", 1);
            }
        } else {
            // 切换选中状态
            if (activity.selectedClassIds.contains(classId)) {
                // A second tap on the same id removes it, so selectedClassIds holds each id at most
                // once.
                activity.selectedClassIds.remove(classId);
            } else {
                activity.selectedClassIds.add(classId);
            }
        }
    }
}
