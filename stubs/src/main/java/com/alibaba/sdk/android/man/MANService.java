// Stand-in for Alibaba mobile analytics (MAN): set-up and reports succeed quietly; nothing is sent.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }

    public static class MANAnalytics {
        private final MANTracker tracker = new MANTracker();

        public void init(Application application, Context context) {
        }

        public void setChannel(String channel) {
        }

        public MANTracker getDefaultTracker() {
            return tracker;
        }
    }

    public static class MANTracker {
        public void send(Map<String, String> hit) {
        }
    }
}
