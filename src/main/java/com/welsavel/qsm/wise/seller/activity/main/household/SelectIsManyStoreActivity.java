/*
 * Lets the user choose single-store or many-store mode. For non-demo accounts, many-store first
 * saves the IsManyStoreVersion config to the server. On success it marks the local login info and
 * opens SelectManageActivity. Single-store opens that screen directly. Demo accounts skip both and
 * go to role selection. The IsDemo extra, read in initViews, decides every branch, including
 * back-key handling.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.SelectRoleActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectIsManyStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the IsDemo extra and false when absent. That makes the server save path the
     * default.
     */
    private boolean isDemo = false;

    private void initViews() {
        findViewById(R.id.ll_select_single).setOnClickListener(this);
        findViewById(R.id.ll_select_manystore).setOnClickListener(this);

        isDemo = getIntent().getBooleanExtra("IsDemo", false);
    }

    @Override
    public void handle(Object object, MessageType messagetype) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_single://单店
                onClickSelect(false);
                break;
            case R.id.ll_select_manystore://多门店
                onClickSelect(true);
            default:
                break;
        }
    }

    private void openSelectManageActivity() {
        Intent intent = new Intent();
        // Forwards account, password and deadline unchanged from the incoming intent.
        intent.putExtra("account", getIntent().getStringExtra("account"));
        intent.putExtra("password", getIntent().getStringExtra("password"));
        intent.putExtra("deadline", getIntent().getStringExtra("deadline"));
        intent.setClass(this, SelectManageActivity.class);
        startActivity(intent);
    }

    /**
     * 单店或多门店
     *
     * @param ismanystore 多门店为true
     */
    public void onClickSelect(boolean ismanystore) {
        if (ismanystore) {
            // Only many-store for non-demo accounts contacts the server. On error nothing happens,
            // so the user stays here and can tap again.
            if (!isDemo) {
                JSONObject jReq = new JSONObject();
                try {
                    jReq.put("ConfigCode", "IsManyStoreVersion");
                    jReq.put("ConfigValue", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance(this);
                asyncRequestUtil.request(new ResultCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        UserLoginInfo.getInstances().setIsManyStoreVersion("1");
                        openSelectManageActivity();
                    }

                    @Override
                    public void onError(JSONObject object) throws JSONException {

                    }
                }, jReq, "User/SystemConfig/SaveSysConfig");
            } else {
                // The demo many-store path passes the choice to role selection. The demo
                // single-store path uses the overload without it.
                SelectRoleActivity.launchActivityForSelectRole(this, 0, 1, ismanystore);
            }
        } else {
            if (isDemo) {//演示账号
                SelectRoleActivity.launchActivityForSelectRole(this, 0, 1);
            } else {//非演示账号
                openSelectManageActivity();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ismanystore);
        initViews();

    }

    /**
     * For non-demo accounts back is consumed, so a store type must be chosen. Demo accounts finish
     * this screen on back. Other keys take their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCod, KeyEvent keyEven) {
        if (keyCod == KeyEvent.KEYCODE_BACK) {
            if (!isDemo) {
                return true;
            }
            this.finish();
        }
        return super.onKeyDown(keyCod, keyEven);
    }

}
