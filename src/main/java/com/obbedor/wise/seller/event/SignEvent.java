/*
 * Event that carries a tag plus sign data. The constructor passes only the tag up, so the
 * inherited action stays null.
 */
package com.obbedor.wise.seller.event;

public class SignEvent extends BaseEvent {


    private String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public SignEvent(String tag,String baseData) {
        super(tag);
        this.signData = baseData;
    }
}
