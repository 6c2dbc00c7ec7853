/*
 * Opens the common select screen for the second product property, entry 1 of propertyNameArray,
 * and sends property2 and property2View's text. It uses request code 1 so the save screen can
 * match the result, and does nothing while propertyNameArray is null.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONException;

class SecondColumnSelectClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    SecondColumnSelectClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MerchandiseSaveActivity.propertyNameArray != null) {
            String columnName2 = "";
            try {
                // If entry 1 or its ColumnName is missing, the stack trace is printed and the
                // screen still opens with an empty column name.
                columnName2 = MerchandiseSaveActivity.propertyNameArray.getJSONObject(1).getString("ColumnName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent1 = new Intent();
            intent1.setAction(ActivityClassNames.commonSelectActivity);
            intent1.putExtra("ClassType", ActivityClassNames.addMerchandiseActivity);
            intent1.putExtra("ColumnName", columnName2);
            intent1.putExtra("SelectedId", activity.property2);
            intent1.putExtra("Name", activity.property2View.getText());
            activity.startActivityForResult(intent1, 1);
        }
    }
}
