/*
 * Screen that switches automatic product relating off on the server. Its button sends config type
 * 17 with value 0 to the save-config URL, and only when that request answers does it clear
 * LoginActivity.IsAutoProductRelate and close. Leaving by the title back button, the back key or a
 * completed request sets result 123 for the caller.
 */
package com.obbedor.wise.seller.order.marketing;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceReletedProduct extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligence_releted_product);

        findViewById(R.id.ll_title_back).setOnClickListener(this::cancelAndFinish);

        findViewById(R.id.btn_releted).setOnClickListener(this::disableAutoRelate);
    }

    /**
     * The payload is {ConfigType: "17", ConfigValue: "0"}. A JSONException is only printed, so the
     * request is sent anyway.
     */
    final void disableAutoRelate(View v){
        JSONObject tempJson = new JSONObject();
        try {
            tempJson.put("ConfigType", "17");
            tempJson.put("ConfigValue", "0");// 值，0关闭
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(IntelligenceReletedProduct.this).
                request(response -> {
                    LoginActivity.IsAutoProductRelate = false;
                    setResult(123);
                    finish();
                }, tempJson, APPUrl.URL_SaveSysConfig);
    }

    final void cancelAndFinish(View v) {
        setResult(123);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. The screen finishes with result 123 before the base
        // class sees the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(123);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
