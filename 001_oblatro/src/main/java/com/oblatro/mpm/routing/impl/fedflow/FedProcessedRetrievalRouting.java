/*
 * Passes an incoming Fed message to the configured next node only when FedMessageUtil reports its
 * transaction id as unique for incoming messages. Any other message is discarded, so it goes no
 * further in this flow.
 */
package com.oblatro.mpm.routing.impl.fedflow;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class FedProcessedRetrievalRouting implements Routing {

  private String nextNode;

  public FedProcessedRetrievalRouting(String nextNode) {
    this.nextNode = Queue.FED_IN.getNodeName();
    this.nextNode = nextNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
    // Uniqueness is judged from the message alone.
    if (FedMessageUtil.isTxIdUniqueForIncomingMsg(sourceMsg)) {
      router.routeTo(nextNode);
    } else {
      router.discard();
    }
  }

}
