package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class UnitSelectStartClickListener implements View.OnClickListener {
    final UnitSelectActivity activity;

    UnitSelectStartClickListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // scrollToTopPending is raised before the add screen opens. ClassType names this selector as the
        // caller.
        activity.scrollToTopPending = true;
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.addUnitActivity);
        intent.putExtra("ClassType", ActivityClassNames.unitSelectActivity);
        activity.startActivity(intent);
    }
}
