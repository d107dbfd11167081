package com.raldazo.sheng.model.bean.eventbus;

/**
 * EventBus message between the main screen and its fragments: an event name such as OPEN_MENU or
 * LOADING_SHOW, and its content (a hint text, or empty).
 */
public class MessageEvent {
    private final String eventName;
    private final String eventContent;

    public MessageEvent(String eventName, String eventContent) {
        this.eventName = eventName;
        this.eventContent = eventContent;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventContent() {
        return eventContent;
    }
}
