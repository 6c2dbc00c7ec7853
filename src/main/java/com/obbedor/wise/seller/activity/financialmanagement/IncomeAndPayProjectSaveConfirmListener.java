package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import org.json.JSONException;

class IncomeAndPayProjectSaveConfirmListener implements DialogInterface.OnClickListener {
    final IncomeAndPayProjectSaveActivity activity;

    IncomeAndPayProjectSaveConfirmListener(IncomeAndPayProjectSaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Submits projectData as it stands at confirm time; a JSON failure is only printed, with
        // no feedback.
        try {
            activity.projectService.saveProject(activity.projectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
