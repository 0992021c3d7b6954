package com.oblatro.meridian.management.event;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * A listener for Daemon-related events.
 */
public interface DaemonListener extends EventListener, Remote
{
   /**
    * Invoked when the admin daemon connects to a Meridian server.
    *
    * @param evt
    *     The event containing the server ID information
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
   public void daemonConnectedToServer(ManagementEvent evt)
   throws RemoteException;

   /**
    * Invoked when the admin daemon disconnects from a Meridian server.
    *
    * @param evt
    *     The event containing the server ID information
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
   public void daemonDisconnectedFromServer(ManagementEvent evt)
   throws RemoteException;

    /**
     * Invoked when a client successfully connects to the administration
     * daemon service.
     *
     * @param evt   The <code>ManagementEvent</code> associated with the
     *              daemon connected event
     *
     * @exception RemoteException
     *    If there is an RMI communication problem between the client
     *    and the server
     */
   public void clientConnectedToServer(ManagementEvent evt)
   throws RemoteException;

   /**
    * Invoked when the admin daemon is shutting down.
    *
    * @param evt
    *     The event containing the server ID information
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
   public void daemonShuttingDown(ManagementEvent evt)
   throws RemoteException;

}
