package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * A listener for Meridian Meridian-server events.
 * The event is related to starting and shutdown of a JVM that is running a Meridian server.
 */
public interface MeridianServerListener
      extends EventListener
{
   /**
    * Invoked when a meridian Meridian server starts up or shuts down.
    *
    * @param evt The event containing the server ID information, and a boolean flag
    *    indicating if the meridian Meridian server is being stopped or started.
    */
   public void meridianServerEventReceived(ManagementEvent evt);
}
