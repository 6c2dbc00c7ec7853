/*
 * Opens ManageQuickMenuActivity with request code 99. Starting it through the fragment delivers
 * the result to that fragment's onActivityResult.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

class ManageQuickMenuClickListener implements View.OnClickListener {
    final MainHomeFragment2 fragment;

    ManageQuickMenuClickListener(MainHomeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),ManageQuickMenuActivity.class);
        fragment.startActivityForResult(intent, 99);
    }
}
