/*
 * Null-tolerant string reads from maps, plus a check for the Gaode map app and a launcher that
 * opens route planning in it. getMapString and getString make the same helper call.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Map;

/**
 * 空值安全地从 Map 中取字符串（AppCommonHelper.getMapString）
 */
public class MapUtil {
	public static String getMapString(Map<String, ?> map, String key) {
		return AppCommonHelper.getMapString(map, key);
	}

	public static String getString(Map<String, ?> map, String key) {
		return AppCommonHelper.getMapString(map, key);
	}

    /**
     * 判断是否安装了高德地图app
     *
     *@return true 安装   false  未安装
     */
    public static boolean isHaveGaodeMap() {
        // Counts the app as installed when that data directory exists; a missing directory or any
        // exception while checking gives false.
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
     * 打开高德地图app
     *
     * @param targetAdress 目标地址
     */
    public static  void turnToGDMap(Context context,String targetAdress,String latitude,String longitude)
    {
        // The latitude and longitude go into the URI as given, while the destination name is
        // URL-encoded.
        if(isHaveGaodeMap())
        {
            // The destination name is URL-encoded. setPackage means only the Gaode app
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
}
