/*
 * Handles Umeng push messages whose custom JSON carries a pushtype and routing fields. When the
 * app runs in the background, or the type is 26 to 29, onMessage builds a launch intent and shows
 * a system notification; tapping it opens a web page, an ad page, or a screen chosen from push
 * type and login state. Otherwise the type is rebroadcast to running pages under the action
 * "Umeng". getContent and getCachePath read the login marker from a cache folder. Any exception in
 * onMessage is printed and the message is dropped.
 */
package com.obbedor.app.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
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
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleListActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengMessageService {
    /**
     * These fields are rewritten per message and keep the last values between calls;
     * productVersion keeps its previous value when a message goes to the broadcast branch.
     */
    private String pushType;
    private String productVersion = "1";//版本

    private int pushTypeCode = 0;

    @Override
    public void onMessage(Context context, Intent intent) {
        try {


            // The raw message JSON arrives in the body extra; UMessage parses it, and its custom
            // field is itself a JSON string parsed below.
            String message = intent.getStringExtra("body");

            UMessage msg = new UMessage(new JSONObject(message));
            Random randomGenerator = new Random();
            // A random value in 0..99999 serves as both the PendingIntent request code and the
            // notification id, so separate messages normally show as separate notifications
            // instead of replacing each other.
            int code = randomGenerator.nextInt(100000);

            //统计
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

            // custom must be JSON; a plain string throws JSONException and the outer catch drops
            // the message.
            JSONObject obj = new JSONObject(msg.custom);

            pushType = BusiUtil.getValue(obj, "pushtype");
            // Resetting here stops a message without pushtype from inheriting the previous type; a
            // non-numeric pushtype throws NumberFormatException and the message is dropped.
            pushTypeCode = 0;
            if(StringUtil.isStringNotEmpty(pushType))
                pushTypeCode = Integer.parseInt(pushType);

            // Types 26, 27, 28 and 29 always notify, even with the app in the foreground; every
            // other type notifies only when the app runs in the background.
            if (AndroidUtil.isAppRunBackground(this) ||
                    pushTypeCode == 28 || pushTypeCode == 29 || pushTypeCode == 26 || pushTypeCode == 27) {  //后台或特定推送类型才弹出通知消息
                // productversion chooses both the package whose Splash activity launches and the
                // small icon through BusiUtil.getIcon.
                productVersion = BusiUtil.getValue(obj, "productversion");

                String RedirectUrl = BusiUtil.getValue(obj, "weburl");
                String YesterDay = BusiUtil.getValue(obj, "yesterday");
                String NowDay = BusiUtil.getValue(obj, "nowday");

                ComponentName cmp;

                Intent mainActivity = null;

                // A web URL takes priority: when weburl is present, no pushtype routing or login
                // check is applied.
                if (StringUtil.isStringNotEmpty(RedirectUrl)) {
                    mainActivity = new Intent();
                    // The current milliseconds are appended as a version parameter so the URL
                    // differs per message; "p.html?id=5" becomes "p.html?id=5&version=<millis>"
                    // and "p.html" gets "?version=", while a '?' at index 0 is not treated as the
                    // start of a query.
                    if (RedirectUrl.indexOf("?") > 0)
                        RedirectUrl += "&version=" + System.currentTimeMillis();
                    else
                        RedirectUrl += "?version=" + System.currentTimeMillis();

                    // URLs flagged home_ad open AdActivity with the user's ContactId appended and
                    // are built against BaseActivity.baseContext instead of this service; other
                    // URLs open PushWebActivity with the message id and title.
                    if(RedirectUrl.indexOf("flag=home_ad") > -1) {//首页弹窗数据来自推送

                        RedirectUrl += "&ContactId=" + UserLoginInfo.getInstances().getContactId();
                        mainActivity.putExtra("AdUrl",RedirectUrl);
                        mainActivity.setClass(BaseActivity.baseContext, AdActivity.class);
                    } else {
                        mainActivity.setClass(this, PushWebActivity.class);
                        mainActivity.putExtra("RedirectUrl", RedirectUrl);
                        mainActivity.putExtra("MessageId", BusiUtil.getValue(obj, "messageid"));
                        mainActivity.putExtra("Title", BusiUtil.getValue(obj, "title"));
                    }
                } else {
                    // Values "2", "3" and "51" select their own packages, and any other value,
                    // including a missing one, selects the base package.
                    if ("2".equals(productVersion))
                    	cmp = new ComponentName("com.obbedor.wise.seller.manystores", "com.obbedor.wise.seller.activity.Splash");
                    else if ("3".equals(productVersion))
                        cmp = new ComponentName("com.obbedor.wise.seller.free", "com.obbedor.wise.seller.activity.Splash");
                    else if ("51".equals(productVersion))
                        cmp = new ComponentName("com.obbedor.wise.seller.order", "com.obbedor.wise.seller.activity.Splash");
                    else
                        cmp = new ComponentName("com.obbedor.wise.seller", "com.obbedor.wise.seller.activity.Splash");

                    // The intent starts as a MAIN intent aimed at Splash; the launcher category is
                    // added at the end of this branch, after any extras.
                    mainActivity = new Intent("android.intent.action.MAIN");
                    mainActivity.setComponent(cmp);

                    if (StringUtil.isStringNotEmpty(pushType)) {

                        //将pushtype传出去
						if(pushTypeCode == 1 || pushTypeCode == 2 || pushTypeCode == 3 || pushTypeCode == 4 || pushTypeCode == 5
								|| pushTypeCode == 6 || pushTypeCode == 9 || pushTypeCode == 10|| pushTypeCode == 15|| pushTypeCode == 18
								|| pushTypeCode == 14 || pushTypeCode == 21 || pushTypeCode == 24 || pushTypeCode == 31 || pushTypeCode == 32)
							mainActivity.putExtra("PushType", pushType);

						mainActivity.putExtra("Productversion", productVersion);

						// Login state comes from the first line of the hasLogin cache file; a
						// missing file gives null, so the logged-out branch runs.
						if ("true".equals(getContent("hasLogin"))) {
                            // setClass replaces the Splash component, so these types open their
                            // screen directly, and types without a case, such as 26 to 29, keep
                            // Splash; StartDate is nowday for the sales screens and yesterday for
                            // the type-15 business report.
                            switch (Integer.parseInt(pushType)) {
                                case 1:
                                    mainActivity.setClass(this, IOOutListActivity.class);
                                    break;
                                case 2:
                                    mainActivity.setClass(this, IOInListActivity.class);
                                    break;
                                case 3:
                                    mainActivity.putExtra("StartDate", NowDay);
                                    mainActivity.setClass(this, SaleListActivity.class);
                                    break;
                                case 4:
                                    mainActivity.setClass(this, SaleOrderList.class);
                                    break;
                                case 5:
                                    mainActivity.setClass(this, PurchasedOrderList.class);
                                    break;
                                case 6:
                                    mainActivity.putExtra("SaleType", 2);
                                    mainActivity.setClass(this, SaleOrderList.class);
                                    break;
                                case 9:
                                    mainActivity.setClass(this, SaleUndersellingListActivity.class);
                                    break;
                                case 10:
                                    mainActivity.setClass(this, MyDiscount.class);
                                    break;
                                case 14:
                                    mainActivity.setClass(this, MyDiscount.class);
                                    break;
                                case 15:
                                    mainActivity.setClass(this, BusiStatePagerReportActivity.class);
                                    mainActivity.putExtra("StartDate", YesterDay);
                                    mainActivity.putExtra("SOBId", UserLoginInfo.getInstances().getSobId());
                                    // System-branch users get every branch, shown as 全部 with an
                                    // empty BranchId; other users are limited to their own branch.
                                    if (UserLoginInfo.getInstances().getIsSysBranch()) {
                                        mainActivity.putExtra("BranchName", "全部");
                                        mainActivity.putExtra("BranchId", "");
                                    } else {
                                        mainActivity.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
                                        mainActivity.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                                    }
                                    mainActivity.putExtra("EndDate", YesterDay);
                                    mainActivity.putExtra("ReportType", 0);
                                    mainActivity.putExtra("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
                                    break;
                                case 18:
                                    mainActivity.putExtra("StartDate", NowDay);
                                    mainActivity.setClass(this, SaleReportActivity.class);
                                    break;
                                case 21:
                                    mainActivity.setClass(this, ProductPayActivity.class);
                                    break;
                                case 24:
                                    mainActivity.setClass(this, MyDiscount.class);
                                    break;
								case 31:
									mainActivity.setClass(this, SaleListActivity.class);
									break;
								case 32:
									mainActivity.setClass(this, OrderOnlineSaleListActivity.class);
									break;
                                default:
                                    break;
                            }
                        }
                        else
                        {
                            // When logged out the intent still opens Splash, but it carries the
                            // report extras, with StartDate set to yesterday for type 15 and today
                            // for every other type.
                            mainActivity.putExtra("SaleType", 2);
                            mainActivity.putExtra("SOBId", UserLoginInfo.getInstances().getSobId());
                            if (UserLoginInfo.getInstances().getIsSysBranch()) {
                                mainActivity.putExtra("BranchName", "全部");
                                mainActivity.putExtra("BranchId", "");
                            } else {
                                mainActivity.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
                                mainActivity.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                            }
                            mainActivity.putExtra("EndDate", YesterDay);
                            mainActivity.putExtra("ReportType", 0);
                            mainActivity.putExtra("ContactLogo", UserLoginInfo.getInstances().getContactLogo());

                            if (Integer.parseInt(pushType) == 15)
                                mainActivity.putExtra("StartDate", YesterDay);
                            else
                                mainActivity.putExtra("StartDate", NowDay);
                        }
                    }

                    mainActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                }

                long when = System.currentTimeMillis();
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // FLAG_UPDATE_CURRENT together with the random request code makes a repeated code
                // refresh that PendingIntent's extras instead of keeping the stale ones.
                PendingIntent intentBack = PendingIntent.getActivity(context, code, mainActivity,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                Notification n = null;
                // title and content must exist in the custom JSON; getString throws if either is
                // missing, and no notification is shown.
                Notification.Builder builder = new Notification.Builder(context)
                        .setAutoCancel(true)//点击后消失
                        .setContentTitle(obj.getString("title"))
                        .setContentText(obj.getString("content"))
                        .setContentIntent(intentBack)
                        .setSmallIcon(BusiUtil.getIcon(productVersion))
                        .setDefaults(Notification.DEFAULT_ALL)//声音、震动、闪灯
                        .setWhen(when);

                n = builder.build();
                nm.notify(code, n);

              LogUtil.d("123321231122121",obj.getString("content"));
            } else {
                //直接传递消息给页面
                if (StringUtil.isStringNotEmpty(pushType)) {
                    // With the app in the foreground, the type is sent as an implicit broadcast
                    // with extra type; a message without pushtype is dropped without any output.
                    Intent pushIntent = new Intent("Umeng");
                    pushIntent.putExtra("type", pushType);
                    sendBroadcast(pushIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first line of the named file under getCachePath, decoded as GBK, or null when
     * the file is missing, empty or unreadable; read errors are printed, not thrown.
     */
    public String getContent(String aFile_Name) {
        String ret = null;
        File file = new File(getCachePath() + aFile_Name);
        if (file.exists()) {
            try {
                String encoding = "GBK";
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file), encoding); // 将字节流转化为字符流
                BufferedReader bufferedReader = new BufferedReader(read); // 将字符流放入缓冲区中
                String tempString = null; // 临时字符串，作为一个中间容器使用
                // The loop exits after the first line, so later lines are never read.
                while ((tempString = bufferedReader.readLine()) != null) {
                    ret = tempString;
                    break;
                }
                read.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;

    }

    /**
     * Uses external storage when it is mounted and the app's internal cache directory otherwise;
     * the result ends in the JOYINWISE_FILE_CACHE folder with a trailing slash, so callers append
     * a bare file name.
     */
    public String getCachePath() {

        String sdState = Environment.getExternalStorageState();
        File file = null;
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {

               file = Environment
                    .getExternalStorageDirectory();

        } else {
            file = getCacheDir();
        }
        String ret = file.toString() + "/JOYINWISE_FILE_CACHE/";
        return ret;
    }


}
