package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class PackageSearchTextWatcher implements TextWatcher {
    final MerchandisePackageSelectListActivity activity;

    PackageSearchTextWatcher(MerchandisePackageSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the field rather than s. Emptying the field hides the clear button and resets
        // the static SearchKey, so a later reload is unfiltered. Typing only shows the button. The
        // key is set only when a search is submitted.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandisePackageSelectListActivity.SearchKey = "";
        }else{
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
