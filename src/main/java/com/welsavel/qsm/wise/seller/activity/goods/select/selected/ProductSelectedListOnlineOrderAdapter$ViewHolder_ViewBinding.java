/*
 * Binds the views of one list-row holder by resource id, and later clears them. The constructor
 * looks up each required view in the inflated row and stores it in the matching holder field.
 * Where the field has a concrete widget type, the lookup is typed. unbind first drops the holder
 * reference and then nulls every field, so the row's views can be released. A second unbind call
 * throws, because the first one leaves the target null.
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

import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

public class ProductSelectedListOnlineOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is non-null from construction until unbind, and its null state is what
   * marks the bindings as cleared.
   */
  private ProductSelectedListOnlineOrderAdapter.ViewHolder target;

  @UiThread
  public ProductSelectedListOnlineOrderAdapter$ViewHolder_ViewBinding(
      ProductSelectedListOnlineOrderAdapter.ViewHolder target, View source) {
    // Kept so unbind can reach the same holder without the caller passing it again.
    this.target = target;

    // Each required lookup fails with an error naming the field from the description string if the
    // id is absent from the row layout, so the layout and these ids must stay in step.
    // findRequiredViewAsType also casts the found view to the given class.
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mTvSpecialLabel = Utils.findRequiredViewAsType(source, R.id.tv_special_label, "field 'mTvSpecialLabel'", TextView.class);
    target.mTvPackageLabel = Utils.findRequiredViewAsType(source, R.id.tv_package_label, "field 'mTvPackageLabel'", TextView.class);
    target.mTvSnLabel = Utils.findRequiredViewAsType(source, R.id.tv_sn_label, "field 'mTvSnLabel'", TextView.class);
    target.mTvRemarkLabel = Utils.findRequiredViewAsType(source, R.id.tv_remark_label, "field 'mTvRemarkLabel'", TextView.class);
    target.mTvPriceCount = Utils.findRequiredViewAsType(source, R.id.tv_price_count, "field 'mTvPriceCount'", TextView.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mPcvCount = Utils.findRequiredViewAsType(source, R.id.pcv_count, "field 'mPcvCount'", ProductCountView.class);
    target.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
    target.mSvWarehouse = Utils.findRequiredViewAsType(source, R.id.sv_warehouse, "field 'mSvWarehouse'", SelectView.class);
    target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'mEtPrice'", EditText.class);
    target.mIbPrice = Utils.findRequiredViewAsType(source, R.id.ib_select_price, "field 'mIbPrice'", ImageButton.class);
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'mIvDel'", ImageView.class);
    target.lLDel = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'lLDel'", LinearLayout.class);
    target.mTvStockCount = Utils.findRequiredViewAsType(source, R.id.tv_stock_count, "field 'mTvStockCount'", TextView.class);
    target.mIvProductImg = Utils.findRequiredViewAsType(source, R.id.miv_package, "field 'mIvProductImg'", CrossImageView.class);
    target.mLlCancle = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'mLlCancle'", LinearLayout.class);
    target.mPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_price_label, "field 'mPriceLabel'", TextView.class);
    target.mLlCountDetail = Utils.findRequiredViewAsType(source, R.id.ll_count_detail, "field 'mLlCountDetail'", LinearLayout.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mLlPriceDetail = Utils.findRequiredViewAsType(source, R.id.ll_price_detail, "field 'mLlPriceDetail'", LinearLayout.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    // The two divider lines use the untyped lookup because their fields are plain View.
    target.mLine1 = Utils.findRequiredView(source, R.id.detail_line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.detail_line2, "field 'mLine2'");
    target.mTvCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_count_label, "field 'mTvCountLabel'", TextView.class);
    target.mDetailPriceLabel = Utils.findRequiredViewAsType(source, R.id.price_label, "field 'mDetailPriceLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's fields are reset.
    ProductSelectedListOnlineOrderAdapter.ViewHolder target = this.target;
    // Stops a second unbind on the same binding from touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later unbind call hits the guard above.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views. A binding added in the
    // constructor needs a matching reset in this list.
    target.mTvProductName = null;
    target.mTvSpecialLabel = null;
    target.mTvPackageLabel = null;
    target.mTvSnLabel = null;
    target.mTvRemarkLabel = null;
    target.mTvPriceCount = null;
    target.mLlMain = null;
    target.mPcvCount = null;
    target.mLlCount = null;
    target.mSvWarehouse = null;
    target.mLlPrice = null;
    target.mEtPrice = null;
    target.mIbPrice = null;
    target.mIvDel = null;
    target.lLDel = null;
    target.mTvStockCount = null;
    target.mIvProductImg = null;
    target.mLlCancle = null;
    target.mPriceLabel = null;
    target.mLlCountDetail = null;
    target.mTvCount = null;
    target.mLlPriceDetail = null;
    target.mTvPrice = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mTvCountLabel = null;
    target.mDetailPriceLabel = null;
  }
}
