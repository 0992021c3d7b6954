package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * A listener for <code>Node</code> server events.
 */
public interface NodeListener
      extends EventListener
{
   /**
    * Invoked when a <code>node</code> connected to a repository instance is started or stopped.
    *
    * @param evt The event containing the node name and a boolean flag
    *    indicating if the node is being stopped or started.
    */
   public void nodeEventReceived(ManagementEvent evt);
}
