/*
 * Cancels a running download from its progress dialog: sets the cancel flag, resets progress to
 * zero, deletes the file at the static local path and dismisses the dialog.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.view.View;

import java.io.File;

 class CancelDownloadListener implements View.OnClickListener {
  final private DownloadProgressHandler parent;

  CancelDownloadListener(DownloadProgressHandler parent) {
   this.parent = parent;
  }

  @Override
  public void onClick(View v) {
   parent.activity.isCancle = true;
   parent.activity.now_progress = 0;
   File f = new File(LittleBiggerActivity.localFilePath);
   f.delete();
   parent.activity.fileDownDialog.dismiss();
   // Cleared after dismissal; the handler builds a new dialog on each what == 1 message.
   parent.activity.fileDownDialog = null;
  }
 }
