/*
 * Binds the five views of a bill product row to the holder's fields from the given row view, and
 * clears those fields again on unbind.
 */
package com.obbedor.wise.seller.activity.goods.select.list.frombill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.wise.seller.R;

public class SelectBillProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectBillProductAdapter.ViewHolder target;

  @UiThread
  public SelectBillProductAdapter$ViewHolder_ViewBinding(SelectBillProductAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CrossImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'mTvStock'", TextView.class);
    target.mTvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'mTvWarehouse'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBillProductAdapter.ViewHolder target = this.target;
    // target is set to null by the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvName = null;
    target.mTvStock = null;
    target.mTvWarehouse = null;
    target.ivIcon = null;
  }
}
