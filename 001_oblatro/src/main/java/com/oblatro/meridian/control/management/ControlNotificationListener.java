package com.oblatro.meridian.control.management;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * Receives ControlNotificationEvents from the control, over RMI when the listener is a console.
 */
public interface ControlNotificationListener extends EventListener, Remote
{
	void handleNotification(ControlNotificationEvent evt) throws RemoteException;
}
