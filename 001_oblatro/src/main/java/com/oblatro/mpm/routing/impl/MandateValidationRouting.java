package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routes a message after the mandate check, depending on its action, either to the
 * next node or to the exception node.
 */
public class MandateValidationRouting extends AbstractRouting
                                      implements Routing
{
  
  /**
   * Defaults for the no-argument constructor; currentNode is stored but not read by route.
   */
  private String currentNode = "MandateCheck";
  private String nextNode = "AccountCheck";
  private String exceptionNode = "ManualIntervention_OutCSM";
  private static final Logger logger = Logger.getLogger(MandateValidationRouting.class);

  /**
   * .ctor.
   */
  public MandateValidationRouting()
  {
    // Keeps the default node names declared above.
    super();
  }
  
  /**
   * .ctor.
   */
  public MandateValidationRouting(String currentNode, String nextNode, String exceptionNode)
  {
    super();
    this.currentNode = currentNode;
    this.nextNode = nextNode;
    this.exceptionNode = exceptionNode;
  }
  
  /**
   * Routes a message to the next node if its action marks it as valid or
   * not needing a mandate check, otherwise to the exception node.
   * If the action is not set to a known value the message will be routed to the 
   * exception node as well.
   * @param sourceMsg   the event source message. 
   * @param router      used to push message on to the next node.
   * @param context     not used
   * @throws com.oblatro.meridian.shared.MeridianException in case of problems
   */
  @Override
  public void route(
          Message sourceMsg, 
          Router router,
          ScriptContext context
  ) 
          throws MeridianException
  {
    // Actions are compared case-sensitively here, but the last two branches ignore case, so
    // "bypassmandatecheck" passes while "validrequestforcollection" falls to the exception node.
    if ( "DirectDebitMessageWithOutMandate".equals( sourceMsg.getAction() ) ) 
    {
      router.routeTo( exceptionNode );
    }
    else if ( "validRequestForCollection".equals( sourceMsg.getAction() ) ) 
    {
      router.routeTo( nextNode );
    } 
    else if ( "InvalidRequestForCollection".equals( sourceMsg.getAction() ) ) 
    {
      router.routeTo( exceptionNode );
    } 
    else if ( "CancellationForInactiveMandate".equals( sourceMsg.getAction() ) ) 
    {
      router.routeTo( exceptionNode );
    } 
    else if ( "NonDirectDebitMessage".equals( sourceMsg.getAction() ) ) 
    {
      router.routeTo( nextNode );
    } 
    else if ( "MandateCollectionHistoryRecordPassed".equalsIgnoreCase( sourceMsg.getAction() ) ) 
    {
      router.routeTo( nextNode );
    }
    else if ( "BypassMandateCheck".equalsIgnoreCase( sourceMsg.getAction() ) ) 
    {
      router.routeTo( nextNode );
    }
    else
    {
      // A null or unknown action is logged and sent to the exception node rather than dropped, so
      // nothing is lost silently.
      logger.error("No or Invalid Action found for the message for the MandateValidationRouting to route the message. Action found is " + sourceMsg.getAction());
      router.routeTo( exceptionNode );
    }
  }
}
