/*
 * Breadcrumb click handler that pops ProductClassActivity.classStack back to the tapped level,
 * redraws the guide, and re-queries from page 0 with the stored name as parentClassId.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ProductClassBreadcrumbClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;
    private final int level;
    private final String name;

    ProductClassBreadcrumbClickListener(ProductClassActivity activity, int level, String name) {
        this.activity = activity;
        this.level = level;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // Removes from the top down to index level+1, keeping entries 0..level. For example, size
        // 5 with level 1 removes indices 4, 3 and 2, leaving 2 entries.
        for (int i = activity.classStack.size() - 1; i > level; i--) {
            activity.classStack.remove(i);
        }
        activity.refreshClassGuide();
        activity.parentClassId = name;
        activity.curPageIndex = 0;
        activity.queryProductClass();
    }
}
