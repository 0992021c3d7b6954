package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class OnUsCheckRouting extends AbstractRouting implements Routing
{
  private String backOfficeNode = "";
  private String nextNode = "";
  private String defaultNode = "";
  private String errorNode = "";

  /**
   * Constructor set fields.
   * 
   * @param backOfficeNode
   * @param nextNode
   * @param defaultNode
   * @param errorNode
   */
  public OnUsCheckRouting(String backOfficeNode, String nextNode, String defaultNode, String errorNode)
  {
    this.initialiseNodes(backOfficeNode, nextNode, defaultNode, errorNode);
  }

  /**
   * Initialise class variables with values.
   * 
   * @param backOfficeNode
   * @param nextNode
   * @param defaultNode
   * @param errorNode
   */
  private void initialiseNodes(String backOfficeNode, String nextNode, String defaultNode, String errorNode)
  {
    this.backOfficeNode = backOfficeNode;
    this.nextNode = nextNode;
    this.defaultNode = defaultNode;
    this.errorNode = errorNode;
  }

  /**
   * @param sourceMsg the message to which this routing is applied.
   * @param router sets the destination(s) of the message.
   * @param context (not used).
   * @throws MeridianException in case of problems
   */
  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException
  {

    // Null or unrecognised actions map to an unknown value and hit the default branch.
    Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());

    switch (action)
    {
      case ON_US_CHECK:
        // An on-us check goes to both the back office and the next node, in that order.
        router.routeTo(this.backOfficeNode);
        router.routeTo(this.nextNode);
        break;

      case INVALID_ON_US_CHECK:
        router.routeTo(this.errorNode);
        break;

      case NO_ON_US_CHECK:
      case VALID_ON_US_CHECK:
        router.routeTo(this.defaultNode);
        break;

      default:
        // Unmatched actions are left unrouted; nothing is discarded or logged here.
        break;

    }

  }

}
