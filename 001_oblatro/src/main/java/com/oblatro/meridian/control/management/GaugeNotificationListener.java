package com.oblatro.meridian.control.management;

/** 
 * Listens to notifications from gauges
 */
public interface GaugeNotificationListener 
{
     /**
      * Notification that a gauge alert has been thrown.
      * @param evt the gauge notification event
      */
    void gaugeNotificationEventReceived(GaugeNotificationEvent evt); 
}
