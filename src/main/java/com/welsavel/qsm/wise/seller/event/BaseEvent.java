/*
 * Base event holding a tag and an optional action string as mutable fields; the tag-only and
 * no-argument constructors leave unset fields null, and subclasses such as SignEvent add a
 * payload.
 */
package com.welsavel.qsm.wise.seller.event;

public class BaseEvent {
    protected String tag;
    protected String action;

    public BaseEvent(String tag, String action) {
        this.tag = tag;
        this.action = action;
    }

    public BaseEvent(String tag) {
        this.tag = tag;
    }

    public BaseEvent() {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
