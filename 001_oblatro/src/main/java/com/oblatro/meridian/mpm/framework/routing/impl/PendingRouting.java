/*
 * Routes a message out of the pending queue by user action: resubmit goes to the STP failure
 * check, cancel goes to cancelled, and send to repair goes either to repair or back to pending.
 * The repair path depends on the user actions field containing the letter C. Without it, the
 * message's error details are overwritten with a not-permitted-to-repair entry and the message is
 * routed back to pending. Unmatched actions, and failures on the repair path, end in a
 * RoutingException.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/** 
 * 
 * This node routing determines where the message is sent.
 * from Pending node. 
 */
public class PendingRouting implements Routing {

  private static final Logger LOGGER = Logger.getLogger(PendingRouting.class);

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    // The user action is logged before any branch, so unmatched actions are recorded too.
    LOGGER.info(MPMLogger.logUserAction(sourceMsg));

    if(Action.RESUBMIT.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.PENDING.getNodeName(), Queue.STP_FAILURE_CHECK.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.STP_FAILURE_CHECK);
      return destinations;
    } else if(Action.CANCEL.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.PENDING.getNodeName(), Queue.CANCELLED.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.CANCELLED);
      return destinations;
    } else if(Action.SEND_TO_REPAIR.getAction().equals(sourceMsg.getAction())) {
      List<QueueEnum> destinations = new ArrayList<>();
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.PENDING.getNodeName(), Queue.REPAIR.getNodeName(), sourceMsg));
      try {
        // Only 'C' grants repair here, unlike the approval required check, which also accepts M
        // and R; for example "MR" sends the message back to pending.
        if(sourceMsg.getString(Fields.USERACTIONS.getName()) != null &&
          (sourceMsg.getString(Fields.USERACTIONS.getName()).indexOf('C')!= -1)) {
          destinations = new ArrayList<>();
          destinations.add(Queue.REPAIR);
        } else {
          // The error details field is replaced with formatted text before routing back, so the
          // message carries the reason it stayed pending.
          sourceMsg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(ErrorDetails.USER_MAY_NOT_REPAIR, sourceMsg));
          destinations.add(Queue.PENDING);
        }
        return destinations;
      }catch (final Exception e) {
        // Errors on the repair path are only logged; control then falls through to the
        // RoutingException below instead of propagating the original exception.
        LOGGER.error("PendingRouting Exception: ",e);
      }
    }
    // Reached for any action other than resubmit, cancel or send to repair, including null, and
    // after a repair-path failure.
    throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.PENDING.getNodeName()));
  }
}
