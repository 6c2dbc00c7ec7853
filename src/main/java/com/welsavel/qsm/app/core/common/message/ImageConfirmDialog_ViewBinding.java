/*
 * ButterKnife binding for ImageConfirmDialog that fills its five view fields by resource id and
 * clears them on unbind. ButterKnife.bind uses the two-argument constructor with the dialog and
 * its inflated layout.
 */
package com.welsavel.qsm.app.core.common.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsavel.qsm.wise.seller.R;

public class ImageConfirmDialog_ViewBinding implements Unbinder {
    private ImageConfirmDialog target;

    @UiThread
    public ImageConfirmDialog_ViewBinding(ImageConfirmDialog target) {
        // Searches the window's decor view; the dialog's own constructor passes its inflated
        // layout instead.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageConfirmDialog_ViewBinding(ImageConfirmDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class, and the quoted
        // text names the field in that message.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvMainInfo = Utils.findRequiredViewAsType(source, R.id.tv_main_info, "field 'tvMainInfo'", TextView.class);
        target.tvSecondaryInfo = Utils.findRequiredViewAsType(source, R.id.tv_secondary_info, "field 'tvSecondaryInfo'", TextView.class);
        target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ImageConfirmDialog target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvMainInfo = null;
        target.tvSecondaryInfo = null;
        target.btnLeft = null;
        target.btnRight = null;
    }
}
