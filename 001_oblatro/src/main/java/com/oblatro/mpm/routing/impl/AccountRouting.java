/*
 * Routes the result of an account check to the next, repair or cancelled node. When the message
 * carries no action, the action recorded on the ReturnQueue field's LastAction attribute is used
 * instead. That attribute is written by the return-queue handling in AccountPostingRouting. A
 * successful check or posting goes onward only if it is booked or is a cancellation message type;
 * otherwise it goes to cancelled.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routing for account check results.
 * 
 */
public class AccountRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: AccountRouting.java,v 1.5 2014-10-09 09:44:59 devone Exp $";
  private Logger log = Logger.getLogger(getClass());
  
  /**
   * Node names fixed at construction; each is used as a routeTo target below.
   */
  private String nextNode = "";
  private String repairNode = "";
  private String cancelledNode = "";
  
  public AccountRouting(String nextNode,
      String repairNode,
      String cancelledNode) {
    this.nextNode = nextNode;
    this.repairNode = repairNode;
    this.cancelledNode = cancelledNode;
  }
  
  public void route(Message sourceMsg,
            Router router,
            ScriptContext context)
     throws MeridianException {
    
    String action = sourceMsg.getAction();
    
    String returnNode = sourceMsg.getString("ReturnQueue");
    
    log.debug("Return queue is " + returnNode);
    log.debug("Action is " + action);
    log.debug("Message type is " + sourceMsg.getMessageName());
    
    // Restores the action from the return-queue round trip and writes it back onto the message.
    // The attribute and the ReturnQueue value are then cleared so the same action is not replayed
    // later. If the attribute is also null, the action stays null and the final else routes to
    // nextNode.
    if (action == null) {
      Field field = sourceMsg.getField("ReturnQueue");    
      action = field.getAttribute("LastAction");
      ((MessageImpl) sourceMsg).setAction(action);
      log.debug("Action set from last action is " + action);
      field.setAttribute("LastAction", "");
      sourceMsg.setField("ReturnQueue", "");
    }
    
    if (action != null) {
      if (action.equals("Account Check Successful")
          || action.equals("Generate Posting")) {
        String bookingIndicator = sourceMsg.getString("BookingIndicator");
        // Cancellation message types pass even without a Booked indicator, because they are
        // checked by message name against the shared set in AbstractMessageFilter.
        if ((!Text.isBlank(bookingIndicator)
        && bookingIndicator.equals("Booked")) ||
        AbstractMessageFilter.CANCELLATION_MSG_TYPES.contains(sourceMsg.getMessageName())) {
          log.debug("Routing onward to " + nextNode + " Node ");
          router.routeTo(nextNode);
        } else {
          log.debug("Routing onward to " + cancelledNode + " Node ");
          router.routeTo(cancelledNode);
        }
      } else if (action.equals("Account Check Failed")
                  || action.equals("Invalid Purpose Code")
                  ) {
        // Both check failures go to repair without the manual-intervention split used in
        // AccountPostingRouting.
        log.debug("Routing onward to " + repairNode + " Node ");
        router.routeTo(repairNode);
      } else if (action.equals("Bypass Account Check")) {
        log.debug("Routing onward to " + nextNode + " Node ");
        router.routeTo(nextNode);
      } else if (action.equals("Cancel")
          || action.equals("Delete")) {
         log.debug("Routing onward to " + cancelledNode + " Node ");
       router.routeTo(cancelledNode);
       } else {
        // Unknown actions are not held back; they continue to nextNode the same as a bypassed
        // check.
        log.debug("Unexpected action - routing onward to " + nextNode + " Node ");
        router.routeTo(nextNode);
      }
    } else {
      log.debug("No action set  - Default routing onward to " + nextNode + " Node ");
      router.routeTo(nextNode);
    }
  }
}
