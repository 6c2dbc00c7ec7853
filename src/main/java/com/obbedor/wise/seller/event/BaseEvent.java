/*
 * Plain holder for an event's tag and an optional action string, which subclasses extend with
 * their own payload. The one-argument and no-argument constructors leave the unset fields null.
 */
package com.obbedor.wise.seller.event;

public class BaseEvent {

    protected String tag;

    protected String action;

    public BaseEvent(String tag,String action){
        this.tag = tag;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public BaseEvent(String tag){
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BaseEvent(){

    }

}
