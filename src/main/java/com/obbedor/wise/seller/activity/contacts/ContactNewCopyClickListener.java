/*
 * Opens the customer/supplier detail screen with only the is_custom flag and, when selecting a
 * contact, a branch; no existing contact id is passed.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ContactNewCopyClickListener implements View.OnClickListener{
    private final ContactsSelectListActivity activity;

    ContactNewCopyClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.customSupplierDetailActivity);
        // is_custom mirrors the list's mode. BranchId is copied below only when the launching
        // intent carries both BranchId and IsSelectContact; if either is missing, the extra is
        // left out.
        intent.putExtra("is_custom", activity.isCustom);

        // 选择往来单位时传递 BranchId
        if (activity.getIntent().hasExtra("BranchId")
                && activity.getIntent().hasExtra("IsSelectContact"))
            intent.putExtra("BranchId",
                    activity.getIntent().getStringExtra("BranchId"));

        // startActivity is used, not startActivityForResult, so the detail screen sends no result
        // back to this list.
        activity.startActivity(intent);
    }
}
