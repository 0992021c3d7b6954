package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.jaas.PrincipalImpl;

import java.util.Collection;

/**
 * This class defines the interface for principal editing events
 */
public class PrincipalEditedEvent
      extends EditableObjectEvent
{
   public static final String _revision = "$Id: PrincipalEditedEvent.java,v 1.6 2005-06-03 15:40:59 jsmith Exp $";

   /**
    * Set only by the ONE_OBJECT_CHANGED constructor; null for the other event types.
    */
   private PrincipalImpl principalThatChanged;

   /**
    * Builds a SOME_OBJECTS_CHANGED event carrying the given transactions.
    */
   public PrincipalEditedEvent(Object source, Collection transactions)
   {
      super(source, transactions);
   }
     

   /**
    * Constructs a PrincipalEditedEvent object, for ONE_OBJECT_CHANGED types events.
    *
    * @param source       the PrincipalEditedEvent object.
    * @param principalThatChanged the principal object that has changed since the last time we updated it.
    * @param deleteActive whether the principal is being deleted.
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public PrincipalEditedEvent(Object source, PrincipalImpl principalThatChanged, boolean deleteActive)
   {
      super(source,ONE_OBJECT_CHANGED, deleteActive);
      this.principalThatChanged=principalThatChanged;
   }


    /**
    * Constructs a PrincipalEditedEvent object, for ALL_OBJECTS_CHANGED.
    *
    * @param source The "source" object of the editing event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public PrincipalEditedEvent(Object source)
   {
      // An event that covers all principals carries no single principal and is never a delete.
      super(source,ALL_OBJECTS_CHANGED,false);
   }

   /**
    * Null unless the event is of type ONE_OBJECT_CHANGED.
    */
   public PrincipalImpl getPrincipal()
   {
      return principalThatChanged;
   }
   

}
