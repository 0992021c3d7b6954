package com.oblatro.meridian.util.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * An adapter interface between an event and a listener, used for dispatching of
 * events.
 */
public interface ListenerAdapter {
    /**
     * Delivers the event to the listener; implementations pick the listener method to call.
     */
    public abstract void fireEvent(EventObject e, EventListener l);
}
