/*
 * Opens the MyDiscount screen from the home fragment and first hides the gift entry in the
 * fragment's root view, so the entry does not stay shown after it has been opened.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.MyDiscount;

class GiftClickListener implements View.OnClickListener {
    final MainHomeFragment2 fragment;
    GiftClickListener(MainHomeFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(fragment.getActivity(), MyDiscount.class);
        fragment.rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
        fragment.startActivity(i);
    }
}
