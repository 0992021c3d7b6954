package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This routing determines what to do with an released Out of cycle payment.
 * 
 */

public class OutOfCycleRouting extends AbstractRouting implements Routing {

  public static final String _revision = "$Id: OutOfCycleRouting.java,v 1.4 2014-11-19 08:20:34 asmith Exp $";
  
  private Logger log = Logger.getLogger( this.getClass() );
  private String nextNode         = "ReleaseTimeHold";
  private String deletedNode      = "MPM_Delete";
  private String exceptionNode    = "InterventionRequired";
  /**
   * Stays false only if defaults are used; the sole shown constructor always sets it true.
   */
  private boolean routingNodesSet = false;
  
  
  /**
   * Constructor passing in the nodes to send the message to once the
   * Out of Cycle payment has been handled.
   * 
   * @param nextNode : The node to send message to on release.
   * @param deletedNode : The node to send message to on delete or cancel.
   * @param repairNode  : The node to send message to otherwise.
   */
  public OutOfCycleRouting( String nextNode, String deletedNode, String repairNode) {

    // The repair node is stored as the exception node used for every unmatched action.
    this.nextNode = nextNode;
    this.deletedNode = deletedNode;
    this.exceptionNode = repairNode;
    this.routingNodesSet = true;
  }

  /**
   * @param sourceMsg the message to which this routing is applied.
   * @param router sets the destination(s) of the message.
   * @param context (not used).
   * @throws MeridianException in case of problems
   */
  @Override
  public void route( 
          Message sourceMsg, 
          Router router, 
          ScriptContext context
  ) throws MeridianException {

    if (!this.routingNodesSet) {
      log.warn("Routing nodes have not been set - default values will be used");
    }
   
    log.debug("nextNode = " + this.nextNode);
    log.debug("deletedNode = " + this.deletedNode);
    log.debug("exceptionNode = " + this.exceptionNode);
      
    final String action = sourceMsg.getAction(); 
    
    log.debug( "Action is " + action );
    // RELEASE ignores case, but Delete and Cancel must match exactly; anything else, including
    // null, goes to the exception node.
    if (action != null && action.equalsIgnoreCase("RELEASE")) 
    {
      log.debug( "Routing onward to the next Node " + this.nextNode);
      router.routeTo( this.nextNode );
        
    } 
    else if (action != null && (action.equals("Delete") || action.equals("Cancel"))) 
    {
      log.debug( "Routing onward to the deleted Node " + this.deletedNode );
      router.routeTo( this.deletedNode );
        
    }
    else {
      log.debug("Routing onward to the exception Node " + this.exceptionNode);
      router.routeTo( this.exceptionNode );
    }
  }
}
