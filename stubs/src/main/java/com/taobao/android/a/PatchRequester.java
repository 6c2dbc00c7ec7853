// Stand-in for the hot-fix engine's patch service client: no patch service is reachable here, so every query
// answers "not available" and nothing is downloaded or reported.
package com.taobao.android.a;

import com.taobao.android.aidl.IPatchStatusCallback;
import com.taobao.android.b.ReqParams;
import com.taobao.android.util.SophixUtils;

public class PatchRequester {
    /** The code a query gets when no patch service is available. */
    public static final int CODE_NOT_AVAILABLE = -1;

    public void setRsaSecret(String rsaSecret) {
    }

    public void setAppSecret(String appSecret) {
    }

    public void setAesKey(String aesKey) {
    }

    public void reportStatus(String path, int retCode) {
    }

    public void requestPatch(ReqParams params, IPatchStatusCallback callback) {
        SophixUtils.report(callback, CODE_NOT_AVAILABLE, "no patch service available.");
    }

    public void queryByQR(String qrCode, IPatchStatusCallback callback) {
        SophixUtils.report(callback, CODE_NOT_AVAILABLE, "no patch service available.");
    }
}
