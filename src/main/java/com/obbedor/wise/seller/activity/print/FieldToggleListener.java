/*
 * Toggles one print field on and off in PrintSettingActivity.settingData. The flag is stored as
 * the string "1" or "0" under a key numbered from one.
 */
package com.obbedor.wise.seller.activity.print;

import android.view.View;

import com.obbedor.app.core.views.PrintSelectItemView;

import org.json.JSONException;

class FieldToggleListener implements View.OnClickListener {
   final PrintSettingActivity activity;
   final int position;
   final PrintSelectItemView itemView;

   FieldToggleListener(PrintSettingActivity printSettingActivity, int position,
                       PrintSelectItemView itemView) {
      super();
      this.activity = printSettingActivity;
      this.position = position;
      this.itemView = itemView;
   }
   @Override
   public void onClick(View v) {
      // Position is zero-based and the keys start at one, so position 0 writes "Field1" and
      // position 4 writes "Field5".
      int index = this.position + 1;
      if (this.itemView.getIsSelected()) {
         // The view's selection changes before the JSON write, so if put throws, the view and
         // settingData no longer match.
         this.itemView.setNameSelected(false);
         try {
            this.activity.settingData.put("Field" + index, "0");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         this.itemView.setNameSelected(true);
         try {
            this.activity.settingData.put("Field" + index, "1");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }
}
