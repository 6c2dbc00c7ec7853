/*
 * Turns push-service callbacks into status text and system notifications. A new token registers a
 * device-id tag and is logged. A raw push payload is split into type, title and text, then shown
 * as a notification that launches one of three app components. Status text from each callback goes
 * through postShowMsg to MessageHandler, which calls showMsg or showToast. showMsg posts a
 * ShowMsgTask to the same handler, so every piece of text ends up as a debug log line.
 */
package com.obbedor.app.core.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.api.PushManager;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiReceiver extends PushEventReceiver {
    String TAG = "HuaWeiReceiver";

    private String pushType = "1";
    private String msg2 = "关闭-接收透传消息";
    private String msg3 = "关闭-接收自呈现消息";

    /**
     * Built in the field initializer, so the Handler binds to the Looper of the thread that
     * constructs this receiver, and that thread must have a Looper.
     */
    private Handler msgHandler = new MessageHandler(this);

    public void postShowMsg(int type, String content){
        Handler handler = getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = type;
            message.obj = content;
            // The 1 ms delay queues the message, so it is handled later on the handler's Looper
            // rather than inside the calling callback.
            handler.sendMessageDelayed(message, 1);
        }
    }

    public Handler getHandler() {
        return msgHandler;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras must be non-null; a missing belongId only puts null into the logged text.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        LogUtil.debug(TAG, content);
        Map<String, String> tagsMap = new HashMap<String, String>();
        // Sends one tag to the push service: the device id under a fixed key.
        tagsMap.put("JoyinWiseSeller", AndroidUtil.getDeviceId(context));
        PushManager.setTags(context, tagsMap);
        postShowMsg(257, content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // 可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            String logContent = "收到一条Push消息： " + new String(msg, "UTF-8");
            LogUtil.debug(TAG, logContent);

            try {
                // 消息格式：产品类型!@#$标题!@#$内容
                String[] parts = content.split("\\!\\@\\#\\$");
                // Splitting "2!@#$Hi!@#$Body" gives type "2", title "Hi" and text "Body". A
                // payload with fewer than three segments throws at parts[1] or parts[2], and the
                // inner catch swallows it, so no notification appears even though pushType was
                // already updated.
                pushType = parts[0];

                long when = System.currentTimeMillis();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

                Intent mIntent = new Intent();

                ComponentName mComponentName ;
                // Types "2" and "3" each pick their own package; any other value, including "1",
                // falls back to the default package. All three target the same Splash activity
                // class.
                if("2".equals(pushType))
                    mComponentName = new ComponentName("com.obbedor.wise.seller.manystores", "com.obbedor.wise.seller.activity.Splash");
                else if("3".equals(pushType))
                    mComponentName = new ComponentName("com.obbedor.wise.seller.free", "com.obbedor.wise.seller.activity.Splash");
                else
                    mComponentName = new ComponentName("com.obbedor.wise.seller", "com.obbedor.wise.seller.activity.Splash");
                mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.setComponent(mComponentName);
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Request code 1 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, whose extras are replaced by the newest intent's.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new Notification.Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle(parts[1])
                        .setContentText(parts[2])
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(AppCommonHelper.getLauncherIcon(pushType))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(when)
                        .build();

                // A fixed id means each push replaces the previous notification instead of
                // stacking a new one.
                mNotificationManager.notify(165191050,
                        notification);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Catches a failure to decode the payload as UTF-8; the method still returns false.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the key is absent, so cancel runs only when an id was
            // supplied.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                ((NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE)).cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            LogUtil.debug(TAG, content);
            postShowMsg(258, content);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            // Only reportType 1 or 2 adds a label. For example, 2 with success true gives "TAG
            // report result :true", while -1 with false gives just "false".
            final int postMsgResult = extras.getInt("reportType", -1);
            boolean reuslt = extras.getBoolean("isReportSuccess", false);
            String content = "";
            if (1 == postMsgResult) {
                content = "LBS report result :";
            } else if (2 == postMsgResult) {
                content = "TAG report result :";
            }
            content = content + reuslt;
            LogUtil.debug(TAG, content);
            postShowMsg(259, content);
        }
        // Runs for every event, whether or not it was handled above.
        super.onEvent(context, event, extras);
    }

    /**
     * 显示
     *
     * @param msg String
     */
    public void showMsg(String msg) {
        try {
            // Posting instead of logging directly runs the ShowMsgTask on the handler's Looper,
            // after any work already queued.
            msgHandler.post(new ShowMsgTask(this,msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg){
        LogUtil.debug(TAG,"showToast:"+msg);
    }
}
