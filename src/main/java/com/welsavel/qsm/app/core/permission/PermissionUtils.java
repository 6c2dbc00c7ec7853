/*
 * Maps a permission type number (1 to 7) to Android permission names, checks which ones are still
 * missing, and either reports success at once or hands the missing ones to PermissionHelp, which
 * opens PermissionTransparentActivity. A stored flag for each type, read with default true,
 * decides whether a request is made at all. The wrapping listener in requestPermissionsStart sets
 * that flag to false after any refusal, so later calls for that type only show a settings hint and
 * report onDenied(null). After a granted location request, the wrapper also starts location
 * updates on the base activity before passing the result on.
 */
package com.welsavel.qsm.app.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

// 权限帮助类
public class PermissionUtils {
    private static String logTag = "PermissionUtils";

    // 授权结果处理
    public static boolean checkGrantResults(int[] grantResults) {
        // Null or empty input falls through to true; otherwise one non-granted entry is enough for
        // false, so {GRANTED, DENIED} returns false.
        if (grantResults != null && grantResults.length > 0) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // 判断是否已经拥有权限 permissions为空时 默认返回true
    public static boolean checkSelPermission(Context context, String... permissions) {
        // Below Android 6.0 permissions are granted at install time, so every check passes; an
        // empty list also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    // 检查权限 返回未授权的权限集合
    public static String[] checkSelPermissionStr(Context context, String... permissions) {
        String[] permissionStrs = null;
        // Below Android 6.0 this returns null rather than an empty array, and requestPermissions
        // treats that null as nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permissionStrs;
        }
        List<String> checkPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                checkPermissions.add(permission);
            }
        }
        // Missing names keep their input order; in type 2 with camera held and storage missing,
        // this gives a one-element array holding WRITE_EXTERNAL_STORAGE.
        permissionStrs = new String[checkPermissions.size()];
        for (int i = 0; i < checkPermissions.size(); i++) {
            permissionStrs[i] = checkPermissions.get(i);
        }
        return permissionStrs;
    }

    //验证是否被拒绝过
    public static boolean checkShouldShowRequestPermissionRationale(Activity activity, @NonNull String permission) {
        // Returns true when the user has refused before without choosing don't ask again; the
        // transparent activity reads false after a refusal as don't ask again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }


    // 按权限类型请求权限，之前被拒绝过则只提示去手机设置中开启
    public static void requestPermissions(Context context, PermissionListener listener, int permissionType) {
        LogUtil.d("PermissionTestUtils", "value=" + BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.Request_Permission_Key + permissionType, true) );
        // The key is Request_Permission_Key followed by the type number, so each type is tracked
        // separately, and a type never refused takes the request branch.
        if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.Request_Permission_Key + permissionType, true)) {
            String[] permission = null;
            if (1 == permissionType) {
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}; //存储权限
            } else if (2 == permissionType) {
                permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};  //相机及存储权限
            } else if (3 == permissionType) {
                permission = new String[]{Manifest.permission.READ_CONTACTS};  //通讯录读取权限
            } else if (4 == permissionType) {
                permission = new String[]{Manifest.permission.CALL_PHONE}; //拨打电话权限
            } else if (5 == permissionType) {
                permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}; //定位权限
            } else if (6 == permissionType) {
                permission = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}; //录音权限
            } else if (7 == permissionType) {
                permission = new String[]{Manifest.permission.CAMERA}; //相机权限
            }
            // Only missing names are requested; if none are missing, or null comes back below
            // Android 6.0, the caller gets onGranted with the full list for the type.
            String[] checkPermissions = checkSelPermissionStr(context, permission);
            if (null != checkPermissions && checkPermissions.length > 0) {
                requestPermissionsStart(context, listener, permissionType, checkPermissions);
            } else {
                listener.onGranted(permission);
            }
        } else {
           // The static permissionTipIsShowing flag stops hint dialogs from stacking, and each
           // dialog's button clears it again.
           if (!BaseActivity.permissionTipIsShowing) {
               BaseActivity.permissionTipIsShowing = true;
               if (1 == permissionType) {
                   BaseActivity.baseAct.alert("开启存储权限才能正常使用此功能，请前往手机设置中开启", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               } else if (2 == permissionType) {
                   BaseActivity.baseAct.alert("开启相机权限才能正常使用此功能，请前往手机设置中开启。", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               } else if (3 == permissionType) {
                   BaseActivity.baseAct.alert("开启读取手机通讯录权限才能正常使用此功能，请前往手机设置中开启。", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               } else if (4 == permissionType) {
                   BaseActivity.baseAct.alert("开启拨打电话权限才能正常使用此功能，请前往手机设置中开启。", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               } else if (5 == permissionType) {
                   BaseActivity.baseAct.alert("开启定位权限才能正常使用此功能，请前往手机设置中开启。", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               } else if (6 == permissionType) {
                   BaseActivity.baseAct.alert("开启录音权限才能正常使用此功能，请前往手机设置中开启。", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               } else if (7 == permissionType) {
                   BaseActivity.baseAct.alert("开启相机权限才能正常使用此功能，请前往手机设置中开启。", "友情提醒", "确定", (DialogInterface.OnClickListener) (di, i) -> {
                       BaseActivity.permissionTipIsShowing = false;
                   }, true);
               }
           }
            // This runs whether or not a dialog was shown and passes null instead of a list, so
            // the caller's onDenied must accept null.
            listener.onDenied(null); //拒绝
        }
    }

    //请求权限开始
    public static void requestPermissionsStart(Context context, PermissionListener listener, int permissionType, String... permissions) {
        // Wraps the caller's listener so refusals first clear this type's stored flag and a type 5
        // grant first starts location updates; PermissionHelp stores this wrapper and the activity
        // calls it.
        PermissionHelp.getInstance().requestPermissionsStart(context, new PermissionListener() {
            @Override
            public void onAskAgain(List<String> permissions) {
                // Both refusal callbacks clear the flag, so even a plain refusal sends the next
                // call for this type to the settings hint.
                LogUtil.i(logTag, "拒绝且不再询问：" + permissions.size());
                // 现在用户拒绝过一次不再询问了
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseAct, BaseActivity.Request_Permission_Key + permissionType, false);
                listener.onAskAgain(permissions);
            }

            @Override
            public void onDenied(List<String> permissions) {
                LogUtil.i(logTag, "拒绝：" + permissions.size());
                // 现在用户拒绝过一次不再询问了
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseAct, BaseActivity.Request_Permission_Key + permissionType, false);
                listener.onDenied(permissions);
            }

            @Override
            public void onGranted(String[] checkPermissions) {
                LogUtil.i(logTag, "授权成功" + checkPermissions.length);
                if (5 == permissionType) { //定位类型授权后直接跑定位代码
                    try {
                        // Goes on if either fine or coarse location is held; if neither is, it
                        // returns here and the caller's onGranted is not reached.
                        if (ContextCompat.checkSelfPermission(BaseActivity.baseContext,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(BaseActivity.baseContext,
                                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // The manager is fetched once and kept on the base activity for later
                        // calls.
                        if (BaseActivity.baseAct.locationManager == null) {
                            BaseActivity.baseAct.locationManager = (LocationManager) BaseActivity.baseAct.getSystemService(Context.LOCATION_SERVICE);
                        }

                        // GPS registration has its own try, so a failure there still lets the
                        // network provider be registered.
                        try {
                            BaseActivity.baseAct.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    120000, 10, BaseActivity.baseAct.locationListener);// 2分钟最小距离10米更换时更新
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An exception here is caught by the outer try, and the caller is still
                        // notified afterwards.
                        BaseActivity.baseAct.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                120000, 10, BaseActivity.baseAct.locationListener);// 2分钟最小距离10米更换时更新
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // checkPermissions is the array the activity received, so it lists only the names
                // that were missing at request time.
                listener.onGranted(checkPermissions);
            }
        }, permissionType, permissions);
    }
}
