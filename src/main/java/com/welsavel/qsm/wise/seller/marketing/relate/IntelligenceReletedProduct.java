/*
 * A guide screen for automatic product relating; the relate dialog opens it after saving config
 * type 17 as "1". The title back button, the hardware back key and the button all leave with
 * result code 123. Before leaving, the button saves config type 17 with value "0" and clears
 * LoginActivity.IsAutoProductRelate.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能关联商品引导
 */
public class IntelligenceReletedProduct extends BaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligence_releted_product);
        findViewById(R.id.ll_title_back).setOnClickListener(v -> onBackClick(v)); // 返回
        findViewById(R.id.btn_releted).setOnClickListener(v -> onSaveClick(v)); //立刻开启
    }

    private void onBackClick(View v) {
        // 123 is the same code every other exit returns, so the caller sees one result whichever
        // way the screen closes.
        setResult(123);
        finish();
    }

    private void onSaveClick(View v) {
        JSONObject data = new JSONObject();
        try {
            data.put("ConfigType", "17"); //是否智能关联商品
            data.put("ConfigValue", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag change and finish run inside the response callback, not straight after the
        // request call, so they wait for the server's reply.
        AsyncRequestUtil.getInstance(this).request(respose ->{
            LoginActivity.IsAutoProductRelate = false;
            setResult(123);
            finish();
        }, data,"User/SystemConfig/SaveSysConfig");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the base activity's own back handling, so the hardware back key
        // also reports 123 instead of the default result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(123);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
