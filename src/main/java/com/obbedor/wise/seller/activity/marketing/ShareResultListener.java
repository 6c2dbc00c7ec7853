/*
 * ShareSDK action listener for a share from LittleBiggerActivity: after a share completes or fails
 * it removes the stored account of the platform given at construction, and a cancel leaves it
 * alone.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

 class ShareResultListener implements PlatformActionListener {
  final private LittleBiggerActivity activity;
  final private Platform platform;

  ShareResultListener(LittleBiggerActivity activity, Platform platform) {
   this.activity = activity;
   this.platform = platform;
  }

  @Override
  public void onError(Platform platform, int action, Throwable t) {
   Message msg = new Message();
   Bundle data = new Bundle();
   data.putString("msg", "分享失败");
   msg.setData(data);
   // Clears the constructor's platform, which can differ from the callback's platform argument.
   this.platform.removeAccount();
  }

  @Override
  public void onComplete(Platform platform, int action,
                         HashMap<String, Object> res) {
   this.platform.removeAccount();
  }

  @Override
  public void onCancel(Platform platform, int action) {
  }
 }
