/*
 * Click listener that shows the product image by passing the detail product activity's
 * productImageUrl to its showProductImage method; the URL is read at click time, not at
 * construction.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

class ProductImageClickListener implements View.OnClickListener {
        final TransferDetailProductActivity activity;

        ProductImageClickListener(TransferDetailProductActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.showProductImage(this.activity.productImageUrl);
        }
    }
