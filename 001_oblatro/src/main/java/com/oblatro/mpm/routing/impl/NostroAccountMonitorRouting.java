package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

import org.apache.log4j.Logger;

/**
 * This Routing script will be call to decide routing for a shared nostro
 * lower threshold breach and for other messages from the 
 * Nostro Monitor Queue.
 *  
 */
public class NostroAccountMonitorRouting extends AbstractRouting {
  
  public static final String _revision = "$Id: NostroAccountMonitorRouting.java,v 1.2 2011-04-13 14:23:12 jdoe Exp $";
  
  /**
   * Entries are cast to String when routing, so any other element type throws ClassCastException.
   */
  private Object[] nextNodes         ;
  private String breachHoldNode            = ""; 
  
  
  private static final Logger logger = Logger.getLogger(NostroAccountMonitorRouting.class);
  /**
   * Constructor passing in a list of nodes to forward the message onto
   * @param breachHoldNode  node to hold messages that breach the lower threshold
   * @param nextNodes       list of strings specifying the next set of nodes to forward the message onto 
   */
  public NostroAccountMonitorRouting(String breachHoldNode, Object... nextNodes )
  {
    super();
    this.nextNodes         = nextNodes;
    this.breachHoldNode    = breachHoldNode;
  }
  /**
   * Executes the actual routing by iterating through each set of nodes specified in the constructor and pushing the message
   * onto each node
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
    // The breach check ignores case and tolerates a null action, which then falls through to the
    // next nodes.
    if ("SHARED_NOSTRO_LOWER_THRESHOLD_BREACH".equalsIgnoreCase(eventaction))
    {
      router.routeTo(breachHoldNode);
    }
    else if (nextNodes != null && nextNodes.length > 0)
    {
      // The message is sent to every next node in constructor order.
      for (int i = 0; i < nextNodes.length; i++)
      {
        router.routeTo((String) nextNodes[i]);
      }
    }
    else
    {
      // With no next nodes configured, a message that is not a breach is discarded.
      logger.error("No next nodes list assgined to the routing script NostroAccountMonitorRouting . About to discard the message");
      router.discard();
    }        
  }
}
