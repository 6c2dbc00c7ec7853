/*
 * Carries a serial-number list string fixed at construction, plus an id that stays null until
 * setId is called.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.event;

public class ShowSelectedSNEvent {
    private String snList;
    private String id;

    public ShowSelectedSNEvent(String snList) {
        this.snList = snList;
    }

    public String getSnList() {
        return snList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
