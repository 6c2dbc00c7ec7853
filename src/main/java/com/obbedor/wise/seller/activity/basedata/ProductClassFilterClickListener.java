/*
 * Click handler that copies its fixed filterId and filterName into the activity's selectedClassId
 * and selectedClassName, then calls returnSelectedClass. Both fields are assigned before that
 * call.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ProductClassFilterClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final String filterId;
    private final String filterName;

    /**
     * The id and name are captured when the listener is built, so each view it is attached to
     * carries its own pair.
     */
    ProductClassFilterClickListener(ProductClassActivity activity, String filterId, String filterName) {
        this.activity = activity;
        this.filterId = filterId;
        this.filterName = filterName;
    }

    @Override
    public void onClick(View v) {
        activity.selectedClassId = filterId;
        activity.selectedClassName = filterName;
        activity.returnSelectedClass();
    }
}
