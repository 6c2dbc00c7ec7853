/*
 * Shows a list of recommended apps with a rotating banner of activities above it. initData sends
 * two requests through SettingBusiness with the app version name, and handle sorts replies by
 * action name. The app list goes to showAppList, while the activity list fills the banner with at
 * most five entries and starts a timer that advances it. Tapping an item's download button records
 * the click, then either shows a toast that the app is already installed or opens the item's
 * download URL. onDestroy cancels the banner timer.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.BannerView;
import com.obbedor.app.core.views.RecommendAppItemView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppActivity extends BaseActivity {

	SettingBusiness settingBusiness = null;
    BannerView bannerView = null;
    /**
     * Created only once activity data arrives, so it may still be null in onDestroy.
     */
    Timer timer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_app);
		
		initData();
	}
	
	private void initData(){
		settingBusiness = new SettingBusiness(this);
		TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setTitle("应用推荐");

        bannerView = (BannerView)findViewById(R.id.banner_view);
        String versionName = AndroidUtil.getAppVersionName(this);
        try {
            // If the first call throws JSONException, the recommended-app request is skipped as
            // well.
            settingBusiness.getActivityListData(versionName);
            settingBusiness.getRecommendAppListData(versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

    // 刷新数据
    private void showAppList(JSONArray jsonArray) {
        // A null or empty array shows the no_data view instead of the list.
        if (jsonArray != null && jsonArray.length() != 0) {
            LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
            findViewById(R.id.no_data).setVisibility(View.GONE);
            findViewById(R.id.list_view_ll).setVisibility(View.VISIBLE);

            for (int i = 0; i < jsonArray.length(); i++) {
                RecommendAppItemView item = new RecommendAppItemView(this);
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    item.setAllData(jsonObject);

                    String RecAppId = BusiUtil.getValue(jsonObject, "RecAppId");
                    String RecAppPackageName = BusiUtil.getValue(jsonObject, "RecAppPackageName");
                    String RecAppUrl = BusiUtil.getValue(jsonObject, "RecAppUrl");

                    // The three values are captured per item, so each download button reports and
                    // opens its own app.
                    item.setDownloadOnClickListener(v -> onAppDownloadClick(
                            RecAppId, RecAppPackageName, RecAppUrl, v));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The first row hides its top divider line.
                if (i == 0) {
                    item.setTopLineVisibility(false);
                }
                // Rows are added to whatever the layout already contains.
                listView.addView(item);
            }
        } else {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            findViewById(R.id.list_view_ll).setVisibility(View.GONE);
        }
    }

    final void onAppDownloadClick(String RecAppId, String RecAppPackageName, String RecAppUrl, View view) {
        String versionName = AndroidUtil.getAppVersionName(this);
        try {
            // The click is recorded before the install check, so it is sent whether or not the app
            // is already installed.
            settingBusiness.setRecommendAppClickRecord(versionName, RecAppId, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isInstalled = isAppInstalled(RecAppPackageName);
        if(isInstalled) {
            AndroidUtil.showToastMessage(this, "该应用已安装，无需再下载", 1);
        } else {
            // With no installed match, an ACTION_VIEW intent on the URL lets the system choose a
            // handler, such as a browser or app store.
            Uri uri = Uri.parse(RecAppUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void startBannerTimer() {
        timer = new Timer();
        TimerTask ad = new TimerTask() {
            @Override
            public void run() {
                RecommendAppActivity.this.runOnUiThread(() -> {
                    bannerView.setNowSelect();
                });
            }
        };

        // Starts at once and then repeats every 5000 ms. The TimerTask runs on the timer's own
        // thread, which is why setNowSelect is posted to the UI thread.
        timer.schedule(ad, 0, 5000);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further banner ticks after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void handle(Object data, MessageType actionType){
		try {
			if(data instanceof BusinessData) {
				BusinessData busiData = (BusinessData)data;
		    	// Only successful replies are routed by action name; failures go to the message
		    	// branch below.
		    	if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
		    	{
		    		if("SystemConfig.GetRecommendAppList".equals(busiData.getActionName())){
		    			if(busiData.getData().has(BusinessData.PARAM_DATA)){
		    				JSONObject jsonObject = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
			    			JSONArray stockRecordList = jsonObject.getJSONArray("Data");
		    				showAppList(stockRecordList);
			    		}
			        	else{
			        		findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                            findViewById(R.id.list_view_ll).setVisibility(View.GONE);
			        	}
		    		}else if("SystemConfig.GetActivityList".equals(busiData.getActionName())){
                        if(busiData.getData().has(BusinessData.PARAM_DATA)){
                            JSONObject jsonObject = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            if(jsonArray!=null && jsonArray.length()>0) {
                                JSONArray arrays = new JSONArray();
                                // The banner is capped at five entries: eight activities give the
                                // first five, and three are used unchanged.
                                if (jsonArray.length() > 5) {
                                    for (int i = 0; i < 5; i++)
                                        arrays.put(jsonArray.getJSONObject(i));
                                } else {
                                    arrays = jsonArray;
                                }

                                bannerView.setVisibility(View.VISIBLE);
                                bannerView.setData(arrays);
                                startBannerTimer();
                            }
                        }
                    }
		    	}else{
		    		// 点击记录和活动列表请求失败时不提示
		    		if(!"SystemConfig.RecommendAppClickRecord".equals(busiData.getActionName())
		    				&& !"SystemConfig.GetActivityList".equals(busiData.getActionName())){
                        // A failed app-list request, or any other failed action not excluded
                        // above, shows the server's message in a dialog.
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), 
				    				MessageType.SHOW_DIALOG);
			    	}
		    	}
			}		    	
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

    // 判断shouInstallPkg是否安装
    boolean isAppInstalled(String shouInstallPkg){
        PackageManager manager = getPackageManager();
        try{
            manager.getPackageInfo(shouInstallPkg, PackageManager.GET_ACTIVITIES);
            return true;
        }catch(PackageManager.NameNotFoundException e){
            return false;
        }
    }

}
