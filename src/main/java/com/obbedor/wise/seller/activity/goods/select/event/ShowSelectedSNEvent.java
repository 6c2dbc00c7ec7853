/*
 * Carries a selected serial-number list string; an id can be attached afterwards through setId and
 * stays null until then.
 */
package com.obbedor.wise.seller.activity.goods.select.event;

/**
 * 显示已选序列号事件
 */

public class ShowSelectedSNEvent {
    private String snList;
    private String id;

    public ShowSelectedSNEvent(String snList){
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
