/*
 * Opens the common select screen for the fourth product property, entry 3 of propertyNameArray,
 * and sends fourthSelectedId and customProperty2View's text. It uses request code 3 so the save
 * screen can match the result, and does nothing while propertyNameArray is null.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONException;

class FourthColumnSelectClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    FourthColumnSelectClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MerchandiseSaveActivity.propertyNameArray != null) {
            String columnName4 = "";
            try {
                // If entry 3 or its ColumnName is missing, the stack trace is printed and the
                // screen still opens with an empty column name.
                columnName4 = MerchandiseSaveActivity.propertyNameArray.getJSONObject(3).getString("ColumnName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent3 = new Intent();
            intent3.setAction(ActivityClassNames.commonSelectActivity);
            intent3.putExtra("ClassType", ActivityClassNames.addMerchandiseActivity);
            intent3.putExtra("ColumnName", columnName4);
            intent3.putExtra("SelectedId", activity.fourthSelectedId);
            intent3.putExtra("Name", activity.customProperty2View.getText());
            activity.startActivityForResult(intent3, 3);
        }
    }
}
