package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ProductImageClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        activity.showProductImage(imageUrl);
    }

    /**
     * The URL is fixed when the listener is built, so each row keeps its own image.
     */
    ProductImageClickListener(IONotOutDetailActivity ionotoutdetailactivity, String s)
    {
        super();
        activity = ionotoutdetailactivity;
        imageUrl = s;
    }

    final IONotOutDetailActivity activity;
    final String imageUrl;
}
