/*
 * Splits outgoing messages by settlement channel. A message whose channel CommonCSMService reports
 * as RTGS goes to the real-time node, and every other message goes to the batchable node.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.mpm.routing.Routing;

public class OutgoingDecisionRouting implements Routing {

  private String batchableMessagesNode;
  private String realTimeMessagesNode;

  public OutgoingDecisionRouting(String batchableMessagesNode, String realTimeMessagesNode) {
    this.batchableMessagesNode = batchableMessagesNode;
    this.realTimeMessagesNode = realTimeMessagesNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
    // The service is looked up from the application context on every call, by its implementation
    // class, and is not held in a field.
    CommonCSMService commonCSMService = AppContextManager
        .getBean(CommonCSMServiceImpl.class);
    if (commonCSMService.isSettlementChannelRTGS(sourceMsg)) {
      router.routeTo(realTimeMessagesNode);
    }
    else {
      // Any message not reported as RTGS, whatever its channel, falls here.
      router.routeTo(batchableMessagesNode);
    }
  }
}
