// Stand-in for the Kuaishou open SDK: no Kuaishou client here, so each request is answered
// "not available" (an error code, never success).
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    public static final int NOT_AVAILABLE = -1005;

    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<IKwaiAPIEventListener>();

    public KwaiOpenAPI(Context context) {
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        // Each request fails at once: listeners get the error before false returns, where the SDK
        // opens Kuaishou and answers later.
        BaseResp resp = new BaseResp(NOT_AVAILABLE, "Kuaishou is not available");
        for (IKwaiAPIEventListener listener : new ArrayList<IKwaiAPIEventListener>(listeners)) {
            listener.onRespResult(resp);
        }
        return false;
    }
}
