/*
 * Wraps the jalnotra SDK's AdFillView as an interstitial adapter, registered as "995_instl" only
 * when that SDK is on the classpath. initAdapter must run first to capture the manager key and the
 * Activity. handle then builds a coloured AdFillView with this adapter as its listener. SDK
 * callbacks drive the rest: onReceivedAd stores the delivered view and marks it received, and the
 * ad is shown either at once, if the inherited isShow flag was already set, or later from
 * showInstl. Clicks, closes, failures and successful displays are each reported to the base class
 * with the same activity, key and ration.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotra.c.InterstitialAdListener;
import com.jalnotra.d.AdFillView;
import com.jalnotra.AdObject;
import com.jalnotra.util.AdLogger;
import com.galribex.AdapterRegistry;
import com.galribex.InitConfiguration;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.AdExtra;
import com.galribex.util.obj.Ration;

import java.util.HashMap;

public class AdViewDirectAdapter extends AdViewAdapter implements InterstitialAdListener {

	public static void load(AdapterRegistry registry) {
		// Class.forName returns a class or throws, so the null test always passes; the adapter is
		// registered exactly when that class loads, and a missing class leaves it unregistered.
		try {
			// Register only when the ad SDK classes are present
			if (Class.forName("com.jalnotra.a.a") != null)
				registry.register(networkType() + "_instl",
						AdViewDirectAdapter.class);
		} catch (ClassNotFoundException e) {

		}
	}

	/**
	 * Joined with "_instl" in load, this gives the registry key "995_instl".
	 */
	private static int networkType() {
		return 995;
	}

    public HashMap reportMaps = null;
    public AdFillView adFillView = null;
    private String key;
	private Activity activity = null;
	/**
	 * Set when an ad arrives and cleared when showInstl or the immediate branch in onReceivedAd
	 * consumes it, so the two show paths don't both fire for one delivery.
	 */
	private boolean isRecieved = false;

	@Override
	public void clean() {
	    try {
	    	if(adFillView!=null)
	    	adFillView.setContentView(null);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	public static final int NOTIFYRECEIVEADOK = 0;
	public static final int NOTIFYRECEIVEADERROR = 1;
	public static final int NOTIFYREFRESHGIF = 2;

	@Override
	public View getContentView() {

		// In UNSPECIFIED control mode the view is returned whenever asked; in other modes only
		// while a received ad is unconsumed, for example after onReceivedAd and before showInstl.
		return isRecieved || AdViewManager.getConfiguration().instlControlMode==InitConfiguration.InstlControlMode.UNSPECIFIED
				?adFillView.getAdView():null;


	}

	@Override
	public void handle() {

		AdExtra adExtra = adViewManagerReference.get().getExtra(key);
		// Color.rgb packs the 0–255 channels from AdExtra into an opaque colour, for example 255,
		// 255, 255 gives 0xFFFFFFFF.
		int bgColor = Color.rgb(adExtra.bgRed, adExtra.bgGreen, adExtra.bgBlue);
		int fgColor = Color.rgb(adExtra.textRed, adExtra.textGreen,
				adExtra.textBlue);

        // The view lives only in this local and reaches the adapter through its listener; the
        // adFillView field is set later in onReceivedAd from the object the SDK passes back. The
        // last argument turns on test mode when the run mode is TEST.
        AdFillView adFillView = new AdFillView(activity,ration.appId,
                ration.key2,ration.type, bgColor, fgColor,ration.logo,
                AdViewManager.getConfiguration().runMode == InitConfiguration.RunMode.TEST);
        adFillView.setListener(this);
        adFillView.setHorizontalScrollBarEnabled(false);
        adFillView.setVerticalScrollBarEnabled(false);

	}

	@Override
	public void initAdapter(Context context, AdViewManager adViewManager,
			Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		// The key is passed with every base-class report below; the context for it must be an
		// Activity or the cast throws ClassCastException.
		key = ration.managerKey;

		activity = (Activity) AdViewManager.getAdRationContext(key);

	}

	@Override
	public void onAdClicked(AdObject ad) {
		// Click, close and failure callbacks each forward to the matching base-class report, and
		// any exception is printed rather than thrown back into the SDK.
		try {
			AdViewUtil.logInfo("onAdClicked");
			super.onAdClick(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClose(AdObject ad) {
		try {
			AdViewUtil.logInfo("onAdClose");
			super.onAdClosed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClosedByUser(AdObject ad) {
	}

	@Override
	public void onAdNotifyCustomCallback(ViewGroup viewGroup, int code, int value) {
	}

	@Override
	public void onAdReady(AdObject ad) {
	}

	@Override
	public void onConnectFailed(AdObject ad, String message) {
		try {
			AdViewUtil.logInfo("onConnectFailed:" + message);
			super.onAdFailed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisplayed(AdObject ad) {
	}

	@Override
	public void onReceivedAd(AdObject ad) {
		try {
			AdViewUtil.logInfo("onReceivedAd");
			// The delivered AdObject must be an AdFillView, otherwise the cast throws and is
			// caught below with nothing reported.
			this.adFillView =(AdFillView) ad;
			isRecieved = true;

            adFillView.setAdData(ad.adData);
			super.onAdRecieved(activity, key, ration);
			// When the inherited isShow flag is already set, both flags are cleared so this
			// delivery is consumed here; UNSPECIFIED mode shows it at once with a null context,
			// other modes only log and leave display to getContentView.
			if (isShow) {
				isRecieved = false;
				isShow=false;
				if(AdViewManager.getConfiguration().instlControlMode==InitConfiguration.InstlControlMode.UNSPECIFIED){
					 show(null);
				}else{
					AdLogger.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interfaces's result or handle getContentView() method");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Before onReceivedAd the field is null, so the call throws and the exception is only printed.
     */
    public void show(Context context){
        try {
            if(adFillView.showAd(context)){
                super.onAdDisplyed(activity, key, ration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void showInstl(Context context) {
		try {
			 // Only an unconsumed ad is shown, and the flag is cleared first so a repeat call
			 // skips this block; super.showInstl runs either way.
			 if(isRecieved){
				isRecieved = false;
				 if(AdViewManager.getConfiguration().instlControlMode==InitConfiguration.InstlControlMode.UNSPECIFIED){
					 show(context);
				 }else{
					AdLogger.logInfo("You've setted USERCONTROL Mode,please care about onRecieved interfaces's result or handle getContentView() method");
				 }
			 }
			super.showInstl(context);

		} catch(Exception e){
			e.printStackTrace();
		}
	}

}
