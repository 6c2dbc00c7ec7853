/*
 * Holds details of a received push in static fields shared across the whole process. clear()
 * returns all five fields to the same values as their initializers.
 */
package com.welsavel.qsm.app.core.common;

/**
 * 推送消息通用信息保存工具类
 */
public class PushUtil {

    //通知类型
    public static int PushType = 0;

    //业务模块类型
    public static String MoudleType = "";

    //路径
    public static String Path = "";

    //是否营销推送
    public static boolean IsMarketingPush = false;

    /**
     * Shares the lifetime of the other fields and is reset with them in clear().
     */
    public static String yesterday = "";

    /**
     * 清空保存的推送信息
     */
    public static void clear() {
        PushType = 0;
        Path = "";
        MoudleType = "";
        IsMarketingPush = false;
        yesterday = "";
    }
}
