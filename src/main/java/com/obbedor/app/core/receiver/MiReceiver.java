/*
 * Receives Xiaomi push callbacks and turns them into red-dot events, system notifications or log
 * text for the app. A pass-through message is read by its "pushtype" extra. If the app is in the
 * foreground and the type is not 26 to 29, only sticky ShowRedDotEvent posts happen. Otherwise a
 * notification is built whose tap intent opens a web page (when "weburl" is set), a screen chosen
 * by push type (when logged in), or the Splash launcher of the product variant. The click,
 * arrival, command and register callbacks each send one Message whose obj is a text to
 * JoyinWiseApplication's push handler.
 */
package com.obbedor.app.core.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderList;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;
import com.obbedor.wise.seller.activity.main.AdActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.push.PushWebActivity;
import com.obbedor.wise.seller.activity.report.busistate.BusiStatePagerReportActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportActivity;
import com.obbedor.wise.seller.activity.setting.MyDiscount;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleListActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 小米推送消息接收器：前台时显示小红点，后台时弹出通知，并把命令结果转发给推送处理器。
 */
public class MiReceiver extends PushMessageReceiver {
    
	/**
	 * Numeric form of pushTypeText. It is not reset when a message has no pushtype, so it then
	 * keeps whatever the field held before (0 on a fresh instance).
	 */
	private int pushType;
	private String pushTypeText;
    /**
     * Starts as "1" and is overwritten from the "productversion" extra on the notification path;
     * it picks both the Splash package and the notification icon.
     */
    private String productVersion = "1";
	/**
	 * These four fields are only written by the command and click callbacks and are not read back
	 * anywhere in this class.
	 */
	private String acceptStartTime ;
	private String acceptEndTime ;
	private String topic ;
	private String alias ;
	private String account ;
    private String logTag = MiReceiver.class.getSimpleName();
	/**
	 * Filled by a successful register result in either onCommandResult or onReceiveRegisterResult.
	 */
	private String regId;
    
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		
		// Runs before the try block, so an exception here is not caught below.
		LogUtil.d(logTag, message.getTitle() + ":" + message.getContent() + message.getDescription()
                + ":" + message.getExtra().get("productversion"));
		
		// Integer.parseInt sits outside the try as well, so a non-numeric pushtype throws
		// NumberFormatException out of this callback.
		pushTypeText = BusiUtil.getValueFromMap(message.getExtra(), "pushtype");
		if(StringUtil.isStringNotEmpty(pushTypeText)){
			pushType = Integer.parseInt(pushTypeText);
		}

        try {
                // Example: pushType 3 in the foreground posts a "PrecautionActivity" dot, then a
                // "PrecautionActivity,SaleListActivity" dot, and returns with no notification.
                // Types 26 to 29 always fall through to the notification.
                if (!AndroidUtil.isAppRunBackground(BaseActivity.baseContext)
                        && pushType != 28 && pushType != 29 && pushType != 26 && pushType != 27){
                    if(StringUtil.isStringNotEmpty(pushTypeText)){
                        if (pushType == 1
                                || pushType == 2 || pushType == 3
                                || pushType == 6 || pushType == 9) {
                            // EventBus keeps only the latest sticky event per class, so a
                            // subscriber that registers later sees only the last ShowRedDotEvent
                            // posted here; each screen's tag below therefore also names this one.
                            EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity"));//显示营销提醒界面小红点
                        }
                        // Types other than 1, 2, 3, 6 and 9 post nothing here, yet still return at
                        // the end of this block, so a foreground type 4 is dropped silently.
                        switch(pushType){
                            case 1://出货
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,IOOutListActivity"));
                                break;
                            case 2://进货
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,IOInListActivity"));
                                break;
                            case 3://开单
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,SaleListActivity"));
                                break;
                            case 6://订单
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,SaleOrderList"));
                                break;
                            case 9://商品库存预警
                                EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT, "PrecautionActivity,SaleUndersellingListActivity"));
                                break;
                        }
                    }
                    return;
                }

            // The random number serves as both the PendingIntent request code and the notification
            // id. Distinct numbers keep earlier notifications alive; two messages that draw the
            // same number replace each other's notification and extras.
            Random rand = new Random();
            int id=rand.nextInt(100000);
            String weburl = BusiUtil.getValueFromMap(message.getExtra(), "weburl");
            // Any value other than "2", "3" or "51" selects the default seller package below.
            productVersion = BusiUtil.getValueFromMap(message.getExtra(), "productversion");
            // "yesterday" becomes startDate and "nowday" becomes endDate. Type 15 later uses
            // startDate for both ends of its report, while types 3 and 18 pass endDate as
            // StartDate.
            String startDate = BusiUtil.getValueFromMap(message.getExtra(), "yesterday");
            String endDate = BusiUtil.getValueFromMap(message.getExtra(), "nowday");
            long when = System.currentTimeMillis();//当前时间，用作标记消息产生时间
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mIntent = new Intent();
            // With a URL, the tap opens an in-app web screen, and the push-type routing below is
            // skipped entirely.
            if(StringUtil.isStringNotEmpty(weburl)){//如果含有url，就参考点击推送消息的处理 点击后的动作
                if(weburl.indexOf("?")>0){
                    weburl = weburl + "&version=" + System.currentTimeMillis();
                }else{
                    weburl = weburl + "?version=" + System.currentTimeMillis();
                }
//                  推送消息点击跳转
                if (weburl.indexOf("flag=home_ad") > -1) {
                    mIntent.setClass(BaseActivity.baseContext, AdActivity.class);
                    mIntent.putExtra("AdUrl", weburl + "&ContactId="+ UserLoginInfo.getInstances().getContactId() );
                } else {
                    mIntent.setClass(BaseActivity.baseContext, PushWebActivity.class);
                    mIntent.putExtra("RedirectUrl", weburl + "&ContactId="
                            + UserLoginInfo.getInstances().getContactId());
                    // MessageId and Title come from the raw extras, unlike the values read through
                    // BusiUtil above.
                    mIntent.putExtra("MessageId", message.getExtra().get("messageid"));
                    mIntent.putExtra("Title", message.getExtra().get("title"));
                }
            }else{
                // Without a URL, the base intent launches the Splash activity of the package
                // matching productVersion.
                ComponentName component = null;
                if ("2".equals(productVersion)) {
                    component = new ComponentName(
                            "com.obbedor.wise.seller.manystores",
                            "com.obbedor.wise.seller.activity.Splash");
                }else if ("3".equals(productVersion)) {
                    component = new ComponentName(
                            "com.obbedor.wise.seller.free",
                            "com.obbedor.wise.seller.activity.Splash");
                } else if ("51".equals(productVersion)) {
                    component = new ComponentName(
                            "com.obbedor.wise.seller.order",
                            "com.obbedor.wise.seller.activity.Splash");
                } else {
                    component = new ComponentName("com.obbedor.wise.seller",
                            "com.obbedor.wise.seller.activity.Splash");
                }
                // This replaces the empty intent created above.
                mIntent =  new Intent(Intent.ACTION_MAIN);
                mIntent.setComponent(component);
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                if(StringUtil.isStringNotEmpty(pushTypeText)){
                    // When logged in, setClass overrides the Splash component, so the tap opens
                    // the chosen screen in this app while keeping ACTION_MAIN and the launcher
                    // category. Types not listed keep the Splash target.
                    if (BaseActivity.isLogin) {
                        switch (Integer.parseInt(pushTypeText)) {
                            case 1:
                                mIntent.setClass(BaseActivity.baseContext,
                                        IOOutListActivity.class);
                                break;
                            case 2:
                                mIntent.setClass(BaseActivity.baseContext,
                                        IOInListActivity.class);
                                break;
                            case 3:
                                mIntent.putExtra("StartDate", endDate);
                                // IsOpenIO 0 opens the sale list; any other value opens the
                                // outbound IO list instead.
                                if (BaseActivity.IsOpenIO == 0) {
                                    mIntent.setClass(BaseActivity.baseContext,
                                            SaleListActivity.class);
                                } else {
                                    mIntent.setClass(BaseActivity.baseContext,
                                            com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity.class);
                                }
                                break;
                            case 4:
                                mIntent.setClass(BaseActivity.baseContext,
                                        SaleOrderList.class);
                                break;
                            case 5:
                                mIntent.setClass(BaseActivity.baseContext,
                                        PurchasedOrderList.class);
                                break;
                            case 6:
                                // SaleType 2 is what separates type 6 from type 4, since both open
                                // SaleOrderList.
                                mIntent.putExtra("SaleType",2);
                                mIntent.setClass(BaseActivity.baseContext,
                                        SaleOrderList.class);
                                break;
                            case 9:
                                //商品库存预警
                                mIntent.setClass(BaseActivity.baseContext,
                                        SaleUndersellingListActivity.class);
                                break;
                            case 10:
                                mIntent.setClass(BaseActivity.baseContext,
                                        MyDiscount.class);
                                break;
                            case 14:
                                mIntent.setClass(BaseActivity.baseContext,MyDiscount.class);
                                break;
                            case 15:
                                mIntent.setClass(BaseActivity.baseContext,
                                        BusiStatePagerReportActivity.class);
                                // StartDate and EndDate both receive startDate, so the report
                                // covers a single day (ReportType 0).
                                mIntent.putExtra("StartDate", startDate);
                                mIntent.putExtra("SOBId",UserLoginInfo.getInstances().getSobId());
                                // A system-branch user gets the all-branches label with an empty
                                // BranchId; other users get their own branch.
                                if(UserLoginInfo.getInstances().getIsSysBranch()){
                                    mIntent.putExtra("BranchName","全部");//全部
                                    mIntent.putExtra("BranchId","");
                                }else{
                                    mIntent.putExtra("BranchName",UserLoginInfo.getInstances().getBranchName());
                                    mIntent.putExtra("BranchId",UserLoginInfo.getInstances().getBranchId());
                                }
                                mIntent.putExtra("EndDate",startDate);
                                mIntent.putExtra("ReportType",0);//经营报表类型 0=日



                                mIntent.putExtra("ContactLogo",UserLoginInfo.getInstances().getContactLogo());//头像地址
                                break;
                            case 18:
                                mIntent.putExtra("StartDate", endDate);
                                mIntent.setClass(BaseActivity.baseContext,
                                        SaleReportActivity.class);
                                break;
                            case 21:
                                mIntent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                                break;
                            case 24:
                                mIntent.setClass(BaseActivity.baseContext,MyDiscount.class);
                                break;
                            case 31:
                                mIntent.setClass(BaseActivity.baseContext,SaleListActivity.class);
                                break;
                            case 32:
                                mIntent.setClass(BaseActivity.baseContext,OrderOnlineSaleListActivity.class);
                                break;
                        }
                    } else {
                        mIntent.putExtra("SaleType",2);
                        mIntent.putExtra("SOBId",UserLoginInfo.getInstances().getSobId());
                        if(UserLoginInfo.getInstances().getIsSysBranch()){
                            mIntent.putExtra("BranchName","全部");//全部
                            mIntent.putExtra("BranchId","");
                        }else{
                            mIntent.putExtra("BranchName",UserLoginInfo.getInstances().getBranchName());
                            mIntent.putExtra("BranchId",UserLoginInfo.getInstances().getBranchId());
                        }
                        mIntent.putExtra("EndDate",startDate);
                        mIntent.putExtra("ReportType",0);//经营报表类型 0=日

                        mIntent.putExtra("ContactLogo",UserLoginInfo.getInstances().getContactLogo());//头像地址
                        if(Integer.parseInt(pushTypeText)==15){
                            mIntent.putExtra("StartDate", startDate);
                        }else{
                            mIntent.putExtra("StartDate", endDate);
                        }
                    }
                    // PushType is attached only for the types listed here, while Productversion is
                    // attached whenever pushtype is present.
                    if(pushType == 1
                            || pushType == 2 || pushType == 3 || pushType == 4|| pushType == 5
                            || pushType == 6 || pushType == 9 || pushType == 10 || pushType == 15 || pushType == 18  || pushType == 14 || pushType == 21|| pushType == 24
                            || pushType == 31|| pushType == 32) {
                        mIntent.putExtra("PushType",pushTypeText );
                    }
                    mIntent.putExtra("Productversion", productVersion);
                }
            }

            // FLAG_UPDATE_CURRENT with the random request code means the extras are refreshed only
            // when a pending intent with the same request code and an equal intent already exists.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id,mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Title and text come from the "title" and "content" extras. DEFAULT_ALL enables the
            // default sound, vibration and lights, and auto-cancel removes the notification on
            // tap.
            Notification notification = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(message.getExtra().get("title"))
                    .setContentText(message.getExtra().get("content"))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(BusiUtil.getIcon(productVersion))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(when) //消息产生的时间
                    .build();

            mNotificationManager.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
    public void onNotificationMessageClicked(Context context,MiPushMessage message) {
        // The topic is recorded when present; otherwise the alias is. Both are left unchanged when
        // both are empty.
        String mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
        	topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
        	alias = message.getAlias();
        }
        Message msg = Message.obtain();
        // When the message was not shown as a notification, obj stays null, but the handler still
        // receives a message.
        if(message.isNotified()){
        	msg.obj = mMessage;
        }
        JoyinWiseApplication.getPushHandler().sendMessage(msg);
    }
    
	@Override
		public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Same bookkeeping as the click callback, except the content is always sent.
        String mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
        	topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
        	alias = message.getAlias();
        }
        Message msg = Message.obtain();
        msg.obj = mMessage;
        JoyinWiseApplication.getPushHandler().sendMessage(msg);
    }
    
	@Override
		public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Maps a command result to one log text; result code 0 is treated as success, and each
        // branch stores the relevant argument into its field.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null rather than throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
        String log = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                regId = cmdArg1;
                log = "注册成功";
            } else {
                log = "注册失败";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;
                log =  alias;
            } else {
                log = message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            // The alias field also takes cmdArg1 when unsetting, so it then holds the name that
            // was removed.
            if (message.getResultCode() == 0) {
                alias = cmdArg1;
                log =  alias;
            } else {
                log = message.getReason();
            }
        }else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                account = cmdArg1;
                log =  account;
            } else {
                log = message.getReason();
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                account = cmdArg1;
                log = account;
            } else {
                log = message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;
                log = topic;
            } else {
                log = message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;
                log = topic;
            } else {
                log = message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                log = acceptStartTime + "~" + acceptEndTime;
            } else {
                log = message.getReason();
            }
        } else {
            // Commands not matched above forward only the failure or success reason text.
            log = message.getReason();
        }
        
        // Every path of this callback sends exactly one message to the push handler.
        Message msg = Message.obtain();
        msg.obj = log;
        JoyinWiseApplication.getPushHandler().sendMessage(msg);
    }
    
    
	@Override
		public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
        String log = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                regId = cmdArg1;
                log = "注册成功";
            } else {
                log = "注册失败";
            }
        }else {
            log = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
        JoyinWiseApplication.getPushHandler().sendMessage(msg);
    }
    
}
