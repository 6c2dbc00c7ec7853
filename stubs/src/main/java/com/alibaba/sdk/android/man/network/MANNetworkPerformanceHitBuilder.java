// Stand-in for Alibaba mobile analytics' network timing record: keeps host, method, times and size.
package com.alibaba.sdk.android.man.network;

import java.util.HashMap;
import java.util.Map;

public class MANNetworkPerformanceHitBuilder {
    private final Map<String, String> values = new HashMap<String, String>();
    private long start;

    public MANNetworkPerformanceHitBuilder(String host, String method) {
        values.put("host", host);
        values.put("method", method);
    }

    public void hitRequestStart() {
        start = System.currentTimeMillis();
    }

    public void hitRequestEndWithLoadBytes(long bytes) {
        values.put("duration", Long.toString(System.currentTimeMillis() - start));
        values.put("bytes", Long.toString(bytes));
    }

    public Map<String, String> build() {
        return values;
    }
}
