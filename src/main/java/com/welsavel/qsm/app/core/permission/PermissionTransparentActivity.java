/*
 * Runs one system permission request on behalf of PermissionHelp. It reads the permission names
 * and type number from the launching intent and closes at once if all are held. Otherwise it shows
 * a type-specific explanation panel for types 1 to 7 and asks the system. When the answer arrives,
 * it takes the listener from the PermissionHelp singleton, calls either onGranted or onDenied and
 * onAskAgain for the refused names, and then finishes itself.
 */
package com.welsavel.qsm.app.core.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionTransparentActivity extends Activity {

    /**
     * 权限请求码
     */
    private int requestCode = 10000;

    /**
     * When launched through PermissionUtils.requestPermissions, these are only the names found
     * missing at that moment.
     */
    private String[] permissions;

    /**
     * Type numbers 1 to 7 pick the explanation text; the intent default 0 makes this code leave
     * the panel untouched.
     */
    private int permissionType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_permission_activity);

        Intent intent = getIntent();
        if (null != intent) {
            permissions = intent.getStringArrayExtra("permissions");
            // An absent or empty array leaves nothing to ask for, so the activity closes.
            if (permissions == null || permissions.length == 0) {
                finish();
            }
        } else {
            finish();
        }

        //判断是否已经有权限
        if (!PermissionUtils.checkSelPermission(this, permissions)) {
            // The type is read only when at least one permission is missing, because it matters
            // only for the panel shown before the system dialog.
            permissionType = intent.getIntExtra("type", 0);
            if (1 == permissionType || 2 == permissionType
                    || 3 == permissionType || 4 == permissionType
                    || 5 == permissionType || 6 == permissionType
                    || 7 == permissionType ) {
                // Each branch puts a title in tv_tip_1 and an explanation in tv_tip_2; type 2
                // mentions camera and storage, the two permissions PermissionUtils asks for with
                // that type.
                if (1 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("存储权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能维护商品图片等服务，七色米需要申请你的存储权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                } else if (2 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("相机和存储权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能使用扫描条码、维护商品图片、展示商品图片等服务，七色米需要申请你的相机和存储权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                } else if (3 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("通讯录权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能快速录入客户信息，七色米需要申请你的通讯录权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                } else if (4 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("拨打电话权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能快速拨打客户电话，七色米需要申请你的拨打电话权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                } else if (5 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("定位权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能维护客户定位信息、路线规划、打卡等服务，七色米需要申请你的定位权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                } else if (6 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("录音权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能语音开单等服务，七色米需要申请你的录音和存储权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                } else if (7 == permissionType) {
                    ((TextView) findViewById(R.id.tv_tip_1)).setText("相机权限使用说明");
                    ((TextView) findViewById(R.id.tv_tip_2)).setText(
                            "为确保你能使用扫描等服务，七色米需要申请你的相机权限。" +
                                    "后续可以通过手机设置对授权进行管理。");
                }
                // This code makes the panel visible only for the seven known types.
                findViewById(R.id.ll_request_permission_tip).setVisibility(View.VISIBLE);
            }

            // The same request code is checked in onRequestPermissionsResult, so only the answer
            // to this request is handled.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.requestCode) {
            PermissionListener listener = PermissionHelp.getInstance().getListener();
            // With no listener there is no one to notify, so the activity just closes.
            if (listener == null) {
                finish();
                return;
            }
            // An empty grantResults array does not count as granted here, because checkGrantResults
            // returns true when it has no entries.
            if (grantResults.length > 0 && PermissionUtils.checkGrantResults(grantResults)) {
                // permissions is the array the system hands back for this request, so names that
                // were already held are not included.
                listener.onGranted(permissions);
            } else {
                //被拒绝了但是又点了下一次不要再提醒 就会返回false，这里按拒绝且不再询问处理
                List<String> deniedPermissions = new ArrayList<>();
                List<String> deniedPermissions2 = new ArrayList<>();
                // Only names that are still missing are sorted. A rationale of true means the user
                // can be asked again (onDenied), and false means don't ask again (onAskAgain). For
                // example, in type 2, camera refused plainly and storage refused with don't ask
                // again gives onDenied([CAMERA]) and onAskAgain([WRITE_EXTERNAL_STORAGE]).
                for (String permission : permissions) {
                    if (!PermissionUtils.checkSelPermission(this, permission)) {
                        if (PermissionUtils.checkShouldShowRequestPermissionRationale(this, permission)) {
                            deniedPermissions.add(permission);
                        } else {
                            deniedPermissions2.add(permission);
                        }
                    }
                }
                // Both callbacks can fire for one result when the refusals are mixed, and neither
                // is ever given an empty list.
                if (deniedPermissions.size() > 0) {
                    listener.onDenied(deniedPermissions);
                }
                if (deniedPermissions2.size() > 0) {
                    listener.onAskAgain(deniedPermissions2);
                }
            }
        }
        finish();
    }
}
