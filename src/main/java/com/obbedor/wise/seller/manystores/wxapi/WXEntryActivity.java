package com.obbedor.wise.seller.manystores.wxapi;

/**
 * WeChat login callback under the manystores application id; it works as the order one.
 */
public class WXEntryActivity extends com.obbedor.wise.seller.order.wxapi.WXEntryActivity {
}
