package com.obbedor.wise.seller.free.wxapi;

/**
 * WeChat login callback under the free application id; it works as the order one.
 */
public class WXEntryActivity extends com.obbedor.wise.seller.order.wxapi.WXEntryActivity {
}
