/*
 * Message telling a receiver to show or hide a red dot, with no setters. The one-argument
 * constructor keeps the tag at an empty string rather than null, so callers can compare it without
 * a null check.
 */
package com.obbedor.wise.seller.event;

public class ShowRedDotEvent {

    public enum EventType
    {
        EVENT_TYPE_SHOW_RED_DOT,  // 显示红点
        EVENT_TYPE_HIDE_RED_DOT   // 隐藏红点
    }

    protected EventType eventType;
    private String eventTag = "";

    public ShowRedDotEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public ShowRedDotEvent(EventType eventType, String eventTag) {
        this.eventType = eventType;
        this.eventTag = eventTag;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getEventTag() {
        return eventTag;
    }
}
