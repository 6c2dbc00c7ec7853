/*
 * Drives the download progress UI from messages: what == 1 builds and shows the progress dialog,
 * with a cancel listener bound to this handler, and any other value copies the activity's
 * now_progress into the shared static progress bar.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

 class DownloadProgressHandler extends Handler{
  final LittleBiggerActivity activity;

  DownloadProgressHandler(LittleBiggerActivity activity) {
   this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
   // Any exception, such as a progress bar not yet created, is caught and dropped.
   try {
    if(1 == msg.what){
     //创建并显示下载进度对话框
     activity.fileDownDialog = LittleBiggerActivity.initFileDownloadDialog(BaseActivity.baseAct,"下载进度","取消", new CancelDownloadListener(this));
     activity.fileDownDialog.show();
    }
    else{
     LittleBiggerActivity.fileDownloadProgressBar.setProgress(activity.now_progress);
    }
   } catch (Exception e) {
   }
  }
 }
