/*
 * Focus-change listener for the package return-edit screen whose handler has an empty body, so
 * gaining or losing focus changes nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class PackageFocusListener implements android.view.View.OnFocusChangeListener {
    final SaleReturnProductPackageEditActivity activity;

    PackageFocusListener(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Both focus gain and loss fall through with no effect.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
