/*
 * A single-method callback that receives a failed response's JSON and may throw JSONException
 * while reading it.
 */
package com.obbedor.app.core.common.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface ErrorCallBack {
    void onError(JSONObject result) throws JSONException;
}
