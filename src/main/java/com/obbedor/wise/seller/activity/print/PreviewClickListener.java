/*
 * Starts printing on PrintPreviewActivity when the bound view is clicked.
 */
package com.obbedor.wise.seller.activity.print;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
   final PrintPreviewActivity activity;

   PreviewClickListener(PrintPreviewActivity printPreviewActivity) {
      super();
      this.activity = printPreviewActivity;
   }

   public void onClick(View view) {
      this.activity.startPrint();
   }
}
