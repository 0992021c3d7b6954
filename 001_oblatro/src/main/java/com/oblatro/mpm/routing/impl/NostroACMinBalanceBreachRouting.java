package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

import org.apache.log4j.Logger;

/**
 * This Routing script will be call to decide routing for the event
 * ovverride minimum and re process payment from the Nostro Monitor Queue
 *  
 */
public class NostroACMinBalanceBreachRouting extends AbstractRouting {
  
  /**
   * Version-control keyword string, not read by the routing.
   */
  public static final String _revision = "$Id: NostroACMinBalanceBreachRouting.java,v 1.2 2011-04-13 14:23:12 jdoe Exp $";
  
  private String reProcessPaymentNode  = "";
  private String forceSubmitNode            = "";

  private static final Logger logger = Logger.getLogger(NostroACMinBalanceBreachRouting.class);
  /**
   * Constructor passing in the nodes to forward the message onto
   * @param reProcessPaymentNode    node for messages to be re-processed
   * @param forceSubmitNode         node for messages whose minimum limit breach is overridden
   */
  public NostroACMinBalanceBreachRouting(
          String         reProcessPaymentNode,
          String         forceSubmitNode
                                        )
{
          super();
          this.reProcessPaymentNode = reProcessPaymentNode;
          this.forceSubmitNode      = forceSubmitNode;
  }
  /**
   * Routes the message to the force submit or re-process node depending on its action,
   * otherwise discards it
   * @param sourceMsg   Message to be routed
   * @param router      used to push message onto next nodes 
   * @param context     not used
   * @throws MeridianException 
   */
  @Override
  public void route (
          Message sourceMsg, 
          Router router, 
          ScriptContext context
    ) throws MeridianException
  {
    String eventaction = sourceMsg.getAction(); 
    // Matching ignores case; a null action falls through to discard.
    if ((eventaction != null) && 
        eventaction.equalsIgnoreCase("OverrideNostroMinLimitBreach"))
    {
      ((MessageImpl) sourceMsg).setAction("OverrideNostroMinLimitBreach");
      // The action is rewritten to its canonical spelling so later nodes see
      // "OverrideNostroMinLimitBreach" regardless of the case received. This requires the message
      // to be a MessageImpl.
      router.routeTo(forceSubmitNode);
    }   
    else if ((eventaction != null) && 
             eventaction.equalsIgnoreCase("ReProcessPayment"))
    {      
      router.routeTo(reProcessPaymentNode);
    }
    else 
    {
      logger.error("Routing not implemented for the action " + eventaction + " in the routing class NostroACMinBalanceBreachRouting");
      // Any other action is logged and discarded instead of routed.
      router.discard();
    }        
  }
}
