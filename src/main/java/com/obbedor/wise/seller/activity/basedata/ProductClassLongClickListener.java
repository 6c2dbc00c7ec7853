/*
 * Long-press handler for a class row in ProductClassActivity that either refuses to edit or opens
 * the row's quick menu. It writes activity fields, namely isSys, selectedView,
 * isContentPadShowing, editClassId, editClassName and arrowWasVisible, which the quick-menu and
 * delete handlers read later. Only one row shows its menu at a time, because the menu of the
 * previous selectedView is hidden first.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.views.ProductClassView;

import org.json.JSONException;
import org.json.JSONObject;

class ProductClassLongClickListener implements View.OnLongClickListener {

    private final ProductClassActivity activity;
    private final JSONObject classObject;
    private final ProductClassView classView;
    private final String classId;
    private final String className;

    ProductClassLongClickListener(ProductClassActivity activity, JSONObject classObject, ProductClassView classView,
                                  String classId, String className) {
        this.activity = activity;
        this.classObject = classObject;
        this.classView = classView;
        this.classId = classId;
        this.className = className;
    }

    @Override
    public boolean onLongClick(View v) {
        // If editing is not allowed, a toast is shown and false is returned, so the press is not
        // consumed and no activity field changes.
        if (LoginActivity.IsCanEditData == false) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
            return false;
        }
        // 读取是否为系统分类
        if (classObject.has("IsSys")) {
            // isSys lives on the activity. If a row lacks IsSys, or reading it fails, the value
            // left by an earlier row decides the branch.
            try {
                activity.isSys = classObject.getInt("IsSys");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // A value other than 0 or 1 matches neither branch, but the press is still consumed.
        if (activity.isSys == 0) { // 非系统分类允许编辑
            if (activity.selectedView != null) {
                // 隐藏上一个选中项的快捷菜单
                activity.selectedView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
            }
            // This row becomes the selected one. Its quick button is shown and its arrow area
            // hidden, and the edit id and name are recorded for the later handlers.
            activity.selectedView = classView;
            activity.isContentPadShowing = true;
            classView.findViewById(R.id.quick_btn).setVisibility(View.VISIBLE);
            classView.findViewById(R.id.arrow_ll).setVisibility(View.GONE);
            activity.editClassId = classId;
            try {
                // This records whether the row has children so that the quick-menu handlers can
                // restore the arrow. If ChildCount cannot be read, the previous value stays.
                activity.arrowWasVisible = classObject.getInt("ChildCount") != 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.editClassName = className;
        } else if (activity.isSys == 1) {
            activity.alert("默认分类为系统初始化分类，不允许编辑、删除或添加子分类");
        }
        return true;
    }
}
