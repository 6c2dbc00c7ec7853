/*
 * Created with one product's ptId, productId, data Map and list position. A click forwards all
 * four plus the clicked view to openProductEdit. The Map is kept by reference, so openProductEdit
 * sees any changes made to that same Map elsewhere before the click.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;
import java.util.Map;

/**
 * Hands the click to IOInAddActivity.openProductEdit.
 */
class ProductItemClickListener implements View.OnClickListener {
    final IOInAddActivity activity;
    final String ptId;
    final String productId;
    final Map productJson;
    final int position;

    ProductItemClickListener(IOInAddActivity activity, String ptId, String productId, Map productJson, int position) {
        this.activity = activity;
        this.ptId = ptId;
        this.productId = productId;
        this.productJson = productJson;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.openProductEdit(ptId, productId, productJson, position, v);
    }
}
