/*
 * Holds static helpers for a handheld device: device node path constants, whitespace stripping,
 * reading Android system properties, and broadcasts that toggle a scanner service and remap
 * hardware keys. The key helpers work as a pair: changKeyCodeMapping first sends the enable or
 * disable broadcast, then sends the remap broadcasts only when enabling.
 */
package realid.rfidlib;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共的工具类
 */
public class CommonUtil {

    public static final String CURRENT_UHF_MODULE = "uhfModule";
    public static final String TTYS0 = "/dev/ttyS0";
    public static final String TTYS1 = "/dev/ttyS1";
    public static final String TTYMT0 = "/dev/ttyMT0";
    public static final String IDATA_UHF = "/dev/idata_uhf";
    public static final String IDATA_UHF_NEW = "/dev/uhf_dev";
    public static final String SACNDEV = "/dev/scandev";
    public static final String TTYMT2 = "/dev/ttyMT2";


    /**
     * 替换空格
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The alternatives after \\s* are already covered by it, so every whitespace character
            // is removed; " a b\n" becomes "ab", and null yields "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 获取SystemProperties属性值
     *
     * @param property 该属性在SystemProperties中的名称
     * @return 属性值
     */
    public static String getSystemProp(String property) {
        String result = null;
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; get is
            // static, so the object passed to invoke is ignored.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method me = sp.getMethod("get", new Class<?>[]{String.class});
            result = (String) me.invoke(sp, new Object[]{property});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and then, like a null result, turned into "", so
        // callers never see null.
        if (result == null){
            return "";
        }
        return result;
    }


    public static void switchIScan(Context mContext, boolean mode) {
        Intent intent = new Intent("android.intent.action.BARCODESCAN");
        intent.setPackage("com.android.auto.iscan");
        // The on/off flag travels under the same key as the action name, and setPackage limits
        // delivery to that one package.
        intent.putExtra("android.intent.action.BARCODESCAN", mode);
        mContext.sendBroadcast(intent);
    }




    public static void kpd_enableKeybd(Context mContext, boolean type) {
        int type_1 = 0;
        // The boolean is sent as 1 or 0 in arg1.
        if (type) {
            type_1 = 1;
        }
        Intent intent = new Intent("android.intent.extend.KEYBD_REMAP");
        intent.putExtra("cmd", "enable");
        intent.putExtra("arg1", type_1);
        // send
        mContext.sendBroadcast(intent);
    }

    public static void kpd_rebindKeybd(Context mContext, int from, int to) {
        Intent intent = new Intent();
        intent.setAction("android.intent.extend.KEYBD_REMAP");
        intent.putExtra("cmd", "remap");
        intent.putExtra("arg1", from);
        intent.putExtra("arg2", to);
        mContext.sendBroadcast(intent);
    }

    /**
     * 更改键位映射
     */
    public static void changKeyCodeMapping(Context mContext, boolean bool) {
        kpd_enableKeybd(mContext, bool);

        // When disabling, only the enable broadcast with arg1 set to 0 is sent, and no remap
        // broadcast follows.
        if (bool) {
            kpd_rebindKeybd(mContext, 260, 473);
            kpd_rebindKeybd(mContext, 62, 66);
        }
    }


}
