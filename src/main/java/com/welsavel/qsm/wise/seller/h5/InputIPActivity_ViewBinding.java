/*
 * Connects InputIPActivity's mEtIp field to the EditText with id et_ip and clears it again on
 * unbind.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;

public class InputIPActivity_ViewBinding implements Unbinder {
  private InputIPActivity target;

  @UiThread
  public InputIPActivity_ViewBinding(InputIPActivity target) {
    // With no root given, the lookup starts at the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputIPActivity_ViewBinding(InputIPActivity target, View source) {
    this.target = target;

    target.mEtIp = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'mEtIp'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputIPActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtIp = null;
  }
}
