// Stand-in for the Umeng push message: keeps the "custom" text of the message's JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) {
        custom = json.optString("custom", null);
    }
}
