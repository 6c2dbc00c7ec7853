/*
 * Binds the six views of a bill product row by id into the fields of
 * SelectBillProductAdapter.ViewHolder and clears them again on unbind. The ViewHolder constructor
 * triggers it through ButterKnife.bind, which finds this class by its naming convention.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.wise.seller.R;

public class SelectBillProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectBillProductAdapter.ViewHolder target;

  @UiThread
  public SelectBillProductAdapter$ViewHolder_ViewBinding(SelectBillProductAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // message names the field.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CrossImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvReturnCount = Utils.findRequiredViewAsType(source, R.id.tv_return_count, "field 'mTvReturnCount'", TextView.class);
    target.mTvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'mTvStock'", TextView.class);
    target.mTvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'mTvWarehouse'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBillProductAdapter.ViewHolder target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so a later unbind fails fast instead of
    // clearing the holder again.
    this.target = null;

    target.mIvImage = null;
    target.mTvName = null;
    target.mTvReturnCount = null;
    target.mTvStock = null;
    target.mTvWarehouse = null;
    target.ivIcon = null;
  }
}
