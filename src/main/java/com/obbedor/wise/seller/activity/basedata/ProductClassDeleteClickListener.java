package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.ProductClassView;

/**
 * Delete button in the long-press quick menu.
 */
class ProductClassDeleteClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final String classId;

    ProductClassDeleteClickListener(ProductClassActivity activity, String classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void onClick(View v) {
        // In select mode, the classId passed in is compared with the activity's selectedClassId, and a
        // match is refused with an alert.
        if (classId.equals(activity.selectedClassId) && activity.actionType == 2) {
            activity.alert("选中的分类不允许删除");
        } else {
            // Hides the menu before the confirm dialog and restores the arrow saved at long press.
            activity.selectedView.findViewById(R.id.quick_btn).setVisibility(View.GONE);
            activity.confirmDelete();
            ((ProductClassView) activity.selectedView).setArrowVisible(activity.arrowWasVisible);
        }
    }
}
