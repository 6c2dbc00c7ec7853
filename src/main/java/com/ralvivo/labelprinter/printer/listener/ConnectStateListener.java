/*
 * Callback that reports each connection state change as a single int code.
 */
package com.ralvivo.labelprinter.printer.listener;

/**
 * 描述：连接状态监听
 */
public interface ConnectStateListener {

    void onConnectStateChanged(int state);

}
