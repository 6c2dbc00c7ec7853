/*
 * Opens the common select screen for one of five product property columns on the merchandise save
 * screen. It passes the column's name, display name, currently selected id and shown text. The
 * index picks which activity fields are sent and also becomes the request code, so the save
 * screen's result handling can tell which property was chosen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONException;
import org.json.JSONObject;

class ColumnSelectClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;
    final JSONObject column;
    /**
     * Property slot 0 to 4; any other value sends no SelectedId or Name but still starts the
     * screen with that index as request code.
     */
    final int index;

    ColumnSelectClickListener(MerchandiseSaveActivity activity, JSONObject column, int index) {
        this.activity = activity;
        this.column = column;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        try {
            // getString throws JSONException if either key is missing; then no screen opens and
            // only the stack trace is printed.
            String columnName = column.getString("ColumnName");
            String columnShowName = column.getString("ColumnShowName");
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.commonSelectActivity);
            intent.putExtra("ClassType", ActivityClassNames.addMerchandiseActivity);
            intent.putExtra("ColumnName", columnName);
            intent.putExtra("ColumnShowName", columnShowName);
            switch(index){
                case 0:intent.putExtra("SelectedId", activity.firstSelectedId);intent.putExtra("Name", activity.property1View.getText());break;
                case 1:intent.putExtra("SelectedId", activity.property2);intent.putExtra("Name", activity.property2View.getText());break;
                case 2:intent.putExtra("SelectedId", activity.property3);intent.putExtra("Name", activity.customProperty1View.getText());break;
                case 3:intent.putExtra("SelectedId", activity.fourthSelectedId);intent.putExtra("Name", activity.customProperty2View.getText());break;
                case 4:intent.putExtra("SelectedId", activity.fifthSelectedId);intent.putExtra("Name", activity.customProperty3View.getText());break;
            }
            activity.startActivityForResult(intent, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
