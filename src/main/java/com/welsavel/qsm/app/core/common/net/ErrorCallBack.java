/*
 * Receives the JSON object of a failed request, from the server or built locally.
 */
package com.welsavel.qsm.app.core.common.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface ErrorCallBack {

    void onError(JSONObject error) throws JSONException;
}
