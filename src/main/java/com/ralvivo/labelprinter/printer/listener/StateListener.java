package com.ralvivo.labelprinter.printer.listener;

import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;

/**
 * Implemented by callers to follow the printer's Bluetooth connection state.
 */
public interface StateListener {

    /**
     * 蓝牙打印机连接状态监听
     *
     * @param state 蓝牙打印机连接状态
     * @param obj   一些附加对象
     */
    void onBTStateChanged(MalibYpSdkApi.BTState state, Object obj);

}
