/*
 * A single no-argument callback that MdidUtil invokes after a supported device OAID has been
 * stored in the application.
 */
package com.welsavel.qsm.app.core.utils;

/**
 * 获取到oaid后的回调
 */
public  interface MdidCallBack {
    void callBack() ;
}
