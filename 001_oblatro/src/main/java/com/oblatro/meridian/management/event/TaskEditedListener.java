package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * Listeners should check getEventType() to know whether the task or the transaction collection is
 * set.
 */
public interface TaskEditedListener
      extends EventListener
{
   /**
    * Invoked when one or more tasks are updated.
    *
    * @param evt The <code>TaskEditedEvent</code> that represents the event
    */
   public void taskEdited(TaskEditedEvent evt);

}
