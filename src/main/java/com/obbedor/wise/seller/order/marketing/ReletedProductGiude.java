/*
 * Shows the related-products guide overlay and finishes as soon as its image is tapped, leaving
 * the previous screen visible.
 */
package com.obbedor.wise.seller.order.marketing;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

/**
 * 说明：关联商品引导蒙版界面
 */
public class ReletedProductGiude extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.releted_product_guide);
        this.findViewById(R.id.img).setOnClickListener(v -> onCloseClick(v));
    }

    final void onCloseClick(View v) {
        finish();
    }

}
