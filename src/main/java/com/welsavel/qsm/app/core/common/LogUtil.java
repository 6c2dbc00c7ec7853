/*
 * Static wrappers around android.util.Log that drop null or empty messages and print nothing at
 * all once isReal reports the production server address. show builds on d to split long text into
 * numbered chunks, so it obeys the same two rules.
 */
package com.welsavel.qsm.app.core.common;

import android.util.Log;

/**
 * 日志输出工具类
 */
public class LogUtil {

    public static void i(String message) {

        // The isReal check is repeated in each wrapper and read again on every call, never cached.
        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.i("LogUtil", message);
        }

    }

    public static void d(String tag, String message) {
        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.d(tag, message);
        }

    }

    public static void i(String tag, String message) {
        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (!isReal())
           if (StringUtil.isStringNotEmpty(message))
            Log.v(tag, message);

    }

    public static void w(String tag, String message) {

        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.w(tag, message);
        }
    }


    public static void d(String tag, String message, Exception ex) {
        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.d(tag, message, ex);
        }
    }

    public static void e(String tag, String message, Exception ex) {

        if (!isReal()) {
            if (StringUtil.isStringNotEmpty(message))
                Log.e(tag, message, ex);
        }
    }


    /**
     * Recomputed on each call from APPConstants.HTTP_SERVER_IP. It is true only when the
     * lower-cased address contains the production host text, so pointing the app at any other
     * server turns logging back on.
     */
    public static boolean isReal()
    {
        boolean isReal=false;
        if(APPConstants.HTTP_SERVER_IP.toLowerCase().contains("production.example"))    //正式环境
        {
            isReal=true;
        }
        return isReal;
    }

    public static void show(String tag,String content){

        int maxLength=3500;

        if(StringUtil.isStringNotEmpty(content))
        {
            // temp is the chunk count, one more than the number of whole 3500-char blocks. For
            // example, 8000 chars gives 3 chunks: 0–3500, 3500–7000 and 7000–8000. An exact
            // multiple such as 7000 also gives 3, but the last substring is empty and d drops it,
            // leaving only parts tagged (1/3) and (2/3).
            int temp=content.length()/maxLength+1;

            if(temp==1)
            {
                // Text under 3500 chars is logged with the plain tag and no part suffix.
                LogUtil.d(tag,content);
            }
            else
            {
                for(int i=0;i<temp;i++)
                {
                    if(i+1==temp)
                    {
                        LogUtil.d(tag+"（"+(i+1)+"/"+temp+"）",content.substring(i*maxLength));
                    }
                    else
                    {
                        LogUtil.d(tag+"（"+(i+1)+"/"+temp+"）",content.substring(i*maxLength,(i+1)*maxLength));
                    }
                }
            }
        }
    }
}
