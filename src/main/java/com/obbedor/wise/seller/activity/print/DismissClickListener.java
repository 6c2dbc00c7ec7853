/*
 * When the user presses this dialog button, it finishes PrintImmediatelyActivity and hides its
 * tips view.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.DialogInterface;
import android.view.View;

import com.obbedor.wise.seller.R;

class DismissClickListener implements DialogInterface.OnClickListener {
   final PrintImmediatelyActivity activity;

   DismissClickListener(PrintImmediatelyActivity printImmediatelyActivity) {
      super();
      this.activity = printImmediatelyActivity;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
      // finish() only asks for the activity to close, so its views can still be found and hidden
      // on this call.
      this.activity.findViewById(R.id.tips).setVisibility(View.GONE);
   }
}
