/*
 * A full-screen walkthrough that swaps background images on each tap. The step counter decides the
 * next picture, and the fourth tap closes the screen. When the product type is 51, that last tap
 * also sends a query asking whether store attributes are set. handleQueryResult may then offer a
 * dialog leading to the setup page. The back key is kept from the base handling, and finish drops
 * the exit animation.
 */
package com.welsavel.qsm.wise.seller.order.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHelpActivity extends BaseActivity {

    /**
     * Counts taps starting at 1 for the picture the layout shows first; it grows after every tap,
     * including the closing one.
     */
    private int step = 1;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_help);
        initViews();//初始化控件
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
        rootLayout.setOnClickListener(view -> {
            onRootClick(view);
        });
    }

    /**
     * Trace: step 1 shows picture 2, step 2 shows 3, step 3 shows 4, and step 4 or more takes the
     * closing branch. The counter is then incremented even though the screen is finishing.
     */
    private void onRootClick(View view) {
        if (step == 1) {
            rootLayout.setBackgroundResource(R.drawable.mian_order_help_2);
        } else if (step == 2) {
            rootLayout.setBackgroundResource(R.drawable.mian_order_help_3);
        } else if (step == 3) {
            rootLayout.setBackgroundResource(R.drawable.mian_order_help_4);
        } else {
            //判断是否设置店铺属性
            if (BusiUtil.getProductType() == 51) {
                JSONObject request = new JSONObject();
                AsyncRequestUtil.getInstance(this).request(result ->
                        {
                            handleQueryResult(result);
                        }
                        , request, "User/OrderPlusConfig/QueryOrderPlusConfigIsSet");

            }
            finish();
        }
        step += 1;
    }

    private void handleQueryResult(JSONObject object) throws JSONException {
        // Expects a "Data" object holding "IsSet"; a missing key throws JSONException out of this
        // method. "0" returns with no dialog, and any other value shows the prompt.
        String isSet = object.getJSONObject("Data").getString("IsSet");
        if (isSet.equals("0")) {
            return;
        }
        AndroidUtil.initSureDialog(0, baseAct, "提前设置店铺属性，能够提高店铺管理效率哦", "前往设置", "下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PageUtils.toSetOnline();
            }
        }, (dialog1, which) -> {
            dismissDialog(dialog1, which);
        },false).show();
    }

    private static void dismissDialog(DialogInterface dialog1, int which) {
        dialog1.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super for the back key, so that key press is not passed to the
        // base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses no transition animation; every close path
        // goes through here.
        overridePendingTransition(0, 0);
    }

}
