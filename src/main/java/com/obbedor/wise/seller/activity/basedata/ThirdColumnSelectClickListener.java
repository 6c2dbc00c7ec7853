/*
 * Opens the common select screen for the third product property, entry 2 of propertyNameArray, and
 * sends property3 and customProperty1View's text. It uses request code 2 so the save screen can
 * match the result, and does nothing while propertyNameArray is null.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONException;

class ThirdColumnSelectClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    ThirdColumnSelectClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MerchandiseSaveActivity.propertyNameArray != null) {
            String columnName3 = "";
            try {
                // If entry 2 or its ColumnName is missing, the stack trace is printed and the
                // screen still opens with an empty column name.
                columnName3 = MerchandiseSaveActivity.propertyNameArray.getJSONObject(2).getString("ColumnName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent2 = new Intent();
            intent2.setAction(ActivityClassNames.commonSelectActivity);
            intent2.putExtra("ClassType", ActivityClassNames.addMerchandiseActivity);
            intent2.putExtra("ColumnName", columnName3);
            intent2.putExtra("SelectedId", activity.property3);
            intent2.putExtra("Name", activity.customProperty1View.getText());
            activity.startActivityForResult(intent2, 2);
        }
    }
}
