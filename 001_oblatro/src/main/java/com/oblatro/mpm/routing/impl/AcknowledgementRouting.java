/*
 * Routes a message by its acknowledgement action: ACKED goes to the positive node and NACKED to
 * the negative node. Any other non-null action only logs a warning and makes no routing call. A
 * null action writes a DISCARD audit entry against the current node and then discards the routing.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routing for acknowledgement messages.
 * 
 */
public class AcknowledgementRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: AcknowledgementRouting.java,v 1.3 2011-04-13 14:23:12 devtwo Exp $";
  private Logger log = Logger.getLogger(getClass());
  
  /**
   * currentNode is used only as the node name in the discard audit entry.
   */
  private String currentNode = "";
  private String positiveAckNode = "";
  private String negativeAckNode = "";
  
  public AcknowledgementRouting(String currentNode,
                                String positiveAckNode,
                                String negativeAckNode) {
    this.currentNode = currentNode;
    this.positiveAckNode = positiveAckNode;
    this.negativeAckNode = negativeAckNode;
  }
  
  public void route(Message sourceMsg,
            Router router,
            ScriptContext context)
     throws MeridianException {
    
    String action = sourceMsg.getAction();
    
    log.debug("Action is " + action);
    
    if (action != null) {
      if (action.equals("ACKED")) {
        log.debug("Routing onward to " + positiveAckNode + " Node ");
        router.routeTo(positiveAckNode);
      } else if (action.equals("NACKED")) {
        log.debug("Routing onward to " + negativeAckNode + " Node ");
        router.routeTo(negativeAckNode);
      } else {
        // No routeTo or discard is called in this case.
        log.warn("Action " + action + " not defined in routing class - no action taken");
      }
    } else {
      log.warn("No action set on this message - routing is being discarded");
      // The audit entry is written before the discard so the record names the node the message was
      // at.
      writeAudit(sourceMsg, "DISCARD", currentNode);
      router.discard();
    }
  }
  
}
