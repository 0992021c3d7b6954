/*
 * Moves a message to the MPM or MMM flow node according to its action, writing an audit entry
 * before each move. ROUTE_TO_MPM and ROUTE_TO_MMM are the only actions acted on.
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

public class DirectorToFlowRouting extends AbstractRouting implements Routing{

  private String mmmNode;
  private String mpmNode;

  public DirectorToFlowRouting(String mmmNode, String mpmNode) {
    this.mmmNode = mmmNode;
    this.mpmNode = mpmNode;
  }


  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {

    // The raw action string is converted to an Action constant so that it can be switched on.
    Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());

    // The queue field and the raw action text are read before routing, so the audit records where
    // the message was and which action moved it.
    String currentNode = sourceMsg.getString(Fields.QUEUE.getName());
    String auditText = sourceMsg.getAction();

    switch (action) {
    case ROUTE_TO_MPM:
      writeAudit(sourceMsg, auditText, currentNode);
      router.routeTo(mpmNode);
      break;
    case ROUTE_TO_MMM:
      writeAudit(sourceMsg, auditText, currentNode);
      router.routeTo(mmmNode);
      break;
    // Other actions get neither an audit entry nor a routeTo call.
    default:
      //do nothing
    }


  }

}
