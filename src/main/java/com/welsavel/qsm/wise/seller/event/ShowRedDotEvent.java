/*
 * Event asking listeners to show or hide a red dot, chosen by EventType, with an optional tag.
 * Both fields are set only at construction and have no setters.
 */
package com.welsavel.qsm.wise.seller.event;

public class ShowRedDotEvent {

    /**
     * 事件类型
     */
    public enum EventType {
        /**
         * 显示红点
         */
        EVENT_TYPE_SHOW_RED_DOT,
        /**
         * 隐藏红点
         */
        EVENT_TYPE_HIDE_RED_DOT
    }

    /**
     * 事件对应的类型
     * 根据该类型来进行红点的逻辑处理
     */
    protected EventType eventType;

    /**
     * 事件名称
     */
    private String eventTag = "";

    /**
     * 构造函数
     *
     * @param eventType 事件类型
     */
    public ShowRedDotEvent(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * 构造函数
     *
     * @param eventType 事件类型
     * @param tag 事件tag
     */
    public ShowRedDotEvent(EventType eventType, String tag) {
        this.eventType = eventType;
        // With the one-argument constructor the tag stays an empty string; this one stores
        // whatever is passed, null included.
        this.eventTag = tag;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getEventTag() {
        return eventTag;
    }

}
