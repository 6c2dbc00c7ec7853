/*
 * Same effect as ProductClassFilterClickListener: it copies the captured filterId and filterName
 * into selectedClassId and selectedClassName, then calls returnSelectedClass once both are
 * assigned.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ProductClassFilterSetClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final String filterId;
    private final String filterName;

    ProductClassFilterSetClickListener(ProductClassActivity activity, String filterId, String filterName) {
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
