/*
 * Event pairing a tag with signature data as a string; action stays null because the tag-only
 * BaseEvent constructor is used.
 */
package com.welsavel.qsm.wise.seller.event;

public class SignEvent extends BaseEvent {

    private String signData;

    public SignEvent(String tag, String signData) {
        super(tag);
        this.signData = signData;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
