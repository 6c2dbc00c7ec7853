/*
 * Shows one table-card template image fetched from the server and lets the user download or share
 * it. onCreate checks view permission for menu 160501, picks the template from the "type" extra
 * and asks FinanacialManagementBusiness to query the card. The reply arrives in handle(), which
 * stores the image URL, passes it to the title bar's share menu and loads it into the image view.
 * The download button reuses that stored URL on a background thread, and imageLoaded reports
 * success. A shake seen by the sensor listener, registered in onResume and removed in onStop,
 * opens the help page.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TCardActivity extends BaseActivity implements AsyncImageLoader.ImageCallback {

    private TitleBarView titleBar;
    private AsyncImageLoader imageLoader;
    private FinanacialManagementBusiness financialManagementBusiness;
    /**
     * Stays "0" when the intent has no "type" extra; that value gets the template 2 title and is
     * sent unchanged to the query.
     */
    private String cardType="0";//1-模板1，其他-模板2

    private String imageUrl;
    private ImageView cardImageView;
    //查看权限

    private String permMenuId = "160501";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageHandler is set by a field initializer, so it already exists when this runs; the
        // listener sends shake messages to it.
        sensorEventListener = new JoyinWiseSensorEventListener(
                messageHandler);
        setContentView(R.layout.order_tai_card);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        //判断是否有权限。
        boolean hasViewPerm = BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_VIEW);
        // Without view permission only the toast is shown: no image view, loader, query or title
        // buttons are set up, so imageUrl and imageLoader stay null.
        if(!hasViewPerm){
            AndroidUtil.showToastMessage(TCardActivity.this,getResources().getString(R.string.no_perm),1);
        }else {
            cardImageView = (ImageView) findViewById(R.id.image);
            imageLoader = new AsyncImageLoader(this, isHidePicture);
            financialManagementBusiness = new FinanacialManagementBusiness(this);

            if(getIntent().hasExtra("type"))
                cardType = getIntent().getStringExtra("type");

            if(cardType.equals("1"))
                titleBar.setTitle("台卡模板1");
            else
                titleBar.setTitle("台卡模板2");

            //从网上查询加载
            try {
                // Nothing is returned here; the URL is read in handle() when a reply with action
                // FinanacialManagementBusiness.ACT_QueryTCardInfo arrives.
                financialManagementBusiness.queryTCardInfo(cardType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            titleBar.setBtnRightFirst(R.drawable.title_upload_icon, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloadImage(v);
                }
            }, "下载");
            titleBar.setBtnRightSecond(R.drawable.title_share_btn, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    placeholderClick(arg0);
                }
            }, "分享账单/销售单");

            ShareHandler mShareHandler = new ShareHandler();
            titleBar.setShareHandler(mShareHandler);
            // imageUrl is still null at this point; handle() calls initShareMenu again once the
            // query reply supplies it.
            titleBar.initShareMenu(true, imageUrl);
        }
    }

    /**
     * Loads the current imageUrl off the UI thread under a random UUID name, and success is
     * reported through imageLoaded, so it relies on handle() having stored the URL first.
     */
    final void downloadImage(View v) {
        //在这处理下载事件
        new Thread() {
            @Override
            public void run() {
                //调用imageLoader.loadImageByUrlCallBack将url转换为图片
                imageLoader.loadImageByUrlCallBack(imageUrl, UUID.randomUUID().toString(), "1", TCardActivity.this);
            }

        }.start();
    }

    static final void placeholderClick(View view) {
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
        Toast.makeText(baseContext, "成功下载台卡", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                // Each check must pass in turn: the reply must be BusinessData, flagged successful
                // and named for the card query, else it is ignored; any exception, such as a
                // missing Data or DeccaImageUrl key, is printed and dropped.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("FinanacialManagementBusiness.ACT_QueryTCardInfo".equals(busiData.getActionName())) {
                        JSONObject response = busiData.getData();
                        JSONObject cardJsonObject = response.getJSONObject("Data");
                        imageUrl = cardJsonObject.get("DeccaImageUrl").toString();
                        titleBar.initShareMenu(true, imageUrl);
                        cardImageView = (ImageView) findViewById(R.id.image);
                        AsyncImageLoader.loadImageByPicasso(cardImageView, imageUrl, null, this, true, 0,0);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the share result from the title bar: it closes the progress bar, then shows the
     * bundle's "msg" text in an alert whose confirm button finishes the activity.
     */
    public class ShareHandler  extends Handler {
        public ShareHandler() {
        }

        public ShareHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //操作结果
            final String resultMsg = msg.getData().getString("msg");
            TCardActivity.this.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
            // The alert is posted two seconds later, so the screen stays live meanwhile.
            postDelayed(new Runnable() {
                public void run() {
                    // The activity may have been closed during the delay, so no dialog is shown on
                    // a finishing activity.
                    if (isFinishing())
                        return;
                    TCardActivity.this.alert(resultMsg, "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishOnConfirm(dialog,which);
                        }
                    });
                }
            }, 2000);
        }

        final void finishOnConfirm(DialogInterface dialog, int which) {
            TCardActivity.this.finish();
        }
    }

    @Override
    protected void onStop() {
        // Pairs with onResume, so the accelerometer listener is registered only between resume and
        // stop, and shakes while the screen is stopped do nothing.
        super.onStop();
        // 取消重力感应监听
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重力感应
        if (sensorManager != null)
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 重力感应开启帮助页面
     */
    public void sharkAction() {
        Intent _Intent = new Intent();
        _Intent.setClass(baseContext, HelpPageActivity.class);
        _Intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Decca);
        startActivity(_Intent);
    }

    /**
     * Receives sensor messages; only SENSOR_SHAKE is acted on, opening the help page with the
     * Decca module id unless IsOpenHelpPage is already true.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
