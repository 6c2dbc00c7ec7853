/*
 * Binds the activity's title bar. The constructors look up R.id.titleBar in the given view,
 * defaulting to the window's decor view, and assign it to the target's field. unbind clears that
 * field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * 选择商品页
 */

public class ProductSelectActivity_ViewBinding implements Unbinder {
  private ProductSelectActivity target;

  @UiThread
  public ProductSelectActivity_ViewBinding(ProductSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductSelectActivity_ViewBinding(ProductSelectActivity target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source,
        R.id.titleBar, "field 'titleBarView'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
  }
}
