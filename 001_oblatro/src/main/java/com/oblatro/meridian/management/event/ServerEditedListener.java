package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * Listeners should check getEventType() to know whether the server ID or the transaction
 * collection is set.
 */
public interface ServerEditedListener
      extends EventListener
{
   /**
    * Invoked when one or more servers are updated.
    *
    * @param evt The <code>ServerEditedEvent</code> that represents the event
    */
   public void serverEdited(ServerEditedEvent evt);

}
