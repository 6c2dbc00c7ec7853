package com.obbedor.app.core.common.net;

/**
 * @ClassName: ResultCallBack
 * @Description:二合一回调，对外暴露接口的通用回调类
 */

public interface ResultCallBack extends ErrorCallBack,SuccessCallBack {

}
