package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * Listeners should check getEventType() to know whether the instance ID or the transaction
 * collection is set.
 */
public interface RepositoryInstanceEditedListener
      extends EventListener
{
   /**
    * Invoked when one or more repository instances are updated.
    *
    * @param evt The <code>RepositoryInstanceEditedEvent</code> that represents the event
    */
   public void repositoryInstanceEdited(RepositoryInstanceEditedEvent evt);

}
