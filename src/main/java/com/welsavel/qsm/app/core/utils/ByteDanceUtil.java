/*
 * Initializes the ByteDance AppLog analytics SDK, but only when the channel name is "抖音"; one of
 * three application IDs is chosen from the app variant. The ZHSM variant needs app id "2".
 * Otherwise, app id "2" takes the second ID and the household app takes the third. Every branch
 * builds an InitConfig with the same settings and then calls AppLog.init. Any other combination
 * returns without initializing the SDK.
 */
package com.welsavel.qsm.app.core.utils;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;

public class ByteDanceUtil {

    public static void init(Context context){
        String channelName = AndroidUtil.getChannelName(context);
        // Any other channel name, including null, skips SDK setup entirely.
        if("抖音".equals(channelName)){
            if(BusiUtil.isZHSMApp()){
                // Within the ZHSM variant only app id "2" initializes; other ids fall through with
                // nothing done.
                if("2".equals(BusiUtil.getAppId())){
                    //1.创建对象,请求初始化
                    InitConfig config = new InitConfig("172177",
                            AndroidUtil.getChannelName(context)); //申请AppID
                    config.setUriConfig(0); //数据上报至中国(默认国内)
                    // String concatenation turns a null throwable into the text "null" appended to
                    // the message.
                    config.setLogger((msg, throwable) -> LogUtil.d("ByteDanceUtil", msg + throwable)); //打印调试日志
                    config.setImeiEnable(false);
                    config.setAutoTrackEnabled(true); //开启自动采集
                    config.setLogEnable(false); // 关闭控制台打印日志
                    config.setOaidEnabled(true); //是否开启oaid获取功能，启用后SDK将采集设备oaid标识
                    // This static switch is set before AppLog.init so it is in place when the SDK
                    // starts.
                    AppLog.setEncryptAndCompress(true);

                    //2.初始化
                    AppLog.init(context, config);
                }
            }else{
                // App id "2" is tested before the household check, so a household build with app
                // id "2" still gets the second ID.
                if("2".equals(BusiUtil.getAppId())){
                    //1.创建对象,请求初始化
                    InitConfig config = new InitConfig("175795",
                            AndroidUtil.getChannelName(context)); //申请AppID
                    config.setUriConfig(0); //数据上报至中国(默认国内)
                    config.setLogger((msg, throwable) -> LogUtil.d("ByteDanceUtil", msg + throwable)); //打印调试日志
                    config.setImeiEnable(false);
                    config.setAutoTrackEnabled(true); //开启自动采集
                    config.setLogEnable(false); // 关闭控制台打印日志
                    config.setOaidEnabled(true); //是否开启oaid获取功能，启用后SDK将采集设备oaid标识
                    AppLog.setEncryptAndCompress(true);

                    //2.初始化
                    AppLog.init(context, config);
                }else if(BusiUtil.isHouseholdApp()){
                    InitConfig config = new InitConfig("326848",
                            AndroidUtil.getChannelName(context)); //申请AppID
                    config.setUriConfig(0); //数据上报至中国(默认国内)
                    config.setLogger((msg, throwable) -> LogUtil.d("ByteDanceUtil", msg + throwable)); //打印调试日志
                    config.setImeiEnable(false);
                    config.setAutoTrackEnabled(true); //开启自动采集
                    config.setLogEnable(false); // 关闭控制台打印日志
                    config.setOaidEnabled(true); //是否开启oaid获取功能，启用后SDK将采集设备oaid标识
                    AppLog.setEncryptAndCompress(true);

                    //2.初始化
                    AppLog.init(context, config);
                }
            }
        }
    }
}
