// Stand-in for the ShareSDK per-platform account store: keeps the values it is given in memory.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void putToken(String token) {
        put("token", token);
    }

    public String getToken() {
        return get("token");
    }

    public void putExpiresIn(long expiresIn) {
        put("expiresIn", Long.toString(expiresIn));
    }

    public void removeAccount() {
        values.clear();
    }
}
