// Stand-in for the hot-fix engine's patch query parameters.
package com.taobao.android.b;

public class ReqParams {
    public String idSecret;
    public String utdid;
    public String appVersion;
    public int patchVersion;
    public String deviceInfo;
}
