/*
 * Forwards a Fed retrieval message to the configured next node only when its action is PROCESS,
 * and discards it otherwise.
 */
package com.oblatro.mpm.routing.impl.fedflow;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class FedRetrievalRouting implements Routing {
  private String nextNode;
  /**
   * Read once for the class from the Action enum, so every instance compares against the same
   * text.
   */
  private static final String PROCESS = Action.PROCESS.getAction();

  public FedRetrievalRouting(String nextNode) {
    this.nextNode = Queue.FED_PROCESSED_RETRIEVAL.getNodeName();
    this.nextNode = nextNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {

    String action = sourceMsg.getAction();
    // The comparison ignores case, so "process" and "Process" both match. Because equalsIgnoreCase
    // is called on the constant, a null action falls to discard instead of throwing.
    if (PROCESS.equalsIgnoreCase(action)) {
      router.routeTo(nextNode);

    } else {
      router.discard();
    }
  }

}
