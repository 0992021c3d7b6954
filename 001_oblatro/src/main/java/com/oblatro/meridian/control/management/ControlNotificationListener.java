package com.oblatro.meridian.control.management;

import java.util.EventListener;

/**
 * Receives ControlNotificationEvents from the control.
 */
public interface ControlNotificationListener extends EventListener
{
	void handleNotification(ControlNotificationEvent evt);
}
