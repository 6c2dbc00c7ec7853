/*
 * Helpers that hand navigation off to the Baidu, Gaode or Tencent map apps, plus two coordinate
 * utilities. Each turnTo method first calls its matching isHave check. It then builds that app's
 * URI with the destination name URL-encoded and the latitude and longitude strings passed through
 * unchanged, and starts it with the caller's Context. If the check fails, a toast is shown
 * instead. bdToGaoDe and isInArea share no state with the rest.
 */
package com.welsavel.qsm.app.core.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MapUtil {

    /**
     * 判断是否安装了百度地图app
     *
     *@return true 安装   false  未安装
     */
    public static boolean isHaveBaiduMap() {
        // Installation is inferred from the existence of the app's data directory under
        // /data/data. Any exception thrown while checking, such as a SecurityException, counts as
        // not installed.
        boolean flag=true;
        try {
            File file= new File("/data/data/com.baidu.BaiduMap");
            if(!file.exists())
            {
                flag=false;
            }
        }catch (Exception ex)
        {
            flag=false;
        }
        return flag;
    }

    /**
     * 判断是否安装了高德地图app
     *
     *@return true 安装   false  未安装
     */
    public static boolean isHaveGaodeMap() {
        // Same directory-existence test as isHaveBaiduMap, applied to the Gaode package directory.
        boolean flag=true;
        try {
            File file= new File("/data/data/com.autonavi.minimap");
            if(!file.exists())
            {
                flag=false;
            }
        }catch (Exception ex)
        {
            flag=false;
        }
        return flag;
    }

    /**
     * 判断是否安装了腾讯地图app
     *
     *@return true 安装   false  未安装
     */
    public static boolean isHaveTencentMap() {
        // Same directory-existence test, applied to the Tencent map package directory.
        boolean flag=true;
        try {
            File file= new File("/data/data/com.tencent.map");
            if(!file.exists())
            {
                flag=false;
            }
        }catch (Exception ex)
        {
            flag=false;
        }
        return flag;
    }

    /**
     * 打开高德地图app
     *
     * @param targetAdress 目标地址
     */
    public static  void turnToGDMap(Context context,String targetAdress,String latitude,String longitude)
    {
        if(isHaveGaodeMap())
        {
            // The address is URL-encoded, coordinates are inserted raw. setPackage means only the Gaode app
            // handles the intent.
            String url = String.format("amapuri://route/plan/?sid=BGVIS1&dlat=%s&dlon=%s&dname=%s&dev=0&t=0",
                    latitude,longitude,Uri.encode(targetAdress));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        }
        else
        {
            AndroidUtil.showToast("未安装高德地图");
        }
    }

    /**
     * 打开腾讯地图app
     *
     * @param targetAdress 目标地址
     */
    public static  void turnToTXMap(Context context,String targetAdress,String latitude,String longitude)
    {
        if(isHaveTencentMap())
        {
            // No package is set here, unlike the Gaode path, so any app registered for the qqmap
            // scheme can take the intent. tocoord receives latitude first, then longitude.
            String url = String.format("qqmap://map/routeplan?type=drive&to=%s&tocoord=%s,%s&referer=com.example.srcm", Uri.encode(targetAdress), latitude, longitude);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
        else
        {
            AndroidUtil.showToast("未安装腾讯地图");
        }
    }

    /**
     * 打开百度地图app
     *
     * @param targetAdress 目标地址
     */
    public static  void turnToBDMap(Context context,String targetAdress,String latitude,String longitude)
    {
        if(isHaveBaiduMap())
        {
            // The passed coordinates and the address both describe the destination; the origin
            // defaults to the current location.
            String url = String.format("baidumap://map/direction?destination=latlng:%s,%s|name:%s&src=andr.example.scrm", latitude, longitude, Uri.encode(targetAdress));
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        else
        {
            AndroidUtil.showToast("未安装百度地图");
        }
    }

    /**
     *百度坐标转换为高德坐标
     *
     *@param lat   纬度 Y
     *@param lon   经度 X
     */
    public double[] bdToGaoDe(double lat,double lon) {
        // This is an instance method, unlike the other members, so callers need a MapUtil object.
        // The point is shifted by fixed offsets and converted to polar form. The radius and angle
        // are each adjusted by a small sine or cosine term before being converted back.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double[] doubles = new double[2];

        // Index 0 comes from the x axis, which was built from lon, and index 1 from lat. The
        // result is therefore ordered longitude then latitude, the reverse of the parameter order.
        doubles[0] = z * Math.cos(theta);

        doubles[1] = z * Math.sin(theta);
        return doubles;
    }

    /**
     * 判断当前坐标是否在国内
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static boolean isInArea(double latitude,double longitude) {
        boolean flag=true;

        double top=53.563624;    //顶部北
        double bottom=3.837031;  //底部南
        double right=135.095670; //右部东
        double left=73.502355;   //左部西
        // Both comparisons are strict, so a point exactly on an edge counts as outside. For
        // example, (30, 120) returns true, while (60, 120) fails the latitude test and (30, 140)
        // fails the longitude test.
        if(latitude>bottom && latitude<top)
        {
            if(longitude<right && longitude >left)
            {
                flag=true;
            }
            else
            {
                flag=false;
            }
        }
        else
        {
            flag=false;
        }
        return  flag;
    }
}
