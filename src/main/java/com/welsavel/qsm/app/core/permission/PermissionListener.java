package com.welsavel.qsm.app.core.permission;

import java.util.List;

// 权限回调接口
public interface PermissionListener {
    //授权成功
    void onGranted(String[] permissions);
    // 拒绝
    void onDenied(List<String> permissions);
    // 拒绝且不再询问
    void onAskAgain(List<String> permissions);
}
