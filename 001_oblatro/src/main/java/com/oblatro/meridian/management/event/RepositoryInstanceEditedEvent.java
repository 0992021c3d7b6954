package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.RepositoryInstanceID;

import java.util.Collection;

/**
 * This class defines the interface for repository instance editing events
 */
public class RepositoryInstanceEditedEvent
      extends EditableObjectEvent
{
   public static final String _revision = "$Id: RepositoryInstanceEditedEvent.java,v 1.5 2005-06-03 15:40:59 jsmith Exp $";

   /**
    * Set only by the ONE_OBJECT_CHANGED constructor; null for the other event types.
    */
   private RepositoryInstanceID repositoryInstanceThatChanged;

   /**
    * Builds a SOME_OBJECTS_CHANGED event carrying the given transactions.
    */
   public RepositoryInstanceEditedEvent(Object source, Collection transactions)
   {
      super(source, transactions);
   }
     

   /**
    * Constructs a RepositoryInstanceEditedEvent object, for ONE_OBJECT_CHANGED types events.
    *
    * @param source       the RepositoryInstanceEditedEvent object.
    * @param repositoryInstanceThatChanged the repository instance that has changed since the last time we updated it.
    * @param deleteActive whether the repository instance is being deleted.
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public RepositoryInstanceEditedEvent(Object source, RepositoryInstanceID repositoryInstanceThatChanged, 
                                        boolean deleteActive)
   {
      super(source,ONE_OBJECT_CHANGED, deleteActive);
      this.repositoryInstanceThatChanged=repositoryInstanceThatChanged;
   }


    /**
    * Constructs a RepositoryInstanceEditedEvent object, for ALL_OBJECTS_CHANGED.
    *
    * @param source The "source" object of the editing event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public RepositoryInstanceEditedEvent(Object source)
   {
      // An event that covers all repository instances carries no single instance and is never a
      // delete.
      super(source,ALL_OBJECTS_CHANGED,false);
   }

   /**
    * Null unless the event is of type ONE_OBJECT_CHANGED.
    */
   public RepositoryInstanceID getRepositoryInstanceID()
   {
      return repositoryInstanceThatChanged;
   }
   

}
