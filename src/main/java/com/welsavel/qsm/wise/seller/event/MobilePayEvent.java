package com.welsavel.qsm.wise.seller.event;

/**
 * A mobile payment's outcome, posted by a pay screen as it closes, written for this project from
 * its posters: whether it was paid, CodeType (1 the manual way chosen, 2 the other code chosen, 0
 * neither), the trade's number and time when paid, the sale, and the pay way (1 扫码支付, 2 条码支付).
 * No screen of this edition subscribes to it.
 */
public class MobilePayEvent {

    public final boolean isPaySuccess;
    public final int codeType;
    public final String tradeNo;
    public final String tradeTime;
    public final String saleId;
    public final int payWay;

    public MobilePayEvent(boolean isPaySuccess, int codeType, String tradeNo, String tradeTime, String saleId, int payWay) {
        this.isPaySuccess = isPaySuccess;
        this.codeType = codeType;
        this.tradeNo = tradeNo;
        this.tradeTime = tradeTime;
        this.saleId = saleId;
        this.payWay = payWay;
    }

    public MobilePayEvent(boolean isPaySuccess, int codeType, String saleId, int payWay) {
        this(isPaySuccess, codeType, "", "", saleId, payWay);
    }
}
