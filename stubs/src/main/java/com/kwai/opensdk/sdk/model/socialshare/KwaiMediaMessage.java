// Stand-in for the Kuaishou open SDK media message.
package com.kwai.opensdk.sdk.model.socialshare;

public class KwaiMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public Object mediaObject;
}
