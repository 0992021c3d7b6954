package com.oblatro.meridian.management.event;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * A listener for Meridian server events.
 */
public interface ServerListener
      extends EventListener, Remote
{
   /**
    * Invoked when a Meridian server is stopped or started.
    *
    * @param evt <code>ManagementEvent</code> containing the server ID information,
    * and a boolean flag indicating whether the Meridian server is being stopped or started.
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
   public void serverEventReceived(ManagementEvent evt)
   throws RemoteException;
   
}
