/*
 * Same navigation as ProductClassOpenClickListener. A non-system class clears the rows, is pushed
 * onto classStack with parentId as the new parentClassId, and the list is re-queried from page 0.
 * A system class gets an alert.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ProductClassSelectClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final JSONObject classObject;
    private final String parentId;

    ProductClassSelectClickListener(ProductClassActivity activity, JSONObject classObject, String parentId) {
        this.activity = activity;
        this.classObject = classObject;
        this.parentId = parentId;
    }

    @Override
    public void onClick(View v) {
        // isSys is stored on the activity. A missing or unreadable IsSys keeps the previous value,
        // and values other than 0 or 1 trigger neither branch.
        if (classObject.has("IsSys")) {
            try {
                activity.isSys = classObject.getInt("IsSys");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (activity.isSys == 0) {
            activity.llRoot.removeAllViews();
            activity.parentClassId = parentId;
            // classStack is updated before refreshClassGuide, the same order the breadcrumb
            // handler uses after popping.
            activity.classStack.add(classObject);
            activity.refreshClassGuide();
            activity.curPageIndex = 0;
            activity.queryProductClass();
        } else if (activity.isSys == 1) {
            activity.alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
        }
    }
}
