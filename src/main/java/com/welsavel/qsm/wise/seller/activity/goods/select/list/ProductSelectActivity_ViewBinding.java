/*
 * Binds the activity's titleBarView from the layout, searching the window's decor view when no
 * source view is given, and clears it again on unbind.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class ProductSelectActivity_ViewBinding implements Unbinder {
  private ProductSelectActivity target;

  @UiThread
  public ProductSelectActivity_ViewBinding(ProductSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductSelectActivity_ViewBinding(ProductSelectActivity target, View source) {
    this.target = target;

    // Throws if R.id.titleBar is absent from the source view or is not a TitleBarView.
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBarView'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSelectActivity target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
  }
}
