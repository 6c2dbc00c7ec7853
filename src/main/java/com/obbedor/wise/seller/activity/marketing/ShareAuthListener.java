/*
 * ShareSDK action listener that removes the stored account of the platform it was built with after
 * an action completes or fails; a cancel leaves the account in place.
 */
package com.obbedor.wise.seller.activity.marketing;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

 class ShareAuthListener implements PlatformActionListener {
  final private LittleBiggerActivity activity;
  final private Platform platform;

  ShareAuthListener(LittleBiggerActivity activity, Platform platform) {
   this.activity = activity;
   this.platform = platform;
  }

  @Override
  public void onError(Platform platform, int action, Throwable t) {
   // Uses the constructor's platform, not the callback argument.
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
