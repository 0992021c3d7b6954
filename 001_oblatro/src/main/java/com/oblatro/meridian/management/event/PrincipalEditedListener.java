package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * Listeners should check getEventType() to know whether the principal or the transaction
 * collection is set.
 */
public interface PrincipalEditedListener
      extends EventListener
{
   /**
    * Invoked when one or more principals are updated.
    *
    * @param evt The <code>PrincipalEditedEvent</code> that represents the event
    */
   public void principalEdited(PrincipalEditedEvent evt);

}
