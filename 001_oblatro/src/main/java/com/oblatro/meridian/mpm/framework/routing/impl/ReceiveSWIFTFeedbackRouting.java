/*
 * Ends routing for SWIFT feedback by returning null, giving no destination queue for any input.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.List;

/** 
 * 
 * Routing for received SWIFT Feedback. No destination queue is returned.
 */
public class ReceiveSWIFTFeedbackRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message message, final ScriptContext ctx) throws RoutingException {
    // Callers receive null, not an empty list, and must handle that.
    return null;
  }
}
