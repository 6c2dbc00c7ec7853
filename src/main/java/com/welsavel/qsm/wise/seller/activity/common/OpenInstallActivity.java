/*
 * Handles an app wake-up reported by the OpenInstall SDK. The adapter parses the SDK's custom data
 * into a deep-link target, records the visit, and passes the target to handleDeepLink.
 * handleDeepLink copies it into the inherited static deep-link fields, picks a screen to open, and
 * finishes this activity. Any failure while parsing the data relaunches the app's default entry
 * screen instead.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;

import org.json.JSONException;

/**
 * 处理OpenInstall唤起App的类
 */
public class OpenInstallActivity extends BaseActivity {

    /**
     * Registered with OpenInstall.getWakeUp in both onCreate and onNewIntent, so the same parsing
     * and routing run for a first launch and for a repeat one.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData data) {
            try {
                data.getChannel();
                //获取自定义数据
                String bindData = data.getData();

                // These replacements unwrap nested JSON that arrives as quoted text, so a value
                // like "PageParam":"{...}" becomes "PageParam":{...} and parses as a nested object
                // rather than a string.
                bindData = bindData.replace("\\\"", "'").replace("\"{", "{").replace("}\"", "}")
                        .replace("\\\\", "").replace("\\/", "/");
                LogUtil.d("OpenInstall", "getWakeUp : bindData = " + bindData);

                // If the parsed data has no QSMWiseKey object, resultJson is null and the next
                // line throws into the relaunch fallback.
                JSONObject resultJson = JSONObject.parseObject(bindData).getJSONObject("QSMWiseKey");
                // getIntValue returns 0 for a missing key, so a missing PageType reaches the final
                // else branch, and a missing IsMustLogin counts as false.
                int deepLinkPageType = resultJson.getIntValue("PageType"); // 业务DeepLink跳转页面类型
                boolean deepLinkIsMustLogin = resultJson.getIntValue("IsMustLogin") == 1 ? true : false; // 是否必须登录才能访问此业务DeepLink
                String deepLinkPageUrl = "";
                if (resultJson.containsKey("PageUrl")) {
                    deepLinkPageUrl = resultJson.getString("PageUrl");
                }
                String deepLinkId = resultJson.getString("RecordId"); // 请求过来的业务DeepLink记录Id
                // A missing PageParam leaves this null, and toJSONString on the handleDeepLink
                // call then throws into the fallback.
                JSONObject pageParam = resultJson.getJSONObject("PageParam"); // 业务DeepLink 跳转页面携带的参数

                // 记录DeepLink访问
                CommonBusiness commonBusiness = new CommonBusiness(BaseActivity.baseAct);
                // The visit is recorded before routing, so it is logged for every page type,
                // including the plain-launch branch.
                commonBusiness.insertDeepLinkRecord(deepLinkId, "", "", 2);

                handleDeepLink(deepLinkPageType, deepLinkIsMustLogin, deepLinkPageUrl, deepLinkId, pageParam.toJSONString());
            } catch (Exception e) {
                LogUtil.d("OpenInstall", "执行了拉起操作出现异常");
                startActivity(getPackageManager().getLaunchIntentForPackage(AndroidUtil.getPakeageName()));
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the flag is already false while the base setup runs.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_install_exec);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.showBackText();
        titleBarView.setTitleCenter("拉起界面");

        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    /**
     * 处理App拉起后的DeepLink逻辑。
     *
     * @param deepLinkPageType 业务DeepLink跳转页面类型
     * @param deepLinkIsMustLogin 是否必须登录才能访问此业务DeepLink
     * @param deepLinkPageUrl 跳转页面Url
     * @param deepLinkId 请求过来的业务DeepLink记录Id
     * @param deepLinkPageParamJSON 业务DeepLink 跳转页面携带的参数
     */
    private void handleDeepLink(int deepLinkPageType, boolean deepLinkIsMustLogin, String deepLinkPageUrl, String deepLinkId, String deepLinkPageParamJSON) {
        // 业务DeepLink信息存放
        OpenInstallActivity.deepLinkPageType = deepLinkPageType;
        OpenInstallActivity.deepLinkPageUrl = deepLinkPageUrl;
        OpenInstallActivity.deepLinkId = deepLinkId;
        OpenInstallActivity.deepLinkIsMustLogin = deepLinkIsMustLogin;
        // 业务DeepLink跳转页面携带的参数
        try {
            // If this parse fails, the previous deepLinkPageParam is kept, although the other four
            // fields have already been overwritten.
            OpenInstallActivity.deepLinkPageParam = new org.json.JSONObject(deepLinkPageParamJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Type 1 clears the type, URL and id, then opens the launcher screen; deepLinkPageParam
        // and deepLinkIsMustLogin stay set.
        if (1 == OpenInstallActivity.deepLinkPageType) { // 直接启动App的分支
            LogUtil.d("OpenInstall", "进入直接启动App分支");
            OpenInstallActivity.deepLinkPageType = -1;
            OpenInstallActivity.deepLinkPageUrl = "";
            OpenInstallActivity.deepLinkId = "";

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(AndroidUtil.getPakeageName());
            startActivity(launchIntent);
        } else if (!OpenInstallActivity.deepLinkIsMustLogin && 3 == OpenInstallActivity.deepLinkPageType) { // 进入无需登录的情况分支
            LogUtil.d("OpenInstall", "进入无需登录的情况分支");
            Intent intent = new Intent(baseContext, ProductPayActivity.class);
            intent.putExtra("Url", OpenInstallActivity.deepLinkPageUrl);
            OpenInstallActivity.deepLinkPageType = -1;
            OpenInstallActivity.deepLinkPageUrl = "";
            OpenInstallActivity.deepLinkId = "";
            OpenInstallActivity.deepLinkIsMustLogin = true;
            startActivity(intent);
        } else {
            // Every other case leaves the stored fields set. For example, type 2 with a logged-in
            // user opens MainWithFragmentsActivity with the fields still in place.
            if (isLogin) { // 进入已登录分支
                LogUtil.d("OpenInstall", "进入已登录分支");
                startActivity(new Intent(baseContext, MainWithFragmentsActivity.class));
            } else { // 未登录时直接重新拉起app
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(AndroidUtil.getPakeageName());
                startActivity(launchIntent);
            }
        }

        // Reached on every branch, so this screen never stays on the back stack after routing.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the anonymous adapter, which holds a reference to this activity, once the activity
        // is destroyed.
        wakeUpAdapter = null;
    }
}
