/*
 * A single-method callback for response JSON. AsyncRequestUtil calls it on its Handler's thread
 * when IsSuccess is true.
 */
package com.obbedor.app.core.common.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SuccessCallBack
 * @Description: 通用的成功的回调
 */

public interface SuccessCallBack {
    void onSuccess(JSONObject result) throws JSONException;
}
