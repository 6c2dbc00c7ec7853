/*
 * Opens the common select screen for the fifth product property, entry 4 of propertyNameArray, and
 * sends fifthSelectedId and customProperty3View's text. It uses request code 4 so the save screen
 * can match the result, and does nothing while propertyNameArray is null.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONException;

class FifthColumnSelectClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    FifthColumnSelectClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MerchandiseSaveActivity.propertyNameArray != null) {
            String columnName5 = "";
            try {
                // If entry 4 or its ColumnName is missing, the stack trace is printed and the
                // screen still opens with an empty column name.
                columnName5 = MerchandiseSaveActivity.propertyNameArray.getJSONObject(4).getString("ColumnName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent4 = new Intent();
            intent4.setAction(ActivityClassNames.commonSelectActivity);
            intent4.putExtra("ClassType", ActivityClassNames.addMerchandiseActivity);
            intent4.putExtra("ColumnName", columnName5);
            intent4.putExtra("SelectedId", activity.fifthSelectedId);
            intent4.putExtra("Name", activity.customProperty3View.getText());
            activity.startActivityForResult(intent4, 4);
        }
    }
}
