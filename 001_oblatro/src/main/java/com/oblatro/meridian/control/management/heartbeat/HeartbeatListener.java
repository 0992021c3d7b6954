/*
 * Remote callback that HeartbeatBroadcaster invokes on each beat. A thrown
 * java.net.ConnectException gets the listener removed from the broadcaster.
 */
package com.oblatro.meridian.control.management.heartbeat;

import java.net.ConnectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

public interface HeartbeatListener extends EventListener, Remote {
    
    public void handleHeartbeatNotification(HeartbeatEvent evt) 
	      throws RemoteException, ConnectException;
}
