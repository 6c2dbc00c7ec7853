/*
 * Connects a ProductSelectedListAdapter.ViewHolder to the views inside one inflated list row, and
 * releases them later. The constructor looks up each of the twelve row ids and stores the typed
 * view in the matching holder field. unbind nulls those same fields and can succeed only once.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

public class ProductSelectedListAdapter$ViewHolder_ViewBinding implements Unbinder {
	/**
	 * Kept only so unbind can reach the holder. It becomes null after the first unbind, which is
	 * how a repeated call is detected.
	 */
	private ProductSelectedListAdapter.ViewHolder holder;

	@UiThread
	public ProductSelectedListAdapter$ViewHolder_ViewBinding(ProductSelectedListAdapter.ViewHolder holder, View source) {
		this.holder = holder;

		// Each lookup throws if the id is absent from source or the view is not of the given
		// class. The quoted string names the field in that error message.
		holder.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
		holder.mTvSpecialLabel = Utils.findRequiredViewAsType(source, R.id.tv_special_label, "field 'mTvSpecialLabel'", TextView.class);
		holder.mTvPackageLabel = Utils.findRequiredViewAsType(source, R.id.tv_package_label, "field 'mTvPackageLabel'", TextView.class);
		holder.mTvSnLabel = Utils.findRequiredViewAsType(source, R.id.tv_sn_label, "field 'mTvSnLabel'", TextView.class);
		holder.mTvRemarkLabel = Utils.findRequiredViewAsType(source, R.id.tv_remark_label, "field 'mTvRemarkLabel'", TextView.class);
		holder.mTvPriceCount = Utils.findRequiredViewAsType(source, R.id.tv_price_count, "field 'mTvPriceCount'", TextView.class);
		holder.mTvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'mTvWarehouse'", TextView.class);
		holder.mTvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'mTvAmt'", TextView.class);
		holder.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
		holder.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
		holder.mPcvCount = Utils.findRequiredViewAsType(source, R.id.pcv_count, "field 'mPcvCount'", ProductCountView.class);
		holder.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ProductSelectedListAdapter.ViewHolder holder = this.holder;
		// A second unbind on the same binding fails here, because the first call nulled the field.
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.holder = null;

		// Drops the holder's references to the row views so they are no longer reachable through
		// the holder.
		holder.mTvProductName = null;
		holder.mTvSpecialLabel = null;
		holder.mTvPackageLabel = null;
		holder.mTvSnLabel = null;
		holder.mTvRemarkLabel = null;
		holder.mTvPriceCount = null;
		holder.mTvWarehouse = null;
		holder.mTvAmt = null;
		holder.mIvRight = null;
		holder.mLlMain = null;
		holder.mPcvCount = null;
		holder.mLlCount = null;
	}
}
