/*
 * Confirm button of a delete dialog for one project row: it reads that row's project id from the
 * activity's list data and passes it to business.removeProject.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.ProjectListAdapter;

import java.util.Map;

import org.json.JSONException;

class IncomeAndPayProjectListDeleteConfirmListener implements DialogInterface.OnClickListener {
    final IncomeAndPayProjectListActivity activity;
    /**
     * Row index fixed when the dialog is built; it is applied to listData_one or listData_two
     * depending on isIn at click time.
     */
    final int position;

    IncomeAndPayProjectListDeleteConfirmListener(IncomeAndPayProjectListActivity activity_, int position_) {
        activity = activity_;
        position = position_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // isIn true reads listData_one and false reads listData_two; appending an empty string
            // turns a missing id into the text "null".
            String projectId = activity.isIn?((Map)activity.listData_one.get(position)).get(ProjectListAdapter.projectIdKey)+"":((Map)activity.listData_two.get(position)).get(ProjectListAdapter.projectIdKey)+"";
            activity.business.removeProject(projectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
