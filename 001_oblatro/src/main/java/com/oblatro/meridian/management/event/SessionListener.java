package com.oblatro.meridian.management.event;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * A listener for admin session events.
 *
 */
public interface SessionListener
      extends EventListener, Remote
{
   /**
    * Invoked when the current admin session times out.
    *
    * @param evt
    *    The event containing the session ID information
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
   public void sessionTimedOut(SessionEvent evt)
   throws RemoteException;

  /**
    * Invoked when an admin session login attempt failed.
    *
    * @param evt
    *    The event containing the session ID information
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
  public void sessionLoginFailed(SessionEvent evt)
  throws RemoteException;

   /**
    * Invoked when an admin session is logged in.
    *
    * @param evt
    *    The event containing the session ID information
    *
    * @exception RemoteException
    *     If there is an RMI communication problem between the client
    *     and the server
    */
   public void sessionLoggedIn(SessionEvent evt)
   throws RemoteException;


   /**
    * Invoked when an admin session is logged out.
    *
    * @param evt
    *    The event containing the session ID information
    *
    * @exception RemoteException
    *    If there is an RMI communication problem between the client
    *    and the server
    */
   public void sessionLoggedOut(SessionEvent evt)
   throws RemoteException;

}
