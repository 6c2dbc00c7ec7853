/*
 * Shows the plan-picker screen and hides each plan item whose flow permission is denied, using the
 * same divider rules as the plan tab in CommonManageFragment. Leaving through the title bar's left
 * button or the back key sets result code 2 before finishing, so the caller gets the same code
 * either way.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.PlanMenuItem;

import org.json.JSONException;

public class CommonManagePlanMenuActivity extends BaseActivity {
    private TitleBarView titleBar = null;

    @Override
    public void handle(Object msgFrom, MessageType messageType) {
        try {
            if (msgFrom instanceof BusinessData) {
                ((BusinessData) msgFrom).getData().getBoolean(BusinessData.RP_IsSuccess);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super.handle runs even when reading the success flag throws, because the JSONException
        // is caught and printed.
        super.handle(msgFrom, messageType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_menu_select);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("添加常用方案");
        // setResult comes before finish so that the code reaches the calling activity.
        titleBar.setBtnLeftOnClickListener(v -> {
            setResult(2);
            finish();
        });
        updatePlanMenuVisibility();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown still runs after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Runs once, from onCreate. showLine is true while a visible item sits above. With F1002
     * denied, the first granted item of F1001 and F1003 loses its divider, and with all three
     * denied, G1003 loses it. F1004 is gated on its own and, when denied, its tv_F1004 label is
     * hidden too.
     */
    private void updatePlanMenuVisibility() {
        boolean showLine = true;
        if (BusiUtil.checkPermByFlowId("F1002")) {
            findViewById(R.id.pmi_F1002).setVisibility(View.VISIBLE);
            showLine = true;
        }else{
            findViewById(R.id.pmi_F1002).setVisibility(View.GONE);
            showLine = false;
        }
        if (BusiUtil.checkPermByFlowId("F1001")) {
            if(!showLine){
                ((PlanMenuItem)findViewById(R.id.pmi_F1001)).setShowLine(false);
            }
            findViewById(R.id.pmi_F1001).setVisibility(View.VISIBLE);
            showLine = true;
        }else{
            findViewById(R.id.pmi_F1001).setVisibility(View.GONE);
        }
        if (BusiUtil.checkPermByFlowId("F1003")) {
            if(!showLine){
                ((PlanMenuItem)findViewById(R.id.pmi_F1003)).setShowLine(false);
            }
            findViewById(R.id.pmi_F1003).setVisibility(View.VISIBLE);
            showLine = true;
        }else{
            findViewById(R.id.pmi_F1003).setVisibility(View.GONE);
        }
        if(!showLine){
            ((PlanMenuItem)findViewById(R.id.pmi_G1003)).setShowLine(false);
        }

        if (BusiUtil.checkPermByFlowId("F1004")) {
            findViewById(R.id.pmi_F1004).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.pmi_F1004).setVisibility(View.GONE);
            findViewById(R.id.tv_F1004).setVisibility(View.GONE);
        }
    }
}
