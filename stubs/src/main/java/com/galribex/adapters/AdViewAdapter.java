// Stand-in for the ad SDK's adapter base class: keeps the ad entry and manager an adapter is set up with; the
// report calls (click, close, fail, receive, display) go nowhere, as no ad service is here.
package com.galribex.adapters;

import android.content.Context;
import android.view.View;

import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdViewAdapter {
    protected Ration ration;
    protected WeakReference<AdViewManager> adViewManagerReference;
    protected boolean isShow;

    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        this.ration = ration;
        this.adViewManagerReference = new WeakReference<AdViewManager>(adViewManager);
    }

    public abstract void clean();

    public abstract View getContentView();

    public abstract void handle();

    public void showInstl(Context context) {
    }

    protected void onAdClick(Context context, String key, Ration ration) {
    }

    protected void onAdClosed(Context context, String key, Ration ration) {
    }

    protected void onAdFailed(Context context, String key, Ration ration) {
    }

    protected void onAdRecieved(Context context, String key, Ration ration) {
    }

    protected void onAdDisplyed(Context context, String key, Ration ration) {
    }
}
