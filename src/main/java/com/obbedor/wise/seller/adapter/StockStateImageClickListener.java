/*
 * Click handler that shows the product image img through the static BaseActivity.baseAct, which
 * must be set before any click.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class StockStateImageClickListener implements View.OnClickListener{
    final StockStateListAdapter adapter;
    final String img;
    StockStateImageClickListener(StockStateListAdapter adapter,String img){
        this.adapter=adapter;
        this.img=img;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.baseAct.showProductImage(img);
    }
}
