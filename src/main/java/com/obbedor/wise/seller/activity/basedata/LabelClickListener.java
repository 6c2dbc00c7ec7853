/*
 * Click listener that holds three image views, for the new, recommendation and hot labels, all
 * fixed at construction. Each click passes them with the clicked view to the shelf product screen,
 * so one handler can work on all three labels.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to ShelfProductActivity.onLabelClicked.
 */
class LabelClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;
    final ImageView ivNew;
    final ImageView ivRecommendation;
    final ImageView ivHot;

    LabelClickListener(ShelfProductActivity activity, ImageView ivNew, ImageView ivRecommendation, ImageView ivHot) {
        this.activity = activity;
        this.ivNew = ivNew;
        this.ivRecommendation = ivRecommendation;
        this.ivHot = ivHot;
    }

    @Override
    public void onClick(View v) {
        activity.onLabelClicked(ivNew, ivRecommendation, ivHot, v);
    }
}
