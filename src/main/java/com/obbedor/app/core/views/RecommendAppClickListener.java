/*
 * Click listener holding a RecommendAppItemView whose onClick performs no action, so clicks on the
 * attached view have no effect.
 */
package com.obbedor.app.core.views;

import android.view.View;

class RecommendAppClickListener implements View.OnClickListener {
    final RecommendAppItemView itemView;

    RecommendAppClickListener(RecommendAppItemView recommendappitemview) {
        this.itemView = recommendappitemview;
    }

    @Override
    public void onClick(View view) {
    }
}
