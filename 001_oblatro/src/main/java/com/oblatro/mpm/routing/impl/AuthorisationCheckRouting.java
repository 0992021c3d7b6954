/*
 * Chooses whether a message needs another authorisation step or can move on, based on its action
 * and the counts packed into its action parameter. Each REQUIRES_n_EYES_AUTHORISATION action has a
 * required number of verifications, from 1 for two eyes up to 5 for ten eyes. While the verify
 * count stays below that number, the message goes to the matching authorisation node; otherwise,
 * or for any other action, it goes to nextNode.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Generic routing for authorisation check.
 * 
 */
public class AuthorisationCheckRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: AuthorisationCheckRouting.java,v 1.6 2011-10-17 05:25:19 devthree Exp $";
  private Logger log = Logger.getLogger(getClass());
  
  private String authoriseNode1;
  private String authoriseNode2;
  private String authoriseNode3;
  private String authoriseNode4;
  private String authoriseNode5;
  private String nextNode;
  /**
   * Set to true by the constructor; route only logs a warning when it is false.
   */
  private boolean routingNodesSet = false;

  public AuthorisationCheckRouting(String authoriseNode1,
                                    String authoriseNode2,
                                    String authoriseNode3,
                                    String authoriseNode4,
                                    String authoriseNode5,
                                    String nextNode) {
    
    this.authoriseNode1 = authoriseNode1;
    this.authoriseNode2 = authoriseNode2;
    this.authoriseNode3 = authoriseNode3;
    this.authoriseNode4 = authoriseNode4;    
    this.authoriseNode5 = authoriseNode5;
    this.nextNode = nextNode;
    
    routingNodesSet = true;
  }  

  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
    
    if (!routingNodesSet) {
      log.warn("Routing nodes have not been set - default values will be used");
    }
    
    log.debug("authoriseNode1 = " + authoriseNode1);
    log.debug("authoriseNode2 = " + authoriseNode2);
    log.debug("authoriseNode3 = " + authoriseNode3); 
    log.debug("authoriseNode4 = " + authoriseNode4);
    log.debug("authoriseNode5 = " + authoriseNode5);
    log.debug("nextNode = " + nextNode);
    
    String msgAction = sourceMsg.getAction();
    String actionParameter = sourceMsg.getActionParameter();
    log.debug("Action is " + msgAction + " Action Parameter is " + actionParameter);

    int userActionsPerformedCount = 0;
    int userActionsVerifyCount = 0;
    // The parameter must be at least two characters long. The character at index 0 is the
    // performed count, index 1 is skipped, and everything from index 2 is the verify count. For
    // example, 1:2 gives a performed count of 1 and a verify count of 2. Non-numeric parts make
    // parseInt throw NumberFormatException. A null or empty parameter leaves both counts at zero.
    if (actionParameter != null && !"".equals(actionParameter)) {
      userActionsPerformedCount = Integer.parseInt(actionParameter.substring(0,1));
      userActionsVerifyCount = Integer.parseInt(actionParameter.substring(2));
    }
    // The performed count is only logged; the routing decision uses the verify count alone.
    log.debug("User Actions Performed Count = " + userActionsPerformedCount);
    log.debug("User Actions Verify Count = " + userActionsVerifyCount);
    
    // Default to the next node
    String nodeToRouteTo = nextNode;
    
    // Route to an authorisation node while more verifications are required
    if ("REQUIRES_2_EYES_AUTHORISATION".equals(msgAction)) {
      if (userActionsVerifyCount < 1) {
        nodeToRouteTo = authoriseNode1;
      }
    } else if ("REQUIRES_4_EYES_AUTHORISATION".equals(msgAction)) {
      // Four eyes needs two verifications. With a parameter of 1:1 the verify count 1 is below 2,
      // so the message goes to authoriseNode2; with 2:2 it keeps the default nextNode.
      if (userActionsVerifyCount < 2) {
        nodeToRouteTo = authoriseNode2;
      }
    } else if ("REQUIRES_6_EYES_AUTHORISATION".equals(msgAction)) {
      if (userActionsVerifyCount < 3) {
        nodeToRouteTo = authoriseNode3;
      }
    } else if ("REQUIRES_8_EYES_AUTHORISATION".equals(msgAction)) {
      if (userActionsVerifyCount < 4) {
        nodeToRouteTo = authoriseNode4;
      }
    } else if ("REQUIRES_10_EYES_AUTHORISATION".equals(msgAction)) {
      if (userActionsVerifyCount < 5) {
        nodeToRouteTo = authoriseNode5;
      }
    }
    
    // A single route is requested for each call, either the chosen authorisation node or nextNode.
    router.routeTo(nodeToRouteTo);
  }

}
