package com.welsavel.qsm.wise.seller.activity.share;

/**
 * 产品图片share管理
 */
public class ProductImageShareHelper
{

    /**
     * 是否操作是出现提示
     */
    public void setShowGuide(boolean showGuide){

    }

    /**
     * 确认页面提示消息设置
     */
    public void setConfirmMsg(String msg){

    }




}
