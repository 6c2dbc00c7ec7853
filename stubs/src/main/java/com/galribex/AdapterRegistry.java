// Stand-in for the ad SDK's adapter registry: keeps the adapter classes registered by network type. Nothing here
// creates an adapter or requests an ad.
package com.galribex;

import java.util.HashMap;
import java.util.Map;

public class AdapterRegistry {
    private final Map<String, Class<?>> adapters = new HashMap<String, Class<?>>();

    public void register(String key, Class<?> adapter) {
        adapters.put(key, adapter);
    }
}
