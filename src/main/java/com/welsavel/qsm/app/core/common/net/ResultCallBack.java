/*
 * Joins both callbacks so one object handles success and failure of a request.
 */
package com.welsavel.qsm.app.core.common.net;

public interface ResultCallBack extends ErrorCallBack, SuccessCallBack {
}
