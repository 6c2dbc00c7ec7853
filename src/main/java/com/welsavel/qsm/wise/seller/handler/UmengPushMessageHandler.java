/*
 * Subclasses the Umeng push library's message handler so that custom messages delivered through
 * the Umeng channel are routed to its dealWithCustomMessage override instead of the library's
 * default handling.
 */
package com.welsavel.qsm.wise.seller.handler;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送消息处理
 */
public class UmengPushMessageHandler extends UmengMessageHandler {
    
    private String messageType = "1";
    private int count = 0;
    private String logTag = "UmengPushMessageHandler";
    private int flag = 0;

    /**
     * 开发者可以接管推送消息处理。
     * 开发者可以通过实现这个方法，接管友盟通道送达的消息。 
     */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
    }
}
