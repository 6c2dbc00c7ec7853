/*
 * Logs in by phone as soon as the screen is created, then reacts to the login reply. onCreate
 * sends the request, and handle receives the result, using the same phone and password fields. A
 * successful phone-login reply goes to LoginUtil.executeLogin. A failed reply of any action shows
 * the server's message in a dialog.
 */
package com.welsavel.qsm.wise.seller.main;

import android.os.Bundle;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDataAppMainActivity extends BaseActivity {

    private final String phone = "00000000000";
    private final String password = "YOUR_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_data_app_main);

        String deviceId = AndroidUtil.getDeviceId(this);
        try {
            // The device id is sent with the login; a JSONException while building the request is
            // only printed, so no reply follows.
            new LoginBusiness(this).phoneLogin(phone, password, 1, deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object msg, MessageType msgType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData bd = (BusinessData) msg;
                JSONObject data = bd.getData();
                // getBoolean throws when RP_IsSuccess is missing, and the catch below only prints
                // it, so nothing is shown. Successful replies for actions other than phone login
                // are ignored.
                if (data.getBoolean(BusinessData.RP_IsSuccess)) {
                    if (LoginBusiness.ACT_PhoneLogin.equals(bd.getActionName())) {
                        LoginUtil.executeLogin(this, data, phone, password, false);
                    }
                } else {
                    sendMessageToActivity(data.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
