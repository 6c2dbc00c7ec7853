/*
 * Carries the scanned product text and an optional serial-number list string. It also holds a
 * barcode flag, which starts as true and changes only through setBarcode.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.event;

public class ScanEvent {
    public String productInfo;
    public String snList;
    public boolean mIsBarcode = true;
    public ScanEvent(String productInfo) {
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

    public boolean isBarcode() {
        return mIsBarcode;
    }

    public void setBarcode(boolean isBarcode) {
        this.mIsBarcode = isBarcode;
    }
}
