package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.MeridianException;

/**
 * Only routings passed to the collector are triggered, and a thrown MeridianException runs the On
 * Failure routing script instead.
 */
public interface RoutingScript
{
   /**
    * Implement this method to determine which Routings to execute on the
    * current message.
    *
    * @param msg The current message
    * @param collector Implementor should call {@link
    *     Router#collect(Message, String) collect} in this object to trigger
    *     routings
    * @param ctx Provides context about the current node of execution.
    * @throws MeridianException  An exception that will trigger "On Failure"
    *  routing script
    * @see Router
    */
   public void selectRoutings(Message msg, Router collector, ScriptContext ctx)
      throws MeridianException;

}
