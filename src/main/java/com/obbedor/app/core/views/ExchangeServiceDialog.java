/*
 * A dialog that picks which server configuration the app uses. Tapping either row runs
 * switchToHangzhou or switchToBeijing, which update the check icons, dismiss the dialog and
 * reinitialize APPConstants from string resources. The static iconState records the last choice
 * across instances, so setCheckIconState can restore the icons on a newly created dialog.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.common.APPConstants;
import com.obbedor.wise.seller.R;

public class ExchangeServiceDialog extends Dialog {
    private Context context;
    private ImageView beijingIcon;
    private ImageView hangzhouIcon;

    /**
     * Static, so the value is shared by every instance and persists while the process lives.
     */
    public static String iconState = "0";//0:hangzhou 1:beijing

    /**
     * The context must be an Activity, because its layout inflater is used. It is also the context
     * later handed to APPConstants.
     */
    public ExchangeServiceDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;

        setContentView(((Activity)context).getLayoutInflater()
                .inflate(R.layout.exchange_sevice_dialog, null));

        LinearLayout hangzhou = (LinearLayout) findViewById(R.id.ll_service_hangzhou);
        LinearLayout beijing = (LinearLayout) findViewById(R.id.ll_service_beijing);

        beijingIcon = (ImageView) findViewById(R.id.sevice_hz);
        hangzhouIcon = (ImageView) findViewById(R.id.sevice_bj);

        hangzhou.setOnClickListener(new HangzhouServiceClickListener(this,context));
        beijing.setOnClickListener(new BeijingServiceClickListener(this,context));
    }

    final void switchToHangzhou(Context context,View v){
        beijingIcon.setVisibility(View.VISIBLE);
        hangzhouIcon.setVisibility(View.GONE);

        this.dismiss();

        // The bucket, endpoint, protocol and database version come from the same resources in both
        // switch methods. Only the server IP and port resources differ.
        String bucket = context.getResources().getString(R.string.bucket);
        String endpoint = context.getResources().getString(R.string.endpoint);
        String serverProtocol = context.getResources().getString(R.string.server_protocol);
        String serverIp = context.getResources().getString(R.string.http_server_ip);
        String serverPort = context.getResources().getString(R.string.http_server_port);
        String dataBaseVer = context.getResources().getString(R.string.Date_Base_Ver);

        APPConstants.init(this.context, bucket, endpoint, serverProtocol, serverIp, serverPort, dataBaseVer);

        iconState = "0";
    }

    final void switchToBeijing(Context context,View v){
        hangzhouIcon.setVisibility(View.VISIBLE);
        beijingIcon.setVisibility(View.GONE);

        this.dismiss();

        String bucket = context.getResources().getString(R.string.bucket);
        String endpoint = context.getResources().getString(R.string.endpoint);
        String serverProtocol = context.getResources().getString(R.string.server_protocol);
        String serverIp = context.getResources().getString(R.string.http_beijing_server_ip);
        String serverPort = context.getResources().getString(R.string.http_beijing_server_port);
        String dataBaseVer = context.getResources().getString(R.string.Date_Base_Ver);

        APPConstants.initToBeijingService(this.context, bucket, endpoint, serverProtocol, serverIp, serverPort, dataBaseVer);

        iconState = "1";
    }

    /**
     * Any value other than "0" takes the second branch.
     */
    public void setCheckIconState(){
        if (iconState.equals("0")){
            beijingIcon.setVisibility(View.VISIBLE);
            hangzhouIcon.setVisibility(View.GONE);
        }else{
            hangzhouIcon.setVisibility(View.VISIBLE);
            beijingIcon.setVisibility(View.GONE);
        }
    }
}
