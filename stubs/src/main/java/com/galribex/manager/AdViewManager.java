// Stand-in for the ad SDK's interstitial manager: its start-up settings and per-ad display settings. No ad service
// is here: no ad context is ever registered, so getAdRationContext answers null.
package com.galribex.manager;

import android.content.Context;

import com.galribex.InitConfiguration;
import com.galribex.util.obj.AdExtra;

import java.util.HashMap;
import java.util.Map;

public class AdViewManager {
    private static final InitConfiguration configuration = new InitConfiguration.Builder(null).build();
    private static final Map<String, Context> contexts = new HashMap<String, Context>();
    private final Map<String, AdExtra> extras = new HashMap<String, AdExtra>();

    public static InitConfiguration getConfiguration() {
        return configuration;
    }

    public static Context getAdRationContext(String key) {
        return contexts.get(key);
    }

    public AdExtra getExtra(String key) {
        AdExtra extra = extras.get(key);
        if (extra == null) {
            extra = new AdExtra();
            extras.put(key, extra);
        }
        return extra;
    }
}
