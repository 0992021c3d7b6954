/*
 * Routes a qualified incoming message by CanonicalMessageUtil.isBatchable. Batchable messages go
 * to the transformation node, and all others go to the received-incoming node.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.csm.CanonicalMessageUtil;
import com.oblatro.mpm.routing.Routing;

public class QualifiedIncomingRouting implements Routing{

  private String receivedIncomingNode;
  private String transformationNode;

  /**
   * The constructor takes the received node first and the transformation node second, which is the
   * reverse of the branch order in route.
   */
  public QualifiedIncomingRouting(String receivedIncomingNode, String transformationNode) {
    this.receivedIncomingNode = receivedIncomingNode;
    this.transformationNode = transformationNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
    if(CanonicalMessageUtil.isBatchable(sourceMsg)){
      router.routeTo(transformationNode);
    } else {
      router.routeTo(receivedIncomingNode);
    }
  }

}
