/*
 * Fills the four view fields of a SelectWarehouseAdapter.ViewHolder from a row view by id and
 * clears them on unbind, which can run only once.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;

public class SelectWarehouseAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null means the bindings are cleared.
     */
    private SelectWarehouseAdapter.ViewHolder target;

    @UiThread
    public SelectWarehouseAdapter$ViewHolder_ViewBinding(SelectWarehouseAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup casts to the field's type and fails with the field's description if the id
        // is missing, so item rows must contain all four views.
        target.mIvDefault = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'mIvDefault'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvLocked = Utils.findRequiredViewAsType(source, R.id.tv_locked, "field 'mTvLocked'", TextView.class);
        target.mIvSelectedIcon = Utils.findRequiredViewAsType(source, R.id.iv_selected_icon, "field 'mIvSelectedIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectWarehouseAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind throw at the check above.
        this.target = null;

        target.mIvDefault = null;
        target.mTvName = null;
        target.mTvLocked = null;
        target.mIvSelectedIcon = null;
    }
}
