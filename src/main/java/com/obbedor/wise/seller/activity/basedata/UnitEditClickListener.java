/*
 * Switches the unit save screen from view mode to edit mode unless IsCanEditData is false. It
 * shows the delete area and the state and decimal images, hides their read-only texts, sets
 * pageMode to 2, enables the fields and turns the title's right button into a save button.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class UnitEditClickListener implements View.OnClickListener {
    final UnitSaveActivity activity;

    UnitEditClickListener(UnitSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // The check runs before any view change, so a locked account set leaves the screen exactly
        // as it was.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        activity.deleteLayout.setVisibility(View.VISIBLE);
        activity.titleView.setText("编辑单位");
        activity.pageMode = 2;

        activity.stopStateImg.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.is_state_text).setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.id.is_state_lable)).setText("启用");

        activity.decimalStateImg.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.is_decimal_text).setVisibility(View.GONE);

        activity.setEditable(true);

        // The title button becomes a save button that calls saveService.
        ((TitleBarView) activity.findViewById(R.id.titleBar)).setBtnRightFirst(R.drawable.title_finish_btn, new UnitSaveClickListener(this), "保存");
    }
}
