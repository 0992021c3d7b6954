package com.oblatro.meridian.management.event;

import java.util.EventListener;

/**
 * Listeners should check getEventType() to know which of the event's getters are filled in.
 */
public interface GaugeEditedListener
      extends EventListener
{
   /**
    * Invoked when one or more gauges are updated.
    *
    * @param evt The <code>GaugeEditedEvent</code> that represents the event
    */
   public void gaugeEdited(GaugeEditedEvent evt);

}
