/*
 * Sends a message to the authorisation required queue when its error details contain the upper
 * limit failure text, and to the warehouse check otherwise.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This node routing determines where the message is sent.
 * from Authorisation required check node. 
 *
 */
public class AuthorisationRequiredCheckRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    try {
      final String errorDetails = sourceMsg.getString(Fields.ERRORDETAILS.getName());
      // Unlike the approval required check, this is a case-sensitive substring search, so the
      // failure text may sit anywhere among other error details.
      if((errorDetails != null) &&
          (errorDetails.indexOf(ErrorDetails.UPPER_LIMIT_CHECK_FAILED.getErrorDetails())) != -1) {
        final List<QueueEnum> destinations = new ArrayList<>();
        destinations.add(Queue.AUTHORISATION_REQUIRED);
        return destinations;
      } else {
        final List<QueueEnum> destinations = new ArrayList<>();
        // Reached when the error details are null or do not contain the upper limit failure text.
        destinations.add(Queue.WAREHOUSE_CHECK);
        return destinations;
      }
    } catch(final Exception e) {
      // Exceptions from reading the field surface as a RoutingException carrying only the original
      // message text.
      throw new RoutingException(e.getMessage());
    }
  }

}
