package com.oblatro.meridian.management.event;

import java.util.Collection;

/**
 * This is an event that defines the interface for object editing events
 */
public abstract class EditableObjectEvent
      extends ManagementEvent
{
	 public static final String _revision = "$Id: EditableObjectEvent.java,v 1.5 2005-06-03 15:40:59 jsmith Exp $";

   private Collection transactions;
   private boolean deleteObject = false;

   //Types of Event
   public static final int ALL_OBJECTS_CHANGED  = 1;
   public static final int ONE_OBJECT_CHANGED   = 2;
   public static final int SOME_OBJECTS_CHANGED = 3;
   /**
    * Holds one of ALL_OBJECTS_CHANGED, ONE_OBJECT_CHANGED or SOME_OBJECTS_CHANGED. Nothing checks
    * the value passed to the constructor.
    */
   protected int typeOfEvent;
   
   public boolean getDeleteObject() {
      return deleteObject;
   }
   
   public int getEventType() {
      return (typeOfEvent);
   }
   
   /**
    * Constructs a EditableObjectEvent object.
    *
    * @param source  The "source" object the object that represents the 
      the admin object being edited on this event
    * @param editType  The type of edit event: one object change, all objects change or some objects change 
    * @param deleteIt  Whether the object is being deleted
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public EditableObjectEvent(Object source, int editType, boolean deleteIt)
   {
      super(source);
      typeOfEvent = editType;
      // The transaction collection stays null for events built with this constructor.
      deleteObject = deleteIt;
   }   
   
   /**
    * Constructs a EditableObjectEvent object, for SOME_OBJECTS_CHANGED events.
    *
    * @param source The "source" object the object that represents the 
      the admin object being edited on this event.
    * @param transactions The collection of changes carried by this event
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public EditableObjectEvent(Object source, Collection transactions)
   {
      super(source);
      // The delete flag always stays false for events built from a transaction collection.
      typeOfEvent = SOME_OBJECTS_CHANGED;
      this.transactions = transactions;
   }   
     


   /**
    * Null unless the event was built with a transaction collection.
    */
   public Collection getTransactionCollection()
   {
      return transactions;
   }   
   
}
