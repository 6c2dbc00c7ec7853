// Stand-in for the banner ad SDK's manager: no ad service here; the banner view stays empty and every request answers onAdFailed.
package com.galribex.manager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galribex.InitConfiguration;
import com.galribex.interfaces.AdViewBannerListener;

import java.util.HashMap;
import java.util.Map;

public class AdViewBannerManager {
    private static AdViewBannerManager instance;
    private final Map<String, View> layouts = new HashMap<String, View>();

    private AdViewBannerManager() {
    }

    public static synchronized AdViewBannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewBannerManager();
        }
        return instance;
    }

    public void init(InitConfiguration config, String[] keys) {
    }

    /** One empty view per ad id, for the caller to place. */
    public View getAdViewLayout(Context context, String adId) {
        View layout = layouts.get(adId);
        if (layout == null) {
            layout = new FrameLayout(context);
            layouts.put(adId, layout);
        }
        return layout;
    }

    public void requestAd(Context context, String adId, AdViewBannerListener listener) {
        if (listener != null) {
            listener.onAdFailed(adId);
        }
    }

    public void destroy() {
        layouts.clear();
    }
}
