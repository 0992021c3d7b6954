package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.ServerID;

import java.util.Collection;

/**
 * This class defines the interface for server editing events
 */
public class ServerEditedEvent
      extends EditableObjectEvent
{
	 public static final String _revision = "$Id: ServerEditedEvent.java,v 1.5 2005-06-03 15:40:59 jsmith Exp $";

   /**
    * Set only by the ONE_OBJECT_CHANGED constructor; null for the other event types.
    */
   private ServerID serverThatChanged;

   /**
    * Builds a SOME_OBJECTS_CHANGED event carrying the given transactions.
    */
   public ServerEditedEvent(Object source, Collection transactions)
   {
      super(source, transactions);
   }
     

   /**
    * Constructs a ServerEditedEvent object, for ONE_OBJECT_CHANGED types events.
    *
    * @param source       the ServerEditedEvent object.
    * @param serverThatChanged the server that has changed since the last time we updated it.
    * @param deleteActive whether the server is being deleted.
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public ServerEditedEvent(Object source, ServerID serverThatChanged, boolean deleteActive)
   {
      super(source,ONE_OBJECT_CHANGED, deleteActive);
      this.serverThatChanged=serverThatChanged;
   }


    /**
    * Constructs a ServerEditedEvent object, for ALL_OBJECTS_CHANGED.
    *
    * @param source The "source" object of the editing event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public ServerEditedEvent(Object source)
   {
      // An event that covers all servers carries no single server and is never a delete.
      super(source,ALL_OBJECTS_CHANGED,false);
   }

   /**
    * Null unless the event is of type ONE_OBJECT_CHANGED.
    */
   public ServerID getServerID()
   {
      return serverThatChanged;
   }
   

}
