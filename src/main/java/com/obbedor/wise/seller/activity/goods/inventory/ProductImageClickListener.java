/*
 * Click handler bound to one image URL when it is built; each click passes that same URL to the
 * query detail activity's showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class ProductImageClickListener implements View.OnClickListener
{
	final InventoryQueryDetailActivity activity;
	final String imageUrl;
    ProductImageClickListener(InventoryQueryDetailActivity paramInventoryQueryDetailActivity, String paramString)
    {
    	activity = paramInventoryQueryDetailActivity;
    	imageUrl = paramString;
    }
	public void onClick(View v)
	{
		activity.showProductImage(imageUrl);
	}
}
