/*
 * Opens ProductPayActivity from the fragment's host activity with the "IsFreeUpdate" extra set to
 * true; the fragment wires this listener to the update entry only when the product type is 2.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.pay.ProductPayActivity;

class FreeUpdateClickListener implements View.OnClickListener{
    final MainHomeFragment2 fragment;
    FreeUpdateClickListener(MainHomeFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent();
        it.setClass(fragment.getActivity(), ProductPayActivity.class);
        it.putExtra("IsFreeUpdate",true);
        fragment.getActivity().startActivity(it);
    }
}
