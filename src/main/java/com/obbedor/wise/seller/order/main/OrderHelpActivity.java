/*
 * Runs a full-screen help walkthrough in which each tap on the root layout advances a step counter
 * and swaps the background image. The fourth tap closes the screen. For product type 51 it first
 * sends a config query, and if the returned flag is not "0" it shows a dialog offering to open the
 * online-store settings. The back key is swallowed, so the user leaves only by tapping through,
 * and finish drops the exit animation.
 */
package com.obbedor.wise.seller.order.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.setting.onlinestore.OnlineStoreSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHelpActivity extends BaseActivity {

    /**
     * Starts at 1 and is incremented after every tap, the closing one included.
     */
    private int step = 1; //点击次数，用于控制屏幕视图
    private RelativeLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_help);
        bindViews();
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.rl_main);
        rootLayout.setOnClickListener(new OrderHelpClickListener(this));
    }

    /**
     * Trace: step 1 shows image 2, step 2 image 3, step 3 image 4, and step 4 or more reaches the
     * closing branch, so the fourth tap ends the walkthrough.
     */
    final void onRootClicked(View v) {
        //点击次数1对应的界面
        if(step == 1){
            //切换视图
            rootLayout.setBackgroundResource(R.drawable.mian_order_help_2);
        }else if(step == 2){
            rootLayout.setBackgroundResource(R.drawable.mian_order_help_3);
        }
        else if(step == 3){
            rootLayout.setBackgroundResource(R.drawable.mian_order_help_4);
        }else{

            // finish() is called right after the request is issued without waiting for the
            // callback, which is why the dialog and the settings intent use BaseActivity.baseAct
            // as their context instead of this activity.
            if (BusiUtil.getProductType() == 51) {
                JSONObject reqJson = new JSONObject();
                AsyncRequestUtil.getInstance(this).request(
                        new SuccessCallBack() {
                            @Override
                            public void onSuccess(JSONObject resultData) throws JSONException {
                                JSONObject data = resultData.getJSONObject("Data");
                                // IsSet is compared as a string, so any value other than "0" shows
                                // the dialog; a missing Data or IsSet key throws the JSONException
                                // that onSuccess declares.
                                if (!data.getString("IsSet").equals("0")) {
                                    Dialog rightDialog = AndroidUtil.initSureDialog(0, BaseActivity.baseAct,
                                            "提前设置店铺属性，能够提高店铺管理效率哦",
                                            "前往设置",
                                            "下次再说",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                @Instrumented
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    VdsAgent.onClick(this, dialogInterface, i);
                                                    Intent intent = new Intent();
                                                    intent.setClass(BaseActivity.baseAct, OnlineStoreSettingActivity.class);
                                                    startActivity(intent);
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                @Instrumented
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    VdsAgent.onClick(this, dialogInterface, i);
                                                    dialogInterface.dismiss();
                                                }
                                            }, false);
                                    VdsAgent.showDialog(rightDialog);
                                }

                            }
                        }, reqJson, APPUrl.URL_QUERY_ORDERPLUSCONFIIGSSRT);
            }
            finish();
        }

        // Also runs after the closing branch, so any tap that arrives before the activity is gone
        // lands in the else branch again.
        step = step + 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 关闭activity时去掉切换动画 */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
