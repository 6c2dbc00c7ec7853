/*
 * Opens the common select screen for the first product property, entry 0 of propertyNameArray, and
 * sends firstSelectedId and property1View's text with request code 0. No ColumnShowName is sent,
 * and nothing happens while propertyNameArray is null.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONException;

class FirstColumnSelectClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    FirstColumnSelectClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MerchandiseSaveActivity.propertyNameArray != null) {
            String columnName = "";
            try {
                // A missing entry 0 or ColumnName only prints a stack trace; the screen then opens
                // with an empty column name.
                columnName = MerchandiseSaveActivity.propertyNameArray.getJSONObject(0).getString("ColumnName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.commonSelectActivity);
            intent.putExtra("ClassType", ActivityClassNames.addMerchandiseActivity);
            intent.putExtra("ColumnName", columnName);
            intent.putExtra("SelectedId", activity.firstSelectedId);
            intent.putExtra("Name", activity.property1View.getText());
            activity.startActivityForResult(intent, 0);
        }
    }
}
