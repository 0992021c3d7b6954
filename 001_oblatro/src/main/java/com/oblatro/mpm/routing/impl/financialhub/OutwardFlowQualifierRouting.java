/*
 * Sends an outward message to the next node when the FlowQualifier for the MPM flow accepts it,
 * and to the unrouted node otherwise, so no message is left without a destination.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.financialhub.FlowQualifier;
import com.oblatro.mpm.routing.Routing;

public class OutwardFlowQualifierRouting implements Routing {

  private static final String FLOW_NAME = "MPM";
  private String nextNode;
  private String unRoutedNode;

  public OutwardFlowQualifierRouting(String nextNode, String unRoutedNode) {
    this.nextNode = nextNode;
    this.unRoutedNode = unRoutedNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {

    // The "MPM" qualifier comes fresh from the factory for each message routed.
    FlowQualifier flowQualifier = FlowQualifier.Factory.create(FLOW_NAME);
    if(flowQualifier.isQualified(sourceMsg)){
      router.routeTo(nextNode);
    } else {
      router.routeTo(unRoutedNode);
    }
  }
}
