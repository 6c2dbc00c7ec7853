/*
 * Opens a child level in ProductClassActivity. For a non-system class it clears the row views,
 * pushes the class onto classStack, sets parentClassId to the captured parentId, redraws the
 * guide, and queries from page 0. For a system class it shows an alert.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ProductClassOpenClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final JSONObject classObject;
    private final String parentId;

    ProductClassOpenClickListener(ProductClassActivity activity, JSONObject classObject, String parentId) {
        this.activity = activity;
        this.classObject = classObject;
        this.parentId = parentId;
    }

    @Override
    public void onClick(View v) {
        // 读取是否为系统分类
        if (classObject.has("IsSys")) {
            try {
                // isSys is kept on the activity, so a row without IsSys, or with an unreadable
                // value, reuses the last value read.
                activity.isSys = classObject.getInt("IsSys");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (activity.isSys == 0) { // 非系统分类可进入下级
            // The rows of the previous level are removed before classStack and parentClassId
            // change and the query runs.
            activity.llRoot.removeAllViews();
            activity.parentClassId = parentId;
            activity.classStack.add(classObject);
            activity.curPageIndex = 0;
            activity.refreshClassGuide();
            activity.curPageIndex = 0;
            activity.queryProductClass();
        } else if (activity.isSys == 1) {
            activity.alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
        }
    }
}
