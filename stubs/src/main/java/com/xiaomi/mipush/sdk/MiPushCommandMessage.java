// Stand-in for the Xiaomi push SDK's command result.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    /**
     * Nothing sets these fields, so getters return null, 0 or empty.
     */
    private String command;
    private long resultCode;
    private String reason;
    private final List<String> commandArguments = new ArrayList<String>();

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
