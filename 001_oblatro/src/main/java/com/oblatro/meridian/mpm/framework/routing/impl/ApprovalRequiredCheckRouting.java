/*
 * Picks the next queue after the approval required check from two message fields: the user actions
 * string and the error details. If the user actions contain any of the letters C, M or R, or the
 * error details hold anything other than the upper limit failure, the message goes to approval
 * type selection. Otherwise it goes to the authorisation required check.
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
 * from approval required node. 
 *
 */
public class ApprovalRequiredCheckRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    final List<QueueEnum> destinations = new ArrayList<>();
    try {
      // Each letter is searched for anywhere in the string, so for example "XM" matches through
      // 'M' and goes to approval type selection whatever the error details say.
      if(sourceMsg.getString(Fields.USERACTIONS.getName()) != null && (
          sourceMsg.getString(Fields.USERACTIONS.getName()).indexOf('C') != -1 ||
          sourceMsg.getString(Fields.USERACTIONS.getName()).indexOf('M') != -1 ||
          sourceMsg.getString(Fields.USERACTIONS.getName()).indexOf('R') != -1)) {
        destinations.add(Queue.SELECT_APPROVAL_TYPE);
      } else if(sourceMsg.getString(Fields.ERRORDETAILS.getName()) != null &&
          ErrorDetails.UPPER_LIMIT_CHECK_FAILED.getErrorDetails().equalsIgnoreCase(sourceMsg.getString(Fields.ERRORDETAILS.getName()))) {
        // The upper limit failure must equal the whole error details text, ignoring case. This
        // check comes before the generic non-empty check below, so it takes precedence.
        destinations.add(Queue.AUTHORISATION_REQUIRED_CHECK);
      } else if(sourceMsg.getString(Fields.ERRORDETAILS.getName()) != null && !sourceMsg.getString(Fields.ERRORDETAILS.getName()).isEmpty()) {
        destinations.add(Queue.SELECT_APPROVAL_TYPE);
      } else {
        // Reached when the user actions contain none of the three letters and the error details
        // are null or empty.
        destinations.add(Queue.AUTHORISATION_REQUIRED_CHECK);
      }
      return destinations;
    } catch(final Exception e) {
      // Failures while reading the fields are rethrown as a RoutingException carrying only the
      // message text.
      throw new RoutingException(e.getMessage());
    }
  }

}
