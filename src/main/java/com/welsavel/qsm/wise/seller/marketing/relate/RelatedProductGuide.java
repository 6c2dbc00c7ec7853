/*
 * Shows a guide screen about related products and closes itself when its image is tapped.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

public class RelatedProductGuide extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.releted_product_guide);
        // The method reference hands the tapped view to onImageClick, which ignores it and
        // finishes.
        findViewById(R.id.img).setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View v) {
        finish();
    }
}
