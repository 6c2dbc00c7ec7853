// Stand-in for the Kuaishou open SDK request base.
package com.kwai.opensdk.sdk.model.base;

public class BaseReq {
    public String sessionId;
    public String transaction;
}
