package com.oblatro.meridian.util.event;

import java.util.EventListener;
import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a set of listeners and delivers events to each of them through a {@link ListenerAdapter},
 * which calls the listener method that fits the event. Listeners may be added or removed while an
 * event is being delivered; the delivery goes to the listeners registered when it started.
 */
public class GenericEventMulticaster {

	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	/** Adds the listener, unless it is already registered. */
	public void addListener(EventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(EventListener listener) {
		listeners.remove(listener);
	}

	/** Delivers the event to every registered listener. */
	public void fireEvent(EventObject event, ListenerAdapter adapter) {
		for (EventListener listener : listeners) {
			adapter.fireEvent(event, listener);
		}
	}
}
