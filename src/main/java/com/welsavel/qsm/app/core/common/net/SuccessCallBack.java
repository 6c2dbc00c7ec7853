/*
 * Receives the JSON response of a request whose IsSuccess flag is true.
 */
package com.welsavel.qsm.app.core.common.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface SuccessCallBack {
    void onSuccess(JSONObject result) throws JSONException;
}
