/*
 * Click listener that forwards taps to goBack on the LittleBiggerActivity it was built with.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.view.View;

 class LittleBiggerBackListener implements View.OnClickListener {
  final private LittleBiggerActivity activity;

  LittleBiggerBackListener(LittleBiggerActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onClick(View v) {
   activity.goBack();
  }
 }
