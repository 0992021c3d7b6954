/*
 * Routes a manually actioned inward message to the MPM or MMM node according to its action,
 * writing an audit entry before each move. Any other action is left alone.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

public class InwardManualRouting extends AbstractRouting implements Routing{


  /**
   * The constructor always overwrites both defaults, so route uses the values it was given.
   */
  private String mpmNode = "";
  private String mmNode = "";

  public InwardManualRouting(String mpmNode, String mmNode) {
    this.mpmNode = mpmNode;
    this.mmNode = mmNode;
  }


  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {


    // The action text is converted to an Action constant for the switch, and the raw text is kept
    // separately for the audit.
    Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
    String currentNode = sourceMsg.getString(Fields.QUEUE.getName());
    String auditText = sourceMsg.getAction();


    switch(action){
      case ROUTE_TO_MPM:
        writeAudit(sourceMsg, auditText, currentNode);
        router.routeTo(mpmNode);
        break;
      // ROUTE_TO_MMM maps to the node held in mmNode.
      case ROUTE_TO_MMM:
        writeAudit(sourceMsg, auditText, currentNode);
        router.routeTo(mmNode);
        break;
      // Unmatched actions are neither audited nor routed by this method.
      default:
        // do nothing
    }

  }

}
