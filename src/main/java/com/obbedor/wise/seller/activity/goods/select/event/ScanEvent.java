/*
 * Carries scanned product text for the select-product page. A serial-number list can be attached
 * after construction through setSnList. Both fields are also public.
 */
package com.obbedor.wise.seller.activity.goods.select.event;

/**
 * 选择商品页面扫描事件
 */

public class ScanEvent {
    public String productInfo;
    public String snList;

    public ScanEvent(String productInfo){
        this.productInfo = productInfo;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getSnList() {
        return snList;
    }

    public void setSnList(String snList) {
        this.snList = snList;
    }
}
