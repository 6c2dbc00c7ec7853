package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * Shows the image through the current BaseActivity.baseAct, not the adapter's own activity.
 */
class ProductImageClickListener2 implements View.OnClickListener
{
	final String imageUrl;
	final InventoryListAdapter adapter;
	ProductImageClickListener2(InventoryListAdapter _adapter,String _imageUrl)
	{
		adapter = _adapter;
		imageUrl = _imageUrl;
	}
	/** For lists with no InventoryListAdapter: the click needs only the image address. */
	ProductImageClickListener2(String _imageUrl)
	{
		this(null, _imageUrl);
	}
	@Override
	public void onClick(View v)
	{
		BaseActivity.baseAct.showProductImage(imageUrl);
	}
}
