/*
 * Picks a class in the class picker: it marks the row's icon as checked, returns ClassId and
 * ClassName with result code actionType, and finishes.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

class SelectClassItemClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;
    final ImageView checkedIcon;
    final String classId;
    final String className;

    SelectClassItemClickListener(ContactsClassSelectActivity activity, ImageView checkedIcon,
                                  String classId, String className) {
        this.activity = activity;
        this.checkedIcon = checkedIcon;
        this.classId = classId;
        this.className = className;
    }

    @Override
    public void onClick(View v) {
        checkedIcon.setImageResource(R.drawable.checked_s);
        Intent intent = new Intent();
        intent.putExtra("ClassId", classId);
        intent.putExtra("ClassName", className);
        activity.setResult(activity.actionType, intent);
        // Finishing goes through the static BaseActivity.baseAct. setResult is called first, so
        // the result is already set when the screen closes.
        BaseActivity.baseAct.finish();
    }
}
