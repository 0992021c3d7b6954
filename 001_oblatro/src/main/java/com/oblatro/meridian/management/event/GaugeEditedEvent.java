package com.oblatro.meridian.management.event;

import com.oblatro.meridian.management.GaugeInfo;

import java.util.Collection;

/**
 * This class defines the interface for gauge editing events
 */
public class GaugeEditedEvent
      extends EditableObjectEvent
{
   public static final String _revision = "$Id: GaugeEditedEvent.java,v 1.5 2005-06-03 15:40:59 jsmith Exp $";

   /**
    * Set only by the ONE_OBJECT_CHANGED constructor; null for the other event types.
    */
   private GaugeInfo gaugeThatChanged;

   /**
    * Builds a SOME_OBJECTS_CHANGED event carrying the given transactions.
    */
   public GaugeEditedEvent(Object source, Collection transactions)
   {
      super(source, transactions);
   }
     

   /**
    * Constructs a GaugeEditedEvent object, for ONE_OBJECT_CHANGED types events.
    *
    * @param source       the GaugeEditedEvent object.
    * @param gaugeThatChanged the gauge object that has changed since the last time we updated it.
    * @param deleteActive whether the gauge is being deleted.
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public GaugeEditedEvent(Object source, GaugeInfo gaugeThatChanged, boolean deleteActive)
   {
      super(source,ONE_OBJECT_CHANGED, deleteActive);
      this.gaugeThatChanged=gaugeThatChanged;
   }


    /**
    * Constructs a GaugeEditedEvent object, for ALL_OBJECTS_CHANGED.
    *
    * @param source The "source" object of the editing event, typically the
    *     tool object itself.
    *
    * @throws IllegalArgumentException
    *     If the source is <code>null</code>.
    */
   public GaugeEditedEvent(Object source)
   {
      // An event that covers all gauges carries no single gauge and is never a delete.
      super(source,ALL_OBJECTS_CHANGED,false);
   }

   /**
    * Null unless the event is of type ONE_OBJECT_CHANGED.
    */
   public GaugeInfo getGaugeInfo()
   {
      return gaugeThatChanged;
   }
   

}
