package com.alnelix.yourmeme.status;

/**
 * The event to notify its text status or progress status.
 */
public class StatusEvent {

    public enum EventType {
        STATUS_TEXT,
        PROGRESS_BAR,
        ERROR,
    }
    /**
     * Only one payload is set: the int constructor leaves text null, and the String one leaves
     * progress at 0.
     */
    public String text;
    public int progress;
    public EventType type;
    public StatusEvent(EventType type, int progress) {
        this.progress = progress;
        this.type = type;
    }

    public StatusEvent(EventType type, String text) {
        this.text = text;
        this.type = type;
    }
}
