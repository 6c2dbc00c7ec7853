// Stand-in for the Xiaomi push SDK's message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    /**
     * Nothing sets these fields here, so every getter returns null, false or an empty map.
     */
    private String content;
    private String title;
    private String description;
    private String alias;
    private String topic;
    private boolean notified;
    private final Map<String, String> extra = new HashMap<String, String>();

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isNotified() {
        return notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
