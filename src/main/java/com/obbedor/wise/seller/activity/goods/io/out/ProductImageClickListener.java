/*
 * Handles clicks on product images in one of two modes, chosen by the constructor. The
 * IONotOutDetailActivity form shows the image at a URL. The IOOutDetailActivity form opens product
 * detail with the row's ptId, map and product id. Each constructor sets the other mode's fields to
 * null.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

import java.util.Map;

class ProductImageClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        // A non-null outActivity picks detail mode and returns before the image branch, since
        // activity is null in that mode.
        if (outActivity != null) {
            outActivity.openProductDetail(ptId, map, productId, v);
            return;
        }
        activity.showProductImage(imageUrl);
    }

    /**
     * Image-only mode leaves outActivity null, so each click calls showProductImage with this URL.
     */
    ProductImageClickListener(IONotOutDetailActivity ionotoutdetailactivity, String s)
    {
        super();
        activity = ionotoutdetailactivity;
        imageUrl = s;
        outActivity = null;
        ptId = null;
        map = null;
        productId = null;
    }

    /**
     * The outbound detail rows: hands the click to IOOutDetailActivity.openProductDetail with the
     * row's product.
     */
    ProductImageClickListener(IOOutDetailActivity ioOutDetailActivity, String ptId, Map<String, Object> map, String productId)
    {
        super();
        activity = null;
        imageUrl = null;
        outActivity = ioOutDetailActivity;
        this.ptId = ptId;
        this.map = map;
        this.productId = productId;
    }

    final IONotOutDetailActivity activity;
    final String imageUrl;
    final IOOutDetailActivity outActivity;
    final String ptId;
    final Map<String, Object> map;
    final String productId;
}
