package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.Task;

import java.util.Collection;

/**
 * This class defines the interface for task editing events
 */
public class TaskEditedEvent
      extends EditableObjectEvent
{
   public static final String _revision = "$Id: TaskEditedEvent.java,v 1.5 2005-06-03 15:40:59 jsmith Exp $";

   /**
    * Set only by the ONE_OBJECT_CHANGED constructor; null for the other event types.
    */
   private Task taskThatChanged;

   /**
    * Builds a SOME_OBJECTS_CHANGED event carrying the given transactions.
    */
   public TaskEditedEvent(Object source, Collection transactions)
   {
      super(source, transactions);
   }
     

   /**
    * Constructs a TaskEditedEvent object, for ONE_OBJECT_CHANGED types events.
    *
    * @param source       the TaskEditedEvent object.
    * @param taskThatChanged the task that has changed since the last time we updated it.
    * @param deleteIt whether the task is being deleted.
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public TaskEditedEvent(Object source, Task taskThatChanged, boolean deleteIt)
   {
      super(source,ONE_OBJECT_CHANGED, deleteIt);
      this.taskThatChanged=taskThatChanged;
   }


    /**
    * Constructs a TaskEditedEvent object, for ALL_OBJECTS_CHANGED.
    *
    * @param source The "source" object of the editing event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public TaskEditedEvent(Object source)
   {
      // An event that covers all tasks carries no single task and is never a delete.
      super(source,ALL_OBJECTS_CHANGED,false);
   }

   /**
    * Null unless the event is of type ONE_OBJECT_CHANGED.
    */
   public Task getTaskThatChanged()
   {
      return taskThatChanged;
   }
   

}
