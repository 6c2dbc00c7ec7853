/*
 * Long-press handler that shows the quick buttons on one class row at a time. The row held in
 * quickView has its buttons hidden, then itemView becomes quickView and its buttons are shown.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

class ClassItemLongClickListener implements View.OnLongClickListener {
    final ContactsClassSelectActivity activity;
    final String typeCode;
    final View itemView;

    ClassItemLongClickListener(ContactsClassSelectActivity activity, String typeCode, View itemView) {
        this.activity = activity;
        this.typeCode = typeCode;
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        if ("0".equals(typeCode)) {
            // 隐藏之前的快捷按钮
            if (activity.quickView != null) {
                activity.quickView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
            }
            activity.quickView = itemView;
            activity.contextPadShowing = true;
            itemView.findViewById(R.id.quick_btn).setVisibility(View.VISIBLE);
        } else {
            AndroidUtil.showToast(activity, "默认分类为系统初始化分类，不允许编辑、删除或添加子分类", 1);
        }
        // Returning true consumes the long press on both branches, so no ordinary click follows
        // it.
        return true;
    }
}
