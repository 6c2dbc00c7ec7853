/*
 * Binds the adapter row holder's view fields to child views of one inflated row, and clears them
 * again later. The constructor looks up each id under the given source view with
 * Utils.findRequiredViewAsType, which fails when a view is missing or has another class, and puts
 * the quoted field name in that error. unbind may run only once: it drops its reference to the
 * holder first and then nulls every bound field, so a second call throws IllegalStateException.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.ProductCountView;

public class ProductSelectedListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding writes; it is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private ProductSelectedListAdapter.ViewHolder target;

  @UiThread
  public ProductSelectedListAdapter$ViewHolder_ViewBinding(ProductSelectedListAdapter.ViewHolder target,
      View source) {
    // Kept so that unbind can later clear the fields of this same holder.
    this.target = target;

    // Every lookup is required, so a row layout that lacks one of these ids, or uses another view
    // class for it, fails here at construction time instead of leaving a null field behind.
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mTvSpecialLabel = Utils.findRequiredViewAsType(source, R.id.tv_special_label, "field 'mTvSpecialLabel'", TextView.class);
    target.mTvPackageLabel = Utils.findRequiredViewAsType(source, R.id.tv_package_label, "field 'mTvPackageLabel'", TextView.class);
    target.mTvSnLabel = Utils.findRequiredViewAsType(source, R.id.tv_sn_label, "field 'mTvSnLabel'", TextView.class);
    target.mTvRemarkLabel = Utils.findRequiredViewAsType(source, R.id.tv_remark_label, "field 'mTvRemarkLabel'", TextView.class);
    target.mTvLowerStockLabel = Utils.findRequiredViewAsType(source, R.id.tv_lower_stock_label, "field 'mTvLowerStockLabel'", TextView.class);
    target.mTvPriceCount = Utils.findRequiredViewAsType(source, R.id.tv_price_count, "field 'mTvPriceCount'", TextView.class);
    target.mTvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'mTvWarehouse'", TextView.class);
    target.mTvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'mTvAmt'", TextView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mPcvCount = Utils.findRequiredViewAsType(source, R.id.pcv_count, "field 'mPcvCount'", ProductCountView.class);
    target.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
    target.mSvWarehouse = Utils.findRequiredViewAsType(source, R.id.sv_warehouse, "field 'mSvWarehouse'", SelectView.class);
    target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'mEtPrice'", EditText.class);
    target.mIbPrice = Utils.findRequiredViewAsType(source, R.id.ib_select_price, "field 'mIbPrice'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, because the field is cleared before the holder's views are nulled
    // below.
    ProductSelectedListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a second call hits the exception above
    // instead of nulling an already released holder again.
    this.target = null;

    // Releasing each view reference lets the row views be collected even if the holder object
    // itself stays reachable.
    target.mTvProductName = null;
    target.mTvSpecialLabel = null;
    target.mTvPackageLabel = null;
    target.mTvSnLabel = null;
    target.mTvRemarkLabel = null;
    target.mTvLowerStockLabel = null;
    target.mTvPriceCount = null;
    target.mTvWarehouse = null;
    target.mTvAmt = null;
    target.mIvRight = null;
    target.mLlMain = null;
    target.mPcvCount = null;
    target.mLlCount = null;
    target.mSvWarehouse = null;
    target.mLlPrice = null;
    target.mEtPrice = null;
    target.mIbPrice = null;
  }
}
