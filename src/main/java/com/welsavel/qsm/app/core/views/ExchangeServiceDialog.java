/*
 * Lets the user pick between two server endpoints, marking the choice with a check icon. Each
 * selection dismisses the dialog, stores "1" or "2" under APPConstants.SelectServerType,
 * reinitializes APPConstants with the protocol and host from string resources, and updates the
 * static iconState. Because iconState is static, it outlives each dialog instance, and
 * setCheckIconState redraws the marks from it.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

public class ExchangeServiceDialog extends Dialog {
    public static String iconState = "0";
    private Context context;
    private ImageView hangzhouCheck;
    private ImageView beijingCheck;

    public ExchangeServiceDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        // The cast requires the context to be an Activity.
        setContentView(((Activity) context).getLayoutInflater().inflate(
                R.layout.exchange_sevice_dialog, null));
        LinearLayout llHangzhouService = (LinearLayout) findViewById(R.id.ll_service_hangzhou);
        LinearLayout llBeijingService  = (LinearLayout) findViewById(R.id.ll_service_beijing);
        hangzhouCheck  = (ImageView)findViewById(R.id.sevice_hz);
        beijingCheck   = (ImageView)findViewById(R.id.sevice_bj);

        llHangzhouService.setOnClickListener(v -> selectHangzhou(context, v));
        llBeijingService.setOnClickListener(v -> selectBeijing(context, v));

        // A stored "2" marks the Beijing choice. Any other value keeps the layout's initial icon
        // visibility and leaves iconState as it was.
        if ("2".equals(BusiUtil.getSharedPreferencesValue(context, APPConstants.SelectServerType))) {
            iconState = "1";
            beijingCheck.setVisibility(View.VISIBLE);
            hangzhouCheck.setVisibility(View.GONE);
        }
    }


    private void selectHangzhou(Context context, View v) {
        hangzhouCheck.setVisibility(View.VISIBLE);
        beijingCheck.setVisibility(View.GONE);

        dismiss();
        BusiUtil.setSharedPreferencesValue(context, APPConstants.SelectServerType, "1");
        APPConstants.init(context.getResources().getString(R.string.server_protocol),
                context.getResources().getString(R.string.http_server_ip));
        iconState = "0";
    }

    private void selectBeijing(Context context, View v) {
        beijingCheck.setVisibility(View.VISIBLE);
        hangzhouCheck.setVisibility(View.GONE);

        dismiss();
        BusiUtil.setSharedPreferencesValue(context, APPConstants.SelectServerType, "2");
        APPConstants.initToBeijingService(context.getResources().getString(R.string.server_protocol),
                context.getResources().getString(R.string.http_beijing_server_ip));
        iconState = "1";
    }

    // 根据iconState设置图标状态
    public void setCheckIconState() {
        // Any value other than "0" shows the Beijing mark.
        if (iconState.equals("0")) {
            hangzhouCheck.setVisibility(View.VISIBLE);
            beijingCheck.setVisibility(View.GONE);
        } else {
            beijingCheck.setVisibility(View.VISIBLE);
            hangzhouCheck.setVisibility(View.GONE);
        }
    }
}
